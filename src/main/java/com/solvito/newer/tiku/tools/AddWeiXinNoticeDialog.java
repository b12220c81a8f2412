/*
 * Shows a full-screen notice dialog for a head master, with optional server-provided title and
 * button text, and dismisses it after an 8-second countdown. Creating it builds the views, hooks a
 * dismiss listener, starts a java.util.Timer and shows the dialog. The timer thread posts message
 * 0 every second to TimerHandler, which updates the seconds label and decrements n. At zero, or on
 * submit, the dialog closes and notifies Listener. openWeixin reports the click to the statistics
 * helper and, on a task, to a notice-count URL, then checks the installed WeChat support level and
 * starts the WeChat launcher.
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
import android.view.ViewGroup;
import android.view.Window;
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

public class AddWeiXinNoticeDialog extends Dialog implements View.OnClickListener {
    private CircleImageView mHead;
    private TextView time;
    private TextView weixin_hao;
    private TextView teacher_name;
    private TextView submit;
    /**
     * Countdown seconds, reset to 8 by createTimer and decremented only in TimerHandler.
     */
    private int n = 8;
    private ImageView mClose;
    private Context mContext;

    /* 向服务器提交增加Notice点击数时用的Id */
    private int mNoticeHeadMasterId = -1;

    /**
     * Supplies the avatar, name, WeChat ID and optional title and button text. It must be non-null
     * because initView dereferences it.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    private TextView title_content;
    private Timer mTimer;
    private int SourceType;

    Listener mListener;

    /**
     * Construction shows the dialog. mNoticeHeadMasterId replaces the -1 default with whatever the
     * caller passes, and TimerHandler is already initialized when init runs.
     */
    public AddWeiXinNoticeDialog(Context context, HeadMasterInfo headInfo, int mNoticeHeadMasterId, int SourceType,
            Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mHeadMasterInfo = headInfo;
        this.mNoticeHeadMasterId = mNoticeHeadMasterId;
        this.SourceType = SourceType;
        this.mListener = listener;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Requested before setContentView, which the framework requires. initView then looks up
        // views in that content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_notice_dialog);
        this.setCanceledOnTouchOutside(true);
        initView();
        // Cancels the timer and clears pending ticks on every dismissal, so a queued tick cannot
        // touch the views or call the listener afterwards.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface paramDialogInterface) {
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

        title_content = (TextView) findViewById(R.id.title_content);
        // A null or empty title keeps the text from the layout instead of blanking it.
        if (!TextUtils.isEmpty(mHeadMasterInfo.tancentTitle)) {
            title_content.setText(mHeadMasterInfo.tancentTitle);
        }

        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mHead = (CircleImageView) findViewById(R.id.head);

        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, mHead, Utils.optionshead);

        teacher_name = (TextView) findViewById(R.id.teacher_name);
        teacher_name.setText(mHeadMasterInfo.masterName);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        submit = (TextView) findViewById(R.id.submit);
        // Same fallback for the button label: empty server text leaves the layout's default.
        if (!TextUtils.isEmpty(mHeadMasterInfo.tancengButtonTitle)) {
            submit.setText(mHeadMasterInfo.tancengButtonTitle);
        }
        submit.setOnClickListener(this);
    }

    /**
     * Trace with n starting at 8: ticks at 0 to 7000 ms show 8s down to 1s. The tick at 8000 ms
     * sees n == 0, stops the timer, dismisses and calls onAddWeiXin.
     */
    Handler TimerHandler = new Handler() {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close dismisses only; the listener is not called.
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.submit) {
            // Stopping the timer and clearing the queue before dismissing keeps a pending zero
            // tick from calling the listener again.
            if (mTimer != null)
                mTimer.cancel();
            if (TimerHandler != null)
                TimerHandler.removeCallbacksAndMessages(null);
            dismiss();

            if (null != mListener)
                mListener.onAddWeiXin();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openWeixin() {
        // 加微信点击数统计一下
        WeChatStatisticsUtils.getInstence().execute(mContext, SourceType, 3);

        // 向服务器提交增加Notice的点击数
        Utils.executeTask(new UpdateNoticeCountRunnable(mNoticeHeadMasterId));

        // Both counts above are submitted before the install check, so they are recorded even when
        // WeChat turns out to be missing.
        dismiss();
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // Support levels below this fixed minimum count as no usable WeChat: a toast is shown and
        // nothing is launched.
        boolean havew = api.getWXAppSupportAPI() >= 0x22000001;
        if (havew == false) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");

        // 统计一下这个老师的加微信的点击数
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));

        Intent intent = new Intent();
        // Explicit component for WeChat's launcher. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
        // Context start it.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }

    /**
     * Non-static so that it reaches the dialog's mContext to read the URL string resource.
     */
    class UpdateNoticeCountRunnable implements Runnable {
        int noticeHeadMasterId;

        public UpdateNoticeCountRunnable(int noticeHeadMasterId) {
            this.noticeHeadMasterId = noticeHeadMasterId;
        }

        @Override
        public void run() {
            // The id is turned into a String before formatting, so it fills a string placeholder
            // in the resource URL. For id 42 the argument is "42".
            String url = String.format(mContext.getString(R.string.url_HeadMaster_UpdateNoticeCount), "" + noticeHeadMasterId);
            try {
                HttpDownload hd = new HttpDownload(url);
                // The returned content is discarded. Exceptions from building or fetching are
                // printed and swallowed, so a failed count never reaches the caller.
                hd.getContent();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts ticking at once with a 1000 ms fixed-delay period. The task only posts to
     * TimerHandler, keeping view work off the timer thread.
     */
    private Timer createTimer() {
        n = 8;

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
     * Notified when the countdown ends or submit is tapped.
     */
    public interface Listener {
        void onAddWeiXin();
    }
}
