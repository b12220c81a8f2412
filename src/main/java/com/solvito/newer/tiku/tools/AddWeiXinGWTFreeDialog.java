/*
 * Shows a full-screen popup with a teacher's avatar, name and WeChat ID, which closes itself after
 * an eight-second countdown and then calls the caller's Listener. The constructor stores its
 * arguments, fills the views from HeadMasterInfo, registers a dismiss cleanup, starts a
 * java.util.Timer and calls show(), so creating the dialog is enough to display it. The Timer
 * thread posts one message per second to TimerHandler, which updates the time label and ends the
 * dialog when the count reaches zero. Tapping submit takes that same exit at once, while the close
 * icon only dismisses.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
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

public class AddWeiXinGWTFreeDialog extends Dialog implements android.view.View.OnClickListener {

    private ImageView mClose;
    private TextView submit;
    private int mNoticeHeadMasterId = -1;
    private Context mContext;

    /**
     * Called after the dialog is dismissed, either by submit or by the end of the countdown; the
     * close icon and outside taps dismiss without calling it directly.
     */
    public interface Listener {
        void onAddWeiXin();

    }

    Listener mListener;
    private CircleImageView mHead;
    private TextView teacher_name;
    private TextView weixin_hao;
    /**
     * Must be non-null by the time init runs, because initView reads its fields straight away to
     * fill the views.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    private TextView time;
    private Timer mTimer;
    private int remainingSeconds = 8;
    private int SourceType;
    private TextView title_content;

    public AddWeiXinGWTFreeDialog(Context context, HeadMasterInfo mHeadMasterInfo, int mNoticeHeadMasterId,int SourceType, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        this.mHeadMasterInfo = mHeadMasterInfo;
        this.mNoticeHeadMasterId = mNoticeHeadMasterId;
        this.SourceType = SourceType;
        this.mListener = mListener;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        // Feature requests must come before setContentView, which the platform enforces by
        // throwing once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        getWindow

                ().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.add_weixin_gwt_free_dialog);
        // An outside tap cancels the dialog, which dismisses it and so runs the cleanup below, but
        // the Listener is not called.
        setCanceledOnTouchOutside(true);
        initView();
        // Runs on every exit, stopping the Timer thread and removing ticks already queued on
        // TimerHandler so they are not processed after the dialog closes.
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
        // TimerHandler already exists here because field initializers run before the constructor
        // body; the timer starts after initView because the handler writes to the time view.
        mTimer = createTimer();
        show();
    }

    private void initView() {

        title_content = (TextView) findViewById(R.id.title_content);
        // TextUtils.isEmpty also covers null, so a missing tancentTitle leaves the layout's title
        // text in place.
        if (!TextUtils.isEmpty((mHeadMasterInfo.tancentTitle))) {
            title_content.setText(mHeadMasterInfo.tancentTitle);
        }


        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mHead = (CircleImageView) findViewById(R.id.head);
        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, mHead, Utils
                .optionshead);

        teacher_name = (TextView) findViewById(R.id.teacher_name);
        teacher_name.setText(mHeadMasterInfo.masterName);

        time = (TextView) findViewById(R.id.time);

        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);

        submit = (TextView) findViewById(R.id.submit);
        // Same rule as the title: the button keeps its layout label unless tancengButtonTitle has
        // text.
        if (!TextUtils.isEmpty((mHeadMasterInfo.tancengButtonTitle))) {
            submit.setText(mHeadMasterInfo.tancengButtonTitle);
        }
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            // Stops the countdown before dismissing, so queued ticks are dropped rather than
            // counting on to zero and calling onAddWeiXin a second time.
            case R.id.submit:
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
                break;
            default:
                break;
        }
        // Placed after the switch, so every click handled here, close included, is reported to
        // Sensors Data.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openWeixin() {
        WeChatStatisticsUtils.getInstence().execute(mContext,SourceType,3);
        Utils.executeTask(new UpdateNoticeCountRunnable(mNoticeHeadMasterId));
        dismiss();
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
                Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // 检测是否安装微信
        boolean installed = api.getWXAppSupportAPI() >= 0x22000001 ? true : false;
        if (!installed) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");

        //微信统计
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);

    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the dialog, which keeps view updates off the Timer thread.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Worked trace: ticks at 0 s to 7 s show 8s down to 1s; the ninth tick, about
                    // 8 s in, finds 0, stops the Timer, dismisses and calls the Listener.
                    if (remainingSeconds == 0) {
                        mTimer.cancel();
                        dismiss();
                        if (mListener != null) {
                            mListener.onAddWeiXin();
                        }
                    } else {
                        time.setText(remainingSeconds + "s");
                        remainingSeconds--;
                    }
                    break;
            }
        }

    };

    /**
     * Schedules a repeating task with no initial delay and a 1000 ms period; the task only posts
     * message 0, and the returned Timer is what gets cancelled later.
     */
    private Timer createTimer() {
        remainingSeconds = 8;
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
     * Puts the id into the url_HeadMaster_UpdateNoticeCount format string and requests that URL,
     * discarding the content; any exception is printed and swallowed.
     */
    class UpdateNoticeCountRunnable implements Runnable {
        int noticeHeadMasterId;

        public UpdateNoticeCountRunnable(int noticeHeadMasterId) {
            this.noticeHeadMasterId = noticeHeadMasterId;
        }

        @Override
        public void run() {
            String url = String.format(mContext.getString(R.string
                            .url_HeadMaster_UpdateNoticeCount),
                    noticeHeadMasterId + "");
            try {
                new HttpDownload(url).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
