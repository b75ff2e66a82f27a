/*
 * Contract for the download plugin, covering plain, short-form, APK and zip downloads, each
 * reporting to a DownloadListener. A running download can be addressed either by its source URL or
 * by its target file path, and pause, cancel and info lookup each come in both forms.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;

/**
 * Description: 下载管理插件接口
 */
public interface IDownloadManager {
    /** 下载文件 */
    void startDownload(String url, String title, String filePath, String iconUrl, boolean showNotification, boolean restart, DownloadListener listener);

    /**
     * Short form of startDownload that takes only the URL, target path, restart flag and listener.
     */
    void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener);

    /** 下载应用安装包 */
    void startDownloadApk(String url, String title, String filePath, String iconUrl, String packageName, boolean install, boolean showNotification, boolean restart, String apkType, DownloadListener listener);

    /** 下载压缩包并解压到 upZipPath */
    void startDownloadZip(String url, String title, String filePath, String iconUrl, String upZipPath, boolean unZip, boolean restart, DownloadListener listener);

    /**
     * Pauses the download addressed by its source URL.
     */
    void pauseByUrl(String url);

    /**
     * Pauses the download addressed by its target file path.
     */
    void pauseByFilePath(String filePath);

    /**
     * Cancels by source URL, passing deleteFile on to the implementation.
     */
    void cancelByUrl(String url, boolean deleteFile);

    /**
     * Cancels by target file path, passing deleteFile on to the implementation.
     */
    void cancelByFilePath(String filePath, boolean deleteFile);

    /** 没有这个下载时为null */
    BaseDownloadInfo getDownloadInfoByUrl(String url);

    /**
     * File-path counterpart of getDownloadInfoByUrl.
     */
    BaseDownloadInfo getDownloadInfoByFilePath(String filePath);
}
