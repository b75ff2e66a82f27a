/*
 * Shows the ad log entries from AdLogManager in a one-column list. Tapping an entry fills a side
 * drawer with that entry's stack trace and opens it from the end edge. initView finds the list,
 * the drawer and the trace list, and then initRecyclerView wires the item clicks to
 * showStackTrace. The trace adapter is created on the first tap that has stack frames and is
 * reused afterwards by swapping its list.
 */
package com.jalnoren.plugin.debugsystem.ui.fragment;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.AdLogAdapter;
import com.jalnoren.plugin.debugsystem.adapter.StackTraceAdapter;
import com.jalnoren.plugin.debugsystem.base.BaseFragment;
import com.jalnoren.plugin.debugsystem.bean.AdLogBean;
import com.jalnoren.plugin.debugsystem.manage.AdLogManager;

import java.util.Arrays;
import java.util.List;

public class AdInfoFragment extends BaseFragment {

    //主体部分
    private RecyclerView mRvContent;
    //日志适配器
    private AdLogAdapter adapter;
    //DrawerLayout
    private DrawerLayout drawerLayout;
    //StackTrace所有数据
    private RecyclerView rvStackTrace;
    //ST的数据被适配器
    private StackTraceAdapter stAdapter;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_ad_info;
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        mRvContent = mView.findViewById(R.id.rv_content);
        drawerLayout = mView.findViewById(R.id.drawer);
        rvStackTrace = mView.findViewById(R.id.rv_stack_trace);
        initRecyclerView();
    }

    /**
     * 初始化主体内容
     */
    private void initRecyclerView() {
        // The adapter is built over whatever list getAdLogs returns when the view is set up.
        adapter = new AdLogAdapter(getContext(), AdLogManager.getInstance().getAdLogs());
        adapter.setOnItemClickListener(new AdLogAdapter.OnItemClickListener() {
            @Override
            public void onClickListener(AdLogBean adLogBean) {
                showStackTrace(adLogBean);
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
    private void showStackTrace(AdLogBean bean) {
        // A null entry, or one without stack frames, does nothing at all, so the drawer stays
        // closed rather than opening empty.
        if (bean == null || bean.getStackTraceElements() == null || bean.getStackTraceElements().length == 0)
            return;
        List<StackTraceElement> data = Arrays.asList(bean.getStackTraceElements());
        // The layout manager and adapter are attached only once, on the first tap; later taps only
        // replace the data via setList.
        if (stAdapter == null) {
            stAdapter = new StackTraceAdapter(getContext(), data);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            rvStackTrace.setLayoutManager(staggeredGridLayoutManager);
            rvStackTrace.setAdapter(stAdapter);
        } else {
            stAdapter.setList(data);
        }
        // Gravity.END opens the drawer on the right in left-to-right layouts and on the left in
        // right-to-left ones.
        drawerLayout.openDrawer(Gravity.END);
    }
}
