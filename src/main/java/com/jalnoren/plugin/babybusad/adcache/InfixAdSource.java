/*
 * Supplies interstitial ads for position "3", with a self-ad layer to fall back on.
 * parseDomesticData keeps the filtered server ads while interstitials are on. When multi-layer
 * media is enabled outside combined and super apps, it also keeps the showable "common" and
 * "specage" self-ad lists. assembleAdData prepares all three lists. classifyAds splits
 * assembledList into third-party ads, all-age self ads and single-age self ads, and stores each
 * under its own key. getNextAdJson first looks for a displayable stored ad, then falls back to
 * findAdJson when media interstitials are enabled.
 */
package com.jalnoren.plugin.babybusad.adcache;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 插屏广告
 */
public class InfixAdSource extends AdListCache {

    /**
     * Sets the log label, the "infix/" position id and position code "3" on the base cache.
     */
    public InfixAdSource() {
        logTag = "插屏";
        positionId = "infix/";
        super.setPosition("3");
    }

    /**
     * 保存列表数据
     */
    @Override
    public void parseDomesticData(DomesticDataBean domesticDataBean) {
        // 是否打开插屏广告
        if (AdManagerPao.isAdInfixOpen() && !ApkUtil.isDomesticChannelInternationalApp()) {
            // As with banners, savedAdList is left untouched when interstitials are off or the
            // build is a domestic-channel international app.
            savedAdList = filterValidAds(domesticDataBean.getAd());
        }
        // 是否显示多层广告
        if (resetLists()) {
            // These self-ad lists are refreshed only while resetLists holds. Otherwise selfAdList
            // and selfAdBackupList keep their earlier values.
            selfAdList = filterShowable(domesticDataBean.getCommon());
            selfAdBackupList = filterShowable(domesticDataBean.getSpecage());
        }
    }

    /**
     * 是否使用多层广告
     *
     * @return
     */
    private boolean resetLists() {
        // 不是组合包、不是超级应用，并且打开了多层广告
        return !ApkUtil.isCombinedTransport() && !ApkUtil.isSuperApp() && AdManagerPao.isMediaInfixOpen();
    }

    /**
     * 整合广告数据
     */
    @Override
    public void assembleAdData() {
        // Unlike parsing, assembly is not gated on any switch, and the three prepare steps always
        // run in this order.
        handleSavedAds();
        prepareSelfAds();
        prepareBackupSelfAds();
    }

    /**
     * 分类广告
     */
    @Override
    public void classifyAds() {
        initAdList();
        initAllAgeSelfAdList();
        initOneAgeSelfAdList();

        // Each bean lands in at most one bucket, and the adType test wins over the mediaType
        // tests. For example, a bean that is an ad by type and all-age by media type goes only to
        // adList. Beans that match none of the tests are dropped.
        for (AdDetailBean bean : assembledList) {
            if (BusinessAdUtil.isAd(bean.getAdType())) {
                adList.add(bean);
            } else if (BusinessAdUtil.isAllAgeSelfAd(bean.getMediaType())) {
                allAgeSelfAdList.add(bean);
            } else if (BusinessAdUtil.isOneAgeSelfAd(bean.getMediaType())) {
                oneAgeSelfAdList.add(bean);
            }
        }

        // 存数据到本地
        saveListToSp(adKey, adList);
        // Third-party ads go through saveListToSp, while both self-ad lists use the separate
        // saveListData path.
        saveListData(selfAdKey, allAgeSelfAdList);
        saveListData(selfAdAgeKey, oneAgeSelfAdList);
    }

    @Override
    public String getNextAdJson() {
        String data = "";
        // 是否打开插屏广告
        if (AdManagerPao.isAdInfixOpen()) {
            // If interstitials are off or no stored ad qualifies, control falls through to the
            // self-ad layer.
            data = initPaths();
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        }

        // The self-ad fallback is tried even when interstitial ads are switched off.
        data = checkLocalData();
        return data;
    }

