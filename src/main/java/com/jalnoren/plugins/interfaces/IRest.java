package com.jalnoren.plugins.interfaces;

/**
 * Description: 休息提醒插件接口
 */
public interface IRest {
    /** 显示休息页 */
    void showRest();
}
