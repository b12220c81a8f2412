/*
 * Shows a list of invite records with running totals, plus a dismissible banner whose visibility
 * comes from a server check. onCreate hands two requests to Utils.executeTask: one whose reply
 * never changes the screen, and one that loads the totals and records. The loading worker passes
 * its results to mHandler, which fills the counters, switches between the list and the empty
 * layout, and appends rows to mLists for YaoQingAdapter. Each onResume runs a follow-status check;
 * mFuWuHandler then shows or hides fuwu_layout, unless the banner was already closed today, a fact
 * kept in isClickFuwu and in shared preferences per subjectParentId.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.JsYaoQingInfo;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSYaoQJLActivity extends BaseFragmentActivity {
    private LinearLayout empty_layout;
    private ImageView close;
    private TextView yaoqing_btn,fuwu_btn;
    private TextView leiji_day;
    private TextView people_num;
    private MyListView listview;
    private YaoQingAdapter mAdapter;
    private ArrayList<JsYaoQingInfo> mLists = new ArrayList<>();
    private boolean HasNew;
    /**
     * The worker thread writes these and mHandler reads them on the main thread; they stay 0 if
     * the request fails before they are parsed.
     */
    private int TotalGainDays = 0,TotalInvite = 0;
    private RelativeLayout fuwu_layout;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Day-level format, so two times on the same calendar day give equal strings; the dismissal
     * check relies on this string equality.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True once the banner has been closed today; mFuWuHandler checks it so a later onResume does
     * not bring the banner back.
     */
    private boolean isClickFuwu = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_js_yaoqjl);
        setTitle("邀请记录");
        setHeadLine(View.GONE);
        getTitleView().setTextColor(Color.parseColor("#333333"));
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        initView();
        //访问库
        Utils.executeTask(new SetVipInviteReadRunnable());
        // The two tasks are independent, and nothing here orders their replies; only this one
        // feeds the UI.
        Utils.executeTask(new GetVipInviteRecordRunnable());
    }
    //获取服务号是否关注
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the banner reflects the latest server answer
        // and not only the one from creation.
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    private void initView() {
        fuwu_layout = (RelativeLayout) findViewById(R.id.fuwu_layout);
        close = (ImageView) findViewById(R.id.close);
        fuwu_btn = (TextView) findViewById(R.id.fuwu_btn);
        leiji_day = (TextView) findViewById(R.id.leiji_day);
        people_num = (TextView) findViewById(R.id.people_num);
        listview = (MyListView) findViewById(R.id.listview);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        yaoqing_btn = (TextView) findViewById(R.id.yaoqing_btn);
        yaoqing_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAdapter = new YaoQingAdapter();
        listview.setAdapter(mAdapter);

        // The key joins a fixed prefix and subjectParentId, so a dismissal applies per subject
        // parent; the stored value is the day of dismissal, and the "" default never equals a
        // formatted date.
        String ClickDate = MySharedPreferences.getMySharedPreferences(JSYaoQJLActivity.this).getValue("isClickFuwu_yaoqing" + ExamApplication.subjectParentId, "");
        String currentDate = sdf.format(new Date()); // 当期日期
        // A match means the banner was closed earlier today, so it starts hidden and later follow
        // checks keep it hidden.
        if (currentDate.equals(ClickDate)) {
            isClickFuwu = true;
            fuwu_layout.setVisibility(View.GONE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag and stores today's date so the banner stays gone for the rest of
                // the day, including after the activity is recreated.
                isClickFuwu = true;
                String currentDate = sdf.format(new Date()); // 当期日期
                MySharedPreferences.getMySharedPreferences(JSYaoQJLActivity.this).
                        setValue("isClickFuwu_yaoqing" + ExamApplication.subjectParentId, currentDate);
                fuwu_layout.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        fuwu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiniProgram();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void MiniProgram() {
        CommonUtils.startWxMinApp(this, "");
    }

    //查看邀请好友后更新数据库
    class SetVipInviteReadRunnable implements Runnable {
        @Override
        public void run() {
            // The reply is parsed but nothing is posted to a handler; network or JSON errors are
            // only printed.
            String url = getString(R.string.url_SetVipInviteRead);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject object = new JSONObject(content);
                int MsgCode = object.optInt("MsgCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class GetVipInviteRecordRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetVipInviteRecord);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject object = new JSONObject(content);
                int MsgCode = object.optInt("MsgCode");
                // Only MsgCode 1 is read as success; any other code goes straight to FAILED.
                if (MsgCode == 1) {
                    TotalGainDays = object.optInt("TotalGainDays");
                    TotalInvite = object.optInt("TotalInvite");
                    HasNew = object.optBoolean("HasNew");
                    // If "Records" is missing, optJSONArray returns null and array.length()
                    // throws; the catch below turns that into FAILED.
                    JSONArray array = object.optJSONArray("Records");
                    ArrayList<JsYaoQingInfo> records = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JsYaoQingInfo info = new JsYaoQingInfo();
                        JSONObject object1 = array.getJSONObject(i);
                        info.ToUserName = object1.optString("ToUserName");
                        info.RegTime = object1.optString("RegTime");
                        info.BuyStatus = object1.optString("BuyStatus");
                        info.RewardStatus = object1.optString("RewardStatus");
                        info.GainDays = object1.optInt("GainDays");
                        // Records are collected in a local list on this worker thread. They are
                        // added to mLists on the main thread through the handler message sent
                        // below.
                        records.add(info);
                    }
                    // An empty record list is treated like a failure, so the empty layout shows;
                    // the totals parsed above are still displayed by that branch.
                    if (records.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, records).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // Any network or parse exception ends here; totals assigned before the throw
                // remain and are shown.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so this no-argument Handler
     * binds to the main looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Both branches write the totals, so a valid reply with no records still shows
                    // its day and invite counts.
                    leiji_day.setText(TotalGainDays + "");
                    people_num.setText(TotalInvite + "");
                    empty_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    // Appends rather than replaces; the list is filled once, since the record
                    // fetch is started only from onCreate.
                    mLists.addAll((ArrayList<JsYaoQingInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    leiji_day.setText(TotalGainDays + "");
                    people_num.setText(TotalInvite + "");
                    listview.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Reads mLists directly, so notifyDataSetChanged must follow any change to that list.
     */
    class YaoQingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates and caches its child views in a ViewHolder stored as the tag; a
            // recycled row reads the holder back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_js_yaoqing_list, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
                holder.info1 = (TextView) convertView.findViewById(R.id.info1);
                holder.line_left1 = convertView.findViewById(R.id.line_left1);
                holder.line_right1 = convertView.findViewById(R.id.line_right1);

                holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
                holder.info2 = (TextView) convertView.findViewById(R.id.info2);
                holder.line_left2 = convertView.findViewById(R.id.line_left2);
                holder.line_right2 = convertView.findViewById(R.id.line_right2);

                holder.icon3 = (ImageView) convertView.findViewById(R.id.icon3);
                holder.info3 = (TextView) convertView.findViewById(R.id.info3);
                holder.line_left3 = convertView.findViewById(R.id.line_left3);
                holder.line_right3 = convertView.findViewById(R.id.line_right3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JsYaoQingInfo info = mLists.get(position);
            holder.name.setText(info.ToUserName);
            holder.info1.setText(info.RegTime);
            // Each row is a three-step chain: step 1 is always lit with RegTime, step 2 depends on
            // BuyStatus, and step 3 on RewardStatus. Every branch resets all step-2 and step-3
            // views because recycled rows keep the previous record's state.
            if (TextUtils.isEmpty(info.BuyStatus)) {
                holder.line_right1.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                holder.icon2.setImageResource(R.drawable.js_yaoqing_duihao_n);
                holder.info2.setText("");
                holder.line_left2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                holder.line_right2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                holder.icon3.setImageResource(R.drawable.js_yaoqing_duihao_n);
                holder.info3.setText("");
                holder.line_left3.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
            } else {
                holder.line_right1.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal2);
                holder.icon2.setImageResource(R.drawable.js_yaoqing_duihao_s);
                holder.info2.setText(info.BuyStatus);
                holder.line_left2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal2);

                // Step 3 can light only when step 2 is lit. Example: BuyStatus "x" and
                // RewardStatus "" lights line_right1, icon2 and line_left2, shows "x", and leaves
                // line_right2, icon3 and line_left3 in the unlit style.
                if (TextUtils.isEmpty(info.RewardStatus)) {
                    holder.line_right2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                    holder.icon3.setImageResource(R.drawable.js_yaoqing_duihao_n);
                    holder.info3.setText("");
                    holder.line_left3.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                } else {
                    holder.line_right2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal2);
                    holder.icon3.setImageResource(R.drawable.js_yaoqing_duihao_s);
                    holder.info3.setText(info.RewardStatus);
                    holder.line_left3.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal2);
                }
            }
            return convertView;
        }

        /**
         * Holds one row's view lookups so findViewById runs only when the row is first inflated.
         */
        class ViewHolder {
            TextView name;
            ImageView icon1;
            TextView info1;
            View line_left1;
            View line_right1;
            ImageView icon2;
            TextView info2;
            View line_left2;
            View line_right2;
            ImageView icon3;
            TextView info3;
            View line_left3;
            View line_right3;
        }
    }

    //查询服务号是否关注(1已关注，0未关注）
    private class FuWuIsFollowRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject object = new JSONObject(content);
                int MsgCode = object.optInt("MsgCode");
                if (MsgCode == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Case 1 always hides; case 2 shows the banner only when it has not been closed today.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    fuwu_layout.setVisibility(View.GONE);
                    break;
                case 2:
                    if (!isClickFuwu) {
                        fuwu_layout.setVisibility(View.VISIBLE);
                    } else {
                        fuwu_layout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
