/*
 * Shows a RecyclerView of numbered question cells from a list of DaKaQuestionInfo. Each cell's
 * background, alpha and text color follow its isFocus and isDone flags. A tap on the number
 * forwards the cell's position to the OnItemClickListener the caller registers.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class DaKaQustionNumAdapter extends RecyclerView.Adapter<DaKaQustionNumAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<DaKaQuestionInfo> list;
    private boolean isValid;


    public DaKaQustionNumAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the given list object and rebinds every row; the empty list made in the constructor
     * lets the adapter be attached before this is called.
     */
    public void setList(ArrayList<DaKaQuestionInfo> list) {

        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daka_question_num,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DaKaQuestionInfo info = list.get(position);
        // Labels are 1-based: position 0 shows 1.
        holder.tv.setText((position + 1) + "");
        // Focus takes precedence over done. Each branch resets background, alpha and text color
        // because holders are recycled. Done cells reuse the focus drawable at alpha 0.2 on
        // view_bg only, so the number itself stays fully opaque.
        if (info.isFocus) {
            holder.view_bg.setBackgroundResource(R.drawable.daka_question_num_bg2);
            holder.view_bg.setAlpha(1.0f);
            holder.tv.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (info.isDone) {
            holder.view_bg.setBackgroundResource(R.drawable.daka_question_num_bg2);
            holder.view_bg.setAlpha(0.2f);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
        } else {
            holder.view_bg.setBackgroundResource(R.drawable.daka_question_num_bg);
            holder.view_bg.setAlpha(1.0f);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
        }
        // A new listener is made on every bind and carries the position bound here.
        holder.tv.setOnClickListener(new MyOnClickListener(position));
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView tv;
        View view_bg;


        ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            view_bg = view.findViewById(R.id.view_bg);
            tv = view.findViewById(R.id.tv);

        }

    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must be called before any tap; with no listener set, this
            // call throws NullPointerException.
            onItemClickListener.onItemClick(v, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //创建声明自定义接口OnItemClickListener
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener onItemClickListener;


}
