/*
 * Shows a bottom sheet confirming an action (payment, registration or live booking) and asking the
 * user to follow an official account, with a number, two title lines and three icon-and-label
 * items picked by type. The constructor stores the type, places the window at the bottom and calls
 * initView, which fills the views for types 1, 3 and 4 and logs a matching Umeng page-view event.
 * The submit button logs the matching click event, launches the mini program through CommonUtils
 * and dismisses. The close icon only dismisses.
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

public class FuWuDialog3 extends Dialog implements View.OnClickListener {
	private Activity mContext;
	private View mMainView;
	private int mType;
	/**
	 * 关闭
	 */
	private ImageView close;
	/**数字*/
	private TextView num;
	/**
	 * 主标题
	 */
	private TextView title1;
	/**
	 * 副标题
	 */
	private TextView title2;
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
	
	
	public FuWuDialog3(Activity context, int type) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mType = type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_fuwu_datong3);
		// Bottom-anchored, full width and wrapped to content height, sliding with the AnimBottom
		// style; an outside touch closes it.
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setWindowAnimations(R.style.AnimBottom);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		
		num = (TextView) findViewById(R.id.num);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		
		// Each handled type sets num to "02", a main title, a subtitle and three items, and logs
		// one page-view event; any other type keeps the layout defaults and logs nothing.
		switch (mType) {
		case 1:
			//支付成功
			num.setText("02");
			title1.setText("支付成功");
			title2.setText("关注官方公众号，享付费专属服务");
			image1.setImageResource(R.drawable.fuwu_xuexi_zhoubao_icon);
			image2.setImageResource(R.drawable.fuwu_daoqi_icon);
			image3.setImageResource(R.drawable.fuwu_kefu_icon);
			
			text1.setText("学习周报");
			text2.setText("到期提醒");
			text3.setText("专属客服");
			MobclickAgent.onEvent(mContext, "attention_order_kuaixun_pv");
			break;
			
		case 3:
			//报名成功
			num.setText("02");
			title1.setText("报名成功");
			title2.setText("关注官方公众号，接收重要提醒");
			image1.setImageResource(R.drawable.fuwu_kaikao_icon);
			image2.setImageResource(R.drawable.fuwu_xuexi_zhoubao_icon);
			image3.setImageResource(R.drawable.fuwu_kuaixun_redian_icon);
			
			text1.setText("开考提醒");
			text2.setText("学习周报");
			text3.setText("热点快讯");
			MobclickAgent.onEvent(mContext, "attention_pop_mock_pv");
			break;
			
		case 4:
			//直播预约成功
			num.setText("02");
			title1.setText("预约成功");
			title2.setText("关注官方公众号，接收重要提醒");
			image1.setImageResource(R.drawable.fuwu_live_icon);
			image2.setImageResource(R.drawable.fuwu_xuexi_zhoubao_icon);
			image3.setImageResource(R.drawable.fuwu_kuaixun_redian_icon);
			
			text1.setText("开播提醒");
			text2.setText("学习周报");
			text3.setText("热点快讯");
			MobclickAgent.onEvent(mContext, "attention_pop_live_pv");
			break;

		default:
			break;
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
			// Click events pair with the page-view events: type 1 sends attention_order_kuaixun
			// after attention_order_kuaixun_pv, and types 3 and 4 follow the same pattern; other
			// types launch with no event.
			switch (mType) {
			case 1:
				//支付成功
				MobclickAgent.onEvent(mContext, "attention_order_kuaixun");
				break;
				
			case 3:
				//报名成功
				MobclickAgent.onEvent(mContext, "attention_pop_mock");
				break;
				
			case 4:
				//直播预约成功
				MobclickAgent.onEvent(mContext, "attention_pop_live");
				break;

			default:
				break;
			}
			// The launch runs for every type, including ones initView did not fill.
			MiniProgram();
			dismiss();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Hands the activity from the constructor to CommonUtils.startWxMinApp; called from the submit
	 * branch before dismiss.
	 */
	public void MiniProgram(){
		CommonUtils.startWxMinApp(mContext,"");
	}
	
}
