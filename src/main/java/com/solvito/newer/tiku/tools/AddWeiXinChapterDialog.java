/*
 * Shows a teacher's avatar, name and WeChat ID from a HeadMasterInfo in a full-screen dialog with
 * an 8-second countdown. The constructor fills the views, installs a dismiss listener, starts a
 * Timer and shows itself. The Timer thread posts message 0 each second, and TimerHandler counts
 * down on the thread that built the dialog. At zero, or on submit, the dialog closes and
 * Listener.onAddWeiXin runs. The close icon dismisses without calling the listener, and every
 * dismissal cancels the Timer and drops pending ticks.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.info.HeadMasterInfo;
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

public class AddWeiXinChapterDialog extends Dialog implements View.OnClickListener {
    private ImageView close;
    private CircleImageView head;
    private TextView teacher_name;
    private TextView weixin_hao;
    private TextView submit;

    private Context mContext;
    /**
     * Must be non-null when passed in, because initView reads its fields during construction.
     */
    private HeadMasterInfo mHeadMasterInfo;
    private TextView time;
    private Timer mTimer;
    private int n = 8;
    private Listener mListener;
    /**
     * Passed as the first argument to the WeChat statistics call in openWeixin.
     */
    private int source;// 来源
    public AddWeiXinChapterDialog(Context context, HeadMasterInfo headMasterInfo,int source, Listener litener) {
        super(context, R.style.upgrade_dialog);
        this.mHeadMasterInfo = headMasterInfo;
        mListener = litener;
        this.source=source;
        init(context);
    }

    private void init(Context context) {

        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_chapter_dialog);
        setCanceledOnTouchOutside(true);
        initView();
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
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        head = (CircleImageView) findViewById(R.id.head);
        String imgUrl = "";
        // A present avatar is trimmed of surrounding whitespace; otherwise an empty URL goes to
        // the image loader along with the head display options.
        if(!TextUtils.isEmpty(mHeadMasterInfo.avatar)){
            imgUrl = mHeadMasterInfo.avatar.trim();
        }
        ExamApplication.imageLoader.displayImage(imgUrl, head, Utils.optionshead);
        teacher_name=(TextView)findViewById(R.id.teacher_name);
        // Name and WeChat ID are shown exactly as stored in mHeadMasterInfo.
        teacher_name.setText(mHeadMasterInfo.masterName);

        time = (TextView)findViewById(R.id.time);

        weixin_hao=(TextView)findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        submit=(TextView)findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }


    public void onClick(View v) {
        int id = v.getId();
        // Unlike submit and the end of the countdown, close does not notify the listener; the
        // dismiss listener still stops the timer.
        if (id == R.id.close) {
            this.dismiss();
        } else if (id == R.id.submit) {
            // Stops the timer and drops queued ticks before dismissing and notifying, so a pending
            // tick cannot also end the countdown and call the listener a second time.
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
            // The counting task receives this teacher's masterId, where the other dialog passes
            // its id field.
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because mContext need not be an Activity when the launch comes
            // from a dialog.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        }
    }

    // 倒计时：每秒更新剩余秒数，归零时关闭并回调
    Handler TimerHandler = new Handler() {
        // Ticks arrive on the dialog's thread because the handler was built without a Looper. With
        // n starting at 8, the display runs 8s, 7s and on down to 1s. The next tick sees 0 and
        // closes the dialog, so the listener fires about 8 seconds after show.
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
        // Each new Timer restarts from 8 seconds, and with zero delay the first tick comes right
        // away.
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
