/*
 * Renders one option row of a report, showing the option's Key in a styled label and its Value in
 * one of two text views. The five-argument constructor stores the option, the type and two key
 * lists, then initView inflates the row, styles it through setUI and fills the text through
 * setData. resetMode picks a key background and three text colors from mType and from whether the
 * option's Key is in mStrList, in manswerList, in both or in neither. It writes these into four
 * int fields, which setUI then applies. setPaperQuestionKeyValueInfo swaps the option and restyles
 * it without refilling the text.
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
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class ChoicePapersAnswerDakaReportView extends LinearLayout {

	private ColorTextView mTvKey;
	private ExamTextView mTvValue;
	private ColorTextView mTvValue1;
	private DaKaOptionInfo mDaKaOptionInfo;
	/**
	 * Filled by resetMode and read by setUI. TvValueColor is a color resource id; the other three
	 * are attribute ids passed to ColorTextView.
	 */
	private int TvKeyBg;
	private int TvKeyColor;
	private int TvValueColor;
	private int TvValue1Color;
	private Context mContext;
	/**
	 * resetMode checks the option's Key against both lists, so neither may be null when mType is
	 * 10, 20 or 35.
	 */
	private ArrayList<String> mStrList;
	private ArrayList<String> manswerList;
	/**
	 * Picks the styling branch in resetMode; any other value keeps only the default text colors.
	 */
	private int mType;



	/**
	 * Leaves context, option, lists and child views unset; only the five-argument constructor
	 * inflates the row.
	 */
	public ChoicePapersAnswerDakaReportView(Context context) {
		super(context);
	}
	
	public ChoicePapersAnswerDakaReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The context is not null-checked here, and initView passes it straight to
	 * LayoutInflater.from.
	 */
	public ChoicePapersAnswerDakaReportView(Context context, DaKaOptionInfo dakaOptionInfo,int type,ArrayList<String> strList,ArrayList<String> answerList) {
		super(context);
		mContext = context;
		this.mDaKaOptionInfo = dakaOptionInfo;
		mType = type;
		manswerList = answerList;
		mStrList = strList;
		initView();
	}

	private void initView(){
		// Clears any earlier row so exactly one inflated layout is held.
		removeAllViews();
		View chioceLayout = LayoutInflater.from(mContext).inflate(R.layout.new_view_choice_answer_daka_adapter_report, null);
		// The layout is inflated without a parent, so explicit params give it full width and
		// content height.
		chioceLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTvKey = (ColorTextView) chioceLayout.findViewById(R.id.tv_choice_key);
		mTvValue = (ExamTextView) chioceLayout.findViewById(R.id.tv_choice_value);
		mTvValue1 = (ColorTextView) chioceLayout.findViewById(R.id.tv_choice_value1);
		addView(chioceLayout);
		// Styling comes before content. setData reads the option without a null check, so
		// dakaOptionInfo must be non-null.
		setUI();
		setData();
	}

	public void setPaperQuestionKeyValueInfo(
			DaKaOptionInfo dakaOptionInfo) {
		// Only the styling is recomputed; the Key and Value texts stay those of the option shown
		// before.
		mDaKaOptionInfo = dakaOptionInfo;
		setUI();
	}

	private void setData() {

		// Value is trimmed and searched directly, so it must be non-null. A value with an <img tag
		// goes to ExamTextView after init; any other value goes through Html.fromHtml.
		if (mDaKaOptionInfo.Value.trim().contains("<img ")) {
			mTvValue.setVisibility(View.VISIBLE);
			mTvValue1.setVisibility(View.GONE);
			mTvValue.init(mContext);
			mTvValue.setText(mDaKaOptionInfo.Value.trim());
		} else {
			mTvValue1.setVisibility(View.VISIBLE);
			mTvValue.setVisibility(View.GONE);
			// Example: <p><span style="text-decoration:underline;">x</span></p> becomes <u>x</u>
			// before parsing. Every </span> is turned into </u>, not only those closing underline
			// spans.
			String str = mDaKaOptionInfo.Value.replaceAll("<p>", "").replaceAll("</p>", "").replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>").replace("</span>", "</u>");
			mTvValue1.setText(Html.fromHtml(str));

		}
		mTvKey.setText(mDaKaOptionInfo.Key);
	}
	
	public DaKaOptionInfo getPaperQuestionKeyValueInfo() {
		return mDaKaOptionInfo;
	}
	
	private void setUI() {

		if (mDaKaOptionInfo == null){
			return;
		}
		// resetMode only writes the four fields; the four calls below apply them to the views.
		resetMode(mDaKaOptionInfo);
		mTvKey.setBackResource(TvKeyBg);
		mTvKey.setColorResource(TvKeyColor);
		mTvValue.setTextColor(mContext.getResources().getColor(TvValueColor));
		mTvValue1.setColorResource(TvValue1Color);
	}

	/**
	 * Sets default colors, but TvKeyBg has no default, so for a type other than 10, 20 or 35 it
	 * keeps its previous value (0 on the first call). The parameter and mDaKaOptionInfo are the
	 * same object here because setUI passes the field.
	 */
	private void resetMode(DaKaOptionInfo daKaOptionInfo) {
		TvValueColor = R.color.new_color8;
		TvValue1Color = R.attr.new_wenzi_shen;
		TvKeyColor = R.attr.new_wenzi_cheng;
		// Type 10 table: a Key in both lists gets new_dan2_right; one only in mStrList gets
		// new_dan2_red; one only in manswerList gets new_dan2_right; one in neither gets new_dan4
		// with the new_wenzi_zhong and new_color7 colors.
		if (mType == 10) {
            if (mStrList.contains(mDaKaOptionInfo.Key)) {
                if (manswerList.contains(mDaKaOptionInfo.Key)) {
                    TvKeyColor = R.attr.new_wenzi_bai;
                    TvKeyBg = R.attr.new_dan2_right;
                    TvValueColor = R.color.new_color8;
                    TvValue1Color = R.attr.new_wenzi_shen;
                } else {
                    TvKeyColor = R.attr.new_wenzi_bai;
                    TvKeyBg = R.attr.new_dan2_red;
                    TvValueColor = R.color.new_color8;
                    TvValue1Color = R.attr.new_wenzi_shen;
                }
            } else {
                if (manswerList.contains(daKaOptionInfo.Key)) {
                    TvKeyColor = R.attr.new_wenzi_bai;
                    TvKeyBg = R.attr.new_dan2_right;
                    TvValueColor = R.color.new_color8;
                    TvValue1Color = R.attr.new_wenzi_shen;
                } else {
                    TvKeyColor = R.attr.new_wenzi_zhong;
                    TvKeyBg = R.attr.new_dan4;
                    TvValueColor = R.color.new_color7;
                    TvValue1Color = R.attr.new_wenzi_zhong;
                }
            }
        } else if (mType == 20) {
            // When Utils.equalsList reports the lists equal, only membership in manswerList
            // matters. Keys in it get new_double2_right and white text; all other keys get
            // new_double4 with the new_wenzi_zhong and new_color7 colors.
            if (Utils.equalsList(mStrList, manswerList)) {
                if (mStrList.contains(mDaKaOptionInfo.Key)) {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_double2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_double4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                } else {
                    if (manswerList.contains(daKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_double2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_double4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                }
            } else {
                // Lists differ. Example: mStrList [A, B] and manswerList [A, C] give A
                // display_analysis_user_select_right, B display_analysis_wrong, C
                // new_double2_right and D new_double4.
                if (mStrList.contains(mDaKaOptionInfo.Key)) {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.display_analysis_user_select_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.display_analysis_wrong;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    }
                } else {
                    if (manswerList.contains(daKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_double2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_double4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                }
            }

        } else if (mType == 35) {
            // Same decision tree as type 20, using the new_all backgrounds in place of new_double.
            if (Utils.equalsList(mStrList, manswerList)) {
                if (mStrList.contains(mDaKaOptionInfo.Key)) {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_all2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_all4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                } else {
                    if (manswerList.contains(daKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_all2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_all4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                }
            } else {
                // With unequal lists, a Key in both gets budingxiang_user_select_right and a Key
                // only in mStrList gets budingxiang_wrong. The remaining keys follow manswerList
                // membership: new_all2_right if in it, new_all4 if not.
                if (mStrList.contains(mDaKaOptionInfo.Key)) {
                    if (manswerList.contains(mDaKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.budingxiang_user_select_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.budingxiang_wrong;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    }
                } else {
                    if (manswerList.contains(daKaOptionInfo.Key)) {
                        TvKeyColor = R.attr.new_wenzi_bai;
                        TvKeyBg = R.attr.new_all2_right;
                        TvValueColor = R.color.new_color8;
                        TvValue1Color = R.attr.new_wenzi_shen;
                    } else {
                        TvKeyColor = R.attr.new_wenzi_zhong;
                        TvKeyBg = R.attr.new_all4;
                        TvValueColor = R.color.new_color7;
                        TvValue1Color = R.attr.new_wenzi_zhong;
                    }
                }
            }
        }

	}

}
