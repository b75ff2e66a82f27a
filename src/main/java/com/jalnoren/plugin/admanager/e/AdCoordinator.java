/*
 * Coordinates startup and banner advertising for the app as a lazily created singleton. init picks
 * an international or domestic path by channel. Both paths start the startup request, whose
 * success or failure unlocks the per-type ad list requests. The domestic path also reports and
 * clears the saved banner record, restores configs from local storage and fetches the remote
 * config. Two completion flags, one per request, gate tryShowStartUp, which either hands the
 * startup config to the open-screen manager or marks the flow finished; isStartUpReady and
 * showOpenScreen later read that state, while banner display picks own or third-party ads from
 * locally cached type-17 data.
 */
package com.jalnoren.plugin.admanager.e;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.managers.AppAdManager;
import com.jalnoren.managers.BaseServiceManager;
import com.jalnoren.plugin.admanager.c.AdConfigLoader;
import com.jalnoren.plugin.admanager.c.AdConfigParser;
import com.jalnoren.plugin.admanager.c.AdListLoader;
import com.jalnoren.plugin.admanager.c.AdTypeRegistry;
import com.jalnoren.plugin.admanager.c.OpenScreenManager;
import com.jalnoren.plugin.admanager.c.StartUpLoader;
import com.jalnoren.plugin.admanager.d.BannerCallback;
import com.jalnoren.plugin.admanager.d.StartUpCallback;
import com.jalnoren.plugin.admanager.f.AdReporter;
import com.jalnoren.plugin.admanager.f.AdTypeSwitch;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * 广告总入口类，协调广告配置请求与广告展示流程
 */
public class AdCoordinator {
    /**国际版支持的广告类型*/
    public static final String[] internationalAdTypes = {"4", "19"};
    /**国内版支持的广告类型*/
    public static final String[] domesticAdTypes = {"1", "2", "3", "4", "16", "17", "22"};
    /**合家欢渠道支持的广告类型*/
    public static final String[] superAppAdTypes = {"1", "3", "16", "17"};

    //  启动广告配置
    private AdConfigItemBean startUpConfig;
    //  启动请求是否已结束，无论成功失败
    private boolean configRequested = false;
    //  广告配置请求是否已结束，无论成功失败
    private boolean startUpFetched = false;
    //  启动广告流程已结束且未交给开屏管理展示
    private boolean adReady = false;
    //  banner 广告配置
    private AdConfigItemBean bannerConfig;

    /**
     * Private, so the only instance is the one the holder class builds.
     */
    private AdCoordinator() {}

    /**
     * The JVM initialises this nested class, and with it the instance, on the first getInstance
     * call, and class initialisation runs once even with several calling threads.
     */
    private static final class SingletonHolder {
        private static final AdCoordinator INSTANCE = new AdCoordinator();
    }

    public static AdCoordinator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 处理广告事件统一入口
     *
     * @param adEvent 广告事件
     */
    public void handleAdEvent(String adEvent) {
        // Delegates unchanged to the parser singleton; no state of this class is touched.
        AdConfigParser.getInstance().handleAdEvent(adEvent);
    }

    /**
     * 处理广告点击事件统一入口
     *
     * @param adEvent 广告事件
     */
    public void handleAdClick(String adEvent) {
        AdConfigParser.getInstance().handleAdClick(adEvent);
    }

    /**
     * 初始化
     */
    public void init() {
        LogUtil.ad("adManager init", 3);
        // Only the domestic path calls requestBannerConfig, so startUpFetched can become true only
        // on that path.
        if (ApkUtil.isInternationalApp()) {
            // 国际渠道
            initInternational();
        } else {
            // 国内渠道
            initDomestic();
        }
    }

    /**
     * 国际版初始化：不请求广告配置接口
     */
    private void initInternational() {
        requestStartUp();
        AppAdManager.get().startUp();
    }

