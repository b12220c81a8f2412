/*
 * Binds a RecyclerView list of member cards, styling each row by its State. Any state other than 1
 * gets colored styling, an activate button, an expiry badge when close to expiry and an
 * obtained-date line with the usable days; state 1 is greyed out with a disabled button and only
 * the obtained date. Button taps go through a per-row MyOnClickListener that forwards the bound
 * position and the button view to the listener set by setOnItemClickListener.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.CardInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class CardPackageAdapter extends RecyclerView.Adapter<CardPackageAdapter.ViewHolder> {

    /**
     * Held as given, not copied; onBindViewHolder and getItemCount read it directly, so changes to
     * it need a notify call on this adapter to show.
     */
    private List<CardInfo> list;

    private CardPackageAdapter.OnItemClickListener onItemClickListener;

    /**
     * Must be set before any activate button is tapped, since MyOnClickListener calls it without a
     * null check.
     */
    public void setOnItemClickListener(CardPackageAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View view1);
    }

    public CardPackageAdapter(List<CardInfo> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public CardPackageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_package_list, parent, false);
        return new CardPackageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardPackageAdapter.ViewHolder holder, int position) {

        CardInfo data = list.get(position);

        // Title joins ExamApplication.subjectParentName with a fixed suffix; time shows
        // PrivilegeDays followed by a day unit.
        holder.title.setText(ExamApplication.subjectParentName + "会员卡");
        holder.time.setText(data.PrivilegeDays + "天");
        holder.title2.setText(data.SourceDesc);
        if (data.State != 1) {
            holder.title.setTextColor(Color.parseColor("#8A5004"));
            holder.time.setTextColor(Color.parseColor("#FF7E00"));
            holder.info.setTextColor(Color.parseColor("#EFB96D"));
            holder.title2.setTextColor(Color.parseColor("#EFB96D"));
            holder.btn.setText("立即激活");
            holder.btn.setTextColor(Color.parseColor("#884E02"));
            holder.btn.setBackgroundResource(R.drawable.card_package_list_item_btn_bg);
            holder.line.setBackgroundResource(R.drawable.card_package_list_item_line_bg);
            holder.bg.setBackgroundResource(R.drawable.card_bg_pre);
            // Clickable is turned back on because a recycled holder may come from the used-card
            // branch, which turns it off.
            holder.btn.setClickable(true);
            holder.btn.setOnClickListener(new MyOnClickListener(position, holder.btn));

            // ExpireTimeStamp is in seconds and is scaled to milliseconds; the badge shows when
            // 259200000 ms (72 hours) or less remain, which includes cards already past expiry.
            if (((long) data.ExpireTimeStamp * 1000L - System.currentTimeMillis()) <= 259200000L) {
                holder.logo.setVisibility(View.VISIBLE);
                // Remaining days round up: adding 86399999 before dividing by 86400000 ms turns
                // any part of a day into a full day, and max clamps past-expiry cards to 0.
                // Example: 30 hours left is 108000000 ms, plus 86399999 is 194399999, divided
                // gives 2, so 2 days.
                holder.logo.setText(Math.max(0L, ((long) data.ExpireTimeStamp * 1000L - System.currentTimeMillis() + 86399999L) / 86400000L) + "天后失效");
            } else {
                holder.logo.setVisibility(View.GONE);
            }
            // CreateTime is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and reformatted as
            // month.day for the obtained-date text.
            String us = Utils.timeStamp2Date(Utils.date2TimeStamp(data.CreateTime, "yyyy-MM-dd'T'HH:mm:ss"), "MM.dd");
            holder.info.setText(us + "获得，请在" + data.AvaliableDays + "天以内使用");
        } else {
            holder.title.setTextColor(Color.parseColor("#C7C7C7"));
            holder.time.setTextColor(Color.parseColor("#C7C7C7"));
            holder.info.setTextColor(Color.parseColor("#C7C7C7"));
            holder.title2.setTextColor(Color.parseColor("#C7C7C7"));
            holder.btn.setText("已使用");
            holder.btn.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btn.setBackgroundResource(R.drawable.card_package_list_item_btn_bg1);
            holder.line.setBackgroundResource(R.drawable.card_package_list_item_line_bg1);
            holder.bg.setBackgroundResource(R.drawable.card_bg_normal);
            // No listener is set in this branch; disabling clicks stops a listener left from an
            // earlier bind of this holder from firing.
            holder.btn.setClickable(false);

            holder.logo.setVisibility(View.GONE);
            String us = Utils.timeStamp2Date(Utils.date2TimeStamp(data.CreateTime, "yyyy-MM-dd'T'HH:mm:ss"), "MM.dd");
            holder.info.setText(us + "获得");

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout bg;
        TextView title, line, time, info, title2, btn, logo;

        ViewHolder(View view) {
            super(view);
            bg = view.findViewById(R.id.bg);
            title = view.findViewById(R.id.title);
            line = view.findViewById(R.id.line);
            time = view.findViewById(R.id.time);
            info = view.findViewById(R.id.info);
            title2 = view.findViewById(R.id.title2);
            btn = view.findViewById(R.id.btn);
            logo = view.findViewById(R.id.logo);
        }
    }

    /**
     * Keeps the position and button from the bind that created it, so a tap reports that row even
     * after the holder is reused for another bind with a new listener.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int position;
        private View view1;

        public MyOnClickListener(int position, View view) {
            this.position = position;
            this.view1 = view;
        }

        @Override
        public void onClick(View view) {
            onItemClickListener.onItemClick(view, position, view1);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}
