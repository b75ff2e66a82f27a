package com.jalnoren.plugins.interfaces;

/**
 * Description: 广告管理插件接口
 */
public interface IAdManager {

    boolean isMediaMvReOpen();

    boolean isMediaWelcomReOpen();

    boolean isMediaBannerOpen();
}
