/*
 * Sends startup-screen analytics through UmengAnalytics, plus one Aiolos record, covering how the
 * splash ad was shown, why self-media was not shown, and how an ad opens. reportAdShown and
 * reportAdOpen read the current ad from SplashAd.getAdMediaBean() and do nothing when it is null,
 * so they report only once SplashAd holds an ad. reportAdShown always goes through sendMediaEvent,
 * and when bManual is false it also sends the push, Aiolos and reportDefaultAdNetwork reports. The
 * object holds no mutable state, so every label is rebuilt from the utility classes on each call.
 */
package com.jalnoren.plugin.startupview.report

import com.jalnoren.aiolos.Aiolos
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.managers.DeviceInfoManager
import com.jalnoren.plugin.startupview.splash.SplashAd
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.NetUtil

object StartupAdReporter {

    /**
     * 启动页展示结果：渠道、网络状态，以及对应的原因
     */
    private const val eventStartupState = "1EA67A5C5EF170FCD61A836A33586831"


    /**
     * 自媒体启动页展示，按是否跳转渠道区分
     */
    private const val eventManualMarket = "0A16C028B3A8119A11C0A31FA01E959B"
    private const val eventManualBrowser = "488cada247f640ce814cf72f51e115ff"
    private const val eventAutoBrowser = "be020d6b708e4574ade12ccdad3e3d21"
    private const val eventAutoMarket = "6A78B6C861B96977AF76380EF01B7583"

    /**
     * 默认图展示时的网络情况
     */
    private const val eventDefaultAdNetwork = "2FC9476BFA62A16B52704E7D581EFE96"


    /**
     * 指的是自媒体点击时，网络情况、是否跳转商店、是否只有一个宝宝应用
     */
    const val eventMediaClickNetwork = "05e70cec994746888e18121f89f4ae91"

    /**
     * 指的是自媒体点击时，未安装app对应的页面
     */
    const val eventMediaClickUninstalledPage = "1968682b7a144dc8a3c93d43451f22a8"

    /**
     * 指的是启动页被点击了，当时的图片是通龄、1岁段、2岁段、默认图，以及对应的appKey
     */
    const val eventStartupClick = "46c09d3456634dc7b271e13888773c74"

    /**
     * 指的是默认下载的时长
     */
    const val eventDefaultDownloadDuration = "CEBB467BBF3665B9C0884C96883893B8"

    /**
     * 指的是自动方式，打开商店时，未安装app对应的页面
     */
    const val eventAutoMarketUninstalledPage = "1AB17F2743BC86FA7DD09E56A7D1590B"

    /**
     * 指的是不同媒体类型的媒体展现次数
     */
    const val eventMediaShowCount = "b166bb0133864069b0e59fced80d472b"
    const val eventKey17cf83c0 = "17cf83c05dcc47de92c4d1bac5a9b25f"

    /**
     * 指的是启动页点击后，点击的是哪个页面
     */
    const val eventStartupClickPage = "D5DF1AE929D342BF75BA5DE593AE1624"

    /**
     * 指的是点击自媒体，有跳转商店权限之前的网络情况
     */
    const val eventMediaClickMarketNetwork = "b3b04d4765464b348d552580483853b4"

    const val eventKey418e3b49 = "418e3b49b3ba493dae094fa0d55e434c"
    const val eventKey0a61410f = "0a61410f0f0e482192367048c552944d"
    const val eventKeyBf7f6864 = "bf7f6864520a4e2aa3fd375f219de6d4"
    const val eventKey22862b4b = "22862B4BB7CB9A61EA7E4CAFA57E849A"
    const val eventKeyD716026a = "d716026a67684c4895e7ff0db8917512"


    /**
     * 自媒体点击后的打开方式，按是否前置区分
     */
    private const val eventManualOpenAd = "F1CF6AE55C343D469D3158E63701FFED"
    private const val eventAutoOpenAd = "1FD7C4302E61FF600854C46B6B803CA1"

    /**
     * Sends eventStartupState with a channel_network label and a reason. The reason checks run in
     * order and the first match wins, so with WiFi on, the media switch open,
     * SplashAd.isF3MetaEnabled() false and ad data present, the reason falls through to "未知错误".
     */
    fun reportStartupState() {
        /**
         * 跳转渠道/非跳转渠道 + _ + WIFI/数据网络/无网络
         */
        val state = (if (BusinessMarketUtil.checkDownloadMarket()) {
            "跳转渠道"
        } else {
            "非跳转渠道"
        }) + "_" + if (NetUtil.isWiFiActive()) {
            "WIFI"
        } else {
            // WiFi is tested before mobile traffic, so a device reporting both is labelled "WIFI".
            // For example, a market channel on mobile data gives "跳转渠道_数据网络".
            if (NetUtil.isUseTraffic()) {
                "数据网络"
            } else {
                "无网络"
            }
        }


        // 未展示自媒体的原因
        val reason = if (!NetUtil.isWiFiActive()) {
            "无wifi"
        } else if (!AdManagerPao.isMediaStartUpOpen()) {
            "关闭自媒体开关"
        } else if (SplashAd.isF3MetaEnabled()) {
            "关闭自媒体开关"
        } else if (!SplashAd.hasAdData()) {
            "无数据且默认图装完"
        } else {
            "未知错误"
        }
        UmengAnalytics.get().sendEventWithMap(eventStartupState, state, reason)

    }

