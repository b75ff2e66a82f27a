/*
 * Asks the Timer plugin to stop timing; when no plugin is registered the call does nothing.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.ITimer;

/**
 * Description: 计时插件调用入口,没有插件时调用被丢弃
 */
public class TimerPao extends BasePao {

    /** 停止计时 */
    public static void stopTime() {
        ITimer plugin = (ITimer) getPlugin("Timer");
        if (plugin != null) {
            plugin.stopTime();
        }
    }
}
