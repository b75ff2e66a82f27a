/*
 * Generic base for list adapters: onBindViewHolder casts each holder to BaseViewHolder and hands
 * it the item at that position, which is kept in mBean. The holder caches child views by id and
 * sends a click on the whole row to onItemClick, which is empty here. onCreateViewHolder here
 * returns null, so holders must come from a subclass's override.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter{
    public Context mContext;
    private List<T> mList;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private SparseArrayCompat<View> mViews;
        public T mBean;

        public BaseViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });
            mViews = new SparseArrayCompat<>();
        }

        public void bindData(T bean) {
            this.mBean = bean;
        }

        /**
         * The first call for an id runs findViewById and caches the result; later calls reuse it.
         * The cast is unchecked, so asking for the wrong view type fails where the caller uses it.
         */
        public <V extends View> V getView(@IdRes int resId) {
            View view = mViews.get(resId);
            if (view == null) {
                view = itemView.findViewById(resId);
                mViews.put(resId, view);
            }
            return (V) view;
        }

        public void onItemClick() {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bindData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }
}
