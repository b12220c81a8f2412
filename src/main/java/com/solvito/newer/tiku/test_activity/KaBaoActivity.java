/*
 * Shows the user's card wallet and activates cards. GetKaBaoListRunnable fetches and parses the
 * card list on a worker task and posts the result to mHandler, which fills mKaBaoList and
 * refreshes ListAdapter, or shows the empty layout. A row's button checks the card state and
 * ExamApplication.VipPrivilege, sets mEndTime (through KaBaoJiHuoDialog or directly), then runs
 * ActiveVipCardRunnable. Its reply goes to mActivityHandler, which reloads the list, refreshes
 * VipPrivilege, posts EventBus messages and shows the success dialog with the stored mEndTime.
 * mEndTime must be set before the activation task starts, because the success handler reads it.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.RenWuEventBusMsg;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.KaBaoJiHuoDialog;
import com.solvito.newer.tiku.dialog.KaBaoJiHuoSucDialog;
import com.solvito.newer.tiku.dialog.KaBaoJiHuoWeiXinDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.KaBaoInfo;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class KaBaoActivity extends BaseFragmentActivity {

    private ListView mListview;
    private ArrayList<KaBaoInfo> mKaBaoList = new ArrayList<KaBaoInfo>();
    private ListAdapter mAdapter;
    private MyDialog mMyDialog;
    /**
     * Parses each card's CreateTime; sdf1 formats the date the card was received and sdf2 formats
     * its use-by date in getView.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("MM.dd");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");

    private RelativeLayout empty_layout;

    /**
     * Written by the row button just before ActiveVipCardRunnable starts, and read by
     * mActivityHandler when the activation succeeds.
     */
    private String mEndTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_kabao);
        setTitle("卡包");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("加载中");
        mListview = (ListView) findViewById(R.id.listview);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);

        mAdapter = new ListAdapter();
        mListview.setAdapter(mAdapter);

        // Every path of GetKaBaoListRunnable sends message 1 or 2, and both cases dismiss this
        // dialog, so the loading state always ends.
        mMyDialog.show();

        Utils.executeTask(new GetKaBaoListRunnable());
    }

    /**
     * Reloads the VIP privilege into the shared ExamApplication.VipPrivilege that the row buttons
     * check; on failure it is set to null, which disables activation clicks until a later success.
     */
    private void refresh() {
        NetWorkUtils.getInstance()
            .context(this)
            .callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
                @Override
                public void success(VipPrivilegeRes res) {
                    ExamApplication.VipPrivilege = res;
                }

                @Override
                public void failed(String error) {
                    ExamApplication.VipPrivilege = null;
                }
            })
            .getHasVipPrivilege();
    }

    /**
     * Receives the list load result: what 1 carries the parsed card list in obj, and what 2 means
     * no cards, a failed response or an exception.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    mKaBaoList.clear();
                    // The list is the one built on the worker thread; it is copied into mKaBaoList
                    // here, so the adapter only ever sees changes made on this handler's thread.
                    mKaBaoList.addAll((ArrayList<KaBaoInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;

                case 2:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the activation result: what 1 carries the card type in arg1 and the optional
     * "weChat" object in obj, and what 2 means the request failed.
     */
    private Handler mActivityHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // Reloads the wallet so the activated card is redrawn in its used state, and
                    // refreshes the privilege data that the next button click checks.
                    Utils.executeTask(new GetKaBaoListRunnable());

                    refresh();

                    final int type = msg.arg1;

                    // Broadcasts fixed-code messages on the default bus so that other subscribers
                    // can react to the activation.
                    EventBus.getDefault().post(new MemberEventBusMsg(2, 1));
                    EventBus.getDefault().post(new MemberEventBusMsg(20, 1));
                    EventBus.getDefault().post(new RenWuEventBusMsg(2, 1, 0));
                    EventBus.getDefault().post(new RenWuEventBusMsg(3, 1, 22));

                    final Object weChat = msg.obj;
                    // Copies mEndTime now, so a later click that overwrites the field does not
                    // change the date this dialog shows.
                    String endTime = mEndTime;
                    KaBaoJiHuoSucDialog.Listener listener = new KaBaoJiHuoSucDialog.Listener() {
                        @Override
                        public void submit() {
                            // Only card type 8 opens the follow-up dialog, passing the "weChat"
                            // object from the reply, which is null when the reply had none.
                            if (type == 8) {
                                new KaBaoJiHuoWeiXinDialog(KaBaoActivity.this, type, weChat).show();
                            }
                        }
                    };
                    // A reply that arrives after the user left the wallet shows no dialog.
                    if (!isFinishing())
                        new KaBaoJiHuoSucDialog(KaBaoActivity.this, type, endTime, listener).show();
                    break;

                case 2:
                    ToastUtils.showToast(KaBaoActivity.this, "激活失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Loads the card list. Exactly one message reaches mHandler: 1 with a non-empty list, or 2 for
     * an empty list, a response whose "S" is not 1, or any exception.
     */
    private class GetKaBaoListRunnable implements Runnable {

        @Override
        public void run() {

            try {
                String url = getString(R.string.url_GetVipCard);
                String result = new HttpDownload(url).getContent();

                JSONObject resultObj = new JSONObject(result);
                // optInt returns 0 for a missing "S", so a reply without the flag counts as a
                // failure.
                if (resultObj.optInt("S") == 1) {
                    // The cards are read into a new list on this worker thread; message 1 swaps
                    // them into mKaBaoList on the main thread, just before notifyDataSetChanged.
                    ArrayList<KaBaoInfo> list = new ArrayList<KaBaoInfo>();
                    // If "Cards" is missing, array is null and the loop throws; the catch below
                    // then sends message 2.
                    JSONArray array = resultObj.optJSONArray("Cards");
                    for (int i = 0; i < array.length(); i++) {
                        KaBaoInfo info = new KaBaoInfo();
                        JSONObject obj = array.getJSONObject(i);
                        // The opt getters fall back to defaults for missing fields: 0 for ints, an
                        // empty string for strings, false for IsActive and NaN for CardPrice.
                        info.Id = obj.optInt("Id");
                        info.SubjectParentId = obj.optInt("SubjectParentId");
                        info.SubjectLevelId = obj.optInt("SubjectLevelId");
                        info.UserId = obj.optInt("UserId");
                        info.CardSendType = obj.optInt("CardSendType");
                        info.VipCardId = obj.optString("VipCardId");
                        info.CreateTime = obj.optString("CreateTime");
                        info.ActiveTime = obj.optString("ActiveTime");
                        info.CardShowName = obj.optString("CardShowName");
                        info.IsActive = obj.optBoolean("IsActive");
                        info.ExpireActive = obj.optInt("ExpireActive");
                        info.CardExpireStr = obj.optString("CardExpireStr");
                        info.CardType = obj.optInt("CardType");
                        info.ExpiresAt = obj.optInt("ExpiresAt");
                        info.CardPrice = obj.optDouble("CardPrice");
                        info.Days = obj.optInt("Days");
                        list.add(info);
                    }

                    if (list.size() > 0) {
                        mHandler.sendMessage(mHandler.obtainMessage(1, list));
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Activates one card. id fills the URL template, and type is passed back in arg1 so the
     * success handler knows which card type was activated.
     */
    private class ActiveVipCardRunnable implements Runnable {

        String id;
        int type;

        public ActiveVipCardRunnable(String id, int type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public void run() {

            try {
                // The card id is substituted into the formatted URL string resource.
                String url = getString(R.string.url_ActiveVipCard, id);
                String result = new HttpDownload(url).getContent();

                JSONObject resultObj = new JSONObject(result);
                if (resultObj.optInt("S") == 1) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = type;
                    // optJSONObject yields null when the reply has no "weChat" object, and that
                    // null is passed on as obj.
                    msg.obj = resultObj.optJSONObject("weChat");
                    mActivityHandler.sendMessage(msg);
                } else {
                    mActivityHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mActivityHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Binds rows straight from mKaBaoList, which is only changed inside mHandler, on the same
     * thread as list rendering.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mKaBaoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mKaBaoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                // New rows are inflated once and their child views cached in a ViewHolder stored
                // as the view's tag; recycled rows reuse that holder.
                view = getLayoutInflater().inflate(R.layout.kabao_list_item, null);
                holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.line = view.findViewById(R.id.line);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.info = (TextView) view.findViewById(R.id.info);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.btn = (TextView) view.findViewById(R.id.btn);
                holder.expiresAt = (TextView) view.findViewById(R.id.expiresAt);
                holder.bottom_line = view.findViewById(R.id.bottom_line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the last row shows the bottom divider; other rows hide it, because a recycled
            // view may have had it visible.
            if (position == mKaBaoList.size() - 1) {
                holder.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder.bottom_line.setVisibility(View.GONE);
            }
            final KaBaoInfo info = mKaBaoList.get(position);

            holder.time.setText(info.CardExpireStr);
            holder.name.setText(info.CardShowName);

            // time is the receive date taken from CreateTime; time1 is the use-by date, CreateTime
            // plus ExpireActive days. For example, ExpireActive 7 adds 7 × 86,400,000 =
            // 604,800,000 ms.
            String time = "";
            String time1 = "";
            try {
                Date date = sdf.parse(info.CreateTime);
                time = sdf1.format(date);

                long doubleOld = date.getTime();
                // The long literals make the product a long; 30 days is 2,592,000,000 ms, which is
                // larger than the int maximum of 2,147,483,647.
                long doubleNew = doubleOld + info.ExpireActive * 24l * 60l * 60l * 1000l;

                Date oldDate = new Date(doubleNew);
                time1 = sdf2.format(oldDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Three states in priority order: a used card (IsActive) is greyed out even if it has
            // also expired, then an expired card (ExpiresAt below 0), then an activatable card
            // styled by its CardType.
            if (info.IsActive) {
                holder.layout.setBackgroundResource(R.drawable.kabao_guoqi_bg);
                holder.name.setTextColor(Color.parseColor("#C7C7C7"));
                holder.time.setTextColor(Color.parseColor("#C7C7C7"));
                holder.info.setTextColor(Color.parseColor("#C7C7C7"));
                holder.line.setBackgroundColor(Color.parseColor("#C7C7C7"));
                holder.btn.setBackgroundResource(R.drawable.kabao_item_btn_normal);
                holder.btn.setTextColor(Color.parseColor("#FFFFFF"));
                holder.btn.setText("已使用");
                holder.expiresAt.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(time)) {
                    holder.info.setText(time + "获得");
                } else {
                    holder.info.setText("");
                }
            } else if (info.ExpiresAt < 0) {
                holder.layout.setBackgroundResource(R.drawable.kabao_guoqi_bg);
                holder.name.setTextColor(Color.parseColor("#C7C7C7"));
                holder.time.setTextColor(Color.parseColor("#C7C7C7"));
                holder.info.setTextColor(Color.parseColor("#C7C7C7"));
                holder.line.setBackgroundColor(Color.parseColor("#C7C7C7"));
                holder.btn.setBackgroundResource(R.drawable.kabao_item_btn_normal);
                holder.btn.setTextColor(Color.parseColor("#FFFFFF"));
                holder.btn.setText("已过期");
                holder.expiresAt.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(time)) {
                    holder.info.setText(time + "获得");
                } else {
                    holder.info.setText("");
                }
            } else {
                // Card types 1, 2, 4 and 8 each get their own background and text color; any other
                // CardType gets no background or color set in this branch.
                if (info.CardType == 1) {
                    holder.layout.setBackgroundResource(R.drawable.kabao_qingxiang);
                    holder.name.setTextColor(Color.parseColor("#7B451F"));
                    holder.time.setTextColor(Color.parseColor("#7B451F"));
                    holder.info.setTextColor(Color.parseColor("#7B451F"));
                    holder.line.setBackgroundColor(Color.parseColor("#7B451F"));
                    holder.btn.setBackgroundResource(R.drawable.kabao_item_btn);
                    holder.btn.setTextColor(Color.parseColor("#FF6F2A"));
                } else if (info.CardType == 2) {
                    holder.layout.setBackgroundResource(R.drawable.kabao_gongxun);
                    holder.name.setTextColor(Color.parseColor("#83140C"));
                    holder.time.setTextColor(Color.parseColor("#83140C"));
                    holder.info.setTextColor(Color.parseColor("#83140C"));
                    holder.line.setBackgroundColor(Color.parseColor("#83140C"));
                    holder.btn.setBackgroundResource(R.drawable.kabao_item_btn);
                    holder.btn.setTextColor(Color.parseColor("#FF6F2A"));
                } else if (info.CardType == 4) {
                    holder.layout.setBackgroundResource(R.drawable.kabao_chaoji);
                    holder.name.setTextColor(Color.parseColor("#FFDB84"));
                    holder.time.setTextColor(Color.parseColor("#FFDB84"));
                    holder.info.setTextColor(Color.parseColor("#FFDB84"));
                    holder.line.setBackgroundColor(Color.parseColor("#FFDB84"));
                    holder.btn.setBackgroundResource(R.drawable.kabao_item_btn);
                    holder.btn.setTextColor(Color.parseColor("#FF6F2A"));
                } else if (info.CardType == 8) {
                    holder.layout.setBackgroundResource(R.drawable.kabao_wanneng);
                    holder.name.setTextColor(Color.parseColor("#FFEDDA"));
                    holder.time.setTextColor(Color.parseColor("#FFEDDA"));
                    holder.info.setTextColor(Color.parseColor("#FFEDDA"));
                    holder.line.setBackgroundColor(Color.parseColor("#FFEDDA"));
                    holder.btn.setBackgroundResource(R.drawable.kabao_item_btn);
                    holder.btn.setTextColor(Color.parseColor("#FF6F2A"));
                }
                holder.btn.setText("立即激活");
                // Here ExpiresAt is 0, 1 or 2, because negative values were handled above; the
                // label shows ExpiresAt + 1 days, so 0 shows as 1 day left.
                if (info.ExpiresAt < 3) {
                    holder.expiresAt.setText((info.ExpiresAt + 1) + "天后失效");
                    holder.expiresAt.setVisibility(View.VISIBLE);
                } else {
                    holder.expiresAt.setVisibility(View.GONE);
                }
                // Builds the info line from whichever dates exist: both dates give the
                // received-and-use-by text, and only one date gives a shorter form.
                if (!TextUtils.isEmpty(time)) {
                    if (!TextUtils.isEmpty(time1)) {
                        holder.info.setText(time + "获得，请在" + time1 + "前使用");
                    } else {
                        holder.info.setText(time + "获得");
                    }
                } else {
                    if (!TextUtils.isEmpty(time1)) {
                        holder.info.setText("请在" + time1 + "前使用");
                    } else {
                        holder.info.setText("");
                    }
                }

            }

            // A new listener is set on every bind, so it always captures the card of the current
            // position, even in a recycled row.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断权限
                    if (!info.IsActive && info.ExpiresAt >= 0 && null != ExamApplication.VipPrivilege
                        && ExamApplication.VipPrivilege.getHasSubjectConfig()) {

                        // Reached only for an unused, unexpired card while VipPrivilege is loaded
                        // and reports subject config; in any other case the click only reaches the
                        // tracking call at the end.
                        int vipLevel = ExamApplication.VipPrivilege.getUserVipLevel();
                        int remainDays = ExamApplication.VipPrivilege.getRemainDays();

                        // A current VIP (level above 0 with remainDays of at least 0) is compared
                        // against the card by number. Level 4 with a type 2 card is refused with a
                        // toast; level 2 with a type 4 card opens the confirmation dialog.
                        if (vipLevel > 0 && remainDays >= 0) {
                            if (vipLevel > info.CardType) {
                                ToastUtils.showToast2(KaBaoActivity.this,
                                    "您当前为" + VipUtils.getPrivilegeName(vipLevel) + "，"
                                        + VipUtils.getPrivilegeName(info.CardType) + "激活卡无法使用", Toast.LENGTH_SHORT);
                            } else {
                                KaBaoJiHuoDialog dialog = new KaBaoJiHuoDialog(KaBaoActivity.this, info.CardType, info.CardPrice,
                                    info.Days, new KaBaoJiHuoDialog.Listener() {
                                    @Override
                                    public void submit(String endTime) {
                                        // The dialog supplies the end date, which is stored before
                                        // the task starts so the success handler can show it.
                                        mEndTime = endTime;
                                        Utils.executeTask(new ActiveVipCardRunnable(info.VipCardId, info.CardType));
                                    }
                                    });
                                dialog.show();
                            }
                        } else {
                            // Without a current VIP, the end date is today plus the card's Days
                            // and activation starts at once, without a confirmation dialog; this
                            // local format shadows the sdf field.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            // Long arithmetic again keeps Days × 86,400,000 ms from overflowing an
                            // int for long cards.
                            long longDate = new Date().getTime() + info.Days * 24l * 60l * 60l * 1000l;
                            Date date = new Date(longDate);
                            mEndTime = sdf.format(date);
                            Utils.executeTask(new ActiveVipCardRunnable(info.VipCardId, info.CardType));
                        }
                    }
                    // Analytics tracking runs on every click, whether or not an activation
                    // started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        /**
         * Holds a row's child views so recycled rows skip findViewById; it is stored as the row
         * view's tag.
         */
        class ViewHolder {
            TextView name;
            View line;
            TextView time;
            TextView info;
            TextView btn;
            TextView expiresAt; // 几天后失效
            RelativeLayout layout;
            View bottom_line;
        }
    }
}
