/*
 * Application subclass that reads manifest meta-data and screen orientation at startup, then
 * registers the plugins and starts the debug system. A static instance and a static DebugConfig
 * are shared with code that has no Context, so App.get() returns null until onCreate or
 * get(Context) has run. Lifecycle callbacks keep a list of live activities and track the one most
 * recently created or resumed, which exit() and getCurrentAct() read.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugins.pao.DebugSystemPao;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 应用入口,保存应用级配置并注册插件
 */
public class App extends Application {

    private static App instance;

    /** 配置保存到SD卡的钥匙串 */
    public static boolean writeSDCard;

    /**
     * Created once per process with all three switches false; the debug console and
     * AiolosAnalytics read and write this same object.
     */
    private static DebugConfig debugConfig = new DebugConfig();

    /** 清单中的meta-data */
    public Bundle METADATA = new Bundle();
    public boolean debug;
    public String channel = "";
    public String packName;
    public Activity mainActivity;
    public boolean isFromWonderland;
    /** 竖屏 */
    public boolean isScreenVertical;

    private Activity currentAct;
    private final List<Activity> activities = new ArrayList<>();
    private int notchHeight;

    public static App get() {
        return instance;
    }

    public static App get(Context context) {
        // Lets callers that run before onCreate still get the instance by casting the application
        // context; onCreate later assigns the same object.
        if (instance == null) {
            instance = (App) context.getApplicationContext();
        }
        return instance;
    }

    public static DebugConfig getDebugConfig() {
        return debugConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that plugins and the debug system, started further down, can already reach
        // App.get().
        instance = this;
        packName = getPackageName();
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA).metaData;
            // When meta-data is missing or the lookup fails, METADATA stays the empty Bundle, so
            // the reads below fall back to false and the empty string.
            if (metaData != null) {
                METADATA = metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        debug = METADATA.getBoolean("DEBUG");
        channel = METADATA.getString("UMENG_CHANNEL", "");
        // Evaluated once at startup; later rotations do not update this flag.
        isScreenVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentAct = activity;
                // An activity becomes current here before it is resumed; onActivityResumed then
                // keeps the field on whichever page came to the front last.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentAct = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                // Cleared only when the destroyed activity is the current one, so destroying a
                // background page keeps the foreground reference.
                if (currentAct == activity) {
                    currentAct = null;
                }
            }
        });
        // Runs after the lifecycle callbacks are registered, so any activity opened during plugin
        // or debug setup is still tracked.
        PluginManager.get().init();
        DebugSystemPao.initDebugSystem();
    }

    /** 当前显示的页面 */
    public Activity getCurrentAct() {
        return currentAct;
    }

    /** 退出应用:关闭所有页面 */
    public void exit() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries
        // from the live list during the loop; the process itself is not ended here.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public int getNotchHeighByGoogle() {
        // Stays 0 until updateNotchHeighByGoogle succeeds on an API 28 or later device that has a
        // display cutout.
        return notchHeight;
    }

    /** 读取刘海高度(Android P以上由系统给出) */
    public void updateNotchHeighByGoogle(Activity activity) {
        // Both null checks are needed: the insets are null before the decor view is attached, and
        // the cutout is null on screens without one. In either case the previous height is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow().getDecorView().getRootWindowInsets() != null
                && activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
            notchHeight = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
        }
    }

    /**
     * 调试日志开关
     */
    public static class DebugConfig {
        private boolean openAppLog;
        private boolean openAiolosLog;
        private boolean openUmengLog;

        public boolean isOpenAppLog() {
            return openAppLog;
        }

        public void setOpenAppLog(boolean openAppLog) {
            this.openAppLog = openAppLog;
        }

        public boolean isOpenAiolosLog() {
            return openAiolosLog;
        }

        public void setOpenAiolosLog(boolean openAiolosLog) {
            this.openAiolosLog = openAiolosLog;
        }

        public boolean isOpenUmengLog() {
            return openUmengLog;
        }

        public void setOpenUmengLog(boolean openUmengLog) {
            this.openUmengLog = openUmengLog;
        }
    }
}
