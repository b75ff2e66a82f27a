/*
 * Shows analytics events from AnalyticsManager in one list. Buttons switch between all events and
 * two per-source lists, a text field narrows the list by keyword, and tapping an event opens a
 * drawer with its stack trace. initView finds the views, builds the list adapter, and then
 * attaches the text watcher, which calls into that adapter. bindEvent attaches the button
 * handlers, which replace the adapter's list. The list, the buttons and the keyword field all
 * share that one adapter. The stack trace adapter is created on the first tap that has stack
 * frames and is reused afterwards.
 */
package com.jalnoren.plugin.debugsystem.ui.fragment;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.AnalyticsAdapter;
import com.jalnoren.plugin.debugsystem.adapter.StackTraceAdapter;
import com.jalnoren.plugin.debugsystem.base.BaseFragment;
import com.jalnoren.plugin.debugsystem.bean.AnalyticsBean;
import com.jalnoren.plugin.debugsystem.manage.AnalyticsManager;

import java.util.Arrays;
import java.util.List;

public class AnalyticsFragment extends BaseFragment {

    private Button mBtnAll;
    private Button mBtnUmeng;
    private Button mBtnAiolos;
    private EditText mEtScreening;

    //主体部分
    private RecyclerView mRvContent;
    //Analytics适配器
    private AnalyticsAdapter adapter;
    //DrawerLayout
    private DrawerLayout drawerLayout;
    //StackTrace所有数据
    private RecyclerView rvStackTrace;
    //ST的数据被适配器
    private StackTraceAdapter stAdapter;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_analytics;
    }

    @Override
    public void initView() {

        mBtnAll = mView.findViewById(R.id.btn_all);
        mBtnUmeng = mView.findViewById(R.id.btn_umeng);
        mBtnAiolos = mView.findViewById(R.id.btn_aiolos);
        mEtScreening = mView.findViewById(R.id.et_screening);
        mRvContent = mView.findViewById(R.id.rv_content);
        drawerLayout = mView.findViewById(R.id.drawer);
        rvStackTrace = mView.findViewById(R.id.rv_stack_trace);
        initRecyclerView();
        // initScreening follows initRecyclerView because its watcher calls adapter.setKeyWord,
        // which needs the adapter to exist.
        initScreening();
    }

    /**
     * 初始化主体内容
     */
    private void initRecyclerView() {
        // The list starts with the full set from getAllAnalytics, the same list the btn_all button
        // loads.
        adapter = new AnalyticsAdapter(getContext(), AnalyticsManager.getInstance().getAllAnalytics());
        adapter.setOnItemClickListener(new AnalyticsAdapter.OnItemClickListener() {
            @Override
            public void onClickListener(AnalyticsBean bean) {
                showStackTrace(bean);
            }
        });
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        mRvContent.setLayoutManager(staggeredGridLayoutManager);
        mRvContent.setAdapter(adapter);
    }

    /**
     * 显示错误堆栈信息
     *
     * @param bean
     */
    private void showStackTrace(AnalyticsBean bean) {
        // A null event, or one without stack frames, returns early, so the drawer stays closed.
        if (bean == null || bean.getStackTraceElements() == null || bean.getStackTraceElements().length == 0)
            return;
        List<StackTraceElement> data = Arrays.asList(bean.getStackTraceElements());
        // The layout manager and adapter are attached only on the first tap; later taps just hand
        // new frames to setList.
        if (stAdapter == null) {
            stAdapter = new StackTraceAdapter(getContext(), data);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            rvStackTrace.setLayoutManager(staggeredGridLayoutManager);
            rvStackTrace.setAdapter(stAdapter);
        } else {
            stAdapter.setList(data);
        }
        // Gravity.END opens the drawer from the trailing edge, which is the right side in
        // left-to-right layouts.
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * ##筛选##
     * 输入框输入变化监听，用以进行数据筛选
     */
    public void initScreening() {
        mEtScreening.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs after every edit, deletions included, so clearing the field passes an
                // empty string to setKeyWord.
                adapter.setKeyWord(editable.toString());
            }
        });
    }

    /**
     * The handlers use the adapter, so they rely on initView having built it before any button is
     * pressed.
     */
    @Override
    public void bindEvent() {
        // The three source buttons switch the list to the source they name.
        mBtnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click fetches the list from the manager at that moment, so events logged
                // since the last switch are included.
                adapter.setList(AnalyticsManager.getInstance().getAllAnalytics());
            }
        });
        mBtnUmeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setList(AnalyticsManager.getInstance().getUmengAnalytics());
            }
        });
        mBtnAiolos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setList(AnalyticsManager.getInstance().getAiolosAnalytics());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
