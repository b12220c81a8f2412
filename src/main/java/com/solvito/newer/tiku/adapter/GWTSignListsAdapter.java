/*
 * Binds a list of GWTSignListInfo entries to sign-in day cells, marking each entry whose SignDay
 * is at or below the days count as done. The caller builds the adapter with the list, registers an
 * OnItemClickListener, and calls setDays whenever progress changes, which rebinds every cell. Each
 * bind also hides the connector before the first cell and after the last one. Each bind gives the
 * row layout a click listener that reports the bound position to the registered callback.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.info.GWTSignListInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class GWTSignListsAdapter extends RecyclerView.Adapter<GWTSignListsAdapter.ViewHolder> {

    private Activity mContext;
    private List<GWTSignListInfo> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Threshold compared against each entry's SignDay. With the default 0, only entries whose
     * SignDay is 0 or less count as done.
     */
    private int days = 0;

    public GWTSignListsAdapter(Activity mContext, List<GWTSignListInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Any cell may move between done and pending, so the whole list is rebound rather than a
     * single item.
     */
    public void setDays(int days) {
        this.days = days;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked view, the position captured at bind time, and the row's layout.
         */
        void onItemClick(View view, int position, View v);
    }

    @NonNull
    @Override
    public GWTSignListsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gwt_sign_list, parent, false);
        GWTSignListsAdapter.ViewHolder viewHolder = new GWTSignListsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GWTSignListsAdapter.ViewHolder holder, int position) {
        // Position indexes straight into the list, so the list must not change size without the
        // adapter being notified.
        GWTSignListInfo info = list.get(position);

        // Example: with days = 3, an entry with SignDay 3 takes the done branch, while SignDay 4
        // takes the pending branch and shows "4天".
        if (info.SignDay <= days) {
            holder.days.setVisibility(View.GONE);
            holder.duigou.setVisibility(View.VISIBLE);
            // Done cells are dimmed to half opacity; the pending branch resets alpha to 1 because
            // recycled holders keep the last value set.
            holder.point.setAlpha(0.5f);
            // Both outcomes set text as well as background, so a recycled holder never keeps a
            // coin amount on a box cell.
            if (info.IsBox) {
                holder.point.setBackgroundResource(R.drawable.gwt_sign_baoxiang_big_kai);
                holder.point.setText("");
            } else {
                holder.point.setBackgroundResource(R.drawable.gwt_jinbi_icon);
                holder.point.setText(info.Points + "");
            }
        } else {
            // The day label is shown again and duigou hidden, undoing what the done branch may
            // have left on a reused holder.
            holder.days.setText(info.SignDay + "天");
            holder.days.setVisibility(View.VISIBLE);
            holder.duigou.setVisibility(View.GONE);
            holder.point.setAlpha(1f);
            if (info.IsBox) {
                holder.point.setBackgroundResource(R.drawable.gwt_sign_baoxiang_big);
                holder.point.setText("");
            } else {
                holder.point.setBackgroundResource(R.drawable.gwt_jinbi_icon);
                holder.point.setText(info.Points + "");
            }
        }

        // With a single entry both connectors are hidden, since position 0 is also the last
        // position.
        if (position == 0) {
            holder.line1.setVisibility(View.GONE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
        }

        if (position == (list.size() - 1)) {
            holder.line2.setVisibility(View.GONE);
        } else {
            holder.line2.setVisibility(View.VISIBLE);
        }

        // A fresh listener per bind captures the position this holder currently shows.
        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Forwards the click to onItemClickListener, then reports it to SensorsData tracking.
     * setOnItemClickListener must have been called before a row can be clicked.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View layout;

        public MyOnClickListener(int pos, View layout) {
            this.position = pos;
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position, layout);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Caches the child views of item_gwt_sign_list once per inflated row so binds avoid repeated
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView point, days;
        ImageView duigou;
        View line1, line2;

        ViewHolder(@NonNull View view) {
            super(view);
            this.layout = (LinearLayout) view.findViewById(R.id.layout);
            this.point = (TextView) view.findViewById(R.id.point);
            this.days = (TextView) view.findViewById(R.id.days);
            this.duigou = (ImageView) view.findViewById(R.id.duigou);
            this.line1 = (View) view.findViewById(R.id.line1);
            this.line2 = (View) view.findViewById(R.id.line2);
        }
    }
}
