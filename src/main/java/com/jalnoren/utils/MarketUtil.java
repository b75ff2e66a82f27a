/*
 * Opens app pages with ACTION_VIEW intents: a market details link for a package, or, for a
 * recommended app, either that link or the app's own URL, once each of its analytics events has
 * been recorded. When no app can handle the link, a short toast is shown in place of a crash.
 */
package com.jalnoren.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

/**
 * Description : 打开应用市场
 */
public class MarketUtil {

    /** 在市场中打开应用页面 */
    public static void openOtherMarket(String pkg) {
        open(Uri.parse("market://details?id=" + pkg));
    }

    /** 推荐应用:上报其统计,有市场或没有链接时去市场,否则打开链接 */
    public static void openRecommendApp(OpenAppBean appBean) {
        reportAnalysis(appBean);
        if (BusinessMarketUtil.checkDownloadMarket() || TextUtils.isEmpty(appBean.url)) {
            openOtherMarket(appBean.appKey);
        } else {
            open(Uri.parse(appBean.url));
        }
    }

    static void reportAnalysis(OpenAppBean appBean) {
        if (appBean.analysisBeanList == null) {
            return;
        }
        for (AnalysisBean bean : appBean.analysisBeanList) {
            AiolosAnalytics.get().recordEvent(bean.values);
        }
    }

    private static void open(Uri uri) {
        try {
            // The application context is not an Activity, so the intent needs
            // FLAG_ACTIVITY_NEW_TASK to start.
            App.get().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toastShort("没有可以打开的应用市场");
        }
    }
}
