/*
 * Supplies the welcome-page media ads for position "4". parseDomesticData keeps the showable
 * common and age-specific ads, and assembleAdData, addAdsToList and isShowNumAvailable fill the
 * inherited assembledList without repeating a key. Each getNextAdJson call rebuilds selectedAds
 * and usedAppKeys from the stored caches, then returns a Gson JSON list. That list holds one ad in
 * ONLY_ONE mode and up to four otherwise, with default ads filling any shortfall. getEmptyResult
 * returns only default ads, and everything returns "" while the welcome switch is off.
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
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PathUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页媒体广告
 */
public class WelcomeMediaAdLoader extends AdListCache {
    //存入的列表
    private List<AdDetailBean> selectedAds;
    //选择的广告key
    private List<String> shownAppKeys;
    //显示过的广告的key
    private List<String> usedAppKeys;

    public WelcomeMediaAdLoader() {
        logTag = "左下角";
        positionId = "welcomere/";
        super.setPosition("4");
    }

    @Override
    public void parseDomesticData(DomesticDataBean data) {
        // When the switch is off, both lists keep their earlier values.
        if (AdManagerPao.isMediaWelcomReOpen()) {
            // 国内包的通用广告列表
            selfAdList = filterShowable(data.getCommon());
            // 国内包的特定mediaAge广告列表
            selfAdBackupList = filterShowable(data.getSpecage());
        }
    }

    @Override
    public void assembleAdData() {
        // Reset before each assembly so that keys from an earlier run block nothing in this one.
        shownAppKeys = new ArrayList<>();
        // 先加载自有通用广告列表的广告
        prepareSelfAds();
        // 再加载特定广告列表的广告
        prepareBackupSelfAds();
    }

    @Override
    public void onShowAd(AdDetailBean adDetailBean) {
        // 下载媒体文件
        downloadAdImage(adDetailBean, new DownloadCallback() {
            @Override
            public void onDownloadStart(AdDetailBean bean) {
                LogUtil.e(logTag, "图片开始下载 ＝ " + bean.getId());
                LogUtil.e(logTag, "图片开始下载 ＝ " + bean.getImage());
            }

            @Override
            public void onDownloadSuccess(AdDetailBean bean, BaseDownloadInfo info) {
                LogUtil.e(logTag, "图片下载完成 ＝ " + bean.getId());
                // Called on both success and failure, so one failed image download does not stop
                // the remaining ads from being handled.
                showNextPendingAd();
            }

            @Override
            public void onDownloadFailed(AdDetailBean bean, BaseDownloadInfo info) {
                LogUtil.e(logTag, "图片下载失败");
                showNextPendingAd();
            }
        });
    }

    @Override
    public void addAdsToList(List<AdDetailBean> beans, String from) {
        // In-time ads are capped by adLimit and ads not yet started by selfAdLimit, so a late
        // batch cannot take the in-time slots. A key already in shownAppKeys is refused by both
        // branches.
        for (AdDetailBean bean : beans) {
            // 先判断广告列表是否装填完毕
            if (isListFull()) {
                return;
            }
            bean.setAdType(from);
            String appKey = getAppKeyForAd(bean);
            // 是否是已经使用的广告
            boolean isInBlackList = initAdLimits(appKey);
            //判断是否可以添加到展示的广告列表【assembledList】，以及广告总数是否已经超限
            if (BusinessAdUtil.inTime(bean.getStartTime(), bean.getEndTime()) && (adCount < adLimit) && !isInBlackList) {
                adCount++;
                // The ad's type was set to from just above, so the assembled entry records which
                // list it came from.
                isShowNumAvailable(bean);
                continue;
            }
            // Only reached when the in-time branch refused the ad, for example when adLimit is
            // already used up.
            if (BusinessAdUtil.notStarted(bean.getStartTime()) && (selfAdCount < selfAdLimit) && !isInBlackList) {
                LogUtil.e(logTag, "未开始 ident==" + bean.getIdent());
                selfAdCount++;
                isShowNumAvailable(bean);
            }
        }
    }

    @Override
    public String getNextAdJson() {
        if (AdManagerPao.isMediaWelcomReOpen()) {
            // Every call rebuilds the result from the stored caches instead of reusing an earlier
            // one.
            String data = resetLists();
            LogUtil.e(logTag, "获取数据 == " + data);
            return data;
        } else {
            return "";
        }
    }

    /**
     * 加载装填广告
     *
     * @return 转成json返回
     */
    private String resetLists() {
        selectedAds = new ArrayList<>();
        // Cleared here so that ads picked on an earlier call do not block the same keys now.
        usedAppKeys = new ArrayList<>();
        // 获取默认广告缓存
        String commonJson = readStoredString(selfAdKey);
        // The common cache is read first, so its ads take the first slots; keys it adds to
        // usedAppKeys keep the age list from repeating them.
        if (!TextUtils.isEmpty(commonJson)) {
            buildFileKey(commonJson);
        }
        // 获取年龄段广告缓存
        String specialJson = readStoredString(selfAdAgeKey);
        // An age key of "0" skips the age-specific cache completely.
        if (!TextUtils.equals("0", getAgeKey()) && !TextUtils.isEmpty(specialJson)) {
            buildFileKey(specialJson);
        }
        return initPaths();
    }

