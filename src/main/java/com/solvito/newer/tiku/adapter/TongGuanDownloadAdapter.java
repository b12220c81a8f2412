/*
 * Shows downloadable videos from a MiJuanVedioInfo list. For each video it looks up the download
 * record in DataSetVadio by VideoId and chooses between a plain download button and a status area
 * with an icon, a label and a progress bar. An edit state, set through notifySetChangeV, swaps
 * those controls for a selection checkbox; each toggle is written onto the shared DownloadInfo and
 * reported to the hosting TongGuanDownloadActivity. Each bind stores the holder under its video id
 * in progressCache, so setProgress can later push progress into a visible row without rebinding
 * the list. Taps go to two listeners: the download button to the first, and the status icon and
 * the row to the second.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.test_activity.TongGuanDownloadActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.info.MiJuanVedioInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通关下载列表
 */
public class TongGuanDownloadAdapter extends RecyclerView.Adapter<TongGuanDownloadAdapter.ViewHolder>{

    /**
     * Used for color resources, and cast to TongGuanDownloadActivity when a checkbox is tapped, so
     * it must be that activity.
     */
    private Activity mContext;
    private List<MiJuanVedioInfo> list;
    private boolean isBianJiState;
    private List<DownloadInfo> downloadingInfos; // 下载信息
    /**
     * Formats sizes with at least one integer digit and exactly two decimals; for example, 1.5
     * becomes 1.50.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Keyed by the video id string. Soft references let the holders be reclaimed under memory
     * pressure, and an entry is overwritten whenever another holder binds the same video.
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<>();
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener onItemClickListener1;

    public TongGuanDownloadAdapter(Activity context, List<MiJuanVedioInfo> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Both listeners must be set before any tap, because the click handlers call them without a
     * null check. The first serves down_btn; the second serves down_icon and member_layout.
     */
    public void setOnItemClickListener(TongGuanDownloadAdapter.OnItemClickListener onItemClickListener, OnItemClickListener onItemClickListener1) {
        this.onItemClickListener = onItemClickListener;
        this.onItemClickListener1 = onItemClickListener1;
    }

