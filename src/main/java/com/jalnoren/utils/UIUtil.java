/*
 * Screen, device and main-thread helpers that reach resources and the current activity through
 * App.get(). Posting uses one Handler bound to the main looper, so posted and delayed tasks all
 * run on the main thread, and postTaskSafely skips the queue when the caller is already there.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.base.um.R;

import java.util.Locale;

/**
 * Description : 界面工具
 */
public class UIUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static int dip2Px(int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 1.5 gives
        // 15.5, which truncates to 15, and 3 dip gives 4.5 + 0.5 = 5.
        return (int) (dip * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 手机厂商和型号 */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** 在主线程执行,已在主线程时直接执行 */
    public static void postTaskSafely(Runnable task) {
        // On the main thread the task runs synchronously. From other threads it runs later, so
        // callers must not rely on it having run when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    /** 启动页上铺满的闪屏图 */
    public static void addSplashView(Activity activity) {
        ImageView splash = new ImageView(activity);
        splash.setScaleType(ImageView.ScaleType.CENTER);
        splash.setImageResource(R.drawable.splash);
        activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 从当前页面启动 */
    public static void startActivityForResult(Intent intent) {
        // Every call uses request code 0, so a result handler sees the same code for all of them.
        App.get().getCurrentAct().startActivityForResult(intent, 0);
    }

    /** 系统语言,如 zh、en */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** 大屏设备按平板处理 */
    public static boolean isTablet() {
        // Masks out the size bits and counts both LARGE and XLARGE screens as tablets.
        return (App.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    /** 显示图片,图片为null时保留原来的 */
    public static void drawWithDrawable(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
        }
    }
}
