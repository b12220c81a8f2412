/*
 * Builds the "mine" page of the home screen. It shows the account's avatar, name and level, some
 * study statistics, a notification count, and a set of buttons that open other screens.
 * onCreateView inflates and binds the views, and this fragment acts as the click listener for
 * every one of them. onActivityCreated then stores the host activity and fills the page from
 * ExamApplication's account info. It also starts two background fetches: a function list that
 * controls the community button, and a study record. Results reach the views through runOnUiThread
 * or mHandler, and onActivityResult refreshes the profile text after the personal-info screen
 * returns.
 */
package com.solvito.newer.tiku.wanneng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.CanYuActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.PersonalInfoActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.SignInActivity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class WanNengMineFragment extends BaseFragment implements
        View.OnClickListener {
    private CircleImageView mHead;
    private ColorTextView mName;
    private ColorTextView mGrade;
    private ColorTextView mSign;
    private ColorLinearLayout mDataCenter;
    private ColorButton mStudy;
    private ColorButton mCommunity;
    private ColorButton mCanYu;
    private ColorButton mActs;
    private ColorButton mWallet;
    private ColorButton mAppRecommend;
    private ColorButton mGiftRecommend;
    private ColorButton mSetting;
    private ColorButton btn_ability_report;
    private ColorButton btn_user_colletion;
    private View mainView;
    private Activity mainActity;
    private PermissionsChecker mChecker;
    /**
     * Request code for PersonalInfoActivity, started through the fragment, so onActivityResult
     * below receives it back and compares against it.
     */
    private int PERSON_INFO = 1638;
    private ColorTextView mTotalLiveNum;
    private ColorTextView mTotalStudyHour;
    private ColorTextView mTotalquestionNum;
    private ColorTextView mCountDownTime;
    private String GeneratorDate;
    private RelativeLayout rl_notice;
    private TextView mBtnNotifyNumber;
    /**
     * Request code for the notification screen. That screen is started through the host activity,
     * so its result goes to the activity's onActivityResult and not this fragment's.
     */
    private static final int NOTIFY = 0;
    private ColorTextView tv_unLogin;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActity = (WanNengHomeActivity) getActivity();
        mChecker = new PermissionsChecker(getActivity());
        initLuckyShow();
        initData();
        setNotifyTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root LayoutParams are not built from its
        // XML attributes. The fragment manager attaches the returned view to the container itself.
        mainView = inflater.inflate(R.layout.new_fragment_wanneng_mine, null);
        mHead = (CircleImageView) mainView.findViewById(R.id.head);
        mName = (ColorTextView) mainView.findViewById(R.id.name);
        mGrade = (ColorTextView) mainView.findViewById(R.id.tv_grade);
        mSign = (ColorTextView) mainView.findViewById(R.id.sign);
        mDataCenter = (ColorLinearLayout) mainView.findViewById(R.id.data_center);
        mStudy = (ColorButton) mainView.findViewById(R.id.btn_study);
        mCommunity = (ColorButton) mainView.findViewById(R.id.btn_community);
        mCanYu = (ColorButton) mainView.findViewById(R.id.btn_canyu);
        mActs = (ColorButton) mainView.findViewById(R.id.btn_acts);
        mWallet = (ColorButton) mainView.findViewById(R.id.btn_wallet);
        mAppRecommend = (ColorButton) mainView.findViewById(R.id.btn_app_recommend);
        mGiftRecommend = (ColorButton) mainView
                .findViewById(R.id.btn_gift_recommend);
        mSetting = (ColorButton) mainView.findViewById(R.id.btn_setting);
        tv_unLogin = (ColorTextView) mainView.findViewById(R.id.tv_unLogin);
        mTotalStudyHour = (ColorTextView) mainView.findViewById(R.id.text1);
        mTotalLiveNum = (ColorTextView) mainView.findViewById(R.id.text2);
        mTotalquestionNum = (ColorTextView) mainView.findViewById(R.id.text3);
        mCountDownTime = (ColorTextView) mainView.findViewById(R.id.text4);
        rl_notice = (RelativeLayout) mainView.findViewById(R.id.rl_notice);
        mBtnNotifyNumber = (TextView) mainView.findViewById(R.id.notify_number);
        btn_ability_report = (ColorButton) mainView.findViewById(R.id.btn_ability_report);
        btn_user_colletion = (ColorButton) mainView.findViewById(R.id.btn_user_colletion);
        // Every bound clickable view shares this fragment as its listener, and onClick tells them
        // apart by view id.
        btn_ability_report.setOnClickListener(this);
        btn_user_colletion.setOnClickListener(this);
        mHead.setOnClickListener(this);
        mName.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        mSign.setOnClickListener(this);
        mDataCenter.setOnClickListener(this);
        mStudy.setOnClickListener(this);
        mCommunity.setOnClickListener(this);
        mCanYu.setOnClickListener(this);
        mActs.setOnClickListener(this);
        mWallet.setOnClickListener(this);
        mAppRecommend.setOnClickListener(this);
        mGiftRecommend.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        return mainView;
    }

    /**
     * The avatar load is handed to the image loader, while the level and name are set at once from
     * the cached account info. Only the study record needs a network round trip, so it goes to a
     * background task.
     */
    private void initData() {
        AccountInfo mAccountInfo = ExamApplication.getAccountInfo();
        ExamApplication.imageLoader.displayImage(mAccountInfo.picUrl,
                mHead, Utils.optionWannengHead);
        refreshUserMsg();
        refreshName();
        Utils.executeTask(new UserStudyRecordRunnable());
    }

    /**
     * Re-fetches only the study statistics. The name, level and avatar are left as they are.
     */
    public void refresh() {
        Utils.executeTask(new UserStudyRecordRunnable());
    }

    /**
     * A count of zero hides the badge view, and any other value is shown as text, e.g. 3 shows
     * "3". The same count, zero included, is also passed to BadgeUtil with the application
     * instance.
     */
    public void setNotifyTag() {
        int number = ExamApplication.getAccountInfo().notify_number;
        if (number != 0) {
            mBtnNotifyNumber.setVisibility(View.VISIBLE);
            mBtnNotifyNumber.setText(number + "");
        } else {
            mBtnNotifyNumber.setVisibility(View.GONE);
        }
        BadgeUtil.setBadgeCount(ExamApplication.getInstance(), number);
    }

    /**
     * Most cases hand their navigation to a TouristManager.onClick call with a ClickListener whose
     * body opens the destination. The ability-report case opens its screen directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the data report on page 1 with the total score, predicted score and cached
            // report JSON for the current subject id. The data_center case below builds the same
            // intent with page 2.
            case R.id.btn_ability_report:
                MobclickAgent.onEvent(getActivity(), "estimate_score");
                int totalScore = PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(ExamApplication.getSubjectID()));
                int estimateScore = PreUserManger.getPreUserManger().getMyPredictScore(String.valueOf(ExamApplication.getSubjectID()));
                String dataReportJson = PreUserManger.getPreUserManger().getDataJeson(String.valueOf(ExamApplication.getSubjectID()));
                Intent dataReportIntent = new Intent(getActivity(), DataReportActivity.class);
                dataReportIntent.putExtra("estimateScore", estimateScore);
                dataReportIntent.putExtra("totalScore", totalScore);
                dataReportIntent.putExtra("dataReportJson", dataReportJson);
                dataReportIntent.putExtra("page", 1);
                getActivity().startActivity(dataReportIntent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.btn_acts:
                // The lucky-event URL is read from the tag on the acts button, so whatever was
                // last stored there is what the next screen receives.
                TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可参与幸运活动。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_XYEvent");
                        Bundle bundle = new Bundle();
                        bundle.putString("LuckyURL", (String) mActs.getTag());
                        IntentUtil.startLuckyEventActivity(mainActity, bundle);
                    }
                }, -1);
                break;
            case R.id.sign:
                // Started through the fragment with request code 200. onActivityResult below only
                // acts on PERSON_INFO, so this result gets no handling beyond super.
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可签到领取大礼包。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_PersonalSignIn");
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        startActivityForResult(intent, 200);
                    }
                }, -1);
                break;
            case R.id.rl_notice:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterNotify");
                        Intent noticeIntent = new Intent(mainActity,
                                NotificationMessageActivity.class);
                        noticeIntent.putExtra("Flag", "0");
                        // Uses the activity rather than the fragment, so NOTIFY is returned to the
                        // activity.
                        mainActity.startActivityForResult(noticeIntent, NOTIFY);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);

                break;
            // The avatar, level and name all lead to the same personal-info screen. Starting it
            // through the fragment is what routes PERSON_INFO back to onActivityResult here.
            case R.id.head:
            case R.id.tv_grade:
            case R.id.name:
                TouristManager.onClick(getActivity(), 4, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterModify");
                        Intent intent = new Intent(mainActity,
                                PersonalInfoActivity.class);
                        startActivityForResult(intent, PERSON_INFO);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                });
                break;

            case R.id.data_center:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可进入数据中心", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "estimate_score");
                        int totalScore = PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(ExamApplication.getSubjectID()));
                        int estimateScore = PreUserManger.getPreUserManger().getMyPredictScore(String.valueOf(ExamApplication.getSubjectID()));
                        String dataReportJson = PreUserManger.getPreUserManger().getDataJeson(String.valueOf(ExamApplication.getSubjectID()));
                        Intent dataReportIntent = new Intent(getActivity(), DataReportActivity.class);
                        dataReportIntent.putExtra("estimateScore", estimateScore);
                        dataReportIntent.putExtra("totalScore", totalScore);
                        dataReportIntent.putExtra("dataReportJson", dataReportJson);
                        dataReportIntent.putExtra("page", 2);
                        getActivity().startActivity(dataReportIntent);
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;

            // This button has no action of its own. A click only reaches the tracking call after
            // the switch.
            case R.id.btn_study:
                break;
            case R.id.btn_wallet:
                TouristManager.onClick(getActivity(), 4, 0, true, "为了你的账号安全，请登录/注册。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_wallet");
                        Bundle bundle = new Bundle();
                        // The wallet screen reads these bundle extras; this entry point always
                        // passes user id 0, type 1 and tag 2.
                        bundle.putBoolean("bIsMyBonus", true);
                        bundle.putInt("Type", 1);
                        bundle.putInt("tag", 2);
                        bundle.putInt("userid", 0);
                        Intent intent = new Intent(mainActity, WalletAcitivty.class);
                        intent.putExtras(bundle);
                        mainActity.startActivity(intent);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_app_recommend:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_app_extension");
                        startActivity(new Intent(mainActity, AppRecommmedActivity.class));
                    }
                }, -1);
                break;
            case R.id.btn_gift_recommend:
                TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可参与有奖活动。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(),
                                "V3_SettingRecommendMine");
                        startActivity(new Intent(mainActity, CouponAcitvity.class));
                    }
                }, -1);
                break;
            case R.id.btn_setting:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "Settings");
                        Intent settingIntent = new Intent(getActivity(),
                                SettingsActivity.class);
                        settingIntent.putExtra("number", 300);
                        startActivityForResult(settingIntent, 0);
                    }
                }, -1);
                break;

            case R.id.btn_community:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_XYWeiSheQu");
                        Bundle bundle = new Bundle();
                        // The community URL is the FuncHref that parserGuaGua stored as this
                        // button's tag. When no such entry was found, the button is hidden, so it
                        // cannot be clicked without a tag.
                        bundle.putString("SheQuURL", (String) mCommunity.getTag());
                        Intent intent = new Intent(mainActity,
                                MicrocommunityActivity.class);
                        intent.putExtras(bundle);
                        mainActity.startActivity(intent);
                        mainActity.overridePendingTransition(
                                R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_user_colletion:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_new_user_history");
                        Intent btnColletionIntent = new Intent(getActivity(),
                                SelectSubjectsActivity.class);
                        // SelectSubjectsActivity gets a display title and the selector value 1 for
                        // the collections, mistakes, history and notes list.
                        btnColletionIntent.putExtra("SelectSubjectName", "收藏 错题 历史 笔记");
                        btnColletionIntent.putExtra("SelectIntent",1);
                        startActivity(btnColletionIntent);
                    }
                }, 1);
                break;
            case R.id.btn_canyu:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可参与互动", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_CanYu");
                        Intent intent = new Intent(getActivity(),
                                CanYuActivity.class);
                        startActivity(intent);
                    }
                }, -1);

                break;
        }
        // Runs after the switch for every click, including ids without a case, so each tap is
        // reported once here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Gives a two-stage result. The cached copy under "guagua_" plus the parent subject id is
     * parsed first, on the calling thread, so the community button reflects the last known config
     * straight away. A background task then downloads a fresh copy.
     */
    private void initLuckyShow() {
        String TodayIs = MySharedPreferences.getMySharedPreferences(mainActity)
                .getValue("guagua_" + ExamApplication.subjectParentId,
                        "");
        // An empty string is the default for a missing key, so there is nothing cached to parse.
        if (!"".equals(TodayIs)) {
            try {
                parserGuaGua(TodayIs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getLuckyShowURL();

                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    // The cache is written only after parsing succeeds. Content that is not valid
                    // JSON throws before setValue, so the previous cached copy is kept.
                    parserGuaGua(content);
                    MySharedPreferences
                            .getMySharedPreferences(mainActity)
                            .setValue("guagua_" + ExamApplication.subjectParentId,
                                    content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // getString needs the fragment to be attached. If it has been detached before the task
            // runs, the call throws and the catch above swallows it.
            private String getLuckyShowURL() {
                return getString(R.string.url_lucky_funcs);
            }
        });
    }

    /**
     * Called both on the UI thread, from the cache, and on a worker thread, from the network.
     * Because of this the success branch and the fallback near the end both post their view
     * changes through runOnUiThread.
     */
    protected void parserGuaGua(String content) throws Exception {
        System.out.println("shequ:" + content);
        JSONObject jsonObject = new JSONObject(content);
        // MsgCode must equal 1 for the list to be read. Any other value, or a missing key, which
        // optInt reads as 0, leads straight to the hide branch.
        int msgCode = jsonObject.optInt("MsgCode");
        boolean bSuc = false;
        if (msgCode == 1) {
            // A missing Funcs key throws here, out to the caller, before the hide branch runs. In
            // that case the button keeps whatever visibility it had.
            JSONArray jsonArray = jsonObject.getJSONArray("Funcs");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Declared final so the posted runnable can capture it. Each entry with FuncType
                // 200 posts its own update, so when several match, the last one's FuncHref ends up
                // as the tag.
                final JSONObject jsonFuncs = jsonArray.getJSONObject(i);
                // For example, {"MsgCode":1,"Funcs":[{"FuncType":200,"FuncHref":"h"}]} shows the
                // community button with tag "h". A list with no 200 entry leaves bSuc false and
                // hides it.
                if (jsonFuncs.optInt("FuncType") == 200) {
                    bSuc = true;
                    mainActity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCommunity.setVisibility(View.VISIBLE);
                            mCommunity.setTag(jsonFuncs.optString("FuncHref"));
                        }
                    });
                }
            }
        }
        if (!bSuc) {
            mainActity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCommunity.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A tourist account hides the level and shows the not-logged-in prompt instead. A signed-in
     * account shows the level and picks an icon from userGender: 0 selects one attribute and any
     * other value selects the other.
     */
    public void refreshUserMsg() {
        if (ExamApplication.getAccountInfo().isTourist) {
            mGrade.setVisibility(View.GONE);
            tv_unLogin.setVisibility(View.VISIBLE);
        } else {
            mGrade.setVisibility(View.VISIBLE);
            // A level number of 0 falls back to a fixed default label. Otherwise the label joins
            // the group name with the number, e.g. group "G" and number 3 give "G LV3".
            if (ExamApplication.getAccountInfo().level_number == 0) {
                mGrade.setText("学渣 LV1");
            } else {
                mGrade.setText(ExamApplication.getAccountInfo().level_groupName + " LV" + ExamApplication.getAccountInfo().level_number);
            }
            mGrade.setDrawRight(ExamApplication.getAccountInfo().userGender == 0 ? R.attr.new_mine_wanneng_mm : R.attr.new_mine_wanneng_gg);
            tv_unLogin.setVisibility(View.GONE);
        }


    }

    /**
     * Tourists see the login or register prompt. Otherwise a non-null, non-empty nickname wins,
     * and userName is the fallback.
     */
    public void refreshName() {
        if (ExamApplication.getAccountInfo().isTourist) {
            mName.setText("登录/注册");
        } else if (ExamApplication.getAccountInfo().nickName != null && !ExamApplication.getAccountInfo().nickName.equals("")) {
            mName.setText(ExamApplication.getAccountInfo().nickName);
        } else {
            mName.setText(ExamApplication.getAccountInfo().userName);
        }
    }

    /**
     * Written by UserStudyRecordRunnable on a worker thread and read by refreshStudyData after
     * mHandler delivers SUCESS. Sending the message after the writes orders them before the reads.
     * Despite its name, mPracticeTimeDown holds the answer count, and mLerningTimeDown holds the
     * listen count.
     */
    private double mStudyTime;
    private double mLerningTimeDown;
    private double mPracticeTimeDown;

    class UserStudyRecordRunnable implements Runnable {

        @Override
        public void run() {
            // Checked first because getString below needs an attached fragment. A detached
            // fragment skips the request entirely.
            if (!isAdded())
                return;

            try {
                String url = getString(R.string.url_UserStudyRecord);

                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("Content", "content :: " + content);
                JSONObject jsonObject = new JSONObject(content);
                int responseCode = jsonObject.optInt("S");
                // Only S equal to 1 updates the fields and notifies the handler. Any other value
                // leaves the displayed numbers unchanged.
                if (responseCode == 1) {
                    // If UserStudyRecord is absent, optJSONObject returns null and the next line
                    // throws. The catch swallows that, so no message is sent.
                    JSONObject jsonObject2 = jsonObject.optJSONObject("UserStudyRecord");
                    mStudyTime = jsonObject2.optDouble("TotalStudyDuration");
                    mPracticeTimeDown = jsonObject2.optInt("TotalAnswerCount");
                    mLerningTimeDown = jsonObject2.optInt("TotalListenCount");
                    mHandler.sendEmptyMessage(SUCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private final int SUCESS = 17;
    private final int FAILED = 18;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. That
     * is how refreshStudyData runs on that thread rather than on the worker.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // FAILED is handled as a no-op, so only SUCESS changes the view.
                case SUCESS:
                    refreshStudyData();
                    break;
                case FAILED:
                    break;
            }
        }

    };

    private void refreshStudyData() {
        // Dividing by 3600 and casting truncates, e.g. 7199 gives 1.99 and shows "1". The two
        // counts were read as ints and are cast back, so they display without a decimal part.
        mTotalStudyHour.setText("" + (int) (mStudyTime / 3600));
        mTotalLiveNum.setText("" + (int) mLerningTimeDown);
        mTotalquestionNum.setText("" + (int) mPracticeTimeDown);
        // The exam date cached under "ExamTime_" plus the parent subject id is converted to a day
        // count by WanNengHomeActivity.getIntDays. If nothing is stored, an empty string is
        // passed.
        String strDate = MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "");
        mCountDownTime.setText("" + WanNengHomeActivity.getIntDays(strDate));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity ActivityMain = mainActity;
        // The profile text is refreshed only when all three hold: the personal-info screen
        // returned RESULT_OK, and the host activity's currentPage is 4. The cast assumes the host
        // is WanNengHomeActivity, the same assumption made in onActivityCreated.
        if (resultCode == Activity.RESULT_OK && requestCode == PERSON_INFO
                && ((WanNengHomeActivity) ActivityMain).currentPage == 4) {
            refreshUserMsg();
            refreshName();
        }
    }
}
