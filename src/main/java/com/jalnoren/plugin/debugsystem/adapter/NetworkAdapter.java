/*
 * Lists recorded network requests, one row per request showing its start time, method and URL. It
 * reuses the same row layout as the analytics list, with time, key and log views. Each holder
 * forwards its tap to an optional listener along with the request it currently shows.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.bean.HttpGroup;
import com.jalnoren.plugin.debugsystem.utils.DateUtils;

import java.util.List;

/**
 * Description : 网络请求列表,一行显示时间、方法和链接
 */
public class NetworkAdapter extends BaseRecyclerAdapter<HttpGroup> {
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public NetworkAdapter(Context context, List<HttpGroup> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The key view holds the request method, and the log view holds the URL.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_we_media, parent, false)) {
            @Override
            public void bindData(HttpGroup bean) {
                super.bindData(bean);
                ((TextView) getView(R.id.tv_time)).setText(DateUtils.longToDateString(bean.getStartTime()));
                ((TextView) getView(R.id.tv_key)).setText(bean.getMethod());
                ((TextView) getView(R.id.tv_log)).setText(bean.getUrl());
            }

            @Override
            public void onItemClick() {
                // The listener is checked on each tap, so one set after the list is built still
                // works.
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(mBean);
                }
            }
        };
    }

    public interface OnItemClickListener {
        void onClickListener(HttpGroup httpGroup);
    }
}
