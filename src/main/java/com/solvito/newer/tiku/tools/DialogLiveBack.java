/*
 * Shows a full-screen dialog on construction, with a confirm button, a satisfaction-survey row, a
 * close icon and a row for adding a head teacher. The add row's label and visibility come from the
 * HeadMasterInfo the caller supplies. Tapping that row copies weChat to the clipboard and opens a
 * DialogUtils prompt for WeChat or QQ, chosen by QQOrWeChat. The survey row opens
 * SatisfactionSurveyActivity with CurrentId. The confirm button calls the caller's listener, and
 * cancelling reports onOutCancel.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.SatisfactionSurveyActivity;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播返回时的全屏对话框，提供满意度调查和添加班主任的入口
 */
public class DialogLiveBack extends Dialog implements
		View.OnClickListener {

	TextView tvPositive;
	TextView tv_xn;
	TextView tv_wx;
	private OnDialogListener listener;
	Activity content;

	private PermissionsChecker mChecker;
	/**
	 * Passed unchanged to the survey activity as the currentId extra.
	 */
	String CurrentId;
	/**
	 * May be null; findViewById hides the add row when it is null or has masterId 0, so
	 * showWeiXinDialog is reached only with data present.
	 */
	HeadMasterInfo mHeadMasterInfo;
	LinearLayout survey;
	ImageView close;
	TextView red_dolt;


	/**
	 * Stores mHeadMasterInfo and CurrentId before findViewById, because that method reads
	 * mHeadMasterInfo to configure the add row. The context must be an Activity, or the cast
	 * throws, and the listener must be non-null.
	 */
	public DialogLiveBack(Context context,String CurrentId,HeadMasterInfo mHeadMasterInfo,
    			OnDialogListener listener) {
		super(context, R.style.upgrade_dialog);
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		getWindow().setLayout(LayoutParams.MATCH_PARENT,
    				LayoutParams.MATCH_PARENT);
    		setContentView(R.layout.view_live_back_dialog);
    		setCanceledOnTouchOutside(true);
    		this.mHeadMasterInfo = mHeadMasterInfo;
    		this.CurrentId = CurrentId;
    		findViewById();
    		content = (Activity) context;
    		mChecker = new PermissionsChecker(content);
    		this.listener = listener;
    		// Only a cancel reports onOutCancel; the dismiss() calls in onClick do not trigger it.
    		setOnCancelListener(new OnCancelListener() {

    			@Override
    			public void onCancel(DialogInterface dialog) {
    				listener.onOutCancel();
    			}
    		});
    		this.show();
        }


	private void findViewById() {
		tvPositive = (TextView) findViewById(R.id.btn_positive);
        tv_xn = (TextView) findViewById(R.id.tv_xn);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
		survey = (LinearLayout) findViewById(R.id.survey);
		close = (ImageView) findViewById(R.id.close);
		red_dolt = (TextView) findViewById(R.id.red_dolt);

        tvPositive.setOnClickListener(this);
        tv_xn.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
		survey.setOnClickListener(this);
		close.setOnClickListener(this);
        tv_xn.setVisibility(View.GONE);
		// A masterId of 0 is treated like missing data.
		if (mHeadMasterInfo == null || mHeadMasterInfo.masterId == 0) {
			tv_wx.setVisibility(View.GONE);
		}
		// The label is set whenever data exists, even on a row just hidden: 0 selects the WeChat
		// text and any other value the QQ text.
		if (mHeadMasterInfo != null) {
			if (mHeadMasterInfo.QQOrWeChat == 0) {
				tv_wx.setText("加微信领资料");
			} else {
				tv_wx.setText("加QQ群领资料");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_positive: {
			listener.onRightButton();
			dismiss();
			break;
		}
		case R.id.tv_xn: {
			dismiss();
			break;
		}
		case R.id.tv_wx: {
			dismiss();
            // Two statistics calls, codes 9,1 without a context and 9,2 with one, come before the
            // prompt.
            WeChatStatisticsUtils.getInstence().execute(9, 1);
            WeChatStatisticsUtils.getInstence().execute(content, 9, 2);
			showWeiXinDialog();
			break;
		}
		case R.id.survey: {
			dismiss();
			MobclickAgent.onEvent(content, "live_satisfaction_survey");
			Intent intent = new Intent(content, SatisfactionSurveyActivity.class);
			intent.putExtra("currentId", CurrentId);
			// surveyType 1 is sent together with the id.
			intent.putExtra("surveyType", 1);
			content.startActivity(intent);
			break;
		}
		case R.id.close: {
			dismiss();
			break;
		}
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	/**
	 * Copies weChat to the clipboard in both branches, so in the QQ case that same field is what
	 * the user pastes. The fourth argument, "好棒啊", selects DialogUtils' titled constructor, and
	 * that constructor shows the prompt itself.
	 */
	private void showWeiXinDialog() {
		MobclickAgent.onEvent(content, "V4_add_weixin");
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
		ClipboardManager clipboardManager = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(mHeadMasterInfo.weChat);
		if (mHeadMasterInfo.QQOrWeChat == 0) {
			DialogUtils dialogUtils = new DialogUtils(content, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {
				@Override
				public void onRightButton() {
                    WeChatStatisticsUtils.getInstence().execute(content, 9, 3);
                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
					api.registerApp(Keys.APP_ID);
					// When the reported support level is below the fixed threshold, the user sees
					// a toast and nothing is counted or launched.
					boolean b = api.getWXAppSupportAPI() >= 0x22000001;
					if (!b) {
						MyToast.show(content, "检查是否安装微信", Toast.LENGTH_LONG);
						return;
					}
					MobclickAgent.onEvent(content, "V4_open_wexin");
					Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));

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
			// Any nonzero QQOrWeChat lands here, and its right button launches QQ's splash
			// activity by explicit component after checking that QQ is installed.
			DialogUtils dialogUtils = new DialogUtils(content, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {
				@Override
				public void onRightButton() {
					boolean QQClientAvailable = Utils.isQQClientAvailable(content);
					if (!QQClientAvailable) {
						MyToast.show(content, "检查是否安装QQ", Toast.LENGTH_LONG);
						return;
					}
					ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
					Intent intent = new Intent();
					intent.setComponent(cmp);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					content.startActivity(intent);
				}
			});
			dialogUtils.setPostiveTextColor(R.color.new_head_bg);
			dialogUtils.setNegativeTextColor(R.color.new_color6);
		}

	}

}
