/*
 * Binds ExamSubject items into rows built from the same item layout and styling as
 * ZZCListRVAdapter, with its own OnItemClickListener type. Only the row at currentPosition shows
 * its line and uses dark bold 16.32sp text; the others hide the line and use grey regular 14.4sp
 * text. Calling setCurrentPosition or setList triggers notifyDataSetChanged, so every visible row
 * is restyled. A click on a row's RelativeLayout passes the row index to the listener and then to
 * SensorsDataAutoTrackHelper.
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

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class ZiLiaoListRVAdapter extends RecyclerView.Adapter<ZiLiaoListRVAdapter.ViewHolder> {
    private Activity mContext;
    private List<ExamSubject> list;
    private OnItemClickListener onItemClickListener;
    /**
     * The default of 0 highlights the first item; with an empty list, or any index past the end,
     * nothing is highlighted.
     */
    private int currentPosition = 0;

    public ZiLiaoListRVAdapter(Activity mContext, List<ExamSubject> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Rebinding everything clears the old highlight as well as applying the new one.
        notifyDataSetChanged();
    }

    /**
     * onClick has no guard, so this listener has to be in place before the user taps a row.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Not copied: later changes to the passed list show up after the next rebind, and a null list
     * would fail in getItemCount.
     */
    public void setList(List<ExamSubject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ZiLiaoListRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ziliao_head_list, parent, false);
        // 实例化viewholder
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ZiLiaoListRVAdapter.ViewHolder viewHolder, final int position) {
        // 绑定数据

        ExamSubject examSubject = list.get(position);
        // Clearing the title when the name is empty stops recycled rows from showing stale text.
        if (!TextUtils.isEmpty(examSubject.getExamName())) {
            viewHolder.title.setText(examSubject.getExamName());
        } else {
            viewHolder.title.setText("");
        }
        // Each bind replaces the layout's click listener, holding the position for this bind.
        viewHolder.layout.setOnClickListener(new MyOnClickListener(position, viewHolder.layout));

        // Every style property is set in both branches, because holders are reused across
        // positions.
        if (currentPosition == position) {
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.title.setTextColor(Color.parseColor("#333333"));
            viewHolder.title.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.32f);
        } else {
            // The hidden line still takes its space in the layout.
            viewHolder.line.setVisibility(View.INVISIBLE);
            viewHolder.title.setTextColor(Color.parseColor("#999999"));
            viewHolder.title.setTypeface(Typeface.DEFAULT);
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);
        }
    }

    @Override
    public int getItemCount() {
        // 返回数据的总数
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout layout;
        View line;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            title = itemView.findViewById(R.id.title);
            line = itemView.findViewById(R.id.line);
        }
    }

    public interface OnItemClickListener {
        /**
         * The clicked view and layoutView are the same object here, because the listener is
         * attached to the row layout.
         */
        public void onItemClick(View view, int position, View layoutView); // 传递view，方便取值
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View layoutView;

        public MyOnClickListener(int position, View layoutView) {
            this.position = position;
            this.layoutView = layoutView;
        }

        // 该方法传递view，方便取值
        @Override
        public void onClick(View v) {
            // 单击
            onItemClickListener.onItemClick(v, position, layoutView);
            // Runs only after the item callback returns normally.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
