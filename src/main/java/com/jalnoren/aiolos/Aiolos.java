/*
 * Forwards analytics events through a lazily created singleton to AiolosAnalytics, which hands
 * them on only when its debug log switch is on.
 */
package com.jalnoren.aiolos;

import com.jalnoren.analytics.AiolosAnalytics;

/**
 * Description : 经分统计,事件经 AiolosAnalytics 记录
 */
public class Aiolos {
    private static Aiolos instance;

    public static synchronized Aiolos getInstance() {
        if (instance == null) {
            instance = new Aiolos();
        }
        return instance;
    }

    public void recordEvent(String... values) {
        AiolosAnalytics.get().recordEvent(values);
    }
}
