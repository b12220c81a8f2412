/*
 * Shows a full-screen dialog that copies the head master's name to the clipboard and runs an
 * eight-second countdown before handing off to Listener1.onAddWeiXin. A java.util.Timer ticks once
 * a second on its own thread and posts to TimerHandler, which updates the countdown text on the
 * handler's thread and fires the hand-off when it reaches zero. Pressing the add button does the
 * same hand-off at once, and the optional VIP button opens the membership screen instead.
 * Dismissal by any route stops the timer and drops pending ticks. A separate server check, started
 * through unLockSucess, either marks the app unlocked or opens UnlockDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.http.HttpDownload;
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

public class UnlockDialog1 extends Dialog implements View.OnClickListener {

    /**
     * Message codes posted by VerifyRunnable to mHandler.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private TextView  weixin_hao;
    private Context   mContext;
    private TextView  btn_add_wenxin;
    private Listener1 mListener1;
    private TextView time;
    private TextView mVipFreeLock;

    /**
     * Controls whether the VIP free-unlock button is shown; it only takes effect once the
     * three-argument constructor calls initView a second time.
     */
    private boolean  mFreeUnlock;
    private Handler  mHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sets the global unlock flag before notifying the Listener set through
                // setListener, and leaves this dialog open.
                case SUCESS:
                    ExamApplication.IsLock = 1;
                    if (listerner != null) {
                        listerner.refresh();
                    }
                    MyToast.show(mContext, "解锁成功", 1000);
                    break;
                case FAILED:
                    // On failure a new UnlockDialog2 is stored in the application so that code
                    // elsewhere can reach it later.
                    ExamApplication.unlockDialog2 = new UnlockDialog2(mContext, ExamApplication.mHeadMasterInfo);
                    ExamApplication.unlockDialog2.show();
                    break;
                default:
                    break;
            }
        }
    };
    private Listener  listerner;
    /**
     * Seconds left on the countdown; createTimer resets it to 8, and it is changed only on
     * TimerHandler's thread.
     */
    private int       n        = 8;
    /**
     * Gets a tick every second from mTimer. With n = 8 the first tick, at 0 s, shows "8s"; the
     * tick at 7 s shows "1s" and leaves n at 0; the tick at 8 s cancels the timer, dismisses the
     * dialog and calls onAddWeiXin.
     */
    Handler           TimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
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
    private Timer     mTimer;

    public interface Listener {
        public void refresh();
    }

    /**
     * init has already shown the dialog with mFreeUnlock false, so initView runs again here to
     * apply the flag and wire the VIP button.
     */
    public UnlockDialog1(final Context context, final boolean freeUnlock, final Listener1 l) {
        this(context, l);
        mFreeUnlock = freeUnlock;
        initView();
    }

    /**
     * Builds, starts the countdown and shows the dialog; the VIP button stays hidden on this path.
     */
    public UnlockDialog1(final Context context, final Listener1 l) {
        super(context, R.style.upgrade_dialog);
        mListener1 = l;
        init(context);
    }

    private void init(final Context context) {
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(R.layout.view_unlock1_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        // Counts one showing of the dialog in analytics before it appears.
        MobclickAgent.onEvent(context, "huiyuan_jiesuo_tankuang_exposure");
        WeChatStatisticsUtils.getInstence().execute(mContext,5,1);

        // Stops the timer and clears queued ticks, so a tick already posted cannot call
        // onAddWeiXin after the dialog has closed another way.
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
        // The countdown starts before show(), so the first tick can come as the dialog appears.
        mTimer = createTimer();
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Dereferences ExamApplication.mHeadMasterInfo, so it must be set before the dialog is
        // built; initView reads it too.
        cmb.setText(ExamApplication.mHeadMasterInfo.masterName);
        show();
    }

    public void setListener(final Listener l) {
        listerner = l;
    }

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        // Shows the same name that init puts on the clipboard.
        weixin_hao.setText(ExamApplication.mHeadMasterInfo.masterName);
        mVipFreeLock = (TextView) findViewById(R.id.text_vip_free_lock);
        if (mFreeUnlock) {
            mVipFreeLock.setVisibility(View.VISIBLE);
            mVipFreeLock.setOnClickListener(this);
        }else {
            mVipFreeLock.setVisibility(View.GONE);
        }
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                MobclickAgent.onEvent(mContext, "verify_add_weixin");
                // Stops the countdown before dismiss() so the hand-off below is not repeated by a
                // late tick.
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
            case R.id.text_vip_free_lock:
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source",10);
                // Passes the membership screen a source code and a starting position computed by
                // VipUtils from privilege 4.
                intent.putExtra("currentPosition",VipUtils.getVipLevelByPrivilege(4));
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "huiyuan_jiesuo_tankuang_click");
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class VerifyRunnable implements Runnable {
        @Override
        public void run() {
            // Unlike UnlockDialog, the request carries no user input; the URL is the resource
            // string as it stands.
            String e_url = mContext.getString(R.string.url_UnlockChapterNew);
            try {
                HttpDownload http = new HttpDownload(e_url);
                String s = http.getContent();
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("MsgCode");
                // Only MsgCode 1 succeeds; a missing value reads as 0 and, like any exception,
                // leads to FAILED.
                if (code == 1) {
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
     * Starts the server check on a background task; the result comes back through mHandler.
     */
    public void unLockSucess() {
        Utils.executeTask(new VerifyRunnable());
    }

    public interface Listener1 {
        public void onAddWeiXin();
    }

    private void openWeixin() {
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;
        WeChatStatisticsUtils.getInstence().execute(mContext,5,2);
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isWXAppInstalled = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isWXAppInstalled) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");
        Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }

    /**
     * A period of 1000 ms with no delay gives the first tick at once and one a second after that.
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
}
