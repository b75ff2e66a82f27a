/*
 * Shows WeMediaManager's records in a single-column RecyclerView, one row per WeMediaBean. Each
 * row holds the bean's formatted time, its key with a label chosen by comparing two result fields,
 * and the insert-push result text. The adapter is an anonymous BaseRecyclerAdapter whose view
 * holder fills the row in bindData.
 */
package com.jalnoren.plugin.debugsystem.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.BaseRecyclerAdapter;
import com.jalnoren.plugin.debugsystem.base.BaseFragment;
import com.jalnoren.plugin.debugsystem.bean.WeMediaBean;
import com.jalnoren.plugin.debugsystem.manage.WeMediaManager;
import com.jalnoren.plugin.debugsystem.utils.DateUtils;

public class WeMediaFragment extends BaseFragment {

    private RecyclerView rvLog;
    private BaseRecyclerAdapter adapter;
    private DrawerLayout drawerLayout;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_we_media;
    }

    @Override
    public void initView() {
        rvLog = mView.findViewById(R.id.rv_log);
        drawerLayout = mView.findViewById(R.id.drawer);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter is built over the list the manager returns at this moment, and nothing in
        // this class refreshes it later.
        adapter = new BaseRecyclerAdapter<WeMediaBean>(getContext(), WeMediaManager.getInstance().getWeMediaBeanList()) {

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // With parent given and attachToRoot false, the row gets the parent's layout
                // params but is not added to it, since RecyclerView attaches the view itself.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_we_media, parent, false);
                return new BaseViewHolder(view) {

                    @Override
                    public void bindData(WeMediaBean bean) {
                        // The fields below are read from mBean, not from the bean argument, after
                        // the superclass call.
                        super.bindData(bean);
                        TextView tvTime = getView(R.id.tv_time);
                        TextView tvKey = getView(R.id.tv_key);
                        TextView tvLog = getView(R.id.tv_log);
                        tvTime.setText(DateUtils.longToDateString(mBean.getTime()));
                        // TextUtils.equals treats two nulls as equal, so a bean whose results are
                        // both null or hold the same text gets the 自媒体 suffix; any difference,
                        // such as "a" against null, gets 自荐推送.
                        if (TextUtils.equals(mBean.getAdDataResult(), mBean.getInsertPushResult())) {
                            tvKey.setText(mBean.getKey() + ":自媒体");
                        } else {
                            tvKey.setText(mBean.getKey() + ":自荐推送");
                        }
                        // The log line shows the insert-push result whichever label the key
                        // received.
                        tvLog.setText(mBean.getInsertPushResult());
                    }
                };
            }
        };
        rvLog.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvLog.setAdapter(adapter);
    }
}
