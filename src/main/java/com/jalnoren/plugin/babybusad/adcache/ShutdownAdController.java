/*
 * Runs the exit-screen ad position on top of AdListCache. Domestic data fills the self-ad list and
 * its backup, assembleAdData prepares both, and getNextAdJson returns one ad as JSON.
 * isMediaEnabled gates both parsing and serving. When no ad is found, getEmptyResult loads the
 * stored default self-ad data for this position and returns a default ad instead.
 */
package com.jalnoren.plugin.babybusad.adcache;

import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 描述：退屏广告控制器
 */
public class ShutdownAdController extends AdListCache {

    public ShutdownAdController() {
        logTag = "退屏";
        positionId = "shutdown/";
        //广告位
        super.setPosition("2");
    }

    @Override
    public void parseDomesticData(DomesticDataBean bean) {
        // A closed gate leaves both lists holding their earlier values.
        if(isMediaEnabled()){
            //总自有广告列表
            selfAdList = filterShowable(bean.getCommon());
            //总自有备份
            selfAdBackupList = filterShowable(bean.getSpecage());
        }
    }

    /**
     * True only outside combined-transport and super-app builds, and only while the exit-screen
     * media switch is on.
     */
    private boolean isMediaEnabled() {
        return !ApkUtil.isCombinedTransport() && !ApkUtil.isSuperApp() &&
                AdManagerPao.isMediaShutDownOpen();
    }

    @Override
    public void assembleAdData() {
        prepareSelfAds();
        prepareBackupSelfAds();

    }

    @Override
    public void onShowAd(AdDetailBean adDetailBean) {
        // Download start is ignored. Success and failure both advance to the next pending ad, so
        // one bad image does not block the rest.
        downloadAdImage(adDetailBean, new DownloadCallback() {
            @Override
            public void onDownloadStart(AdDetailBean adDetailBean) {

            }

            @Override
            public void onDownloadSuccess(AdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                LogUtil.e(logTag,"图片下载完成 ＝ " + adDetailBean.getId());
                showNextPendingAd();
            }

            @Override
            public void onDownloadFailed(AdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                LogUtil.e(logTag,"图片下载失败");
                showNextPendingAd();
            }
        });
    }

    @Override
    public String getNextAdJson() {
        String str = "";
        // Empty string when the gate is closed.
        if (isMediaEnabled()) {
            str = findAdJson();
        }
        return str;
    }

    @Override
    public String findFirstValidAdJson(String adListStr) {
        Gson gson = new Gson();
        List<AdDetailBean> adResultList = gson.fromJson(adListStr, new TypeToken<List<AdDetailBean>>(){}.getType());

        // Returns at the first showable ad in list order for which shouldSkipAd is true. Returns
        // an empty string if there is none.
        for (AdDetailBean adDetailBean : adResultList) {
            if (!isShowable(adDetailBean)) {
                continue;
            }
            if (shouldSkipAd(adDetailBean)) {
                return toMediaJson(adDetailBean);
            }
        }

        // 未找到则返回空
        return "";
    }



    @Override
    public String getEmptyResult() {
        // Uses the same position string as the constructor. defaultDataList is assigned before
        // getDefaultAdJson is called, and this order ensures that.
        String defaultStr = AdManagerPao.getDefaultSelfAdData("2");
        Gson gson = new Gson();
        //解析存入对应存储
        defaultDataList = gson.fromJson(defaultStr,new TypeToken<List<DefaultDataBean>>(){}.getType());

        return getDefaultAdJson();
    }

    @Override
    public void endRequestAdList() {
        // The base completion runs first. isRequesting is reset only afterwards.
        super.endRequestAdList();
        isRequesting = false;
    }

}
