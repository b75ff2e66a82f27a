/*
 * Plain data for opening, installing or fetching an app from a market. All fields are public and
 * start null, including the statistics list.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * Description : 打开、安装或去市场下载一个应用所需的信息及其统计
 */
public class OpenAppBean {
    public String type;
    public String appId;
    public String appKey;
    public String url;
    public String appName;
    public String pushId;
    /** 统计用的描述,如 通龄、默认图 */
    public String describe;
    public String adType;
    /** 打开市场或安装时上报的统计 */
    public List<AnalysisBean> analysisBeanList;
}
