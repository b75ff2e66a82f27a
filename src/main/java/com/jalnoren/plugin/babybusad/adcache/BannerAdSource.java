/*
 * Supplies banner ads for position "17" from the shared ad-list cache. parseDomesticData keeps the
 * filtered server ads only while banners are on and the app is not a domestic-channel
 * international build. assembleAdData merges those ads through handleSavedAds. classifyAds keeps
 * the entries whose adType counts as an ad and stores them under adKey. getNextAdJson later reads
 * that stored list back and returns the first entry that passes the time, readiness and show
 * checks, as an ADMediaBean JSON string, or "" when none does.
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
import com.jalnoren.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 游戏banner广告
 */
public class BannerAdSource extends AdListCache {

    /**
     * Sets the log label, the "banner/" position id and position code "17" on the base cache
     * before any list is parsed or stored.
     */
    public BannerAdSource() {
        logTag = "游戏banner";
        positionId = "banner/";
        super.setPosition("17");
    }

    /**
     * 保存列表数据
     */
    @Override
    public void parseDomesticData(DomesticDataBean domesticDataBean) {
        // 是否打开Banner
        if (AdManagerPao.isAdBannerOpen() && !ApkUtil.isDomesticChannelInternationalApp()) {
            // When the condition fails, savedAdList is left as it was and is not cleared here.
            savedAdList = filterValidAds(domesticDataBean.getAd());
        }
    }

    /**
     * 整合广告数据
     */
    @Override
    public void assembleAdData() {
        // 是否打开Banner
        if (AdManagerPao.isAdBannerOpen()) {
            // With banners switched off, the whole assembly step is skipped.
            handleSavedAds();
        }
    }

    /**
     * 分类广告
     */
    @Override
    public void classifyAds() {
        collectAdList();
    }

    /**
     * 从整合后的列表中挑出广告并保存
     */
    private void collectAdList() {
        // initAdList runs before the loop so the list to fill is prepared. Beans that
        // BusinessAdUtil.isAd rejects are dropped and are not stored anywhere by this class.
        initAdList();

        for (AdDetailBean bean : assembledList) {
            if (BusinessAdUtil.isAd(bean.getAdType())) {
                adList.add(bean);
            }
        }

        // 存数据到本地
        saveListToSp(adKey, adList);
    }

    /**
     * 获取可展示的广告
     *
     * @return
     */
    @Override
    public String getNextAdJson() {
        String data = "";
        // 是否打开Banner
        if (AdManagerPao.isAdBannerOpen()) {
            // Banners have no fallback source, so with banners off or no displayable stored ad the
            // result is the empty string.
            data = getPrivateData(adKey);
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        }

        return data;
    }

    /**
     * 从列表中找出一个可展示的广告
     *
     * @param key
     * @return
     */
    @Override
    public String getPrivateData(String key) {
        String adListJson = SpUtil.getString(key, "");
        if (!TextUtils.isEmpty(adListJson)) {
            // A missing or empty stored value returns "" without any parsing.
            return findFirstValidAdJson(adListJson);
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
        // Gson rebuilds the stored array in its saved order, so earlier entries take priority.
        List<AdDetailBean> adList = new Gson().fromJson(jsonString, new TypeToken<List<AdDetailBean>>() {
        }.getType());
        String str = "";

        // The checks run in the order isInTime, isReadyToShow, showAd. The first bean that passes
        // all three is serialised, and no show count is updated on this path.
        for (AdDetailBean bean : adList) {
            // 时效性验证
            if (isInTime(bean)) {
                // 是否准备就绪
                if (isReadyToShow(bean)) {
                    // 是否可以展示
                    if (showAd(bean)) {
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
        adMediaBean.setIdent(adDetailBean.getIdent());
        adMediaBean.setShowNum(adDetailBean.getShowNum());
        adMediaBean.setAdType(adDetailBean.getAdType());
        adMediaBean.setMediaAge(adDetailBean.getMediaAge());
        adMediaBean.setVertiserId(adDetailBean.getVertiserId());

        // The app key and the image path come from the base-class helpers getAppKeyForAd and
        // getPreviewImage, not from a single bean field.
        adMediaBean.setAppKey(getAppKeyForAd(adDetailBean));

        adMediaBean.setAppName(adDetailBean.getAppName());
        // The bean's openUrl becomes the media appLink.
        adMediaBean.setAppLink(adDetailBean.getOpenUrl());
        adMediaBean.setAppImagePath(getPreviewImage(adDetailBean));
        adMediaBean.setOpenType(adDetailBean.getOpenType());
        adMediaBean.setAdID(adDetailBean.getId());
        adMediaBean.setMediaType(adDetailBean.getMediaType());
        adMediaBean.setAppSize(adDetailBean.getAppSize());
        adMediaBean.setUpdateTime(adDetailBean.getUpdateTime());
        adMediaBean.setIsSystemBrowser(adDetailBean.getIsSystemBrowser());
        adMediaBean.setShowMark(adDetailBean.getShowMark());
        String str = new Gson().toJson(adMediaBean);
        LogUtil.e(logTag, "str = " + str);
        return str;
    }

    /**
     * Left empty, so showing a banner triggers no download or bookkeeping in this class.
     */
    @Override
    public void onShowAd(AdDetailBean adDetailBean) {

    }
}
