/*
 * A RecyclerView adapter base built on data binding: the subclass picks a layout per viewType and
 * fills each row through the AdapterInterface hooks. Rows come from mList, which refreshData
 * appends to or replaces, and getItemCount counts only that list. Each bind stores the row's
 * binding in viewBinding, calls initView, initData and onClick, and installs a click listener that
 * calls setItemOnClick and then the optional external callback. An optional size callback receives
 * each bound row's measured height and width.
 */
package com.solvito.lyyCustom.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<DATA, DB extends ViewDataBinding> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> implements AdapterInterface<DATA, DB> {

    protected final FragmentActivity activity;
    protected List<DATA> mList;
    /**
     * Set through setDataObject; used in binding and clicks only when mList is empty.
     */
    private DATA mObject;
    /**
     * Overwritten on every bind, so it holds the binding of the row bound most recently; hooks
     * should use it only during their own call.
     */
    protected DB viewBinding;
    private BaseRecyclerAdapterInterface<DATA> mInterface;
    private GetItemViewSizeInterface getItemViewSizeInterface;

    public BaseRecyclerAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setGetItemViewSizeInterface(GetItemViewSizeInterface getItemViewSizeInterface) {
        this.getItemViewSizeInterface = getItemViewSizeInterface;
    }

    public void setOnClickInterface(BaseRecyclerAdapterInterface<DATA> mInterface) {
        this.mInterface = mInterface;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Item layouts must be data-binding layouts, since onBindViewHolder fetches the binding
        // again from itemView.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), getContentLayoutId(viewType), parent, false);
        return new BaseViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder holder, int position) {
        // Returns the binding created in onCreateViewHolder for this view, which may be a recycled
        // one.
        viewBinding = DataBindingUtil.getBinding(holder.itemView);
        initView(position);
        //判断list 和 单个数据是否为空
        if (!ListUtils.isEmpty(mList)) {
            initData(mList.get(position), position);
            onClick(mList.get(position), position);
        } else if (mObject != null) {
            initData(mObject, position);
            onClick(mObject, position);
        }

        // A new listener replaces the old one on each bind, and it looks up the item at click time
        // using the position captured at bind.
        holder.itemView.setOnClickListener(view -> {
            if (!ListUtils.isEmpty(mList)) {
                setItemOnClick(mList.get(position), position);
                if (mInterface != null) {
                    mInterface.onClick(view, mList.get(position), position);
                }
            } else if (mObject != null) {
                setItemOnClick(mObject, position);
                if (mInterface != null) {
                    mInterface.onClick(view, mObject, position);
                }
            } else {
                // Reached only when both the list and the single object are empty.
                ToastUtils.showShort(activity, "列表数据为空");
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Posting waits until layout has run, so getHeight and getWidth report measured sizes; the
        // callback fires once per bind.
        holder.itemView.post(() -> {
            if (getItemViewSizeInterface != null) {
                getItemViewSizeInterface.viewSize(holder.itemView.getHeight(), holder.itemView.getWidth());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(mList) ? 0 : mList.size();
    }

    /**
     * With 3 items, Clear false and a list of 2 gives 5 items in order; Clear true gives just the
     * 2, and Clear true with a null or empty list empties the adapter, and every call rebinds all
     * rows.
     */
    public void refreshData(List<DATA> list, boolean Clear) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (Clear) {
            mList.clear();
        }
        if (!ListUtils.isEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<DATA> getDataList() {
        // Returns null rather than an empty list, so callers must check for null.
        return ListUtils.isEmpty(mList) ? null : mList;
    }

    public DATA getDataObject() {
        return mObject == null ? null : mObject;
    }

    /**
     * Notifies the adapter so every row is rebound.
     */
    public void setDataObject(DATA o) {
        this.mObject = o;
        notifyDataSetChanged();
    }

    public int getDimens(int view) {
        // activity is final, so this returns 0 only when the adapter was built with null.
        return activity != null ? DrawableUtil.getDimens(this.activity, view) : 0;
    }

    public interface BaseRecyclerAdapterInterface<DATA> {
        void onClick(View view, DATA data, int position);
    }

    public interface GetItemViewSizeInterface {
        void viewSize(int height, int width);
    }
}
