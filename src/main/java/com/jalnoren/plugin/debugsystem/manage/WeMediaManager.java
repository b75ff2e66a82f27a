/*
 * Keeps one process-wide list of ad and push log entries, with one entry per tag. The first log
 * for a tag inserts a new entry at the front. Later logs for that tag update it in place,
 * refreshing its time and filling the ad data or push result field by type.
 */
package com.jalnoren.plugin.debugsystem.manage;

import android.text.TextUtils;

import com.jalnoren.plugin.debugsystem.bean.WeMediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 自媒体日志管理,同一标签的广告数据结果和自荐推送结果记在同一条里
 */
public class WeMediaManager {
    /** sendBBAdLog 中表示广告数据结果的类型,其余类型记为自荐推送结果 */
    public static final String TYPE_AD_DATA = "adData";

    private static WeMediaManager instance;

    /**
     * New tags go to index 0, so the list runs newest tag first. Existing entries keep their
     * position.
     */
    private List<WeMediaBean> weMediaBeanList = new ArrayList<>();

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized WeMediaManager getInstance() {
        if (instance == null) {
            instance = new WeMediaManager();
        }
        return instance;
    }

    private WeMediaManager() {
    }

    public void addWeMediaLog(String type, String msg, String tag) {
        WeMediaBean bean = null;
        for (WeMediaBean b : weMediaBeanList) {
            // TextUtils.equals treats two nulls as equal, so all null-tag logs share one entry.
            if (TextUtils.equals(b.getKey(), tag)) {
                bean = b;
                break;
            }
        }
        if (bean == null) {
            bean = new WeMediaBean();
            bean.setKey(tag);
            weMediaBeanList.add(0, bean);
        }
        // Each log refreshes the time, even when it only overwrites one of the two result fields.
        bean.setTime(System.currentTimeMillis());
        // A type equal to TYPE_AD_DATA, for example ("adData", "x", "t1"), fills the ad data
        // result. Then ("push", "y", "t1") fills the push result of that same entry.
        if (TYPE_AD_DATA.equals(type)) {
            bean.setAdDataResult(msg);
        } else {
            bean.setInsertPushResult(msg);
        }
    }

    public List<WeMediaBean> getWeMediaBeanList() {
        // Returns the live list; callers see later updates and can alter it.
        return weMediaBeanList;
    }
}
