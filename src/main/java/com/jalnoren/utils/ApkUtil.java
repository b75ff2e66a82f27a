package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * Description : 应用与渠道工具,渠道信息来自清单的 meta-data
 */
public class ApkUtil {

    /** Google Play 渠道包 */
    public static boolean isGoogleChannelApp() {
        return App.get().METADATA.getBoolean("GOOGLE_CHANNEL");
    }

    /** 国际版 */
    public static boolean isInternationalApp() {
        return App.get().METADATA.getBoolean("INTERNATIONAL");
    }

    /** 国内渠道发布的国际版 */
    public static boolean isDomesticChannelInternationalApp() {
        return isInternationalApp() && !isGoogleChannelApp();
    }
}
