package com.jalnoren.plugins.interfaces;

/**
 * Description: 广告管理插件接口
 */
public interface IAdManager {
    /** mv内左侧推荐 */
    boolean isMediaMvReOpen();

    /** 左下角推荐 */
    boolean isMediaWelcomReOpen();

    /** banner */
    boolean isMediaBannerOpen();

    /** 激励视频 */
    boolean isInspireOpen();

    /** 本地盒子 */
    boolean isLocalBoxOpen();

    /** 打开本地盒子 */
    void openLocalBox();
}
