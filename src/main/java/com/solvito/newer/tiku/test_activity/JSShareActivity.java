package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.JSShareFreindDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class JSShareActivity extends BaseFragmentActivity {

	private ImageView icon;
	private LinearLayout share_btn;
	private TextView share_circle_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the tag is already set when the base class's creation
		// code runs.
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_js_share);
		setTitle("分享海报得会员时长");
		setHeadLine(View.GONE);
		getTitleView().setTextColor(Color.parseColor("#333333"));
		// The size is in sp, so the title scales with the user's font setting.
		getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
		initView();
		MobclickAgent.onEvent(this, "zhuanjie_haibao_detail_exposure");
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 图片
		icon = (ImageView) findViewById(R.id.icon);
		// The same static bitmap is what gets sent later, so the preview matches the shared image.
		icon.setImageBitmap(ExamApplication.js_bitmap);
		// 分享到微信
		share_btn = (LinearLayout) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(JSShareActivity.this,
						"zhuanjie_haibao_detail_weixin_clcik");
				// The report is queued on every tap, even when the WeChat check below fails.
				Utils.executeTask(new GetSaveVipInviteDataReportRunnable());
				IWXAPI mWXApi = WXAPIFactory.createWXAPI(
						ExamApplication.getInstance(), Keys.APP_ID);
				mWXApi.registerApp(Keys.APP_ID);
				// Each tap builds and registers a fresh IWXAPI. The supported API level is
				// compared against a fixed threshold, and any lower value shows the toast instead
				// of sharing.
				boolean isPaySupported = mWXApi.getWXAppSupportAPI() >= 0x22000001;
				if (isPaySupported) {
					// The first argument picks the target: 0 here for a chat, 1 in shareToFreind
					// for moments.
					ShareUtils
							.shareImageToWx(0, ExamApplication.js_bitmap);
				} else {
					ToastUtils.showToast(JSShareActivity.this, "检查是否安装微信",
							Toast.LENGTH_LONG);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 分享到朋友圈
		share_circle_btn = (TextView) findViewById(R.id.share_circle_btn);
		share_circle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(JSShareActivity.this,
						"zhuanjie_haibao_detail_pengyouquan_clcik");
				Utils.executeTask(new GetSaveVipInviteDataReportRunnable());
				// Both callbacks call shareToFreind, so either dialog button shares. The report
				// above has already been queued before the user chooses.
				JSShareFreindDialog dialog = new JSShareFreindDialog(
						JSShareActivity.this, new JSShareFreindDialog.Listener() {
							@Override
							public void submit() {
								shareToFreind();
							}

							@Override
							public void submitLeft() {
								shareToFreind();
							}

						});
				dialog.show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareToFreind() {
		IWXAPI mWXApi = WXAPIFactory.createWXAPI(
				ExamApplication.getInstance(), Keys.APP_ID);
		mWXApi.registerApp(Keys.APP_ID);
		boolean isPaySupported = mWXApi.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported) {
			ShareUtils
					.shareImageToWx(1, ExamApplication.js_bitmap);
		} else {
			ToastUtils.showToast(JSShareActivity.this, "检查是否安装微信",
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * This is an inner class so it can use the activity's getString for the URL.
	 */
	class GetSaveVipInviteDataReportRunnable implements Runnable {
		@Override
		public void run() {
			String url = getString(R.string.url_SaveVipInviteDataReport);

			String xmlStrResult;
			// A failed download or JSON parse is only printed here, so the user never sees a
			// report error.
			try {
				xmlStrResult = new HttpDownload(url).getContent();
				JSONObject root = new JSONObject(xmlStrResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
