/*
 * Stand-in for the downloadable sound-pack module (not in this source): it answers the sound path
 * that was given with setSoundPath ("" until then).
 */
package com.jalnoren.stubs;

import com.jalnoren.plugins.interfaces.IGoogleDownloadSound;

public class GoogleDownloadSoundStub extends StubPlugin implements IGoogleDownloadSound {

    private String soundPath = "";

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    @Override
    public String gameGetSoundPath() {
        return soundPath;
    }
}
