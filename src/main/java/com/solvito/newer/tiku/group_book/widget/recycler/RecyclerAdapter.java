/*
 * Generic RecyclerView adapter over a list of Data that leaves layout choice and holder creation
 * to subclasses. The subclass getItemViewType(position, data) returns a layout resource id, which
 * onCreateViewHolder inflates before it asks the subclass for a holder and binds the holder's
 * ButterKnife fields. onBindViewHolder hands the item at that position to the holder's bind, which
 * stores it in mData and then calls onBind. replace swaps the whole contents and refreshes every
 * row.
 */
package com.solvito.newer.tiku.group_book.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerAdapter<Data> extends RecyclerView.Adapter<RecyclerAdapter.CustomViewHolder<Data>> {

    protected Context mContext;
    /**
     * Holds the very list given to the constructor, so replace clears and refills the caller's
     * list as well.
     */
    private final List<Data> mDataList;

    public abstract static class CustomViewHolder<Data> extends RecyclerView.ViewHolder {
        protected Data mData;

        public CustomViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The item is stored before onBind runs, so onBind and any later handler in the holder can
         * read mData.
         */
        void bind(Data data) {
            this.mData = data;
            onBind(data);
        }

        /**
         * 自定义数据绑定
         * @param data data
         */
        protected abstract void onBind(Data data);
    }

    public RecyclerAdapter(Context context) {
        this(context, new ArrayList<Data>());
    }

    public RecyclerAdapter(Context context, List<Data> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    @Override
    public CustomViewHolder<Data> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is inflated as a layout id, so every value returned by getItemViewType must be
        // a layout resource.
        View root = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        CustomViewHolder<Data> holder = onCreateViewHolder(root, viewType);
        // ButterKnife binds the holder only after the subclass has constructed it, so annotated
        // views are still unset inside the holder's constructor.
        ButterKnife.bind(holder, root);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, mDataList.get(position));
    }
    @Override
    public void onBindViewHolder(CustomViewHolder<Data> holder, int position) {
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list reference, since the two-argument constructor stores whatever
        // list it is given.
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * 添加并替换所有数据
     * @param dataList dataList
     */
    public void replace(Collection<Data> dataList) {
        // The list is cleared before the empty check, so an empty or null replace
        // empties the adapter.
        mDataList.clear();
        if (dataList == null || dataList.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        this.mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 创建ViewHolder
     * @param itemView ItemView
     * @param viewType viewType
     * @return ViewHolder
     */
    protected abstract CustomViewHolder<Data> onCreateViewHolder(View itemView, int viewType);

    /**
     * 返回ViewType
     * @param position position
     * @param data Data
     */
    protected abstract int getItemViewType(int position, Data data);
}
