/*
 * Holds one splash-screen ad as shared object state and drives its whole life: loading, display
 * helpers, click handling and the analytics attached to the app it opens. loadAdData fills
 * adMediaBean, and every other method reads that field, so it must run before any of them. A click
 * goes from onAdClick to handleOpenByType or trackAndOpen, then to startOpenApp, which builds
 * openAppBean before openMarket hands it to MarketUtil. The three build*AnalysisList helpers
 * supply the tracking rows stored in that bean.
 */
package com.jalnoren.plugin.startupview.splash

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.bean.AnalysisBean
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.bean.ShowVerifyInfoBean
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.report.StartupAdReporter
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.TimeUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import jonathanfinerty.once.Once
import java.util.concurrent.TimeUnit

/**
 * 闪屏广告组装
 * 加载广告数据，展示和点击广告
 */
object SplashAd {

    /**
     * Key looked up in the app's METADATA bundle by isF3MetaEnabled, which falls back to false
     * when the key is absent.
     */
    private const val f3MetaKey = "F3"

    /**
     * The current splash ad, or null when nothing has loaded or parsing failed; every query and
     * click method reads it.
     */
    private var adMediaBean: ADMediaBean? = null

    /**
     * Built on each click by startOpenApp and then read by openMarket, so openMarket depends on a
     * click having built it first.
     */
    private var openAppBean: OpenAppBean? = null

    private const val clickOnceKey = "ONCE_PLUGIN_STARTUPRE_CLICK"

    private const val logTag = "PluginStartupView"

    /**
     * 加载广告数据
     */
    fun loadAdData() {
        // Clears the previous ad first, so a failed or empty load leaves hasAdData false instead
        // of a stale ad.
        adMediaBean = null
        // International builds fetch from GoogleAdPao and others from BBAdSystemPao; both get the
        // same argument "1".
        val adData = if (ApkUtil.isInternationalApp())
            GoogleAdPao.getADData("1")
        else
            BBAdSystemPao.getADData("1")
        LogUtil.i(logTag, "getdata: $adData")
        if (!TextUtils.isEmpty(adData)) {
            // The source may return one object instead of an array; wrapping it lets one list
            // parse handle both, e.g. {"x":1} becomes [{"x":1}].
            val startAd = if (adData.startsWith("{")) "[$adData]" else adData
            val adListBean = try {
                // Malformed JSON is caught and treated like no data, leaving adMediaBean null.
                Gson().fromJson<List<ADMediaBean>>(startAd, object : TypeToken<List<ADMediaBean>>() {}.type)
            } catch (e: JsonSyntaxException) {
                null
            }
            // Only the first entry is kept; an empty list leaves no ad.
            if (adListBean != null && adListBean.isNotEmpty()) {
                adMediaBean = adListBean[0]
            }
        }
    }

    /**
     * 是否有广告数据
     */
    fun hasAdData(): Boolean = adMediaBean != null

    /**
     * 获取广告实体
     */
    fun getAdMediaBean(): ADMediaBean? = adMediaBean

    /**
     * 记录显示次数
     */
    fun recordShowTime() {
        adMediaBean?.let { bean ->
            val recordAdID = if (AiolosAnalytics.get().globalABTestIsB())
                bean.mediaType + "_1_" + bean.ident
            else
                "selfad_1_" + bean.ident
            BBAdSystemPao.writeShowTime(recordAdID, bean.updateTime, bean.showNum, bean.mediaType)
        }
    }

    /**
     * 加载广告图片
     */
    fun loadAdBitmap(): Bitmap? = adMediaBean?.let { bean ->
        if (BusinessAdUtil.isDefaultAd(bean.adType)) {
            // Default ads load the image from bundled assets, while all other ads load it from a
            // file path.
            BitmapUtil.getBitmapFromAssets(bean.localImagePath)
        } else {
            BitmapUtil.getBitmapFromPath(bean.localImagePath)
        }
    }

    /**
     * 是否首发版本，且不是国内渠道的国际版
     */
    fun isFirstLaunchOverseas(): Boolean = ApkUtil.isFirstPublish() && !ApkUtil.isDomesticChannelInternationalApp()

    /**
     * f3数据为true
     */
    fun isF3MetaEnabled(): Boolean = App.get().METADATA.getBoolean(f3MetaKey, false)

