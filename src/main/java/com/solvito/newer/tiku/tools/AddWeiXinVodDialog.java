/*
 * Shows a full-screen dialog with a teacher's avatar, name and WeChat id and runs an 8-second
 * countdown that accepts on its own when it ends. A java.util.Timer posts one message per second
 * to TimerHandler, which redraws the seconds and, at zero, dismisses the dialog and calls the
 * listener. Tapping submit reaches the same outcome at once, while the close button, an outside
 * touch or back only dismiss. The dismiss listener is the single place that stops the timer and
 * clears pending ticks for every exit path. The constructor shows the dialog itself, so callers
 * only construct it.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.info.HeadMasterInfo2;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频微信弹窗
 */
public class AddWeiXinVodDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private HeadMasterInfo2 mHeadMasterInfo;
	private TextView teacher_name, weixin_hao, submit, time;
	private ImageView  close;
	private CircleImageView head;
	private Listener mListener;
	private Timer mTimer;
	private int source;

	/**
	 * Countdown value; reset to 8 in createTimer and decremented once per handled tick.
	 */
	private int remaining = 8;

	/**
	 * Bound to the looper of the thread that constructs the dialog, so the time text is only
	 * touched there. Trace: values 8 to 1 are shown on ticks at 0 to 7 seconds; the ninth tick
	 * sees 0 and finishes the countdown.
	 */
	Handler TimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (remaining == 0) {
					mTimer.cancel();
					dismiss();
					if (mListener != null) {
						mListener.onAddWeiXin();
					}
				} else {
					time.setText(remaining + "s");
					remaining--;
				}
			}
		}
	};

	/**
	 * Fields are set before init because initView reads the headmaster data; the listener may be
	 * null, which every call site checks.
	 */
	public AddWeiXinVodDialog(Context context, HeadMasterInfo2 headmaster, int source, Listener listener) {
		super(context, R.style.upgrade_dialog);
		mHeadMasterInfo = headmaster;
		mListener = listener;
		this.source = source;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Must come before setContentView or Android refuses the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window mWindow = getWindow();
		mWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setContentView(R.layout.add_weixin_chapter_dialog);
		// Outside touches cancel, and cancel goes through dismiss, so the countdown stops without
		// notifying the listener.
		this.setCanceledOnTouchOutside(true);
		initView();
		// Shared cleanup for every exit: cancelling the timer stops new ticks and removing handler
		// messages drops any tick already queued, so none can call the listener after dismissal.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				if (mTimer != null) {
					mTimer.cancel();
				}
				if (TimerHandler != null) {
					TimerHandler.removeCallbacksAndMessages(null);
				}
			}
		});
		// First tick comes with zero delay, right after show() below.
		mTimer = createTimer();
		this.show();
	}

	private void initView() {
		close = (ImageView)findViewById(R.id.close);
		close.setOnClickListener(this);

		head = (CircleImageView)findViewById(R.id.head);
		// A null or empty avatar becomes an empty string; otherwise surrounding spaces are trimmed
		// before loading, e.g. " a.png " becomes "a.png".
		String heaturl = "";
		if (!TextUtils.isEmpty(mHeadMasterInfo.avatar)) {
			heaturl = mHeadMasterInfo.avatar.trim();
		}
		ExamApplication.imageLoader.displayImage(heaturl, head, Utils.optionshead);

		teacher_name = (TextView)findViewById(R.id.teacher_name);
		teacher_name.setText(mHeadMasterInfo.masterName);

		// Filled by the first timer tick rather than here.
		time = (TextView)findViewById(R.id.time);

		weixin_hao = (TextView)findViewById(R.id.weixin_hao);
		weixin_hao.setText(mHeadMasterInfo.weChat);

		submit = (TextView)findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only submit stops the countdown itself before dismissing and then calls the listener;
		// close relies on the dismiss listener for cleanup.
		switch (v.getId()) {
		case R.id.close:
			this.dismiss();
			break;
		case R.id.submit:
			if (mTimer != null) {
				mTimer.cancel();
			}
			if (TimerHandler != null) {
				TimerHandler.removeCallbacksAndMessages(null);
			}
			dismiss();
			if (mListener != null) {
				mListener.onAddWeiXin();
			}
			break;

		}
		// Reports the click after the switch for any view routed here.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void openWeixin() {
		dismiss();
		WeChatStatisticsUtils.getInstence().execute(mContext, source, 2);

		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;

		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}
		MobclickAgent.onEvent(mContext, "V4_open_wexin");
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //FLAG_ACTIVITY_NEW_TASK打开新的任务栈
		intent.setComponent(cmp);
		mContext.startActivity(intent);
	}

	/**
	 * Called when the user accepts, through submit or the countdown running out.
	 */
	public interface Listener {
		public void onAddWeiXin();
	}

	/**
	 * Runs every 1000 ms from time zero; the timer is kept in mTimer so the handler and dismiss
	 * listener can cancel it.
	 */
	private Timer createTimer() {
		remaining = 8;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerHandler.sendEmptyMessage(0);
			}
		}, 0, 1000); // 1000是每次运行的时间间隔

		return timer;
	}
}
