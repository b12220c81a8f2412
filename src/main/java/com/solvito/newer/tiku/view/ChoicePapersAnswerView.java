/*
 * Shows one answer option of a choice question as a key label plus option text, and colours and
 * enables it according to the question type, the exam mode and whether the option was picked,
 * excluded or graded. The four-argument constructor stores the option, question id and analysis
 * flag, inflates the option layout, then runs setUI for colours and setData for text. setUI asks
 * resetMode to fill the colour and background fields from the option's own state, the hosting
 * activity's isKaoHou extra, the shared map returned by StaticMemberUtils.getPaperMap() (its
 * ExamType entry and a per-question isClickJieXi flag) and ExamApplication.zhenti_is_open. A later
 * setPaperQuestionKeyValueInfo reruns only the colour pass, so the shown text stays from
 * construction.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

import java.util.HashMap;

/**
 * The view must be created with a DisplayPapersActivity as its context, because resetMode casts
 * the context to that class; for question types 10, 20 and 35 any other context fails with a
 * ClassCastException.
 */
public class ChoicePapersAnswerView extends LinearLayout {
	private Context mContext;
	private PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo;
	private ExamTextView mTvValue;
	private ColorTextView mTvKey,mTvValue1;
	/**
	 * Combined with a suffix as RealQuestionId+"isClickJieXi" to form the paper-map key for this
	 * question, e.g. "123" gives "123isClickJieXi".
	 */
	private String RealQuestionId = "-1";
	/**
	 * Resource ids chosen by resetMode and applied by setUI. TvKeyBg is the only one resetMode
	 * does not reset at its start, so on any path that assigns no background it keeps the value
	 * from the previous pass, which is 0 before the first.
	 */
	private int TvKeyColor, TvKeyBg, TvValueColor,TvValue1Color;
	/**
	 * When true, the branches guarded by !AnalysisModle are skipped, so the option falls through
	 * to the graded or isClickJieXi paths instead of showing plain selection state.
	 */
	private boolean AnalysisModle;

	/**
	 * These two constructors leave mContext, the option and the child views null and inflate
	 * nothing; only the four-argument constructor builds a usable option row.
	 */
	public ChoicePapersAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChoicePapersAnswerView(Context context) {
		super(context);
	}

	/**
	 * Fields are assigned before initView because setUI and setData read them right away.
	 */
	public ChoicePapersAnswerView(Context context,
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo,
			String RealQuestionId, boolean AnalysisModle) {
		super(context);
		mContext = context;
		this.AnalysisModle = AnalysisModle;
		mPaperQuestionKeyValueInfo = paperQuestionKeyValueInfo;
		this.RealQuestionId = RealQuestionId;
		initView();

	}

	private void initView() {
		// Clearing first keeps the view holding exactly one inflated row.
		this.removeAllViews();
		// Inflating with a null parent drops the layout root's XML layout params, which is why a
		// MATCH_PARENT width and WRAP_CONTENT height are set explicitly next.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_choice_answer_adapter, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mTvKey = (ColorTextView) view.findViewById(R.id.tv_choice_key);
		mTvValue = (ExamTextView) view.findViewById(R.id.tv_choice_value);
		mTvValue1 = (ColorTextView) view.findViewById(R.id.tv_choice_value1);
		this.addView(view);
		// setUI handles colours and setData handles text and visibility; both rely only on the
		// three views found above, so they must run after the lookups.
		setUI();
		setData();
	}

	/**
	 * Replaces the option and recolours it, but does not call setData, so the key and text shown
	 * remain those of the option given to the constructor.
	 */
	public void setPaperQuestionKeyValueInfo(
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo) {
		mPaperQuestionKeyValueInfo = paperQuestionKeyValueInfo;
		setUI();
	}

