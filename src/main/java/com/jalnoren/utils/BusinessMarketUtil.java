/*
 * Checks whether any app can open a market details link.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;

/**
 * Description : 应用市场判断
 */
public class BusinessMarketUtil {

    /** 设备上有能下载应用的市场 */
    public static boolean checkDownloadMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App.get().getPackageName()));
        return intent.resolveActivity(App.get().getPackageManager()) != null;
    }
}
