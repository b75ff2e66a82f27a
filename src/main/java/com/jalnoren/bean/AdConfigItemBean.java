/*
 * Mutable holder for one ad slot's format, app id and unit id. Every field starts null, and the
 * setters accept any value without checks.
 */
package com.jalnoren.bean;

/**
 * Description: 一条广告位配置
 */
public class AdConfigItemBean {
    private String adFormat;
    private String adAppId;
    private String adUnitId;

    public String getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
