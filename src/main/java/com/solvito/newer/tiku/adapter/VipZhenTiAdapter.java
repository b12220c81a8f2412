/*
 * Shows past exam papers from a list of VipAreaZhentiInfo as rows with a paper name, a difficulty
 * factor and a count of takers, and forwards row taps. Each bind installs a MyOnClickListener on
 * the row layout. That listener calls the OnItemClickListener set through setOnItemClickListener,
 * then reports the click to the Sensors Data analytics helper.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.info.VipAreaZhentiInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class VipZhenTiAdapter extends RecyclerView.Adapter<VipZhenTiAdapter.ViewHolder> {
    private Activity mContext;
    private List<VipAreaZhentiInfo> list;

    public VipZhenTiAdapter(Activity context, List<VipAreaZhentiInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public VipZhenTiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_zhenti, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VipZhenTiAdapter.ViewHolder holder, final int position) {

        // The list is held by reference, so edits the caller makes to it show up on the next bind.
        holder.title.setText(list.get(position).PaperName);
        // Concatenating with an empty string passes text to setText, so the number appears as
        // digits rather than being read as a string resource id.
        holder.nandu_tv.setText(list.get(position).DifficultyFactor+"");
        holder.people_tv.setText(list.get(position).ExamUserCount+"");


        // A new listener per bind captures this position; after the list changes the adapter must
        // be notified so rows are rebound with current indexes.
        holder.layout.setOnClickListener(new MyOnClickListener(position,holder.layout));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title,nandu_tv,people_tv;

        ViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.layout);
            title = (TextView) view.findViewById(R.id.title);
            nandu_tv=(TextView)view.findViewById(R.id.nandu_tv);
            people_tv=(TextView)view.findViewById(R.id.people_tv);
        }
    }

    /**
     * Both view and itemView receive the row layout, because the listener is attached to that
     * layout.
     */
    public interface OnItemClickListener {
        void onItemClick(View view , int position,View itemView);
    }
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    private class MyOnClickListener implements View.OnClickListener {

        private int position;
        private View itemView;

        public MyOnClickListener(int position,View itemView) {
            this.position = position;
            this.itemView=itemView;
        }

        @Override
        public void onClick(View v) {
            // The registered listener is called without a null check, so setOnItemClickListener
            // must run before any tap can happen.
            onItemClickListener.onItemClick(v, position,itemView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
