/*
 * Lists the names of the host app's declared activities in a one-column list, reading them from
 * the package manager through App.get(). All the work happens in initView. The adapter is an
 * anonymous BaseRecyclerAdapter whose holders show ActivityInfo.name and do nothing on click. Any
 * exception from the lookup or the view setup is printed and leaves the list without an adapter.
 */
package com.jalnoren.plugin.debugsystem.ui.fragment;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.BaseRecyclerAdapter;
import com.jalnoren.plugin.debugsystem.base.BaseFragment;

import java.util.Arrays;

public class ActivityFragment extends BaseFragment {
    private RecyclerView rvContent;

    @Override
    public int getLayoutResID() {
        return 0;
    }

    @Override
    public void initView() {
        try {
            // The flags ask for metadata, services, receivers and activities, but only the
            // activities array is read below. getPackageInfo throws NameNotFoundException if the
            // package is unknown, and the catch below handles it.
            PackageInfo packageInfo = App.get()
                    .getPackageManager()
                    .getPackageInfo(App.get().getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS | PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = packageInfo.activities;
            // PackageInfo.activities is null when no activities come back, so the early return
            // leaves rvContent unassigned and shows nothing.
            if (activityInfos == null || activityInfos.length == 0) return;
            rvContent = mView.findViewById(R.id.rv_content);
            // A staggered grid with span count 1 and vertical orientation lays the rows out as a
            // plain single-column list.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                    1, StaggeredGridLayoutManager.VERTICAL);
            rvContent.setLayoutManager(staggeredGridLayoutManager);
            // Arrays.asList wraps the array as a fixed-size list, so the adapter sees exactly the
            // activities found at this moment.
            rvContent.setAdapter(new BaseRecyclerAdapter<ActivityInfo>(getContext(), Arrays.asList(activityInfos)) {
                @Override
                @NonNull
                public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
                    // Inflating with the parent and false takes layout params from the
                    // RecyclerView without attaching the row, since the RecyclerView attaches it
                    // itself.
                    View itemView = LayoutInflater.from(ActivityFragment.this.getContext())
                            .inflate(R.layout.item_activity, parent, false);
                    return new BaseViewHolder(itemView) {
                        @Override
                        public void bindData(ActivityInfo data) {
                            super.bindData(data);
                            ((TextView) getView(R.id.tv_name)).setText(data.name);
                        }

                        @Override
                        public void onItemClick() {
                        }
                    };
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
