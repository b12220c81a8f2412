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

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Shared row adapter of the MiYaB lists (papers, PDFs, videos): a row is greyed out until the
 * list's online time (yyyy-MM-dd'T'HH:mm:ss) has passed. Taps go through either way; the listener
 * checks the time itself.
 */
public abstract class MiYaBItemAdapter<T> extends RecyclerView.Adapter<MiYaBItemAdapter.ViewHolder> {
    protected List<T> list;
    String onlineTime = "0";
    private OnItemClickListener onItemClickListener;

    MiYaBItemAdapter(List<T> list) {
        this.list = list;
    }

    /** Sets the title; returns the second line, or null to hide it. */
    abstract String bind(TextView title, T item);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_mijuan_miya_b, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String info = bind(holder.title, list.get(position));
        holder.difficulty.setVisibility(info == null ? View.GONE : View.VISIBLE);
        holder.difficulty.setText(info);
        boolean online = Utils.date2TimeStamp2(onlineTime, "yyyy-MM-dd'T'HH:mm:ss") <= System.currentTimeMillis();
        holder.icon.setImageResource(online ? R.drawable.new_btn_practice1_normal : R.drawable.new_btn_practice3_disable2);
        holder.title.setTextColor(Color.parseColor(online ? "#666666" : "#999999"));
        holder.countdown_layout.setVisibility(View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        holder.icon.setOnClickListener(click);
        holder.contentView.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentView;
        TextView title, difficulty;
        ImageView icon;
        LinearLayout countdown_layout;

        ViewHolder(@NonNull View view) {
            super(view);
            contentView = (RelativeLayout) view.findViewById(R.id.contentView);
            title = (TextView) view.findViewById(R.id.title);
            difficulty = (TextView) view.findViewById(R.id.difficulty);
            icon = (ImageView) view.findViewById(R.id.icon);
            countdown_layout = (LinearLayout) view.findViewById(R.id.countdown_layout);
        }
    }
}
