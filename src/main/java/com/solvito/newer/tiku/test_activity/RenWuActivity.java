/*
 * Implements the points screen, which loads five kinds of data at start: the exchangeable goods,
 * the seven-day sign-in grid, a scrolling banner of past exchanges, three task lists, and the
 * check-in streak. Each load runs as a Runnable on a worker thread through Utils.executeTask. It
 * parses the JSON body from HttpDownload, writes activity fields, and reports SUCCESS or FAILED to
 * its own main-thread Handler, which then updates the views. The sign-in path is chained:
 * JobSignList, then JobSigninfo, then JobSign only if the stored SignDate is not today. Exchanges,
 * EventBus task messages and streak milestones start further jobs that reload points, goods or
 * tasks.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.RenWuEventBusMsg;
import com.solvito.newer.tiku.dialog.RenWuDuiHuanDialog;
import com.solvito.newer.tiku.dialog.RenWuDuiHuanSucDialog;
import com.solvito.newer.tiku.dialog.RenWuFinishDialog;
import com.solvito.newer.tiku.dialog.RenWuSignDialog;
import com.solvito.newer.tiku.dialog.RenWuSignSucDialog;
import com.solvito.newer.tiku.tools.RenWuGuiZeDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RenWuInfo;
import com.solvito.tiku.info.RenWuLipinInfo;
import com.solvito.tiku.info.RenWuSignInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyGridView;
import com.solvito.tiku.view.ScrollBanner1;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All result Handlers are created in field initializers, so they bind to the main looper on which
 * the activity is constructed. Their handleMessage bodies may therefore touch views directly,
 * while the jobs that feed them run elsewhere.
 */
