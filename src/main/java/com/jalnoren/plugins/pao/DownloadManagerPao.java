/*
 * Static facade over the DownloadManager plugin. Every method fetches the plugin by name again and
 * forwards its arguments in the same order. When no plugin is registered, start, pause and cancel
 * calls are dropped silently, so the listener is never called back, and the two info lookups
 * return null.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugins.interfaces.IDownloadManager;

/**
 * Description: 下载管理插件调用入口,没有插件时调用被丢弃
 */
public class DownloadManagerPao extends BasePao {

    /** 下载文件 */
    public static void startDownload(String url, String title, String filePath, String iconUrl, boolean showNotification, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        if (plugin != null) {
            plugin.startDownload(url, title, filePath, iconUrl, showNotification, restart, listener);
        }
    }

    /**
     * Forwards the short form, which has no title, icon or notification flag.
     */
    public static void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        if (plugin != null) {
            plugin.startSimpleDownload(url, filePath, restart, listener);
        }
    }

    /** 下载应用安装包 */
    public static void startDownloadApk(String url, String title, String filePath, String iconUrl, String packageName, boolean install, boolean showNotification, boolean restart, String apkType, DownloadListener listener) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        if (plugin != null) {
            plugin.startDownloadApk(url, title, filePath, iconUrl, packageName, install, showNotification, restart, apkType, listener);
        }
    }

    /** 下载压缩包并解压到 upZipPath */
    public static void startDownloadZip(String url, String title, String filePath, String iconUrl, String upZipPath, boolean unZip, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        if (plugin != null) {
            plugin.startDownloadZip(url, title, filePath, iconUrl, upZipPath, unZip, restart, listener);
        }
    }

    /**
     * Pause and cancel each have a URL variant and a file-path variant; each forwards only its own
     * key.
     */
    public static void pauseByUrl(String url) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        if (plugin != null) {
            plugin.pauseByUrl(url);
        }
    }

    public static void pauseByFilePath(String filePath) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        if (plugin != null) {
            plugin.pauseByFilePath(filePath);
        }
    }

    /**
     * deleteFile is passed through unchanged.
     */
    public static void cancelByUrl(String url, boolean deleteFile) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        if (plugin != null) {
            plugin.cancelByUrl(url, deleteFile);
        }
    }

    public static void cancelByFilePath(String filePath, boolean deleteFile) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        if (plugin != null) {
            plugin.cancelByFilePath(filePath, deleteFile);
        }
    }

    /** 没有这个下载时为null */
    public static BaseDownloadInfo getDownloadInfoByUrl(String url) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        // Null means either there is no plugin or there is no such download; the caller cannot
        // tell which.
        return plugin != null ? plugin.getDownloadInfoByUrl(url) : null;
    }

    /**
     * Gives the same null result as the URL lookup when the plugin is missing.
     */
    public static BaseDownloadInfo getDownloadInfoByFilePath(String filePath) {
        IDownloadManager plugin = (IDownloadManager) getPlugin("DownloadManager");
        return plugin != null ? plugin.getDownloadInfoByFilePath(filePath) : null;
    }
}