    /**
     * 国内版初始化：上报本地记录、加载本地配置、请求远程配置
     */
    private void initDomestic() {
        // 1. 上报本地记录并加载本地配置
        restoreBannerState();
        // Local configs are loaded before any remote request, so banner and startup display have
        // values even if the network calls fail or have not returned yet.
        loadStartUpConfig();
        // 2. 初始化广告类型
        AdTypeRegistry.init();
        AppAdManager.get().startUp();
        // 3. 请求远程配置
        requestStartUp();
        // Both remote requests are issued back to back; whichever callback finishes last is the
        // one that passes the two-flag check in tryShowStartUp.
        requestBannerConfig();
    }

    private void restoreBannerState() {
        sendBannerShowStats();
    }

    /**
     * 上报上次记录的 banner 展示数据，并清除本地记录
     */
    private void sendBannerShowStats() {
        String showTime = SpUtil.getString("SDK_BANNER_SHOW_TIME", "");
        String showName = SpUtil.getString("SDK_BANNER_SHOW_NAME", "");
        // Both keys must be non-empty; if either is missing, nothing is sent and the stored values
        // are left as they are.
        if (TextUtils.isEmpty(showName) || TextUtils.isEmpty(showTime)) {
            return;
        }
        // Sends name and time as one analytics event, then removes both keys so the same record is
        // reported only once.
        UmengAnalytics.get().sendEventWithMap("D2E0FBED3468F252108892236016D836", showName, showTime, true);
        SpUtil.removeKeys("SDK_BANNER_SHOW_TIME",
                "SDK_BANNER_SHOW_NAME");
    }

    /**
     * 加载本地保存的广告配置
     */
    private void loadStartUpConfig() {
        //  加载本地 banner 配置
        bannerConfig = AdConfigLoader.loadLocalBannerConfig();
        //  加载本地启动广告配置
        startUpConfig = AdConfigLoader.loadLocalStartUpConfig();
    }

    /**
     * 发起启动请求，结束后请求其他广告类型
     */
    private void requestStartUp() {
        // Without network no callback runs, so configRequested stays false and every later
        // requestAdList call returns early.
        if (!NetUtil.isNetActive()) return;
        StartUpLoader.getInstance().request(new StartUpCallback() {
            @Override
            public void onFail(String errorMsg) {
                // Failure and success are handled the same way: the flag is set before
                // requestAdTypes, because requestAdList rejects every type while it is false.
                configRequested = true;
                requestAdTypes();
                // Proceeds only if the config request has also finished.
                tryShowStartUp();
            }

            @Override
            public void onSuccess() {
                configRequested = true;
                requestAdTypes();
                tryShowStartUp();
            }
        });
    }

    /**
     * 请求其他广告类型
     */
    private void requestAdTypes() {
        boolean isSuperApp = ApkUtil.isSuperApp();
        // International super-app builds request only type 19; other international builds request
        // types 4 and 19.
        if (ApkUtil.isInternationalApp()) {
            // 国际渠道
            if (isSuperApp) {
                requestAdList("19");
                return;
            }
            for (String adType : internationalAdTypes) {
                requestAdList(adType);
            }
        } else {
            // 国内渠道，仅中文环境请求
            if (!TextUtils.equals("zh", UIUtil.getLanguage())) {
                return;
            }
            if (ApkUtil.isSuperApp()) {
                for (String adType : superAppAdTypes) {
                    requestAdList(adType);
                }
            } else {
                for (String adType : domesticAdTypes) {
                    requestAdList(adType);
                }
            }
        }
    }

    /**
     * 请求广告列表
     */
    public void requestAdList(String adType) {
        LogUtil.t("requestAdList type = :" + adType);
        // Two gates: the startup request must have finished and the type's switch must be on; e.g.
        // "17" with its switch off is dropped, and an unknown type such as "5" always is, since
        // isAdTypeEnabled returns false for it.
        if (!configRequested || !isAdTypeEnabled(adType)) return;
        if (ApkUtil.isLY()) {
            // LY不请求
            return;
        }

        if (ApkUtil.isInternationalApp()) {
            AdListLoader.getInstance().requestInternational(adType);
        } else {
            AdListLoader.getInstance().requestDomestic(adType);
        }
    }

