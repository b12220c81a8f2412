/*
 * Shows study-material entries with a name, a view count, a file-size label and one of four
 * backgrounds. The background is chosen by (number + position) % 4, so the cycle can be shifted by
 * an offset. The size label reads InfoSize as kilobytes and shows whole KB up to 1024, or
 * megabytes with one decimal above that. Taps pass through MyOnClickListener to the listener set
 * with setOnItemClickListener, then to the analytics helper.
 */
package com.solvito.newer.tiku.adapter;

import android.icu.text.DecimalFormat;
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

public class VipZiLiaoAdapter1 extends RecyclerView.Adapter<VipZiLiaoAdapter1.ViewHolder> {

    private List<VipAreaZiLiaoInfo> list;
    /**
     * Offset added to the row index when choosing a background; 0 gives the same cycle as position
     * % 4.
     */
    private int number=0;

    public VipZiLiaoAdapter1(List<VipAreaZiLiaoInfo> list) {
        this.list = list;
    }

    /**
     * No refresh is triggered, so a new offset only affects rows bound afterwards; set it before
     * the adapter is attached or follow it with a notify call.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public VipZiLiaoAdapter1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_ziliao1, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VipZiLiaoAdapter1.ViewHolder holder, final int position) {
        holder.title.setText(list.get(position).InfoName);
        holder.people.setText(list.get(position).ViewCount+"人看过");

        // With number 2 and position 3, the sum is 5 and 5 % 4 = 1, so the row gets bg_2. The
        // number should be non-negative: a negative sum gives a negative remainder that matches no
        // case.
        switch ((number+position)%4){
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

        holder.layout.setOnClickListener(new MyOnClickListener(position,holder.layout));

        // The threshold uses the floored size, so 1024.7 floors to 1024, is not above 1024, and is
        // shown as 1024KB.
        int size = (int)Math.floor(list.get(position).InfoSize);
        if(size>1024){//大于MB
            DecimalFormat df = new DecimalFormat("#.#");
            // The megabyte figure divides the unfloored InfoSize: 1536 gives 1.5, which the #.#
            // pattern prints as 1.5M, while 2048 prints as 2M with no decimal.
            double sizeInMb = list.get(position).InfoSize/1024.0;
            holder.size.setText("大小："+df.format(sizeInMb)+"M");
        }else {
            holder.size.setText("大小："+size+"KB");
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title,people,size;

        ViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.layout);
            title = (TextView) view.findViewById(R.id.title);
            people=(TextView)view.findViewById(R.id.people);
            size=(TextView)view.findViewById(R.id.size);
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
            // A listener must be registered beforehand, since it is called with no null check.
            onItemClickListener.onItemClick(v, position,itemView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
