/*
 * Shows a full-screen unlock prompt as soon as it is constructed and closes it in one of three
 * ways. The user taps the add-WeChat button, an 8-second countdown runs out, or the user taps the
 * optional VIP link. A java.util.Timer posts one tick per second to TimerHandler, which updates
 * the countdown text on the dialog's thread. Both the button and the countdown dismiss the dialog
 * and then call Listener1.onAddWeiXin. Separately, unLockSucess runs VerifyRunnable, which checks
 * the unlock with the server and posts SUCESS or FAILED to mHandler. mHandler then marks the exam
 * unlocked, or opens UnlockPastExamDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UnlockPastExamDialog1 extends Dialog implements View.OnClickListener {
    /**
     * Message codes that VerifyRunnable posts to mHandler to report the server result.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private Context mContext;
    private TextView btn_add_wenxin;//添加微信
    private TextView weixin_hao;//微信号
    /**
     * Notified through refresh() only after a successful verification; set through setListener and
     * may stay null.
     */
    private Listener listerner;//监听
    private HeadMasterInfo mHeadMasterInfo;
    /**
     * Called when the dialog closes through the add-WeChat button or when the countdown reaches
     * zero; may be null.
     */
    private Listener1 mListener1;

    public UnlockPastExamDialog1(Context context, boolean freeUnlock, HeadMasterInfo headMasterInfo, Listener1 listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mFreeUnlock = freeUnlock;
        this.mHeadMasterInfo = headMasterInfo;
        this.mListener1 = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stretches the window to full screen so the layout, not the default dialog frame, decides
        // what is visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_unlock_pastexam1_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        // Exposure is counted once per construction, because the constructor also shows the
        // dialog.
        MobclickAgent.onEvent(mContext, "huiyuan_jiesuo_tankuang_exposure");
        WeChatStatisticsUtils.getInstence().execute(mContext, 4, 1);
        // The timer thread keeps posting ticks until it is cancelled, so without this a dialog
        // closed by an outside tap would still reach zero and fire onAddWeiXin later.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer != null) mTimer.cancel();
                if (TimerHandler != null) TimerHandler.removeCallbacksAndMessages(null);
            }
        });
        // The timer starts before show() and its first tick has no delay, so the text shows 8s
        // straight away.
        mTimer = createTimer();
        show();
    }

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
        time = findViewById(R.id.time);

        weixin_hao = findViewById(R.id.weixin_hao);
        // mHeadMasterInfo must be non-null here, because its masterName is read without a check.
        weixin_hao.setText(mHeadMasterInfo.masterName);
        mVipFreeLock = findViewById(R.id.text_vip_free_lock);
        // The VIP link gets a click listener only when free unlock is offered; otherwise it is
        // hidden and never clickable.
        if (mFreeUnlock) {
            mVipFreeLock.setVisibility(View.VISIBLE);
            mVipFreeLock.setOnClickListener(this);
        } else {
            mVipFreeLock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                MobclickAgent.onEvent(mContext, "verify_add_weixin");
                // Stops the ticks before dismissing, so a tick already queued cannot reach zero
                // and call onAddWeiXin a second time.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (TimerHandler != null) TimerHandler.removeCallbacksAndMessages(null);
                dismiss();
                if (mListener1 != null) {
                    mListener1.onAddWeiXin();
                }
                break;
            case R.id.text_vip_free_lock:
                // Opens the member screen with source 10 and preselects the VIP level that
                // VipUtils maps to privilege 4.
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source", 10);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(4));
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "huiyuan_jiesuo_tankuang_click");
                dismiss();
                break;
            default:
                break;
        }
        // Runs for every click, including ids the switch ignores, so analytics see all taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the dialog, so UI
     * work posted from VerifyRunnable runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // Sets the application-wide flag to 1 so other screens can read that past
                    // exams are unlocked.
                    ExamApplication.IsPastExamLock = 1;
                    if (listerner != null) {
                        listerner.refresh();
                    }
                    // Builds the toast from a custom layout, centers it and shows it for the long
                    // duration.
                    Toast toast = new Toast(getContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.toast_view, null);
                    ((TextView) view.findViewById(R.id.tv_message_toast)).setText("解锁成功");
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;

                case FAILED:
                    // The new dialog shows itself in its constructor. Keeping it in the static
                    // ExamApplication field replaces any earlier instance stored there.
                    UnlockPastExamDialog2 dialog = new UnlockPastExamDialog2(mContext);
                    ExamApplication.unlockPastExamDialog2 = dialog;
                    ExamApplication.unlockPastExamDialog2.setListener(new UnlockPastExamDialog2.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            if (mHeadMasterInfo != null) {
                                // Opens the WeChat mini app with the head master's weChat value,
                                // and skips it when no head master info was given.
                                CommonUtils.startWxMinApp(mContext, mHeadMasterInfo.weChat);
                            }
                        }
                    });
                    ExamApplication.unlockPastExamDialog2.show();
                    break;
                default:
                    break;

            }
        }

        ;
    };

    private TextView mVipFreeLock;

    /**
     * Fetches url_UnlockPapers and treats only MsgCode 1 as success. {"MsgCode":1} posts SUCESS,
     * while {"MsgCode":0}, a missing field (optInt gives 0), unparsable text or any exception all
     * post FAILED.
     */
    class VerifyRunnable implements Runnable {

        @Override
        public void run() {

            String url = mContext.getString(R.string.url_UnlockPapers);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int MsgCode = jsonObject.optInt("MsgCode");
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

    /**
     * Runs the check through Utils.executeTask and returns at once; the outcome arrives later in
     * mHandler.
     */
    public void unLockSucess() {
        Utils.executeTask(new VerifyRunnable());
    }

    public void setListener(Listener listener) {
        listerner = listener;
    }

    public interface Listener {
        public void refresh();
    }

    private TextView time;//关闭时间
    /**
     * Each tick shows the current value and then decrements it. Ticks at 0 to 7 s show 8s down to
     * 1s, and the tick at about 8 s finds 0 and closes the dialog.
     */
    private int countdown = 8;
    private Timer mTimer;
    private boolean mFreeUnlock;

    /**
     * Resets countdown to 8 before scheduling. The TimerTask runs on the Timer's own thread, so it
     * only posts message 0 and leaves the view changes to TimerHandler.
     */
    private Timer createTimer() {
        countdown = 8;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    /**
     * Bound to the constructing thread's Looper, so the countdown text can be changed here safely.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (countdown == 0) {
                    // Cancels the timer first, so no further tick can reach this branch while
                    // dismiss and the listener run.
                    mTimer.cancel();
                    dismiss();
                    if (mListener1 != null) {
                        mListener1.onAddWeiXin();
                    }
                } else {
                    time.setText(countdown + "s");
                    countdown--;
                }
            }
        }
    };

    /**
     * 开启微信
     */
    private void openWeixin() {
        ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
        ExamApplication.mUnlockPastExamPay = true;
        WeChatStatisticsUtils.getInstence().execute(mContext, 4, 2);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        //将该app注册到微信

        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            //自定义事件
            MobclickAgent.onEvent(mContext, "V4_open_wexin");
            MasterIdCountRunnable masterIdRunnable = new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2);
            Utils.executeTask(masterIdRunnable);
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        }
    }

    public interface Listener1 {
        void onAddWeiXin();//添加微信
    }
}
