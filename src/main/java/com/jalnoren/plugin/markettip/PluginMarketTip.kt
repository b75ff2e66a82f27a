/*
 * Decides whether a market tip screen may appear and launches it. isShow allows it only when
 * today's count is below 2, the language is "zh", the device is not a tablet on channel A004 or
 * A022, and the place code is allowed. show raises the count and opens MarketTipActivity. The
 * count and a day marker are stored in the key chain or shared preferences, depending on
 * App.writeSDCard. curPlace keeps the last place other than "0".
 */
package com.jalnoren.plugin.markettip

import android.content.Intent
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.plugin.markettip.activity.MarketTipActivity
import com.jalnoren.plugins.interfaces.IMarketTip
import com.jalnoren.utils.KeyChainUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.UIUtil

/**
 * 市场提示插件,按每日展示次数、渠道、语言和位置决定是否展示提示页。
 */
class PluginMarketTip : BasePlugin(), IMarketTip {

    private val tag = "PluginMarketTip"

    private val curShowCountKey = "MARKETTIP_CUR_SHOW_COUNT"
    private val dayFirstStartKey = "MARKETTIP_DAY_FIRST_START"
    // 当前展示的那个位置,默认是-1
    private var curPlace = "-1"

    /**
     * 展示提示页
     */
    override fun show(appKey: String, appName: String, place: String) {
        // 展示后该日展示次数+1
        setCurShowCount(getCurShowCount() + 1)
        // 位置为0时不更新当前位置
        if (!TextUtils.equals(place, "0")) {
            curPlace = place
        }

        // show never consults isShow and raises the count on every call, so callers must check
        // isShow first.
        val intent = Intent()
        intent.setClass(App.get().getCurrentAct(), MarketTipActivity::class.java)
        intent.putExtra("app_key", appKey)
        intent.putExtra("app_name", appName)
        intent.putExtra("ad_place", place)
        UIUtil.startActivityForResult(intent)
    }

    /**
     * 是否可以展示?
     */
    override fun isShow(place: String): Boolean {
        // Reading the count runs the day rollover first, so on a new day this is 0.
        val curCount = getCurShowCount()
        // 中文环境判断
        val isCountry = UIUtil.getLanguage() == "zh"
        val isTablet = UIUtil.isTablet()
        val tabletA004A022 = isTablet && (App.get().channel == "A004" ||
                App.get().channel == "A022")

        // 当日展示次数小于2、不是A004/A022渠道的平板、位置允许且为中文时才可展示
        val isTipShow = curCount < 2 && !tabletA004A022 && isPlaceAllowed(place) && isCountry

        if (isTipShow) {
            // 位置为0时不更新当前位置
            if (!TextUtils.equals(place, "0")) {
                curPlace = place
            }

            return true
        }
        return false
    }

    /**
     * 是否是允许的展示位置
     */
    private fun isPlaceAllowed(s: String) = when (s) {
        "1", "2", "3", "4", "7", "8", "22" -> true
        else                               -> false
    }

    private fun setCurShowCount(count: Int) {
        saveValue(curShowCountKey, count.toString())
    }

    private fun getCurShowCount(): Int {
        // 跨天时重置
        resetCountIfNewDay()
        // The default and the empty check both give 0 for a missing value, while non-numeric text
        // makes toInt throw.
        var sShowCount = loadValue(curShowCountKey, "0")
        if (TextUtils.isEmpty(sShowCount)) sShowCount = "0"
        LogUtil.e(tag, "get current show count:$sShowCount")
        return sShowCount.toInt()
    }

    private fun resetCountIfNewDay() {
        // 取值
        val day = System.currentTimeMillis() / 86400000
        val sDayFirstStart = loadValue(dayFirstStartKey, "0")
        val longDayFirstStart = sDayFirstStart.toLong()

        // A marker of 0 means none is stored yet, so only today is recorded and the count stays.
        if (longDayFirstStart == 0L) {
            // 值还未保存
            saveValue(dayFirstStartKey, day.toString())
        } else if (day - longDayFirstStart >= 1) {
            // 如果是1天或1天以上则重置为0.
            setCurShowCount(0)
            // A gap of several days also resets, but a clock set backward gives a negative gap and
            // keeps the count.
            saveValue(dayFirstStartKey, day.toString())
        }
    }

    /**
     * Each flag value uses its own store, so values saved under one setting are not seen under the
     * other.
     */
    private fun saveValue(key: String, value: String) {
        if (App.writeSDCard) {
            KeyChainUtil.get().setKeyChain(key, value)
        } else {
            SpUtil.putString(key, value)
        }
    }

    private fun loadValue(key: String, defaultValue: String): String = if (App.writeSDCard) {
        KeyChainUtil.get().getKeyChain(key, defaultValue)
    } else {
        SpUtil.getString(key, defaultValue)
    }
}
