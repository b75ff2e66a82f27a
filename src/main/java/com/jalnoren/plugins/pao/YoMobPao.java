/*
 * Static wrappers over the YoMob rewarded-video plugin, keyed by a scene string. Each call fetches
 * the plugin afresh. When the plugin is absent, couldShowAd answers false and every other call is
 * dropped.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IYoMob;

/**
 * Description: 激励视频插件调用入口,没有插件时调用被丢弃
 */
public class YoMobPao extends BasePao {

    /** 预加载激励视频 */
    public static void incentiveVideoPreload() {
        IYoMob plugin = (IYoMob) getPlugin("YoMob");
        if (plugin != null) {
            plugin.incentiveVideoPreload();
        }
    }

    /** 是否有可播放的视频 */
    public static boolean couldShowAd(String scene) {
        IYoMob plugin = (IYoMob) getPlugin("YoMob");
        // Returns false without the plugin, so a caller that checks this before showAd never
        // reaches the no-op.
        return plugin != null && plugin.couldShowAd(scene);
    }

    /**
     * Passes the scene through; no report is made without the plugin.
     */
    public static void reportAdAllow(String scene) {
        IYoMob plugin = (IYoMob) getPlugin("YoMob");
        if (plugin != null) {
            plugin.reportAdAllow(scene);
        }
    }

    /**
     * Passes the scene through; no rejection is reported without the plugin.
     */
    public static void reportAdRejected(String scene) {
        IYoMob plugin = (IYoMob) getPlugin("YoMob");
        if (plugin != null) {
            plugin.reportAdRejected(scene);
        }
    }

    /** 播放视频 */
    public static void showAd(String scene) {
        IYoMob plugin = (IYoMob) getPlugin("YoMob");
        if (plugin != null) {
            plugin.showAd(scene);
        }
    }

    /** 停止激励视频的声音 */
    public static void stopIncentiveVideoSound() {
        IYoMob plugin = (IYoMob) getPlugin("YoMob");
        if (plugin != null) {
            plugin.stopIncentiveVideoSound();
        }
    }
}
