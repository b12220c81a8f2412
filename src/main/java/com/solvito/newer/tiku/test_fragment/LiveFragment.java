/*
 * Shows two pages of live courses in a pager, plus a draggable floating video window and a
 * draggable consult button laid over them. onActivityCreated binds the views, builds the pages,
 * reads the screen size and then starts two background fetches. One fetch is for the floating
 * video config and one is for the customer head-master info. Each worker thread parses its JSON
 * into fields of this fragment and sends a message code to a main-thread handler, which then shows
 * or hides the matching overlay. currentTag is shared by the tab buttons, the pager listener and
 * setMode, which keeps the tab highlight in step with the visible page.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_fragment.NearLiveFrament;
import com.solvito.newer.tiku.live_fragment.TodayLiveFrament;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.PlaybackActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.activity.CCPlayCommentActivity2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MoveLayout1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:直播页
 */
public class LiveFragment extends BaseFragment implements OnClickListener {

    private View mainView;
    /**
     * Visible only while confirmReplayVideoVip returns true; findViewById sets it once and
     * refreshView checks it again later.
     */
    private RelativeLayout history_layout;//历史回放

    /**
     * Message codes for FloatingVideoConfigHandler. Floating_Success is also sent by the
     * TodayLiveFrament listener without a new fetch, so the last-fetched config is checked again.
     */
    private static final int Floating_Success = 1;
    private static final int Floating_Failed = 2;

    private LivePlayInfo mLivePlayInfo;
    /**
     * 0 is the today page and 1 is the near page. The tab buttons, onPageSelected and
     * onLookNearLive write it, and setMode reads it to colour the tabs.
     */
    private int currentTag = 0;

    /**
     * Assigned only when the package name matches one of the two values in onActivityCreated and
     * stays null for any other name. startWebLive, showCancelDialog, OrderConfirmRunnable and the
     * VIP button all rely on it.
     */
    private Activity mainActivity;
    private MyDialog mMyDialog;

    /**
     * Raw screen coordinates of the last touch event the drag handler processed. Each MOVE
     * measures its offset from these.
     */
    private int lastX, lastY;
    private MoveLayout1 vod_layout;
    private View mLiveInclle;
    private Button mBtnTodayLive, mBtnNearLive, mBtnVip;
    private TextView mTvTodayLive, mTvNearLive;

    private TodayLiveFrament mTodayLiveFrament;
    private NearLiveFrament mNearLiveFrament;
    private ViewPager mViewPager;
    /**
     * Page order in this list sets the pager positions: index 0 is the today page and index 1 is
     * the near page, matching currentTag.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Written only by the TodayLiveFrament refresh callback. It starts false, so the floating
     * window stays hidden until that callback reports true.
     */
    private boolean mIsShowLiveDialog = false;
    private PermissionsChecker mChecker;
    /**
     * Holds keys of the form "mIsCloseSet" plus subjectParentId. After a close tap, the window
     * stays hidden for that subject for as long as this fragment instance lives.
     */
    private HashSet<String> mIsCloseSet = new HashSet<>();

    private ImageView mClose;

    /**
     * Taken from the config and decides whether the close icon is shown next to the floating
     * window.
     */
    private boolean CloseButton;

    /**
     * The config fields below are written on a worker thread by GetFloatingVideoConfigRunnalbe and
     * read on the main thread by the handler and the goPlay listener.
     */
    private String MainVideo;
    private int TotalCount;
    private int PraiseCount;
    private int FloatingVideoConfigId;
    private String ShortVideo;
    private boolean Status;
    /**
     * Starts empty, so the handler hides the window until a config with a GIF has arrived.
     */
    private String GIF = "";
    private boolean canEval;
    private int position;
    private int EvalRatio;

    /**
     * Fetches the floating video config through Utils.executeTask, stores it in the fields above
     * and reports Floating_Success or Floating_Failed.
     */
    class GetFloatingVideoConfigRunnalbe implements Runnable {

