/*
 * Static entry points that forward debug-system calls to whichever IDebugSystem plugin is
 * registered under the name "DebugSystem". Every method repeats one pattern: look the plugin up
 * through the inherited getPlugin, cast it, and call the interface method of the same name with
 * the arguments unchanged. Nothing is cached, so each call does a fresh lookup. When the lookup
 * yields null the call does nothing, so callers can log without checking whether the plugin is
 * present.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.debug.CommandGroup;
import com.jalnoren.debug.CommandPage;
import com.jalnoren.plugins.interfaces.IDebugSystem;

import okhttp3.OkHttpClient;

/**
 * Description: 调试系统插件调用入口
 */
public class DebugSystemPao extends BasePao {

    /**
     * 初始化调试系统
     */
    public static void initDebugSystem() {
        // The cast assumes that whatever is registered under "DebugSystem" implements
        // IDebugSystem; any other type would throw ClassCastException here.
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        // A null plugin means there is no debug system, so initialization is skipped rather than
        // failing.
        if (plugin != null) {
            plugin.initDebugSystem();
        }
    }

    /**
     * 发送应用日志
     *
     * @param type   日志类型
     * @param tag    标签
     * @param msg    日志信息
     */
    public static void sendAppLog(int type, String tag, String msg) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            plugin.sendAppLog(type,tag, msg);
        }
    }

    /**
     * 发送友盟统计数据
     *
     * @param str 接收字符串
     */
    public static void sendUmengLog(String...str) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            // The varargs array is passed on as one array, so the plugin gets exactly the caller's
            // strings, including an empty array when called with no arguments.
            plugin.sendUmengLog(str);
        }
    }

    /**
     * 发送Aiolos统计数据
     *
     * @param str 接收字符串
     */
    public static void sendAiolosLog(String... str) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            plugin.sendAiolosLog(str);
        }
    }

    /**
     * 发送广告统计数据
     *
     * @param str 接收字符串
     */
    public static void sendAdLog(String str) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            plugin.sendAdLog(str);
        }
    }


    /**
     * 添加okhttp 拦截器
     *
     * @param builder OkHttpClient.Builder
     */
    public static void addLoggingInterceptor(OkHttpClient.Builder builder) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            // Without the plugin the builder is left as it is, so the client is built with no
            // logging interceptor.
            plugin.addLoggingInterceptor(builder);
        }
    }

    /**
     * 发送游戏日志
     *
     * @param type   日志类型
     * @param tag    标签
     * @param msg    日志信息
     */
    public static void sendGameLog(int type,String tag, String msg) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            plugin.sendGameLog(type,tag, msg);
        }
    }

    /**
     * 发送广告日志
     *
     * @param type 类型
     * @param msg 日志信息
     * @param tag 标签
     */
    public static void sendBBAdLog(String type, String msg,String tag) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            // The argument order is type, msg, tag, unlike the type, tag, msg order of sendAppLog
            // and sendGameLog, and it is forwarded in that order.
            plugin.sendBBAdLog(type,msg,tag);
        }
    }

    /**
     * 添加命令页面
     *
     * @param commandPage CommandPage
     */
    public static void addCommandPage(CommandPage commandPage) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            plugin.addCommandPage(commandPage);
        }
    }

    /**
     * 添加命令组
     *
     * @param commandGroup CommandGroup
     */
    public static void addCommandGroup(CommandGroup commandGroup) {
        IDebugSystem plugin = (IDebugSystem) getPlugin("DebugSystem");
        if (plugin != null) {
            plugin.addCommandGroup(commandGroup);
        }
    }
}
