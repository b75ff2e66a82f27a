/*
 * Instance-based wrapper over the GooglePlayNBO plugin, reached through the shared INSTANCE.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IGooglePlayNBO;

/**
 * Description: Google Play NBO 插件调用入口
 */
public class GooglePlayNBOPao extends BasePao {
    public static final GooglePlayNBOPao INSTANCE = new GooglePlayNBOPao();

    public boolean isNBOApp() {
        IGooglePlayNBO plugin = (IGooglePlayNBO) getPlugin("GooglePlayNBO");
        return plugin != null && plugin.isNBOApp();
    }

    /**
     * Without the plugin the callback is never run, so no code chained after it executes.
     */
    public void check(Runnable callback) {
        IGooglePlayNBO plugin = (IGooglePlayNBO) getPlugin("GooglePlayNBO");
        if (plugin != null) {
            plugin.check(callback);
        }
    }
}
