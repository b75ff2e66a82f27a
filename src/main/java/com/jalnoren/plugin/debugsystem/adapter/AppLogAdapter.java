/*
 * Shows log entries in a RecyclerView, one row per AppLogBean with a one-letter level badge, its
 * tag and its message. onCreateViewHolder inflates a row into a MyViewHolder and records it in
 * viewHolders. onBindViewHolder passes the entry at the position to bindData, which fills the
 * texts, lets initType pick the badge letter and color, and sets a click listener that hands the
 * entry to the OnItemClickListener when one is set. The list is kept by reference, so rows follow
 * its contents only after the adapter is notified. setVisibility collapses or restores any row
 * view passed to it.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.bean.AppLogBean;

import java.util.ArrayList;
import java.util.List;

public class AppLogAdapter extends RecyclerView.Adapter {
    private List<AppLogBean> list;
    private Context context;
    private String mKeyWord = "";
    private OnItemClickListener onItemClickListener;
    private List<MyViewHolder> viewHolders = new ArrayList<>();

    public AppLogAdapter(Context context, List<AppLogBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent given, the layout_ attributes on the row layout's root are not turned
        // into layout params, so RecyclerView supplies its default params for the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_log, null, false);
        MyViewHolder vh = new MyViewHolder(view);
        viewHolders.add(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        AppLogBean appLogBean = list.get(pos);

        // onCreateViewHolder only creates MyViewHolder, so this check passes for every holder of
        // this adapter.
        if (holder instanceof MyViewHolder) {
            MyViewHolder vh = (MyViewHolder) holder;
            vh.bindData(appLogBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return list != null ? list.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvType;
        private TextView tvTag;
        private TextView tvMsg;
        private AppLogBean appLogBean;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTag = itemView.findViewById(R.id.tv_tag);
            tvMsg = itemView.findViewById(R.id.tv_msg);
        }

        public void bindData(AppLogBean appLogBean) {
            this.appLogBean = appLogBean;
            // An empty or null tag or message shows as empty, so a recycled row shows nothing of
            // the previous entry.
            tvTag.setText(this.appLogBean.getTag());
            tvMsg.setText(this.appLogBean.getMsg());

            initType();

            // A new listener replaces the previous one on each bind, so a recycled row reports the
            // entry it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickListener(appLogBean);
                    }
                }
            });
        }

        public void initType() {
            // Maps an Android log priority to a letter and a color; for example Log.WARN gives "w"
            // on the warn color.
            switch (appLogBean.getType()) {
                case Log.VERBOSE:
                    tvType.setText("v");
                    tvType.setBackgroundResource(R.color.color_log_verbose);
                    break;
                case Log.DEBUG:
                    tvType.setText("d");
                    tvType.setBackgroundResource(R.color.color_log_debug);
                    break;
                case Log.INFO:
                    tvType.setText("i");
                    tvType.setBackgroundResource(R.color.color_log_info);
                    break;
                case Log.WARN:
                    tvType.setText("w");
                    tvType.setBackgroundResource(R.color.color_log_warn);
                    break;
                case Log.ERROR:
                    tvType.setText("e");
                    tvType.setBackgroundResource(R.color.color_log_error);
                    break;
                case Log.ASSERT:
                    tvType.setText("a");
                    tvType.setBackgroundResource(R.color.color_log_assert);
                    break;
                // Any priority outside the six Log constants looks like verbose.
                default:
                    tvType.setText("v");
                    tvType.setBackgroundResource(R.color.color_log_verbose);
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        void onClickListener(AppLogBean appLogBean);
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    /**
     * Builds fresh layout params each time, so any margins or other params the view had are
     * replaced.
     */
    public void setVisibility(boolean visibility, View view) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (visibility) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            // Zero size together with GONE keeps the hidden row from taking any space in the list.
            params.height = 0;
            params.width = 0;
            view.setVisibility(View.GONE);
        }
        view.setLayoutParams(params);
    }
}
