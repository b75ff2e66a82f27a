/*
 * Holds one game log entry: its integer type, its tag and its message. The list shows the type as
 * decimal text.
 */
package com.jalnoren.plugin.debugsystem.bean;

/**
 * Description : 游戏日志
 */
public class GameLogBean {
    /**
     * Shown as its decimal text in the game log list.
     */
    private int type;
    private String tag;
    private String msg;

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
}
