/*
 * Copies text to the clipboard, and turns backslash-u escapes with four hex digits back into
 * characters while leaving the rest of the text as it is.
 */
package com.jalnoren.plugin.debugsystem.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalnoren.app.App;

/**
 * Description : 字符串工具
 */
public class StringUtil {

    /** 复制到剪贴板 */
    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "debug", and the App instance supplies the clipboard service.
        clipboard.setPrimaryClip(ClipData.newPlainText("debug", text));
    }

    /** 把 \\uXXXX 转义还原成字符,其余原样保留 */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // 不是合法的转义,按原文保留
                }
            }
            // Ordinary characters, short tails and invalid escapes all land here, copied one
            // character at a time.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
