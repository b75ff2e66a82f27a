package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * Description : 付费相关配置
 */
public class PayUtil {
    public static final PayUtil INSTANCE = new PayUtil();

    /** 清单 meta-data PAY_OPEN 打开付费(banner关闭广告按钮) */
    public boolean isPayOpen() {
        // getBoolean gives false when the key is missing, so payment stays off by default.
        return App.get().METADATA.getBoolean("PAY_OPEN");
    }
}