	/**
	 * Picks one of two text views: values containing "<img " go to the ExamTextView, which is
	 * initialised with the context before its text is set, and everything else is rendered by
	 * Html.fromHtml in the ColorTextView. getValue() must not return null, as trim() and
	 * replaceAll are called on it directly.
	 */
	private void setData() {
		if (mPaperQuestionKeyValueInfo.getValue().trim().contains("<img ")) {
			mTvValue.setVisibility(View.VISIBLE);
			mTvValue1.setVisibility(View.GONE);
			mTvValue.init(mContext);
			mTvValue.setText(mPaperQuestionKeyValueInfo.getValue().trim());
		} else {
			mTvValue1.setVisibility(View.VISIBLE);
			mTvValue.setVisibility(View.GONE);
			// Worked example: "<p><span style=\"text-decoration: underline;\">A</span></p>" loses
			// its paragraph tags and becomes "<u>A</u>", which Html.fromHtml renders underlined.
			// The \s* parts tolerate spaces after the colon and before the closing quote. Every
			// "</span>" becomes "</u>", whichever span it closes.
			String values = mPaperQuestionKeyValueInfo.getValue()
					.replaceAll("<p>", "").replaceAll("</p>", "")
					.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>")
					.replace("</span>", "</u>");
			mTvValue1.setText(Html.fromHtml(values));

		}
		// The key label is set on both paths, after the value view has been chosen.
		mTvKey.setText(mPaperQuestionKeyValueInfo.getKey());

	}

	public PaperQuestionKeyValueInfo getPaperQuestionKeyValueInfo() {
		return mPaperQuestionKeyValueInfo;
	}
	/**
	 * Returns without touching the views when no option is set. Otherwise resetMode recomputes the
	 * resource fields and they are pushed to the views; mTvValue gets a colour resolved through
	 * getColor, while the ColorTextView views receive the ids themselves. resetMode always leaves
	 * TvValueColor at R.color.new_color8.
	 */
	private void setUI() {
		if (mPaperQuestionKeyValueInfo == null)
			return;
		resetMode(mPaperQuestionKeyValueInfo);
		mTvKey.setBackResource(TvKeyBg);
		mTvKey.setColorResource(TvKeyColor);
		mTvValue.setTextColor(mContext.getResources().getColor(TvValueColor));
		mTvValue1.setColorResource(TvValue1Color);
	}

