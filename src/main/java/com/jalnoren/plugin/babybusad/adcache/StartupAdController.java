/*
 * Serves the startup ad position and remembers which ad was picked. getNextAdJson tries stored
 * advertiser data under adKey first. Next it tries a third-party splash marker, when AdManagerPao
 * reports the open screen ready. Otherwise it uses a self ad found through findAdJson. The picked
 * ad is kept in currentAd so getOpenUrl, getAdId and getSystemBrowserFlag can describe it later.
 * Image fields follow the screen orientation, and onShowAd sends analytics events around the image
 * download.
 */
package com.jalnoren.plugin.babybusad.adcache;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 描述：开屏广告控制器
 */
public class StartupAdController extends AdListCache {

    public StartupAdController() {
        logTag = "开屏";
        positionId = "startup/";
        //广告位
        super.setPosition("1");
    }

    @Override
    public void parseDomesticData(DomesticDataBean bean) {
        //国内用户
        if(AdManagerPao.isAdStartUpOpen() && !ApkUtil.isDomesticChannelInternationalApp()){
            //解析广告主
            savedAdList = filterValidAds(bean.getAd());
        }
        // The two gates are independent. Advertiser ads go to savedAdList under the startup-ad
        // switch, outside domestic-channel international apps. The self-ad lists need
        // isMediaEnabled. Each list keeps its old value when its gate is closed.
        if(isMediaEnabled()){
            //总自有广告列表
            selfAdList = filterShowable(bean.getCommon());
            //总自有备份
            selfAdBackupList = filterShowable(bean.getSpecage());
        }
    }

    private boolean isMediaEnabled() {
        return !ApkUtil.isCombinedTransport() && !ApkUtil.isSuperApp() &&
                AdManagerPao.isMediaStartUpOpen();
    }

    @Override
    public void assembleAdData() {
        // Saved advertiser ads are handled before the self ads and their backups are prepared.
        handleSavedAds();
        prepareSelfAds();
        prepareBackupSelfAds();
    }

    @Override
    public void onShowAd(AdDetailBean adDetailBean) {
        // Start reports the open event. Success reports the show event and then advances. Failure
        // only advances, so a failed download is never counted as shown.
        downloadAdImage(adDetailBean, new DownloadCallback() {
            @Override
            public void onDownloadStart(AdDetailBean adDetailBean) {
                reportAdOpened(adDetailBean);
            }

            @Override
            public void onDownloadSuccess(AdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                reportAdShown(adDetailBean);
                showNextPendingAd();
            }

            @Override
            public void onDownloadFailed(AdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                showNextPendingAd();
            }
        });
    }

    @Override
    public String getAdImageUrl(AdDetailBean adDetailBean) {
        return App.get().isScreenVertical ? adDetailBean.getVerticalImage() : adDetailBean.getImage();
    }

    /**
     * 获取开屏数据
     */
    @Override
    public String getNextAdJson() {
        LogUtil.e(logTag,"=== getLocalApkData ===");
        // Stored data under adKey wins only when this gate is open and the value is non-empty.
        // Otherwise the open-screen path decides.
        if (AdManagerPao.isAdStartUpOpen() && !ApkUtil.isDomesticChannelInternationalApp()) {
            String localApkData = getPrivateData(adKey);
            LogUtil.e(logTag,"getAdData === "+localApkData);
            if (!TextUtils.isEmpty(localApkData)) {
                return localApkData;
            }
        }
        // 获取开屏广告数据
        return getOpenScreenData();
    }

    /**
     * 获取开屏数据，用于显示
     */
    private String getOpenScreenData() {
        String str = "";
        // A ready third-party splash takes priority over self ads. If it is not ready and the
        // media gate is closed, the result is an empty string.
        if (AdManagerPao.isOpenScreenReady()) {
            str = getThirdPartyAdJson();
        } else {
            str = getFallbackAdJson();
        }
        return str;
    }

    /**
     * 获取三方闪屏广告JSON
     */
    private String getThirdPartyAdJson() {
        // Only adType is set on a fresh bean, so the JSON carries the "thirdad" type and no ad
        // content.
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setAdType("thirdad");
        Gson gson = new Gson();
        String str = gson.toJson(adMediaBean);
        LogUtil.e(logTag,"str = " + str);
        return str;
    }

    /**
     * 获取备用广告JSON
     */
    private String getFallbackAdJson() {
        String str = "";
        if (isMediaEnabled()) {
            // 查找会返回bean的json字符串
            str = findAdJson();
        }
        return str;
    }

