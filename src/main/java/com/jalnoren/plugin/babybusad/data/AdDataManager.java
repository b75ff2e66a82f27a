/*
 * Routes numbered ad-type keys to one handler object per slot. Load methods check the slot's
 * switch in AdManagerPao, and for some slots that a plugin is installed, before asking the handler
 * to request its list. Get methods read back either the handler's ad info or its next ad JSON.
 * Handlers are created on first use and then kept, except the "3" and "16" handlers, which every
 * load replaces. Event callbacks reach the same handler objects, so a load or get for that key
 * must have run first. Saved ad strings go to AdCacheStore when App.writeSDCard is set and to
 * SpUtil otherwise.
 */
package com.jalnoren.plugin.babybusad.data;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.babybusad.cache.AdCacheStore;
import com.jalnoren.plugin.babybusad.adcache.BannerAdSource;
import com.jalnoren.plugin.babybusad.adcache.InfixAdSource;
import com.jalnoren.plugin.babybusad.adcache.MvAdController;
import com.jalnoren.plugin.babybusad.adcache.MvAdSource;
import com.jalnoren.plugin.babybusad.adcache.ShutdownAdController;
import com.jalnoren.plugin.babybusad.adcache.StartupAdController;
import com.jalnoren.plugin.babybusad.adcache.WelcomeMediaAdLoader;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.SpUtil;

/**
 * 描述 广告数据请求入口类
 */
