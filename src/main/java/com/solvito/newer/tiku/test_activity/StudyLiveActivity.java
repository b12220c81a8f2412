/*
 * Hosts a two-page ViewPager of live-course fragments (today and recent) under a tab header, and
 * lays two server-driven extras over it: a movable floating video window and a draggable advisor
 * button that opens a contact dialog. onCreate binds the views, builds the pager, measures the
 * screen and then starts two background fetches. Their results come back to the main thread
 * through FloatingVideoConfigHandler and mHandler, which show or hide those extras. Worker
 * runnables write activity fields (GIF, Status1, Title, mHeadMasterInfo, bm) before they post, and
 * the UI callbacks read those fields afterwards, so each fetch must finish before its message is
 * handled. The share and WeChat paths show mMyDialog, download or launch off the main thread, and
 * post back to dismiss it.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_fragment.NearLiveFrament;
import com.solvito.newer.tiku.live_fragment.TodayLiveFrament;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.activity.CCPlayCommentActivity2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MoveLayout1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for both tab buttons, the history row and the advisor button, and
 * onClick dispatches on the view id.
 */
public class StudyLiveActivity extends BaseFragmentActivity implements View.OnClickListener {
    private DisplayMetrics dm;
    private Activity mainActivity;
    private ImageView im_xiaoneng_zhixun;
    /**
     * lastX/lastY hold the raw touch point of the latest drag step, so each ACTION_MOVE applies
     * only the distance moved since the previous event.
     */
    private int lastX, lastY;
    private int newX, newY;
    /**
     * Clamped bounds from the latest move. ACTION_UP reads them to snap the button to a side edge.
     * They are never reset, so they carry over into the next gesture.
     */
    private int mleft, mtop, mright, mbottom;
    /**
     * Raw touch-down point, compared with the release point to tell a tap from a drag.
     */
    private int oldX, oldY;
    /**
     * Filled in by initXNzhixun. screenHeight is the display height minus INTI_HEIGHT_NUM, and
     * both values act as the right and bottom clamp edges for dragging.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Value returned from onTouch. It is set true after a move that changed position and false
     * when a move event repeats the last point. ACTION_DOWN and ACTION_UP leave it unchanged.
     */
    private boolean falg = false;
    private RelativeLayout history_layout;
    private View mLiveInclle;
    private TodayLiveFrament mTodayLiveFrament;
    private NearLiveFrament mNearLiveFrament;
    private ViewPager mViewPager;
    private ColorButton mBtnNearLive;
    private ColorButton mBtnTodayLive;

    private ColorTextView mTvNearLive;
    private ColorTextView mTvTodayLive;
    /**
     * Selected tab: 0 for today, 1 for recent. setMode reads it to colour the tab buttons and
     * their underlines.
     */
    private int currentTag = 0;
    /**
     * Fragments in pager order. MyPagerAdapter indexes straight into this list, so position 0 is
     * the today fragment and position 1 is the recent one.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Holds keys of the form "mIsCloseSet" + subjectParentId for subjects whose floating window
     * the user closed. It lives only in memory, so the closed state lasts as long as this activity
     * instance.
     */
    private HashSet<String> mIsCloseSet = new HashSet<String>();
    /**
     * Set from the today fragment's refresh callback. It is one of the conditions the success
     * branch checks before it shows the floating window.
     */
    private boolean mIsShowLiveDialog = false;
    private MyDialog mMyDialog;
    private PermissionsChecker mChecker;
    /**
     * INIT_NUM (0) is the left and top clamp edge for dragging. INTI_HEIGHT_NUM is taken off the
     * display height to form the bottom edge.
     */
    private final int INIT_NUM = 0;
    private final int INTI_HEIGHT_NUM = 50;

