/*
 * Holds one app log entry: its integer type, tag, message and the stack trace captured with it,
 * kept so the entry's call path can be displayed.
 */
package com.jalnoren.plugin.debugsystem.bean;

/**
 * Description : 应用日志
 */
public class AppLogBean {
    private int type;
    private String tag;
    private String msg;
    /**
     * Captured call path for this entry, displayable one frame per row.
     */
    private StackTraceElement[] stackTraceElements;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public StackTraceElement[] getStackTraceElements() {
        return stackTraceElements;
    }

    public void setStackTraceElements(StackTraceElement[] stackTraceElements) {
        this.stackTraceElements = stackTraceElements;
    }
}
