/*
 * Shows a full-screen popup with a teacher's avatar, name and WeChat ID that dismisses itself
 * after an eight-second countdown. The constructor stores source, the Listener and the
 * HeadMasterInfo, then init fills the views, sets a dismiss cleanup, starts a java.util.Timer and
 * shows the dialog. The Timer thread sends message 0 each second to TimerHandler, which refreshes
 * the time label and, at zero, dismisses and calls onAddWeiXin. Submit reaches the Listener
 * immediately; close and outside taps only dismiss.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.HeadMasterInfo;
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

public class AddWeiXinKaoqian2Dialog extends Dialog implements android.view.View.OnClickListener {

    private ImageView close;
    private TextView submit;

    private ImageView head_icon;
    private TextView teacher_name;
    private TextView weixin_hao;
    private HeadMasterInfo mHeadMasterInfo = null;
    private TextView time;
    private Timer mTimer;
    private int remainingSeconds = 8;
    private int source;


    /**
     * Reached after dismiss() from submit or from the countdown ending; close and outside taps do
     * not call it.
     */
    public interface Listener {
        void onAddWeiXin();

    }

    private Listener mListener;

    /**
     * Assignments come first because init reads mHeadMasterInfo in initView and starts a timer
     * that may call mListener.
     */
    public AddWeiXinKaoqian2Dialog(Context context, HeadMasterInfo mHeadMasterInfo, int source, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        this.source = source;
        this.mListener = mListener;
        this.mHeadMasterInfo = mHeadMasterInfo;
        init(context);
    }

    private Context mContext;

    private void init(Context context) {
        this.mContext = context;

        // Window features have to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        getWindow

                ().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.add_weixin_kaoqian2_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        // Every way of closing passes through here, so the Timer stops and pending ticks on
        // TimerHandler are thrown away.
        setOnDismissListener(new OnDismissListener() {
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
        // Field initializers run before the constructor body, so TimerHandler exists here; the
        // time view it updates was found in initView just before.
        mTimer = createTimer();
        show();
    }

    private void initView() {
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        head_icon = (ImageView)findViewById(R.id.head_icon);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        teacher_name.setText(mHeadMasterInfo.masterName);
        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar,
                head_icon, Utils.optionshead);

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            // Cancels and clears the countdown ahead of dismiss, so a queued tick cannot also
            // reach zero and call onAddWeiXin again.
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
            default:
                break;

        }
        // After the switch, so clicks on close and submit alike are reported to Sensors Data.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openWeixin() {
        dismiss();
        //微信统计
        WeChatStatisticsUtils.getInstence().execute(mContext, source, 2);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // 检测是否安装微信
        boolean installed = api.getWXAppSupportAPI() >= 0x22000001 ? true : false;
        if (!installed) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);


    }

    /**
     * Uses the constructing thread's looper, so ticks sent from the Timer thread update the time
     * view on that thread.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Example: ticks at 0 s to 7 s show 8s down to 1s; the tick at about 8 s sees
                    // 0, stops the Timer, dismisses and calls the Listener.
                    if (remainingSeconds == 0) {
                        mTimer.cancel();
                        dismiss();
                        if (mListener != null) {
                            mListener.onAddWeiXin();
                        }
                    } else {
                        time.setText(remainingSeconds + "s");
                        remainingSeconds--;

                    }
                    break;
            }
        }

    };

    /**
     * Resets the count to 8, then runs the task at once and every 1000 ms; the task only posts
     * message 0.
     */
    private Timer createTimer() {
        remainingSeconds = 8;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

}
