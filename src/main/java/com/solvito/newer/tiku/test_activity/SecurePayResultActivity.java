/*
 * Shows the confirmation screen after a successful payment. It fills the order labels from intent
 * extras, records analytics events and a purchase statistic, and shows a loading dialog. A worker
 * thread then requests a contact record (avatar, weChat, masterName) and posts message 2 to
 * mFuWuHandler, which opens a contact dialog on the main thread. Every exit goes through back(),
 * which may show a one-time notification prompt before finishing.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.FuWuDialog4;
import com.solvito.newer.tiku.tools.OpenPushDialog1;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SecurePayResultActivity extends BaseActivity {

	/**
	 * NoticeId, Channel and SourceType keep these defaults (-1, -1, 100) when the intent lacks the
	 * extra, and are passed as-is to StatisticRunnable.
	 */
	private int NoticeId = -1;
	private int Channel = -1;
	private int SourceType = 100;
	private String price;
	private TextView mTvTime, mTvOrderName, mTvDuration;
	private Button mBtnSubmit;
	private Activity mActivity;
	/**
	 * Written by the worker in onCreate and read by the handler once message 2 arrives; they stay
	 * null when the request fails or MsgCode is not 1.
	 */
	private String avatar, weChatName, masterName;
	private MyDialog myDialog;

	@SuppressLint("HandlerLeak")
	private Handler mFuWuHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				// A message can still arrive while the activity is finishing, and showing a dialog
				// then would fail, so it is dropped.
				if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
					if (ExamApplication.BANNER_AD_VIEW_SELECT) {
						FuWuDialog4 mDialog = new FuWuDialog4(SecurePayResultActivity.this, 1);
						Bundle bundle = new Bundle();
						bundle.putString("avatar", avatar);
						bundle.putString("weChatName", weChatName);
						bundle.putString("masterName", masterName);
						mDialog.setBundle(bundle);
						mDialog.show();
						//打开微信
						mDialog.setFuWuDialogInterface(() -> CommonUtils.startWeChatOrMixApp(activity, -1, "51"));
					} else {
						// Checks for the text "null" because org.json's getString returns that
						// text for a JSON null value.
						if (!TextUtils.isEmpty(weChatName) && !weChatName.equals("null")) {
							FuWuDialog4 mDialog = new FuWuDialog4(SecurePayResultActivity.this, 1);
							Bundle bundle = new Bundle();
							bundle.putString("avatar", avatar);
							bundle.putString("weChatName", weChatName);
							mDialog.setBundle(bundle);
							mDialog.show();
						} else {
							FuWuDialog3 mDialog = new FuWuDialog3(SecurePayResultActivity.this, 1);
							mDialog.show();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentLayout(R.layout.activity_securepay_result);

		// Registers Keys.APP_ID with a freshly created SDK API object; the object itself is not
		// kept.
		WXAPIFactory.createWXAPI(this, Keys.APP_ID).registerApp(Keys.APP_ID);
		mActivity = SecurePayResultActivity.this;

		// Calls the private no-argument overload below, which fills the labels from the "type"
		// extra.
		findViewById();
		MobclickAgent.onEvent(this, "V2_5_BuySuccess");
		MobclickAgent.onEvent(this, "V2_5_BuySuccess_BAO");
		MyToast.show(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);

		if (getIntent().hasExtra("NoticeId")) {
			NoticeId = getIntent().getIntExtra("NoticeId", -1);
		}
		if (getIntent().hasExtra("Channel")) {
			Channel = getIntent().getIntExtra("Channel", -1);
		}
		if (getIntent().hasExtra("SourceType")) {
			SourceType = getIntent().getIntExtra("SourceType", 100);
		}
		if (getIntent().hasExtra("price")) {
			price = getIntent().getStringExtra("price");
		}
		//通知买了课的数量统计
		Utils.executeTask(new StatisticRunnable(this, Channel, NoticeId, 6, SourceType));
		// Runs in parallel with the contact request below; it only posts message 1.
		Utils.executeTask(new FuWuIsFollowRunnable());
		CommonUtils.setPosterVisibility(activity, findViewById(R.id.post_view), price);
		myDialog = new MyDialog(this, R.style.DialogStyle);
		myDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// The URL is the string resource formatted with the argument "34".
				String url = getResources().getString(R.string.url_HeadMaster_masterType, "34");
				try {
					HttpDownload http = new HttpDownload(url);
					String result = http.getContent();
					myDialog.dismiss();
					JSONObject object = new JSONObject(result);
					// Fields are set only when MsgCode is 1; otherwise they keep their previous
					// values.
					if (object.getInt("MsgCode") == 1) {
						avatar = object.getString("avatar");
						weChatName = object.getString("weChat");
						masterName = object.getString("masterName");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after the try block, so the dialog step runs even if the request failed;
				// with the flag off and weChatName null, FuWuDialog3 is shown instead.
				mFuWuHandler.sendEmptyMessage(2);
			}
		});
	}

	private void findViewById() {
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvOrderName = (TextView) findViewById(R.id.tv_ordername);
		mTvDuration = (TextView) findViewById(R.id.tv_duration);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);

		// Type 2 shows purchase time, order name and duration; type 1 hides the time row and shows
		// ExpireDesc; any other value leaves the layout text.
		if (getIntent().getIntExtra("type", -1) == 2)
		{
			mTvTime.setText(Html.fromHtml("购买时长  :    <font color='#999999'>" + getIntent().getStringExtra("time") + "</font>"));
			mTvOrderName.setText(getIntent().getStringExtra("ordername"));
			mTvDuration.setText(getIntent().getStringExtra("duration"));

			((TextView) findViewById(R.id.tv_limittime)).setText("有效日期：");

		} else if (getIntent().getIntExtra("type", -1) == 1)
		{
			mTvTime.setVisibility(View.GONE);
			mTvOrderName.setText(getIntent().getStringExtra("ordername"));
			mTvDuration.setText(getIntent().getStringExtra("ExpireDesc"));

			((TextView) findViewById(R.id.tv_limittime)).setText("有效期至：");

		}

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		setTitle("安全支付");

	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onBackTopPressed() {
		back();
	}

	/**
	 * With notifications off, "open_push_time" (default "0") decides what happens. For example,
	 * the first exit reads "0", shows the prompt and stores "1", so every later exit finishes at
	 * once. The stored value also matches when it equals today's "yyyy-MM-dd" date. With the
	 * prompt shown, the activity finishes only through the dialog's onCancel.
	 */
	private void back() {
		if (!Utils.isNotificationEnable(this)) {
			String value = MySharedPreferences.getMySharedPreferences(this).getValue("open_push_time", "0");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentTime = sdf.format(new Date(System.currentTimeMillis()));
			if ("1".equals(value) || currentTime.equals(value)) {
				finish();
				return;
			}
			MobclickAgent.onEvent(this, "message-guide-order");
			final OpenPushDialog1 pushDialog = new OpenPushDialog1(this, 3);
			pushDialog.setListener(new OpenPushDialog1.Listener() {
				@Override
				public void onCancel() {
					finish();
				}
			});
			pushDialog.show();
			MySharedPreferences.getMySharedPreferences(this).setValue("open_push_time", "1");
		} else {
			finish();
		}
	}

	/**
	 * Posts message 1 both when MsgCode is 1 and when the request or parsing throws.
	 */
	private class FuWuIsFollowRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String url = getString(R.string.url_FuWu_IsFollow);
				HttpDownload http = new HttpDownload(url);
				String result = http.getContent();
				JSONObject json = new JSONObject(result);
				if ((json.optInt("MsgCode") == 1)) {
					mFuWuHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mFuWuHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removing pending messages keeps a late message 2 from reaching a destroyed activity.
		if (mFuWuHandler != null)
			mFuWuHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
