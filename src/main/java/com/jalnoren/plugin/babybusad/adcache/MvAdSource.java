/*
 * Supplies MV-screen paster ads for position "16", whose materials arrive as a zip file. An ad
 * needs a download until every material file listed for it exists under its folder and
 * needsRefresh is false. onShowAd downloads the zip, unzips it, records the local time on success
 * and then moves on with showNextPendingAd. getNextAdJson returns the first stored ad that is in
 * time, ready and fully present on disk, and that still has at least one material after
 * download-type materials for installed apps are removed. The result is a LocalADBean JSON string
 * holding the folder path and the material list.
 */
package com.jalnoren.plugin.babybusad.adcache;

import android.text.TextUtils;

import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.bean.MaterialBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

/**
 * MV界面广告
 */
public class MvAdSource extends AdListCache{

    /**
     * Sets the log label, the "mv/" position id and position code "16" on the base cache.
     */
    public MvAdSource() {
        logTag = "mv界面广告";
        positionId = "mv/";
        super.setPosition("16");
    }

    /**
     * 保存列表数据
     */
    @Override
    public void parseDomesticData(DomesticDataBean domesticDataBean) {
        // 是否打开了MV贴图
        if (AdManagerPao.isAdMvPasterOpen() && !ApkUtil.isDomesticChannelInternationalApp()) {
            // Stored ads are refreshed only while the MV paster switch is on and the build is not
            // a domestic-channel international app.
            savedAdList = filterValidAds(domesticDataBean.getAd());
        }
    }

    /**
     * 整合广告数据
     */
    @Override
    public void assembleAdData() {
        // Assembly is not gated on the paster switch; only parsing and lookup are.
        handleSavedAds();
    }

    @Override
    public void onShowAd(AdDetailBean adDetailBean) {
        // Each step that ends, whether unzip success or failure or download failure, calls
        // showNextPendingAd so pending ads keep moving.
        downloadZipAd(adDetailBean, adDetailBean.getAdZip(), new DownloadCallback() {
            // A successful download is unzipped from info's file path. onDownloadStart does
            // nothing.
            @Override
            public void onDownloadSuccess(AdDetailBean adDetailBean, BaseDownloadInfo info) {
                LogUtil.e(logTag, "info.path ==" + info.getFilePath());
                unzipAd(info.getFilePath(), adDetailBean, new UnzipCallback() {
                    @Override
                    public void onUnzipped(AdDetailBean adDetailBean) {
                        LogUtil.e(logTag,"解压成功");
                        // The local time is saved only after a successful unzip, before the next
                        // pending ad is handled.
                        saveLocalTime(adDetailBean);
                        showNextPendingAd();
                    }

                    @Override
                    public void onUnzipFailed(AdDetailBean adDetailBean) {
                        showNextPendingAd();
                    }
                });
            }

            @Override
            public void onDownloadStart(AdDetailBean adDetailBean) {

            }

            @Override
            public void onDownloadFailed(AdDetailBean adDetailBean, BaseDownloadInfo info) {
                showNextPendingAd();
            }
        });
    }

    /**
     * 贴图素材不完整时需要下载
     * @param adDetailBean
     * @return
     */
    @Override
    public boolean needsDownload(AdDetailBean adDetailBean) {
        // A download is requested when materials are missing, when they need a refresh, or when
        // the check throws, because isMaterialReady then reports false.
        return !isMaterialReady(adDetailBean);
    }

    @Override
    public boolean hasImage(AdDetailBean adDetailBean) {
        // An ad counts as having an image only when it has a zip address, which is what onShowAd
        // downloads.
        return !TextUtils.isEmpty(adDetailBean.getAdZip());
    }

