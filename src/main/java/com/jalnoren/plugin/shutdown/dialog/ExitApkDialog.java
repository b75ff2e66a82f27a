/*
 * Shows an exit prompt that promotes one app taken from an ADMediaBean, and lets the user close
 * it, exit the host app or open the promoted app. The Builder inflates a portrait or landscape
 * layout, loads the icon, starts a finger guide animation with a sound, wires four click targets
 * and records a show count before it returns the dialog. Each click handler sends a click event.
 * Icon and play clicks then branch on isSuperApp: launchSuperApp launches the app with jump
 * parameters or opens a market, and handleClick installs a downloaded APK or launches the
 * installed app. Showing the dialog also reports the install status implied by the ad type.
 */
package com.jalnoren.plugin.shutdown.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;
import com.jalnoren.plugin.shutdown.util.OpenAppBeanFactory;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;

public class ExitApkDialog extends ShutdownDialog {

    /**
     * Set by Builder.create before any listener can fire; handleClick returns early when it is
     * null.
     */
    private ADMediaBean adMediaBean;

    ExitApkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Both layouts must contain rl_click, iv_icon, iv_guide_fingers, rl_close, iv_exit and
         * iv_play, because each lookup result is used without a null check.
         */
        public ExitApkDialog create(ADMediaBean adMediaBean) {
            final ExitApkDialog dialog = new ExitApkDialog(context, R.style.Dialog);
            dialog.adMediaBean = adMediaBean;
            // The app-wide orientation flag only picks the layout; all later wiring is the same
            // for both.
            if (App.get().isScreenVertical) {
                dialog.setContentView(R.layout.dialog_exit_apk_portrait);
            } else {
                dialog.setContentView(R.layout.dialog_exit_apk_landscape);
            }

            // 图标点击事件
            RelativeLayout rl_click = dialog.findViewById(R.id.rl_click);
            rl_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.t("clickLayout");
                    // The area reports the label "图标", while launchSuperApp receives "图片" as
                    // clickWhere, so the launch-side records carry that other label.
                    dialog.sendClickEvent("图标");
                    if (adMediaBean.isSuperApp()) {
                        dialog.launchSuperApp(adMediaBean, "图片");
                    } else {
                        dialog.handleClick();
                    }
                }
            });

            // 显示图标
            ImageView iv_icon = dialog.findViewById(R.id.iv_icon);
            // 以 superapp/ 开头的图片从 assets 读取
            String localImagePath = adMediaBean.getLocalImagePath();
            Bitmap bitmap;
            // A value such as superapp/icon.png goes to the assets reader as the full string,
            // prefix included; any other value is read as a file path.
            if (localImagePath.startsWith("superapp/")) {
                bitmap = BitmapUtil.getBitmapFromAssets(adMediaBean.getLocalImagePath());
            } else {
                bitmap = BitmapUtil.getBitmapFromPath(adMediaBean.getLocalImagePath());
            }
            UIUtil.drawWithDrawable(iv_icon, bitmap);

            // 指导动画
            playGuideAnimation(dialog);

            // 关闭按钮点击事件
            RelativeLayout rl_close = dialog.findViewById(R.id.rl_close);
            rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Super apps get an extra per-app action record before the generic close
                    // record; other ads get only the generic one.
                    if (adMediaBean.isSuperApp()) {
                        // 引擎统计 - 关闭
                        ShutdownAnalysis.recordSuperAppAction(adMediaBean, "关闭");
                    }
                    // 统计
                    ShutdownAnalysis.recordClose();
                    dialog.sendClickEvent("关闭");
                    // Runs the base teardown: scene exit, sound release and the dismiss listener.
                    dialog.dismiss();
                }
            });

            // 退出按钮点击事件
            dialog.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adMediaBean.isSuperApp()) {
                        // 引擎统计 - 退出
                        ShutdownAnalysis.recordSuperAppAction(adMediaBean, "退出");
                    }
                    // 统计
                    ShutdownAnalysis.recordExit();
                    dialog.sendClickEvent("退出");
                    // The dialog is dismissed first, so the base teardown and listener run before
                    // exitApp stops the timer and exits the app.
                    dialog.dismiss();

                    // 退出应用
                    ShutdownDialog.exitApp();
                }
            });

            // 马上玩按钮点击事件
            dialog.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the icon area, this button dismisses the dialog after it launches or
                    // installs.
                    dialog.sendClickEvent("马上玩");
                    if (adMediaBean.isSuperApp()) {
                        dialog.launchSuperApp(adMediaBean, "马上玩");
                    } else {
                        dialog.handleClick();
                    }
                    dialog.dismiss();
                }
            });

            // The show count is written when the dialog is built, not when show() runs, so a
            // dialog that is created but never shown still counts.
            dialog.recordShowNum(adMediaBean);

            // 处理应用黑名单的缓存
            BBAdSystemPao.handleLocalApkBlackListData("2");
            return dialog;
        }

        /**
         * The drawable of iv_guide_fingers must be an AnimationDrawable or the cast fails; the
         * sound effect started here is released by the base dismiss.
         */
        private void playGuideAnimation(ExitApkDialog dialog) {
            ImageView ivFinger = dialog.findViewById(R.id.iv_guide_fingers);
            ivFinger.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivFinger.getDrawable();
            animationDrawable.start();
            SoundUtil.get().playEffect(R.raw.zmtpy_tp);
        }
    }

    private void recordShowNum(ADMediaBean adMediaBean) {
        BBAdSystemPao.writeLocalApkShowNum("2", adMediaBean.getAppKey(), adMediaBean.getAdType());
    }

    /**
     * Records the click operation on every call. For an installed package it sends two launch
     * records tagged with clickWhere and launches with the ad's jump parameters; otherwise it
     * opens the market page without a toast. Null input returns before any record.
     */
    private void launchSuperApp(ADMediaBean adInfo, String clickWhere) {
        if (adInfo == null) {
            return;
        }
        String pkg = adInfo.getAppKey();
        // 引擎统计 - 点击操作
        String clickOperation = BusinessAdUtil.getClickOperation(pkg);
        ShutdownAnalysis.recordClickOperation(adInfo.getAppKey(), clickOperation, adInfo.getPushId());
        if (ApkUtil.isInstalled(pkg)) {
            // 商业统计 - 应用已安装，启动
            Aiolos.getInstance().recordEvent("2645A537-A098-2B51-0918-C813EB92F705", clickWhere, adInfo.getAppKey());
            // 引擎统计 - 已安装应用点击
            ShutdownAnalysis.recordInstalledAppClick(adInfo, clickWhere);
            // 启动应用
            ApkUtil.launchSuperAppWithParams(adInfo.getAppKey(), adInfo.getJumpParams());
        } else {
            // 启动应用市场
            MarketUtil.openOtherMarket(pkg);
        }
    }

    @Override
    public void show() {
        // The base show runs first and reports the load-to-show time; the install status follows
        // it.
        super.show();
        // 上报应用的安装状态
        sendInstallStatus();
    }

    @Override
    public void dismiss() {
        // Only delegates, so all dismissal work lives in ShutdownDialog.dismiss.
        super.dismiss();
    }

    /**
     * 图标区域点击事件
     */
    private void handleClick() {
        // With no ad attached it returns without analytics; otherwise the click operation is
        // recorded before routing.
        if (adMediaBean == null) {
            return;
        }
        // 引擎统计 - 点击操作
        String clickOperation = BusinessAdUtil.getClickOperation(adMediaBean.getAppKey());
        ShutdownAnalysis.recordClickOperation(adMediaBean.getAppKey(), clickOperation, adMediaBean.getPushId());
        LogUtil.e("点击");
        // Only the exact ad type "uninstall" routes to installation; any other value, null
        // included, is handled as an installed app.
        if (TextUtils.equals("uninstall", adMediaBean.getAdType())) {
            // 广告类型为 uninstall（下载未安装）时，逻辑为安装应用
            installOrLaunchApk();
        } else {
            // 其他广告类型，逻辑为启动应用
            launchInstalledApp();
        }
    }

    /**
     * 启动已经安装的应用
     */
    private void launchInstalledApp() {
        String pkg = adMediaBean.getAppKey();
        // If the package is no longer installed, the user gets a toast and the market page instead
        // of a launch.
        if (ApkUtil.isInstalled(pkg)) {
            ApkUtil.launchApp(pkg, false);
        } else {
            ToastUtil.toastShort("该产品已被卸载,请重新安装");
            MarketUtil.openOtherMarket(pkg);
        }
    }

    /**
     * 安装应用或启动应用
     */
    private void installOrLaunchApk() {
        String pkg = adMediaBean.getAppKey();
        String apkPath = PathUtil.getApkPath(pkg);
        // Installing needs both a file at the derived path and a complete APK. A partial download
        // falls through to the installed check, so a half-written file for an app that is already
        // installed launches that app.
        if (SDCardUtil.checkFileExist(apkPath) && ApkUtil.apkIsComplete(apkPath)) {
            // apk存在，直接安装
            ApkUtil.installApkWithInfo(OpenAppBeanFactory.toSuperAppBean(adMediaBean));
        } else {
            // apk不存在，跳转应用市场
            if (ApkUtil.isInstalled(pkg)) {
                // 如果应用已经安装，则替换为启动应用
                ApkUtil.launchApp(pkg, false);
                return;
            }
            // 跳转应用市场
            ToastUtil.toastShort("该文件已被删除,请重新下载");
            MarketUtil.openOtherMarket(pkg);
        }
    }

    private void sendInstallStatus() {
        // The status comes from the ad type alone, not from a package check, so an "uninstall" ad
        // reports "下载未安装" even if the app has since been installed.
        boolean isUninstall = TextUtils.equals("uninstall", adMediaBean.getAdType());
        String status = isUninstall ? "下载未安装" : "已安装";
        UmengAnalytics.get().sendEventWithMap("6CD9C8F581C7612D7AD3DC5A2E20C21F", status, adMediaBean.getAppKey());
    }

    private void sendClickEvent(String clickWhere) {
        // Every button label in this dialog goes through this one event, paired with the app key.
        UmengAnalytics.get().sendEventWithMap("B13DDAFC52A4F2251BB268808CDB17F0", clickWhere, adMediaBean.getAppKey());
    }
}
