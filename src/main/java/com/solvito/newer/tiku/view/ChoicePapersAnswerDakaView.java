/*
 * Renders one answer option of a choice question as a row with a key label and the option's value
 * text, styled by question type and whether the option is selected. The three-argument constructor
 * inflates the row, then setUI applies colours and setData fills the text. Later calls to
 * setPaperQuestionKeyValueInfo swap the option object and only restyle the row, so its text stays
 * as first set. resetMode computes the style resources into fields, and setUI reads them straight
 * after.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

public class ChoicePapersAnswerDakaView extends LinearLayout {
	private Context mContext;
	private ColorTextView mTvKey;
	private ExamTextView mTvValue;
	private ColorTextView mTvValue1;

	private DaKaOptionInfo mDaKaOptionInfo;
	private int TvKeyColor;
	private int TvKeyBg;
	private int TvValueColor;
	private int TvValue1Color;
	private int mType;

	/**
	 * Leaves the row empty; only the three-argument constructor sets mContext and inflates the
	 * child views.
	 */
	public ChoicePapersAnswerDakaView(Context context) {
		super(context);

	}

	public ChoicePapersAnswerDakaView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ChoicePapersAnswerDakaView(Context context,
			DaKaOptionInfo daKaOptionInfo, int type) {
		super(context);
		this.mContext = context;
		this.mDaKaOptionInfo = daKaOptionInfo;
		this.mType = type;
		initView();
	}

	private void initView() {
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_choice_answer_daka_adapter,
				null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		mTvKey = (ColorTextView) view.findViewById(R.id.tv_choice_key);
		mTvValue = (ExamTextView) view.findViewById(R.id.tv_choice_value);
		mTvValue1 = (ColorTextView) view.findViewById(R.id.tv_choice_value1);
		addView(view);

		// Colours are applied before the text is set; setUI returns early when the option is null.
		setUI();
		setData();
	}

	public void setPaperQuestionKeyValueInfo(DaKaOptionInfo daKaOptionInfo) {
		this.mDaKaOptionInfo = daKaOptionInfo;
		setUI();
	}

	private void setData() {
		// Values holding an img tag go to ExamTextView; any other value goes through Html.fromHtml
		// in the plain view. Exactly one of the two views is visible afterwards.
		if (mDaKaOptionInfo.Value.trim().contains("<img ")) {
			mTvValue.setVisibility(View.VISIBLE);
			mTvValue1.setVisibility(View.GONE);
			mTvValue.init(mContext);
			mTvValue.setText(mDaKaOptionInfo.Value.trim());
		} else {
			mTvValue1.setVisibility(View.VISIBLE);
			mTvValue.setVisibility(View.GONE);
			// Example: '<p><span style="text-decoration: underline;">x</span></p>' loses its
			// paragraph tags here and becomes '<u>x</u>' after the next two replacements.
			String htmlStr = mDaKaOptionInfo.Value.replaceAll("<p>", "")
					.replaceAll("</p>", "");
			htmlStr = htmlStr.replaceAll(
					"<span style=\"text-decoration:\\s*underline;\\s*\">",
					"<u>");
			htmlStr = htmlStr.replace("</span>", "</u>");
			mTvValue1.setText(Html.fromHtml(htmlStr));
		}

		mTvKey.setText(mDaKaOptionInfo.Key);
	}

	public DaKaOptionInfo getPaperQuestionKeyValueInfo() {
		return this.mDaKaOptionInfo;
	}

	private void setUI() {
		if (mDaKaOptionInfo == null)
			return;
		resetMode(mDaKaOptionInfo);
		mTvKey.setBackResource(TvKeyBg);
		mTvKey.setColorResource(TvKeyColor);
		// TvValueColor holds a color resource read through getColor, while the other three fields
		// hold attr ids passed to the ColorTextView setters.
		mTvValue.setTextColor(mContext.getResources().getColor(TvValueColor));
		mTvValue1.setColorResource(TvValue1Color);
	}

	// Picks the key style by question type (10 is single choice) and selection state
	private void resetMode(DaKaOptionInfo daKaOptionInfo) {
		// Value colours are the same for every type and state; only the key changes.
		TvValueColor = R.color.new_color8;
		TvValue1Color = R.attr.new_wenzi_shen;

		TvKeyColor =R.attr.new_wenzi_cheng;
		if (mType == 10) {
			if (daKaOptionInfo.isSelect) {
				TvKeyColor=R.attr.new_wenzi_bai;
				TvKeyBg=R.attr.new_dan2;
			} else {
				TvKeyColor=R.attr.new_wenzi_cheng;
				TvKeyBg=R.attr.new_dan1;
			}
		} else if (mType == 20) {
			if (daKaOptionInfo.isSelect) {
				TvKeyColor=R.attr.new_wenzi_bai;
				TvKeyBg=R.attr.new_double2;
			} else {
				TvKeyColor=R.attr.new_wenzi_cheng;
				TvKeyBg=R.attr.new_double1;
			}

		} else if (mType == 35) {
			if (daKaOptionInfo.isSelect) {
				TvKeyBg=R.attr.new_all2;
				TvKeyColor=R.attr.new_wenzi_bai;
			} else {
				TvKeyBg=R.attr.new_all1;
				TvKeyColor=R.attr.new_wenzi_cheng;
			}
		}
	}
}
