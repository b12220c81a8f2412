/*
 * Shows a full-screen dialog with a head master's WeChat id and a line built from the given name,
 * and closes it itself after an eight-second countdown. Construction sets up the views, starts a
 * Timer that posts a message to TimerHandler each second, and calls show(), so callers get a
 * dialog that is already visible. The countdown reaching zero and the add button both dismiss and
 * call Listener1.onAddWeiXin, and the dismiss listener stops the Timer and clears queued ticks on
 * any close. VerifyRunnable requests an unlock URL and reports through mHandler, which refreshes
 * the separate Listener and shows a toast on success or opens an UnlockDialog2 on failure.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ZZCAddWeiXinDialog1 extends Dialog implements View.OnClickListener {
    private static final int SUCESS = 1;
    private static final int FAILED = 2;

    private TextView btn_add_wenxin;
    private TextView weixin_hao;
    private HeadMasterInfo mHeadMasterInfo;
    private TextView time;
    private Timer mTimer;
    private Context mContext;
    private String name;
    private TextView info1;
    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * builds the dialog; VerifyRunnable posts here instead of touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    if (listerner != null) {
                        listerner.refresh();
                    }
                    MyToast.show(mContext, "解锁成功", 1000);
                    break;
                case FAILED:
                    // The failure dialog is kept in a static ExamApplication field, replacing any
                    // earlier one stored there.
                    ExamApplication.unlockDialog2 = new UnlockDialog2(mContext, mHeadMasterInfo);
                    ExamApplication.unlockDialog2.show();
                    break;
            }
        }
    };

    /**
     * Field initializers, including both handlers and n, run before this body, so TimerHandler
     * already exists when init starts the Timer.
     */
    public ZZCAddWeiXinDialog1(Context context, HeadMasterInfo masterInfo, String name, Listener1 listener) {
        super(context, R.style.upgrade_dialog);

        this.mHeadMasterInfo = masterInfo;
        this.mListener1 = listener;
        this.name = name;
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.zzc_view_add_weixin_dialog1);
        // An outside tap dismisses the dialog, which stops the countdown through the dismiss
        // listener but does not call onAddWeiXin.
        setCanceledOnTouchOutside(true);
        initView();
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // Cancelling the Timer stops new ticks, but one may already be queued; removing
                // all messages keeps it from firing after the dialog is gone.
                if (TimerHandler != null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        mTimer = createTimer();
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        show();

    }

    public interface Listener {
        public void refresh();

    }

    private Listener listerner;

    /**
     * Set after construction, by which point the dialog is already showing; only mHandler's
     * success case reads it.
     */
    public void setListener(Listener listener) {
        this.listerner = listener;
    }


    private void initView() {
        info1 = findViewById(R.id.info1);
        info1.setText("领取" + name + "视频讲解");

        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);

        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        btn_add_wenxin.setOnClickListener(this);
    }

    public interface Listener1 {
        void onAddWeiXin();
    }

    private Listener1 mListener1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                // Stops the countdown before closing, so a pending tick cannot call onAddWeiXin a
                // second time.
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


    /**
     * Seconds left in the countdown, changed only on TimerHandler's thread; createTimer resets it
     * to 8.
     */
    private int n = 8;
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Trace: the first tick comes at once, shows 8s and sets n to 7. Later ticks show
                // 7s down to 1s. The ninth tick, about eight seconds in, finds n at 0 and closes
                // the dialog.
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
        // Delay 0 and period 1000 ms; the TimerTask runs on the Timer's own thread, so it only
        // sends message 0 and leaves view work to TimerHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        return timer;
    }

    public void unLockSucess() {
    }

    class VerifyRunnable implements Runnable {

        @Override
        public void run() {
            // MsgCode 1 means success. Any other value, a missing key (optInt gives 0), or any
            // exception from the download or the parsing reports FAILED.
            String url = mContext.getString(R.string.url_UnlockChapterNew);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String context = httpDownload.getContent();

                JSONObject json = new JSONObject(context);
                int MsgCode = json.optInt("MsgCode");
                if (MsgCode == 1) {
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


}
