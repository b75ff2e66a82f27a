/*
 * Stores string and long settings in one private SharedPreferences file. Writes use apply, so they
 * reach disk in the background, while reads in the same process see the new value at once.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * Description : 应用设置存储
 */
public class SpUtil {
    private static final String SP_NAME = "jalnoren";

    private static SharedPreferences sp() {
        return App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }
}
