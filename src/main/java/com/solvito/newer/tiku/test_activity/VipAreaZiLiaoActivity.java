/*
 * Shows two three-column grids of VIP materials, fetched together in one server call, and opens a
 * tapped item in HandoutLookActivity when the user's VIP state allows it. initView wires both
 * grids, shows the loading dialog and starts GetVipInfoListRunnable. That runnable fills
 * ziliaoList1 and ziliaoList2, then reports through mHandler with what 1 for success or 2 for
 * failure, and the handler switches between the scroll view and the empty layout. A tap checks
 * privilege 12, opens the item, asks the server to count the view, raises the local count a second
 * later and posts a VipZiLiaoEventBusMsg. The refresh button runs the fetch again.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.VipZiLiaoAdapter1;
import com.solvito.newer.tiku.bean.VipZiLiaoEventBusMsg;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.VipAreaZiLiaoInfo;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemZiliao;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

//精选资料和最近上新
public class VipAreaZiLiaoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout zuijin_layout;
    private LinearLayout jingpin_layout;
    private RecyclerView zuijin_recyclerView;
    private RecyclerView jingpin_recyclerView;
    private VipZiLiaoAdapter1 vipZiLiaoAdapter1;
    private VipZiLiaoAdapter1 vipZiLiaoAdapter2;
    /**
     * Filled from the response's NewList array and read by position in the zuijin click handler;
     * it is the list given to vipZiLiaoAdapter1.
     */
    private ArrayList<VipAreaZiLiaoInfo> ziliaoList1 = new ArrayList<>();
    /**
     * Filled from the response's DataList array and read by position in the jingpin click handler;
     * it is the list given to vipZiLiaoAdapter2.
     */
    private ArrayList<VipAreaZiLiaoInfo> ziliaoList2 = new ArrayList<>();
    /**
     * Loading dialog, shown before each fetch and dismissed by both outcomes in mHandler.
     */
    private MyDialog mMyDialog;
    private MyScrollView scroll_view;
    /**
     * Shown in place of scroll_view when the fetch fails, and holds the refresh button.
     */
    private RelativeLayout empty_layout;
    private TextView refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_member_area_ziliao);
        setTitle("精选资料");
        initView();
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("加载中");
        scroll_view = findViewById(R.id.scroll_view);
        empty_layout = findViewById(R.id.empty_layout);
        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        zuijin_layout = findViewById(R.id.zuijin_layout);
        jingpin_layout = findViewById(R.id.jingpin_layout);
        zuijin_recyclerView = findViewById(R.id.zuijin_recyclerView);
        jingpin_recyclerView = findViewById(R.id.jingpin_recyclerView);
        zuijin_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Spacing values are given in dp and turned into pixels for this screen; the jingpin grid
        // gets its own decoration instance with the same values.
        VipAreaSpaceItemZiliao decoration = new VipAreaSpaceItemZiliao(Utils.dip2px(this, 14.4f), Utils.dip2px(this, 16.8f));
        zuijin_recyclerView.addItemDecoration(decoration);
        vipZiLiaoAdapter1 = new VipZiLiaoAdapter1(ziliaoList1);
        zuijin_recyclerView.setItemAnimator(new DefaultItemAnimator());
        zuijin_recyclerView.setAdapter(vipZiLiaoAdapter1);
        // A tap opens the item at once when privilege 12 needs no level; otherwise it needs a high
        // enough level and remaining days not below zero, and in any other case it shows
        // VipInfoDialog for privilege 12.
        vipZiLiaoAdapter1.setOnItemClickListener(new VipZiLiaoAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View v2) {
                // needLevel stays 0 when the lookup returns 0 or a negative value, which sends the
                // tap to the ungated else branch.
                int needLevel = 0;
                if (VipUtils.getVipLevelByPrivilege(12) > 0) {
                    needLevel = VipUtils.getVipLevelByPrivilege(12);
                }
                if (needLevel > 0) {
                    int myVipLevel = ExamApplication.VipPrivilege.getUserVipLevel();
                    // Example: with needLevel 2, a user at level 1 gets the dialog; a user at
                    // level 3 gets the dialog if getRemainDays() is -1 and opens the item if it is
                    // 0 or more.
                    if (myVipLevel >= needLevel) {
                        if (ExamApplication.VipPrivilege.getRemainDays() < 0) {//vip过期了
                            VipInfoDialog mVipInfoDialog = new VipInfoDialog(VipAreaZiLiaoActivity.this, 12);
                            mVipInfoDialog.show();
                        } else {
                            //打开资料
                            VipAreaZiLiaoInfo vipAreaZiLiaoInfo = ziliaoList1.get(position);
                            // The item's Info goes under LecturePdfUrl, its InfoName under Tittle,
                            // and HandloutUrl is left empty.
                            Intent intentDaXiang = new Intent(VipAreaZiLiaoActivity.this, HandoutLookActivity.class);
                            intentDaXiang.putExtra("HandloutUrl", "");
                            intentDaXiang.putExtra("LecturePdfUrl", vipAreaZiLiaoInfo.Info);
                            intentDaXiang.putExtra("Tittle", vipAreaZiLiaoInfo.InfoName);
                            startActivity(intentDaXiang);
                            // The server count update runs apart from the local increment below;
                            // its failures are only printed.
                            Utils.executeTask(new AddVipInfoViewCountRunnable(vipAreaZiLiaoInfo.VipInfoId));//加浏览量
                            // The runnable holds the item object itself, not its position, and
                            // runs on mHandler's thread 1000 ms later.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //延迟1秒再加一
                                    vipAreaZiLiaoInfo.ViewCount++;
                                    vipZiLiaoAdapter1.notifyDataSetChanged();
                                }
                            }, 1000);
                            // Posted right away, so it carries the count from before the delayed
                            // increment; for example, a count of 5 is posted as 5 while the grid
                            // shows 6 a second later.
                            EventBus.getDefault().post(new VipZiLiaoEventBusMsg(1, vipAreaZiLiaoInfo.VipInfoId, vipAreaZiLiaoInfo.ViewCount));
                        }
                    } else {
                        VipInfoDialog mVipInfoDialog = new VipInfoDialog(VipAreaZiLiaoActivity.this, 12);
                        mVipInfoDialog.show();
                    }
                } else {
                    //打开资料
                    VipAreaZiLiaoInfo vipAreaZiLiaoInfo = ziliaoList1.get(position);
                    Intent intentDaXiang = new Intent(VipAreaZiLiaoActivity.this, HandoutLookActivity.class);
                    intentDaXiang.putExtra("HandloutUrl", "");
                    intentDaXiang.putExtra("LecturePdfUrl", vipAreaZiLiaoInfo.Info);
                    intentDaXiang.putExtra("Tittle", vipAreaZiLiaoInfo.InfoName);
                    startActivity(intentDaXiang);
                    Utils.executeTask(new AddVipInfoViewCountRunnable(vipAreaZiLiaoInfo.VipInfoId));//加浏览量
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //延迟1秒再加一
                            vipAreaZiLiaoInfo.ViewCount++;
                            vipZiLiaoAdapter1.notifyDataSetChanged();
                        }
                    }, 1000);
                    EventBus.getDefault().post(new VipZiLiaoEventBusMsg(1, vipAreaZiLiaoInfo.VipInfoId, vipAreaZiLiaoInfo.ViewCount));
                }
            }
        });
        // The second grid is built like the first; its listener differs only in reading
        // ziliaoList2 and refreshing vipZiLiaoAdapter2.
        jingpin_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        VipAreaSpaceItemZiliao decoration1 = new VipAreaSpaceItemZiliao(Utils.dip2px(this, 14.4f), Utils.dip2px(this, 16.8f));
        jingpin_recyclerView.addItemDecoration(decoration1);
        vipZiLiaoAdapter2 = new VipZiLiaoAdapter1(ziliaoList2);
        jingpin_recyclerView.setItemAnimator(new DefaultItemAnimator());
        jingpin_recyclerView.setAdapter(vipZiLiaoAdapter2);
        vipZiLiaoAdapter2.setOnItemClickListener(new VipZiLiaoAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View v2) {
                int needLevel = 0;
                if (VipUtils.getVipLevelByPrivilege(12) > 0) {
                    needLevel = VipUtils.getVipLevelByPrivilege(12);
                }
                if (needLevel > 0) {
                    int myVipLevel = ExamApplication.VipPrivilege.getUserVipLevel();
                    if (myVipLevel >= needLevel) {
                        if (ExamApplication.VipPrivilege.getRemainDays() < 0) {//vip过期了
                            VipInfoDialog mVipInfoDialog = new VipInfoDialog(VipAreaZiLiaoActivity.this, 12);
                            mVipInfoDialog.show();
                        } else {
                            //打开资料
                            VipAreaZiLiaoInfo vipAreaZiLiaoInfo = ziliaoList2.get(position);
                            Intent intentDaXiang = new Intent(VipAreaZiLiaoActivity.this, HandoutLookActivity.class);
                            intentDaXiang.putExtra("HandloutUrl", "");
                            intentDaXiang.putExtra("LecturePdfUrl", vipAreaZiLiaoInfo.Info);
                            intentDaXiang.putExtra("Tittle", vipAreaZiLiaoInfo.InfoName);
                            startActivity(intentDaXiang);
                            Utils.executeTask(new AddVipInfoViewCountRunnable(vipAreaZiLiaoInfo.VipInfoId));//加浏览量
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //延迟1秒再加一
                                    vipAreaZiLiaoInfo.ViewCount++;
                                    vipZiLiaoAdapter2.notifyDataSetChanged();
                                }
                            }, 1000);
                            EventBus.getDefault().post(new VipZiLiaoEventBusMsg(1, vipAreaZiLiaoInfo.VipInfoId, vipAreaZiLiaoInfo.ViewCount));
                        }
                    } else {
                        VipInfoDialog mVipInfoDialog = new VipInfoDialog(VipAreaZiLiaoActivity.this, 12);
                        mVipInfoDialog.show();
                    }
                } else {
                    //打开资料
                    VipAreaZiLiaoInfo vipAreaZiLiaoInfo = ziliaoList2.get(position);
                    Intent intentDaXiang = new Intent(VipAreaZiLiaoActivity.this, HandoutLookActivity.class);
                    intentDaXiang.putExtra("HandloutUrl", "");
                    intentDaXiang.putExtra("LecturePdfUrl", vipAreaZiLiaoInfo.Info);
                    intentDaXiang.putExtra("Tittle", vipAreaZiLiaoInfo.InfoName);
                    startActivity(intentDaXiang);
                    Utils.executeTask(new AddVipInfoViewCountRunnable(vipAreaZiLiaoInfo.VipInfoId));//加浏览量
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //延迟1秒再加一
                            vipAreaZiLiaoInfo.ViewCount++;
                            vipZiLiaoAdapter2.notifyDataSetChanged();
                        }
                    }, 1000);
                    EventBus.getDefault().post(new VipZiLiaoEventBusMsg(1, vipAreaZiLiaoInfo.VipInfoId, vipAreaZiLiaoInfo.ViewCount));
                }
            }
        });
        // The dialog is shown before the task starts, so either handler outcome has a dialog to
        // dismiss.
        mMyDialog.show();
        Utils.executeTask(new GetVipInfoListRunnable());
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * activity. Field initializers run before onCreate, so the handler exists before any task
     * sends to it, and handleMessage changes views on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success: each section is shown only if its list has items, so an empty NewList
                // hides the zuijin section but keeps the jingpin one.
                case 1:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    scroll_view.setVisibility(View.VISIBLE);
                    if (ziliaoList1 != null && ziliaoList1.size() > 0) {
                        zuijin_layout.setVisibility(View.VISIBLE);
                        vipZiLiaoAdapter1.notifyDataSetChanged();
                    } else {
                        zuijin_layout.setVisibility(View.GONE);
                    }
                    if (ziliaoList2 != null && ziliaoList2.size() > 0) {
                        jingpin_layout.setVisibility(View.VISIBLE);
                        // vipZiLiaoAdapter2 is given the size of the first list before it redraws.
                        if (ziliaoList1 != null)
                            vipZiLiaoAdapter2.setNumber(ziliaoList1.size());
                        vipZiLiaoAdapter2.notifyDataSetChanged();
                    } else {
                        jingpin_layout.setVisibility(View.GONE);
                    }
                    break;
                // Failure hides the whole scroll view, leaving only the empty layout with its
                // refresh button.
                case 2:
                    mMyDialog.dismiss();
                    scroll_view.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                mMyDialog.show();
                // Same fetch as in initView; its result again reaches the views only through
                // mHandler.
                Utils.executeTask(new GetVipInfoListRunnable());
                break;
        }
        // Every click is passed to the tracker after the switch, whatever the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads both lists from one response and reports the outcome to mHandler, since it does not
     * touch views itself.
     */
    private class GetVipInfoListRunnable implements Runnable {
        public GetVipInfoListRunnable() {

        }

        @Override
        public void run() {
            try {
                String methodUrl = getString(R.string.url_GetVipInfoList);
                String content = new HttpDownload(methodUrl).getContent();
                JSONObject json = new JSONObject(content);
                // Only S equal to 1 counts as success; a missing S reads as 0 through optInt and
                // leads to message 2.
                if (json.optInt("S") == 1) {
                    // optJSONArray returns null when the key is missing, so length() then throws
                    // and the catch below sends message 2.
                    JSONArray jsonArray = json.optJSONArray("NewList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VipAreaZiLiaoInfo info = new VipAreaZiLiaoInfo();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Missing fields fall back to org.json defaults: an empty string, 0, or
                        // NaN for InfoSize.
                        info.InfoName = jsonObject.optString("InfoName");
                        info.ViewCount = jsonObject.optInt("ViewCount");
                        info.Info = jsonObject.optString("Info");
                        info.InfoSize = jsonObject.optDouble("InfoSize");
                        info.VipInfoId = jsonObject.optInt("VipInfoId");
                        ziliaoList1.add(info);
                    }
                    JSONArray jsonArray1 = json.optJSONArray("DataList");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        VipAreaZiLiaoInfo info = new VipAreaZiLiaoInfo();
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        info.InfoName = jsonObject.optString("InfoName");
                        info.ViewCount = jsonObject.optInt("ViewCount");
                        info.Info = jsonObject.optString("Info");
                        info.InfoSize = jsonObject.optDouble("InfoSize");
                        info.VipInfoId = jsonObject.optInt("VipInfoId");
                        ziliaoList2.add(info);
                    }
                    // Sent only after both arrays are parsed, so the handler sees both lists
                    // complete.
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Network and parse errors end the same way as a response whose S is not 1.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Asks the server to add one view to the material with this id; the response is read and then
     * ignored.
     */
    private class AddVipInfoViewCountRunnable implements Runnable {
        int id;

        AddVipInfoViewCountRunnable(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            try {
                // The id is put into the URL string resource as its string form.
                String methodUrl = getString(R.string.url_AddVipInfoViewCount, "" + id);
                new HttpDownload(methodUrl).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
