/*
 * Holds one ad log entry: its text and the stack trace captured with it.
 */
package com.jalnoren.plugin.debugsystem.bean;

/**
 * Description : 广告日志
 */
public class AdLogBean {
    private String log;
    /**
     * Kept so the call path behind the log can be shown, for example through StackTraceAdapter.
     */
    private StackTraceElement[] stackTraceElements;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public StackTraceElement[] getStackTraceElements() {
        return stackTraceElements;
    }

    public void setStackTraceElements(StackTraceElement[] stackTraceElements) {
        this.stackTraceElements = stackTraceElements;
    }
}
