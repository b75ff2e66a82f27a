/*
 * Contract for the rewarded-video plugin: preload, ask per scene whether an ad can play, report
 * the user's choice, play and mute.
 */
package com.jalnoren.plugins.interfaces;

/**
 * Description: 激励视频插件接口
 */
public interface IYoMob {
    /** 预加载激励视频 */
    void incentiveVideoPreload();

    /** 是否有可播放的视频 */
    boolean couldShowAd(String scene);

    /**
     * Passes on the scene that is reported as allowed.
     */
    void reportAdAllow(String scene);

    /**
     * Passes on the scene that is reported as rejected.
     */
    void reportAdRejected(String scene);

    /** 播放视频 */
    void showAd(String scene);

    /** 停止激励视频的声音 */
    void stopIncentiveVideoSound();
}
