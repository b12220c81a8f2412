/*
 * Shows one live course's subscription page, fetches its Zhuli activity data and switches between
 * four Zhuli layouts and an activity-over layout. Each onResume runs GetZhuliDataRunnable, which
 * fills allLiveVodInfo, mLiveInfo, mActiveInfo, mZhuliUsers and mDisplayUsers from a JSON reply
 * and then posts SUCCESS or FAILED to mHandler. The SUCCESS branch reads those fields, so they
 * must be written before that message is sent. On the handler's thread it binds the views,
 * restarts the CountDownTimer to the course start and schedules a fading loop of display names.
 * Invite clicks go through InitZhuliRunnable and mHandler1, which loads the share image and sends
 * a mini program card with the WeChat open SDK.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.ZhuLiShareDialog;
import com.solvito.newer.tiku.tools.SubscribeActiveDialog;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.SubscribeActiveInfo;
import com.solvito.tiku.live.SubscribeLiveInfo;
import com.solvito.tiku.live.ZhuliUserInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.SubscribeTeacherInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.AutoScrollTextView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView middle_weixin_logo;
    private LinearLayout invite_layout1, invite_layout2, invite_layout3, invite_layout4, invite_layout5;
    private LinearLayout middle_time_layout;
    private ColorTextView top_run_time_day, top_run_time_day2, top_run_time_hour, top_run_time_min, top_run_time_sec;
    private ColorTextView middle_run_time_day, middle_run_time_day2, middle_run_time_hour, middle_run_time_min, middle_run_time_sec;
    private ColorTextView bottom_run_time_day, bottom_run_time_day2, bottom_run_time_hour, bottom_run_time_min, bottom_run_time_sec;
    private LinearLayout mBottomLayout;
    private RelativeLayout active_top_runtime;
    private ColorTextView mBottomSubscribe;
    private RelativeLayout active_over_layout;
    private ColorTextView mFirstShow;
    private ColorTextView invite_info4;
    private ColorTextView mLiveStartTime;
    private ColorTextView mBookingNum;
    private TextView middle_wenzi_zhuli;
    private ColorTextView mInviteInfo;
    private LinearLayout invite_info_layout;
    private ColorTextView bottom_buy_money;
    private ColorTextView mMiddleBuy;
    private ImageView mInviteHead1, mInviteHead2, mInviteHead3, mInviteHead4, mInviteHead5;
    private ColorTextView mInviteName1, mInviteName2, mInviteName3, mInviteName4, mInviteName5;
    private RelativeLayout mZhuliMiddleBtn;
    private RelativeLayout mBtnInvite;
    private RelativeLayout mBtnBuy;
    private ImageView mCourseInfo;
    private ListView mListView;
    private TeacherAdapter mTeacherAdapter;
    private List<SubscribeTeacherInfo> mList;
    private ImageView mTopBackground;
    private LinearLayout mZhuliLayout;
    /**
     * WeChat API handle created in onCreate; used only by inviteWxFriend to send the share
     * request.
     */
    private IWXAPI mIWXApi;
    /**
     * Course id from the "CourseId" intent extra, or -1 when the extra is absent. It is sent to
     * both endpoints, passed to the share dialog and used in the "openNotice" preference key.
     */
    private int CourseId = -1;
    /**
     * What values for mHandler1 only. They differ from the codes mHandler handles, so the two
     * handlers never share a code.
     */
    public static final int success = 1;
    public static final int failed = 2;
    private AllLiveVodInfo allLiveVodInfo;
    private SubscribeLiveInfo mLiveInfo;
    private SubscribeActiveInfo mActiveInfo;
    /**
     * Zhuli state from the last successful fetch. The handler and the timer's onTick choose among
     * 0, 1, 2 and 3; any other value leaves the Zhuli views as they were.
     */
    private int mZhuliStatus;
    /**
     * Only the value 1 takes the Zhuli layouts and drives the countdown digits. Any other value
     * shows the activity-over layout.
     */
    private int mActivityStatus;
    /**
     * Helpers parsed from "ZhuliUsers". It is cleared before each parse, so a refetch replaces the
     * list instead of adding to it. Its size fills the invite slots and gives the count of friends
     * still needed.
     */
    private ArrayList<ZhuliUserInfo> mZhuliUsers;
    private Animation mInviteAnimation;
    private ColorTextView mCourseTitle;
    private ColorTextView mHuoDong;
    private ColorTextView scroll_view;
    private ColorTextView mMakePic;
    private SubscribeActiveDialog mSubscribeActiveDialog;
    /**
     * Milliseconds from now to the course start, set by getRemainTime. It is a boxed Long and is
     * only unboxed in showCountDownTime, which runs after getRemainTime in the SUCCESS branch.
     */
    private Long mRemainTime1;
    private CountDownTimer mCountDownTimer;
    /**
     * Names shown one at a time by both name loops. The loops read it while msgIndex wraps, so an
     * empty list makes each loop show nothing.
     */
    private ArrayList<String> mDisplayUsers;
    private AutoScrollTextView mAutoScrollTextView;
    private MyDialog mMyDialog;
    private String mCourseTime1;
    /**
     * Copy of the "Subscribe_isFirstShow" preference. It becomes true once the one-time tip has
     * been hidden after its 10 second delay.
     */
    private boolean isFirstShow = false;
    /**
     * Kept so each helper can cancel its previous fade before starting a new one on scroll_view.
     */
    private Animation mHideAnimation, mShowAnimation; //隐藏和显示动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tag is set before super.onCreate runs and the layout is set right after it; keep
        // this order.
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_subscribe);
        setHeadLine(8);
        setTitle("万题库");
        // The third share id is used as the app id, and signature checking is turned on.
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        allLiveVodInfo = new AllLiveVodInfo();
        mLiveInfo = new SubscribeLiveInfo();
        mActiveInfo = new SubscribeActiveInfo();
        // Both lists are created here, before onResume starts the first fetch, so the worker's
        // clear() and add() calls never meet a null list.
        mZhuliUsers = new ArrayList<>();
        mDisplayUsers = new ArrayList<>();
        // initView looks up views, so it has to run after setContentLayout.
        initView();
        // The loading dialog is shown once per creation. mHandler dismisses it on the first
        // message it handles of any kind.
        mMyDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so data changed elsewhere, such as a purchase or new helpers,
        // is shown when the user comes back.
        Utils.executeTask(new GetZhuliDataRunnable());
    }

    private void initView() {
        // Without the extra, CourseId keeps -1, and that value is sent in both requests.
        if (getIntent().hasExtra("CourseId")) {
            CourseId = getIntent().getIntExtra("CourseId", -1);
        }
        isFirstShow = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("Subscribe_isFirstShow", false);
        //初始化通用view
        scroll_view = (ColorTextView) findViewById(R.id.scroll_view);
        active_top_runtime = (RelativeLayout) findViewById(R.id.active_top_runtime);
        top_run_time_day = (ColorTextView) findViewById(R.id.top_run_time_day);
        top_run_time_day2 = (ColorTextView) findViewById(R.id.top_run_time_day2);
        top_run_time_hour = (ColorTextView) findViewById(R.id.top_run_time_hour);
        top_run_time_min = (ColorTextView) findViewById(R.id.top_run_time_min);
        top_run_time_sec = (ColorTextView) findViewById(R.id.top_run_time_sec);
        active_over_layout = (RelativeLayout) findViewById(R.id.active_over_layout);
        mTopBackground = (ImageView) findViewById(R.id.top_background);
        mAutoScrollTextView = (AutoScrollTextView) findViewById(R.id.auto_scroll_textView);
        // The scrolling view calls next() when it wants another name. nextInt(10) gives 0 to 9, so
        // the next SUCCESS_MESSAGE arrives 1000 to 10000 ms later.
        mAutoScrollTextView.setListener(new AutoScrollTextView.Listener() {
            @Override
            public void next() {
                Random random = new Random();
                mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE, (random.nextInt(10) + 1) * 1000);
            }
        });
        mHuoDong = (ColorTextView) findViewById(R.id.huodong);
        mMakePic = (ColorTextView) findViewById(R.id.make_pic);
        mCourseTitle = (ColorTextView) findViewById(R.id.course_title);
        mLiveStartTime = (ColorTextView) findViewById(R.id.live_start_time);
        mBookingNum = (ColorTextView) findViewById(R.id.booking_num);
        mCourseInfo = (ImageView) findViewById(R.id.course_info);
        //初始化主力中间view
        mZhuliLayout = (LinearLayout) findViewById(R.id.zhuli_lyaout);
        mZhuliMiddleBtn = (RelativeLayout) findViewById(R.id.zhuli_middle_btn);
        middle_wenzi_zhuli = (TextView) findViewById(R.id.middle_wenzi_zhuli);
        mMiddleBuy = (ColorTextView) findViewById(R.id.middle_buy);
        invite_info_layout = (LinearLayout) findViewById(R.id.invite_info_layout);
        mInviteInfo = (ColorTextView) findViewById(R.id.invite_info2);
        invite_info4 = (ColorTextView) findViewById(R.id.invite_info4);
        mInviteHead1 = (ImageView) findViewById(R.id.invite_head1);
        mInviteHead2 = (ImageView) findViewById(R.id.invite_head2);
        mInviteHead3 = (ImageView) findViewById(R.id.invite_head3);
        mInviteHead4 = (ImageView) findViewById(R.id.invite_head4);
        mInviteHead5 = (ImageView) findViewById(R.id.invite_head5);
        mInviteName1 = (ColorTextView) findViewById(R.id.invite_name1);
        mInviteName2 = (ColorTextView) findViewById(R.id.invite_name2);
        mInviteName3 = (ColorTextView) findViewById(R.id.invite_name3);
        mInviteName4 = (ColorTextView) findViewById(R.id.invite_name4);
        mInviteName5 = (ColorTextView) findViewById(R.id.invite_name5);
        middle_weixin_logo = (ImageView) findViewById(R.id.middle_weixin_logo);
        invite_layout1 = (LinearLayout) findViewById(R.id.invite_layout1);
        invite_layout2 = (LinearLayout) findViewById(R.id.invite_layout2);
        invite_layout3 = (LinearLayout) findViewById(R.id.invite_layout3);
        invite_layout4 = (LinearLayout) findViewById(R.id.invite_layout4);
        invite_layout5 = (LinearLayout) findViewById(R.id.invite_layout5);
        middle_time_layout = (LinearLayout) findViewById(R.id.middle_time_layout);
        middle_run_time_day = (ColorTextView) findViewById(R.id.middle_run_time_day);
        middle_run_time_day2 = (ColorTextView) findViewById(R.id.middle_run_time_day2);
        middle_run_time_hour = (ColorTextView) findViewById(R.id.middle_run_time_hour);
        middle_run_time_min = (ColorTextView) findViewById(R.id.middle_run_time_min);
        middle_run_time_sec = (ColorTextView) findViewById(R.id.middle_run_time_sec);
        //初始化底部view
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottom_run_time_day = (ColorTextView) findViewById(R.id.bottom_run_time_day);
        bottom_run_time_day2 = (ColorTextView) findViewById(R.id.bottom_run_time_day2);
        bottom_run_time_hour = (ColorTextView) findViewById(R.id.bottom_run_time_hour);
        bottom_run_time_min = (ColorTextView) findViewById(R.id.bottom_run_time_min);
        bottom_run_time_sec = (ColorTextView) findViewById(R.id.bottom_run_time_sec);
        mBottomSubscribe = (ColorTextView) findViewById(R.id.bottom_subscribe);
        mBtnBuy = (RelativeLayout) findViewById(R.id.btn_buy);
        bottom_buy_money = (ColorTextView) findViewById(R.id.bottom_buy_money);
        mBtnInvite = (RelativeLayout) findViewById(R.id.btn_invite);
        mHuoDong.setOnClickListener(this);
        mMakePic.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mBtnInvite.setOnClickListener(this);
        mZhuliMiddleBtn.setOnClickListener(this);
        mMiddleBuy.setOnClickListener(this);
        // mList must exist before the adapter is set, because getCount reads its size as soon as
        // the ListView lays out.
        mList = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.list);
        // The list is made unfocusable so it does not take focus from the rest of the page.
        mListView.setFocusable(false);
        mTeacherAdapter = new TeacherAdapter();
        mListView.setAdapter(mTeacherAdapter);
        mFirstShow = (ColorTextView) findViewById(R.id.first_show);
    }

    /**
     * Sends each clickable view to its action, then reports every click to the analytics helper,
     * whichever branch ran.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
            case R.id.middle_buy:
                // Before the first successful fetch, allLiveVodInfo is still the empty object
                // built in onCreate.
                SecureLivePayInfo1Activity.show(this, allLiveVodInfo);
                MobclickAgent.onEvent(this, "subscribe_live_buy");
                break;
            case R.id.btn_invite:
                MobclickAgent.onEvent(this, "subscribe_live_bottom_invate");
                // The network post runs through Utils.executeTask; its outcome comes back as
                // success or failed on mHandler1.
                Utils.executeTask(new InitZhuliRunnable());
                break;
            case R.id.huodong:
                // The dialog exists only after a SUCCESS message has built it, so a tap before the
                // first successful fetch does nothing.
                if (mSubscribeActiveDialog != null) {
                    mSubscribeActiveDialog.show();
                }
                break;
            case R.id.make_pic:
                MobclickAgent.onEvent(this, "subscribe_live_share");
                ZhuLiShareDialog zhuLiShareDialog = new ZhuLiShareDialog();
                zhuLiShareDialog.show(getSupportFragmentManager(), CourseId);
                break;
            case R.id.zhuli_middle_btn:
                // Status 1 shares the activity; statuses 2 and 3 turn on the lesson reminder;
                // status 0 does nothing here.
                if (mZhuliStatus == 1) {
                    //邀请好友免费助力
                    MobclickAgent.onEvent(this, "subscribe_live_middle_invate");
                    // Only onLoadingComplete shares. If the image fails to load or the load is
                    // cancelled, nothing is sent and no message is shown.
                    ExamApplication.imageLoader.loadImage(mActiveInfo.ShareImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            inviteWxFriend(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                } else if (mZhuliStatus == 2 || mZhuliStatus == 3) {
                    //开启上课提醒
                    MobclickAgent.onEvent(this, "subscribe_live_open_lesson_reminding");
                    showSucessToast();
                    mZhuliMiddleBtn.setBackgroundResource(R.drawable.subscribe_invite_btn_bg1);
                    mZhuliMiddleBtn.setClickable(false);
                    middle_wenzi_zhuli.setText("已开启上课提醒");
                    // Stored under "openNotice" plus the course id, for example "openNotice15" for
                    // CourseId 15. The SUCCESS branch reads this key for statuses 2 and 3 to show
                    // the button as already used after a refetch.
                    MySharedPreferences.getMySharedPreferences(this).setbooleanValue("openNotice" + CourseId, true);
                }
                break;
        }
        // Runs after the switch, so taps on views without a case are tracked as well.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //秒数转成天时分秒
    public static int[] formatRestTime(long time) {
        // Splits a count of seconds into day, hour, minute and second in that order. For 90061
        // seconds: 90061/86400 gives 1 day with 3661 left, 3661/3600 gives 1 hour with 61 left,
        // then 1 minute and 1 second. Java division truncates toward zero, so a negative input
        // yields components that are zero or negative.
        int[] restTime = new int[4];
        int day = 0; // 自定义定义的天数
        int hour = 0; // 自定义定义的小时数
        int minute = 0; // 自定义定义的分钟数
        int second = 0; // 自定义定义的秒数
        day = (int) (time / 60 / 60 / 24); // 计算总天数。1天=60秒*60分钟*24小时
        time = time % (60 * 60 * 24); // 剩余时间
        hour = (int) (time / 3600);
        time = time % 3600;
        minute = (int) (time / 60);
        time = time % 60;
        second = (int) time;
        restTime[0] = day;
        restTime[1] = hour;
        restTime[2] = minute;
        restTime[3] = second;
        return restTime;
    }

    /**
     * What values for GetZhuliDataRunnable's result on mHandler. They are kept apart from the
     * name-loop codes 6, 7 and 8.
     */
    public final static int SUCCESS = 17;
    public final static int FAILED = 34;

    /**
     * Handles InitZhuliRunnable's result on the thread that created the activity.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case success:
                    // On success the share image is loaded first, and the share is sent only from
                    // the load-complete callback.
                    ExamApplication.imageLoader.loadImage(mActiveInfo.ShareImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            inviteWxFriend(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    break;
                // Failure covers both a reply whose S is not 1 and any exception during the post
                // or parse.
                case failed:
                    MyToast.show(SubscribeActivity.this, "开启助力失败", 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a centered long toast with a check icon, built from a custom layout because the toast
     * carries an image.
     */
    private void showSucessToast() {
        Toast toast = new Toast(this);
//        设置Toast显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = LayoutInflater.from(this).inflate(R.layout.toast_view1, null);
        TextView text = (TextView) toastView.findViewById(R.id.tv_message_toast);
        text.setText("提醒开启成功");
        ImageView img = (ImageView) toastView.findViewById(R.id.img);
        img.setImageResource(R.drawable.new_icon_duihao);
        toast.setView(toastView);
//        设置显示时长
        toast.setDuration(Toast.LENGTH_LONG);//设置显示的时间为长时间
        toast.show();
    }

    /**
     * Shows a long toast near the top-left corner with a 30 px offset, using a text-only custom
     * layout.
     */
    private void showMsgToast(String msg) {
        Toast toast = new Toast(this);
//        设置Toast显示位置
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 30, 30);
        View toastView = LayoutInflater.from(this).inflate(R.layout.toast_view3, null);
        TextView text = (TextView) toastView.findViewById(R.id.tv_message_toast);
        text.setText(msg);
        toast.setView(toastView);
