/*
 * Lazily created singleton that passes events on only when the shared debug config allows it, and
 * reports every install as A/B group A.
 */
package com.jalnoren.analytics;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.DebugSystemPao;

/**
 * Description : 聚合统计入口。不连接统计服务,控制台的经分日志开关打开时把事件交给调试系统。
 */
public class AiolosAnalytics {
    private static AiolosAnalytics instance;

    public static synchronized AiolosAnalytics get() {
        if (instance == null) {
            instance = new AiolosAnalytics();
        }
        return instance;
    }

    public void recordEvent(String... values) {
        // The switch is read on every call, so turning it on or off in the console affects the
        // next event without a restart.
        if (App.getDebugConfig().isOpenAiolosLog()) {
            DebugSystemPao.sendAiolosLog(values);
        }
    }

    /** 全局 A/B 测试是否为 B 组;不连接统计服务,所有安装都在 A 组 */
    public boolean globalABTestIsB() {
        return false;
    }
}
