/*
 * Singleton registry of the app's plugins, keyed by name and filled by App.onCreate through init.
 * Callers look plugins up by name, and the two event methods pass app events on to every
 * registered object that extends BasePlugin.
 */
package com.jalnoren.managers;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.debugsystem.plugin.PluginDebugSystem;
import com.jalnoren.plugin.markettip.PluginMarketTip;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugin.skydex.PluginSkydex;
import com.jalnoren.plugin.sound.PluginSound;
import com.jalnoren.stubs.AccountStub;
import com.jalnoren.stubs.AdManagerStub;
import com.jalnoren.stubs.BBAdSystemStub;
import com.jalnoren.stubs.CharacterRestStub;
import com.jalnoren.stubs.DownloadManagerStub;
import com.jalnoren.stubs.GoogleDownloadSoundStub;
import com.jalnoren.stubs.ParentCenterStub;
import com.jalnoren.stubs.RestStub;
import com.jalnoren.stubs.YoMobStub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description : 插件管理,按名称保存应用注册的插件
 */
public class PluginManager {

    private static PluginManager instance;

    /**
     * LinkedHashMap keeps registration order, so events reach plugins in the order init adds them.
     * Values are typed Object, so a registered object does not have to be a BasePlugin.
     */
    private final Map<String, Object> plugins = new LinkedHashMap<>();

    public static synchronized PluginManager get() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /** 注册应用自带的插件 */
    public void init() {
        // Putting an existing name replaces that entry but keeps its position, so calling init
        // again swaps in fresh instances without reordering.
        plugins.put("DebugSystem", new PluginDebugSystem());
        plugins.put("MarketTip", new PluginMarketTip());
        plugins.put("Skydex", new PluginSkydex());
        plugins.put("Sound", new PluginSound());
        plugins.put("Shutdown", new PluginShutdown());
        // 本源码之外的模块,由 stubs/ 中的替身代替
        plugins.put("Rest", new RestStub());
        plugins.put("CharacterRest", new CharacterRestStub());
        plugins.put("ParentCenter", new ParentCenterStub());
        plugins.put("Account", new AccountStub());
        plugins.put("AdManager", new AdManagerStub());
        plugins.put("BBAdSystem", new BBAdSystemStub());
        plugins.put("YoMob", new YoMobStub());
        plugins.put("GoogleDownloadSound", new GoogleDownloadSoundStub());
        plugins.put("DownloadManager", new DownloadManagerStub());
    }

    public Map<String, Object> getPlugins() {
        return plugins;
    }

    public Object getPlugin(String name) {
        // Returns null for an unknown name or before init has run.
        return plugins.get(name);
    }

    /** SD卡钥匙串首次创建,通知各插件 */
    public void onKeyChainInit() {
        for (Object plugin : plugins.values()) {
            // Objects that do not extend BasePlugin are skipped without notice, so they never see
            // these events.
            if (plugin instanceof BasePlugin) {
                ((BasePlugin) plugin).onKeyChainInit();
            }
        }
    }

    /** 权限申请结果交给各插件 */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same arrays are handed to every plugin in turn, so a plugin that changes them
        // affects the plugins after it.
        for (Object plugin : plugins.values()) {
            if (plugin instanceof BasePlugin) {
                ((BasePlugin) plugin).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
