/*
 * Shows the answer sheet for the paper held in StaticMemberUtils as an expandable list, and
 * submits the answers. onCreate reads the intent extras, binds the views and fills the adapter
 * from the shared question list and paper map. The submit button leads to submitPapers, which
 * builds a JSON body for the exam type and runs SubmitPapersRunnable on a background task. That
 * task reports to submitHandlerPapers on the main looper. Types 37 and 44 get their
 * UserExamPaperId straight from the save response. Other types get a queue id, and
 * getUserExamPaperId polls through mUserExamPaperIdHandler until a real id arrives, then opens the
 * report.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.live.GetReportEndDialog;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.UpdateDownloadPapers;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @className: AnswerCartActivity
 * @classDescription: 答题卡页面
 */
public class AnswerCartActivity extends BaseActivity implements View.OnClickListener {


	private TextView mTvCartName;
	private Button mBtnSubmitCancle, mBtnSubmit;
	private ExpandableListView mExpandableListView = null;

	private PaperAnswerCartAdapter mPaperAnswerCartAdapter = null;
	/**
	 * Read from the "ClassType" extra. When true, the list is built in analysis mode and the
	 * submit button is hidden.
	 */
	private boolean mbAnalysis;
	private String mSourcePName;
	private MyDialog mMyDialog;

	private boolean isKaiJuan = false;

	/**
	 * Read from an extra and used only when building the JSON for exam type 44.
	 */
	private int mStudyPlanId;
	private boolean isbaogao = true;
	/**
	 * mUrlTager and isbaogao are not used here except to be forwarded unchanged into the report
	 * bundle.
	 */
	private int mUrlTager = 0;
	private int mUserID;
	private int mPaperID;
	/**
	 * When true, the submit button only closes this screen with RESULT_OK and submits nothing.
	 */
	private boolean isKaoHou = false;
	private int examPaperType = -1;
	private String siteId;


