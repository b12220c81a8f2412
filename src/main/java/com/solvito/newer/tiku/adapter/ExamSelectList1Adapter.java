/*
 * Binds a RecyclerView list of ExamSubject entries using item_exam_select_list1. Each row shows
 * the exam name, with a smaller text size for longer names. The row is hidden, while still keeping
 * its space, when the item's isShow flag is false. A tap forwards the clicked view, the bound
 * position and the row layout to the registered OnItemClickListener.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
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

public class ExamSelectList1Adapter extends RecyclerView.Adapter<ExamSelectList1Adapter.ViewHolder> {

    private Activity mContext;
    private List<ExamSubject> list;
    private OnItemClickListener onItemClickListener;
    private int currentPosition = 0;

    /**
     * Stores the position and rebinds every visible row through notifyDataSetChanged.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    public ExamSelectList1Adapter(Activity con, List<ExamSubject> mlist) {
        mContext = con;
        list = mlist;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the XML layout params and
        // leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_select_list1, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ExamSubject item = list.get(position);
        // A null or empty name clears the text, so a recycled holder never shows the previous
        // row's title.
        if (!TextUtils.isEmpty(item.getExamName())) {
            holder.title.setText(item.getExamName());
            // Length decides the size. For example, a name of 6 characters is set at 13.44 sp and
            // one of 7 characters at 11.52 sp.
            if (item.getExamName().length() <= 6) {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.44f);
            } else {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.52f);
            }
        } else {
            holder.title.setText("");
        }
        // A new listener captures the position at bind time, so the adapter must be notified again
        // if items move.
        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));
        // INVISIBLE rather than GONE keeps the row's space, so the items around it do not shift.
        if (item.isShow) {
            holder.layout.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Carries the bound position and the row layout so that onClick can report them together.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position = 0;
        private View itemView;

        public MyOnClickListener(int position, View v) {
            this.position = position;
            this.itemView = v;
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must be called before any row can be tapped, because the
            // callback is invoked without a null check.
            onItemClickListener.onItemClick(v, position, itemView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the clickable container and the title once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView title;

        ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            title = view.findViewById(R.id.title);
        }
    }
}
