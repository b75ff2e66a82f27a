package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * Description : 清单 meta-data 读取
 */
public class ManifestUtil {

    /**
     * 清单里的 id 写成 "前缀_值",以免纯数字被当成数字读取;返回 _ 之后的值,没有 _ 时原样返回,
     * 没有这一项时为空串
     */
    public static String getValueWithSubString(String key) {
        Object value = App.get().METADATA.get(key);
        if (value == null) {
            return "";
        }
        String str = String.valueOf(value);
        // Without '_' indexOf is -1, so substring(0) returns the whole text. Only the first '_'
        // splits: "id_1_2" gives "1_2".
        return str.substring(str.indexOf('_') + 1);
    }
}
