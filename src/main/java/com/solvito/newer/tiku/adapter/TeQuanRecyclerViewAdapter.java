/*
 * Binds a list of MemberActivity.MemberInfo entries to rows inflated from item_member_tequan. Each
 * row shows an icon loaded from a URL and two lines of text. A tap on a row is passed, with the
 * row's position, to one listener that is set from outside.
 */
package com.solvito.newer.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 专属特权Adapter
 */
public class TeQuanRecyclerViewAdapter extends RecyclerView.Adapter<TeQuanRecyclerViewAdapter.ViewHolder>{

    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so the
     * caller must call a notify method on this adapter after changing the list.
     */
    private List<MemberActivity.MemberInfo> list;

    private OnItemClickListener onItemClickListener;

    /**
     * Must be called before the first tap, because the click handler calls this listener without a
     * null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TeQuanRecyclerViewAdapter(List<MemberActivity.MemberInfo> list) {
        this.list = list;
    }


    @NonNull
    @Override
    public TeQuanRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_tequan, parent, false);
        TeQuanRecyclerViewAdapter.ViewHolder vh = new TeQuanRecyclerViewAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull TeQuanRecyclerViewAdapter.ViewHolder holder, int position) {
        // The shared image loader puts IconUrl into the ImageView using the Utils.optionAd display
        // options. PriName and PrivilegeDescription1 fill the two text views.
        ExamApplication.imageLoader.displayImage(list.get(position).IconUrl, holder.tq_icon_img, Utils.optionAd);
        holder.tq_icon_infoa.setText(list.get(position).PriName);
        holder.tq_icon_infob.setText(list.get(position).PrivilegeDescription1);

        // A new listener is made on each bind so that it carries this bind's position. A recycled
        // row therefore reports the position it was last bound to.
        holder.tq_icon_layout.setOnClickListener(new MyOnClickListener(position));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout tq_icon_layout;
        ImageView tq_icon_img;
        TextView tq_icon_infoa;
        TextView tq_icon_infob;

        ViewHolder(View view) {
            super(view);
            tq_icon_layout = view.findViewById(R.id.tq_icon_layout);
            tq_icon_img = (ImageView)view.findViewById(R.id.tq_icon_img);
            tq_icon_infoa = (TextView)view.findViewById(R.id.tq_icon_infoa);
            tq_icon_infob = (TextView)view.findViewById(R.id.tq_icon_infob);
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
