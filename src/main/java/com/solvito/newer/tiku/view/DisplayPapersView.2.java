package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.ZZCReportActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.GetReportEndDialog;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import java.util.HashMap;

import org.json.JSONObject;

public class DisplayPapersView extends LinearLayout {

    private final int mContentImageIDdefault = 1000;

    private boolean isMainType = false;

    private boolean AnalysisModle = false;

    private int QueueCount = 1;

    private boolean isKaoHou = false;

    private boolean isClickKaoHou = false;

    private boolean isClickHuangJin = false;

    private boolean isHuangJin = false;

    private int mBulking = 10;

    private String mStrUserAnswerDay = "";

    /**
     * Touches are passed only to the gesture detector. Its result decides whether the event is
     * consumed.
     */
    private OnTouchListener cBtnOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * 刷新material
     */
    private Handler mMaterialHandlerMaterial = new Handler() {
        // Each message moves the material area by AnimationDx pixels, 5 by default. Callers send
        // repeated messages to animate.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rectMoveHight(AnimationDx);
        }
    };

    private GestureDetector mGestureDetector;

    /**
     * 动效滚动尺寸
     */
    private int AnimationDx = 5;

    private MyDialog mMyDialog;

    private Activity mContext;

    /**
     * 提交试卷
     */
    private final int Submit_Sucess = 136;
    private final int Submit_Erro = 153;

    private boolean isbaogao = true;

    Handler submitHandlerPapers = new Handler() {
        public void handleMessage(Message msg) {

            HashMap<String, Object> mCurrenPapers = (HashMap<String, Object>) StaticMemberUtils
                    .getPaperMap();
            int mPaperState = -1;
            // mPaperState stays -1 when no paper map is stored. A -1 matches no branch below and
            // falls through to the delayed report lookup.
            if (mCurrenPapers != null)
                mPaperState = Integer.parseInt(mCurrenPapers.get("ExamType")
                        .toString());
            super.handleMessage(msg);
            switch (msg.what) {
                case Submit_Sucess:
                    try {
                        if (mMyDialog != null) {
                            mMyDialog.cancel();
                        }
                    } catch (Exception e) {

                    }

                    // MoKao (mock exam) paper
                    if (mPaperState == 37) {
                        // -1 means the fight ID has not been fetched yet. It is loaded on a
                        // background task, and the mock activity starts whether or not the request
                        // or JSON parse succeeds.
                        if (ExamApplication.ExamFightID == -1) {
                            Utils.executeTask(() -> {
                                try {
                                    String strResponse = new HttpDownload(mContext.getString(R.string.url_MKExamFight_GetExamFightBySubjec)).getContent();
                                    ExamApplication.ExamFightID = new JSONObject(strResponse).optJSONObject("MoKaoInfo").optInt("ExamFightID");
                                    startMoKaoActivity();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    startMoKaoActivity();
                                }
                            });
                        } else {
                            startMoKaoActivity();
                        }
                        // These steps run right away on the calling thread and do not wait for the
                        // background fetch. The current activity finishes while the fight ID may
                        // still be loading.
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                    } else if (mPaperState == 44) {
                        Bundle settings = new Bundle();
                        settings.putInt("ExamType", mPaperState);
                        settings.putString("ExamSiteId",
                                mCurrenPapers.get("ExamSiteId").toString());
                        settings.putString("PaperID", mCurrenPapers
                                .get("PaperID").toString());
                        settings.putString("SubjectID",
                                mCurrenPapers.get("SubjectID").toString());
                        settings.putString("examSiteName",
                                mCurrenPapers.get("examSiteName").toString());
                        settings.putString("ParseMark", mCurrenPapers.get("ParseMark").toString());
                        settings.putString("UserExamPaperId",
                                mUserExamPaperID + "");
                        settings.putString(
                                "DisplayTitle",
                                mContext.getIntent().getExtras()
                                        .getString("DisplayTitle"));
                        settings.putInt("UrlTager",
                                mUrlTager);
                        settings.putBoolean("isbaogao",
                                isbaogao);

                        settings.putInt("ExamPaperType",
                                mContext.getIntent().getIntExtra("ExamPaperType", 0));

                        // This second put under "ExamSiteId" overwrites the value taken from the
                        // paper map. The intent extra wins, even when it is null.
                        settings.putString("ExamSiteId",
                                mContext.getIntent().getStringExtra("ExamSiteId"));

                        // The cast needs PaperID to be stored as an Integer. Any other boxed type
                        // throws ClassCastException here.
                        upateDownloadPapers(mPaperState, (Integer) mCurrenPapers.get("PaperID"));

                        // Listed exam types open the paper report. Every other type opens the
                        // capacity report.
                        if (mPaperState == 1
                                || mPaperState == 2
                                || mPaperState == 16
                                || mPaperState == 29
                                || mPaperState == 35
                                || mPaperState == 40
                                || mPaperState == 39
                                || mPaperState == 41
                                || mPaperState == 42) {
                            IntentUtil.startPapersReportActivity(mContext,
                                    settings);

                        } else {

                            IntentUtil.startCapacityReportActivity(((Activity) mContext), settings);
                        }
                        RenWuToast mRenWuToast = new RenWuToast();
                        // Code 13 selects which task toast RenWuToast shows.
                        mRenWuToast.shotToast(mContext, 13);
                        Utils.CountIncrease();
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                    } else {
                        // Every type other than 37 and 44 waits 1000 ms, closes the progress
                        // dialog, then requests the user exam paper ID. The result comes back
                        // through mUserExamPaperIdHandler.
                        submitHandlerPapers.postDelayed(() -> {
                            mMyDialog.cancel();
                            Utils.executeTask(new DisplayPapersView.getUserExamPaperId());
                        }, 1000);
                    }
                    break;
                // On failure only mock exams (37) get a dialog. Other types just see the toast.
                case Submit_Erro:
                    try {
                        if (mMyDialog != null) {
                            mMyDialog.cancel();
                        }
                    } catch (Exception e) {

                    }
                    MyToast.show(mContext,
                            mContext.getString(R.string.collect_failed), 1);
                    if (mPaperState == 37) {
                        // EndDate is compared in seconds, so the millisecond clock is divided by
                        // 1000. While the mock is still open, only a dismissible notice is shown.
                        // After it closes, the user can leave or submit again.
                        if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) != null
                                && PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate - System.currentTimeMillis() / 1000 > 0) {
                            new DialogUtils(mContext, 1, "交卷失败，请检查你的网络~", new String[]{"知道了"}, false, new OnDialogListener() {
                                @Override
                                public void onLeftButton() {
                                    super.onLeftButton();
                                }
                            });
                        } else {
                            new DialogUtils(mContext, 2, "交卷失败，请检查你的网络~", new String[]{"忍痛离场", "再交一次"}, false, new OnDialogListener() {

                                @Override
                                public void onLeftButton() {
                                    super.onLeftButton();
                                    mContext.finish();
                                    ActivitySubmitPapersUtils.getInstance().finishAll();

                                }

                                @Override
                                public void onRightButton() {
                                    super.onRightButton();
                                    // MoKao交卷失败
                                    submitPapers();
                                }
                            });

                        }
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Counts report lookups that came back without a result. It is reset only when the user asks
     * to retry from the end dialog.
     */
    private int RequestCount = 0;
    /**
     * Message 1 means the report is ready, 2 means it is not ready yet, and 3 starts another
     * lookup on a background task.
     */
    Handler mUserExamPaperIdHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mGetReportWaitDialog != null) {
                        mGetReportWaitDialog.dismiss();
                    }
                    HashMap<String, Object> mCurrenPapers = (HashMap<String, Object>) StaticMemberUtils
                            .getPaperMap();
                    // The map is read a second time before giving up. With no paper map, nothing
                    // opens and the activity stays.
                    if (mCurrenPapers == null) {
                        mCurrenPapers = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
                    }
                    if (mCurrenPapers == null) return;

                    int mPaperState = Integer.parseInt(mCurrenPapers.get("ExamType")
                            .toString());

                    Bundle settings = new Bundle();
                    settings.putInt("ExamType", mPaperState);
                    settings.putString("ExamSiteId",
                            mCurrenPapers.get("ExamSiteId").toString());
                    settings.putString("PaperID", mCurrenPapers
                            .get("PaperID").toString());
                    settings.putString("SubjectID",
                            mCurrenPapers.get("SubjectID").toString());
                    settings.putString("examSiteName",
                            mCurrenPapers.get("examSiteName").toString());
                    settings.putString("ParseMark", mCurrenPapers.get("ParseMark").toString());
                    settings.putString("UserExamPaperId",
                            mUserExamPaperID + "");

                    settings.putString(
                            "DisplayTitle",
                            mContext.getIntent().getExtras()
                                    .getString("DisplayTitle"));
                    settings.putInt("UrlTager",
                            mUrlTager);

                    settings.putBoolean("isbaogao",
                            isbaogao);


                    settings.putInt("ExamPaperType",
                            mContext.getIntent().getIntExtra("ExamPaperType",
                                    0));

                    // Here the intent's site ID goes under "siteId", so "ExamSiteId" keeps the
                    // paper map value. This differs from the type 44 path above.
                    settings.putString("siteId",
                            mContext.getIntent().getStringExtra("ExamSiteId"));
                    upateDownloadPapers(mPaperState, (Integer) mCurrenPapers.get("PaperID"));
                    if (mPaperState == 1
                            || mPaperState == 2
                            || mPaperState == 16
                            || mPaperState == 29
                            || mPaperState == 35
                            || mPaperState == 40
                            || mPaperState == 39
                            || mPaperState == 41
                            || mPaperState == 42) {
                        IntentUtil.startPapersReportActivity(mContext,
                                settings);

                    } else {
                        // Type 43 has its own report screen and bypasses IntentUtil.
                        if (mPaperState == 43) {
                            Intent intent = new Intent(mContext, ZZCReportActivity.class);
                            intent.putExtras(settings);
                            mContext.startActivity(intent);
                        } else {
                            IntentUtil.startCapacityReportActivity(((Activity) mContext), settings);
                        }
                    }

                    // Same closing sequence as the type 44 path: update counters, mark list
                    // screens for refresh, return RESULT_OK, and close the submit flow's
                    // activities.
                    Utils.CountIncrease();
                    SimulationPaperActivity.SimulationPaperState = 1;
                    PastExamActivity.PastExamState = 1;
                    mContext.setResult(Activity.RESULT_OK);
                    mContext.finish();
                    ActivitySubmitPapersUtils.getInstance().finishAll();
                    break;
                case 2:

                    RequestCount++;
                    // Up to two retries run 2000 ms apart. For example, failures one and two
                    // schedule message 3, and the third failure shows the end dialog.
                    if (RequestCount < 3) {
                        // Showing a dialog on a finishing or destroyed activity throws a window
                        // token error on Android. The wait dialog is only shown while the activity
                        // is alive.
                        if (mGetReportWaitDialog != null && !mGetReportWaitDialog.isShowing() && !(mContext == null || mContext.isFinishing() || mContext.isDestroyed())) {
                            mGetReportWaitDialog.show();
                        }
                        mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 2000);
                    } else {
                        if (mGetReportWaitDialog != null) {
                            mGetReportWaitDialog.dismiss();
                        }
                        // QueueCount is handed to the end dialog and is 1 unless changed
                        // elsewhere.
                        new GetReportEndDialog(mContext, QueueCount, new GetReportEndDialog.Listener() {
                            @Override
                            public void close() {
                                // Closing without a report still returns RESULT_OK, so the caller
                                // refreshes as if submission finished.
                                mContext.setResult(Activity.RESULT_OK);
                                mContext.finish();
                                ActivitySubmitPapersUtils.getInstance().finishAll();
                            }

                            @Override
                            public void right() {
                                if (mGetReportWaitDialog != null && !mGetReportWaitDialog.isShowing() && !(mContext == null || mContext.isFinishing() || mContext.isDestroyed())) {
                                    mGetReportWaitDialog.show();
                                }
                                // Resetting the count gives the user another full set of three
                                // attempts. The first one runs after 1000 ms.
                                RequestCount = 0;
                                mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 1000);
                            }
                        });

                    }
                    break;
                case 3:
                    Utils.executeTask(new getUserExamPaperId());
                    break;
            }
        }
    };
    private GetReportWaitDialog mGetReportWaitDialog;

    private int mUserExamPaperID;

    private int mUrlTager = 0;

    public DisplayPapersView(Context context) {
        super(context);
    }

}
