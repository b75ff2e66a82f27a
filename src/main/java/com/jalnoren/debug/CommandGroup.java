/*
 * Console command group whose constructor calls the overridable initData, where a subclass fills
 * in title, width and commands.
 */
package com.jalnoren.debug;

import com.jalnoren.debug.command.BaseCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 命令组,创建时由 initData 填入标题、宽度和命令
 */
public class CommandGroup {

    private String title;
    /** 0 表示使用布局自身的宽度 */
    private int width;
    private List<BaseCommand> commands = new ArrayList<>();

    public CommandGroup() {
        // initData runs before the subclass's own field initializers, so an override sees those
        // fields at their default values.
        initData();
    }

    public void initData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public List<BaseCommand> getCommands() {
        // Returns the live list, so callers can add or remove commands directly.
        return commands;
    }

    public void addCommand(BaseCommand command) {
        commands.add(command);
    }
}
