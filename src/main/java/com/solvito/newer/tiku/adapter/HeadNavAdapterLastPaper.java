/*
 * Lists ExamSubject names as navigation titles from the item_nav_head_list_last_paper layout,
 * styling the row at currentPosition as selected. setList swaps in a new list and
 * setCurrentPosition moves the selection, and each call forces a full rebind. Clicking a row only
 * reports its position to the registered callback; the selection changes only when the caller
 * calls setCurrentPosition.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class HeadNavAdapterLastPaper extends RecyclerView.Adapter<HeadNavAdapterLastPaper.ViewHolder> {

    private Activity mContext;
    private List<ExamSubject> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Selected row index, starting at the first row. setList does not reset it, so it may point
     * past the end of a new, shorter list.
     */
    private int currentPosition = 0;

    public HeadNavAdapterLastPaper(Activity mContext, List<ExamSubject> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * The full rebind clears the old selection styling and applies the new one in a single pass.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the given list reference and redraws; getItemCount and binding read from it from then
     * on.
     */
    public void setList(List<ExamSubject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View v);
    }

    @NonNull
    @Override
    public HeadNavAdapterLastPaper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_head_list_last_paper, parent, false);
        HeadNavAdapterLastPaper.ViewHolder viewHolder = new HeadNavAdapterLastPaper.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HeadNavAdapterLastPaper.ViewHolder holder, int position) {
        ExamSubject examSubject = list.get(position);

        // Empty or null names produce empty titles, so reused holders never show a stale name.
        if (!TextUtils.isEmpty(examSubject.getExamName())) {
            holder.title.setText(examSubject.getExamName());
        } else {
            holder.title.setText("");
        }

        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));
        // Color, typeface, size and line visibility are all set in both branches, so no style
        // carries over between recycled rows. Example: the selected row gets 16.32 sp bold #333333
        // and the others get 14.4 sp regular #999999.
        if (currentPosition == position) {
            holder.line.setVisibility(View.VISIBLE);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.32f);
        } else {
            // INVISIBLE keeps the line's space, so the row height stays the same when the
            // selection moves.
            holder.line.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(Color.parseColor("#999999"));
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.4f);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Sends the clicked view, bound position and row layout to the callback, then logs the click
     * with SensorsData. Expects setOnItemClickListener to have been called.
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
     * Caches the layout, title and line views found in item_nav_head_list_last_paper.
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
