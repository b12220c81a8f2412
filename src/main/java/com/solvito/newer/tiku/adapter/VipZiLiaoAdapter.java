/*
 * Shows study-material entries from VipAreaZiLiaoInfo as rows with a name and a view-count label,
 * cycling through four background drawables by row index. The adapter keeps no context and only
 * reads the list it was given. Taps on a row's layout go through MyOnClickListener to the
 * OnItemClickListener registered with setOnItemClickListener, and are then reported to the
 * analytics helper.
 */
package com.solvito.newer.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.info.VipAreaZiLiaoInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class VipZiLiaoAdapter extends RecyclerView.Adapter<VipZiLiaoAdapter.ViewHolder> {

    private List<VipAreaZiLiaoInfo> list;

    public VipZiLiaoAdapter(List<VipAreaZiLiaoInfo> list) {
        this.list = list;
    }

    @Override
    public VipZiLiaoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_ziliao, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VipZiLiaoAdapter.ViewHolder holder, final int position) {
        holder.title.setText(list.get(position).InfoName);
        // The view count is joined to a fixed suffix, so the whole label is built as one string on
        // every bind.
        holder.people.setText(list.get(position).ViewCount+"人看过");

        // The background repeats every four rows: positions 0 and 4 get bg_1, 1 and 5 get bg_2, 6
        // gets bg_3 and 7 gets bg_4. Positions are never negative, so one of the four cases always
        // matches and a recycled layout's background is always replaced.
        switch (position%4){
            case 0:
                holder.layout.setBackgroundResource(R.drawable.vip_ziliao_bg_1);
                break;
            case 1:
                holder.layout.setBackgroundResource(R.drawable.vip_ziliao_bg_2);
                break;
            case 2:
                holder.layout.setBackgroundResource(R.drawable.vip_ziliao_bg_3);
                break;
            case 3:
                holder.layout.setBackgroundResource(R.drawable.vip_ziliao_bg_4);
                break;
        }

        // The listener keeps the bind-time position and the row layout, and passes that layout
        // back as both the clicked view and itemView.
        holder.layout.setOnClickListener(new MyOnClickListener(position,holder.layout));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title,people;

        ViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.layout);
            title = (TextView) view.findViewById(R.id.title);
            people=(TextView)view.findViewById(R.id.people);
        }
    }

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
            // onItemClickListener is used without a null check, so it must be set before rows can
            // be tapped.
            onItemClickListener.onItemClick(v, position,itemView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
