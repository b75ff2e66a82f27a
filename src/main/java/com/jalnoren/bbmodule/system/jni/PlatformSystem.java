/*
 * Static entry points that the game engine calls. JSON route requests go to Router, while ad,
 * verification, parent-center and video calls pass straight to their modules. Apart from
 * forwarding, it works out the age used for statistics and a numeric language group from local
 * data.
 */
package com.jalnoren.bbmodule.system.jni;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.Router;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.YoMobPao;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;

/**
 * Description : 游戏引擎调用平台的入口:引擎的路由请求经此交给 Router,各功能转给对应模块
 */
public class PlatformSystem {

    /** 家长中心保存的宝宝年龄 */
    public static final String KEY_BABY_AGE = "BABY_AGE";

    /** 引擎发来的路由请求(JSON),结果由 Router 送回引擎 */
    public static void route(String requestJson) {
        Router.get().route(requestJson);
    }

    public static boolean isOpenLocalBox() {
        return AdManagerPao.isLocalBoxOpen();
    }

    public static void openLocalBox() {
        AdManagerPao.openLocalBox();
    }

    public static void openWebNavigator(String url, int type) {
        ParentCenterPao.openWebNavigator(url, type);
    }

    public static void showVerify(int kind, String place) {
        ParentCenterPao.showVerify(kind, place);
    }

    public static void showParentCenter() {
        ParentCenterPao.showParentCenter();
    }

    /** 友盟统计用的年龄:家长设置的宝宝年龄,未设置时为应用的年龄 */
    public static int getAge4Umeng() {
        try {
            // An unset age is stored as the empty string, which makes parseInt throw and falls
            // back to the app age. For example, a saved "4" returns 4, while "" or "four" returns
            // the meta-data APP_AGE.
            return Integer.parseInt(SpUtil.getString(KEY_BABY_AGE, ""));
        } catch (NumberFormatException e) {
            return getAppAge();
        }
    }

    /** 应用面向的年龄,清单 meta-data APP_AGE */
    public static int getAppAge() {
        // Bundle.getInt returns 0 when the key is absent or not an int, so a manifest without
        // APP_AGE gives 0.
        return App.get().METADATA.getInt("APP_AGE");
    }

    /** 语言组:中文1,英文2,其他3 */
    public static int getLangGroup() {
        String language = UIUtil.getLanguage();
        // The comparison is exact and case sensitive, so any other value, including null or "fr",
        // gives group 3.
        if ("zh".equals(language)) {
            return 1;
        }
        return "en".equals(language) ? 2 : 3;
    }

    public static void requestAdList(String type) {
        BBAdSystemPao.requestAdList(type);
    }

    public static String getADData(String kind) {
        return BBAdSystemPao.getADData(kind);
    }

    public static void handleLocalData(String type) {
        BBAdSystemPao.handleLocalData(type);
    }

    public static String getDefaultData(String kind) {
        return BBAdSystemPao.getDefaultData(kind);
    }

    public static boolean yomobCouldShowAd(String scene) {
        return YoMobPao.couldShowAd(scene);
    }

    public static void yomobReportAdAllow(String scene) {
        YoMobPao.reportAdAllow(scene);
    }

    public static void yomobReportAdRejected(String scene) {
        YoMobPao.reportAdRejected(scene);
    }

    public static void yomobShowAd(String scene) {
        YoMobPao.showAd(scene);
    }

    public static void stopIncentiveVideoSound() {
        YoMobPao.stopIncentiveVideoSound();
    }
}