    // 上报当前广告的展示；非手动时另外上报推送、Aiolos 和默认图网络情况
    fun reportAdShown(bManual: Boolean) {
        // When SplashAd holds no ad this is null, and the apply block below then skips every
        // report.
        val adMediaBean = SplashAd.getAdMediaBean()
        adMediaBean?.apply {
            sendMediaEvent(adMediaBean, bManual)
            if (!bManual) {
                // mediaType is compared as a string, and only "5" adds the event that carries
                // pushId.
                if (mediaType == "5") {
                    UmengAnalytics.get().sendEvent("2fc7a3dadef04b5b8cf1c0a304958401", pushId)
                }
                val appKey = adMediaBean.appKey
                Aiolos.getInstance().recordEvent("A4EE55F3-5AED-0F75-5DC5-86C7A5FA91F3", appKey)
                reportDefaultAdNetwork(adMediaBean)

            }
        }

    }


    // 按媒体年龄类型上报展示；默认图带 appKey，其余带广告ID
    private fun sendMediaEvent(
        adMediaBean: ADMediaBean,
        bManual: Boolean
    ) {
        // The branches are tried in order: all-age self ad, then one-age self ad (labelled from
        // mediaAge), then a default ad by adType. A bean that matches none of them is labelled
        // "未知错误".
        val ageText = when {
            BusinessAdUtil.isAllAgeSelfAd(adMediaBean.mediaType) -> {
                "通龄"
            }
            BusinessAdUtil.isOneAgeSelfAd(adMediaBean.mediaType) -> {
                BusinessAdUtil.getStrFromMediaAge(adMediaBean.mediaAge)
            }
            //默认广告
            BusinessAdUtil.isDefaultAd(adMediaBean.adType) -> {
                "默认图"
            }
            else -> {
                "未知错误"
            }
        }

        // Default ads are identified by appKey and all others by adID, so the same event can carry
        // either kind of id.
        val id = if (BusinessAdUtil.isDefaultAd(adMediaBean.adType)) {
            adMediaBean.appKey
        } else {
            adMediaBean.adID
        }
        // The event is picked from two flags, bManual and the download-market check, which gives
        // one of the four media-show constants.
        val event = if (bManual) {
            if (BusinessMarketUtil.checkDownloadMarket()) {
                eventAutoMarket
            } else {
                eventAutoBrowser
            }
        } else {
            if (BusinessMarketUtil.checkDownloadMarket()) {
                eventManualMarket
            } else {
                eventManualBrowser
            }
        }

        UmengAnalytics.get().sendEventWithMap(event, ageText, id)

    }

    // 默认图展示时上报网络情况及是否只有一个宝宝应用
    private fun reportDefaultAdNetwork(adMediaBean: ADMediaBean) {
        // Non-default ads send nothing from this method.
        if (BusinessAdUtil.isDefaultAd(adMediaBean.adType)) {
            val networkStr = NetUtil.getNetString()
            val onlyOneJalnorenAppStr = DeviceInfoManager.get().isOnlyOneJalnorenAppStr()
            // The network string and the only-one-app string are joined with a single underscore
            // between them.
            val status = "$networkStr${"" + '_' + ""}$onlyOneJalnorenAppStr"
            UmengAnalytics.get().sendEventWithMap(eventDefaultAdNetwork, "开屏", status)
        }
    }

    // 上报广告的打开方式；手动且不操作时不上报
    fun reportAdOpen(bManual: Boolean) {
        val adMediaBean = SplashAd.getAdMediaBean()
        adMediaBean?.apply {
            // With bManual true, openType "0" returns before any event is sent. With bManual
            // false, the same value is still reported, as "不操作".
            if (bManual && openType == "0") return
            // Any openType other than "0", "1" or "2" is labelled "未知错误".
            val openTypeStr = when (openType) {
                "0" ->
                    "不操作"
                "1" ->
                    "直接下载"
                "2" ->
                    "打开网页"
                else -> "未知错误"
            }
            // bManual alone chooses between the two open-type events, whatever the download-market
            // state is.
            val eventName = if (bManual) {
                eventAutoOpenAd
            } else {
                eventManualOpenAd
            }
            // The event is sent with the openType label as its value and the ad's adID as the
            // second field.
            UmengAnalytics.get().sendEventWithMap(eventName, openTypeStr, adID, true)
        }
    }


}
