package com.jalnoren.plugins.interfaces;

/**
 * Description: 广告数据插件接口
 */
public interface IBBAdSystem {
    /** 请求广告列表 */
    void requestAdList(String type);

    /** 广告位的广告数据(JSON),没有时为空串 */
    String getADData(String kind);

    /** 处理本地缓存的广告数据 */
    void handleLocalData(String type);

    /** 默认广告数据 */
    String getDefaultData(String kind);

    /** 处理本地应用黑名单缓存 */
    void handleLocalApkBlackListData(String position);

    /** 记录本地应用广告的展示次数 */
    void writeLocalApkShowNum(String position, String appKey, String adType);

    /** 记录广告图片的展示次数 */
    void writeShowTime(String platformId, String updateTime, String showNum, String mediaType);
}
