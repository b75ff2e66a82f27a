/*
 * Console key-value row whose value is either fixed at construction or fetched from a callback.
 */
package com.jalnoren.debug.command;

/**
 * Description : 键值行,值可以固定或由回调在显示时读取
 */
public class PairCommand extends BaseCommand {
    private String key;
    private String value;
    private Callback callback;

    public PairCommand(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public PairCommand(String key, Callback callback) {
        this.key = key;
        // value stays null here, so getValue always goes through the callback.
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    /** 有回调时取回调的当前值 */
    public String getValue() {
        // The callback is called on every read, so each display shows the current value. A fixed
        // pair returns the constructor string.
        return callback != null ? callback.getValue() : value;
    }

    public Callback getCallback() {
        return callback;
    }

    public interface Callback {
        String getValue();
    }
}
