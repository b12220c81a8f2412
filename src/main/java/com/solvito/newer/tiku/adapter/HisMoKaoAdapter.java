/*
 * Shows VipAreaMoKaoInfo entries as rows with MockName, a reformatted BeginDate, and a bukao label
 * that shows either a score or "补考". Only the bukao view forwards clicks, passing the position and
 * the row layout to the registered OnItemClickListener. The list is read directly on each bind and
 * is not copied.
 */
package com.solvito.newer.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.info.VipAreaMoKaoInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HisMoKaoAdapter extends RecyclerView.Adapter<HisMoKaoAdapter.ViewHolder> {

    private List<VipAreaMoKaoInfo> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HisMoKaoAdapter(List<VipAreaMoKaoInfo> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View v);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_his_mokao, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Enables long clicks on the row layout; no long-click handler is attached in this
        // adapter.
        holder.layout.setLongClickable(true);
        holder.title.setText(list.get(position).MockName);

        String BeginDate = list.get(position).BeginDate;
        // BeginDate is expected in the yyyy-MM-dd'T'HH:mm:ss pattern with no zone, parsed in the
        // device's default time zone. It is rewritten as month 月, day 日, then hours and minutes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日 HH:mm");
        try {
            Date date = format.parse(BeginDate);
            String format3 = format2.format(date);
            holder.date.setText(format3);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The click is bound to bukao, but the callback receives the row layout as its third
        // argument, so the caller can reach the whole row.
        holder.bukao.setOnClickListener(new MyOnClickListener(position, holder.layout));

        // A negative Score selects the "补考" label; zero or more shows the number with "分". For
        // example, 85 becomes "85分".
        if (list.get(position).Score < 0) {
            holder.bukao.setText("补考");
        } else {
            holder.bukao.setText(list.get(position).Score + "分");
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the bound position and row layout, forwards both with the clicked view, then reports
     * the click to SensorsData. A listener must be set before clicks arrive.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View layout;

        public MyOnClickListener(int pos, View v) {
            this.position = pos;
            this.layout = v;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position, layout);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Holds views from item_his_mokao, found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title, date, bukao;

        ViewHolder(@NonNull View view) {
            super(view);
            this.layout = (RelativeLayout) view.findViewById(R.id.layout);
            this.title = (TextView) view.findViewById(R.id.title);
            this.date = (TextView) view.findViewById(R.id.date);
            this.bukao = (TextView) view.findViewById(R.id.bukao);
        }
    }
}
