/*
 * Hosts the check-in page: two shortcut tiles, a horizontal list of today's check-in circles, a
 * premium list that can expand and collapse, and a score-boost list, all filled from three
 * background downloads. Loading runs as a chain: onActivityCreated shows a loading dialog and
 * starts the sign-card fetch and the today-circle fetch. The today result reaches mHandler, which
 * sets flagAA and then starts the all-circle fetch. That result reaches mAllCheckHandler, which
 * picks the visible premium rows and dismisses the dialog. Worker threads build fresh lists and
 * hand them to the main thread through Handler posts, so adapters only see changed data on the
 * main thread.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaAdapter;
import com.solvito.newer.tiku.adapter.DaKaAllListAdapter;
import com.solvito.newer.tiku.adapter.DaKaTiFenAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaGuizeDialog;
import com.solvito.newer.tiku.test_activity.DaKaDetailActivity;
import com.solvito.newer.tiku.test_activity.DaKaYingActivity;
import com.solvito.newer.tiku.test_activity.DaKaZongRankActivity;
import com.solvito.newer.tiku.test_activity.GWTActivity;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that keeps the adapters' backing lists as fields and changes them in place, so each
 * adapter keeps the same list reference across reloads.
 */
public class DaKaFragment extends BaseFragment {
    private HomeActivity mainActity;
    private View mainView;
    private ImageView rank_btn;
    private LayoutInflater inflater;
    private DaKaAdapter mDaKaAdapter;
    private DaKaAllListAdapter mDaKaAllListAdapter;
    private DaKaTiFenAdapter mDaKaTiFenAdapter;

    /**
     * Today's circles, shown by mDaKaAdapter and also published through ExamApplication.DakaLists;
     * cleared and refilled only on the main thread.
     */
    private ArrayList<DaKaNewInfo> daKaList = new ArrayList<>();
    /**
     * Full premium list, shown by the adapter when expanded or when it holds too few rows to
     * collapse.
     */
    private ArrayList<DaKaNewInfo> daKaAllList = new ArrayList<>();
    private LinearLayout mTodayDakaLayout;
    private RecyclerView daka_recyclerView;
    private MyListView mJingpinDakaList, mTifenDakaList;
    private LinearLayout mJingpinDakaLayout, mTifenDakaLayout;
    /**
     * Stays false while a rank button animation runs, so scroll events during it cannot start a
     * second, overlapping animation.
     */
    private boolean isAnimEnd = true;
    /**
     * Rank button state: 1 means shown, so it can slide out; 2 means slid out, so it can slide
     * back in. It changes only when an animation ends.
     */
    private int flag = 1;
    private MyDialog mMyDialog;


    private RelativeLayout gwt_layout, Gws_layout;
    private RelativeLayout zhankai_layout, empty_layout;
    private TextView zhankai_tv, gwx_tv_info, gwt_tv_info;
    private ImageView arrow;
    private MyScrollView scroll_view;
    private ImageView mDakaWenhao;
    private TextView sign_num, daka_card_num;

    /**
     * Non-premium circles, filled from the all-circle response where ShowPrice ends up false.
     */
    private ArrayList<DaKaNewInfo> dakaTiFenList = new ArrayList<>();//提分打卡
    /**
     * Message codes shared by all three handlers for a good or a failed load.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    /**
     * True while the premium list is expanded; reload results and the toggle read it to choose
     * between the full list and the short list.
     */
    private boolean zhankai_flag = false;


