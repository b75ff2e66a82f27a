/*
 * Shows one command page, whose position is fixed by newInstance, by adding a view for each of its
 * command groups in order to a linear layout. The page comes from CommandManager each time the
 * view is built.
 */
package com.jalnoren.plugin.debugsystem.ui.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.jalnoren.debug.CommandGroup;
import com.jalnoren.debug.CommandPage;
import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.base.BaseFragment;
import com.jalnoren.plugin.debugsystem.manage.CommandManager;
import com.jalnoren.plugin.debugsystem.manage.LayManager;

/**
 * Description : 命令页,按顺序横向排列该页的命令组
 */
public class CommandFragment extends BaseFragment {
    private static final String KEY_INDEX = "index";

    public static CommandFragment newInstance(int index) {
        CommandFragment fragment = new CommandFragment();
        Bundle args = new Bundle();
        // The index is kept in the arguments rather than a field, so it survives the framework
        // recreating the fragment. Instances must come from newInstance, or getArguments returns
        // null in initView.
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_command;
    }

    @Override
    public void initView() {
        LinearLayout layContent = mView.findViewById(R.id.lay_content);
        // The index must still be valid in CommandManager's page list when the view is built, or
        // get throws.
        CommandPage page = CommandManager.getInstance().getCommandPages().get(getArguments().getInt(KEY_INDEX));
        for (CommandGroup group : page.getGroups()) {
            layContent.addView(LayManager.newCommandGroupView(getContext(), group));
        }
    }
}
