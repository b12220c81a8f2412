/*
 * Shows check-in log entries as rows of item_daka_log_list, with each row's views cached in a
 * ViewHolder stored in the view tag. A row shows the poster's avatar, name, streak and like state.
 * It then shows either a practice-stats panel or a URL-decoded text message, depending on the
 * message content. Tapping the like area flips IsLike and LikeCount on the shared info object and
 * redraws the icon and count right away. It then hands a LikeCheckInLogRunnable to
 * Utils.executeTask to post the change. mShowPrice, fixed at construction, selects the color of
 * every stats label.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.DaKaCheckInLogInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DaKaLogAdapter extends BaseAdapter {
    private Activity mContext;
    private List<DaKaCheckInLogInfo> list;
    private Listener mListener;
    private boolean mShowPrice;


    /**
     * The list is held by reference and the like handler edits its items in place, so the caller's
     * objects see the new LikeCount and IsLike values.
     */
    public DaKaLogAdapter(Activity context, List<DaKaCheckInLogInfo> list, boolean ShowPrice, Listener listener) {
        mContext = context;
        this.list = list;
        mListener = listener;
        mShowPrice = ShowPrice;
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
        ViewHolder holder;
        View view = null;
        if (layoutView == null) {
            holder = new ViewHolder();
            view = mContext.getLayoutInflater().inflate(R.layout.item_daka_log_list, null);
            holder.layout = view.findViewById(R.id.layout);
            holder.head_icon = view.findViewById(R.id.head_icon);
            holder.name = view.findViewById(R.id.name);
            holder.time = view.findViewById(R.id.time);
            holder.date = view.findViewById(R.id.date);
            holder.delete = view.findViewById(R.id.delete);
            holder.dianzan_layout = view.findViewById(R.id.dianzan_layout);
            holder.dianzan_icon = view.findViewById(R.id.dianzan_icon);
            holder.dianzan_num = view.findViewById(R.id.dianzan_num);
            holder.t_min = view.findViewById(R.id.t_min);
            holder.t_sec = view.findViewById(R.id.t_sec);
            holder.ti_num = view.findViewById(R.id.ti_num);
            holder.rate = view.findViewById(R.id.rate);
            holder.daka_title = view.findViewById(R.id.daka_title);
            holder.min = view.findViewById(R.id.min);
            holder.sec = view.findViewById(R.id.sec);
            holder.r = view.findViewById(R.id.r);
            holder.daka_info_layout = view.findViewById(R.id.daka_info_layout);
            holder.daka_message = view.findViewById(R.id.daka_message);
            view.setTag(holder);
        } else {
            view = layoutView;
            holder = (ViewHolder) view.getTag();
        }
        DaKaCheckInLogInfo info = list.get(position);
        // The avatar is loaded through the shared ExamApplication.imageLoader with the
        // Utils.optionshead1 display options.
        ExamApplication.imageLoader.displayImage(info.User.UserPicture, holder.head_icon, Utils.optionshead1);
        holder.name.setText(info.User.UserName);
        holder.time.setText(info.SignDateStatus);
        holder.date.setText("已坚持" + info.User.ContiniousDay + "天");
        // The delete label is shown only when the log's UserId equals the signed-in account's
        // userId.
        if (info.User.UserId == ExamApplication.getAccountInfo().userId) {
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        // Icon and count are set in both branches on every bind; a count of zero or less hides the
        // number instead of showing 0.
        if (info.IsLike) {
            holder.dianzan_icon.setImageResource(R.drawable.daka_dianzan_foc);
        } else {
            holder.dianzan_icon.setImageResource(R.drawable.daka_dianzan_nor);
        }
        if (info.LikeCount > 0) {
            holder.dianzan_num.setVisibility(View.VISIBLE);
            holder.dianzan_num.setText(info.LikeCount + "");
        } else {
            holder.dianzan_num.setVisibility(View.GONE);
        }
        // The handler uses the info and holder captured at this bind. It changes the model and the
        // views before the request is sent, so the screen does not wait for the server.
        holder.dianzan_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (info.IsLike) {
                    info.LikeCount--;
                    info.IsLike = false;
                    holder.dianzan_icon.setImageResource(R.drawable.daka_dianzan_nor);
                    if (info.LikeCount > 0) {
                        holder.dianzan_num.setVisibility(View.VISIBLE);
                        holder.dianzan_num.setText(info.LikeCount + "");
                    } else {
                        holder.dianzan_num.setVisibility(View.GONE);
                    }
                    // The cancel flag is "true" when an existing like is removed. Example: IsLike
                    // true and LikeCount 1 become false and 0, the number is hidden, and the
                    // request carries cancel "true".
                    Utils.executeTask(new LikeCheckInLogRunnable(info.Id, "true"));
                } else {
                    info.LikeCount++;
                    info.IsLike = true;
                    holder.dianzan_icon.setImageResource(R.drawable.daka_dianzan_foc);
                    if (info.LikeCount > 0) {
                        holder.dianzan_num.setVisibility(View.VISIBLE);
                        holder.dianzan_num.setText(info.LikeCount + "");
                    } else {
                        holder.dianzan_num.setVisibility(View.GONE);
                    }
                    // Adding a like sends cancel "false". Example: LikeCount 0 becomes 1 and the
                    // number appears.
                    Utils.executeTask(new LikeCheckInLogRunnable(info.Id, "false"));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        if (!TextUtils.isEmpty(info.Message)) {
            // A message containing the text PracticeSeconds selects the stats panel built from the
            // info's numeric fields. Any other non-empty message is URL-decoded and shown as text.
            if (info.Message.contains("PracticeSeconds")) {
                holder.daka_info_layout.setVisibility(View.VISIBLE);
                holder.daka_message.setVisibility(View.GONE);
                // Seconds are split into minutes and a remainder; for example, 125 gives 2 and 5.
                int minute = info.PracticeSeconds / 60;
                int second = info.PracticeSeconds % 60;
                holder.t_min.setText(minute + "");
                holder.t_sec.setText(second + "");
                holder.ti_num.setText(info.TotalQuestionNum + "");
                Double rightRate = info.RightRate;
                // intValue truncates the rate, so 87.9 is shown as 87.
                holder.rate.setText(rightRate.intValue() + "");
            } else {
                holder.daka_info_layout.setVisibility(View.GONE);
                holder.daka_message.setVisibility(View.VISIBLE);
                try {
                    // URLDecoder turns %XX escapes into UTF-8 characters and plus signs into
                    // spaces.
                    String utf8 = URLDecoder.decode(info.Message, "UTF-8");
                    holder.daka_message.setText(utf8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An empty message clears the text, so a recycled row does not keep an earlier
            // message.
            holder.daka_info_layout.setVisibility(View.GONE);
            holder.daka_message.setVisibility(View.VISIBLE);
            holder.daka_message.setText("");
        }

        // All seven stat labels share one color: the fixed hex color when mShowPrice is set,
        // otherwise the new_head_bg color resource.
        if (mShowPrice) {
            holder.t_min.setTextColor(Color.parseColor("#FEBE53"));
            holder.t_sec.setTextColor(Color.parseColor("#FEBE53"));
            holder.ti_num.setTextColor(Color.parseColor("#FEBE53"));
            holder.rate.setTextColor(Color.parseColor("#FEBE53"));
            holder.min.setTextColor(Color.parseColor("#FEBE53"));
            holder.sec.setTextColor(Color.parseColor("#FEBE53"));
            holder.r.setTextColor(Color.parseColor("#FEBE53"));
        } else {
            holder.t_min.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.t_sec.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.ti_num.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.rate.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.min.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.sec.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.r.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
        }
        holder.daka_title.setText(info.SubjectName);
        return view;
    }

    class ViewHolder {
        TextView name, date, delete, dianzan_num, time, t_min, min, t_sec, sec, ti_num, rate, r, daka_title, daka_message;
        ImageView head_icon, dianzan_icon;
        RelativeLayout layout, dianzan_layout, daka_info_layout;
    }

    public interface Listener {
        public void click(int position);
    }

    /**
     * Posts one like or unlike for a single check-in log to the url_LikeCheckInLog address. It is
     * run through Utils.executeTask rather than inline in the click handler.
     */
    class LikeCheckInLogRunnable implements Runnable {
        int mCheckInLogId;
        String mCancel;

        LikeCheckInLogRunnable(int CheckInLogId, String cancel) {

            mCheckInLogId = CheckInLogId;
            mCancel = cancel;

        }

        @Override
        public void run() {
            String json = "";
            // HttpUtil.post takes form fields as a list of maps, each holding a "key" and a
            // "value" entry; here the fields are checkInLogId and cancel.
            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> param1 = new HashMap<String, String>();
            HashMap<String, String> param2 = new HashMap<String, String>();
            param1.put("key", "checkInLogId");
            param1.put("value", mCheckInLogId + "");
            param2.put("key", "cancel");
            param2.put("value", mCancel);
            params.add(param1);
            params.add(param2);
            String url = mContext.getString(R.string.url_LikeCheckInLog);
            // Any failure in the request or in JSON parsing is caught and printed; the counts
            // already changed on screen are left as they are.
            try {
                json = HttpUtil.post(url, params);
                JSONObject jobject = new JSONObject(json);
                jobject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
