/*
 * Shows application log entries from AppLogManager in a one-column list. Tapping an entry fills a
 * side drawer with its stack trace and opens the drawer from the end edge. initView finds the log
 * list, the trace list and the drawer, then initRecyclerView wires the item clicks to
 * showStackTrace. The trace adapter is made on the first tap that has stack frames and is reused
 * afterwards through setList.
 */
package com.jalnoren.plugin.debugsystem.ui.fragment;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.AppLogAdapter;
import com.jalnoren.plugin.debugsystem.adapter.StackTraceAdapter;
import com.jalnoren.plugin.debugsystem.base.BaseFragment;
import com.jalnoren.plugin.debugsystem.bean.AppLogBean;
import com.jalnoren.plugin.debugsystem.manage.AppLogManager;

import java.util.Arrays;
import java.util.List;

/**
 * Description :应用日志fragment
 */
public class AppLogFragment extends BaseFragment {
    private RecyclerView rvLog;

    //日志适配器
    private AppLogAdapter adapter;
    //DrawerLayout
    private DrawerLayout drawerLayout;
    //StackTrace所有数据
    private RecyclerView rvStackTrace;
    //ST的数据被适配器
    private StackTraceAdapter stAdapter;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_app_log;
    }

    @Override
    public void initView() {
        // Here the log list has the id rv_log, while the other log pages use rv_content.
        rvLog = mView.findViewById(R.id.rv_log);
        rvStackTrace = mView.findViewById(R.id.rv_stack_trace);
        drawerLayout = mView.findViewById(R.id.drawer);
        initRecyclerView();
    }

    /**
     * 初始化主体内容
     */
    private void initRecyclerView() {
        // The adapter is built over the list returned by getAppLogBeans when the view is set up.
        adapter = new AppLogAdapter(getContext(), AppLogManager.getInstance().getAppLogBeans());
        adapter.setOnItemClickListener(new AppLogAdapter.OnItemClickListener() {
            @Override
            public void onClickListener(AppLogBean appLogBean) {
                showStackTrace(appLogBean);
            }
        });
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        rvLog.setLayoutManager(staggeredGridLayoutManager);
        rvLog.setAdapter(adapter);

    }

    /**
     * 显示错误堆栈信息
     *
     * @param appLogBean
     */
    private void showStackTrace(AppLogBean appLogBean) {
        // A null entry, or one with no stack frames, returns before touching the drawer, so
        // nothing opens.
        if (appLogBean == null || appLogBean.getStackTraceElements() == null || appLogBean.getStackTraceElements().length == 0)
            return;
        List<StackTraceElement> data = Arrays.asList(appLogBean.getStackTraceElements());
        // The layout manager and adapter are attached only once; later taps keep the same adapter
        // and only swap its data.
        if (stAdapter == null) {
            stAdapter = new StackTraceAdapter(getContext(), data);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            rvStackTrace.setLayoutManager(staggeredGridLayoutManager);
            rvStackTrace.setAdapter(stAdapter);
        } else {
            stAdapter.setList(data);
        }
        // Gravity.END opens the drawer on the trailing side, which is the right in left-to-right
        // layouts and the left in right-to-left ones.
        drawerLayout.openDrawer(Gravity.END);
    }
}
