/*
 * Shows the outcome of a WeChat payment. onCreate fills the order summary from the app-wide
 * ExamApplication.intent, then hands the launching Intent to the WeChat API, which calls back
 * onResp. On success, onResp switches from the error panel to the info panel, records analytics,
 * closes the stored payChoiceActivity and starts FuWuIsFollowRunnable as a background task. That
 * runnable posts a message to mFuWuHandler, which shows FuWuDialog3 only for message 2.
 * onNewIntent repeats the handleIntent step so a reused instance still receives its result.
 */
package com.solvito.chengrenGK.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.chengrenGK.R;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	private LinearLayout ll_Error;
	private ScrollView slv_Info;
	private TextView mTvTime;
	private TextView mTvOrderName;
	private TextView mTvDuration;
	private Button mBtnSubmit;
	/**
	 * Becomes true only when a pay response with errCode 0 arrives, and false after a failed one.
	 * It starts false.
	 */
	private boolean success = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_securepay_result);
		ll_Error = (LinearLayout)findViewById(R.id.ll_error);
		slv_Info = (ScrollView)findViewById(R.id.slv_info);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvOrderName = (TextView) findViewById(R.id.tv_ordername);
		mTvDuration = (TextView) findViewById(R.id.tv_duration);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		setTitle("安全支付");
		
		// The layout variant is read from the shared ExamApplication.intent, not from this
		// activity's own Intent. An absent "type" reads as -1, so no branch matches and the views
		// keep their layout defaults.
		if(ExamApplication.intent.getIntExtra("type",-1)==2){
			String time=ExamApplication.intent.getStringExtra("time");
			mTvTime.setText(Html.fromHtml("购买时长  :    <font color='"+getResources().getString(R.color.new_color8)+"'>"+time+"</font>"));
			mTvOrderName.setText(ExamApplication.intent.getStringExtra("ordername"));
			mTvDuration.setText(ExamApplication.intent.getStringExtra("duration"));
			TextView tv_limittime=(TextView) findViewById(R.id.tv_limittime);
			tv_limittime.setText("有效日期：");
		}else if(ExamApplication.intent.getIntExtra("type",-1)==1){
			TextView tv_limittime=(TextView) findViewById(R.id.tv_limittime);
			mTvTime.setVisibility(View.GONE);
			tv_limittime.setText("有效期至：");
			mTvDuration.setText(ExamApplication.intent.getStringExtra("ExpireDesc"));
			mTvOrderName.setText(ExamApplication.intent.getStringExtra("ordername"));
		}else if(ExamApplication.intent.getIntExtra("type",-1)==3){
			// For types 3 and 4, finish() only schedules closing and execution continues below, so
			// the click listener is still set and the WeChat intent is still handled.
			this.setResult(RESULT_OK);
			finish();
		}else if(ExamApplication.intent.getIntExtra("type",-1)==4){
			sendBroadcast(new Intent("one.yuan.success"));
			finish();
		}
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        // The payment result reaches this object through handleIntent, which dispatches to onReq
        // or onResp.
        api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored Intent makes later getIntent() calls return this delivery rather
		// than the one that first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: WeChat pay response type
		if (resp.getType() == 5) {
			// Any nonzero errCode counts as failure, and two analytics events are sent for it: one
			// WeChat-specific and one generic.
			if(resp.errCode!=0){
				success = false;
				slv_Info.setVisibility(View.GONE);
				ll_Error.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(WXPayEntryActivity.this,"V2_5_BuyFAIL_WX");
				MobclickAgent.onEvent(WXPayEntryActivity.this,"V2_5_BuyFAIL");
			}else{
				
				MobclickAgent.onEvent(WXPayEntryActivity.this,"V2_5_BuySuccess");
				MobclickAgent.onEvent(WXPayEntryActivity.this,"V2_5_BuySuccess_WX");
				
				Utils.executeTask(new StatisticRunnable(this,ExamApplication.StatisticRunnable_Channel,ExamApplication.StatisticRunnable_NoticeId,6,ExamApplication.StatisticRunnable_SourceType));
				success = true;

				slv_Info.setVisibility(View.VISIBLE);
				ll_Error.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
				// Finishes the payment choice screen with RESULT_OK, which goes to whatever
				// started it for a result. This activity stays open showing the order details.
				ExamApplication.payChoiceActivity.setResult(RESULT_OK);
				ExamApplication.payChoiceActivity.finish();
				
            	// Runs as a background task because it fetches the url content. Its answer decides
            	// whether the follow dialog appears.
            	Utils.executeTask(new FuWuIsFollowRunnable());
			}
		}
	}

	/**
	 * Built during activity construction on the main thread with the no-Looper constructor, so it
	 * is bound to the main Looper. Messages posted from the background runnable are therefore
	 * handled where views can be touched.
	 */
	private Handler mFuWuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 2 shows the dialog. The value 1, sent for MsgCode 1 and for any error,
			// has no effect.
			if (msg.what == 2){
				new FuWuDialog3(WXPayEntryActivity.this, 1).show();
			}
		}
	};

	/**
	 * A non-static inner class, so it reaches getString and mFuWuHandler through the enclosing
	 * activity instance.
	 */
	private class FuWuIsFollowRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_FuWu_IsFollow);
				HttpDownload httpDownload = new HttpDownload(url);
				String jsonContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(jsonContent);
				// optInt yields 0 when MsgCode is missing or not numeric, which takes the else
				// branch and shows the dialog. For example, {"MsgCode":1} sends 1 and nothing is
				// shown.
				if (jsonObject.optInt("MsgCode") == 1) {
					mFuWuHandler.sendEmptyMessage(1);
				} else {
					mFuWuHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mFuWuHandler.sendEmptyMessage(1);
			}
		}

	}
}
