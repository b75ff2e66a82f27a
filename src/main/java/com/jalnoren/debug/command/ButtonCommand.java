/*
 * Console button row with a label, a flag for closing the console on click, and the click
 * listener. All three are set once in the constructor and only read afterwards.
 */
package com.jalnoren.debug.command;

import android.view.View;

/**
 * Description : 按钮行,点击时可先关闭控制台
 */
public class ButtonCommand extends BaseCommand {
    private String name;
    private boolean finish;
    private View.OnClickListener onClickListener;

    public ButtonCommand(String name, boolean finish, View.OnClickListener onClickListener) {
        this.name = name;
        this.finish = finish;
        this.onClickListener = onClickListener;
    }

    public String getName() {
        return name;
    }

    public boolean isFinish() {
        return finish;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