    /**
     * True for the "A023_SDK" channel or when either international-app check in ApkUtil passes.
     */
    fun isSdkOrInternationalChannel(): Boolean {
        return "A023_SDK" == App.get().channel ||
                ApkUtil.isDomesticChannelInternationalApp() ||
                ApkUtil.isInternationalApp()
    }

    /**
     * 是否第三方广告
     */
    fun isThirdPartyAd(): Boolean = BusinessAdUtil.isThirdAd(adMediaBean?.adType)

    /**
     * 是否广告类型
     */
    fun isAdMedia(): Boolean = BusinessAdUtil.isAd(adMediaBean?.adType)

    /**
     * 是否显示广告标
     */
    fun isShowMarkEnabled(): Boolean = TextUtils.equals("1", adMediaBean?.showMark)

    /**
     * 判断是否可以显示
     */
    fun canShowAd(): Boolean = "ad" == adMediaBean?.adType || "thirdad" == adMediaBean?.adType || NetUtil.isWiFiActive()

    /**
     * 加载闪屏logo的图片
     */
    fun loadLogoBitmap(context: Context, adMark: String?): Bitmap? =
        BitmapUtil.getBitmapFromAssets(
            context,
            "res/img/f2_logo_${if ("CENTER" == adMark) "center" else "left"}.png"
        )

    /**
     * 广告的点击事件
     */
    fun onAdClick() {
        // Once reports whether the key was marked within the last second, so repeated taps inside
        // one second are ignored.
        if (Once.beenDone(TimeUnit.SECONDS, 1, clickOnceKey)) {
            return
        }
        Once.markDone(clickOnceKey)
        LogUtil.e(logTag, "click")
        // Order matters: a missing appLink stops everything, an ad type is checked before the
        // third-party type, and only the remaining kinds get trackAndOpen.
        adMediaBean?.let { adMedia ->
            if (TextUtils.isEmpty(adMedia.appLink)) {
                return
            }
            if (isAdMedia()) {
                handleOpenByType()
                return
            }
            if (isThirdPartyAd()) {
                return
            }
            trackAndOpen()
        }
    }

    /**
     * 处理版权声明
     */
    fun getCopyright(): String {
        // A clock year before 2018 is raised by one, e.g. 2016 prints as 2017; 2018 and later
        // print unchanged.
        var year = TimeUtil.getNowYear()
        if (year < 2018) {
            ++year
        }
        val isLYChannel = ApkUtil.isLY()
        val copyrightString = if (isLYChannel) R.string.copyright_ly else R.string.copyright
        return String.format(UIUtil.getString(copyrightString), year)
    }

    /**
     * 根据打开方式处理
     */
    private fun handleOpenByType() {
        // 广告点击跳转
        StartupAdReporter.reportAdOpen(true)
        // openType "1" opens the app through the market path, "2" adds an ad web view, and any
        // other value only sends the open report.
        when (adMediaBean?.openType) {
            "1" -> {
                startOpenApp()
                return
            }
            "2" -> BBAdSystemPao.addAdWebView("1")
        }
    }

    /**
     * 埋点和打开
     */
    private fun trackAndOpen() {
        // 点击统计
        StartupAdReporter.reportAdShown(true)
        // Runs only when adMediaBean is non-null, which onAdClick guarantees, so the !! below
        // cannot fail on that path.
        if ("5" == adMediaBean?.mediaType) {
            UmengAnalytics.get().sendEvent("9aa286b3c8174e299db3c6a739effe7b", adMediaBean!!.pushId)
        }
        AiolosAnalytics.get().recordEvent("EADB1E00-F54F-0A83-4C6E-4C1A400515AF", adMediaBean!!.appKey)
        startOpenApp()
    }

    /**
     * 打开推荐应用
     */
    private fun startOpenApp() {
        // A fresh bean is built on every click, so fields that openMarket cleared on an earlier
        // call do not carry over.
        openAppBean = buildOpenAppBean()
        openMarket(true)
    }

