/*
 * Binds each MemberActivity.TitleInfo to a row that holds its name and an underline view, and
 * styles each row from the entry's isSelect flag. Taps on the name go to the OnItemClickListener
 * along with the row position and its underline view. The adapter never changes isSelect itself,
 * so a new highlight needs the flags changed and the rows rebound.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.test_activity.MemberActivity;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class RecyclerViewAdapter  extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * Kept as the caller's own list; its size is the item count.
     */
    private List<MemberActivity.TitleInfo> list;

    /**
     * Must be set before any row is tapped, since onClick calls the listener without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public RecyclerViewAdapter(List<MemberActivity.TitleInfo>list){
        this.list=list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_title,parent,false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mText.setText(list.get(position).name);
        // A new listener is made on each bind and captures that bind's position, so a recycled row
        // reports its current index.
        holder.mText.setOnClickListener(new MyOnClickListener(position,holder.mline));
        // Selected rows get dark text and a visible underline; the others get grey text and the
        // underline set to GONE, so it takes no space.
        if (list.get(position).isSelect){
            holder.mText.setTextColor(Color.parseColor("#333333"));
            holder.mline.setVisibility(View.VISIBLE);
        }else {
            holder.mText.setTextColor(Color.parseColor("#999999"));
            holder.mline.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mText;
        TextView mline;
        ViewHolder(View view){
            super(view);
            mText = (TextView)view.findViewById(R.id.name);
            mline = (TextView)view.findViewById(R.id.line);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        private int position;
        private View line;

        public MyOnClickListener(int position, View line) {
            this.position = position;
            this.line = line;
        }

        @Override
        public void onClick(View view) {
            // The callback runs before the analytics click is recorded.
            onItemClickListener.onItemClick(view, position, line);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
        
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View mline);
    }
}
