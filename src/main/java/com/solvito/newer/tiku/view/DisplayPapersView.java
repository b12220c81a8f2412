package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.KaoHouGuFenDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.participate_in.AskActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.PaperFeedBackActivity;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.test_activity.ZZCReportActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.activity.PingLunActivity;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.LogParameter;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.live.GetReportEndDialog;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UpdateDownloadPapers;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 试卷题目显示页面
 */
public class DisplayPapersView extends LinearLayout{

    /**
     * View的高度
     */
    private int mViewHight = 0; // 材料总高度 可滑出部分

    /**
     * Self-assessment buttons under a subjective (type 50) question; initMainQuestion wires them,
     * and each one stores an AnswerStatus of "1" or "2" for the question.
     */
    private ColorTextView btn_know;
    private ColorTextView btn_unknow;

    /**
     * Inflated by initStatisticsDisplayView. setUI calls initAnswerDisplayView first, so the first
     * refrshAnswerResult call still sees this as null and skips its visibility logic.
     */
    TextView tongguan_btn;
    /**
     * Page index given to initview; it is passed on to the note editor in its bundle under
     * "position".
     */
    private int mPosition;
    /**
     * Root inflated in initview; all view lookups done while building the page search this tree.
     */
    private View mView;
    /**
     * Line under the material bar; rectMoveHight shows it only while the bar's height is above 0.
     */
    private View mDividerContent;
    private LinearLayout mLinQuestionIntroduceContext;
    private LinearLayout mQuestionIntroduceContentView;
    private LinearLayout mDescriptionStemContentView;

