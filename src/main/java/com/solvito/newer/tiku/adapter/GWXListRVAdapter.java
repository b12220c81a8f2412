/*
 * Shows GWXListHeadInfo entries as title rows, one of them highlighted as the current row. The
 * caller moves the highlight with setCurrentPosition, which rebinds all rows so the old highlight
 * is cleared. Clicks are only forwarded with their position, and the highlight stays where it is
 * until the caller calls setCurrentPosition.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.info.GWXListHeadInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class GWXListRVAdapter extends RecyclerView.Adapter<GWXListRVAdapter.ViewHolder> {

    private Activity mContext;
    private List<GWXListHeadInfo> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to the first row; a value outside 0 to size minus 1 leaves no row highlighted.
     */
    private int currentPosition = 0;

    public GWXListRVAdapter(Activity mContext, List<GWXListHeadInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Both the previously and the newly highlighted row must redraw, hence the full rebind.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View v);
    }

    @NonNull
    @Override
    public GWXListRVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gwx_head_list, parent, false);
        GWXListRVAdapter.ViewHolder viewHolder = new GWXListRVAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GWXListRVAdapter.ViewHolder holder, int position) {
        GWXListHeadInfo info = list.get(position);

        // A null or empty SubjectName gives an empty title, which also clears text left from a
        // recycled row.
        if (!TextUtils.isEmpty(info.SubjectName)) {
            holder.title.setText(info.SubjectName);
        } else {
            holder.title.setText("");
        }

        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));
        // The selected row shows the line with dark bold text. Other rows use INVISIBLE, so the
        // line keeps its space and the row size does not shift when the selection moves.
        if (currentPosition == position) {
            holder.line.setVisibility(View.VISIBLE);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.line.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(Color.parseColor("#999999"));
            holder.title.setTypeface(Typeface.DEFAULT);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Passes the clicked view, the bound position and the row layout to the registered callback,
     * then records the click with SensorsData. Expects a listener to be set before any click.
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
     * Holds the layout, title and line views from item_gwx_head_list, looked up once per inflated
     * row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title;
        View line;

        ViewHolder(@NonNull View view) {
            super(view);
            this.layout = (RelativeLayout) view.findViewById(R.id.layout);
            this.title = (TextView) view.findViewById(R.id.title);
            this.line = (View) view.findViewById(R.id.line);
        }
    }
}
