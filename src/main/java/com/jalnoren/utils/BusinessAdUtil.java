/*
 * Classifies ad media types by fixed codes and picks the click action for an app.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

/**
 * Description : 广告类型判断
 */
public class BusinessAdUtil {

    /** 全年龄自营(媒体类型4) */
    public static boolean isAllAgeSelfAd(String mediaType) {
        return "4".equals(mediaType);
    }

    /** 单一年龄自营(媒体类型5) */
    public static boolean isOneAgeSelfAd(String mediaType) {
        return "5".equals(mediaType);
    }

    public static boolean isDefaultAd(String adType) {
        return "default".equals(adType);
    }

    /** 年龄描述,如 3岁 */
    public static String getStrFromMediaAge(String mediaAge) {
        // Null or empty gives an empty string; "3" gives "3岁".
        return TextUtils.isEmpty(mediaAge) ? "" : mediaAge + "岁";
    }

    /** 点击后的操作:打开、安装、跳转渠道或下载 */
    public static String getClickOperation(String appKey) {
        // Order matters: installed wins over downloaded, downloaded wins over an available market,
        // and only otherwise is the result download.
        if (ApkUtil.isInstalled(appKey)) {
            return "打开";
        } else if (ApkUtil.isDownloaded(appKey)) {
            return "安装";
        } else if (BusinessMarketUtil.checkDownloadMarket()) {
            return "跳转渠道";
        }
        return "下载";
    }
}
