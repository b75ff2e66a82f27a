/*
 * Sends exit-screen analytics events. Exit and close events carry the game's exit analytics after
 * the event name. The other events carry an action or source and the ad's app key. Three builders
 * return one-entry lists of analytics beans for market download and install events.
 */
package com.jalnoren.plugin.shutdown.analysis;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.shutdown.PluginShutdown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : 退屏统计,每条记录经聚合统计发出;退出和关闭带上游戏给出的退出统计
 */
public class ShutdownAnalysis {

    /** 退出或关闭,后接游戏给出的 type、var1、var2、var3 */
    private static void recordWithGameAnalysis(String event) {
        String[] game = PluginShutdown.getExitGameAnalysis();
        // Sized one slot larger than the game array, for the event name. With no game data the
        // array holds only the event.
        String[] values = new String[game != null ? game.length + 1 : 1];
        values[0] = event;
        if (game != null) {
            // For game {"1", "a", "b", "c"}, values becomes {event, "1", "a", "b", "c"}.
            System.arraycopy(game, 0, values, 1, game.length);
        }
        AiolosAnalytics.get().recordEvent(values);
    }

    public static void recordExit() {
        recordWithGameAnalysis("退屏_退出");
    }

    public static void recordClose() {
        recordWithGameAnalysis("退屏_关闭");
    }

    public static void recordSuperAppAction(ADMediaBean adInfo, String action) {
        // adInfo must be non-null because its app key is read directly; the same holds for the
        // other methods taking an ADMediaBean.
        AiolosAnalytics.get().recordEvent("退屏_超级应用操作", action, adInfo.getAppKey());
    }

    public static void recordSuperAppButtonClick(ADMediaBean adInfo, String button) {
        AiolosAnalytics.get().recordEvent("退屏_超级应用按钮", button, adInfo.getAppKey());
    }

    public static void recordSuperAppShow(ADMediaBean adInfo) {
        AiolosAnalytics.get().recordEvent("退屏_超级应用展示", adInfo.getAppKey());
    }

    public static void recordSuperAppClick(ADMediaBean adInfo, String from) {
        AiolosAnalytics.get().recordEvent("退屏_超级应用点击", from, adInfo.getAppKey());
    }

    public static void recordInstalledAppClick(ADMediaBean adInfo, String clickWhere) {
        AiolosAnalytics.get().recordEvent("退屏_已安装应用点击", clickWhere, adInfo.getAppKey());
    }

    public static void recordClickOperation(String appKey, String clickOperation, String pushId) {
        // The event order is clickOperation, appKey, pushId, which differs from the parameter
        // order.
        AiolosAnalytics.get().recordEvent("退屏_点击操作", clickOperation, appKey, pushId);
    }

    /** 去市场下载时上报 */
    public static List<AnalysisBean> buildAnalysisList(OpenAppBean appBean) {
        // Wrapped in an ArrayList so callers can add further entries; Arrays.asList alone is
        // fixed-size.
        return new ArrayList<>(Arrays.asList(new AnalysisBean("退屏_去下载", appBean.describe, appBean.appKey)));
    }

    /** 单一年龄自营广告去市场下载时上报 */
    public static List<AnalysisBean> buildMediaAnalysisList(OpenAppBean appBean) {
        return new ArrayList<>(Arrays.asList(new AnalysisBean("退屏_自营去下载", appBean.describe, appBean.appKey)));
    }

    /** 安装已下载的应用时上报 */
    public static List<AnalysisBean> buildInstallAnalysisList(OpenAppBean appBean) {
        // Carries only the app key, without the describe text the download events include.
        return new ArrayList<>(Arrays.asList(new AnalysisBean("退屏_安装", appBean.appKey)));
    }
}
