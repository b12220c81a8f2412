/*
 * Shows a list of title entries as selectable tabs in a RecyclerView. Each bound row gets its
 * entry's TypeName, a highlighted or grey style chosen by the entry's isSelect flag, and edge
 * margins set by its position. A click on a row goes to the listener given through
 * setOnItemClickListener, with the bound position and row layout, and is then reported to the
 * Sensors Data click tracker.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.bean.KuaiXunTitleInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class NewsFlashAdapter extends RecyclerView.Adapter<NewsFlashAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Held by reference, so changes to the entries or their isSelect flags appear only once rows
     * are rebound.
     */
    private List<KuaiXunTitleInfo> mList;
    private  OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public NewsFlashAdapter(Context context, List<KuaiXunTitleInfo> list){
        mContext = context;
        mList = list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_flash_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mText.setText(mList.get(position).TypeName);//设置标题文字
        // A new listener is made on each bind, so a recycled row always reports its latest bound
        // position.
        holder.layout.setOnClickListener(new MyOnClickListener(position,   holder.layout));
        if(mList.get(position).isSelect){
            holder.mText.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));    //设置文字颜色
            holder.mText.setBackgroundResource(R.drawable.item_news_flash_title_bg_f);    //设置文字背景
        }else{
            holder.mText.setTextColor(Color.parseColor("#999999"));    //设置文字颜色
            holder.mText.setBackgroundResource(R.drawable.item_news_flash_title_bg);
        }
        // The row's layout params are cast to the LinearLayout type, so the item layout must sit
        // in a LinearLayout parent.
        LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
        // With a single entry, position 0 is also the last one, so this branch wins and only the
        // left margin is set.
        if(position == 0){
            //左外边距10.5DP
            layout_params.setMargins(Utils.dip2px(mContext,10.5f),0,0,0);
            holder.layout.setLayoutParams(layout_params);

        }else if(position == mList.size()-1){
            //右外边距10.5dp
            layout_params.setMargins(0,0,Utils.dip2px(mContext,10.5f),0);

        }else{
            // Middle rows are reset to zero because recycled holders can still carry an edge
            // margin from the first or last position.
            layout_params.setMargins(0,0,0,0);
        }
    }
    //这是一个设置条目点击事件的接口对象
    public interface OnItemClickListener {

        void onItemClick(View view, int position, View layout);
    }
    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View layout;

        public MyOnClickListener(int position, View layout) {
            this.position = position;
            this.layout = layout;
        }
        @Override
        public void onClick(View v) {
            // The position is the one captured at bind time, not the holder's current adapter
            // position.
            onItemClickListener.onItemClick(v, position, layout);
            // Called after the user callback, so a callback that throws skips the tracking call.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mText;
        RelativeLayout layout;
        ViewHolder(View view){
            super(view);
            mText = (TextView)view.findViewById(R.id.name);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }
    }
}