    /**
     * 检查广告类型是否启用
     */
    private boolean isAdTypeEnabled(String adType) {
        // Maps each of the eight known type strings to its own switch and treats anything else as
        // disabled; a null adType throws NullPointerException from the string switch.
        switch (adType) {
            case "1":
                return AdTypeSwitch.isType1Enabled();
            case "2":
                return AdTypeSwitch.isType2Enabled();
            case "3":
                return AdTypeSwitch.isType3Enabled();
            case "4":
                return AdTypeSwitch.isType4Enabled();
            case "16":
                return AdTypeSwitch.isType16Enabled();
            case "22":
                return AdTypeSwitch.isType22Enabled();
            case "19":
                return AdTypeSwitch.isType19Enabled();
            case "17":
                return AdTypeSwitch.isType17Enabled();
            default:
                return false;
        }
    }

    /**
     * 请求广告配置（国内专用）
     */
    private void requestBannerConfig() {
        LogUtil.t("requestAdConfig 111");
        if (ApkUtil.isInternationalApp()) {
            //  国际版不请求
            return;
        }
        LogUtil.t("requestAdConfig 222");
        // The start is recorded before the network check, so a no-network run still reports
        // outcomes for both configs.
        AdReporter.onConfigRequestStart();
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("parseBannerFail:no net", 2);
            // With no network neither callback runs, so startUpFetched stays false and
            // tryShowStartUp stops at its first check unless init runs again.
            AdReporter.reportBannerConfig("\u65e0\u7f51\u7edc");
            AdReporter.reportStartUpConfig("NoNet");
            return;
        }