//        设置显示时长
        toast.setDuration(Toast.LENGTH_LONG);//设置显示的时间为长时间
        toast.show();
    }

    /**
     * Adapter over mList. The SUCCESS branch rebuilds that list with the single teacher from
     * mLiveInfo and then calls notifyDataSetChanged.
     */
    class TeacherAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row reuses its ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(SubscribeActivity.this).inflate(R.layout.adapter_subscribe_teacher_item, null);
                viewHolder = new ViewHolder();
                viewHolder.HeadUrl = (ImageView) convertView.findViewById(R.id.cover_user_photo);
                viewHolder.TeacherName = (TextView) convertView.findViewById(R.id.TeacherName);
                viewHolder.TeacherTitle = (TextView) convertView.findViewById(R.id.TeacherTitle);
                viewHolder.StarValue = (TextView) convertView.findViewById(R.id.StarValue);
                viewHolder.TeacherIntro = (TextView) convertView.findViewById(R.id.TeacherIntro);
                viewHolder.rating_course_teacher = (RatingBar) convertView.findViewById(R.id.rating_course_teacher);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field is set on each bind, so a recycled row never keeps another item's text,
            // rating or image.
            SubscribeTeacherInfo teacherInfo = mList.get(position);
            ExamApplication.imageLoader.displayImage(teacherInfo.getHeadUrl(), viewHolder.HeadUrl, Utils.optionshead);
            viewHolder.TeacherName.setText(teacherInfo.getTeacherName());
            viewHolder.TeacherTitle.setText(teacherInfo.getTeacherTitle());
            viewHolder.StarValue.setText(teacherInfo.getStarValue());
            viewHolder.TeacherIntro.setText(teacherInfo.getTeacherIntro());
            viewHolder.rating_course_teacher.setRating(teacherInfo.getStarQuantity());
            return convertView;
        }
    }

    /**
     * Caches one row's child views and is stored as the row's tag.
     */
    class ViewHolder {
        ImageView HeadUrl;// 教师头像
        TextView TeacherName;// 教师姓名
        TextView TeacherTitle;// 老师职称
        TextView StarValue;// 评分
        TextView TeacherIntro;// 老师简介或者个人经历等
        RatingBar rating_course_teacher;// 老师星级
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so its ticks stop touching views after the activity is gone.
        // Pending messages of mHandler are removed so the name loop stops as well.
        mHandler.removeCallbacksAndMessages(null);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Posts CourseId to the InitZhuli endpoint and reports the outcome to mHandler1.
     */
    class InitZhuliRunnable implements Runnable {
        private String getExerciseCountURL() {
            String url = getString(R.string.url_InitZhuli);
            return url;
        }

        @Override
        public void run() {
            // The URL comes from a string resource with no format arguments.
            String url = getExerciseCountURL();
            try {
                String result = "";
                List<HashMap<String, String>> params = new ArrayList<>();
                HashMap<String, String> courseId = new HashMap<>();
                courseId.put("key", "CourseId");
                courseId.put("value", CourseId + "");
                params.add(courseId);
                // Parameters are passed as maps with "key" and "value" entries, one map per
                // parameter.
                result = HttpUtil.post(url, params);
                JSONObject json = new JSONObject(result);
                int S = json.optInt("S");
                // Only S equal to 1 counts as success; a missing S reads as 0 and counts as
                // failure.
                if (S == 1) {
                    mHandler1.sendEmptyMessage(success);
                } else {
                    mHandler1.sendEmptyMessage(failed);
                }
            } catch (Exception e) {
                // Any exception, whether from the network or from a reply that is not valid JSON,
                // is reported as failed.
                mHandler1.sendEmptyMessage(failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the Zhuli state for the current user and course, writes it into the shared fields,
     * then posts SUCCESS or FAILED to mHandler.
     */
    class GetZhuliDataRunnable implements Runnable {
        private String getExerciseCountURL() {
            // The resource string is formatted with the user id and CourseId, both as strings.
            String url = getString(R.string.url_GetZhuliData, ExamApplication.getAccountInfo().userId + "", CourseId + "");
            return url;
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            String result = "";
            try {
                // The download runs on the thread that runs this runnable; only the later message
                // touches views.
                HttpDownload httpDownload = new HttpDownload(url);
                result = httpDownload.getContent();
                JSONObject json = new JSONObject(result);
                int S = json.optInt("S");
                if (S == 1) {
                    // The three statuses are stored before the nested objects are parsed. If a
                    // later step throws, the new statuses stay set even though FAILED is sent.
                    mZhuliStatus = json.optInt("ZhuliStatus");
                    mActivityStatus = json.optInt("ActivityStatus");
                    mUserStatus = json.optInt("UserStatus");
                    //基本信息
                    JSONObject CourseData = json.optJSONObject("CourseData");
                    // optJSONObject returns null when "CourseData" is missing, so this line then
                    // throws; the catch below turns that into FAILED.
                    allLiveVodInfo.setWebcastCourseId(CourseData.optInt("CourseID") + "");
                    allLiveVodInfo.setCourseName(CourseData.optString("CourseTitle"));
                    allLiveVodInfo.setTeachers(CourseData.optString("TeacherName"));
                    allLiveVodInfo.setTeacherId(CourseData.optInt("TeacherId"));
                    // optDouble yields NaN for a missing price, and concatenation turns the value
                    // into text such as "99.0".
                    allLiveVodInfo.setCoursePrice(CourseData.optDouble("CoursePrice") + "");
                    allLiveVodInfo.setCollectionLowestPrice(CourseData.optDouble("CoursePrice"));
                    allLiveVodInfo.setBeginCourseDateStr(CourseData.optString("StartTime"));
                    allLiveVodInfo.setEndCourseDateStr(CourseData.optString("EndTime"));
                    allLiveVodInfo.playTime = CourseData.optString("PlayTime");
                    allLiveVodInfo.isTaoCan = 0;
                    allLiveVodInfo.PackageType = 0;
                    allLiveVodInfo.setBuyState(0);
                    allLiveVodInfo.supportBaidu = -1;
                    //直播信息
                    mLiveInfo.CourseID = CourseData.optInt("CourseID");
                    mLiveInfo.CourseTitle = CourseData.optString("CourseTitle");
                    mLiveInfo.ShortTitle = CourseData.optString("ShortTitle");
                    mLiveInfo.StartTime = CourseData.optString("StartTime");
                    mLiveInfo.EndTime = CourseData.optString("EndTime");
                    mLiveInfo.CourseUrl = CourseData.optString("CourseUrl");
                    mLiveInfo.JoinPassword = CourseData.optString("JoinPassword");
                    mLiveInfo.RoomNumber = CourseData.optString("RoomNumber");
                    mLiveInfo.CourseIntro = CourseData.optString("CourseIntro");
                    mLiveInfo.LimitNum = CourseData.optInt("LimitNum");
                    mLiveInfo.SubjectId = CourseData.optInt("SubjectId");
                    mLiveInfo.SubjectName = CourseData.optString("SubjectName");
                    mLiveInfo.SubjectParentId = CourseData.optInt("SubjectParentId");
                    mLiveInfo.TeacherId = CourseData.optInt("TeacherId");
                    mLiveInfo.TeacherName = CourseData.optString("TeacherName");
                    mLiveInfo.TeacherUrl = CourseData.optString("TeacherUrl");
                    mLiveInfo.TeacherIntro = CourseData.optString("TeacherIntro");
                    mLiveInfo.domain = CourseData.optString("domain");
                    mLiveInfo.dataStartTime = CourseData.optLong("dataStartTime");
                    mLiveInfo.dataEndTime = CourseData.optInt("dataEndTime");
                    mLiveInfo.PlayTime = CourseData.optString("PlayTime");
                    mLiveInfo.PlayState = CourseData.optInt("PlayState");
                    mLiveInfo.BookingNum = CourseData.optInt("BookingNum");
                    mLiveInfo.month = CourseData.optInt("month");
                    mLiveInfo.day = CourseData.optInt("day");
                    mLiveInfo.LimitBookingNum = CourseData.optInt("LimitBookingNum");
                    mLiveInfo.RemainBookingNum = CourseData.optInt("RemainBookingNum");
                    mLiveInfo.IsShowBookingNum = CourseData.optInt("IsShowBookingNum");
                    mLiveInfo.IsBookingJoinRoom = CourseData.optInt("IsBookingJoinRoom");
                    mLiveInfo.IsBooking = CourseData.optInt("IsBooking");
                    mLiveInfo.WebcastId = CourseData.optString("WebcastId");
                    mLiveInfo.CoursePrice = CourseData.optDouble("CoursePrice");
                    //活动信息
                    JSONObject ActivityData = json.optJSONObject("ActivityData");
                    // A missing "ActivityData" likewise makes this line throw and ends in FAILED.
                    mActiveInfo.Id = ActivityData.optInt("Id");
                    mActiveInfo.Title = ActivityData.optString("Title");
                    mActiveInfo.Rule = ActivityData.optString("Rule");
                    mActiveInfo.CourseId = ActivityData.optInt("CourseId");
                    mActiveInfo.SubjectParentId = ActivityData.optInt("SubjectParentId");
                    mActiveInfo.ZhuliCount = ActivityData.optInt("ZhuliCount");
                    mActiveInfo.TemplateImg = ActivityData.optString("TemplateImg");
                    mActiveInfo.ShareImage = ActivityData.optString("ShareImage");
                    mActiveInfo.BackgroundImg = ActivityData.optString("BackgroundImg");
                    mActiveInfo.CourseDetailImg = ActivityData.optString("CourseDetailImg");
                    mActiveInfo.CourseDetailTxt = ActivityData.optString("CourseDetailTxt");
                    mActiveInfo.CreateTime = ActivityData.optString("CreateTime");
                    // The list is cleared before parsing. If the array is missing, the loop
                    // throws, the list stays empty and FAILED is sent.
                    mZhuliUsers.clear();
                    JSONArray ZhuliUsers = json.optJSONArray("ZhuliUsers");
                    for (int i = 0; i < ZhuliUsers.length(); i++) {
                        JSONObject jsonObject = ZhuliUsers.getJSONObject(i);
                        ZhuliUserInfo zhuliUserInfo = new ZhuliUserInfo();
                        zhuliUserInfo.AvatarUrl = jsonObject.optString("AvatarUrl");
                        zhuliUserInfo.NickName = jsonObject.optString("NickName");
                        zhuliUserInfo.UserId = jsonObject.optInt("UserId");
                        mZhuliUsers.add(zhuliUserInfo);
                    }
                    // Display names are replaced wholesale. The name loops keep using the same
                    // list object, and msgIndex wraps if the new list is shorter.
                    mDisplayUsers.clear();
                    JSONArray DisplayUsers = json.optJSONArray("DisplayUsers");
                    for (int i = 0; i < DisplayUsers.length(); i++) {
                        String DisplayUser = DisplayUsers.optString(i);
                        mDisplayUsers.add(DisplayUser);
                    }
                    // Sent only after every shared field has been written, so the handler reads a
                    // full update.
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes for the name loops on mHandler. SUCCESS_MESSAGE drives mAutoScrollTextView;
     * SUCCESS_MESSAGE1 and SUCCESS_MESSAGE2 alternate to fade names in and out on scroll_view.
     */
    private static final int SUCCESS_MESSAGE = 6;

    /**
     * Index of the next name, shared by both loops and reset to 0 once it reaches the list size.
     */
    private int msgIndex = 0;
    private static final int SUCCESS_MESSAGE1 = 7;
    private static final int SUCCESS_MESSAGE2 = 8;
    /**
     * Stored from "UserStatus" on each fetch; nothing in this class reads it.
     */
    private int mUserStatus;
    /**
     * Main handler for fetch results and the name loops. Every what code it handles is distinct,
     * and each message first dismisses the loading dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mMyDialog.dismiss();
            switch (msg.what) {
                case SUCCESS_MESSAGE:
                    if (mDisplayUsers.size() > 0) {
                        // Wraps the shared index. With 3 names, an index of 3 goes back to 0, so
                        // the fourth name shown is the first again.
                        if (msgIndex >= mDisplayUsers.size()) {
                            msgIndex = 0;
                        }
                        String name = mDisplayUsers.get(msgIndex);
                        mAutoScrollTextView.setText(name + "刚刚送了一份人情");
                        mAutoScrollTextView.init(getWindowManager(), Color.WHITE);
                        mAutoScrollTextView.setVisibility(View.VISIBLE);
                        mAutoScrollTextView.startScroll();
                        msgIndex++;
                    }
                    break;
                // Fades in the next name over 1000 ms and asks for the hide step 3000 ms later.
                // With no names, nothing is scheduled and the loop stops.
                case SUCCESS_MESSAGE1:
                    if (mDisplayUsers.size() > 0) {
                        if (msgIndex >= mDisplayUsers.size()) {
                            msgIndex = 0;
                        }
                        String name = mDisplayUsers.get(msgIndex);
                        scroll_view.setText(name + "刚刚送了一份人情");
                        scroll_view.setVisibility(View.VISIBLE);
                        setShowAnimation(scroll_view, 1000);
                        Random random = new Random();
                        msgIndex++;
                        mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE2, 3000);
                    }
                    break;
                // Fades the name out over 1000 ms and asks for the next name 2500 ms later, so
                // each name takes 5500 ms in all.
                case SUCCESS_MESSAGE2:
                    setHideAnimation(scroll_view, 1000);
                    Random random = new Random();
                    mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE1, 2500);
                    break;
                // Builds the page from the fetched fields. The start time and remaining time are
                // computed first because the start-time text and the countdown below both use
                // them.
                case SUCCESS:
                    getRemainTime();
                    ExamApplication.imageLoader.displayImage(mActiveInfo.BackgroundImg, mTopBackground, Utils.optionAd);
                    // A new rule dialog is built on each successful fetch, replacing the one the
                    // huodong tap would show.
                    mSubscribeActiveDialog = new SubscribeActiveDialog(SubscribeActivity.this);
                    mSubscribeActiveDialog.setRule(mActiveInfo.Rule);
                    mCourseTitle.setText(mLiveInfo.CourseTitle);
                    mLiveStartTime.setText(mCourseTime1);
                    mBookingNum.setText("已有" + mLiveInfo.BookingNum + "人预约");
                    ExamApplication.imageLoader.displayImage(mActiveInfo.CourseDetailImg, mCourseInfo, Utils.optionAd1);
                    // The teacher list always holds exactly this one entry built from mLiveInfo.
                    SubscribeTeacherInfo subscribeTeacherInfo = new SubscribeTeacherInfo(mLiveInfo.TeacherName, mLiveInfo.TeacherUrl, mLiveInfo.TeacherIntro);
                    mList.clear();
                    mList.add(subscribeTeacherInfo);
                    mTeacherAdapter.notifyDataSetChanged();
                    if (mActivityStatus == 1) {
                        // The price is formatted with two decimals, for example 99.0 becomes
                        // "99.00" and 9.9 becomes "9.90".
                        String price = new DecimalFormat("0.00").format(mLiveInfo.CoursePrice);
                        // Status 0 shows the bottom bar with the price and an animated invite
                        // label, and hides the middle Zhuli block.
                        if (mZhuliStatus == 0) {//主力未开启
                            mZhuliLayout.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            bottom_buy_money.setText("￥" + price);
                            mBottomSubscribe.clearAnimation();
                            mInviteAnimation = AnimationUtils.loadAnimation(SubscribeActivity.this, R.anim.invite_wx_scale);
                            mBottomSubscribe.startAnimation(mInviteAnimation);
                            // The label counts the friends still needed: with ZhuliCount 5 and 2
                            // helpers it says 3.
                            mBottomSubscribe.setText("邀请" + (mActiveInfo.ZhuliCount - mZhuliUsers.size()) + "位好友，免费听课");
                            //给listview留出底部栏的边距
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mListView.getLayoutParams());
                            // The copied params keep the list's width and height and add an 80 dp
                            // bottom margin, so the last row is not hidden by the bottom bar. The
                            // other branches set the margin back to 0.
                            layoutParams.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 80));
                            mListView.setLayoutParams(layoutParams);
                            // The tip is shown once. After 10 seconds it is hidden and the flag is
                            // saved, so later visits and refetches skip it.
                            if (!isFirstShow) {
                                mFirstShow.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        mFirstShow.setVisibility(View.GONE);
                                        isFirstShow = true;
                                        MySharedPreferences.getMySharedPreferences(SubscribeActivity.this).setbooleanValue("Subscribe_isFirstShow", true);
                                    }

                                }, 10000);
                            } else {
                                mFirstShow.setVisibility(View.GONE);
                            }
                            // Pending loop steps are removed before a new loop is scheduled,
                            // because every onResume refetch would otherwise start a second
                            // overlapping loop.
                            mHandler.removeMessages(SUCCESS_MESSAGE1);
                            mHandler.removeMessages(SUCCESS_MESSAGE2);
                            mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE1, 5000);
                        } else if (mZhuliStatus == 1) {//助力中
                            // Status 1 shows the middle block with the countdown, the animated
                            // invite button, the direct-buy text, the helper count and the helper
                            // slots.
                            mBottomLayout.setVisibility(View.GONE);
                            mZhuliLayout.setVisibility(View.VISIBLE);
                            middle_time_layout.setVisibility(View.VISIBLE);
                            mZhuliMiddleBtn.clearAnimation();
                            mInviteAnimation = AnimationUtils.loadAnimation(SubscribeActivity.this, R.anim.invite_wx_scale);
                            mZhuliMiddleBtn.startAnimation(mInviteAnimation);
                            middle_wenzi_zhuli.setText("邀请好友送人情");
                            middle_weixin_logo.setVisibility(View.VISIBLE);
                            mMiddleBuy.setVisibility(View.VISIBLE);
                            mMiddleBuy.setText("不差钱，￥" + price + "直接购买");
                            invite_info_layout.setVisibility(View.VISIBLE);
                            invite_info4.setVisibility(View.GONE);
                            mInviteInfo.setText(mZhuliUsers.size() + "");
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mListView.getLayoutParams());
                            layoutParams.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 0));
                            mListView.setLayoutParams(layoutParams);
                            setHeadImage();
                            mHandler.removeMessages(SUCCESS_MESSAGE1);
                            mHandler.removeMessages(SUCCESS_MESSAGE2);
                            mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE1, 5000);
                        } else if (mZhuliStatus == 2) {//助力已完成，开启上课提醒
                            // Status 2 hides the invite and buy controls, shows the top countdown
                            // and turns the middle button into the lesson-reminder action handled
                            // in onClick.
                            mBottomLayout.setVisibility(View.GONE);
                            mZhuliLayout.setVisibility(View.VISIBLE);
                            middle_time_layout.setVisibility(View.GONE);
                            mZhuliMiddleBtn.clearAnimation();
                            middle_weixin_logo.setVisibility(View.GONE);
                            middle_wenzi_zhuli.setText("开启上课提醒");
                            active_top_runtime.setVisibility(View.VISIBLE);
                            mHuoDong.setVisibility(View.GONE);
                            scroll_view.setVisibility(View.GONE);
                            mMiddleBuy.setVisibility(View.GONE);
                            invite_info_layout.setVisibility(View.GONE);
                            invite_info4.setVisibility(View.VISIBLE);
                            invite_info4.setText("恭喜你，人情已集满");
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mListView.getLayoutParams());
                            layoutParams.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 0));
                            mListView.setLayoutParams(layoutParams);
                            setHeadImage();
                            // If the reminder was already turned on for this course, the button is
                            // shown used and made unclickable again, because the new layout would
                            // otherwise offer it anew.
                            if (MySharedPreferences.getMySharedPreferences(SubscribeActivity.this).getbooleanValue("openNotice" + CourseId, false)) {
                                mZhuliMiddleBtn.setBackgroundResource(R.drawable.subscribe_invite_btn_bg1);
                                mZhuliMiddleBtn.setClickable(false);
                                middle_wenzi_zhuli.setText("已开启上课提醒");
                            }
                        } else if (mZhuliStatus == 3) {//助力已完成，已购买，开启上课提醒
                            // Status 3 builds the same layout as status 2 with a different message
                            // text.
                            mBottomLayout.setVisibility(View.GONE);
                            mZhuliLayout.setVisibility(View.VISIBLE);
                            middle_time_layout.setVisibility(View.GONE);
                            mZhuliMiddleBtn.clearAnimation();
                            middle_weixin_logo.setVisibility(View.GONE);
                            middle_wenzi_zhuli.setText("开启上课提醒");
                            mMiddleBuy.setVisibility(View.GONE);
                            active_top_runtime.setVisibility(View.VISIBLE);
                            mHuoDong.setVisibility(View.GONE);
                            scroll_view.setVisibility(View.GONE);
                            invite_info_layout.setVisibility(View.GONE);
                            invite_info4.setVisibility(View.VISIBLE);
                            invite_info4.setText("恭喜你，购买成功");
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mListView.getLayoutParams());
                            layoutParams.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 0));
                            mListView.setLayoutParams(layoutParams);
                            setHeadImage();
                            if (MySharedPreferences.getMySharedPreferences(SubscribeActivity.this).getbooleanValue("openNotice" + CourseId, false)) {
                                mZhuliMiddleBtn.setBackgroundResource(R.drawable.subscribe_invite_btn_bg1);
                                mZhuliMiddleBtn.setClickable(false);
                                middle_wenzi_zhuli.setText("已开启上课提醒");
                            }
                        }
                    } else {
                        // Any activity status other than 1 hides both Zhuli areas and shows the
                        // activity-over layout. The countdown still starts below, but its ticks
                        // update no digits.
                        mBottomLayout.setVisibility(View.GONE);
                        mZhuliLayout.setVisibility(View.GONE);
                        active_over_layout.setVisibility(View.VISIBLE);
                        mHuoDong.setVisibility(View.GONE);
                        scroll_view.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mListView.getLayoutParams());
                        layoutParams.setMargins(0, 0, 0, Utils.dip2px(SubscribeActivity.this, 0));
                        mListView.setLayoutParams(layoutParams);
                    }
                    // Runs on every successful fetch. showCountDownTime cancels the earlier timer,
                    // so only one timer ticks.
                    showCountDownTime();
                    break;
                // FAILED leaves the views from the last successful fetch as they were and only
                // shows a short message.
                case FAILED:
                    MyToast.show(SubscribeActivity.this, "获取助力信息失败", 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides invite slots beyond ZhuliCount and fills the first slots with the helpers in list
     * order. A count of 5, or any count outside 1 to 4, hides no slot.
     */
    private void setHeadImage() {
        if (mActiveInfo.ZhuliCount == 1) {
            invite_layout2.setVisibility(View.GONE);
            invite_layout3.setVisibility(View.GONE);
            invite_layout4.setVisibility(View.GONE);
            invite_layout5.setVisibility(View.GONE);
        } else if (mActiveInfo.ZhuliCount == 2) {
            invite_layout3.setVisibility(View.GONE);
            invite_layout4.setVisibility(View.GONE);
            invite_layout5.setVisibility(View.GONE);
        } else if (mActiveInfo.ZhuliCount == 3) {
            invite_layout4.setVisibility(View.GONE);
            invite_layout5.setVisibility(View.GONE);
        } else if (mActiveInfo.ZhuliCount == 4) {
            invite_layout5.setVisibility(View.GONE);
        }
        // Only sizes 1 to 5 fill slots; an empty list, or one with more than five helpers, fills
        // none.
        if (mZhuliUsers.size() == 1) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            mInviteName1.setText(mZhuliUsers.get(0).NickName);
        } else if (mZhuliUsers.size() == 2) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(1).AvatarUrl, mInviteHead2, Utils.optionshead);
            mInviteName1.setText(mZhuliUsers.get(0).NickName);
            mInviteName2.setText(mZhuliUsers.get(1).NickName);
        } else if (mZhuliUsers.size() == 3) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(1).AvatarUrl, mInviteHead2, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(2).AvatarUrl, mInviteHead3, Utils.optionshead);
            mInviteName1.setText(mZhuliUsers.get(0).NickName);
            mInviteName2.setText(mZhuliUsers.get(1).NickName);
            mInviteName3.setText(mZhuliUsers.get(2).NickName);
        } else if (mZhuliUsers.size() == 4) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(1).AvatarUrl, mInviteHead2, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(2).AvatarUrl, mInviteHead3, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(3).AvatarUrl, mInviteHead4, Utils.optionshead);
            mInviteName1.setText(mZhuliUsers.get(0).NickName);
            mInviteName2.setText(mZhuliUsers.get(1).NickName);
            mInviteName3.setText(mZhuliUsers.get(2).NickName);
            mInviteName4.setText(mZhuliUsers.get(3).NickName);
        } else if (mZhuliUsers.size() == 5) {
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(0).AvatarUrl, mInviteHead1, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(1).AvatarUrl, mInviteHead2, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(2).AvatarUrl, mInviteHead3, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(3).AvatarUrl, mInviteHead4, Utils.optionshead);
            ExamApplication.imageLoader.displayImage(mZhuliUsers.get(4).AvatarUrl, mInviteHead5, Utils.optionshead);
            mInviteName1.setText(mZhuliUsers.get(0).NickName);
            mInviteName2.setText(mZhuliUsers.get(1).NickName);
            mInviteName3.setText(mZhuliUsers.get(2).NickName);
            mInviteName4.setText(mZhuliUsers.get(3).NickName);
            mInviteName5.setText(mZhuliUsers.get(4).NickName);
        }
    }

    /**
     * Restarts the one-second countdown to the course start, writing the digits for the current
     * Zhuli status.
     */
    private void showCountDownTime() {
        // The previous timer is cancelled first, so refetches never leave two timers writing the
        // same digits.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Android's CountDownTimer finishes at once when the time is zero or negative, so a course
        // that has already started goes straight to onFinish.
        mCountDownTimer = new CountDownTimer(mRemainTime1, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("millisUntilFinished", "millisUntilFinished = " + millisUntilFinished);
                //转换天时分秒
                int time[] = formatRestTime(millisUntilFinished / 1000);
                // Milliseconds are cut to whole seconds before splitting; 90061500 ms becomes
                // 90061 s, that is 1 day, 1 hour, 1 minute and 1 second.
                if (mActivityStatus == 1) {
                    if (mZhuliStatus == 0) {//没有主力
                        // The day digit and its label are hidden while less than a day remains.
                        if (time[0] == 0) {
                            bottom_run_time_day.setVisibility(View.GONE);
                            bottom_run_time_day2.setVisibility(View.GONE);
                        } else {
                            bottom_run_time_day.setVisibility(View.VISIBLE);
                            bottom_run_time_day2.setVisibility(View.VISIBLE);
                            bottom_run_time_day.setText(time[0] + "");
                        }

                        // Single digits get a leading zero, so 7 shows as "07" and 12 as "12".
                        if (time[1] < 10) {
                            bottom_run_time_hour.setText("0" + time[1]);
                        } else {
                            bottom_run_time_hour.setText(time[1] + "");
                        }
                        if (time[2] < 10) {
                            bottom_run_time_min.setText("0" + time[2]);
                        } else {
                            bottom_run_time_min.setText(time[2] + "");
                        }
                        if (time[3] < 10) {
                            bottom_run_time_sec.setText("0" + time[3]);
                        } else {
                            bottom_run_time_sec.setText(time[3] + "");
                        }

                    } else if (mZhuliStatus == 1) {
                        if (time[0] == 0) {
                            middle_run_time_day.setVisibility(View.GONE);
                            middle_run_time_day2.setVisibility(View.GONE);
                        } else {
                            middle_run_time_day.setVisibility(View.VISIBLE);
                            middle_run_time_day2.setVisibility(View.VISIBLE);
                            middle_run_time_day.setText(time[0] + "");
                        }
                        if (time[1] < 10) {
                            middle_run_time_hour.setText("0" + time[1]);
                        } else {
                            middle_run_time_hour.setText(time[1] + "");
                        }
                        if (time[2] < 10) {
                            middle_run_time_min.setText("0" + time[2]);
                        } else {
                            middle_run_time_min.setText(time[2] + "");
                        }
                        if (time[3] < 10) {
                            middle_run_time_sec.setText("0" + time[3]);
                        } else {
                            middle_run_time_sec.setText(time[3] + "");
                        }

                    } else if (mZhuliStatus == 2) {
                        // Statuses 2 and 3 both write to the top countdown views.
                        if (time[0] == 0) {
                            top_run_time_day.setVisibility(View.GONE);
                            top_run_time_day2.setVisibility(View.GONE);
                        } else {
                            top_run_time_day.setVisibility(View.VISIBLE);
                            top_run_time_day2.setVisibility(View.VISIBLE);
                            top_run_time_day.setText(time[0] + "");
                        }

                        if (time[1] < 10) {
                            top_run_time_hour.setText("0" + time[1]);
                        } else {
                            top_run_time_hour.setText(time[1] + "");
                        }

                        if (time[2] < 10) {
                            top_run_time_min.setText("0" + time[2]);
                        } else {
                            top_run_time_min.setText(time[2] + "");
                        }

                        if (time[3] < 10) {
                            top_run_time_sec.setText("0" + time[3]);
                        } else {
                            top_run_time_sec.setText(time[3] + "");
                        }
                    } else if (mZhuliStatus == 3) {
                        if (time[0] == 0) {
                            top_run_time_day.setVisibility(View.GONE);
                            top_run_time_day2.setVisibility(View.GONE);
                        } else {
                            top_run_time_day.setVisibility(View.VISIBLE);
                            top_run_time_day2.setVisibility(View.VISIBLE);
                            top_run_time_day.setText(time[0] + "");
                        }
                        if (time[1] < 10) {
                            top_run_time_hour.setText("0" + time[1]);
                        } else {
                            top_run_time_hour.setText(time[1] + "");
                        }

                        if (time[2] < 10) {
                            top_run_time_min.setText("0" + time[2]);
                        } else {
                            top_run_time_min.setText(time[2] + "");
                        }

                        if (time[3] < 10) {
                            top_run_time_sec.setText("0" + time[3]);
                        } else {
                            top_run_time_sec.setText(time[3] + "");
                        }
                    }
                }
            }

            // On expiry, the block holding the countdown for statuses 0 to 2 is hidden, and the
            // activity-over layout is hidden too.
            @Override
            public void onFinish() {
                if (mZhuliStatus == 0) {
                    mBottomLayout.setVisibility(View.GONE);
                } else if (mZhuliStatus == 1) {
                    mZhuliLayout.setVisibility(View.GONE);
                } else if (mZhuliStatus == 2) {
                    active_top_runtime.setVisibility(View.GONE);
                }
                active_over_layout.setVisibility(View.GONE);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * dataStartTime is in seconds, so it is multiplied by 1000 to get milliseconds. The remaining
     * time is that instant minus now.
     */
    private void getRemainTime() {
        mRemainTime1 = mLiveInfo.dataStartTime * 1000L - System.currentTimeMillis();
        // The start date is shown in the "yyyy.MM.dd" pattern in the default time zone, followed
        // by a space and the PlayTime string.
        mCourseTime1 = new SimpleDateFormat("yyyy.MM.dd").format(mLiveInfo.dataStartTime * 1000L) + " " + mLiveInfo.PlayTime;
    }

    /**
     * Sends the activity as a mini program card to a single chat, with the activity title and the
     * loaded share image as thumbnail.
     */
    private void inviteWxFriend(Bitmap bitmap) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "http://www.wantiku.com";
        // The release build of the mini program is targeted, with the app-specific source id as
        // its user name.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = VersionConfig.getSourceMimAppId();
        // Both area parameters default to 0. Only one subjectParentId value sends the province id,
        // and only another sends the id from getShiYeDWAreID.
        int UserAreaId = 0;
        String InstitutionAreaId = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
        } else if (ExamApplication.subjectParentId == 715) {
            InstitutionAreaId = ExamApplication.getShiYeDWAreID();
        }
        // The path carries the course, the sharing user, an IsShare flag of 1, the subject fields
        // and both area ids as plain query values.
        miniProgram.path = "/packageVideo/pages/livePlayGroup/livePlayGroup?courseId=" + CourseId + "&UserId=" + ExamApplication.getAccountInfo().userId
                + "&IsShare=1"
                + "&SubjectParentId=" + ExamApplication.subjectParentId
                + "&SubjectLevel=" + ExamApplication.getSubjectExamLevel()
                + "&SubjectId=" + ExamApplication.getSubjectID()
                + "&SubjectParentName=" + ExamApplication.subjectParentName
                + "&SubjectName=" + ExamApplication.getExamSubjectName()
                + "&UserAreaId=" + UserAreaId
                + "&InstitutionAreaId=" + InstitutionAreaId;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = mActiveInfo.Title;
        // The bitmap is converted to bytes for the thumbnail.
        byte[] imgByte = ShareUtils.bmpToByteArray(bitmap, false);
        msg.thumbData = imgByte;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends to one chat session rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(req);
    }

    /**
     * 隐藏某条消息
     */
    public void setHideAnimation(View view, int duration) {
        // A null view or a negative duration does nothing; a duration of 0 is allowed.
        if (null == view) {
            return;
        }
        if (duration < 0) {
            return;
        }
        // The previous hide fade is cancelled before a new one starts, so two fades never run on
        // scroll_view at once.
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);//AlphaAnimation()的参数为float类型，主要用来设置view的动画开始和结束时的透明度。
        mHideAnimation.setDuration(duration);//动画时间
        // Because the final alpha is kept, the view stays transparent while still VISIBLE until
        // the next show fade starts.
        mHideAnimation.setFillAfter(true);//动画结束之后保持动画的最终状态
        view.startAnimation(mHideAnimation);
    }

    /**
     * 添加某条消息
     */
    public void setShowAnimation(View view, int duration) {
        // Same guards as setHideAnimation: a null view or a negative duration makes this a no-op.
        if (null == view) {
            return;
        }
        if (duration < 0) {
            return;
        }
        // Cancelling the previous show fade keeps the loop's fade-ins from stacking.
        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        // Fades from fully transparent to opaque, and the final state is kept after the fade ends.
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
}
