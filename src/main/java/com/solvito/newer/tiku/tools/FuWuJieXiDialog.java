/*
 * Shows a bottom sheet asking the user to follow an official account and, on submit, opens a
 * WeChat mini program with the weChat string given to the constructor. Only type 9 logs the Umeng
 * page-view and click events; any other type shows the same sheet without them. The close icon
 * just dismisses.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class FuWuJieXiDialog extends Dialog implements View.OnClickListener {
	private Activity mContext;
	private View mMainView;
	private int mType;
	/**
	 * 关闭
	 */
	private ImageView close;
	/**提交按钮*/
	private TextView submit_btn;
	private final String weChat;

	public FuWuJieXiDialog(Activity context, int type, String weChat) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mType = type;
		this.weChat = weChat;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_fuwu_jiexi);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setWindowAnimations(R.style.AnimBottom);
		// Bottom-anchored, full width and wrapped to content height, sliding with the AnimBottom
		// style; an outside touch closes it.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		
		if (mType==9) {
			//解析关注公众号弹窗pv
			MobclickAgent.onEvent(mContext, "attention_feedback_pop_pv");
		}
		
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.submit_btn:
			// For type 9 the click event is sent before MiniProgram and dismiss run.
			if (mType==9) {
				//解析关注公众号弹窗点击量
				MobclickAgent.onEvent(mContext, "attention_feedback_pop_click");
			}
			MiniProgram();
			dismiss();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	public void MiniProgram(){
		// For subjectParentId 432 the method calls ExamApplication.getProvinceID and for 715
		// getShiYeDWAreID before launching; any other id goes straight to startWxMinApp.
		if(ExamApplication.subjectParentId == 432){
			ExamApplication.getProvinceID();
		}else if(ExamApplication.subjectParentId == 715){
			ExamApplication.getShiYeDWAreID();
		}

		CommonUtils.startWxMinApp(mContext, weChat);
	}
	
}