public class RenWuActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView header_title;

    /**
     * GAdapter draws mLiPinLists (goods) into gridView, and GAdapter2 draws mLiPinLists2 (sign-in
     * days) into gridView2. Both read the activity lists directly rather than holding their own
     * copies.
     */
    private GAdapter mAdapter;
    private GAdapter2 mAdapter2;

    /**
     * Shown in onCreate before any job starts. Only mJobSignListHandler dismisses it, on either
     * outcome, so the dialog stays up until the sign-in list request finishes.
     */
    private MyDialog mMyDialog;
    /**
     * Text lines for the scrolling banner. JobAllPresentsHistory clears and refills the list on
     * its worker thread, and mJobAllPresentsHistoryHandler tops it up with fixed lines before
     * handing it to mScrollBanner.
     */
    private ArrayList<String> mScrollBannerLists = new ArrayList<>();
    /**
     * Goods shown by GAdapter. Each JobGoods run clears the list before the request, so a reload
     * after an exchange starts from empty.
     */
    private ArrayList<RenWuLipinInfo> mLiPinLists = new ArrayList<>();
    /**
     * Sign-in day entries shown by GAdapter2. JobSignList appends to the list without clearing it,
     * and the FAILED branch of mJobSignListHandler adds seven blank entries instead.
     */
    private ArrayList<RenWuSignInfo> mLiPinLists2 = new ArrayList<>();
    /**
     * The same list objects are passed to mRenWuAdapter1..3 in initView. mGetUserTasksHandler
     * therefore clears and refills them in place; replacing the references would leave the
     * adapters on the old lists.
     */
    private ArrayList<RenWuInfo> mLists1 = new ArrayList<>();
    private ArrayList<RenWuInfo> mLists2 = new ArrayList<>();
    private ArrayList<RenWuInfo> mLists3 = new ArrayList<>();
    /**
     * Current points balance. JobSign, JobSigninfo and JobSigninfo2 write it. The exchange dialog
     * compares it against the goods price, and the xuefen label prints it.
     */
    private int Points;
    /**
     * TodayPoints and TomorrowPoints are only passed on to RenWuSignSucDialog after a successful
     * sign-in.
     */
    private int TodayPoints;
    private int TomorrowPoints;
    private int ContinuousSignDays = 0;

    /**
     * Replaced by a new instance at the start of every GetCheckInCountRunnable run, then filled
     * from the response and read by that run's UI runnable.
     */
    public DakaInfo dakaInfo;
    /**
     * Message.what codes shared by every Handler in this activity: SUCCESS is 1 and FAILED is 2.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    /**
     * Raw server timestamp from JobSigninfo. mJobSigninfoHandler parses it with the pattern
     * yyyy-MM-dd'T'HH:mm:ss to tell whether today is already signed.
     */
    private String SignDate;
    private ScrollBanner1 mScrollBanner;
    private TextView header_title2;
    private TextView xuefen;
    private TextView huodong;
    private TextView duihuan;
    private TextView done_pro;
    private TextView lianxu_daka;
    /**
     * Both reminder icons mirror the static flags ExamApplication.RenWuSignTX and RenWuFinishTX,
     * which onClick flips and persists.
     */
    private ImageView qiandao_tixing_btn;
    private ImageView renwu_tixing_btn;
    private ImageView back2;
    private MyListView listview1;
    private MyListView listview2;
    private MyListView listview3;
    /**
     * header_bg, header_title2 and back2 fade in together as the page scrolls;
     * mOnScrollChangeListener drives their alpha.
     */
    private View header_bg;
    private MyScrollView scroll_view;
    private RenwuAdapter mRenWuAdapter1;
    private RenwuAdapter mRenWuAdapter2;
    private RenwuAdapter mRenWuAdapter3;
    private RelativeLayout xuefen_layout;
    private MyGridView gridView2;
    private MyGridView gridView;
    /**
     * Prints SignDays, the consecutive sign-in count, after a sign-in state load.
     */
    private TextView lianxu_qiandao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu);
        //设置顶部状态栏不加深色蒙板
        StatusBarUtil.setTransparent(this);
        // 修改状态栏字体颜色为深色
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        //注册EventBus
        EventBus.getDefault().register(this);
        // The activity owns this loading dialog; it uses the app's dialog style.
        mMyDialog = new MyDialog(this, R.style.dialog);
        // initView must run before the jobs start, because every handler writes to views and
        // adapters that it creates.
        initView();
        // Scrolls to the top while the lists are still empty. The same scroll is repeated later,
        // after the sign-in list arrives.
        scroll_view.smoothScrollTo(0,0);
        mMyDialog.setTextTip("加载中");
        // The dialog is shown before the jobs are queued, so a fast response cannot try to dismiss
        // it before it appears.
        mMyDialog.show();
        // The five jobs are queued together and nothing here orders them; each reports to its own
        // Handler, so results may arrive in any order.
        Utils.executeTask(new JobGoods());
        Utils.executeTask(new JobSignList());
        Utils.executeTask(new JobAllPresentsHistory());
        Utils.executeTask(new GetUserTasks());
        // Type 1 only sets the streak label. Type 2, used after a check-in task event, can also
        // mark the 7-, 14- and 30-day milestone tasks complete.
        Utils.executeTask(new GetCheckInCountRunnable(1));
    }

    private void initView() {
        // Views found here are cached in fields. The handlers, adapters and scroll listener use
        // those fields instead of looking the views up again.
        header_bg = findViewById(R.id.header_bg);//整个顶部的背景
        header_title = (TextView) findViewById(R.id.header_title);//中间标题
        header_title2 = (TextView) findViewById(R.id.header_title2);//中间标题
        back = (ImageView) findViewById(R.id.back);//左上角返回键
        back2 = (ImageView) findViewById(R.id.back2);//左上角返回键2
        back.setOnClickListener(this);
        back2.setOnClickListener(this);
        scroll_view = (MyScrollView) findViewById(R.id.scroll_view);

        xuefen_layout = (RelativeLayout) findViewById(R.id.xuefen_layout);//我的学分
        xuefen_layout.setOnClickListener(this);
        xuefen = (TextView) findViewById(R.id.xuefen);//我的学分
        huodong = (TextView) findViewById(R.id.huodong);//活动规则
        duihuan = (TextView) findViewById(R.id.duihuan);//兑换记录
        huodong.setOnClickListener(this);
        duihuan.setOnClickListener(this);

        mScrollBanner = (ScrollBanner1) findViewById(R.id.scrollBanner);

        gridView = (MyGridView) findViewById(R.id.gridView);
        mAdapter = new GAdapter();
        gridView.setAdapter(mAdapter);

        lianxu_qiandao = (TextView) findViewById(R.id.lianxu_qiandao);
        gridView2 = (MyGridView) findViewById(R.id.gridView2);
        mAdapter2 = new GAdapter2();
        gridView2.setAdapter(mAdapter2);

        qiandao_tixing_btn = (ImageView) findViewById(R.id.qiandao_tixing_btn);
        // The icon reflects the static flag as it stands at creation; onClick keeps icon and flag
        // in step afterwards.
        if (ExamApplication.RenWuSignTX) {
            qiandao_tixing_btn.setImageResource(R.drawable.renwu_icon_kai);
        } else {
            qiandao_tixing_btn.setImageResource(R.drawable.renwu_icon_guan);
        }

        renwu_tixing_btn = (ImageView) findViewById(R.id.renwu_tixing_btn);
        if (ExamApplication.RenWuFinishTX) {
            renwu_tixing_btn.setImageResource(R.drawable.renwu_icon_kai);
        } else {
            renwu_tixing_btn.setImageResource(R.drawable.renwu_icon_guan);
        }
        qiandao_tixing_btn.setOnClickListener(this);
        renwu_tixing_btn.setOnClickListener(this);

        done_pro = (TextView) findViewById(R.id.done_pro);
        lianxu_daka = (TextView) findViewById(R.id.lianxu_daka);

        listview1 = (MyListView) findViewById(R.id.listview1);
        mRenWuAdapter1 = new RenwuAdapter();
        // The adapter keeps a reference to mLists1 itself, so later in-place refills in
        // mGetUserTasksHandler show up after notifyDataSetChanged.
        mRenWuAdapter1.setLists(mLists1);
        listview1.setAdapter(mRenWuAdapter1);

        listview2 = (MyListView) findViewById(R.id.listview2);
        mRenWuAdapter2 = new RenwuAdapter();
        mRenWuAdapter2.setLists(mLists2);
        listview2.setAdapter(mRenWuAdapter2);

        listview3 = (MyListView) findViewById(R.id.listview3);
        mRenWuAdapter3 = new RenwuAdapter();
        mRenWuAdapter3.setLists(mLists3);
        listview3.setAdapter(mRenWuAdapter3);

    }

    @Override
    public void onClick(View v) {
        // Both back buttons finish the activity; back2 is the one that fades in with the scrolled
        // header.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.back2:
                finish();
                break;
            case R.id.xuefen_layout:
                Intent intent2 = new Intent(RenWuActivity.this, RenWuXueFenActivity.class);
                startActivity(intent2);
                break;
            case R.id.huodong:
                RenWuGuiZeDialog mDialog = new RenWuGuiZeDialog(this);
                mDialog.show();
                break;
            case R.id.duihuan:
                Intent intent = new Intent(RenWuActivity.this, RenWuDuiHuanActivity.class);
                startActivity(intent);
                break;
            case R.id.qiandao_tixing_btn:
                // The toggle flips the static flag and the icon, and persists the new value under
                // "qiandaoTX" plus ExamApplication.subjectParentId, so the setting is stored per
                // subjectParentId. Turning it off shows a toast; turning it on shows
                // RenWuSignDialog instead.
                if (ExamApplication.RenWuSignTX) {
                    qiandao_tixing_btn.setImageResource(R.drawable.renwu_icon_guan);
                    ExamApplication.RenWuSignTX = false;
                    ToastUtils.showToast2(this, "签到提醒已关闭", Toast.LENGTH_SHORT);
                    MySharedPreferences.getMySharedPreferences(this).setbooleanValue("qiandaoTX" + ExamApplication.subjectParentId, false);
                } else {
                    qiandao_tixing_btn.setImageResource(R.drawable.renwu_icon_kai);
                    ExamApplication.RenWuSignTX = true;
                    MySharedPreferences.getMySharedPreferences(this).setbooleanValue("qiandaoTX" + ExamApplication.subjectParentId, true);
                    RenWuSignDialog dialog = new RenWuSignDialog(RenWuActivity.this);
                    dialog.show();
                }
                break;
            case R.id.renwu_tixing_btn:
                // Same pattern as the sign-in toggle, but for the task reminder: the flag is
                // RenWuFinishTX, the key prefix is "renwuTX", and turning it on shows
                // RenWuFinishDialog.
                if (ExamApplication.RenWuFinishTX) {
                    renwu_tixing_btn.setImageResource(R.drawable.renwu_icon_guan);
                    ExamApplication.RenWuFinishTX = false;
                    ToastUtils.showToast2(this, "任务完成提醒已关闭", Toast.LENGTH_SHORT);
                    MySharedPreferences.getMySharedPreferences(this).setbooleanValue("renwuTX" + ExamApplication.subjectParentId, false);
                } else {
                    renwu_tixing_btn.setImageResource(R.drawable.renwu_icon_kai);
                    ExamApplication.RenWuFinishTX = true;
                    MySharedPreferences.getMySharedPreferences(this).setbooleanValue("renwuTX" + ExamApplication.subjectParentId, true);
                    RenWuFinishDialog dialog = new RenWuFinishDialog(RenWuActivity.this);
                    dialog.show();
                }
                break;
            default:
                break;
        }
        // Click tracking runs after the switch for every click this listener receives, including
        // ids that reach the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only SUCCESS is handled; a FAILED message leaves the grid as it was last drawn.
     */
    private Handler mJobGoodsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Renders one goods cell per entry in mLiPinLists, reusing inflated cells through ViewHolder
     * tags.
     */
    class GAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item is final so the click listener below captures this row's goods entry, not
            // whichever entry the cell shows later.
            final RenWuLipinInfo info = mLiPinLists.get(position);
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(RenWuActivity.this).inflate(R.layout.new_renwu_lipin_item_grid, null);
                mHolder = new ViewHolder();
                mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                mHolder.img = (ImageView) convertView.findViewById(R.id.img);
                mHolder.xuefen = (TextView) convertView.findViewById(R.id.xuefen);
                mHolder.yue = (TextView) convertView.findViewById(R.id.yue);
                mHolder.pro = (TextView) convertView.findViewById(R.id.pro);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            ExamApplication.imageLoader.displayImage(info.GoodImages, mHolder.img, Utils.optionAd);
            // Sold out means UseNum equals LimitNum exactly. For example, UseNum 5 and LimitNum 5
            // gives the sold-out label with bg2. UseNum 3 and LimitNum 5 gives the price label and
            // "已兑：3/5".
            if (info.UseNum == info.LimitNum) {
                mHolder.xuefen.setText("今日售罄");
                mHolder.xuefen.setBackgroundResource(R.drawable.renwu_lipin_xuefen_bg2);
            } else {
                mHolder.xuefen.setText(info.Points + "学分");
                mHolder.xuefen.setBackgroundResource(R.drawable.renwu_lipin_xuefen_bg);
            }
            mHolder.yue.setText(info.GoodName);
            mHolder.pro.setText("已兑：" + info.UseNum + "/" + info.LimitNum);

            // A new listener is set on every getView call, so a recycled cell always acts on the
            // goods entry it currently shows.
            mHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.UseNum == info.LimitNum) {
                        ToastUtils.showToast2(RenWuActivity.this, "该商品已兑换光了", Toast.LENGTH_SHORT);
                    } else {
                        RenWuDuiHuanDialog dialog = new RenWuDuiHuanDialog(RenWuActivity.this, info.GoodName + "卡兑换", "是否要花" + info.Points + "学分兑换", new RenWuDuiHuanDialog.Listener() {
                            @Override
                            public void exchange() {
                                // The balance check uses the last loaded Points, before any
                                // request. For example, Points 80 against a price of 100 shows the
                                // shortfall toast and sends nothing.
                                if (Points < info.Points) {
                                    ToastUtils.showToast2(RenWuActivity.this, "学分不足", Toast.LENGTH_SHORT);
                                } else {
                                    // mJobExchangeHandler has no access to this row's info, so the
                                    // goods name is kept in g_temp for the success dialog.
                                    g_temp = info.GoodName;
                                    Utils.executeTask(new JobExchange(info.Id));
                                }
                            }
                        });
                        dialog.show();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mLiPinLists.get(position);
        }

        @Override
        public int getCount() {
            return mLiPinLists.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView img;
            TextView xuefen;
            TextView yue;
            TextView pro;
        }
    }

    /**
     * Renders the seven-day sign-in grid from mLiPinLists2. The signed or unsigned state comes
     * from SignDays, not from the entry's own fields.
     */
    class GAdapter2 extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RenWuSignInfo info = mLiPinLists2.get(position);
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(RenWuActivity.this).inflate(R.layout.new_renwu_sign_item_grid, null);
                mHolder = new ViewHolder();
                mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                mHolder.info = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // Positions below SignDays count as signed. With SignDays 3, cells 0 to 2 show as
            // signed and cell 3 shows "第4天". Cell 6, the seventh day, gets its own icon when it is
            // not yet signed.
            if (position < SignDays) {
                mHolder.layout.setBackgroundResource(R.drawable.renwu_sign_bg1);
                mHolder.icon.setImageResource(R.drawable.renwu_sign_icon_done);
                mHolder.info.setText("已签到");
                mHolder.info.setAlpha(0.5f);
            } else {
                mHolder.layout.setBackgroundResource(R.drawable.renwu_sign_bg2);
                if (position == 6) {
                    mHolder.icon.setImageResource(R.drawable.renwu_sign_icon7);
                } else {
                    mHolder.icon.setImageResource(R.drawable.renwu_sign_icon);
                }
                // The day label is built from the position plus one; it does not use info.SignDay.
                mHolder.info.setText("第" + (position + 1) + "天");
                mHolder.info.setAlpha(1f);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mLiPinLists2.get(position);
        }

        @Override
        public int getCount() {
            return mLiPinLists2.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView icon;
            TextView info;
        }
    }

    /**
     * Receives only the result of JobSign, which sets SignDays, Points, TodayPoints and
     * TomorrowPoints before sending SUCCESS. FAILED has no case, so a failed sign-in changes
     * nothing on screen.
     */
    private Handler mJobSignHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mAdapter2.notifyDataSetChanged();
                    xuefen.setText("我的学分：" + Points);
                    lianxu_qiandao.setText(SignDays + "");
                    // Records the sign-in in a static flag and broadcasts a RenWuEventBusMsg so
                    // that other subscribers can react. The success dialog then shows the new
                    // streak and the points for today and tomorrow.
                    ExamApplication.isRenWuSign = true;
                    EventBus.getDefault().post(new RenWuEventBusMsg(1, 1, 1));
                    RenWuSignSucDialog SucDialog = new RenWuSignSucDialog(RenWuActivity.this, SignDays, TodayPoints, TomorrowPoints);
                    SucDialog.show();
                    break;
            }
        }
    };

    /**
     * SignDays starts at 0, so every grid cell draws as unsigned until JobSign or JobSigninfo sets
     * it.
     */
    private int SignDays = 0;
    /**
     * Both outcomes dismiss the loading dialog, scroll back to the top, attach the header fade
     * listener and then run JobSigninfo. A failed list load therefore still goes on to check and
     * perform today's sign-in.
     */
    private Handler mJobSignListHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    Utils.executeTask(new JobSigninfo());
                    // Posting the scroll defers it to the view's queue, after layout has taken in
                    // the grid. The fade listener is attached only after that scroll.
                    scroll_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll_view.smoothScrollTo(0, 0);
                            scroll_view.setOnScrollChangeListener(mOnScrollChangeListener);
                        }
                    });
                    break;
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // Seven blank RenWuSignInfo entries keep the seven-cell grid drawable when the
                    // list request fails. The adapter is notified later, by mJobSigninfoHandler or
                    // mJobSignHandler.
                    for (int i = 0; i < 7; i++) {
                        RenWuSignInfo renWuInfo = new RenWuSignInfo();
                        mLiPinLists2.add(renWuInfo);
                    }
                    scroll_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll_view.smoothScrollTo(0, 0);
                            scroll_view.setOnScrollChangeListener(mOnScrollChangeListener);
                        }
                    });
                    Utils.executeTask(new JobSigninfo());
                    break;
            }
        }
    };

    /**
     * Success shows the exchange dialog for the name in g_temp, then reloads Points through
     * JobSigninfo2 and the goods through JobGoods so that UseNum and the sold-out state refresh.
     */
    private Handler mJobExchangeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    RenWuDuiHuanSucDialog dialog = new RenWuDuiHuanSucDialog(RenWuActivity.this, g_temp);
                    dialog.show();
                    Utils.executeTask(new JobSigninfo2());
                    Utils.executeTask(new JobGoods());
                    break;
                case FAILED:
                    // msg.obj is the server's Msg only when MsgCode was not 1. optString yields an
                    // empty string when Msg is absent, and the exception path sends no obj, so
                    // both fall back to the fixed failure text.
                    if (msg.obj != null) {
                        String content = (String) msg.obj;
                        if (!TextUtils.isEmpty(content)) {
                            ToastUtils.showToast2(RenWuActivity.this, content, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast2(RenWuActivity.this, "商品兑换失败", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtils.showToast2(RenWuActivity.this, "商品兑换失败", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    private Handler mJobAllPresentsHistoryHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // With 0, 1 or 2 server entries, two fixed lines are appended so the banner
                    // always has something to scroll. For example, 1 server entry gives 3 lines,
                    // while 3 entries are shown unchanged.
                    if (mScrollBannerLists.size() <= 2) {
                        mScrollBannerLists.add("恭喜130****1111兑换1年会员");
                        mScrollBannerLists.add("恭喜131****2222兑换3个月会员");
                    }
                    mScrollBanner.setList(mScrollBannerLists);
                    mScrollBanner.startScroll();
                    break;
                case FAILED:
                    // FAILED appends four fixed lines. If the exception struck midway through
                    // parsing, the entries already added stay in front of them.
                    mScrollBannerLists.add("恭喜130****1111兑换1年会员");
                    mScrollBannerLists.add("恭喜131****2222兑换3个月会员");
                    mScrollBannerLists.add("恭喜132****3333兑换6个月会员");
                    mScrollBannerLists.add("恭喜133****4444兑换3个月会员");
                    mScrollBanner.setList(mScrollBannerLists);
                    mScrollBanner.startScroll();
                    break;
            }
        }
    };

    /**
     * Header alpha follows scroll distance over the first 120dp. At a density of 3, hh is 360px,
     * so scrollY 90 gives alpha 0.25. Values at or below 0 give 0, and values past hh stay at 1.
     */
    View.OnScrollChangeListener mOnScrollChangeListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // dip2px is applied on every scroll event, so the 120dp threshold always matches the
            // current display density.
            int hh = Utils.dip2px(RenWuActivity.this, 120);
            if (scrollY <= 0) {
                header_bg.setAlpha(0);
                header_title2.setAlpha(0);
                back2.setAlpha(0);
            } else if (scrollY > 0 && scrollY <= hh) {
                float scale = (float) scrollY / hh;
                header_bg.setAlpha(scale);
                header_title2.setAlpha(scale);
                back2.setAlpha(scale);
            } else {
                header_bg.setAlpha(1f);
                header_title2.setAlpha(1f);
                back2.setAlpha(1f);
            }
        }
    };

    /**
     * Unregisters from EventBus, then removes queued messages from the listed handlers so that no
     * result is applied to views after destruction.
     */
    @Override
    protected void onDestroy() {
        //解注册EventBus
        EventBus.getDefault().unregister(this);
        if (mJobGoodsHandler != null) {
            mJobGoodsHandler.removeCallbacksAndMessages(null);
        }
        if (mJobSignHandler != null) {
            mJobSignHandler.removeCallbacksAndMessages(null);
        }
        if (mJobSignListHandler != null) {
            mJobSignListHandler.removeCallbacksAndMessages(null);
        }
        if (mJobSigninfoHandler != null) {
            mJobSigninfoHandler.removeCallbacksAndMessages(null);
        }
        if (mJobAllPresentsHistoryHandler != null) {
            mJobAllPresentsHistoryHandler.removeCallbacksAndMessages(null);
        }
        if (mJobSigninfoHandler2 != null) {
            mJobSigninfoHandler2.removeCallbacksAndMessages(null);
        }
        if (mCompleteHandler != null) {
            mCompleteHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Loads the exchangeable goods. On MsgCode 1, it parses the Data array into mLiPinLists and
     * sends SUCCESS to mJobGoodsHandler.
     */
    class JobGoods implements Runnable {
        @Override
        public void run() {
            // The list is cleared on the worker thread before the request, so the goods from any
            // earlier run are dropped even when this request fails.
            mLiPinLists.clear();
            String jobGoodsUrl = getString(R.string.Url_job_goods);
            try {
                HttpDownload hd = new HttpDownload(jobGoodsUrl);
                String jobGoodsJson = hd.getContent();
                JSONObject obj = new JSONObject(jobGoodsJson);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    // optJSONArray returns null when Data is absent. The length call then throws,
                    // and the catch block sends FAILED.
                    JSONArray array = obj.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject mjObj = array.getJSONObject(i);
                        RenWuLipinInfo info = new RenWuLipinInfo();
                        info.Id = mjObj.optInt("Id");
                        info.GroupId = mjObj.optInt("GroupId");
                        info.SubjectParentId = mjObj.optInt("SubjectParentId");
                        info.SubjectLevelId = mjObj.optInt("SubjectLevelId");
                        info.GoodType = mjObj.optInt("GoodType");
                        info.Times = mjObj.optInt("Times");
                        info.GoodName = mjObj.optString("GoodName");
                        info.LimitNum = mjObj.optInt("LimitNum");
                        info.UseNum = mjObj.optInt("UseNum");
                        info.Points = mjObj.optInt("Points");
                        info.Sort = mjObj.optInt("Sort");
                        info.State = mjObj.optBoolean("State");
                        info.GoodImages = mjObj.optString("GoodImages");
                        mLiPinLists.add(info);
                    }
                    mJobGoodsHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mJobGoodsHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mJobGoodsHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Name of the goods most recently chosen in the exchange dialog. It is set in GAdapter's
     * exchange callback and read by mJobExchangeHandler on success.
     */
    private String g_temp = "";

    /**
     * Sends one exchange request for the goods Id, which is formatted into the URL string resource
     * as text.
     */
    class JobExchange implements Runnable {
        int Id;

        public JobExchange(int id) {
            this.Id = id;
        }

        @Override
        public void run() {
            String JobExchangeUrl = getString(R.string.Url_job_exchange, Id + "");
            try {
                HttpDownload hd = new HttpDownload(JobExchangeUrl);
                String JobExchangeJson = hd.getContent();
                JSONObject obj = new JSONObject(JobExchangeJson);
                String Msg = obj.optString("Msg");
                int MsgCode = obj.optInt("MsgCode");
                // MsgCode 1 sends SUCCESS with no payload. Any other code sends FAILED with the
                // server's Msg attached, so the handler can show it.
                if (MsgCode == 1) {
                    mJobExchangeHandler.sendEmptyMessage(SUCCESS);
                } else {
                    Message message = Message.obtain();
                    message.what = FAILED;
                    message.obj = Msg;
                    mJobExchangeHandler.sendMessage(message);
                }
            } catch (Exception e) {
                mJobExchangeHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs today's sign-in. It is started only from mJobSigninfoHandler when SignDate is not
     * today.
     */
    class JobSign implements Runnable {

        @Override
        public void run() {
            String JobSignUrl = getString(R.string.Url_job_sign);
            try {
                HttpDownload hd = new HttpDownload(JobSignUrl);
                String JobSignJson = hd.getContent();
                JSONObject obj = new JSONObject(JobSignJson);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    // The four fields are written before SUCCESS is sent, so mJobSignHandler reads
                    // fresh values. If Data is absent, the optInt call throws and the catch block
                    // sends FAILED.
                    JSONObject DataObj = obj.optJSONObject("Data");
                    SignDays = DataObj.optInt("SignDays");//连续签到
                    Points = DataObj.optInt("Points");//学分
                    TodayPoints = DataObj.optInt("TodayPoints");//当前获得积分
                    TomorrowPoints = DataObj.optInt("TomorrowPoints");//次日连续签到获得积分
                    mJobSignHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mJobSignHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mJobSignHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the sign-in day entries once from onCreate. Entries are appended without clearing
     * mLiPinLists2.
     */
    class JobSignList implements Runnable {

        @Override
        public void run() {
            String JobSignListUrl = getString(R.string.Url_job_sign_list);
            try {
                HttpDownload hd = new HttpDownload(JobSignListUrl);
                String JobSignListJson = hd.getContent();
                JSONObject obj = new JSONObject(JobSignListJson);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray array = obj.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject mjObj = array.getJSONObject(i);
                        RenWuSignInfo info = new RenWuSignInfo();
                        info.Points = mjObj.optInt("Points");
                        info.SignDay = mjObj.optInt("SignDay");
                        info.IsBox = mjObj.optBoolean("IsBox");
                        mLiPinLists2.add(info);
                    }
                    mJobSignListHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mJobSignListHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mJobSignListHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the current sign-in state, including SignDate. mJobSigninfoHandler then decides from
     * it whether JobSign must run.
     */
    class JobSigninfo implements Runnable {

        @Override
        public void run() {
            String JobSigninfoUrl = getString(R.string.Url_job_signinfo);
            try {
                HttpDownload hd = new HttpDownload(JobSigninfoUrl);
                String JobSigninfoJson = hd.getContent();
                JSONObject obj = new JSONObject(JobSigninfoJson);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    // Unlike JobSigninfo2, this job also stores SignDays and SignDate, which the
                    // handler needs for its same-day check.
                    JSONObject DataObj = obj.optJSONObject("Data");
                    SignDays = DataObj.optInt("SignDays");
                    Points = DataObj.optInt("Points");
                    TodayPoints = DataObj.optInt("TodayPoints");
                    TomorrowPoints = DataObj.optInt("TomorrowPoints");
                    SignDate = DataObj.optString("SignDate");
                    mJobSigninfoHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mJobSigninfoHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mJobSigninfoHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Only FAILED is ignored; a failed state load neither signs in nor refreshes the grid.
     */
    private Handler mJobSigninfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Both formats use the device's default time zone. The day part of the parsed
                    // SignDate is compared with today's local day.
                    SimpleDateFormat m1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    SimpleDateFormat m2 = new SimpleDateFormat("yyyy-MM-dd");
                    String date2str = "";
                    try {
                        Date date2 = m1.parse(SignDate);
                        date2str = m2.format(date2);
                    } catch (Exception e) {
                    }
                    Date date = new Date();
                    String now = m2.format(date);
                    // Same day means already signed, so the views are only refreshed. Otherwise a
                    // sign-in is made, and mJobSignHandler updates the views and shows the success
                    // dialog.
                    if (now.equals(date2str)) {
                        mAdapter2.notifyDataSetChanged();
                        xuefen.setText("我的学分：" + Points);
                        lianxu_qiandao.setText(SignDays + "");
                    } else {
                        Utils.executeTask(new JobSign());
                    }
                    break;
                case FAILED:
                    break;
            }
        }
    };

    /**
     * Updates only the points label; it is used after exchanges, task completions and non-check-in
     * task events.
     */
    private Handler mJobSigninfoHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    xuefen.setText("我的学分：" + Points);
                    break;
                case FAILED:
                    break;
            }
        }
    };

    /**
     * Same endpoint as JobSigninfo, but only Points is stored. SignDays and SignDate are left
     * alone, so no sign-in check follows.
     */
    class JobSigninfo2 implements Runnable {

        @Override
        public void run() {
            String JobSigninfoUrl = getString(R.string.Url_job_signinfo);
            try {
                HttpDownload hd = new HttpDownload(JobSigninfoUrl);
                String JobSigninfoJson = hd.getContent();
                JSONObject obj = new JSONObject(JobSigninfoJson);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject DataObj = obj.optJSONObject("Data");
                    Points = DataObj.optInt("Points");
                    mJobSigninfoHandler2.sendEmptyMessage(SUCCESS);
                } else {
                    mJobSigninfoHandler2.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mJobSigninfoHandler2.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the banner lines from the exchange history as "恭喜" + NickName + "兑换" + PresentInfo,
     * one line per Data entry.
     */
    class JobAllPresentsHistory implements Runnable {

        @Override
        public void run() {
            // The list is cleared on the worker thread before the request; the handler then adds
            // the fixed lines on top of whatever was parsed.
            mScrollBannerLists.clear();
            String JobAllPresentsHistoryUrl = getString(R.string.Url_job_all_presents_history);
            try {
                HttpDownload hd = new HttpDownload(JobAllPresentsHistoryUrl);
                String JobAllPresentsHistoryJson = hd.getContent();
                JSONObject obj = new JSONObject(JobAllPresentsHistoryJson);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray array = obj.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject mjObj = array.getJSONObject(i);
                        String NickName = mjObj.optString("NickName");
                        String PresentInfo = mjObj.optString("PresentInfo");
                        String g = "恭喜" + NickName + "兑换" + PresentInfo;
                        mScrollBannerLists.add(g);
                    }
                    mJobAllPresentsHistoryHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mJobAllPresentsHistoryHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mJobAllPresentsHistoryHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks one task complete on the server, with TaskType and TaskCategory formatted into the
     * URL. In this activity it is started only by GetCheckInCountRunnable, with type 3 and
     * category 31, 32 or 33.
     */
    class CompleteTask implements Runnable {
        int TaskType;
        int TaskCategory;

        public CompleteTask(int TaskType, int TaskCategory) {
            this.TaskType = TaskType;
            this.TaskCategory = TaskCategory;
        }

        @Override
        public void run() {
            String CompleteTaskUrl = getString(R.string.Url_job_points_CompleteTask, TaskType + "", TaskCategory + "");
            try {
                HttpDownload hd = new HttpDownload(CompleteTaskUrl);
                String CompleteTaskJson = hd.getContent();
                JSONObject obj = new JSONObject(CompleteTaskJson);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    mCompleteHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mCompleteHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mCompleteHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * A completed task changes both the task lists and the balance, so both are reloaded; a
     * failure changes nothing.
     */
    private Handler mCompleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    Utils.executeTask(new GetUserTasks());
                    Utils.executeTask(new JobSigninfo2());
                    break;
                case FAILED:
                    break;
            }
        }
    };

    /**
     * One adapter class serves all three task lists. setLists must be called before it is attached
     * to a view, because getCount reads mLists directly.
     */
    class RenwuAdapter extends BaseAdapter {
        ArrayList<RenWuInfo> mLists;

        public void setLists(ArrayList<RenWuInfo> mLists) {
            this.mLists = mLists;
        }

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
            final RenWuInfo info = mLists.get(position);
            ViewHolder mHolder;
            if (convertView == null) {
                // Rows inflate with a null parent, and ViewHolder tags let recycled rows skip the
                // findViewById calls.
                convertView = getLayoutInflater().inflate(R.layout.item_renwu_list, null);
                mHolder = new ViewHolder();
                mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                mHolder.title = (TextView) convertView.findViewById(R.id.title);
                mHolder.info = (TextView) convertView.findViewById(R.id.info);
                mHolder.jifen = (TextView) convertView.findViewById(R.id.jifen);
                mHolder.btn = (TextView) convertView.findViewById(R.id.btn);
                mHolder.line = convertView.findViewById(R.id.line);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // The default icon is set first; each category case below replaces it. A category not
            // listed keeps this icon, and its info text and button listener are not set here.
            mHolder.icon.setImageResource(R.drawable.renwu_renyishuati);
            mHolder.title.setText(info.TaskCategoryName);
            // TaskScore is a double and intValue truncates it: 5.9 shows "+5". A missing score
            // parsed as NaN shows "+0".
            Double num = info.TaskScore;
            mHolder.jifen.setText("+" + num.intValue());

            // Each case sets the subtitle text and icon and binds the button. The button passes
            // its action through TouristManager.onClick, and the action runs in its callback.
            // Inside that callback, UserTaskStatus 2 gives the "completed" toast; otherwise the
            // user is sent to where the task can be done.
            switch (info.TaskCategory) {
                case 15:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_kaoba_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        // Sets ExamApplication.SelectTab and wankuTab, then closes
                                        // MineActivity.mMineActivity (if it is held) and this
                                        // activity. SelectTab 6 and wankuTab 1 stay in those
                                        // static fields after both activities are gone.
                                        ExamApplication.SelectTab = 6;
                                        ExamApplication.wankuTab = 1;
                                        if (MineActivity.mMineActivity != null) {
                                            MineActivity.mMineActivity.finish();
                                        }
                                        finish();
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 13:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_study_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, StudyPlanActivity.class);
                                        // Request code 1110 is also used by category 24, which
                                        // opens the same StudyPlanActivity.
                                        startActivityForResult(intent, 1110);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 25:
                    mHolder.info.setText("首次加入闯关特训，学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_gwtx_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, GWTActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 21:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_xinren_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    // Category 21 has no else branch, so an unfinished task of
                                    // this kind does nothing on click apart from tracking.
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 16:
                    mHolder.info.setText("观看20秒以上，学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_zhangjieke_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        // Like category 15, this sets a static tab index, here 0,
                                        // and closes MineActivity and this activity; category 14
                                        // does the same with index 2.
                                        ExamApplication.SelectTab = 0;
                                        if (MineActivity.mMineActivity != null) {
                                            MineActivity.mMineActivity.finish();
                                        }
                                        finish();
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 17:
                    mHolder.info.setText("观看20秒以上，学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_zhibo_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, HaoKeMoreActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 12:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_daka_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        // Categories 12, 23, 31, 32 and 33 all open DaKaActivity.
                                        // Finishing 12, 31, 32 or 33 triggers the streak refresh
                                        // in onEventMain.
                                        Intent intent = new Intent(RenWuActivity.this, DaKaActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 18:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_kaodian_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, ZiLiaoActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 14:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_kuaixun_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        ExamApplication.SelectTab = 2;
                                        if (MineActivity.mMineActivity != null) {
                                            MineActivity.mMineActivity.finish();
                                        }
                                        finish();
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 23:
                    mHolder.info.setText("首次加入打卡营，学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_daka_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, DaKaActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 24:
                    mHolder.info.setText("首次加入学习计划，学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_study_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, StudyPlanActivity.class);
                                        startActivityForResult(intent, 1110);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 26:
                    mHolder.info.setText("首次加入薄弱专练，学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_gwst_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, GWXFirstActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 11:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_renyishuati);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, SpacialExamActivity.class);
                                        Bundle bundle = new Bundle();
                                        // SubjectID comes from the current account's subjectId,
                                        // and DisplayTitle sets the fixed title text; the custom
                                        // transition replaces the default animation.
                                        bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                                        bundle.putString("DisplayTitle", "章节真题练习");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 22:
                    mHolder.info.setText("开通任意会员，学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_huiyuan_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, MemberActivityNew.class);
                                        // The extra "source" is fixed at 35 for this entry point.
                                        intent.putExtra("source", 35);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 31:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_daka_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, DaKaActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 32:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_daka_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, DaKaActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 33:
                    mHolder.info.setText("学分");
                    mHolder.icon.setImageResource(R.drawable.renwu_list_daka_icon);
                    mHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TouristManager.onClick(RenWuActivity.this, 0, 0, new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (info.UserTaskStatus == 2) {
                                        ToastUtils.showToast2(RenWuActivity.this, "该任务已完成", Toast.LENGTH_SHORT);
                                    } else {
                                        Intent intent = new Intent(RenWuActivity.this, DaKaActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
            }

            // Button text and background depend only on status, so completed tasks of every
            // category look the same.
            if (info.UserTaskStatus == 2) {
                mHolder.btn.setText("已完成");
                mHolder.btn.setBackgroundResource(R.drawable.renwu_list_item_btn_bg2);
            } else {
                mHolder.btn.setText("去完成");
                mHolder.btn.setBackgroundResource(R.drawable.renwu_list_item_btn_bg);
            }

            // The divider is hidden on the last row only; for a single-item list, that one row has
            // none.
            if (position == mLists.size() - 1) {
                mHolder.line.setVisibility(View.GONE);
            } else {
                mHolder.line.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView info;
            TextView jifen;
            TextView btn;
            View line;
        }
    }

    class GetUserTasks implements Runnable {
        @Override
        public void run() {
            // The three task lists are read into new lists here; SUCCESS swaps them into mLists1,
            // mLists2 and mLists3 on the main thread, just before the adapters are notified. A
            // failed load leaves the lists as they were.
            ArrayList<RenWuInfo> lists1 = new ArrayList<>();
            ArrayList<RenWuInfo> lists2 = new ArrayList<>();
            ArrayList<RenWuInfo> lists3 = new ArrayList<>();
            String url = getString(R.string.Url_job_points_GetUserTasks);
            try {
                HttpDownload hd = new HttpDownload(url);
                String json = hd.getContent();
                JSONObject obj = new JSONObject(json);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject dataObj = obj.optJSONObject("Data");

                    JSONArray UserTodayTaskListArray = dataObj.optJSONArray("UserTodayTaskList");
                    // If any of the three arrays is missing, the exception path sends FAILED.
                    for (int i = 0; i < UserTodayTaskListArray.length(); i++) {
                        JSONObject mjObj = UserTodayTaskListArray.getJSONObject(i);
                        RenWuInfo renWuInfo = new RenWuInfo();
                        renWuInfo.TaskType = mjObj.optInt("TaskType");
                        renWuInfo.TaskCategory = mjObj.optInt("TaskCategory");
                        renWuInfo.TaskCategoryName = mjObj.optString("TaskCategoryName");
                        // 2: 已完成
                        renWuInfo.UserTaskStatus = mjObj.optInt("UserTaskStatus");
                        renWuInfo.TaskTypeName = mjObj.optString("TaskTypeName");
                        renWuInfo.TaskDescription = mjObj.optString("TaskDescription");
                        renWuInfo.TaskScore = mjObj.optDouble("TaskScore");
                        lists1.add(renWuInfo);
                    }

                    JSONArray UserStimulateTaskListArray = dataObj.optJSONArray("UserStimulateTaskList");
                    for (int i = 0; i < UserStimulateTaskListArray.length(); i++) {
                        JSONObject mjObj = UserStimulateTaskListArray.getJSONObject(i);
                        RenWuInfo renWuInfo = new RenWuInfo();
                        renWuInfo.TaskType = mjObj.optInt("TaskType");
                        renWuInfo.TaskCategory = mjObj.optInt("TaskCategory");
                        renWuInfo.TaskCategoryName = mjObj.optString("TaskCategoryName");
                        renWuInfo.UserTaskStatus = mjObj.optInt("UserTaskStatus");
                        renWuInfo.TaskTypeName = mjObj.optString("TaskTypeName");
                        renWuInfo.TaskDescription = mjObj.optString("TaskDescription");
                        renWuInfo.TaskScore = mjObj.optDouble("TaskScore");
                        lists2.add(renWuInfo);
                    }

                    JSONArray UserGeneralTaskListArray = dataObj.optJSONArray("UserGeneralTaskList");
                    for (int i = 0; i < UserGeneralTaskListArray.length(); i++) {
                        JSONObject mjObj = UserGeneralTaskListArray.getJSONObject(i);
                        RenWuInfo renWuInfo = new RenWuInfo();
                        renWuInfo.TaskType = mjObj.optInt("TaskType");
                        renWuInfo.TaskCategory = mjObj.optInt("TaskCategory");
                        renWuInfo.TaskCategoryName = mjObj.optString("TaskCategoryName");
                        renWuInfo.UserTaskStatus = mjObj.optInt("UserTaskStatus");
                        renWuInfo.TaskTypeName = mjObj.optString("TaskTypeName");
                        renWuInfo.TaskDescription = mjObj.optString("TaskDescription");
                        renWuInfo.TaskScore = mjObj.optDouble("TaskScore");
                        lists3.add(renWuInfo);
                    }

                    // The three new lists travel together as one array in msg.obj, so the handler
                    // can swap all three in a single main-thread step.
                    mGetUserTasksHandler.obtainMessage(SUCCESS, new ArrayList[]{lists1, lists2, lists3}).sendToTarget();
                } else {
                    mGetUserTasksHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mGetUserTasksHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Only SUCCESS changes the screen; FAILED keeps the previous lists and progress text.
     */
    private Handler mGetUserTasksHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The unchecked cast matches the array sent by GetUserTasks; index 0 is
                    // today's list, 1 the stimulate list and 2 the general list.
                    ArrayList[] lists = (ArrayList[]) msg.obj;
                    mLists1.clear();
                    mLists1.addAll(lists[0]);
                    mLists2.clear();
                    mLists2.addAll(lists[1]);
                    mLists3.clear();
                    mLists3.addAll(lists[2]);
                    mRenWuAdapter1.notifyDataSetChanged();
                    mRenWuAdapter2.notifyDataSetChanged();
                    mRenWuAdapter3.notifyDataSetChanged();
                    // Progress counts only today's list. For example, 4 entries with 2 at status 2
                    // gives "完成2/4".
                    int count = 0;
                    for (int i = 0; i < mLists1.size(); i++) {
                        if (mLists1.get(i).UserTaskStatus == 2) {
                            count++;
                        }
                    }
                    done_pro.setText("完成" + count + "/" + mLists1.size());
                    break;
                case FAILED:
                    break;
            }
        }
    };

    /** EventBus回调的方法 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(RenWuEventBusMsg event) {
        // Only type 3 events with message 1 are acted on; other types, including the one posted
        // after sign-in, are ignored here. The accessor names getMessgae and getMessage2 are used
        // as they are.
        if (event.getType() == 3) {
            if (event.getMessgae() == 1) {
                // The task lists are reloaded for every such event. What else refreshes depends on
                // the task category carried in getMessage2.
                Utils.executeTask(new GetUserTasks());
                // 打卡类任务完成后需刷新连续打卡天数
                if (event.getMessage2() == 12
                        || event.getMessage2() == 31
                        || event.getMessage2() == 32
                        || event.getMessage2() == 33
                ) {
                    // Check-in categories refresh the streak with type 2, which may complete a
                    // milestone task. In that case mCompleteHandler reloads the tasks and the
                    // points.
                    Utils.executeTask(new GetCheckInCountRunnable(2));
                } else {
                    // Other categories only need the balance, so only Points is reloaded.
                    Utils.executeTask(new JobSigninfo2());
                }
            }
        }
    }

    /**
     * Check-in statistics from one GetCheckInCountRunnable response. Only IsJoin and ContinuesDays
     * affect this screen; TotalDays and ContinuesDays are also copied to ExamApplication.
     */
    public class DakaInfo {
        public boolean IsJoin;//是否参加了打卡营
        public int TotalDays;//参加天数
        public boolean FinishedToday;//是否完成今日打卡
        public int TotalJoin;//累计打卡人数
        public int TodayJoin;//今日打卡人数
        public int RankNum;//排名
        public int ContinuesDays;//连续打卡天数
    }

    /**
     * Loads check-in statistics. Type 1 only updates the streak label, while type 2 also checks
     * whether a 7-, 14- or 30-day milestone was just reached.
     */
    class GetCheckInCountRunnable implements Runnable {
        int type = 1;

        public GetCheckInCountRunnable(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            // dakaInfo is replaced before the request; the UI runnable reads the field, not a
            // local copy.
            dakaInfo = new DakaInfo();
            String url = getString(R.string.url_Getrank1);
            try {
                String json = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(json);
                int MsgCode = obj.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject dataObj = obj.optJSONObject("Data");
                    // A response without Data, a MsgCode other than 1, or any exception leaves the
                    // label and the static streak values as they were.
                    if (dataObj != null) {
                        dakaInfo.TotalJoin = dataObj.optInt("TotalJoin");
                        dakaInfo.TodayJoin = dataObj.optInt("TodayJoin");
                        dakaInfo.ContinuesDays = dataObj.optInt("ContinuesDays");
                        dakaInfo.TotalDays = dataObj.optInt("TotalDays");
                        ExamApplication.daka_Number = dakaInfo.TotalDays;
                        ExamApplication.mContinuesDays = dakaInfo.ContinuesDays;
                        dakaInfo.FinishedToday = dataObj.optBoolean("FinishedToday");
                        dakaInfo.RankNum = dataObj.optInt("RankNum");
                        dakaInfo.IsJoin = dataObj.optBoolean("IsJoin");
                        // The label update is posted with runOnUiThread rather than a Handler,
                        // because the view must be changed on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dakaInfo.IsJoin) {
                                    lianxu_daka.setText(dakaInfo.ContinuesDays + "天");
                                    if (type == 2) {
                                        // Milestones match exactly. A streak of 7 completes
                                        // category 31, 14 completes 32 and 30 completes 33, while
                                        // a streak of 8 or 15 sends nothing. This runs only for
                                        // type 2.
                                        if (dakaInfo.ContinuesDays == 7) {
                                            Utils.executeTask(new CompleteTask(3, 31));
                                        } else if (dakaInfo.ContinuesDays == 14) {
                                            Utils.executeTask(new CompleteTask(3, 32));
                                        } else if (dakaInfo.ContinuesDays == 30) {
                                            Utils.executeTask(new CompleteTask(3, 33));
                                        }
                                    }
                                } else {
                                    // A user who has not joined always sees "0天", whatever
                                    // ContinuesDays holds.
                                    lianxu_daka.setText("0天");
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
