/*
 * Lists HuangJinFragment.PaperInfo entries with their PaperName and a "难度" difficulty label. A
 * single PaperOnlineTime string shared by all rows decides whether every row is drawn as unlocked
 * or locked, by comparing its parsed timestamp with the current time. The icon and the row body
 * both report clicks with the row position.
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

import com.solvito.newer.tiku.test_activity.HuangJinFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class HuangJinListAdapter extends RecyclerView.Adapter<HuangJinListAdapter.ViewHolder> {

    private List<HuangJinFragment.PaperInfo> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Applies to every row alike. It is parsed on each bind, not when it is set.
     */
    private String PaperOnlineTime = "0";

    public HuangJinListAdapter(List<HuangJinFragment.PaperInfo> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does not notify the adapter, so the new time affects only rows bound afterwards. The caller
     * must refresh the adapter for visible rows to change.
     */
    public void setPaperOnlineTime(String paperOnlineTime) {
        PaperOnlineTime = paperOnlineTime;
    }

    public interface OnItemClickListener {
        /**
         * Gets the view that was clicked, either the icon or the row body, and the position
         * captured at bind time.
         */
        void onItemClick(View v, int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_mijuan_miya_b, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(list.get(position).PaperName);
        // Prefixes the DiffcultlyFactor value with "难度"; string concatenation turns a null factor
        // into the text "null".
        holder.difficulty.setText("难度" + list.get(position).DiffcultlyFactor);

        // Utils.date2TimeStamp2 parses the shared string with the same pattern each time. The
        // result is compared with the clock at bind time, so rows change state only when they are
        // rebound.
        long OnlineTime = Utils.date2TimeStamp2(PaperOnlineTime, "yyyy-MM-dd'T'HH:mm:ss");
        long nowTime = System.currentTimeMillis();

        // A time equal to now counts as unlocked, because the comparison uses <=.
        if (OnlineTime <= nowTime) {//解锁
            // The icon and both text colors are set in each branch, so a recycled row never keeps
            // the other state's look.
            holder.icon.setImageResource(R.drawable.new_btn_practice1_normal);
            holder.title.setTextColor(Color.parseColor("#666666"));
            holder.difficulty.setTextColor(Color.parseColor("#999999"));
            holder.countdown_layout.setVisibility(View.GONE);
        } else {//未解锁
            holder.icon.setImageResource(R.drawable.new_btn_practice3_disable2);
            holder.title.setTextColor(Color.parseColor("#999999"));
            holder.difficulty.setTextColor(Color.parseColor("#999999"));
            holder.countdown_layout.setVisibility(View.GONE);
        }

        // Two listener instances share one position. The callback can tell which was tapped from
        // the view it receives.
        holder.icon.setOnClickListener(new MyOnClickListener(position));
        holder.contentView.setOnClickListener(new MyOnClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Forwards the click to onItemClickListener, then records it with SensorsData.
     * setOnItemClickListener must have been called first.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Caches the views from item_tongguan_mijuan_miya_b, including the countdown container and its
     * three text fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentView;
        TextView title, difficulty;
        TextView t_day, t_hour, t_fen;
        ImageView icon;
        LinearLayout countdown_layout;

        ViewHolder(@NonNull View view) {
            super(view);
            this.contentView = (RelativeLayout) view.findViewById(R.id.contentView);
            this.title = (TextView) view.findViewById(R.id.title);
            this.difficulty = (TextView) view.findViewById(R.id.difficulty);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.countdown_layout = (LinearLayout) view.findViewById(R.id.countdown_layout);
            this.t_day = (TextView) view.findViewById(R.id.t_day);
            this.t_hour = (TextView) view.findViewById(R.id.t_hour);
            this.t_fen = (TextView) view.findViewById(R.id.t_fen);
        }
    }
}
