package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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

/**
 * Papers display view: touch handling and the handlers that process paper
 * submission results and report retrieval.
 */
public class DisplayPapersView extends LinearLayout {

	private MyDialog mMyDialog;

	private GetReportWaitDialog mGetReportWaitDialog;


    private GestureDetector mGestureDetector;
    private Activity mContext;
    private boolean isbaogao = true;
    private int mUserExamPaperID;
    private int mUrlTager = 0;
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
     * Forwards every touch to mGestureDetector, which must be assigned before this listener
     * receives events.
     */
    private OnTouchListener cBtnOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };



    private Handler mMaterialHandlerMaterial = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each message moves the rectangle by AnimationDx, 5 by default.
            rectMoveHight(AnimationDx);
        };
    };



    private int AnimationDx = 5;

    /** 提交成功 */
    private final int Submit_Sucess = 0x88;
    /** 提交失败 */
    private final int Submit_Erro = 0x99;

    /**
     * Runs on the thread that created the view. The exam type is read before the switch; it stays
     * -1 when there is no paper map, so no type branch matches. A non-numeric "ExamType" makes
     * parseInt throw here.
     */
    Handler submitHandlerPapers = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int mExamType = -1;
            HashMap mExamBoutique = (HashMap) StaticMemberUtils.getPaperMap();
            if (mExamBoutique != null) {
                mExamType = Integer.parseInt(mExamBoutique.get("ExamType").toString());
            }

            super.handleMessage(msg);
            switch (msg.what) {

                case Submit_Sucess:
                    try {
						if (null != mMyDialog) {
							mMyDialog.cancel();
						}
                    } catch (Exception exception) {

                    }

                    // For type 37 the mock-exam screen needs ExamFightID. When it is still -1, it
                    // is fetched on a worker thread first. The mock-exam screen is started whether
                    // the fetch succeeds or fails.
                    if (mExamType == 37) {
                        if (ExamApplication.ExamFightID == -1) {
                            Utils.executeTask(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        String MKURL = mContext.getString(R.string.url_MKExamFight_GetExamFightBySubjec);
                                        HttpDownload download = new HttpDownload(MKURL);
                                        String json = download.getContent();
                                        JSONObject MKObject = new JSONObject(json);
                                        JSONObject MKInfo = MKObject.optJSONObject("MoKaoInfo");
                                        ExamApplication.ExamFightID = MKInfo.optInt("ExamFightID");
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
                        // This does not wait for the background fetch above. The current screen
                        // and the whole submit stack close right away, and startMoKaoActivity runs
                        // later from the worker.
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();
                    } else if (mExamType == 44) {
                        Bundle bundle = new Bundle(); // 创建传递参数
                        bundle.putInt("ExamType", mExamType);
                        bundle.putString("ExamSiteId", mExamBoutique.get("ExamSiteId").toString());
                        bundle.putString("PaperID", mExamBoutique.get("PaperID").toString());
                        bundle.putString("SubjectID", mExamBoutique.get("SubjectID").toString());
                        bundle.putString("examSiteName", mExamBoutique.get("examSiteName").toString());
                        bundle.putString("ParseMark", mExamBoutique.get("ParseMark").toString());
                        bundle.putString("UserExamPaperId", mUserExamPaperID + "");
                        bundle.putString("DisplayTitle",
                                mContext.getIntent().getExtras().getString("DisplayTitle"));
                        bundle.putInt("UrlTager", mUrlTager);
                        bundle.putBoolean("isbaogao", isbaogao);
                        bundle.putInt("ExamPaperType",
                                mContext.getIntent().getIntExtra("ExamPaperType", 0));
						// This reuses the "ExamSiteId" key, so the intent's value replaces the one
						// taken from the paper map above.
						bundle.putString("ExamSiteId", mContext.getIntent().getStringExtra("ExamSiteId"));

                        // This cast needs "PaperID" to be stored as an Integer. The other fields
                        // are only read through toString, so they accept any type.
                        int PaperID = (Integer) mExamBoutique.get("PaperID");
                        upateDownloadPapers(mExamType, PaperID);

                        if (mExamType == 1  || mExamType == 2 ||
                                mExamType == 16 || mExamType == 29 ||
                                mExamType == 35 || mExamType == 40
                                || mExamType == 39 || mExamType == 41
                                || mExamType == 42) {
                            IntentUtil.startPapersReportActivity(mContext, bundle);
                        } else {
                            IntentUtil.startCapacityReportActivity(mContext, bundle);
                        }
						// The toast and counter run after the report screen has been launched, and
						// before this screen finishes.
						new RenWuToast().shotToast(mContext, 13);
                        Utils.CountIncrease();
                        SimulationPaperActivity.SimulationPaperState = 1;
                        PastExamActivity.PastExamState = 1;
                        // The result is set before finish() so the caller receives RESULT_OK.
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                        ActivitySubmitPapersUtils.getInstance().finishAll();

                    } else {
                        // For any other type, wait 1000 ms, then close the dialog and ask for the
                        // user exam paper id. The reply comes back through
                        // mUserExamPaperIdHandler.
                        submitHandlerPapers.postDelayed(new Runnable() {

                            @Override
                            public void run() {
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
                    } catch (Exception exception) {

                    }

                    MyToast.show(mContext, mContext.getString(R.string.collect_failed), Toast.LENGTH_LONG);

                    // Only type 37 shows a dialog on failure. For other types the failure toast is
                    // the only feedback.
                    if (mExamType == 37) {
                        // EndDate is compared with the current time in seconds. If there is no
                        // mock info, or EndDate is at or before now, the user may leave or submit
                        // again. Otherwise only an acknowledgement button is shown.
                        if (PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "") == null ||
                                PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").EndDate
                                        - System.currentTimeMillis() / 1000 <= 0) {
                            new DialogUtils(mContext, 2, "交卷失败，请检查你的网络~", new String[]{"忍痛离场", "再交一次"}, false, new OnDialogListener() {
                                public void onLeftButton() {
                                    super.onLeftButton();
                                    mContext.finish();
                                    ActivitySubmitPapersUtils.getInstance().finishAll();
                                }

                                public void onRightButton() {
                                    super.onRightButton();
                                    submitPapers();
                                }
                            });
                        } else {
                            new DialogUtils(mContext, 1, "交卷失败，请检查你的网络~", new String[]{"知道了"}, false, new OnDialogListener() {
                                public void onLeftButton() {
                                    super.onLeftButton();
                                }
                            });
                        }

                    } 
                    break;
                default:
                    break;
            }
        };
    };



    private int RequestCount = 0;
    /**
     * Message 1 means the id is ready and the report opens. Message 2 means the report is not
     * ready and a retry is counted. Message 3 runs the request again.
     */
    Handler mUserExamPaperIdHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
					if (mGetReportWaitDialog != null) {
						mGetReportWaitDialog.dismiss();
					}

                    HashMap mExamBoutique = (HashMap) StaticMemberUtils
                            .getPaperMap();
                    if (mExamBoutique == null) {
                        mExamBoutique = (HashMap) StaticMemberUtils
                                .getPaperMap();
                    }
                    if (mExamBoutique == null) {
                        return;
                    }
                    // Exam type decides which report screen opens. Type 43 has its own screen
                    // here, which submitHandlerPapers does not offer.
                    int ExamType = Integer.parseInt(mExamBoutique.get("ExamType").toString()); // 考试类型

                    Bundle bundle = new Bundle(); // 创建传递参数
                    bundle.putInt("ExamType", ExamType);
                    bundle.putString("ExamSiteId", mExamBoutique.get("ExamSiteId").toString());
                    bundle.putString("PaperID", mExamBoutique.get("PaperID").toString());
                    bundle.putString("SubjectID", mExamBoutique.get("SubjectID").toString());
                    bundle.putString("examSiteName", mExamBoutique.get("examSiteName").toString());
                    bundle.putString("ParseMark", mExamBoutique.get("ParseMark").toString());
                    bundle.putString("UserExamPaperId", mUserExamPaperID + "");
                    bundle.putString("DisplayTitle",
                            mContext.getIntent().getExtras()
                                    .getString("DisplayTitle"));

                    bundle.putInt("UrlTager", mUrlTager);
                    bundle.putBoolean("isbaogao", isbaogao);
                    bundle.putInt("ExamPaperType",
                            mContext.getIntent().getIntExtra("ExamPaperType", 0));
                    // This handler stores the intent's site id under "siteId". The paper map's
                    // "ExamSiteId" is left unchanged.
                    bundle.putString("siteId", mContext.getIntent().getStringExtra("ExamSiteId"));
                    // Like the submit handler, this cast requires an Integer "PaperID".
                    int PaperID = (Integer) mExamBoutique.get("PaperID");

                    upateDownloadPapers(ExamType, PaperID);

                    if (ExamType == 1  || ExamType == 2 ||
                            ExamType == 16 || ExamType == 29 ||
                            ExamType == 35 || ExamType == 40 ||
                            ExamType == 39 || ExamType == 41
                            || ExamType == 42) {
                        IntentUtil.startPapersReportActivity(
                                mContext, bundle);
                    } else if (ExamType == 43) {
                        Intent intent = new Intent(mContext, ZZCReportActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        IntentUtil.startCapacityReportActivity(
                                mContext, bundle);
                    }

                    Utils.CountIncrease();
                    SimulationPaperActivity.SimulationPaperState = 1;
                    PastExamActivity.PastExamState = 1;
                    mContext.setResult(Activity.RESULT_OK);
                    mContext.finish();
                    ActivitySubmitPapersUtils.getInstance().finishAll();
                    break;
                // RequestCount persists across messages. The first two failures each schedule
                // another request after 2000 ms. The third failure shows the end dialog instead.
                case 2: // 重试获取报告，超过次数后弹出结束对话框
					RequestCount++;
					if (RequestCount < 3) {
						// The wait dialog is only shown while the activity is alive and not
						// finishing. Showing a dialog on a finishing or destroyed activity fails
						// with a window error.
						if (mGetReportWaitDialog != null
								&& !mGetReportWaitDialog.isShowing()
								&& mContext != null && !mContext.isFinishing()
								&& !mContext.isDestroyed()) {
							mGetReportWaitDialog.show();
						}

						mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 2000);

					} else {
						if (mGetReportWaitDialog != null) {
							mGetReportWaitDialog.dismiss();
						}
						GetReportEndDialog mGetReportEndDialog = new GetReportEndDialog(
								mContext, QueueCount,
								new GetReportEndDialog.Listener() {

									@Override
									public void close() {
										// Closing from the end dialog still reports RESULT_OK and
										// tears down the submit stack, the same as a successful
										// report.
										mContext.setResult(Activity.RESULT_OK);
										mContext.finish();
										ActivitySubmitPapersUtils.getInstance().finishAll();

									}

									@Override
									public void right() {

										if (mGetReportWaitDialog != null
												&& !mGetReportWaitDialog.isShowing()
												&& mContext != null && !mContext.isFinishing()
												&& !mContext.isDestroyed()) {
													mGetReportWaitDialog.show();
												}
										// The counter is reset so a manual retry gets the full
										// three attempts again. The first of those attempts starts
										// after 1000 ms.
										RequestCount = 0;
										mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 1000);

									}
								});

					}
					break;
				case 3:
					Utils.executeTask(new getUserExamPaperId());
					break;
				default:
                    break;
            }
        };
    };

    public DisplayPapersView(Context context, AttributeSet set) {
        super(context, set);
    }

}
