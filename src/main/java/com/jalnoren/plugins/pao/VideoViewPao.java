/*
 * Creates cache frames through the VideoView plugin, or completes at once when there is none.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.listeners.CreateCacheFrameListener;
import com.jalnoren.plugins.interfaces.IVideoView;

/**
 * Description: 视频插件调用入口
 */
public class VideoViewPao extends BasePao {

    /** 创建缓存帧;没有视频插件时没有要缓存的帧,直接完成 */
    public static void createCacheFrame(CreateCacheFrameListener listener) {
        IVideoView plugin = (IVideoView) getPlugin("VideoView");
        if (plugin != null) {
            plugin.createCacheFrame(listener);
        } else {
            // Completing synchronously means callers waiting on the listener still proceed; the
            // listener must be non-null in this branch.
            listener.onCreateComplete();
        }
    }
}
