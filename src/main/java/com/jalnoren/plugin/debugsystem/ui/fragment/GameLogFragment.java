/*
 * Shows game log entries from GameLogManager in a one-column list, with no click handling and no
 * stack trace drawer. initView finds the list and then builds the adapter over the manager's
 * entries.
 */
package com.jalnoren.plugin.debugsystem.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.GameLogAdapter;
import com.jalnoren.plugin.debugsystem.base.BaseFragment;
import com.jalnoren.plugin.debugsystem.manage.GameLogManager;

public class GameLogFragment extends BaseFragment {
    private RecyclerView rvGameLog;
    private GameLogAdapter adapter;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_game_log;
    }

    @Override
    public void initView() {
        rvGameLog = mView.findViewById(R.id.rv_gamelog);
        initRecyclerView();
    }

    /**
     * 初始化主体内容
     */
    private void initRecyclerView() {
        // The adapter gets whatever list getGameLogBeans returns at setup. No item click listener
        // is set here.
        adapter = new GameLogAdapter(getContext(), GameLogManager.getInstance().getGameLogBeans());
        // A span count of 1 with vertical orientation gives a plain single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        rvGameLog.setLayoutManager(staggeredGridLayoutManager);
        rvGameLog.setAdapter(adapter);
    }
}
