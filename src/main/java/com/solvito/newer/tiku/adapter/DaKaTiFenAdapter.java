/*
 * Binds one ListView row for each check-in circle. Each row shows the circle name, a cover image
 * loaded through Glide with rounded corners, today's check-in count, and an action button. The
 * button's label and style come from the item's IsJoin and IsCheckIn flags. Rows are recycled
 * through a ViewHolder kept in the view tag, so every bind sets every field again. A tap on a row
 * passes its position to the Listener supplied at construction.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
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
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class DaKaTiFenAdapter extends BaseAdapter {
    /**
     * Used for the layout inflater and resources, and as the context for the dp-to-pixel
     * conversion.
     */
    private Activity mContext;
    /**
     * Holds the caller's list by reference, so getCount and getView read whatever that list
     * contains at call time.
     */
    private List<DaKaNewInfo> list;
    private Listener mListener;

    public DaKaTiFenAdapter(Activity con, List<DaKaNewInfo> mlist, Listener l) {
        mContext = con;
        list = mlist;
        mListener = l;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView title;
        ImageView icon;
        TextView daka_num;
        TextView botton;
    }

    /**
     * Inflates a new row only when no recycled view is supplied; otherwise it reuses the holder
     * from the tag. In both cases every widget is then overwritten with the data at this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the root's layout params from the XML are not resolved against
            // the list, and the row is not attached here.
            view = mContext.getLayoutInflater().inflate(R.layout.item_daka_tifen_list, null);
            holder.layout = view.findViewById(R.id.layout);
            holder.title = view.findViewById(R.id.title);
            holder.icon = view.findViewById(R.id.icon);
            holder.daka_num = view.findViewById(R.id.daka_num);
            holder.botton = view.findViewById(R.id.botton);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(list.get(position).CircleName);

        RequestOptions options = new RequestOptions().centerCrop();
        // RoundedCorners takes a radius in pixels, so the 4.8 dp radius goes through Utils.dip2px
        // first.
        RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(mContext, 4.8f)));
        // The load is tied to the application-wide Glide scope rather than to the activity. The
        // request for this row replaces any earlier one on the same ImageView.
        Glide.with(ExamApplication.getInstance()).load(list.get(position).CoverPicture).apply(myOptions).into(holder.icon);

        // Concatenating with an empty string turns the int count into text. setText(int) would
        // instead treat the number as a string resource id.
        holder.daka_num.setText("" + list.get(position).TotayCheckInCount);

        // There are three button states. Not joined shows the join style whatever IsCheckIn holds.
        // Joined and checked in shows the grey label. Joined but not yet checked in shows the
        // white-text check-in button.
        if (list.get(position).IsJoin) {
            if (list.get(position).IsCheckIn) {//已打卡
                holder.botton.setText("已打卡");
                holder.botton.setBackgroundResource(R.drawable.daka_tifen_item_btn_bg3);
                holder.botton.setTextColor(Color.parseColor("#CCCCCC"));
            } else {//未打卡
                holder.botton.setText("打卡");
                holder.botton.setBackgroundResource(R.drawable.daka_tifen_item_btn_bg2);
                holder.botton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else {//加入
            holder.botton.setText("加入");
            holder.botton.setBackgroundResource(R.drawable.daka_tifen_item_btn_bg1);
            holder.botton.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
        }


        // A new listener is attached on each bind so that a recycled row reports the position it
        // currently shows, not the one it was created for.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null listener is tolerated, and the click is still passed to analytics
                // tracking.
                if (mListener != null)
                    mListener.click(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Callback that receives the list position of a tapped row.
     */
    public interface Listener {
        public void click(int position);
    }
}
