/*
 * Binds a list of DaKaNewInfo circles to rows of item_daka_alllist, reusing each row's child views
 * through a ViewHolder kept in the view tag. Each row shows the name after an invisible indent, a
 * rounded cover image, today's check-in count and a button whose look follows IsJoin and
 * IsCheckIn. Tapping a row opens one of two activities, chosen by IsJoin, and passes the circle's
 * id and flags as intent extras. setList only swaps the reference, so the caller sets it before
 * the adapter is used and refreshes after changing it.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaDetailActivity;
import com.solvito.newer.tiku.test_activity.DaKaYingVipActivity;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class DaKaAllListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<DaKaNewInfo> list;
    private Listener mListener;

    public DaKaAllListAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Stores the reference without notifying; getCount dereferences list, so this must run before
     * the adapter is attached, and callers need notifyDataSetChanged after replacing it.
     */
    public void setList(List<DaKaNewInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {


        return list.get(position);
    }

    @Override
    public long getItemId(int position) {


        return position;
    }

    @Override

    public View getView(final int position, View layoutView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (layoutView == null) {
            holder = new ViewHolder();
            view = mContext.getLayoutInflater().inflate(R.layout.item_daka_alllist, null);
            holder.layout = view.findViewById(R.id.layout);
            holder.title = view.findViewById(R.id.title);
            holder.icon = view.findViewById(R.id.icon);
            holder.daka_num = view.findViewById(R.id.daka_num);
            holder.botton = view.findViewById(R.id.botton);
            holder.bottom_view = view.findViewById(R.id.bottom_view);

            view.setTag(holder);
        } else {
            view = layoutView;
            holder = (ViewHolder) view.getTag();
        }
        // The first three characters are a transparent placeholder used as an indent
        SpannableStringBuilder ss = new SpannableStringBuilder("缩进1" + list.get(position).CircleName);
        // The span end of 3 must equal the length of the prefix literal; if the prefix changes
        // length, change the end too, or part of the name turns invisible or part of the prefix
        // shows.
        ss.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.title.setText(ss);
        RequestOptions options = new RequestOptions()
                .centerCrop();
        // The image is cropped with rounded corners whose radius is 4.8 converted by Utils.dip2px.
        options = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(mContext, 4.8f)));
        // Glide is bound to the application instance rather than the activity, so the load follows
        // the application's lifecycle.
        Glide.with(ExamApplication.getInstance()).load(list.get(position).CoverPicture)
                .apply(options)
                .into(holder.icon);
        holder.daka_num.setText(list.get(position).TotayCheckInCount + "");
        // There are three button states: joined and checked in, joined but not checked in, and not
        // joined. Each state sets text, background and text color, so a recycled row keeps nothing
        // from its earlier item.
        if (list.get(position).IsJoin) {
            if (list.get(position).IsCheckIn) {
                holder.botton.setText("已打卡");
                holder.botton.setBackgroundResource(R.drawable.daka_alllist_item_btn_bg3);
                holder.botton.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.botton.setText("打卡");
                holder.botton.setBackgroundResource(R.drawable.daka_alllist_item_btn_bg2);
                holder.botton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            holder.botton.setText("加入");
            holder.botton.setBackgroundResource(R.drawable.daka_alllist_item_btn_bg1);
            holder.botton.setTextColor(Color.parseColor("#FEBE53"));
        }
        // The bottom view is hidden only on the last row; both branches set visibility because
        // recycled rows keep their previous value.
        if (position == list.size() - 1) {
            holder.bottom_view.setVisibility(View.GONE);
        } else {
            holder.bottom_view.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind so the captured position matches the row's
        // current item; the item itself is read from list at click time.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Joined circles open DaKaYingVipActivity with CircleID, ShowPrice and isCheckIn;
                // the others open DaKaDetailActivity with only CircleID and ShowPrice.
                if (list.get(position).IsJoin) {
                    Intent intent = new Intent(mContext, DaKaYingVipActivity.class);
                    intent.putExtra("CircleID", list.get(position).CircleID);
                    intent.putExtra("ShowPrice", list.get(position).ShowPrice);
                    intent.putExtra("isCheckIn", list.get(position).IsCheckIn);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DaKaDetailActivity.class);
                    intent.putExtra("CircleID", list.get(position).CircleID);
                    intent.putExtra("ShowPrice", list.get(position).ShowPrice);
                    mContext.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView daka_num, botton, title;
        ImageView icon;
        View bottom_view;
    }

    public interface Listener {
        public void click(int position);
    }


}
