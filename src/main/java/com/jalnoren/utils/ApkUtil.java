/*
 * Channel flags read from manifest meta-data, plus checks and launchers for other apps. An app
 * counts as installed when the package manager knows it, and as downloaded when its APK at
 * PathUtil's path exists and parses. Install and launch go through startActivity with a new-task
 * flag.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;

import java.io.File;

/**
 * Description : 应用与渠道工具,渠道信息来自清单的 meta-data
 */
public class ApkUtil {

    /** Google Play 渠道包 */
    public static boolean isGoogleChannelApp() {
        // Bundle.getBoolean yields false for a missing key, so an unset flag means not a Google
        // channel build.
        return App.get().METADATA.getBoolean("GOOGLE_CHANNEL");
    }

    /** 国际版 */
    public static boolean isInternationalApp() {
        return App.get().METADATA.getBoolean("INTERNATIONAL");
    }

    /** 国内渠道发布的国际版 */
    public static boolean isDomesticChannelInternationalApp() {
        // True only when the international flag is set and the Google channel flag is not.
        return isInternationalApp() && !isGoogleChannelApp();
    }

    /**
     * Detects the package by whether getPackageInfo succeeds; NameNotFoundException means it is
     * not installed.
     */
    public static boolean isInstalled(String pkg) {
        try {
            App.get().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 安装包已下载完整 */
    public static boolean isDownloaded(String pkg) {
        String path = PathUtil.getApkPath(pkg);
        // Existence is checked first, so the archive is parsed only when the file is present.
        return SDCardUtil.checkFileExist(path) && apkIsComplete(path);
    }

    /** 能读出包信息的安装包才完整 */
    public static boolean apkIsComplete(String apkPath) {
        // getPackageArchiveInfo returns null for a truncated or unreadable archive.
        return App.get().getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
    }

    /** 安装已下载的应用,并上报其统计 */
    public static void installApkWithInfo(OpenAppBean appBean) {
        // Analytics are reported before the installer starts, so a failed start is still reported.
        MarketUtil.reportAnalysis(appBean);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path comes from appBean.appKey, the same key isDownloaded passes to PathUtil.
        intent.setDataAndType(Uri.fromFile(new File(PathUtil.getApkPath(appBean.appKey))),
                "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
        App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** 启动已安装的应用,exitApp 时随后退出本应用 */
    public static void launchApp(String pkg, boolean exitApp) {
        // Passes null params, so no LAUNCH_APP_PARAMS extra is added.
        launchSuperAppWithParams(pkg, null);
        if (exitApp) {
            // exit runs right after the launch request, without waiting for the other app.
            App.get().exit();
        }
    }

    /** 启动已安装的应用,params 作为它的启动参数 LAUNCH_APP_PARAMS */
    public static void launchSuperAppWithParams(String pkg, String params) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(pkg);
        // A package with no launchable activity yields null, and the call returns quietly.
        if (intent == null) {
            return;
        }
        if (params != null) {
            intent.putExtra("LAUNCH_APP_PARAMS", params);
        }
        App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
