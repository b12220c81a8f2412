package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.UpdateDownloadPapers;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DisplayPapersView extends LinearLayout {

	private Activity mContext;

	// 试题
	private int mUserExamPaperID,
			mSavePaperQueueId = 0;

	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
	// 解析模式
	private boolean AnalysisModle;
	// 每一小题
	private PaperXiaoTiInfo mPaperXiaoTiInfo;

	private String strQuestionStemContent;

	private ExamTextView mTvQuestinoStemContent, mTvMaterialContent;
	private TextView qipao;
	private TextView mTvQuestinoStemContent1, mTvMaterialContent1;

	private HashMap<String, Object> mHashMap;
	Handler submitHandlerPapers, mUserExamPaperIdHandler;

	private GetReportWaitDialog mGetReportWaitDialog;
	private int QueueCount = 0;
	private PaperAnswerCartAdapter mPaperAnswerCartAdapter;

	private void startMoKaoActivity() {
		Intent intent = new Intent(mContext, MoKaoMatchActivity.class);
		Bundle bd = new Bundle();
		// The title is copied from this activity's extras; the extras must be present.
		bd.putString("DisplayTitle", mContext.getIntent().getExtras()
				.getString("DisplayTitle"));
		intent.putExtra("ExamFightID", ExamApplication.ExamFightID);
		intent.putExtra("MineScore", 1);
		intent.putExtras(bd);
		mContext.startActivity(intent);
		// The paper is flagged as submitted as soon as the match screen starts.
		ExamApplication.HadSubmitPager = true;

		mContext.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation);
	}

	// 下载试题信息
	protected void upateDownloadPapers(int examID, int paperID) {

		String securecode = Utils.buildSecureCode("GetArticleList");
		// Only exam type 2 starts a download; any other type does nothing.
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
		String strUrl = String.format(mContext.getString(R.string.url_past_papers),
				ExamApplication.getAccountInfo().subjectId,
				ExamApplication.getAccountInfo().userId,
				paperID);
		// The secure code is appended directly to the formatted URL.
		return strUrl + securecode;
	}

	public void refrshAnserCart() {
		if (mPaperAnswerCartAdapter == null)
			return;
		// Only a question flagged as an answer card rebuilds the card; mPaperXiaoTiInfo must be
		// non-null here or this line throws.
		if(!mPaperXiaoTiInfo.isIsAnswerCart()){
			return;
		}
		ArrayList<String> paperAnswercards = new ArrayList<String>();
		HashMap<String, List<PaperAnswerCartInfo>> paperAnswerCartInfoMap = new HashMap<String, List<PaperAnswerCartInfo>>();
		// The card data is read from ExamType in mHashMap, while the check below reads ExamType
		// from the static paper map; both keys must hold an integer string or parseInt throws.
		Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList,
				paperAnswercards, paperAnswerCartInfoMap, mHashMap, Integer.parseInt((mHashMap.get("ExamType").toString())));
		// The answer-card flag needs two conditions: the exam type is one of the listed types, or
		// analysis mode is on; and the zhenti switch is open, or analysis mode is on. So analysis
		// mode alone always sets it.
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

	public void refreshModeUI() {
		if (mTvQuestinoStemContent != null) {
			mTvQuestinoStemContent.setTextSize(Utils
					.getTypeFaceSize(ConfigExam.TypeMemberSize));
		}

		if (mTvQuestinoStemContent1 != null) {
			mTvQuestinoStemContent1.setTextSize(Utils
					.getTypeFaceSize(ConfigExam.TypeMemberSize));
			if (strQuestionStemContent != null && mPaperXiaoTiInfo != null) {
				// Theme 0 uses a lighter grey for the paper-name suffix than the other themes do.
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

	public void onSubmitPaper() {
		submitPapers();
	}


	/**
	 * 获取测评类型
	 */
	private int getExamtype() {

		// Without a paper map, -1 is returned, which matches none of the exam types tested by
		// callers.
		HashMap<String, Object> paperMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		if (paperMap != null) {

			return Integer
					.parseInt(paperMap
							.get("ExamType").toString());
		} else {
			return -1;
		}
	}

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

		// Content that exactly fits the visible height cannot scroll in either direction.
		if (scrollDifference == 0) {
			return false;
		}
		// Scrollable only if the view is not at the top (scrollY > 0) or is more than one pixel
		// short of the bottom; the -1 absorbs rounding, e.g. content 500, visible 400 gives
		// difference 100, and scrollY 99 already counts as the bottom.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	class CGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {

			// dy is start minus end, so a downward fling is negative and lowers the panel.
			int dy = (int) (e1.getY() - e2.getY());
			Log.v("onFling", "DyonFling = " + dy);
			// A vertical move of 10 pixels or less either way is ignored, so a short fling does
			// not toggle the panel.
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

			// The sign is flipped so that a downward drag passes a positive height change.
			int dx = (int) (e1.getY() - e2.getY());
			Log.v("postDelayed0", "DX == " + (-dx));
			rectMoveHight(-dx);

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

	class getUserExamPaperId implements Runnable {

		@Override
		public void run() {
			// The queue id comes from an earlier queued submit; it is 0 if none has succeeded.
			String mUrl = mContext.getString(R.string.url_GetRealUserExamPaperId,mSavePaperQueueId+"");
			try {
				HttpDownload mHttpDownload = new HttpDownload(mUrl);
				String strResult = mHttpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strResult);
				// The service reports success as S == 1; only a positive id counts as ready, so
				// success with a zero id still sends 2.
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
			// ExamType is read once, when the task is built, so a later change to the paper map
			// does not affect this submission.
			this.examType = Integer.parseInt((((HashMap<String, Object>) StaticMemberUtils
					.getPaperMap()).get("ExamType").toString()));
		}

		@Override
		public void run() {
			String strurl = buildSubmitPapersURL(Utils
					.buildSecureCode("GetArticleList"));
			String strResult;
			try {
				strResult = HttpUtil.postGetString(strurl, strJeson, "UTF-8");
				JSONObject jsonObject = new JSONObject(strResult);

				// Exam type 37 wraps its reply in an outer object whose key depends on
				// isMakeupMock; the same flag picks the URL, so both must agree.
				if (examType == 37) {
					if (ExamApplication.isMakeupMock)
						jsonObject = jsonObject
								.getJSONObject("MK_SaveUserPaperMakeUpResult");
					else
						jsonObject = jsonObject
								.getJSONObject("MK_SaveUserPaperResult");
				}
				boolean isSuc = "1".equals(jsonObject
						.optString("S"));
				if (isSuc) {
					// Types 37 and 44 return the paper id directly; other types are queued and
					// return a queue id and count, which are later used to poll for the id.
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
					// 136 means the save succeeded and 153 means it failed; any exception,
					// including a missing id field, also reports 153.
					submitHandlerPapers.sendEmptyMessage(136);
				} else {
					submitHandlerPapers.sendEmptyMessage(153);
				}
			} catch (Exception e) {
				submitHandlerPapers.sendEmptyMessage(153);
				e.printStackTrace();

			}

		}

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
				// Only the queued path rewrites the request body, and this happens while the URL
				// is built, so the URL must be built before the POST.
				strJeson = Utils.reGetSubmitPapersJeson(strJeson, paperID,
						false, IsSavePaper, UserExamPaperId, strSubjectID);
			}
			return strUrl;
		}
	}

	class OnPageNextRunnable implements Runnable {

		@Override
		public void run() {
			((DisplayPapersActivity) mContext).onPagePosition(-1);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		mGetReportWaitDialog = null;


		if (submitHandlerPapers != null) {
			// Pending submit and poll messages are dropped so that they are not handled after the
			// view leaves the window.
			submitHandlerPapers.removeCallbacksAndMessages(null);
		}
		if (mUserExamPaperIdHandler != null) {
			mUserExamPaperIdHandler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	public void refreshKaoHou() {
		// qipao must already be set, or this throws.
		qipao.setVisibility(GONE);

	}
}