        @Override
        public void run() {
            // getString needs the fragment to be attached and throws otherwise, so a run that
            // starts after detaching returns early.
            if (!isAdded()) {
                return;
            }
            String url = getStringURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                Log.e("msg", "getFloating: " + content);
                int msgCode = jsonObject.optInt("MsgCode");
                // Any MsgCode other than 1 sends no message, so the window keeps whatever
                // visibility it had.
                if (msgCode == 1) {
                    FloatingVideoConfigId = jsonObject.optInt("FloatingVideoConfigId");
                    Status = jsonObject.optBoolean("Status");
                    CloseButton = jsonObject.optBoolean("CloseButton");
                    ShortVideo = jsonObject.optString("ShortVideo");
                    MainVideo = jsonObject.optString("MainVideo");
                    TotalCount = jsonObject.optInt("TotalCount");
                    PraiseCount = jsonObject.optInt("PraiseCount");
                    GIF = jsonObject.optString("GIF");

                    EvalRatio = jsonObject.optInt("EvalRatio");
                    // When a key is absent, canEval and position keep their previous values
                    // instead of being reset.
                    if (jsonObject.has("CanEval")) {
                        canEval = jsonObject.optBoolean("CanEval");
                    }
                    if (jsonObject.has("Position")) {
                        position = jsonObject.optInt("Position");
                    }
                    // Success needs a non-empty ShortVideo and an id other than -1. For example,
                    // ShortVideo "" sends Floating_Failed even when the id is valid. GIF is
                    // checked later, in the handler.
                    if (!TextUtils.isEmpty(ShortVideo) && FloatingVideoConfigId != -1) {
                        FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
                    } else {
                        FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
                    }
                }

            } catch (Exception e) {
                // Network or JSON errors hide the window through Floating_Failed.
                FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
                e.printStackTrace();
            }
        }

