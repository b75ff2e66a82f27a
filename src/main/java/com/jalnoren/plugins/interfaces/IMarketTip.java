package com.jalnoren.plugins.interfaces;

/**
 * Description: 市场提示插件接口
 */
public interface IMarketTip {

    /** 此位置现在能否展示提示页 */
    boolean isShow(String place);

    /** 展示去市场的提示页 */
    void show(String appKey, String appName, String place);
}
