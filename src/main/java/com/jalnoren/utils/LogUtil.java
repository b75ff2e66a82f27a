/*
 * Sends error and temporary log lines to logcat when the app's debug flag is on, and separately to
 * the debug console's app log when that switch is on.
 */
package com.jalnoren.utils;

import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.DebugSystemPao;

/**
 * Description : 日志工具,调试包输出到logcat,控制台的应用日志开关打开时也发到控制台
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** 临时调试日志 */
    public static void t(String msg) {
        log(Log.INFO, TAG, msg);
    }

    private static void log(int type, String tag, String msg) {
        if (App.get() != null && App.get().debug) {
            // A null message is printed as the text null.
            Log.println(type, tag, String.valueOf(msg));
        }
        if (App.getDebugConfig().isOpenAppLog()) {
            DebugSystemPao.sendAppLog(type, tag, msg);
        }
    }
}
