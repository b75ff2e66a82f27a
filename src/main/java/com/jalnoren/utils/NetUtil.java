/*
 * Reads the active network from ConnectivityManager and reports it either as connected or not, or
 * as a label for WIFI, mobile or no network.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * Description : 网络状态
 */
public class NetUtil {

    /** 当前网络:WIFI、移动网络或无网络 */
    public static String getNetString() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "移动网络";
    }

    /** 有可用的网络 */
    public static boolean isNetActive() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no network, so both public methods give the no-network
        // text or false instead of throwing.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