    //试课
    private boolean Status;
    private int FloatingVideoConfigId;
    private boolean CloseButton;
    private String ShortVideo;
    private String MainVideo;
    private int TotalCount;
    private int PraiseCount;
    /**
     * what-codes the config fetch sends to FloatingVideoConfigHandler.
     */
    private static final int Floating_Success = 1;
    private static final int Floating_Failed = 2;
    private ImageView float_img, mClose;
    private MoveLayout1 vod_layout;
    private int EvalRatio;
    private boolean canEval;
    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * runs handleMessage on the main thread and may touch views.
     */
    Handler FloatingVideoConfigHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Floating_Success:
                    // The window shows only when every check passes: the fragment allowed it, the
                    // stored preference is on, the user has not closed it for this subject, and
                    // GIF is neither empty nor the literal text "null". For example, if
                    // subjectParentId is 5 and "mIsCloseSet5" is in the set, the window stays
                    // hidden.
                    if (mIsShowLiveDialog && ExamApplication.mIsChecked && !mIsCloseSet.contains("mIsCloseSet" + ExamApplication.subjectParentId)
                            && !TextUtils.isEmpty(GIF) && !"null".equals(GIF)) {
                        MobclickAgent.onEvent(StudyLiveActivity.this, "Livebroadcast_Floatingwindow_pageview");
                        // The layout is made visible here, then the GIF is loaded and the click and
                        // close controls are wired.
                        vod_layout.setVisibility(View.VISIBLE);
                        Glide.with(StudyLiveActivity.this).load(GIF).into(float_img);
                        if (CloseButton) {
                            mClose.setVisibility(View.VISIBLE);
                        } else {
                            mClose.setVisibility(View.GONE);
                        }
                        // A new listener is installed on every success message and replaces the
                        // earlier one, so goPlay always reads the most recently fetched fields.
                        vod_layout.setListener(new MoveLayout1.Listener() {
                            @Override
                            public void goPlay() {
                                MobclickAgent.onEvent(StudyLiveActivity.this, "Livebroadcast_Floatingwindow_click");
                                Intent intent = new Intent();
                                intent.setClass(StudyLiveActivity.this, CCPlayCommentActivity2.class);
                                Bundle bundle = new Bundle();
                                // The Bundle extras and the direct putExtra values end up in the
                                // same extras map of the intent. The server's Position value
                                // travels under the key "qudao".
                                bundle.putString("MainVideo", MainVideo);
                                bundle.putBoolean("canEval", canEval);
                                bundle.putInt("FloatingVideoConfigId", FloatingVideoConfigId);
                                intent.putExtra("TotalCount", TotalCount);
                                intent.putExtra("qudao", position);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // A success message whose display checks fail still hides the layout. This
                        // covers the fragment callback arriving before the config has been
                        // fetched.
                        vod_layout.setVisibility(View.GONE);
                    }
                    break;
                case Floating_Failed:
                    vod_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private LayoutInflater inflater;
    /**
     * Starts as "", so any success message handled before a config arrives fails the emptiness
     * check and keeps the window hidden.
     */
    private String GIF = "";
    private Button mBtnVip;
    private LivePlayInfo mLivePlayInfo;
    /**
     * Starts as an empty non-null object, so code that reads masterId before the head-master fetch
     * completes reads a default instead of failing on null.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    private String imgUrl;

    //三好生
    private AddWeiXinDialog mAddWeiXinDialog;
    private MyLoadingDialog mMyLoadingDialog;
    /**
     * Set from the config's optional "Position" key and forwarded to the player as "qudao". It
     * keeps its earlier value when the key is absent.
     */
    private int position;
    /**
     * Full-size bitmap that getBitmap decodes. It is shared with the share runnables, which
     * recycle it on the main thread after sharing.
     */
    private Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentLayout(R.layout.new_activity_home_live);
        mChecker = new PermissionsChecker(this);
        setTitle("全部公开课");
        // The flag defaults to true when the preference was never written. The floating-window
        // check reads it, so turning it off suppresses the window everywhere.
        ExamApplication.mIsChecked = MySharedPreferences.getMySharedPreferences(StudyLiveActivity.this).
                getbooleanValue("is_live_dialog_show", true);
        // Order matters here: views must be bound before initData, because initData sets the
        // adapter on mViewPager, and before the fetches, whose handlers touch the bound views.
        findViewById();
        initData();
        initXNzhixun();
        mBtnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP screen opens only from the callback, which TouristManager invokes. The
                // numeric arguments are passed through unchanged.
                TouristManager.onClick(StudyLiveActivity.this, 2, 8, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(StudyLiveActivity.this, "V3_live_btn_openvip");
                        Intent intent = new Intent(mainActivity, LiveVodMainActivity.class);
                        startActivity(intent);
                    }
                }, -1);
            }
        });
        // Both fetches run on the shared executor. Each reports back through its handler and never
        // touches views directly. 25 is the master id substituted into the customer-config URL.
        Utils.executeTask(new GetFloatingVideoConfigRunnalbe());  //试课
        Utils.executeTask(new GetCustomerRunnable(25));//三好生
    }

    /**
     * Repeats the customer-config fetch, so mHandler can show or hide the advisor button again
     * with fresh data.
     */
    public void refreshHeadMaster() {
        Utils.executeTask(new GetCustomerRunnable(25));//三好生
    }

    private void initData() {
        // Rebuilds the fragment list and sets a new adapter on every call. The reLoading branch of
        // onClick relies on this to start over after a network failure.
        list = new ArrayList<>();
        mTodayLiveFrament = new TodayLiveFrament(2);
        mTodayLiveFrament.setListener(new TodayLiveFrament.Listener() {
            @Override
            public void refresh(boolean mIsShow) {
                mIsShowLiveDialog = mIsShow;
                FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
            }
        });
        mNearLiveFrament = new NearLiveFrament();
        list.add(mTodayLiveFrament);
        list.add(mNearLiveFrament);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The pager has only two pages, so a limit of 2 keeps both fragments alive when the user
        // swipes between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    MobclickAgent.onEvent(StudyLiveActivity.this, "V3_slide_btn_first");
                    currentTag = 0;
                    if (mTodayLiveFrament != null) {
                        mTodayLiveFrament.refreshDataNull();
                    }
                } else if (position == 1) {
                    MobclickAgent.onEvent(StudyLiveActivity.this, "V3_slide_btn_second");
                    currentTag = 1;
                    if (mNearLiveFrament != null) {
                        mNearLiveFrament.refreshDataNull();
                    }
                }
                setMode();
            }
        });
    }

    private void findViewById() {
        // Created up front because the drag tap, the share buttons and the order flow all show and
        // dismiss this one loading dialog.
        mMyDialog = new MyDialog(StudyLiveActivity.this, R.style.dialog, true);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            // Closing hides the window and records the current subject, so later success messages
            // for that subject fail the mIsCloseSet check.
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(StudyLiveActivity.this, "Livebroadcast_Floatingwindow_close");
                vod_layout.setVisibility(View.GONE);
                mIsCloseSet.add("mIsCloseSet" + ExamApplication.subjectParentId);
            }
        });
        mBtnVip = findViewById(R.id.btn_openvip);
        vod_layout = findViewById(R.id.vod_layout);
        vod_layout.setMoveBottom(2);
        float_img = findViewById(R.id.float_img);
        history_layout = findViewById(R.id.history_layout);
        history_layout.setOnClickListener(this);
        // The history row is visible only when the user has replay privilege. refreshView repeats
        // this check later.
        if (confirmReplayVideoVip()) {
            history_layout.setVisibility(View.VISIBLE);
        } else {
            history_layout.setVisibility(View.GONE);
        }
        mBtnTodayLive = findViewById(R.id.btn_first);
        mBtnNearLive = findViewById(R.id.btn_second);
        mTvTodayLive = findViewById(R.id.tv_first);
        mTvNearLive = findViewById(R.id.tv_second);
        mBtnTodayLive.setText("今日公开课");
        mBtnNearLive.setText("近期公开课");
        mLiveInclle = findViewById(R.id.live_inclle);
        im_xiaoneng_zhixun = findViewById(R.id.im_xiaoneng_zhixun);
        mViewPager = findViewById(R.id.pager);
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);

        im_xiaoneng_zhixun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab taps set the state, the colours and the page directly. When the page actually
            // changes, ViewPager also calls onPageSelected, which applies the colours and the
            // fragment refresh again.
            case R.id.btn_first: //今日公开课
                MobclickAgent.onEvent(StudyLiveActivity.this, "V3_live_btn_first");
                currentTag = 0;
                setMode();
                setCurentItem(currentTag);
                break;
            case R.id.btn_second: //近期公开课
                MobclickAgent.onEvent(StudyLiveActivity.this, "V3_live_btn_second");
                currentTag = 1;
                setMode();
                setCurentItem(currentTag);
                break;
            case R.id.history_layout:
                startActivity(new Intent(this, PlaybackActivity.class)); //回看视频
                break;
            // Rebuilds the fragments and the adapter from scratch.
            case R.id.reLoading: //无网络重新加载
                initData();
                break;
        }
    }

    /**
     * Serves fragments straight from list. Its count and positions follow the order in which
     * initData added them.
     */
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
     * Moves the pager and refreshes the fragment for the given position. Any position other than 0
     * refreshes the recent fragment.
     */
    private void setCurentItem(int position) {
        mViewPager.setCurrentItem(position);
        if (position == 0) {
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
     * Tag 0 highlights the today button and its underline, and tag 1 highlights the recent one.
     * Any other value leaves the colours unchanged.
     */
    private void setMode() {
        if (currentTag == 0) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
            mTvNearLive.setBackResource(R.attr.new_fenge_line_two);
        } else if (currentTag == 1) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line_two);
            mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    //查看近期公开课
    public void onLookNearLive() {
        currentTag = 1;
        setMode();
        setCurentItem(currentTag);
    }

    /**
     * 初始化可拖动按钮的屏幕范围
     */
    private void initXNzhixun() {
        // For example, a 1080×1920 display yields drag bounds of 1080 wide by 1870 high, because
        // 50 px comes off the height.
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;

    }

    /**
     * Reached only from mHandler case 3, that is, after the customer config reports Status true.
     * The image skips the disk and memory caches, so every call downloads it again.
     */
    private void initDragBtn() {
        Glide.with(this).load(ApiConstant.guihuashijihuo)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(im_xiaoneng_zhixun);
        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Both the step origin and the tap origin start at the touch-down point.
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX();
                        int dy = (int) event.getRawY();
                        // A move event at the same raw point as the last one does nothing and
                        // clears falg.
                        if (dx == lastX && dy == lastY) {
                            falg = false;
                        } else {
                            // Deltas are taken from the previous event. For example, with lastX
                            // 100 and a raw x of 130, dx1 is 30, and every edge shifts 30 px to
                            // the right.
                            int dx1 = dx - lastX;
                            int dy1 = dy - lastY;
                            int left = v.getLeft() + dx1;
                            int top = v.getTop() + dy1;
                            int right = v.getRight() + dx1;
                            int bottom = v.getBottom() + dy1;
                            // Each overflow pins one edge and recomputes the opposite edge from
                            // the view size. For example, a 150 px wide view with right at 1100 on
                            // a 1080 px screen becomes right 1080, left 930.
                            if (left < INIT_NUM) {
                                left = INIT_NUM;
                                right = left + v.getWidth();
                            }
                            if (right > screenWidth) {
                                right = screenWidth;
                                left = right - v.getWidth();
                            }
                            if (top < INIT_NUM) {
                                top = INIT_NUM;
                                bottom = top + v.getHeight();
                            }
                            if (bottom > screenHeight) {
                                bottom = screenHeight;
                                top = bottom - v.getHeight();
                            }
                            // The clamped box is kept so that ACTION_UP can snap from where the
                            // view actually ended up.
                            mleft = left;
                            mright = right;
                            mbottom = bottom;
                            mtop = top;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            // Positions the view directly through layout(), bypassing layout
                            // params, to follow the finger.
                            v.layout(left, top, right, bottom);
                            falg = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snapping is skipped only while both stored horizontal edges are still 0.
                        // Otherwise the button goes to the nearer side, judged by its right edge
                        // against half the screen. For example, with a 1080 px screen and mright
                        // 600, which exceeds 540, it snaps to right 1080, left 930.
                        if (mright != INIT_NUM || mleft != INIT_NUM) {
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = INIT_NUM;
                                mright = mleft + v.getWidth();
                            }
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - oldY));
                        // Counts as a tap when the total travel from touch-down is under 10 px on
                        // both axes. For example, a press at (200,300) released at (206,305) opens
                        // the advisor dialog.
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {
                            //三好生逻辑
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            // Shows the loading dialog first. HeadMasterRunnable dismisses it on
                            // every one of its outcomes.
                            Utils.executeTask(new HeadMasterRunnable("25"));//三好生
                        }
                        break;
                    default:
                        break;
                }
                // When this returns false, the event passes on to the view's own touch handling.
                return falg;
            }
        });
    }

    /**
     * 打开微信
     */
    private void startWeiChat() {
        // Records a statistic, then checks the installed WeChat API level against a fixed
        // threshold. Only when the level is high enough does it count the visit and launch the
        // app's launcher activity by explicit component name in a new task.
        WeChatStatisticsUtils.getInstence().execute(mActivity, 8, 3);
        IWXAPI iWXAPI = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        iWXAPI.registerApp(Keys.APP_ID);
        if (iWXAPI.getWXAppSupportAPI() < 0x22000001) {
            MyToast.show(mActivity, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mActivity, "V4_open_wexin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }

    /**
     * Performs blocking network I/O, so it runs only inside the share runnables on the executor.
     * It returns a 150×150 scaled copy and leaves the full decode in bm. Any exception, including
     * a failed decode (which then makes createScaledBitmap throw), returns null.
     */
    private Bitmap getBitmap(String imgUrl) {
        Bitmap bitmap = null;
        // Cleared first, so a failed download leaves bm null rather than holding an earlier image.
        bm = null;
        try {
            URL mUrl = new URL(imgUrl);
            URLConnection conn = mUrl.openConnection();
            // The content length, when known, is used as the stream buffer size; the scaled result is always
            // 150 by 150 pixels whatever the source shape.
            int length = ((HttpURLConnection) conn).getContentLength();    //获得远程连接的内容长度

            conn.connect();
            InputStream is = conn.getInputStream();    //获得InputStream
            // The content length is -1 when the server does not send one. The ternary then falls
            // back to the default buffer, because BufferedInputStream rejects sizes of zero or
            // less.
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);

            bm = BitmapFactory.decodeStream(bis);

            bitmap = Bitmap.createScaledBitmap(bm, 150, 150, true);

            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 未预约提醒
     */
    public void showCancelDialog(final LivePlayInfo mLivePlayInfo) {
        // Dialog type 2 with two buttons. The left button only dismisses. The right button opens
        // the course detail screen with request code 273, the same code the order flow uses.
        new DialogUtils(mainActivity, 2,
                "您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
            @Override // 左
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override // 右
            public void onRightButton() {
                super.onRightButton();
                Intent intent = new Intent(mainActivity, LiveCourseDetailDialog.class);
                // The course id is sent as a String extra, built by string concatenation.
                intent.putExtra("vip_course_id", mLivePlayInfo.getCourseID() + "");
                intent.putExtra("type", 1);
                intent.putExtra("flag", 3);
                startActivityForResult(intent, 273);
            }
        });
    }

    /**
     * Moves the pager only. onPageSelected then updates currentTag and the tab colours.
     */
    public void switchNearLive() {
        if (mViewPager != null) {
            setCurentItem(1);
        }
    }

    /**
     * Each fragment is null-checked, so this is safe to call before initData has run.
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
     * The null guard lets callers ask for a refresh before findViewById has bound the views.
     */
    public void refreshView() {
        if (history_layout != null) {
            if (confirmReplayVideoVip()) {
                history_layout.setVisibility(View.VISIBLE);
            } else {
                history_layout.setVisibility(View.GONE);
            }
        }
    }

    //判断是否有回看
    public boolean confirmReplayVideoVip() {
        VipPrivilegeRes mPrivilege = ExamApplication.VipPrivilege;
        if (mPrivilege == null) {
            return false;
        }
        if (VipUtils.HasSubjectConfig()) {
            if (VipUtils.getVipLevelByPrivilege(2) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the config again. The result goes through the same handler checks, so a subject the
     * user closed stays hidden.
     */
    public void refreshFloat() {
        Utils.executeTask(new GetFloatingVideoConfigRunnalbe());
    }


    /**
     * 以下是试课
     */
    class GetFloatingVideoConfigRunnalbe implements Runnable {
        @Override
        public void run() {
            String URL = getStringURL();
            try {
                HttpDownload download = new HttpDownload(URL);
                String msg = download.getContent();
                JSONObject jsonObject = new JSONObject(msg);
                Log.e("msg", "getFloating: " + msg);
                // Only MsgCode 1 is acted on. Any other code sends no message and leaves the
                // window as it was.
                if (jsonObject.optInt("MsgCode") == 1) {
                    FloatingVideoConfigId = jsonObject.optInt("FloatingVideoConfigId");
                    Status = jsonObject.optBoolean("Status");
                    CloseButton = jsonObject.optBoolean("CloseButton");
                    ShortVideo = jsonObject.optString("ShortVideo");
                    MainVideo = jsonObject.optString("MainVideo");
                    TotalCount = jsonObject.optInt("TotalCount");
                    PraiseCount = jsonObject.optInt("PraiseCount");
                    GIF = jsonObject.optString("GIF");
                    EvalRatio = jsonObject.optInt("EvalRatio");
                    // CanEval and Position change only when present, so a response without them
                    // keeps the values from an earlier fetch.
                    if (jsonObject.has("CanEval")) {
                        canEval = jsonObject.optBoolean("CanEval");
                    }
                    if (jsonObject.has("Position")) {
                        position = jsonObject.optInt("Position");
                    }
                    // optInt returns 0 for a missing id, so only an explicit -1 or an empty
                    // ShortVideo marks the config unusable.
                    if (TextUtils.isEmpty(ShortVideo) || FloatingVideoConfigId == -1) {
                        FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
                        return;
                    }
                    FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
                }
            } catch (Exception e) {
                FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
                e.printStackTrace();
            }
        }

        private String getStringURL() {
            String URL = getString(R.string.url_GetFloatingVideoConfig);
            return URL;
        }
    }

    /**
     * Posts the course id, switches to the main thread, and dismisses mMyDialog on every outcome.
     * On MsgCode 1 it opens the payment choice screen. Otherwise it toasts the server's Msg.
     */
    class OrderConfirmRunnable implements Runnable {
        String shortTitle;
        int WebcastCourseId;

        public OrderConfirmRunnable(int WebcastCourseId, String shortTitle) {
            this.WebcastCourseId = WebcastCourseId;
            this.shortTitle = shortTitle;
        }

        @Override
        public void run() {
            // Each parameter is a map with a "key" entry and a "value" entry, which is the form
            // HttpUtil.post receives here.
            List<HashMap<String, String>> postParams = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key", "ZhiboCourseId");
            map.put("value", "" + WebcastCourseId);
            postParams.add(map);
            String result = "";
            try {
                result = HttpUtil.post(getString(R.string.url_Zhibo_ZhiboOrderConfirm), postParams);
                Log.v("OrderConfirmRunnable", "result::" + result);
                final JSONObject jsonObject = new JSONObject(result);
                final String finalResult = result;
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        if (jsonObject.optInt("MsgCode") == 1) {
                            MyToast.show(mainActivity, "订单生成成功", 1000);
                            String OrderName = jsonObject.optString("OrderName");
                            String ExpireDesc = jsonObject.optString("ExpireDesc");
                            String ExpireDate = jsonObject.optString("ExpireDate");
                            double OrderPaymentAmount = jsonObject.optDouble("OrderPaymentAmount");

                            Intent intent = new Intent(mainActivity, SecureOnePayChoiceActivity.class);
                            // The amount is formatted with two fixed decimals, so 12.5 becomes
                            // "12.50".
                            intent.putExtra("money", new DecimalFormat("0.00").format(OrderPaymentAmount));
                            // The whole raw response is forwarded under "post", together with the
                            // title this runnable was given.
                            intent.putExtra("post", finalResult);
                            intent.putExtra("shortTitle", shortTitle);
                            startActivityForResult(intent, 273);
                        } else {
                            MyToast.show(mainActivity, jsonObject.optString("Msg"), 1000);
                        }
                    }
                });
            } catch (Exception e) {
                // A network or parse failure toasts an error and still dismisses the loading
                // dialog.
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
     * 以下是三好生
     */
    //三好生配置及Id
    class GetCustomerRunnable implements Runnable {
        int masterId;

        public GetCustomerRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            // The id is formatted into the URL template from resources.
            String url = String.format(getString(R.string.url_GetCustomerHeadMasterInfo), "" + masterId);

            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Requires the key to exist and be true. A missing key counts as off.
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
     * Main-thread dispatcher for advisor messages. Case 3 shows the draggable button, and case 4
     * hides it. Cases 1 and 2 close the loading dialog and then open the report dialog or the
     * QR-code dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(StudyLiveActivity.this, 23, 1);
                    Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    new AddWeiXinReportDialog(StudyLiveActivity.this, mHeadMasterInfo, Title, ButtonText, 23,
                            new AddWeiXinReportDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {
                                    // Source 23 matches the id passed to the report dialog and to
                                    // the statistics call above. callback forwards it to
                                    // openWeixin.
                                    callback(23);
                                }
                            });
                    break;
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(StudyLiveActivity.this);
                    headMasterQrCodeDialog.show();
                    break;
                case 3:
                    if (Status1) {
                        // Runs again each time case 3 arrives, which reloads the image and
                        // replaces the touch listener.
                        initDragBtn();
                        im_xiaoneng_zhixun.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // Null-checked so a late message arriving before the views are bound does not
                    // fail.
                    if (im_xiaoneng_zhixun != null)
                        im_xiaoneng_zhixun.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches and parses the head-master record for an id, storing it in mHeadMasterInfo. On the
     * main thread it shows the contact dialog, or falls back to the QR-code dialog when the record
     * is null, has masterId 0 or the request failed.
     */
    class HeadMasterRunnable implements Runnable {
        String masterId;

        public HeadMasterRunnable(String masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster), "" + masterId);

            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Log.v("HeadMaster", "content = " + content);
                // Overwrites the shared field from the worker thread. The contact dialog, the
                // share buttons and openWeixin all read it later.
                mHeadMasterInfo = HeadMasterParser.parse(content);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHeadMasterInfo == null || mHeadMasterInfo.masterId == 0) {
                            if (mMyDialog != null) {
                                mMyDialog.dismiss();
                            }
                            HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(mActivity);
                            headMasterQrCodeDialog.show();
                            return;
                        }
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        mAddWeiXinDialog = new AddWeiXinDialog(mActivity, mHeadMasterInfo);
                        mAddWeiXinDialog.show();
                    }
                });
            } catch (Exception e) {
                // Every failure path still dismisses the loading dialog before showing the
                // fallback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(mActivity);
                        headMasterQrCodeDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Full-screen contact dialog. In the shown code it is created only with mHeadMasterInfo, so
     * the constructor parameter and the field refer to the same object.
     */
    class AddWeiXinDialog extends Dialog {
        ImageView wenxin_img, qq_img, close;
        CircleImageView head;
        ColorTextView addweixin, mingpian;
        TextView teacherName, weixinhao, qqhao;

        Activity mContent;

        public AddWeiXinDialog(Activity context, final HeadMasterInfo headMasterInfo) {
            super(context, R.style.AddWeiXinDialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            setContentView(R.layout.dialog_add_weixin);
            setCanceledOnTouchOutside(true);
            mContent = context;
            close = findViewById(R.id.close);
            close.setOnClickListener((v) -> {
                dismiss();
            });
            head = findViewById(R.id.head);
            ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
            wenxin_img = findViewById(R.id.wexin_tip_img);
            qq_img = findViewById(R.id.qqhao_img);
            teacherName = findViewById(R.id.teacher_name);
            teacherName.setText(headMasterInfo.masterName);
            weixinhao = findViewById(R.id.weixinhao);
            qqhao = findViewById(R.id.qqhao);
            addweixin = findViewById(R.id.btn_add_weixin);
            // QQOrWeChat 0 shows the WeChat and QQ rows, each only when its value is present. Any
            // other value puts a QQ icon in the WeChat slot and hides the QQ row.
            if (mHeadMasterInfo.QQOrWeChat == 0) {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.wexin_tip);
                // The literal text "null" is treated like a missing value, the same as empty.
                if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                } else {
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setImageResource(R.drawable.qq_tip);
                if (TextUtils.isEmpty(headMasterInfo.qq) || "null".equals(headMasterInfo.qq)) {
                    qq_img.setVisibility(View.GONE);
                    qqhao.setVisibility(View.GONE);
                } else {
                    qq_img.setVisibility(View.VISIBLE);
                    qqhao.setVisibility(View.VISIBLE);
                    qqhao.setText(headMasterInfo.qq);
                }
                addweixin.setText("点击添加规划师微信激活内容");
            } else {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.vip_detail_qq);
                if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                } else {
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setVisibility(View.GONE);
                qqhao.setVisibility(View.GONE);
                addweixin.setText("加QQ群");
            }
            addweixin.setText("点击添加规划师微信激活内容");
            mingpian = findViewById(R.id.btn_mingpian);
            mingpian.setOnClickListener(new View.OnClickListener() {
                // Mode 0 shares the business card through WeChat after the API-level check. Any
                // other mode shares it through QQ after checking that a QQ client exists. Both
                // show the loading dialog and then download on the executor.
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mHeadMasterInfo == null) {
                        MyToast.show(mActivity, "数据出错", Toast.LENGTH_LONG);
                        return;
                    }
                    if (mHeadMasterInfo.QQOrWeChat == 0) {
                        MobclickAgent.onEvent(mActivity, "V4_share_mingpian");
                        IWXAPI iWXAPI = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                        iWXAPI.registerApp(Keys.APP_ID);
                        if (iWXAPI.getWXAppSupportAPI() < 0x22000001) {
                            MyToast.show(mActivity, "检查是否安装微信", Toast.LENGTH_LONG);
                            return;
                        }
                        mMyDialog.setTextTip("正在分享图片");
                        mMyDialog.show();
                        Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));//分享名片
                    } else {
                        if (!Utils.isQQClientAvailable(mActivity)) {
                            MyToast.show(mActivity, "检查是否安装QQ", Toast.LENGTH_LONG);
                            return;
                        }
                        mMyDialog.setTextTip("正在分享图片");
                        mMyDialog.show();
                        Utils.executeTask(new ShareQQimage(headMasterInfo.businessCard));//分享名片
                    }
                }
            });
            addweixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    WeChatStatisticsUtils.getInstence().execute(mActivity, 8, 2);
                    MobclickAgent.onEvent(mActivity, "V4_add_weixin");
                    Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
                    if (!TextUtils.isEmpty(mHeadMasterInfo.weChat)) {//如果是自己的小助手，直接拉起小程序
                        CommonUtils.startWxMinApp(mActivity, mHeadMasterInfo.weChat);
                    } else {//动态获取小助手微信号
                        CommonUtils.obtainMasterWeChatAccount(mActivity, "51", list -> {
                            // Takes the second entry, so the returned list must hold at least two
                            // items.
                            String weChat = list.get(1);
                            CommonUtils.startWxMinApp(mActivity, weChat);
                        });
                    }
                }
            });
        }
    }

    /**
     * Downloads the card on the executor, then shares the scaled copy and the full bitmap on the
     * main thread. bm is recycled as soon as the share call returns.
     */
    class ShareQCimage implements Runnable {
        String QCStrurl;

        public ShareQCimage(String QCStrurl) {
            this.QCStrurl = QCStrurl;
        }

        @Override
        public void run() {
            final Bitmap bitMap = getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMyDialog.dismiss();
                    // The share is skipped when the download or decode failed, but the loading
                    // dialog is still dismissed.
                    if (bitMap != null)
                        ShareUtils.SheraImageToChat(bitMap, bm);
                    if (bm != null)
                        bm.recycle();
                }
            });
        }
    }

    /**
     * The QQ share is given the card URL rather than a bitmap. The download here only fills bm,
     * which is recycled right after the share call.
     */
    class ShareQQimage implements Runnable {
        String QCStrurl;

        public ShareQQimage(String QCStrurl) {
            this.QCStrurl = QCStrurl;
        }

        @Override
        public void run() {
            getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMyDialog.dismiss();
                    ShareUtils.SheraToQQ(mActivity, "加QQ群", mHeadMasterInfo.masterName + "QQ群", QCStrurl, QCStrurl);

                    if (bm != null)
                        bm.recycle();
                }
            });

        }
    }

    /**
     * Written by GetCustomerRunnable on the worker thread and read by mHandler. Title and
     * ButtonText label the report dialog in case 1.
     */
    private boolean Status1 = false;
    private String ImageUrl = "", Title = "", ButtonText = "";

    /**
     * Shows a loading dialog for 1.5 s on the main looper, then opens WeChat and dismisses it. The
     * source value reaches openWeixin unchanged.
     */
    private void callback(int source) {
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500L);
    }

    /**
     * Records a statistic and the start time, then stops with a toast when the WeChat API level is
     * too low. Otherwise it counts the visit and opens the mini program for
     * mHeadMasterInfo.weChat.
     */
    private void openWeixin(int flag_num) {
        WeChatStatisticsUtils.getInstence().execute(this, flag_num, 2);
        IWXAPI iWXAPI = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        // The timestamp is taken before the installed-app check, so it is updated even when the
        // launch is refused.
        startWXTime = System.currentTimeMillis();
        iWXAPI.registerApp(Keys.APP_ID);
        if (iWXAPI.getWXAppSupportAPI() < 0x22000001) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(this, "V4_open_wexin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
        //根据微信账号打开客户的小程序
        CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
    }

    /**
     * Wall-clock milliseconds of the latest openWeixin call, or 0 before the first one.
     */
    private long startWXTime = 0;

    public void refreshXiaoNeng() {
    }
}
