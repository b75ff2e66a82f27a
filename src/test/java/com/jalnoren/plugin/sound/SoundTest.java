/*
 * Drives the static SoundPao calls against the sound plugin under Robolectric. It uses one raw
 * resource, whose length is registered with the media player shadow before each test. The tests
 * cover play, pause, resume, volume, duration and stop for one sound, the all-sounds calls across
 * several sounds, and the zero and false answers once the plugin is removed from the plugin
 * manager.
 */
package com.jalnoren.plugin.sound;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugins.pao.SoundPao;
import com.ralbetec.jalnoren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Before
    public void setUp() {
        // the device's decoder: the placeholder sound lasts 300 ms
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + App.get().getPackageName()
                + "/" + R.raw.zmtpy_tp), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Test
    public void soundPaoPlaysPausesResumesAndStopsASound() {
        // A started sound gets an id above zero; 0 is the answer for a sound that could not be
        // played, as the last assert of the next test shows.
        int id = SoundPao.playSound("zmtpy_tp", true);
        assertTrue(id > 0);
        assertTrue(SoundPao.londSoundIsPlaying(id));
        SoundPao.pauseSound(id);
        assertFalse(SoundPao.londSoundIsPlaying(id));
        SoundPao.resumeSound(id);
        assertTrue(SoundPao.londSoundIsPlaying(id));
        SoundPao.changeAudioVolume(id, 0.5f);
        // The 300 ms registered in setUp comes back in seconds, 300 / 1000 = 0.3.
        assertEquals(0.3f, SoundPao.getSoundDuration("zmtpy_tp"), 0.0001f);
        SoundPao.stopSound(id);
        assertFalse(SoundPao.londSoundIsPlaying(id));
    }

    @Test
    public void allSoundCallsActOnEverySoundAndOnlyLoopsCountAsLoopPlaying() {
        int loop1 = SoundPao.playSound("zmtpy_tp", true);
        int loop2 = SoundPao.playSound("zmtpy_tp", true);
        int once = SoundPao.playSound("zmtpy_tp", false);
        assertTrue(loop1 != loop2 && loop2 != once);
        // A sound started without looping is expected to read false here even while it plays; only
        // loops count.
        assertFalse(SoundPao.londSoundIsPlaying(once));
        SoundPao.pauseAllSound();
        assertFalse(SoundPao.londSoundIsPlaying(loop1));
        assertFalse(SoundPao.londSoundIsPlaying(loop2));
        SoundPao.resumeAllSound();
        assertTrue(SoundPao.londSoundIsPlaying(loop1));
        assertTrue(SoundPao.londSoundIsPlaying(loop2));
        SoundPao.stopAllSound();
        assertFalse(SoundPao.londSoundIsPlaying(loop1));
        assertEquals(0, SoundPao.playSound("no_such_sound", false));
    }

    @Test
    public void withoutThePluginSoundPaoAnswersZeroAndFalse() {
        // After the entry is removed from the plugin map, every call below falls back to 0 or
        // false, and stopAllSound must not throw.
        PluginManager.get().getPlugins().remove("Sound");
        assertEquals(0, SoundPao.playSound("zmtpy_tp", true));
        assertEquals(0f, SoundPao.getSoundDuration("zmtpy_tp"), 0f);
        assertFalse(SoundPao.londSoundIsPlaying(1));
        SoundPao.stopAllSound();
    }
}
