/*
 * Builds a screen showing a referral-commission balance, today/month/total commission figures and
 * a list of rebate entries. onCreate shows a loading dialog and passes three Runnables to
 * Utils.executeTask. Each Runnable fetches JSON through HttpDownload, stores the parsed values in
 * activity fields or a row list, then sends SUCESS or FAILED to its own Handler, which updates the
 * views. Those Handlers are created while the activity is constructed, so they deliver on the main
 * thread. A RESULT_OK return from the withdrawal screen re-fetches only the balance, and onDestroy
 * drops any messages still queued.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXYaoQingShouYiActivity extends FragmentActivity implements View.OnClickListener {

    private MyDialog mMyDialog;
    private ImageView mBack;
    private TextView yu_e, tixian_btn, yongjin_day, yongjin_mon, yongjin_all;
    private MyListView listview;
    private LinearLayout empty_layout;

    private ArrayList<YaoQingShouYiListInfo> mLists = new ArrayList<>();

    /**
     * Written by GetRebateTotalInfo and GetAgentLevelList just before they send SUCESS, and read
     * by mHandler and mHandler3 when that message arrives.
     */
    private double today, month, total, UserMoney;

    private FXYaoQingAdapter mAdapter;

    /**
     * Shared as Message.what codes by all three Handlers; each Runnable sends exactly one of them
     * per run.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;

    /**
     * Only this Handler dismisses the loading dialog, on both outcomes, so the dialog closes when
     * the total-commission request ends, whatever the other two requests are doing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    yongjin_day.setText(Utils.getNum3(today));
                    yongjin_mon.setText(Utils.getNum3(month));
                    yongjin_all.setText(Utils.getNum3(total));
                    break;
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * mLists is changed only here, on the main thread, so the adapter never sees it mid-update.
     * addAll appends rather than replaces; the detail list is fetched only from onCreate, so it is
     * filled once. FAILED swaps the list for the empty layout.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mLists.addAll((ArrayList<YaoQingShouYiListInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    empty_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    break;
                case FAILED:
                    empty_layout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * On FAILED the balance text is left as it was, so a failed refresh after a withdrawal keeps
     * the old figure on screen.
     */
    private Handler mHandler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    yu_e.setText(Utils.getNum3(UserMoney));
                    break;
                case FAILED:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_yaoqing_shouyi_layout);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        initView();
        // Shown before any task is queued so it is already visible when mHandler tries to dismiss
        // it.
        mMyDialog.show();
        Utils.executeTask(new GetAgentLevelList());
        Utils.executeTask(new GetRebateTotalInfo());
        Utils.executeTask(new GetRebateDetailList());
    }


    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");

        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);

        yu_e = findViewById(R.id.yu_e);

        tixian_btn = findViewById(R.id.tixian_btn);
        tixian_btn.setOnClickListener(this);

        yongjin_day = findViewById(R.id.yongjin_day);
        yongjin_mon = findViewById(R.id.yongjin_mon);
        yongjin_all = findViewById(R.id.yongjin_all);

        empty_layout = findViewById(R.id.empty_layout);
        listview = findViewById(R.id.listview);
        mAdapter = new FXYaoQingAdapter();
        listview.setAdapter(mAdapter);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tixian_btn:
                // Opens the withdrawal screen only when isFastClick returns false; request code
                // 0x222 is matched in onActivityResult to refresh the balance.
                if (!NO2Click.isFastClick()) {
                    startActivityForResult(new Intent(this, FXYaoQingTiXianActivity.class), 0x222);
                }
                break;
        }
        // Runs for every click, back included, after the switch has handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Success requires MsgCode 1. Any other code, or any exception (network failure, bad JSON, or
     * a missing Data object, which makes jsonObject2 null), sends FAILED. org.json's optDouble
     * returns NaN for an absent key, so a missing "today" is shown as whatever Utils.getNum3 makes
     * of NaN.
     */
    class GetRebateTotalInfo implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_agentmember_rebatetotal);
            try {
                HttpDownload httpDown = new HttpDownload(url);
                String str = httpDown.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int status = jsonObject.optInt("MsgCode");
                if (status == 1) {
                    JSONObject jsonObject2 = jsonObject.optJSONObject("Data");
                    today = jsonObject2.optDouble("today");
                    month = jsonObject2.optDouble("month");
                    total = jsonObject2.optDouble("total");
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }

        }
    }

    /**
     * Unlike the opt calls, getJSONObject throws when CurrentAgentInfo is absent; the catch below
     * turns that into FAILED, so the balance stays unchanged.
     */
    class GetAgentLevelList implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_agentmember_getAgentLevelList);
            try {
                HttpDownload httpDown = new HttpDownload(url);
                String str = httpDown.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int status = jsonObject.optInt("MsgCode");
                if (status == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    JSONObject CurrentAgentInfo = data.getJSONObject("CurrentAgentInfo");
                    UserMoney = CurrentAgentInfo.optDouble("UserMoney");
                    mHandler3.sendEmptyMessage(SUCESS);
                } else {
                    mHandler3.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler3.sendEmptyMessage(FAILED);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing queued messages stops a late SUCESS or FAILED from reaching views of a
        // destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler2 != null) {
            mHandler2.removeCallbacksAndMessages(null);
        }
        if (mHandler3 != null) {
            mHandler3.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    class GetRebateDetailList implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_agentmember_rebatedetail);
            try {
                HttpDownload httpDown = new HttpDownload(url);
                String str = httpDown.getContent();
                // Rows are collected on the worker thread and handed to mHandler2, which adds them
                // to mLists and tells the adapter on the main thread.
                JSONObject jsonObject = new JSONObject(str);
                int status = jsonObject.optInt("MsgCode");
                if (status == 1) {
                    // If Data is missing or not an array, optJSONArray gives null, data.length()
                    // throws, and the catch sends FAILED. An empty array also ends in FAILED
                    // below, so the empty layout covers both cases.
                    JSONArray data = jsonObject.optJSONArray("Data");
                    ArrayList<YaoQingShouYiListInfo> rows = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        YaoQingShouYiListInfo info = new YaoQingShouYiListInfo();
                        JSONObject jsonObject2 = data.getJSONObject(i);
                        info.UserId = jsonObject2.optInt("UserId");
                        info.Mobile = jsonObject2.optString("Mobile");
                        info.CreateTime = jsonObject2.optString("CreateTime");
                        info.ClientType = jsonObject2.optInt("ClientType");
                        info.PayProgram = jsonObject2.optString("PayProgram");
                        info.PayMoney = jsonObject2.optDouble("PayMoney");
                        info.RebateMoney = jsonObject2.optDouble("RebateMoney");
                        info.UserMoney = jsonObject2.optDouble("UserMoney");
                        info.Source = jsonObject2.optInt("Source");
                        rows.add(info);
                    }
                    if (rows.size() > 0) {
                        // The rows travel as Message.obj and are cast back to an ArrayList of
                        // YaoQingShouYiListInfo in mHandler2.
                        mHandler2.obtainMessage(SUCESS, rows).sendToTarget();
                    } else {
                        mHandler2.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler2.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(FAILED);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed withdrawal leaves the balance as it is; only RESULT_OK with
        // request code 0x222 triggers a new GetAgentLevelList.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x222:
                    Utils.executeTask(new GetAgentLevelList());
                    break;
            }
        }
    }

    /**
     * One rebate entry. The fields are private, but GetRebateDetailList and the adapter can set
     * and read them directly because all three are inner classes of the same activity.
     */
    class YaoQingShouYiListInfo {
        private int UserId;
        private String Mobile;
        private String CreateTime;
        private int ClientType;
        private String PayProgram;
        private double PayMoney;
        private double RebateMoney;
        private double UserMoney;
        private int Source;
    }

    class FXYaoQingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int i) {
            return mLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the row position, so ids are not stable when rows are added.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated only when no recycled view is offered. Its child views
            // are cached in a ViewHolder stored as the tag, so a reused view skips findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_fx_yaoqing_shouyi_list, null);
                holder.phone_num = view.findViewById(R.id.phone_num);
                holder.logo = view.findViewById(R.id.logo);
                holder.money = view.findViewById(R.id.money);
                holder.date_time = view.findViewById(R.id.date_time);
                holder.yu_e = view.findViewById(R.id.yu_e);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            YaoQingShouYiListInfo info = mLists.get(i);
            // A negative RebateMoney labels the row with PayProgram and adds no "+", because the
            // amount already carries its sign. A zero or positive amount, e.g. 12.5, is labelled
            // with the Mobile value and shown as "+" plus Utils.getNum3's text plus "元".
            if (info.RebateMoney < 0) {
                holder.phone_num.setText(info.PayProgram);
                holder.money.setText(Utils.getNum3(info.RebateMoney) + "元");
            } else {
                holder.phone_num.setText(info.Mobile);
                holder.money.setText("+" + Utils.getNum3(info.RebateMoney) + "元");
            }
            // CreateTime is expected in "yyyy-MM-dd'T'HH:mm:ss" form and is shown as "yyyy.MM.dd
            // HH:mm", dropping the seconds. DateFormat.parse(String) reads only the leading text,
            // so trailing fractions of a second do not break parsing. A missing CreateTime reaches
            // here as "" from optString, fails to parse and leaves the date blank.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String createTime = "";
            try {
                createTime = format2.format(format1.parse(info.CreateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.date_time.setText(createTime);
            // Shows the row's own UserMoney, not the screen-level balance held in the activity
            // field of the same name.
            holder.yu_e.setText("余额 " + Utils.getNum3(info.UserMoney));
            return view;
        }

        class ViewHolder {
            TextView phone_num;
            TextView logo;
            TextView money;
            TextView date_time;
            TextView yu_e;
        }
    }
}
