/*
 * Shows an agent's invitation screen: two counters from an agent-info request and a list of
 * invited users that can be switched between an all tab and an active tab. onCreate shows the
 * loading dialog and starts two Runnables through Utils.executeTask. Each Runnable parses its JSON
 * reply off the UI thread and posts SUCESS or FAILED to its own Handler. mHandler copies the
 * parsed list into mLists and refreshes FXYaoQingAdapter, or shows the empty layout. mHandler2
 * writes the counts held in the shared fields, and each tab click restyles the tabs and reruns the
 * list request with a different IsActive value.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.dialog.FXYaoQingYouXiaoDialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的
 */
public class FXMyYaoQingActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Message codes shared by both worker Runnables and both Handlers; only msg.what tells a
     * result apart.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private LinearLayout wh_btn;
    private TextView zhitui_num, youxiao_num;
    private ListView listview;
    private FXYaoQingAdapter mAdapter;
    /**
     * Only mHandler writes this list, on the UI thread, and the adapter reads it there, so its
     * size is what getCount reports.
     */
    private ArrayList<InviteListInfo> mLists = new ArrayList<>();
    /**
     * sdf parses RegisterTime with a literal T between date and time, and sdf2 prints the same
     * fields with a space. Both are used only from getView on the UI thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private RelativeLayout all_btn, youxiao_btn;
    private TextView all_tv, youxiao_tv;
    private View all_line, youxiao_line, all_line2, youxiao_line2;

    /**
     * Filled by GetAgentInfo on a worker thread before it posts SUCESS; mHandler2 reads
     * TotalMembers and ActiveMembers only after that message arrives.
     */
    private String LastHeghestRebate;//	返佣比例
    private int AgentLevel;//	代理等级
    private int ActiveMembers;// 激活会员数
    private int TotalMembers;//	会员总数

    private LinearLayout empty_layout;
    private ImageView mBack;
    private MyDialog mMyDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_my_yaoqing_layout);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        initView();
        // Only mHandler, which handles the list result, dismisses this dialog; the agent-info
        // result never touches it.
        mMyDialog.show();
        Utils.executeTask(new GetAgentInfo());
        // "-1" is the IsActive value used for the all tab, the same value the all_btn branch in
        // onClick sends.
        Utils.executeTask(new GetInviteList("-1"));
    }

    private void initView() {

        // Created before any request is started, so the Handlers' null checks fail only after
        // onDestroy clears it.
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");

        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        zhitui_num = (TextView) findViewById(R.id.zhitui_num);
        youxiao_num = (TextView) findViewById(R.id.youxiao_num);

        wh_btn = (LinearLayout) findViewById(R.id.wh_btn);
        wh_btn.setOnClickListener(this);

        all_btn = (RelativeLayout) findViewById(R.id.all_btn);
        youxiao_btn = (RelativeLayout) findViewById(R.id.youxiao_btn);
        all_btn.setOnClickListener(this);
        youxiao_btn.setOnClickListener(this);

        all_tv = (TextView) findViewById(R.id.all_tv);
        youxiao_tv = (TextView) findViewById(R.id.youxiao_tv);

        all_line = findViewById(R.id.all_line);
        youxiao_line = findViewById(R.id.youxiao_line);
        all_line2 = findViewById(R.id.all_line2);
        youxiao_line2 = findViewById(R.id.youxiao_line2);

        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        listview = (ListView) findViewById(R.id.listview);
        // The adapter starts empty, and rows appear only after mHandler fills mLists.
        mAdapter = new FXYaoQingAdapter();
        listview.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wh_btn:
                // Each branch acts only when NO2Click.isFastClick() returns false, so a rejected
                // click changes nothing.
                if (!NO2Click.isFastClick()) {
                    FXYaoQingYouXiaoDialog mDialog = new FXYaoQingYouXiaoDialog(FXMyYaoQingActivity.this);
                    mDialog.show();
                }
                break;
            case R.id.all_btn:
                if (!NO2Click.isFastClick()) {
                    // The selected tab gets #FDB800 text and its line2 view, and the other tab
                    // gets #666666 and its plain line; the youxiao_btn branch mirrors this.
                    all_tv.setTextColor(Color.parseColor("#FDB800"));
                    youxiao_tv.setTextColor(Color.parseColor("#666666"));
                    all_line.setVisibility(View.GONE);
                    all_line2.setVisibility(View.VISIBLE);
                    youxiao_line.setVisibility(View.VISIBLE);
                    youxiao_line2.setVisibility(View.GONE);
                    mMyDialog.show();
                    // Earlier rows stay in mLists until this request's SUCESS replaces them, and
                    // the list and empty layout switch only when it finishes.
                    Utils.executeTask(new GetInviteList("-1"));
                }
                break;
            case R.id.youxiao_btn:
                if (!NO2Click.isFastClick()) {
                    all_tv.setTextColor(Color.parseColor("#666666"));
                    youxiao_tv.setTextColor(Color.parseColor("#FDB800"));
                    all_line.setVisibility(View.VISIBLE);
                    all_line2.setVisibility(View.GONE);
                    youxiao_line.setVisibility(View.GONE);
                    youxiao_line2.setVisibility(View.VISIBLE);
                    mMyDialog.show();
                    // Same request as the all tab, with IsActive "1" instead of "-1".
                    Utils.executeTask(new GetInviteList("1"));
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including back and unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads the counters. A MsgCode other than 1, a missing Data object (optJSONObject gives null,
     * so the next access throws), or any network or parse error ends in FAILED, which mHandler2
     * ignores, so the counters keep their layout text.
     */
    class GetAgentInfo implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_agentmember_agentinfo);
            try {
                HttpDownload dl = new HttpDownload(url);
                String result = dl.getContent();
                JSONObject jsonObj = new JSONObject(result);
                int MsgCode = jsonObj.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject jsonData = jsonObj.optJSONObject("Data");
                    // These writes happen on the worker thread, and the message is sent after all
                    // four so the handler reads a complete set.
                    LastHeghestRebate = jsonData.optString("LastHeghestRebate");
                    AgentLevel = jsonData.optInt("AgentLevel");
                    ActiveMembers = jsonData.optInt("ActiveMembers");
                    TotalMembers = jsonData.optInt("TotalMembers");
                    mHandler2.sendEmptyMessage(SUCESS);
                } else {
                    mHandler2.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(FAILED);
            }
        }
    }

    class GetInviteList implements Runnable {
        private String mIsActive;

        GetInviteList(String IsActive) {
            this.mIsActive = IsActive;
        }

        /**
         * Runs on a worker thread and fills its own list, which the handler puts into mLists on
         * the UI thread, where the adapter reads it.
         */
        @Override
        public void run() {
            ArrayList<InviteListInfo> found = new ArrayList<>();
            // The four arguments fill the resource's format placeholders in order; only the
            // IsActive value changes between tabs.
            String url = getString(R.string.url_agentmember_invitelist, "", mIsActive, "1", "50000");
            try {
                HttpDownload dl = new HttpDownload(url);
                String result = dl.getContent();
                JSONObject jsonObj = new JSONObject(result);
                int MsgCode = jsonObj.optInt("MsgCode");
                if (MsgCode == 1) {
                    // getJSONArray throws if Data is absent or not an array, which lands in the
                    // catch and sends FAILED.
                    JSONArray jsonData = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject tempObject = jsonData.getJSONObject(i);
                        InviteListInfo info = new InviteListInfo();
                        // The opt getters return a default instead of throwing when a key is
                        // missing, so one incomplete item does not abort the whole list.
                        info.UserId = tempObject.optInt("UserId");
                        info.UserMobile = tempObject.optString("UserMobile");
                        info.RegisterTime = tempObject.optString("RegisterTime");
                        info.ParentUserId = tempObject.optInt("ParentUserId");
                        info.AgentMobile = tempObject.optString("AgentMobile");
                        info.AgentLevel = tempObject.optInt("AgentLevel");
                        info.Rebate = tempObject.optDouble("Rebate");
                        info.UserMoney = tempObject.optDouble("UserMoney");
                        info.TotalTakeMoney = tempObject.optDouble("TotalTakeMoney");
                        info.TotalMembers = tempObject.optInt("TotalMembers");
                        info.ActiveMembers = tempObject.optInt("ActiveMembers");
                        info.IsActive = tempObject.optInt("IsActive");
                        info.TotalPay = tempObject.optDouble("TotalPay");
                        info.RebateMoney = tempObject.optDouble("RebateMoney");
                        found.add(info);
                    }
                    // An empty Data array is reported as FAILED, so the empty layout shows instead
                    // of an empty list.
                    if (found.size() > 0) {
                        // The new list travels in msg.obj, so the worker never touches mLists.
                        mHandler.obtainMessage(SUCESS, found).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }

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
     * Reads mLists directly; the handler refills it and calls notifyDataSetChanged only after a
     * successful load.
     */
    class FXYaoQingAdapter extends BaseAdapter {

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
            ViewHolder holder;
            // Usual view recycling: a new row inflates the layout and caches its child views in a
            // ViewHolder tag, and a recycled row reuses them, so the fields below are set again
            // for this row's item.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_fx_invite_list, null);
                holder.logo_tv = (TextView) convertView.findViewById(R.id.logo_tv);
                holder.phone_num = (TextView) convertView.findViewById(R.id.phone_num);
                holder.date_time = (TextView) convertView.findViewById(R.id.date_time);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                holder.line = convertView.findViewById(R.id.line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position is within mLists because getCount reports the size of the same list.
            InviteListInfo info = mLists.get(position);

            holder.logo_tv.setText("拉新");
            holder.logo_tv.setBackgroundResource(R.drawable.fx_yaoqing_invite_list_logo_bg1);
            holder.phone_num.setText(info.UserMobile);
            try {
                // A value in the form yyyy-MM-ddTHH:mm:ss comes out with a space in place of the
                // T. On a parse error the exception is logged and date_time is not set in this
                // call.
                Date date = sdf.parse(info.RegisterTime);
                String time = sdf2.format(date);
                holder.date_time.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only IsActive 1 shows 有效; 0 or any other value shows 待生效.
            if (info.IsActive == 1) {
                holder.state.setText("有效");
                holder.state.setTextColor(Color.parseColor("#41D497"));
            } else {
                holder.state.setText("待生效");
                holder.state.setTextColor(Color.parseColor("#FF7676"));
            }
            // The divider is hidden on the last row: with three items, positions 0 and 1 show it
            // and position 2 hides it.
            if (position == (mLists.size() - 1)) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView logo_tv;
            TextView phone_num;
            TextView date_time;
            TextView state;
            View line;

        }
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * no-argument Handler binds to the main Looper and handleMessage runs where views and mLists
     * may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    empty_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    // Clearing and then copying keeps the adapter reading the same list object
                    // instead of the worker's list.
                    mLists.clear();
                    mLists.addAll((ArrayList<InviteListInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                // FAILED leaves mLists as it was and only hides the list behind the empty layout.
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    empty_layout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles only GetAgentInfo results. FAILED falls through to default and changes nothing, and
     * this handler never touches the loading dialog.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // Appending an empty string turns the int into text, so setText does not take
                    // the setText(int) overload, which expects a resource id.
                    zhitui_num.setText(TotalMembers + "");
                    youxiao_num.setText(ActiveMembers + "");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Holds one Data item as parsed; the adapter reads only UserMobile, RegisterTime and IsActive.
     */
    class InviteListInfo {
        public int UserId;
        public String UserMobile;
        public String RegisterTime;
        public int ParentUserId;
        public String AgentMobile;
        public int AgentLevel;
        public double Rebate;
        public double UserMoney;
        public double TotalTakeMoney;
        public int TotalMembers;
        public int ActiveMembers;
        public int IsActive;
        public double TotalPay;
        public double RebateMoney;
    }

    @Override
    protected void onDestroy() {
        // Removing queued messages stops a pending SUCESS or FAILED from updating views after the
        // activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler2 != null) {
            mHandler2.removeCallbacksAndMessages(null);
        }
        // Dismissing before super.onDestroy avoids Android's leaked-window error for a dialog
        // still showing. Setting the field to null makes the Handlers' null checks skip it.
        if (mMyDialog != null) {
            mMyDialog.dismiss();
            mMyDialog = null;
        }
        super.onDestroy();
    }
}
