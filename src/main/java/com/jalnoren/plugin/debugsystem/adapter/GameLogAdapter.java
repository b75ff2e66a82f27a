/*
 * Lists game log records in a RecyclerView by filling a base holder's text views with each
 * record's type, tag and message. Only holder creation is defined here; list storage and binding
 * order come from BaseRecyclerAdapter.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.bean.GameLogBean;

import java.util.List;

/**
 * Description : 游戏日志列表
 */
public class GameLogAdapter extends BaseRecyclerAdapter<GameLogBean> {

    public GameLogAdapter(Context context, List<GameLogBean> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder is an anonymous subclass, so its binding logic sits beside the layout it
        // inflates.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_log, parent, false)) {
            @Override
            public void bindData(GameLogBean bean) {
                // The base binding runs first, before the record's own fields are written.
                super.bindData(bean);
                ((TextView) getView(R.id.tv_type)).setText(String.valueOf(bean.getType()));
                ((TextView) getView(R.id.tv_tag)).setText(bean.getTag());
                ((TextView) getView(R.id.tv_msg)).setText(bean.getMsg());
            }
        };
    }
}
