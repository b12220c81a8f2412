/*
 * Shows a full-screen dialog with a head master's name and avatar, counts down from 8 seconds,
 * then closes itself and notifies a listener. Constructing it builds the views, registers a
 * dismiss listener, starts a java.util.Timer and shows the dialog, so callers only call the
 * constructor. The timer thread posts message 0 every second to TimerHandler, which updates the
 * countdown text on the handler's thread and decrements the shared counter n. The submit button
 * ends the countdown early and fires the same listener callback, while the close button or an
 * outside tap only dismisses. openWeixin checks the support level of the installed WeChat and
 * launches the WeChat launcher activity.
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
import android.view.ViewGroup;
import android.view.Window;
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

public class AddWeiXinKaoqianDialog extends Dialog implements View.OnClickListener {
    private ImageView head_icon;
    private TextView time;
    private TextView weixin_hao;
    private TextView teacher_name;
    private TextView submit;
    /**
     * Seconds left in the countdown. createTimer resets it to 8, and after that only TimerHandler
     * reads and decrements it.
     */
    private int n = 8;
    private ImageView close;
    private Context mContext;
    private HeadMasterInfo mHeadMasterInfo;
    private Timer mTimer;
    private int source;

    private Listener mListener;

    /**
     * The dialog appears as a side effect of construction because init ends with show().
     * TimerHandler is a field initializer, so it is already set when init runs: field initializers
     * execute right after the super call.
     */
    public AddWeiXinKaoqianDialog(Context context, HeadMasterInfo headInfo, int source, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.source = source;
        this.mListener = listener;
        this.mHeadMasterInfo = headInfo;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_kaoqian_dialog);
        this.setCanceledOnTouchOutside(true);
        initView();
        
        // Stops the timer and drops any queued tick, whichever way the dialog was dismissed.
        // Without this, a pending message could update the text or fire the listener after the
        // dialog is gone.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer != null)
                    mTimer.cancel();
                if (TimerHandler != null)
                    TimerHandler.removeCallbacksAndMessages(null);
            }
        });

        mTimer = createTimer();
        show();

    }

    private void initView() {
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        head_icon = (ImageView) findViewById(R.id.head_icon);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        // The weChat text is set, but the view is then hidden, so the ID is not shown in this
        // layout.
        weixin_hao.setText(mHeadMasterInfo.weChat);
        weixin_hao.setVisibility(View.GONE);
        teacher_name.setText(mHeadMasterInfo.masterName);

        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, head_icon, Utils.optionshead);

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    /**
     * Receives the ticks posted by the timer thread and runs them on the Looper of the thread that
     * built the dialog, so view updates happen there. Trace: ticks at 0, 1000, ... ms show 8s down
     * to 1s. The ninth tick, at 8000 ms, sees n == 0, cancels the timer, dismisses and calls
     * onAddWeiXin.
     */
    Handler TimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (n == 0) {
                        mTimer.cancel();
                        dismiss();
                        if(mListener != null) {
                            mListener.onAddWeiXin();
                        }
                    } else {
                        time.setText(n + "s");
                        n--;
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close only dismisses. The dismiss listener stops the countdown, and the callback is not
        // fired.
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.submit) {
            // Submit stops the countdown before dismissing, so a tick already queued cannot also
            // call onAddWeiXin. It then fires the callback.
            if (mTimer != null)
                mTimer.cancel();
            if (TimerHandler != null)
                TimerHandler.removeCallbacksAndMessages(null);
            dismiss();
            if(mListener != null) {
                mListener.onAddWeiXin();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openWeixin() {
        dismiss();
        WeChatStatisticsUtils.getInstence().execute(mContext, source, 2);
        final IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // Compares the support level reported by the installed WeChat against a fixed minimum. A
        // lower value ends here with a toast and nothing is launched.
        final boolean havew = api.getWXAppSupportAPI() >= 0x22000001;
        if (havew == false) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");
        Intent intent = new Intent();
        // Starts WeChat's launcher activity directly by package and class. FLAG_ACTIVITY_NEW_TASK
        // lets startActivity work from a Context that is not an Activity.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }

    /**
     * Schedules a fixed-delay task with no initial delay and a 1000 ms period. The task only posts
     * message 0, so no view is touched from the timer thread.
     */
    private Timer createTimer() {
        n = 8;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;

    }

    /**
     * Callback fired when the countdown reaches zero or the user taps submit.
     */
    public interface Listener{
        void onAddWeiXin();
    }
}
