/*
 * Shows a full-screen dialog with the master name from a HeadMasterInfo, copies that name to the
 * clipboard and runs an eight-second countdown that ends by calling Listener1.onAddWeiXin. The
 * constructor builds the view, starts a java.util.Timer that posts message 0 to TimerHandler once
 * a second, and shows the dialog, so the caller does not need to call show. Tapping the add button
 * ends the countdown early and fires the same callback. Any dismissal stops the timer and clears
 * queued ticks. Separately, unLockSucess runs an HTTP check on a background task and reports the
 * result to mHandler.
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
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//解锁的第一个dialog
public class KaoBaUnlockDialog1 extends Dialog implements View.OnClickListener {

    private TextView btn_add_wenxin;
    private TextView cancel;
    private TextView time;

    private TextView weixin_hao;
    private Context mContext;
    private HeadMasterInfo mHeadMasterInfo;

    private static final int SUCESS = 1;
    private static final int FAILED = 2;

    /**
     * Receives the result that VerifyRunnable posts from its background thread. handleMessage runs
     * on the looper of the thread that created the dialog, so the toast and the follow-up dialog
     * are not built on the worker thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    MyToast.show(mContext, "解锁成功", 1000);
                    EventBus.getDefault().post(new KaoBaEventBusMsg(1, 1, "", ""));
                    break;
                case FAILED:
                    // On failure a KaoBaUnlockDialog2 is created and stored in a static field of
                    // ExamApplication, so code outside this class can reach the open dialog.
                    ExamApplication.kaobaUnlockDialog2 = new KaoBaUnlockDialog2(mContext);

                    ExamApplication.kaobaUnlockDialog2.show();

                    break;
            }
        }

    };

    public KaoBaUnlockDialog1(Context context, HeadMasterInfo info, Listener1 listener1) {
        super(context, R.style.upgrade_dialog);
        mHeadMasterInfo = info;
        // The listener is stored before init runs, because init starts the countdown and the tick
        // handler reads mListener1.
        mListener1 = listener1;
        init(context);
    }

    private void init(Context context) {


        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.kaoba_view_unlock1_dialog);


        this.setCanceledOnTouchOutside(true);

        initView();


        // Cancelling the timer alone is not enough. A tick may already be queued on TimerHandler,
        // so its messages are also removed; otherwise that tick could still run after dismissal
        // and call onAddWeiXin.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (null!=TimerHandler) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        // The first tick fires at once, with zero delay, so the label shows "8s" as soon as the
        // dialog appears.
        mTimer = createTimer();
        ClipboardManager m = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the same name shown in weixin_hao onto the clipboard, using the older setText form
        // of ClipboardManager.
        m.setText(mHeadMasterInfo.masterName);
        this.show();
    }


    /**
     * Countdown state. Each tick shows n and then decrements it: the tick at 0 s shows "8s", the
     * tick at 7 s shows "1s" and leaves n at 0. The tick at 8 s sees n == 0 and finishes, so "0s"
     * never appears.
     */
    private int n = 8;
    private Timer mTimer;
    /**
     * TimerTask runs on the Timer's own thread and must not touch views, so each tick is handed to
     * this handler, which updates the label and decides when the countdown ends.
     */
    Handler TimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (n == 0) {
                        mTimer.cancel();
                        // The dialog is dismissed before the callback fires, and the dismiss
                        // listener also clears any ticks still queued.
                        KaoBaUnlockDialog1.this.dismiss();
                        if (mListener1 != null) {
                            mListener1.onAddWeiXin();
                        }
                    } else {
                        time.setText(n + "s");
                        n--;
                    }
                    break;
            }
        }
    };

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.masterName);
        btn_add_wenxin.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    public interface Listener1 {
        void onAddWeiXin();
    }

    private Listener1 mListener1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This path mirrors the timeout path: it stops the countdown, dismisses the dialog and
            // calls onAddWeiXin straight away.
            case R.id.btn_add_weixin:
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (null!=TimerHandler) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
                this.dismiss();
                if (mListener1 != null) {
                    mListener1.onAddWeiXin();
                }
                break;

            case R.id.cancel:
                // Cancel only dismisses. The dismiss listener stops the countdown, and the
                // listener is not called.
                this.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 解锁成功
    public void unLockSucess() {
        // Returns at once. The outcome arrives later through mHandler as SUCESS or FAILED.
        Utils.executeTask(new VerifyRunnable());
    }

    class VerifyRunnable implements java.lang.Runnable {
        public void run() {
            // The unlock URL comes from a string resource, formatted with the argument "3".
            String path = mContext.getString(R.string.Url_kbjt_Unlock, "3");
            try {
                HttpDownload mHttpDownload = new HttpDownload(path);
                String str = mHttpDownload.getContent();
                // Only MsgCode 1 counts as success. A missing MsgCode reads as 0 through optInt
                // and leads to FAILED. A body that is not JSON, or a network error, throws and
                // also ends in FAILED through the catch block.
                if (new JSONObject(str).optInt("MsgCode") == 1) {
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);

            }
        }
    }

    /**
     * Resets n to 8 so that every new timer starts from the full count. The task is scheduled with
     * 0 ms delay and a 1000 ms period.
     */
    private Timer createTimer() {
        n = 8;
        Timer mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {

            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
        return mTimer;
    }


}
