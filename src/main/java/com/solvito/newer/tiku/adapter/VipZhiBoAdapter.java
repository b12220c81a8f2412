/*
 * Lists lessons from VipAreaZhiBoInfo entries. Each row shows the teacher's picture cropped to a
 * circle, the lesson name, the teacher name and a view count. The list is held by reference, so
 * the caller's later edits appear after a notify call. Row taps reach the OnItemClickListener
 * given to setOnItemClickListener through a per-row MyOnClickListener, followed by an analytics
 * click event.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.VipAreaZhiBoInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class VipZhiBoAdapter extends RecyclerView.Adapter<VipZhiBoAdapter.ViewHolder> {
    private Activity mContext;
    private List<VipAreaZhiBoInfo> list;

    public VipZhiBoAdapter(Activity context, List<VipAreaZhiBoInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public VipZhiBoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_zhibo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VipZhiBoAdapter.ViewHolder holder, final int position) {

        // A new RequestOptions is built on each bind; circleCrop makes Glide crop the loaded image
        // to a circle before it is shown in img.
        RequestOptions requestOptions = new RequestOptions().circleCrop();
        // Glide is started from the application context, so the load follows the application's
        // lifecycle rather than the activity's. Calling into() on a recycled ImageView replaces
        // any request still pending for that view.
        Glide.with(ExamApplication.getInstance())
                .load(list.get(position).TeacherPic)
                .apply(requestOptions)
                .into(holder.img);

        holder.title.setText(list.get(position).LiveName);
        holder.name.setText(list.get(position).TeacherName);
        // String concatenation turns the count into text, so setText does not read it as a
        // resource id.
        holder.people.setText(list.get(position).ViewCount+"");

        // The position is fixed at bind time; rebinding after data changes keeps it in step with
        // the list.
        holder.layout.setOnClickListener(new MyOnClickListener(position,holder.layout));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView img,huifang;
        TextView title,name,people;

        ViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            img=(ImageView)view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.title);
            name=(TextView)view.findViewById(R.id.name);
            people=(TextView)view.findViewById(R.id.people);
            huifang=(ImageView)view.findViewById(R.id.huifang);
        }
    }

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
            // There is no null check here, so setOnItemClickListener must be called before the
            // first tap.
            onItemClickListener.onItemClick(v, position,itemView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
