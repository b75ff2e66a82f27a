/*
 * Holds one ad and push log entry keyed by tag. WeMediaManager updates its time on every log and
 * stores ad data results and other results in separate fields.
 */
package com.jalnoren.plugin.debugsystem.bean;

/**
 * Description : 自媒体日志
 */
public class WeMediaBean {
    /**
     * Milliseconds of the latest log for this key, overwritten on every update.
     */
    private long time;
    private String key;
    /**
     * Stays null until a log of the ad data type arrives for this key.
     */
    private String adDataResult;
    private String insertPushResult;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAdDataResult() {
        return adDataResult;
    }

    public void setAdDataResult(String adDataResult) {
        this.adDataResult = adDataResult;
    }

    public String getInsertPushResult() {
        return insertPushResult;
    }

    public void setInsertPushResult(String insertPushResult) {
        this.insertPushResult = insertPushResult;
    }
}
