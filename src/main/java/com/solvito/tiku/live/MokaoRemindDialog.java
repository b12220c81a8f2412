/*
 * Shows a full-screen reminder for one mock exam, with wording chosen by whether the exam's
 * subject matches the current one and whether BeginDate (in seconds) has passed. On the enter
 * button, a logged-in user in the matching subject is sent either to MokaoCountDownActivity or to
 * the paper display through IntentUtil, based on a time window around the start. A subject
 * mismatch only informs the user, and every click ends with dismiss and a tracker call.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**考试提示框
 *
 */
public class MokaoRemindDialog extends Dialog implements
		android.view.View.OnClickListener
{
	Context content;
	TextView tvNegative, tvPositive, tvTextTitle,tv_titile; 
	MoKaoInfo moKaoInfo;
	View view_line;
	
	public MokaoRemindDialog(Context context,MoKaoInfo moKaoInfo)
	{
		super(context, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.new_view_dialog);
		setCanceledOnTouchOutside(false);
		this.content = context;
		this.moKaoInfo = moKaoInfo;
		findViewById();
	}

	private void findViewById()
	{
		tvNegative = (TextView) this.findViewById(R.id.btn_negative);
		tvPositive = (TextView) this.findViewById(R.id.btn_positive);
		tvTextTitle = (TextView) this.findViewById(R.id.tv_message);
		tv_titile = (TextView) this.findViewById(R.id.tv_titile);
		view_line = this.findViewById(R.id.view_line);
		tvNegative.setOnClickListener(this);
		tvPositive.setOnClickListener(this);
		
		// For another subject, only an acknowledge button is shown. Pressing it does nothing
		// except close the dialog, because onClick checks the subject again before opening
		// anything.
		if (moKaoInfo.SubjectId!=ExamApplication.getSubjectID())
		{
			tvTextTitle.setText("请切换科目,进入考场");
			tvPositive.setText("知道了");
			tvNegative.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
			tv_titile.setVisibility(View.VISIBLE);
			// Zero or less means the start second has been reached. The title switches from "即将开始"
			// to "考试开始" on that basis.
			if ((moKaoInfo.BeginDate-System.currentTimeMillis()/1000)<=0)
			{
				tv_titile.setText(moKaoInfo.ExamName+"考试开始");
			}else {
				tv_titile.setText(moKaoInfo.ExamName+"即将开始");
			}
		}else if ((moKaoInfo.BeginDate-System.currentTimeMillis()/1000)<=0)
		{
			tvTextTitle.setText(moKaoInfo.ExamName+"考试开始");
			tvPositive.setText("进入考场");
			tvNegative.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		}else {
			tvTextTitle.setText(moKaoInfo.ExamName+"即将开始");
			tvPositive.setText("进入考场");
			tvNegative.setText("稍后再说");
		}
	}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_negative:
			dismiss();
			break;
		case R.id.btn_positive:
			{
				if (!ExamApplication.getLogined())
				{
					dismiss();
				}
				else 
				{
					// The Context is cast to Activity for the transition below, so the dialog
					// needs an Activity context when this branch runs.
					if (moKaoInfo.SubjectId == ExamApplication.getSubjectID())
					{
						// The window runs from 600 s before BeginDate to 1800 s after it, and also
						// needs HadEntry. With BeginDate = 10000: now 9500 gives 500 (inside,
						// before start) and goes to the countdown; now 10300 gives -300 (inside,
						// started) and goes to the paper with ExamType 37; now 8000 or 12000, or
						// HadEntry false, falls to the outer else, which also goes to the
						// countdown.
						if ((moKaoInfo.BeginDate-System.currentTimeMillis()/1000)<=600&&ExamApplication.HadEntry&&(System.currentTimeMillis()/1000-moKaoInfo.BeginDate)<30*60)
						{
							if ((moKaoInfo.BeginDate-System.currentTimeMillis()/1000)>0)
							{
								Intent intent = new Intent();
								intent.setClass(content, MokaoCountDownActivity.class);
								intent.putExtra("ExamFightID", moKaoInfo.ExamFightID);
								intent.putExtra("PaperId", moKaoInfo.PaperId);
								intent.putExtra("BeginDate", moKaoInfo.BeginDate);
								intent.putExtra("EndDate", moKaoInfo.EndDate);
								content.startActivity(intent);
								((Activity)content).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}else{
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", ExamApplication.getSubjectID());
								bundle.putString("DisplayTitle", "模考大赛");
								bundle.putInt("PaperId", moKaoInfo.PaperId);
								bundle.putInt("ExamType", 37);
								bundle.putString("ParseMark", "PaperResult");
								IntentUtil.startDisplayPapersAcitvity(content, bundle);
							}
						}else{
							Intent intent = new Intent();
							intent.setClass(content, MokaoCountDownActivity.class);
							intent.putExtra("ExamFightID", moKaoInfo.ExamFightID);
							intent.putExtra("PaperId", moKaoInfo.PaperId);
							intent.putExtra("BeginDate", moKaoInfo.BeginDate);
							intent.putExtra("EndDate", moKaoInfo.EndDate);
							content.startActivity(intent);
						}
						((Activity)content).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
					// Closes the dialog on every positive click, including a subject mismatch
					// where nothing was started.
					dismiss();
				}
			}
			break;
		}

		// Reports the click to the Sensors Data tracker whichever button was pressed.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
