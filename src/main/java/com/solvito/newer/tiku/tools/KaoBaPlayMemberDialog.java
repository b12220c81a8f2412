/*
 * Bottom-sheet dialog that shows one episode's title and its date and size, plus a single action
 * button whose label, colours and click behaviour depend on the type passed in. The constructor
 * stores the arguments, sets up the window and then calls initView, which reads those fields to
 * fill the views. With type 2 the button calls back into the caller's Listener. With type 3 it
 * opens MemberActivityNew. Every click on the close area or the button dismisses the dialog.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KaoBaPlayMemberDialog extends Dialog implements
		View.OnClickListener {
	/**
	 * The two formats work as a pair: sdfkaoba2 parses the incoming time string in
	 * yyyy-MM-dd'T'HH:mm:ss form, and sdfkaoba1 prints only its date part as yyyy-MM-dd.
	 */
	private SimpleDateFormat sdfkaoba1 = new SimpleDateFormat(
			"yyyy-MM-dd");
	private SimpleDateFormat sdfkaoba2 = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");
	private RelativeLayout close;
	private TextView title;
	private TextView info;
	private TextView content;
	private TextView submit_btn;

	private Activity mContext;
	/**
	 * Only 2 and 3 are handled. Any other value keeps the layout's default button text and info
	 * line, and a tap on the button then just dismisses.
	 */
	private int mType; //2加老师解锁   3开通会员
	private String titleStr;
	private Listener mListener;
	private String mSize;
	private  String mTime;
	public interface Listener {
		void headMaster();
	}

	public KaoBaPlayMemberDialog(Activity context, int type, String title,String time,String size, Listener mListener) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mType = type;
		titleStr = title;
		this.mListener = mListener;
		this.mTime = time;
		this.mSize = size;
		// The no-title feature has to be requested before setContentView adds content to the
		// window. initView must run after setContentView so that findViewById can find the
		// layout's views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_kaoba_play_member);
		Window dialogWin = getWindow();
		dialogWin.setGravity(Gravity.BOTTOM);
		dialogWin.setWindowAnimations(R.style.AnimBottom);
		dialogWin.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);

		initView();
	}

	private void initView() {
		close = (RelativeLayout) findViewById(R.id.close);
		close.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("本期内容："+titleStr);
		info = (TextView) findViewById(R.id.info);
		content = (TextView) findViewById(R.id.content);
		// If mTime does not match sdfkaoba2, the exception is logged and sttime stays empty, so
		// the content line shows only " | " followed by the size.
		String sttime = "";
		try {
			Date Time = sdfkaoba2.parse(mTime);
			sttime = sdfkaoba1.format(Time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		content.setText(sttime+" | "+mSize);
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		if(mType == 2 ){
			submit_btn.setText("立即加老师解锁");
			submit_btn.setBackgroundResource(R.drawable.kaoba_play_member_dialog_btn_bg2);
			submit_btn.setTextColor(Color.parseColor("#FFFFFF"));
			info.setText("收听更多内容请先加老师解锁");
		}else{
			if(mType == 3){
				submit_btn.setText("开通超级会员");
				submit_btn.setBackgroundResource(R.drawable.kaoba_play_member_dialog_btn_bg1);
				submit_btn.setTextColor(Color.parseColor("#333333"));
				info.setText("收听更多内容请开通万题库会员");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.submit_btn:
				// Type 2 hands control to the listener when one was given; a null listener makes
				// the tap only dismiss.
				if(mType == 2 ){
					if(mListener != null){
						mListener.headMaster();
					}
					dismiss();
				}else{
					if(mType == 3){
						// Type 3 opens the membership screen. It passes the position returned by
						// VipUtils for privilege 41 and a source code of 68; MemberActivityNew
						// reads these under the keys "currentPosition" and "source".
						Intent intent = new Intent(mContext, MemberActivityNew.class);
						int currentPosition = VipUtils.getVipLevelByPrivilege(41);
						intent.putExtra("currentPosition", currentPosition);
						intent.putExtra("source", 68);
						mContext.startActivity(intent);
					}
				}
				dismiss();
				break;
			default:
				break;
		}
		// The analytics call runs after the switch, so it records taps on the close area and on
		// the button alike.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
