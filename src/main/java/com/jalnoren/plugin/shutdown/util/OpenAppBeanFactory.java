/*
 * Converts an ADMediaBean into OpenAppBean objects for launching or installing apps, and reports
 * analytics from them. toOpenAppBean copies identity fields and, for non-super ads, adds a
 * describe label, an ad type and an analysis list. toSuperAppBean builds a minimal bean for
 * installation, and reportEvent reads describe, adType and an id back out.
 */
package com.jalnoren.plugin.shutdown.util;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.BusinessAdUtil;

public class OpenAppBeanFactory {

    public static OpenAppBean toOpenAppBean(ADMediaBean adMediaBean) {
        OpenAppBean openAppBean = new OpenAppBean();
        openAppBean.type = "2";
        openAppBean.appId = adMediaBean.getAdID();
        openAppBean.appKey = adMediaBean.getAppKey();
        openAppBean.url = adMediaBean.getAppLink();
        openAppBean.appName = adMediaBean.getAppName();
        openAppBean.pushId = adMediaBean.getPushId();

        // Super apps return here with describe, adType and analysisBeanList left unset.
        if (adMediaBean.isSuperApp()) {
            return openAppBean;
        }

        // 根据 本地自营广告 或者 默认广告 设置不同的统计参数
        if (BusinessAdUtil.isAllAgeSelfAd(adMediaBean.getMediaType())) {
            openAppBean.describe = "通龄";
            openAppBean.adType = "selfad";
        } else if (BusinessAdUtil.isOneAgeSelfAd(adMediaBean.getMediaType())) {
            // The one-age label is derived from the media age through BusinessAdUtil.
            openAppBean.describe = BusinessAdUtil.getStrFromMediaAge(adMediaBean.getMediaAge());
            openAppBean.adType = "selfad";
        } else if (BusinessAdUtil.isDefaultAd(adMediaBean.getAdType())) {
            openAppBean.describe = "默认图";
            openAppBean.adType = "default";
        }

        // MediaType 为 "5" 时使用另一套统计列表
        if (adMediaBean.getMediaType() != null && adMediaBean.getMediaType().equals("5")) {
            openAppBean.analysisBeanList = ShutdownAnalysis.buildMediaAnalysisList(openAppBean);
        } else {
            openAppBean.analysisBeanList = ShutdownAnalysis.buildAnalysisList(openAppBean);
        }
        return openAppBean;
    }

    /**
     * 根据ADMediaBean生成用于安装apk的OpenAppBean
     */
    public static OpenAppBean toSuperAppBean(ADMediaBean adMediaBean) {
        OpenAppBean openAppBean = new OpenAppBean();
        openAppBean.type = "2";
        openAppBean.appKey = adMediaBean.getAppKey();
        openAppBean.analysisBeanList = ShutdownAnalysis.buildInstallAnalysisList(openAppBean);
        return openAppBean;
    }

    /**
     * 根据OpenAppBean 统计事件
     *
     * @param eventId      事件 id
     */
    public static void reportEvent(String eventId, OpenAppBean openAppBean){
        // Default ads are keyed by appKey and all others by appId, both with describe as the event
        // value.
        if (BusinessAdUtil.isDefaultAd(openAppBean.adType)) {
            UmengAnalytics.get().sendEventWithMap(eventId, openAppBean.describe, openAppBean.appKey);
        } else {
            UmengAnalytics.get().sendEventWithMap(eventId, openAppBean.describe, openAppBean.appId);
        }
    }
}