    private LinearLayout mStatisticsDisplayView;
    private LinearLayout mLinearLayoutMaterial;
    /**
     * Scroll view whose layout height rectMoveHight sets directly to mViewHightCach, which expands
     * or collapses the material bar.
     */
    private ScrollView mScrollViewMaterial;
    private TextView mTextNoteContent;
    // 触摸事件交给手势检测处理
    private View.OnTouchListener cBtnOnTouchListener = new View.OnTouchListener() {
        // Sends every touch on the pack-up button to mGestureDetector. That detector is created in
        // initMaterialViewShow before this listener is attached, so it is never null when a touch
        // arrives.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * 主观题解析
     */
    private ColorEditText tvSubjectiveExplain;
    /**
     * Container that initSubjectiveExplainView fills with the subjective answer box;
     * initMainQuestion also changes its background.
     */
    private ColorLinearLayout mSubjectiveexaplain;
    /**
     * 手势
     */
    private GestureDetector mGestureDetector;
    /**
     * Current height of the material scroll area in pixels, kept within 0..mViewHight by
     * rectMoveHight. It is volatile because the animation threads read it in their loop conditions
     * while the main thread changes it.
     */
    private volatile int mViewHightCach = 0; // 材料总高度 可滑出部分缓存
    private ColorLinearLayout bottom_layout;
    private ColorLinearLayout know_layout;
    private LinearLayout guoshi_layout;
    //出现的气泡
    private TextView qipao;
    /**
     * Created on the thread that builds the view, so each message runs rectMoveHight there. The
     * animation threads only send empty messages, and every layout change happens on this
     * handler's thread. Each message moves the bar by the current AnimationDx.
     */
    private Handler mMaterialHandlerMaterial = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rectMoveHight(AnimationDx);
        }
    };
    /**
     * Step in pixels applied per animation message: +5 expands and -5 collapses. It is also the
     * direction flag. Starting one direction flips its sign, which ends the loop of any thread
     * running the other way.
     */
    private volatile int AnimationDx = 5;
    //试卷提交成功
    private final int Submit_Sucess = 136;
    /**
     * SubmitPapersRunnable sends the literals 136 (success) and 153 (failure), which match these
     * two constants in the switch below.
     */
    private final int Submit_Erro = 153;
    private MyDialog mMyDialog;
    /**
     * Shared per-paper data map from initview. It holds option lists, answer info, statistics,
     * remarks and the user's answers, and option taps and the subjective editor write back into
     * it.
     */
    private HashMap<String, Object> mHashMap;
    /**
     * Receives the outcome of SubmitPapersRunnable on the main thread. ExamType comes from the
     * static paper map and stays -1 when that map is absent, so a success with no map falls
     * through to the polling branch.
     */
    Handler submitHandlerPapers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
            int ExamType = -1;
            if (hashMap != null) {
                ExamType = Integer.parseInt(hashMap.get("ExamType").toString());
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case Submit_Sucess:
                    try {
                        // Any exception from cancelling the progress dialog is swallowed so the
                        // rest of the outcome handling still runs.
                        if (null != mMyDialog) {
                            mMyDialog.cancel();
                        }
                    } catch (Exception e) {
                    }
                    // ExamType 37 goes to the match screen through startMoKaoActivity. The
                    // activity and all activities registered with ActivitySubmitPapersUtils finish
                    // right away, even while the ExamFightID fetch below may still be running.
                    if (ExamType == 37) {
                        // -1 means no ExamFightID is known yet, so it is fetched on a worker
                        // thread first. startMoKaoActivity runs whether the fetch succeeds or
                        // throws. On an exception ExamFightID keeps its old value, and a response
                        // without the field gives optInt's 0.
                        if (ExamApplication.ExamFightID == -1) {
                            // 先获取模考的 ExamFightID，再进入模考页面
                            Utils.executeTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String content = new HttpDownload(mContext.getString(R.string.url_MKExamFight_GetExamFightBySubjec))
                                                .getContent();
                                        ExamApplication.ExamFightID = new JSONObject(content).optJSONObject("MoKaoInfo")
                                                .optInt("ExamFightID");
                                        startMoKaoActivity();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        startMoKaoActivity();
                                    }
                                }
                            });
                        } else {
                            startMoKaoActivity();
                        }
                        // Sets the static state fields of the two list screens to 1 and returns
                        // RESULT_OK before finishing.
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                    } else if (ExamType == 44) {
                        // ExamType 44 already has UserExamPaperId from the submit response, so the
                        // report opens without polling the queue.
                        Bundle bundle = new Bundle();
                        bundle.putInt("ExamType", ExamType);
                        bundle.putString("ExamSiteId", hashMap.get("ExamSiteId")
                                .toString());
                        bundle.putString("PaperID", hashMap.get("PaperID")
                                .toString());
                        bundle.putString("SubjectID", hashMap.get("SubjectID")
                                .toString());
                        bundle.putString("examSiteName",
                                hashMap.get("examSiteName").toString());
                        bundle.putString("ParseMark", hashMap.get("ParseMark")
                                .toString());
                        bundle.putString("UserExamPaperId", mUserExamPaperID
                                + "");
                        bundle.putString("DisplayTitle", mContext.getIntent()
                                .getExtras().getString("DisplayTitle"));
                        bundle.putInt("UrlTager", mUrlTager);
                        bundle.putBoolean("isbaogao", isbaogao);
                        bundle.putInt("ExamPaperType", mContext.getIntent().getIntExtra("ExamPaperType", 0));
                        bundle.putString("ExamSiteId", mContext.getIntent().getStringExtra("ExamSiteId"));
                        // upateDownloadPapers only acts when its first argument is 2, so nothing
                        // is downloaded from this branch.
                        upateDownloadPapers(ExamType,
                                (Integer) hashMap.get("PaperID"));
                        if (ExamType == 1 || ExamType == 2 || ExamType == 16
                                || ExamType == 29 || ExamType == 35
                                || ExamType == 40 || ExamType == 39
                                || ExamType == 41 || ExamType == 42) {
                            IntentUtil.startPapersReportActivity(mContext,
                                    bundle);
                        } else {
                            IntentUtil.startCapacityReportActivity(mContext,
                                    bundle);
                        }
                        RenWuToast ren = new RenWuToast();
                        ren.shotToast(mContext, 13);
                        Utils.CountIncrease();
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                    } else {
                        // Every other exam type is saved through a queue. After 1 s the dialog
                        // closes and getUserExamPaperId starts polling with the mSavePaperQueueId
                        // the submit response stored.
                        submitHandlerPapers.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mMyDialog.cancel();
                                Utils.executeTask(new getUserExamPaperId());
                            }
                        }, 1000);

                    }
                    break;
                // On failure a toast always shows; only ExamType 37 also gets a dialog.
                case Submit_Erro:
                    try {
                        if (null != mMyDialog) {
                            mMyDialog.cancel();
                        }
                    } catch (Exception e) {
                    }
                    MyToast.show(mContext, mContext.getString(R.string.collect_failed), Toast.LENGTH_LONG);
                    if (ExamType == 37) {
                        // If mock info exists for the current subject and its EndDate (in seconds)
                        // is still ahead of now, a one-button dialog just closes and leaves the
                        // paper open. For example, EndDate 1000 and now 900 gives 100 > 0.
                        // Otherwise the user can leave, which finishes every submit activity, or
                        // submit again.
                        if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) != null &&
                                (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate - System.currentTimeMillis() / 1000 > 0)) {
                            new DialogUtils(mContext, 1, "交卷失败，请检查你的网络~",
                                    new String[]{"知道了"}, false, new OnDialogListener() {
                                @Override
                                public void onLeftButton() {
                                    super.onLeftButton();
                                }
                            });
                        } else {
                            new DialogUtils(mContext, 2, "交卷失败，请检查你的网络~",
                                    new String[]{"忍痛离场", "再交一次"}, false, new OnDialogListener() {
                                @Override
                                public void onLeftButton() {
                                    super.onLeftButton();
                                    mContext.finish();
                                    ActivitySubmitPapersUtils.getInstance().finishAll();
                                }

                                @Override
                                public void onRightButton() {
                                    super.onRightButton();
                                    submitPapers();
                                }
                            });
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Count of failed report-id polls since the last reset. Case 2 shows the end dialog when it
     * reaches 3, and that dialog's retry button resets it to 0.
     */
    private int RequestCount = 0;
    private LinearLayout mContainImages;
    /**
     * Host activity. Many paths cast it to DisplayPapersActivity, so those paths need that host.
     * The Context constructors leave it null, so only the Activity constructor supports initview.
     */
    private Activity mContext;
    // 试题
    private int mUserExamPaperID,
			mSavePaperQueueId = 0;
    /**
     * Read from the launch intent's "isbaogao" extra, default true, and forwarded to the report
     * screens.
     */
    private boolean isbaogao = true;
    /**
     * Polls for the real user paper id. Message 1 means the id arrived: it opens the report picked
     * by ExamType (43 has its own screen) and finishes every submit activity. Message 2 means a
     * poll failed and message 3 means poll again.
     */
    Handler mUserExamPaperIdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    if (null != mGetReportWaitDialog) {
                        mGetReportWaitDialog.dismiss();
                    }
                    // If the static map is still null after the second read, the message is
                    // dropped without opening a report or finishing.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
                    if (hashMap == null) {
                        hashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
                    }
                    if (hashMap == null) {
                        return;
                    }
                    int ExamType = Integer.parseInt(hashMap.get("ExamType")
                            .toString());
                    Bundle bundle = new Bundle();
                    bundle.putInt("ExamType", ExamType);
                    bundle.putString("ExamSiteId", hashMap.get("ExamSiteId")
                            .toString());
                    bundle.putString("PaperID", hashMap.get("PaperID")
                            .toString());
                    bundle.putString("SubjectID", hashMap.get("SubjectID")
                            .toString());
                    bundle.putString("examSiteName",
                            hashMap.get("examSiteName").toString());
                    bundle.putString("ParseMark",
                            hashMap.get("ParseMark").toString());
                    bundle.putString("UserExamPaperId", mUserExamPaperID + "");
                    bundle.putString("DisplayTitle", mContext.getIntent()
                            .getExtras().getString("DisplayTitle"));
                    bundle.putInt("UrlTager", mUrlTager);
                    bundle.putBoolean("isbaogao", isbaogao);
                    bundle.putInt("ExamPaperType", mContext.getIntent().getIntExtra("ExamPaperType", 0));
                    bundle.putString("siteId", mContext.getIntent().getStringExtra("ExamSiteId"));
                    // Refreshes the stored past paper in the background, which happens only for
                    // ExamType 2 (see upateDownloadPapers).
                    upateDownloadPapers(ExamType, (Integer) hashMap.get("PaperID"));
                    if (ExamType == 1 || ExamType == 2 || ExamType == 16
                            || ExamType == 29 || ExamType == 35
                            || ExamType == 40 || ExamType == 39
                            || ExamType == 41 || ExamType == 42) {
                        IntentUtil.startPapersReportActivity(mContext, bundle);
                    } else if (ExamType == 43) {
                        // ExamType 43 uses its own report activity; this choice is only made in
                        // the polling path.
                        Intent intent = new Intent(mContext, ZZCReportActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        IntentUtil.startCapacityReportActivity(mContext,
                                bundle);
                    }

                    Utils.CountIncrease();
                    SimulationPaperActivity.SimulationPaperState = 1;
                    PastExamActivity.PastExamState = 1;
                    mContext.setResult(Activity.RESULT_OK);
                    mContext.finish();

                    ActivitySubmitPapersUtils.getInstance().finishAll();
                    break;
                case 2:
                    // Trace: the first failed poll makes this 1 and the second makes it 2, and
                    // each retries after 2 s. The third makes it 3 and opens the end dialog, so
                    // three polls run before the user is asked.
                    RequestCount = RequestCount + 1;
                    if (RequestCount < 3) {
                        // The wait dialog is only shown while the activity is neither finishing
                        // nor destroyed, because a dialog shown over a finishing window fails.
                        if (null != mGetReportWaitDialog && !mGetReportWaitDialog.isShowing() && null != mContext && !mContext.isFinishing() && !mContext.isDestroyed()) {
                            mGetReportWaitDialog.show();
                        }
                        mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 2000);
                    } else {
                        if (null != mGetReportWaitDialog) {
                            mGetReportWaitDialog.dismiss();
                        }
                        // The end dialog gets QueueCount from the submit response. Its close
                        // button finishes the submit flow; its right button resets the counter and
                        // polls again after 1 s.
                        new GetReportEndDialog(mContext, QueueCount, new GetReportEndDialog.Listener() {
                            @Override
                            public void close() {
                                mContext.setResult(Activity.RESULT_OK);
                                mContext.finish();
                                ActivitySubmitPapersUtils.getInstance().finishAll();
                            }

                            @Override
                            public void right() {
                                if (null != mGetReportWaitDialog && !mGetReportWaitDialog.isShowing() && null != mContext && !mContext.isFinishing() && !mContext.isDestroyed()) {
                                    mGetReportWaitDialog.show();
                                }
                                RequestCount = 0;
                                mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 1000);
                            }
                        });
                    }
                    break;
                case 3:
                    // Each poll is a network call, so it runs on Utils' executor and never on the
                    // handler thread.
                    Utils.executeTask(new getUserExamPaperId());
                    break;
            }
        }
    };
    private LinearLayout container_all;
    private ColorTextView btn_result;
    private ImageView mTvAnalysisVideo;
    private TextView mTvMyquestionsNumber;
    /**
     * Queue length from the last successful queued submit; it stays 1 until SubmitPapersRunnable
     * replaces it.
     */
    private int QueueCount = 1;
    private LinearLayout mViewAnalysisShow;
    /**
     * Guess-score mode from the "isKaoHou" intent extra. It swaps the confirm button for
     * kaohou_bottom_btn and scores answers through the host instead of revealing them right away.
     */
    private boolean isKaoHou = false;
    /**
     * Set once the host's 10-use limit has blocked a tap on this page. Later taps skip the limit
     * check and select normally.
     */
    private boolean isClickKaoHou = false;
    /**
     * Same latch as isClickKaoHou, for the "isHuangJin" mode and its own 10-use counter on the
     * host.
     */
    private boolean isClickHuangJin = false;
    private boolean isHuangJin = false;
    private ColorTextView confirm_btn;
    private ColorTextView result;
    private int mBulking = 10;
    /**
     * HTML line built by refrshAnswerResult: the correct answer, a verdict and the user's choice,
     * colored by theme.
     */
    private String mStrUserAnswerDay = "";
    private ColorTextView kaohou_bottom_btn;
    private Button mPackUp;
    private Button btSubmit;
    private TextView jiexi_line;
    /**
     * Image ids and URLs of the current note. initAnalysisNoteView resets them, and they are
     * filled from the remark so the gallery and the note editor get the same lists.
     */
    private ArrayList<Integer> listIds;
    private ArrayList<String> listUrls;
    private LinearLayout mAnalysisContentDisplayView;
    private LinearLayout mAnalysisContentImages;
    private LinearLayout mAnalysisFeedbackView;
    private LinearLayout mAnalysisGetDataView;
    private LinearLayout mAnalysisKeypointView;
    private LinearLayout mAnalysisMyQuestionsView;
    private LinearLayout mAnalysisNoteView;
    private LinearLayout mAnalysisVideoView;
    private LinearLayout mAnalysisVideoView1;
    private LinearLayout mAnswerCartContentView;
    private LinearLayout mAnswerDisplayView;
    private TextView mCheckedTextEditNote;
    private ExamSitesDialog mExamSitesDialog;
    private GetReportWaitDialog mGetReportWaitDialog;
    private Handler mHandler;
    private LinearLayout mLinList;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
    private List<PaperExamSitesInfo> mPaperExamSitesInfoList;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
    private PapersAnalysisUserRemark mPapersAnalysisUserRemark;
    private LinearLayout mQestionContentImages;
    private ExamTextView mTvAnalysisContent;
    private TextView mTvAnalysisContent1;
    private LinearLayout mTvAnalysisMyQuestions;
    private TextView mTvAnalysisShow;
    private TextView mTvDescriptionPaperStart;
    private TextView mTvFeedback;
    private ExamTextView mTvMaterialContent;
    private TextView mTvMaterialContent1;
    private ExamTextView mTvQuestinoStemContent;
    private TextView mTvQuestinoStemContent1;
    private TextView mTvQuestinoStemContentTag;
    private TextView mTvQuestionDesContent;
    private ExamTextView mTvQuestionIntroduceContent;
    private TextView mTvQuestionIntroduceContent1;
    private TextView mTvQuestionOrigin;
    private TextView mTvRightAnswerResult;
    private ExamTextView mTvRightAnswerResultImg;
    private TextView mTvSolutionKeypoint;
    private LinearLayout mViewLinMaterial;
    private String strContent2;
    private String strQuestionStemContent;
    /**
     * Read from the "UrlTager" intent extra and forwarded to the report screens.
     */
    private int mUrlTager = 0;
    private final int mContentImageIDdefault = 1000;
    /**
     * Set true in setUI when the question type id is 50. It selects the subjective variants of the
     * answer row, statistics and bottom layout.
     */
    private boolean isMainType = false;
    /**
     * Read from the "AnalysisModle" extra. Wherever it is tested, it acts like an answer-showing
     * exam type that is also in open-book mode.
     */
    private boolean AnalysisModle = false;
    /**
     * Screen width in pixels taken at construction; addPicView scales note images to it.
     */
    private int view_width;

    /**
     * Reads all launch options from the host intent. getExtras() is dereferenced directly, so the
     * intent must carry an extras bundle or construction throws.
     */
    public DisplayPapersView(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        view_width = metrics.widthPixels;
        isbaogao = this.mContext.getIntent().getBooleanExtra("isbaogao", true);
        mUrlTager = this.mContext.getIntent().getIntExtra("UrlTager", 0);
        AnalysisModle = this.mContext.getIntent().getExtras().getBoolean("AnalysisModle", false);
        if (this.mContext.getIntent().hasExtra("isKaoHou")) {
            isKaoHou = this.mContext.getIntent().getBooleanExtra("isKaoHou", false);
        } else {
            isKaoHou = false;
        }
        if (this.mContext.getIntent().hasExtra("isHuangJin")) {
            isHuangJin = this.mContext.getIntent().getBooleanExtra("isHuangJin", false);
        } else {
            isHuangJin = false;
        }
    }

    /**
     * This constructor and the next leave mContext and the intent-derived flags unset, so initview
     * cannot run on a view built this way.
     */
    public DisplayPapersView(Context context) {
        super(context);
    }

    public DisplayPapersView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Stores the page inputs and rebuilds everything. removeAllViews drops any earlier content, so
     * a second call replaces the page rather than stacking it. mHandler is created here on the
     * calling thread and carries every delayed page turn.
     */
    public void initview(HashMap<String,Object> hashMap,List<PaperXiaoTiInfo> paperXiaoTiInfolist,PaperXiaoTiInfo paperXiaoTiInfo,int position){
        mPaperXiaoTiInfo = paperXiaoTiInfo;
        mHashMap = hashMap;
        mPosition = position;
        mPaperXiaoTiInfoList = paperXiaoTiInfolist;
        mHandler = new Handler();
        // Dialog reused by the key-point row to show the full key-point path.
        mExamSitesDialog = new ExamSitesDialog(mContext);
        removeAllViews();
        mView= LayoutInflater.from(mContext).inflate(R.layout.new_view_display_papers,null);
        container_all = (LinearLayout) mView.findViewById(R.id.container_all);
        guoshi_layout=(LinearLayout)mView.findViewById(R.id.guoshi_layout);
        // 描述内容
        mTvQuestionDesContent = (TextView) mView.findViewById(R.id.tv_description_content);

        // 空格题开始说明
        mTvDescriptionPaperStart = (TextView) mView.findViewById(R.id.tv_description_paper_start);

        //空格题内容区
        mDescriptionStemContentView = (LinearLayout) mView.findViewById(R.id.deDescription_stemContent_view);

        //问题内容图片
        mQestionContentImages = (LinearLayout) mView.findViewById(R.id.question_content_images);

        //问题内容父容器
        mQuestionIntroduceContentView = (LinearLayout) mView.findViewById(R.id.question_introduce_content_view);

        //答题卡
        mAnswerCartContentView = (LinearLayout) mView.findViewById(R.id.answer_cart_content_view);

        //材料重用view界面
        mViewLinMaterial = (LinearLayout) mView.findViewById(R.id.view_lin_material);
        mSubjectiveexaplain = (ColorLinearLayout) mView.findViewById(R.id.subjective_questions);

        mLinList = (LinearLayout) mView.findViewById(R.id.lin_list) ;
        // The layout is inflated without a parent and then added filling this view in both
        // directions.
        addView(mView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        jiexi_line = (TextView) mView.findViewById(R.id.jiexi_line);
        //答案展示
        mAnswerDisplayView = (LinearLayout) mView.findViewById(R.id.answer_display_view);
        //解析预览界面
        mViewAnalysisShow = (LinearLayout) mView.findViewById(R.id.view_analysis_show);
        //统计数据
        mStatisticsDisplayView = (LinearLayout) mView.findViewById(R.id.statistics_display_view);
        //解析内容
        mAnalysisContentDisplayView = (LinearLayout) mView.findViewById(R.id.analysis_content_display_view);
        //解析内容图片
        mAnalysisContentImages = (LinearLayout) mView.findViewById(R.id.analysis_content_images);
        //解析视频1
        mAnalysisVideoView = (LinearLayout) mView.findViewById(R.id.analysis_video_view);
        mAnalysisVideoView1 = (LinearLayout) mView.findViewById(R.id.analysis_video_view1);
        //我的提问
        mAnalysisMyQuestionsView = (LinearLayout) mView.findViewById(R.id.analysis_myquestions_view);
        //考点链接
        mAnalysisKeypointView = (LinearLayout) mView.findViewById(R.id.analysis_keypoint_view);
        //错误反馈
        mAnalysisFeedbackView = (LinearLayout) mView.findViewById(R.id.analysis_feedback_view);
        //我的笔记
        mAnalysisNoteView = (LinearLayout) mView.findViewById(R.id.analysis_note_view);
        mAnalysisGetDataView = (LinearLayout) mView.findViewById(R.id.analysis_getData_view);

        //确定按钮
        confirm_btn = (ColorTextView) mView.findViewById(R.id.confirm_btn);
        kaohou_bottom_btn = (ColorTextView) mView.findViewById(R.id.kaohou_bottom_btn);
        qipao = (TextView) mView.findViewById(R.id.qipao);
        bottom_layout = (ColorLinearLayout) mView.findViewById(R.id.bottom_layout);
        know_layout = (ColorLinearLayout) mView.findViewById(R.id.know_layout);
        btn_know = (ColorTextView) mView.findViewById(R.id.btn_know);
        btn_unknow = (ColorTextView) mView.findViewById(R.id.btn_unknow);
        btn_result = (ColorTextView) mView.findViewById(R.id.btn_result);
        // setUI runs before mGetReportWaitDialog exists; nothing it calls touches that dialog.
        setUI();

        // Closing the wait dialog gives up on the report and finishes all submit activities with
        // RESULT_OK.
        mGetReportWaitDialog = new GetReportWaitDialog(mContext, new GetReportWaitDialog.Listener() {
            @Override
            public void close() {
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
                ActivitySubmitPapersUtils.getInstance().finishAll();
            }
        });
    }


    /**
     * Picks the page kind. A description page or an answer card returns early. A question builds
     * stem and options first, then the confirm and guess buttons, then each analysis section.
     * initViewAnalysisShow sets the first visibility of every analysis container before their
     * content is added.
     */
    private void setUI() {
        // With no question data nothing is built and the inflated layout stays in its default
        // state.
        if (mPaperXiaoTiInfo==null)return;

        if (50 == mPaperXiaoTiInfo.getQuestionTypeId()){//主观大题
            isMainType = true;
        }

        mTvQuestionDesContent.setVisibility(GONE);
        mTvDescriptionPaperStart.setVisibility(GONE);
        // The description page only shows the paper's description and a start button that turns
        // the page.
        if (mPaperXiaoTiInfo.isIsDeDescription()){
            mTvQuestionDesContent.setVisibility(VISIBLE);
            mTvDescriptionPaperStart.setVisibility(VISIBLE);
            initDescriptionView();
            return;
        }else if (mPaperXiaoTiInfo.isIsAnswerCart()){
            mAnswerCartContentView.setVisibility(VISIBLE);
            initAnswerCart();
            return;
        }else{
            mAnswerCartContentView.setVisibility(GONE);
            initQuestionContent();
            initQuestionContentImageView();

            initQuestionStemContent();
            initQuestionStemContentImageView();

            if (!isMainType ){
                //初始化选项区域-----选择题选项区域
                List<PaperQuestionKeyValueInfo> listKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                // The user's stored answer for an objective question is kept under the bare
                // question id.
                String unDo = (String) mHashMap.get(""+mPaperXiaoTiInfo.getQuestionId());
                // An earlier answer to a multi-choice question (types 20/35) counts as already
                // confirmed, so the confirm button stays hidden and analysis can show.
                // listKeyValue must have at least one option, because get(0) is read without a
                // size check.
                if (listKeyValue!=null && (listKeyValue.get(0).getQuestionType() == 20 ||listKeyValue.get(0).getQuestionType() == 35) && !TextUtils.isEmpty(unDo)){
                    mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi", true);
                }
                initChoiceAnswerList();
            }
        }
        // Called for every question page, but it only builds the editor for type 50 outside guess
        // mode.
        initSubjectiveExplainView();

        initMaterialViewShow();
        // Only changes the confirm button outside guess mode; in guess mode it leaves the button
        // as inflated.
        initConfirmView();

        initKaoHouBottomBtn();

        // The analysis containers must get their visibility before the section builders below fill
        // them.
        initViewAnalysisShow();
        initAnswerDisplayView();
        initStatisticsDisplayView();
        initAnalysisContentDisplayView();
        initAnalysisContentImagesView();
        initAnalysisMyQuestionsView();
        initAnalysisVideoView();
        initAnalysisKeypointView();
        initAnalysisNoteView();
        initAnalysisGetDataView();
        AnalysisiFeedBack();
        initMainQuestion();

        mView.findViewById(R.id.frameLayout_main).requestFocus();
    }



    /**
     * Only active in guess mode. The button is hidden once the question is confirmed. Otherwise
     * objective types get a "score this question" button and all other types get a self-score
     * dialog.
     */
    private void initKaoHouBottomBtn() {
        if (isKaoHou){
            boolean isVisible = false;
            // The "isClickJieXi" flag for a question is keyed by its real question id and marks
            // that the answer has been revealed or confirmed.
            if (mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi")){
                isVisible = (boolean) mHashMap.get(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi");
            }
            if (isVisible){
                kaohou_bottom_btn.setVisibility(View.GONE);
                qipao.setVisibility(View.GONE);
            }else {
                // Objective question types 10, 20 and 35 are scored against the stored answer;
                // every other type is scored by the user.
                if (mPaperXiaoTiInfo.getQuestionTypeId() == 10 || mPaperXiaoTiInfo.getQuestionTypeId() == 20 || mPaperXiaoTiInfo.getQuestionTypeId() == 35){
                    kaohou_bottom_btn.setText("不改了，估分本题");
                    List<PaperQuestionKeyValueInfo> listKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                    kaohou_bottom_btn.setVisibility(View.VISIBLE);
                    // Starts disabled; the option click handler enables it once at least one
                    // option is selected.
                    kaohou_bottom_btn.setEnabled(false);
                    kaohou_bottom_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
                    kaohou_bottom_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // NO2Click.isFastClick filters rapid repeat taps so a question is not
                            // scored twice.
                            if (!NO2Click.isFastClick()){
                                ((DisplayPapersActivity)mContext).setKaoHouTimes2();
                                // Marking the question as confirmed is what later keeps this
                                // button hidden when the page is rebuilt.
                                mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi",true);
                                kaohou_bottom_btn.setVisibility(View.GONE);
                                qipao.setVisibility(View.GONE);

                                // The speech bubble hint is shown until first use, then switched
                                // off for good through the "isShowQiPao" shared preference.
                                if (((DisplayPapersActivity)mContext).isShowQiPao){
                                    ((DisplayPapersActivity)mContext).isShowQiPao = false;
                                    MySharedPreferences mSharedPreferences =  MySharedPreferences.getMySharedPreferences(mContext);
                                    mSharedPreferences.setbooleanValue("isShowQiPao", false);
                                    ((DisplayPapersActivity)mContext).setKaoHouQiPao();
                                }

                                // Reveals the analysis, re-marks the options against the answer,
                                // and refreshes the answer row as a user action, which may turn
                                // the page for multi-choice.
                                initAnalysisShow();
                                refreshXuanXiang();
                                refrshAnswerResult(true);

                                // Single choice: the selected keys joined in option order are
                                // compared with the first answer entry. A match reports result 1
                                // to the host and anything else reports nothing. With no answer
                                // info the comparison string is "", which a non-empty selection
                                // never matches.
                                if (mPaperXiaoTiInfo.getQuestionTypeId()==10){
                                    List<PaperQuestionKeyValueInfo> listKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                                    PaperQuestionsAnswerInfo questionAnswer = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"+mPaperXiaoTiInfo.toString());
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int i = 0;i<listKeyValue.size();i++){
                                        PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = listKeyValue.get(i);
                                        if (paperQuestionKeyValueInfo.isSlelected()){
                                            stringBuilder.append(paperQuestionKeyValueInfo.getKey());
                                        }
                                    }
                                    if (stringBuilder.toString().equals(questionAnswer!=null?questionAnswer.getAnswerArray().get(0):"")){
                                        ((DisplayPapersActivity)mContext).refreshKaoHouTop(mPaperXiaoTiInfo.getQuestionTypeId(),mPaperXiaoTiInfo.getQuestionScore(),1);
                                    }
                                }else if (mPaperXiaoTiInfo.getQuestionTypeId() ==20||mPaperXiaoTiInfo.getQuestionTypeId() ==35){
                                    PaperQuestionsAnswerInfo questionAnswer = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"+mPaperXiaoTiInfo.toString());
                                    List<String> trueAnswer = questionAnswer.getAnswerArray();
                                    StringBuffer stringBuilder = new StringBuffer();
                                    if (trueAnswer==null){
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                    for (int i = 0; i < trueAnswer.size(); i++) {
                                        stringBuilder.append(trueAnswer.get(i));
                                    }
                                    String answer = (String) mHashMap.get(""+mPaperXiaoTiInfo.getQuestionId());
                                    // Multi-choice: the correct answers are joined, so ["A","C"]
                                    // becomes "AC". A user answer of "AC" reports 1 and "A"
                                    // reports 2 because "AC" contains it. "AB" matches neither and
                                    // reports nothing.
                                    if (answer.equals(stringBuilder.toString())){
                                        ((DisplayPapersActivity)mContext).refreshKaoHouTop(mPaperXiaoTiInfo.getQuestionTypeId(),mPaperXiaoTiInfo.getQuestionScore(),1);
                                    }else if (stringBuilder.toString().contains(answer)){
                                        ((DisplayPapersActivity)mContext).refreshKaoHouTop(mPaperXiaoTiInfo.getQuestionTypeId(),mPaperXiaoTiInfo.getQuestionScore(),2);
                                    }

                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }else{
                    // Types without a fixed key get a self-score dialog instead of automatic
                    // scoring.
                    kaohou_bottom_btn.setText("输入自己的分数");
                    kaohou_bottom_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
                    qipao.setVisibility(View.GONE);
                    kaohou_bottom_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Once the host's guess counter reaches 10, the dialog no longer opens
                            // and the host is told through setKaoHouTimes(false).
                            if (((DisplayPapersActivity)mContext).getKaoHouTimes()>=10){
                                ((DisplayPapersActivity)mContext).setKaoHouTimes(false);
                            }else {
                                KaoHouGuFenDialog kaoHouGuFenDialog = new KaoHouGuFenDialog(mContext, mPaperXiaoTiInfo.getQuestionScore(), new KaoHouGuFenDialog.Listener() {
                                    @Override
                                    public void submit(String score) {
                                        if (!NO2Click.isFastClick()){
                                            try {
                                                // The typed score and the question's score are both
                                                // parsed as doubles. With score "5", input "4.5" is
                                                // accepted, shown and locks the button, while "6"
                                                // gets the limit toast. Text that is not a number
                                                // lands in the catch and gets the "valid score"
                                                // toast.
                                                double scales = Double.parseDouble(score);
                                                double question_score = Double.parseDouble(mPaperXiaoTiInfo.getQuestionScore());
                                                if (scales <= question_score) {
                                                    ((DisplayPapersActivity) mContext).refreshKaoHouTop(mPaperXiaoTiInfo.getQuestionTypeId(), score, 1);
                                                    ((DisplayPapersActivity) mContext).setKaoHouTimes(true);
                                                    ((DisplayPapersActivity) mContext).setKaoHouTimes2();
                                                    kaohou_bottom_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
                                                    kaohou_bottom_btn.setText("您的估算分数是：" + Utils.getNum(Double.valueOf(scales)) + "分");
                                                    kaohou_bottom_btn.setEnabled(false);
                                                } else {
                                                    ToastUtils.showToast(mContext, "本题分值" + Utils.getNum(question_score) + "分,估分不能超过" + Utils.getNum(question_score) + "分", Toast.LENGTH_LONG);
                                                }
                                            } catch (NumberFormatException e) {
                                                ToastUtils.showToast(mContext, "请输入有效分数", Toast.LENGTH_LONG);
                                            }
                                        }
                                    }
                                });
                                kaoHouGuFenDialog.show();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                // Reached for every branch that did not already hide the button.
                kaohou_bottom_btn.setVisibility(View.VISIBLE);
            }
        }else {
            kaohou_bottom_btn.setVisibility(View.GONE);
            qipao.setVisibility(View.GONE);
        }
    }


    /**
     * 选择题底部确定按钮
     */
    private void initConfirmView() {
        // Only used outside guess mode. The answer-showing exam types are 0, 2, 3, 16, 17, 18, 22,
        // 24, 25, 29, 35, 46, 47, 48 and 500-504. Only those types, or AnalysisModle, can show the
        // confirm button.
        if (!isKaoHou ){
            int examTypeID = getExamtype();
            if ((examTypeID == 2 || examTypeID == 29 || examTypeID == 35 || examTypeID == 16 || examTypeID == 22 || examTypeID == 3 || examTypeID == 17
                    || examTypeID == 18 || examTypeID == 24 || examTypeID == 25 || examTypeID == 0 || examTypeID == 48
                    || examTypeID == 500 || examTypeID == 501 || examTypeID == 502 || examTypeID == 504 || examTypeID == 503
                    || examTypeID == 46 || examTypeID == 47)
                    ||AnalysisModle){
                // Only multi-choice (types 20 and 35) needs a confirm step, because single choice
                // is judged on the first tap.
                if (mPaperXiaoTiInfo.getQuestionTypeId()==20||mPaperXiaoTiInfo.getQuestionTypeId()==35){//多选题
                    // The button also requires open-book mode or AnalysisModle, and a question
                    // that has not been confirmed yet.
                    if (ExamApplication.zhenti_is_open||AnalysisModle){
                        boolean isVisible = false;
                        if (mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi")){
                            isVisible = (boolean) mHashMap.get(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi");
                        }
                        if (isVisible){
                            confirm_btn.setVisibility(View.GONE);
                        }else {
                            List<PaperQuestionKeyValueInfo> listKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                            // SignQuestionAnswer sets isAnswer on every option to whether the user
                            // has any answer, so the first option speaks for the whole question.
                            // The focus background means a choice exists and the normal background
                            // means none does.
                            if (listKeyValue.get(0).isAnswer()){
                                confirm_btn.setVisibility(View.VISIBLE);
                                confirm_btn.setClickable(true);
                                confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
                            }else{
                                confirm_btn.setVisibility(View.VISIBLE);
                                confirm_btn.setClickable(false);
                                confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
                            }
                            // Confirming marks the question, hides the button, reveals analysis
                            // and option marks, and refreshes the answer row with isCalledByUser
                            // true, so a correct answer turns the page after 200 ms.
                            confirm_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi", true);
                                    confirm_btn.setVisibility(View.GONE);
                                    initAnalysisShow();
                                    refreshXuanXiang();
                                    refrshAnswerResult(true);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }else {
                       confirm_btn.setVisibility(View.GONE);
                    }


                }else {
                    confirm_btn.setVisibility(View.GONE);
                }
            }else {
               confirm_btn.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * 刷新面试题描述
	 */
	private void initSubjectiveExplainView() {
		// Only subjective questions outside guess mode get an editable answer box.
		if (!isKaoHou && mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_subjective_questions_explain, null);
			tvSubjectiveExplain = (ColorEditText) view.findViewById(R.id.tv_question);
			result = (ColorTextView) view.findViewById(R.id.result);

			// While the editor's text can scroll, the parent is asked not to intercept the
			// gesture, so the editor scrolls instead of the page. On ACTION_UP interception is
			// allowed again. Returning false lets the editor handle the event as usual.
			tvSubjectiveExplain.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (tvSubjectiveExplain != null) {
						if (v.getId() == R.id.tv_question) {
							if (canVerticalScroll(tvSubjectiveExplain)) {
								v.getParent().requestDisallowInterceptTouchEvent(true);
								if (event.getAction() == MotionEvent.ACTION_UP) {
									v.getParent().requestDisallowInterceptTouchEvent(false);
								}
							}
						}
					}
					return false;
				}
			});

			tvSubjectiveExplain.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Every edit is stored under the real question id, the key
						// initMainQuestion uses for subjective answers. Objective answers are
						// stored under getQuestionId instead.
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "", s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			mSubjectiveexaplain.addView(view);
		}
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Reads the internal status_bar_height dimension id by reflection. Any failure is printed and
	 * 0 is returned, which makes the material bar's computed maximum taller by the status bar
	 * height.
	 */
	public int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * 初始化答题卡
	 */
	private void initAnswerCart() {
		// Clears the container first so rebuilding the card does not duplicate it.
		mAnswerCartContentView.removeAllViews();
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.view_adapter_answer_cart, null);
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		btSubmit = (Button) view.findViewById(R.id.btn_submit);
		// Exam types 500-504 have no submit button on the answer card.
		if ( getExamtype() == 500
				|| getExamtype() == 502
				|| getExamtype() == 504
				|| getExamtype() == 503
				|| getExamtype() == 501) {
			// 不显示交卷按钮
			btSubmit.setVisibility(View.GONE);
		} else {
			btSubmit.setVisibility(View.VISIBLE);
		}

		btSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 提交试卷
				// A true result from checkPaperAnswer goes through the confirmation dialog, whose
				// text says questions are unfinished. Otherwise the paper is submitted at once.
				if (Utils.checkPaperAnswer(mPaperXiaoTiInfoList, mHashMap)) {
					SubmitPapersDialog();
				} else {
					submitPapers();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		ExpandableListView expandListView = (ExpandableListView) view
				.findViewById(R.id.adpater_answer_cart_list);
		ArrayList<String> parentListMap = new ArrayList<String>();
		HashMap<String, List<PaperAnswerCartInfo>> childListMap = new HashMap<String, List<PaperAnswerCartInfo>>();
		// Fills parentListMap with group titles and childListMap with each group's entries from
		// the current answers in mHashMap.
		Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentListMap, childListMap, mHashMap, Integer.parseInt(mHashMap.get("ExamType").toString()));

		// Scores show on the card only for the answer-showing types or AnalysisModle, and then
		// only in open-book mode or AnalysisModle.
		boolean needShowScore = getExamtype() == 2 || getExamtype() == 29
				|| getExamtype() == 35 || getExamtype() == 16
				|| getExamtype() == 22 || getExamtype() == 3
				|| getExamtype() == 17 || getExamtype() == 18
				|| getExamtype() == 24 || getExamtype() == 25
				|| getExamtype() == 0
				|| getExamtype() == 48 || getExamtype() == 46
				|| getExamtype() == 47 || AnalysisModle == true;

		// 直播页面练习上面显示答案
        needShowScore = needShowScore && (ExamApplication.zhenti_is_open || AnalysisModle == true);

		// This cast needs ExamType stored in mHashMap as an Integer; other places parse it from
		// toString.
		mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(true, parentListMap, childListMap,
				(int) mHashMap.get("ExamType"), mContext,needShowScore,null);
		expandListView.setAdapter(mPaperAnswerCartAdapter);
		// Every group is expanded, and the group-click handler returns true to consume the click,
		// so groups stay expanded.
		int groupCount = expandListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandListView.expandGroup(i);
		}
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
				return true;
			}
		});
		expandListView.setSelector(android.R.color.white);
		mAnswerCartContentView.addView(view);
	}

	/**
	 * 初始化试卷说明内容
	 */
	private void initDescriptionView() {
		mTvQuestionDesContent.setText(mPaperXiaoTiInfo.getQuestionDescription());
		// The start button turns the page after 200 ms, like every page turn in this class.
		mTvDescriptionPaperStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// 滑动到下一页
				mHandler.postDelayed(new OnPageNextRunnable(), 200);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * 初始化题管内容
	 */
	private void initQuestionContent() {
		// The views are inflated and their fields assigned even when the question has no context.
		// initQuestionContentImageView relies on mLinQuestionIntroduceContext from this inflation.
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_cailiao, null);
		mTvQuestionIntroduceContent = (ExamTextView) view.findViewById(R.id.tv_question_introduce_content);
		mTvQuestionIntroduceContent1 = (TextView) view.findViewById(R.id.tv_question_introduce_content1);
		mLinQuestionIntroduceContext = (LinearLayout) view.findViewById(R.id.lin_question_introduce_context);
		// 没有材料时不显示
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			// A context id of 0 means the question stands alone, so no context block is added.
			return;
		}
		ContextQuestionsInfo info = (ContextQuestionsInfo) mHashMap.get("context_questions"
				+ mPaperXiaoTiInfo.getContextQuestionId());
		if (info == null) {
			return;
		}
		String contextHtml = info.getFormatContent();
		// HTML with an "<img " tag goes to the image-capable ExamTextView; anything else is
		// rendered through Html.fromHtml in a plain TextView. The same split is used for the stem,
		// material and explanation.
		if (info.getFormatContent().contains("<img ")) {// 题管包含图片
			mTvQuestionIntroduceContent.init(mContext);
			mTvQuestionIntroduceContent.setText(contextHtml);
			mTvQuestionIntroduceContent.setVisibility(View.VISIBLE);
			mTvQuestionIntroduceContent1.setVisibility(View.GONE);
		} else {
			mTvQuestionIntroduceContent.setVisibility(View.GONE);
			mTvQuestionIntroduceContent1.setVisibility(View.VISIBLE);
			mTvQuestionIntroduceContent1.setText(Html.fromHtml(contextHtml));
		}
		mQuestionIntroduceContentView.addView(view);
	}

	/**
	 * 显示题管图片
	 */
	private void initQuestionContentImageView() {
		// Must run after initQuestionContent, whose inflated layout receives the context images.
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			return;
		}
		ContextQuestionsInfo info = (ContextQuestionsInfo) mHashMap.get("context_questions"
				+ mPaperXiaoTiInfo.getContextQuestionId());
		if (info == null) {
			return;
		}
		resetImageView(info.getFormatImages(), mLinQuestionIntroduceContext);
	}

	/**
	 * 初始化描述内容
	 */
	private void initQuestionStemContent() {
		// Builds the stem block. The paper name shows either in its own origin view (stems with
		// images) or appended in small grey text (plain stems).
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_question_stem_content, null);
		mTvQuestinoStemContent = (ExamTextView) view.findViewById(R.id.tv_questino_stem_content);
		mTvQuestinoStemContent1 = (TextView) view.findViewById(R.id.tv_questino_stem_content1);
		mTvQuestinoStemContentTag = (TextView) view.findViewById(R.id.tv_questino_stem_content_tag);
		mTvQuestionOrigin = (TextView) view.findViewById(R.id.tv_question_origin);
		mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());
		strQuestionStemContent = mPaperXiaoTiInfo.getFormatContent();
		// 去掉前面的span表示下划线
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			// Standalone stems turn underline spans into <u>, allowing any spacing in the style
			// value. Every closing </span> becomes </u> as well, whichever span it closes.
			strQuestionStemContent = strQuestionStemContent.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>");
			strQuestionStemContent = strQuestionStemContent.replace("</span>", "</u>");
		} else {
			// 前面题号1. 単选 顯示
			mTvQuestinoStemContentTag.setVisibility(View.VISIBLE);
			// Questions under a shared context get a tag of order number, ". " and the type name
			// from Utils.getStrQuestionTyple.
			String strTag = mPaperXiaoTiInfo.getOrderNumber() + ". "
					+ Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId());
			mTvQuestinoStemContentTag.setText(strTag);
		}

		// 去掉<p>标签，并去掉最后一个<br/>及其后的内容，避免末尾多出空白行
		strQuestionStemContent = strQuestionStemContent.replaceAll("<p>", "").replaceAll("</p>", "<br/>");
		// Paragraph tags have just been turned into line breaks, and here the last <br/> and
		// everything after it is cut. "<p>A</p><p>B</p>" becomes "A<br/>B<br/>" and then
		// "A<br/>B", which drops the trailing blank line.
		if (strQuestionStemContent.contains("<br/>")) {
			int index = strQuestionStemContent.lastIndexOf("<br/>");
			strQuestionStemContent = strQuestionStemContent.substring(0, index);
		}

		if (strQuestionStemContent.contains("<img ")) {// 包含图片
			mTvQuestinoStemContent.init(mContext);
			mTvQuestinoStemContent.setText(strQuestionStemContent);
			mTvQuestinoStemContent.setVisibility(View.VISIBLE);
			mTvQuestinoStemContent1.setVisibility(View.GONE);
		} else {
			mTvQuestinoStemContent.setVisibility(View.GONE);
			mTvQuestinoStemContent1.setVisibility(View.VISIBLE);
			// The appended paper name uses #999999 in theme 0 and #555555 in any other theme;
			// refreshModeUI repeats the same choice.
			if(ExamApplication.currentTheme == 0) {
				mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#999999'><small>("
						+ mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
			} else{
				mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#555555'><small>("
						+ mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
			}
			mTvQuestionOrigin.setVisibility(View.GONE);
		}
		mDescriptionStemContentView.addView(view);
	}

	/**
	 * 初始化题目中的图片
	 */
	private void initQuestionStemContentImageView() {
		List<String> listQuestionStemImages = mPaperXiaoTiInfo.getFormatImages();
		resetImageView(listQuestionStemImages, mQestionContentImages);
	}

	/**
	 * Adds one image and a "(图n)" caption per URL, and each image opens a full preview when
	 * tapped. An empty list does nothing. The list must not be null because size() is called
	 * first. Exceptions while building are printed and stop the remaining images.
	 */
	private void resetImageView(List<String> list, LinearLayout lin) {
		if (list.size() == 0) {
			return;
		}
		try {
			// Horizontal padding is 10 dp, while the vertical padding of 10 is raw pixels.
			lin.setPadding(Utils.dip2px(mContext, 10), 10, Utils.dip2px(mContext, 10), 10); // 设置图片的padding
			lin.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int i = 0; i < list.size(); i++) {
				final String url = list.get(i);
				final ImageView image = new ImageView(mContext);
				final TextView textNum = new TextView(mContext);
				image.setTag(i);
				LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setLayoutParams(paramss);
				// Ids count from 1000 within each call.
				image.setId(1000 + i);
				ExamApplication.imageLoader.displayImage(url, image, Utils.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Available width is the screen width minus 20 dp. At 1080 px and density
						// 3 that is 1020. A 1200x600 bitmap is wider, so it fills the width at
						// 600*1020/1200 = 510 px high. A 400x200 bitmap is 1200 px when read as
						// dp, also too wide, so it also becomes 510 high. A 300x100 bitmap fits as
						// 900x300 px.
						int bitmapWidth = loadedImage.getWidth();
						int bitmapHeight = loadedImage.getHeight();
						if (bitmapWidth > (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20))) {
							int imageHeight = (int) ((float) (bitmapHeight
									* (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20))) / bitmapWidth);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
							image.setLayoutParams(params);
						} else if (Utils.dip2px(mContext, bitmapWidth) > (BaseUtils.getScreenWidth() - Utils
								.dip2px(mContext, 20))) {
							int imageHeight = (int) (bitmapHeight
									* (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) / (float) bitmapWidth);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
							image.setLayoutParams(params);
						} else {
							image.setLayoutParams(new LinearLayout.LayoutParams(
									Utils.dip2px(mContext, bitmapWidth), Utils.dip2px(mContext, bitmapHeight)));
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});

				// The caption takes the same wrap-content params object that the image had before
				// its load callback replaced them.
				textNum.setLayoutParams(paramss);

				textNum.setGravity(Gravity.CENTER);
				textNum.setTextColor(Color.parseColor("#666666"));
				textNum.setText("(图" + (i + 1) + ")");
				lin.addView(image);
				lin.addView(textNum);
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("previewURL", url);
						IntentUtil.startPreviewPictureActivity(mContext, b);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新材料部分UI
	 */
	private void initMaterialViewShow() {
		// Only questions under a shared context get the material bar.
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			return;
		}
		// Clears earlier content so a rebuild shows a single material bar.
		mViewLinMaterial.removeAllViews();
		ContextQuestionsInfo info = (ContextQuestionsInfo) mHashMap.get("context_questions"
				+ mPaperXiaoTiInfo.getContextQuestionId());
		if (info == null) {
			return;
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_material_bar, null);
		mTvMaterialContent = (ExamTextView) view.findViewById(R.id.tv_material_content);
		mTvMaterialContent1 = (TextView) view.findViewById(R.id.tv_material_content1);
		mScrollViewMaterial = (ScrollView) view.findViewById(R.id.scrollView_material);
		mDividerContent = view.findViewById(R.id.divider_content);
		mLinearLayoutMaterial = (LinearLayout) view.findViewById(R.id.linearLayout_material);

		// 加载材料图片
		resetImageView(info.getFormatImages(), mLinearLayoutMaterial);

		// Dragging or flinging on the pack-up button resizes the bar through the gesture detector.
		// A plain tap while the bar is collapsed (height 0) only shows a hint toast.
		mPackUp = (Button) view.findViewById(R.id.pack_up);
		mPackUp.setOnTouchListener(cBtnOnTouchListener);

		mPackUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mViewHightCach == 0) {
					MyToast.show(mContext, "拉一下试试呗~~", Toast.LENGTH_SHORT);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mGestureDetector = new GestureDetector(new CGestureDetector());
		// Long press is off, so a held finger still yields scroll and fling callbacks.
		mGestureDetector.setIsLongpressEnabled(false);
		// 加载材料的内容，并计算layout的高度，然后隐藏。
		if (info.getFormatContent().contains("<img ")) {// 题管包含图片
			// Same image/plain split as the other HTML blocks; refreshModeUI later resizes
			// whichever view was used.
			mTvMaterialContent.init(mContext);
			mTvMaterialContent.setText(info.getFormatContent());
			mTvMaterialContent.setVisibility(View.VISIBLE);
			mTvMaterialContent1.setVisibility(View.GONE);
		} else {
			mTvMaterialContent1.setVisibility(View.VISIBLE);
			mTvMaterialContent.setVisibility(View.GONE);
			mTvMaterialContent1.setText(Html.fromHtml(info.getFormatContent()));
		}

		mViewLinMaterial.setVisibility(View.VISIBLE);
		// Maximum open height is the screen height minus the status bar, 120 dp of padding and the
		// 60 dp bar. At 2340 px, a 66 px status bar and density 3 this is 2340 - 66 - 360 - 180 =
		// 1734 px.
		int height = getStatusBarHeight();
		int viewPagerHeight = dip2px(mContext, 120); // 上下padding 和 其他高度
		int materialBarHeight = dip2px(mContext, 60); // 材料栏高度为 60

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mViewHight = dm.heightPixels - height - viewPagerHeight - materialBarHeight; // 材料的展开最大高度

		// 延时500毫秒后获取材料的高度
		mHandler.postDelayed(new Runnable() {
			// Runs 500 ms after setup so the scroll view has been measured. Shorter material caps
			// the maximum at its measured height, for example 600 instead of 1734. A height of 0
			// leaves the maximum alone.
			@Override
			public void run() {
				if (mScrollViewMaterial.getHeight() < mViewHight && mScrollViewMaterial.getHeight() != 0) {
					// 材料行数水很小 少于 mViewHight 时
					mViewHight = mScrollViewMaterial.getHeight(); // 材料展开高度应
																	// =材料高度

				}
				// The cache starts at the full height so the negative offset below collapses the
				// bar exactly to 0, which also hides the divider.
				mViewHightCach = mViewHight; // 缓存未展开的 滑动高度
				rectMoveHight(-mViewHight); // 收回材料栏
			}
		}, 500);

		mViewLinMaterial.addView(view);
	}

	/**
	 * 刷新开卷/闭卷显示
	 */
	public void refreshKaiJuanOrBiJuan() {
		// 刷新选项
		refreshXuanXiang();
		// 刷新是否显示解析内容
		refreshAnalysisShow();
		// 刷新确认视图
		initConfirmView();
		// 刷新对错图标
		refrshAnswerResult(false);
	}

	/**
	 * 通知 Activity 切换页面
	 */

	class OnPageNextRunnable implements Runnable
	{
		/**
		 * Asks the host pager to move with onPagePosition(-1). Every caller in this class posts it
		 * on mHandler with a 200 ms delay.
		 */
		@Override
		public void run()
		{
			((DisplayPapersActivity) mContext).onPagePosition(-1);
		}

	}
    /**
     * The "show analysis" bar, sized to the screen width. Tapping it marks the question confirmed,
     * reveals every analysis section and re-marks the options. It ends by applying the starting
     * visibility rules through refreshAnalysisShow.
     */
    private void initViewAnalysisShow()
    {
        View layView= LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_show, null);
        @SuppressWarnings("deprecation")
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams = new LinearLayout.LayoutParams(layoutParams);
        layView.setLayoutParams(layoutParams);

        mTvAnalysisShow = (TextView)layView.findViewById(R.id.tv_analysis_show);


        mViewAnalysisShow.addView(layView);
        mTvAnalysisShow.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi", true);
                initAnalysisShow();
                refreshXuanXiang();
                List<PaperQuestionKeyValueInfo> mLinPaperQuestionKeyValueInfo = (List<PaperQuestionKeyValueInfo>)mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                // Pages without an option list, such as subjective questions, only get the reveal;
                // the option handling below is skipped.
                if(mLinPaperQuestionKeyValueInfo == null)
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Revealing a multi-choice question also removes its confirm button, which is no
                // longer needed.
                if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==20 ||  mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==35  ){
                    confirm_btn.setVisibility(View.GONE);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        this.refreshAnalysisShow();
    }

    /**
     * Re-marks correct and wrong options for types 10, 20 and 35 and pushes them into the option
     * views; other question types are left alone. The option views must already be in mLinList in
     * option order.
     */
    private void refreshXuanXiang(){
        List<PaperQuestionKeyValueInfo> mLinPaperQuestionKeyValueInfo = (List<PaperQuestionKeyValueInfo>)mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
        if(mLinPaperQuestionKeyValueInfo == null)
        {
            return;
        }

        if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==10) {
            SignQuestionAnswer(mLinPaperQuestionKeyValueInfo);
            invalidateLinList(mLinPaperQuestionKeyValueInfo);
        }else if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==20) {
            SignQuestionAnswer(mLinPaperQuestionKeyValueInfo);
            invalidateLinList(mLinPaperQuestionKeyValueInfo);
        }else if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==35) {
            SignQuestionAnswer(mLinPaperQuestionKeyValueInfo);
            invalidateLinList(mLinPaperQuestionKeyValueInfo);
        }
    }

    /**
     * Decides the starting analysis visibility. Types outside the answer-showing list show only
     * the reveal bar in AnalysisModle and otherwise hide everything. Listed types in closed-book
     * mode hide everything.
     */
    private void refreshAnalysisShow()
    {
        List<PaperQuestionKeyValueInfo> mLinPaperQuestionKeyValueInfo = (List<PaperQuestionKeyValueInfo>)mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
        if(mLinPaperQuestionKeyValueInfo == null)
        {
            return;
        }
        int getExamtype=getExamtype();
        if(getExamtype!=2 &&
                getExamtype!=29 &&
                getExamtype!=35 &&
                getExamtype!=16 &&
                getExamtype!=22 &&
                getExamtype!=3 &&
                getExamtype!=17 &&
                getExamtype!=18 &&
                getExamtype!=24 &&
                getExamtype!=25 &&
                getExamtype!=0 &&
                getExamtype!=48 &&
                getExamtype!=500 &&
                getExamtype!=501 &&
                getExamtype!=502 &&
                getExamtype!=504 &&
                getExamtype!=503 &&
                getExamtype!=46 &&
                getExamtype!=47) {
            if(AnalysisModle){
                initAnalysisHidden();
            }else{
                initAnalysisHiddenAll();
            }
        }
        else if(ExamApplication.zhenti_is_open)
        {
            // In open-book mode an answered single choice shows at once, and an answered
            // multi-choice waits for confirmation. An unanswered question shows only if it was
            // revealed, otherwise just the reveal bar.
            SignQuestionAnswer(mLinPaperQuestionKeyValueInfo);

            boolean isClickJieXi = false;
            if(mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi"))
            {
                isClickJieXi = (boolean)mHashMap.get(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi");
            }
            if(mLinPaperQuestionKeyValueInfo.get(0).isAnswer())
            {
                if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType() == 10)
                {
                    initAnalysisShow();
                }
                else if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==20 ||  mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==35)
                {
                    if(isClickJieXi)
                    {
                        initAnalysisShow();
                    }
                    else
                    {
                        initAnalysisHiddenAll();
                    }
                }
                else
                {
                    initAnalysisShow();
                }
            }
            else
            {
                if (isClickJieXi)
                {
                    initAnalysisShow();
                }
                else
                {
                    initAnalysisHidden();
                }
            }
        }
        else
        {
            initAnalysisHiddenAll();
        }
    }


    /**
     * Shows every analysis section except the get-data row. The video goes into one of two
     * containers depending on ExamApplication.VideoLocation. Statistics are then hidden again when
     * papers are not loaded, the question is subjective, or the current subject id is 1.
     */
    private void initAnalysisShow()
    {
        mAnswerDisplayView.setVisibility(View.VISIBLE);
        mStatisticsDisplayView.setVisibility(View.VISIBLE);
        mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
        mAnalysisContentImages.setVisibility(View.VISIBLE);


        if (ExamApplication.VideoLocation == 0)
            mAnalysisVideoView.setVisibility(View.VISIBLE);
        else
            mAnalysisVideoView1.setVisibility(View.VISIBLE);
        mAnalysisKeypointView.setVisibility(View.VISIBLE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.VISIBLE);
        mAnalysisFeedbackView.setVisibility(View.VISIBLE);
        mAnalysisMyQuestionsView.setVisibility(View.VISIBLE);
        mViewAnalysisShow.setVisibility(View.GONE);

        if(!VersionConfig.getPapersLoadedState() || isMainType)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);

        }

    }

    /**
     * Hides every section but leaves the reveal bar visible, so the user can still open the
     * analysis.
     */
    private void initAnalysisHidden()
    {

        jiexi_line.setVisibility(View.GONE);
        mAnswerDisplayView.setVisibility(View.GONE);
        mStatisticsDisplayView.setVisibility(View.GONE);
        mAnalysisContentDisplayView.setVisibility(View.GONE);
        mAnalysisContentImages.setVisibility(View.GONE);


        if (ExamApplication.VideoLocation == 0)
            mAnalysisVideoView.setVisibility(View.GONE);
        else
            mAnalysisVideoView1.setVisibility(View.GONE);
        mAnalysisKeypointView.setVisibility(View.GONE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.GONE);
        mAnalysisFeedbackView.setVisibility(View.GONE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mViewAnalysisShow.setVisibility(View.VISIBLE);
        if(!VersionConfig.getPapersLoadedState() || isMainType)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

    }

    /**
     * Hides every section and the reveal bar as well, leaving no way to open analysis from this
     * page.
     */
    private void initAnalysisHiddenAll()
    {

        jiexi_line.setVisibility(View.GONE);
        mAnswerDisplayView.setVisibility(View.GONE);
        mStatisticsDisplayView.setVisibility(View.GONE);
        mAnalysisContentDisplayView.setVisibility(View.GONE);
        mAnalysisContentImages.setVisibility(View.GONE);


        if (ExamApplication.VideoLocation == 0)
            mAnalysisVideoView.setVisibility(View.GONE);
        else
            mAnalysisVideoView1.setVisibility(View.GONE);
        mAnalysisKeypointView.setVisibility(View.GONE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.GONE);
        mAnalysisFeedbackView.setVisibility(View.GONE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mViewAnalysisShow.setVisibility(View.GONE);

        if(!VersionConfig.getPapersLoadedState() || isMainType)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

    }

    private void initAnswerDisplayView()
    {
        // The answer row is filled before it is added, so the first refrshAnswerResult runs while
        // tongguan_btn is still null.
        View layView= LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_answer_result, null);
        mTvRightAnswerResult = (TextView)layView.findViewById(R.id.tv_right_answer_result);

        mTvRightAnswerResultImg = (ExamTextView)layView.findViewById(R.id.tv_right_answer_result_img);

        TextView use_time= (TextView) layView.findViewById(R.id.use_time);

        refrshAnswerResult(false);
        mAnswerDisplayView.addView(layView);
    }

    /**
     * Builds the answer row. isCalledByUser is true only from confirm actions; only then may a
     * correct multi-choice answer turn the page. The answer info must exist in mHashMap because it
     * is dereferenced before the null check on its array.
     */
    private void refrshAnswerResult(boolean isCalledByUser)
    {
        int GetExamType=getExamtype();

        if (mTvRightAnswerResult != null && mTvRightAnswerResultImg != null) {
            PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo)mHashMap.get("questions_answer"+mPaperXiaoTiInfo.toString());
            List<String> lstRightAnswer = paperQuestionsAnswerInfo.getAnswerArray();
            StringBuffer stbRightAnswerResult = new StringBuffer();
            if(lstRightAnswer == null)
                return;
            // The correct answer is the answer entries joined in order: ["A","C"] gives "AC".
            for(int j=0;j<lstRightAnswer.size();j++)
            {
                stbRightAnswerResult.append(lstRightAnswer.get(j));
            }
            strContent2 = stbRightAnswerResult.toString();

            Log.e("======","====strContent2:"+strContent2);
            if (!isMainType) {
                mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
                mTvRightAnswerResult.setText(strContent2);


            }
            mTvRightAnswerResult.setText(strContent2);

            String content = "";
            String user_answer = "";

            // Commas are removed from the stored answer before comparing, so "A,C" matches "AC"
            // and the row says answered correctly.
            String strUserAnswer = (String) mHashMap.get("" + mPaperXiaoTiInfo.getQuestionId());

            if(TextUtils.isEmpty(strUserAnswer))
            {
                content = mContext.getString(R.string.user_answer_result_empty);
            }
            else if(strUserAnswer.replace(",", "").equals(stbRightAnswerResult.toString()))
            {
                content = " 回答正确";

                // Same answer-showing type list as elsewhere; a correct answer turns the page only
                // for these types, and only when the other conditions below also hold.
                if(GetExamType==2 ||
                        GetExamType==29 ||
                        GetExamType==35 ||
                        GetExamType==16 ||
                        GetExamType==22 ||
                        GetExamType==3 ||
                        GetExamType==17 ||
                        GetExamType==18 ||
                        GetExamType==24 ||
                        GetExamType==25 ||
                        GetExamType==0 ||
                        GetExamType==48 ||
                        GetExamType==500 ||
                        GetExamType==501 ||
                        GetExamType==502 ||
                        GetExamType==504 ||
                        GetExamType==503 ||
                        getExamtype()==46 ||
                        getExamtype()==47 ||
                        AnalysisModle )
                {
                    // answered a multiple-choice question correctly: move on to the next page
                    if(isCalledByUser && (mPaperXiaoTiInfo.getQuestionTypeId() == 20
                            || mPaperXiaoTiInfo.getQuestionTypeId() == 35)
                            && (ExamApplication.zhenti_is_open || AnalysisModle)
                            && (ExamApplication.isKaijuanBtnOpen || AnalysisModle))
                    {
                        mHandler.postDelayed(new OnPageNextRunnable(), 200);
                    }

                }
            }
            else
            {
                // A wrong answer is rewritten one character per key with commas: "AB" becomes
                // "A,B", shown after the "you chose" label.
                String plainUserAnswer = strUserAnswer.replace(",", "");
                for(int i=0;i<plainUserAnswer.length();i++)
                {
                    char cChar = plainUserAnswer.charAt(i);
                    if(i == (plainUserAnswer.length()-1))
                    {
                        user_answer = user_answer + cChar ;
                    }
                    else
                    {
                        user_answer = user_answer + cChar +",";
                    }
                }
                content = " 您选择";
            }

            // Theme 0 uses bright green and red for the correct and chosen answers; other themes
            // use darker tones.
            if (ExamApplication.currentTheme == 0) {
                mStrUserAnswerDay = "<font color='#666666'>答案</font>" +
                        "<font color='#41d497'>"+stbRightAnswerResult.toString()+"</font>" +
                        "<font color='#666666'>，</font>"+
                        "<font color='#666666'>"+ content +"</font>"+
                        "<font color='#fc5e5e'>"+ user_answer +"</font>"+
                        "<font color='#666666'></font>";
            } else {
                mStrUserAnswerDay = "<font color='#666666'>答案</font>" +
                        "<font color='#307a5d'>"+stbRightAnswerResult.toString()+"</font>" +
                        "<font color='#666666'>，</font>"+
                        "<font color='#666666'>"+ content +"</font>"+
                        "<font color='#8e3f41'>"+ user_answer +"</font>"+
                        "<font color='#666666'></font>";
            }

            if(tongguan_btn!=null){
                int ExamType=Integer.parseInt(mHashMap.get("ExamType").toString());
                // Outside types 500-504, 16, 37 and 35 on objective questions, the button hides
                // after a correct answer. After a wrong one it logs an exposure event and shows
                // only when ExamApplication.hasTongGuanBtn is set.
                if(ExamType!=500 &&
                        ExamType!=501 &&
                        ExamType!=502 &&
                        ExamType!=503 &&
                        ExamType!=504 &&
                        ExamType!=16 &&
                        ExamType!=37 &&
                        ExamType!=35) {
                    if (!isMainType) {
                        if (content.contains("回答正确"))
                        {
                            tongguan_btn.setVisibility(View.GONE);
                        } else{
                            MobclickAgent.onEvent(mContext,"exam_jiexi_TG_exposure");
                            if (ExamApplication.hasTongGuanBtn) {
                                tongguan_btn.setVisibility(View.VISIBLE);
                            } else {
                                tongguan_btn.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    tongguan_btn.setVisibility(View.GONE);
                }
            }

            // Objective questions show the colored HTML line. Subjective questions show the
            // reference answer itself, through the image-capable view when it contains an "<img "
            // tag.
            if (!isMainType)
            {
                mTvRightAnswerResult.setVisibility(View.VISIBLE);
                mTvRightAnswerResultImg.setVisibility(View.GONE);
                mTvRightAnswerResult.setText(Html.fromHtml(mStrUserAnswerDay));
            }
            else
            {
                mTvRightAnswerResult.setVisibility(View.GONE);
                mTvRightAnswerResultImg.setVisibility(View.VISIBLE);
                mTvRightAnswerResultImg.setTextColor(Color.parseColor("#666666"));

                if(strContent2.contains("<img "))
                {
                    mTvRightAnswerResult.setVisibility(View.GONE);
                    mTvRightAnswerResultImg.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.init(mContext);
                    mTvRightAnswerResultImg.setText(strContent2);
                }
                else
                {
                    mTvRightAnswerResult.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.setVisibility(View.GONE);
                    mTvRightAnswerResult.setText(Html.fromHtml(strContent2));
                }
            }
        }
    }


    /**
     * Builds the statistics row and its button. The row is hidden when the question has no
     * statistics entry, the subject id is 1, the question is subjective, or papers are not marked
     * loaded. Statistics are keyed by getQuestionId, not the real id.
     */
    private void initStatisticsDisplayView()
    {
        View layView= LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_statistics, null);
        LinearLayout lin_do_erro = (LinearLayout) layView.findViewById(R.id.lin_do_erro);
        TextView tv_analysis_statistics_all_do_number = (TextView)layView.findViewById(R.id.tv_analysis_statistics_all_do_number);
        TextView tv_analysis_statistics_do_rate = (TextView)layView.findViewById(R.id.tv_analysis_statistics_do_rate);
        TextView tv_analysis_statistics_error_prone = (TextView)layView.findViewById(R.id.tv_analysis_statistics_error_prone);
        ColorTextView right_rate = (ColorTextView)layView.findViewById(R.id.right_rate);

        tongguan_btn= (TextView) layView.findViewById(R.id.tongguan_btn);
        // The button opens TG2Activity and logs a click event.
        tongguan_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"exam_jiexi_TG_click");
                Intent intent = new Intent(mContext, TG2Activity.class);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        int ExamType=Integer.parseInt(mHashMap.get("ExamType").toString());
        if(ExamType!=500 &&
                ExamType!=501 &&
                ExamType!=502 &&
                ExamType!=503 &&
                ExamType!=504 &&
                ExamType!=16 &&
                ExamType!=37 &&
                ExamType!=35) {
            if (ExamApplication.hasTongGuanBtn) {
                tongguan_btn.setVisibility(View.VISIBLE);
            } else {
                tongguan_btn.setVisibility(View.GONE);
            }
        }else{
            tongguan_btn.setVisibility(View.GONE);
        }
        mStatisticsDisplayView.addView(layView);

        PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo1 = (PapersAnalysisUserAnswerInfo)mHashMap.get("analysis__UserAnswer" + mPaperXiaoTiInfo.getRealQuestionId());
        PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo)mHashMap.get(("analysis__Statistics"+mPaperXiaoTiInfo.getQuestionId()));
        if(papersAnalysisStatisticInfo == null)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }
        if(Utils.getCurrentSubjectId() == 1)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }
        if(isMainType)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }

        if(!VersionConfig.getPapersLoadedState())
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }

        // An error item of "" or the text "null" hides the most-chosen-wrong row.
        if(papersAnalysisStatisticInfo.getErrorItem().equals("") || papersAnalysisStatisticInfo.getErrorItem().equals("null"))
        {
            lin_do_erro.setVisibility(GONE);
        }
        String content = "";
        long allCount = papersAnalysisStatisticInfo.getTotalCount();
        int rightCount = papersAnalysisStatisticInfo.getAnswerCount();
        int ErrorCount = papersAnalysisStatisticInfo.getAnswerErrorCount();
        // The summary line uses the answer count and error count, for example "作答本题12次，做错3次".
        content = "作答本题" + rightCount + "次，做错" + ErrorCount + "次";
        if(mPaperXiaoTiInfo.getQuestionTypeId() == 20)
        {
            String temp = String.format(mContext.getResources().getString(R.string.tv_analysis_statistics__duoxuan_all), allCount + "", ((int)( Double.valueOf(papersAnalysisStatisticInfo.getRightCount())* 0.1/Math.max(1, allCount) *1000))+ "%");
        }
        else
        {
            String temp = String.format(mContext.getResources().getString(R.string.tv_analysis_statistics_all), allCount + "",((int)( Double.valueOf(papersAnalysisStatisticInfo.getRightCount())* 0.1/Math.max(1, allCount) *1000 ))+"%", papersAnalysisStatisticInfo.getErrorItem());
        }

        tv_analysis_statistics_all_do_number.setText(allCount+"");
        // getRightCount()*0.1/total*1000 is the right count as a percentage of the total, and the
        // shown value is 100 minus that, truncated. Right 1 of 3 gives 33.33, shown as 66%.
        // Math.max(1, total) turns a total of 0 into a divisor of 1.
        tv_analysis_statistics_do_rate.setText(((int)(100.0 - Double.valueOf(papersAnalysisStatisticInfo.getRightCount())* 0.1/Math.max(1, allCount) *1000 ))+"%");
        tv_analysis_statistics_error_prone.setText(papersAnalysisStatisticInfo.getErrorItem());
        right_rate.setText(content);
    }

    /**
     * The explanation text uses the image-capable view for "<img " content. Otherwise the HTML is
     * turned into plain text and trimmed, which drops its formatting. Missing answer info or
     * content leaves the section empty.
     */
    private void initAnalysisContentDisplayView()
    {
        View layView= LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_content, null);
        mTvAnalysisContent = (ExamTextView)layView.findViewById(R.id.tv_analysis_content);
        mTvAnalysisContent1 = (TextView) layView.findViewById(R.id.tv_analysis_content1);
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo)mHashMap.get("questions_answer"+mPaperXiaoTiInfo.toString());
        if (paperQuestionsAnswerInfo == null)
            return;
        if(paperQuestionsAnswerInfo.getFormatContent() == null)
            return;
        boolean isOk = paperQuestionsAnswerInfo.getFormatContent().contains("<img ");
        if(isOk)
        {
            mTvAnalysisContent.setVisibility(View.VISIBLE);
            mTvAnalysisContent1.setVisibility(View.GONE);
            mTvAnalysisContent.init(mContext);
            mTvAnalysisContent.setText(paperQuestionsAnswerInfo.getFormatContent());
        }
        else
        {
            mTvAnalysisContent.setVisibility(View.GONE);
            mTvAnalysisContent1.setVisibility(View.VISIBLE);
            String tempStr =  Html.fromHtml(paperQuestionsAnswerInfo.getFormatContent()).toString();
            mTvAnalysisContent1.setText(tempStr.trim());
        }
        mAnalysisContentDisplayView.addView(layView);
    }

    private void initAnalysisContentImagesView() {
        PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer" + mPaperXiaoTiInfo.toString());
        if (mPaperQuestionsAnswerInfo == null) {
            return;
        }
        // 动态显示图片进行布局
        List<String> imageNameList = mPaperQuestionsAnswerInfo.getFormatImages();
        // A null or empty image list leaves the explanation without images.
        if (imageNameList == null || imageNameList.size() == 0) {
            return;
        }
        resetImageView(imageNameList, mAnalysisContentImages);
    }

    /**
     * 初始化视频简介
     */
    public void initAnalysisVideoView() {

        // Both containers are cleared first, so calling this public method again replaces the
        // video row instead of adding a second one.
        mAnalysisVideoView.removeAllViews();
        mAnalysisVideoView1.removeAllViews();
        View AnalysisVideoView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_video, null);
        mTvAnalysisVideo = (ImageView) AnalysisVideoView.findViewById(R.id.tv_analysis_video);

        final PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer" + mPaperXiaoTiInfo.toString());
        // The row is attached only when the answer info has a non-empty video id. The rest of the
        // setup still runs on the detached view. The click listeners that dereference the answer
        // info can only fire on an attached row, where it is non-null.
        if (mPaperQuestionsAnswerInfo != null && mPaperQuestionsAnswerInfo.getVId() != null && !mPaperQuestionsAnswerInfo.getVId().equals("")) {
            //显示精解视频
            if (ExamApplication.VideoLocation == 0) {
                mAnalysisVideoView.addView(AnalysisVideoView);
            } else {
                mAnalysisVideoView1.addView(AnalysisVideoView);
            }

        }

        ImageView member_right_logo = (ImageView) AnalysisVideoView.findViewById(R.id.member_right_logo);
        LinearLayout shiting_layout = (LinearLayout) AnalysisVideoView.findViewById(R.id.shiting_layout);

        TextView shiting_layout_tv1 = (TextView) AnalysisVideoView.findViewById(R.id.shiting_layout_tv1);

        LinearLayout shiting_quanyi_layout = (LinearLayout) AnalysisVideoView.findViewById(R.id.shiting_quanyi_layout);
        TextView quanyi = (TextView) AnalysisVideoView.findViewById(R.id.quanyi);
        RelativeLayout jiexi_shiting_left_btn = (RelativeLayout) AnalysisVideoView.findViewById(R.id.jiexi_shiting_left_btn);
        TextView jiexi_shiting_left_tv = (TextView) AnalysisVideoView.findViewById(R.id.jiexi_shiting_left_tv);
        TextView jiexi_shiting_right_btn = (TextView) AnalysisVideoView.findViewById(R.id.jiexi_shiting_right_btn);

        RelativeLayout pinglun_layout = (RelativeLayout) AnalysisVideoView.findViewById(R.id.pinglun_layout);
        ColorRatingBar rating = (ColorRatingBar) AnalysisVideoView.findViewById(R.id.rating);
        ColorTextView comment_data = (ColorTextView) AnalysisVideoView.findViewById(R.id.comment_data);
        ColorTextView jiexi_pinglun_num = (ColorTextView) AnalysisVideoView.findViewById(R.id.jiexi_pinglun_num);

        // Needs a DisplayPapersActivity host. Its rating list is searched by real question id, and
        // the last match wins.
        DisplayPapersActivity parent = (DisplayPapersActivity) getContext();
        PingFenInfo PingFen = null;
        for (int i = 0; i < parent.mPingFenList.size(); i++) {
            if (("" + parent.mPingFenList.get(i).RealQuestionId).equals(mPaperXiaoTiInfo.getRealQuestionId())) { //在评分列表中找到该小题对应的评分
                PingFen = parent.mPingFenList.get(i);
            }

        }
        if (PingFen != null) {
            pinglun_layout.setVisibility(View.VISIBLE);
            rating.setRating((float) PingFen.AvgStarLevel);
            comment_data.setText(PingFen.AvgStarLevel + "");
            jiexi_pinglun_num.setText(PingFen.TotalCount + "");

            pinglun_layout.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            pinglun_layout.setVisibility(View.GONE);
        }
        TextView video_analysis_tip = (TextView) AnalysisVideoView.findViewById(R.id.video_analysis_tip);
        ImageView iv_video_analysis_icon = (ImageView) AnalysisVideoView.findViewById(R.id.video_analysis_icon);

        video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");

        final int ExamType = getExamtype();

        // For these exam types there is no trial UI: members with the video privilege get the
        // member icon and logo, and everyone else gets the plain play icon.
        if (ExamType == 35 || ExamType == 17 || ExamType == 18 || ExamType == 19 || ExamType == 20 || ExamType == 21 || ExamType == 23 || ExamType == 24 || ExamType == 25 || ExamType == 26 || ExamType == 27 || ExamType == 28) {
            member_right_logo.setVisibility(View.GONE);
            shiting_layout.setVisibility(View.GONE);
            iv_video_analysis_icon.setVisibility(View.VISIBLE);
            video_analysis_tip.setVisibility(View.VISIBLE);
            if (VipUtils.getVipLevelByPrivilege(1) > 0) { //如果开通了精解视频
                if (VipUtils.hasPrivilege(1)) {
                    video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                    iv_video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                    member_right_logo.setVisibility(View.VISIBLE);
                    member_right_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                } else {
                    video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                    iv_video_analysis_icon.setImageResource(R.drawable.ic_video_play);
                }
            } else {
                video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                iv_video_analysis_icon.setImageResource(R.drawable.ic_video_play);
            }
        } else {
            if (getContext() instanceof DisplayPapersActivity) {
                DisplayPapersActivity activity = (DisplayPapersActivity) getContext();
                // The host refreshes its privilege state before the checks below read VipUtils.
                activity.isHasVipPrivilege();
                if (VipUtils.getVipLevelByPrivilege(1) > 0) { //如果开通了精解视频
                    // NonMemberVideoOpen == 1 opens the video to every user, marked with the
                    // limited-time logo; otherwise users with privilege 1 get the member view.
                    if (ExamApplication.NonMemberVideoOpen == 1) {
                        //所有用户已开通
                        member_right_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(View.GONE);
                        iv_video_analysis_icon.setVisibility(View.VISIBLE);
                        video_analysis_tip.setVisibility(View.VISIBLE);
                        video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                        iv_video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                        member_right_logo.setImageResource(R.drawable.shipingjiexi_xianshi_logo_img);
                    } else if (VipUtils.hasPrivilege(1)) {    //有权限
                        member_right_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(View.GONE);
                        iv_video_analysis_icon.setVisibility(View.VISIBLE);
                        video_analysis_tip.setVisibility(View.VISIBLE);
                        video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                        iv_video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                        member_right_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                    } else {   //当前考试没有精解视频权限，显示试听
                        // Users without the privilege get the trial panel. The remaining trial
                        // count is kept per parent subject in shared preferences and defaults to
                        // 3.
                        member_right_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(View.VISIBLE);
                        iv_video_analysis_icon.setVisibility(View.GONE);
                        video_analysis_tip.setVisibility(View.GONE);
                        int shiting_num = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);
                        if (shiting_num > 0) {
                            shiting_quanyi_layout.setVisibility(VISIBLE);
                            shiting_layout_tv1.setText("会员专享，开通会员上千视频免费看");
                            List<VipNewInfo> infos = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                            // The benefit count is the number of privileges in the last VIP config
                            // entry, so the config list must not be empty.
                            quanyi.setText("会员尊享" + infos.get(infos.size() - 1).getPris().size() + "项权益");
                            jiexi_shiting_left_btn.setVisibility(View.VISIBLE);
                            jiexi_shiting_left_tv.setText(shiting_num + "次试听");
                        } else {
                            shiting_layout_tv1.setText("会员专享，观看解析视频请开通会员");
                            shiting_quanyi_layout.setVisibility(View.GONE);
                            jiexi_shiting_left_btn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    member_right_logo.setVisibility(View.GONE);
                    shiting_layout.setVisibility(View.GONE);
                    iv_video_analysis_icon.setVisibility(VISIBLE);
                    video_analysis_tip.setVisibility(VISIBLE);
                    video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                    iv_video_analysis_icon.setImageResource(R.drawable.ic_video_play);
                }
            }
        }

        // Logs a profiler entry of type 9 for the real question id, copies the video id and URL
        // onto the question, and opens the player with the exam type.
        iv_video_analysis_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogParameter mLogParameter = new LogParameter();
                mLogParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                mLogParameter.ProfilerType = 9;
                ExamApplication.maList.add(mLogParameter);

                mPaperXiaoTiInfo.setVid(mPaperQuestionsAnswerInfo.getVId());
                mPaperXiaoTiInfo.setVideoUrl(mPaperQuestionsAnswerInfo.getVideoSrc());
                MobclickAgent.onEvent(mContext, "VideoParse");//事件统计
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, CCPlayCommentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                mBundle.putInt("ExamType", ExamType);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // A trial view sends the same data plus isFromShiTing to the player.
        jiexi_shiting_left_btn.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          int shiting_num = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);

                                                          LogParameter mLogParameter = new LogParameter();
                                                          mLogParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                                                          mLogParameter.ProfilerType = 9;
                                                          ExamApplication.maList.add(mLogParameter);

                                                          mPaperXiaoTiInfo.setVid(mPaperQuestionsAnswerInfo.getVId());
                                                          mPaperXiaoTiInfo.setVideoUrl(mPaperQuestionsAnswerInfo.getVideoSrc());
                                                          MobclickAgent.onEvent(mContext, "VideoParse");//事件统计
                                                          Intent mIntent = new Intent();
                                                          mIntent.setClass(mContext, CCPlayCommentActivity.class);
                                                          Bundle mBundle = new Bundle();
                                                          mBundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                                                          mBundle.putInt("ExamType", ExamType);
                                                          mBundle.putBoolean("isFromShiTing", true);
                                                          mIntent.putExtras(mBundle);
                                                          mContext.startActivity(mIntent);
                                                          MobclickAgent.onEvent(mContext, "paper_shiting_click");

                                                          // 同一小题只扣一次试听次数
                                                          String shiting_Ids = MySharedPreferences.getMySharedPreferences(mContext).getValue("shiting_Ids" + ExamApplication.subjectParentId, "");
                                                          // A question costs one trial only once. Its real id
                                                          // is appended to a comma-joined list in preferences,
                                                          // so trying question 123 turns "" into ",123" and 3
                                                          // trials into 2. A second try of 123 changes
                                                          // nothing. The host is then told to refresh its
                                                          // trial display.
                                                          if (!shiting_Ids.contains(mPaperXiaoTiInfo.getRealQuestionId())) {
                                                              MySharedPreferences.getMySharedPreferences(mContext).setIntValue("shiting_app" + ExamApplication.subjectParentId, shiting_num - 1);
                                                              MySharedPreferences.getMySharedPreferences(mContext).setValue("shiting_Ids" + ExamApplication.subjectParentId, shiting_Ids + "," + mPaperXiaoTiInfo.getRealQuestionId());
                                                              ((DisplayPapersActivity) getContext()).refreshPaperST();
                                                          }
                                                          SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                                      }
                                                  }

        );

        // Opens the membership screen with the source and tab position extras.
        jiexi_shiting_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(mContext, MemberActivityNew.class);
                in.putExtra("source", 3);
                in.putExtra("currentPosition", 4);
                mContext.startActivity(in);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }


    /**
     * 初始化解析考点
     */
    private void initAnalysisKeypointView() {
        // Key points come from "exam_sites" when that list is non-empty, otherwise from
        // "synBook_exam_sites"; if both are null or empty the row is hidden.
        View AnalysisKeypointView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_keypoint, null);
        LinearLayout lin_solution_keypoint = (LinearLayout) AnalysisKeypointView.findViewById(R.id.lin_solution_keypoint);
        mTvSolutionKeypoint = (TextView) AnalysisKeypointView.findViewById(R.id.tv_solution_keypoint);
        final List<PaperExamSitesInfo> mPaperExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap.get("exam_sites" + mPaperXiaoTiInfo.toString());
        final List<PaperExamSitesInfo> synBookSites = (List<PaperExamSitesInfo>) mHashMap.get("synBook_exam_sites" + mPaperXiaoTiInfo.toString());

        if (mPaperExamSitesInfoList == null && synBookSites == null) {
            lin_solution_keypoint.setVisibility(View.GONE);
            return;
        }

        if ((mPaperExamSitesInfoList == null || mPaperExamSitesInfoList.size() == 0)
                && (synBookSites == null || synBookSites.size() == 0)) {
            lin_solution_keypoint.setVisibility(View.GONE);
            return;
        }
        // The chosen list is kept in the field because the click handler reads it later; the local
        // of the same name shadows that field here.
        if (mPaperExamSitesInfoList != null && mPaperExamSitesInfoList.size() > 0) {
            this.mPaperExamSitesInfoList = mPaperExamSitesInfoList;
        } else if (synBookSites != null && synBookSites.size() > 0) {
            this.mPaperExamSitesInfoList = synBookSites;
        }

        // The row shows the last entry, which is also written onto the question as its exam site
        // name. When that name is "过时考点" the extra guoshi_layout is shown.
        PaperExamSitesInfo mPaperExamSitesInfo = this.mPaperExamSitesInfoList.get(this.mPaperExamSitesInfoList.size() - 1);
        mTvSolutionKeypoint.setText(mPaperExamSitesInfo.getExamSiteName());
        if ("过时考点".equals(mPaperExamSitesInfo.getExamSiteName())) {
            guoshi_layout.setVisibility(View.VISIBLE);
        } else {
            guoshi_layout.setVisibility(View.GONE);
        }
        mPaperXiaoTiInfo.setExamSiteName(mPaperExamSitesInfo.getExamSiteName());

        lin_solution_keypoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Joins every entry with ">": ["A","B","C"] becomes "A>B>C". The stars come from
                // the last entry's exam frequency.
                StringBuffer mStringBuffer = new StringBuffer();
                PaperExamSitesInfo m_PaperExamSitesInfo = null;
                for (int i = 0; i < DisplayPapersView.this.mPaperExamSitesInfoList.size(); i++) {
                    m_PaperExamSitesInfo = DisplayPapersView.this.mPaperExamSitesInfoList.get(i);
                    mStringBuffer.append(m_PaperExamSitesInfo.getExamSiteName());
                    if (i != DisplayPapersView.this.mPaperExamSitesInfoList.size() - 1) {
                        mStringBuffer.append(">");
                    }
                }
                mExamSitesDialog.setKaoDianText(mStringBuffer.toString());
                mExamSitesDialog.setRating(m_PaperExamSitesInfo.getExamFrequency());
                mExamSitesDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAnalysisKeypointView.addView(AnalysisKeypointView);
    }

    /**
     * 初始化答案详解中的use-wx-study里面的使用方法内容布局
     */
    private void initAnalysisGetDataView() {

        // A row that opens WxStudyInfoActivity and logs an event; all three visibility helpers in
        // this class set its container to GONE.
        View AnalysisGetDataView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_get_data, null);
        LinearLayout lin_solution_get_data = (LinearLayout) AnalysisGetDataView.findViewById(R.id.lin_solution_get_data);

        lin_solution_get_data.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "find_get_paper_data");
                WxStudyInfoActivity.show(mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAnalysisGetDataView.addView(AnalysisGetDataView);
    }

    /**
     * 初始化答案详解中的去往问题反馈Activity的搜集信息布局
     */
    private void AnalysisiFeedBack() {
        // Clears earlier content so a rebuild shows one feedback row.
        mAnalysisFeedbackView.removeAllViews();
        // 初始化提示布局
        View AnalysisFeedbackView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_feedback, null);
        mTvFeedback = (TextView) AnalysisFeedbackView.findViewById(R.id.tv_feedback);
        AnalysisFeedbackView.findViewById(R.id.label_solution_feedback).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // TouristManager shows the login/register prompt text given here, and the callback
                // opens feedback with the real question id.
                TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可反馈意见。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("QuestionId", mPaperXiaoTiInfo.getRealQuestionId());
                        mIntent.setClass(mContext, PaperFeedBackActivity.class);
                        mContext.startActivity(mIntent);
                        mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAnalysisFeedbackView.addView(AnalysisFeedbackView);
    }
	/**
	 * 笔记
	 */
	private void initAnalysisNoteView() {
		// The lists are reset and then refilled by AnalysisRemark before the row is attached.
		mAnalysisNoteView.removeAllViews();
		listUrls = new ArrayList<String>();
		listIds = new ArrayList<Integer>();
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_note, null);
		mCheckedTextEditNote = (TextView)view.findViewById(R.id.checked_yj_black_one_note);
		mTextNoteContent = (TextView) view.findViewById(R.id.yj_gray_one);
		mContainImages = (LinearLayout) view.findViewById(R.id.container_image);
		AnalysisRemark();
		mAnalysisNoteView.addView(view);
		// Behind the same login gate as feedback, this opens the note editor. With an existing
		// remark it passes its text and image lists and sets IsBianJi true; otherwise it passes
		// empty text and IsBianJi false.
		view.findViewById(R.id.lin_solution_keypoint).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可做笔记。", new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
							Bundle bundle = new Bundle();
							bundle.putBoolean("IsBianJi", false);
							String remark="";
							if (mPapersAnalysisUserRemark != null) {
								remark = mPapersAnalysisUserRemark.getRemark();
								listUrls = mPapersAnalysisUserRemark.getListUrls();
								listIds = mPapersAnalysisUserRemark.getListIds();
								bundle.putBoolean("IsBianJi", true);
							}
							bundle.putInt("from", 0);
							bundle.putString("NoteContent", remark);
							bundle.putInt("SubjectId", ExamApplication.getAccountInfo().subjectId);
							bundle.putString("RealQuestionId", mPaperXiaoTiInfo.getRealQuestionId());
							bundle.putString("QuestionId", mPaperXiaoTiInfo.getQuestionId());
							bundle.putInt("PaperId", mPaperXiaoTiInfo.getPaperId());
							bundle.putInt("position", mPosition);
							bundle.putSerializable("PapersAnalysisUserRemark", mPapersAnalysisUserRemark);
							bundle.putStringArrayList("paths", listUrls);
							bundle.putIntegerArrayList("idpaths", listIds);
							IntentUtil.startNoteEditAcitvity(mContext, bundle);
						}
					}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
	}
	/**
	 * 填充笔记中的内容
	 */
	private void AnalysisRemark() {
		// Remarks are keyed by getQuestionId. No remark shows "添加笔记" with the text hidden; a
		// remark shows its text, "编辑笔记" and its images.
		mPapersAnalysisUserRemark = (PapersAnalysisUserRemark)mHashMap.get("analysis__ReMark"+mPaperXiaoTiInfo.getQuestionId());
		if (mPapersAnalysisUserRemark == null) {
			mTextNoteContent.setVisibility(View.GONE);
			mCheckedTextEditNote.setText("添加笔记");
		} else {
			mTextNoteContent.setVisibility(View.VISIBLE);
			mTextNoteContent.setText(mPapersAnalysisUserRemark.getRemark());
			mCheckedTextEditNote.setText("编辑笔记");
			listUrls = mPapersAnalysisUserRemark.getListUrls();
	 		 // Old images are removed before the remark's URLs are added again; the URL list must
	 		 // not be null.
	 		 mContainImages.removeAllViews();
	 		 if(listUrls.size() == 0) return;
	 		 for (int i = 0; i < listUrls.size(); i++) {
	 			 addPicView(listUrls.get(i), false);				
	 		}
		}
	}
	/**
	 * 当笔记有改动时刷新界面
	 */
	 public void refreshNoteViewUI() {
		// Public hook that re-reads the remark from mHashMap after the note changes.
		AnalysisRemark();
	}
	/**
	 * 添加一张笔记图片，高度按视图宽度等比缩放，点击后打开图库
	 */
	private void addPicView(final String picturePath, boolean isVisible){
		// The image is added before it loads. Its height is then scaled to view_width: an 800x600
		// bitmap at width 1080 becomes 600*1080/800 = 810 px high.
		View child = LayoutInflater.from(mContext).inflate(R.layout.view_image_item2, null);
		ImageView view = (ImageView)child.findViewById(R.id.iv_photo);
		mContainImages.addView(child);
		ExamApplication.imageLoader.displayImage(picturePath,view,Utils.options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View loadedView) {}	
			@Override
			public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {}
			@Override
			public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
				int startWidth = loadedImage.getWidth();
				int newWidth = view_width;
				int height = (int)((float)(loadedImage.getHeight() * newWidth) / startWidth); 
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((MarginLayoutParams) new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));//LinearLayout.LayoutParams.MATCH_PARENT是-1, LinearLayout.LayoutParams.WRAP_CONTENT是-2
				
				child.setLayoutParams(linearParams);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View loadedView) {}
		});
		view.setClickable(true);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery read-only at the first index of this URL in listUrls.
				Intent intent = new Intent(mContext, GalleryActivity.class);
				intent.putExtra("index", listUrls.indexOf(picturePath));
				intent.putStringArrayListExtra("paths", listUrls);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	/**
	 * 我的提问
	 */
	private void initAnalysisMyQuestionsView() {
		// The ask count comes from the statistics entry and is 0 when that is missing. Both the
		// row and the count open AskActivity for a result with request code 2457, passing the
		// count read at build time.
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_myquestions, null);
		mTvAnalysisMyQuestions = (LinearLayout) view.findViewById(R.id.tv_analysis_myquestions);
		mTvAnalysisMyQuestions.setClickable(true);
		mTvMyquestionsNumber = (TextView)view.findViewById(R.id.tv_analysis_myquestions_number);
		mTvMyquestionsNumber.setClickable(true);
		PapersAnalysisStatisticInfo mPapersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap.get("analysis__Statistics"+mPaperXiaoTiInfo.getQuestionId());
		
		final int number = mPapersAnalysisStatisticInfo == null?0:mPapersAnalysisStatisticInfo.getAskCount();
		final int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
		mTvMyquestionsNumber.setText(number+"");
		mTvAnalysisMyQuestions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "V2_QuizFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 2457);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTvMyquestionsNumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "V2_QuizNumberFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 2457);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Exam types 24, 25, 27, 28, 16, 35 and paper types 30 and 40 never attach the row. The
		// fields above are still set, so refreshNumberUI can run on those pages too.
		if (ExamType == 24 || ExamType == 25
				|| ExamType == 27 || ExamType == 28 
				|| ExamType == 16
				|| mPaperXiaoTiInfo.getExamPaperType() == 30
				|| mPaperXiaoTiInfo.getExamPaperType() == 40 || ExamType == 35) {
			return ;
		}
		mAnalysisMyQuestionsView.addView(view);
	}
	
	/**
	 * 外部刷新界面 提问数量
	 */
	public void refreshNumberUI() {
		// Re-reads the ask count from the same statistics key; only the label changes, and the
		// listeners keep the count read at build time.
		PapersAnalysisStatisticInfo mPapersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap.get("analysis__Statistics"+mPaperXiaoTiInfo.getQuestionId());
		final int number = mPapersAnalysisStatisticInfo == null?0:mPapersAnalysisStatisticInfo.getAskCount();
		mTvMyquestionsNumber.setText(number+"");
	}
	/**
	 * Bottom layout for subjective questions. In guess mode it is hidden and the analysis shown at
	 * once. Otherwise it loads the earlier answer and wires the two self-assessment buttons.
	 */
	private void initMainQuestion(){
		if (isMainType){
			if (isKaoHou){
				bottom_layout.setVisibility(View.GONE);
				initAnalysisShow();
			}else{
				String userAnswerStr = "";
				// The earlier answer comes from the "analysis__UserAnswer" entry under the real
				// question id. An empty value clears the editor.
				PapersAnalysisUserAnswerInfo mPapersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"+mPaperXiaoTiInfo.getRealQuestionId());
				if (mPapersAnalysisUserAnswerInfo != null){
					userAnswerStr = mPapersAnalysisUserAnswerInfo.getUserAnswer();
					int isState = mPapersAnalysisUserAnswerInfo.getIsState();
				}
				
				bottom_layout.setVisibility(View.VISIBLE);
				mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
				// The editor exists here because initSubjectiveExplainView builds it under the
				// same two conditions: type 50 and not guess mode.
				tvSubjectiveExplain.setEnabled(true);
				if (TextUtils.isEmpty(userAnswerStr)) {
					tvSubjectiveExplain.setText("");
				}else{
					tvSubjectiveExplain.setText(userAnswerStr);	
				}
				tvSubjectiveExplain.setVisibility(View.VISIBLE);
				result.setVisibility(View.GONE);
				know_layout.setVisibility(View.VISIBLE);
				btn_result.setVisibility(View.GONE);
				//点击掌握
				btn_know.setOnClickListener(new View.OnClickListener() {
					// Both buttons mark the question answered, lock and hide the editor, show the
					// typed text or "未作答", and save the text under the real question id. This one
					// stores AnswerStatus "1".
					public void onClick(View v) {	
						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;
						know_layout.setVisibility(View.GONE);
						btn_result.setVisibility(View.VISIBLE);
						btn_result.setText("掌握");
						if (tvSubjectiveExplain != null) {
							tvSubjectiveExplain.setEnabled(false);
							tvSubjectiveExplain.setVisibility(View.GONE);
						}							
						result.setVisibility(View.VISIBLE);
						String answerUser = tvSubjectiveExplain.getText().toString();
						if (TextUtils.isEmpty(answerUser)) {
							result.setText("未作答");
							result.setColorResource(R.attr.new_wenzi_zhong);
						}else{
							result.setText(answerUser);
							result.setColorResource(R.attr.new_wenzi_shen);
						}
						// Shows analysis right away; for types outside the answer-showing list the
						// branch below hides it again.
						initAnalysisShow();
						mHashMap.put(""+mPaperXiaoTiInfo.getRealQuestionId(), tvSubjectiveExplain.getText().toString());//记录答案存进缓存
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()+ "AnswerStatus", "1");
						
						int examType = getExamtype();
						if (examType == 2 
							|| examType == 29 
							|| examType == 0
							|| examType == 48
							|| examType == 35
							|| examType == 22
							|| examType == 3
							|| examType == 17
							|| examType == 18
							|| examType == 24
							|| examType == 25
							|| examType == 16
							|| examType == 500
							|| examType == 501
							|| examType == 502
							|| examType == 504
							|| examType == 503
							|| DisplayPapersView.this.getExamtype() == 46
							|| DisplayPapersView.this.getExamtype() == 47
							|| AnalysisModle) {
							// Listed types in open-book mode turn the page when the open-book
							// option (isKaijuanBtnOpen) is on or in AnalysisModle. In closed-book
							// mode analysis is hidden and the page turns only with
							// isBijuanBtnOpen. Other types hide analysis and always turn the page.
							if (ExamApplication.zhenti_is_open || AnalysisModle) {
								if (ExamApplication.isKaijuanBtnOpen || AnalysisModle) {
									mHandler.postDelayed(new OnPageNextRunnable(), 200);
								}
								initAnalysisShow();
							}else {
								initAnalysisHiddenAll();
								if (ExamApplication.isBijuanBtnOpen) {
									mHandler.postDelayed(new OnPageNextRunnable(), 200);
								}
							}
						}else {
							initAnalysisHiddenAll();					
							mHandler.postDelayed(new OnPageNextRunnable(), 200);
						}
						mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);	
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				//点击不了解
				btn_unknow.setOnClickListener(new View.OnClickListener() {
					// Same as the other button but stores AnswerStatus "2". In open-book mode the
					// page turns only in AnalysisModle.
					public void onClick(View v) {
						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;
						know_layout.setVisibility(View.GONE);
						btn_result.setVisibility(View.VISIBLE);
						btn_result.setText("不了解");
						if (tvSubjectiveExplain != null) {
							tvSubjectiveExplain.setVisibility(View.GONE);
							tvSubjectiveExplain.setEnabled(false);
						}							
						result.setVisibility(View.VISIBLE);
						String answerUser = tvSubjectiveExplain.getText().toString();
						if (TextUtils.isEmpty(answerUser)) {
							result.setText("未作答");
							result.setColorResource(R.attr.new_wenzi_zhong);
						}else{
							result.setText(answerUser);
							result.setColorResource(R.attr.new_wenzi_shen);
						}							
						int examType = getExamtype();
						if (examType == 2 
							|| examType == 29 
							|| examType == 0
							|| examType == 48
							|| examType == 35
							|| examType == 22
							|| examType == 3
							|| examType == 17
							|| examType == 18
							|| examType == 24
							|| examType == 25
							|| examType == 16
							|| examType == 500
							|| examType == 501
							|| examType == 502
							|| examType == 504
							|| examType == 503
							|| DisplayPapersView.this.getExamtype() == 46
							|| DisplayPapersView.this.getExamtype() == 47
							|| AnalysisModle) {
							if (ExamApplication.zhenti_is_open || AnalysisModle) {
								initAnalysisShow();
								if (AnalysisModle) {
									mHandler.postDelayed(new OnPageNextRunnable(), 200);
								}
							}else {
								initAnalysisHiddenAll();
								if (ExamApplication.isBijuanBtnOpen) {
									mHandler.postDelayed(new OnPageNextRunnable(), 200);
								}
							}					
						}else {
							initAnalysisHiddenAll();					
							mHandler.postDelayed(new OnPageNextRunnable(), 200);
						}													
						mHashMap.put("" + mPaperXiaoTiInfo.getRealQuestionId(),
								tvSubjectiveExplain.getText().toString());// 记录答案存进缓存
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()
								+ "AnswerStatus",
								"2");
						mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);					
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		}else{
			// Objective questions never show the self-assessment bar.
			bottom_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets the direction before starting the thread, which also ends any collapsing thread whose
	 * loop needs a negative step. At 5 px per message, opening from 0 to 1734 px takes about 347
	 * messages.
	 */
	public void ScroollAnimationDown(){
		AnimationDx=5;
		new Thread(){
			
			public void run() {
				// Each pass sleeps about 1 ms and posts message 0 to mMaterialHandlerMaterial; the
				// loop ends when mViewHightCach reaches mViewHight or when an upward animation
				// sets AnimationDx below 0, so the handler must move mViewHightCach toward it.
				while(AnimationDx > 0 && mViewHightCach<mViewHight){
					
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMaterialHandlerMaterial.sendEmptyMessage(0);
					
				}
			};
		}.start();

	}
	/**
	 * 视图动画向上移动
	 */
	public void ScroollAnimationUp(){
		// Mirror of the expand method with a -5 step; it ends any expanding thread.
		AnimationDx=-5;
		new Thread(){
			
			public void run() {
				// Mirror of the downward loop: it keeps posting until mViewHightCach falls to 0 or
				// below, or until a downward animation sets AnimationDx above 0.
				while(AnimationDx < 0 && mViewHightCach>0){
					
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMaterialHandlerMaterial.sendEmptyMessage(0);
					
				}
			};
		}.start();

	}

	/**
	 * Applies one height change to the material scroll view and fixes its width to the screen
	 * width. A cache of 100 with offset -150 gives -50, clamped to 0, which hides the divider. The
	 * scroll view must exist, so this only applies to pages with a material bar.
	 */
	private void rectMoveHight(int offset) {
		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		mContext.getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = mScrollViewMaterial.getLayoutParams();
		// keep the material area height within [0, mViewHight]
		mViewHightCach = mViewHightCach + offset;
		if (mViewHightCach > mViewHight) {
			mViewHightCach = mViewHight;
		} else if (mViewHightCach < 0) {
			mViewHightCach = 0;
		}
		// The divider shows only while some material is open.
		if (mViewHightCach != 0) {
			mDividerContent.setVisibility(View.VISIBLE);
		} else {
			mDividerContent.setVisibility(View.GONE);
		}
		layoutParams.height = mViewHightCach;
		layoutParams.width = screenWidth;
		mScrollViewMaterial.setLayoutParams(layoutParams);
	}

	/**
	 * Adds one ChoicePapersAnswerView per option in list order, which invalidateLinList relies on.
	 * The options are first marked against the stored answer. Taps update the selection, store the
	 * answer string and choose the follow-up for the question type and mode. The option list must
	 * be in mHashMap, because its size is read without a null check.
	 */
	private void initChoiceAnswerList() {

		final List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		final PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		SignQuestionAnswer(paperQuestionList);
		mLinList.removeAllViews();
		for (int i = 0; i < paperQuestionList.size(); i++) {
			final ChoicePapersAnswerView view = new ChoicePapersAnswerView(
					mContext, paperQuestionList.get(i),
					mPaperXiaoTiInfo.getRealQuestionId(), AnalysisModle);
			view.setClickable(true);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In guess mode each tap counts against the host's limit. At 10 uses the tap
					// is refused and the latch set, and later taps on this page skip the check.
					if (isKaoHou && !isClickKaoHou) {
						if (((DisplayPapersActivity) mContext)
								.getKaoHouTimes() >= 10) {

							((DisplayPapersActivity) mContext)
									.setKaoHouTimes(false);
							isClickKaoHou = true;
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						((DisplayPapersActivity) mContext).setKaoHouTimes(true);
					}
					if (isHuangJin && !isClickHuangJin) {
						if (((DisplayPapersActivity) mContext)
								.getHuangJinTimes() >= 10) {

							((DisplayPapersActivity) mContext)
									.setHuangJinTimes(false);
							isClickHuangJin = true;
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						((DisplayPapersActivity) mContext)
								.setHuangJinTimes(true);
					}
					// A tap on an excluded (long-pressed) option only clears the exclusion; the
					// stored answer is not changed.
					if (paperQuestionList.get(position).isExclusions()) {
						paperQuestionList.get(position).setExclusions(false);
						invalidateLinList(paperQuestionList);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					mPaperXiaoTiInfo.isAnswer = true;
					DisplayPapersActivity.mbIsChangeAnswer = true;

					// Single choice clears every other option so at most one stays selected.
					if (paperQuestionList.get(position).getQuestionType() == 10) {
						for (int i = 0; i < paperQuestionList.size(); i++) {
							PaperQuestionKeyValueInfo info = paperQuestionList
									.get(i);
							boolean b = paperQuestionList.get(position).equals(
									info);
							if (!b)
								info.setSlelected(false);
						}
					}
					// Tapping a selected option clears it, which can leave an empty answer string.
					paperQuestionList.get(position).setSlelected(
							!paperQuestionList.get(position).isSlelected());
					paperQuestionList.get(position).setExclusions(false);

					// The answer is the keys of the selected options in list order: with B and D
					// selected among A-D it is "BD".
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < paperQuestionList.size(); i++) {
						PaperQuestionKeyValueInfo info = paperQuestionList
								.get(i);
						if (info.isSlelected())
							builder.append(info.getKey());
					}
					// Stored under the option's question id, the key SignQuestionAnswer and
					// refrshAnswerResult read back.
					mHashMap.put(
							"" + paperQuestionList.get(position)
									.getQuestionID(), builder.toString());
					final HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
							.getPaperMap();
					// ExamType is read from the static paper map and stays -1 when that map is
					// absent, which matches none of the listed types.
					int examtype = -1;
					if (papersHashMap != null) {
						examtype = Integer.parseInt(papersHashMap.get(
								"ExamType").toString());
					}

					// 考后猜题
					if (paperQuestionList.get(position).getQuestionType() == 10
							&& !paperQuestionList.get(position)
									.isExclusions()) {
						// In guess mode the score button is enabled once any option is selected.
						// The bubble appears only while the host's isShowQiPao is set.
						if (isKaoHou) {
							boolean isSlelect = false;
							for (int i = 0; i < paperQuestionList.size(); i++) {
								PaperQuestionKeyValueInfo info = paperQuestionList
										.get(i);
								if (info.isSlelected()) {
									isSlelect = true;
									break;
								}
							}

							if (isSlelect) {
								kaohou_bottom_btn.setEnabled(true);
								kaohou_bottom_btn
										.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
								if (((DisplayPapersActivity) mContext).isShowQiPao) {
									qipao.setVisibility(View.VISIBLE);
								} else {
									qipao.setVisibility(View.GONE);
								}
							} else {
								kaohou_bottom_btn.setEnabled(false);
								kaohou_bottom_btn
										.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
								qipao.setVisibility(View.GONE);
							}
						}
					}
					if (paperQuestionList.get(position).getQuestionType() == 10
							&& paperQuestionList.get(position).isSlelected()
							&& !paperQuestionList.get(position)
									.isExclusions()) {
						// Outside guess mode, a selected single choice on a listed type turns the
						// page in closed-book mode only when isBijuanBtnOpen is set. In open-book
						// mode the analysis is shown. Types not in the list always turn the page.
						if (!isKaoHou) {
							if (examtype == 2
									|| examtype == 29
									|| examtype == 0
									|| examtype == 48
									|| examtype == 16
									|| examtype == 22
									|| examtype == 3
									|| examtype == 17
									|| examtype == 18
									|| examtype == 24
									|| examtype == 25
									|| examtype == 35
									|| examtype == 500
									|| examtype == 501
									|| examtype == 502
									|| examtype == 504
									|| examtype == 503
									|| getExamtype() == 46
									|| getExamtype() == 47
									|| AnalysisModle) {
								if (!ExamApplication.zhenti_is_open && !AnalysisModle) {
									if (ExamApplication.isBijuanBtnOpen) {
										mHandler.postDelayed(
                                            new OnPageNextRunnable(), 200);

									}

								} else {
									if (ExamApplication.isKaijuanBtnOpen || AnalysisModle) {
										String answer = builder
												.toString();
										// A correct single choice also turns the page when
										// open-book turning or AnalysisModle is on. With answer
										// array ["C"] and answer "C" the page turns after 200 ms.
										// Missing answer info compares against "" and never
										// matches.
										String resultAnswer = paperQuestionsAnswerInfo != null ? paperQuestionsAnswerInfo
												.getAnswerArray().get(0) : "";
										if (answer.equals(resultAnswer)) {
											mHandler.postDelayed(
                                                    new OnPageNextRunnable(), 200);
											initAnalysisShow();
										} else {
											initAnalysisShow();
										}
									} else {
										initAnalysisShow();
									}
								}
							} else {
								mHandler.postDelayed(
										new OnPageNextRunnable(), 200);
							}
						}
					}

					// For multi-choice, any selection enables the confirm button and keeps
					// analysis hidden until confirmation. With nothing selected the button is
					// disabled and only the reveal bar shows. Closed-book mode hides both.
					if (paperQuestionList.get(position).getQuestionType() == 20
							|| paperQuestionList.get(position).getQuestionType() == 35) {
						boolean isSlelect = false;
						for (int i = 0; i < paperQuestionList.size(); i++) {
							PaperQuestionKeyValueInfo info = paperQuestionList
									.get(i);
							if (info.isSlelected()) {
								isSlelect = true;
								break;
							}
						}
						if (isKaoHou) {
							if (isSlelect) {
								kaohou_bottom_btn.setEnabled(true);
								kaohou_bottom_btn
										.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
								if (((DisplayPapersActivity) mContext).isShowQiPao) {
									qipao.setVisibility(View.VISIBLE);
								} else {
									qipao.setVisibility(View.GONE);
								}
							} else {
								kaohou_bottom_btn.setEnabled(false);
								kaohou_bottom_btn
										.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
								qipao.setVisibility(View.GONE);
							}
						} else {
							if (examtype == 2
									|| examtype == 29
									|| examtype == 0
									|| examtype == 48
									|| examtype == 35
									|| examtype == 22
									|| examtype == 3
									|| examtype == 17
									|| examtype == 18
									|| examtype == 24
									|| examtype == 25
									|| examtype == 16
									|| examtype == 500
									|| examtype == 501
									|| examtype == 502
									|| examtype == 504
									|| examtype == 503
									|| getExamtype() == 46
									|| getExamtype() == 47
									|| AnalysisModle) {
								if (!ExamApplication.zhenti_is_open && !AnalysisModle) {
									confirm_btn.setVisibility(View.GONE);
									initAnalysisHiddenAll();
								} else {
									if (isSlelect) {
										confirm_btn
												.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
										confirm_btn.setClickable(true);
										initAnalysisHiddenAll();
									} else {
										confirm_btn
												.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
										confirm_btn.setClickable(false);
										initAnalysisHidden();
									}

								}
							}
						}
					}
					if (paperQuestionList.get(position).getQuestionType() == 10) {
						// In guess mode options are redrawn without SignQuestionAnswer, so their
						// correct and wrong marks are not updated until the score button is used.
						if (isKaoHou) {
							invalidateLinList(paperQuestionList);
						} else {
							SignQuestionAnswer(paperQuestionList);
							invalidateLinList(paperQuestionList);
							refrshAnswerResult(false);
						}

					} else if (paperQuestionList.get(position)
							.getQuestionType() == 20) {
						invalidateLinList(paperQuestionList);
					} else if (paperQuestionList.get(position)
							.getQuestionType() == 35) {
						invalidateLinList(paperQuestionList);
					} else {
						invalidateLinList(paperQuestionList);
					}
					// For exam type 500, each tap saves the paper's progress as JSON in
					// preferences under "TG_Json" plus the parent subject id, on a worker thread.
					// The user paper id defaults to "0".
					if (examtype == 500) {
						Utils.executeTask(new Runnable() {
							@Override
							public void run() {
								String userExamPaperId = papersHashMap
										.containsKey("UserExamPaperId") ? papersHashMap
										.get("UserExamPaperId").toString() : "0";
								List<PaperXiaoTiInfo> paperList = StaticMemberUtils
										.getPaperXiaoTiInfoList();

								String json = Utils.TgGuanPapersJeson(
										ExamApplication.tg2PaperId, false, 1,
										userExamPaperId, 0, 0, 1, paperList,
										papersHashMap);

								MySharedPreferences myShared = MySharedPreferences
										.getMySharedPreferences(mContext);
								myShared.setValue(
										"TG_Json"
												+ ExamApplication.subjectParentId,
										json);

								Utils.setTgGuanPapersJeson2(paperList,
										papersHashMap);
							}
						});
					}

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// A long press clears the option's selection and toggles its exclusion mark. Only the
			// option's flags change; the answer string stored in mHashMap stays as it was.
			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					paperQuestionList.get(position).setSlelected(false);
					paperQuestionList.get(position).setExclusions(
							!paperQuestionList.get(position).isExclusions());
					invalidateLinList(paperQuestionList);
					return true;
				}
			});
			mLinList.addView(view);
		}
	}

	/**
	 * Pushes each option into the child view at the same index. mLinList must have at least as
	 * many ChoicePapersAnswerView children as there are options.
	 */
	private void invalidateLinList(List<PaperQuestionKeyValueInfo> paperQuestionList) {
		for (int i = 0; i < paperQuestionList.size(); i++) {
			((ChoicePapersAnswerView) mLinList.getChildAt(i))
					.setPaperQuestionKeyValueInfo(paperQuestionList.get(i));
		}
	}

	private void initChoiceAnswer() {
		List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		SignQuestionAnswer(paperQuestionList);

		for (int i = 0; i < paperQuestionList.size(); i++) {
			if (mLinList != null) {
				if(mLinList.getChildAt(i)!=null)
					((ChoicePapersAnswerView) mLinList.getChildAt(i))
							.setPaperQuestionKeyValueInfo(paperQuestionList
									.get(i));
			}

		}

	}

	/**
	 * 给试题答案打标签 1正确、2错误、0正确答案、-1...
	 */
	private void SignQuestionAnswer(List<PaperQuestionKeyValueInfo> paperQuestionList) {
		// Rebuilds every option's marks from the stored answer: 1 chosen and correct, 2 chosen and
		// wrong, 0 correct but not chosen, -1 neither. With correct ["A","C"] and answer "AB",
		// A=1, B=2, C=0, D=-1, and whole-answer correctness is false. Nothing changes when the
		// answer info is missing, and the loop stops when its array is null.
		PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());

		for (int i = 0; i < paperQuestionList.size()
				&& paperQuestionsAnswerInfo != null; i++) {
			List<String> answerArray = paperQuestionsAnswerInfo
					.getAnswerArray();
			if (answerArray == null)
				break;

			final PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList
					.get(i);
			// Selection is cleared first, so afterwards it reflects only the stored answer string
			// and not earlier taps.
			paperQuestionKeyValueInfo.setSlelected(false);
			// 答案用户选的
			String obj = (String) mHashMap.get(""
					+ paperQuestionKeyValueInfo
							.getQuestionID());
			// isAnswer records whether the question has any answer; initConfirmView reads it from
			// the first option.
			if( TextUtils.isEmpty(obj) ){
				paperQuestionKeyValueInfo.setIsAnswer(false);
				if (answerArray.contains(paperQuestionKeyValueInfo.getKey())) {
					paperQuestionKeyValueInfo.setAnswerStatus(0);
				} else {
					paperQuestionKeyValueInfo.setAnswerStatus(-1);
				}
			}else{
				paperQuestionKeyValueInfo.setIsAnswer(true);
				if (answerArray.contains(paperQuestionKeyValueInfo.getKey())) {
					if (obj.contains(paperQuestionKeyValueInfo.getKey())) {
						// 对
						paperQuestionKeyValueInfo.setSlelected(true);
						paperQuestionKeyValueInfo.setAnswerStatus(1);
					} else {
						// 标记为正确答案
						paperQuestionKeyValueInfo.setAnswerStatus(0);
					}

				} else if (obj.contains(paperQuestionKeyValueInfo.getKey())) {
					// 答错了
					paperQuestionKeyValueInfo.setSlelected(true);
					paperQuestionKeyValueInfo.setAnswerStatus(2);
				} else {
					paperQuestionKeyValueInfo.setAnswerStatus(-1);
				}

				// 做对不对

				StringBuilder builder = new StringBuilder();
				for (int j = 0; j < answerArray.size(); j++) {
					builder.append(answerArray.get(j));
				}
				// Whole-answer correctness removes commas and compares with the joined correct
				// keys, so "A,C" against ["A","C"] is right.
				obj = obj.replace(",", "");
				if (obj.equals(builder.toString())) {
					paperQuestionKeyValueInfo.setIsAnswerRight(true);
				} else {
					paperQuestionKeyValueInfo.setIsAnswerRight(false);
				}
			}
		}
	}

	/**
	 * Public entry that asks for confirmation before submitting; only the right button submits.
	 */
	public void SubmitPapersDialog() {
		new DialogUtils(mContext, 2,
				"你还有题目未做完，确定交卷吗？", new String[] { "取消", "确认" }, false,
				new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						submitPapers();
					}
				});
	}

	/**
	 * Submits the whole paper from the static question list and paper map rather than this page's
	 * fields; without a paper map it returns silently. It shows a progress dialog and posts on a
	 * worker thread, and SubmitPapersRunnable reports back through submitHandlerPapers.
	 */
	private void submitPapers() {
		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils
				.getPaperXiaoTiInfoList();
		HashMap<String, Object> paperHashMap = (HashMap<String, Object>) StaticMemberUtils
				.getPaperMap();
		if( paperHashMap == null ){
			paperHashMap = (HashMap<String, Object>) StaticMemberUtils
					.getPaperMap();
		}
		if(paperHashMap == null){
			return;
		}
		Utils.getSubmitPapersJeson(paperXiaoTiInfoList, paperHashMap);
		PaperInfo paperInfo = (PaperInfo) paperHashMap.get("paperInfo");
		String subjectId = paperHashMap.get("SubjectID").toString();
		// The URL-building parameter gets the user paper id as a string, while the paper id passed
		// separately comes from paperInfo.
		String paperId = paperHashMap.get("UserExamPaperId").toString();
		int userId = ExamApplication.getAccountInfo().userId;
		String json = "";
		int oldPaperId = paperInfo.getPaperId();
		int type = Integer.parseInt(paperHashMap.get("ExamType").toString());
		// Type 44 builds a study-plan payload, which needs an Integer "planId" in the map; type 37
		// and all others use different JSON builders.
		if (type == 44) {
			int planId = (Integer) paperHashMap.get("planId");
			json = Utils.getStudyPlanJson(paperXiaoTiInfoList, paperHashMap,
					subjectId, oldPaperId, 1, planId);
		} else if (type == 37) {
			json = Utils.getSubmitPapersJeson(paperXiaoTiInfoList, paperHashMap);
		} else {
			json = Utils.getSubmitPapersJeson1(paperXiaoTiInfoList, paperHashMap);
		}
		mMyDialog = new MyDialog(mContext, R.style.dialog, true);
		mMyDialog.setTextTip(mContext.getString(R.string.tip_submit));
		mMyDialog.show();
		// The last argument 1 is the IsSavePaper value for the queue payload.
		Utils.executeTask(new SubmitPapersRunnable(json, subjectId, paperId,
				userId, oldPaperId, 1));
	}

	/**
	 * Opens the match screen with the current ExamFightID and MineScore 1, and sets
	 * ExamApplication.HadSubmitPager. The submit handler calls it either on the main thread or
	 * from its fetch thread.
	 */
	private void startMoKaoActivity() {
		Intent intent = new Intent(mContext, MoKaoMatchActivity.class);
		Bundle bd = new Bundle();
		bd.putString("DisplayTitle", mContext.getIntent().getExtras()
				.getString("DisplayTitle"));
		intent.putExtra("ExamFightID", ExamApplication.ExamFightID);
		intent.putExtra("MineScore", 1);
		intent.putExtras(bd);
		mContext.startActivity(intent);
		ExamApplication.HadSubmitPager = true;

		mContext.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation);
	}

	// 下载试题信息
	protected void upateDownloadPapers(int examID, int paperID) {

		// Only exam type 2 refreshes the stored paper. The URL carries subject, user and paper ids
		// plus a secure code, and the area id comes from this page's paperInfo.
		String securecode = Utils.buildSecureCode("GetArticleList");
		if (examID == 2) {
			String strurl = getDisplayPapersURL(examID, paperID, securecode);
			PaperInfo mPaperInfo = (PaperInfo) mHashMap.get("paperInfo");
			UpdateDownloadPapers DownDoPa = new UpdateDownloadPapers(strurl,
					mPaperInfo.getAreaId(), paperID, mContext);
			Utils.executeTask(DownDoPa);
		}
	}

	// 获取试题的URL
	private String getDisplayPapersURL(int examID, int paperID, String securecode) {
		// The resource is a format string taking subject id, user id and paper id; the secure code
		// is appended to the end.
		String strUrl = String.format(mContext.getString(R.string.url_past_papers),
				ExamApplication.getAccountInfo().subjectId,
				ExamApplication.getAccountInfo().userId,
				paperID);
		return strUrl + securecode;
	}

	public void refrshAnserCart() {
		// Only the answer-card page has an adapter, and it exists only after initAnswerCart ran;
		// every other page returns here.
		if (mPaperAnswerCartAdapter == null)
			return;
		if(!mPaperXiaoTiInfo.isIsAnswerCart()){
			return;
		}
		ArrayList<String> paperAnswercards = new ArrayList<String>();
		HashMap<String, List<PaperAnswerCartInfo>> paperAnswerCartInfoMap = new HashMap<String, List<PaperAnswerCartInfo>>();
		Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList,
				paperAnswercards, paperAnswerCartInfoMap, mHashMap, Integer.parseInt((mHashMap.get("ExamType").toString())));
		// Scores show only for listed types or AnalysisModle, and then only in open-book mode or
		// AnalysisModle.
		boolean istrue = (getExamtype() == 2
				|| getExamtype() == 29
				|| getExamtype() == 0
				|| getExamtype() == 48
				|| getExamtype() == 16
				|| getExamtype() == 35
				|| getExamtype() == 22
				|| getExamtype() == 3
				|| getExamtype() == 17
				|| getExamtype() == 18
				|| getExamtype() == 24
				|| getExamtype() == 25
				|| getExamtype() == 500
				|| getExamtype() == 501
				|| getExamtype() == 502
				|| getExamtype() == 504
				|| getExamtype() == 503
				|| getExamtype() == 46
				|| getExamtype() == 47
				|| AnalysisModle)
				&& (ExamApplication.zhenti_is_open || AnalysisModle);

		mPaperAnswerCartAdapter.setPaperAnswerCartMemeber(paperAnswercards,
				paperAnswerCartInfoMap, istrue);
	}

	/**
	 * Applies the current font size to whichever stem and material views exist. The plain stem is
	 * rendered again so its appended paper name uses the current theme color.
	 */
	public void refreshModeUI() {
		if (mTvQuestinoStemContent != null) {
			mTvQuestinoStemContent.setTextSize(Utils
					.getTypeFaceSize(ConfigExam.TypeMemberSize));
		}

		if (mTvQuestinoStemContent1 != null) {
			mTvQuestinoStemContent1.setTextSize(Utils
					.getTypeFaceSize(ConfigExam.TypeMemberSize));
			if (strQuestionStemContent != null && mPaperXiaoTiInfo != null) {
				if (ExamApplication.currentTheme == 0) {
					mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent
							+ "<font color='#999999'><small>("
							+ mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
				} else {
					mTvQuestinoStemContent1
							.setText(Html.fromHtml(strQuestionStemContent
									+ "<font color='#555555'><small>("
									+ mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
				}
			}
		}
		if (mTvMaterialContent != null) {
			mTvMaterialContent.setTextSize(Utils
					.getTypeFaceSize(ConfigExam.TypeMemberSize));
		}
		if (mTvMaterialContent1 != null) {
			mTvMaterialContent1.setTextSize(Utils
					.getTypeFaceSize(ConfigExam.TypeMemberSize));
		}
	}

	/**
	 * Public entry that submits without the unfinished-questions dialog.
	 */
	public void onSubmitPaper() {
		submitPapers();
	}


	/**
	 * 获取测评类型
	 */
	private int getExamtype() {

		// Read fresh from the static paper map on every call; -1 when there is no map. A map
		// without "ExamType" throws on toString.
		HashMap<String, Object> paperMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		if (paperMap != null) {

			return Integer
					.parseInt(paperMap
							.get("ExamType").toString());
		} else {
			return -1;
		}
	}

	/**
	 * The editor can scroll when its text is taller than its padded height and the scroll position
	 * is off either end. With 500 px of text in 300 px the difference is 200, so scrollY 0 gives
	 * true. A difference of 0 returns false at once, and shorter text makes the difference
	 * negative, which gives false at scrollY 0.
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight()
				- editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	/**
	 * Gesture rules for the material bar's pack-up button. dy is the start Y minus the current Y,
	 * so dragging down gives a negative dy.
	 */
	class CGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {

			int dy = (int) (e1.getY() - e2.getY());
			Log.v("onFling", "DyonFling = " + dy);
			// A fling more than 10 px down starts the expand animation and more than 10 px up
			// starts the collapse; smaller flings do nothing.
			if (dy < -10) {// 降下
				ScroollAnimationDown();
			} else if (dy > 10) {// 升起
				ScroollAnimationUp();
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {

			int dy = (int) (e1.getY() - e2.getY());
			Log.v("postDelayed0", "DX == " + (-dy));
			// During a drag the bar changes by -dy, so dragging down opens it; rectMoveHight keeps
			// the result within 0..mViewHight.
			rectMoveHight(-dy);

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * One poll for the real user paper id by queue id. Success needs "S" == 1 and an id above 0,
	 * and sends message 1. A failed response, id 0 or any exception sends message 2.
	 */
	class getUserExamPaperId implements Runnable {

		@Override
		public void run() {
			String mUrl = mContext.getString(R.string.url_GetRealUserExamPaperId,mSavePaperQueueId+"");
			try {
				HttpDownload mHttpDownload = new HttpDownload(mUrl);
				String strResult = mHttpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strResult);
				boolean isSuc = jsonObject.optInt("S") == 1;
				if (isSuc) {
					mUserExamPaperID = jsonObject.optInt("UserExamPaperId");
					if (mUserExamPaperID > 0) {
						mUserExamPaperIdHandler.sendEmptyMessage(1);
					} else {
						mUserExamPaperIdHandler.sendEmptyMessage(2);
					}
				} else {
					mUserExamPaperIdHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mUserExamPaperIdHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts one paper submission. ExamType is read at construction from the static paper map,
	 * which must exist then. The outcome is reported to submitHandlerPapers as 136 or 153.
	 */
	class SubmitPapersRunnable implements Runnable {
		String strJeson, strSubjectID, UserExamPaperId;
		int userID, paperID, IsSavePaper, examType;

		public SubmitPapersRunnable(String strJeson, String strSubjectID,
									String UserExamPaperId, int userID, int paperID, int IsSavePaper) {
			this.strJeson = strJeson;
			this.strSubjectID = strSubjectID;
			this.UserExamPaperId = UserExamPaperId;
			this.userID = userID;
			this.paperID = paperID;
			this.IsSavePaper = IsSavePaper;
			this.examType = Integer.parseInt((((HashMap<String, Object>) StaticMemberUtils
					.getPaperMap()).get("ExamType").toString()));
		}

		@Override
		public void run() {
			// The URL is built before the POST on purpose: for queued types buildSubmitPapersURL
			// also rewrites strJeson, and that rewritten JSON is what gets sent.
			String strurl = buildSubmitPapersURL(Utils
					.buildSecureCode("GetArticleList"));
			String strResult;
			try {
				strResult = HttpUtil.postGetString(strurl, strJeson, "UTF-8");
				JSONObject jsonObject = new JSONObject(strResult);

				// Type 37 responses wrap the result in an object whose name depends on
				// ExamApplication.isMakeupMock.
				if (examType == 37) {
					if (ExamApplication.isMakeupMock)
						jsonObject = jsonObject
								.getJSONObject("MK_SaveUserPaperMakeUpResult");
					else
						jsonObject = jsonObject
								.getJSONObject("MK_SaveUserPaperResult");
				}
				// Success is the string "1" in "S". Types 37 and 44 return the user paper id
				// directly; other types return the queue id and queue length that the polling path
				// uses.
				boolean isSuc = "1".equals(jsonObject
						.optString("S"));
				if (isSuc) {
					if (examType == 37
							|| examType == 44) {
						mUserExamPaperID = jsonObject
								.getInt("UserExamPaperId");
					} else {
						mSavePaperQueueId = jsonObject
								.getInt("SavePaperQueueId");
						QueueCount = jsonObject.getInt("QueueCount");
					}
				}

				if (isSuc) {
					submitHandlerPapers.sendEmptyMessage(136);
				} else {
					submitHandlerPapers.sendEmptyMessage(153);
				}
			} catch (Exception e) {
				// Any network, parse or missing-field error is reported as a failure.
				submitHandlerPapers.sendEmptyMessage(153);
				e.printStackTrace();

			}

		}

		/**
		 * Type 37 picks the makeup or normal save URL with subject, user, paper and fight ids and
		 * appends the secure code. Type 44 uses the study-plan URL as is. Other types use the
		 * queue URL after rewriting the JSON with the paper id, save flag, user paper id and
		 * subject.
		 */
		private String buildSubmitPapersURL(String strSecurecode) {

			String strUrl = "";
			if (examType == 37) {
				if (ExamApplication.isMakeupMock) {
					strUrl = String
							.format(mContext
											.getString(R.string.url_submit_MK_SaveUserPaperMakeUp),
									strSubjectID, userID, paperID,
									ExamApplication.ExamFightID);
				} else {
					strUrl = String
							.format(mContext
											.getString(R.string.url_submit_MK_SaveUserPaper),
									strSubjectID, userID, paperID,
									ExamApplication.ExamFightID);
				}
				strUrl += strSecurecode;
			} else if (examType == 44) {
				strUrl = mContext
						.getString(R.string.url_StudyPlanSaveUserPaper);
			} else {
				strUrl = mContext
						.getString(R.string.url_SaveUserPaperWithQueue);
				strJeson = Utils.reGetSubmitPapersJeson(strJeson, paperID,
						false, IsSavePaper, UserExamPaperId, strSubjectID);
			}
			return strUrl;
		}
	}

	/**
	 * Removes every pending message and callback from both handlers, so a detached page no longer
	 * acts on submit or poll results, and drops the wait dialog reference.
	 */
	@Override
	protected void onDetachedFromWindow() {
		mGetReportWaitDialog = null;


		if (submitHandlerPapers != null) {
			submitHandlerPapers.removeCallbacksAndMessages(null);
		}
		if (mUserExamPaperIdHandler != null) {
			mUserExamPaperIdHandler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Public hook that hides the guess-mode speech bubble.
	 */
	public void refreshKaoHou() {
		qipao.setVisibility(GONE);

	}
}
