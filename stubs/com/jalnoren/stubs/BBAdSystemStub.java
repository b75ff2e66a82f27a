/*
 * Stand-in for the ad-data system (an ad service, not rebuilt here): it answers each position's ad
 * data and default data from what was given with setADData and setDefaultData ("" when none), and
 * records every other call.
 */
package com.jalnoren.stubs;

import com.jalnoren.plugins.interfaces.IBBAdSystem;

import java.util.HashMap;
import java.util.Map;

public class BBAdSystemStub extends StubPlugin implements IBBAdSystem {

    private final Map<String, String> adData = new HashMap<>();
    private final Map<String, String> defaultData = new HashMap<>();

    public void setADData(String kind, String json) {
        adData.put(kind, json);
    }

    public void setDefaultData(String kind, String json) {
        defaultData.put(kind, json);
    }

    @Override
    public void requestAdList(String type) {
        record("requestAdList(" + type + ")");
    }

    @Override
    public String getADData(String kind) {
        return adData.containsKey(kind) ? adData.get(kind) : "";
    }

    @Override
    public void handleLocalData(String type) {
        record("handleLocalData(" + type + ")");
    }

    @Override
    public String getDefaultData(String kind) {
        return defaultData.containsKey(kind) ? defaultData.get(kind) : "";
    }

    @Override
    public void handleLocalApkBlackListData(String position) {
        record("handleLocalApkBlackListData(" + position + ")");
    }

    @Override
    public void writeLocalApkShowNum(String position, String appKey, String adType) {
        record("writeLocalApkShowNum(" + position + "," + appKey + "," + adType + ")");
    }

    @Override
    public void writeShowTime(String platformId, String updateTime, String showNum, String mediaType) {
        record("writeShowTime(" + platformId + "," + updateTime + "," + showNum + "," + mediaType + ")");
    }
}
