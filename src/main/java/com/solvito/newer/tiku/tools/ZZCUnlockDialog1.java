/*
 * Shows a full-screen dialog with a head master's WeChat id and an eight-second countdown, and
 * closes itself with a call to Listener1.onAddWeiXin when the count ends or the add button is
 * tapped. Construction builds the views, starts a Timer that posts one message per second to
 * TimerHandler, and calls show(). unLockSucess hands VerifyRunnable to Utils.executeTask; the
 * runnable requests the unlock URL and reports to mHandler. On success mHandler shows a toast and
 * posts a ZZCEventBusMsg on EventBus, and on failure it opens a ZZCUnlockDialog2; the dismiss
 * listener stops the Timer and drops queued ticks however the dialog closes.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZZCEventBusMsg;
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

public class ZZCUnlockDialog1 extends Dialog implements View.OnClickListener {

    private TextView btn_add_wenxin;
    private TextView weixin_hao;
    private HeadMasterInfo mHeadMasterInfo;
    private TextView time;
    private Timer mTimer;
    private Context mContext;

    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    /**
     * Bound to the main looper explicitly, so results posted from VerifyRunnable on any thread are
     * handled where toasts and dialogs may be created.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    MyToast.show(mContext, "解锁成功", 1000);
                    // Subscribers to this message type learn of the unlock; this dialog itself is
                    // neither refreshed nor closed here.
                    EventBus.getDefault().post(new ZZCEventBusMsg(3, 1, "", 1, 1));
                    break;
                case FAILED:
                    // Stored in a static field on ExamApplication, replacing any dialog kept there
                    // before; the ZZCUnlockDialog2 constructor already calls show().
                    ExamApplication.zccUnlockDialog2 = new ZZCUnlockDialog2(mContext);
                    ExamApplication.zccUnlockDialog2.show();
                    break;
            }
        }
    };

    /**
     * Field initializers (both handlers and n) run before this body, so TimerHandler is ready when
     * init calls createTimer.
     */
    public ZZCUnlockDialog1(Context context, HeadMasterInfo masterInfo, Listener1 listener) {
        super(context, R.style.upgrade_dialog);
        this.mHeadMasterInfo = masterInfo;
        this.mListener1 = listener;
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.zzc_view_unlock1_dialog);
        // An outside tap closes the dialog and stops the countdown through the dismiss listener,
        // without calling onAddWeiXin.
        setCanceledOnTouchOutside(true);
        initView();
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // Cancelling the Timer does not remove a tick already queued; clearing the
                // handler's messages does.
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

    public interface Listener1 {
        void onAddWeiXin();
    }

    private Listener1 mListener1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                // Stopping the countdown first keeps a queued tick from running the zero branch
                // and calling onAddWeiXin again.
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


    private int n = 8;
    /**
     * Created without a Looper, so it runs on the looper of the thread that builds the dialog.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // With n starting at 8 and the first tick arriving at once, the text goes 8s, 7s
                // and so on down to 1s. The ninth tick, about eight seconds after construction,
                // closes the dialog.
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
        // Runs on the Timer's own thread, so it only sends message 0 and leaves view updates to
        // TimerHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        return timer;
    }

    public void unLockSucess() {
        // Only this call starts the verification; the outcome reaches the user through mHandler,
        // not through this dialog's views.
        Utils.executeTask(new VerifyRunnable());
    }

    class VerifyRunnable implements Runnable {

        @Override
        public void run() {
            // Formats the unlock URL resource with "2". MsgCode 1 is success; any other value, a
            // missing key (optInt returns 0), or an exception from the download or the parsing
            // gives FAILED.
            String url = mContext.getString(R.string.Url_zhouzhouce_unlock, "2");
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
