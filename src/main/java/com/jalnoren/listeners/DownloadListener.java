/*
 * Callback that receives the task's download info whenever its state changes.
 */
package com.jalnoren.listeners;

import com.jalnoren.bean.BaseDownloadInfo;

/**
 * Description : 下载状态变化的回调
 */
public interface DownloadListener {

    void onStateChanged(BaseDownloadInfo info);
}
