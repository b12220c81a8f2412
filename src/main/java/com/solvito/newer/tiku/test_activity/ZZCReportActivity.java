/*
 * Shows a weekly test report. onCreate reads exam identifiers from the launching intent; when the
 * "Diffgree" key is absent it takes period, difficulty and banner from ExamApplication statics
 * instead. It then builds the views, shows a loading dialog and runs PapersReportRunnable as a
 * background task. That runnable downloads and parses the report into mCapacityMap and
 * mPapersReportInfo, then posts Success or Failed to CaptacityReportHanlder, which fills the score
 * widgets and the answer-card list on the main thread. Banner clicks go through
 * HeadMasterRunnable, mMasterHandler and callback to a WeChat mini-program launch, and the bottom
 * buttons open DisplayAnalysisActivity.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZZCEventBusMsg;
import com.solvito.newer.tiku.tools.ZZCAddWeiXinDialog1;
import com.solvito.newer.tiku.tools.ZZCInfoDialog2;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.ZZCPapersReportParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CircleBarView2;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 周周测报告
 */
public class ZZCReportActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * PeriodNumber, Diffgree and Banner are set in onCreate before initView reads them; name holds
     * the display title that is forwarded to every analysis launch.
     */
    private String PeriodNumber, Diffgree, Banner, name;

    private View title_bg;
    private ImageView top_bg;
    private MyScrollView scroll_view;
    private TextView dadui, total_num, nadu, lianxi_leixing, jiaojuan_time, complete, fight_rate, info,
            max_right_num, avg_right_num, bottom_btn_left, bottom_btn_right;
    private ImageView ad_btn, wenhao_btn;

    private CircleBarView2 mCircleBarView;

    private MyExpanbleListView mMyExapanbleListView;

    //加载ProgressDialog
    private MyLoadingDialog mMyLoadingDialog;
    private MyDialog mMyDialog;
    private int mUserId;
    private String mUserExamPaperId;
    //试卷ExamPapersID
    private String mPaperID;
    //科目ID
    private String mSubjectID;
    //是否带有解析
    private String mParseMark;
    private boolean mIsExercise;
    //站点ID
    private String mExamSiteId;
    private int mExamType;
    private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst;
    //解析答案
    private int RESULT_ASALYSIS = 273;
    private String mDisplayTitle;
    private Bundle mBundle;
    private ImageView back;
    private TextView header_title;

    private PaperAnswerCartAdapter2 mPaperAnswerCartAdapter;
    private HeadMasterInfo mHeadMasterInfo;
    private PapersReportInfo mPapersReportInfo;
    private List<CapabilityReportCompareInfo> mCapabilityCompareList;
    /**
     * Written by PapersReportRunnable on a worker thread and read on the main thread only after
     * Success arrives. It carries the keys "PapersReportInfo", "ParentList" and
     * "PaperAnswerCartMap".
     */
    private Map<String, Object> mCapacityMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_zzc_report);
        StatusBarUtil.setTransparent(this);

        //设置状态栏深色主题
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

        mBundle = getIntent().getExtras();
        // getExtras() is dereferenced without a check, so the activity must be started with extras
        // or this line throws.
        mExamType = mBundle.getInt("ExamType");
        mExamSiteId = mBundle.getString("ExamSiteId");
        mPaperID = mBundle.getString("PaperID");
        mSubjectID = mBundle.getString("SubjectID");
        mParseMark = mBundle.getString("ParseMark");
        mUserExamPaperId = mBundle.getString("UserExamPaperId");
        mUserId = ExamApplication.getAccountInfo().userId;
        mDisplayTitle = mBundle.getString("DisplayTitle");
        mIsExercise = mBundle.getBoolean("IsExercise");
        // The presence of "Diffgree" picks where the three header values come from. refreshView
        // checks the same key again to decide whether to post the EventBus message.
        if (mBundle.containsKey("Diffgree")) {
            PeriodNumber = mBundle.getString("PeriodNumber");
            Diffgree = mBundle.getString("Diffgree");
            Banner = mBundle.getString("Banner");
        } else {
            PeriodNumber = ExamApplication.ZZC_PeriodNumber;
            Diffgree = ExamApplication.ZZC_Diffgree;
            Banner = ExamApplication.ZZC_Banner;
        }

        // initView creates mMyDialog and reads Diffgree, PeriodNumber and Banner, so it has to run
        // after they are set and before the dialog is shown.
        initView();

        mMyDialog.show();
        Utils.executeTask(new PapersReportRunnable(mUserExamPaperId));
    }


    private void initView() {
        mMyDialog = new MyDialog(ZZCReportActivity.this, R.style.dialog, true);
        mMyDialog.setTextTip("正在获取报告");
        top_bg = findViewById(R.id.top_bg);

        title_bg = findViewById(R.id.title_bg);
        header_title = findViewById(R.id.header_title);
        // If the extra is missing this falls back to "周周测". An empty value or the literal string
        // "null" also gets the fixed title.
        name = getIntent().getExtras().getString("DisplayTitle", "周周测");
        if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
            header_title.setText(name + "报告");
        } else {
            header_title.setText("周周测报告");

        }
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        scroll_view = findViewById(R.id.scroll_view);
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the header image out and the title bar in across the first 176.5 dp of
                // scroll. For example, with bgheight 500 px and scrollY 125, scale is 0.25, so
                // top_bg is at alpha 0.75 and title_bg at 0.25.
                int bgheight = Utils.dip2px(ZZCReportActivity.this, 176.5f);
                if (scrollY <= 0) {
                    top_bg.setAlpha(1);
                    title_bg.setAlpha(0);
                } else if (scrollY > 0 && scrollY <= bgheight) {
                    // The float cast before dividing keeps the fraction; integer division would
                    // make every value below bgheight zero.
                    float scale = (float) scrollY * 1 / bgheight;
                    top_bg.setAlpha(1-scale);
                    title_bg.setAlpha(scale);
                } else {
                    top_bg.setAlpha(0);
                    title_bg.setAlpha(1);
                }
            }
        });
        mMyExapanbleListView = findViewById(R.id.report_cart_list);
        dadui = findViewById(R.id.dadui);
        total_num = findViewById(R.id.total_num);
        nadu = findViewById(R.id.nadu);
        nadu.setText("难度" + Diffgree);

        bar = findViewById(R.id.bar);
        mCircleBarView = findViewById(R.id.circle_view);
        lianxi_leixing = findViewById(R.id.lianxi_leixing);
        jiaojuan_time = findViewById(R.id.jiaojuan_time);
        ad_btn = findViewById(R.id.ad_btn);
        lianxi_leixing.setText(PeriodNumber);

        // With no banner the button is hidden and gets no click listener, so the ad_btn branch in
        // onClick runs only when a banner image was loaded.
        if (TextUtils.isEmpty(Banner)) {
            ad_btn.setVisibility(View.GONE);
        } else {
            ExamApplication.imageLoader.displayImage(Banner, ad_btn, Utils.optionZZC);
            ad_btn.setVisibility(View.VISIBLE);
            ad_btn.setOnClickListener(this);
        }

        complete = findViewById(R.id.complete);
        fight_rate = findViewById(R.id.fight_rate);
        info = findViewById(R.id.info);
        wenhao_btn = findViewById(R.id.wenhao_btn);
        wenhao_btn.setOnClickListener(this);
        max_right_num = findViewById(R.id.max_right_num);
        avg_right_num = findViewById(R.id.avg_right_num);
        bottom_btn_left = findViewById(R.id.bottom_btn_left);
        bottom_btn_right = findViewById(R.id.bottom_btn_right);
        bottom_btn_left.setOnClickListener(this);
        bottom_btn_right.setOnClickListener(this);
    }

    /**
     * Runs on the main thread after Success, when mPapersReportInfo is known to be non-null. It
     * also relies on getBeatCount holding a parsable float string; otherwise parseFloat throws
     * here.
     */
    private void refreshView() {
        dadui.setText(mPapersReportInfo.getRightAnswerQuestion() + "");
        total_num.setText("/" + mPapersReportInfo.getTotalCount() + "题");
        String timeInfo = mPapersReportInfo.getCreateDate().replace("/", " ");
        jiaojuan_time.setText(timeInfo);
        complete.setText(mPapersReportInfo.UserTotalCount + "");
        // The beat count is treated as a fraction and shown as a percentage: "0.5" becomes 50.0,
        // and the text is "50.0".
        fight_rate.setText(Float.parseFloat(mPapersReportInfo.getBeatCount()) * 100 + "");
        max_right_num.setText(mPapersReportInfo.MaxRightQuestions + "");
        avg_right_num.setText(mPapersReportInfo.AvgRightQuestions + "");

        // Share of questions answered correctly. A zero total gives NaN or Infinity instead of an
        // exception, because the division is done in doubles.
        double percent = (double) mPapersReportInfo.getRightAnswerQuestion() / (double) mPapersReportInfo.getTotalCount();
        //获取当前系统时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        // The cutoff shown in the participant text is the device's current time, not the report's
        // creation date.
        String date = df.format(new Date());// new Date()为获取当前系统时间

        info.setText("共" + mPapersReportInfo.UserTotalCount + "人参加周测（截止至" + date + "）");


        // Progress is the right-answer share scaled to 180. total stays 1000 up to a 25% share and
        // grows above it. For example, 15 of 20 right gives percent 0.75, progress floor(135) =
        // 135 and total floor(750) + 1000 = 1750. A NaN percent fails the 0.25 test and casts to
        // 0.
        double percent_float = percent * 180;
        int total = 1000;
        if (percent > 0.25) {
            total = (int) (Math.floor(percent * 1000) + 1000);
        }


        int complete_int = (int) Math.floor(percent_float);
        mCircleBarView.setProgressNum(complete_int, total);

        // Posted only when the header values came from the ExamApplication statics. index is beat
        // fraction times participants, so 0.5 with 40 participants gives 20, and the last argument
        // is 40 − 20 = 20.
        if (!mBundle.containsKey("Diffgree")) {
            int index = (int) (Float.parseFloat(mPapersReportInfo.getBeatCount()) * mPapersReportInfo.UserTotalCount);
            EventBus.getDefault().post(new ZZCEventBusMsg(2, 1, mPaperID, mPapersReportInfo.UserTotalCount, mPapersReportInfo.UserTotalCount - index));
        }
    }


    /**
     * Builds the answer card from the parsed map with unchecked casts. A wrong value type under
     * either key would surface as a ClassCastException only when the adapter uses it.
     */
    private void refreshAnswerCart() {

        List<String> mReportExamTreeInfoList = (List<String>) mCapacityMap.get("ParentList");
        Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = (Map<String, List<PaperAnswerCartInfo>>) mCapacityMap.get("PaperAnswerCartMap");
        mPaperAnswerCartAdapter = new PaperAnswerCartAdapter2(false, mReportExamTreeInfoList, paperAnswerCartMap, 0, this,false);
        mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);
        //一级列表全部展开
        int groupCount = mMyExapanbleListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            mMyExapanbleListView.expandGroup(i);
        }

        //拦截一级列表的点击事件，不让折叠
        mMyExapanbleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the group click, so the list never runs its default
            // collapse; the click is still reported to the tracking helper.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }
        });
        mMyExapanbleListView.setSelector(android.R.color.white);
        dadui.setFocusable(true);
        dadui.setFocusableInTouchMode(true);
        dadui.requestFocus();
    }

    /**
     * Message codes sent by PapersReportRunnable and handled by CaptacityReportHanlder.
     */
    final private int Success = 273;
    final private int Failed = 546;
    private ImageView bar;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. That lets refreshView and refreshAnswerCart touch views here even though the
     * messages come from a worker.
     */
    Handler CaptacityReportHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    refreshView();
                    refreshAnswerCart();
                    break;
                case Failed:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    MyToast.show(ZZCReportActivity.this, getString(R.string.collect_failed), Toast.LENGTH_LONG);
                    break;
            }


        }
    };

    /**
     * Every click is passed to the tracking helper after the switch, whatever the view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ad_btn:
                // Fetches the contact info on a worker thread. The dialog appears later, through
                // mMasterHandler.
                Utils.executeTask(new HeadMasterRunnable());

                break;

            case R.id.bottom_btn_left:
                startDisplayAnalysis(false, false);
                break;
            case R.id.bottom_btn_right:
                startDisplayAnalysis(true, false);
                break;
            case R.id.wenhao_btn:
                // The dialog is only constructed here; the instance is not kept or used
                // afterwards.
                ZZCInfoDialog2 zzcInfoDialog = new ZZCInfoDialog2(this);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 解析答案
     *
     * @param isAll
     */
    private void startDisplayAnalysis(boolean isAll, boolean isAnalisys) {
        // isAll becomes "AnalysisAll" (left button false, right button true), and isAnalisys
        // becomes "flag", which both buttons pass as false.
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("DisplayTitle", name);
        bundle.putBoolean("AnalysisAll", isAll);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putBoolean("flag", isAnalisys);
        Intent intent = new Intent(ZZCReportActivity.this, DisplayAnalysisActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ASALYSIS);
    }

    /**
     * Public and not called inside this class. Unlike startDisplayAnalysis, it adds the tapped
     * question's "QuestionID", sets "flag" to true and puts no "AnalysisAll" key.
     */
    public void startAsynsisPapers(PaperAnswerCartInfo mPaperAnwserCartInfo, boolean ifAnalysis) {

        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("QuestionID", mPaperAnwserCartInfo.qustionId);
        bundle.putString("DisplayTitle", name);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putBoolean("flag", true);
        Intent intent = new Intent(ZZCReportActivity.this, DisplayAnalysisActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ASALYSIS);

    }


    /**
     * Background job that downloads and parses the report. It sends Failed when the map or its
     * report entry is null or anything throws. Both fields are assigned before Success is sent, so
     * the handler reads complete data.
     */
    class PapersReportRunnable implements Runnable {
        String UserExamPaperId;

        public PapersReportRunnable(String UserExamPaperId) {
            this.UserExamPaperId = UserExamPaperId;
        }

        @Override
        public void run() {
            String tempUrl = getPapersReportURL();
            try {
                HttpDownload http = new HttpDownload(tempUrl);
                ZZCPapersReportParser parsers = new ZZCPapersReportParser();
                mCapacityMap = parsers.parser(http.getContent());
                if (mCapacityMap == null) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;
                }
                mPapersReportInfo = (PapersReportInfo) mCapacityMap.get("PapersReportInfo");
                if (mPapersReportInfo == null) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;
                }

                CaptacityReportHanlder.sendEmptyMessage(Success);

            } catch (Exception e) {
                CaptacityReportHanlder.sendEmptyMessage(Failed);
                e.printStackTrace();
            }

        }

        /**
         * Concatenating with "" turns a null id into the text "null" instead of throwing inside
         * the format call.
         */
        private String getPapersReportURL() {
            return String.format(getString(R.string.Url_zhouzhouce_GetPaperReport),
                    UserExamPaperId + "");
        }


    }


    /**
     * Handles only what == 1; the 2 sent after a download error is ignored, so nothing is shown on
     * failure. An empty or "null" weChat value also ends here without a dialog.
     */
    Handler mMasterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (TextUtils.isEmpty(mHeadMasterInfo.weChat) || "null".equals(mHeadMasterInfo.weChat)) {
                    return;
                }
                ZZCAddWeiXinDialog1 wxdialog = new ZZCAddWeiXinDialog1(ZZCReportActivity.this, mHeadMasterInfo, name, new ZZCAddWeiXinDialog1.Listener1() {
                    @Override
                    public void onAddWeiXin() {
                        callback(5);

                    }
                });
            }
        }
    };


    /**
     * 获取班主任信息
     */
    class HeadMasterRunnable implements Runnable {

        @Override
        public void run() {
            // The URL template is filled with the fixed argument "40". The response is logged and
            // parsed, and mHeadMasterInfo is assigned before message 1 is posted.
            String tempurl = String.format(getString(R.string.url_HeadMaster_masterType), "40");
            try {
                HttpDownload http = new HttpDownload(tempurl);
                String content = http.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                mMasterHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                e.printStackTrace();
                mMasterHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Shows a loading dialog, then opens WeChat on the main thread 1500 ms later and dismisses the
     * dialog right after the attempt.
     */
    private void callback(int flag) {
        mMyLoadingDialog = new MyLoadingDialog(ZZCReportActivity.this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(flag);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);

    }

    private void openWeixin(int flag) {
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // Proceeds only when the WeChat SDK reports a supported API level at or above the
        // constant; otherwise the user gets an install-check toast.
        boolean flag_isOpen = api.getWXAppSupportAPI() >= 0x22000001;
        if (flag_isOpen) {
            // Reports the master id with the argument 2 on a worker thread, then opens the mini
            // program using the weChat value checked earlier in mMasterHandler.
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
        } else {
            MyToast.show(ZZCReportActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
        }
    }
}
