/*
 * Shows a full-screen dialog as soon as it is constructed, with a confirm button that reports to
 * the caller's OnDialogListener and a row for adding a head teacher. Tapping that row closes this
 * dialog, shows a MyDialog loading tip and hands HeadMasterRunnable to Utils.executeTask. The
 * runnable parses head-master data into the shared mHeadMasterInfo field and posts message 1 or 2
 * to handler. On 1, an AddWeiXin1Dialog opens, and its callback waits 1500 ms behind a loading
 * dialog before openWeixin runs. On 2, HeadMasterQrCodeDialog is shown instead. Anything reading
 * mHeadMasterInfo must run after a fetch has posted 1.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 全屏对话框，提供确定按钮和添加班主任微信的入口
 */
public class DialogAnalysisBack extends Dialog implements
		View.OnClickListener {

	TextView tvPositive;
	TextView tv_xn;
	RelativeLayout tv_wx;
	/**
	 * Must be non-null, because the cancel listener and the confirm button call it without a
	 * check.
	 */
	private OnDialogListener listener;
	/**
	 * The constructing Context cast to Activity; it supplies resources, system services and
	 * statistics context, and is the parent of every follow-up dialog.
	 */
	Activity content;

	private PermissionsChecker mChecker;
	/**
	 * Written by HeadMasterRunnable and read by the follow-ups that handler starts; it stays null
	 * until the first fetch parses something.
	 */
	HeadMasterInfo mHeadMasterInfo;
	/**
	 * Loading tip for the fetch; it is created once in the constructor, and handler dismisses it
	 * on either outcome.
	 */
	private MyDialog mMyDialog;
	TextView wx_text;
	private MyLoadingDialog mMyLoadingDialog;


	/**
	 * Builds and immediately shows the dialog, so callers only construct it. The content view must
	 * be set before findViewById can bind widgets, and a Context that is not an Activity makes the
	 * cast throw ClassCastException.
	 */
	public DialogAnalysisBack(Context context,
    			OnDialogListener listener) {
		super(context, R.style.upgrade_dialog);
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		getWindow().setLayout(LayoutParams.MATCH_PARENT,
    				LayoutParams.MATCH_PARENT);
    		setContentView(R.layout.view_analysis_back_dialog);
    		setCanceledOnTouchOutside(true);
    		findViewById();
    		content = (Activity) context;
    		mChecker = new PermissionsChecker(content);
    		this.listener = listener;
    		// Fires only on a cancel, such as an outside touch or back, and not on the dismiss()
    		// calls in onClick, so onOutCancel means the user left without choosing.
    		setOnCancelListener(new OnCancelListener() {

    			@Override
    			public void onCancel(DialogInterface dialog) {
    				listener.onOutCancel();
    			}
    		});
    		mMyDialog = new MyDialog(content, R.style.dialog);
    		this.show();
        }


	/**
	 * Binds the layout's views, underlines the WeChat text and routes clicks to onClick; because
	 * tv_xn is hidden, only the confirm button and the WeChat row can be tapped.
	 */
	private void findViewById() {
		tvPositive = (TextView) findViewById(R.id.btn_positive);
		wx_text = (TextView) findViewById(R.id.wx_text);
        wx_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_xn = (TextView) findViewById(R.id.tv_xn);
        tv_wx = (RelativeLayout) findViewById(R.id.tv_wx);

        tvPositive.setOnClickListener(this);
        tv_xn.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        tv_xn.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener is told before the dialog goes away.
		case R.id.btn_positive: {
			listener.onRightButton();
			dismiss();
			break;
		}
		case R.id.tv_xn: {
			dismiss();
			break;
		}
		// Closes this dialog before the loading tip appears, so the tip and later dialogs are not
		// stacked on it.
		case R.id.tv_wx: {
			dismiss();
            WeChatStatisticsUtils.getInstence().execute(content, 7, 1);
			mMyDialog.setTextTip("加载中");
			mMyDialog.show();
			// The result comes back only as a message to handler, never as a return value.
			Utils.executeTask(new HeadMasterRunnable());
			break;
		}
		default:
			break;
		}
		// Runs for every click, including ids that match no case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	/**
	 * 获取班主任信息，结果通过 handler 通知
	 */
	class HeadMasterRunnable implements Runnable {
		@Override
		public void run() {
			// Fills the format placeholder of url_HeadMaster_masterType with "2".
			String url = String.format(content.getString(R.string.url_HeadMaster_masterType), "2");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				// Inside this try block the local String shadows the Activity field content.
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				// A null parse, an empty name or the literal text "null" all count as no head
				// master and send 2; only a usable name sends 1.
				if (mHeadMasterInfo == null || TextUtils.isEmpty(mHeadMasterInfo.masterName) || "null".equals(mHeadMasterInfo.masterName)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// Any network or parse exception also sends 2, so the loading tip always closes
				// and the QR-code dialog appears.
				handler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that builds the
	 * dialog, so these cases run there and not on the fetch thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (mMyDialog != null) {
						mMyDialog.dismiss();
					}
					showWeiXinDialog1();
					break;
				case 2:
					if (mMyDialog != null) {
						mMyDialog.dismiss();
					}
					// Fallback when no usable head master was found.
					new HeadMasterQrCodeDialog(content).show();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Counts an add event, starts a MasterIdCountRunnable of type 1 for masterId, and opens
	 * AddWeiXin1Dialog with weChat, masterId and 7, whose onAddWeiXin leads to callback. It relies
	 * on handler case 1, which guarantees that mHeadMasterInfo is non-null.
	 */
	private void showWeiXinDialog1() {
		MobclickAgent.onEvent(content, "V4_add_weixin");
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
		ClipboardManager clipboardManager = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
		AddWeiXin1Dialog dialogUtils = new AddWeiXin1Dialog(content, mHeadMasterInfo.weChat, mHeadMasterInfo.masterId, 7, new AddWeiXin1Dialog.Listener(){
			@Override
			public void onAddWeiXin() {
				callback();
			}
		});
	}


	/**
	 * Shows a titled DialogUtils prompt. A QQOrWeChat of 0 offers to open WeChat, and any other
	 * value offers QQ; in both, the right button first checks that the app is present.
	 */
	private void showWeiXinDialog() {
		MobclickAgent.onEvent(content, "V4_add_weixin");
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
		ClipboardManager clipboardManager = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
		if (mHeadMasterInfo.QQOrWeChat == 0) {
			DialogUtils dialogUtils = new DialogUtils(content, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {
				@Override
				public void onRightButton() {
                    WeChatStatisticsUtils.getInstence().execute(content, 7, 2);
                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
					api.registerApp(Keys.APP_ID);
					// When the reported support level is below this fixed threshold, the user sees
					// a toast and nothing is counted or launched.
					boolean b = api.getWXAppSupportAPI() >= 0x22000001;
					if (!b) {
						MyToast.show(content, "检查是否安装微信", Toast.LENGTH_LONG);
						return;
					}
					MobclickAgent.onEvent(content, "V4_open_wexin");
					Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));

					// Starts WeChat's launcher activity by explicit component;
					// FLAG_ACTIVITY_NEW_TASK puts it in its own task.
					Intent intent = new Intent();
					ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					content.startActivity(intent);
				}
			});
			dialogUtils.setPostiveTextColor(R.color.new_head_bg);
			dialogUtils.setNegativeTextColor(R.color.new_color6);
		} else {
			// Any nonzero QQOrWeChat takes this QQ branch.
			DialogUtils dialogUtils = new DialogUtils(content, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {
				@Override
				public void onRightButton() {
					boolean QQClientAvailable = Utils.isQQClientAvailable(content);
					if (!QQClientAvailable) {
						MyToast.show(content, "检查是否安装QQ", Toast.LENGTH_LONG);
						return;
					}
					ComponentName cmp=new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.SplashActivity");
					Intent intent = new Intent();
					intent.setComponent(cmp);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					content. startActivity(intent);
				}
			});
			dialogUtils.setPostiveTextColor(R.color.new_head_bg);
			dialogUtils.setNegativeTextColor(R.color.new_color6);
		}

	}

	/**
	 * Shows a loading dialog, then after 1500 ms on the calling thread's Looper runs openWeixin
	 * and dismisses it. The runnable reads the field at run time, so it dismisses the instance
	 * created by the most recent call.
	 */
	private void callback() {
		mMyLoadingDialog = new MyLoadingDialog(content, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin();
				mMyLoadingDialog.dismiss();
			}
		},1500);
	}

	/**
	 * Repeats the WeChat threshold check; only when it passes are the open event and a type-2
	 * MasterIdCountRunnable recorded and weChat handed to CommonUtils.startWxMinApp.
	 */
	private void openWeixin(){
        WeChatStatisticsUtils.getInstence().execute(content, 7, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean b = api.getWXAppSupportAPI() >= 0x22000001;
		if (!b) {
			MyToast.show(content, "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}
		MobclickAgent.onEvent(content, "V4_open_wexin");
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
		CommonUtils.startWxMinApp(content, mHeadMasterInfo.weChat);

	}
}
