/*
 * Lazily created singleton that reports the installed dynamic plugins' names and versions.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IRePlugin;

import java.util.Map;

/**
 * Description: 动态插件框架调用入口
 */
public class RePluginPao extends BasePao {
    private static RePluginPao instance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RePluginPao getInstance() {
        if (instance == null) {
            instance = new RePluginPao();
        }
        return instance;
    }

    /** 没有框架插件时为null */
    public Map<String, Integer> getAllInstallRePluginInfo() {
        IRePlugin plugin = (IRePlugin) getPlugin("RePlugin");
        // Null, unlike an empty map, signals that the framework plugin is missing.
        return plugin != null ? plugin.getAllInstallRePluginInfo() : null;
    }
}
