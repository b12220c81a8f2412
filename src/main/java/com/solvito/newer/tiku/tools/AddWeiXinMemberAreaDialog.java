/*
 * Shows a full-screen dialog with a caller-supplied title and button label plus a head master's
 * avatar, name and WeChat ID, and closes it after an 8-second countdown. The constructor builds
 * the views, hooks a dismiss listener, starts a java.util.Timer and shows the dialog at once. The
 * timer thread posts message 0 each second to TimerHandler, which renders the remaining seconds
 * and decrements n. At zero, or when submit is tapped, the dialog dismisses and calls
 * Listener.onAddWeiXin. openWeixin records click statistics, checks the installed WeChat support
 * level and then starts WeChat's launcher activity.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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

public class AddWeiXinMemberAreaDialog extends Dialog implements View.OnClickListener {

    private CircleImageView mHead;
    private TextView time;
    private TextView weixin_hao;
    private TextView teacher_name;
    private TextView title_content;
    private TextView submit;
    /**
     * Remaining seconds. createTimer resets it to 8, and only TimerHandler changes it afterwards.
     */
    private int n = 8;
    private ImageView mClose;
    private Context mContext;
    private HeadMasterInfo mHeadMasterInfo = null;
    private String title;
    private String button;
    private Timer mTimer;
    /**
     * Passed to the WeChat click statistics call as the source of the click.
     */
    private int SourceType;

    Listener mListener;

    /**
     * title and button are shown as given. headInfo must be non-null because initView reads its
     * fields directly. The dialog is already visible when the constructor returns.
     */
    public AddWeiXinMemberAreaDialog(Context context, HeadMasterInfo headInfo, String title, String button,
            int SourceType, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mHeadMasterInfo = headInfo;
        this.title = title;
        this.button = button;
        this.SourceType = SourceType;
        this.mListener = listener;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Must come before setContentView. initView needs the content set so that findViewById
        // finds the views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.add_weixin_member_area_dialog);
        this.setCanceledOnTouchOutside(true);
        initView();
        // Whichever path dismisses the dialog, this cancels the timer and clears queued ticks, so
        // no late message changes the view or calls the listener.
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
        title_content.setText(title);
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
        submit.setText(button);
        submit.setOnClickListener(this);
    }

    /**
     * Runs each tick on the Looper of the thread that created the dialog. With n starting at 8,
     * the ticks show 8s, 7s ... 1s. The ninth tick, about 8000 ms after creation, finds n == 0 and
     * closes the dialog, calling the listener.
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
        // Close dismisses without notifying the listener.
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.submit) {
            // Cancels the countdown first, so a queued zero tick cannot fire the listener a second
            // time.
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

    @SuppressWarnings("unused")
    private void openWeixin() {
        // 统计一下，总的加微信的点击数
        WeChatStatisticsUtils.getInstence().execute(mContext, SourceType, 2);
        // Dismisses before the install check, so the dialog closes even when WeChat is missing and
        // only the toast remains.
        dismiss();
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // A reported support level below this fixed minimum is treated as WeChat missing.
        boolean havew = api.getWXAppSupportAPI() >= 0x22000001;
        if (havew == false) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");

        // 统计一下这个老师的加微信的点击数
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));

        // Targets WeChat's launcher activity explicitly. FLAG_ACTIVITY_NEW_TASK allows starting it
        // from a Context that is not an Activity.
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }

    private Timer createTimer() {
        n = 8;

        // Schedules the tick with no initial delay and a 1000 ms fixed-delay period. The task only
        // posts to TimerHandler, so views stay off the timer thread.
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
     * Called when the countdown ends or submit is tapped.
     */
    public interface Listener {
        void onAddWeiXin();
    }
}