public class AdDataManager{
    /**
     * 单例模式
     */
    private AdDataManager(){
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which happens on the first
     * getInstance call, and class initialization guarantees it is created only once.
     */
    private static class SingletonHolder{
        private static final AdDataManager INSTANCE = new AdDataManager();
    }

    /**
     * 获取单例实例
     *
     * @return {@link AdDataManager}
     */
    public synchronized static AdDataManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * 广告管理类
     */
    private InfixAdSource infixHandler;
    /**
     * The startup, shutdown, welcome, video and banner handlers are created once and reused; the
     * parent-center and video-ending handlers are replaced on each load.
     */
    private StartupAdController startUpHandler;
    private ShutdownAdController shutDownHandler;
    private MvAdSource mvPasterHandler;//视频片尾广告
    private WelcomeMediaAdLoader welcomeHandler;
    private MvAdController mvHandler;
    private BannerAdSource bannerHandler;
    //是否加载过数据
    private boolean dataLoaded;
    /** 省份、城市数据*/
    public String provinceData, cityData;

    //请求广告数据
    public void loadDataByType(String key){
        // Key "0" requests every slot, and any other key requests a single slot with null panel
        // data. The key must not be null, because a switch on a null String throws
        // NullPointerException.
        if(!TextUtils.equals("0", key)){
            dispatchByType(null, key);
        } else{
            loadAllAdData();
        }
    }

    //加载全部广告数据
    private void loadAllAdData(){
        // Each loader checks its own switch, so a slot that is turned off or lacks its plugin is
        // skipped without stopping the others.
        loadStartUpAd(null);
        loadShutDownAd(null);
        loadInfixAd(null);
        loadWelcomeAd(null);
        loadMvAd(null);
        loadMvPasterAd(null);
        loadBannerAd(null);
    }

    public void loadDomesticData(DomesticDataBean panelData, String key){
        // Province and city are read only on the first call and then kept in the public fields.
        // The flag is never cleared in this class, so every later call reuses those first values.
        if(!dataLoaded){
            dataLoaded = true;
            provinceData = BusinessAdUtil.getProvinceData();
            cityData = BusinessAdUtil.getCityData();
        }
        dispatchByType(panelData, key);
    }

    private void dispatchByType(DomesticDataBean panelData, String key){
        // Keys other than the seven listed fall through and request nothing. panelData is passed
        // to the handler unchanged and is null when the call comes from loadDataByType.
        switch(key){
            case "1":
                loadStartUpAd(panelData);
                break;
            case "2":
                loadShutDownAd(panelData);
                break;
            case "3":
                loadInfixAd(panelData);
                break;
            case "4":
                loadWelcomeAd(panelData);
                break;
            case "22":
                loadMvAd(panelData);
                break;
            case "16":
                loadMvPasterAd(panelData);
                break;
            case "17":
                loadBannerAd(panelData);
                break;
        }
    }

    /**
     * 请求开机广告
     */
    private void loadStartUpAd(DomesticDataBean panelData){
        if(AdManagerPao.isStartUpOpen()){
            initStartUpHandler();
            startUpHandler.requestAdList(panelData);
        }
    }

    /**
     * 请求关机广告
     */
    private void loadShutDownAd(DomesticDataBean panelData){
        if(AdManagerPao.isMediaShutDownOpen()){
            initShutDownHandler();
            shutDownHandler.requestAdList(panelData);
        }
    }

    /**
     * 请求家长中心广告
     */
    private void loadInfixAd(DomesticDataBean panelData){
        // This slot needs both the ParentCenter plugin and its switch. The handler is rebuilt
        // first, so each request goes to a new InfixAdSource rather than one left from an earlier
        // load.
        if(PluginManager.get().checkPluginIsExist("ParentCenter") && AdManagerPao.isInfixOpen()){
            resetInfixHandler();
            infixHandler.requestAdList(panelData);
        }
    }

    /**
     * 请求欢迎页广告
     */
    private void loadWelcomeAd(DomesticDataBean panelData){
        if(AdManagerPao.isMediaWelcomReOpen()){
            initWelcomeHandler();
            welcomeHandler.requestAdList(panelData);
        }
    }

    /**
     * 请求视频广告
     */
    private void loadMvAd(DomesticDataBean panelData){
        // The video slot needs the VideoOl plugin as well as its switch; unlike the video-ending
        // slot, its handler is kept across loads.
        if(PluginManager.get().checkPluginIsExist("VideoOl") && AdManagerPao.isMediaMvReOpen()){
            initMvHandler();
            mvHandler.requestAdList(panelData);
        }
    }

    /**
     * 请求视频片尾广告
     */
    private void loadMvPasterAd(DomesticDataBean panelData){
        // The video-ending slot needs the same VideoOl plugin, and its handler is replaced on each
        // load.
        if(PluginManager.get().checkPluginIsExist("VideoOl") && AdManagerPao.isAdMvPasterOpen()){
            resetMvPasterHandler();
            mvPasterHandler.requestAdList(panelData);
        }
    }

    /**
     * 请求Banner广告
     */
    private void loadBannerAd(DomesticDataBean panelData){
        if(AdManagerPao.isBannerOpen()){
            initBannerHandler();
            bannerHandler.requestAdList(panelData);
        }
    }

    /**
     * Returns the handler's getAdInfo result and creates the handler if it is missing. For keys
     * "3" and "16" an existing instance is kept here, not replaced as on the load path. Unknown
     * keys return an empty string.
     */
    public String getDataByType(String key){
        switch(key){
            case "1":
                initStartUpHandler();
                return startUpHandler.getAdInfo();
            case "2":
                initShutDownHandler();
                return shutDownHandler.getAdInfo();
            case "3":
                if(infixHandler == null){
                    infixHandler = new InfixAdSource();
                }
                return infixHandler.getAdInfo();
            case "4":
                initWelcomeHandler();
                return welcomeHandler.getAdInfo();
            case "22":
                initMvHandler();
                return mvHandler.getAdInfo();
            case "16":
                if(mvPasterHandler == null){
                    mvPasterHandler = new MvAdSource();
                }
                return mvPasterHandler.getAdInfo();
            case "17":
                initBannerHandler();
                return bannerHandler.getAdInfo();
        }
        return getEmptyData();
    }

    /**
     * 获取媒体欢迎页数据
     */
    private String getWelcomeData(){
        initWelcomeHandler();
        return welcomeHandler.getNextAdJson();
    }

    /**
     * 获取视频广告数据
     */
    private String getMvData(){
        initMvHandler();
        return mvHandler.getNextAdJson();
    }

    /**
     * 获取视频片尾广告数据
     */
    private String getMvPasterData(){
        if(mvPasterHandler == null){
            mvPasterHandler = new MvAdSource();
        }
        return mvPasterHandler.getNextAdJson();
    }

    /**
     * 获取Banner广告数据
     */
    private String getBannerData(){
        initBannerHandler();
        return bannerHandler.getNextAdJson();
    }

    private String getShutDownData(){
        initShutDownHandler();
        return shutDownHandler.getNextAdJson();
    }

    private String getStartUpData(){
        initStartUpHandler();
        return startUpHandler.getNextAdJson();
    }

    private String getInfixData(){
        if(infixHandler == null){
            infixHandler = new InfixAdSource();
        }
        return infixHandler.getNextAdJson();
    }

    private String getEmptyData(){
        return "";
    }

    //初始化缓存
    public void initCache(){
        // When SD-card writing is off, nothing is prepared here, and saveAdData and getSavedData
        // use SpUtil instead.
        if(!App.writeSDCard){
            return;
        }
        try{
            // The steps run in order: load the cache, ensure its directories, then trim. Any
            // exception is printed and swallowed, so a failing step skips the remaining steps but
            // never reaches the caller.
            AdCacheStore.getInstance().loadCache();
            AdCacheStore.getInstance().ensureDirs();
            AdCacheStore.getInstance().trimCache();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 请求打开AdWebView
     *
     * @param adKey 广告类型
     */
    public void openAdWebViewForType(String adKey){
        // Only the startup key opens the web view, and only if a startup handler already exists
        // from an earlier load or get. The three handler calls run left to right as the arguments
        // are evaluated.
        if(TextUtils.equals("1", adKey)){
            if(startUpHandler != null){
                openAdWebView("1", startUpHandler.resetLists(),
                        startUpHandler.initPaths(), startUpHandler.checkLocalData());
            }
        }
    }

    /**
     * 保存数据到缓存
     *
     * @param key  保存数据的key
     * @param data 保存的数据
     */
    public void saveAdData(String key, String data){
        // The store is chosen by App.writeSDCard at call time, so a value saved under one setting
        // is not found by getSavedData under the other.
        if(App.writeSDCard){
            AdCacheStore.getInstance().putData(key, data);
        } else{
            SpUtil.putString(key, data);
        }
    }

    /**
     * 根据key读取缓存数据，无数据时返回"0"
     */
    public String getSavedData(String key){
        String result;
        if(App.writeSDCard){
            result = AdCacheStore.getInstance().getData(key);
        } else{
            result = SpUtil.getString(key, "");
        }
        // A missing or empty value yields "0"; for example, an unset key read through SpUtil with
        // the "" default returns "0".
        if(TextUtils.isEmpty(result)){
            return "0";
        }
        return result;
    }

    /**
     * 打开广告页
     *
     * @param adKey  广告键值
     */
    private void openAdWebView(String adKey, String adList, String paths, String status){
        BBAdSystemPao.openAdWebView(adKey, adList, paths, status);
    }

    /**
     * 处理广告事件，adKey的第二段为广告类型
     */
    public void dispatchAdClick(String adKey, String status, String extra){
        // The type is the second "_" segment: for an adKey like "x_22_y" the key is "22", and the
        // video handler is called. Keys with fewer than two segments are ignored, and so are types
        // 16 and 17. The matching handler must already exist, since it is called without a null
        // check.
        String[] arr = adKey.split("_");
        if(arr.length < 2){
            return;
        }
        String key = arr[1];
        if(TextUtils.equals("1", key)){
            startUpHandler.handleAdShowCount(adKey, status, extra);
        } else if(TextUtils.equals("2", key)){
            shutDownHandler.handleAdShowCount(adKey, status, extra);
        } else if(TextUtils.equals("3", key)){
            infixHandler.handleAdShowCount(adKey, status, extra);
        } else if(TextUtils.equals("4", key)){
            welcomeHandler.handleAdShowCount(adKey, status, extra);
        } else if(TextUtils.equals("22", key)){
            mvHandler.handleAdShowCount(adKey, status, extra);
        }
    }

    /**
     * 处理类型17广告事件
     *
     * @param adKey   广告类型
     */
    public void handleType17Event(String adKey, String adId, String event, String showNum){
        // Only key "17" is handled, and bannerHandler must already exist from an earlier banner
        // load or get.
        if(TextUtils.equals("17", adKey)){
            bannerHandler.recordShowNum(adId, event, showNum);
        }
    }

    /**
     * 初始化开机广告场景
     */
    private void initStartUpHandler(){
        if(startUpHandler == null){
            startUpHandler = new StartupAdController();
        }
    }

    /**
     * 初始化关机广告场景
     */
    private void initShutDownHandler(){
        if(shutDownHandler == null){
            shutDownHandler = new ShutdownAdController();
        }
    }

    /**
     * 重设家长中心广告场景
     */
    private void resetInfixHandler(){
        if(infixHandler != null){
            infixHandler = null;
        }
        // A new InfixAdSource is created on every call, so any earlier instance is discarded.
        infixHandler = new InfixAdSource();
    }

    /**
     * 初始化欢迎页广告场景
     */
    private void initWelcomeHandler(){
        if(welcomeHandler == null){
            welcomeHandler = new WelcomeMediaAdLoader();
        }
    }

    /**
     * 初始化视频广告场景
     */
    private void initMvHandler(){
        if(mvHandler == null){
            mvHandler = new MvAdController();
        }
    }

    /**
     * 重设视频片尾广告场景
     */
    private void resetMvPasterHandler(){
        if(mvPasterHandler != null){
            mvPasterHandler = null;
        }
        mvPasterHandler = new MvAdSource();
    }

    /**
     * 初始化Banner广告场景
     */
    private void initBannerHandler(){
        if(bannerHandler == null){
            bannerHandler = new BannerAdSource();
        }
    }

    /**
     * 根据类型取数据
     */
    public String getEmptyResult(String adKey){
        String res = "";
        // Only the welcome key "4" has an empty result, taken from the welcome handler; every
        // other key returns an empty string.
        switch(adKey){
            case "4":
                initWelcomeHandler();
                res = welcomeHandler.getEmptyResult();
                break;
        }
        return res;
    }

    /**
     * 根据广告类型取广告列表json字符串
     *
     * @param adKey 广告类型
     */
    public String getInfoByType(String adKey){
        String infoStr = "";
        // Unlike getDataByType, this reads each handler's getNextAdJson. Key "14" and unknown keys
        // return an empty string.
        switch(adKey){
            case "1"://开机
                infoStr = getStartUpData();
                break;
            case "2": //关机
                infoStr = getShutDownData();
                break;
            case "3": //家长中心
                infoStr = getInfixData();
                break;
            case "4": //媒体欢迎页
                infoStr = getWelcomeData();
                break;
            case "22": //视频
                infoStr = getMvData();
                break;
            case "16": //视频片尾
                infoStr = getMvPasterData();
                break;
            case "17": //BannerAd
                infoStr = getBannerData();
                break;
            case "14":
                infoStr = "";
                break;
        }
        return infoStr;
    }
}
