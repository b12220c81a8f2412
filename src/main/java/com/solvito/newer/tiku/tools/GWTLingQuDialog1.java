/*
 * Shows a full-screen dialog with the head master's weChat value and a countdown, which ends by
 * handing control to the caller's Listener1. Building the dialog also shows it and calls
 * createTimer. The timer posts message 0 to TimerHandler every second, and TimerHandler updates
 * the time label and decrements n. Either a tap on the add button or the count reaching zero
 * dismisses the dialog and calls onAddWeiXin. The dismiss listener cancels the timer and drops
 * pending ticks. unLockSucess runs VerifyRunnable on its own path, and its result reaches mHandler
 * as a toast or as a GWTUnlockDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GWTLingQuDialog1 extends Dialog implements
        View.OnClickListener {

    private Context mContext;
    private TextView btn_add_wenxin, time, weixin_hao;
    private HeadMasterInfo mHeadMasterInfo;
    private Listener1 mListener1;
    private Timer mTimer;

    /**
     * On FAILED a new GWTUnlockDialog2 is stored in the static ExamApplication.gwtUnlockDialog2
     * field. Its constructor already shows it, so the extra show call here shows the same dialog
     * again.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SUCESS:
                    MyToast.show(mContext, "解锁成功", 1000);
                    break;

                case FAILED:
                    ExamApplication.gwtUnlockDialog2 = new GWTUnlockDialog2(mContext);
                    ExamApplication.gwtUnlockDialog2.show();
                    break;

            }
        }
    };

    public GWTLingQuDialog1(Context context, HeadMasterInfo mHeadMasterInfo,Listener1 mListener1) {
        super(context, R.style.upgrade_dialog);
        this.mHeadMasterInfo = mHeadMasterInfo;
        this.mListener1 = mListener1;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.gwt_view_lingqu1_dialog);
        setCanceledOnTouchOutside(true);
        initView();

        // 监听消失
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

        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        show();
    }

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                // The timer is stopped and queued ticks are cleared before dismiss, so a tick
                // already scheduled does not reach the n == 0 branch and call onAddWeiXin a second
                // time.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (TimerHandler != null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
                dismiss();
                if (mListener1 != null) {
                    mListener1.onAddWeiXin();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void unLockSucess() {
        Utils.executeTask(new VerifyRunnable());
    }

    public interface Listener1 {
        void onAddWeiXin();
    }

    /**
     * n holds the seconds still to display, and createTimer resets it to 8. Ticks at 0 to 7
     * seconds show "8s" down to "1s". The tick at 8 seconds finds n == 0, cancels the timer,
     * dismisses the dialog and calls the listener.
     */
    private int n = 8;
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (n == 0) {
                    mTimer.cancel();
                    dismiss();
                    if (mListener1 != null) {
                        mListener1.onAddWeiXin();
                    }
                } else {
                    time.setText(n + "s");
                    n--;
                }
            }
        }
    };

    private Timer createTimer() {
        n = 8;
        Timer timer = new Timer();
        // java.util.Timer runs its task on its own thread. The task only posts message 0, so the
        // label update and the dismiss happen on TimerHandler's thread. The first tick fires with
        // no delay.
        timer.schedule(new TimerTask() {
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    class VerifyRunnable implements Runnable {

        @Override
        public void run() {
            String url = mContext.getString(
                    R.string.Url_kbjt_Unlock,
                    "3");

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String res = httpDownload.getContent();
                JSONObject rootObject = new JSONObject(res);
                // MsgCode 1 posts SUCESS. Any other code, a JSON parse error or a network
                // exception posts FAILED, which opens GWTUnlockDialog2.
                if (rootObject.optInt("MsgCode") == 1) {
                    mHandler.sendEmptyMessage(SUCESS);
                }else {
                    mHandler.sendEmptyMessage(FAILED);
                }


            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }

    }

}