    /**
     * Builds the view tree and wires click, scroll and list adapters; data loading starts later in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Registered here and unregistered in onDestroy, so DaKaEventBusMsg reloads can arrive for
        // the whole life of the fragment.
        EventBus.getDefault().register(this);
        mainView = inflater.inflate(R.layout.new_fragment_daka, null);
        gwt_layout = mainView.findViewById(R.id.gwt_layout);
        gwt_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mainActity, "genwoxue_genwotexun_click");
                Intent intent = new Intent(getActivity(), GWTActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Gws_layout = mainView.findViewById(R.id.Gws_layout);
        Gws_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mainActity, "tab_genwoxue_genwoshuati_click");
                Intent intent = new Intent(getActivity(), GWXFirstActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        gwt_tv_info = mainView.findViewById(R.id.gwt_tv_info);
        gwx_tv_info = mainView.findViewById(R.id.gwx_tv_info);


        // The tile refresh calls run after both tiles and both info texts are found, so the null
        // checks inside them pass on this first call.
        refreshKaoBa();
        refreshGWX();
        refreshGWT();

        zhankai_layout = mainView.findViewById(R.id.zhankai_layout);
        zhankai_tv = mainView.findViewById(R.id.zhankai_tv);
        arrow = mainView.findViewById(R.id.arrow);
        // Switches the premium list between the full list and the short list. The short list has 2
        // or 3 rows depending on flagAA.
        zhankai_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhankai_flag) {
                    zhankai_flag = false;
                    // flagAA 2 (today list loaded) uses the two-row short list; any other value
                    // uses the three-row one.
                    if (flagAA == 2) {
                        mDaKaAllListAdapter.setList(daKaAllList2);
                        mDaKaAllListAdapter.notifyDataSetChanged();
                    } else {
                        mDaKaAllListAdapter.setList(daKaAllList3);
                        mDaKaAllListAdapter.notifyDataSetChanged();
                    }
                    zhankai_tv.setText("更多精品");
                    arrow.setImageResource(R.drawable.new_arrow_down_gray);
                } else {
                    // Expanding always shows the full premium list, whatever flagAA is.
                    zhankai_flag = true;
                    mDaKaAllListAdapter.setList(daKaAllList);
                    mDaKaAllListAdapter.notifyDataSetChanged();
                    zhankai_tv.setText("收起精品");
                    arrow.setImageResource(R.drawable.new_arrow_up_gray);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        empty_layout = mainView.findViewById(R.id.empty_layout);
        mDakaWenhao = mainView.findViewById(R.id.daka_wenhao);
        mDakaWenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DaKaGuizeDialog dakaguize = new DaKaGuizeDialog(getActivity());
                dakaguize.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        sign_num = mainView.findViewById(R.id.sign_num);
        daka_card_num = mainView.findViewById(R.id.daka_card_num);//打卡券数量
        mTodayDakaLayout = (LinearLayout) mainView.findViewById(R.id.today_daka_layout);//今日打卡布局


        rank_btn = (ImageView) mainView.findViewById(R.id.rank_btn);//排行榜按钮
        rank_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), DaKaZongRankActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        scroll_view = mainView.findViewById(R.id.scroll_view);
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Change in vertical scroll since the last callback; positive means the content
                // moved up, i.e. the user scrolled down.
                int elePad = scrollY - oldScrollY;
                // Moves under 5 pixels either way are ignored, so small jitters neither animate
                // the button nor post events.
                if (elePad > 5) {
                    // Slides the rank button out only if it is shown and no animation is running;
                    // flag becomes 2 only when the animation ends.
                    if (flag == 1) {
                        if (isAnimEnd) {
                            isAnimEnd = false;
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_rank_anim_right_out);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isAnimEnd = true;
                                    flag = 2;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            rank_btn.startAnimation(animation);
                        }
                    }

                    // Posted on every downward move over the threshold, even when no animation
                    // starts, so listeners hear each scroll step.
                    EventBus.getDefault().post(new PlanEventBusMsg(3, 1));
                }
                // Upward scroll mirrors the branch above: it slides the button back in from state
                // 2 and posts message 2 instead of 1.
                if (elePad < -5) {
                    if (flag == 2) {
                        if (isAnimEnd) {
                            isAnimEnd = false;
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_rank_anim_right_in);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isAnimEnd = true;
                                    flag = 1;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            rank_btn.startAnimation(animation);
                        }
                    }

                    EventBus.getDefault().post(new PlanEventBusMsg(3, 2));
                }
            }
        });


        daka_recyclerView = (RecyclerView) mainView.findViewById(R.id.daka_recyclerView);//横向滑动的今日打卡
        // Horizontal, not reversed, so today's circles scroll sideways in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        daka_recyclerView.setLayoutManager(layoutManager);
        // Spacing between today items, converted from 14.3 dp to pixels for the current screen.
        daka_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(getActivity(), 14.3f)));
        // Gets the daKaList field itself, so later in-place changes to that list show after
        // notifyDataSetChanged.
        mDaKaAdapter = new DaKaAdapter(getActivity(), daKaList);
        daka_recyclerView.setItemAnimator(new DefaultItemAnimator());
        daka_recyclerView.setAdapter(mDaKaAdapter);


        mJingpinDakaLayout = (LinearLayout) mainView.findViewById(R.id.jingpin_daka_layout);//精品打卡布局
        mJingpinDakaList = (MyListView) mainView.findViewById(R.id.jingpin_daka_list);
        mDaKaAllListAdapter = new DaKaAllListAdapter(getActivity());
        // Starts on the full list; the load handler later swaps in a short list when it should
        // collapse.
        mDaKaAllListAdapter.setList(daKaAllList);
        mJingpinDakaList.setAdapter(mDaKaAllListAdapter);

        /* 提分打卡 */
        mTifenDakaLayout = mainView.findViewById(R.id.tifen_daka_layout);
        mTifenDakaList = (MyListView) mainView.findViewById(R.id.tifen_daka_list);
        // Rows open a different screen depending on whether the user has already joined that
        // circle.
        mDaKaTiFenAdapter = new DaKaTiFenAdapter(getActivity(), dakaTiFenList, new DaKaTiFenAdapter.Listener() {
            @Override
            public void click(int position) {
                // Joined circles open DaKaYingActivity, which also gets today's check-in state;
                // others open DaKaDetailActivity with only the circle ID and price flag.
                if (dakaTiFenList.get(position).IsJoin) {
                    //已加入
                    Intent intent2 = new Intent(getActivity(), DaKaYingActivity.class);
                    intent2.putExtra("CircleID", dakaTiFenList.get(position).CircleID);
                    intent2.putExtra("ShowPrice", dakaTiFenList.get(position).ShowPrice);
                    intent2.putExtra("isCheckIn", dakaTiFenList.get(position).IsCheckIn);
                    startActivity(intent2);
                } else {
                    //未加入
                    Intent intent = new Intent(getActivity(), DaKaDetailActivity.class);
                    intent.putExtra("CircleID", dakaTiFenList.get(position).CircleID);
                    intent.putExtra("ShowPrice", dakaTiFenList.get(position).ShowPrice);
                    startActivity(intent);
                }
            }
        });
        mTifenDakaList.setAdapter(mDaKaTiFenAdapter);


