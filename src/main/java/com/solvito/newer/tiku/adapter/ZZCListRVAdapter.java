/*
 * Shows one row per ExamSubject, titled with its exam name, and highlights the row whose index
 * equals currentPosition (row 0 by default). The highlighted row gets a visible line and dark bold
 * 16.32sp text; every other row gets an invisible line and grey regular 14.4sp text.
 * setCurrentPosition moves the highlight and setList swaps the data, and both rebind every row. A
 * tap on a row's layout goes to the registered OnItemClickListener with that row's index, then is
 * reported to Sensors analytics.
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

public class ZZCListRVAdapter extends RecyclerView.Adapter<ZZCListRVAdapter.ViewHolder> {
    private Activity mContext;
    private List<ExamSubject> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is highlighted before any call; a value outside 0..size-1
     * leaves no row highlighted.
     */
    private int currentPosition = 0;

    public ZZCListRVAdapter(Activity mContext, List<ExamSubject> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // A full rebind is used because both the old and the new highlighted row must restyle.
        notifyDataSetChanged();
    }

    /**
     * Must be set before a row can be tapped, because onClick calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list is kept by reference and must not be null, since getItemCount calls size() on it.
     */
    public void setList(List<ExamSubject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ZZCListRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ziliao_head_list, parent, false);
        // 实例化viewholder
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ZZCListRVAdapter.ViewHolder viewHolder, final int position) {
        // 绑定数据

        ExamSubject examSubject = list.get(position);
        // A null or empty name writes "" so a recycled holder does not keep the previous row's
        // title.
        if (!TextUtils.isEmpty(examSubject.getExamName())) {
            viewHolder.title.setText(examSubject.getExamName());
        } else {
            viewHolder.title.setText("");
        }
        // A fresh listener is built on each bind, holding the index bound at this moment.
        viewHolder.layout.setOnClickListener(new MyOnClickListener(position, viewHolder.layout));

        // Both branches set all four style properties, so a recycled holder never keeps the other
        // state's look.
        if (currentPosition == position) {
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.title.setTextColor(Color.parseColor("#333333"));
            viewHolder.title.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.32f);
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout.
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

    /**
     * Looks up the three child views once per inflated row, so binding does not search the view
     * tree again.
     */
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
         * In this adapter, view and layoutView are the same RelativeLayout, because the click
         * listener is set on viewHolder.layout and also receives it as layoutView.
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
            // Tracking runs after the callback, so it is skipped if the callback throws.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
