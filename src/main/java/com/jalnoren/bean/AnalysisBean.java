/*
 * When an array is passed in, it is kept without copying, so later changes to that array show
 * here.
 */
package com.jalnoren.bean;

/**
 * Description : 一条待上报的统计:事件在前,其后为参数
 */
public class AnalysisBean {
    public final String[] values;

    public AnalysisBean(String... values) {
        this.values = values;
    }
}
