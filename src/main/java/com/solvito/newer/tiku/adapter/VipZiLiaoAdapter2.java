/*
 * Lists study-material entries from VipAreaZiLiaoInfo2 with a name, one of four cycling
 * backgrounds and a size label parsed from the FileSize text. The size arrives as a String rather
 * than a number, so parsing can fail; when it does, the bind ends early with an empty label. Row
 * taps go through MyOnClickListener to the OnItemClickListener from setOnItemClickListener, then
 * are logged by the analytics helper.
 */
package com.solvito.newer.tiku.adapter;

import android.icu.text.DecimalFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.info.VipAreaZiLiaoInfo2;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class VipZiLiaoAdapter2 extends RecyclerView.Adapter<VipZiLiaoAdapter2.ViewHolder> {

    private List<VipAreaZiLiaoInfo2> list;

    public VipZiLiaoAdapter2(List<VipAreaZiLiaoInfo2> list) {
        this.list = list;
    }

    @Override
    public VipZiLiaoAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_ziliao2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VipZiLiaoAdapter2.ViewHolder holder, final int position) {
        holder.title.setText(list.get(position).InfoName);

        // position % 4 picks the background; row 9 gives 1, so it gets bg_2.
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

        // The background and listener are set before the size is parsed, because a parse failure
        // returns early and would otherwise leave a recycled row with the previous row's listener.
        holder.layout.setOnClickListener(new MyOnClickListener(position,holder.layout));
        String size2=list.get(position).FileSize;
        // FileSize is a number in kilobytes; any decimal part is dropped, and null, empty or
        // non-numeric text leaves the size label blank.
        int size;
        try {
            size=(int)Double.parseDouble(size2);
        } catch (NumberFormatException | NullPointerException e) {
            // The label is cleared rather than left as it was, so a recycled row does not show
            // another file's size.
            holder.size.setText("");
            return;
        }

        // Exactly 1024 stays in kilobytes; 1025 and above switch to megabytes.
        if(size>1024){//大于MB
            DecimalFormat df = new DecimalFormat("#.#");
            // The division uses the already truncated integer, so "2560.9" becomes 2560 and then
            // 2.5, which the #.# pattern shows as 2.5M.
            double s=size*1.0/1024.0;


            holder.size.setText("大小："+df.format(s)+"M");
        }else {
            // Sizes of 1024 or less, including zero and negative values, are shown as whole
            // kilobytes.
            holder.size.setText("大小："+size+"KB");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title,size;

        ViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.layout);
            title = (TextView) view.findViewById(R.id.title);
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
            // A listener must be set first, because it is called without a null check before the
            // analytics event.
            onItemClickListener.onItemClick(v, position,itemView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
