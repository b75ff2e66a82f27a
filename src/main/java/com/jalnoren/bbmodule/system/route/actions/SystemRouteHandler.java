/*
 * Dispatches system-level route actions to PlatformSystem and several Pao helpers. handle calls
 * the base handler, then switches on the action name. Some action names differ from the methods
 * they call; for example, isOpenLocalBox goes to checkLocalBox and exitgameanalytics goes to
 * reportExitGameAnalytics. Each action method either performs a call and replies success, or
 * fetches a value and replies it through replyValue, replyBoolean or replyText. Methods that need
 * parameters check them first and reply failure, without calling anything, when they are missing.
 */
package com.jalnoren.bbmodule.system.route.actions;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.plugins.pao.YoMobPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;

/**
 * 描述：System相关的路由
 */
public class SystemRouteHandler extends RouteHandler {

    public SystemRouteHandler(String module) {
        super(module);
    }

    @Override
    public void handle(RouteRequest request) {
        super.handle(request);
        switch (request.action) {
            case "isOpenLocalBox":
                checkLocalBox();
                break;
            case "openLocalBox":
                openLocalBox();
                break;
            case "openWebNavigator":
                openWebNavigator();
                break;
            case "showRest":
                showRest();
                break;
            case "showVerify":
                showVerify();
                break;
            case "showParentCenter":
                showParentCenter();
                break;
            case "getAge4Umeng":
                replyAge4Umeng();
                break;
            case "getAppAge":
                replyAppAge();
                break;
            case "getLangGroup":
                replyLangGroup();
                break;
            case "requestAdList":
                requestAdList();
                break;
            case "getADData":
                replyAdData();
                break;
            case "handleLocalData":
                handleLocalData();
                break;
            case "getDefaultData":
                replyDefaultData();
                break;
            case "getSoundPath":
                replySoundPath();
                break;
            case "isInspireOpen":
                replyInspireOpen();
                break;
            case "showWebPrivacyAgreement":
                showWebPrivacyAgreement();
                break;
            case "exitgameanalytics":
                reportExitGameAnalytics();
                break;
            case "incentiveVideoPreload":
                preloadIncentiveVideo();
                break;
            case "isPlayInspireVideo":
                couldShowAd();
                break;
            case "allowInspireVideo":
                reportAdAllow();
                break;
            case "rejectedInspireVideo":
                reportAdRejected();
                break;
            case "showInspireVideo":
                showAd();
                break;
            case "stopIncentiveVideoSound":
                stopIncentiveVideoSound();
                break;
        }
    }

    /**
     * 发送游戏数据统计
     */
    private void reportExitGameAnalytics() {
        // type falls back to -1, which also serves as the missing marker tested below; var2 and
        // var3 are optional and may be empty.
        int type = getInt("type", -1);
        String var1 = getString("var1");
        String var2 = getString("var2");
        String var3 = getString("var3");
        // Only type and var1 are required; for example, type 2 with an empty var1 replies failure
        // and ShutdownPao is never called.
        if (type == -1 || TextUtils.isEmpty(var1)) {
            reply(RouteResult.failure());
            return;
        }
        ShutdownPao.setExitGameAnalysis(type, var1, var2, var3);
        reply(RouteResult.success());
    }

    private void checkLocalBox() {
        // The boolean from PlatformSystem is replied directly, and no request parameters are read.
        replyBoolean(PlatformSystem.isOpenLocalBox());
    }

    private void openLocalBox() {
        PlatformSystem.openLocalBox();
        reply(RouteResult.success());
    }

    private void openWebNavigator() {
        // No request parameters are read; an empty string and 0 are always passed.
        PlatformSystem.openWebNavigator("", 0);
        reply(RouteResult.success());
    }

    private void showRest() {
        RestPao.showRest();
        reply(RouteResult.success());
    }

    private void showVerify() {
        // kind uses -1 as its missing marker, so a caller that sends -1 as a real kind gets
        // failure.
        int kind = getInt("kind", -1);
        String place = getString("place");
        if (kind == -1 || TextUtils.isEmpty(place)) {
            reply(RouteResult.failure());
            return;
        }
        PlatformSystem.showVerify(kind, place);
        reply(RouteResult.success());
    }

