/*
 * Single-method callback invoked when creating a cache frame has finished.
 */
package com.jalnoren.listeners;

/**
 * Description : 缓存帧创建完成的回调
 */
public interface CreateCacheFrameListener {

    void onCreateComplete();
}