    /**
     * 判断是否ONLY_ONE
     */
    private String initPaths() {
        if (AdManagerPao.isMediaWelcomReOnlyOne()) {
            return checkLocalData();
        } else {
            return showFirstPendingAd();
        }
    }

    /**
     * 欢迎页ONLY_ONE，获取已有广告集合，返回
     *
     * @return 转成json返回
     */
    private String checkLocalData() {
        List<ADMediaBean> adMediaBeans = new ArrayList<>();
        // Only the first selected ad is used, even if the age list added more after the common
        // list's early break.
        if (selectedAds != null && !selectedAds.isEmpty()) {//已下载，则展示自有广告
            ADMediaBean adMediaBean = toMediaBean(selectedAds.get(0));
            adMediaBeans.add(adMediaBean);
            return new Gson().toJson(adMediaBeans);//返回广告
        }
        return new Gson().toJson(fillDefaultAds(adMediaBeans));//转成json返回
    }

    private String showFirstPendingAd() {
        List<ADMediaBean> adMediaBeans = new ArrayList<>();
        if (selectedAds != null && selectedAds.size() > 0) {//已下载，则展示自有广告
            for (AdDetailBean adBean : selectedAds) {
                ADMediaBean adMediaBean = toMediaBean(adBean);
                adMediaBeans.add(adMediaBean);
            }
        }
        // Example: six selected ads give the first four; two selected ads are passed to
        // fillDefaultAds, which adds defaults until the list holds four.
        if (adMediaBeans.size() >= 4) {
            adMediaBeans = adMediaBeans.subList(0, 4);//广告个数超过展示的广告个数，截取需要展示的广告，并返回
            return new Gson().toJson(adMediaBeans);
        }
        return new Gson().toJson(fillDefaultAds(adMediaBeans));//转成json返回
    }

    @Override
    public ADMediaBean toMediaBean(AdDetailBean adDetailBean) {
        // A null ad gives null, not an empty bean.
        if (adDetailBean == null) return null;
        ADMediaBean bean = new ADMediaBean();
        bean.setAdType(adDetailBean.getAdType());
        bean.setMediaAge(adDetailBean.getMediaAge());
        bean.setVertiserId(adDetailBean.getVertiserId());
        // The key is taken from getAppKeyForAd rather than from a stored field, the same key used
        // for duplicate checks.
        bean.setAppKey(getAppKeyForAd(adDetailBean));
        bean.setAppName(adDetailBean.getAppName());
        bean.setAppLink(adDetailBean.getOpenUrl());
        bean.setOpenType(adDetailBean.getOpenType());
        bean.setAdID(adDetailBean.getId());
        bean.setMediaType(adDetailBean.getMediaType());
        bean.setUpdateTime(adDetailBean.getUpdateTime());
        bean.setAppSize(adDetailBean.getAppSize());
        bean.setIdent(adDetailBean.getIdent());
        bean.setShowNum(adDetailBean.getShowNum());
        bean.setLocalImagePath(adDetailBean.getLocalImagePath());
        bean.setTag(adDetailBean.getTag());
        return bean;
    }

