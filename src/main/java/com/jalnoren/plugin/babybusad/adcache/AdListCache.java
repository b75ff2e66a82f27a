/*
 * Caches an ad position's list data in a JSON file and decides which ads need resources downloaded
 * and which are offered for display. requestAdList compares incoming data with the saved file by
 * MD5, rewrites the file when it changed, runs the subclass hooks parseDomesticData and
 * assembleAdData, then classifyAds stores each list and queues ads lacking a local image in
 * pendingAdList for onShowAd. setPosition and positionId must be set first, since keys, paths and
 * limits derive from them. Most keys go to AdCacheStore when App.writeSDCard is set, else SpUtil;
 * blacklists and show counters filter the JSON that findAdJson and getDefaultAdJson return.
 */
package com.jalnoren.plugin.babybusad.adcache;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.app.C;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.bean.RegionListBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.bean.AdShowNumBean;
import com.jalnoren.plugin.babybusad.bean.BlackAppBean;
import com.jalnoren.plugin.babybusad.data.AdDataManager;
import com.jalnoren.plugin.babybusad.storage.AdCacheStore;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 广告位列表数据与资源缓存的抽象基类
 */
public abstract class AdListCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by markRequesting at the start of requestAdList; while it is true, canRequestAdList
     * makes later calls return at once.
     */
    boolean isRequesting = false;
    // 获取到的广告详情
    AdDetailBean currentAd;
    // === lists ===
    List<AdDetailBean> savedAdList; // 缓存广告
    List<AdDetailBean> adList; // 在线广告
    List<AdDetailBean> selfAdList; // 自营广告
    List<AdDetailBean> selfAdBackupList; // 备选自营广告
    List<AdDetailBean> allAgeSelfAdList; // 维度 全年龄
    List<AdDetailBean> oneAgeSelfAdList; // 维度 单一年龄
    /**
     * Ads whose image file is missing locally, filled by filterDownloadList in the order online,
     * all-age, single-age; onShowAd is fed from it one item at a time.
     */
    private List<AdDetailBean> pendingAdList; // 待处理的广告
    /**
     * Filled by the subclass's assembleAdData through addAdsToList, capped at adLimit +
     * selfAdLimit entries; classifyAds reads it to build the per-type lists.
     */
    List<AdDetailBean> assembledList; // 组装后的广告列表
    List<DefaultDataBean> defaultDataList; // 默认广告列表

    // === 最大广告数量 ===
    int adCount; // 在线广告
    int selfAdCount; // 自营广告
    int adLimit; // 在线广告最大数量
    int selfAdLimit; // 自营广告最大数量

    /**
     * Position within pendingAdList of the ad last passed to onShowAd; reset to 0 by
     * showFirstPendingAd.
     */
    private int currentIndex; // 广告列表中的下标
    /**
     * Left unchanged when the directory check throws, so a failed check keeps the previous
     * request's value.
     */
    private boolean localDataExists; // 本地是否有广告数据文件
    /**
     * Holds the saved JSON once isDataChanged has read it, so parseData(null) can reuse it instead
     * of reading the file again.
     */
    private String fileData; // 文件内的数据
    // === 广告数据存储路径 ===
    private String relativePath; // 相对路径
    private String folderPath; // 绝对路径
    /**
     * Base name of the saved JSON file inside folderPath; ".json" is appended when reading and
     * writing.
     */
    private String fileKey;

    // === key ===
    String adKey; // 在线广告的key，如 ad_3、ad_1、ad_2 ...
    String selfAdKey; // 自营广告的key，如 selfad_3_0、selfad_2_0
    String selfAdAgeKey; // 自营广告的key，如 selfad_3_0、selfad_2_3
    private String blackListKey; // 黑名单Key
    private String defaultBlackListKey; // 默认黑名单Key
    private String showNumKey; // 广告展示次数 ad_show_num_list

    // 广告位
    private String adPosition;
    /**
     * 广告位标识，用于拼接存储路径
     */
    String positionId;
    /**
     * Show-count list cached by isShowNumAvailable; updateShowNum and recordShowNum rely on it, so
     * the availability check has to run first.
     */
    private List<AdShowNumBean> showNumList;
    public String logTag;

    /**
     * adPosition is assigned before the keys are built because getAgeKey reads it; calling this
     * again rebuilds every key and limit for the new position.
     */
    public void setPosition(String position) {
        this.adPosition = position;
        this.adKey = "ad_" + position;
        this.selfAdKey = "selfad_" + position + "_" + 0;
        this.selfAdAgeKey = "selfad_" + position + "_" + getAgeKey();
        this.blackListKey = "bl_self_" + position; // blacklist
        this.defaultBlackListKey = "bl_def_" + position; // blacklist
        this.showNumKey = "ad_show_num_list_" + position;
        // 16、17 广告位的文件名不带年龄
        if (!TextUtils.equals("16", position) && !TextUtils.equals("17", position)) {
            // Example: language int 1, position "3" and age "2" give fileKey "2_1_3_2"; for
            // position "16" it would be "2_1_16".
            this.fileKey = "2_" + UIUtil.getLanguageInt() + "_" + position + "_" + getAgeKey();
        } else {
            this.fileKey = "2_" + UIUtil.getLanguageInt() + "_" + position;
        }
        //初始化自营和广告的最大条数
        initAdLimits(position);
    }


    /**
     * Total slots are adLimit + selfAdLimit, so position "4" holds up to 6 assembled ads and every
     * other position up to 3.
     */
    private void initAdLimits(String position) {
        // 一个
        selfAdLimit = 1;
        // 广告位4最多5个在线广告；其余情况为2个
        if (TextUtils.equals("4", position)) {
            adLimit = 5;
        } else {
            adLimit = 2;
        }
    }

    /**
     * 处理数据
     * 如果数据有变化，则存到本地并解析新数据；
     * 如果获取不到或者数据一致，则读取本地的数据
     *
     * @param data DomesticDataBean 接口数据
     */
    public void requestAdList(DomesticDataBean data) {
        // The flag is checked before anything else, so a second call while the first still has
        // isRequesting set does no work at all.
        LogUtil.e(logTag, "canRequestAdList =" + canRequestAdList());
        if (!canRequestAdList()) {
            return;
        }
        markRequesting();

        // Paths must exist before checkLocalData and the file read, and resetLists must clear
        // fileData before isDataChanged may fill it.
        initPaths();

        resetLists();

        checkLocalData();
        // 不为空，判断数据是否变更
        if (data != null && isDataChanged(data)) {
            LogUtil.e(logTag, "获取新数据");
            handleNewData(data);
        } else { // 获取为空读取本地,解析
            LogUtil.e(logTag, "读取本地数据");
            parseData(null);
        }
    }

    /**
     * Returns true without reading when no local directory was found; otherwise it reads the file
     * into fileData for later reuse.
     */
    private boolean isDataChanged(DomesticDataBean data) {
        if (!localDataExists) {
            return true; // 本地无数据，视为变更
        }
        try {
            fileData = readDataFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MD5比较本地与新数据
        return !TextUtils.equals(MD5.MD5Encode(fileData), MD5.MD5Encode(new Gson().toJson(data)));
    }

    private void resetLists() {
        assembledList = new ArrayList<>();
        adCount = 0;
        selfAdCount = 0;

        // 文件中的数据
        fileData = "";
    }

    private void initPaths() {
        String age = getAgeKey();
        // Example: with SD writing on, positionId "p" and age "3" give relativePath
        // JSON_FOLDER_PUB + "p3/" under C.Path.SD_PATH.
        if (App.writeSDCard) {
            relativePath = PluginJalnorenAd.JSON_FOLDER_PUB + positionId + age + "/";
            folderPath = C.Path.SD_PATH + relativePath;
        } else {
            relativePath = "/bb_babybusad_data/" + positionId + age + "/";
            folderPath = C.Path.SELF_PATH + relativePath;
        }

        LogUtil.e(logTag, "relativePath = " + relativePath);
        LogUtil.e(logTag, "folderPath = " + folderPath);
    }

    private void checkLocalData() {
        try {
            if (App.writeSDCard) {
                localDataExists = BBFileUtil.checkFileInSdcardDir(relativePath);
            } else {
                localDataExists = BBFileUtil.checkFileInFilesDir(relativePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.e(logTag, "isLocalDataExist =" + localDataExists);
    }

    private void handleNewData(DomesticDataBean data) {
        if (data == null) {
            endRequestAdList();
            return;
        }
        saveDataToFile(data);
        parseData(data);
    }

    private void saveDataToFile(DomesticDataBean data) {
        if (data == null) {
            endRequestAdList();
            return;
        }

        FileOutputStream fos = null;
        StringBuilder strBuilder = new StringBuilder();
        try {
            String folderPath = this.folderPath;

            // 创建文件
            File dir = new File(folderPath);
            // A failed mkdirs is only logged; the FileOutputStream below then throws and the
            // IOException is caught, so nothing is saved.
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtil.e(logTag, "saveNewData dir.mkdirs() error");
            }

            strBuilder.append(new Gson().toJson(data));
            // Overwrites the whole file on each save. fos is closed in finally, also when write
            // throws.
            fos = new FileOutputStream(folderPath + fileKey + ".json");
            fos.write(strBuilder.toString().getBytes(Charset.forName("UTF-8")));

            LogUtil.e(logTag, "本地写入数据");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(fos);
        }
    }

    /**
     * data is null when the local file should be used; in that case an empty file ends the request
     * without calling the subclass hooks.
     */
    private void parseData(DomesticDataBean data) {
        try {
            if (data == null) {
                if (TextUtils.isEmpty(fileData)) {
                    fileData = readDataFile();
                }
                if (TextUtils.isEmpty(fileData)) {
                    endRequestAdList();
                    return;
                } else {
                    LogUtil.e(logTag, "fileData = " + fileData);
                    data = new Gson().fromJson(fileData, DomesticDataBean.class);
                }
            }
            // The subclass fills its source lists, then assembleAdData builds assembledList, which
            // classifyAds needs, so this order must hold.
            parseDomesticData(data);
            assembleAdData();
            if (!isNotEmpty(assembledList)) {
                LogUtil.e(logTag, "mAssembleDataList无数据");
            }

            classifyAds();

            showFirstPendingAd();
            endRequestAdList();
        } catch (
                Exception e) {
            // 防止数据出现意外情况
            removeLocalDirectory(folderPath);
            endRequestAdList();
            e.printStackTrace();
        }
    }


    /**
     * 按广告类型与年龄维度分类，并更新各列表的缓存
     */
    public void classifyAds() {
        // Lists are recreated on each call so entries from an earlier request never remain.
        initAdList();
        initAllAgeSelfAdList();
        initOneAgeSelfAdList();
        for (AdDetailBean adDetailBean : assembledList) {
            // 广告
            if (BusinessAdUtil.isAd(adDetailBean.getAdType())) {
                adList.add(adDetailBean);
            } else {
                if (BusinessAdUtil.isAllAgeSelfAd(adDetailBean.getMediaType())) {
                    // 全年龄自营
                    allAgeSelfAdList.add(adDetailBean);
                } else if (BusinessAdUtil.isOneAgeSelfAd(adDetailBean.getMediaType())) {
                    // 单一年龄自营
                    oneAgeSelfAdList.add(adDetailBean);
                }
            }
        }
        // Recreated before the three updates so each appends to it in turn: online ads first, then
        // all-age, then single-age self ads.
        pendingAdList = new ArrayList<>();

        // Each update compares against the previously stored list before overwriting it, so
        // reading and saving must stay in this order inside them.
        updateAdListCache();

        updateAllAgeSelfAds();

        updateOneAgeSelfAds();
    }

    /**
     * Only the first pending ad is started here; later ones follow through showNextPendingAd,
     * which the subclass calls.
     */
    private void showFirstPendingAd() {
        if (pendingAdList == null || pendingAdList.size() == 0) {
            return;
        }
        currentIndex = 0;

        AdDetailBean adDetailBean = pendingAdList.get(currentIndex);
        if (adDetailBean != null) {
            // The ad's resource folder is created before onShowAd so the download has a target
            // directory.
            createFolder(adDetailBean);
            onShowAd(adDetailBean);
        }
    }

    /**
     * Lines are joined without separators; a missing file gives an empty string, and a read error
     * returns whatever was appended before it.
     */
    public String readDataFile() {
        String dataFilePath = folderPath + fileKey + ".json";
        LogUtil.e(logTag, "getDataFromFile path = " + dataFilePath);
        StringBuilder err = new StringBuilder();
        BufferedReader buffer = null;
        InputStreamReader streamReader = null;
        FileInputStream in = null;
        try {
            if (BBFileUtil.checkFile(dataFilePath)) {
                in = new FileInputStream(dataFilePath);
                streamReader = new InputStreamReader(in, Charset.forName("UTF-8"));
                buffer = new BufferedReader(streamReader);
                String str;
                while ((str = buffer.readLine()) != null) {
                    err.append(str);
                }
                return err.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(buffer);
            IOUtil.close(streamReader);
            IOUtil.close(in);
        }

        return err.toString();
    }

    void initAdList() {
        adList = new ArrayList<>();
    }

    void initAllAgeSelfAdList() {
        allAgeSelfAdList = new ArrayList<>();
    }

    void initOneAgeSelfAdList() {
        oneAgeSelfAdList = new ArrayList<>();
    }

    // 备份缓存的在线广告，直接展示
    void handleSavedAds() {
        if (isNotEmpty(savedAdList)) {
            checkShowNumLimit();
            removeUninstalledDownloads(savedAdList);
            addAdsToList(savedAdList, "ad");
        }
    }

    /**
     * Reads the show-count list from SpUtil; entries for an ident whose updateTime changed are
     * dropped from storage, and saved ads that reached their showNum are removed from savedAdList.
     */
    private void checkShowNumLimit() {
        String json = SpUtil.getString(showNumKey, "");

        if (TextUtils.isEmpty(json)) {
            return; // 没有任何广告展示，直接返回
        }

        List<AdShowNumBean> adShowNumBeanList =
                new Gson().fromJson(json, new TypeToken<List<AdShowNumBean>>() {
                }.getType());
        if (adShowNumBeanList == null || adShowNumBeanList.isEmpty()) {
            return;
        }

        List<String> removeByUpdateTime = new ArrayList<>(); // 因为更新时间不同,需要移除展示列表
        List<String> removeByShowNum = new ArrayList<>(); // 因为展示次数满足,在调接口时列表中要去掉,不请求资源
        for (AdShowNumBean adShowNumBean : adShowNumBeanList) {
            // 根据ident和更新时间进行匹配
            for (AdDetailBean adDetailBean : savedAdList) {
                if (TextUtils.equals(adShowNumBean.getIdent(), adDetailBean.getIdent())) {
                    if (!TextUtils
                            .equals(adShowNumBean.getUpdateTime(),
                                    adDetailBean.getUpdateTime())) {
                        LogUtil.e(logTag,
                                "更新时间不同 adShowNumBean =" + adShowNumBean.getUpdateTime());
                        LogUtil.e(logTag,
                                "更新时间不同 adDetailBean =" + adDetailBean.getUpdateTime());
                        // 时间不匹配,去保存中把保存的数据移除
                        removeByUpdateTime.add(adShowNumBean.getIdent());
                    } else {
                        // Example: showNum "3" and curShowNum "3" give 3 >= 3, so the ad is
                        // removed; a showNum of "-1" skips the check.
                        if (!isUnlimitedShowNum(adDetailBean.getShowNum())) {
                            if (IntegerUtil.str2Int(adShowNumBean.getCurShowNum()) >= IntegerUtil.str2Int(adDetailBean.getShowNum())) {
                                LogUtil.e(logTag,
                                        "展示次数满足条件 adShowNumBean =" + adShowNumBean.getCurShowNum());
                                LogUtil.e(logTag,
                                        "展示次数满足条件 adDetailBean =" + adDetailBean.getShowNum());
                                // 展示次数满足条件
                                removeByShowNum.add(adDetailBean.getIdent());
                            }
                        }
                    }
                }
            }
        }

        // Removals are collected first and applied after the loops, because changing the lists
        // while iterating them would throw.
        if (removeByUpdateTime.size() > 0) {
            removeShowNumByIdent(adShowNumBeanList, removeByUpdateTime);
        }

        if (removeByShowNum.size() > 0) {
            removeAdsByIdent(savedAdList, removeByShowNum);
        }
    }

    /**
     * Every list entry whose ident appears in items is removed; a null or empty list is left
     * alone.
     */
    private void removeAdsByIdent(List<AdDetailBean> adDetailBeans, List<String> items) {
        for (String ident : items) {
            if (adDetailBeans != null && adDetailBeans.size() > 0) {
                Iterator<AdDetailBean> iterator = adDetailBeans.iterator();
                while (iterator.hasNext()) {
                    AdDetailBean adDetailBean = iterator.next();
                    if (TextUtils.equals(adDetailBean.getIdent(), ident)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void removeShowNumByIdent(List<AdShowNumBean> adShowNumBeanList, List<String> items) {
        for (String str : items) {
            // 如果更新时间不同，需要移除数据
            if (adShowNumBeanList != null && adShowNumBeanList.size() > 0) {
                Iterator<AdShowNumBean> iterator = adShowNumBeanList.iterator();
                while (iterator.hasNext()) {
                    AdShowNumBean adShowNumBean = iterator.next();
                    if (TextUtils.equals(adShowNumBean.getIdent(), str)) {
                        iterator.remove();
                    }
                }
            }
        }
        // After pruning, an empty list deletes the key instead of saving "[]".
        if (adShowNumBeanList != null && adShowNumBeanList.size() > 0) {
            saveShowNumList(adShowNumBeanList);
        } else {
            SpUtil.remove(showNumKey);
        }
    }

    // 填充自营
    void prepareSelfAds() {
        // It runs even when selfAdList is empty or assembledList is full, since it also maintains
        // the stored blacklist.
        filterBlackList();
        if (isNotEmpty(selfAdList) && !isListFull()) {
            removeBlackListed(selfAdList);
            removeUninstalledDownloads(selfAdList);
            addAdsToList(selfAdList, "selfad");
        }
    }

    // 填充备选自营
    void prepareBackupSelfAds() {
        // Runs after the main self-ad list, so backup ads only fill slots still free.
        if (isNotEmpty(selfAdBackupList) && !isListFull()) {
            removeBlackListed(selfAdBackupList);
            removeUninstalledDownloads(selfAdBackupList);
            addAdsToList(selfAdBackupList, "selfad");
        }
    }

    /**
     * 在线广告列表 adKey,ad_1、ad_2、ad_3
     */
    private void updateAdListCache() {
        if (isNotEmpty(adList)) {
            // filterDownloadList reads the previously stored list under adKey, so it must run
            // before saveListToSp overwrites that key.
            filterDownloadList("1", adList, pendingAdList);
        }
        // Online ads are always stored through SpUtil, unlike self-ad lists which follow
        // App.writeSDCard.
        saveListToSp(adKey, adList);

    }

    /**
     * 自营列表(全年龄维度) selfAdKey
     */
    private void updateAllAgeSelfAds() {
        if (isNotEmpty(allAgeSelfAdList)) {
            // Type "4" makes readPrefData read selfAdKey, the stored all-age list.
            filterDownloadList("4", allAgeSelfAdList, pendingAdList);
        }
        saveListData(selfAdKey, allAgeSelfAdList);

    }

    /**
     * 自营列表(单一年龄维度) selfAdAgeKey
     */
    private void updateOneAgeSelfAds() {
        if (isNotEmpty(oneAgeSelfAdList)) {
            // Type "5" makes readPrefData read selfAdAgeKey, the stored single-age list.
            filterDownloadList("5", oneAgeSelfAdList, pendingAdList);
        }
        saveListData(selfAdAgeKey, oneAgeSelfAdList);

    }

    /**
     * 与上次保存的列表比较，把需要下载资源的广告加入 visibleList；
     * 更新时间变化的广告会删除旧资源
     */
    private void filterDownloadList(String adType, List<AdDetailBean> adDetailBeanList, List<AdDetailBean> visibleList) {
        // 上次保存的数据
        String json = readPrefData(adType);
        // 一次都没有保存
        if (TextUtils.isEmpty(json)) {
            collectMissingFiles(adDetailBeanList, visibleList);
            return;
        }
        List<AdDetailBean> savedList =
                new Gson().fromJson(json, new TypeToken<List<AdDetailBean>>() {
                }.getType());

        if (savedList == null || savedList.size() == 0) {
            collectMissingFiles(adDetailBeanList, visibleList);
            return;
        }

        // needDownloadCount counts saved entries that are other idents, or the same ident with a
        // changed updateTime, or the same ident whose file is missing; the ad is queued only if
        // every saved entry was counted and its own file is missing.
        for (AdDetailBean adDetailBean : adDetailBeanList) {
            int needDownloadCount = 0;
            for (AdDetailBean savedBean : savedList) {
                if (TextUtils.equals(savedBean.getIdent(), adDetailBean.getIdent())) {
                    if (!TextUtils.equals(savedBean.getUpdateTime(), adDetailBean.getUpdateTime())) {
                        needDownloadCount++;
                        // The old resource is removed only when its path differs from the new one,
                        // so an updated ad with the same file name keeps its file.
                        removeOldResources(savedBean, adDetailBean);
                    } else {
                        if (needsDownload(savedBean)) {
                            needDownloadCount++;// 有一个需要下载
                        }
                    }
                } else {
                    needDownloadCount++;
                }
            }
            // Example: saved list [A, B], current A with the same updateTime and file present: B
            // counts 1, A counts 0, 1 != 2, so A is not queued.
            if (needDownloadCount == savedList.size() && needsDownload(adDetailBean)) {
                LogUtil.e(logTag, "handleListData 要下载 id = " + adDetailBean.getId());
                // 文件夹中没有缓存数据，需要下载
                visibleList.add(adDetailBean);
            } else {
                LogUtil.e(logTag, "handleListData 不要下载 id = " + adDetailBean.getId());
            }
        }
    }

    /**
     * 检查资源文件是否不存在
     */
    public boolean needsDownload(AdDetailBean adDetailBean) {
        // The path is built from the ad's folder and image file name, so changing getFolderPath or
        // getImageUrl changes what counts as cached.
        String filePath = getLocalFilePath(adDetailBean);
        // 检查文件是否存在，如果存在就暂时不需要下载了
        return !BBFileUtil.checkFile(filePath);
    }

    /**
     * 没有保存过数据，文件不存在的直接添加到 visibleList 中等待下载
     */
    private void collectMissingFiles(List<AdDetailBean> adDetailBeanList, List<AdDetailBean> visibleList) {
        for (AdDetailBean adDetailBean : adDetailBeanList) {
            if (needsDownload(adDetailBean)) {
                visibleList.add(adDetailBean);
            }
        }
    }

    /**
     * Deletion failures are caught and printed so one bad file does not stop the rest of the list.
     */
    private void removeOldResources(AdDetailBean savedBean, AdDetailBean currentBean) {
        try {
            String oldFilePath = getLocalFilePath(savedBean);
            String newFilePath = getLocalFilePath(currentBean);
            // 如果path相同，就不删除了
            if (!TextUtils.equals(oldFilePath, newFilePath)) {
                if (BBFileUtil.checkFile(oldFilePath)) {
                    LogUtil.e(logTag, "removeResources = id" + savedBean.getId());
                    LogUtil.e(logTag, "removeResources = path" + oldFilePath);
                    BBFileUtil.removeFile(oldFilePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: image URL ending in "pic.png" gives getFolderPath(bean) + "/pic.png".
     */
    String getLocalFilePath(AdDetailBean bean) {
        String imageUrl = getImageUrl(bean);
        String folderPath = getFolderPath(bean);
        return folderPath + "/" + StringUtil.getFileName(imageUrl);
    }

    public String getImageUrl(AdDetailBean bean) {
        return bean.getImage();
    }

    String getFolderPath(AdDetailBean bean) {
        // 广告图片文件夹
        String relativeFolder;
        // isAdType reads the adType that addAdsToList stamped on the bean, choosing the online or
        // self-ad folder.
        if (isAdType(bean)) {
            relativeFolder = getAdFolder();
        } else {
            relativeFolder = getSelfAdFolder();
        }

        String adFolderPath = null;
        if (App.writeSDCard) {
            // positionId and ident are joined with no separator, so positionId "p" and ident "9"
            // give a folder ending in "p9".
            adFolderPath = C.Path.SD_PATH + relativeFolder + positionId + bean.getIdent();
        } else {
            adFolderPath = C.Path.SELF_PATH + relativeFolder + positionId + bean.getIdent();
        }
        return adFolderPath;
    }

    /**
     * 条件1: 时间 isInTime()
     * 条件2: 文件 isFileExists()
     */
    boolean isShowable(AdDetailBean bean) {
        if (isInTime(bean)) {
            return isFileExists(bean);
        }
        return false;
    }

    boolean isInTime(AdDetailBean bean) {
        return BusinessAdUtil.inTime(bean.getStartTime(), bean.getEndTime());
    }

    /**
     * 条件1: 展示次数 isShowNumAvailable()
     * 条件2: 网络条件 isNetworkOk()
     */
    boolean isReadyToShow(AdDetailBean bean) {
        // Any bean that BusinessAdUtil.isAd rejects returns false here, whatever its network or
        // count state.
        if (BusinessAdUtil.isAd(bean.getAdType())) {
            if (isNetworkOk(bean) && isShowNumAvailable(bean)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 非下载，直接有效
     * 下载的需要判断applist有没有
     */
    boolean isNotInstalledApp(AdDetailBean bean) {
        if (BusinessAdUtil.isDownloadAction(bean.getOpenType())) {
            return !ApkUtil.isInstalled(getAppKeyForAd(bean));
        }
        return true;
    }

    /**
     * Side effect: stores the parsed list in showNumList, which updateShowNum and recordShowNum
     * use afterwards.
     */
    private boolean isShowNumAvailable(AdDetailBean bean) {
        if (isUnlimitedShowNum(bean.getShowNum())) {
            return true;
        }

        String adShowListJson = SpUtil.getString(showNumKey, "");
        showNumList =
                new Gson().fromJson(adShowListJson, new TypeToken<List<AdShowNumBean>>() {
                }.getType());

        if (showNumList == null || showNumList.isEmpty()) {
            return true; // 广告从来没展示过
        }

        for (AdShowNumBean adShowBean : showNumList) {
            if (TextUtils.equals(bean.getIdent(), adShowBean.getIdent())) {
                // Example: curShowNum "2" and showNum "3" give 2 < 3, so the ad may show; at "3"
                // it may not.
                return IntegerUtil.str2Int(adShowBean.getCurShowNum()) < IntegerUtil.str2Int(bean.getShowNum());
            }
        }
        return true;
    }

    /**
     * When showNumList is null or empty, recordDefaultShow writes a new single-entry list,
     * replacing whatever was stored under showNumKey.
     */
    void updateShowNum(AdDetailBean bean) {
        if (isUnlimitedShowNum(bean.getShowNum())) {
            return; // 无次数限制,不作数
        }

        if (showNumList == null || showNumList.isEmpty()) {
            // 读取广告展示的保存数据都是空的时候新建列表展示数据
            recordDefaultShow(bean);
            return; // 广告从来没展示过
        }

        // 广告展示次数 + 1
        increaseShowNum(showNumList, bean.getIdent(), bean.getShowNum(), bean.getUpdateTime());
    }

    /**
     * Same as updateShowNum but for callers holding only ident, showNum and updateTime instead of
     * a bean.
     */
    public void recordShowNum(String ident, String showNum, String updateTime) {
        if (isUnlimitedShowNum(showNum)) {
            return; // 无次数限制,不作数
        }

        if (showNumList == null || showNumList.isEmpty()) {
            // 读取广告展示的保存数据都是空的时候新建列表展示数据
            List<AdShowNumBean> showNumBeanList = new ArrayList<>();
            showNumBeanList.add(createShowNumBean(ident, showNum, updateTime));
            saveShowNumList(showNumBeanList);
            return; // 广告从来没展示过
        }

        // 广告展示次数 + 1
        increaseShowNum(showNumList, ident, showNum, updateTime);
    }

    /**
     * 黑名单中的广告返回 false；push 广告返回 true；
     * 其余广告未安装时返回 true
     */
    boolean shouldSkipAd(AdDetailBean bean) {
        if (isBlackListed(bean)) { // 黑名单不保留
            return false;
        }

        if (isPushAd(bean)) {
            return true;
        }
        return !ApkUtil.isInstalled(getAppKeyForAd(bean));
    }

    boolean isDefaultAdAvailable(DefaultDataBean defaultDataBean, String staticImagePath) {
        // All three must hold: the image exists in assets, the channel-qualified package is not
        // installed, and the ident is not in the default blacklist.
        return AssetsUtil.checkFileExist(App.get(),
                staticImagePath) && !ApkUtil.isInstalled(BusinessAdUtil.getAppKeyWithChannel(defaultDataBean)) && !isDefaultBlackListed(defaultDataBean);
    }

    private String getAdFolder() {
        String adFolder;
        if (App.writeSDCard) {
            adFolder = PluginJalnorenAd.AD_FOLDER_PUB;
        } else {
            adFolder = "/bb_gg/";
        }
        return adFolder;
    }

    private String getSelfAdFolder() {
        String selfAdFolder;
        if (App.writeSDCard) {
            selfAdFolder = PluginJalnorenAd.SELFAD_FOLDER_PUB;
        } else {
            selfAdFolder = "/bb_zmt/";
        }
        return selfAdFolder;
    }

    /**
     * Any type other than "1", "4" or "5" yields an empty string, which filterDownloadList treats
     * as nothing saved.
     */
    private String readPrefData(String adType) {
        String result = "";
        if ("1".equals(adType)) {
            result = SpUtil.getString(adKey, "");
        } else if ("4".equals(adType)) {
            result = readStoredString(selfAdKey);
        } else if ("5".equals(adType)) {
            result = readStoredString(selfAdAgeKey);
        }
        return result;
    }

    /**
     * 保存自营列表数据，如 selfad_1_0（所有年龄均能看到）、selfad_1_3（单一年龄可以看到）
     */
    void saveListData(String key, List<AdDetailBean> adDetailBeans) {
        if (isNotEmpty(adDetailBeans)) {
            String old = readStoredString(key);
            String value = new Gson().toJson(adDetailBeans);
            if (TextUtils.isEmpty(old) || !TextUtils.equals(old, value)) {
                saveString(key, value);
            }
        } else {
            removeStored(key);
        }
    }

    // 把数据保存到SharePreference
    void saveListToSp(String key, List<AdDetailBean> adDetailBeans) {
        if (isNotEmpty(adDetailBeans)) {
            String old = SpUtil.getString(key, "");
            String newValue = new Gson().toJson(adDetailBeans);
            if (TextUtils.isEmpty(old) || !TextUtils.equals(old, newValue)) {
                SpUtil.putString(key, newValue);
            }
        } else {
            SpUtil.remove(key);
        }
    }


    /**
     * Collects the distinct non-empty blacklist idents, then clears the whole blacklist if no self
     * ad in either list is still eligible; otherwise it drops entries whose ad changed updateTime.
     */
    private void filterBlackList() {
        LogPao.addAdLog(logTag + "黑名单处理");

        List<BlackAppBean> blackList = readBlackList();
        List<String> storedIdentList = new ArrayList<>();

        if (blackList == null || blackList.size() == 0) {
            return;
        }

        for (BlackAppBean item : blackList) {
            if (!TextUtils.isEmpty(item.getIdent())) {
                storedIdentList.add(item.getIdent());
            }
        }

        // 去重
        List<String> cleanIdentList = new ArrayList<>();
        for (String item : storedIdentList) {
            // Keeps only the first occurrence of each ident, so "a", "a", "b" becomes "a", "b".
            if (Collections.frequency(cleanIdentList, item) < 1) {
                cleanIdentList.add(item);
            }
        }

        // 自营列表中没有可展示的广告时，释放黑名单
        boolean shouldClear = true;
        if (isNotEmpty(selfAdList)) {
            for (AdDetailBean item : selfAdList) {
                if (isValidAd(cleanIdentList, item)) {
                    shouldClear = false;
                    break;
                }
            }
        }

        // Backup ads are checked only when the main list offered no eligible ad.
        if (shouldClear && isNotEmpty(selfAdBackupList)) {
            for (AdDetailBean item : selfAdBackupList) {
                if (isValidAd(cleanIdentList, item)) {
                    shouldClear = false;
                    break;
                }
            }
        }

        // Example: blacklist [x] and the only self ad is x, so nothing is eligible and the
        // blacklist is removed, letting x show again.
        if (shouldClear) {
            clearBlackList();
        } else {
            removeBlackApps(blackList);
        }
    }

    private boolean isValidAd(List<String> cleanIdentList, AdDetailBean item) {
        // Eligible means: not blacklisted, app not installed, not this app's own package, and
        // inside its time window.
        return !cleanIdentList.contains(item.getIdent()) && isAppNotInstalled(getAppKeyForAd(item)) && !TextUtils.equals(App.get().packName, getAppKeyForAd(item)) && isInTime(item);
    }

    private boolean isAppNotInstalled(String packName) {
        // An unknown or empty installed-app list is treated as nothing installed, so every package
        // counts as not installed.
        List<String> installApps = InstallUtil.get().getInstalledApps();
        if (installApps != null && installApps.size() > 0) {
            return !installApps.contains(packName);
        }
        return true;
    }

    // 移除已更新的黑名单项并保存
    private void removeBlackApps(List<BlackAppBean> blackList) {
        if (blackList.size() == 0) {
            return;
        }

        if (isNotEmpty(selfAdList)) {
            removeUpdatedBlackApps(blackList, selfAdList);
        }

        if (isNotEmpty(selfAdBackupList)) {
            removeUpdatedBlackApps(blackList, selfAdBackupList);
        }
        saveBlackList(blackList);
    }

    // 通过 ident 比较 updateTime，如果updateTime不同，说明数据有更新，需要从黑名单移除
    private void removeUpdatedBlackApps(List<BlackAppBean> blackList, List<AdDetailBean> adDetailBeanList) {
        // A blacklist entry is removed when the same ident appears with a different updateTime,
        // treating a changed ad as new.
        for (AdDetailBean adDetailBean : adDetailBeanList) {
            // 如果更新时间不同，需要移除数据
            if (blackList != null && blackList.size() > 0) {
                Iterator<BlackAppBean> iterator = blackList.iterator();
                while (iterator.hasNext()) {
                    BlackAppBean blackAppBean = iterator.next();
                    if (TextUtils.equals(blackAppBean.getIdent(), adDetailBean.getIdent())
                            && !TextUtils.equals(blackAppBean.getUpdateTime(), adDetailBean.getUpdateTime())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 将广告填充到要展示的列表中，数量最多为 adLimit + selfAdLimit 个
     */
    public void addAdsToList(List<AdDetailBean> source, String type) {
        for (AdDetailBean bean : source) {
            // 列表已满，直接return
            if (isListFull()) {
                return;
            }
            bean.setAdType(type);
            // 时间过滤
            if (isInTime(bean)) {
                addAdIfRoom(bean);
            } else {
                // 尚未开始的广告
                if (BusinessAdUtil.notStarted(bean.getStartTime())) {
                    // Example: with selfAdLimit 1, only the first not-yet-started ad is kept;
                    // later ones are skipped once selfAdCount reaches 1.
                    addSelfAdIfRoom(bean);
                }
            }
        }
    }

    boolean isListFull() {
        // Uses equality, so the list is full only at exactly adLimit + selfAdLimit entries; the
        // per-type counters stop it from growing past that.
        int total = adLimit + selfAdLimit;
        return assembledList != null && assembledList.size() == total;
    }

    private void removeUninstalledDownloads(List<AdDetailBean> beanList) {
        if (beanList == null || beanList.isEmpty()) {
            return;
        }

        List<String> installedApps = InstallUtil.get().getInstalledApps();

        // Walks backwards so removing an item does not skip the next one.
        for (int i = beanList.size() - 1; i >= 0; i--) {
            AdDetailBean bean = beanList.get(i);
            // Download ads with an empty app key are removed, and non-push download ads whose app
            // is installed are removed too.
            if (BusinessAdUtil.isDownloadAction(bean.getOpenType())) {
                String appKey = getAppKeyForAd(bean);
                if (TextUtils.isEmpty(appKey)) {
                    beanList.remove(bean);
                }
                if (!isPushAd(bean)) {
                    // 已安装应用
                    if (installedApps.contains(appKey)) {
                        beanList.remove(bean);
                    }
                }
            }
        }
    }

    /**
     * Reads the blacklist fresh from storage, so it sees any clearing or pruning done by
     * filterBlackList just before.
     */
    private void removeBlackListed(List<AdDetailBean> adDetailBeans) {
        List<BlackAppBean> blackList = readBlackList();
        if (blackList != null && blackList.size() > 0) {
            for (BlackAppBean blackAppBean : blackList) {
                if (adDetailBeans != null && adDetailBeans.size() > 0) {
                    Iterator<AdDetailBean> iterator = adDetailBeans.iterator();
                    while (iterator.hasNext()) {
                        AdDetailBean adDetailBean = iterator.next();
                        if (TextUtils.equals(adDetailBean.getIdent(), blackAppBean.getIdent())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    private void addAdIfRoom(AdDetailBean bean) {
        if (adCount < adLimit) {
            adCount++;
            assembledList.add(bean);
        }
    }

    private void addSelfAdIfRoom(AdDetailBean bean) {
        if (selfAdCount < selfAdLimit) {
            selfAdCount++;
            assembledList.add(bean);
        }
    }

    /**
     * Keeps items whose showApps list names this app, whose region matches and that have an image;
     * null or empty input gives an empty list.
     */
    List<AdDetailBean> filterValidAds(List<AdDetailBean> source) {
        List<AdDetailBean> result = new ArrayList<>();

        if (source != null && source.size() > 0) {
            result = new ArrayList<>();
            for (AdDetailBean item : source) {
                if (isShowAppsMatch(item.getShowApps())
                        && isRegionMatch(item) && hasImage(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Keeps only items with a non-empty image URL.
     */
    List<AdDetailBean> filterShowable(List<AdDetailBean> source) {
        List<AdDetailBean> result = new ArrayList<>();

        if (source != null && source.size() > 0) {
            result = new ArrayList<>();
            for (AdDetailBean item : source) {
                if (hasImage(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private boolean isShowAppsMatch(String showApps) {
        return !TextUtils.isEmpty(showApps) && !TextUtils.isEmpty(App.get().packName) && containsPackage(showApps, App.get().packName);
    }

    private boolean containsPackage(String showApps, String pkgName) {
        // Split on commas with exact comparison and no trimming, so showApps "a, b" does not match
        // package "b" but "a,b" does.
        String[] showList = showApps.split(",");
        if (showList.length > 0) {
            for (String item : showList) {
                if (TextUtils.equals(item, pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isRegionMatch(AdDetailBean bean) {
        // 全国投放或匹配到地区
        if ("中国".equals(bean.getRegionCountry()) || hasMatchingRegion(bean)) {
            return true;
        }
        return false;
    }

    /**
     * Any single matching region entry is enough.
     */
    private boolean hasMatchingRegion(AdDetailBean bean) {
        List<RegionListBean> regionList = bean.getRegionList();
        if (regionList != null && regionList.size() > 0) {
            for (RegionListBean regionListBean : regionList) {
                if (matchesCityRegion(regionListBean)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesCityRegion(RegionListBean regionListBean) {
        // 上传了城市
        if (!TextUtils.isEmpty(regionListBean.getCity()) && !TextUtils.isEmpty(AdDataManager.getInstance()
                .cityData) && !AdDataManager.getInstance().cityData.contains("undefine")) {
            return TextUtils.equals(AdDataManager.getInstance().cityData, regionListBean.getCity());
        }
        return matchesProvince(regionListBean);
    }

    private boolean matchesProvince(RegionListBean regionListBean) {
        // Both province values must be non-empty and equal.
        return !TextUtils.isEmpty(AdDataManager.getInstance().provinceData) && !TextUtils.isEmpty(regionListBean.getProvinces()) && TextUtils.equals(AdDataManager.getInstance().provinceData, regionListBean.getProvinces());
    }

    /**
     * Needs an active network, then either Wi-Fi or a dlNetType of "2"; a mobile connection with
     * any other dlNetType gives false.
     */
    private boolean isNetworkOk(AdDetailBean bean) {
        if (!NetUtil.isNetActive()) {
            return false;
        } else if (NetUtil.isWiFiActive() || (!TextUtils.isEmpty(bean.getDlNetType()) && "2".equals(bean.getDlNetType()))) {
            // wifi 已连接，或 dlNetType 为 2
            return true;
        }
        return false;
    }

    boolean hasImage(AdDetailBean bean) {
        return !TextUtils.isEmpty(bean.getImage());
    }

    /**
     * pendingAdList must have been created by classifyAds; past the end of the list nothing
     * happens.
     */
    void showNextPendingAd() {
        currentIndex = currentIndex + 1;
        if (currentIndex < pendingAdList.size()) {
            AdDetailBean adDetailBean = pendingAdList.get(currentIndex);
            if (adDetailBean != null) {
                onShowAd(pendingAdList.get(currentIndex));
            }
        }
    }

    /**
     * Folder creation errors are printed and ignored; the download itself will then fail and
     * report through its callback.
     */
    private void createFolder(AdDetailBean adDetailBean) {
        try {
            if (App.writeSDCard) {
                BBFileUtil.createFileToSdcardDir(getFolderPath(adDetailBean) + "/");
            } else {
                BBFileUtil.createFileToFilesDir(getFolderPath(adDetailBean) + "/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 资源文件是否已存在
     */
    boolean isFileExists(AdDetailBean adDetailBean) {
        return BBFileUtil.checkFile(getLocalFilePath(adDetailBean));
    }

    /**
     * Returns false only when a stored updateTime exists and equals the bean's; otherwise it
     * deletes the ad's folder before returning true.
     */
    boolean needsRefresh(AdDetailBean adDetailBean) {
        String localTime = getLocalTimeValue(adDetailBean);
        if (!TextUtils.isEmpty(localTime) && TextUtils.equals(adDetailBean.getUpdateTime(), localTime)) {
            return false;
        }
        removeLocalDirectory(getFolderPath(adDetailBean));
        return true;
    }

    public String getAdImageUrl(AdDetailBean bean) {
        return bean.getImage();
    }

    void downloadAdImage(AdDetailBean adDetailBean, DownloadCallback callback) {
        String url = getAdImageUrl(adDetailBean);
        startImageDownload(adDetailBean, url, callback);
    }

    /**
     * The zip file name is stored on the bean so the unzip step can find the downloaded archive.
     */
    void downloadZipAd(AdDetailBean adDetailBean, String url, DownloadCallback callback) {
        adDetailBean.setZipName(StringUtil.getFileName(url));
        startImageDownload(adDetailBean, url, callback);
    }

    /**
     * Without a usable network the request ends and no callback method runs, not even
     * onDownloadStart.
     */
    private void startImageDownload(AdDetailBean bean, String url, DownloadCallback callback) {
        if (!isNetworkOk(bean)) {
            endRequestAdList();
            return;
        }

        callback.onDownloadStart(bean);
        BusinessAdUtil.sendUmeng4DownloadImageCount(adPosition);
        // 开始下载文件
        DownloadManagerPao.startSimpleDownload(
                url,
                DownloadManagerPao.getFilePath(url, null, null,
                        getFolderPath(bean)),
                false,
                new DownloadListener() {

                    @Override
                    public void onCompleted(BaseDownloadInfo downloadInfo) {
                        BusinessAdUtil.sendUmeng4DownloadImageSuccess(adPosition);
                        LogUtil.e(logTag, "handleListData 下载成功 ident = " + bean.getIdent());
                        callback.onDownloadSuccess(bean, downloadInfo);
                    }

                    @Override
                    public void onStart(BaseDownloadInfo downloadInfo) {
                    }

                    @Override
                    public void onPause(BaseDownloadInfo downloadInfo) {
                    }

                    @Override
                    public void onDownloading(BaseDownloadInfo downloadInfo) {
                    }

                    @Override
                    public void onFailed(BaseDownloadInfo downloadInfo, int errorCode, String errorMsg) {
                        LogUtil.e(logTag, "handleListData 下载失败 ident = " + bean.getIdent());
                        LogUtil.e(logTag, "handleListData 下载失败 url = " + url);
                        // The callback runs before the failure statistic is sent.
                        callback.onDownloadFailed(bean, downloadInfo);
                        BusinessAdUtil.sendUmeng4DownloadImageFauilt(adPosition, errorCode + "_" + errorMsg);
                    }


                });
    }


    /**
     * Inner abstract class, so each callback instance is bound to the AdListCache that created it.
     */
    abstract class DownloadCallback {
        public static ChangeQuickRedirect changeQuickRedirect;

        public abstract void onDownloadStart(AdDetailBean bean);

        public abstract void onDownloadSuccess(AdDetailBean bean, BaseDownloadInfo downloadInfo);

        public abstract void onDownloadFailed(AdDetailBean bean, BaseDownloadInfo downloadInfo);

    }

    /**
     * onUnzipFailed has an empty default, so subclasses need only override onUnzipped.
     */
    abstract class UnzipCallback {

        public static ChangeQuickRedirect changeQuickRedirect;

        public abstract void onUnzipped(AdDetailBean bean);

        public void onUnzipFailed(AdDetailBean bean) {
        }

    }

    private boolean isAdType(AdDetailBean bean) {
        return "ad".equals(bean.getAdType());
    }

    /**
     * On SD storage "ad" and "selfad" beans read from different AdCacheStore tables and any other
     * type yields an empty string; otherwise SpUtil is read.
     */
    private String getLocalTimeValue(AdDetailBean bean) {
        String localTimeValue = "";
        String key = buildPrefKey(bean);
        LogUtil.e(logTag, "getLocalTime key = " + key);
        if (App.writeSDCard) {
            if ("ad".equals(bean.getAdType())) {
                localTimeValue = AdCacheStore.getInstance().getAdData(key);
            } else if ("selfad".equals(bean.getAdType())) {
                localTimeValue = AdCacheStore.getInstance().getData(key);
            }
        } else {
            localTimeValue = SpUtil.getString(key, "");
        }
        return localTimeValue;
    }

    /**
     * 储存更新时间到本地
     */
    void saveLocalTime(AdDetailBean adDetailBean) {
        String updateTime = adDetailBean.getUpdateTime();
        String key = buildPrefKey(adDetailBean);
        if (App.writeSDCard) {
            if ("selfad".equals(adDetailBean.getAdType())) {
                AdCacheStore.getInstance().saveData(key, updateTime);
            } else if ("ad".equals(adDetailBean.getAdType())) {
                AdCacheStore.getInstance().saveAdData(key, updateTime);
            }
        } else {
            SpUtil.putString(key, updateTime);
        }
    }

    private String buildPrefKey(AdDetailBean adDetailBean) {
        // Example: adType "ad", position "3", ident "x9" give "ad_save_3_x9".
        return adDetailBean.getAdType() + "_" + "save" + "_" + adPosition + "_" + adDetailBean.getIdent();
    }

    /**
     * A null bean gives an empty string instead of JSON.
     */
    public String toMediaJson(AdDetailBean adDetailBean) {
        ADMediaBean mediaBean = toMediaBean(adDetailBean);
        if (mediaBean == null) {
            return "";
        }
        String str = new Gson().toJson(mediaBean);
        LogUtil.e(logTag, "str = " + str);
        return str;
    }

    ADMediaBean toMediaBean(AdDetailBean adDetailBean) {
        if (adDetailBean == null) {
            return null;
        }
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setAdType(adDetailBean.getAdType());
        adMediaBean.setMediaAge(adDetailBean.getMediaAge());
        adMediaBean.setVertiserId(adDetailBean.getVertiserId());
        adMediaBean.setAppKey(getAppKeyForAd(adDetailBean));
        adMediaBean.setAppName(adDetailBean.getAppName());
        adMediaBean.setAppLink(adDetailBean.getOpenUrl());
        adMediaBean.setOpenType(adDetailBean.getOpenType());
        adMediaBean.setAdID(adDetailBean.getId());
        adMediaBean.setMediaType(adDetailBean.getMediaType());
        adMediaBean.setUpdateTime(adDetailBean.getUpdateTime());
        adMediaBean.setAppSize(adDetailBean.getAppSize());
        adMediaBean.setIdent(adDetailBean.getIdent());
        adMediaBean.setShowNum(adDetailBean.getShowNum());
        // The image path is computed here from the bean, not copied from any stored field.
        adMediaBean.setLocalImagePath(getLocalFilePath(adDetailBean));
        adMediaBean.setTag(adDetailBean.getTag());
        adMediaBean.setShowMark(adDetailBean.getShowMark());
        return adMediaBean;
    }

    /**
     * Same key reads from AdCacheStore.getData on SD storage and from SpUtil otherwise, so writers
     * must use saveString to match.
     */
    String readStoredString(String key) {
        if (App.writeSDCard) {
            return AdCacheStore.getInstance().getData(key);
        }

        return SpUtil.getString(key, "");
    }

    private void saveString(String key, String data) {
        if (App.writeSDCard) {
            AdCacheStore.getInstance().saveData(key, data);
        } else {
            SpUtil.putString(key, data);
        }
    }

    private void removeStored(String key) {
        if (App.writeSDCard) {
            AdCacheStore.getInstance().removeData(key);
        } else {
            SpUtil.remove(key);
        }
    }

    /**
     * Creates a new list when nothing is stored, otherwise appends if not already contained, then
     * deletes the ad's stored "selfad_<position>_<ident>" entry and saves.
     */
    private void addToBlackList(String ident, String updateTime) {
        String removeKey = "selfad_" + adPosition + "_" + ident;
        LogUtil.e(logTag, "写入黑名单 ident =" + ident);
        List<BlackAppBean> appBeanList = new ArrayList<>();
        // 黑名单为空 直接写入
        if (TextUtils.isEmpty(readRawString(blackListKey))) {
            BlackAppBean appBean = new BlackAppBean(ident, updateTime);
            appBeanList.add(appBean);
            LogUtil.e(logTag, "blackList create");
        } else {
            appBeanList = readBlackList();
            // 从表里查询
            if (appBeanList != null && appBeanList.size() > 0) {
                BlackAppBean appBean = new BlackAppBean(ident, updateTime);
                // 不在黑名单内，写入
                if (!appBeanList.contains(appBean)) {
                    appBeanList.add(appBean);
                }
            }
        }
        // 在原列表中删除
        removeStoredKey(removeKey);
        // 重新写入
        saveBlackList(appBeanList);
    }

    /**
     * Default-image blacklist holds bare idents with no updateTime, so an entry is not dropped
     * when the ad changes.
     */
    private void addToDefaultBlackList(String ident) {
        String removeKey = "selfad_" + adPosition + "_" + ident;
        LogUtil.e(logTag, "写入默认图黑名单 ident =" + ident);
        List<String> defaultBlackListData = new ArrayList<>();
        // 黑名单为空 直接写入
        if (TextUtils.isEmpty(readRawString(defaultBlackListKey))) {
            defaultBlackListData.add(ident);
            LogUtil.e(logTag, "DefaultBlackList create");
        } else {
            defaultBlackListData = readDefaultBlackList();
            // 从表里查询
            if (defaultBlackListData != null && defaultBlackListData.size() > 0) {
                // 不在黑名单内，写入
                if (!defaultBlackListData.contains(ident)) {
                    defaultBlackListData.add(ident);
                }
            }
        }
        // 在原列表中删除
        removeStoredKey(removeKey);
        // 重新写入
        saveDefaultBlackList(defaultBlackListData);
    }

    private void removeStoredKey(String removeKey) {
        if (App.writeSDCard) {
            AdCacheStore.getInstance().deleteData(removeKey);
        } else {
            SpUtil.remove(removeKey);
        }
    }

    private void saveBlackList(List<BlackAppBean> blackAppBeans) {
        if (blackAppBeans == null || blackAppBeans.size() == 0) {
            removeStoredKey(blackListKey);
            return;
        }
        String value = new Gson().toJson(blackAppBeans);
        AdDataManager.getInstance().saveData(blackListKey, value);
    }

    private void clearBlackList() {
        removeStoredKey(blackListKey);
    }

    public String getNextAdJson() {
        return findAdJson();
    }

    // 优先从全年龄自营列表中取，再取单一年龄自营列表
    String findAdJson() {
        String dataJson = readStoredString(selfAdKey);
        if (!TextUtils.isEmpty(dataJson)) {
            String adJson = findFirstValidAdJson(dataJson);
            if (!TextUtils.isEmpty(adJson)) {
                return adJson;
            }
        }
        return findSavedAdJson();
    }

    private String findSavedAdJson() {
        String dataJson = readStoredString(selfAdAgeKey);
        if (!TextUtils.isEmpty(dataJson)) {
            String adJson = findFirstValidAdJson(dataJson);
            if (!TextUtils.isEmpty(adJson)) {
                return adJson;
            }
        }
        return getEmptyResult();
    }


    /**
     * Reads the age stored under "<position>_ad_age" and falls back to UserUtil when it is empty;
     * adPosition must already be set.
     */
    String getAgeKey() {
        String age = AppGlobal.getString(adPosition + "_ad_age");
        if (TextUtils.isEmpty(age)) {
            age = UserUtil.getAge4SelfAd();
        }
        return age;
    }

    /**
     * Returns the first ad that is in time, has its file, is not blacklisted, is a push ad and
     * whose app is not installed; non-push ads are never returned.
     */
    public String findFirstValidAdJson(String dataJson) {
        List<AdDetailBean> adDetailBeans =
                new Gson().fromJson(dataJson, new TypeToken<List<AdDetailBean>>() {
                }.getType());
        for (AdDetailBean adDetailBean : adDetailBeans) {
            // 经过时间筛选、文件存在筛选
            if (isShowable(adDetailBean)) {
                // 不在黑名单内
                if (isBlackListed(adDetailBean)) {
                    continue;
                }
                // 只返回未安装的 push 广告
                if (isPushAd(adDetailBean)) {
                    if (ApkUtil.isInstalled(getAppKeyForAd(adDetailBean))) {
                        continue;
                    }
                    return toMediaJson(adDetailBean);
                }
            }
        }
        return "";
    }

    private boolean isPushAd(AdDetailBean adDetailBean) {
        return TextUtils.equals("1", adDetailBean.getIsPush());
    }

    String getVideoUrl(AdDetailBean adDetailBean) {
        if ("3".equals(adDetailBean.getOpenType())) {
            return adDetailBean.getVideo();
        }
        return "";
    }

    String getPreviewImage(AdDetailBean adDetailBean) {
        return adDetailBean.getImage();
    }

    /**
     * Matches on ident only, so a blacklisted ident hides every version of that ad.
     */
    private boolean isBlackListed(AdDetailBean adDetailBean) {
        String ident = adDetailBean.getIdent();
        List<BlackAppBean> blackAppBeans = readBlackList();
        if (blackAppBeans != null && blackAppBeans.size() > 0) {
            for (BlackAppBean blackAppBean : blackAppBeans) {
                if (TextUtils.equals(ident, blackAppBean.getIdent())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns null rather than an empty list when nothing usable is stored, so callers check for
     * null.
     */
    private List<BlackAppBean> readBlackList() {
        List<BlackAppBean> blackAppBeanList = null;
        String blackJson = readRawString(blackListKey);
        if (!TextUtils.isEmpty(blackJson)) {
            blackAppBeanList =
                    new Gson().fromJson(blackJson, new TypeToken<List<BlackAppBean>>() {
                    }.getType());
            if (blackAppBeanList == null || blackAppBeanList.size() <= 0) {
                blackAppBeanList = null;
            }
        }
        return blackAppBeanList;
    }

    void unzipAd(String path, AdDetailBean bean, UnzipCallback callback) {
        // ".zip" is appended unless the path already ends with it.
        String zipPath = path + (path != null && !path.endsWith(".zip") ? ".zip" : "");

        LogUtil.e(logTag, "upZip 解压 path = " + zipPath);

        // Unzipping runs on a background thread, so the callback is called from that thread. If
        // unzipping fails, the zip file is deleted and onUnzipFailed is called.
        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Files are extracted into the ad's own folder, where getLocalFilePath then
                    // finds them.
                    ZipUtil.unzip(zipPath, getFolderPath(bean));
                    // 解压缩完成
                    if (App.writeSDCard) {
                        // The archive is deleted before onUnzipped runs, so the callback must not
                        // rely on the zip file.
                        SDCardUtil.deleteFile4SDCard(zipPath);
                    } else {
                        BBFileUtil.deleteFile(zipPath);
                    }
                    callback.onUnzipped(bean);
                    LogUtil.e("zip 删除");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (App.writeSDCard) {
                        SDCardUtil.deleteFile4SDCard(zipPath);
                    } else {
                        BBFileUtil.deleteFile(zipPath);
                    }
                    callback.onUnzipFailed(bean);
                }
            }
        });
    }

    /**
     * The directory is removed with its contents; used both for the data folder and for single ad
     * folders.
     */
    private void removeLocalDirectory(String localDirectoryPath) {
        LogUtil.e(logTag, "removeLocalResources = " + localDirectoryPath);
        if (App.writeSDCard) {
            BBFileUtil.removeDirectory(localDirectoryPath);
        } else {
            BBFileUtil.removeDirectory(localDirectoryPath);
        }
    }

    private boolean isNotEmpty(List<AdDetailBean> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 读取指定 key 的列表，返回其中可展示的 push 广告
     */
    public String getPrivateData(String key) {
        String data = SpUtil.getString(key, "");
        LogUtil.e(logTag, "getPrivateData result ＝ " + data);
        if (!TextUtils.isEmpty(data)) {
            String adJson = findFirstValidAdJson(data);
            if (!TextUtils.isEmpty(adJson)) {
                return adJson;
            }
        }
        return "";
    }

    // -1 表示不限制展示次数
    private boolean isUnlimitedShowNum(String showNum) {
        return TextUtils.equals("-1", showNum);
    }

    /**
     * Increments the matching ident's counter and saves; if no entry matches, a new one starting
     * at "1" is appended and saved.
     */
    private void increaseShowNum(List<AdShowNumBean> adShowNumBeanList,
                                 String ident, String adShowNum, String updateTime) {
        int index = 0;
        for (AdShowNumBean item : adShowNumBeanList) {
            if (TextUtils.equals(item.getIdent(), ident)) {
                item.setCurShowNum((IntegerUtil.str2Int(item.getCurShowNum()) + 1) + "");
                saveShowNumList(adShowNumBeanList);
                return;
            }
            index++;
        }

        // 本地没有保存记录
        if (index == adShowNumBeanList.size()) {
            AdShowNumBean showNum = createShowNumBean(ident, adShowNum, updateTime);
            adShowNumBeanList.add(showNum);
            saveShowNumList(adShowNumBeanList);
        }
    }

    private AdShowNumBean createShowNumBean(String ident, String adShowNum, String updateTime) {
        AdShowNumBean showNum = new AdShowNumBean();
        showNum.setIdent(ident);
        showNum.setShowNum(adShowNum);
        // Created at the ad's first counted show, so the counter starts at 1, not 0.
        showNum.setCurShowNum("1");
        showNum.setUpdateTime(updateTime);
        return showNum;
    }

    // 记录第一次广告展示
    private void recordDefaultShow(AdDetailBean adDetailBean) {
        List<AdShowNumBean> adShowNumBeanList = new ArrayList<>();

        AdShowNumBean showNum = createShowNumBean(adDetailBean.getIdent(), adDetailBean.getShowNum(),
                adDetailBean.getUpdateTime());
        adShowNumBeanList.add(showNum);
        saveShowNumList(adShowNumBeanList);
    }

    // 保存广告展示数据表
    private void saveShowNumList(List<AdShowNumBean> adShowNumBeanList) {
        if (adShowNumBeanList == null || adShowNumBeanList.isEmpty()) {
            SpUtil.remove(showNumKey);
            return;
        }

        String json = new Gson().toJson(adShowNumBeanList);
        SpUtil.putString(showNumKey, json);
    }

    /**
     * ident must have at least three "_"-separated parts, since part 2 becomes the blacklist
     * ident; fewer parts throw ArrayIndexOutOfBoundsException.
     */
    public void handleAdShowCount(String ident, String version, String showNum) {
        String key = ident;
        String adShowCount = AdDataManager.getInstance().getSavedData(key);
        String identNum = ident.split("_")[2];
        int spShowNum = IntegerUtil.str2Int(showNum);
        int adShowNum = IntegerUtil.str2Int(adShowCount);
        // Example: stored count "2" and showNum "3" give 3 >= 3, so the ad is blacklisted and the
        // counter is not saved; at stored "1" it saves "2".
        int adShowNumTemp = ++adShowNum;
        if (adShowNumTemp >= spShowNum) {
            // 达到展示次数，加入黑名单
            if ("-1".equals(version)) {
                addToDefaultBlackList(identNum);
            } else {
                addToBlackList(identNum, version);
            }
        } else { // 保存
            AdDataManager.getInstance().saveData(key, adShowNumTemp + "");
        }
    }

    /**
     * The default blacklist is released first, so an ad blacklisted earlier can come back when
     * nothing else is eligible; the first available entry wins.
     */
    String getDefaultAdJson() {
        if (defaultDataList != null && defaultDataList.size() > 0) {
            // 读取默认图黑名单，必要时释放
            releaseDefaultBlackList();

            for (int i = 0; i < defaultDataList.size(); i++) {
                // 取出默认图数据
                DefaultDataBean defaultDataBean = defaultDataList.get(i);
                String imagePath = getDefaultImage(defaultDataBean);
                // 补全 assets 路径
                if (!imagePath.startsWith("res/img/xx/g/recommend/")) {
                    imagePath = "res/img/xx/g/recommend/" + imagePath;
                }
                if (isDefaultAdAvailable(defaultDataBean, imagePath)) {
                    // An existing local image path is kept; only an empty one is filled with the
                    // assets path.
                    if (TextUtils.isEmpty(defaultDataBean.getLocalImagePath())) {
                        defaultDataBean.setLocalImagePath(imagePath);
                    }
                    return getDefaultAdJsonFromBean(defaultDataBean);
                }
            }
        }
        return "";

    }

    private String getDefaultAdJsonFromBean(DefaultDataBean defaultDataBean) {
        if (defaultDataBean == null) {
            return "";
        }
        ADMediaBean adMediaBean = toDefaultMediaBean(defaultDataBean);
        if (adMediaBean == null) {
            return "";
        }
        String str = new Gson().toJson(adMediaBean);
        LogUtil.e(logTag, "str = " + str);
        return str;
    }

    ADMediaBean toDefaultMediaBean(DefaultDataBean defaultDataBean) {
        if (defaultDataBean == null) {
            return null;
        }
        ADMediaBean adMediaBean = new ADMediaBean();
        // 默认图使用带渠道的包名
        String defPackage = BusinessAdUtil.getAppKeyWithChannel(defaultDataBean);
        adMediaBean.setAdID(defPackage);
        adMediaBean.setAppKey(defPackage);
        adMediaBean.setAppName(defaultDataBean.getAppName());
        adMediaBean.setAppLink(defaultDataBean.getOpenUrl());
        adMediaBean.setUpdateTime(defaultDataBean.getUpdateTime());
        adMediaBean.setIdent(defaultDataBean.getIdent());
        adMediaBean.setShowNum(defaultDataBean.getShowNum());
        adMediaBean.setLocalImagePath(defaultDataBean.getLocalImagePath());
        adMediaBean.setAdType("default");
        return adMediaBean;
    }

    public String getDefaultImage(DefaultDataBean defaultDataBean) {
        return defaultDataBean.getImage();
    }

    private boolean isDefaultBlackListed(DefaultDataBean defaultDataBean) {
        String ident = defaultDataBean.getIdent();
        List<String> blackIdentList = readDefaultBlackList();
        if (blackIdentList != null && blackIdentList.size() > 0) {
            if (blackIdentList.contains(ident)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the stored default blacklist when no default entry is eligible: not blacklisted, not
     * installed, and not this app's own package.
     */
    void releaseDefaultBlackList() {
        List<String> storedIdentList = readDefaultBlackList();
        List<String> cleanIdentList = new ArrayList<>();

        if (storedIdentList == null || storedIdentList.size() == 0) {
            return;
        }
        // 去掉空字符串
        for (String item : storedIdentList) {
            if (!TextUtils.isEmpty(item)) {
                cleanIdentList.add(item);
            }
        }

        // 数据去重
        List<String> removeList = new ArrayList<>();
        for (String item : cleanIdentList) {
            if (Collections.frequency(removeList, item) < 1) {
                removeList.add(item);
            }
        }

        // 默认图中没有可展示的应用时，释放黑名单
        boolean shouldClear = true;
        for (DefaultDataBean item : defaultDataList) {
            String appKey = BusinessAdUtil.getAppKeyWithChannel(item);
            if (!removeList.contains(item.getIdent()) && isAppNotInstalled(appKey) && !TextUtils.equals(App.get().packName, appKey)) {
                shouldClear = false;
            }
        }
        if (shouldClear) {
            LogUtil.e(logTag, "释放默认图黑名单");
            removeStoredKey(defaultBlackListKey);
        }
    }

    private void saveDefaultBlackList(List<String> blackAppBeans) {
        if (blackAppBeans == null || blackAppBeans.size() == 0) {
            removeStoredKey(defaultBlackListKey);
            return;
        }
        String value = new Gson().toJson(blackAppBeans);
        AdDataManager.getInstance().saveData(defaultBlackListKey, value);
    }


    private List<String> readDefaultBlackList() {
        List<String> blackAppBeanList = null;
        String blackJson = readRawString(defaultBlackListKey);
        if (!TextUtils.isEmpty(blackJson)) {
            blackAppBeanList =
                    new Gson().fromJson(blackJson, new TypeToken<List<String>>() {
                    }.getType());
            if (blackAppBeanList == null || blackAppBeanList.size() <= 0) {
                blackAppBeanList = null;
            }
        }
        return blackAppBeanList;
    }


    /**
     * Raw storage read used for both blacklists; empty means nothing stored.
     */
    private String readRawString(String localName) {
        if (App.writeSDCard) {
            return AdCacheStore.getInstance().readData(localName);
        }
        return SpUtil.getString(localName, "");
    }

    /**
     * 生命周期相关方法
     */

    public abstract void parseDomesticData(DomesticDataBean dataBean);

    public abstract void assembleAdData();

    public abstract void onShowAd(AdDetailBean adDetailBean);

    /**
     * Guards requestAdList; markRequesting sets the flag right after this check.
     */
    private boolean canRequestAdList() {
        return !isRequesting;
    }

    private void markRequesting() {
        this.isRequesting = true;
    }

    public void endRequestAdList() {
        LogUtil.e(logTag, "endRequestAdList");
    }

    public String getEmptyResult() {
        return "";
    }

    /**
     * When the channel is "A016" and the bean has a non-empty value from getOppoAppKey, that key
     * is used; otherwise getAppKey.
     */
    String getAppKeyForAd(AdDetailBean bean) {
        if (TextUtils.equals(App.get().channel, "A016")
                && !TextUtils.isEmpty(bean.getOppoAppKey())) {
            return bean.getOppoAppKey();
        }
        return bean.getAppKey();
    }


}