    /**
     * 打开应用市场
     */
    fun openMarket(autoOpen: Boolean) {
        // Throws if no ad is loaded; callers must check hasAdData before calling openMarket
        // directly.
        val adMedia = adMediaBean!!
        // Tracking happens only for non-ad media; ad media go straight to opening the app.
        if (!BusinessAdUtil.isAd(adMedia.adType)) {
            val appKey = adMedia.appKey
            // 获取统计关键词（打开、安装、跳转渠道或下载）
            val marketOpenKeyWord = when {
                // The checks run in order, from installed to downloaded to market available, and
                // the first match picks the keyword; "下载" is the fallback.
                ApkUtil.isInstalled(appKey) -> "打开"
                ApkUtil.isDownloaded(appKey) -> "安装"
                BusinessMarketUtil.checkDownloadMarket() -> "跳转渠道"
                else -> "下载"
            }
            // 未联网并且不是打开
            if ("跳转渠道" == marketOpenKeyWord || "下载" == marketOpenKeyWord) {
                // Without a network, the market and download cases return before any tracking or
                // opening, while the open and install cases continue.
                if (!NetUtil.isNetActive()) {
                    return
                }
            }
            // 自定义统计参数集
            val marketOpenKeyWordParams = HashMap<String, String>()
            // The app key itself is the parameter name and the keyword is its value.
            marketOpenKeyWordParams[appKey] = marketOpenKeyWord

            // 自定义内容跳转
            if ("5" == adMedia.mediaType) {
                val pushId = adMedia.pushId
                marketOpenKeyWordParams["自定义推荐"] = pushId
            }

            // 广告跳转统计
            AiolosAnalytics.get().startTrack("ZMT001", marketOpenKeyWordParams)
            AiolosAnalytics.get().recordEvent("4FC79383-302E-96AD-CAF6-848FEADB6468", marketOpenKeyWord)
        }
        // 非自动打开时去掉验证信息
        if (!autoOpen) {
            // Clears the verification on the shared openAppBean itself, not on a copy.
            openAppBean?.showVerifyInfoBean = null
        }
        MarketUtil.openRecommendApp(openAppBean)
    }

    /**
     * 处理openAppBean
     */
    private fun buildOpenAppBean(): OpenAppBean {
        val entity = OpenAppBean()
        val adMedia = adMediaBean
        if (adMedia != null) {
            entity.appKey = adMedia.appKey
            entity.appName = adMedia.appName
            // The analysis list depends on the ad kind: ad types get the ad list, mediaType "5"
            // gets the push list, and all others get the download list.
            entity.type = "1"
            entity.adType = adMedia.adType
            entity.url = adMedia.appLink
            entity.adId = adMedia.adID
            entity.adOpenMarketAnalysisKey = "b3b04d4765464b348d552580483853b4"
            val list: List<AnalysisBean>
            list = if (BusinessAdUtil.isAd(adMedia.adType)) {
                buildAdAnalysisList()
            } else if ("5" == adMedia.mediaType) {
                buildPushAnalysisList()
            } else {
                buildDownloadAnalysisList()
            }
            entity.analysisBeanList = list
        }
        // The verification info is attached even when no ad is loaded, so the returned bean always
        // carries it.
        val verify = ShowVerifyInfoBean()
        verify.verifyKind = 6
        verify.requestCode = 8430
        verify.verifyPlace = "开屏"
        entity.showVerifyInfoBean = verify
        return entity
    }

