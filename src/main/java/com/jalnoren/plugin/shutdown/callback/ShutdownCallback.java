/*
 * Callback invoked when an exit dialog closes.
 */
package com.jalnoren.plugin.shutdown.callback;

/**
 * Description : 退出对话框关闭后的回调
 */
public interface ShutdownCallback {

    void onDismiss();
}
