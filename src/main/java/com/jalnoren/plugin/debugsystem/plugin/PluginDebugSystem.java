/*
 * Implements the debug-system plugin interface by forwarding each kind of log to its manager
 * singleton and reading stored settings. initDebugSystem copies the log switches into the app's
 * debug config and may override the app's debug mode. The network, game-log, ad-and-push and
 * command methods each check a setting or pass arguments straight through.
 */
package com.jalnoren.plugin.debugsystem.plugin;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.debug.CommandGroup;
import com.jalnoren.debug.CommandPage;
import com.jalnoren.plugin.debugsystem.config.SettingConfig;
import com.jalnoren.plugin.debugsystem.manage.AdLogManager;
import com.jalnoren.plugin.debugsystem.manage.AnalyticsManager;
import com.jalnoren.plugin.debugsystem.manage.AppLogManager;
import com.jalnoren.plugin.debugsystem.manage.CommandManager;
import com.jalnoren.plugin.debugsystem.manage.GameLogManager;
import com.jalnoren.plugin.debugsystem.manage.NetworkManager;
import com.jalnoren.plugin.debugsystem.manage.WeMediaManager;
import com.jalnoren.plugins.interfaces.IDebugSystem;

import okhttp3.OkHttpClient;

/**
 * Description : 调试系统插件,把每类日志交给对应的管理类
 */
public class PluginDebugSystem extends BasePlugin implements IDebugSystem {

    @Override
    public void initDebugSystem() {
        // Settings are read once here; later changes to them do not update the debug config
        // through this method.
        SettingConfig config = SettingConfig.getInstance();
        App.getDebugConfig().setOpenAppLog(config.isOpenAppLog());
        App.getDebugConfig().setOpenAiolosLog(config.isOpenAiolosLog());
        App.getDebugConfig().setOpenUmengLog(config.isOpenUmengLog());
        // 与控制台的模式开关一致:调试包只能强制正式,正式包只能强制测试
        if (App.get().METADATA.getBoolean("DEBUG")) {
            if (config.isOpenReleaseModel()) {
                App.get().debug = false;
            }
        } else if (config.isOpenDebugModel()) {
            App.get().debug = true;
        }
    }

    @Override
    public void sendAppLog(int type, String tag, String msg) {
        AppLogManager.getInstance().addApplog(type, tag, msg);
    }

    @Override
    public void sendUmengLog(String... str) {
        AnalyticsManager.getInstance().addUmeng(str);
    }

    @Override
    public void sendAiolosLog(String... str) {
        AnalyticsManager.getInstance().addAiolos(str);
    }

    @Override
    public void sendAdLog(String str) {
        AdLogManager.getInstance().addAdLog(str);
    }

    @Override
    public void addLoggingInterceptor(OkHttpClient.Builder builder) {
        // The setting is checked when the builder is passed in. A builder handled while it is off
        // never gets the interceptor, even if it is turned on later.
        if (SettingConfig.getInstance().isOpenHttpLogListener()) {
            NetworkManager.getInstance().addLoggingInterceptor(builder);
        }
    }

    @Override
    public void sendGameLog(int type, String tag, String msg) {
        // Checked on every call, so toggling the setting takes effect on the next game log.
        if (SettingConfig.getInstance().isOpenGameLog()) {
            GameLogManager.getInstance().addGameLog(type, tag, msg);
        }
    }

    @Override
    public void sendBBAdLog(String type, String msg, String tag) {
        // The argument order is type, msg, tag, the same order WeMediaManager.addWeMediaLog
        // expects.
        WeMediaManager.getInstance().addWeMediaLog(type, msg, tag);
    }

    @Override
    public void addCommandPage(CommandPage commandPage) {
        CommandManager.getInstance().addCommandPage(commandPage);
    }

    /** 命令组加到第一页(应用信息) */
    @Override
    public void addCommandGroup(CommandGroup commandGroup) {
        // Index 0 targets the first command page.
        CommandManager.getInstance().addCommandGroup(0, commandGroup);
    }
}
