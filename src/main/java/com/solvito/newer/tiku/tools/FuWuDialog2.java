/*
 * Shows a bottom sheet that asks the user to follow an official account, with a title and three
 * icon-and-label items chosen by the type passed in. The constructor stores the type, inflates and
 * places the window, and initView fills the views for types 2, 6 and 8, logging a Umeng page-view
 * event for 2 and 6 only. The submit button logs a click event for those same two types, launches
 * the mini program through CommonUtils and dismisses. The close icon only dismisses.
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

import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class FuWuDialog2 extends Dialog implements View.OnClickListener {
	private Activity mContext;
	private View mMainView;
	private int mType;
	/**
	 * 关闭
	 */
	private ImageView close;
	/**title标题*/
	private TextView title;
	/**提交按钮*/
	private TextView submit_btn;
	/**图片一*/
	private ImageView image1;
	/**图片二*/
	private ImageView image2;
	/**图片三*/
	private ImageView image3;
	/**文字一*/
	private TextView text1;
	/**文字二*/
	private TextView text2;
	/**文字三*/
	private TextView text3;
	
	
	public FuWuDialog2(Activity context, int type) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mType = type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_fuwu_datong2);
		// Anchors the window to the bottom edge, full width and only as tall as its content,
		// sliding with the AnimBottom style.
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setWindowAnimations(R.style.AnimBottom);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// An outside touch cancels the sheet, and since no cancel listener is set, that simply
		// closes it.
		this.setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		
		// A type other than 2, 6 or 8 keeps the texts and images from the layout and logs nothing;
		// type 8 fills the views but records no page-view.
		switch (mType) {
		case 2:
			//快讯分支
			title.setText("关注官方公众号，接收热点快讯");
			image1.setImageResource(R.drawable.fuwu_baoming_icon);
			image2.setImageResource(R.drawable.fuwu_chafen_icon);
			image3.setImageResource(R.drawable.fuwu_jiaocai);
			
			text1.setText("报名提醒");
			text2.setText("查分提醒");
			text3.setText("教材变动");
			MobclickAgent.onEvent(mContext, "attention_pop_kuaixun_pv");
			break;
			
		case 6:
			//计划分支
			title.setText("关注官方公众号，接收重要提醒");
			image1.setImageResource(R.drawable.fuwu_study_icon);
			image2.setImageResource(R.drawable.fuwu_zhoubao_icon);
			image3.setImageResource(R.drawable.fuwu_kuaixun_icon);
			
			text1.setText("计划提醒");
			text2.setText("学习周报");
			text3.setText("热点快讯");
			MobclickAgent.onEvent(mContext, "attention_pop_plan_pv");
			break;
			
		case 8:
			//资料包分支
			title.setText("关注官方公众号，领取专享资料包");
			image1.setImageResource(R.drawable.fuwu_zhuanxiang_icon);
			image2.setImageResource(R.drawable.fuwu_xuexi_zhoubao_icon);
			image3.setImageResource(R.drawable.fuwu_kuaixun_icon);
			
			text1.setText("专享资料包");
			text2.setText("学习周报");
			text3.setText("热点快讯");
			break;

		default:
			break;
		}
		
		// Looked up after the switch; the switch touches only the title, images and texts, so this
		// order does not change what is shown.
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
			// Type 8 and unknown types send no click event here but still launch the mini program.
			switch (mType) {
			case 2:
				//快讯分支
				MobclickAgent.onEvent(mContext, "attention_pop_kuaixun");
				break;
				
			case 6:
				//计划分支
				MobclickAgent.onEvent(mContext, "attention_pop_plan");
				break;

			default:
				break;
			}
			MiniProgram();
			dismiss();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Passes the activity from the constructor to CommonUtils.startWxMinApp; the submit branch
	 * calls it before dismiss.
	 */
	public void MiniProgram(){
		CommonUtils.startWxMinApp(mContext,"");
	}
	
}
