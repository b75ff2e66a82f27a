/*
 * Static wrappers over the plugin registered as AdManager. Each call looks the plugin up afresh.
 * While the plugin is absent, the five switch queries answer false and openLocalBox does nothing,
 * so callers need no null checks.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IAdManager;

/**
 * Description: 广告管理插件调用入口,没有插件时调用被丢弃
 */
public class AdManagerPao extends BasePao {

    /** mv内左侧推荐 */
    public static boolean isMediaMvReOpen() {
        // A registered object that does not implement IAdManager fails here with
        // ClassCastException.
        IAdManager plugin = (IAdManager) getPlugin("AdManager");
        return plugin != null && plugin.isMediaMvReOpen();
    }

    /** 左下角推荐 */
    public static boolean isMediaWelcomReOpen() {
        IAdManager plugin = (IAdManager) getPlugin("AdManager");
        return plugin != null && plugin.isMediaWelcomReOpen();
    }

    /** banner */
    public static boolean isMediaBannerOpen() {
        IAdManager plugin = (IAdManager) getPlugin("AdManager");
        return plugin != null && plugin.isMediaBannerOpen();
    }

    /** 激励视频 */
    public static boolean isInspireOpen() {
        IAdManager plugin = (IAdManager) getPlugin("AdManager");
        return plugin != null && plugin.isInspireOpen();
    }

    /** 本地盒子 */
    public static boolean isLocalBoxOpen() {
        IAdManager plugin = (IAdManager) getPlugin("AdManager");
        return plugin != null && plugin.isLocalBoxOpen();
    }

    /** 打开本地盒子 */
    public static void openLocalBox() {
        // Without the plugin this is a silent no-op, matching isLocalBoxOpen returning false.
        IAdManager plugin = (IAdManager) getPlugin("AdManager");
        if (plugin != null) {
            plugin.openLocalBox();
        }
    }
}