        /**
         * Returns the config URL resource unchanged; the builder adds nothing to it.
         */
        private String getStringURL() {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.url_GetFloatingVideoConfig));
            return builder.toString();
        }

    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread. That is why the worker runnables can safely leave view
     * changes to it.
     */
    @SuppressLint("HandlerLeak")
    Handler FloatingVideoConfigHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Floating_Success:
                    // A success message can arrive after detaching; then the window is left as it
                    // is.
                    if (getActivity() == null) {
                        break;
                    }
                    // All five conditions must hold. For example, if subject 5 was closed earlier,
                    // the set contains "mIsCloseSet5" and the window is hidden. The "null" check
                    // exists because optString returns the text "null" for a JSON null.
                    if (mIsShowLiveDialog && ExamApplication.mIsChecked && !mIsCloseSet.contains("mIsCloseSet" + ExamApplication.subjectParentId) && !TextUtils.isEmpty(GIF) && !"null".equals(GIF)) {
                        MobclickAgent.onEvent(getActivity(), "Livebroadcast_Floatingwindow_pageview");
                        vod_layout.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(GIF).into(float_img);
                        if (CloseButton) {
                            mClose.setVisibility(View.VISIBLE);
                        } else {
                            mClose.setVisibility(View.GONE);
                        }
                        // The listener reads the fields when it is tapped, not when it is set, so
                        // a later fetch changes what a tap opens.
                        vod_layout.setListener(new MoveLayout1.Listener() {

                            @Override
                            public void goPlay() {
                                MobclickAgent.onEvent(getActivity(), "Livebroadcast_Floatingwindow_click");
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CCPlayCommentActivity2.class);
                                Bundle bd = new Bundle();
                                bd.putString("MainVideo", MainVideo);
                                bd.putBoolean("canEval", canEval);
                                bd.putInt("FloatingVideoConfigId", FloatingVideoConfigId);
                                // Some extras go directly on the intent and the rest through the
                                // bundle. putExtras merges them, so the target activity receives
                                // all five.
                                intent.putExtra("TotalCount", TotalCount);
                                intent.putExtra("qudao", position);
                                intent.putExtras(bd);
                                getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        vod_layout.setVisibility(View.GONE);
                    }
                    break;

                case Floating_Failed:
                    vod_layout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };
    private ImageView float_img;
    private String imgUrl;

    /**
     * findViewById must run before initData because initData uses mViewPager. mIsChecked is loaded
     * before the fetches start, so the handler sees the stored preference.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String packageName = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(packageName)) {
            mainActivity = (WanNengHomeActivity) (getActivity());
        } else if ("wantiku".equalsIgnoreCase(packageName)) {
            mainActivity = (HomeActivity) (getActivity());
        }

        mChecker = new PermissionsChecker(getActivity());
        // Defaults to true when the preference has never been saved.
        ExamApplication.mIsChecked = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("is_live_dialog_show", true);

        // 初始化View
        findViewById();

        initData();
        initXNzhixun();
        mBtnVip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no sMingtianUrl, the tap goes through TouristManager and then opens
                // LiveVodMainActivity. Otherwise it opens WebviewActivityTest, clearing
                // sMingtianToken first for a tourist account.
                if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
                    TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                            startActivity(new Intent(mainActivity, LiveVodMainActivity.class));
                        }
                    }, -1);
                } else {
                    if (ExamApplication.getAccountInfo().isTourist) {
                        ExamApplication.sMingtianToken = "";
                    }
                    Intent intent = new Intent(getActivity(), WebviewActivityTest.class);
                    intent.putExtra("source", "w_a_lvb");
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both fetches run independently. Each reports through its own handler, so either may
        // finish first.
        Utils.executeTask(new GetFloatingVideoConfigRunnalbe());
        Utils.executeTask(new GetCustomerRunnable(25));
    }

    /**
     * Runs the customer fetch again, which shows or hides the consult button through mHandler
     * codes 3 and 4.
     */
    public void refreshHeadMaster() {
        Utils.executeTask(new GetCustomerRunnable(25));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept in a field, and mBtnVip is bound here so it exists before
        // onActivityCreated sets its listener.
        mainView = inflater.inflate(R.layout.new_fragment_live, null);
        this.inflater = inflater;
        mBtnVip = (Button) mainView.findViewById(R.id.btn_openvip);
        return mainView;
    }

    /**
     * Each call creates new page fragments and a new adapter, including a call from the reLoading
     * click.
     */
    private void initData() {
        list = new ArrayList<Fragment>();

        mTodayLiveFrament = new TodayLiveFrament(1);
        // Sending Floating_Success directly makes the handler check visibility again against the
        // last-fetched config. If no config has arrived yet, GIF is still "" and the window stays
        // hidden.
        mTodayLiveFrament.setListener(new TodayLiveFrament.Listener() {
            @Override
            public void refresh(boolean isShowLiveDialog) {
                mIsShowLiveDialog = isShowLiveDialog;
                FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
            }
        });
        mNearLiveFrament = new NearLiveFrament();

        list.add(mTodayLiveFrament);
        list.add(mNearLiveFrament);
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // With only two pages, a limit of 2 keeps both page fragments alive while the other page
        // is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    MobclickAgent.onEvent(getActivity(), "V3_slide_btn_first");
                    currentTag = 0;
                    if (mTodayLiveFrament != null) {
                        mTodayLiveFrament.refreshDataNull();
                    }
                } else if (position == 1) {
                    MobclickAgent.onEvent(getActivity(), "V3_slide_btn_second");
                    currentTag = 1;
                    if (mNearLiveFrament != null) {
                        mNearLiveFrament.refreshDataNull();
                    }
                }
                setMode();
            }
        });

    }

    /**
     * Returns "" before initData has created the today page.
     */
    public String getFirstCourseMsg() {
        if (mTodayLiveFrament == null) {
            return "";
        }
        return mTodayLiveFrament.getFirstCourseMsg();
    }

    public String getFirstCoureTitcherName() {
        if (mTodayLiveFrament == null) {
            return "";
        }
        return mTodayLiveFrament.getFirstCoureTitcherName();
    }

    /**
     * Binds the views from mainView, so it needs onCreateView to have run. It also creates
     * mMyDialog, which the touch and order paths show and dismiss.
     */
    private void findViewById() {
        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        mClose = (ImageView) mainView.findViewById(R.id.close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Livebroadcast_Floatingwindow_close");
                vod_layout.setVisibility(View.GONE);
                // The key uses the current subjectParentId, so switching subjects can show the
                // window again.
                mIsCloseSet.add("mIsCloseSet" + ExamApplication.subjectParentId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vod_layout = (MoveLayout1) mainView.findViewById(R.id.vod_layout);
        float_img = (ImageView) mainView.findViewById(R.id.float_img);
        history_layout = (RelativeLayout) mainView.findViewById(R.id.history_layout);
        history_layout.setOnClickListener(this);
        if (confirmReplayVideoVip() == true) {
            history_layout.setVisibility(View.VISIBLE);
        } else {
            history_layout.setVisibility(View.GONE);
        }

        mBtnTodayLive = (Button) mainView.findViewById(R.id.btn_first);
        mBtnNearLive = (Button) mainView.findViewById(R.id.btn_second);

        mTvTodayLive = (TextView) mainView.findViewById(R.id.tv_first);
        mTvNearLive = (TextView) mainView.findViewById(R.id.tv_second);

        mBtnTodayLive.setText("今日公开课");
        mBtnNearLive.setText("近期公开课");

        mLiveInclle = mainView.findViewById(R.id.live_inclle);
        im_xiaoneng_zhixun = (ImageView) mainView.findViewById(R.id.im_xiaoneng_zhixun);
        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);
        im_xiaoneng_zhixun.setOnClickListener(this);
    }

    /**
     * A tab tap sets currentTag, then setMode, then setCurentItem, which moves the pager and
     * refreshes that page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_first:
                MobclickAgent.onEvent(getActivity(), "V3_live_btn_first");
                currentTag = 0;
                setMode();
                setCurentItem(currentTag);
                break;
            case R.id.btn_second:
                MobclickAgent.onEvent(getActivity(), "V3_live_btn_second");
                currentTag = 1;
                setMode();
                setCurentItem(currentTag);
                break;
            case R.id.history_layout:
                startActivity(new Intent(getActivity(), PlaybackActivity.class));
                break;
            case R.id.reLoading:
                initData();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The parameter hides the field of the same name. setCurentItem moves only the pager and never
     * changes the field or the tab colours.
     */
    private void setCurentItem(int currentTag) {
        mViewPager.setCurrentItem(currentTag);
        if (currentTag == 0) {
            if (mTodayLiveFrament != null) {
                mTodayLiveFrament.refreshDataNull();
            }
        } else {
            if (mNearLiveFrament != null) {
                mNearLiveFrament.refreshDataNull();
            }
        }
    }


    /**
     * Uses nickName and falls back to userName when nickName is empty. A phone-shaped name is
     * masked: for example, "12345678901" becomes "123****8901". The catch covers names too short
     * for substring(7, 11).
     */
    private void startWebLive(LivePlayInfo livePlayInfo) {
        String userName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(userName)) {
            userName = ExamApplication.getAccountInfo().userName;
        }
        if (Utils.isPhone1(userName)) {
            try {
                userName = userName.substring(0, 3) + "****" + userName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", livePlayInfo.getShortSlogan());
        intent.putExtra("Url", livePlayInfo.getLiveUrl() + "?nickName=" + userName);
        intent.setClass(mainActivity, WebviewActivity.class);
        // Request code 273 is the same code onActivityResult checks and that showCancelDialog and
        // OrderConfirmRunnable also use.
        startActivityForResult(intent, 273);
    }

    /**
     * Colours the selected tab's text and underline with new_head_bg and the other tab's with the
     * plain colours. Values other than 0 and 1 leave every colour as it was.
     */
    private void setMode() {
        if (currentTag == 0) {
            mBtnNearLive.setTextColor(getResources().getColor(R.color.new_color8));
            mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_head_bg));
            mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
            mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_fenge_line));
        } else if (currentTag == 1) {
            mBtnNearLive.setTextColor(getResources().getColor(R.color.new_head_bg));
            mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_color8));
            mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_fenge_line));
            mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
        }
    }

    /**
     * Jumps to the near page from outside and keeps the tab highlight in step.
     */
    public void onLookNearLive() {
        currentTag = 1;
        setMode();
        setCurentItem(currentTag);
    }


    private DisplayMetrics dm;
    private int mleft, mtop, mright, mbottom;
    private int newX, newY, oldX, oldY;
    private int screenWidth = 0;
    private final int INIT_NUM = 0;
    /**
     * Measured in raw pixels, not dp. initXNzhixun subtracts it from the screen height to give the
     * lowest bottom edge the button may be dragged to.
     */
    private final int INTI_HEIGHT_NUM = 50; //距离底部的高度
    private int screenHeight = 0;
    /**
     * Used as the onTouch return value. It is set true after a real move, and false when a MOVE
     * reports no change.
     */
    private boolean falg = false;
    private ImageView im_xiaoneng_zhixun;
    private LayoutInflater inflater;

    /**
     * Sets the drag bounds from the display metrics in pixels. For example, a height of 1920 gives
     * a bottom limit of 1870.
     */
    private void initXNzhixun() {
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
    }

    //点击拖动
    @SuppressLint("ClickableViewAccessibility")
    private void initDragBtn() {
        ExamApplication.imageLoader.displayImage(ImageUrl, im_xiaoneng_zhixun, Utils.optionXiaoNeng);
        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = event.getAction();
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                        // oldX and oldY keep the press point, so ACTION_UP can tell a tap from a
                        // drag.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        if (x == lastX && y == lastY) {//其实没有移动
                            falg = false;
                        } else {
                            // Shifts the view by the finger offset and clamps it inside the
                            // screen. For example, with screenWidth 1080, a 150 px wide view at
                            // left 1000 and dx 20 gives right 1170, which is clamped to right 1080
                            // and left 930.
                            int dx = x - lastX;
                            int dy = y - lastY;
                            int left = v.getLeft() + dx;
                            int top = v.getTop() + dy;
                            int right = v.getRight() + dx;
                            int bottom = v.getBottom() + dy;
                            if (left < 0) {
                                left = 0;
                                right = left + v.getWidth();
                            }
                            if (right > screenWidth) {
                                right = screenWidth;
                                left = right - v.getWidth();
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = top + v.getHeight();
                            }
                            if (bottom > screenHeight) {
                                bottom = screenHeight;
                                top = bottom - v.getHeight();
                            }
                            // The clamped bounds are kept so that ACTION_UP can snap from the
                            // final position.
                            mleft = left;
                            mright = right;
                            mbottom = bottom;
                            mtop = top;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            v.layout(left, top, right, bottom);
                            falg = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // mleft and mright both 0 means no move has been recorded yet, so there is
                        // nothing to snap. Otherwise the view snaps to the nearer side. For
                        // example, with width 1080 and mright 700, which is past 540, it snaps to
                        // the right edge.
                        if (!(mright == 0 && mleft == 0)) {
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();

                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - oldY));
                        // A press that ends within 10 px on both axes of where it began counts as
                        // a tap. For example, moving 6 and 4 counts as a tap, so the loading
                        // dialog is shown and head-master info is fetched.
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            HeadMasterRunnable runnalbe = new HeadMasterRunnable(25);
                            Utils.executeTask(runnalbe);
                        }

                        break;
                    default:
                        break;
                }
                return falg;
            }
        });
    }

    /**
     * Only logs a successful return for request 273; no other result is handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            Log.v("onActivityResult", "Success--onActivityResult--LivePlayMain");
        }
    }


    /**
     * The right button opens LiveCourseDetailDialog for the course, passing the id as a string
     * with type 1 and flag 3.
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        DialogUtils dialog = new DialogUtils(mainActivity, 2, "您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                Intent intent = new Intent(mainActivity, LiveCourseDetailDialog.class);
                intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                intent.putExtra("type", 1);
                intent.putExtra("flag", 3);
                startActivityForResult(intent, 273);
            }
        });

    }

    // 显示近期公开课
    public void switchNearLive() {
        if (mViewPager != null) {
            setCurentItem(1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 直播列表
     **/
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * 刷新
     */
    public void refresh() {
        if (mNearLiveFrament != null) {
            mNearLiveFrament.initRefresh();
        }
        if (mTodayLiveFrament != null) {
            mTodayLiveFrament.initRefresh();
        }
    }

    /**
     * The null check lets this run before findViewById has bound the views.
     */
    public void refreshView() {
        if (history_layout != null) {
            if (confirmReplayVideoVip() == true) {
                history_layout.setVisibility(View.VISIBLE);
            } else {
                history_layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * True only when VipPrivilege is set, a subject config exists and the VIP level for privilege
     * 2 is above 0.
     */
    public boolean confirmReplayVideoVip() {
        VipPrivilegeRes vipPrivilege = ExamApplication.VipPrivilege;
        if (vipPrivilege == null) {
            return false;
        }
        if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(2) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Runs the config fetch again; the handler then shows or hides the window from the new values.
     */
    public void refreshFloat() {
        Utils.executeTask(new GetFloatingVideoConfigRunnalbe());
    }

    /**
     * Fetches head-master info after a tap on the consult button and reports code 1 or 2 to
     * mHandler.
     */
    class HeadMasterRunnable implements Runnable {

        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String sources = String.format(getString(R.string.url_HeadMaster_masterType), masterId + "");
            Log.v("HeadMaster", "url = " + sources);
            try {
                HttpDownload httpDownload = new HttpDownload(sources);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                // The parsed object replaces mHeadMasterInfo before it is checked; code 1 is sent
                // only when it is non-null and has a real masterName.
                mHeadMasterInfo = HeadMasterParser.parse(content);
                // Parsing the content again as a JSONObject sends malformed content into the
                // catch, which reports code 2.
                JSONObject jsonObject = new JSONObject(content);
                if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName)) {
                    mHandler.sendEmptyMessage(1);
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
     * Posts ZhiboCourseId as a key/value pair to the order-confirm URL and handles the reply on
     * the UI thread.
     */
    class OrderConfirmRunnable implements Runnable {

        int WebcastCourseId;
        String shortTitle;

        public OrderConfirmRunnable(int webcastCourseId, String shortTitle) {
            WebcastCourseId = webcastCourseId;
            this.shortTitle = shortTitle;
        }

        @Override
        public void run() {
            List<HashMap<String, String>> postList = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            map.put("key", "ZhiboCourseId");
            map.put("value", "" + WebcastCourseId);
            postList.add(map);
            try {
                final String result = HttpUtil.post(getString(R.string.url_Zhibo_ZhiboOrderConfirm), postList);
                Log.v("OrderConfirmRunnable", "result::" + result);
                final JSONObject jsonObject = new JSONObject(result);
                // JSON parsing happens on the worker thread, while toasts, the dialog and the
                // activity start run through runOnUiThread. mMyDialog is dismissed on both the
                // success path and the error path.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        if (jsonObject.optInt("MsgCode") == 1) {
                            MyToast.show(mainActivity, "订单生成成功", 1000);
                            jsonObject.optString("OrderName");
                            jsonObject.optString("ExpireDesc");
                            jsonObject.optString("ExpireDate");
                            double amount = jsonObject.optDouble("OrderPaymentAmount");
                            Intent intent = new Intent(mainActivity, SecureOnePayChoiceActivity.class);
                            // The amount is formatted with two decimals: for example, 12.5 becomes
                            // "12.50". The raw reply text is passed on as "post".
                            intent.putExtra("money", new DecimalFormat("0.00").format(amount));
                            intent.putExtra("post", result);
                            intent.putExtra("shortTitle", shortTitle);
                            startActivityForResult(intent, 273);
                        } else {
                            MyToast.show(mainActivity, jsonObject.optString("Msg"), 1000);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(mainActivity, "订单生成异常", 1000);
                        mMyDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Written by HeadMasterRunnable on a worker thread. mHandler code 1 and openWeixin read it on
     * the main thread afterwards.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // 使用统计
                    WeChatStatisticsUtils.getInstence().execute(getActivity(), 23, 1);
                    // MasterIdCountRunnable is started with 1 here and with 2 in openWeixin, once
                    // WeChat is found.
                    Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The dialog gets Title and ButtonText from the last customer fetch; its add
                    // callback goes through callback(23).
                    AddWeiXinReportDialog alertDialog = new AddWeiXinReportDialog(getActivity(), mHeadMasterInfo, Title, ButtonText, 23, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback(23);
                        }
                    });
                    break;
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    HeadMasterQrCodeDialog qrCodeDialog = new HeadMasterQrCodeDialog(getActivity());
                    qrCodeDialog.show();
                    break;
                case 3:
                    // Code 3 is only sent after Status came back true, so Status1 is true here.
                    // initDragBtn needs ImageUrl, which was set in that same fetch.
                    if (Status1) {
                        initDragBtn();
                        im_xiaoneng_zhixun.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // Code 4 can arrive before findViewById has bound the button, hence the null
                    // check.
                    if (im_xiaoneng_zhixun != null) {
                        im_xiaoneng_zhixun.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

    /**
     * Holds the System.currentTimeMillis value from the most recent openWeixin call.
     */
    private long startWXTime = 0;
    private MyLoadingDialog mMyLoadingDialog;

    /**
     * Shows a loading dialog and opens WeChat after 1500 ms. The Handler posts back to the thread
     * that calls this method.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the home screen is closed the fragment is detached and its dialog went
                // with the window, so neither is touched.
                if (isAdded()) {
                    openWeixin(source);
                    mMyLoadingDialog.dismiss();
                }
            }
        }, 1500);
    }

    // 点击手型跳转到微信，并统计状态
    private void openWeixin(int source) {
        // 使用统计
        WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
        // The API object is registered with Keys.APP_ID before its support level is checked. The
        // check needs the reported support API level to reach the fixed threshold.
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        startWXTime = System.currentTimeMillis();
        api.registerApp(Keys.APP_ID);
        boolean isWXAppInstalled = api.getWXAppSupportAPI() >= 0x22000001;
        if (isWXAppInstalled) {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            // requireContext throws when the fragment is detached; callback checks isAdded before
            // it calls this.
            CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
        } else {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        }

    }

    /**
     * When Status is true, stores Status1, Title, ButtonText and ImageUrl and sends code 3. Any
     * other result sends code 4 and keeps the values from the last successful fetch.
     */
    class GetCustomerRunnable implements Runnable {

        int masterId;

        public GetCustomerRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String sources = String.format(getString(R.string.url_GetCustomerHeadMasterInfo), masterId + "");
            Log.v("HeadMaster", "url = " + sources);
            try {
                HttpDownload httpDownload = new HttpDownload(sources);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("Status") && jsonObject.optBoolean("Status")) {
                    Status1 = jsonObject.optBoolean("Status");
                    Title = jsonObject.optString("Title");
                    ButtonText = jsonObject.optString("ButtonText");
                    ImageUrl = jsonObject.optString("ImageUrl");
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Written by GetCustomerRunnable. Title and ButtonText feed the code 1 dialog and ImageUrl
     * feeds initDragBtn.
     */
    private String ButtonText = "";
    private String Title = "";
    private String ImageUrl = "";
    private boolean Status1 = false;
}
