package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import java.util.HashMap;
import java.util.List;

public class DisplayPapersView extends LinearLayout {

	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private Activity mContext;
	private LinearLayout mLinList;
	private HashMap<String, Object> mHashMap;
	private ColorTextView kaohou_bottom_btn,confirm_btn;
	private boolean isKaoHou;
	private boolean isHuangJin;
	private boolean isClickKaoHou;
	private boolean isClickHuangJin;
	private View mDividerContent;
	private ScrollView mScrollViewMaterial;
	private int mViewHight;
	private int mViewHightCach;
	private TextView qipao;
	private boolean AnalysisModle;

	/**
	 * Resizes the material scroll area by a drag offset, keeping the height between 0 and
	 * mViewHight; with mViewHight 600 and a cached 550, an offset of +100 gives 600 and an offset
	 * of -700 gives 0.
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
		// The divider shows only while some material is visible, so it disappears when the area is
		// dragged fully shut.
		if (mViewHightCach != 0) {
			mDividerContent.setVisibility(View.VISIBLE);
		} else {
			mDividerContent.setVisibility(View.GONE);
		}
		layoutParams.height = mViewHightCach;
		// Width is reset to the full display width on every move along with the height.
		layoutParams.width = screenWidth;
		mScrollViewMaterial.setLayoutParams(layoutParams);
	}

	private void initChoiceAnswerList() {

		// Both lookups are keyed by the small question's toString(), so the entries must be stored
		// under the same string for this view to find its options and answers.
		final List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		final PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		// Marks the options with their answer status before the option views are built from them.
		SignQuestionAnswer(paperQuestionList);
		// Children are rebuilt one per option in list order; invalidateLinList depends on child i
		// matching option i.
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
					// In this mode, once the activity's click count reaches 10, one click is used
					// up, the count is reset and the click has no further effect; after that the
					// limit is skipped for this view.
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
					// Same once-only limit of 10 clicks, applied to the other mode.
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
					// A click on an option marked as excluded only clears the mark; it neither
					// selects it nor records an answer.
					if (paperQuestionList.get(position).isExclusions()) {
						paperQuestionList.get(position).setExclusions(false);
						invalidateLinList(paperQuestionList);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					mPaperXiaoTiInfo.isAnswer = true;
					DisplayPapersActivity.mbIsChangeAnswer = true;

					// Type 10 allows a single choice, so every other option is cleared before this
					// one is toggled.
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
					paperQuestionList.get(position).setSlelected(
							!paperQuestionList.get(position).isSlelected());
					paperQuestionList.get(position).setExclusions(false);

					// The stored answer is the selected keys joined in list order with no
					// separator; selecting A and C gives "AC".
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < paperQuestionList.size(); i++) {
						PaperQuestionKeyValueInfo info = paperQuestionList
								.get(i);
						if (info.isSlelected())
							builder.append(info.getKey());
					}
					mHashMap.put(
							"" + paperQuestionList.get(position)
									.getQuestionID(), builder.toString());
					final HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
							.getPaperMap();
					// Stays -1 when no paper map is present, so none of the exam-type checks below
					// match.
					int examtype = -1;
					if (papersHashMap != null) {
						examtype = Integer.parseInt(papersHashMap.get(
								"ExamType").toString());
					}

					// 考后猜题
					if (paperQuestionList.get(position).getQuestionType() == 10
							&& !paperQuestionList.get(position)
									.isExclusions()) {
						// In this mode the bottom button is enabled only while some option is
						// selected, and the bubble follows the activity's flag.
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
					// A single-choice pick moves to the next page after 200 ms, or shows the
					// analysis, depending on exam type, the application switches and analysis
					// mode.
					if (paperQuestionList.get(position).getQuestionType() == 10
							&& paperQuestionList.get(position).isSlelected()
							&& !paperQuestionList.get(position)
									.isExclusions()) {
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
										// Only the first entry of the answer array is compared
										// with the joined selection, and without answer data the
										// expected answer is an empty string.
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

					// Type 20 and 35 allow several choices, so picking does not move to another
					// page; the buttons only follow whether anything is selected.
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
					// Outside this mode a single choice is marked again, so the right and wrong
					// status shows as soon as it is picked.
					if (paperQuestionList.get(position).getQuestionType() == 10) {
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
					// For exam type 500 the progress is written to shared preferences off the main
					// thread after every click, and "0" is used when no paper id is stored.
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
			// A long click toggles the exclusion mark and always clears the selection, so an
			// option is never selected and excluded at the same time.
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
	 * Assumes the list has as many entries as mLinList has children; a shorter child list makes
	 * getChildAt return null.
	 */
	private void invalidateLinList(List<PaperQuestionKeyValueInfo> paperQuestionList) {
		for (int i = 0; i < paperQuestionList.size(); i++) {
			((ChoicePapersAnswerView) mLinList.getChildAt(i))
					.setPaperQuestionKeyValueInfo(paperQuestionList.get(i));
		}
	}