    /**
     * 处理广告统计
     */
    private fun buildAdAnalysisList(): List<AnalysisBean> {
        // Builds eight rows: statuses 1 to 4 with apiTag "1", then clones of those four with
        // apiTag "3". Every row shares str2, the ad ID, and differs in status and str1.
        val analysisBeanList = ArrayList<AnalysisBean>()
        val adAnalysisBean = AnalysisBean()
        adAnalysisBean.status = "1"
        adAnalysisBean.apiTag = "1"
        adAnalysisBean.str1 = "D5DF1AE929D342BF75BA5DE593AE1624"
        adAnalysisBean.str2 = adMediaBean!!.adID
        analysisBeanList.add(adAnalysisBean)
        try {
            // Each clone is taken before its fields change, so the base row keeps status "1". If
            // cloning throws, the list keeps only the rows added so far.
            val adOpenBean = adAnalysisBean.clone()
            adOpenBean.status = "2"
            adOpenBean.str1 = "CEBB467BBF3665B9C0884C96883893B8"
            analysisBeanList.add(adOpenBean)
            val adFailBean = adAnalysisBean.clone()
            adFailBean.status = "3"
            adFailBean.str1 = "22862B4BB7CB9A61EA7E4CAFA57E849A"
            analysisBeanList.add(adFailBean)
            val adLoadBean = adAnalysisBean.clone()
            adLoadBean.status = "4"
            adLoadBean.str1 = "1AB17F2743BC86FA7DD09E56A7D1590B"
            analysisBeanList.add(adLoadBean)

            val adAnalysisBeanFinal = adAnalysisBean.clone()
            adAnalysisBeanFinal.apiTag = "3"
            analysisBeanList.add(adAnalysisBeanFinal)
            // The apiTag "3" rows are cloned from the rows already changed, so they keep those
            // rows' status and str1.
            val adOpenBeanFinal = adOpenBean.clone()
            adOpenBeanFinal.apiTag = "3"
            analysisBeanList.add(adOpenBeanFinal)
            val adFailBeanFinal = adFailBean.clone()
            adFailBeanFinal.apiTag = "3"
            analysisBeanList.add(adFailBeanFinal)
            val adLoadBeanFinal = adLoadBean.clone()
            adLoadBeanFinal.apiTag = "3"
            analysisBeanList.add(adLoadBeanFinal)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return analysisBeanList
    }

    /**
     * 处理下载的统计
     */
    private fun buildDownloadAnalysisList(): List<AnalysisBean> {
        // Builds four rows with apiTag "2", one per status from 1 to 4. All four share the age
        // label in str2 and the ID in str3.
        val downloadList = ArrayList<AnalysisBean>()
        val adAnalysisBean = AnalysisBean()
        adAnalysisBean.status = "1"
        adAnalysisBean.apiTag = "2"
        adAnalysisBean.str1 = "d716026a67684c4895e7ff0db8917512"
        val adMedia = adMediaBean!!
        // The age label is a fixed default-image text, a fixed all-ages text, or whatever
        // getStrFromMediaAge returns for mediaAge.
        val ageStr = when {
            BusinessAdUtil.isDefaultAd(adMedia.adType) -> "默认图"
            BusinessAdUtil.isAllAgeSelfAd(adMedia.mediaType) -> "通龄"
            else -> BusinessAdUtil.getStrFromMediaAge(adMedia.mediaAge)
        }
        adAnalysisBean.str2 = ageStr
        // Default ads are identified by app key and all other ads by ad ID.
        adAnalysisBean.str3 = if (BusinessAdUtil.isDefaultAd(adMedia.adType)) {
            adMedia.appKey
        } else {
            adMedia.adID
        }
        downloadList.add(adAnalysisBean)

        try {
            val adDownloadBean = adAnalysisBean.clone()
            adDownloadBean.status = "2"
            adDownloadBean.str1 = "418e3b49b3ba493dae094fa0d55e434c"
            downloadList.add(adDownloadBean)
            val adFailBean = adAnalysisBean.clone()
            adFailBean.status = "3"
            adFailBean.str1 = "0a61410f0f0e482192367048c552944d"
            downloadList.add(adFailBean)
            val adLoadBean = adAnalysisBean.clone()
            adLoadBean.status = "4"
            adLoadBean.str1 = "b166bb0133864069b0e59fced80d472b"
            downloadList.add(adLoadBean)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return downloadList
    }

    /**
     * 处理自定义的统计
     */
    private fun buildPushAnalysisList(): List<AnalysisBean> {
        // Builds four rows with apiTag "1", statuses 1 to 4, each with the push ID in str2.
        val pushList = ArrayList<AnalysisBean>()
        val adAnalysisBean = AnalysisBean()
        adAnalysisBean.status = "1"
        adAnalysisBean.apiTag = "1"
        adAnalysisBean.str1 = "afae1258b339441da3a39709ac91716f"
        val adMedia = adMediaBean!!
        adAnalysisBean.str2 = adMedia.pushId
        pushList.add(adAnalysisBean)

        try {
            val adOpenNumberBean = adAnalysisBean.clone()
            adOpenNumberBean.status = "2"
            adOpenNumberBean.str1 = "25f04e6056254b8fab75408ba436c005"
            // Setting str2 again repeats the value inherited from the clone, so all four rows
            // carry the same push ID.
            adOpenNumberBean.str2 = adMedia.pushId
            pushList.add(adOpenNumberBean)
            val adFailBean = adAnalysisBean.clone()
            adFailBean.status = "3"
            adFailBean.str1 = "f8106d0a96ed46748b6086ecd14fa0d0"
            adFailBean.str2 = adMedia.pushId
            pushList.add(adFailBean)
            val adLoadBean = adAnalysisBean.clone()
            adLoadBean.status = "4"
            adLoadBean.str1 = "9ad8fec477a7401993a3368314233608"
            adLoadBean.str2 = adMedia.pushId
            pushList.add(adLoadBean)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return pushList
    }

}