    /**
     * 从广告列表中取可展示的广告
     *
     * @return
     */
    private String initPaths() {
        // A null or empty result from getPrivateData is returned as "".
        String data = getPrivateData(adKey);
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        return "";
    }

    /**
     * 检查本地是否有多层广告存在
     *
     * @return
     */
    private String checkLocalData() {
        if (AdManagerPao.isMediaInfixOpen()) {
            // findAdJson is a base-class lookup over the self-ad data, used only while media
            // interstitials are open.
            return findAdJson();
        }
        return "";
    }

    /**
     * 查找第一个有效广告数据
     *
     * @param jsonString
     * @return
     */
    @Override
    public String findFirstValidAdJson(String jsonString) {
        List<AdDetailBean> adList = new Gson().fromJson(jsonString, new TypeToken<List<AdDetailBean>>() {
        }.getType());
        String str = "";

        // A time-valid bean that is ready and allowed to show gets updateShowNum before it is
        // serialised. A time-valid self ad that fails readiness or showAd can still be returned
        // when shouldSkipAd holds, and in that case its show count is not updated.
        for (AdDetailBean bean : adList) {
            // 时效性验证
            if (isInTime(bean)) {
                // 是否准备就绪
                if (isReadyToShow(bean)) {
                    // 是否可以展示
                    if (showAd(bean)) {
                        // 更新显示次数
                        updateShowNum(bean);
                        return toMediaJson(bean);
                    }
                }
                if (BusinessAdUtil.isSelfAd(bean.getAdType())) {
                    if (shouldSkipAd(bean)) {
                        return toMediaJson(bean);
                    }
                }
            }
        }

        return str;
    }

    /**
     * 每个广告实体所对应的Json串
     *
     * @param adDetailBean
     * @return
     */
    @Override
    public String toMediaJson(AdDetailBean adDetailBean) {
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setAdType(adDetailBean.getAdType());
        adMediaBean.setMediaAge(adDetailBean.getMediaAge());
        adMediaBean.setVertiserId(adDetailBean.getVertiserId());

        adMediaBean.setAppKey(getAppKeyForAd(adDetailBean));

        adMediaBean.setAppName(adDetailBean.getAppName());
        adMediaBean.setAppLink(adDetailBean.getOpenUrl());
        adMediaBean.setAppImagePath(getPreviewImage(adDetailBean));
        adMediaBean.setOpenType(adDetailBean.getOpenType());
        adMediaBean.setAdID(adDetailBean.getId());
        adMediaBean.setMediaType(adDetailBean.getMediaType());
        adMediaBean.setAppSize(adDetailBean.getAppSize());
        adMediaBean.setUpdateTime(adDetailBean.getUpdateTime());

        // Unlike the banner mapping, this mapping also carries the video type, duration, URL and
        // image dimensions.
        adMediaBean.setVideoType(adDetailBean.getVideoType());
        adMediaBean.setVideoTime(adDetailBean.getVideoTime());
        // 设置爱奇艺广告id
        adMediaBean.setIqyId(adDetailBean.getIqyId());

        // The video address comes from the getVideoUrl helper, not from a raw bean field.
        adMediaBean.setVideo(getVideoUrl(adDetailBean));
        adMediaBean.setImageWidth(adDetailBean.getImageWidth());
        adMediaBean.setImageHeight(adDetailBean.getImageHeight());
        adMediaBean.setIsSystemBrowser(adDetailBean.getIsSystemBrowser());

        adMediaBean.setIdent(adDetailBean.getIdent());
        adMediaBean.setShowNum(adDetailBean.getShowNum());
        adMediaBean.setShowMark(adDetailBean.getShowMark());
        String str = new Gson().toJson(adMediaBean);
        LogUtil.e(logTag, "str = " + str);
        return str;
    }

    /**
     * 结束请求广告列表
     */
    @Override
    public void endRequestAdList() {
        // Runs the base behaviour first, then clears isRequesting.
        super.endRequestAdList();
        isRequesting = false;
    }

    /**
     * Left empty, so showing an interstitial starts no work in this class.
     */
    @Override
    public void onShowAd(AdDetailBean adDetailBean) {

    }
}
