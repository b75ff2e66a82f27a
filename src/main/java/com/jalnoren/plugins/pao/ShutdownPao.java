/*
 * Forwards the exit dialog and exit statistics to the Shutdown plugin, dropping both when it is
 * absent.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IShutdown;

/**
 * Description: 退屏插件调用入口,没有插件时调用被丢弃
 */
public class ShutdownPao extends BasePao {

    /** 显示退出对话框 */
    public static void show() {
        IShutdown plugin = (IShutdown) getPlugin("Shutdown");
        if (plugin != null) {
            plugin.show();
        }
    }

    /** 保存游戏给出的退出统计 */
    public static void setExitGameAnalysis(int type, String var1, String var2, String var3) {
        // Exit statistics are lost, not queued, while the plugin is missing; all four arguments
        // pass unchanged.
        IShutdown plugin = (IShutdown) getPlugin("Shutdown");
        if (plugin != null) {
            plugin.setExitGameAnalysis(type, var1, var2, var3);
        }
    }
}
