/*
 * Console row holding one fixed line of text, set in the constructor.
 */
package com.jalnoren.debug.command;

/**
 * Description : 一行文字
 */
public class TextCommand extends BaseCommand {
    private String name;

    public TextCommand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