        return mainView;
    }


    /**
     * Starts loading here and not in onCreateView, so the host activity and the dialog context are
     * available.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the fragment is always hosted by HomeActivity; the field is used as the
        // context for analytics events.
        mainActity = (HomeActivity) getActivity();


        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        // Today's date as yyyy-MM-dd, compared with the stored date below.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());//当前日期
        String time = MySharedPreferences.getMySharedPreferences(getActivity()).setValue("Daka_no_card_list_date", "");
        // When the stored date string differs from today, the stored Daka_no_card_list value is
        // emptied.
        if (!date.equals(time)) {
            MySharedPreferences.getMySharedPreferences(getActivity()).setValue("Daka_no_card_list", "");
        }
        mMyDialog.setTextTip("加载中");
        // The dialog stays up until mAllCheckHandler handles SUCESS or FAILED at the end of the
        // load chain.
        mMyDialog.show();
        // The two tasks run on their own; GetDoingCheckInCircle goes on to trigger
        // GetAllCheckInCircle through mHandler.
        Utils.executeTask(new GetSignCard());
        Utils.executeTask(new GetDoingCheckInCircle());


    }


    /**
     * Tears down subscriptions and pending work so no callback reaches the views after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops queued list-swap Runnables and SUCESS/FAILED messages for both handlers, since
        // these would touch adapters and views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAllCheckHandler != null) {
            mAllCheckHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 收到打卡相关的消息后重新加载今日打卡列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg event) {
        // Only type 1 events reload; messages 1, 2 and 3 all start the same today-circle fetch,
        // and other values do nothing.
        if (event.getType() == 1) {
            if (event.getMessgae() == 1) {
                Utils.executeTask(new GetDoingCheckInCircle());
            } else if (event.getMessgae() == 2) {
                Utils.executeTask(new GetDoingCheckInCircle());
            } else if (event.getMessgae() == 3) {
                Utils.executeTask(new GetDoingCheckInCircle());
            }
        }
    }


    /**
     * 供外部进行调用以更新显示内容
     */
    public void refresh() {
        // Resets the expand state first, so the chained all-circle load shows the short premium
        // list again.
        zhankai_flag = false;
        Utils.executeTask(new GetDoingCheckInCircle());
    }


    /**
     * Can be called before onCreateView, so each view is null-checked. With the shortcut icon flag
     * on, Gws_layout shows and gwt_tv_info hides; with it off, the reverse.
     */
    public void refreshGWX() {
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

    }

    /**
     * Mirror of refreshGWX: the GWT icon flag shows gwt_layout and hides gwx_tv_info, or the
     * reverse.
     */
    public void refreshGWT() {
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
    }


    public void refreshKaoBa() {


    }


    /**
     * Reloads only the sign-card count; the result lands in mGetSignCardHandler.
     */
    public void refreshCard() {
        Utils.executeTask(new GetSignCard());
    }

    /**
     * Posts the replacement instead of doing it, so the list an adapter holds changes on the
     * handler's thread. Because posts and messages to one handler run in order, a message sent
     * right after this call sees the new contents.
     */
    private void replaceOnMain(Handler handler, final ArrayList<DaKaNewInfo> target, final ArrayList<DaKaNewInfo> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clear then addAll keeps the same list object, which the adapters and
                // ExamApplication.DakaLists still refer to.
                target.clear();
                target.addAll(items);
            }
        });
    }

    /**
     * Queues all four premium and score-boost swaps on mAllCheckHandler, so the SUCESS or FAILED
     * message sent right after sees all four updated.
     */
    private void swapAllLists(ArrayList<DaKaNewInfo> all, ArrayList<DaKaNewInfo> all2,
                              ArrayList<DaKaNewInfo> all3, ArrayList<DaKaNewInfo> tiFen) {
        replaceOnMain(mAllCheckHandler, daKaAllList, all);
        replaceOnMain(mAllCheckHandler, daKaAllList2, all2);
        replaceOnMain(mAllCheckHandler, daKaAllList3, all3);
        replaceOnMain(mAllCheckHandler, dakaTiFenList, tiFen);
    }


    /**
     * Background task that fetches the sign-card count into ExamApplication.mSignNum and reports
     * the outcome to mGetSignCardHandler.
     */
    class GetSignCard implements Runnable {
        @Override
        public void run() {
            // getString needs an attached fragment, so a detached fragment skips the request.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_GetSignCard);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();
                JSONObject o = new JSONObject(result);
                // Any status other than 1, and any network or JSON exception, is sent on as
                // FAILED.
                if (o.optInt("S") == 1) {
                    // A missing SignCardCount reads as 0 through optInt.
                    ExamApplication.mSignNum = o.optInt("SignCardCount");
                    mGetSignCardHandler.sendEmptyMessage(SUCESS);
                } else {
                    mGetSignCardHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetSignCardHandler.sendEmptyMessage(FAILED);
            }
        }
    }


    /**
     * Bound to the looper of the thread that builds the fragment. It writes the card count text,
     * and FAILED shows zero cards.
     */
    Handler mGetSignCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    daka_card_num.setText("打卡券：" + ExamApplication.mSignNum + "张");
                    break;
                case FAILED:
                    daka_card_num.setText("打卡券：0张");
                    break;
            }
        }
    };


    /**
     * Background task that loads today's circles, keeps only those with CheckInCircleType 0 and
     * SubjectType 2, and reports to mHandler.
     */
    class GetDoingCheckInCircle implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // The URL template is filled with the arguments "1" and "500".
            String urlString = getString(R.string.url_GetDoingCheckInCircle, "1", 500 + "");
            try {
                HttpDownload httpDownload = new HttpDownload(urlString);
                String result = httpDownload.getContent();
                JSONObject o = new JSONObject(result);
                // Built into a new list and swapped in on the main thread, so a failed status
                // leaves the today list empty rather than stale.
                ArrayList<DaKaNewInfo> newList = new ArrayList<>();
                if (o.optInt("S") == 1) {
                    JSONArray array = o.optJSONArray("CheckInCircle");
                    // If the CheckInCircle array is missing, array is null and length() throws
                    // inside the try, which ends in FAILED.
                    for (int i = 0; i < array.length(); i++) {
                        DaKaNewInfo info = new DaKaNewInfo();
                        JSONObject item = array.getJSONObject(i);
                        info.CircleName = item.optString("CircleName");
                        info.CoverPicture = item.optString("CoverPicture");
                        info.CirclePicture = item.optString("CirclePicture");
                        info.CircleID = item.optInt("CircleID");
                        info.TotayCheckInCount = item.optInt("TotayCheckInCount");
                        info.CheckInCircleType = item.optInt("CheckInCircleType");
                        info.IsJoin = item.optBoolean("IsJoin");
                        info.IsCheckIn = item.optBoolean("IsCheckIn");
                        info.IsRecommend = item.optBoolean("IsRecommend");
                        info.HasWechatGroup = item.optBoolean("HasWechatGroup");
                        info.HeadMasterId = item.optInt("HeadMasterId");
                        info.SubjectParentId = item.optInt("SubjectParentId");
                        info.State = item.optInt("State");
                        info.QualityType = item.optInt("QualityType");
                        info.Price = item.optDouble("Price");
                        info.PriceType = item.optInt("PriceType");
                        info.ShowPrice = item.optBoolean("ShowPrice");
                        info.IsBuy = item.optBoolean("IsBuy");
                        info.SubjectType = item.optInt("SubjectType");

                        // QualityType overrides the server's ShowPrice: 0 forces false, 1 forces
                        // true, and any other value keeps the parsed flag.
                        if (info.QualityType == 0) {
                            info.ShowPrice = false;
                        } else if (info.QualityType == 1) {
                            info.ShowPrice = true;
                        }

                        // Only circles with CheckInCircleType 0 and SubjectType 2 reach the today
                        // list; all others are dropped.
                        if (info.CheckInCircleType==0&&info.SubjectType==2)
                        newList.add(info);


                    }
                    // Swapped in before the message below is sent, so mHandler counts over the new
                    // contents.
                    replaceOnMain(mHandler, daKaList, newList);
                    // Shares the same list object, so the global sees the contents once the posted
                    // swap runs.
                    ExamApplication.DakaLists = daKaList;

                    // An empty filtered list is FAILED, which hides the today section and switches
                    // the premium short list to three rows.
                    if (newList.size() > 0) {
                        mHandler.sendEmptyMessage(SUCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    // A bad status still clears the today list through the swap before reporting
                    // FAILED.
                    replaceOnMain(mHandler, daKaList, newList);
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }

        }
    }

    /**
     * 加载全部打卡圈子，按是否显示价格分为精品打卡和提分打卡。
     */
    class GetAllCheckInCircle implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // Same URL arguments as the today request, against the all-circle endpoint.
            String urlString = getString(R.string.url_GetAllCheckInCircle, "1", 500 + "");
            try {
                HttpDownload httpDownload = new HttpDownload(urlString);
                String result = httpDownload.getContent();
                JSONObject o = new JSONObject(result);
                // All four lists are rebuilt into new lists and swapped in on the main thread, so a
                // failed status leaves them empty and the FAILED branch shows the empty layout.
                ArrayList<DaKaNewInfo> newAllList = new ArrayList<>();
                ArrayList<DaKaNewInfo> newAllList2 = new ArrayList<>();
                ArrayList<DaKaNewInfo> newAllList3 = new ArrayList<>();
                ArrayList<DaKaNewInfo> newTiFenList = new ArrayList<>();
                if (o.optInt("S") == 1) {
                    JSONArray array = o.optJSONArray("CheckInCircle");

                    // A null or empty array skips parsing and reports FAILED after emptying all
                    // four lists.
                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            DaKaNewInfo info = new DaKaNewInfo();
                            JSONObject item = array.getJSONObject(i);
                            info.CircleName = item.optString("CircleName");
                            info.CoverPicture = item.optString("CoverPicture");
                            info.CirclePicture = item.optString("CirclePicture");
                            info.CircleID = item.optInt("CircleID");
                            info.TotayCheckInCount = item.optInt("TotayCheckInCount");
                            info.CheckInCircleType = item.optInt("CheckInCircleType");
                            info.IsJoin = item.optBoolean("IsJoin");
                            info.IsCheckIn = item.optBoolean("IsCheckIn");
                            info.IsRecommend = item.optBoolean("IsRecommend");
                            info.HasWechatGroup = item.optBoolean("HasWechatGroup");
                            info.HeadMasterId = item.optInt("HeadMasterId");
                            info.SubjectParentId = item.optInt("SubjectParentId");
                            info.State = item.optInt("State");
                            info.QualityType = item.optInt("QualityType");
                            info.Price = item.optDouble("Price");
                            info.PriceType = item.optInt("PriceType");
                            info.ShowPrice = item.optBoolean("ShowPrice");
                            info.IsBuy = item.optBoolean("IsBuy");
                            info.SubjectType = item.optInt("SubjectType");

                            if (info.QualityType == 0) {
                                info.ShowPrice = false;
                            } else if (info.QualityType == 1) {
                                info.ShowPrice = true;
                            }


                            //精品
                            if (info.ShowPrice) {
                                // Premium circles pass the same type and subject filter before
                                // being kept. For example, with five matching premium circles, the
                                // full list gets five, the two-row list the first two and the
                                // three-row list the first three.
                                if (info.CheckInCircleType==0&&info.SubjectType==2){

                                    newAllList.add(info);
                                    // Filled by the count already kept, so filtered-out items do
                                    // not take a place in the collapsed lists.
                                    if (newAllList2.size() < 2) {
                                        // The short lists only get kept premium items, in response
                                        // order, so they are prefixes of the full list.
                                        newAllList2.add(info);
                                    }
                                    if (newAllList3.size() < 3) {
                                        newAllList3.add(info);
                                    }

                                }
                            } else {
                                //提分打卡
                                if (info.CheckInCircleType==0&&info.SubjectType==2){
                                    // A non-premium circle goes to the score-boost list only if it
                                    // passes the same type and subject filter.
                                    newTiFenList.add(info);
                                }

                            }


                        }
                        // Swaps are queued before SUCESS, so the handler reads the new lists.
                        // SUCESS may still find both lists empty when every item was filtered out;
                        // the handler checks for that.
                        swapAllLists(newAllList, newAllList2, newAllList3, newTiFenList);
                        mAllCheckHandler.sendEmptyMessage(SUCESS);
                    } else {
                        // An empty array takes the same path as a bad status: empty lists, then
                        // FAILED.
                        swapAllLists(newAllList, newAllList2, newAllList3, newTiFenList);
                        mAllCheckHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    swapAllLists(newAllList, newAllList2, newAllList3, newTiFenList);
                    mAllCheckHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // On an exception no swap is queued, so the lists keep their earlier contents
                // while FAILED hides both sections.
                e.printStackTrace();
                mAllCheckHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Two-row and three-row short premium lists; which one shows when collapsed depends on flagAA.
     */
    private ArrayList<DaKaNewInfo> daKaAllList2 = new ArrayList<>();
    private ArrayList<DaKaNewInfo> daKaAllList3 = new ArrayList<>();
    /**
     * Collapsed premium size: set to 2 when the today list loads, 3 when it is empty or failed.
     * Its default of 2 applies until mHandler runs.
     */
    int flagAA = 2;

    /**
     * Shows the all-circle result and always dismisses the loading dialog, ending the load chain
     * from onActivityCreated.
     */
    Handler mAllCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    //精品
                    if (daKaAllList != null && daKaAllList.size() > 0) {

                        if (flagAA == 2) {
                            // The toggle appears only when the full list is longer than the short
                            // list. With exactly 2 items the full list shows and the toggle is
                            // hidden.
                            if (daKaAllList.size() > 2) {
                                // Keeps the user's expanded or collapsed choice across reloads;
                                // refresh() resets it to collapsed.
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
                                mDaKaAllListAdapter.setList(daKaAllList);
                                mDaKaAllListAdapter.notifyDataSetChanged();
                                zhankai_layout.setVisibility(View.GONE);
                            }
                        } else {
                            // Same logic with the three-row list: 4 or more items can collapse,
                            // and 3 or fewer show in full with no toggle.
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
                        // Shows the section only after the adapter list and the toggle are set for
                        // this result.
                        mJingpinDakaLayout.setVisibility(View.VISIBLE);
                    } else {

                        mJingpinDakaLayout.setVisibility(View.GONE);
                    }

                    // 提分
                    if (dakaTiFenList!=null&&dakaTiFenList.size()>0){
                        // The score-boost adapter already holds dakaTiFenList, so a notify is
                        // enough to show the swapped contents.
                        mDaKaTiFenAdapter.notifyDataSetChanged();
                        mTifenDakaLayout.setVisibility(View.VISIBLE);
                    }else {
                        mTifenDakaLayout.setVisibility(View.GONE);
                    }



                    // Hidden here first; the check below can send FAILED, which shows it again.
                    empty_layout.setVisibility(View.GONE);

                    // Every item was filtered out even though the request worked: the handler
                    // sends FAILED to itself so the empty layout shows.
                    if (daKaAllList.size() == 0 && dakaTiFenList.size()==0) {
                        mAllCheckHandler.sendEmptyMessage(FAILED);
                    }
                    // Calling dismiss a second time through that FAILED message does no harm,
                    // since the dialog is already gone.
                    mMyDialog.dismiss();
                    break;
                case FAILED:

                    // Hides both lists and shows the empty layout whatever the lists hold; used
                    // for errors and for an all-empty result.
                    mJingpinDakaLayout.setVisibility(View.GONE);
                    mTifenDakaLayout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Handles the today-circle result and always starts the all-circle load, so premium lists load
     * after today's list whatever its outcome.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // Runs after the posted swap in replaceOnMain, so the adapter sees the new
                    // list.
                    mDaKaAdapter.notifyDataSetChanged();
                    mTodayDakaLayout.setVisibility(View.VISIBLE);//显示今日打卡
                    // Counts circles already checked in today. For example, 2 checked in out of 5
                    // shows 2/5 followed by the unit label.
                    int number = 0;
                    for (int i = 0; i < daKaList.size(); i++) {
                        if (daKaList.get(i).IsCheckIn) {
                            number++;
                        }
                    }

                    // Set before the all-circle task starts, so mAllCheckHandler collapses the
                    // premium list to two rows when today's list is visible.
                    flagAA = 2;
                    sign_num.setText(number + "/" + daKaList.size() + "个");
                    // The second stage of the chain: loaded only after the today result is known.
                    Utils.executeTask(new GetAllCheckInCircle());

                    break;
                case FAILED:
                    // With the today section hidden, the premium list collapses to three rows
                    // instead of two.
                    flagAA = 3;
                    mTodayDakaLayout.setVisibility(View.GONE);//隐藏今日打卡
                    // Still loads all circles when today's list failed or is empty, so the page
                    // and dialog reach a final state.
                    Utils.executeTask(new GetAllCheckInCircle());
                    break;
            }
        }
    };


}