	/**
	 * Works per question type (10, 20, 35) and checks in order the isKaoHou extra, the ExamType
	 * exclusion list with !AnalysisModle, zhenti_is_open with !AnalysisModle, and finally the
	 * graded or isClickJieXi states; the first matching branch wins. Graded branches map
	 * getAnswerStatus(); a status outside -1 to 2 keeps the default key colour and the previous
	 * background. Other question types get only the three defaults below.
	 */
	private void resetMode(PaperQuestionKeyValueInfo paperQuestionKeyValueInfo2) {
		TvValueColor = R.color.new_color8;
		TvValue1Color = R.attr.new_wenzi_shen;
		TvKeyColor = R.attr.new_wenzi_cheng;
		// Stays -1 when the paper map is null; -1 is not in any exclusion list, so with
		// AnalysisModle false and no isKaoHou extra the selection-only branch is taken. A non-null
		// map must hold an "ExamType" entry whose text parses as an int, or toString or parseInt
		// throws.
		int ExamType = -1;
		HashMap<String, Object> hashMaps = (HashMap<String, Object>) StaticMemberUtils
				.getPaperMap();
		if (hashMaps != null)
			ExamType = Integer.parseInt(hashMaps.get("ExamType").toString());

		// 10: single choice, 20: multiple choice, 35: indefinite choice
		if (paperQuestionKeyValueInfo2.getQuestionType() == 10) {
			// The isKaoHou extra counts as false when the activity's intent lacks it.
			if(((DisplayPapersActivity)mContext).getIntent().getBooleanExtra("isKaoHou", false) ){
				boolean isGetAnalisy = false;
				// A value stored under this key must be a Boolean, since it is unboxed by a cast;
				// a null map or missing key counts as false.
				if (hashMaps!=null && hashMaps.containsKey(RealQuestionId+"isClickJieXi")){
					isGetAnalisy = (boolean) hashMaps.get(RealQuestionId+"isClickJieXi");
				} 
				// Single-choice grading: status -1 keeps the plain new_dan1 look, 0 and 1 both use
				// new_dan2_right, 2 uses new_dan2_red, and the option is disabled so it can no
				// longer be changed.
				if(isGetAnalisy){
					int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
					if(QuestionStatus == -1){
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_dan1;
					}else if(QuestionStatus == 0){
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2_right;
					}else if(QuestionStatus == 1){
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2_right;
					}else if(QuestionStatus == 2){
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2_red;
					}
					setEnabled(false);

				}else{
					// Selection wins over exclusion, so an option both selected and excluded is
					// drawn as selected. An excluded option also switches the value text colour
					// TvValue1Color to new_wenzi_qian.
					if (paperQuestionKeyValueInfo2.isSlelected()) {
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2;
					}else if (paperQuestionKeyValueInfo2.isExclusions()) {
						TvValue1Color = R.attr.new_wenzi_qian;
						TvKeyColor = R.attr.new_wenzi_qian;
						TvKeyBg = R.attr.new_dan3;
					} else {
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_dan1;
					}
					setEnabled(true);
				}
			// outside the listed exam types and analysis mode only the selection state is shown
			}else if (ExamType != 2 && ExamType != 29 && ExamType != 16 && ExamType != 35 && ExamType != 22
					&& ExamType != 3 && ExamType != 17 && ExamType != 18 && ExamType != 24 && ExamType != 25
					&& ExamType != 0 && ExamType != 48 && ExamType != 500 && ExamType != 501 && ExamType != 502
					&& ExamType != 503 && ExamType != 500 && ExamType != 501 && ExamType != 502 && ExamType != 503
					&& ExamType != 46 && ExamType != 47 && !AnalysisModle) {
				if (paperQuestionKeyValueInfo2.isSlelected()) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_dan2;
				} else if (paperQuestionKeyValueInfo2.isExclusions()) {
					TvValue1Color = R.attr.new_wenzi_qian;
					TvKeyColor = R.attr.new_wenzi_qian;
					TvKeyBg = R.attr.new_dan3;
				}
				else {
					TvKeyColor = R.attr.new_wenzi_cheng;
					TvKeyBg = R.attr.new_dan1;
				}
				setEnabled(true);
			} else if (!ExamApplication.zhenti_is_open && !AnalysisModle) {
				if (paperQuestionKeyValueInfo2.isSlelected()) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_dan2;
				} else if (paperQuestionKeyValueInfo2.isExclusions()) {
					TvValue1Color = R.attr.new_wenzi_qian;
					TvKeyColor = R.attr.new_wenzi_qian;
					TvKeyBg = R.attr.new_dan3;
				}
				else {
					TvKeyColor = R.attr.new_wenzi_cheng;
					TvKeyBg = R.attr.new_dan1;
				}
				setEnabled(true);
			} else if (paperQuestionKeyValueInfo2.isAnswer()) {
				int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
				if(QuestionStatus == -1){
					TvKeyColor = R.attr.new_wenzi_cheng;
					TvKeyBg = R.attr.new_dan1;
				}else if(QuestionStatus == 0){
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_dan2_right;
				}else if(QuestionStatus == 1){
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_dan2_right;
				}else if(QuestionStatus == 2){
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_dan2_red;
				}
				setEnabled(false);

			} else {
				// Options with isAnswer() false are graded here only once the question's
				// isClickJieXi flag is true; otherwise they show selection state and remain
				// enabled.
				boolean isGetAnalisy = false;
				if (hashMaps!=null && hashMaps.containsKey(RealQuestionId+"isClickJieXi")){
					isGetAnalisy = (boolean) hashMaps.get(RealQuestionId+"isClickJieXi");
				} 
				if (isGetAnalisy) {
					int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
					if(QuestionStatus == -1){
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_dan1;
					}else if(QuestionStatus == 0){
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2_right;
					}else if(QuestionStatus == 1){
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2_right;
					}else if(QuestionStatus == 2){
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2_red;
					}
					setEnabled(false);

				} else {
					if (paperQuestionKeyValueInfo2.isSlelected()) {
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2;
					} else if (paperQuestionKeyValueInfo2.isExclusions()) {
						TvValue1Color = R.attr.new_wenzi_qian;
						TvKeyColor = R.attr.new_wenzi_qian;
						TvKeyBg = R.attr.new_dan3;
					}
					else {
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_dan1;
					}
					setEnabled(true);
				}
			}
		} else if (paperQuestionKeyValueInfo2.getQuestionType() == 20) {
			// Under isKaoHou a null paper map makes this branch assign nothing, so the background
			// and enabled state stay as they were.
			if(((DisplayPapersActivity)mContext).getIntent().getBooleanExtra("isKaoHou", false) ){
				if (hashMaps != null) {
					boolean isGetAnalisy = false;
					if (hashMaps.containsKey(RealQuestionId+"isClickJieXi")){
						isGetAnalisy = (boolean) hashMaps.get(RealQuestionId+"isClickJieXi");
					} 
					if(isGetAnalisy){
						int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
						// Multiple-choice grading depends on isAnswerRight(): when true, status 2
						// falls back to the plain new_double1 look; when false, status 1 uses
						// display_analysis_user_select_right and status 2 uses
						// display_analysis_wrong, both with new_wenzi_bai.
						if(paperQuestionKeyValueInfo2.isAnswerRight()){
							if(QuestionStatus == -1){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}else if(QuestionStatus == 0){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2_right;
							}else if(QuestionStatus == 1){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2_right;
							}else if(QuestionStatus == 2){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}
						}else{
							if(QuestionStatus == -1){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}else if(QuestionStatus == 0){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2_right;
							}else if(QuestionStatus == 1){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.display_analysis_user_select_right;
							}else if(QuestionStatus == 2){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.display_analysis_wrong;
							}
						}
						setEnabled(false);

					}else{
						if (paperQuestionKeyValueInfo2.isSlelected()) {
							TvKeyColor = R.attr.new_wenzi_bai;
							TvKeyBg = R.attr.new_double2;
						}else if (paperQuestionKeyValueInfo2.isExclusions()) {
							TvValue1Color = R.attr.new_wenzi_qian;
							TvKeyColor = R.attr.new_wenzi_qian;
							TvKeyBg = R.attr.new_double3;
						} else {
							TvKeyColor = R.attr.new_wenzi_cheng;
							TvKeyBg = R.attr.new_double1;
						}
						setEnabled(true);
					}
				}
			}else if (ExamType != 2 && ExamType != 29 && ExamType != 16 && ExamType != 35 && ExamType != 22
					&& ExamType != 3 && ExamType != 17 && ExamType != 18 && ExamType != 24 && ExamType != 25
					&& ExamType != 0 && ExamType != 48 && ExamType != 500 && ExamType != 501 && ExamType != 502
					&& ExamType != 503 && ExamType != 46 && ExamType != 47 && !AnalysisModle) {
				if (paperQuestionKeyValueInfo2.isSlelected()) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_double2;
				} else if (paperQuestionKeyValueInfo2.isExclusions()) {
					TvValue1Color = R.attr.new_wenzi_qian;
					TvKeyColor = R.attr.new_wenzi_qian;
					TvKeyBg = R.attr.new_double3;
				}
				else {
					TvKeyColor = R.attr.new_wenzi_cheng;
					TvKeyBg = R.attr.new_double1;
				}
				setEnabled(true);
			} else if (!ExamApplication.zhenti_is_open && !AnalysisModle) {
				if (paperQuestionKeyValueInfo2.isSlelected()) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_double2;
				} else if (paperQuestionKeyValueInfo2.isExclusions()) {
					TvValue1Color = R.attr.new_wenzi_qian;
					TvKeyColor = R.attr.new_wenzi_qian;
					TvKeyBg = R.attr.new_double3;
				}
				else {
					TvKeyColor = R.attr.new_wenzi_cheng;
					TvKeyBg = R.attr.new_double1;
				}
				setEnabled(true);
			} else {
				// Unlike the single-choice branch at this point, options with isAnswer() true are
				// graded only when isClickJieXi is set; before that they keep showing selection
				// state.
				boolean isGetAnalisy = false;
				if (hashMaps!=null && hashMaps.containsKey(RealQuestionId+"isClickJieXi")){
					isGetAnalisy = (boolean) hashMaps.get(RealQuestionId+"isClickJieXi");
				} 
				if (paperQuestionKeyValueInfo2.isAnswer()) {
					if(isGetAnalisy){
						int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
						if(paperQuestionKeyValueInfo2.isAnswerRight()){
							if(QuestionStatus == -1){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}else if(QuestionStatus == 0){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2_right;
							}else if(QuestionStatus == 1){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2_right;
							}else if(QuestionStatus == 2){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}
						}else{
							if(QuestionStatus == -1){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}else if(QuestionStatus == 0){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2_right;
							}else if(QuestionStatus == 1){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.display_analysis_user_select_right;
							}else if(QuestionStatus == 2){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.display_analysis_wrong;
							}
						}
						setEnabled(false);

					}else{
						if (paperQuestionKeyValueInfo2.isSlelected()) {
							TvKeyColor = R.attr.new_wenzi_bai;
							TvKeyBg = R.attr.new_double2;
						} else if (paperQuestionKeyValueInfo2.isExclusions()) {
							TvValue1Color = R.attr.new_wenzi_qian;
							TvKeyColor = R.attr.new_wenzi_qian;
							TvKeyBg = R.attr.new_double3;
						}
						else {
							TvKeyColor = R.attr.new_wenzi_cheng;
							TvKeyBg = R.attr.new_double1;
						}
						setEnabled(true);
					}

				}else if(isGetAnalisy){
					int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
					if(QuestionStatus == -1){
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_double1;
					}else if(QuestionStatus == 0){
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_double2_right;
					}else if(QuestionStatus == 1){
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_double2_right;
					}else if(QuestionStatus == 2){
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_double1;
					}
					setEnabled(false);

				} else {
					if (paperQuestionKeyValueInfo2.isSlelected()) {
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_double2;
					} else if (paperQuestionKeyValueInfo2.isExclusions()) {
						TvValue1Color = R.attr.new_wenzi_qian;
						TvKeyColor = R.attr.new_wenzi_qian;
						TvKeyBg = R.attr.new_double3;
					}
					else {
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_double1;
					}
					setEnabled(true);
				}
			}
		} else if (paperQuestionKeyValueInfo2.getQuestionType() == 35) {
			
			// Indefinite choice follows the multiple-choice rules with the new_all and budingxiang
			// resources; as there, a null paper map under isKaoHou assigns nothing.
			if(((DisplayPapersActivity)mContext).getIntent().getBooleanExtra("isKaoHou", false) ){
				if (hashMaps != null) {
					boolean isGetAnalisy = false;
					if (hashMaps.containsKey(RealQuestionId+"isClickJieXi")){
						isGetAnalisy = (boolean) hashMaps.get(RealQuestionId+"isClickJieXi");
					} 
					if(isGetAnalisy){
						int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
						if(paperQuestionKeyValueInfo2.isAnswerRight()){
							if(QuestionStatus == -1){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_all1;
							}else if(QuestionStatus == 0){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_all2_right;
							}else if(QuestionStatus == 1){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_all2_right;
							}else if(QuestionStatus == 2){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_all1;
							}
						}else{
							if(QuestionStatus == -1){
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_all1;
							}else if(QuestionStatus == 0){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_all2_right;
							}else if(QuestionStatus == 1){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.budingxiang_user_select_right;
							}else if(QuestionStatus == 2){
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.budingxiang_wrong;
							}
						}
						setEnabled(false);

					}else{
						if (paperQuestionKeyValueInfo2.isSlelected()) {
							TvKeyBg = R.attr.new_all2;
							TvKeyColor = R.attr.new_wenzi_bai;
						}else if (paperQuestionKeyValueInfo2.isExclusions()) {
							TvValue1Color = R.attr.new_wenzi_qian;
							TvKeyColor = R.attr.new_wenzi_qian;
							TvKeyBg = R.attr.new_all3;
						} else {
							TvKeyBg = R.attr.new_all1;
							TvKeyColor = R.attr.new_wenzi_cheng;
						}
						setEnabled(true);
					}
				}
			}else if (ExamType != 2 && ExamType != 29 && ExamType != 16 && ExamType != 35 && ExamType != 22
					&& ExamType != 3 && ExamType != 17 && ExamType != 18 && ExamType != 24 && ExamType != 25
					&& ExamType != 0 && ExamType != 48 && ExamType != 500 && ExamType != 501 && ExamType != 502
					&& ExamType != 503 && ExamType != 46 && ExamType != 47 && !AnalysisModle) {
				if (paperQuestionKeyValueInfo2.isSlelected()) {
					TvKeyBg = R.attr.new_all2;
					TvKeyColor = R.attr.new_wenzi_bai;
				} else if (paperQuestionKeyValueInfo2.isExclusions()) {
					TvValue1Color = R.attr.new_wenzi_qian;
					TvKeyColor = R.attr.new_wenzi_qian;
					TvKeyBg = R.attr.new_all3;
				}
				else {
					TvKeyBg = R.attr.new_all1;
					TvKeyColor = R.attr.new_wenzi_cheng;
				}
				setEnabled(true);
			} else {
				// This else is reached for a listed ExamType or with AnalysisModle true;
				// zhenti_is_open or AnalysisModle then selects the grading paths below, and
				// otherwise only the selection state is shown.
				if (ExamApplication.zhenti_is_open || AnalysisModle) {
					boolean isGetAnalisy = false;
					if (hashMaps!=null && hashMaps.containsKey(RealQuestionId+"isClickJieXi")){
						isGetAnalisy = (boolean) hashMaps.get(RealQuestionId+"isClickJieXi");
					} 
					if (paperQuestionKeyValueInfo2.isAnswer()) {
						int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
						if(isGetAnalisy){
							if(paperQuestionKeyValueInfo2.isAnswerRight()){
								if(QuestionStatus == -1){
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_all1;
								}else if(QuestionStatus == 0){
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_all2_right;
								}else if(QuestionStatus == 1){
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_all2_right;
								}else if(QuestionStatus == 2){
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_all1;
								}
							}else{
								if(QuestionStatus == -1){
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_all1;
								}else if(QuestionStatus == 0){
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_all2_right;
								}else if(QuestionStatus == 1){
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.budingxiang_user_select_right;
								}else if(QuestionStatus == 2){
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.budingxiang_wrong;
								}
							}
							setEnabled(false);

						}else{
							if (paperQuestionKeyValueInfo2.isSlelected()) {
								TvKeyBg = R.attr.new_all2;
								TvKeyColor = R.attr.new_wenzi_bai;
							} else if (paperQuestionKeyValueInfo2.isExclusions()) {
								TvValue1Color = R.attr.new_wenzi_qian;
								TvKeyColor = R.attr.new_wenzi_qian;
								TvKeyBg = R.attr.new_all3;
							}
							else {
								TvKeyBg = R.attr.new_all1;
								TvKeyColor = R.attr.new_wenzi_cheng;
							}
							setEnabled(true);
						}

					}else  if(isGetAnalisy){
						// This grading path does not call setEnabled, so the option keeps whatever
						// enabled state it already had.
						int QuestionStatus = paperQuestionKeyValueInfo2.getAnswerStatus();
						if(QuestionStatus == -1){
							TvKeyColor = R.attr.new_wenzi_cheng;
							TvKeyBg = R.attr.new_all1;
						}else if(QuestionStatus == 0){
							TvKeyColor = R.attr.new_wenzi_bai;
							TvKeyBg = R.attr.new_all2_right;
						}else if(QuestionStatus == 1){
							TvKeyColor = R.attr.new_wenzi_bai;
							TvKeyBg = R.attr.new_all2_right;
						}else if(QuestionStatus == 2){
							TvKeyColor = R.attr.new_wenzi_cheng;
							TvKeyBg = R.attr.new_all1;
						}

					} else {
						if (paperQuestionKeyValueInfo2.isSlelected()) {
							TvKeyBg = R.attr.new_all2;
							TvKeyColor = R.attr.new_wenzi_bai;
						} else if (paperQuestionKeyValueInfo2.isExclusions()) {
							TvValue1Color = R.attr.new_wenzi_qian;
							TvKeyColor = R.attr.new_wenzi_qian;
							TvKeyBg = R.attr.new_all3;
						}
						else {
							TvKeyBg = R.attr.new_all1;
							TvKeyColor = R.attr.new_wenzi_cheng;
						}
						setEnabled(true);
					}
				} else {
					// Neither zhenti_is_open nor AnalysisModle is set here, so isAnswer() and
					// isClickJieXi are ignored and the option shows selection state and stays
					// enabled.
					if (paperQuestionKeyValueInfo2.isSlelected()) {
						TvKeyBg = R.attr.new_all2;
						TvKeyColor = R.attr.new_wenzi_bai;
					} else if (paperQuestionKeyValueInfo2.isExclusions()) {
						TvValue1Color = R.attr.new_wenzi_qian;
						TvKeyColor = R.attr.new_wenzi_qian;
						TvKeyBg = R.attr.new_all3;
					}
					else {
						TvKeyBg = R.attr.new_all1;
						TvKeyColor = R.attr.new_wenzi_cheng;
					}
					setEnabled(true);
				}
			}
		}
	}

}
