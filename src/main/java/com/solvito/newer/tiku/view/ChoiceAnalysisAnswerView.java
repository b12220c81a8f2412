/*
 * Renders one option of a question as a row with a key label and a value text. The three-argument
 * constructor stores the option and the status flag, then initView inflates the row layout, styles
 * it through setUI and fills the texts through setData. setUI calls resetMode, which picks a key
 * background and three text colors from the question type, the answer status and status. It writes
 * them into four int fields that setUI then applies, so resetMode must run before those fields are
 * read. setPaperQuestionKeyValueInfo swaps the option and restyles it, but leaves the shown texts
 * as they were.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

public class ChoiceAnalysisAnswerView extends LinearLayout {

	private Context mContext;

	private ColorTextView mTvKey;
	private ExamTextView mTvValue;
	private ColorTextView mTvValue1;
	private PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo;
	/**
	 * Filled by resetMode. TvKeyBg, TvKeyColor and TvValue1Color hold attribute ids passed to
	 * ColorTextView, while TvValueColor holds a color resource id that setUI resolves through
	 * getColor.
	 */
	private int TvKeyBg;
	private int TvKeyColor;
	private int TvValueColor;
	private int TvValue1Color;

	/**
	 * When non-zero, types 20 and 35 use a second style in which answer status 1 looks like 0 and
	 * status 2 looks like -1. Type 10 never reads it.
	 */
	private int status = 0;



	/**
	 * Leaves the context, the option and the child views unset; only the three-argument
	 * constructor builds the row.
	 */
	public ChoiceAnalysisAnswerView(Context context) {
		super(context);
	}
	public ChoiceAnalysisAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ChoiceAnalysisAnswerView(Context context, PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo,int status) {
		super(context);
		mContext = context;
		this.status = status;
		this.mPaperQuestionKeyValueInfo = mPaperQuestionKeyValueInfo;
		// With a null context the layout is never inflated, so the child views stay null.
		if (context == null){
			return;
		}
	
		initView();
	}

	

	private void initView(){
		// Clears any earlier row so the view holds exactly one inflated layout.
		removeAllViews();
		View chioceLayout = LayoutInflater.from(mContext).inflate(R.layout.new_view_choice_answer_adapter1, null);
		// The layout is inflated without a parent, so its root gets explicit params here: full
		// width and content height.
		chioceLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTvKey = (ColorTextView) chioceLayout.findViewById(R.id.tv_choice_key);
		mTvValue = (ExamTextView) chioceLayout.findViewById(R.id.tv_choice_value);
		mTvValue1 = (ColorTextView) chioceLayout.findViewById(R.id.tv_choice_value1);
		addView(chioceLayout);
		// Styling is applied first, then content. setData reads the option without a null check,
		// so the option must be non-null at this point.
		setUI();
		setData();
	}

	private void setData() {

		// A value containing an <img tag goes to ExamTextView, which is given the context through
		// init before setText. Any other value is parsed by Html.fromHtml into the plain
		// ColorTextView.
		if (mPaperQuestionKeyValueInfo.getValue().trim().contains("<img ")) {
			mTvValue.setVisibility(View.VISIBLE);
			mTvValue1.setVisibility(View.GONE);
			mTvValue.init(mContext);
			mTvValue.setText(mPaperQuestionKeyValueInfo.getValue().trim());
		} else {
			mTvValue1.setVisibility(View.VISIBLE);
			mTvValue.setVisibility(View.GONE);
			// Strips paragraph tags and turns underline spans into <u>, allowing any whitespace
			// after the colon and the semicolon. For example, <p><span style="text-decoration:
			// underline;">ab</span></p> becomes <u>ab</u>. replace changes every </span>,
			// including those of spans that were not underlines.
			String str = mPaperQuestionKeyValueInfo.getValue().replaceAll("<p>", "").replaceAll("</p>", "").replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>").replace("</span>", "</u>");
			mTvValue1.setText(Html.fromHtml(str));

		}
		mTvKey.setText(mPaperQuestionKeyValueInfo.getKey());
	}

	public void setPaperQuestionKeyValueInfo(
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo) {
		mPaperQuestionKeyValueInfo = paperQuestionKeyValueInfo;
		setUI();
	}
	
	public PaperQuestionKeyValueInfo getPaperQuestionKeyValueInfo() {
		return mPaperQuestionKeyValueInfo;
	}
	
	private void setUI() {
		
		if (mPaperQuestionKeyValueInfo == null){
			return;
		}
		// resetMode only writes the four fields; the calls below push them into the views.
		resetMode(mPaperQuestionKeyValueInfo);
		mTvKey.setBackResource(TvKeyBg);
		mTvKey.setColorResource(TvKeyColor);
		mTvValue.setTextColor(mContext.getResources().getColor(TvValueColor));
		mTvValue1.setColorResource(TvValue1Color);
	}

	/**
	 * Starts from default value and key-text colors. TvKeyBg has no default, so for a type other
	 * than 10, 20 or 35, or an answer status outside -1 to 2, it keeps the previous call's value
	 * (0 on the first call).
	 */
	private void resetMode(PaperQuestionKeyValueInfo paperQuestionKeyValueInfo) {
		TvValueColor = R.color.new_color8;
		TvValue1Color = R.attr.new_wenzi_shen;
		TvKeyColor = R.attr.new_wenzi_cheng;

		// For type 10 the style depends only on the answer status; statuses 0 and 1 produce
		// identical styling.
		if (paperQuestionKeyValueInfo.getQuestionType() == 10) {
			int answerStatus = paperQuestionKeyValueInfo.getAnswerStatus();
			if (answerStatus == -1) {
				TvKeyColor = R.attr.new_wenzi_zhong;
				TvKeyBg = R.attr.new_dan4;
				TvValueColor = R.color.new_color7;
				TvValue1Color = R.attr.new_wenzi_zhong;
			}else if (answerStatus == 0) {
				TvKeyColor = R.attr.new_wenzi_bai;
				TvKeyBg = R.attr.new_dan2_right;
				TvValueColor = R.color.new_color8;
				TvValue1Color = R.attr.new_wenzi_shen;
			} else if (answerStatus == 1) {
				TvKeyColor = R.attr.new_wenzi_bai;
				TvKeyBg = R.attr.new_dan2_right;
				TvValueColor = R.color.new_color8;
				TvValue1Color = R.attr.new_wenzi_shen;
			} else if (answerStatus == 2) {
				TvKeyColor = R.attr.new_wenzi_bai;
				TvKeyBg = R.attr.new_dan2_red;
				TvValueColor = R.color.new_color8;
				TvValue1Color = R.attr.new_wenzi_shen;
			}
		} else if (paperQuestionKeyValueInfo.getQuestionType() == 20) {
			int answerStatus = paperQuestionKeyValueInfo.getAnswerStatus();
			// Example with answerStatus 2: status 0 gives white key text on
			// display_analysis_wrong, while a non-zero status falls back to new_double4 with
			// new_wenzi_zhong and new_color7, the same as status -1.
			if (status == 0){
				//正常样式
					if (answerStatus == -1) {
						TvKeyColor = R.attr.new_wenzi_zhong;
						TvKeyBg = R.attr.new_double4;
						TvValueColor = R.color.new_color7;
						TvValue1Color = R.attr.new_wenzi_zhong;
					}else if (answerStatus == 0) {
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_double2_right;
						TvValueColor = R.color.new_color8;
						TvValue1Color = R.attr.new_wenzi_shen;
					} else if (answerStatus == 1) {
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.display_analysis_user_select_right;
						TvValueColor = R.color.new_color8;
						TvValue1Color = R.attr.new_wenzi_shen;
					} else if (answerStatus == 2) {
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.display_analysis_wrong;
						TvValueColor = R.color.new_color8;
						TvValue1Color = R.attr.new_wenzi_shen;
					}


			}else{
				if (answerStatus == -1) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_double4;
					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				}else if (answerStatus == 0) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_double2_right;
					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 1) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_double2_right;
					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 2) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_double4;
					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				}
			}

		}else if (paperQuestionKeyValueInfo.getQuestionType() == 35) {
			int answerStatus = paperQuestionKeyValueInfo.getAnswerStatus();
			// Same structure as type 20, using the new_all and budingxiang backgrounds.
			if (status == 0){
				//正常样式
				if (answerStatus == -1) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_all4;
					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				}else if (answerStatus == 0) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_all2_right;
					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 1) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.budingxiang_user_select_right;
					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 2) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.budingxiang_wrong;
					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				}
			}else{
				if (answerStatus == -1) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_all4;
					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				}else if (answerStatus == 0) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_all2_right;
					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 1) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_all2_right;
					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 2) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_all4;
					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				}
			}

		}

	}

}
