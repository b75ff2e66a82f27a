/*
 * Analytics singleton whose two send methods feed one debug-log path.
 */
package com.jalnoren.umeng;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.DebugSystemPao;

/**
 * Description : 友盟统计入口。不连接统计服务,控制台的友盟日志开关打开时把事件交给调试系统。
 */
public class UmengAnalytics {
    private static UmengAnalytics instance;

    public static synchronized UmengAnalytics get() {
        if (instance == null) {
            instance = new UmengAnalytics();
        }
        return instance;
    }

    /**
     * Empty; no analytics service is started.
     */
    public void init() {
    }

    public void sendEvent(String... values) {
        record(values);
    }

    public void sendEventWithMap(String... values) {
        record(values);
    }

    /**
     * Nothing is recorded unless the debug config's Umeng log switch is on; both send methods end
     * here with their raw values.
     */
    private void record(String[] values) {
        if (App.getDebugConfig().isOpenUmengLog()) {
            DebugSystemPao.sendUmengLog(values);
        }
    }
}
