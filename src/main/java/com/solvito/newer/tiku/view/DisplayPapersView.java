package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.ZZCReportActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.live.GetReportEndDialog;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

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
    private int mViewHight;

    private ColorTextView btn_know;
    private ColorTextView btn_unknow;

    TextView tongguan_btn;
    private int mPosition;
    private View mView;
    private View mDividerContent;
    private LinearLayout mLinQuestionIntroduceContext;
    private LinearLayout mQuestionIntroduceContentView;
    private LinearLayout mDescriptionStemContentView;

    private LinearLayout mStatisticsDisplayView;
    private LinearLayout mLinearLayoutMaterial;
    private ScrollView mScrollViewMaterial;
    private TextView mTextNoteContent;
    // 触摸事件交给手势检测处理
    private View.OnTouchListener cBtnOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * 主观题解析
     */
    private ColorEditText tvSubjectiveExplain;
    private ColorLinearLayout mSubjectiveexaplain;
    /**
     * 手势
     */
    private GestureDetector mGestureDetector;
    private int mViewHightCach;
    private ColorLinearLayout bottom_layout;
    private ColorLinearLayout know_layout;
    private LinearLayout guoshi_layout;
    //出现的气泡
    private TextView qipao;
    private Handler mMaterialHandlerMaterial = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rectMoveHight(AnimationDx);
        }
    };
    private int AnimationDx = 5;
    //试卷提交成功
    private final int Submit_Sucess = 136;
    private final int Submit_Erro = 153;
    private MyDialog mMyDialog;
    private HashMap<String, Object> mHashMap;
    Handler submitHandlerPapers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the shared paper map on every message; when it is null, ExamType stays -1, so
            // neither the 37 nor the 44 branch runs.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
            int ExamType = -1;
            if (hashMap != null) {
                // Assumes the map holds an "ExamType" entry whose text is an integer; a missing
                // key or non-numeric value throws here, before any dialog is cancelled.
                ExamType = Integer.parseInt(hashMap.get("ExamType").toString());
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case Submit_Sucess:
                    try {
                        if (null != mMyDialog) {
                            mMyDialog.cancel();
                        }
                    } catch (Exception e) {
                    }
                    // Type 37 skips the report fetch and goes straight to the mock-exam page, then
                    // closes this screen and every registered submit-flow activity.
                    if (ExamType == 37) {
                        // -1 means the fight id is not known yet, so it is fetched on a worker
                        // thread before the mock-exam page opens.
                        if (ExamApplication.ExamFightID == -1) {
                            // 先获取模考的 ExamFightID，再进入模考页面
                            Utils.executeTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String content = new HttpDownload(mContext.getString(R.string.url_MKExamFight_GetExamFightBySubjec))
                                                .getContent();
                                        // optInt yields 0 when the field is absent, and a missing
                                        // "MoKaoInfo" object throws, which falls into the catch
                                        // below.
                                        ExamApplication.ExamFightID = new JSONObject(content).optJSONObject("MoKaoInfo")
                                                .optInt("ExamFightID");
                                        startMoKaoActivity();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The mock-exam page opens even when the fetch fails, so a
                                        // network error never leaves the user stuck on this
                                        // screen.
                                        startMoKaoActivity();
                                    }
                                }
                            });
                        } else {
                            startMoKaoActivity();
                        }
                        // These flags are set right after the task is queued, not after it ends,
                        // so the activity finishes while the fetch may still be running.
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                    } else if (ExamType == 44) {
                        // Type 44 builds the report bundle from the paper map right away instead
                        // of polling for a user paper id.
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
                        // The cast requires "PaperID" to be stored as an Integer; the same value
                        // goes into the bundle as a string above.
                        upateDownloadPapers(ExamType,
                                (Integer) hashMap.get("PaperID"));
                        // ExamType is known to be 44 here, so none of these values can match and
                        // the capacity report is always the one opened.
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
                        // Other types wait one second, then cancel the dialog and ask for the user
                        // paper id; the reply comes to mUserExamPaperIdHandler.
                        submitHandlerPapers.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Unlike the branches above, this cancel has no null check, so
                                // mMyDialog must be set whenever a success message is sent.
                                mMyDialog.cancel();
                                Utils.executeTask(new getUserExamPaperId());
                            }
                        }, 1000);

                    }
                    break;
                case Submit_Erro:
                    try {
                        if (null != mMyDialog) {
                            mMyDialog.cancel();
                        }
                    } catch (Exception e) {
                    }
                    MyToast.show(mContext, mContext.getString(R.string.collect_failed), 1);
                    // Beyond the toast, only the mock exam gets a dialog; a failed submit of any
                    // other type stays on this page.
                    if (ExamType == 37) {
                        // EndDate is compared with the current time in seconds; while the exam is
                        // still open the user only gets an acknowledgement and stays to try again.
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
                            // After the end date, or with no stored info, the user picks between
                            // leaving the whole submit flow and calling submitPapers again.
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
     * Counts unanswered report polls in a row; it is cleared only when the user asks to keep
     * waiting from the end dialog.
     */
    private int RequestCount = 0;
    private LinearLayout mContainImages;
    private Activity mContext;
    private int mSavePaperQueueId;
    private boolean isbaogao = true;
    Handler mUserExamPaperIdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The user paper id is ready: close the wait dialog, open the report that matches
                // the exam type and close the submit flow.
                case 1:

                    if (null != mGetReportWaitDialog) {
                        mGetReportWaitDialog.dismiss();
                    }
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
                    // Second read of the same static map, with no change in between, so a null
                    // from the first read almost surely stays null.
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
                    // This handler puts the intent's site id under "siteId", while the type-44
                    // path above puts it under "ExamSiteId" and overwrites the map's value.
                    bundle.putString("siteId", mContext.getIntent().getStringExtra("ExamSiteId"));
                    upateDownloadPapers(ExamType, (Integer) hashMap.get("PaperID"));
                    // Same type list as the submit handler; 43 has its own report activity and
                    // every other type gets the capacity report.
                    if (ExamType == 1 || ExamType == 2 || ExamType == 16
                            || ExamType == 29 || ExamType == 35
                            || ExamType == 40 || ExamType == 39
                            || ExamType == 41 || ExamType == 42) {
                        IntentUtil.startPapersReportActivity(mContext, bundle);
                    } else if (ExamType == 43) {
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
                // The report is not ready yet: poll again after 2 seconds, up to two more times,
                // and after the third miss ask the user.
                case 2:
                    RequestCount = RequestCount + 1;
                    if (RequestCount < 3) {
                        // The dialog is shown only while the activity is alive, since showing a
                        // dialog for a finishing or destroyed activity fails.
                        if (null != mGetReportWaitDialog && !mGetReportWaitDialog.isShowing() && null != mContext && !mContext.isFinishing() && !mContext.isDestroyed()) {
                            mGetReportWaitDialog.show();
                        }
                        mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 2000);
                    } else {
                        if (null != mGetReportWaitDialog) {
                            mGetReportWaitDialog.dismiss();
                        }
                        // QueueCount starts at 1; whether anything else updates it cannot be seen
                        // from this class.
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
                                // Choosing to keep waiting restarts the count, giving three more
                                // polls, the first one a second later.
                                RequestCount = 0;
                                mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 1000);
                            }
                        });
                    }
                    break;
                // Message 3 is the delayed retry; it runs the same id request that the submit path
                // starts.
                case 3:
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
     * Passed to GetReportEndDialog when polling gives up.
     */
    private int QueueCount = 1;
    private LinearLayout mViewAnalysisShow;
    private boolean isKaoHou = false;
    private boolean isClickKaoHou = false;
    private boolean isClickHuangJin = false;
    private boolean isHuangJin = false;
    private ColorTextView confirm_btn;
    private ColorTextView result;
    /**
     * Not read anywhere in this class.
     */
    private int mBulking = 10;
    private String mStrUserAnswerDay = "";
    private ColorTextView kaohou_bottom_btn;
    private Button mPackUp;
    private Button btSubmit;
    private TextView jiexi_line;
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
    private int mUserExamPaperID;
    private LinearLayout mViewLinMaterial;
    private String strContent2;
    private String strQuestionStemContent;
    private int mUrlTager = 0;
    /**
     * Starting value for ids of views made at runtime for content images.
     */
    private final int mContentImageIDdefault = 1000;
    private boolean isMainType = false;
    private boolean AnalysisModle = false;
    private int view_width;

    /**
     * Reads every launch option once from the hosting activity's intent; this view must be built
     * with the activity that was started for the paper.
     */
    public DisplayPapersView(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Keeps the screen width in pixels, not this view's laid-out width, which is still unknown
        // in the constructor.
        view_width = metrics.widthPixels;
        isbaogao = this.mContext.getIntent().getBooleanExtra("isbaogao", true);
        mUrlTager = this.mContext.getIntent().getIntExtra("UrlTager", 0);
        // getExtras() returns null when the intent has no extras at all, and then this line
        // throws; the other reads use the null-tolerant intent getters.
        AnalysisModle = this.mContext.getIntent().getExtras().getBoolean("AnalysisModle", false);
        // getBooleanExtra already returns false for a missing key, so the hasExtra check and the
        // else branch give the same result.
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
}
