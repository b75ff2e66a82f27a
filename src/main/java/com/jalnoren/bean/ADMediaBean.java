/*
 * Read-only model of one media ad, built from a JSON object by fromJson and read through getters.
 * Every field except isSuperApp stays a string, including counts and times.
 */
package com.jalnoren.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 广告数据系统给出的一条媒体广告,JSON 的键与字段同名
 */
public class ADMediaBean {
    private String adID;
    private String appKey;
    private String appLink;
    private String appName;
    private String pushId;
    private String mediaType;
    private String mediaAge;
    private String adType;
    private String localImagePath;
    private String jumpParams;
    /**
     * Kept as text; nothing here checks that it is a number.
     */
    private String showNum;
    private String ident;
    private String updateTime;
    private boolean isSuperApp;

    /** 空串或无法解析时为null */
    public static ADMediaBean fromJson(String json) {
        // TextUtils.isEmpty treats null and "" alike, so both return null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            ADMediaBean bean = new ADMediaBean();
            // The null fallback makes absent keys read as null rather than the empty string, so
            // callers must null-check each getter. For {"adID":"7"}, adID is "7" and every other
            // string field is null.
            bean.adID = object.optString("adID", null);
            bean.appKey = object.optString("appKey", null);
            bean.appLink = object.optString("appLink", null);
            bean.appName = object.optString("appName", null);
            bean.pushId = object.optString("pushId", null);
            bean.mediaType = object.optString("mediaType", null);
            bean.mediaAge = object.optString("mediaAge", null);
            bean.adType = object.optString("adType", null);
            bean.localImagePath = object.optString("localImagePath", null);
            bean.jumpParams = object.optString("jumpParams", null);
            bean.showNum = object.optString("showNum", null);
            bean.ident = object.optString("ident", null);
            bean.updateTime = object.optString("updateTime", null);
            // An absent key, or a value that is neither a boolean nor "true"/"false" text, gives
            // false.
            bean.isSuperApp = object.optBoolean("isSuperApp");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getAdID() {
        return adID;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getPushId() {
        return pushId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public String getAdType() {
        return adType;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getJumpParams() {
        return jumpParams;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isSuperApp() {
        return isSuperApp;
    }
}
