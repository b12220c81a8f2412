/*
 * Lists membership privilege entries as icon-and-title tabs in a RecyclerView and highlights the
 * row at currentPosition. The host passes a list of MemberNewInfo and a flag that picks one of two
 * highlight schemes. It then moves the highlight with setCurrentPosition, which rebinds every row.
 * Taps go from a per-row MyOnClickListener to the OnItemClickListener registered with
 * setOnItemClickListener, so that setter must be called before rows can be tapped.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class VipTeQuanDetailAdapter extends RecyclerView.Adapter<VipTeQuanDetailAdapter.ViewHolder> {
    private Activity mContext;
    private List<MemberNewInfo> list;
    /**
     * Picks the highlight scheme and is fixed at construction: true uses the tequan_detail_line4
     * underline and its colour, false uses the tequan_detail_line underline and its colour.
     */
    private boolean flag;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is highlighted before
     * setCurrentPosition is ever called.
     */
    private int currentPosition=0;

    public VipTeQuanDetailAdapter(Activity context, List<MemberNewInfo> list,boolean flag) {
        this.mContext = context;
        this.list = list;
        this.flag=flag;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // A full refresh is needed because both the old and the new highlighted rows must be
        // rebound; moving from 2 to 5 restyles rows 2 and 5.
        notifyDataSetChanged();
    }

    @Override
    public VipTeQuanDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_tequan_detail, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VipTeQuanDetailAdapter.ViewHolder holder, final int position) {
        MemberNewInfo bean = list.get(position);

        // Both branches go through the loader with the same options, so a recycled holder's
        // ImageView always gets a new request instead of being left untouched with the previous
        // row's icon.
        if (!TextUtils.isEmpty(bean.getIconUrl()))
            ExamApplication.imageLoader.displayImage(bean.getIconUrl(), holder.img, Utils.optionAd);
        else
            ExamApplication.imageLoader.displayImage("", holder.img, Utils.optionAd);

        // An empty or missing name clears the text explicitly, so a recycled row does not keep the
        // previous title.
        if (!TextUtils.isEmpty(bean.getPrivilegeName()))
            holder.title.setText(bean.getPrivilegeName());
        else
            holder.title.setText("");

        // The listener captures the position at bind time. It stays correct because every
        // selection change rebinds all rows, but edits to the list must also be followed by a
        // notify call.
        holder.layout.setOnClickListener(new MyOnClickListener(position,holder.layout));
        // Every style property is set in both branches, because a recycled holder may have been
        // the highlighted row before.
        if(currentPosition==position) {
            holder.line.setVisibility(View.VISIBLE);
            if(flag) {
                holder.title.setTextColor(Color.parseColor("#E6B194"));
                holder.line.setBackgroundResource(R.drawable.tequan_detail_line4);
            }else{
                holder.title.setTextColor(Color.parseColor("#EBA128"));
                holder.line.setBackgroundResource(R.drawable.tequan_detail_line);
            }
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            holder.img.setAlpha(1f);
        }else{
            // INVISIBLE rather than GONE keeps the underline's space, so rows keep the same height
            // when the highlight moves.
            holder.line.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(Color.parseColor("#666666"));
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.img.setAlpha(0.5f);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView img;
        TextView title;
        View line;

        ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            img = (ImageView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.title);
            line = (View) view.findViewById(R.id.line);
        }
    }

    /**
     * Callback for row taps. Both view and itemView receive the row's layout, and position is the
     * adapter index at bind time.
     */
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
            // onItemClickListener is called without a null check, so a listener must be registered
            // before the first tap; the analytics call runs after the callback returns.
            onItemClickListener.onItemClick(v, position,itemView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
