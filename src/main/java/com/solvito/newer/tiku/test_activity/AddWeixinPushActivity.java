/*
 * Shows a head master's contact card fetched from the server, in either a WeChat layout or a QQ
 * layout, and lets the user share the card image or copy the contact ID and open the matching
 * client. onCreate binds the views and then starts HeadMasterRunnable on a background task, using
 * the masterId taken from the intent. The runnable stores the parsed result in mHeadMasterInfo and
 * posts Sucess or Failed to mHandler. On the main thread, mHandler then swaps between the content
 * and the network-error view and fills in the texts. The click handlers need mHeadMasterInfo to be
 * loaded, and the two share runnables pass image data back through the shared decodedBitmap field.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AddWeixinPushActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_name;

	private TextView tv_weixin;

	private TextView tv_QQ;

	private TextView tv_msg;

	private ImageView im_phone;

	private TextView btn_share_business_card;

	private TextView btn_add_weixin;

	private MyDialog mMyDialog;

	/**
	 * Written on a background thread by HeadMasterRunnable and read on the main thread after
	 * mHandler receives Sucess. It stays null until a fetch succeeds and becomes null again when
	 * the parser returns null.
	 */
	private HeadMasterInfo mHeadMasterInfo = null;

	private LinearLayout lin_bottom;
	
	private LinearLayout lin_scroll;

	private View mViewNetworkErro;

	private Button mReLoading;

	/**
	 * Defaults to -1 when the intent has no "masterId" extra, and is kept so the reload button can
	 * repeat the same fetch.
	 */
	private int masterId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_push_weixin);
		// Views and mMyDialog must exist before initData, which shows the dialog and starts the
		// fetch.
		findViewById();
		initData();
	}

	private void findViewById() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_QQ = (TextView) findViewById(R.id.tv_QQ);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		im_phone = (ImageView) findViewById(R.id.im_phone);
		btn_share_business_card = (TextView) findViewById(R.id.btn_share_business_card);
		btn_add_weixin = (TextView) findViewById(R.id.btn_add_weixin);
		lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
		lin_scroll = (LinearLayout) findViewById(R.id.lin_scroll);

		mViewNetworkErro = findViewById(R.id.include_network);
		mReLoading = (Button) findViewById(R.id.reLoading);
		btn_share_business_card.setOnClickListener(this);
		btn_add_weixin.setOnClickListener(this);
		mReLoading.setOnClickListener(this);
		
		// One dialog serves both loading and sharing; callers change its tip text with setTextTip
		// before each show.
		mMyDialog = new MyDialog(AddWeixinPushActivity.this, R.style.dialog,
				true);

		mMyDialog.setTextTip("正在加载...");
	}

	private void initData() {
		setTitle("加微信QQ群享福利");
		masterId = getIntent().getIntExtra("masterId", -1);
		mMyDialog.show();
		Utils.executeTask(new HeadMasterRunnable(masterId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_business_card:
			// 分享
			if (mHeadMasterInfo == null) {
				MyToast.show(AddWeixinPushActivity.this, "数据出错", Toast.LENGTH_LONG);
				// Each early return calls trackViewOnClick itself, because the call at the end of
				// onClick is skipped.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// 微信
			if (mHeadMasterInfo.QQOrWeChat == 0) {
				MobclickAgent.onEvent(AddWeixinPushActivity.this,
						"V4_share_mingpian");
				IWXAPI api = WXAPIFactory.createWXAPI(
						ExamApplication.getInstance(), Keys.APP_ID);
				api.registerApp(Keys.APP_ID);
				// Compares the installed client's supported API level with a fixed threshold, and
				// sharing proceeds only when it is at least that value.
				boolean b = api.getWXAppSupportAPI() >= 0x22000001;// 判断是否安装微信
				if (b) {
					// 微信的分享
					mMyDialog.setTextTip("正在分享图片");
					mMyDialog.show();
					// The dialog stays up until ShareQCimage dismisses it on the UI thread.
					Utils.executeTask(new ShareQCimage(
							mHeadMasterInfo.businessCard));
				} else {
					MyToast.show(AddWeixinPushActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

			} else {
				// QQ
				if (!Utils.isQQClientAvailable(AddWeixinPushActivity.this)) {
					MyToast.show(AddWeixinPushActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				
				// 手机QQ的分享
				mMyDialog.setTextTip("正在分享图片");
				mMyDialog.show();
				Utils.executeTask(new ShareQQimage(
						mHeadMasterInfo.businessCard));
			}

			break;
		case R.id.btn_add_weixin:
			// 加微信
			if (mHeadMasterInfo == null) {
				MyToast.show(AddWeixinPushActivity.this, "数据出错", Toast.LENGTH_LONG);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			showWeiXinDialog();

			break;
		// Reload hides the error view and repeats the same fetch, whose result comes back through
		// mHandler like the first load.
		case R.id.reLoading:
			mMyDialog.show();
			mViewNetworkErro.setVisibility(View.GONE);
			Utils.executeTask(new HeadMasterRunnable(masterId));
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The full-size decoded image from the most recent getBitmap call. getBitmap resets it to null
	 * at the start, and the share runnables recycle it after sharing.
	 */
	private Bitmap decodedBitmap;

	class ShareQCimage implements Runnable {

		String QCStrurl = "";

		public ShareQCimage(String qcStr) {
			this.QCStrurl = qcStr;
		}

		@Override
		public void run() {
			// Runs on the worker thread, so the network download stays off the UI thread, and only
			// the result is posted back with runOnUiThread.
			final Bitmap weixinTrans = getBitmap(QCStrurl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMyDialog.dismiss();
					// Passes both the 150x150 scaled copy and the full decoded image, and either
					// can be null if the download failed.
					ShareUtils.SheraImageToChat(weixinTrans, decodedBitmap);
					if (decodedBitmap != null) {
						decodedBitmap.recycle();
					}
				}
			});
		}

	}

	class HeadMasterRunnable implements Runnable {
		int masterId = -1;

		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String tempUrl = AddWeixinPushActivity.this
					.getString(R.string.url_HeadMaster);
			// Fills the format argument of url_HeadMaster with the id, for example -1 when the
			// intent had no extra.
			String url = String.format(tempUrl, masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				Log.v("HeadMaster", "content = " + content);
				// The assignment happens off the main thread, before the message is sent, so
				// handleMessage always sees the value this run produced.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				if (mHeadMasterInfo != null) {
					mHandler.sendEmptyMessage(Sucess);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}

	}

	/**
	 * Message codes for mHandler; the switch in handleMessage relies on the two being distinct.
	 */
	private final int Failed = 0x111;
	private final int Sucess = 0x222;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Failed:
				mMyDialog.dismiss();
				lin_bottom.setVisibility(View.GONE);
				lin_scroll.setVisibility(View.GONE);
				mViewNetworkErro.setVisibility(View.VISIBLE);
				break;
			case Sucess:
				mMyDialog.dismiss();
				lin_bottom.setVisibility(View.VISIBLE);
				lin_scroll.setVisibility(View.VISIBLE);
				mViewNetworkErro.setVisibility(View.GONE);
				// 微信
				if (mHeadMasterInfo.QQOrWeChat == 0) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.wexin_tip);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_weixin.setCompoundDrawables(drawable, null, null, null);
					// TextUtils.isEmpty covers null and "", and the extra comparison also hides
					// the literal text "null". For example, weChat "null" hides tv_weixin instead
					// of showing the word.
					if (!TextUtils.isEmpty(mHeadMasterInfo.weChat)
							&& !"null".equals(mHeadMasterInfo.weChat)) {
						tv_weixin.setText(mHeadMasterInfo.weChat);
						tv_weixin.setVisibility(View.VISIBLE);
					} else {
						tv_weixin.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(mHeadMasterInfo.qq)
							&& !"null".equals(mHeadMasterInfo.qq)) {
						tv_QQ.setText(mHeadMasterInfo.qq);
						tv_QQ.setVisibility(View.VISIBLE);
					} else {
						tv_QQ.setVisibility(View.GONE);
					}

					tv_msg.setText(Html.fromHtml(mHeadMasterInfo.introduce));
					tv_name.setText(mHeadMasterInfo.masterName);
					ExamApplication.imageLoader.displayImage(
							mHeadMasterInfo.avatar, im_phone,
							Utils.optSDcardCach);
					btn_add_weixin.setText("加为好友");
					setTitle("加微信享福利");
					// QQ
				} else {
					tv_msg.setText(Html.fromHtml(mHeadMasterInfo.introduce));
					tv_name.setText(mHeadMasterInfo.masterName);
					ExamApplication.imageLoader.displayImage(
							mHeadMasterInfo.avatar, im_phone,
							Utils.optSDcardCach);
					Drawable drawable = getResources().getDrawable(
							R.drawable.vip_detail_qq);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_weixin.setCompoundDrawables(drawable, null, null, null);
					
					if (!TextUtils.isEmpty(mHeadMasterInfo.weChat)
							&& !"null".equals(mHeadMasterInfo.weChat)) {
						tv_weixin.setText(mHeadMasterInfo.weChat);
						tv_weixin.setVisibility(View.VISIBLE);
					} else {
						tv_weixin.setVisibility(View.GONE);
					}
					
					tv_QQ.setVisibility(View.GONE);
					btn_add_weixin.setText("加为好友");
					setTitle("加QQ群享福利");
				}
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Downloads the card image like ShareQCimage, but hands the URL itself to
	 * ShareUtils.SheraToQQ.
	 */
	class ShareQQimage implements Runnable {
		String QCStrurl = "";

		public ShareQQimage(String qcStr) {
			this.QCStrurl = qcStr;
		}

		@Override
		public void run() {
			// The scaled bitmap returned here is ignored. The call still sets decodedBitmap, which
			// is recycled after sharing.
			getBitmap(QCStrurl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraToQQ(AddWeixinPushActivity.this, "加QQ群",
							mHeadMasterInfo.masterName + "QQ群", QCStrurl,
							QCStrurl);

					if (decodedBitmap != null) {
						decodedBitmap.recycle();
					}
				}
			});

		}
	}

	/**
	 * Returns a 150x150 copy of the image at url, or null on any exception. As a side effect it
	 * sets decodedBitmap to the full-size image.
	 */
	private Bitmap getBitmap(String url) {

		Bitmap bitmap = null;
		decodedBitmap = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			// getContentLength is -1 when the server sends no length, which the buffer size below
			// handles.
			int lenghtOfFile = ((HttpURLConnection) conn).getContentLength();
			conn.connect();
			// 下载图片的InputStream
			InputStream is = conn.getInputStream();
			// 使用BufferedInputStream包装, 长度未知时使用默认缓冲大小
			BufferedInputStream bis = new BufferedInputStream(is,
					lenghtOfFile > 0 ? lenghtOfFile : 8192);
			// For example, a length of 20000 gives a 20000-byte buffer, and -1 gives 8192.
			decodedBitmap = BitmapFactory.decodeStream(bis);
			// 重新创建图片,设置长宽
			bitmap = Bitmap.createScaledBitmap(decodedBitmap, 150, 150, true);
			// 关闭流
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Records the add event and reports the masterId with code 1, copies the contact ID, then
	 * shows a mode-specific dialog whose right button opens WeChat or QQ.
	 */
	private void showWeiXinDialog() {

		MobclickAgent.onEvent(AddWeixinPushActivity.this, "V4_add_weixin");

		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,
				1));
		// The ID shown in tv_weixin is copied so the dialog text below holds true.
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The weChat field is copied in both modes, and the QQ dialog text refers to it as the QQ
		// group.
		cmb.setText(mHeadMasterInfo.weChat);
		if (mHeadMasterInfo.QQOrWeChat == 0) {
			DialogUtils dialogUtils = new DialogUtils(
					AddWeixinPushActivity.this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！"
							+ mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[] {
							"加过了", "打开微信" }, true, new OnDialogListener() {

						@Override
						public void onRightButton() {
							IWXAPI api = WXAPIFactory.createWXAPI(
									ExamApplication.getInstance(), Keys.APP_ID);
							api.registerApp(Keys.APP_ID);
							boolean b = api.getWXAppSupportAPI() >= 0x22000001;// 判断是否安装微信
							if (!b) {
								MyToast.show(AddWeixinPushActivity.this,
										"检查是否安装微信", Toast.LENGTH_LONG);
								return;
							}
							MobclickAgent.onEvent(AddWeixinPushActivity.this,
									"V4_open_wexin");
							// Reports the same masterId with code 2 once the WeChat client has
							// passed the version check, while the QQ branch sends no second
							// report.
							Utils.executeTask(new MasterIdCountRunnable(
									mHeadMasterInfo.masterId,
									2));
							Intent intent = new Intent();
							// Starts the client's launcher activity by explicit component.
							// FLAG_ACTIVITY_NEW_TASK opens it in its own task.
							ComponentName comp = new ComponentName(
									"com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(comp);
							AddWeixinPushActivity.this.startActivity(intent);

						}
					});
			dialogUtils.setPostiveTextColor(R.color.new_head_bg);
			dialogUtils.setNegativeTextColor(R.color.new_color6);
		} else {
			DialogUtils dialogUtils = new DialogUtils(
					AddWeixinPushActivity.this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！"
							+ mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[] {
							"加过了", "打开QQ" }, true, new OnDialogListener() {

						@Override
						public void onRightButton() {
							// QQ availability is checked again here, because the dialog can
							// outlive the state seen when it opened.
							if (!Utils
									.isQQClientAvailable(AddWeixinPushActivity.this)) {
								MyToast.show(AddWeixinPushActivity.this,
										"检查是否安装QQ", Toast.LENGTH_LONG);
								return;
							}

							ComponentName comp = new ComponentName(
									"com.tencent.mobileqq",
									"com.tencent.mobileqq.activity.SplashActivity");
							Intent intent = new Intent();
							intent.setComponent(comp);
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AddWeixinPushActivity.this.startActivity(intent);
						}
					});
			dialogUtils.setPostiveTextColor(R.color.new_head_bg);
			dialogUtils.setNegativeTextColor(R.color.new_color6);

		}
	}

}