    //获取打开地址
    public String getOpenUrl() {
        String str = "";
        // Returns an empty string while currentAd is null. getAdId and getSystemBrowserFlag follow
        // the same rule.
        if (currentAd != null) {
            // 获取到相应的  OpenUrl
            str = currentAd.getOpenUrl();
        }
        return str;
    }
    /**
     * 图片开始下载时上报统计事件
     */
    final void reportAdOpened(AdDetailBean adDetailBean) {
        //检查类型
        if ( BusinessAdUtil.isAd(adDetailBean.getAdType())) {
            sendOpenEvent(adDetailBean);
        }
    }

    /**
     * Sends a fixed event key, with the readable open type and the ad id as values.
     */
    private void sendOpenEvent(AdDetailBean adDetailBean) {
        String openType = BusinessAdUtil.getOpenTypeString(adDetailBean.getOpenType());
        UmengAnalytics.get().sendEventWithMap("81213C15B554E6CA6AA62181F02590DA", openType, adDetailBean.getId());
    }

    /**
     * 图片下载完成时上报统计事件
     */
    final void reportAdShown(AdDetailBean adDetailBean) {
        // Uses the same isAd filter as reportAdOpened, so opens and shows are counted for the same
        // ads.
        if (BusinessAdUtil.isAd(adDetailBean.getAdType())) {
            sendShowEvent(adDetailBean);
        }
    }

    private void sendShowEvent(AdDetailBean adDetailBean) {
        String openType = BusinessAdUtil.getOpenTypeString(adDetailBean.getOpenType());
        UmengAnalytics.get().sendEventWithMap("5CF41279B210AA7EEF97EBEED44C028A", openType, adDetailBean.getId());
    }

    //获取广告id
    public String getAdId() {
        String str = "";
        if (currentAd != null) {
            str = currentAd.getId();
        }
        return str;
    }

    //获取是否系统浏览器
    public String getSystemBrowserFlag() {
        String str = "";
        if (currentAd != null) {
            str = currentAd.getIsSystemBrowser();
        }
        return str;
    }

    @Override
    public String findFirstValidAdJson(String adListStr) {
        Gson gson = new Gson();
        List<AdDetailBean> adResultList = gson.fromJson(adListStr, new TypeToken<List<AdDetailBean>>(){}.getType());

        // The checks for each showable ad run in this order: ready and in region, then self ads
        // that pass shouldSkipAd, then any other type only on Wi-Fi. Example on Wi-Fi: in the list
        // [A not showable, B a self ad that is not ready and fails shouldSkipAd, C a non-self
        // type], A and B are passed over and C is returned.
        for (AdDetailBean adDetailBean : adResultList) {
            if (!isShowable(adDetailBean)) {
                continue;
            }
            // A ready ad in the right region becomes currentAd and has its show count raised; the
            // other returned ads become currentAd too, so the getters describe the returned ad.
            if (isReadyToShow(adDetailBean) && isRegionMatch(adDetailBean)) {
                currentAd = adDetailBean;
                updateShowNum(adDetailBean);
                return toMediaJson(adDetailBean);
            }
            // 自有广告
            if (BusinessAdUtil.isSelfAd(adDetailBean.getAdType())) {
                if (shouldSkipAd(adDetailBean)) {
                    currentAd = adDetailBean;
                    return toMediaJson(adDetailBean);
                }
            } else {
                // Non-self ads are returned only while Wi-Fi is active. Off Wi-Fi they are passed
                // over and the scan continues.
                if (NetUtil.isWiFiActive()) {
                    currentAd = adDetailBean;
                    return toMediaJson(adDetailBean);
                }
            }
        }
        // 未找到则返回空
        return "";
    }

    @Override
    public String getEmptyResult() {
        // Loads the stored default self-ad data for the same position as the constructor.
        // defaultDataList is assigned before getDefaultAdJson runs.
        String defaultStr = AdManagerPao.getDefaultSelfAdData("1");
        Gson gson = new Gson();
        //解析存入对应存储
        defaultDataList = gson.fromJson(defaultStr,new TypeToken<List<DefaultDataBean>>(){}.getType());

        return getDefaultAdJson();
    }

    @Override
    public String getDefaultImage(DefaultDataBean defaultDataBean) {
        // Applies the same orientation rule as getAdImageUrl to default entries.
        return App.get().isScreenVertical ? defaultDataBean.getVerticalImage() : defaultDataBean.getImage();
    }

    @Override
    public String getImageUrl(AdDetailBean adDetailBean) {
        return App.get().isScreenVertical ? adDetailBean.getVerticalImage() : adDetailBean.getImage();
    }
    @Override
    public boolean hasImage(AdDetailBean adDetailBean) {
        // Checks the same field that getImageUrl returns. So an ad with only a landscape image
        // counts as having no image on a vertical screen.
        return App.get().isScreenVertical ? !TextUtils.isEmpty(adDetailBean.getVerticalImage()) : !TextUtils.isEmpty(adDetailBean.getImage());
    }


}
