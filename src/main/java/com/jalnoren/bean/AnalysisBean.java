package com.jalnoren.bean;

/**
 * Description : 一条待上报的统计:事件及其参数
 */
public class AnalysisBean {
    public String event;
    public String[] values;

    public AnalysisBean(String event, String... values) {
        this.event = event;
        this.values = values;
    }
}
