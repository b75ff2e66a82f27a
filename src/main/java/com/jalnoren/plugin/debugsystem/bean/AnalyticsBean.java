/*
 * Holds one analytics record: its type, its message parts, its time and a captured stack trace.
 */
package com.jalnoren.plugin.debugsystem.bean;

/**
 * Description : 统计数据
 */
public class AnalyticsBean {
    /**
     * Compared with AnalyticsManager.UMENG_TYPE to choose the row label.
     */
    private int type;
    /**
     * Filtering searches the printed form of this array, and the list displays its parts joined by
     * two spaces.
     */
    private String[] msg;
    /**
     * Milliseconds, formatted through DateUtils for display.
     */
    private long time;
    private StackTraceElement[] stackTraceElements;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getMsg() {
        return msg;
    }

    public void setMsg(String[] msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public StackTraceElement[] getStackTraceElements() {
        return stackTraceElements;
    }

    public void setStackTraceElements(StackTraceElement[] stackTraceElements) {
        this.stackTraceElements = stackTraceElements;
    }
}
