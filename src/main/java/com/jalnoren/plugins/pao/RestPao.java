/*
 * Forwards the rest reminder to the plugin registered as Rest; when none is registered the
 * reminder is skipped.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IRest;

/**
 * Description: 休息提醒插件调用入口,没有插件时调用被丢弃
 */
public class RestPao extends BasePao {

    /** 显示休息页 */
    public static void showRest() {
        IRest plugin = (IRest) getPlugin("Rest");
        if (plugin != null) {
            plugin.showRest();
        }
    }
}
