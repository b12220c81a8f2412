/*
 * Shows one check-in circle, chosen by the CircleID extra: its picture and name, up to three
 * member avatars, the member and today counts, the introduction images and a paged list of
 * check-in logs, and lets the user join it. Runnables started through Utils.executeTask fetch
 * JSON, parse it into activity fields or a page list, and report SUCESS or FAILED to one of three
 * Handlers, which update the views. Log pages load forward each time the scroll view reaches the
 * bottom, guarded by isLoading and isLastPage, and pageCount advances only in mLogHandler. A
 * successful join posts an EventBus message, opens the circle's check-in screen and closes this
 * activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.lyyCustom.utils.GlideImageLoader;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaLogAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.ScrollBottomScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaCheckInLogInfo;
import com.solvito.tiku.info.DaKaCheckInLogUserInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ShowPrice extra switches the whole page between two colour schemes and decides whether
 * joining first requires VipUtils privilege 8.
 */
public class DaKaDetailActivity extends BaseFragmentActivity {

    /**
     * Stays -1 when the starting intent has no CircleID extra; that value is then formatted as-is
     * into every request URL and the join request.
     */
    private int mCircleID = -1;
    private boolean mShowPrice;
    private CircleImageView mHead1, mHead2, mHead3;
    private TextView mCircleName, mSubmit;
    private ImageView mCirclePicture;
    private TextView mJoinNumTv, mTodayNumTv;
    private RelativeLayout img_layout;
    private MyDialog mMyDialog;
    /**
     * Backing list handed to mDaKaLogAdapter; mLogHandler only appends to it, one page at a time,
     * so entries stay in page order.
     */
    private ArrayList<DaKaCheckInLogInfo> mDakaLogList = new ArrayList<>();
    private DaKaLogAdapter mDaKaLogAdapter;
    /**
     * Holds the image URLs that analysisStr extracts from the introduction text; cleared before
     * each parse.
     */
    private ArrayList<String> mIntroLists = new ArrayList<>();
    private LinearLayout intro_img_layout, daka_intro_layout;
    private TextView bottom;
    private MyListView mDakaLogListView;
    private ScrollBottomScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("打卡营详情");
        setContentLayout(R.layout.new_activity_daka_detail);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
        initView();
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        bottom = findViewById(R.id.bottom);
        mScrollView = findViewById(R.id.scroll_view);
        // The listener reads isLastPage and isLoading, which the log task and mLogHandler update,
        // so the order of those updates decides whether a new request starts.
        mScrollView.onScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void scrollToBottom() {
                // 判断是否最后一页并进行相应设置
                if (isLastPage){
                    // After a fetch has returned an empty page, reaching the bottom only flashes
                    // this text for one second and sends no request.
                    bottom.setText("无更多内容");
                    bottom.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottom.setVisibility(View.GONE);
                        }
                    }, 1000);
                }else if (!isLoading) {
                    // Set before the task is queued so further bottom callbacks, arriving before
                    // mLogHandler clears the flag, do not request the same pageCount twice.
                    isLoading = true;
                    bottom.setText("加载中...");
                    bottom.setVisibility(View.VISIBLE);
                    // Each time the scroll view reaches the bottom, the last page has not been
                    // seen and no load is pending, a new fetch is started for the current
                    // pageCount. pageCount only moves forward in mLogHandler after a successful load.
                    Utils.executeTask(new GetCheckInLog());
                }
            }
        });
        mCirclePicture = (ImageView) findViewById(R.id.CirclePicture);
        mCircleName = (TextView) findViewById(R.id.CircleName);
        img_layout = (RelativeLayout)findViewById(R.id.img_layout);
        mHead1 = findViewById(R.id.head1);
        mHead2 = findViewById(R.id.head2);
        mHead3 = findViewById(R.id.head3);
        mJoinNumTv = (TextView) findViewById(R.id.join_num);
        mTodayNumTv = (TextView) findViewById(R.id.today_num);
        daka_intro_layout = (LinearLayout)findViewById(R.id.daka_intro_layout);
        intro_img_layout = (LinearLayout) findViewById(R.id.intro_img_layout);
        mDakaLogListView = (MyListView) findViewById(R.id.daka_log_list);
        // The adapter gets this same list object, so appending to mDakaLogList and calling
        // notifyDataSetChanged is enough to show new rows; the click callback does nothing.
        mDaKaLogAdapter = new DaKaLogAdapter(this, mDakaLogList, mShowPrice, new DaKaLogAdapter.Listener() {
            @Override
            public void click(int positon) {
            }
        });
        mDakaLogListView.setAdapter(mDaKaLogAdapter);

        mSubmit = (TextView) findViewById(R.id.submit);
        // Dark text on bg2 for the paid scheme, white text on bg1 otherwise.
        if (mShowPrice) {
            mSubmit.setTextColor(Color.parseColor("#333333"));
            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg2);
        } else {
            mSubmit.setTextColor(Color.parseColor("#FFFFFF"));
            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg1);
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the paid scheme, joining needs privilege 8; without it a VipInfoDialog is
                // shown and no request is made.
                if (mShowPrice) { //付费用户
                    if (VipUtils.hasPrivilege(8)) {
                        Utils.executeTask(new JoinCircleRunnable());
                    } else {
                        new VipInfoDialog(DaKaDetailActivity.this, 8).show();
                    }
                } else {
                    Utils.executeTask(new JoinCircleRunnable());
                }
            }
        });
        // The dialog stays up until mHandler receives the detail result; the log request runs
        // independently and does not touch it.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetCheckInCircleDetail());
        // Set before the first page is requested so a scroll to the bottom during that load does
        // not ask for page 1 again.
        isLoading = true;
        Utils.executeTask(new GetCheckInLog());
    }

    /**
     * Created with the no-argument constructor while the activity is built, so its messages are
     * handled on that thread and may touch views; handles the circle detail result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    ExamApplication.imageLoader.displayImage(CirclePicture, mCirclePicture);
                    mCircleName.setText(CircleName);
                    // headIcon fields are null only when the Users array had fewer entries,
                    // because optString returns an empty string, not null, for a missing
                    // UserPicture. Example: two users show head1 and head2 and hide head3; zero
                    // users hide the whole img_layout.
                    if (headIcon1 != null) {
                        mHead1.setVisibility(View.VISIBLE);
                        ExamApplication.imageLoader.displayImage(headIcon1, mHead1, Utils.optionshead1);
                    } else {
                        img_layout.setVisibility(View.GONE);
                        mHead1.setVisibility(View.GONE);
                    }
                    if (headIcon2 != null) {
                        mHead2.setVisibility(View.VISIBLE);
                        ExamApplication.imageLoader.displayImage(headIcon2, mHead2, Utils.optionshead1);
                    } else {
                        mHead2.setVisibility(View.GONE);
                    }
                    if (headIcon3 != null) {
                        mHead3.setVisibility(View.VISIBLE);
                        ExamApplication.imageLoader.displayImage(headIcon3, mHead3, Utils.optionshead1);
                    } else {
                        mHead3.setVisibility(View.GONE);
                    }
                    // The int is turned into a String first; setText with a bare int would be read
                    // as a string resource id.
                    mJoinNumTv.setText(CircleUserCount + "");
                    mTodayNumTv.setText(TodayCheckInCount + "");
                    if (mShowPrice) {
                        mJoinNumTv.setTextColor(Color.parseColor("#FEBE53"));
                        mTodayNumTv.setTextColor(Color.parseColor("#FEBE53"));
                    } else {
                        mJoinNumTv.setTextColor(getResources().getColor(R.color.new_head_bg));
                        mTodayNumTv.setTextColor(getResources().getColor(R.color.new_head_bg));
                    }

                    mIntroLists.clear();
                    // Fills mIntroLists; when no URL is found both introduction layouts are
                    // hidden.
                    analysisStr(Introduction);
                    if (mIntroLists == null || mIntroLists.size() <= 0) {
                        daka_intro_layout.setVisibility(View.GONE);
                        intro_img_layout.setVisibility(View.GONE);
                    } else {
                        daka_intro_layout.setVisibility(View.VISIBLE);
                        intro_img_layout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mIntroLists.size(); i++) {
                            String url = mIntroLists.get(i);
                            // One full-width ImageView per URL; adjustViewBounds with WRAP_CONTENT
                            // height lets the image's aspect ratio set its height.
                            ImageView img = new ImageView(DaKaDetailActivity.this);
                            img.setAdjustViewBounds(true);
                            ViewGroup.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            img.setLayoutParams(params);
                            // A failing image load is only printed; the empty ImageView is still
                            // added, keeping the order of the URLs.
                            try {
                                GlideImageLoader.loadImage(DaKaDetailActivity.this, url, img);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            intro_img_layout.addView(img);
                        }
                    }
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Handles each log page result on the same thread as mHandler; clearing isLoading here is what
     * lets the next bottom scroll start a request.
     */
    Handler mLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    isLoading = false;
                    // msg.obj is the pageList built by GetCheckInLog; the cast is unchecked.
                    mDakaLogList.addAll((ArrayList<DaKaCheckInLogInfo>) msg.obj);
                    mDakaLogListView.setVisibility(View.VISIBLE);
                    mDaKaLogAdapter.notifyDataSetChanged();
                    // Advances even after an empty page, but isLastPage is already set by then, so
                    // no request uses the new value.
                    pageCount ++;
                    // The indicator is visible only for loads started by scrolling; the first
                    // load, with the indicator hidden, just fills the list.
                    if (bottom.isShown()){
                        bottom.setText("加载完成");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottom.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                    break;

                // pageCount is left unchanged, so the next bottom scroll retries the same page.
                case FAILED:
                    isLoading = false;
                    bottom.setVisibility(View.GONE);
                    if (mDakaLogList.isEmpty()) {
                        mDakaLogListView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void analysisStr(String str){
        int index_1 = str.indexOf("https:");
        int index_4 = str.indexOf(" ", index_1);
        if ( index_1 >= 0 && index_4 > index_1){
            String url = str.substring(index_1, index_4);
            mIntroLists.add(url);
            analysisStr(str.substring(index_4, str.length() - 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so none is handled after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLogHandler != null) {
            mLogHandler.removeCallbacksAndMessages(null);
        }
        if (JoinHandler != null) {
            JoinHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Page numbers start at 1 and go into the request URL.
     */
    private int pageCount = 1;
    /**
     * Set on the task's thread when a page comes back empty and never reset.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    class GetCheckInLog implements Runnable {

        @Override
        public void run() {
            // The URL resource is formatted with the circle id, a literal "0" and the page number.
            String tempPath = getString(R.string.url_GetCheckInLog, mCircleID + "", "0", pageCount + "");
            try {
                HttpDownload mDownland = new HttpDownload(tempPath);
                String json = mDownland.getContent();
                JSONObject jo = new JSONObject(json);
                // Only S equal to 1 counts as success; any other value, or any exception while
                // parsing, reports FAILED.
                int s = jo.optInt("S");
                if (s == 1) {
                    JSONArray ja = jo.optJSONArray("CheckInLog");
                    ArrayList<DaKaCheckInLogInfo> pageList = new ArrayList<>();
                    // optJSONArray gives null when "CheckInLog" is missing. The resulting
                    // exception is sent as FAILED, which hides the list view if nothing is loaded yet.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject job = ja.getJSONObject(i);
                        DaKaCheckInLogInfo mDakaLog = new DaKaCheckInLogInfo();
                        mDakaLog.Id = job.optInt("Id");
                        mDakaLog.UserId = job.optInt("UserId");
                        mDakaLog.User = new DaKaCheckInLogUserInfo();
                        JSONObject jo2 = job.optJSONObject("User");
                        // optJSONObject returns null when "User" is missing or is not an object.
                        // The NullPointerException is caught below and the whole page is reported
                        // as FAILED, so no entry from that page reaches the list.
                        mDakaLog.User.UserId = jo2.optInt("UserId");
                        mDakaLog.User.UserName = jo2.optString("UserName");
                        mDakaLog.User.UserPicture = jo2.optString("UserPicture");
                        mDakaLog.User.ContiniousDay = jo2.optInt("ContiniousDay");
                        mDakaLog.User.MinnappPicture = jo2.optString("MinnappPicture");
                        mDakaLog.CheckInTime = job.optString("CheckInTime");
                        mDakaLog.LogPictures = job.optString("LogPictures");
                        mDakaLog.LikeCount = job.optInt("LikeCount");
                        mDakaLog.SubjectName = job.optString("SubjectName");
                        mDakaLog.Message = job.optString("Message");
                        if (!TextUtils.isEmpty(mDakaLog.Message)) {
                            if (mDakaLog.Message.contains("PracticeSeconds")) {
                                // Message is parsed as JSON only when it contains the text
                                // "PracticeSeconds"; if that parse fails, the whole page is
                                // reported as FAILED.
                                JSONObject jo3 = new JSONObject(mDakaLog.Message);
                                mDakaLog.PracticeSeconds = jo3.optInt("PracticeSeconds");
                                mDakaLog.TotalQuestionNum = jo3.optInt("TotalQuestionNum");
                                mDakaLog.RightRate = jo3.optDouble("RightRate");
                            }
                        }
                        mDakaLog.PictureCount = job.optInt("PictureCount");
                        mDakaLog.ThemeId = job.optInt("ThemeId");
                        mDakaLog.IsLike = job.optBoolean("IsLike");
                        mDakaLog.SignDateStatus = job.optString("SignDateStatus");
                        mDakaLog.SignType = job.optInt("SignType");
                        // Each entry is collected in pageList on the worker thread. mLogHandler adds
                        // the page to the adapter's list and then calls notifyDataSetChanged.
                        pageList.add(mDakaLog);
                    }
                    // An empty page still goes out as SUCESS with an empty list, after marking
                    // isLastPage.
                    if (ja.length() == 0 ){
                        isLastPage = true;
                    }
                    mLogHandler.obtainMessage(SUCESS, pageList).sendToTarget();
                } else {
                    mLogHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogHandler.sendEmptyMessage(FAILED);
            }
        }

    }

    /**
     * Writes the circle fields on the task's thread and only then sends SUCESS, so mHandler reads
     * them after they are filled.
     */
    class GetCheckInCircleDetail implements Runnable {

        @Override
        public void run() {
            String tempPath = getString(R.string.url_GetCheckInCircleDetail, mCircleID + "");
            try {
                HttpDownload mDownland = new HttpDownload(tempPath);
                String json = mDownland.getContent();
                JSONObject jo = new JSONObject(json);
                int s = jo.optInt("S");
                if (s == 1) {
                    CircleId = jo.optInt("CircleId");
                    CircleName = jo.optString("CircleName");
                    CirclePicture = jo.optString("CirclePicture");
                    CoverPicture = jo.optString("CoverPicture");
                    CircleUserCount = jo.optInt("CircleUserCount");
                    TodayCheckInCount = jo.optInt("TodayCheckInCount");
                    IsJoin = jo.optBoolean("IsJoin");
                    IsCheckIn = jo.optBoolean("IsCheckIn");
                    Introduction = jo.optString("Introduction");
                    IsRecommend = jo.optBoolean("IsRecommend");
                    HasWechatGroup = jo.optBoolean("HasWechatGroup");
                    HeadMasterId = jo.optInt("HeadMasterId");
                    // A missing Users array gives null here and the resulting exception sends
                    // FAILED, leaving only the dialog dismissed.
                    JSONArray ja = jo.optJSONArray("Users");
                    // Cleared before the loop so a circle with fewer than three users leaves the
                    // later icons null.
                    headIcon1 = null;
                    headIcon2 = null;
                    headIcon3 = null;
                    // Only the first three entries are used; later users are iterated but ignored.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject job = ja.getJSONObject(i);
                        if (i == 0) {
                            headIcon1 = job.optString("UserPicture");
                        }
                        if (i == 1) {
                            headIcon2 = job.optString("UserPicture");
                        }
                        if (i == 2) {
                            headIcon3 = job.optString("UserPicture");
                        }

                    }
                    ShowShareRewardIcon = jo.optBoolean("ShowShareRewardIcon");
                    ShareRewardId = jo.optInt("ShareRewardId");
                    QualityType = jo.optInt("QualityType");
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
     * On S equal to 1 nothing is sent; otherwise FAILED goes to mHandler, whose FAILED branch only
     * dismisses the dialog.
     */
    class GetRecentCheckInUser implements Runnable {

        @Override
        public void run() {
            String tempPath = getString(R.string.url_GetRecentCheckInUser, mCircleID + "");
            try {
                HttpDownload mDownland = new HttpDownload(tempPath);
                String json = mDownland.getContent();
                JSONObject jo = new JSONObject(json);
                int s = jo.optInt("S");
                if (s == 1) {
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
     * Filled by GetCheckInCircleDetail on the task's thread.
     */
    private int CircleId;
    private String CirclePicture;
    private String CircleName;
    private String CoverPicture;
    private int CircleUserCount;
    private int TodayCheckInCount;
    private boolean IsJoin;
    private boolean IsCheckIn;
    private String Introduction;
    private boolean IsRecommend;
    private boolean HasWechatGroup;
    private int HeadMasterId;
    private boolean ShowShareRewardIcon;
    private int ShareRewardId;
    private int QualityType;
    private String headIcon1, headIcon2, headIcon3;

    /**
     * Message codes shared by all three handlers.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;

    /**
     * Handles the join result; success leaves this screen for the circle's check-in screen.
     */
    Handler JoinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // Posted before the next activity starts, so subscribers learn about the join
                    // first.
                    EventBus.getDefault().post(new DaKaEventBusMsg(1, 1,-1));

                    Intent intent = null;
                    // The paid scheme opens DaKaYingVipActivity, otherwise DaKaYingActivity, with
                    // the same extras.
                    if (mShowPrice) {
                        intent = new Intent(DaKaDetailActivity.this, DaKaYingVipActivity.class);
                    } else {
                        intent = new Intent(DaKaDetailActivity.this, DaKaYingActivity.class);
                    }
                    intent.putExtra("CircleID", mCircleID);
                    intent.putExtra("ShowPrice", mShowPrice);
                    intent.putExtra("isCheckIn", false);
                    // IsFirstTime is 2 when the stored "daka_IsFirstTime" value equals today's
                    // yyyy-MM-dd date, else 1. Example: stored value matching today gives 2; an
                    // empty or older value gives 1.
                    String eightCheckTime = MySharedPreferences.getMySharedPreferences(DaKaDetailActivity.this).getValue("daka_IsFirstTime", "");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String now = dateFormat.format(new Date());
                    if (now.equals(eightCheckTime)) {
                        intent.putExtra("IsFirstTime", 2);
                    } else {
                        intent.putExtra("IsFirstTime", 1);
                    }
                    startActivity(intent);
                    new RenWuToast().shotToast(DaKaDetailActivity.this, 23);
                    // Finishing here means Back from the next screen does not return to this
                    // detail page.
                    DaKaDetailActivity.this.finish();
                    break;

                case FAILED:
                    // Failure only shows a toast for 1000 ms; the user can press the button again.
                    ToastUtils.showToast(DaKaDetailActivity.this, "加入打卡圈失败", 1000);
                    break;
            }
        }
    };

    // 加入打卡圈
    class JoinCircleRunnable implements Runnable {

        @Override
        public void run() {

            // The form is sent as a list of maps, each with a "key" and a "value" entry; here the
            // only field is circleId.
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key", "circleId");
            map.put("value", mCircleID + "");

            list.add(map);

            String url = DaKaDetailActivity.this
                    .getString(R.string.url_JoinCircle);

            try {
                String json = HttpUtil.post(url, list);

                JSONObject object = new JSONObject(json);

                if (object.optInt("S") == 1) { // success

                    // Stored from the response; the IsFirstTime extra sent by JoinHandler comes
                    // from the saved date instead.
                    IsFirstTime = object.optBoolean("IsFirstTime");
                    JoinHandler.sendEmptyMessage(SUCESS);

                } else { // failed
                    JoinHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {

                e.printStackTrace();

                JoinHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Set by JoinCircleRunnable on its thread before JoinHandler receives SUCESS.
     */
    private boolean IsFirstTime = false;
}
