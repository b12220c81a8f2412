/*
 * Presents a full-screen prompt that shows the head master's masterName, copies the same text to
 * the system clipboard and counts down eight seconds before passing control on through Listener1.
 * init builds the window, binds the views, registers a dismiss listener that stops the timer,
 * starts the countdown and calls show, all from the constructor. TimerHandler receives one message
 * per second from the Timer thread and finishes when n reaches zero. unLockSucess sends a separate
 * request whose outcome mHandler turns into a toast or a GWTUnlockDialog2.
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

public class GWTUnlockDialog1 extends Dialog implements
        View.OnClickListener {

    private Context mContext;
    private TextView btn_add_wenxin, time, weixin_hao;
    private HeadMasterInfo mHeadMasterInfo;
    private Listener1 mListener1;
    private Timer mTimer;

    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    /**
     * SUCESS only shows a toast. FAILED replaces whatever dialog is held in
     * ExamApplication.gwtUnlockDialog2 with a new one, which its own constructor has already
     * shown.
     */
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

    public GWTUnlockDialog1(Context context, HeadMasterInfo mHeadMasterInfo,Listener1 mListener1) {
        super(context, R.style.upgrade_dialog);
        this.mHeadMasterInfo = mHeadMasterInfo;
        this.mListener1 = mListener1;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.gwt_view_unlock1_dialog);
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

        // The clipboard is written as soon as the dialog is built. The name stays copied even if
        // the user closes the dialog without tapping anything.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(mHeadMasterInfo.masterName);
        show();
    }

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.masterName);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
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
     * The countdown starts at 8. The labels "8s" through "1s" appear at one-second steps, and the
     * ninth tick, about 8 seconds in, dismisses the dialog and calls the listener.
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
        // Scheduled with zero delay and a 1000 ms period. The Timer thread does not touch views;
        // it only posts message 0 to TimerHandler.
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
            // The unlock URL is built from the Url_kbjt_Unlock resource with the fixed argument
            // "3".
            String url = mContext.getString(
                    R.string.Url_kbjt_Unlock,
                    "3");

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String res = httpDownload.getContent();
                JSONObject rootObject = new JSONObject(res);
                // Any result other than MsgCode 1, including an exception while downloading or
                // parsing, ends in FAILED.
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
