/*
 * Renders ExamSubject names as navigation titles and highlights the row at currentPosition with a
 * visible line and larger, bold, darker text. The caller can swap the whole list with setList or
 * move the highlight with setCurrentPosition; both trigger a full rebind. Row clicks reach the
 * registered OnItemClickListener with the bound position, and the caller decides whether to move
 * the highlight.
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

public class HeadNavAdapter extends RecyclerView.Adapter<HeadNavAdapter.ViewHolder> {

    private Activity mContext;
    private List<ExamSubject> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the highlighted row. It is kept across setList, so after a shorter list is
     * installed it may match no row.
     */
    private int currentPosition = 0;

    public HeadNavAdapter(Activity mContext, List<ExamSubject> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Rebinds everything so the old row loses its styling and the new one gains it.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the backing list by reference and rebinds. Later outside changes to the passed list
     * are seen on the next bind.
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
    public HeadNavAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_head_list, parent, false);
        HeadNavAdapter.ViewHolder viewHolder = new HeadNavAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HeadNavAdapter.ViewHolder holder, int position) {
        ExamSubject examSubject = list.get(position);

        // A null or empty exam name is shown as blank text rather than leaving a recycled title in
        // place.
        if (!TextUtils.isEmpty(examSubject.getExamName())) {
            holder.title.setText(examSubject.getExamName());
        } else {
            holder.title.setText("");
        }

        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));
        // Each of the four style properties is set in both branches, because a recycled holder may
        // carry the other state. Sizes are in sp, so they scale with the user's font setting:
        // 16.32 for selected, 14.4 otherwise.
        if (currentPosition == position) {
            holder.line.setVisibility(View.VISIBLE);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.32f);
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so rows keep the same height
            // whether or not they are selected.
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
     * Forwards clicks with the bound position and row layout, then tracks the click through
     * SensorsData. The listener must be registered first.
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
     * View references from item_nav_head_list, resolved once when the holder is created.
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
