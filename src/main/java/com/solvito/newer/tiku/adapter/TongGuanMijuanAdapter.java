/*
 * Lists papers from TongGuanMiJuanFragment.PaperInfo with their name and difficulty, and uses
 * OpenTime to decide for each row whether the paper is open. Open rows get an icon chosen by
 * VipUtils.hasPrivilege(13) and no countdown. Rows not yet open get a disabled icon and a
 * countdown split into day, host and fen values, computed at bind time. Taps on the icon or the
 * whole row go to one listener with the bound position.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.test_activity.TongGuanMiJuanFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 *
 * 试卷 RecyclerView的Adapter
 */
public class TongGuanMijuanAdapter  extends RecyclerView.Adapter<TongGuanMijuanAdapter.ViewHolder>{



    private List<TongGuanMiJuanFragment.PaperInfo> list;

    private OnItemClickListener onItemClickListener;

    /**
     * Must be set before any tap, because the click handler calls it without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TongGuanMijuanAdapter(List<TongGuanMiJuanFragment.PaperInfo> list) {
        this.list = list;
    }



    @NonNull
    @Override
    public TongGuanMijuanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_mijuan, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull TongGuanMijuanAdapter.ViewHolder holder, int position) {

        holder.title.setText(list.get(position).PaperName);
        holder.difficulty.setText("难度" + list.get(position).Diffcult);

        // OpenTime is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and compared with
        // System.currentTimeMillis, so the result is used as milliseconds. A time equal to now
        // counts as open.
        long TimeTemp = Utils.date2TimeStamp2(list.get(position).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
        long currentTime = System.currentTimeMillis();
        if (TimeTemp <= currentTime) {
            if (VipUtils.hasPrivilege(13)) {
                holder.icon.setImageResource(R.drawable.new_vip_icon_biji);
            } else {
                holder.icon.setImageResource(R.drawable.new_btn_practice1_normal2);
            }

            // Title and difficulty colors are the same in both branches; only the icon and the
            // countdown visibility differ.
            holder.title.setTextColor(Color.parseColor("#666666"));
            holder.difficulty.setTextColor(Color.parseColor("#999999"));

            holder.countdown_layout.setVisibility(View.GONE);

        } else {
            holder.icon.setImageResource(R.drawable.new_btn_practice3_disable2);
            holder.title.setTextColor(Color.parseColor("#666666"));
            holder.difficulty.setTextColor(Color.parseColor("#999999"));

            holder.countdown_layout.setVisibility(View.VISIBLE);

            // Whole seconds until opening; any remainder below one second is dropped.
            long time = (TimeTemp-currentTime)/1000;
            long day=0;
            long host=0;
            long fen=0;

            // All the nested branches reduce to day = time / 86400, host = (time % 86400) / 3600
            // and fen = (time % 3600) / 60, with zero set wherever a part is zero. For example,
            // time = 90061 gives day 1, host 1 (3661 / 3600) and fen 1 (61 / 60), while time = 59
            // gives all zeros. Leftover seconds are not shown.
            if ((time/86400)>0){//说明大于一天
                day=(time/86400);
                if (((time % 86400) / 3600) > 0) {
                    host = ((time % 86400) / 3600);
                    if (((time % 3600) / 60) > 0) {
                        fen=(((time % 3600) / 60));
                    }else{
                        fen=0;
                    }
                }else {
                    host = 0;
                    if (((time % 3600) / 60) > 0) {
                        fen=(((time % 3600) / 60));
                    }else{
                        fen=0;
                    }
                }

            } else{

                if (((time % 86400) / 3600) > 0) {
                    host = ((time % 86400) / 3600);
                    if (((time % 3600) / 60) > 0) {
                        fen=(((time % 3600) / 60));
                    }else{
                        fen=0;
                    }
                }else {
                    host = 0;
                    if (((time % 3600) / 60) > 0) {
                        fen=(((time % 3600) / 60));
                    }else{
                        fen=0;
                    }
                }

            }

            // The values are written as plain decimal text and change only when the row is bound
            // again, so the countdown does not tick by itself.
            holder.t_day.setText(""+day);
            holder.t_hour.setText(""+host);
            holder.t_fen.setText(""+fen);

        }

        // Both views are wired whether or not the paper is open, so the listener also receives
        // taps on rows that are still counting down.
        holder.icon.setOnClickListener(new MyOnClickListener(position));
        holder.contentView.setOnClickListener(new MyOnClickListener(position));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentView;
        TextView title;
        ImageView icon;
        TextView difficulty;
        LinearLayout countdown_layout;
        TextView t_day;
        TextView t_hour;
        TextView t_fen;

        ViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.contentView);
            title = view.findViewById(butterknife.R.id.title);
            icon = view.findViewById(butterknife.R.id.icon);
            difficulty = view.findViewById(R.id.difficulty);
            countdown_layout = view.findViewById(R.id.countdown_layout);
            t_day = view.findViewById(R.id.t_day);
            t_hour = view.findViewById(R.id.t_hour);
            t_fen = view.findViewById(R.id.t_fen);

        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        private int position;

        public MyOnClickListener( int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);//神策
        }
    }

}