    @NonNull
    @Override
    public TongGuanDownloadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_download, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull TongGuanDownloadAdapter.ViewHolder holder, int position) {
        MiJuanVedioInfo miJuanVedioInfo = list.get(position);
        holder.title.setText(list.get(position).VideoName);
        //赋值
        if (DataSetVadio.hasDownloadInfo(miJuanVedioInfo.VideoId)) {
            holder.down_btn.setVisibility(View.GONE);
            holder.download_layout.setVisibility(View.VISIBLE);

            final DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(miJuanVedioInfo.VideoId);

            // Status 400 shows the play icon and a full bar. Statuses 200, 300 and 100 each show
            // their own icon and label with the stored progress. Any other status falls back to
            // the download button and file size, as for a video with no record.
            if (downloadInfo.getStatus() == 400) {
                holder.down_icon.setImageResource(R.drawable.new_icon_play1);
                holder.down_status.setText("播放");
                holder.down_status.setTextColor(mContext.getResources().getColorStateList(R.color.new_head_bg));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(100);
                holder.size.setText(downloadInfo.getProgressText());
            } else if (downloadInfo.getStatus() == 200) {
                holder.down_icon.setImageResource(R.drawable.chapter_download1);
                holder.down_status.setText("下载中");
                holder.down_status.setTextColor(Color.parseColor("#999999"));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(downloadInfo.getProgress());
                holder.size.setText(downloadInfo.getProgressText());
            } else if (downloadInfo.getStatus() == 300) {
                holder.down_icon.setImageResource(R.drawable.chapter_pause1);
                holder.down_status.setText("已暂停");
                holder.down_status.setTextColor(Color.parseColor("#999999"));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(downloadInfo.getProgress());
                holder.size.setText(downloadInfo.getProgressText());
            } else if (downloadInfo.getStatus() == 100) {
                holder.down_icon.setImageResource(R.drawable.chapter_wait);
                holder.down_status.setText("等待中");
                holder.down_status.setTextColor(Color.parseColor("#999999"));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(downloadInfo.getProgress());
                holder.size.setText(downloadInfo.getProgressText());
            } else {
                holder.down_btn.setVisibility(View.VISIBLE);
                holder.download_layout.setVisibility(View.GONE);


                holder.progress.setVisibility(View.GONE);
                // CourseSize is divided by 1024.0 before formatting, so a CourseSize of 1536 shows
                // as 1.50M.
                holder.size.setText(df.format(list.get(position).CourseSize/1024.0)  + "M");

            }



            if (downloadInfo.isSelectState()) {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
            }
            // Runs after the status branch because, outside edit mode, it reads down_btn's
            // visibility to decide whether to show the status area. In edit mode both are hidden,
            // so only the checkbox remains.
            if (isBianJiState) {
                holder.imCheckSelect.setVisibility(View.VISIBLE);
                holder.download_layout.setVisibility(View.GONE);
                holder.down_btn.setVisibility(View.GONE);
            } else {
                holder.imCheckSelect.setVisibility(View.GONE);
                if (holder.down_btn.getVisibility() == View.GONE) {
                    holder.download_layout.setVisibility(View.VISIBLE);
                } else{
                    holder.download_layout.setVisibility(View.GONE);

                }
            }

            // Only rows with a download record are registered here, so setProgress ignores videos
            // that have no record.
            progressCache.put(downloadInfo.getVideoId(), new SoftReference<>(holder));


            holder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag on the DownloadInfo object itself. It then rebinds every
                    // row so the checkbox image follows the flag, and lets the activity update its
                    // delete controls.
                    downloadInfo.setSelectState(!  downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((TongGuanDownloadActivity)mContext).refreshSelectDelViewState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);//神策
                }
            });


        } else {
            holder.down_btn.setVisibility(View.VISIBLE);

            holder.download_layout.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.size.setText(df.format(list.get(position).CourseSize/1024.0)  + "M");
            // Rows without a download record get no checkbox, so in edit mode they show neither
            // the button nor the status area.
            if (isBianJiState) {
                holder.down_btn.setVisibility(View.GONE);
            } else {
                holder.down_btn.setVisibility(View.VISIBLE);
            }
            holder.imCheckSelect.setVisibility(View.GONE);
        }

        // Listeners are recreated on each bind to capture this position. The button goes to one
        // listener; the icon and the row go to the other.
        holder.down_btn.setOnClickListener(new MyOnClickListener(position));
        holder.down_icon.setOnClickListener(new MyOnClickListener1(position));
        holder.member_layout.setOnClickListener(new MyOnClickListener1(position));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout member_layout;
        ColorImageView imCheckSelect;
        TextView title;
        TextView size;
        TextView down_btn;

        LinearLayout download_layout;
        ImageView down_icon;
        TextView down_status;
        ProgressBar progress;

        ViewHolder(View view) {
            super(view);
            member_layout = (LinearLayout) view.findViewById(R.id.member_layout);
            imCheckSelect = view.findViewById(R.id.im_check_select);

            title = view.findViewById(butterknife.R.id.title);
            size = view.findViewById(R.id.size);
            down_btn = view.findViewById(R.id.down_btn);

            download_layout = view.findViewById(R.id.download_layout);
            down_icon = view.findViewById(R.id.down_icon);
            down_status = view.findViewById(R.id.down_status);
            progress = view.findViewById(R.id.progress);


        }
    }

    /**
     * Switches the edit state and rebinds all rows, because the visibility of the checkbox, button
     * and status area is decided only in onBindViewHolder.
     */
    public void notifySetChangeV(boolean isVedioBianJi) {
        isBianJiState = isVedioBianJi;
        notifyDataSetChanged();
    }

    public void setDownloadInfo(List<DownloadInfo> list) {
        downloadingInfos = list;
        notifyDataSetChanged();
    }

    /**
     * Updates one row in place. The cached holder may have been reclaimed, or recycled to another
     * item. It is used only if it still sits at a valid position whose VideoId, as a string,
     * equals videoId. For example, if the holder for video 12 now shows video 15, the check fails
     * and nothing changes.
     */
    public void setProgress(DownloadInfo downloadInfo, String videoId) {
        SoftReference<ViewHolder> cacheHolder = progressCache.get(videoId);
        if (cacheHolder == null) {
            return;
        }
        ViewHolder holder = cacheHolder.get();
        if (holder == null) {
            return;
        }
        int pos = holder.getAdapterPosition();
        if (pos < 0 || pos >= list.size() || !String.valueOf(list.get(pos).VideoId).equals(videoId)) {
            return;
        }
        // Skips the update when the bar already shows this value. The size text is refreshed
        // together with the bar.
        if (downloadInfo.getProgress() != holder.progress.getProgress()) {
            holder.progress.setProgress(downloadInfo.getProgress());
            holder.size.setText(downloadInfo.getProgressText());
        }
    }

    private class MyOnClickListener1 implements View.OnClickListener {

        private int position;

        public MyOnClickListener1( int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener1.onItemClick(v, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);//神策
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

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