	/** 提交成功 */
	public final static int Submit_Sucess = 136;
	/**
	 * Submit_Sucess and Submit_Erro are the message codes SubmitPapersRunnable sends to
	 * submitHandlerPapers.
	 */
	public final static int Submit_Erro = 153;
	/**
	 * Written on worker threads (by SubmitPapersRunnable for types 37 and 44, by
	 * getUserExamPaperId otherwise) and read on the main thread when the report or mock-exam
	 * intent is built.
	 */
	private int mUserExamPaperID;
	private int mExamType;
	/**
	 * The queue id and queue count from a queued save response. The id drives polling and the
	 * count is shown in GetReportEndDialog; QueueCount stays 1 if no response sets it.
	 */
	private int mSavePaperQueueId;
	private int QueueCount = 1;
	private GetReportWaitDialog mGetReportWaitDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_answer_cart);
		// isKaoHou must be read before findViewById, because that method picks the submit button's
		// label from it.
		if (getIntent().hasExtra("StudyPlanId")) {
			mStudyPlanId = getIntent().getIntExtra("StudyPlanId", -1);
		}
		if (getIntent().hasExtra("isKaoHou")) {
			isKaoHou = getIntent().getBooleanExtra("isKaoHou", false);
		}

		// The views must be bound first, because initView and initData both use them.
		findViewById();
		initView();
		initData();
		initPopupView();
		setTitle("答题卡");
	}



	private void initPopupView() {

		// Progress dialog shown while a submission is in flight. submitHandlerPapers cancels it on
		// both success and error.
		mMyDialog = new MyDialog(AnswerCartActivity.this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_submit));

	}



	private void findViewById() {
		mTvCartName = (TextView) getContentView().findViewById(R.id.tv_cart_name);

		mBtnSubmitCancle = (Button) getContentView().findViewById(R.id.btn_submit_cancle);
		mExpandableListView = (ExpandableListView) getContentView().findViewById(R.id.answer_cart_list);
		mBtnSubmit = (Button) getContentView().findViewById(R.id.btn_submit);
		if (isKaoHou) {
			mBtnSubmit.setText("查看成绩单");
		} else {
			mBtnSubmit.setText("交卷并查看结果");
		}

	}



	private void initView() {
		mBtnSubmit.setOnClickListener(this);
		mBtnSubmitCancle.setOnClickListener(this);


		// getExtras is dereferenced without a check, so this screen expects to be started with
		// extras.
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("UrlTager")) {
			mUrlTager = extras.getInt("UrlTager", 0);
		}
		if (extras.containsKey("isbaogao")) {
			isbaogao = extras.getBoolean("isbaogao", true);
		}
		examPaperType = getIntent().getIntExtra("ExamPaperType", -1);
		siteId = getIntent().getStringExtra("siteId");
		mExamType = extras.getInt("ExamType");
		mSourcePName = extras.getString("SourcePName");
		mbAnalysis = extras.getBoolean("ClassType");
		isKaiJuan = extras.getBoolean("isKaiJuan");
		mTvCartName.setText(Utils.ToDBC(mSourcePName));
		if (mbAnalysis) {
			mBtnSubmit.setVisibility(View.GONE);
		}
		// Exam types 500 to 504 also hide the submit button, in either mode.
		if (mExamType == 500 || mExamType == 501 || mExamType == 502 || mExamType == 503 || mExamType == 504) {
			mBtnSubmit.setVisibility(View.GONE);
		}
		// The wait dialog stays up during polling. Closing it drops any pending retry messages and
		// finishes every activity registered with ActivitySubmitPapersUtils.
		mGetReportWaitDialog = new GetReportWaitDialog(AnswerCartActivity.this,new GetReportWaitDialog.Listener() {
			public void close() {
				if(mUserExamPaperIdHandler != null) {
					mUserExamPaperIdHandler.removeCallbacksAndMessages(null);
				}
				AnswerCartActivity.this.setResult(RESULT_OK);
				ActivitySubmitPapersUtils.getInstance().finishAll();
				AnswerCartActivity.this.finish();
			}
		});
	}



	private void initData() {
		// Utils fills group with the section titles and child with each title's answer cards, from
		// the shared list and map. Only answer mode turns on the answer marks.
		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> paperMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		ArrayList<String> group = new ArrayList<String>();
		HashMap<String, List<PaperAnswerCartInfo>> child = new HashMap<String, List<PaperAnswerCartInfo>>();
		boolean bIsShowAnswerCartMark = false;
		if (mbAnalysis) {
			Utils.initPaperAnalysisCartMember(paperXiaoTiInfoList, group, child, paperMap, mExamType);
		} else {
			Utils.initPaperAnswerCartMember(paperXiaoTiInfoList, group, child, paperMap, mExamType);
			bIsShowAnswerCartMark = true;
		}
		mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(bIsShowAnswerCartMark, group, child, mExamType,
				AnswerCartActivity.this, isKaiJuan, null);
		mExpandableListView.setAdapter(mPaperAnswerCartAdapter);
		// Right after setAdapter every group is collapsed, so getCount counts the groups and the
		// loop expands each one.
		int count = mExpandableListView.getCount();
		for (int i = 0; i < count; i++) {
			mExpandableListView.expandGroup(i);
		}
		// Returning true consumes group clicks, so the user cannot collapse a section.
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
				return true;
			}
		});
		mExpandableListView.setSelector(android.R.color.white);
	}



	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_submit:
			if (isKaoHou) {
				setResult(RESULT_OK);
				finish();
				break;
			}
			MobclickAgent.onEvent(AnswerCartActivity.this, "TestCard");

			// When Utils.checkPaperAnswer returns true, the user must confirm in a dialog before
			// submitPapers runs. Otherwise submission starts at once.
			if (Utils.checkPaperAnswer(StaticMemberUtils.getPaperXiaoTiInfoList(),
					(HashMap<String, Object>) StaticMemberUtils.getPaperMap())) {
				SubmitPapersDialog();
			} else {
				submitPapers();
			}
			break;

		case R.id.btn_submit_cancle:
			finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
	}



	public void SubmitPapersDialog() {

		// Only the right-hand button submits. The left one just closes the dialog.
		new DialogUtils(AnswerCartActivity.this, 2, "你还有题目未做完，确定交卷吗？",new String[] { "取消", "确认"},false, new OnDialogListener() {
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



	private void submitPapers() {
		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> paperMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		if (paperMap == null) {
			paperMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		}
		Utils.getSubmitPapersJeson(paperXiaoTiInfoList, paperMap);
		PaperInfo paperInfo = (PaperInfo) paperMap.get("paperInfo");
		// The shared map must hold "SubjectID", "UserExamPaperId" and "paperInfo". A missing key
		// throws here, on the main thread.
		String strSubjectID = paperMap.get("SubjectID").toString();
		String UserExamPaperId = paperMap.get("UserExamPaperId").toString();
		mUserID = ExamApplication.getAccountInfo().userId;
		mPaperID = paperInfo.getPaperId();
		String strJeson = "";
		// The body builder depends on the exam type: 44 uses the study-plan form with
		// mStudyPlanId, 37 uses the mock-exam form, and every other type uses
		// getSubmitPapersJeson1.
		if (mExamType == 44) {
			strJeson = Utils.getStudyPlanJson(paperXiaoTiInfoList, paperMap, strSubjectID, mPaperID, 1,mStudyPlanId);
		} else if (mExamType == 37) {
			strJeson = Utils.getSubmitPapersJeson(paperXiaoTiInfoList, paperMap);
		} else {
			strJeson = Utils.getSubmitPapersJeson1(paperXiaoTiInfoList, paperMap);
		}
		// The dialog opens before the task starts. For types 37 and 44 it closes when the handler
		// gets the result; for other types it closes after the handler's one-second delay.
		mMyDialog.show();
		Utils.executeTask(new SubmitPapersRunnable(strJeson, strSubjectID, UserExamPaperId, mUserID, mPaperID, 1));

	}



	/**
	 * Runs off the main thread. It captures the submission arguments and reports only through
	 * submitHandlerPapers messages.
	 */
	class SubmitPapersRunnable implements Runnable {
		String strJeson;
		String strSubjectID;
		String UserExamPaperId;
		int userID;
		int paperID;
		int IsSavePaper;
		int examType;
		public SubmitPapersRunnable(String strJeson, String strSubjectID, String UserExamPaperId, int userID,
				int paperID, int IsSavePaper) {
			this.strJeson = strJeson;
			this.strSubjectID = strSubjectID;
			this.UserExamPaperId = UserExamPaperId;
			this.userID = userID;
			this.paperID = paperID;
			this.IsSavePaper = IsSavePaper;
			// The exam type comes from the shared map, not from mExamType, so the map's value
			// decides the URL and how the response is parsed.
			examType = Integer.parseInt(((HashMap<String, Object>) StaticMemberUtils.getPaperMap()).get("ExamType").toString());
		}



		public void run() {
			String secureCode = Utils.buildSecureCode("GetArticleList");
			// The URL must be built before the POST, because for queued types buildSubmitPapersURL
			// also rewrites strJeson.
			String strUrl = buildSubmitPapersURL(secureCode);
			boolean bResult = false;
			String strResult = "";
			try {
				strResult = HttpUtil.postGetString(strUrl, strJeson, "UTF-8");
				JSONObject object = new JSONObject(strResult);
				// For type 37 the result sits inside a wrapper object whose name depends on the
				// make-up mock flag.
				if(examType == 37) {
					if(ExamApplication.isMakeupMock) {
						object = object.getJSONObject("MK_SaveUserPaperMakeUpResult");// 模考补考
					}else {
						object = object.getJSONObject("MK_SaveUserPaperResult");// 模考
					}

				}
				// optString turns a numeric S of 1 into "1" as well, so either form counts as
				// success.
				if ("1".equals(object.optString("S"))) {
					bResult = true;
				}
				if (bResult) {
					// Types 37 and 44 return the final paper id. Others return a queue id and
					// count for polling. A missing key throws and is reported as Submit_Erro.
					if(examType==37 || examType == 44) {
						mUserExamPaperID = object.getInt("UserExamPaperId");
					}else {
						mSavePaperQueueId =  object.getInt("SavePaperQueueId");
						QueueCount = object.getInt("QueueCount");
					}
					submitHandlerPapers.sendEmptyMessage(Submit_Sucess);
				} else {
					submitHandlerPapers.sendEmptyMessage(Submit_Erro);
				}
			} catch (Exception e) {
				submitHandlerPapers.sendEmptyMessage(Submit_Erro);
				e.printStackTrace();
			}

		}



		/**
		 * Type 37 formats subject, user, paper and ExamFightID into the URL and appends the secure
		 * code. Type 44 uses a fixed URL. Every other type uses the queue endpoint and wraps
		 * strJeson through Utils.reGetSubmitPapersJeson.
		 */
		private String buildSubmitPapersURL(String secureCode) {
			String strResult = "";
			if(examType == 37) {
				if(ExamApplication.isMakeupMock) {
					strResult = String.format(getString(R.string.url_submit_MK_SaveUserPaperMakeUp), strSubjectID, userID, paperID,
							ExamApplication.ExamFightID)
							+ secureCode;
				}else {
					strResult = String.format(getString(R.string.url_submit_MK_SaveUserPaper), strSubjectID, userID, paperID,
							ExamApplication.ExamFightID)
							+ secureCode;
				}
			}else if(examType == 44) {
				strResult = getString(R.string.url_StudyPlanSaveUserPaper);
			}else {
				strResult = getString(R.string.url_SaveUserPaperWithQueue);
				strJeson = Utils.reGetSubmitPapersJeson(strJeson, paperID, false, IsSavePaper, UserExamPaperId,
						strSubjectID);
			}
			return strResult;
		}
	}
	/**
	 * Bound to the main looper, so the dialogs, toasts and activity starts in it run on the UI
	 * thread.
	 */
	Handler submitHandlerPapers = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HashMap<String, Object> mParamMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();

			if (mParamMap == null) {
				mParamMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
			}
			if (mParamMap == null) {
				return;
			}
			int ExamType = Integer.parseInt(mParamMap.get("ExamType").toString());
			switch (msg.what) {
			case Submit_Sucess:
				if(ExamType == 37) {
					mMyDialog.cancel();
					// An ExamFightID of -1 means it must be fetched first, on a background task.
					// The mock-exam screen opens whether or not the fetch succeeds.
					if (ExamApplication.ExamFightID == -1) {
						Utils.executeTask(new Runnable() {
							public void run() {
								try {
									String strUrl = getString(R.string.url_MKExamFight_GetExamFightBySubjec);
									HttpDownload httpDownload = new HttpDownload(strUrl);
									String strResult = httpDownload.getContent();
									JSONObject obj = new JSONObject(strResult);
									JSONObject jsonJiBie = obj.optJSONObject("MoKaoInfo");
									ExamApplication.ExamFightID = jsonJiBie.optInt("ExamFightID");
									Log.v("ExamFightIDAS", "ExamApplication.ExamFightID = "
											+ ExamApplication.ExamFightID);
									startMokaoActivity();
									Log.v("ExamFightIDAS", "ExamApplication.ExamFightID --sucusss");
								} catch (Exception e) {
									e.printStackTrace();
									startMokaoActivity();

								}
							}
						});
					} else {
						startMokaoActivity();
					}
					// These flags, the result and the finishes run right away, without waiting for
					// the ExamFightID fetch.
					PastExamActivity.PastExamState = 1;
					SimulationPaperActivity.SimulationPaperState = 1;
					AnswerCartActivity.this.setResult(RESULT_OK);
					ActivitySubmitPapersUtils.getInstance().finishAll();
					AnswerCartActivity.this.finish();
				}else if(ExamType == 44) {
					mMyDialog.cancel();
					Bundle bundle = new Bundle();

					bundle.putInt("ExamType", ExamType);
					bundle.putString("ExamSiteId", mParamMap.get("ExamSiteId").toString());
					bundle.putString("PaperID", mParamMap.get("PaperID").toString());
					bundle.putString("SubjectID", mParamMap.get("SubjectID").toString());
					bundle.putString("ParseMark", mParamMap.get("ParseMark").toString());
					bundle.putString("UserExamPaperId", "" + mUserExamPaperID);
					bundle.putString("DisplayTitle", getIntent().getExtras().getString("displayTitle"));
					bundle.putString("examSiteName", mParamMap.get("examSiteName").toString());
					bundle.putInt("UrlTager", mUrlTager);
					bundle.putBoolean("isbaogao", isbaogao);
					bundle.putString("siteId", siteId);
					bundle.putInt("ExamPaperType", examPaperType);

					// Inside this branch ExamType is 44, which the list does not include, so the
					// capacity report is the one started.
					if(ExamType == 1 || ExamType == 2 || ExamType == 16 || ExamType == 29 || ExamType == 35 || ExamType == 37 || ExamType == 40 || ExamType == 39 || ExamType == 41 || ExamType == 42)
						IntentUtil.startPapersReportActivity(AnswerCartActivity.this, bundle);
					else
						IntentUtil.startCapacityReportActivity(AnswerCartActivity.this, bundle);

					RenWuToast shotToast = new RenWuToast();
					shotToast.shotToast(AnswerCartActivity.this, 13);
					upateDownloadPapers();
					Utils.CountIncrease();
					PastExamActivity.PastExamState = 1;
					SimulationPaperActivity.SimulationPaperState = 1;
					AnswerCartActivity.this.setResult(RESULT_OK);
					ActivitySubmitPapersUtils.getInstance().finishAll();
					AnswerCartActivity.this.finish();

				}else {
					// Queued types wait one second, then cancel the dialog and start polling for
					// the real paper id with mSavePaperQueueId.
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
				mMyDialog.cancel();
				// Every error shows a toast. Type 37 also shows a one-button network dialog.
				MyToast.show(AnswerCartActivity.this, getString(R.string.collect_failed), Toast.LENGTH_LONG);
				if (ExamType == 37) {
					new DialogUtils(AnswerCartActivity.this, 1,"交卷失败，请检查你的网络~",new String[]{"知道了"}, false, new OnDialogListener() {
						@Override
						public void onLeftButton() {
							super.onLeftButton();
						}
					});

				}
				break;

			}

		}
	};
	/**
	 * Counts the failed polls since the last reset. The third failure switches from retrying to
	 * the end dialog.
	 */
	private int RequestCount = 0;
	/**
	 * Created with the default constructor on the thread that builds the activity. Message 1 means
	 * the id is ready, 2 means a poll failed, and 3 means poll again.
	 */
	Handler mUserExamPaperIdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			switch (msg.what) {
			case 1:
				if(mGetReportWaitDialog != null){
					mGetReportWaitDialog.dismiss();
				}
				HashMap<String, Object> mParamMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();

				if (mParamMap == null) {
					mParamMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
				}
				if (mParamMap == null) {
					return;
				}
				int ExamType = Integer.parseInt(mParamMap.get("ExamType").toString());
				Bundle bundle = new Bundle();
				bundle.putInt("ExamType", ExamType);
				bundle.putString("ExamSiteId", mParamMap.get("ExamSiteId").toString());
				bundle.putString("PaperID", mParamMap.get("PaperID").toString());
				bundle.putString("SubjectID", mParamMap.get("SubjectID").toString());
				bundle.putString("ParseMark", mParamMap.get("ParseMark").toString());
				bundle.putString("UserExamPaperId", "" + mUserExamPaperID);
				bundle.putString("DisplayTitle", getIntent().getExtras().getString("displayTitle"));
				bundle.putString("examSiteName", mParamMap.get("examSiteName").toString());
				bundle.putInt("UrlTager", mUrlTager);
				bundle.putBoolean("isbaogao", isbaogao);
				bundle.putString("siteId", siteId);
				bundle.putInt("ExamPaperType", examPaperType);
				// The report screen depends on the exam type: the listed types open the papers
				// report, 43 opens ZZCReportActivity, and every other type opens the capacity
				// report.
				if(ExamType == 1 || ExamType == 2 || ExamType == 16 || ExamType == 29 || ExamType == 35 || ExamType == 37 || ExamType == 40 || ExamType == 39 || ExamType == 41 || ExamType == 42)
					IntentUtil.startPapersReportActivity(AnswerCartActivity.this, bundle);
				else if(ExamType == 43) {
					Intent intent = new Intent(AnswerCartActivity.this, ZZCReportActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else
					IntentUtil.startCapacityReportActivity(AnswerCartActivity.this, bundle);
				upateDownloadPapers();
				Utils.CountIncrease();
				PastExamActivity.PastExamState = 1;
				SimulationPaperActivity.SimulationPaperState = 1;
				AnswerCartActivity.this.setResult(RESULT_OK);
				ActivitySubmitPapersUtils.getInstance().finishAll();
				AnswerCartActivity.this.finish();
				break;
			case 2:
				// Trace: failures 1 and 2 show the wait dialog and retry after 2 s. Failure 3
				// brings RequestCount to 3 and opens the end dialog, whose right button resets the
				// count and retries after 1 s.
				RequestCount++;
				if (RequestCount < 3) {
					if (!mGetReportWaitDialog.isShowing()) {
						mGetReportWaitDialog.show();
					}
					mUserExamPaperIdHandler.sendEmptyMessageDelayed(3,2000);
				} else {
					if(mGetReportWaitDialog != null){
						mGetReportWaitDialog.dismiss();
					}
					GetReportEndDialog.Listener listener = new GetReportEndDialog.Listener() {

						@Override
						public void close() {
							AnswerCartActivity.this.setResult(RESULT_OK);
							ActivitySubmitPapersUtils.getInstance().finishAll();
							AnswerCartActivity.this.finish();
						}

						@Override
						public void right() {
							if(!mGetReportWaitDialog.isShowing()){
								mGetReportWaitDialog.show();
							}
							RequestCount = 0;
							mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 1000);
						}
					};
					new GetReportEndDialog(AnswerCartActivity.this, QueueCount, listener);
				}
				break;
			case 3:
				Utils.executeTask(new getUserExamPaperId());
				break;
			}
		}
	};
	/**
	 * Hands the fight id, a MineScore of 1 and mUserExamPaperID to MoKaoMatchActivity, and sets
	 * ExamApplication.HadSubmitPager.
	 */
	private void startMokaoActivity() {
		Intent mIntent = new Intent(AnswerCartActivity.this, MoKaoMatchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("DisplayTitle", getIntent().getExtras().getString("displayTitle"));

		mIntent.putExtra("ExamFightID", ExamApplication.ExamFightID);
		mIntent.putExtra("MineScore", 1);
		mIntent.putExtra("UserExamPaperID", mUserExamPaperID);
		mIntent.putExtras(bundle);
		startActivity(mIntent);

		ExamApplication.HadSubmitPager = true;

		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}



	/**
	 * Resolves mSavePaperQueueId to the real paper id. An id above 0 sends message 1. An id of 0
	 * or less, an S other than 1, or any exception sends message 2.
	 */
	class getUserExamPaperId implements Runnable{

		public void run() {
			String strUrl = getString(R.string.url_GetRealUserExamPaperId,""+mSavePaperQueueId);
			try {
				HttpDownload httpDownload = new HttpDownload(strUrl);
				String strResult = httpDownload.getContent();
				JSONObject object = new JSONObject(strResult);
				if(object.optInt("S") == 1){
					mUserExamPaperID = object.optInt("UserExamPaperId");
					if(mUserExamPaperID > 0){
						mUserExamPaperIdHandler.sendEmptyMessage(1);
					}else{
						mUserExamPaperIdHandler.sendEmptyMessage(2);
					}
				}else{
					mUserExamPaperIdHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mUserExamPaperIdHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}		
		}
	}

	/**
	 * 考后刷新
	 */
	protected void upateDownloadPapers() {
		// Uses mExamType from the intent, not the map. Only type 2 refreshes the downloaded paper.
		int ExamType = mExamType;
		String secureCode = Utils.buildSecureCode("GetArticleList");
		if (ExamType == 2) {// 历年真题
			String strUrl = getDisplayPapersURL(ExamType, secureCode);
			PaperInfo paperInfo = (PaperInfo) ((HashMap<String, Object>) StaticMemberUtils.getPaperMap())
					.get("paperInfo");
			int areaId = paperInfo.getAreaId();

			Utils.executeTask(new UpdateDownloadPapers(strUrl, areaId, mPaperID, AnswerCartActivity.this));
		}
	}


	/**
	 * Builds the URL from the account's subject, mUserID and mPaperID. Those two fields are set in
	 * submitPapers, so this is only meaningful after a submission.
	 */
	private String getDisplayPapersURL(int examType, String secureCode) {
		String ret = "";
		String format = "";
		int userId = mUserID;
		int subjectID = ExamApplication.getAccountInfo().subjectId;

		format = getString(R.string.url_past_papers);
		ret = String.format(format, subjectID, userId, mPaperID);
		ret += secureCode;
		return ret;
	}
	/**
	 * Removing pending messages stops delayed retries and posted runnables from running after the
	 * screen is gone. Tasks already running in the background are not stopped and may still post.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mUserExamPaperIdHandler != null) {
			mUserExamPaperIdHandler.removeCallbacksAndMessages(null);
		}
		if(submitHandlerPapers != null) {
			submitHandlerPapers.removeCallbacksAndMessages(null);
		}

	}
	

}
