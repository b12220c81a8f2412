/*
 * Binds a RecyclerView list of ExamSubject entries using item_exam_select_list2. Names longer than
 * six characters get a smaller text size, and rows whose isShow flag is false stay invisible but
 * keep their place. Every tap passes the view, the bound position and the row layout to the
 * OnItemClickListener that was set.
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

public class ExamSelectList2Adapter extends RecyclerView.Adapter<ExamSelectList2Adapter.ViewHolder> {

    private Activity mContext;
    private List<ExamSubject> list;
    private int currentPosition = 0;
    private OnItemClickListener onItemClickListener;

    /**
     * Saves the position and triggers a full rebind of the visible rows.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    public ExamSelectList2Adapter(Activity con, List<ExamSubject> mlist) {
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
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_select_list2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ExamSubject item = list.get(position);
        // Empty or null names get empty text, so a recycled row never keeps a stale title.
        if (!TextUtils.isEmpty(item.getExamName())) {
            holder.title.setText(item.getExamName());
            // Up to six characters the title uses 13.44 sp. For example, an 8-character name drops
            // to 11.52 sp.
            if (item.getExamName().length() <= 6) {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.44f);
            } else {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.52f);
            }
        } else {
            holder.title.setText("");
        }
        // The listener holds the position at bind time, so it stays correct only until the list
        // changes without a new bind.
        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));
        // INVISIBLE hides the row but still reserves its space, unlike GONE.
        if (item.isShow) {
            holder.layout.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pairs the bound position with the row layout for the callback.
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
            // Requires that a listener has been registered first, because there is no null check
            // before the call.
            onItemClickListener.onItemClick(v, position, itemView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the container and title views so binding needs no repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title;

        ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            title = view.findViewById(R.id.title);
        }
    }

}
