/*
 * Base dialog for the exit prompts; it holds shared teardown, show timing and app exit. dismiss
 * and dismissFromMedia both close the window, set PluginShutdown.isDismiss, release sound effects
 * and call the optional dismiss listener last; only dismiss also exits the current scene. show
 * reports the time elapsed since a stored load timestamp.
 */
package com.jalnoren.plugin.shutdown.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.jalnoren.app.App;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugin.shutdown.callback.ShutdownCallback;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.TimerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.SpUtil;

/**
 * 退出对话框基类
 */
public class ShutdownDialog extends Dialog {

    /**
     * Optional; while it is null, dismissal notifies nobody.
     */
    private ShutdownCallback dismissListener;

    ShutdownDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * 退出应用
     */
    static void exitApp() {
        // Both subclasses call this only after dismissing, so teardown always comes before these
        // three exit steps.
        TimerPao.stopTime();
        ParentCenterPao.exitGameEvents();
        App.get().exit();
    }

    public void setDismissListener(ShutdownCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // 魔法屋聚小伙伴
        MagicViewPao.gotoLittleFriendsAnimation(1, "showTreasureBox");
        // 退出到当前关的主场景
        MainViewActivatingManager.exitCurrentScene();
        super.dismiss();
        // Set after super.dismiss returns, so the flag turns true only once the window has closed.
        PluginShutdown.isDismiss = true;
        // 释放音效资源
        SoundUtil.get().releaseEffect();

        // The listener runs last, after the flag is set and sound is released.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Uses a different animation tag and skips exitCurrentScene, so the current scene stays
     * active.
     */
    public void dismissFromMedia() {
        // 魔法屋聚小伙伴
        MagicViewPao.gotoLittleFriendsAnimation(1, "clickMediaDismiss");
        super.dismiss();
        PluginShutdown.isDismiss = true;
        // 释放音效资源
        SoundUtil.get().releaseEffect();

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // A missing key yields 0, which makes the difference the current epoch time and lands in
        // the last bucket; a stored time not earlier than now sends nothing.
        long start = SpUtil.getLong("SHUT_DOWN_LOAD",0);
        long end = System.currentTimeMillis();
        if (end>start){
            long timeDiff = end - start; //时间差
            String type = "";
            // Upper bounds are inclusive. For example, start 10000 and end 11500 give 1500 ms,
            // which fails the 500 and 1000 checks and is labelled "1-2s"; exactly 500 ms stays
            // "0-0.5s".
            if (timeDiff<=500){
                type = "0-0.5s";
            }else if (timeDiff<=1000){
                type = "0.6-1s";
            }else if (timeDiff<=2000){
                type = "1-2s";
            }else if (timeDiff<=3000){
                type = "2-3s";
            }else if (timeDiff<=4000){
                type = "3-4s";
            }else{
                type = "4s以上";
            }
            UmengAnalytics.get().sendEventWithMap("B31831BAB1CD0EA81E12D71A12B7FC59", NetUtil.getNetString(),type);
        }

    }
}