    /**
     * 默认广告封装
     */
    private List<ADMediaBean> fillDefaultAds(List<ADMediaBean> adMediaBeans) {
        String defaultData = AdManagerPao.getDefaultSelfAdData("4");
        // The parsed list is kept in the inherited defaultDataList field before any filtering.
        defaultDataList = new Gson().fromJson(defaultData, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        if (defaultDataList != null && defaultDataList.size() > 0) {
            releaseDefaultBlackList();
            for (DefaultDataBean bean : defaultDataList) {
                String imageName = getDefaultImage(bean);
                // Image names without the recommend prefix get it added, so "a.png" becomes
                // "res/img/xx/g/recommend/a.png".
                if (!imageName.startsWith("res/img/xx/g/recommend/")) {
                    imageName = "res/img/xx/g/recommend/" + imageName;
                }

                if (isDefaultAdAvailable(bean, imageName)) {
                    if (TextUtils.isEmpty(bean.getLocalImagePath())) {//设置广告图片路径
                        bean.setLocalImagePath(imageName);
                    }

                    // A default whose channel key is already in usedAppKeys is skipped, so it
                    // cannot duplicate a selected ad.
                    if (readPrefData(BusinessAdUtil.getAppKeyWithChannel(bean))) {//可以展示
                        ADMediaBean adMediaBean = toDefaultMediaBean(bean);
                        adMediaBeans.add(adMediaBean);
                        if (AdManagerPao.isMediaWelcomReOnlyOne()) {
                            return adMediaBeans;
                        }
                        usedAppKeys.add(adMediaBean.getAppKey());
                        // The size counts the selected ads passed in as well, so defaults only
                        // make up the shortfall to four.
                        if (4 == adMediaBeans.size()) {
                            return adMediaBeans;
                        }
                    }
                }
            }
        }
        return adMediaBeans;
    }

    /**
     * 解析广告缓存，挑选可展示的广告
     */
    private void buildFileKey(String commonJson) {
        // The JSON is the stored list of AdDetailBean, parsed again on every call.
        List<AdDetailBean> beans = new Gson().fromJson(commonJson, new TypeToken<List<AdDetailBean>>() {
        }.getType());
        for (AdDetailBean bean : beans) {
            if (isShowable(bean)) {
                if (readPrefData(getAppKeyForAd(bean))) {
                    // An ad is kept only when shouldSkipAd returns true.
                    if (shouldSkipAd(bean)) {
                        selectedAds.add(bean);
                        usedAppKeys.add(getAppKeyForAd(bean));
                        // In ONLY_ONE mode the first ad that passes ends this list, but a later
                        // call for the age cache can still add more.
                        if (AdManagerPao.isMediaWelcomReOnlyOne()) {
                            break;//欢迎页只有一条广告，有一条满足条件的，则为找到目标，直接跳出循环
                        }
                    }
                }
            }
        }
    }

    @Override
    boolean isFileExists(AdDetailBean adBean) {
        // On success the found path is written into the ad's localImagePath, which toMediaBean
        // then copies.
        String path = getLocalFilePath(adBean);
        if (BBFileUtil.checkFile(path)) {
            adBean.setLocalImagePath(path);
            return true;
        }
        // The icon path derived from the ad's package name is only tried when the network is
        // active and App.writeSDCard is set.
        if (NetUtil.isNetActive() && App.writeSDCard) {
            path = PathUtil.getIconPath(ApkUtil.dealPackageName(getAppKeyForAd(adBean)));
        }

        if (BBFileUtil.checkFile(path)) {
            adBean.setLocalImagePath(path);
            return true;
        }
        return false;
    }

    /**
     * 判断该key的广告是否已加入展示列表
     */
    private boolean initAdLimits(String appKey) {
        // A null or empty key list means nothing has been shown yet, so the ad is not blocked.
        if (shownAppKeys != null && shownAppKeys.size() > 0) {
            if (shownAppKeys.contains(appKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否可以激活广告
     *
     * @return true---可以激活广告   false--不可以
     */
    private boolean readPrefData(String appKey) {
        // ONLY_ONE mode never rejects a repeated key, because only one ad is returned.
        if (AdManagerPao.isMediaWelcomReOnlyOne())
            return true;
        if (usedAppKeys != null && usedAppKeys.size() > 0) {
            if (usedAppKeys.contains(appKey)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 加入展示的广告列表，并记录其key
     */
    private void isShowNumAvailable(AdDetailBean bean) {
        if (assembledList == null || bean == null) return;
        assembledList.add(bean);
        // Only in-time ads record their key, so an ad that has not started does not block a later
        // ad with the same key.
        if (shownAppKeys != null && !TextUtils.isEmpty(getAppKeyForAd(bean))) {
            if (isInTime(bean)) {
                shownAppKeys.add(getAppKeyForAd(bean));
            }
        }
    }

    /**
     * 空数据处理 --- 返回 默认数据
     */
    @Override
    public String getEmptyResult() {
        List<ADMediaBean> adMediaBeans = new ArrayList<>();
        String defaultData = AdManagerPao.getDefaultSelfAdData("4");
        // Unlike fillDefaultAds, this path does not check usedAppKeys, because no cached ads were
        // chosen.
        defaultDataList = new Gson().fromJson(defaultData, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        if (defaultDataList != null && defaultDataList.size() > 0) {
            releaseDefaultBlackList();
            for (DefaultDataBean bean : defaultDataList) {
                String imageName = getDefaultImage(bean);
                if (!imageName.startsWith("res/img/xx/g/recommend/")) {
                    imageName = "res/img/xx/g/recommend/" + imageName;
                }
                if (isDefaultAdAvailable(bean, imageName)) {
                    if (TextUtils.isEmpty(bean.getLocalImagePath())) {//设置广告图片路径
                        bean.setLocalImagePath(imageName);
                    }
                    ADMediaBean adMediaBean = toDefaultMediaBean(bean);
                    adMediaBeans.add(adMediaBean);
                }
            }
            // Example: with six usable defaults, ONLY_ONE mode returns the first one and the
            // normal mode returns the first four.
            if (AdManagerPao.isMediaWelcomReOnlyOne() && adMediaBeans.size() > 1) {
                adMediaBeans = adMediaBeans.subList(0, 1);
                return new Gson().toJson(adMediaBeans);
            }
            if (adMediaBeans.size() > 4) {
                adMediaBeans = adMediaBeans.subList(0, 4);
                return new Gson().toJson(adMediaBeans);
            }
            return new Gson().toJson(adMediaBeans);
        }
        // No parsed default data gives an empty string, not an empty JSON array.
        return "";
    }

    @Override
    public void endRequestAdList() {
        super.endRequestAdList();
        // Cleared after the base class finishes, so a new request can start.
        isRequesting = false;
    }
}