	/**
	 * Marks the options again and updates the existing children without rebuilding them; children
	 * that are absent are skipped.
	 */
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
		// Status values: 1 is chosen and right, 2 is chosen and wrong, 0 is a right answer not
		// chosen, -1 is neither chosen nor right.
		PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());

		// Nothing is marked when there is no answer info or answer array.
		for (int i = 0; i < paperQuestionList.size()
				&& paperQuestionsAnswerInfo != null; i++) {
			List<String> answerArray = paperQuestionsAnswerInfo
					.getAnswerArray();
			if (answerArray == null)
				break;

			final PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList
					.get(i);
			// The selection is cleared first and set again only when the stored answer holds this
			// key.
			paperQuestionKeyValueInfo.setSlelected(false);
			// 答案用户选的
			String obj = (String) mHashMap.get(""
					+ paperQuestionKeyValueInfo
							.getQuestionID());
			// With no stored answer, the options only show which keys are right.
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
					// Uses a substring check on the stored answer string, so a key is treated as
					// chosen if the string contains it.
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
				// Commas are removed before the whole-answer comparison; "A,C" becomes "AC" and
				// matches the answers ["A","C"] only in that order.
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
	 * Asks for confirmation before handing in with questions still open; only the confirm button
	 * submits.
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

	private MyDialog mMyDialog;

	private void submitPapers() {
		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils
				.getPaperXiaoTiInfoList();
		HashMap<String, Object> paperHashMap = (HashMap<String, Object>) StaticMemberUtils
				.getPaperMap();
		// The map is read twice, and the method returns when it is still null, because the subject
		// and paper ids below are taken from it.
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
		String paperId = paperHashMap.get("UserExamPaperId").toString();
		int userId = ExamApplication.getAccountInfo().userId;
		String json = "";
		int oldPaperId = paperInfo.getPaperId();
		int type = Integer.parseInt(paperHashMap.get("ExamType").toString());
		// Type 44 builds a study-plan payload with the planId from the map, type 37 uses the first
		// payload builder, and every other type uses the second one.
		if (type == 44) {
			int planId = (Integer) paperHashMap.get("planId");
			json = Utils.getStudyPlanJson(paperXiaoTiInfoList, paperHashMap,
					subjectId, oldPaperId, 1, planId);
		} else if (type == 37) {
			json = Utils.getSubmitPapersJeson(paperXiaoTiInfoList, paperHashMap);
		} else {
			json = Utils.getSubmitPapersJeson1(paperXiaoTiInfoList, paperHashMap);
		}
		// The waiting dialog is shown before the submit task starts.
		mMyDialog = new MyDialog(mContext, R.style.dialog, true);
		mMyDialog.setTextTip(mContext.getString(R.string.tip_submit));
		mMyDialog.show();
		Utils.executeTask(new SubmitPapersRunnable(json, subjectId, paperId,
				userId, oldPaperId, 1));
	}
	
	private Handler mHandler;
	/**
	 * Goes to a page through the activity with -1 as the position.
	 */
	class OnPageNextRunnable implements Runnable{
		@Override
		public void run() {
			((DisplayPapersActivity) mContext).onPagePosition(-1);
		}
	}

}
