/*
 * Static wrappers over the ParentCenter plugin for verification, the center screen, web navigation
 * and exit-game events. Each call fetches the plugin by name and is dropped when none is
 * registered.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IParentCenter;

/**
 * Description: 家长中心插件调用入口,没有插件时调用被丢弃
 */
public class ParentCenterPao extends BasePao {

    /** 显示家长验证 */
    public static void showVerify(int kind, String place) {
        IParentCenter plugin = (IParentCenter) getPlugin("ParentCenter");
        if (plugin != null) {
            plugin.showVerify(kind, place);
        }
    }

    /**
     * There is no fallback screen; without the plugin nothing opens.
     */
    public static void showParentCenter() {
        IParentCenter plugin = (IParentCenter) getPlugin("ParentCenter");
        if (plugin != null) {
            plugin.showParentCenter();
        }
    }

    /** 打开网页导航 */
    public static void openWebNavigator(String url, int type) {
        // The url and type pass unchanged; no page opens without the plugin.
        IParentCenter plugin = (IParentCenter) getPlugin("ParentCenter");
        if (plugin != null) {
            plugin.openWebNavigator(url, type);
        }
    }

    /** 退出游戏时的事件 */
    public static void exitGameEvents() {
        // Returns at once without the plugin, so no exit events are produced.
        IParentCenter plugin = (IParentCenter) getPlugin("ParentCenter");
        if (plugin != null) {
            plugin.exitGameEvents();
        }
    }
}
