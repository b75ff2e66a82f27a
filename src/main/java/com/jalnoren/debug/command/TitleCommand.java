/*
 * Console section heading whose text is fixed when the command is created.
 */
package com.jalnoren.debug.command;

/**
 * Description : 小标题
 */
public class TitleCommand extends BaseCommand {
    private String title;

    public TitleCommand(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
