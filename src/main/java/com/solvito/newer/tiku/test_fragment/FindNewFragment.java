/*
 * Drives a discovery tab inside HomeActivity. It inflates a layout of feature entries, shows or
 * hides each entry from flags held in ExamApplication, and opens the matching activity when an
 * entry is tapped. onCreateView looks up views by id and binds the annotated fields only at its
 * very end. onActivityCreated then fills the study and check-in panels and the exam countdown.
 * onResume starts worker-thread fetches whose results come back as Handler messages that update
 * views on the main thread, and some results are cached in MySharedPreferences or copied into
 * ExamApplication statics. The public refresh methods re-apply entry visibility from the current
 * ExamApplication flags.
 */
package com.solvito.newer.tiku.test_fragment;

import android.widget.Toast;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.dialog.MemberZiXun2Dialog;
import com.solvito.newer.tiku.dialog.MemberZiXunDialog;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.DaKaZongRankActivity;
import com.solvito.newer.tiku.test_activity.GWTActivity;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.newer.tiku.test_activity.JieTiActivity;
import com.solvito.newer.tiku.test_activity.KaoHouActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanRankActivity;
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.ZZCActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.tools.KaoShiTingXingDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.wanneng.WanNengSearchActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindNewFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Host activity, assigned in onActivityCreated through a cast to HomeActivity. Runnables on
     * worker threads post their view changes through its runOnUiThread, so it must be set before
     * initLuckyShow or parserGuaGua run.
     */
    private Activity mainActity;
    /**
     * Starts true and is changed only by statusHandler. refreshWanWen reads it to decide whether
     * study_rank gives up its slot to the wanwen entry.
     */
    private boolean  IsResultVisible = true;//是否显示成绩查询
    private LinearLayout layout_result_inquiry;//成绩查询布局
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private RelativeLayout layout_wanwen1,jieti_layout,layout_gufen1,kaoba_layout,gwx_layout,gwt_layout,zzc_layout;
    private LinearLayout daka_rank,study_rank,panel3_layout,panel4_layout;
    private TextView zzc_tv;
    private LinearLayout layout_wanwen,layout_gufen;
    private LinearLayout btn_search;
    private Button btn_community;
    private Button btn_app_extension;

    /**
     * Message codes for statusHandler. User_SUCCESS and User_FAILED reuse the values 1 and 2
     * without conflict because they go to a different Handler. The Super codes use 3 and 4 and are
     * sent to mSuperHandler.
     */
    private static final int status_SUCCESS = 1;
    private static final int status_FAILED = 2;
    private static final int User_SUCCESS = 1;
    private static final int User_FAILED = 2;
    private static final int Super_Success1 = 3;
    private static final int Super_Failed1 = 4;
    /**
     * Loading dialog shown while the countdown click waits for HeadMasterRunnable. It is created
     * in onActivityCreated and dismissed by mSuperHandler on either result.
     */
    private MyDialog mMyDialog;

    @BindView(R.id.study_jiaru)
    ImageView study_jiaru;

    @BindView(R.id.daka_jiaru)
    ImageView daka_jiaru;
    @BindView(R.id.jianchi)
    LinearLayout mJianChi;

    @BindView(R.id.daka_danwei1)
    TextView daka_danwei1;

    @BindView(R.id.daka_danwei2)
    TextView daka_danwei2;

    @BindView(R.id.study_danwei1)
    TextView study_danwei1;

    @BindView(R.id.study_danwei2)
    TextView study_danwei2;

    @BindView(R.id.rate_layout)
    LinearLayout mRateLayout;

    @BindView(R.id.top_rate)
    TextView mTopRate;

    @BindView(R.id.top_StudyDays)
    TextView mTopStudyDays;

    @BindView(R.id.nazheng)
    ImageView nazheng;

    @BindView(R.id.not_finish_img)
    ImageView not_finish_img;

    @BindView(R.id.total_daka_num)
    TextView mTotalDakaNum;

    @BindView(R.id.today_daka_num)
    TextView mTodayDakaNum;

    @BindView(R.id.lingjiang)
    ImageView lingjiang;

    @BindView(R.id.study_text1)
    TextView study_text1;

    @BindView(R.id.study_text2)
    TextView study_text2;

    @BindView(R.id.daka_text1)
    TextView daka_text1;

    @BindView(R.id.daka_text2)
    TextView daka_text2;

    @BindView(R.id.daka_study_layout)
    LinearLayout mDakaStudyLayout;

    @BindView(R.id.study_big_text2)
    TextView study_big_text2;

    @BindView(R.id.study_big_text1)
    TextView study_big_text1;

    @BindView(R.id.top_big_study_days)
    TextView mTopBigStudyDays;

    @BindView(R.id.top_big_rate)
    TextView mTopBigRate;

    @BindView(R.id.study_big_danwei1)
    TextView study_big_danwei1;

    @BindView(R.id.study_big_danwei2)
    TextView study_big_danwei2;

    @BindView(R.id.top_big_rate_layout)
    LinearLayout mTopBigRateLayout;

    @BindView(R.id.top_big_study_days_layout)
    LinearLayout mTopBigStudyDaysLayout;

    @BindView(R.id.top_open_start_plan)
    LinearLayout mTopOpenStartPlan;

    @BindView(R.id.top_big_open_start_plan)
    TextView mTopBigOpenStartPlan;

    @BindView(R.id.study_plan_big_layout)
    RelativeLayout mStudyPlanBigLayout;

    /**
     * Three digit slots for the countdown number. setCountDownLayout hides the leading slots when
     * the value has fewer digits.
     */
    @BindView(R.id.djs1)
    TextView djs1;

    @BindView(R.id.djs2)
    TextView djs2;

    @BindView(R.id.djs3)
    TextView djs3;
    @BindView(R.id.daojishi_logo)
    ImageView daojishi_logo;

    @BindView(R.id.countdown_layout)
    RelativeLayout countdown_layout;
    /**
     * Last countdown info handed to setCountDownLayout. mSuperHandler reads it when it builds the
     * reminder dialog after the asynchronous head-master fetch finishes.
     */
    private KaoShiTimeInfo mKaoShiTimeInfo;
    /**
     * Assigned on a worker thread by GetUserCheckScoreInfoRunnable just before it posts
     * User_SUCCESS. The main-thread readers touch it only after that message has arrived.
     */
    private StudyInfo mStudyInfo;
    /**
     * Applies the StatusConfigRunnable result. Success shows the score-inquiry entry and lets
     * study_rank give way to wanwen when that feature exists. Failure hides the entry and shows
     * study_rank. The result matches what refreshWanWen would do with IsResultVisible set the same
     * way.
     */
    Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case status_SUCCESS:
                    IsResultVisible = true;
                    layout_result_inquiry.setVisibility(View.VISIBLE);
                    if(ExamApplication.isHasWanWen) {
                        study_rank.setVisibility(View.GONE);
                    }
                    else {
                        study_rank.setVisibility(View.VISIBLE);
                    }
                    break;
                case status_FAILED:
                    IsResultVisible = false;
                    layout_result_inquiry.setVisibility(View.GONE);
                    study_rank.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Handles only User_SUCCESS, so User_FAILED leaves the panel as it was. A joined user sees
     * streak and total study days; a user who has not joined sees participant counts through
     * setDakaStudyLayout. When the host has check-in data (TotalJoin not 0), the compact row
     * beside the check-in numbers is filled; otherwise the big standalone study layout is filled.
     */
    Handler mUserCheckScoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == User_SUCCESS) {
                if (mStudyInfo.IsJoin) {
                    // The host type and attachment checks keep a message that arrives after the
                    // fragment was detached from touching its views.
                    if (mainActity instanceof HomeActivity && isAdded()) {
                        HomeActivity mHomeActivity = (HomeActivity) mainActity;
                        new DecimalFormat("0.0");
                        if (mHomeActivity.dakaInfo != null && mHomeActivity.dakaInfo.TotalJoin != 0) {
                            mTopOpenStartPlan.setVisibility(View.GONE);
                            mJianChi.setVisibility(View.VISIBLE);
                            mRateLayout.setVisibility(View.VISIBLE);
                            study_text1.setText("连续学习");
                            mTopStudyDays.setText("" + mStudyInfo.ContinuesDays);
                            study_text2.setText("已学习");
                            mTopRate.setText("" + mStudyInfo.TotalDays);
                            // Either completion flag held in ExamApplication shows the finished
                            // badge; otherwise the not-finished image is shown in its place.
                            if (ExamApplication.IsFinished || ExamApplication.FinishedToday) {
                                nazheng.setVisibility(View.VISIBLE);
                                not_finish_img.setVisibility(View.GONE);
                            } else {
                                nazheng.setVisibility(View.GONE);
                                not_finish_img.setVisibility(View.VISIBLE);
                            }
                            // The join prompt is hidden because the user is already in the plan.
                            // setDakaStudyLayout shows it in the opposite case.
                            study_jiaru.setVisibility(View.GONE);
                            study_danwei1.setText("天");
                            study_danwei2.setText("天");
                        } else {
                            // Big-layout variant: the same two day counts go into the large text
                            // views, and the open-plan button is hidden because the user already
                            // has a plan.
                            study_big_text1.setText("连续学习");
                            study_big_text2.setText("已学习");
                            study_big_danwei1.setText("天");
                            mTopBigStudyDays.setText("" + mStudyInfo.ContinuesDays);
                            mTopBigRate.setText("" + mStudyInfo.TotalDays);
                            study_big_danwei2.setText("天");
                            mTopBigStudyDaysLayout.setVisibility(View.VISIBLE);
                            mTopBigRateLayout.setVisibility(View.VISIBLE);
                            mTopBigOpenStartPlan.setVisibility(View.GONE);
                        }
                    }
                } else {
                    setDakaStudyLayout();
                }
            }
        }
    };

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    /**
     * Chooses between the combined check-in and study row and the big study-plan layout, based on
     * the host's dakaInfo. For a user who has joined check-in, the two numbers are ContinuesDays
     * and TotalDays with the day unit, and the reward icon is shown. Otherwise they are TotalJoin
     * and TodayJoin with the person unit, plus the join prompt. A host that is not a HomeActivity,
     * or a detached fragment, leaves the views untouched.
     */
    public void refreshDakaView(Activity activity){
        if(activity instanceof HomeActivity) {
            if(!isAdded()){
                return;
            }
            HomeActivity mHomeActivity = (HomeActivity)activity;
            if(mHomeActivity.dakaInfo != null && mHomeActivity.dakaInfo.TotalJoin != 0)
            {
                // Looks the view up directly when ButterKnife has not bound it yet. This method is
                // public, so it can run outside the usual lifecycle order.
                if (mStudyPlanBigLayout == null){
                    mStudyPlanBigLayout=(RelativeLayout) mainView.findViewById(R.id.study_plan_big_layout);
                }
                mStudyPlanBigLayout.setVisibility(View.GONE);
                mDakaStudyLayout.setVisibility(View.VISIBLE);
                if (mHomeActivity.dakaInfo.IsJoin) {
                    mTotalDakaNum.setText("" + mHomeActivity.dakaInfo.ContinuesDays);
                    mTodayDakaNum.setText("" + mHomeActivity.dakaInfo.TotalDays);
                    daka_text1.setText("连续打卡");
                    daka_text2.setText("已打卡");
                    lingjiang.setVisibility(View.VISIBLE);
                    daka_jiaru.setVisibility(View.GONE);
                    daka_danwei1.setText("天");
                    daka_danwei2.setText("天");
                } else {
                    mTotalDakaNum.setText("" + mHomeActivity.dakaInfo.TotalJoin);
                    mTodayDakaNum.setText("" + mHomeActivity.dakaInfo.TodayJoin);
                    daka_text1.setText("参与人数");
                    daka_text2.setText("今日加入");
                    lingjiang.setVisibility(View.GONE);
                    daka_jiaru.setVisibility(View.VISIBLE);
                    daka_danwei1.setText("人");
                    daka_danwei2.setText("人");
                }
            }
            else{
                mStudyPlanBigLayout.setVisibility(View.VISIBLE);
                mDakaStudyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after onCreateView, so both the findViewById fields and the ButterKnife fields exist.
     * The cast requires a HomeActivity host; any other host throws ClassCastException here. The
     * dialog is created first so the countdown click listener can use it. The method then loads
     * the function list, the check-in panel, the kaohou and jieti entries and finally the
     * countdown, and sends the Umeng exposure event.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActity = (HomeActivity) getActivity();

        mMyDialog = new MyDialog(getActivity(), R.style.dialog);

        initLuckyShow();
        refreshDakaView(mainActity);
        refreshKaoHou();
        refreshJieTi();

        // This local shadows the field, and setCountDownLayout copies it into the field. An
        // ExamDateId of 0 means no exam is set. A null info also takes the hide path, which never
        // dereferences it.
        KaoShiTimeInfo mKaoShiTimeInfo = ((HomeActivity)mainActity).getKaoshiTimeInfo();
        if (mKaoShiTimeInfo != null && mKaoShiTimeInfo.ExamDateId != 0) {
            setCountDownLayout(mKaoShiTimeInfo, true);
        } else {
            setCountDownLayout(mKaoShiTimeInfo, false);
        }
        MobclickAgent.onEvent(getActivity(), "faxian_exposure");
    }

    private LayoutInflater inflater;
    private View mainView;
    private TextView find_vip_top_title, find_vip_top_info, find_vip_top_btn_tv;
    private RelativeLayout find_vip_top_layout;
    private TextView find_vip_top_text1, find_vip_top_text2, find_vip_top_text3, find_vip_top_text4;
    private ImageView find_vip_top_img1, find_vip_top_img2, find_vip_top_img3, find_vip_top_img4, jieti_new_icon;
    private FrameLayout find_vip_top_btn;
    private TextView find_meihao_btn;
    private View panel3_line1, panel3_line2;
    private RelativeLayout yaoqing_layout;
    /**
     * Inflates with a null parent, so the root's layout params are not resolved against the
     * container. The views used by the refresh methods are found with findViewById before
     * refreshKaobaZZC and refreshGWTGWT run, because the ButterKnife fields are bound only at the
     * end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_fragment_find, null);
        this.inflater = inflater;
        btn_search = (LinearLayout)mainView.findViewById(R.id.btn_search);
        btn_community = (Button)mainView.findViewById(R.id.btn_community);

        find_vip_top_layout = (RelativeLayout) mainView.findViewById(R.id.find_vip_top_layout);
        find_vip_top_title = (TextView) mainView.findViewById(R.id.find_vip_top_title);
        find_vip_top_info = (TextView) mainView.findViewById(R.id.find_vip_top_info);
        find_vip_top_btn = (FrameLayout) mainView.findViewById(R.id.find_vip_top_btn);
        find_vip_top_btn_tv = (TextView) mainView.findViewById(R.id.find_vip_top_btn_tv);
        find_vip_top_img1 = (ImageView) mainView.findViewById(R.id.find_vip_top_img1);
        find_vip_top_img2 = (ImageView) mainView.findViewById(R.id.find_vip_top_img2);
        find_vip_top_img3 = (ImageView) mainView.findViewById(R.id.find_vip_top_img3);
        find_vip_top_img4 = (ImageView) mainView.findViewById(R.id.find_vip_top_img4);
        find_vip_top_text1 = (TextView) mainView.findViewById(R.id.find_vip_top_text1);
        find_vip_top_text2 = (TextView) mainView.findViewById(R.id.find_vip_top_text2);
        find_vip_top_text3 = (TextView) mainView.findViewById(R.id.find_vip_top_text3);
        find_vip_top_text4 = (TextView) mainView.findViewById(R.id.find_vip_top_text4);

        layout_wanwen = (LinearLayout)mainView.findViewById(R.id.layout_wanwen);
        layout_wanwen1 = (RelativeLayout) mainView.findViewById(R.id.layout_wanwen1);
        jieti_layout = (RelativeLayout) mainView.findViewById(R.id.jieti_layout);
        jieti_new_icon = (ImageView) mainView.findViewById(R.id.jieti_new_icon);

        layout_gufen1 = (RelativeLayout) mainView.findViewById(R.id.layout_gufen1);
        layout_gufen=(LinearLayout) mainView.findViewById(R.id.layout_gufen);
        layout_result_inquiry = (LinearLayout)mainView.findViewById(R.id.layout_result_inquiry);
        daka_rank = (LinearLayout)mainView.findViewById(R.id.daka_rank);
        study_rank = (LinearLayout)mainView.findViewById(R.id.study_rank);
        yaoqing_layout = (RelativeLayout) mainView.findViewById(R.id.yaoqing_layout);
        // Opens JSVipActivity directly. Like the other anonymous listeners here, it ends by
        // reporting the view to the SensorsData auto-track helper.
        yaoqing_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), JSVipActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        panel3_line1 = mainView.findViewById(R.id.panel3_line1);
        panel3_line2 = mainView.findViewById(R.id.panel3_line2);
        find_meihao_btn = (TextView) mainView.findViewById(R.id.find_meihao_btn);

        panel4_layout = (LinearLayout) mainView.findViewById(R.id.panel4_layout);
        kaoba_layout=(RelativeLayout) mainView.findViewById(R.id.kaoba_layout);
        kaoba_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the ExamApplication.wankuTab static to 1 before delegating to the host's
                // OnAdLiveClick with 6, so any code that reads that static afterward sees the new
                // value.
                ExamApplication.wankuTab = 1;
                ((HomeActivity)mainActity).OnAdLiveClick(6);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zzc_layout=(RelativeLayout) mainView.findViewById(R.id.zzc_layout);
        zzc_tv = (TextView) mainView.findViewById(R.id.zzc_tv);
        // The label depends on the build's package name or on subject parent id 549. refreshZZC
        // and refreshKaobaZZC repeat the same test, so a change here must be made in all three
        // places.
        if ("zikao".equals(VersionConfig.packageName) || ExamApplication.subjectParentId == 549) {
            zzc_tv.setText("套卷密训");
        } else {
            zzc_tv.setText("周周测");
        }
        zzc_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "tab_faxian_zhouce_click");
                Intent intent = new Intent(getActivity(),ZZCActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs only after panel4_layout, kaoba_layout, zzc_layout, zzc_tv and panel3_line2 have
        // been found above, because refreshKaobaZZC writes to all of them.
        refreshKaobaZZC();

        panel3_layout = (LinearLayout) mainView.findViewById(R.id.panel3_layout);
        gwx_layout=(RelativeLayout) mainView.findViewById(R.id.gwx_layout);
        gwx_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mainActity, "tab_faxian_genxue_click");
                Intent intent = new Intent(getActivity(), GWXFirstActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        gwt_layout=(RelativeLayout) mainView.findViewById(R.id.gwt_layout);
        gwt_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mainActity, "faxian_genwotexun_click");
                Intent intent = new Intent(getActivity(), GWTActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshGWTGWT();

        btn_app_extension = (Button)mainView.findViewById(R.id.btn_app_extension);

        // These ids are handled by the onClick switch below. Its closing SensorsData call runs for
        // each of them.
        btn_search.setOnClickListener(this);
        btn_community.setOnClickListener(this);
        btn_app_extension.setOnClickListener(this);
        layout_result_inquiry.setOnClickListener(this);
        layout_wanwen.setOnClickListener(this);
        jieti_layout.setOnClickListener(this);
        layout_gufen.setOnClickListener(this);
        daka_rank.setOnClickListener(this);
        study_rank.setOnClickListener(this);

        // Must run after btn_app_extension is found, because it may hide that button.
        disallowAppExtensionMarkets();
        // Binding last means the @BindView fields stay null for everything above this line, so
        // earlier code in this method must use findViewById.
        ButterKnife.bind(this,mainView);
        return mainView;
    }

    private void initZiXun() {
        ImageView iv = mainView.findViewById(R.id.zixun);
        int width = Utils.dip2px(requireContext(), 140);
        int height = Utils.dip2px(requireContext(), 35);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.width = width;
        lp.height = height;
        iv.setLayoutParams(lp);
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(this).load(ApiConstant.zixunlaoshi).apply(options).into(iv);
        iv.setOnClickListener(v -> {
            if (ExamApplication.VipPrivilege != null && (ExamApplication.VipPrivilege.getUserVipLevel() == 8) && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                MemberZiXun2Dialog dialog = new MemberZiXun2Dialog(requireContext(), mHeadMasterInfo2.weChat, mHeadMasterInfo2.masterName, 1);
                dialog.show();
            } else {
                MemberZiXunDialog dialog = new MemberZiXunDialog(requireContext(), mHeadMasterInfo3.weChat, mHeadMasterInfo3.masterName);
                dialog.show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Utils.executeTask(new HeadMasterRunnable2(37));
        Utils.executeTask(new HeadMasterRunnable3(36));
    }

    /**
     * 禁止三个市场显示推荐应用
     */
    private void disallowAppExtensionMarkets(){
        // Reads the UMENG_CHANNEL meta-data value and hides the app-recommend button when it
        // equals, ignoring case, any of the three listed channel names. A null channel leaves the
        // button as laid out. The loop bound of 3 must match the array length.
        String channel = Utils.getMetaValue(getContext(),"UMENG_CHANNEL");
        String[] markets = {"Vivo","near","Oppo"};
        if(channel != null){
            for(int i = 0 ; i < 3 ; i ++){
                if(channel.equalsIgnoreCase(markets[i])){
                    btn_app_extension.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Wired by the ButterKnife bind call in onCreateView. It opens DaKaActivity and sends the
     * Umeng event after starting it.
     */
    @OnClick(R.id.daka_miniprogram) public void dakaMiniProgram(){
        startActivity(new Intent(getActivity(), DaKaActivity.class));
        MobclickAgent.onEvent(mainActity, "daka_app_faxian");
    }

    /**
     * Both plan buttons start StudyPlanActivity through the host activity with request code 1110.
     * The result therefore goes to the host's onActivityResult, not to this fragment's.
     */
    @OnClick(R.id.top_open_start_plan)
    void openStudyActivity() {
        MobclickAgent.onEvent(getActivity(), "plan-find-top");
        Intent intent = new Intent(getActivity(), StudyPlanActivity.class);
        getActivity().startActivityForResult(intent, 1110);
    }

    @OnClick(R.id.top_big_open_start_plan)
    void openStudyActivity1() {
        MobclickAgent.onEvent(getActivity(), "plan-find-top");
        Intent intent = new Intent(getActivity(), StudyPlanActivity.class);
        getActivity().startActivityForResult(intent, 1110);
    }

    /**
     * Runs on every return to the tab, so the two status fetches, the installed-app check and the
     * VIP banner refresh are repeated each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(ExamApplication.isHasWanWen) {
            layout_wanwen1.setVisibility(View.VISIBLE);
        }
        else {
            layout_wanwen1.setVisibility(View.GONE);
        }
        // Both fetches run on worker threads and report back through statusHandler and
        // mUserCheckScoreHandler, which update the views on the main thread.
        Utils.executeTask(new StatusConfigRunnable());
        Utils.executeTask(new GetUserCheckScoreInfoRunnable());

        // Stores the installed check in an ExamApplication static and swaps the button's label and
        // listener to match. An installed package is opened directly; otherwise the button offers
        // a market download.
        ExamApplication.isMingTianAvilible = Utils.isAvilible(getActivity(), "com.betterfuture.app.account");
        if(ExamApplication.isMingTianAvilible) {
            find_meihao_btn.setText("打开");
            find_meihao_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "tab_faxian_app_click");
                    Utils.openPackage(getActivity(), "com.betterfuture.app.account");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            find_meihao_btn.setText("下载");
            find_meihao_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(getActivity(), "tab_faxian_app_click");
                    if (Utils.isMobile_spExist(getActivity())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse("market://details?id=com.betterfuture.app.account");
                        try {
                            // The store activity is addressed by explicit package and class name,
                            // so startActivity throws when that activity is missing. The catch
                            // keeps the click from crashing and only prints the trace.
                            intent.setClassName("com.tencent.android.qqdownloader",
                                    "com.tencent.pangu.link.LinkProxyActivity");
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Shown for 1000 ms when the store check fails, in place of starting any
                        // intent.
                        ToastUtils.showToast(getActivity(), "请安装应用宝", 1000);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


        // Called last so the banner reflects ExamApplication.VipPrivilege as it stands on each
        // resume.
        refreshVipView();
    }

    /**
     * Applies the cached reply first, so the community button is set without waiting. It then
     * refreshes the reply from the network on a worker thread. The cache key includes
     * subjectParentId, so each subject keeps its own copy, and an empty cached value skips the
     * first parse.
     */
    private void initLuckyShow() {
        String guaguaStr = MySharedPreferences.getMySharedPreferences(mainActity)
                .getValue("guagua_" + ExamApplication.subjectParentId, "");
        if(!"".equals(guaguaStr)){
            try {
                parserGuaGua(guaguaStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The network fetch and parse run off the main thread. parserGuaGua posts its view changes
        // back through runOnUiThread.
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String strResult = new HttpDownload(getLuckyShowURL()).getContent();
                    parserGuaGua(strResult);
                    // Saved only after parserGuaGua returns, so a reply that throws while parsing
                    // never replaces the cached copy.
                    MySharedPreferences.getMySharedPreferences(mainActity).setValue("guagua_" + ExamApplication.subjectParentId, strResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // getString needs an attached fragment. If the fragment is detached before this worker
            // runs, the call throws, and the surrounding catch absorbs it.
            private String getLuckyShowURL() {
                return getString(R.string.url_lucky_funcs);
            }
        });
    }
    /**
     * Runs on the main thread with the cached text and on a worker thread with the fresh reply, so
     * every view change is posted with runOnUiThread. With MsgCode 1, each Funcs entry of FuncType
     * 200 shows btn_community and stores its FuncHref as the tag that the community click later
     * passes on. If several entries match, the posts run in order and the last href wins. Text
     * that is not JSON, or a missing Funcs array, throws before the hide step.
     */
    protected void parserGuaGua(String strResult) throws Exception {
        System.out.println("shequ:"+strResult);
        JSONObject json = new JSONObject(strResult);
        int code = json.optInt("MsgCode");
        boolean hasset =false;
        if(code==1){
            JSONArray jsonArray = json.getJSONArray("Funcs");
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonFuncs = jsonArray.getJSONObject(i);
                // hasset records that at least one entry matched, which keeps the hide step below
                // from running.
                if(jsonFuncs.optInt("FuncType")==200) {
                    hasset = true;
                    mainActity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_community.setVisibility(View.VISIBLE);
                            btn_community.setTag(jsonFuncs.optString("FuncHref"));
                        }
                    });

                }
                }
            }
        // This hide is posted to the UI thread like the show step; the key rule is that a reply
        // with no type-200 entry, or a MsgCode other than 1, hides the button.
        if(!hasset){
            mainActity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_community.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Dispatches on view id for the views registered with this fragment as their listener. The
     * search, community and app-recommend cases hand their action to TouristManager.onClick as a
     * ClickListener instead of starting the activity directly. Only the search case also passes a
     * prompt text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // The listener body is the action to perform. It sends the Umeng search event and
                // opens WanNengSearchActivity from the host.
                TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可搜索题目。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_TopicSearch");
                        Intent searchintent = new Intent(
                                mainActity,
                                WanNengSearchActivity.class);
                        startActivity(searchintent);
                    }
                }, -1);
                break;
            case R.id.btn_community:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_XYWeiSheQu");
                        Bundle bundle = new Bundle();
                        // The URL comes from the tag set by parserGuaGua. If no type-200 entry has
                        // been applied, the tag is unset and a null string goes into the bundle.
                        bundle.putString("SheQuURL", (String) btn_community.getTag());
                        Intent intent = new Intent(mainActity, MicrocommunityActivity.class);
                        intent.putExtras(bundle);
                        mainActity.startActivity(intent);
                        // Applies the right-in enter animation and the exit animation to the
                        // activity transition just started.
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_app_extension:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_app_extension");
                        startActivity(new Intent(mainActity, AppRecommmedActivity.class));
                    }
                },-1);
                break;
            case R.id.btn_get_wx_study_info:
                MobclickAgent.onEvent(getActivity(), "kaodian_faxian");
                startActivity(new Intent(getActivity(), ZiLiaoActivity.class));
                break;
            case R.id.daka_rank:
                MobclickAgent.onEvent(getActivity(),"tab_faxian_daka_paihang_click");
                startActivity(new Intent(getActivity(),DaKaZongRankActivity.class));

                break;
            case R.id.study_rank:
                MobclickAgent.onEvent(getActivity(),"tab_faxian_jihua_paihang_click");
                // The entry stays disabled until mPlanHandler runs, so repeated taps cannot start
                // several lookups. Each outcome inside the runnable's try block sends a message
                // that makes the entry clickable again.
                Utils.executeTask(new GetUserPlanRunnable());
                study_rank.setClickable(false);
                break;

            case R.id.layout_result_inquiry:        //成绩查询
                MobclickAgent.onEvent(getActivity(),"score_query_entry");
                ScoreInquireActivity.show(getActivity());
                break;
            case R.id.layout_wanwen:                //完问
                MobclickAgent.onEvent(getActivity(),"faxian_AIwanwen_click");
                startActivity(new Intent(getActivity(), WanWenActivity.class));
                break;
            case R.id.jieti_layout:                //解题
                // Hides the badge now and saves the flag that refreshJieTi reads, so the badge
                // stays hidden on later visits too.
                jieti_new_icon.setVisibility(View.GONE);
                MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("is_jieti_find_click", true);
                startActivity(new Intent(getActivity(), JieTiActivity.class));
                break;
            case R.id.layout_gufen:
                startActivity(new Intent(getActivity(), KaoHouActivity.class));
                break;
        }
        // Reached for every id, including ids with no case above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Reloads the function list only while the fragment is attached, because initLuckyShow needs
     * mainActity and the string resources.
     */
    public void refresh() {
        if(isAdded()){
            initLuckyShow();
        }

    }

    /**
     * Fills the membership banner from ExamApplication.VipPrivilege and hides it when there is no
     * privilege data or no subject config. An expired membership (RemainDays below 0) gets the
     * same content as a non-member and returns early. Otherwise the user level picks the content:
     * 0 or below offers to open, 1 or 2 offers an upgrade, and 4 and 8 offer renewal with the
     * expiry date. Any other level shows the banner but leaves its texts and button listener as
     * they were last set.
     */
    public void refreshVipView(){
        if(!isAdded()){
            return;
        }
        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
            find_vip_top_layout.setVisibility(View.VISIBLE);
            if (ExamApplication.VipPrivilege.getRemainDays()<0) {
                find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
                find_vip_top_text1.setText("视频讲解");
                find_vip_top_img2.setImageResource(R.drawable.find_vip_daka_icon);
                find_vip_top_text2.setText("精品打卡");
                find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
                find_vip_top_text3.setText("通关必刷");
                find_vip_top_img4.setImageResource(R.drawable.find_vip_chapter_icon);
                find_vip_top_text4.setText("章节课");
                find_vip_top_title.setText("超级会员");
                // The privilege count defaults to 17. It is replaced by the size of the privilege
                // list in the first config whose levelId is 4. Example: if that config lists 20
                // privileges the line reads 20 plus the suffix; with no such config it reads 17.
                int count = 17;
                List<VipNewInfo> vipNewInfoList = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                for (int i = 0; i < vipNewInfoList.size(); i++) {
                    VipNewInfo vipNewInfo = vipNewInfoList.get(i);
                    int levelId = vipNewInfo.getLevelId();
                    if (levelId == 4) {
                        count = vipNewInfo.getPris().size();
                        break;
                    }
                }
                find_vip_top_info.setText(count + "+会员特权服务");
                find_vip_top_btn_tv.setText("立即开通");
                find_vip_top_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), MemberActivityNew.class);
                        // Passes source 37 and currentPosition 4 as extras to MemberActivityNew.
                        // Only the level-8 branch below passes position 8.
                        intent.putExtra("source", 37);
                        intent.putExtra("currentPosition", 4);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Returning here keeps the level branches below from overwriting the
                // expired-member content.
                return;
            }
            if (ExamApplication.VipPrivilege.getUserVipLevel() <= 0) {
                find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
                find_vip_top_text1.setText("视频讲解");
                find_vip_top_img2.setImageResource(R.drawable.find_vip_daka_icon);
                find_vip_top_text2.setText("精品打卡");
                find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
                find_vip_top_text3.setText("通关必刷");
                find_vip_top_img4.setImageResource(R.drawable.find_vip_chapter_icon);
                find_vip_top_text4.setText("章节课");
                find_vip_top_title.setText("超级会员");
                int count = 17;
                List<VipNewInfo> vipNewInfoList = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                for (int i = 0; i < vipNewInfoList.size(); i++) {
                    VipNewInfo vipNewInfo = vipNewInfoList.get(i);
                    int levelId = vipNewInfo.getLevelId();
                    if (levelId == 4) {
                        count = vipNewInfo.getPris().size();
                        break;
                    }
                }
                find_vip_top_info.setText(count + "+会员特权服务");
                find_vip_top_btn_tv.setText("立即开通");
                find_vip_top_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), MemberActivityNew.class);
                        intent.putExtra("source", 37);
                        intent.putExtra("currentPosition", 4);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1 || ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                // Same icons, texts and count as the non-member branch; only the button label
                // differs and invites an upgrade.
                find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
                find_vip_top_text1.setText("视频讲解");
                find_vip_top_img2.setImageResource(R.drawable.find_vip_daka_icon);
                find_vip_top_text2.setText("精品打卡");
                find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
                find_vip_top_text3.setText("通关必刷");
                find_vip_top_img4.setImageResource(R.drawable.find_vip_chapter_icon);
                find_vip_top_text4.setText("章节课");
                find_vip_top_title.setText("超级会员");
                int count = 17;
                List<VipNewInfo> vipNewInfoList = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                for (int i = 0; i < vipNewInfoList.size(); i++) {
                    VipNewInfo vipNewInfo = vipNewInfoList.get(i);
                    int levelId = vipNewInfo.getLevelId();
                    if (levelId == 4) {
                        count = vipNewInfo.getPris().size();
                        break;
                    }
                }
                find_vip_top_info.setText(count + "+会员特权服务");
                find_vip_top_btn_tv.setText("立即升级");
                find_vip_top_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), MemberActivityNew.class);
                        intent.putExtra("source", 37);
                        intent.putExtra("currentPosition", 4);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
                find_vip_top_text1.setText("视频讲解");
                find_vip_top_img2.setImageResource(R.drawable.find_vip_daka_icon);
                find_vip_top_text2.setText("精品打卡");
                find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
                find_vip_top_text3.setText("通关必刷");
                find_vip_top_img4.setImageResource(R.drawable.find_vip_chapter_icon);
                find_vip_top_text4.setText("章节课");
                find_vip_top_title.setText("超级会员");

                // The expiry string is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and
                // reformatted as yyyy.MM.dd. A ParseException leaves the string empty, which
                // clears the info line instead of showing the expiry suffix on its own.
                String etime = ExamApplication.VipPrivilege.getExpireTime();
                SimpleDateFormat sfOld = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat sfNew = new SimpleDateFormat("yyyy.MM.dd");
                String strNewTime = "";
                try {
                    strNewTime = sfNew.format(sfOld.parse(etime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(strNewTime)) {
                    find_vip_top_info.setText("");
                } else {
                    find_vip_top_info.setText(strNewTime + "到期");
                }
                find_vip_top_btn_tv.setText("立即续费");

                find_vip_top_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), MemberActivityNew.class);
                        intent.putExtra("source", 37);
                        intent.putExtra("currentPosition", 4);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                // Level 8 changes the second and fourth feature icons to chapter and live, and
                // changes the title. Its renew button opens the member page at position 8 instead
                // of 4.
                find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
                find_vip_top_text1.setText("视频讲解");
                find_vip_top_img2.setImageResource(R.drawable.find_vip_chapter_icon);
                find_vip_top_text2.setText("章节课");
                find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
                find_vip_top_text3.setText("通关必刷");
                find_vip_top_img4.setImageResource(R.drawable.find_vip_live_icon);
                find_vip_top_text4.setText("直播系统班");
                find_vip_top_title.setText("万能会员");

                String etime = ExamApplication.VipPrivilege.getExpireTime();
                SimpleDateFormat sfOld = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat sfNew = new SimpleDateFormat("yyyy.MM.dd");
                String strNewTime = "";
                try {
                    strNewTime = sfNew.format(sfOld.parse(etime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(strNewTime)) {
                    find_vip_top_info.setText("");
                } else {
                    find_vip_top_info.setText(strNewTime + "到期");
                }
                find_vip_top_btn_tv.setText("立即续费");

                find_vip_top_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), MemberActivityNew.class);
                        intent.putExtra("source", 37);
                        intent.putExtra("currentPosition", 8);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            // With no privilege data or no subject config, the whole banner is hidden and none of
            // its texts are touched.
            find_vip_top_layout.setVisibility(View.GONE);
        }
    }

    /**
     * For a user who has not joined the plan, shows the participant totals TotalJoin and TodayJoin
     * with the person unit, plus the join prompt. Both completion badges are hidden because there
     * is no progress to show. The layout is chosen by the same dakaInfo rule that
     * mUserCheckScoreHandler uses.
     */
    private void setDakaStudyLayout(){
        if(mainActity instanceof HomeActivity && isAdded()) {
            HomeActivity mHomeActivity = (HomeActivity) mainActity;
            if(mHomeActivity.dakaInfo != null && mHomeActivity.dakaInfo.TotalJoin != 0) {
                mTopOpenStartPlan.setVisibility(View.GONE);
                mJianChi.setVisibility(View.VISIBLE);
                mRateLayout.setVisibility(View.VISIBLE);
                study_text1.setText("参与人数");
                mTopStudyDays.setText("" + mStudyInfo.TotalJoin);
                study_text2.setText("今日加入");
                mTopRate.setText("" + mStudyInfo.TodayJoin);
                nazheng.setVisibility(View.GONE);
                not_finish_img.setVisibility(View.GONE);
                study_jiaru.setVisibility(View.VISIBLE);
                study_danwei1.setText("人");
                study_danwei2.setText("人");
            } else {
                study_big_text1.setText("参与人数");
                study_big_text2.setText("今日加入");
                study_big_danwei1.setText("人");
                mTopBigStudyDays.setText("" + mStudyInfo.TotalJoin);
                mTopBigRate.setText("" + mStudyInfo.TodayJoin);
                study_big_danwei2.setText("人");
                mTopBigStudyDaysLayout.setVisibility(View.VISIBLE);
                mTopBigRateLayout.setVisibility(View.VISIBLE);
                mTopBigOpenStartPlan.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the user's plan on a worker thread. S equal to 1 stores PlanId and sends message 1.
     * Any other S, or an exception from the download or parse, sends message 2, which opens the
     * rank screen with PlanId -1.
     */
    class GetUserPlanRunnable implements Runnable {
        @Override
        public void run() {
            String strURL = getString(R.string.url_GetUserPlan);
            try {
                String content = new HttpDownload(strURL).getContent();
                JSONObject JSON = new JSONObject(content);
                int S = JSON.optInt("S");
                if (S == 1) {
                    // Written on the worker thread before the message is sent. mPlanHandler reads
                    // it only after receiving message 1.
                    PlanId = JSON.optInt("PlanId");
                    mPlanHandler.sendEmptyMessage(1);
                } else {
                    mPlanHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mPlanHandler.sendEmptyMessage(2);
            }
        }
    }
    /**
     * Plan id from the last successful GetUserPlanRunnable, passed to StudyPlanRankActivity as an
     * extra.
     */
    private int PlanId;
    private int StudyDays;
    private int TotalDays;
    private double RightRate;
    /**
     * Both outcomes open StudyPlanRankActivity at index 0 and make study_rank clickable again.
     * They differ only in the PlanId extra: the fetched id, or -1.
     */
    private Handler mPlanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(getActivity(), StudyPlanRankActivity.class);
                    intent.putExtra("PlanId", PlanId);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                    study_rank.setClickable(true);
                    break;
                case 2:
                    Intent intent1 = new Intent(getActivity(), StudyPlanRankActivity.class);
                    intent1.putExtra("PlanId", -1);
                    intent1.putExtra("index", 0);
                    startActivity(intent1);
                    study_rank.setClickable(true);
                    break;
            }
        }
    };

    /**
     * Works as a truth table over the two flags. With both set, panel3 shows both entries and the
     * divider between them. With only the gwx flag, gwx shows alone; with only the gwt flag, gwt
     * shows alone. With neither, the whole panel is hidden. The null check lets this run before
     * onCreateView has found the views, in which case it does nothing.
     */
    public void refreshGWTGWT(){
        if(ExamApplication.isHasGWXIcon){
            if(ExamApplication.isHasGWTIcon){
                if(panel3_layout != null){
                    panel3_layout.setVisibility(View.VISIBLE);
                    gwx_layout.setVisibility(View.VISIBLE);
                    panel3_line1.setVisibility(View.VISIBLE);
                    gwt_layout.setVisibility(View.VISIBLE);
                }
            } else {
                if(panel3_layout != null){
                    panel3_layout.setVisibility(View.VISIBLE);
                    gwx_layout.setVisibility(View.VISIBLE);
                    panel3_line1.setVisibility(View.GONE);
                    gwt_layout.setVisibility(View.GONE);
                }
            }
        }else{
            if(ExamApplication.isHasGWTIcon){
                if(panel3_layout != null){
                    panel3_layout.setVisibility(View.VISIBLE);
                    gwx_layout.setVisibility(View.GONE);
                    panel3_line1.setVisibility(View.GONE);
                    gwt_layout.setVisibility(View.VISIBLE);
                }
            }else{
                if(panel3_layout != null){
                    panel3_layout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Toggles the kaoba entry and panel3_line2 together from hasZiliao. Unlike refreshKaobaZZC, it
     * ignores the zzc flag and the panel4 container, so the divider can show even when zzc is
     * hidden.
     */
    public void refreshKaoBa(){
        if(ExamApplication.hasZiliao){
            if(kaoba_layout != null){
                kaoba_layout.setVisibility(View.VISIBLE);
                panel3_line2.setVisibility(View.VISIBLE);
            }
        } else {
            if(kaoba_layout != null){
                kaoba_layout.setVisibility(View.GONE);
                panel3_line2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides only the zzc entry from isHasZZCIcon and re-applies the same label rule as
     * onCreateView. It does nothing before zzc_layout has been found.
     */
    public void refreshZZC(){
        if(ExamApplication.isHasZZCIcon){
            if(zzc_layout != null){
                zzc_layout.setVisibility(View.VISIBLE);
                if (zzc_tv != null) {
                    if ("zikao".equals(VersionConfig.packageName) || ExamApplication.subjectParentId == 549) {
                        zzc_tv.setText("套卷密训");
                    } else {
                        zzc_tv.setText("周周测");
                    }
                }
            }
        } else {
            if(zzc_layout != null){
                zzc_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Truth table for panel4 over hasZiliao and isHasZZCIcon. Both flags show both entries and the
     * panel3_line2 divider; one flag shows that entry alone without the divider; neither hides
     * panel4. The label rule from onCreateView is re-applied whenever zzc is shown.
     */
    public void refreshKaobaZZC(){
        if(ExamApplication.hasZiliao){
            if(ExamApplication.isHasZZCIcon){
                if(panel4_layout != null){
                    panel4_layout.setVisibility(View.VISIBLE);
                    kaoba_layout.setVisibility(View.VISIBLE);
                    panel3_line2.setVisibility(View.VISIBLE);
                    zzc_layout.setVisibility(View.VISIBLE);
                    if (zzc_tv != null) {
                        if ("zikao".equals(VersionConfig.packageName) || ExamApplication.subjectParentId == 549) {
                            zzc_tv.setText("套卷密训");
                        } else {
                            zzc_tv.setText("周周测");
                        }
                    }
                }
            } else {
                if(panel4_layout != null){
                    panel4_layout.setVisibility(View.VISIBLE);
                    kaoba_layout.setVisibility(View.VISIBLE);
                    panel3_line2.setVisibility(View.GONE);
                    zzc_layout.setVisibility(View.GONE);
                }
            }
        }else{
            if(ExamApplication.isHasZZCIcon){
                if(panel4_layout != null){
                    panel4_layout.setVisibility(View.VISIBLE);
                    kaoba_layout.setVisibility(View.GONE);
                    panel3_line2.setVisibility(View.GONE);
                    zzc_layout.setVisibility(View.VISIBLE);
                    if (zzc_tv != null) {
                        if ("zikao".equals(VersionConfig.packageName) || ExamApplication.subjectParentId == 549) {
                            zzc_tv.setText("套卷密训");
                        } else {
                            zzc_tv.setText("周周测");
                        }
                    }
                }
            }else{
                if(panel4_layout != null){
                    panel4_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * When the score entry is visible, wanwen and study_rank take turns in the same slot, and
     * wanwen wins when it is available. When the score entry is hidden, study_rank shows
     * regardless and wanwen follows only its own flag. Example: IsResultVisible true and
     * isHasWanWen true leaves wanwen visible and study_rank gone.
     */
    public void refreshWanWen(){
        if(IsResultVisible) {
            if(ExamApplication.isHasWanWen) {
                layout_wanwen1.setVisibility(View.VISIBLE);
                study_rank.setVisibility(View.GONE);
            }
            else {
                layout_wanwen1.setVisibility(View.GONE);
                study_rank.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(ExamApplication.isHasWanWen)
                layout_wanwen1.setVisibility(View.VISIBLE);
            else
                layout_wanwen1.setVisibility(View.GONE);

            study_rank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The kaohou entry follows ExamApplication.isHasKaoHou. The click handler on layout_gufen
     * opens KaoHouActivity.
     */
    public void refreshKaoHou(){
        if(ExamApplication.isHasKaoHou) {
            layout_gufen1.setVisibility(View.VISIBLE);
        } else {
            layout_gufen1.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the jieti entry when the feature flag is set. Its badge appears until the saved click
     * flag is true, and the jieti case in onClick sets that flag.
     */
    public void refreshJieTi(){
        if(ExamApplication.isHasJieTi) {
            jieti_layout.setVisibility(View.VISIBLE);
            if(MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("is_jieti_find_click",false)){
                jieti_new_icon.setVisibility(View.GONE);
            }else{
                jieti_new_icon.setVisibility(View.VISIBLE);
            }
        } else {
            jieti_layout.setVisibility(View.GONE);
        }
    }

    class IsGetUserCheckScoreInfoRunnable implements Runnable {
        private String getExerciseCountURL() {
            return getString(R.string.url_IsGetUserCheckScoreInfo);
        }

        @Override
        public void run() {
            if(!isAdded()){
                return;
            }
            String strURL = getExerciseCountURL();
            try {
                String content = new HttpDownload(strURL).getContent();
                JSONObject JSON = new JSONObject(content);
                int S = JSON.optInt("S");
                if (S == 1) {
                    if (JSON.optInt("Data") == 1) {//1代表可以成绩查询
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch(Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Worker-thread fetch of the status config. Only S 1 together with Data 1 yields
     * status_SUCCESS. Any other S, another Data value, a parse error or a network error yields
     * status_FAILED. The isAdded check comes first because getString needs an attached fragment.
     */
    class StatusConfigRunnable implements Runnable {
        private String getExerciseCountURL() {
            return getString(R.string.url_StatusConfig);
        }

        @Override
        public void run() {
            if(!isAdded()){
                return;
            }
            String strURL = getExerciseCountURL();
            try {
                String content = new HttpDownload(strURL).getContent();
                JSONObject JSON = new JSONObject(content);
                int S = JSON.optInt("S");
                if (S == 1) {
                    if (JSON.optInt("Data") == 1) {
                        statusHandler.sendEmptyMessage(status_SUCCESS);
                    } else {
                        statusHandler.sendEmptyMessage(status_FAILED);
                    }
                } else {
                    statusHandler.sendEmptyMessage(status_FAILED);
                }
            } catch(Exception e) {
                e.printStackTrace();
                statusHandler.sendEmptyMessage(status_FAILED);
            }
        }
    }

    /**
     * Fetches the study-plan summary, keeps it in mStudyInfo, and copies its fields and the user's
     * name, picture and province into ExamApplication statics. It then posts User_SUCCESS. Missing
     * keys read as 0, false or an empty string through the opt getters. S other than 1 posts
     * User_FAILED. An exception posts nothing, so the panel keeps its earlier content.
     */
    class GetUserCheckScoreInfoRunnable implements Runnable {
        @Override
        public void run() {
            if(!isAdded()){
                return;
            }
            String strURL = getString(R.string.url_Getrank2);
            try {
                String content = new HttpDownload(strURL).getContent();
                JSONObject JSON = new JSONObject(content);
                int S = JSON.optInt("S");
                if (S == 1) {
                    JSONObject data = JSON.optJSONObject("Data");
                    mStudyInfo = new StudyInfo();
                    mStudyInfo.TotalJoin = data.optInt("TotalJoin");
                    mStudyInfo.TodayJoin = data.optInt("TodayJoin");
                    mStudyInfo.ContinuesDays = data.optInt("ContinuesDays");
                    mStudyInfo.TotalDays = data.optInt("TotalDays");
                    mStudyInfo.FinishedToday = data.optBoolean("FinishedToday");
                    mStudyInfo.IsFinished = data.optBoolean("IsFinished");
                    mStudyInfo.RankNum = data.optInt("RankNum");
                    mStudyInfo.IsJoin = data.optBoolean("IsJoin");
                    // These statics are shared state that code outside this fragment can read, so
                    // they are written before the success message is sent.
                    ExamApplication.TotalJoin = mStudyInfo.TotalJoin;
                    ExamApplication.TodayJoin = mStudyInfo.TodayJoin;
                    ExamApplication.ContinuesDays = mStudyInfo.ContinuesDays;
                    ExamApplication.TotalDays = mStudyInfo.TotalDays;
                    ExamApplication.FinishedToday = mStudyInfo.FinishedToday;
                    ExamApplication.RankNum = mStudyInfo.RankNum;
                    ExamApplication.IsJoin = mStudyInfo.IsJoin;
                    ExamApplication.UserName = data.optString("UserName");
                    ExamApplication.PicUrl = data.optString("PicUrl");
                    ExamApplication.ProvinceName = data.optString("ProvinceName");
                    mUserCheckScoreHandler.sendEmptyMessage(User_SUCCESS);
                } else {
                    mUserCheckScoreHandler.sendEmptyMessage(User_FAILED);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int SUCCESS = 17;
    public int FAILED = 34;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public void hideVipTime(){
    }

    public void refreshVipTime(String vipTime){
    }



    /**
     * Fetches the head-master info for masterId on a worker thread; the countdown click passes 33.
     * A null parse result, an empty weChat value, the literal string "null" or an exception each
     * send Super_Failed1; anything else sends Super_Success1. mSuperHandler then uses the stored
     * mHeadMasterInfo.
     */
    class HeadMasterRunnable implements Runnable {
        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            if(!isAdded()){
                return;
            }
            // The id is turned into a string and placed into the URL format resource with
            // String.format.
            String url = String.format(getString(R.string.url_GetHeadMaster), ""+masterId);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                JSONObject JSON = new JSONObject(content);
                // The parser may return null, and that case is treated the same as a missing
                // contact.
                if(mHeadMasterInfo != null) {
                    if("null".equals(mHeadMasterInfo.weChat) || TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
                        mSuperHandler.sendEmptyMessage(Super_Failed1);
                    }else{
                        mSuperHandler.sendEmptyMessage(Super_Success1);
                    }
                }else{
                    mSuperHandler.sendEmptyMessage(Super_Failed1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mSuperHandler.sendEmptyMessage(Super_Failed1);
            }

        }
    }

    class HeadMasterRunnable2 implements Runnable {
        int masterId;

        public HeadMasterRunnable2(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), ""+masterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo2 = HeadMasterParser.parse(content);
            } catch (Exception e) {
            }
        }
    }

    class HeadMasterRunnable3 implements Runnable {
        int masterId;

        public HeadMasterRunnable3(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), ""+masterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo3 = HeadMasterParser.parse(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts as an empty HeadMasterInfo so its fields can be read before any fetch.
     * HeadMasterRunnable replaces it, and mSuperHandler and openWeixin read its weChat and
     * masterId.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    private HeadMasterInfo mHeadMasterInfo2 = new HeadMasterInfo();
    private HeadMasterInfo mHeadMasterInfo3 = new HeadMasterInfo();

    /**
     * Writes the countdown number into three digit slots and wires the panel click. Nothing
     * happens until the bound digit views exist. Example: 123 shows 1, 2 and 3; 45 hides the first
     * slot and shows 4 and 5; 7 shows only 7; 0 or a negative value shows 0. With isShow false the
     * panel shows 0, is not clickable, and kaoShiTimeInfo is never read.
     */
    public void setCountDownLayout(KaoShiTimeInfo kaoShiTimeInfo, boolean isShow) {
        if (djs1 != null && djs2 != null && djs3 != null) {
            mKaoShiTimeInfo = kaoShiTimeInfo;
            if (isShow) {
                int remindHour = kaoShiTimeInfo.ExamDateRemind;
                // The hundreds slot holds everything above the last two digits, so values above
                // 999 keep their higher digits there: 1234 shows 12, 3 and 4.
                int hunderDigit = remindHour / 100;
                int tempDecade = remindHour % 100;
                int ones = tempDecade % 10;
                int decade = tempDecade / 10;
                if (remindHour >= 100) {
                    djs1.setVisibility(View.VISIBLE);
                    djs2.setVisibility(View.VISIBLE);
                    djs3.setVisibility(View.VISIBLE);
                    djs1.setText(hunderDigit + "");
                    djs2.setText(decade + "");
                    djs3.setText(ones + "");
                } else if (remindHour >= 10) {
                    djs1.setVisibility(View.GONE);
                    djs2.setVisibility(View.VISIBLE);
                    djs3.setVisibility(View.VISIBLE);
                    djs2.setText(decade + "");
                    djs3.setText(ones + "");
                } else if (remindHour > 0) {
                    djs1.setVisibility(View.GONE);
                    djs2.setVisibility(View.GONE);
                    djs3.setVisibility(View.VISIBLE);
                    djs3.setText(ones + "");
                } else {
                    djs1.setVisibility(View.GONE);
                    djs2.setVisibility(View.GONE);
                    djs3.setVisibility(View.VISIBLE);
                    djs3.setText("0");
                }
                // The logo shows only when ResourceState is nonzero and RemindPic is a non-empty
                // string other than the literal "null". The image loads through the application's
                // shared image loader.
                if(kaoShiTimeInfo.ResourceState == 0||TextUtils.isEmpty(kaoShiTimeInfo.RemindPic)||"null".equals(kaoShiTimeInfo.RemindPic)){
                    daojishi_logo.setVisibility(View.GONE);
                }else {
                    daojishi_logo.setVisibility(View.VISIBLE);
                    ExamApplication.imageLoader.displayImage(kaoShiTimeInfo.RemindPic, daojishi_logo, Utils.optionAd);
                }
                countdown_layout.setClickable(true);
                // The listener captures the kaoShiTimeInfo parameter, so each click uses the info
                // given when the listener was last set.
                countdown_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "find_exam_countdown");

                        ((HomeActivity)mainActity).HiddenTabText();
                        // A nonzero ResourceState fetches head-master 33 behind the loading
                        // dialog, and the flow continues in mSuperHandler. Zero opens the reminder
                        // dialog at once with an empty contact string.
                        if(kaoShiTimeInfo.ResourceState != 0){
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable(33));
                        }else{
                            new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {
                                }
                            }, kaoShiTimeInfo,"").show();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                djs1.setVisibility(View.GONE);
                djs2.setVisibility(View.GONE);
                djs3.setVisibility(View.VISIBLE);
                djs3.setText("0");
                daojishi_logo.setVisibility(View.GONE);
                countdown_layout.setClickable(false);
            }
        }
    }

    /**
     * Finishes the countdown click. Both results close the loading dialog and open the reminder
     * dialog with mKaoShiTimeInfo. On success the dialog also gets the fetched weChat value, a
     * statistic is recorded with source 30, and the add-contact action counts the master id and
     * starts callback(30).
     */
    Handler mSuperHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success1:
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(getActivity(),30,1);
                    new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            // Reports the master id with count 1 on a worker thread before the
                            // delayed Weixin launch starts.
                            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService("clipboard");
                            callback(30);

                        }
                    }, mKaoShiTimeInfo,mHeadMasterInfo.weChat).show();
                    break;
                case Super_Failed1:
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }
                    new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {

                        }
                    }, mKaoShiTimeInfo,"").show();
                    break;
                default:
                    break;
            }
        }
    };


    private MyLoadingDialog mMyLoadingDialog;
    /**
     * Shows a loading dialog, then after 1500 ms opens Weixin for the given source and closes the
     * dialog. Both steps happen only if the fragment is still attached when the delay ends. The
     * Handler is bound to the looper of the thread that calls this method.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1,false);
        mMyLoadingDialog.setTextTip("规划老师已分配好，正在为您唤起微信");
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opening Weixin calls getActivity and requireContext, so it runs only while the
                // fragment is attached.
                if (isAdded()) {
                    openWeixin(source);
                    mMyLoadingDialog.dismiss();
                }
            }
        }, 1500);
    }

    /**
     * Time in milliseconds at which the last Weixin launch began, set in openWeixin just before
     * the SDK registration.
     */
    private long startWXTime = 0;
    /**
     * Records the launch statistic with second argument 2, where mSuperHandler passed 1. It then
     * creates the Weixin SDK API with the application context and registers the app id before
     * querying the supported API level.
     */
    private void openWeixin(int source) {
        WeChatStatisticsUtils.getInstence().execute(getActivity(),source,2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        startWXTime = System.currentTimeMillis();
        api.registerApp(Keys.APP_ID);
        int wxSdkVersion = api.getWXAppSupportAPI();
        // Weixin counts as usable only when its supported API level reaches the fixed threshold.
        // Below it a toast is shown and nothing is launched; otherwise a mini program is opened
        // through CommonUtils with the head-master weChat value.
        boolean isWXAppInstalled = (wxSdkVersion >= 570425345);
        if (!isWXAppInstalled) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
            CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
        }
    }
}
