/*
 * Debug console page holding a title and command groups in order. Builder adds groups in the order
 * they are passed, and build returns the page it has been filling.
 */
package com.jalnoren.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 调试控制台的命令页,标题下是若干命令组
 */
public class CommandPage {

    private String title;
    private List<CommandGroup> groups = new ArrayList<>();

    public CommandPage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<CommandGroup> getGroups() {
        return groups;
    }

    public void addGroup(CommandGroup group) {
        groups.add(group);
    }

    public static class Builder {
        private CommandPage page;

        public Builder(String title) {
            page = new CommandPage(title);
        }

        public Builder addCommandGroup(CommandGroup group) {
            page.addGroup(group);
            return this;
        }

        public CommandPage build() {
            // Returns the same instance every time, so calling addCommandGroup after build still
            // changes the built page.
            return page;
        }
    }
}
