/*
 * Shared lookup for the plugin wrappers, delegating by name to the PluginManager singleton.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.PluginManager;

/**
 * Description : 插件调用入口基类
 */
public class BasePao {

    /** 按名称取插件,未注册时为null */
    protected static Object getPlugin(String name) {
        return PluginManager.get().getPlugin(name);
    }
}
