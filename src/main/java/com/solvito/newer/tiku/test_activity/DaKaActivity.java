/*
 * Shows the subject's check-in camps in three sections: today's camps in a horizontal strip,
 * premium camps in a collapsible list, and score camps in a plain list, plus a count of usable
 * check-in cards. initView starts GetDoingCheckInCircle, whose result reaches mHandler; mHandler
 * sets flag and only then starts GetAllCheckInCircle, whose result reaches mAllCheckHandler. The
 * order matters because mAllCheckHandler and the expand toggle read flag to pick the two- or
 * three-item collapsed list. The Runnables fill shared list fields and report through Handlers, so
 * view updates happen in handleMessage. EventBus messages can rerun the chain or close the screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaAdapter;
import com.solvito.newer.tiku.adapter.DaKaAllListAdapter;
import com.solvito.newer.tiku.adapter.DaKaTiFenAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaGuizeDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaKaActivity extends BaseFragmentActivity{

    private LinearLayout mTodayDakaLayout;
    private RecyclerView daka_recyclerView;
    private LinearLayout mJingpinDakaLayout;
    private MyListView mJingpinDakaList;
    private LinearLayout mTifenDakaLayout;
    private MyListView mTifenDakaList;
    private DaKaAdapter mDaKaAdapter;
    // 签到类型为0的课程列表
    private ArrayList<DaKaNewInfo> daKaList = new ArrayList<>();
    /**
     * Every premium camp kept by GetAllCheckInCircle (ShowPrice true, CheckInCircleType 0,
     * SubjectType 2); the expanded content of the premium list.
     */
    private ArrayList<DaKaNewInfo> daKaAllList = new ArrayList<>();
    /**
     * Score camps: the kept items whose ShowPrice is false. The score adapter holds this list
     * object, so it is only cleared and refilled, never replaced.
     */
    private ArrayList<DaKaNewInfo> dakaTiFenList = new ArrayList<>();
    private DaKaAllListAdapter mDaKaAllListAdapter;
    private DaKaTiFenAdapter mDaKaTiFenAdapter;
    private MyDialog mMyDialog;//加载动画
    /**
     * Message codes shared by all three Handlers; each Runnable sends exactly one of them per run.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private RelativeLayout zhankai_layout;
    private TextView zhankai_tv;
    private ImageView arrow;
    /**
     * True while the premium list shows every item; kept across reloads so mAllCheckHandler
     * restores the state the user chose.
     */
    private boolean zhankai_flag = false;
    private RelativeLayout gwt_layout;
    private RelativeLayout Gws_layout;
    private TextView gwt_tv_info;
    private TextView gwx_tv_info;
    private RelativeLayout empty_layout;
    private TextView sign_num;
    private TextView daka_card_num;//可用打卡券张数
    private ImageView mDakaWenhao;//打卡规则

    private ArrayList<DaKaNewInfo> daKaAllList2 = new ArrayList<>();//精品默认展开项
    /**
     * Collapsed premium content used when today's strip is hidden (flag 3), so the list can show
     * one extra item.
     */
    private ArrayList<DaKaNewInfo> daKaAllList3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEventMain only receives messages
        // between those two calls.
        EventBus.getDefault().register(this);
        setTitle(ExamApplication.subjectParentName + "打卡学习营");
        setContentLayout(R.layout.new_activity_daka);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String daka_no_card_date = MySharedPreferences.getMySharedPreferences(DaKaActivity.this).setValue("Daka_no_card_list_date", "");
        // When the stored day string differs from today's yyyy-MM-dd string, the Daka_no_card_list
        // preference is reset to empty, so that value lasts for one calendar day.
        if (!today.equals(daka_no_card_date)) {
            MySharedPreferences.getMySharedPreferences(DaKaActivity.this).setValue("Daka_no_card_list", "");
        }
        // The second right-hand title button opens the overall ranking screen.
        getbtn_right2().setImageResource(R.drawable.daka_nav_ic_paihangbang);
        getbtn_right2().setVisibility(View.VISIBLE);
        getbtn_right2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DaKaActivity.this, DaKaZongRankActivity.class));
            }
        });
        initView();
    }
    private void initView() {
        // Loading dialog shown at the end of initView and dismissed only by mAllCheckHandler.
        mMyDialog = new MyDialog(DaKaActivity.this, R.style.dialog, true);
        zhankai_layout = (RelativeLayout) findViewById(R.id.zhankai_layout);
        zhankai_tv = (TextView) findViewById(R.id.zhankai_tv);
        arrow = (ImageView) findViewById(R.id.arrow);
        zhankai_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the full premium list and the collapsed list; when collapsing,
                // flag decides which short list is shown, e.g. flag 2 with five premium camps
                // shows daKaAllList2 and the "more" text.
                if (zhankai_flag) {
                    zhankai_flag = false;
                    if (flag == 2) {
                        mDaKaAllListAdapter.setList(daKaAllList2);
                        mDaKaAllListAdapter.notifyDataSetChanged();
                    }else {
                        mDaKaAllListAdapter.setList(daKaAllList3);
                        mDaKaAllListAdapter.notifyDataSetChanged();
                    }
                    zhankai_tv.setText("更多精品");
                    arrow.setImageResource(R.drawable.new_arrow_down_gray);
                } else {
                    zhankai_flag = true;
                    // Expanding always shows daKaAllList, whatever flag is.
                    mDaKaAllListAdapter.setList(daKaAllList);
                    mDaKaAllListAdapter.notifyDataSetChanged();
                    zhankai_tv.setText("收起精品");
                    arrow.setImageResource(R.drawable.new_arrow_up_gray);
                }
            }
        });
        gwt_layout = (RelativeLayout) findViewById(R.id.gwt_layout);
        gwt_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DaKaActivity.this, "genwoxue_genwotexun_click");
                Intent mIntent = new Intent(DaKaActivity.this, GWTActivity.class);
                startActivity(mIntent);
            }
        });
        Gws_layout = (RelativeLayout) findViewById(R.id.Gws_layout);
        Gws_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DaKaActivity.this, "tab_genwoxue_genwoshuati_click");
                Intent mIntent = new Intent(DaKaActivity.this, GWXFirstActivity.class);
                startActivity(mIntent);
            }
        });
        gwt_tv_info = (TextView) findViewById(R.id.gwt_tv_info);
        gwx_tv_info = (TextView) findViewById(R.id.gwx_tv_info);
        // Each entry's visibility follows its own application flag, and it also switches the other
        // entry's info text: a visible gwt_layout hides gwx_tv_info, and a visible Gws_layout
        // hides gwt_tv_info.
        if (ExamApplication.isHasGWTIcon) {
            if (gwt_layout != null) {
                gwt_layout.setVisibility(View.VISIBLE);
                if (gwx_tv_info != null) {
                    gwx_tv_info.setVisibility(View.GONE);
                }
            }
        } else {
            if (gwt_layout != null) {
                gwt_layout.setVisibility(View.GONE);
                if (gwx_tv_info != null) {
                    gwx_tv_info.setVisibility(View.VISIBLE);
                }
            }
        }
        if (ExamApplication.isHasGWXIcon) {
            if (Gws_layout != null) {
                Gws_layout.setVisibility(View.VISIBLE);
                if (gwt_tv_info != null) {
                    gwt_tv_info.setVisibility(View.GONE);
                }
            }
        } else {
            if (Gws_layout != null) {
                Gws_layout.setVisibility(View.GONE);
                if (gwt_tv_info != null) {
                    gwt_tv_info.setVisibility(View.VISIBLE);
                }
            }
        }
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        sign_num = (TextView) findViewById(R.id.sign_num);//已签到数

        daka_card_num = (TextView) findViewById(R.id.daka_card_num);
        mDakaWenhao = (ImageView) findViewById(R.id.daka_wenhao);
        mDakaWenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaKaGuizeDialog mDaKaGuizeDialog = new DaKaGuizeDialog(DaKaActivity.this);
                mDaKaGuizeDialog.show();
            }
        });

        mTodayDakaLayout = (LinearLayout) findViewById(R.id.today_daka_layout);
        daka_recyclerView = (RecyclerView) findViewById(R.id.daka_recyclerView);
        // Today's camps scroll horizontally, with spacing of 14.3dp converted to pixels for the
        // screen density.
        daka_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        daka_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(this, 14.3f)));
        // The adapter keeps the daKaList object itself; mHandler only calls notifyDataSetChanged,
        // so the list must be changed in place, as GetDoingCheckInCircle does with clear and add.
        mDaKaAdapter = new DaKaAdapter(DaKaActivity.this, daKaList);
        daka_recyclerView.setItemAnimator(new DefaultItemAnimator());
        daka_recyclerView.setAdapter(mDaKaAdapter);

        mJingpinDakaLayout = (LinearLayout) findViewById(R.id.jingpin_daka_layout);
        mJingpinDakaList = (MyListView) findViewById(R.id.jingpin_daka_list);
        mDaKaAllListAdapter = new DaKaAllListAdapter(DaKaActivity.this);//精品打卡
        // Starts on the full list; mAllCheckHandler and the toggle later swap in daKaAllList2 or
        // daKaAllList3 with setList.
        mDaKaAllListAdapter.setList(daKaAllList);
        mJingpinDakaList.setAdapter(mDaKaAllListAdapter);


        mTifenDakaLayout = (LinearLayout) findViewById(R.id.tifen_daka_layout);
        mTifenDakaList = (MyListView) findViewById(R.id.tifen_daka_list);
        mDaKaTiFenAdapter = new DaKaTiFenAdapter(DaKaActivity.this, dakaTiFenList, new DaKaTiFenAdapter.Listener() {
            @Override
            public void click(int position) {
                // Joined camps open the camp screen with the check-in state; camps not yet joined
                // open the detail screen. Both get the CircleID and ShowPrice.
                if (dakaTiFenList.get(position).IsJoin) {//已参加
                    Intent intent = new Intent(DaKaActivity.this, DaKaYingActivity.class);
                    intent.putExtra("CircleID", dakaTiFenList.get(position).CircleID);
                    intent.putExtra("ShowPrice", dakaTiFenList.get(position).ShowPrice);
                    intent.putExtra("isCheckIn",dakaTiFenList.get(position).IsCheckIn);
                    startActivity(intent);
                } else {//未参加
                    Intent intent = new Intent(DaKaActivity.this, DaKaDetailActivity.class);
                    intent.putExtra("CircleID", dakaTiFenList.get(position).CircleID);
                    intent.putExtra("ShowPrice", dakaTiFenList.get(position).ShowPrice);
                    startActivity(intent);
                }
            }
        });
        mTifenDakaList.setAdapter(mDaKaTiFenAdapter);//题分打卡

        // Every path through GetDoingCheckInCircle leads to GetAllCheckInCircle, and both outcomes
        // there dismiss this dialog, so it does not stay on screen after a load.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();//显示加载动画
        //获取正在签到中圈子
        Utils.executeTask(new GetDoingCheckInCircle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the card count on every resume, so a count changed on another screen shows up
        // on return.
        Utils.executeTask(new GetSignCard());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Drops queued messages so no handler touches this activity's views after it is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAllCheckHandler != null) {
            mAllCheckHandler.removeCallbacksAndMessages(null);
        }
        if (mGetSignCardHandler != null) {
            mGetSignCardHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Runs on the main thread, so it may start tasks and call finish directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg msg) {
        int type = msg.getType();
        switch (type) {
            // Message values 1, 2 and 3 all rerun the full load chain from GetDoingCheckInCircle
            // without showing the loading dialog; other values are ignored.
            case 1://刷新页面
                if (msg.getMessgae() == 1) {
                    Utils.executeTask(new GetDoingCheckInCircle());
                } else if (msg.getMessgae() == 2) {
                    Utils.executeTask(new GetDoingCheckInCircle());
                } else if (msg.getMessgae() == 3) {
                    Utils.executeTask(new GetDoingCheckInCircle());
                }
                break;
            // Type 3 with message 1 closes this screen; other values do nothing.
            case 3:
                int handle_type = msg.getMessgae();
                if (handle_type == 1) {
                    finish();
                }
                break;
        }
    }

    /**
     * Builds the premium and score sections from the lists GetAllCheckInCircle filled, using flag
     * from mHandler and zhankai_flag from the toggle.
     */
    Handler mAllCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    if (daKaAllList != null && daKaAllList.size() > 0) {
                        // flag 2 means today's strip has camps, so the collapsed list holds two
                        // items; otherwise it holds three.
                        if (flag == 2) {//有今日打卡
                            mJingpinDakaLayout.setVisibility(View.GONE);
                            // The toggle only appears when there are more items than the collapsed
                            // list shows, e.g. three premium camps with flag 2 get the toggle, two
                            // do not.
                            if (daKaAllList.size() > 2) {
                                if (!zhankai_flag) {
                                    mDaKaAllListAdapter.setList(daKaAllList2);
                                    mDaKaAllListAdapter.notifyDataSetChanged();
                                    zhankai_layout.setVisibility(View.VISIBLE);
                                    zhankai_tv.setText("更多精品");
                                    arrow.setImageResource(R.drawable.new_arrow_down_gray);
                                } else {
                                    mDaKaAllListAdapter.setList(daKaAllList);
                                    mDaKaAllListAdapter.notifyDataSetChanged();
                                    zhankai_layout.setVisibility(View.VISIBLE);
                                    zhankai_tv.setText("收起精品");
                                    arrow.setImageResource(R.drawable.new_arrow_up_gray);
                                }
                            } else {
                                // Two or fewer items are shown in full with no toggle.
                                mDaKaAllListAdapter.setList(daKaAllList);
                                mDaKaAllListAdapter.notifyDataSetChanged();
                                zhankai_layout.setVisibility(View.GONE);
                            }
                        } else {//无今日打卡
                            // Without today's strip the threshold is three, e.g. four camps
                            // collapse to three with the toggle, three are shown in full.
                            if (daKaAllList.size() > 3) {
                                if (!zhankai_flag) {
                                    mDaKaAllListAdapter.setList(daKaAllList3);
                                    mDaKaAllListAdapter.notifyDataSetChanged();
                                    zhankai_layout.setVisibility(View.VISIBLE);
                                    zhankai_tv.setText("更多精品");
                                    arrow.setImageResource(R.drawable.new_arrow_down_gray);
                                } else {
                                    mDaKaAllListAdapter.setList(daKaAllList);
                                    mDaKaAllListAdapter.notifyDataSetChanged();
                                    zhankai_layout.setVisibility(View.VISIBLE);
                                    zhankai_tv.setText("收起精品");
                                    arrow.setImageResource(R.drawable.new_arrow_up_gray);
                                }
                            } else {
                                mDaKaAllListAdapter.setList(daKaAllList);
                                mDaKaAllListAdapter.notifyDataSetChanged();
                                zhankai_layout.setVisibility(View.GONE);
                            }
                        }
                        // Any non-empty premium list ends with its section visible, whichever
                        // branch ran above.
                        mJingpinDakaLayout.setVisibility(View.VISIBLE);
                    } else {
                        mJingpinDakaLayout.setVisibility(View.GONE);
                    }

                    if (dakaTiFenList != null && dakaTiFenList.size() > 0) {
                        // The score adapter holds dakaTiFenList itself, so notifying is enough to
                        // show the refilled items.
                        mDaKaTiFenAdapter.notifyDataSetChanged();
                        mTifenDakaLayout.setVisibility(View.VISIBLE);
                    } else {
                        mTifenDakaLayout.setVisibility(View.GONE);
                    }

                    empty_layout.setVisibility(View.GONE);
                    // A successful response whose items were all filtered out leaves both lists
                    // empty; re-sending FAILED then shows the empty view.
                    if (daKaAllList.size() == 0 && dakaTiFenList.size() == 0) {
                        mAllCheckHandler.sendEmptyMessage(FAILED);//精品打卡与题分打卡为空
                    }
                    mMyDialog.dismiss();//关闭加载动画
                    break;
                case FAILED:
                    // Hides both sections and shows the empty view; today's strip is handled by
                    // mHandler.
                    mJingpinDakaLayout.setVisibility(View.GONE);
                    mTifenDakaLayout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();//关闭加载动画
                    break;
            }
        }
    };

    /**
     * Set by mHandler: 2 when today's strip has camps, 3 when it does not. Starts at 2 until the
     * first result arrives.
     */
    int flag = 2;
    /**
     * Handles the result of GetDoingCheckInCircle, and in both cases starts GetAllCheckInCircle so
     * that flag is set before the premium list is built.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS :
                    mDaKaAdapter.notifyDataSetChanged();//根据数据刷新列表
                    mTodayDakaLayout.setVisibility(View.VISIBLE);
                    int is_sign = 0;
                    // Counts today's camps already checked in, e.g. three camps with two checked
                    // in show "2/3个".
                    for (int i = 0; i < daKaList.size(); i++) {
                        if (daKaList.get(i).IsCheckIn) {
                            is_sign++;
                        }
                    }
                    flag = 2;
                    sign_num.setText(is_sign + "/" + daKaList.size() + "个");
                    Utils.executeTask(new GetAllCheckInCircle());
                    break;
                case FAILED :
                    // Today's strip is hidden on an empty result as well as on a failed request.
                    mTodayDakaLayout.setVisibility(View.GONE);
                    flag = 3;
                    Utils.executeTask(new GetAllCheckInCircle());
                    break;
            }
        }
    };
    /**
     * Loads today's camps into daKaList and reports SUCESS when at least one camp is kept,
     * otherwise FAILED.
     */
    class GetDoingCheckInCircle implements Runnable{
        @Override
        public void run() {
            // The two arguments are formatted into the URL string resource.
            String url = getString(R.string.url_GetDoingCheckInCircle,"1","500");
            try {
                HttpDownload PackageTask =new HttpDownload(url);
                String strReturn = PackageTask.getContent();
                JSONObject jObject = new JSONObject(strReturn);
                // Cleared only after the response parses as JSON, so a failed download or parse
                // leaves the previous items in place.
                daKaList.clear();
                if (jObject.optInt("S")==1){
                    JSONArray jArry = jObject.optJSONArray("CheckInCircle");
                    for (int i = 0; i < jArry.length(); i++) {
                        DaKaNewInfo  mDakaNewInfo = new DaKaNewInfo();
                        JSONObject jtemp = jArry.getJSONObject(i);
                        mDakaNewInfo.CircleName =jtemp.optString("CircleName");
                        mDakaNewInfo.CoverPicture =jtemp.optString("CoverPicture");
                        mDakaNewInfo.CirclePicture =jtemp.optString("CirclePicture");
                        mDakaNewInfo.CircleID =jtemp.optInt("CircleID");
                        mDakaNewInfo.TotayCheckInCount =jtemp.optInt("TotayCheckInCount");
                        mDakaNewInfo.CheckInCircleType =jtemp.optInt("CheckInCircleType");
                        mDakaNewInfo.IsJoin =jtemp.optBoolean("IsJoin");
                        mDakaNewInfo.IsCheckIn =jtemp.optBoolean("IsCheckIn");
                        mDakaNewInfo.IsRecommend =jtemp.optBoolean("IsRecommend");
                        mDakaNewInfo.HasWechatGroup =jtemp.optBoolean("HasWechatGroup");
                        mDakaNewInfo.HeadMasterId =jtemp.optInt("HeadMasterId");
                        mDakaNewInfo.SubjectParentId =jtemp.optInt("SubjectParentId");
                        mDakaNewInfo.State =jtemp.optInt("State");
                        mDakaNewInfo.QualityType =jtemp.optInt("QualityType");
                        mDakaNewInfo.Price =jtemp.optDouble("Price");
                        mDakaNewInfo.PriceType =jtemp.optInt("PriceType");
                        mDakaNewInfo.ShowPrice =jtemp.optBoolean("ShowPrice");
                        mDakaNewInfo.IsBuy =jtemp.optBoolean("IsBuy");
                        mDakaNewInfo.SubjectType =jtemp.optInt("SubjectType");
                        // QualityType 0 or 1 overrides the server's ShowPrice; any other value
                        // keeps it.
                        if (mDakaNewInfo.QualityType == 0) {
                            mDakaNewInfo.ShowPrice = false;
                        }else if (mDakaNewInfo.QualityType == 1) {
                            mDakaNewInfo.ShowPrice = true;
                        }
                        // Only camps with CheckInCircleType 0 and SubjectType 2 are kept; others
                        // are parsed and dropped.
                        if (mDakaNewInfo.CheckInCircleType == 0 && mDakaNewInfo.SubjectType == 2) {
                            daKaList.add(mDakaNewInfo);
                        }
                    }
                    // Publishes this same list object, not a copy, so later clear and add calls
                    // here also change ExamApplication.DakaLists.
                    ExamApplication.DakaLists = daKaList;
                    if (daKaList != null && daKaList.size() > 0) {
                        mHandler.sendEmptyMessage(SUCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                }else {//获取数据失败
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Shows the card count from GetSignCard; a failed request shows zero instead of an older
     * value.
     */
    Handler mGetSignCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // Reads ExamApplication.mSignNum, which GetSignCard sets before sending
                    // SUCESS.
                    daka_card_num.setText("打卡券：" + ExamApplication.mSignNum + "张");
                    break;
                case FAILED:
                    daka_card_num.setText("打卡券：" + "0张");
                    break;
            }
        }
    };

    /**
     * Fetches the number of usable check-in cards; it runs on each onResume and does not depend on
     * the camp lists.
     */
    class GetSignCard implements Runnable{
        @Override
        public void run() {
            String url = getString(R.string.url_GetSignCard);//获取可用打卡券张数
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String strReturn = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strReturn);
                if (jsonObject.optInt("S") == 1) {
                    // A missing SignCardCount becomes 0 through optInt, and the message is still
                    // SUCESS.
                    ExamApplication.mSignNum = jsonObject.optInt("SignCardCount");
                    mGetSignCardHandler.sendEmptyMessage(SUCESS);
                }else {
                    mGetSignCardHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetSignCardHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Loads every camp, splits the kept ones into the premium lists and the score list, and
     * reports to mAllCheckHandler.
     */
    class GetAllCheckInCircle implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetAllCheckInCircle,"1","500");
            try {
                HttpDownload PackageTask =new HttpDownload(url);
                String strReturn = PackageTask.getContent();
                JSONObject jObject = new JSONObject(strReturn);
                // All four lists are cleared together so the collapsed lists never hold items left
                // from an earlier load.
                daKaAllList.clear();
                daKaAllList2.clear();
                daKaAllList3.clear();
                dakaTiFenList.clear();
                if (jObject.optInt("S")==1){//所有签到
                    JSONArray jArry = jObject.optJSONArray("CheckInCircle");
                    // An empty or missing array is reported as FAILED, which goes straight to the
                    // empty view.
                    if (jArry != null && jArry.length() > 0) {
                        for (int i = 0; i < jArry.length(); i++) {
                            DaKaNewInfo  mDakaNewInfo = new DaKaNewInfo();
                            JSONObject jtemp = jArry.getJSONObject(i);
                            mDakaNewInfo.CircleName =jtemp.optString("CircleName");
                            mDakaNewInfo.CoverPicture =jtemp.optString("CoverPicture");
                            mDakaNewInfo.CirclePicture =jtemp.optString("CirclePicture");
                            mDakaNewInfo.CircleID =jtemp.optInt("CircleID");
                            mDakaNewInfo.TotayCheckInCount =jtemp.optInt("TotayCheckInCount");
                            mDakaNewInfo.CheckInCircleType =jtemp.optInt("CheckInCircleType");
                            mDakaNewInfo.IsJoin =jtemp.optBoolean("IsJoin");
                            mDakaNewInfo.IsCheckIn =jtemp.optBoolean("IsCheckIn");
                            mDakaNewInfo.IsRecommend =jtemp.optBoolean("IsRecommend");
                            mDakaNewInfo.HasWechatGroup =jtemp.optBoolean("HasWechatGroup");
                            mDakaNewInfo.HeadMasterId =jtemp.optInt("HeadMasterId");
                            mDakaNewInfo.SubjectParentId =jtemp.optInt("SubjectParentId");
                            mDakaNewInfo.State =jtemp.optInt("State");
                            mDakaNewInfo.QualityType =jtemp.optInt("QualityType");
                            mDakaNewInfo.Price =jtemp.optDouble("Price");
                            mDakaNewInfo.PriceType =jtemp.optInt("PriceType");
                            mDakaNewInfo.ShowPrice =jtemp.optBoolean("ShowPrice");
                            mDakaNewInfo.IsBuy =jtemp.optBoolean("IsBuy");
                            mDakaNewInfo.SubjectType =jtemp.optInt("SubjectType");
                            mDakaNewInfo.weChat = jtemp.optString("weChat");
                            // Same QualityType override as in GetDoingCheckInCircle; the ShowPrice
                            // result then decides which section gets the camp.
                            if (mDakaNewInfo.QualityType == 0) {
                                mDakaNewInfo.ShowPrice = false;
                            }else if (mDakaNewInfo.QualityType == 1) {
                                mDakaNewInfo.ShowPrice = true;
                            }
                            // ShowPrice true puts a camp in the premium lists, false puts it in
                            // the score list; both need CheckInCircleType 0 and SubjectType 2.
                            if (mDakaNewInfo.ShowPrice) {//精品
                                if (mDakaNewInfo.CheckInCircleType == 0 && mDakaNewInfo.SubjectType == 2) {
                                    daKaAllList.add(mDakaNewInfo);
                                    // i counts positions in the server array, including items
                                    // skipped by the filter; only kept items at positions 0 to 1
                                    // enter daKaAllList2, and positions 0 to 2 enter daKaAllList3.
                                    if (i < 2) {//默认展示两个
                                        daKaAllList2.add(mDakaNewInfo);
                                    }
                                    if (i < 3) {
                                        daKaAllList3.add(mDakaNewInfo);
                                    }
                                }
                            }else {//题分
                                if (mDakaNewInfo.CheckInCircleType == 0 && mDakaNewInfo.SubjectType == 2) {
                                    dakaTiFenList.add(mDakaNewInfo);
                                }
                            }
                        }
                        // SUCESS is sent even if the filter kept nothing; mAllCheckHandler then
                        // turns that into FAILED.
                        mAllCheckHandler.sendEmptyMessage(SUCESS);
                    }else {
                        mAllCheckHandler.sendEmptyMessage(FAILED);
                    }
                }else {
                    mAllCheckHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // On any exception the lists may be partly filled; FAILED hides both sections and
                // shows the empty view.
                e.printStackTrace();
                mAllCheckHandler.sendEmptyMessage(FAILED);
            }
        }

    }

}
