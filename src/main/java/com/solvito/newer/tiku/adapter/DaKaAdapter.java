/*
 * Binds a RecyclerView list of check-in circles, loading each cover image with rounded corners and
 * styling the title, button, background and divider by the entry's ShowPrice and IsCheckIn flags.
 * Tapping a row opens DaKaYingVipActivity when ShowPrice is true and DaKaYingActivity otherwise,
 * passing CircleID, ShowPrice and IsCheckIn as extras, then reports the click to analytics. The
 * list is held by reference and read on each bind, so it must stay in step with notify calls on
 * this adapter.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaYingActivity;
import com.solvito.newer.tiku.test_activity.DaKaYingVipActivity;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class DaKaAdapter extends RecyclerView.Adapter<DaKaAdapter.ViewHolder> {

    /**
     * Used to convert the corner radius from dp, to read a color resource and to start the detail
     * activities.
     */
    private Activity mContext;
    private List<DaKaNewInfo> list;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View view1);
    }

    public DaKaAdapter(Activity mContext, List<DaKaNewInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public DaKaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daka_today_list, parent, false);
        return new DaKaAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull DaKaAdapter.ViewHolder holder, int position) {

        DaKaNewInfo info = list.get(position);
        RequestOptions options = new RequestOptions()
                .centerCrop();
        // The load uses only this rounded-corner bitmap transform; the radius is 4.8dp converted
        // to pixels for this Activity through Utils.dip2px.
        options = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(mContext,4.8f)));
        // Requests go through the application instance, so they are tied to the application's
        // Glide lifecycle rather than this Activity's.
        Glide.with(ExamApplication.getInstance())
                .load(info.CoverPicture)
                .apply(options)
                .into(holder.img);

        if (info.ShowPrice) {
            // With ShowPrice the title gets a three-character prefix painted with color
            // 0x00000000, which is fully transparent, so it takes up width but shows nothing and
            // indents the name while the logo view is made visible.
            SpannableStringBuilder ss = new SpannableStringBuilder( "缩进1" + info.CircleName);
            ForegroundColorSpan span = new ForegroundColorSpan(0x00000000);
            ss.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.title.setText(ss);
            holder.logo.setVisibility(View.VISIBLE);
        } else {
            holder.title.setText(info.CircleName);
            holder.logo.setVisibility(View.GONE);
        }

        // Button text follows IsCheckIn; a row not yet checked in takes a fixed hex color when
        // ShowPrice is true and the new_head_bg color resource otherwise.
        if (info.IsCheckIn) {
            holder.botton.setText("已打卡");
            holder.botton.setTextColor(Color.parseColor("#cccccc"));
        } else {
            holder.botton.setText("去打卡");
            if (info.ShowPrice) {
                holder.botton.setTextColor(Color.parseColor("#FEBE53"));
            }else {
                holder.botton.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            }
        }

        // Background drawable and divider color follow ShowPrice alone, independent of the
        // check-in state.
        if (info.ShowPrice) {
            holder.layout.setBackgroundResource(R.drawable.item_daka_today_list_bg);
            holder.line.setBackgroundColor(Color.parseColor("#FCEFCF"));
        } else {
            holder.layout.setBackgroundResource(R.drawable.item_daka_today_list_bg2);
            holder.line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        // A new listener is set on each bind and captures this bind's info, so a tap opens the
        // entry the holder was last bound to.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches send the same three extras under the same keys; only the target
                // Activity differs.
                if (info.ShowPrice) {
                    //会员
                    Intent intent = new Intent(mContext, DaKaYingVipActivity.class);
                    intent.putExtra("CircleID", info.CircleID);
                    intent.putExtra("ShowPrice", info.ShowPrice);
                    intent.putExtra("isCheckIn", info.IsCheckIn);
                    mContext.startActivity(intent);
                } else {

                    Intent intent = new Intent(mContext, DaKaYingActivity.class);
                    intent.putExtra("CircleID", info.CircleID);
                    intent.putExtra("ShowPrice", info.ShowPrice);
                    intent.putExtra("isCheckIn", info.IsCheckIn);

                    mContext.startActivity(intent);
                }
                // The analytics call runs after startActivity in either branch.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView img, logo;
        TextView title, botton;
        View line;

        ViewHolder(View view) {
            super(view);
            // Looks up each view once per holder; a missing id in item_daka_today_list leaves the
            // field null and fails on the first bind.
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            img = (ImageView) view.findViewById(R.id.img);
            logo = (ImageView) view.findViewById(R.id.logo);
            title = (TextView) view.findViewById(R.id.title);
            botton = (TextView) view.findViewById(R.id.botton);
            line = (View) view.findViewById(R.id.line);
        }
    }

    /**
     * Forwards a click with the stored position and view to onItemClickListener, then reports it
     * to analytics; the listener must be set before such a click.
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
