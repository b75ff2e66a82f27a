/*
 * Video plugin contract: build cache frames and report back through the given listener.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.listeners.CreateCacheFrameListener;

/**
 * Description: 视频插件接口
 */
public interface IVideoView {

    /**
     * Reports completion through the listener.
     */
    void createCacheFrame(CreateCacheFrameListener listener);
}
