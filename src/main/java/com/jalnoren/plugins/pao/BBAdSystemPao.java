/*
 * Static wrappers over the BBAdSystem plugin for ad lists, ad data, local caches and show counts.
 * Every call fetches the plugin by name. The two data getters return an empty string and the other
 * calls are dropped when no plugin is registered.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IBBAdSystem;

/**
 * Description: 广告数据插件调用入口,没有插件时调用被丢弃
 */
public class BBAdSystemPao extends BasePao {

    /** 请求广告列表 */
    public static void requestAdList(String type) {
        // Without the plugin no request is made, so no ad list arrives.
        IBBAdSystem plugin = (IBBAdSystem) getPlugin("BBAdSystem");
        if (plugin != null) {
            plugin.requestAdList(type);
        }
    }

    /** 广告位的广告数据(JSON),没有时为空串 */
    public static String getADData(String kind) {
        IBBAdSystem plugin = (IBBAdSystem) getPlugin("BBAdSystem");
        // An empty string, not null, is the result when the plugin is missing.
        return plugin != null ? plugin.getADData(kind) : "";
    }

    /** 处理本地缓存的广告数据 */
    public static void handleLocalData(String type) {
        IBBAdSystem plugin = (IBBAdSystem) getPlugin("BBAdSystem");
        if (plugin != null) {
            plugin.handleLocalData(type);
        }
    }

    /** 默认广告数据 */
    public static String getDefaultData(String kind) {
        IBBAdSystem plugin = (IBBAdSystem) getPlugin("BBAdSystem");
        // Default data falls back to the same empty string when the plugin is missing, so it
        // cannot serve as a fallback for getADData here.
        return plugin != null ? plugin.getDefaultData(kind) : "";
    }

    /** 处理本地应用黑名单缓存 */
    public static void handleLocalApkBlackListData(String position) {
        // The position is passed through unchanged; nothing is processed without the plugin.
        IBBAdSystem plugin = (IBBAdSystem) getPlugin("BBAdSystem");
        if (plugin != null) {
            plugin.handleLocalApkBlackListData(position);
        }
    }

    /** 记录本地应用广告的展示次数 */
    public static void writeLocalApkShowNum(String position, String appKey, String adType) {
        // Show counts are not recorded, and not queued, while the plugin is absent.
        IBBAdSystem plugin = (IBBAdSystem) getPlugin("BBAdSystem");
        if (plugin != null) {
            plugin.writeLocalApkShowNum(position, appKey, adType);
        }
    }

    /** 记录广告图片的展示次数 */
    public static void writeShowTime(String platformId, String updateTime, String showNum, String mediaType) {
        // All four arguments, including showNum, are Strings and are passed through untouched.
        IBBAdSystem plugin = (IBBAdSystem) getPlugin("BBAdSystem");
        if (plugin != null) {
            plugin.writeShowTime(platformId, updateTime, showNum, mediaType);
        }
    }
}
