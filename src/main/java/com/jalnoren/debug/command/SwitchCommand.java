/*
 * Console toggle row with a name and a description. Its callback both supplies the current state
 * and receives changes, so the switch stores no value of its own.
 */
package com.jalnoren.debug.command;

/**
 * Description : 开关行,回调读取和保存开关值
 */
public class SwitchCommand extends BaseCommand {
    private String name;
    private String describe;
    private Callback callback;

    public SwitchCommand(String name, String describe, Callback callback) {
        this.name = name;
        this.describe = describe;
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public Callback getCallback() {
        return callback;
    }

    public interface Callback {
        boolean getValue();

        void changeSwitch(boolean checked);
    }
}
