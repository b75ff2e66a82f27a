/*
 * Shows analytics records in a RecyclerView, optionally filtered by a keyword. The adapter keeps
 * the full source list and a keyword. getShownList derives the visible rows from them on demand,
 * and both getItemCount and onBindViewHolder read from it, so row count and row content stay
 * consistent. Changing the list or the keyword triggers a full redraw. Tapping a row hands that
 * record to an optional listener.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.bean.AnalyticsBean;
import com.jalnoren.plugin.debugsystem.manage.AnalyticsManager;
import com.jalnoren.plugin.debugsystem.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : 统计数据列表,只显示含有关键字的条目
 */
public class AnalyticsAdapter extends RecyclerView.Adapter<AnalyticsAdapter.ViewHolder> {
    private Context context;
    private List<AnalyticsBean> list;
    /**
     * An empty keyword disables filtering, so the source list is shown unchanged.
     */
    private String mKeyWord = "";
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public AnalyticsAdapter(Context context, List<AnalyticsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** 换成另一来源的列表 */
    public void setList(List<AnalyticsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
        notifyDataSetChanged();
    }

    /** 当前关键字筛选后的条目 */
    public List<AnalyticsBean> getShownList() {
        // With no keyword, or no list, the source list itself is returned rather than a copy. That
        // result can be null, which getItemCount turns into zero rows.
        if (TextUtils.isEmpty(mKeyWord) || list == null) {
            return list;
        }
        // A new list is built on every call, including each getItemCount and each bind, so
        // filtered rows are never cached.
        List<AnalyticsBean> shown = new ArrayList<>();
        for (AnalyticsBean bean : list) {
            // Matching runs on the array's printed form. For msg {"a", "b"} that form is "[a, b]",
            // so the keyword "a, b" matches, as does a bare "[" or ",".
            if (Arrays.toString(bean.getMsg()).contains(mKeyWord)) {
                shown.add(bean);
            }
        }
        return shown;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_we_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the filtered list, the same one getItemCount counted. Indexing the
        // raw list would show the wrong rows while a keyword is set.
        final AnalyticsBean bean = getShownList().get(position);
        holder.tvTime.setText(DateUtils.longToDateString(bean.getTime()));
        // Records of UMENG_TYPE get one fixed label; every other type gets the other.
        holder.tvKey.setText(bean.getType() == AnalyticsManager.UMENG_TYPE ? "友盟" : "经分");
        // Message parts are joined with two spaces; {"a", "b"} shows as "a  b".
        holder.tvLog.setText(TextUtils.join("  ", bean.getMsg()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        List<AnalyticsBean> shown = getShownList();
        return shown != null ? shown.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvKey;
        TextView tvLog;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvKey = itemView.findViewById(R.id.tv_key);
            tvLog = itemView.findViewById(R.id.tv_log);
        }
    }

    public interface OnItemClickListener {
        void onClickListener(AnalyticsBean bean);
    }
}