    private boolean isMaterialReady(AdDetailBean adDetailBean){
        // Any exception from the file or refresh checks is printed and treated as not ready.
        boolean isExist = false;
        try{
            boolean materialsExist = allMaterialsExist(adDetailBean);
            boolean refresh = needsRefresh(adDetailBean);
            isExist = materialsExist && !refresh;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isExist;
    }

    private boolean allMaterialsExist(AdDetailBean adDetailBean){
        List<MaterialBean> list = adDetailBean.getMvMaterialList();
        // A null or empty material list means not ready, so such an ad can never pass the lookup
        // in findFirstValidAdJson.
        if(list == null || list.size() <= 0){
            return false;
        }else{
            for(MaterialBean material : list){
                if(!materialExists(adDetailBean,material)){
                    return false;
                }
            }
        }
        return true;
    }

    private boolean materialExists(AdDetailBean adDetailBean, MaterialBean material){
        String position = "";
        // Position "1" maps to pre_paster, "2" to pause_paster, and anything else, including null,
        // to bg_paster. For example, position "2" with file names "a.png,b.png" checks
        // <folder>/pause_paster/a.png and then <folder>/pause_paster/b.png.
        if("1".equals(material.getPosition())){
            position = "pre_paster";
        }else if("2".equals(material.getPosition())){
            position = "pause_paster";
        }else{
            position = "bg_paster";
        }
        String path = getFolderPath(adDetailBean)+"/"+position;
        if(TextUtils.isEmpty(material.getFileName())){
            // A material with no file names needs nothing on disk and counts as present.
            return true;
        }else{
            // The names are split on commas without trimming, so any spaces stay part of each file
            // name.
            String[] files = material.getFileName().split(",");
            for(String file : files){
                String filePath = path+"/"+file;
                LogUtil.e(logTag,"filePath = "+filePath);
                if(BBFileUtil.checkFile(filePath)) {
                    continue;
                }else{
                    // The first missing file makes this material, and so the whole ad, not ready.
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 获取可展示的广告
     *
     * @return
     */
    @Override
    public String getNextAdJson() {
        String data = "";
        // 是否打开Mv贴图
        if (AdManagerPao.isAdMvPasterOpen()) {
            // This helper only reads the stored ad list, and returns "" rather than null.
            data = resetLists();
            LogUtil.e(logTag,"getADData === "+data);
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        }

        return data;
    }

    /**
     * 获取需要展示的素材数据
     */
    private String resetLists() {
        String data = getPrivateData(adKey);
        if (!TextUtils.isEmpty(data)) {
            return data;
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

        for (AdDetailBean bean : adList) {
            // 时效性验证
            if (isInTime(bean)) {
                // 是否准备就绪
                if (isReadyToShow(bean)) {

                    // Files are checked before pruning, so an ad whose materials are all on disk
                    // can still be skipped if pruning leaves nothing.
                    if(isMaterialReady(bean)) {
                        List<MaterialBean> list = bean.getMvMaterialList();
                        if (list!= null && list.size() > 0){
                            // The explicit iterator lets entries be removed during the loop
                            // without a ConcurrentModificationException. Only download-type
                            // materials whose app key is installed are removed.
                            Iterator<MaterialBean> iterator = list.iterator();
                            while (iterator.hasNext()){
                                MaterialBean material = iterator.next();
                                if (BusinessAdUtil.isDownloadAction(material.getOpenType())) {
                                    // 是否是已安装应用，已安装就不予显示
                                    if (ApkUtil.isInstalled(material.getAppKey())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                        // If every material was removed, this bean is skipped and the loop tries
                        // the next one.
                        if (list!= null && list.size() > 0) {
                            // 素材已准备就绪
                            updateShowNum(bean);
                            return toMediaJson(bean);
                        }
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
        // A LocalADBean is serialised here instead of an ADMediaBean, carrying the folder path and
        // the material list rather than the app and media fields.
        LocalADBean adMediaBean = new LocalADBean();
        adMediaBean.setAdType(adDetailBean.getAdType());
        adMediaBean.setFolderPath(getFolderPath(adDetailBean));
        adMediaBean.setVertiserId(adDetailBean.getVertiserId());
        adMediaBean.setAdId(adDetailBean.getId());
        adMediaBean.setMvMaterialList(adDetailBean.getMvMaterialList());
        adMediaBean.setShowMark(adDetailBean.getShowMark());
        String str = new Gson().toJson(adMediaBean);
        LogUtil.e("str = " + str);
        return str;
    }

    /**
     * 结束请求广告列表
     */
    @Override
    public void endRequestAdList() {
        super.endRequestAdList();
        // Runs the base behaviour first, then clears isRequesting.
        isRequesting = false;
    }

}