        AdConfigLoader.getInstance().requestConfig(new BannerCallback() {
            @Override
            public void onStartUpConfigLoaded(List<AdConfigItemBean> configList) {
                LogUtil.ad("parseStartUpSuccess", 2);
                //  解析启动广告配置
                AdConfigItemBean config = AdConfigParser.getInstance().parseStartUpConfig(configList);
                //  保存启动广告配置
                if (config == null) {
                    // A null parse result clears the four saved startup keys and reloads, so
                    // startUpConfig becomes whatever the local loader returns for the cleared
                    // keys.
                    SpUtil.remove("SU_AT");
                    SpUtil.remove("SU_AF");
                    SpUtil.remove("SU_AI");
                    SpUtil.remove("SU_UI");
                    AdReporter.reportStartUpConfig("NoData");
                    //  重新加载本地启动广告配置
                    startUpConfig = AdConfigLoader.loadLocalStartUpConfig();
                } else {
                    // The four fields are saved under the same keys cleared above; the report
                    // label joins advertiser type and format with an underscore, e.g. type "3" and
                    // format "7" give "3_7".
                    SpUtil.putString("SU_AT", config.getAdvertiserType());
                    SpUtil.putString("SU_AF", config.getAdFormat());
                    SpUtil.putString("SU_AI", config.getAdAppId());
                    SpUtil.putString("SU_UI", config.getAdUnitId());
                    AdReporter.reportStartUpConfig(config.getAdvertiserType() + "_" + config.getAdFormat());
                    // A fresh bean holding the four fields replaces the parsed object as the
                    // in-memory config.
                    startUpConfig = new AdConfigItemBean(config.getAdvertiserType(),
                            config.getAdFormat(),
                            config.getAdAppId(),
                            config.getAdUnitId());
                }
                // Set only after startUpConfig is updated, so tryShowStartUp works with the new
                // config.
                startUpFetched = true;
                tryShowStartUp();
            }

            @Override
            public void onBannerConfigLoaded(List<AdConfigItemBean> configList) {
                LogUtil.ad("parseBannerSuccess", 2);
                //  保存 banner 配置
                bannerConfig = AdConfigParser.getInstance().parseBannerConfig(configList);
                // The report carries the list size, e.g. "3" for three items, or a fixed text when
                // the list is null.
                AdReporter.reportBannerConfig(configList == null ? "\u6570\u636e\u4e3a\u7a7a" : configList.size() + "");
            }

            @Override
            public void onFail(String errorCode) {
                LogUtil.ad("parseBannerFail:" + errorCode, 2);
                AdReporter.reportBannerConfig("\u8bf7\u6c42\u5931\u8d25");
                AdReporter.reportStartUpConfig("RequestFail_" + errorCode);
                // A failed request still counts as finished, so the startup flow can complete with
                // the locally loaded config.
                startUpFetched = true;
                tryShowStartUp();
            }
        });

    }

    /**
     * 尝试展示启动广告
     */
    private void tryShowStartUp() {
        // Called from both request callbacks; only a call made after both flags are true goes
        // further, whatever order the requests finish in.
        if (!startUpFetched || !configRequested) return;

        // Domestic-channel international builds skip every check and go straight to marking the
        // flow finished.
        if (!ApkUtil.isDomesticChannelInternationalApp()) {
            // 检查网络环境
            if (!NetUtil.isNetActive()) {
                AdReporter.reportStartUpNotShown(startUpConfig, "NoNet");
            // 检查网络是否满足第三方广告要求
            } else if (!BusinessAdUtil.isRightNet4ThirdAd()) {
                AdReporter.reportStartUpNotShown(startUpConfig, "NetNoMatch");
            // 检测第三方开关，线上开关控制
            } else if (!"0".equals(SpUtil.getString("thirdad_startup_state", BaseServiceManager.get().mDefaultStartupState))) {
                // 交给开屏管理处理第三方广告
                OpenScreenManager.getInstance().prepare(startUpConfig);
                // Returning here leaves adReady false, so isStartUpReady later asks the
                // open-screen manager instead of stopping.
                return;
            } else {
                // The switch counts as off only when the stored value, or the service default when
                // unset, is exactly "0"; any other value, including null, counts as on.
                AdReporter.reportStartUpNotShown(startUpConfig, "SwitchOff");
            }
        }

        // Reached after every outcome except the handover, including the reported failures above.
        adReady = true;
    }

    /**
     * 展示轮播广告
     *
     * @param action    显示action
     * @param showName  显示名称
     * @return 始终返回 true
     */
    public boolean showBanner(int action, String showName) {
        if (ApkUtil.isInternationalApp()) {
            // 国际渠道不展示 banner
            LogUtil.ad("International App do not display banner", 1);
        } else if (ApkUtil.isDomesticChannelInternationalApp()) {
            // 国内渠道国际版不展示 banner
            LogUtil.ad("non-chinese do not display banner", 1);
        } else {
            // 展示国内或第三方广告
            showBannerInternal(action, showName);
        }
        // True on every branch, so callers cannot learn from the result whether a banner was
        // shown.
        return true;
    }

    /**
     * 展示轮播广告内部实现
     *
     * @param action   显示action
     * @param showName 显示名称
     */
    private void showBannerInternal(int action, String showName) {
        // 检测是否已经付费
        if (AccountPao.isPaid()) {
            // The paid check comes before the network check, so each call reports at most one
            // failure reason.
            LogUtil.ad("show banner error:has been paid", 1);
            AdReporter.reportBannerShowFail("\u5df2\u4ed8\u8d39");
            return;
        }

        // 检查网络环境
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("show banner error:no network", 1);
            AdReporter.reportBannerShowFail("\u65e0\u7f51\u7edc");
            return;
        }

        //  本地广告数据
        String data = BBAdSystemPao.getADData("17");
        // Cached type-17 data decides the branch: own ads when its ad type passes
        // BusinessAdUtil.isAd, third-party ads otherwise, and also when the data is empty or not
        // valid JSON.
        if (!TextUtils.isEmpty(data)) {
            try {
                ADMediaBean mAdmediaBean = new Gson().fromJson(data, ADMediaBean.class);
                LogUtil.e("showDomesticBanner:" + data);
                //  自有广告逻辑
                if (BusinessAdUtil.isAd(mAdmediaBean.getAdType())) {
                    showDomesticBanner(action, showName);
                } else {
                    showThirdPartyBanner(action, showName);
                }
            } catch (JsonSyntaxException e) {
                // Malformed data falls back to third-party display instead of ending the call.
                e.printStackTrace();
                //  第三方逻辑
                showThirdPartyBanner(action, showName);
            }
        } else {
            //  第三方逻辑
            showThirdPartyBanner(action, showName);
        }
    }

    /**
     * 展示国内广告（直接展示，无需检查开关）
     *
     * @param action   显示action
     * @param showName 显示名称
     */
    private void showDomesticBanner(final int action, final String showName) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // Uses a fixed config built from "99" and "7" rather than bannerConfig, and skips
                // the network and switch checks that third-party display applies.
                AdConfigParser.getInstance().showBanner(new AdConfigItemBean("99", "7"),
                        action, showName);
            }
        });
    }

    /**
     * 展示第三方广告（需检查网络和开关）
     *
     * @param action   显示action
     * @param showName 显示名称
     */
    private void showThirdPartyBanner(final int action, final String showName) {
        // 检查网络是否匹配
        if (!BusinessAdUtil.isRightNet4ThirdAd()) {
            // The network type check runs before the switch check, so a mismatched network is
            // reported even when the switch is also off.
            LogUtil.ad("banner show error:net no match", 1);
            AdReporter.reportBannerShowFail("\u7f51\u7edc\u4e0d\u5339\u914d");
            return;
        }

        //检测开关是否打开
        if (!App.get().METADATA.getBoolean("NO_BANNER_STATE") && !AdTypeSwitch.isBannerSwitchOn()) {
            // The online switch is checked only when the app metadata flag NO_BANNER_STATE is
            // false; with that flag true, the banner goes ahead regardless of the switch.
            LogUtil.ad("banner show error:banner switch off", 1);
            AdReporter.reportBannerShowFail("\u5f00\u5173\u5173\u95ed");
            return;
        }

        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // bannerConfig is read when the task runs, not when it is posted, so a remote
                // config that arrives in between is the one used.
                AdConfigParser.getInstance().showBanner(bannerConfig, action, showName);
            }
        });
    }


    /**
     * 检查启动广告是否准备就绪
     *
     * @return true表示准备就绪，false表示未准备好
     */
    public boolean isStartUpReady() {
        // Without a startup config nothing is checked or reported.
        if (startUpConfig == null) return false;
        // 启动广告流程已结束时不再展示
        if (!ApkUtil.isDomesticChannelInternationalApp() && !adReady) {
            // 检查网络环境
            if (!NetUtil.isNetActive()) {
                // Conditions are checked again because network or switch state may have changed
                // since tryShowStartUp; this path runs only while adReady is false.
                AdReporter.reportStartUpNotShown(startUpConfig, "NoNet");
                return false;
            }
            // 检查网络是否满足第三方广告要求
            if (!BusinessAdUtil.isRightNet4ThirdAd()) {
                AdReporter.reportStartUpNotShown(startUpConfig, "NetNoMatch");
                return false;
            }

            //  第三方广告开关
            if (!"0".equals(SpUtil.getString("thirdad_startup_state", BaseServiceManager.get().mDefaultStartupState))) {
                //  第三方广告
                return OpenScreenManager.getInstance().isReady(startUpConfig.getAdvertiserType());
            } else {
                // Same "0" rule as in tryShowStartUp: only an exact "0" counts as switched off.
                AdReporter.reportStartUpNotShown(startUpConfig, "SwitchOff");
                return false;
            }
        }
        // Reached when the flow already finished without a handover, or for domestic-channel
        // international builds; no report is sent.
        return false;
    }

    public void showOpenScreen(ViewGroup container, IShowOpenScreenCallback callback) {
        // With no startup config the open-screen manager is not called, and this method never
        // invokes the callback itself.
        if (startUpConfig != null) {
            OpenScreenManager.getInstance().show(startUpConfig.getAdvertiserType(), container, callback);
        }
    }
}
