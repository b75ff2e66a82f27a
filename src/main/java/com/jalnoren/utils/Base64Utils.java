/*
 * Decodes Base64 text into raw bytes using Android's default flags.
 */
package com.jalnoren.utils;

import android.util.Base64;

/**
 * Description : Base64 编解码
 */
public class Base64Utils {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
