package com.jalnoren.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;

/**
 * Description : 界面工具
 */
public class UIUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static int dip2Px(int dip) {
        return (int) (dip * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 手机厂商和型号 */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** 在主线程执行,已在主线程时直接执行 */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }
}
