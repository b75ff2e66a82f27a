package com.jalnoren.plugins.interfaces;

/**
 * Description: 计时插件接口
 */
public interface ITimer {
    /** 停止计时 */
    void stopTime();
}
