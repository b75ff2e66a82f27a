/*
 * Stand-in for the incentive-video ad SDK (an ad service, not rebuilt here): a video is ready once
 * preloaded, and showing it uses it up. Every call is recorded.
 */
package com.jalnoren.stubs;

import com.jalnoren.plugins.interfaces.IYoMob;

public class YoMobStub extends StubPlugin implements IYoMob {

    private boolean ready;

    @Override
    public void incentiveVideoPreload() {
        record("incentiveVideoPreload()");
        ready = true;
    }

    @Override
    public boolean couldShowAd(String scene) {
        return ready;
    }

    @Override
    public void reportAdAllow(String scene) {
        record("reportAdAllow(" + scene + ")");
    }

    @Override
    public void reportAdRejected(String scene) {
        record("reportAdRejected(" + scene + ")");
    }

    @Override
    public void showAd(String scene) {
        record("showAd(" + scene + ")" + (ready ? "" : " not ready"));
        ready = false;
    }

    @Override
    public void stopIncentiveVideoSound() {
        record("stopIncentiveVideoSound()");
    }
}
