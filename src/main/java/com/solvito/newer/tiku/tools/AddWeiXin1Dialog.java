/*
 * Shows a WeChat ID in a full-screen dialog that closes itself after an 8-second countdown or when
 * submit is tapped, calling Listener.onAddWeiXin in both cases. The constructor builds the views,
 * installs a dismiss listener, starts a Timer and shows the dialog, so callers need not call
 * show(). The Timer thread only posts message 0 once a second; TimerHandler does the counting and
 * view updates on the thread that built the dialog. Every dismissal cancels the Timer and drops
 * queued ticks.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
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

public class AddWeiXin1Dialog extends Dialog implements View.OnClickListener {

    private TextView weixin_hao;
    private TextView submit;

    private Context mContext;
    private String weixin;
    private TextView time;
    private Timer mTimer;
    /**
     * Seconds left; reset by createTimer and changed only inside TimerHandler.
     */
    private int n = 8;
    private Listener mListener;
    private int id;
    private int source;// 来源


    public AddWeiXin1Dialog(Context context ,String weixin,int id,int source, Listener litener) {
        super(context, R.style.upgrade_dialog);
        this.weixin = weixin;
        this.id=id;
        this.source=source;
        mListener = litener;
        init(context);
    }

    private void init(Context context) {

        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin1_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        // Also runs for outside touches and the back key, not only the submit and countdown paths,
        // so no tick reaches the handler after the dialog is gone.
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
        mTimer = createTimer();
        show();
    }

    private void initView() {
        time = (TextView) findViewById(R.id.time);

        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(weixin);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }


    public void onClick(View v) {
        int id = v.getId();
        // Ends the countdown early, stopping the timer and dropping queued ticks, then dismisses
        // and calls the listener once. The local id shadows the id field.
        if (id == R.id.submit) {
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
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openWeixin() {
        this.dismiss();

        WeChatStatisticsUtils.getInstence().execute(mContext, source,2);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // WeChat is launched only when its reported API level reaches this threshold; otherwise
        // only a toast is shown.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(mContext, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(id, 2));
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because mContext need not be an Activity, and starting an
            // activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        }
    }

    // 倒计时：每秒更新剩余秒数，归零时关闭并回调
    Handler TimerHandler = new Handler() {
        // Created without a Looper, the handler runs on the thread that built the dialog, so it
        // may write to time. The first tick, at 0 s, shows "8s", and later ticks show 7s down to
        // 1s. The ninth tick, about 8 s in, finds n == 0, cancels the timer, dismisses and calls
        // the listener.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (n == 0) {
                        mTimer.cancel();
                        dismiss();
                        if (null != mListener)
                            mListener.onAddWeiXin();
                    } else {
                        time.setText(n + "s");
                        n--;
                    }
                    break;
            }
        }
    };


    //定时器
    private Timer createTimer() {
        // Resetting n here makes each new Timer count from 8.
        n = 8;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    public interface Listener {
        void onAddWeiXin();
    }
}
