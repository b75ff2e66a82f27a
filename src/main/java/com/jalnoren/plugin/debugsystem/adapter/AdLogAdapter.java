/*
 * RecyclerView adapter that shows each ad log entry as a single text row and passes row clicks,
 * with the clicked bean, to an optional listener.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.bean.AdLogBean;

import java.util.List;

/**
 * Description : 广告日志列表
 */
public class AdLogAdapter extends BaseRecyclerAdapter<AdLogBean> {
    private OnItemClickListener onItemClickListener;

    public AdLogAdapter(Context context, List<AdLogBean> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored. The holder is an anonymous subclass
        // so that it can reach the adapter's listener.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.command_text, parent, false)) {
            @Override
            public void bindData(AdLogBean bean) {
                super.bindData(bean);
                ((TextView) getView(R.id.tv_text)).setText(bean.getLog());
            }

            @Override
            public void onItemClick() {
                // The listener is read at click time, so one set after the rows were created still
                // applies. With no listener set, clicks are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(mBean);
                }
            }
        };
    }

    public interface OnItemClickListener {
        void onClickListener(AdLogBean adLogBean);
    }
}
