/*
 * Lists videos from a MiJuanVedioInfo list. Each row is marked open or locked by comparing its
 * OpenTime with the current time, and shows a downloaded label only when both the local file and a
 * download record in state 400 exist. Taps on the icon or the row go to one listener with the
 * bound position.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.MiJuanVedioInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.List;

/**
 *
 * 视频 RecyclerView的Adapter
 */
public class TongGuanVedioAdapter  extends RecyclerView.Adapter<TongGuanVedioAdapter.ViewHolder>{


    private List<MiJuanVedioInfo> list;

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

    public TongGuanVedioAdapter(List<MiJuanVedioInfo> list) {
        this.list = list;
    }



    @NonNull
    @Override
    public TongGuanVedioAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_vedio, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull TongGuanVedioAdapter.ViewHolder holder, int position) {

        holder.title.setText(list.get(position).VideoName);

        // Parsed the same way as in the paper list. A time at or before now counts as open, and
        // the VipUtils.hasPrivilege(13) check then picks between two play icons.
        long timeTemp = Utils.date2TimeStamp2(list.get(position).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
        long currentTime = System.currentTimeMillis();
        if (timeTemp <= currentTime) {
            if (VipUtils.hasPrivilege(13)) {
                holder.icon.setImageResource(R.drawable.new_vip_icon_play);
            } else {
                holder.icon.setImageResource(R.drawable.new_icon_play2);
            }

            holder.title.setTextColor(Color.parseColor("#666666"));
        } else {
            // Locked rows get a different icon and a lighter #cccccc title, but they keep their
            // click listeners.
            holder.icon.setImageResource(R.drawable.new_chapter_play_icon2);
            holder.title.setTextColor(Color.parseColor("#cccccc"));
        }

        // New listeners are made on each bind so that they capture this row's position.
        holder.icon.setOnClickListener(new MyOnClickListener(position));
        holder.contentView.setOnClickListener(new MyOnClickListener(position));

        // The path comes from MediaUtil for this VideoId. The check below requires the file on
        // disk, a record in DataSetVadio and a state of 400. It stops at the first false
        // condition, so a file without a record leaves the label hidden.
        String file = MediaUtil.getVadioFile(list.get(position).VideoId).getAbsolutePath();
        File chapterFile = new File(file);
        if (chapterFile.exists() && DataSetVadio.hasDownloadInfo(list.get(position).VideoId) && DataSetVadio.getDownloadStateById(list.get(position).VideoId) == 400) {
            holder.downloaded.setVisibility(View.VISIBLE);
        } else {
            // Set explicitly in both branches because a recycled holder may still show the label
            // from an earlier row.
            holder.downloaded.setVisibility(View.GONE);
        }





    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentView;
        TextView title;
        ImageView icon;
        TextView downloaded;

        ViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.contentView);
            title = view.findViewById(butterknife.R.id.title);
            icon = view.findViewById(butterknife.R.id.icon);
            downloaded = view.findViewById(R.id.downloaded);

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
