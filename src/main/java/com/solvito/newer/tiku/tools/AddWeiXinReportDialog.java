/*
 * Shows a full-screen dialog with a teacher's avatar, name and WeChat id, a caller-supplied title
 * and button text, and a countdown that acts on its own after 8 seconds. The constructor builds
 * the views, starts a java.util.Timer and shows the dialog, so callers only construct it. Each
 * timer tick runs on the timer's background thread and only posts message 0 to TimerHandler, which
 * updates the countdown text on the handler's thread. The listener's onAddWeiXin fires when the
 * countdown reaches zero or when submit is tapped; closing or cancelling the dialog stops the
 * countdown without calling it.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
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

public class AddWeiXinReportDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private HeadMasterInfo mHeadMasterInfo = null;
	private TextView title_content, teacher_name, weixin_hao, submit, time;
	private ImageView mClose;
	private CircleImageView mHead;
	Listener mListener;
	private Timer mTimer;
	private String title;
	private String button;
	private int SourceType;

	/**
	 * Seconds still to show; createTimer resets it to 8 and the handler lowers it by one per tick.
	 */
	private int remaining = 8;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so all
	 * view changes happen there. Starting from 8, the ticks at 0 to 7 seconds show "8s" down to
	 * "1s", and the tick at about 8 seconds finds zero, stops the timer, dismisses and notifies
	 * the listener.
	 */
	Handler TimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (remaining == 0) {
					// mTimer is already assigned when this branch runs, because reaching zero
					// takes eight earlier ticks.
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
	 * The arguments are stored before init because initView reads title, button and headmaster to
	 * fill the views.
	 */
	public AddWeiXinReportDialog(Context context, HeadMasterInfo headmaster, String title, String button, int SourceType, Listener listener) {
		super(context, R.style.upgrade_dialog);
		mHeadMasterInfo = headmaster;
		this.title = title;
		this.button = button;
		this.SourceType = SourceType;
		mListener = listener;
		init(context);
	}

	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		// The no-title feature must be requested before setContentView; Android rejects it
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window mWindow = getWindow();
		mWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setContentView(R.layout.add_weixin_report_dialog);
		// Touching outside cancels the dialog, which also dismisses it and runs the dismiss
		// listener, but mListener is not told.
		this.setCanceledOnTouchOutside(true);
		initView();

		// Every way of closing (close button, outside touch, back, countdown end or submit) comes
		// through here, stopping the timer and dropping queued tick messages so a tick posted
		// earlier cannot fire the listener after the dialog is gone.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				if(mTimer != null){
					mTimer.cancel();
				}
				if(TimerHandler != null) {
					TimerHandler.removeCallbacksAndMessages(null);
				}
			}
		});
		// The timer starts just before show() with no initial delay, so the first tick lands right
		// after the dialog appears.
		mTimer = createTimer();
		this.show();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		title_content = (TextView)findViewById(R.id.title_content);
		title_content.setText(title);

		mClose = (ImageView)findViewById(R.id.close);
		mClose.setOnClickListener(this);

		mHead = (CircleImageView)findViewById(R.id.head);
		// The avatar URL goes to the shared image loader as given, with the app's head-image
		// display options.
		ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, mHead, Utils.optionshead);

		teacher_name = (TextView)findViewById(R.id.teacher_name);
		teacher_name.setText(mHeadMasterInfo.masterName);

		// Left empty here; the first timer tick fills it with the remaining seconds.
		time = (TextView)findViewById(R.id.time);

		weixin_hao = (TextView)findViewById(R.id.weixin_hao);
		weixin_hao.setText(mHeadMasterInfo.weChat);

		submit = (TextView)findViewById(R.id.submit);
		submit.setText(button);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// close only dismisses; submit ends the countdown itself, dismisses and then notifies the
		// listener, the same result as the countdown reaching zero.
		switch (v.getId()) {
		case R.id.close:
			this.dismiss();
			break;
		case R.id.submit:

			if(mTimer != null){
				mTimer.cancel();
			}
			if(TimerHandler != null) {
				TimerHandler.removeCallbacksAndMessages(null);
			}
			dismiss();
			if (mListener != null) {
				mListener.onAddWeiXin();
			}
			break;

		}
		// Runs after the switch, so the click is reported for whichever view was tapped.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void openWeixin() {
		WeChatStatisticsUtils.getInstence().execute(mContext, SourceType, 2);

		dismiss();
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;

		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}
		MobclickAgent.onEvent(mContext, "V4_open_wexin");
		MasterIdCountRunnable unlockRunnable = new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2);
		Utils.executeTask(unlockRunnable);
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //FLAG_ACTIVITY_NEW_TASK打开新的任务栈
		intent.setComponent(cmp);
		mContext.startActivity(intent);
	}

	/**
	 * Implemented by the caller to react when the user accepts, either by tapping submit or by
	 * letting the countdown run out.
	 */
	public interface Listener {
		public void onAddWeiXin();
	}

	/**
	 * Schedules a task every 1000 ms starting at once and resets remaining, so each new countdown
	 * starts from 8; the timer is returned so the dialog can cancel it.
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