    private void showParentCenter() {
        PlatformSystem.showParentCenter();
        reply(RouteResult.success());
    }

    private void replyAge4Umeng() {
        // The returned value goes to replyValue unchanged, with no null or empty check here.
        replyValue(PlatformSystem.getAge4Umeng());
    }

    private void replyAppAge() {
        replyValue(PlatformSystem.getAppAge());
    }

    private void replyLangGroup() {
        replyValue(PlatformSystem.getLangGroup());
    }

    private void requestAdList() {
        String type = getString("type");
        // An empty or missing type replies failure before PlatformSystem is touched;
        // handleLocalData, replyAdData and replyDefaultData use the same guard.
        if (TextUtils.isEmpty(type)) {
            reply(RouteResult.failure());
            return;
        }
        PlatformSystem.requestAdList(type);
        reply(RouteResult.success());
    }

    private void replyAdData() {
        String kind = getString("kind");
        if (TextUtils.isEmpty(kind)) {
            reply(RouteResult.failure());
            return;
        }
        replyValue(PlatformSystem.getADData(kind));
    }

    private void handleLocalData() {
        String type = getString("type");
        if (TextUtils.isEmpty(type)) {
            reply(RouteResult.failure());
            return;
        }
        PlatformSystem.handleLocalData(type);
        reply(RouteResult.success());
    }

    private void replyDefaultData() {
        String kind = getString("kind");
        if (TextUtils.isEmpty(kind)) {
            reply(RouteResult.failure());
            return;
        }
        // Unlike replyAdData, this result goes out through replyText rather than replyValue.
        replyText(PlatformSystem.getDefaultData(kind));
    }

    /**
     * 判断激励视频是否开放
     */
    private void replyInspireOpen() {
        // The flag is true only when AdManagerPao reports inspire open and
        // ApkUtil.isDomesticChannelInternationalApp returns false; when the latter returns true,
        // the reply is false whatever the former says.
        boolean inspireOpen = AdManagerPao.isInspireOpen() && !ApkUtil.isDomesticChannelInternationalApp();
        // This is logged at error level on every query, whatever the result.
        LogUtil.e("isInspireOpen:" + inspireOpen);
        replyBoolean(inspireOpen);
    }

    /**
     * 获取声音路径
     */
    private void replySoundPath() {
        // Whatever gameGetSoundPath returns is replied, with no empty check.
        replyValue(GoogleDownloadSoundPao.gameGetSoundPath());
    }

    /**
     * 显示网页隐私协议
     */
    private void showWebPrivacyAgreement() {
        AccountPao.showWebPrivacyAgreementActivity();
        reply(RouteResult.success());
    }

    /**
     * 是否能够播放广告
     */
    private void couldShowAd() {
        // Every PlatformSystem ad call in this class passes an empty string as its argument, and
        // no request parameter is read for it.
        replyBoolean(PlatformSystem.yomobCouldShowAd(""));
    }

    /**
     * 回调允许播放广告
     */
    private void reportAdAllow() {
        // Success is replied as soon as the report call returns; the rejection and show methods
        // below do the same.
        PlatformSystem.yomobReportAdAllow("");
        reply(RouteResult.success());
    }

    /**
     * 回调不允许播放广告
     */
    private void reportAdRejected() {
        PlatformSystem.yomobReportAdRejected("");
        reply(RouteResult.success());
    }

    /**
     * 播放广告
     */
    private void showAd() {
        PlatformSystem.yomobShowAd("");
        reply(RouteResult.success());
    }

    /**
     * 停止激励视频的声音
     */
    private void stopIncentiveVideoSound() {
        PlatformSystem.stopIncentiveVideoSound();
        reply(RouteResult.success());
    }

    /**
     * 预加载激励视频
     */
    private void preloadIncentiveVideo() {
        // Success is replied without checking any result from the preload call.
        YoMobPao.incentiveVideoPreload();
        reply(RouteResult.success());
    }

}
