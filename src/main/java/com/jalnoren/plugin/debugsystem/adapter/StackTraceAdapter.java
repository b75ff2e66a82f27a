/*
 * Shows a stack trace as a list, one row per StackTraceElement rendered through its toString. The
 * list reference can be swapped with setList, and every swap redraws all rows. A null list simply
 * shows nothing.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.debugsystem.R;

import java.util.List;

/**
 * Description : 日志的代码轨迹,一行一个调用
 */
public class StackTraceAdapter extends RecyclerView.Adapter<StackTraceAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes made to it elsewhere appear only after a notify call.
     */
    private List<StackTraceElement> list;

    public StackTraceAdapter(Context context, List<StackTraceElement> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<StackTraceElement> list) {
        // Replacing the list without notifying would leave the RecyclerView using stale positions.
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.command_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // StackTraceElement.toString gives the class, the method and the source location, for
        // example "com.a.B.c(B.java:12)".
        holder.tvText.setText(list.get(position).toString());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be created before any trace is supplied.
        return list != null ? list.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        ViewHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_text);
        }
    }
}
