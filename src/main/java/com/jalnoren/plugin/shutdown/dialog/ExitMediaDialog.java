/*
 * Builds the shutdown dialog that shows an image ad when the user leaves the app, with buttons to
 * close, exit or follow the ad. Builder.build converts the ADMediaBean into appBean, picks a
 * layout by screen orientation, starts the guide animation, loads the image, records the show
 * count and reports the exit event, then attaches the click listeners. Taps on the image or the
 * play button both go through handleAdClick. That method sends super-app ads to
 * handleSuperAppClick, which launches the app or opens the market, and all other ads to
 * handleDownloadClick, which opens the market.
 */
package com.jalnoren.plugin.shutdown.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.managers.DeviceInfoManager;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;
import com.jalnoren.plugin.shutdown.util.OpenAppBeanFactory;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片退屏
 */

public class ExitMediaDialog extends ShutdownDialog {
    /**
     * Set only in Builder.build, before reportExitEvent and any listener runs; those read appKey
     * and pushId from it without a null check.
     */
    private OpenAppBean appBean;

    /**
     * Private, so every instance comes from Builder.build, which is what fills appBean and wires
     * the views.
     */
    private ExitMediaDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * adMediaBean and its local image path must be non-null, because getLocalImagePath is
         * called before any null check and isInvalidAd guards only recordShowTime.
         */
        public ExitMediaDialog build(final ADMediaBean adMediaBean) {
            // Declared final so the anonymous click listeners below can capture it.
            final ExitMediaDialog d = new ExitMediaDialog(context, R.style.Dialog);

            // 转成通用的OpenAppBean，
            d.appBean = OpenAppBeanFactory.toOpenAppBean(adMediaBean);

            // 设置弹窗布局
            if (App.get().isScreenVertical) {
                // Both layouts must contain iv_pic, iv_guide_fingers, rl_close, iv_exit and
                // iv_play, because every findViewById result is used without a null check.
                d.setContentView(R.layout.dialog_exit_media_portrait);
            } else {
                d.setContentView(R.layout.dialog_exit_media_landscape);
            }

            // 引导手指
            startGuideAnimation(d);

            // 加载广告图片
            ImageView iv_pic = d.findViewById(R.id.iv_pic);
            // The suffix test is case-sensitive: "ad.gif" goes to Glide, but "ad.GIF" goes to
            // loadStaticImage.
            if (adMediaBean.getLocalImagePath().endsWith(".gif")) {
                loadGifImage(iv_pic, adMediaBean);
            } else {
                loadStaticImage(iv_pic, adMediaBean);
            }

            // 图片点击，相当于点击"马上玩"
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdClick(adMediaBean, d, "图片");
                }
            });

            // 记录广告图片展示次数
            recordShowTime(adMediaBean);
            // Runs even when recordShowTime returned early for an invalid ad.
            BBAdSystemPao.handleLocalData("2");

            // 退屏上报
            d.reportExitEvent(adMediaBean);

            // 关闭按钮
            d.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The super-app button record is made only for super-app ads, while
                    // recordClose runs for every ad.
                    if (adMediaBean.isSuperApp()) {
                        ShutdownAnalysis.recordSuperAppButtonClick(adMediaBean, "关闭");
                    }
                    ShutdownAnalysis.recordClose();
                    d.dismiss();
                }
            });

            // 继续退出
            d.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adMediaBean.isSuperApp()) {
                        ShutdownAnalysis.recordSuperAppButtonClick(adMediaBean, "退出");
                    }
                    // Records the exit and dismisses the dialog before exitApp is called.
                    ShutdownAnalysis.recordExit();
                    d.dismiss();
                    exitApp();
                }
            });

            // 马上玩
            d.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdClick(adMediaBean, d, "马上玩");
                }
            });

            return d;
        }

        /**
         * 播放引导手势动画
         */
        private void startGuideAnimation(ExitMediaDialog d) {
            // The cast below requires iv_guide_fingers to sit in a RelativeLayout, and the later
            // cast requires its drawable to be an AnimationDrawable; otherwise a
            // ClassCastException is thrown while building.
            ImageView iv_guide_fingers = d.findViewById(R.id.iv_guide_fingers);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) iv_guide_fingers.getLayoutParams();
            // Portrait uses 70x75 dp and landscape uses 98x106 dp, each converted to pixels by
            // UIUtil.dip2Px.
            if (App.get().isScreenVertical) {
                params.width = UIUtil.dip2Px(70);
                params.height = UIUtil.dip2Px(75);
            } else {
                params.width = UIUtil.dip2Px(98);
                params.height = UIUtil.dip2Px(106);
            }
            iv_guide_fingers.setLayoutParams(params);
            iv_guide_fingers.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_guide_fingers.getDrawable();
            animationDrawable.start();
            // The sound effect starts together with the finger animation.
            SoundUtil.get().playEffect(R.raw.zmtpy_tp);
        }

        /**
         * 加载静态图片
         */
        private void loadStaticImage(ImageView imageView, ADMediaBean adMediaBean) {
            // A path beginning with "res/", such as "res/exit.png", is read from assets, and any
            // other path is read as a file path.
            Bitmap bitmap = adMediaBean.getLocalImagePath().startsWith("res/")
                    ? BitmapUtil.getBitmapFromAssets(adMediaBean.getLocalImagePath())
                    : BitmapUtil.getBitmapFromPath(adMediaBean.getLocalImagePath());
            UIUtil.drawWithDrawable(imageView, bitmap);
        }

        /**
         * 加载gif图片
         */
        private void loadGifImage(ImageView imageView, ADMediaBean adMediaBean) {
            // FIT_XY stretches the gif to fill the view; the static path leaves scaling to
            // UIUtil.drawWithDrawable.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads through the application context, and DiskCacheStrategy.SOURCE keeps the
            // original gif data in the disk cache.
            Glide.with(App.get())
                    .load(adMediaBean.getLocalImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }

        /**
         * 记录图片展示次数
         */
        private void recordShowTime(ADMediaBean adMediaBean) {
            // Nothing is written when the ad lacks a show number, ident or update time.
            if (isInvalidAd(adMediaBean)) return;
            // With ident "42" and mediaType "video", the key is "video_2_42" when the global AB
            // test is B, and "selfad_2_42" otherwise.
            String platformId = AiolosAnalytics.get().globalABTestIsB()
                    ? adMediaBean.getMediaType() + "_2_" + adMediaBean.getIdent() : "selfad_2_" + adMediaBean.getIdent();
            BBAdSystemPao.writeShowTime(platformId, adMediaBean.getUpdateTime(), adMediaBean.getShowNum(), adMediaBean.getMediaType());
        }

        /**
         * 校验是否是无效广告
         */
        private boolean isInvalidAd(ADMediaBean adMediaBean) {
            // TextUtils.isEmpty treats both null and "" as missing.
            return adMediaBean == null || TextUtils.isEmpty(adMediaBean.getShowNum()) || TextUtils.isEmpty(adMediaBean.getIdent()) ||
                    TextUtils.isEmpty(adMediaBean.getUpdateTime());
        }
    }

    /**
     * 广告图片或"马上玩"点击操作
     */
    private static void handleAdClick(ADMediaBean adMediaBean, ExitMediaDialog d, String from) {
        // 上报退屏点击事件
        AiolosAnalytics.get().recordEvent("AF4B3591-FEDA-6467-85DB-53DA7A0AC756", adMediaBean.getAppKey());

        // The from label ("图片" or "马上玩") reaches only the super-app path, where it is passed to
        // the records.
        if (adMediaBean.isSuperApp()) {
            d.handleSuperAppClick(adMediaBean, from);
        } else {
            d.handleDownloadClick(adMediaBean);
        }
    }

    /**
     * Super-app ads return right after recordSuperAppShow, so the default-ad and market reports
     * below run only for ordinary ads.
     */
    private void reportExitEvent(ADMediaBean adMediaBean) {
        // 退屏上报爱奥
        AiolosAnalytics.get().recordEvent("A817D6AF-E01B-F37E-6CD5-462CC746AC2A", appBean.appKey);

        // 超级app广告上报
        if (adMediaBean.isSuperApp()) {
            ShutdownAnalysis.recordSuperAppShow(adMediaBean);
            return;
        }

        // 默认广告统计
        if (BusinessAdUtil.isDefaultAd(adMediaBean.getAdType())) {
            String netType = NetUtil.getNetString(); // 网络类型
            String isOnlyOneJalnorenAppStr = DeviceInfoManager.get().isOnlyOneJalnorenAppStr(); // 是否只有一个宝宝巴士应用
            // Builds the value as "<network string>_<single-app flag string>", for example
            // "wifi_x" when those two calls return "wifi" and "x".
            String value = netType + "_" + isOnlyOneJalnorenAppStr;
            UmengAnalytics.get().sendEventWithMap("2FC9476BFA62A16B52704E7D581EFE96", "退屏", value);
        }

        // 以下上报只会走到一个分支
        if (BusinessMarketUtil.checkDownloadMarket()) {
            // The market check outranks pushId here, whereas handleDownloadClick tests pushId
            // first; the same ad can therefore take different branches in the two places.
            OpenAppBeanFactory.reportEvent("7464067C453F12E0326493C4F7D37F40", appBean);
        } else if (!TextUtils.isEmpty(appBean.pushId)) {
            UmengAnalytics.get().sendEvent("2fc7a3dadef04b5b8cf1c0a304958401", appBean.pushId);
        } else {
            OpenAppBeanFactory.reportEvent("1ec6579cd39048719bab649e3dfd2e93", appBean);
        }
    }

    /**
     * 超级app点击操作
     */
    private void handleSuperAppClick(ADMediaBean adMediaBean, String from) {
        if (adMediaBean == null) return;
        // 无网络且未安装、未下载时提示
        if (isAdUnavailable(adMediaBean)) {
            // Returns before any click record beyond the event sent in handleAdClick.
            ToastUtil.toastShort(UIUtil.getString(R.string.no_wifi_tips_superapp));
            return;
        }

        // 上报爱奥
        Aiolos.getInstance().recordEvent("2645A537-A098-2B51-0918-C813EB92F705", from, adMediaBean.getAppKey());
        // The click operation is derived from the ad's own app key, and the same value feeds the
        // two records that follow.
        String clickOperation = BusinessAdUtil.getClickOperation(adMediaBean.getAppKey());
        AiolosAnalytics.get().recordEvent("BC681938-802A-A877-4978-F95274ED829A", clickOperation);

        // 点击统计
        ShutdownAnalysis.recordClickOperation(appBean.appKey, clickOperation, appBean.pushId);

        // 超级app点击统计
        ShutdownAnalysis.recordSuperAppClick(adMediaBean, from);

        // An installed app is launched with the ad's jump params; otherwise the market page for
        // appBean is opened.
        if (ApkUtil.isInstalled(adMediaBean.getAppKey())) {
            ApkUtil.launchSuperAppWithParams(adMediaBean.getAppKey(), adMediaBean.getJumpParams());
        } else {
            MarketUtil.openRecommendApp(appBean);
        }

        // The installed state is queried again here. For example, if the app is not installed and
        // a download market exists, dismissFromMedia is used; if either condition differs, plain
        // dismiss is used.
        if (ApkUtil.isInstalled(adMediaBean.getAppKey()) || !BusinessMarketUtil.checkDownloadMarket()) {
            dismiss();
        } else {
            dismissFromMedia();
        }
    }

    /**
     * 普通广告点击操作
     */
    private void handleDownloadClick(ADMediaBean adMediaBean) {
        // 无网络且未安装、未下载时提示
        if (isAdUnavailable(adMediaBean)) {
            // Uses a different tip string than the super-app path.
            ToastUtil.toastShort(UIUtil.getString(R.string.no_wifi_tips));
            return;
        }

        // 以下上报只会走到一个分支
        if (!TextUtils.isEmpty(appBean.pushId)) {
            UmengAnalytics.get().sendEvent("9aa286b3c8174e299db3c6a739effe7b", appBean.pushId);
        } else if (BusinessMarketUtil.checkDownloadMarket()) {
            OpenAppBeanFactory.reportEvent("9614012520C7DF0539FA9A8335BE7F31", appBean);
        } else {
            OpenAppBeanFactory.reportEvent("a987a02a4d1f484d822ce6ddd59b39f9", appBean);
        }

        // 上报爱奥
        String clickOperation = BusinessAdUtil.getClickOperation(appBean.appKey);
        // The operation key comes from appBean.appKey here, not from adMediaBean as in
        // handleSuperAppClick.
        AiolosAnalytics.get().recordEvent("BC681938-802A-A877-4978-F95274ED829A", clickOperation);

        // 点击统计
        ShutdownAnalysis.recordClickOperation(appBean.appKey, clickOperation, appBean.pushId);

        // 打开商店
        MarketUtil.openRecommendApp(appBean);

        // The choice depends only on the market check, unlike the super-app path, which also
        // considers whether the app is installed.
        if (BusinessMarketUtil.checkDownloadMarket()) {
            dismissFromMedia();
        } else {
            dismiss();
        }
    }

    /**
     * The ad counts as unavailable only when all three checks fail. For example, an offline device
     * whose APK is already downloaded still proceeds.
     */
    private boolean isAdUnavailable(ADMediaBean adMediaBean) {
        return !NetUtil.isNetActive() && !ApkUtil.isInstalled(adMediaBean.getAppKey()) && !ApkUtil.isDownloaded(adMediaBean.getAppKey());
    }
}
