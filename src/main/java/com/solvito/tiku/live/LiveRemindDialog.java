/*
 * Shows a full-screen reminder for one live course and picks its wording from where the current
 * time falls against the course's start and end seconds. Before the start or after the end, only a
 * dismiss button is shown. While the course is live, a second button opens PlayerLiveActivity for
 * a logged-in user and passes the whole LivePlayInfo along with it. Every click is reported to the
 * Sensors Data tracker after it is handled.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**直播提醒框
 *
 */
public class LiveRemindDialog extends Dialog implements
		android.view.View.OnClickListener
{
	Context content;
	TextView tvNegative, tvPositive, tvTextTitle,tv_titile;
	LivePlayInfo livePlayInfo;
	View view_line;
	
	public LiveRemindDialog(Context context,LivePlayInfo livePlayInfo)
	{
		super(context, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window fills the screen, and touching outside the content does not close the dialog.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.new_view_dialog);
		setCanceledOnTouchOutside(false);
		this.content = context;
		// Must be assigned before findViewById runs, because that method reads the schedule and
		// names from this object.
		this.livePlayInfo = livePlayInfo;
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
		tv_titile.setVisibility(View.VISIBLE);
		Log.v("currentTimeMillis", "System.currentTimeMillis() :: "+System.currentTimeMillis()+",livePlayInfo.getDataStartTime() : "+livePlayInfo.getDataEndTime()+",livePlayInfo.getDataStartTime() :"+livePlayInfo.getDataStartTime());
		// Times are compared in seconds. With now = 1000, start = 1200 and end = 4800, the first
		// branch runs; with now = 5000, the second; with now = 2000, the last.
		if (System.currentTimeMillis()/1000<livePlayInfo.getDataStartTime())
		{
			tv_titile.setText(livePlayInfo.getTeacherName()+"老师即将直播");
			tvNegative.setText("知道了");
			tvPositive.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
			
		}else if (System.currentTimeMillis()/1000>livePlayInfo.getDataEndTime())
		{
			tv_titile.setText(livePlayInfo.getTeacherName()+"老师已经直播结束");
			tvNegative.setText("知道了");
			tvPositive.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		}else {
			tv_titile.setText(livePlayInfo.getTeacherName()+"老师正在直播");
			tvNegative.setText("暂不进入");
			tvPositive.setText("立即进入");
		}

		tvTextTitle.setText(livePlayInfo.getShortSlogan());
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
				// A user who is not logged in just sees the dialog close, and nothing is opened.
				if (!ExamApplication.getLogined())
				{
					dismiss();
				}
				else 
				{
					// "Flag" true and "EnterType" 1 go along with the serialized LivePlayInfo
					// under "liveinfo" to the player screen.
					Intent intent = new Intent();
					intent.putExtra("Flag", true);
					intent.putExtra("liveinfo",livePlayInfo);
					intent.putExtra("EnterType", 1);
					intent.setClass(content, PlayerLiveActivity.class);
					content.startActivity(intent);
					dismiss();
				}
			}
			break;
		}

		// Runs after either button, whether or not a screen was opened.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
