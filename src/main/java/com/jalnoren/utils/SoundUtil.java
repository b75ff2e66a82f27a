/*
 * Keeps one UI sound effect at a time: each play first stops the previous effect, then hands the
 * raw resource's entry name to the sound plugin and keeps the id it returns.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.SoundPao;

/**
 * Description : 界面音效,经音效插件播放 res/raw 中的声音
 */
public class SoundUtil {
    private static SoundUtil instance;

    /**
     * Zero means there is nothing to stop, and releaseEffect resets the id to it.
     */
    private int effectId;

    public static synchronized SoundUtil get() {
        if (instance == null) {
            instance = new SoundUtil();
        }
        return instance;
    }

    public void playEffect(int rawResId) {
        releaseEffect();
        effectId = SoundPao.playSound(App.get().getResources().getResourceEntryName(rawResId), false);
    }

    public void releaseEffect() {
        if (effectId != 0) {
            SoundPao.stopSound(effectId);
            effectId = 0;
        }
    }
}
