/*
 * Runs a daily practice page that loads the theme's questions from the server on a background
 * task. It shows them both as swipeable pages and as a five-column grid of numbers that follows
 * the current page, and submits the chosen answers once every question is done. Background
 * runnables never touch views; they post SUCESS or FAILED to one of three main-thread handlers,
 * which update the UI. The question list is shared by the grid adapter, the page adapter and the
 * submission body, so focus and answer flags set on its items are seen by all three. checkComplete
 * must run before a submit can go through.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaQustionNumAdapter;
import com.solvito.newer.tiku.adapter.DaKaXiaoTiPaperAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaSubmitTiXingDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.listener.OnPagePosition;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.SpaceItemDecorationMemberNew;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.VipToastView2;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡答题页面
 */
public class DaKaPaperActivity extends BaseFragmentActivity implements
        View.OnClickListener, OnPagePosition {
    /**
     * Message codes shared by all three handlers; each runnable posts one of these to its own
     * handler.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;

    /**
     * Filled by GetCheckInQuestion and then read by both adapters and by getJsonStr. Its isFocus,
     * isDone and option isSelect flags carry the page's state, so no separate answer store exists.
     */
    private ArrayList<DaKaQuestionInfo> mQuestions = new ArrayList<>();

    private ViewPager mViewPager;
    private TextView mSubmit;
    private RecyclerView mRecyclerView;
    private DaKaQustionNumAdapter mAdapter;
    private DaKaXiaoTiPaperAdapter mDaKaXiaoTiPaperAdapter;
    private View mSubmitBg;
    private MyDialog mMyDialog;

    /**
     * Written only by checkComplete and starts false, so the submit button shows the reminder
     * dialog until checkComplete has run and found every question done.
     */
    private boolean mIsComplete = false;
    /**
     * Count of questions not yet done, as of the last checkComplete call, and passed to the
     * reminder dialog.
     */
    private int mXiaoTiLastNum = 0;

    /**
     * Intent extras default to -1 when absent. The theme id builds the load URL and goes into the
     * submit body and the report intent.
     */
    private int mThemeId = -1;
    private int mCircleID = -1;
    /**
     * Selects which once-a-day header toast to show: 1, 2 or 3 each get their own text, and any
     * other value shows none.
     */
    private int mShowHeadToastFlag = -1;
    private VipToastView2 mVipToastView;
    /**
     * When 1, a sign-card request is sent as the page opens; the value is also forwarded to the
     * report page.
     */
    private int mUseCard = -1;

    //单选题提示蒙层是否已显示过
    private boolean Daka_isShowDanXuanMeng = false;
    //多选题提示蒙层是否已显示过
    private boolean Daka_isShowDuoXuanMeng = false;
    /**
     * Two separate hint dialogs, so the one for type 10 and the one for types 20 and 35 can each
     * keep their own image.
     */
    private HintDialog mHintDialog;
    private HintDialog mHintDialog2;
    /**
     * Start of the practice time; getJsonStr reports whole seconds elapsed since this moment.
     */
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before setContentLayout.
        setTitle("今日练习");

        setContentLayout(R.layout.new_activity_daka_paper);
        // All extras are read before initView, because initView starts the network tasks that use
        // them.
        mThemeId = getIntent().getIntExtra("themeId", -1);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowHeadToastFlag = getIntent().getIntExtra("isShowHeadToast", -1);
        mUseCard = getIntent().getIntExtra("useCard", -1);
        mStartTime = System.currentTimeMillis();
        // Records an analytics event each time the page opens.
        MobclickAgent.onEvent(DaKaPaperActivity.this, "daka_app_papers");
        // Both hint flags are persisted, so each hint appears at most once across launches, not
        // just once per page visit.
        Daka_isShowDanXuanMeng = MySharedPreferences.getMySharedPreferences(this)
                .getbooleanValue("Daka_isShowDanXuanMeng", false);
        Daka_isShowDuoXuanMeng = MySharedPreferences.getMySharedPreferences(this)
                .getbooleanValue("Daka_isShowDuoXuanMeng", false);

        // initView builds the dialogs and views, then starts the question load.
        initView();
    }

    private void initView() {
        // Both hint dialogs close on back or an outside tap.
        mHintDialog = new HintDialog(this, R.style.dialog);
        mHintDialog.setCancelable(true);
        mHintDialog.setCanceledOnTouchOutside(true);

        mHintDialog2 = new HintDialog(this, R.style.dialog);
        mHintDialog2.setCancelable(true);
        mHintDialog2.setCanceledOnTouchOutside(true);

        // Loading dialog reused for both the question load and the submission, with different text
        // each time.
        mMyDialog = new MyDialog(this, R.style.dialog, true);

        mVipToastView = (VipToastView2) findViewById(R.id.vip_toast_view);

        //头部会员提示每天只显示一次
        if (mShowHeadToastFlag == 1) {
            String saveDateStr = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "daka_toast_flag" + mShowHeadToastFlag, "");
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = simpleDateFormat.format(date);
            if (!saveDateStr.equals(dateStr)) {//不是同一天
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在享受无限补卡特权", 1, 1, 1, 1);
                mVipToastView.in();
                // Hides the toast again after 4000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                // The date is saved as soon as the toast is shown, so leaving the page within the
                // 4000 ms still counts as shown for today.
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "daka_toast_flag" + mShowHeadToastFlag, dateStr);
            }
        } else if (mShowHeadToastFlag == 2) {
            String saveDateStr = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "daka_toast_flag" + mShowHeadToastFlag, "");
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = simpleDateFormat.format(date);
            if (!saveDateStr.equals(dateStr)) {//不是同一天
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在享受无障碍打卡特权", 1, 1, 1, 1);
                mVipToastView.in();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "daka_toast_flag" + mShowHeadToastFlag, dateStr);
            }
        } else if (mShowHeadToastFlag == 3) {
            String saveDateStr = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "daka_toast_flag" + mShowHeadToastFlag, "");
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = simpleDateFormat.format(date);
            if (!saveDateStr.equals(dateStr)) {//不是同一天
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在享受精品打卡特权", 1, 1, 1, 1);
                mVipToastView.in();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "daka_toast_flag" + mShowHeadToastFlag, dateStr);
            }
        }

        // Runs before the questions load and on its own thread, so its toast may appear at any
        // point during loading.
        if (mUseCard == 1) {
            Utils.executeTask(new AddSignCard(-1));
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Five question numbers per row in the number grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        // Item spacing is zero in both directions.
        mRecyclerView.addItemDecoration(new SpaceItemDecorationMemberNew(Utils.dip2px(this, 0), Utils.dip2px(this, 0)));
        mAdapter = new DaKaQustionNumAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // A tap on a number moves the pager there, then clears every focus flag and marks only the
        // tapped item. Example: tapping index 3 of 5 sets isFocus on item 3 alone and refreshes
        // the grid.
        mAdapter.setOnItemClickListener(new DaKaQustionNumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onPagePosition(position);
                setQuestionList();
                mQuestions.get(position).isFocus = true;
                mAdapter.setList(mQuestions);
            }
        });

        // Keeps the grid's focus in step with swipes: the selected page becomes the only focused
        // item, then a hint may show.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setQuestionList();
                mQuestions.get(arg0).isFocus = true;
                mAdapter.setList(mQuestions);
                int questionType = mQuestions.get(arg0).QuestionType;
                //首次遇到单选题时显示提示蒙层
                //判断是否是最后一道题
                if (arg0 < mQuestions.size() - 1) {
                    if (questionType == 10) {
                        if (!Daka_isShowDanXuanMeng) {
                            mHintDialog.setImageView(R.drawable.daka_danxuan_mengceng);
                            mHintDialog.show();
                            MySharedPreferences.getMySharedPreferences(DaKaPaperActivity.this)
                                    .setbooleanValue("Daka_isShowDanXuanMeng", true);
                            // The in-memory flag is set together with the stored one, so later
                            // pages in this visit skip the hint without reading preferences again.
                            Daka_isShowDanXuanMeng = true;
                        }
                    } else if (questionType == 20
                            || questionType == 35) {
                        //首次遇到多选题时显示提示蒙层
                        if (!Daka_isShowDuoXuanMeng) {
                            mHintDialog2.setImageView(R.drawable.daka_duoxuan_mengceng);
                            mHintDialog2.show();
                            MySharedPreferences.getMySharedPreferences(DaKaPaperActivity.this)
                                    .setbooleanValue("Daka_isShowDuoXuanMeng", true);
                            Daka_isShowDuoXuanMeng = true;
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        mSubmitBg = findViewById(R.id.submit_bg);

        // The loading dialog stays up until mHandler gets SUCESS or FAILED.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();

        // Loads the questions on a background task; the result comes back through mHandler.
        Utils.executeTask(new GetCheckInQuestion());
    }

    /**
     * Clears focus on every question; callers then set it on exactly one index before refreshing
     * the grid.
     */
    private void setQuestionList() {
        for (int i = 0; i < mQuestions.size(); i++) {
            mQuestions.get(i).isFocus = false;
        }
    }

    /**
     * Main-thread side of the question load. On SUCESS it binds the filled list to both adapters
     * and repeats the first-question hint check for index 0.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the user left the page touches nothing.
            if (isFinishing()) return;
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();

                    // Both adapters get the same list instance, so focus flags changed later show
                    // up in the grid after each setList call.
                    mAdapter.setList(mQuestions);
                    mDaKaXiaoTiPaperAdapter = new DaKaXiaoTiPaperAdapter(mQuestions, DaKaPaperActivity.this);
                    mViewPager.setAdapter(mDaKaXiaoTiPaperAdapter);
                    // Keeps up to five pages on each side of the current one alive, so nearby
                    // answered pages are not rebuilt while swiping.
                    mViewPager.setOffscreenPageLimit(5);
                    // Requires at least two questions. Example: with one question, 1 - 1 > 0 is
                    // false and no hint shows, matching the last-page rule in onPageSelected.
                    if (mQuestions.size() - 1 > 0) {
                        int questionType = mQuestions.get(0).QuestionType;
                        if (questionType == 10) {
                            if (!Daka_isShowDanXuanMeng) {
                                mHintDialog.setImageView(R.drawable.daka_danxuan_mengceng);
                                mHintDialog.show();
                                MySharedPreferences.getMySharedPreferences(DaKaPaperActivity.this)
                                        .setbooleanValue("Daka_isShowDanXuanMeng", true);
                                Daka_isShowDanXuanMeng = true;
                            }
                        } else if (questionType == 20
                                || questionType == 35) {
                            if (!Daka_isShowDuoXuanMeng) {
                                mHintDialog2.setImageView(R.drawable.daka_duoxuan_mengceng);
                                mHintDialog2.show();
                                MySharedPreferences.getMySharedPreferences(DaKaPaperActivity.this)
                                        .setbooleanValue("Daka_isShowDuoXuanMeng", true);
                                Daka_isShowDuoXuanMeng = true;
                            }
                        }
                    }
                    break;

                // On failure only the loading dialog closes; no message is shown and both adapters
                // stay unset.
                case FAILED:
                    mMyDialog.dismiss();
                    break;

                default:
                    break;
            }

        }

        ;
    };

    @Override
    public void onPagePosition(int position) {
        if (position == -1) {
            position = mViewPager.getCurrentItem() + 1;
        }
        // Out-of-range moves are ignored. Example: with 5 questions on index 4, -1 becomes 5, and
        // 5 >= 5 returns without moving.
        if (position >= mQuestions.size()) {
            return;
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * Scans every question: any item with isDone false clears the complete flag and adds one to
     * the remaining count. Example: 5 questions with 2 done gives mXiaoTiLastNum 3 and alpha 0.69.
     * The background image is the same in both cases; only the alpha shows whether submitting is
     * possible.
     */
    public void checkComplete() {
        boolean isComplete = true;
        mXiaoTiLastNum = 0;
        for (int i = 0; i < mQuestions.size(); i++) {
            if (!mQuestions.get(i).isDone) {
                isComplete = false;
                mXiaoTiLastNum++;
            }
        }
        mIsComplete = isComplete;

        if (isComplete) {
            mSubmitBg.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg1);
            mSubmitBg.setAlpha(1.0f);
        } else {
            mSubmitBg.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg1);
            mSubmitBg.setAlpha((float) 0.69);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Submits only when complete; otherwise the reminder dialog shows how many
                // questions are left.
                if (mIsComplete) {
                    mMyDialog.setTextTip("正在交卷中");
                    mMyDialog.show();
                    Utils.executeTask(new DaKaSubmitRunnable());
                } else {
                    DaKaSubmitTiXingDialog mTiXingDialog = new DaKaSubmitTiXingDialog(this, mXiaoTiLastNum);
                    mTiXingDialog.show();
                }
                break;

            default:
                break;
        }
        // Reports the click to the analytics helper for every view, not just the submit button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Main-thread side of submission. On success it opens the report page with the circle, theme
     * and card extras, posts a DaKaEventBusMsg for the theme on the default EventBus, shows a task
     * toast and closes this page. On failure it closes the dialog, shows a toast, and the user can
     * submit again.
     */
    Handler mDaKaSubmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    Intent intent = new Intent(DaKaPaperActivity.this, DaKaReportActivity.class);
                    intent.putExtra("CircleID", mCircleID);
                    intent.putExtra("themeId", mThemeId);
                    intent.putExtra("useCard", mUseCard);
                    startActivity(intent);
                    EventBus.getDefault().post(new DaKaEventBusMsg(1, 2, mThemeId));
                    new RenWuToast().shotToast(DaKaPaperActivity.this, 12);
                    finish();
                    break;

                case FAILED:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(DaKaPaperActivity.this, "交卷失败", 1000);
                    break;

                default:
                    break;
            }

        }

        ;
    };


    /**
     * Fetches the theme's questions and appends them to mQuestions. S equal to 1 means success.
     * Any other status, an unparsable body, or any exception from the parsing posts FAILED, so the
     * loading dialog always closes.
     */
    class GetCheckInQuestion implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInQuestion, mThemeId + "");
            try {
                HttpDownload hd = new HttpDownload(url);
                String jsonStr = hd.getContent();
                JSONObject jsonObj = new JSONObject(jsonStr);
                int jsonS = jsonObj.optInt("S");
                if (jsonS == 1) {
                    JSONArray jsonArray = jsonObj.getJSONArray("Questions");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DaKaQuestionInfo info = new DaKaQuestionInfo();
                        info.QuestionId = jsonObject.optInt("QuestionId");
                        info.QuestionTitle = jsonObject.optString("QuestionTitle");
                        info.QuestionType = jsonObject.optInt("QuestionType");
                        info.TitleFormatImages = new ArrayList<String>();
                        // optJSONArray returns null when the key is absent, so a question missing
                        // any of its four arrays throws here or below and the whole load is
                        // reported as FAILED.
                        JSONArray array = jsonObject.optJSONArray("TitleFormatImages");
                        for (int j = 0; j < array.length(); j++) {
                            String url1 = array.getString(j);
                            info.TitleFormatImages.add(url1);
                        }
                        info.QuestionOptions = new ArrayList<DaKaOptionInfo>();
                        JSONArray array1 = jsonObject.optJSONArray("QuestionOptions");
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject obj = array1.getJSONObject(j);
                            DaKaOptionInfo info3 = new DaKaOptionInfo();
                            info3.Key = obj.optString("Key");
                            info3.Value = obj.optString("Value");
                            info.QuestionOptions.add(info3);
                        }
                        info.QuestionAnswer = new ArrayList<String>();
                        JSONArray array2 = jsonObject.optJSONArray("QuestionAnswer");
                        for (int j = 0; j < array2.length(); j++) {
                            String answer = array2.getString(j);
                            info.QuestionAnswer.add(answer);
                        }
                        info.AnalysisVideoId = jsonObject.optString("AnalysisVideoId");
                        info.AnalysisContentFormat = jsonObject.optString("AnalysisContentFormat");
                        info.AnalysisFormatImages = new ArrayList<String>();
                        JSONArray array3 = jsonObject.optJSONArray("AnalysisFormatImages");
                        for (int j = 0; j < array3.length(); j++) {
                            String AnalysisFormatImages = array3.getString(j);
                            info.AnalysisFormatImages.add(AnalysisFormatImages);
                        }
                        info.StatisticTotalCount = jsonObject.optInt("StatisticTotalCount");
                        info.StatisticRightRatio = jsonObject.optDouble("StatisticRightRatio");
                        info.StatisticErrorItem = jsonObject.optString("StatisticErrorItem");

                        // Only the first question starts focused, matching the pager's initial
                        // page 0.
                        if (i == 0) {
                            info.isFocus = true;
                        }

                        mQuestions.add(info);
                    }
                    // Posted only after every question has been appended, so the handler binds the
                    // complete list.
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
     * Posts the body from getJsonStr as UTF-8 and reports to mDaKaSubmitHandler. Only S equal to 1
     * counts as success; any other status or an exception reports FAILED.
     */
    class DaKaSubmitRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_CheckInQuestions);
                String result = HttpUtil.postGetString(url, getJsonStr(), "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("S");
                if (status == 1) {
                    mDaKaSubmitHandler.sendEmptyMessage(SUCESS);
                } else {
                    mDaKaSubmitHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mDaKaSubmitHandler.sendEmptyMessage(FAILED);
            }
        }

    }

    /**
     * Builds the submit body: the circle and theme ids, elapsed seconds, today's date, each
     * question's selected option keys keyed by QuestionId, and a whole-number right rate.
     */
    private String getJsonStr() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("IsMakeUp", "0");
            jsonObj.put("CircleId", mCircleID);
            jsonObj.put("CircleSubjectId", mThemeId);
            // Integer division drops partial seconds. Example: 95,400 ms since mStartTime gives
            // 95.
            long time = (System.currentTimeMillis() - mStartTime) / 1000;
            jsonObj.put("PracticeSeconds", time);

            // Unlike the toast key's "yyyy-MM-dd", month and day here have no leading zeros.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
            String dateStr = simpleDateFormat.format(new Date());
            jsonObj.put("SignDate", dateStr);

            JSONObject jsonObj2 = new JSONObject();
            int rightNum = 0;
            for (int i = 0; i < mQuestions.size(); ++i) {
                DaKaQuestionInfo questionInfo = mQuestions.get(i);
                // Selected keys are collected in option order, so the comparison below sees them
                // in the same order as QuestionOptions.
                ArrayList<String> mAnswer = new ArrayList<String>();
                for (int j = 0; j < questionInfo.QuestionOptions.size(); ++j) {
                    DaKaOptionInfo mOption = questionInfo.QuestionOptions.get(j);
                    if (mOption.isSelect) {
                        mAnswer.add(mOption.Key);
                    }
                }
                JSONArray jsa = new JSONArray(mAnswer);
                jsonObj2.put(questionInfo.QuestionId + "", jsa);
                // A question counts as right only when Utils.equalsList reports the selected keys
                // equal to QuestionAnswer; an unanswered question gives an empty list.
                if (Utils.equalsList(mAnswer, questionInfo.QuestionAnswer)) {
                    rightNum++;
                }
            }
            // Integer percentage that rounds down. Example: 2 right of 3 gives 200 / 3 = 66.
            int RightRate = rightNum * 100 / mQuestions.size();
            jsonObj.put("RightRate", RightRate);
            jsonObj.put("UserAnswers", jsonObj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObj == null) {
            return "";
        }
        return jsonObj.toString();
    }


    /**
     * Main-thread side of the sign-card request. On success it shows the remaining count that
     * AddSignCard stored in ExamApplication.mSignNum. Failure is silent.
     */
    Handler mAddSignCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    ToastUtils.showToast(DaKaPaperActivity.this, "补卡已使用1张打卡券，还余" + ExamApplication.mSignNum + "张", 1000);
                    break;
                case FAILED:

                    break;

                default:
                    break;
            }

        }

        ;
    };

    /**
     * Sends a sign-card request with num in the URL; this page creates it only with -1.
     */
    class AddSignCard implements Runnable {

        int num;

        AddSignCard(int num) {
            this.num = num;
        }

        @Override
        public void run() {
            String url = getString(R.string.url_AddSignCard, num + "");
            try {
                HttpDownload hd = new HttpDownload(url);
                String jsonStr = hd.getContent();
                JSONObject jsonObj = new JSONObject(jsonStr);
                int status = jsonObj.optInt("S");
                if (status == 1) {
                    // The app-wide count is updated before the message is posted, so the handler's
                    // toast reads the new value.
                    ExamApplication.mSignNum = jsonObj.optInt("SignCardCount");
                    mAddSignCardHandler.sendEmptyMessage(SUCESS);
                } else {
                    mAddSignCardHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAddSignCardHandler.sendEmptyMessage(FAILED);
            }
        }

    }

    /**
     * Drops pending messages from all three handlers, so results that arrive after destroy are not
     * delivered to this page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mDaKaSubmitHandler != null) {
            mDaKaSubmitHandler.removeCallbacksAndMessages(null);
        }

        if (mAddSignCardHandler != null) {
            mAddSignCardHandler.removeCallbacksAndMessages(null);
        }


    }
}
