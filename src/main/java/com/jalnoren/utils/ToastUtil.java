/*
 * Shows a short toast from any thread by running it on the main thread through
 * UIUtil.postTaskSafely, using the application context.
 */
package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Description : 提示
 */
public class ToastUtil {

    public static void toastShort(final String text) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
