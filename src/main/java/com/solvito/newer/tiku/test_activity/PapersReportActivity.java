/*
 * Loads one finished paper's report from the server on a worker thread and fills a score ring,
 * summary ratios, a question-type list, a capability comparison list and an expanded answer card;
 * it then chains further worker fetches that decide which promotion panel or banner to show.
 * Worker runnables write shared fields (report map, ad config, distribute map, head-master info)
 * and then post a message code to a main-thread Handler, which reads those fields and updates
 * views. The order matters: the report must load before the ad config is fetched, and the ad
 * config handler is what starts the distribute fetch that drives showAd. Head-master lookups lead
 * to dialogs that finally open WeChat through the WeChat SDK.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.adapter.CapacityCompareTreeViewAdapter;
import com.solvito.tiku.adapter.CapacityReportTreeViewAdapter;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.PapersReportParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.CircleBarView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as the click listener for the banner and the two solution buttons wired in
 * findViewById and initView.
 */
public class PapersReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mSuperHandler: both success codes lead to showAd and both failure codes
     * are ignored, so a failed distribute fetch simply shows no promotion.
     */
    private static final int Super_Success = 1;  //加载成功
    private static final int Super_Failed = 2;  //加载失败
    private static final int Super_Success1 = 3;  //加载成功
    private static final int Super_Failed1 = 4;  //加载失败
    /**
     * Message codes for CaptacityReportHanlder; Success (273) is also reused as the request code
     * for DisplayAnalysisActivity through RESULT_ASALYSIS.
     */
    private final int Success = 273;
    private final int Failed = 546;
    private Bitmap bitmap;
    private Bitmap viewBitmap;

    private CircleBarView circleBarView;

    /**
     * Forwarded unchanged to DisplayAnalysisActivity; stays true unless the launching intent
     * carries "isbaogao".
     */
    private boolean isbaogao = true;

    /**
     * Forwarded to DisplayAnalysisActivity; stays 0 unless the intent carries "UrlTager".
     */
    private int mUrlTager = 0;
    /**
     * Written on the worker thread by PapersReportRunnable and read on the main thread only after
     * the Success message arrives.
     */
    private PapersReportInfo mPapersReportInfo;
    /**
     * Parser output keyed by name; this class reads "PapersReportInfo", "capabilityReportList",
     * "ReportExamTreeInfoListFirst", "PaperAnswerCartInfoList", "ParentList" and
     * "PaperAnswerCartMap" from it.
     */
    private Map<String, Object> mCapacityMap;
    private MyListView mCapacityCompareList;
    private List<CapabilityReportCompareInfo> mCapabilityCompareList;
    private LinearLayout mLinCapacityCompare;
    /**
     * -1 when the intent has no "ExamPaperType" extra; only forwarded to the analysis screen.
     */
    private int examPaperType = -1;
    private String siteId;

    /**
     * Exam types 16, 17, 18, 24, 25 and 35 skip the promotion statistics and showAd entirely; type
     * 2 sets ExamApplication.isFromZuoTi in onCreate.
     */
    private int mExamType;
    private String mExamSiteId;
    private String mPaperID;
    private String mUserExamPaperId;
    private String mParseMark;
    /**
     * Taken from the current account when extras are read and sent as part of the report URL.
     */
    private int mUserId;
    private String mSubjectID;

    /**
     * Shows the report's creation date string as given by the server.
     */
    private CheckedTextView mCheckedDataStatistics;

    //报告详情5个模块控件
    private TextView mTvAvgScore;
    private TextView mTvPaperTotalScore;
    private TextView mTvRigthRatio;
    private TextView mTvBeatStudent;
    /**
     * Running-number view set to the user's raw score in refreshView; setFormat("0") is applied
     * once when the view is looked up.
     */
    private RunningTextView mTvCapactityRight;
    /**
     * Receives focus at the end of refreshAnswerCart.
     */
    private TextView dadui;


    /**
     * Forwarded to the analysis screen in every bundle built here.
     */
    private boolean mIsExercise;

    /**
     * Top-level question-type rows; must be non-null for the report to count as loaded, and an
     * empty list hides the question-type header and list.
     */
    private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst; //一级题型
    private CapacityReportTreeViewAdapter mCapacityReportTreeViewAdapter;
    private MyListView mCapacityReportList;

    private CapacityCompareTreeViewAdapter mCapacityCompareTreeViewAdapter;

    private MyExpanbleListView mMyExapanbleListView;
    private LinearLayout mContainLin;
    /**
     * Tracks whether the promotion panel is currently slid in, so the scroll listener calls off()
     * or in() only on a change of state.
     */
    private boolean isHasAd = false;
    private TextView tx_paper_exam_contain;
    private LinearLayout Linear_list;
    private ImageView banner;
    /**
     * Banner image URL written on the worker thread before mAdImageHandler gets message 1.
     */
    private String ADImage;
    /**
     * Set true once showAd or its top2/top3 branches place a promotion, and false when the panel
     * is closed; the scroll listener does nothing while it is false.
     */
    private boolean isShow = false;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;


    private Button mBtnSolutionWrong;
    private Button mBtnSolutionAll;

    private ScrollView mScrollView;

    /**
     * Forwarded to the analysis screen as "DisplayTitle".
     */
    private String mDisplayTitle;

    private ColorImageView im_user_result;


    /**
     * Main-thread receiver for PapersReportRunnable. On Success it fills the summary views before
     * the answer card and only then starts the ad config fetch, because that fetch's handler
     * computes a percentage from mPapersReportInfo. The banner image fetch runs only when
     * ExamApplication.hasTongGuanBtn is set.
     */
    Handler CaptacityReportHanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    if (mMyDialog != null) mMyDialog.dismiss();
                    refreshView();
                    refreshAnswerCart();
                    Utils.executeTask(new GetPaperAdConfig());
                    if (ExamApplication.hasTongGuanBtn) {
                        Utils.executeTask(new GetPaperAdConfigAdImage());
                    }
                    break;
                case Failed:
                    // On failure the question-type header is hidden, the loading dialog is closed
                    // and a toast is shown; no promotion fetch is started.
                    tx_paper_exam_contain.setVisibility(View.GONE);
                    if (mMyDialog != null) mMyDialog.dismiss();
                    MyToast.show(PapersReportActivity.this, getString(R.string.collect_failed), Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Shared loading dialog: created in initPopupView, shown while the report loads, and shown
     * again with the text "加载中" while a head-master lookup runs; each result handler dismisses it.
     */
    private MyDialog mMyDialog;
    private MyLoadingDialog mMyLoadingDialog;


    /**
     * Request code for DisplayAnalysisActivity; its value is not checked on return, since
     * onActivityResult finishes this screen for any result.
     */
    private int RESULT_ASALYSIS = Success;

    /**
     * Filled by HeadMasterRunnable; openWeixin uses it only when mHeadMasterInfo1 is null.
     */
    private HeadMasterInfo mHeadMasterInfo = null;

    /**
     * Receives HeadMasterRunnable results: message 1 opens the add-WeChat dialog with the paper
     * config's title and button text and source 15, and message 2 falls back to the QR code
     * dialog. Message 1 reads mPaperAdConfig, so it needs the ad config to have loaded first.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMyDialog != null) mMyDialog.dismiss();

                    WeChatStatisticsUtils.getInstence().execute(PapersReportActivity.this, 15, 1);

                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    new AddWeiXinReportDialog(PapersReportActivity.this, mHeadMasterInfo, mPaperAdConfig.PaperTitle, mPaperAdConfig.PaperButton, 15,
                            new AddWeiXinReportDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {
                                    callback(15);
                                }
                            });
                    break;
                case 2:
                    if (mMyDialog != null) mMyDialog.dismiss();

                    new HeadMasterQrCodeDialog(PapersReportActivity.this).show();
                    break;

            }
        }

        ;
    };
    /**
     * Starts as an empty object, so openWeixin prefers it unless HeadMasterRunnable1 has replaced
     * it with a null parse result.
     */
    private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();
    /**
     * Receives HeadMasterRunnable1 results. Messages 1 and 3 copy the head master's WeChat id to
     * the clipboard and open the add-WeChat dialog. Message 1 uses the first "top1" entry's
     * ToastTitle/ToastButton with source 17, and message 3 uses ToastTitle2/ToastButton2 with
     * source 26. Message 2 shows the QR code dialog. Both dialog cases read hashMap "top1", which
     * showAd checks is non-empty before it wires the listener that starts this lookup.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (mMyDialog != null) mMyDialog.dismiss();

                    WeChatStatisticsUtils.getInstence().execute(PapersReportActivity.this, 26, 1);

                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mHeadMasterInfo1.weChat);

                    new AddWeiXinReportDialog(PapersReportActivity.this, mHeadMasterInfo1, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle2, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton2, 26,
                            new AddWeiXinReportDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {
                                    callback(26);
                                }
                            });
                    break;
                case 1:
                    if (mMyDialog != null) mMyDialog.dismiss();

                    WeChatStatisticsUtils.getInstence().execute(PapersReportActivity.this, 17, 1);

                    ClipboardManager cm1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm1.setText(mHeadMasterInfo1.weChat);

                    new AddWeiXinReportDialog(PapersReportActivity.this, mHeadMasterInfo1, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton, 17,
                            new AddWeiXinReportDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {
                                    callback(17);
                                }
                            });

                    break;
                case 2:
                    if (mMyDialog != null) mMyDialog.dismiss();

                    new HeadMasterQrCodeDialog(PapersReportActivity.this).show();
                    break;

            }
        }

        ;
    };

    /**
     * Worker that fetches one head master by id and picks the dialog variant from that id.
     * Example: showAd below QuestionShowPercentage starts it with 22, which sends message 1; at or
     * above the percentage it passes 28, which sends message 3. Any other id, a null parse result,
     * an empty name or the literal string "null" as the name sends message 2.
     */
    class HeadMasterRunnable1 implements Runnable {

        int masterId;

        public HeadMasterRunnable1(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            // The id is formatted into the URL template resource.
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);

            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);

                mHeadMasterInfo1 = HeadMasterParser.parse(content);

                // Parsing the raw content again makes non-JSON content throw, so the catch below
                // sends message 2 even when HeadMasterParser returned an object.
                JSONObject jsonObject = new JSONObject(content);

                if (mHeadMasterInfo1 != null) {
                    if (!"null".equals(mHeadMasterInfo1.masterName) && !TextUtils.isEmpty(mHeadMasterInfo1.masterName)) {
                        if (masterId == 22) {
                            mHandler2.sendEmptyMessage(1);
                        } else if (masterId == 28) {
                            mHandler2.sendEmptyMessage(3);
                        } else {
                            mHandler2.sendEmptyMessage(2);
                        }
                    } else {
                        mHandler2.sendEmptyMessage(2);
                    }
                } else {
                    mHandler2.sendEmptyMessage(2);
                }


            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Worker for the paper-config variant of the head-master lookup: a non-null parse result sends
     * message 1 to mHandler1, and a null result or any exception sends message 2.
     */
    class HeadMasterRunnable implements Runnable {

        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);

            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);

                mHeadMasterInfo = HeadMasterParser.parse(content);

                // As in HeadMasterRunnable1, content that is not valid JSON throws here and turns
                // into message 2.
                JSONObject jsonObject = new JSONObject(content);
                if (mHeadMasterInfo != null) {
                    mHandler1.sendEmptyMessage(1);
                } else {
                    mHandler1.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler1.sendEmptyMessage(2);
            }
        }
    }


    /**
     * Plain holder for the promotion config: a question block and a paper block, each with picture
     * URL, show count, score percentage threshold, texts and status. It is filled by
     * GetPaperAdConfig, and JSON keys that are absent read as 0 or an empty string because of
     * optInt/optString.
     */
    class PaperAdConfig {
        String QuestionPicUrl; //问题推送的图片
        int QuestionTimes;//问题推送的次数
        int QuestionShowPercentage;
        String QuestionTitle; //问题推送的提示文案
        String QuestionButton; //问题推送的按钮文案
        int QuestionStatus; //问题推送的状态

        String PaperPicUrl;//试卷推送的图片
        int PaperTimes;//试卷推送的次数
        int PaperShowPercentage;
        String PaperTitle;//试卷推送的提示文案
        String PaperButton;//试卷推送的按钮文案
        int PaperStatus; //试卷推送的状态
    }

    /**
     * Worker that downloads the promotion config and accepts it only when "MsgCode" is present and
     * equals 1. The server keys "QuestionShowTimes" and "PaperShowTimes" map onto QuestionTimes
     * and PaperTimes. mPaperAdConfig is assigned before message 1 is sent, so the handler sees a
     * complete object.
     */
    class GetPaperAdConfig implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetPaperAdConfig);
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);

                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("MsgCode") && jsonObject.optInt("MsgCode") == 1) {
                    mPaperAdConfig = new PaperAdConfig();
                    mPaperAdConfig.QuestionPicUrl = jsonObject.optString("QuestionPicUrl");
                    mPaperAdConfig.QuestionTimes = jsonObject.optInt("QuestionShowTimes");
                    mPaperAdConfig.QuestionShowPercentage = jsonObject.optInt("QuestionShowPercentage");
                    mPaperAdConfig.QuestionTitle = jsonObject.optString("QuestionTitle");
                    mPaperAdConfig.QuestionButton = jsonObject.optString("QuestionButton");
                    mPaperAdConfig.QuestionStatus = jsonObject.optInt("QuestionStatus");

                    mPaperAdConfig.PaperPicUrl = jsonObject.optString("PaperPicUrl");
                    mPaperAdConfig.PaperTimes = jsonObject.optInt("PaperShowTimes");
                    mPaperAdConfig.PaperShowPercentage = jsonObject.optInt("PaperShowPercentage");
                    mPaperAdConfig.PaperTitle = jsonObject.optString("PaperTitle");
                    mPaperAdConfig.PaperButton = jsonObject.optString("PaperButton");
                    mPaperAdConfig.PaperStatus = jsonObject.optInt("PaperStatus");

                    mGetPaperAdConfigHandler.sendEmptyMessage(1);
                } else {
                    mGetPaperAdConfigHandler.sendEmptyMessage(2);
                }


            } catch (Exception e) {
                e.printStackTrace();
                mGetPaperAdConfigHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Worker for the banner image: a response whose "S" equals 1 stores "Data" as the image URL
     * and sends 1; any other value or exception sends 2, which hides the banner.
     */
    class GetPaperAdConfigAdImage implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetPaperAdConfigAdImage);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    ADImage = jsonObject.optString("Data");
                    mAdImageHandler.sendEmptyMessage(1);
                } else {
                    //隐藏
                    mAdImageHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAdImageHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Null until GetPaperAdConfig succeeds; showAd and mHandler1 read its thresholds and texts,
     * and both run only after that success.
     */
    PaperAdConfig mPaperAdConfig;

    /**
     * On config success it computes the user's score as a percentage of the paper total. Example:
     * score 45 of 60 gives 75.0, and a total of 0 leaves it at 0. It logs a statistic event whose
     * first ReportMeta argument is 2 below PaperShowPercentage (when the user has not already
     * added) and 9 otherwise. It then always starts the distribute fetch with source 2. On config
     * failure nothing further happens, so no promotion panel appears.
     */
    Handler mGetPaperAdConfigHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://试卷推送配置成功

                    double percent = 0;
                    if (Double.parseDouble(mPapersReportInfo.getPaperTotalScore()) != 0) {
                        percent = (Double.parseDouble(mPapersReportInfo.getUserScore()) * 100) / Double.parseDouble(mPapersReportInfo.getPaperTotalScore());
                    }


                    // This per-subject flag becomes true in onResume once the user stays away more
                    // than 10 seconds after openWeixin.
                    boolean isHasAddTudy = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", false);

                    Log.e("content", "content : " + percent);

                    if (percent < mPaperAdConfig.PaperShowPercentage && !isHasAddTudy) {
                        MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue(ExamApplication.subjectParentId + "reportConfigDate1", "0");
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                        MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getIntValue(ExamApplication.subjectParentId + "paperShowTimes1", 0);

                        // The excluded exam types match those in showAd, so these statistics are
                        // skipped exactly for the screens that never show the panel.
                        if (mExamType != 17 && mExamType != 18
                                && mExamType != 24
                                && mExamType != 25
                                && mExamType != 16
                                && mExamType != 35) {

                            ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 1, 0);
                            Utils.executeTask(new StatisticRunnable(PapersReportActivity.this, 0, -1, 7, 19));
                        }
                    } else {


                        if (mExamType != 17 && mExamType != 18
                                && mExamType != 24 && mExamType != 25
                                && mExamType != 16 && mExamType != 35) {
                            ReportMeta.getInstence().execute(PapersReportActivity.this, 9, 1, 0);
                            Utils.executeTask(new StatisticRunnable(PapersReportActivity.this, 0, -1, 7, 19));
                        }
                    }


                    //总入口
                    Utils.executeTask(new SuperDistributeRunnable(PapersReportActivity.this, 2));


                    break;
                case 2://配置失败不处理

                    break;
            }
        }

        ;
    };
    /**
     * An empty URL hides the banner. Otherwise the exposure event is sent and Glide loads the
     * image into the banner through the application context, using a transparent placeholder and
     * error drawable so a failed load leaves an empty area rather than a broken icon.
     */
    private Handler mAdImageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (TextUtils.isEmpty(ADImage)) {
                        banner.setVisibility(View.GONE);
                    } else {
                        MobclickAgent.onEvent(PapersReportActivity.this, "exam_report_exposure");
                        banner.setVisibility(View.VISIBLE);
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.alpha)
                                .error(R.drawable.alpha);
                        Glide.with(ExamApplication.getInstance())
                                .load(ADImage)
                                .apply(requestOptions)
                                .into(banner);
                    }
                    break;
                case 2:
                    banner.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };
    private String contentStr;
    private String appStr;

    /**
     * setTag runs before super.onCreate. The init order matters: findViewById binds the views
     * initView uses, and initPopupView must create mMyDialog before initData shows it and starts
     * the report fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);//设置打标签
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_papers_report);
        contentStr = getResources().getString(R.string.share_text);
        appStr = getResources().getString(com.umeng.umzid.R.string.app_name);
        findViewById();
        initView();
        initPopupView();
        initData();
        // Only exam type 2 marks the application-wide isFromZuoTi flag.
        if (mExamType == 2) {
            ExamApplication.isFromZuoTi = true;
        }
        new RenWuToast().shotToast(this, 11);
    }

    /**
     * Creates the loading dialog with the report tip text; later calls change only its text.
     */
    private void initPopupView() {
        mMyDialog = new MyDialog(PapersReportActivity.this, R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_report));
    }


    /**
     * Binds views and installs the scroll listener that slides the promotion panel. It acts only
     * while a panel is placed and ExamApplication.AnimeStatus is true. Scrolling down by more than
     * 5 pixels, for example from 100 to 110, hides a visible panel; scrolling up by more than 5,
     * for example from 110 to 100, brings it back; smaller moves do nothing.
     * View.OnScrollChangeListener needs API level 23 or higher.
     */
    private void findViewById() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isShow && ExamApplication.AnimeStatus) {
                    int deta = scrollY - oldScrollY;
                    if (deta > 5 && isHasAd) {
                        adview.off();
                        isHasAd = false;
                    } else {
                        if (deta < -5 && !isHasAd) {
                            adview.in();
                            isHasAd = true;
                        }
                    }
                }
            }
        });


        // Assigned after the scroll listener is set, which is fine because the listener only
        // touches adview while isShow is true, and that becomes true only in showAd.
        adview = (AdView) findViewById(R.id.adview);

        // Closing the panel stops the scroll listener from sliding it back in.
        adview.setOnClose(new AdView.Listener1() {
            @Override
            public void onClose() {
                isShow = false;
            }
        });
        banner = (ImageView) findViewById(R.id.banner);
        banner.setOnClickListener(this);
        dadui = findViewById(R.id.dadui);
        circleBarView = (CircleBarView) findViewById(R.id.circle_view);
        // These views live in the layout set by setContentLayout, so they are looked up through
        // getContentView.
        mMyExapanbleListView = getContentView().findViewById(R.id.report_cart_list);
        mBtnSolutionWrong = getContentView().findViewById(R.id.btn_solution_wrong);
        mBtnSolutionAll = getContentView().findViewById(R.id.btn_solution_all);
        mTvCapactityRight = (RunningTextView) getContentView().findViewById(R.id.tv_capactity_right);
        mTvCapactityRight.setFormat("0");


        mTvBeatStudent = (TextView) getContentView().findViewById(R.id.tv_beat_student);
        mTvAvgScore = (TextView) getContentView().findViewById(R.id.tv_avgScore);
        mTvRigthRatio = (TextView) getContentView().findViewById(R.id.tv_rigthRatio);
        mTvPaperTotalScore = (TextView) getContentView().findViewById(R.id.tv_paper_total_score);
        mCheckedDataStatistics = (CheckedTextView) getContentView().findViewById(R.id.checked_data_statistics);
        mCapacityReportList = (MyListView) getContentView().findViewById(R.id.capacity_report_exam_content_list);
        mCapacityCompareList = (MyListView) getContentView().findViewById(R.id.capacity_report_compare_list);
        mLinCapacityCompare = (LinearLayout) getContentView().findViewById(R.id.lin_capacity_compare);
        mContainLin = getContentView().findViewById(R.id.contain_lin);


        im_user_result = findViewById(R.id.im_user_result);

        tx_paper_exam_contain = findViewById(R.id.tx_paper_exam_contain);
        Linear_list = findViewById(R.id.Linear_list);


        // The title bar's back button goes through the same tourist check as the system back key.
        getbtn_left().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackTopPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setHeadLine(View.GONE);
        setTitle("练习报告");

    }

    private void initView() {
        mBtnSolutionWrong.setOnClickListener(this);
        mBtnSolutionAll.setOnClickListener(this);
    }

    /**
     * Reads the launch extras into fields, shows the loading dialog and starts
     * PapersReportRunnable; the dialog stays up until CaptacityReportHanlder handles the result.
     * UrlTager and isbaogao keep their defaults when absent, and getExtras must return a bundle.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("UrlTager")) {
            mUrlTager = bundle.getInt("UrlTager", 0);
        }
        if (bundle.containsKey("isbaogao")) {
            isbaogao = bundle.getBoolean("isbaogao", true);

        }
        // These two are read from the intent directly, with -1 and null when absent.
        examPaperType = getIntent().getIntExtra("ExamPaperType", -1);
        siteId = getIntent().getStringExtra("siteId");

        mExamType = bundle.getInt("ExamType");
        mExamSiteId = bundle.getString("ExamSiteId");
        mPaperID = bundle.getString("PaperID");
        mSubjectID = bundle.getString("SubjectID");
        mParseMark = bundle.getString("ParseMark");
        mUserExamPaperId = bundle.getString("UserExamPaperId");
        // The user id comes from the account held by ExamApplication, not from the intent.
        mUserId = ExamApplication.getAccountInfo().userId;
        mDisplayTitle = bundle.getString("DisplayTitle");
        mIsExercise = bundle.getBoolean("IsExercise");
        mMyDialog.show();

        Utils.executeTask(new PapersReportRunnable(mSubjectID, mUserId, mUserExamPaperId));
    }

    /**
     * openWeixin stamps ExamApplication.reportTime. If the user comes back more than 10,000 ms
     * later, the per-subject "isPaperAddSuccess" flag is stored as true; a return after, say, 4
     * seconds only clears the stamp. Clearing it in both branches means each WeChat launch is
     * judged once. The adapters are then refreshed in case data changed while the screen was
     * hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ExamApplication.reportTime != 0) {
            if (System.currentTimeMillis() - ExamApplication.reportTime > 10 * 1000) {
                ExamApplication.reportTime = 0;

                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", true);

            } else {
                ExamApplication.reportTime = 0;
            }

        }
        if (mPaperAnswerCartAdapter != null) mPaperAnswerCartAdapter.notifyDataSetChanged();
        if (mCapacityReportTreeViewAdapter != null) mCapacityReportTreeViewAdapter.notifyDataSetChanged();
        if (mCapacityCompareTreeViewAdapter != null) mCapacityCompareTreeViewAdapter.notifyDataSetChanged();
    }

    /**
     * Prompt for tourists to log in or register; the right button opens the login screen only if
     * the account is still a tourist when it is pressed.
     */
    private void ToursitRegistDialog() {
        new DialogUtils(PapersReportActivity.this, 2, "你已经完成一次练习，建议立即登录/注册，将练习数据永久保存到你的账号", new String[]{"不用了", "登录/注册"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                if (ExamApplication.getAccountInfo().isTourist) {
                    IntentUtil.startLoginPreActivity(PapersReportActivity.this, 3);
                }
            }
        }).setPostiveTextColor(R.color.new_head_bg);
    }

    /**
     * The first back press by a tourist records "ReportTourist" and shows the registration prompt
     * instead of leaving. Because the flag is stored before the dialog, later presses skip the
     * prompt, clear the papers cache and finish with the slide-out animation.
     */
    @Override
    public void onBackTopPressed() {


        if (!MySharedPreferences.getMySharedPreferences(this).getbooleanValue("ReportTourist", false) && ExamApplication.getAccountInfo().isTourist) {
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue("ReportTourist", true);
            ToursitRegistDialog();
        } else {
            Utils.ClearPapersCache();
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }


    }


    /**
     * Same tourist-first logic as onBackTopPressed, so the hardware back key and the title bar
     * arrow behave alike.
     */
    @Override
    public void onBackPressed() {


        if (!MySharedPreferences.getMySharedPreferences(this).getbooleanValue("ReportTourist", false) && ExamApplication.getAccountInfo().isTourist) {
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue("ReportTourist", true);
            ToursitRegistDialog();
        } else {
            Utils.ClearPapersCache();
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }


    }

    /**
     * Handles the banner, share and two solution buttons. The wrong-answers button passes true as
     * the first argument of startDisplayAnalysis, so the bundle's "AnalysisAll" is true; the
     * all-answers button passes false. Both pass false for "flag".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner:
                MobclickAgent.onEvent(PapersReportActivity.this, "exam_report_TG_click");
                startActivity(new Intent(PapersReportActivity.this, TG2Activity.class));
                break;
            //分享
            case R.id.checked_share:
                MobclickAgent.onEvent(PapersReportActivity.this, "ReportShare");
                onClickShare();
                break;
            case R.id.btn_solution_wrong:
                MobclickAgent.onEvent(PapersReportActivity.this, "V3_btn_solution_wrong");
                List<PaperAnswerCartInfo> childList = null;
                // When the map or its answer list is missing, childList stays null and the check
                // below is skipped, so the analysis screen opens anyway.
                if (mCapacityMap != null && null != mCapacityMap.get("PaperAnswerCartInfoList")) {
                    childList = (List<PaperAnswerCartInfo>) mCapacityMap.get("PaperAnswerCartInfoList");
                }

                if (null != childList && Utils.isAllRight(childList)) {
                    MyToast.show(PapersReportActivity.this, "亲，你全对了，没错题~", Toast.LENGTH_LONG);
                    // The click is tracked here because the early return skips the tracking call
                    // at the end of the method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                startDisplayAnalysis(true, false);
                break;
            case R.id.btn_solution_all:
                MobclickAgent.onEvent(PapersReportActivity.this, "V3_btn_solution_all");

                startDisplayAnalysis(false, false);

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the bundle for DisplayAnalysisActivity from the stored ids and forwarded extras, with
     * "AnalysisAll" from the first argument and "flag" from the second. It starts the activity for
     * a result, so its return finishes this screen through onActivityResult.
     */
    private void startDisplayAnalysis(boolean isAll, boolean isWrong) {
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("AnalysisAll", isAll);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putBoolean("flag", isWrong);
        bundle.putInt("UrlTager", mUrlTager);
        bundle.putBoolean("isbaogao", isbaogao);
        bundle.putString("siteId", siteId);
        bundle.putInt("ExamPaperType", examPaperType);
        Intent intent = new Intent(PapersReportActivity.this, DisplayAnalysisActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ASALYSIS);
    }

    /**
     * Builds the answer card from "ParentList" (group keys) and "PaperAnswerCartMap" (answers per
     * group) and expands every group. Returning true from the group click listener consumes the
     * click, so groups cannot be collapsed.
     */
    protected void refreshAnswerCart() {
        List<String> questionIdList = (List<String>) mCapacityMap.get("ParentList");
        Map<String, List<PaperAnswerCartInfo>> groupModelParentMap = (Map<String, List<PaperAnswerCartInfo>>) mCapacityMap.get("PaperAnswerCartMap");
        mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(false, questionIdList,
                groupModelParentMap, mExamType,
                this, false, null);
        mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);
        // The count is read once before the loop; since the new adapter's groups start collapsed
        // it equals the group count, and expanding groups inside the loop does not change the
        // bound.
        int count = mMyExapanbleListView.getCount();
        for (int i = 0; i < count; i++) {
            mMyExapanbleListView.expandGroup(i);
        }

        mMyExapanbleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }

            ;
        });
        mMyExapanbleListView.setSelector(android.R.color.white);
        // A ScrollView scrolls to show a child that takes focus, so focusing this view settles the
        // scroll position on it after the list is filled.
        dadui.setFocusable(true);
        dadui.setFocusableInTouchMode(true);
        dadui.requestFocus();


    }

    /**
     * Fills the summary from mPapersReportInfo, whose numeric values are strings. The right ratio
     * is a fraction: "0.85" gives 85, a smiling picture at 80 or above; "0.55" gives a failed
     * picture below 60; "0.70" gives the normal picture. The beat count "0.1234" shows as "12.34%"
     * through the "0.00" pattern. A string that does not parse throws NumberFormatException on the
     * main thread.
     */
    protected void refreshView() {
        float rigthRatio = Float.parseFloat(mPapersReportInfo.getRigthRatio()) * 100;
        if (rigthRatio >= 80) {
            im_user_result.setImageRes(R.attr.new_report_smail);
        } else if (rigthRatio < 60) {
            im_user_result.setImageRes(R.attr.new_report_failed);
        } else {
            im_user_result.setImageRes(R.attr.new_report_normal);
        }
        //设置打败百分之多少的学生
        String beatCount = new DecimalFormat("0.00").format(Float.parseFloat(mPapersReportInfo.getBeatCount()) * 100) + "%";
        //正确率
        String rigthRatioStaticString = new DecimalFormat("0.00").format(Float.parseFloat(mPapersReportInfo.getRigthRatio()) * 100) + "%";
        //设置题目满分分数
        String paperTotalScoreByFormat = String.format(getString(R.string.papers_total_score), mPapersReportInfo.getPaperTotalScore());
        //设置各个textview是值
        mTvBeatStudent.setText(beatCount);
        mTvAvgScore.setText(mPapersReportInfo.getAvgScore() + getString(R.string.fen));
        mTvPaperTotalScore.setText(paperTotalScoreByFormat);
        mTvRigthRatio.setText(rigthRatioStaticString);

        //填充一级题型列表
        mCapacityReportTreeViewAdapter = new CapacityReportTreeViewAdapter(this, R.layout.adapter_capacity_report_tree_item, mReportExamTreeInfoListFirst);

        // An empty question-type list hides both its header and its container.
        if (mReportExamTreeInfoListFirst.size() > 0) {
            tx_paper_exam_contain.setVisibility(View.VISIBLE);
            Linear_list.setVisibility(View.VISIBLE);
        } else {
            tx_paper_exam_contain.setVisibility(View.GONE);
            Linear_list.setVisibility(View.GONE);
        }

        mCapacityReportList.setAdapter(mCapacityReportTreeViewAdapter);


        mCheckedDataStatistics.setText(mPapersReportInfo.getCreateDate());

        //填充能力比较列表
        if (mCapabilityCompareList.size() > 0) {
            mLinCapacityCompare.setVisibility(View.VISIBLE);
            mCapacityCompareTreeViewAdapter = new CapacityCompareTreeViewAdapter(this, R.layout.adapter_capacity_compare_tree, mCapabilityCompareList);
            mCapacityCompareList.setAdapter(mCapacityCompareTreeViewAdapter);
        } else {
            mLinCapacityCompare.setVisibility(View.GONE);
        }

        //得到得分率
        double rigthCapactityRatio = (float) (Double.parseDouble(mPapersReportInfo.getUserScore()) / Double.parseDouble(mPapersReportInfo.getPaperTotalScore()));
        //设置控件显示的值
        mTvCapactityRight.setText(Double.parseDouble(mPapersReportInfo.getUserScore()) + "");
        // The ring settings from the score ratio: at 45 of 60 the ratio is 0.75, trackNum is
        // floor(750) + 1000 = 1750 and the angle is floor(0.75 × 360) = 270. At a ratio of 0.25 or
        // less trackNum stays 1000, for example 0.2 gives 1000 and 72 degrees.
        int trackNum = 1000;
        if (rigthCapactityRatio > 0.25) {
            trackNum = (int) (Math.floor(rigthCapactityRatio * 1000) + 1000);
        }

        int degre = (int) (Math.floor(rigthCapactityRatio * 360));

        circleBarView.setProgressNum(degre, trackNum);

    }

    /**
     * 开始解析试卷
     */
    public void startAsynsisPapers(PaperAnswerCartInfo info) {
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("QuestionID", info.qustionId);
        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("IsExercise", mIsExercise);

        IntentUtil.startDisplayAnalysisActivity(this, bundle);
    }

    /**
     * 开始解析试卷
     */
    public void startAsynsisPapers(PaperAnswerCartInfo info, boolean isWrong) {
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("QuestionID", info.qustionId);
        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putBoolean("flag", true);


        Intent intent = new Intent(PapersReportActivity.this, DisplayAnalysisActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ASALYSIS);
    }

    /**
     * Every returning result finishes this activity first; the request code is then handed to the
     * Umeng share service's SSO handler, which receives the callback only if one is registered for
     * that code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);

    }

    /**
     * Shows a non-cancelable loading dialog for 1500 ms and then opens WeChat with the given
     * statistics source (15, 17 or 26 from the dialogs); the dialog is dismissed after openWeixin
     * returns.
     */
    private void callback(final int source) {

        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);

    }

    /**
     * Stamps ExamApplication.reportTime for onResume's 10-second check, records the source, then
     * registers the app with the WeChat SDK. If the supported API level reported by WeChat is
     * below the constant, a toast asks the user to check the install; otherwise it launches the
     * mini program with the WeChat id of mHeadMasterInfo1, or of mHeadMasterInfo when the first is
     * null.
     */
    private void openWeixin(int source) {
        // WX start

        ExamApplication.reportTime = System.currentTimeMillis();

        WeChatStatisticsUtils.getInstence().execute(this, source, 2);
        ReportMeta.getInstence().execute(this, ReportMeta.resetData(source), 4, 1);

        final IWXAPI api;
        api = WXAPIFactory.createWXAPI(
                ExamApplication.getInstance(),
                Keys.APP_ID);

        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {

            MyToast.show(PapersReportActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            ExamApplication.reportTime = System.currentTimeMillis();
            MobclickAgent.onEvent(PapersReportActivity.this, "V4_open_wexin");

            if (mHeadMasterInfo1 != null) {
                CommonUtils.startWxMinApp(PapersReportActivity.this, mHeadMasterInfo1.weChat);
            } else if (mHeadMasterInfo != null) {
                CommonUtils.startWxMinApp(PapersReportActivity.this, mHeadMasterInfo.weChat);
            }
            // WX end
        }
    }


    /**
     * Drops pending messages on the four listed handlers so that a worker finishing after
     * destruction does not update views of a destroyed screen through them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CaptacityReportHanlder != null) CaptacityReportHanlder.removeCallbacksAndMessages(null);
        if (mHandler1 != null) mHandler1.removeCallbacksAndMessages(null);
        if (mHandler2 != null) mHandler2.removeCallbacksAndMessages(null);
        if (mSuperHandler != null) mSuperHandler.removeCallbacksAndMessages(null);
    }

    private AdView adview;

    /**
     * Chooses the promotion for eligible exam types from hashMap, in order: "top1" when the user
     * has not added the head master, has not closed or clicked it today (stored date equals
     * today's "yyyy-MM-dd") and top1 is non-empty; otherwise "top2" when present; otherwise
     * "top3". For top1, a score percentage below QuestionShowPercentage wires the lookup with id
     * 22 and passes false, and anything else uses id 28 and passes true.
     */
    private void showAd() {


        if (mExamType != 17 && mExamType != 18 && mExamType != 24 && mExamType != 25
                && mExamType != 16 && mExamType != 35) {
            MobclickAgent.onEvent(this, "block_data_total_pv");
            double percent = 0;
            if (Double.parseDouble(mPapersReportInfo.getPaperTotalScore()) != 0) {
                percent = (Double.parseDouble(mPapersReportInfo.getUserScore()) * 100) / Double.parseDouble(mPapersReportInfo.getPaperTotalScore());
            }

            boolean isHasAddTudy = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getbooleanValue(ExamApplication.subjectParentId + "isPaperAddSuccess", false);
            String report2ad_isClose_or_click = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getValue("2ad_isClose_or_click" + ExamApplication.subjectParentId, "");
            Date dt = new Date();
            // A close or click stores that day's date under this per-subject key, so the top1
            // panel returns the next day.
            boolean isClick = report2ad_isClose_or_click.equals(new SimpleDateFormat("yyyy-MM-dd").format(dt));

            if (!isHasAddTudy && !isClick && hashMap.containsKey("top1") && ((ArrayList) hashMap.get("top1")).size() > 0) {
                isHasAd = true;
                isShow = true;
                MobclickAgent.onEvent(this, "block_report_source_pv");
                if (percent < mPaperAdConfig.QuestionShowPercentage) {
                    adview.setAd(2, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), percent, new AdView.Listener() {
                        @Override
                        public void addWeixin() {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable1(22));
                        }
                    }, false);
                    ReportMeta.getInstence().execute(PapersReportActivity.this, 2, 2, 1);

                } else {

                    adview.setAd(2, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), percent, new AdView.Listener() {
                        @Override
                        public void addWeixin() {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable1(28));
                        }
                    }, true);
                    ReportMeta.getInstence().execute(this, 9, 2, 1);

                }

            } else {


                if (hashMap.containsKey("top2") && ((ArrayList) hashMap.get("top2")).size() > 0) {
                    if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 4) {
                        // A "top2" entry of ConfigType 4 is replaced by top3 for users with a
                        // valid VIP status or when the privilege list is missing or empty; top2 is
                        // shown only when that list has entries and the VIP status is not valid.
                        if ((ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) || ExamApplication.VipPrivilege == null || ExamApplication.VipPrivilege.getPris() == null || ExamApplication.VipPrivilege.getPris().size() == 0) {
                            top3();
                        } else {
                            top2();
                        }
                    } else {
                        top2();
                    }
                } else {
                    top3();
                }
            }


        }


    }

    /**
     * Shows the first "top2" entry unless it was closed or clicked today, in which case top3 is
     * tried instead. A ConfigType 11 entry without hasTongGuanBtn returns without showing
     * anything, and it does not fall back to top3.
     */
    private void top2() {
        String report2ad_isClose_or_click = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getValue("2ad_isClose_or_click_top2" + ExamApplication.subjectParentId, "");
        Date dt = new Date();
        boolean isClick = report2ad_isClose_or_click.equals(new SimpleDateFormat("yyyy-MM-dd").format(dt));

        if (!isClick) {
            if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 11 && !ExamApplication.hasTongGuanBtn) {
                return;
            }

            isHasAd = true;
            isShow = true;
            MobclickAgent.onEvent(this, "block_report_pay_pv");

            Utils.executeTask(new StatisticRunnable(PapersReportActivity.this,
                    StatisticRunnable.setData(((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType), -1, 1, 19));

            adview.setAd(2, ((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType, (Ad2Info) ((ArrayList) hashMap.get("top2")).get(0), mPapersReportInfo.getTotalCount(), null);


        } else {


            top3();


        }
    }

    /**
     * Picks the ConfigType 2 entry and the ConfigType 3 entry from "top3"; if a type repeats, the
     * later entry wins. Each has its own per-subject dismissal date key, and "2pre_show" records
     * which was shown last (1 or 2) so the two alternate.
     */
    private void top3() {
        if (hashMap.containsKey("top3") && ((ArrayList) hashMap.get("top3")).size() > 0) {
            //先关注 后打卡


            Ad2Info guanzhu = null;
            Ad2Info take = null;
            List<Ad2Info> top3list = (List<Ad2Info>) hashMap.get("top3");
            for (int i = 0; i < top3list.size(); i++) {
                if (top3list.get(i).ConfigType == 2) {
                    guanzhu = top3list.get(i);
                }

                if (top3list.get(i).ConfigType == 3) {
                    take = top3list.get(i);
                }
            }


            String report2ad_isClose_or_click1 = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getValue("2ad_isClose_or_click_top3_study" + ExamApplication.subjectParentId, "");
            Date dt = new Date();
            boolean isClick = report2ad_isClose_or_click1.equals(new SimpleDateFormat("yyyy-MM-dd").format(dt));

            String report2ad_isClose_or_click2 = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getValue("2ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, "");
            boolean isClick2 = report2ad_isClose_or_click2.equals(new SimpleDateFormat("yyyy-MM-dd").format(dt));

            int type = MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).getIntValue("2pre_show" + ExamApplication.subjectParentId, 0);
            // Both present and neither dismissed today: they alternate. Example: stored 0 shows
            // the type 2 entry and stores 1; the next report shows the type 3 entry and stores 2;
            // the one after that shows type 2 again, since 2 is not 1.
            if (guanzhu != null && take != null) {
                if (!isClick && !isClick2) {
                    // 上次展示的类型：1 关注  2 打卡，两者轮流展示
                    if (type != 1) {


                        MobclickAgent.onEvent(this, "block_report_plan_pv");
                        ReportMeta.getInstence().execute(this, 2, 2, 2);
                        isHasAd = true;
                        isShow = true;
                        adview.setAd(2, guanzhu.ConfigType, guanzhu, mPapersReportInfo.getTotalCount(), null);
                        MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).setIntValue("2pre_show" + ExamApplication.subjectParentId, 1);

                    } else {
                        MobclickAgent.onEvent(this, "block_report_daka_pv");
                        ReportMeta.getInstence().execute(this, 2, 2, 3);
                        isHasAd = true;
                        isShow = true;
                        adview.setAd(2, take.ConfigType, take, mPapersReportInfo.getTotalCount(), null);
                        MySharedPreferences.getMySharedPreferences(PapersReportActivity.this).setIntValue("2pre_show" + ExamApplication.subjectParentId, 2);

                    }


                } else if (!isClick || !isClick2) {


                    if (!isClick) {
                        MobclickAgent.onEvent(this, "block_report_plan_pv");
                        ReportMeta.getInstence().execute(this, 2, 2, 2);
                        isHasAd = true;
                        isShow = true;
                        adview.setAd(2, guanzhu.ConfigType, guanzhu, mPapersReportInfo.getTotalCount(), null);

                    }

                    if (!isClick2) {
                        MobclickAgent.onEvent(this, "block_report_daka_pv");
                        ReportMeta.getInstence().execute(this, 2, 2, 3);
                        isHasAd = true;
                        isShow = true;
                        adview.setAd(2, take.ConfigType, take, mPapersReportInfo.getTotalCount(), null);
                    }

                }
            } else {


                // With only one entry present, the type 2 entry still respects its dismissal date
                // while the type 3 entry is shown without checking its date.
                if (guanzhu != null) {
                    if (!isClick) {
                        MobclickAgent.onEvent(this, "block_report_plan_pv");
                        ReportMeta.getInstence().execute(this, 2, 2, 2);
                        isHasAd = true;

                        isShow = true;
                        adview.setAd(2, guanzhu.ConfigType, guanzhu, mPapersReportInfo.getTotalCount(), null);
                    }
                }


                if (take != null) {
                    MobclickAgent.onEvent(this, "block_report_daka_pv");
                    ReportMeta.getInstence().execute(this, 2, 2, 3);
                    isHasAd = true;
                    isShow = true;
                    adview.setAd(2, take.ConfigType, take, mPapersReportInfo.getTotalCount(), null);

                }


            }

        }
    }

    private void onClickShare() {



    }


    /**
     * Distribute config written by SuperDistributeRunnable on the worker thread and read on the
     * main thread once Super_Success arrives; "top1", "top2" and "top3" hold Ad2Info lists, and
     * the panels use their first entries (or scan them, for top3).
     */
    HashMap<String, Object> hashMap;

    /**
     * Downloads the distribute config for the given source (2 in this class) and parses it into
     * hashMap before posting success, so showAd never runs on an unassigned map; any exception
     * posts the failure code and nothing is shown.
     */
    public class SuperDistributeRunnable implements Runnable {

        Context mContext;
        int source;

        public SuperDistributeRunnable(Context context, int source) {
            this.mContext = context;
            this.source = source;
        }

        @Override
        public void run() {
            String path = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, source + "");
            try {
                HttpDownload httpDownload = new HttpDownload(path);
                String response = httpDownload.getContent();
                hashMap = SuperDistributeParse.parse(response);
                mSuperHandler.sendEmptyMessage(Super_Success);
            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(Super_Failed);
            }
        }
    }

    ;

    /**
     * Main-thread receiver for the distribute fetch; both success codes run showAd and both
     * failure codes are ignored.
     */
    Handler mSuperHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success:
                    showAd();

                    break;
                case Super_Failed:
                    break;

                case Super_Success1:
                    showAd();
                    break;
                case Super_Failed1:
                    break;
            }
        }

        ;
    };

    /**
     * Closes the loading dialog when the screen stops being visible; a later result message only
     * dismisses it again, which the handlers guard with a null check.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mMyDialog != null && mMyDialog.isShowing()) {
            mMyDialog.dismiss();
        }
    }


    /**
     * Worker that downloads and parses the report and stores the map and its three parts in the
     * activity's fields before checking them. The map, the report info, the comparison list or the
     * question-type list being null, or any exception, sends Failed; otherwise Success. The fields
     * may therefore be partly set after a failure, but the handler only reads them after Success.
     */
    class PapersReportRunnable implements Runnable {

        String SubjectId;
        int UserId;
        String UserExamPaperId;

        public PapersReportRunnable(String subjectId, int userId, String userExamPaperId) {
            SubjectId = subjectId;
            UserId = userId;
            this.UserExamPaperId = userExamPaperId;
        }


        @Override
        public void run() {
            // buildSecureCode gets the method name "GetPaperReport", and its result is appended to
            // the end of the formatted URL.
            String path = getPapersReportURL(Utils.buildSecureCode("GetPaperReport"));
            try {
                HttpDownload httpDownload = new HttpDownload(path);
                String reponse = httpDownload.getContent();
                PapersReportParser parser = new PapersReportParser();
                mCapacityMap = parser.parser(reponse);


                if (null == mCapacityMap) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;
                }

                mPapersReportInfo = (PapersReportInfo) mCapacityMap.get("PapersReportInfo");
                mCapabilityCompareList = (List<CapabilityReportCompareInfo>) mCapacityMap.get("capabilityReportList");
                mReportExamTreeInfoListFirst = (List<TreeElementReportExamInfo>) mCapacityMap.get("ReportExamTreeInfoListFirst");


                if (null == mPapersReportInfo) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;

                }

                if (null == mCapabilityCompareList) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;

                }
                if (null == mReportExamTreeInfoListFirst) {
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
         * Formats subject id, user id and user paper id, in that order, into the report URL
         * template and appends the security code.
         */
        private String getPapersReportURL(String securityCode) {
            return String.format(getString(R.string.url_papers_report), SubjectId, UserId + "", UserExamPaperId) + securityCode;
        }
    }


}
