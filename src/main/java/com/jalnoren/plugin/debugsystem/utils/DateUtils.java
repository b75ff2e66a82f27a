/*
 * Formats epoch millisecond times as "yyyy-MM-dd HH:mm:ss" in the default time zone and locale.
 */
package com.jalnoren.plugin.debugsystem.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description : 时间格式化
 */
public class DateUtils {

    public static String longToDateString(long time) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
