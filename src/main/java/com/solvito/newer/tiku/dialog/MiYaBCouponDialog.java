/*
 * Shows a coupon dialog that greets the signed-in user, states the coupon amount and counts down
 * to the next local midnight in hundredths of a second. The constructor builds the views and
 * registers a dismiss listener. onStart creates a Timer and calls countDownTime, whose task runs
 * every 10 ms on the timer thread. That task updates the shared countdown and text fields, then
 * posts message 0 to mTimerHandler, which writes the text on the handler's thread. Dismissing or
 * detaching cancels the timer and clears pending messages, and the submit button calls the
 * Listener before dismissing.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 优惠券弹窗，显示当天剩余有效时间的倒计时
 */
public class MiYaBCouponDialog extends Dialog implements View.OnClickListener {

    private TextView title;
    private TextView info1;

    private String hourText;
    private String minuteText;
    private String secondText;
    private String centiSecondText;



    private int coupon_price;
    private long countDownTime;
    private Context mContext;
    private Listener mListener;


    private View submit_btn;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private TextView count_down_time;



    public MiYaBCouponDialog(Context context, int coupon_price, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = mListener;
        this.coupon_price = coupon_price;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_tg2);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Stops the 10 ms task and drops any queued update, so nothing writes to count_down_time
        // after the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timter != null) {
                    timter.cancel();
                }
                if (mTimerHandler != null) {
                    mTimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        initView();
    }


    /**
     * @Title: initView
     * @Description: 初始化控件
     */
    private void initView() {

        title = (TextView) findViewById(R.id.title);
        info1 = (TextView) findViewById(R.id.info1);
        // Accepts a string that starts with 13, 14, 15, 16, 17 or 18 followed by any digit and
        // ends with eight more digits, for example 13812345678.
        String regex = "^(((13[0-9]{1})|(14[0-9]{1})|(15[0-9]{1})|(16[0-9]{1})|(18[0-9]{1})|(17[0-9]{1}))+\\d{8})?$";
        if (ExamApplication.getAccountInfo().userName.matches(regex)) {
            String userNameStr = "";
            // Masks the middle four digits of an 11-digit number, so 13812345678 becomes
            // 138****5678.
            userNameStr = ExamApplication.getAccountInfo().userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            title.setText("亲爱的" + userNameStr);
        } else {
            title.setText("亲爱的" + ExamApplication.getAccountInfo().userName);
        }
        // The font and strong tags make the amount red and bold once Html.fromHtml turns the
        // string into styled text.
        String inFo1 = " 送你一张" + ExamApplication.subjectParentName + "密押抢分班 <font color=#FE3A27>" + "<strong>" + coupon_price + "元 </strong></font>" + "优惠券，加油，考试必过！";
        info1.setText(Html.fromHtml(inFo1));
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        count_down_time = (TextView) findViewById(R.id.count_down_time);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must be assigned before countDownTime, which schedules on this field. A fresh Timer is
        // needed on every start because a cancelled Timer refuses new tasks.
        timter = new Timer();
        countDownTime();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timter != null) {
            timter.cancel();
        }
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Callback for the submit button. It may be null, in which case the button only dismisses the
     * dialog.
     */
    public interface Listener {
        void submit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A new timer is created each time the dialog starts; dismissal or detaching cancels it.
     */
    private Timer timter;
    /**
     * Built with no Looper argument, so it uses the looper of the thread that constructs the
     * dialog. The timer task posts here instead of touching count_down_time from the timer thread.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Reads the four text fields last written by the timer task; 0 is the only message
                // code sent.
                count_down_time.setText(hourText + ":" + minuteText + ":" + secondText + ":" + centiSecondText + "后失效");
            }
        }
    };


    /**
     * @return void
     * @Description: 计算到当天结束的剩余时间并开始每10毫秒一次的倒计时
     */
    private void countDownTime() {
        Date d = new Date();
        long now = d.getTime();
        // Formatting to a date-only string and parsing it back gives the start of today in local
        // time, and adding 86,400,000 ms gives the next midnight.
        String s = sdf.format(d);
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long dms = date.getTime() + 3600 * 24 * 1000;
        // For example, at 22:57:56.544 local time this is 3,723,456 ms.
        countDownTime = dms - now;
        timter.schedule(new TimerTask() {

            @Override
            public void run() {
                if (countDownTime > 0) {
                    // With 3,723,456 ms left: hundredths = 456 / 10 = 45, seconds = 3,456 / 1000 =
                    // 3, minutes = 123,456 / 60000 = 2 and hours = 1, which displays as
                    // 01:02:03:45.
                    int millisecond = (int) (countDownTime % 1000) / 10;
                    int second = (int) (countDownTime % 60000) / 1000;
                    int minute = (int) (countDownTime % 3600000) / 60000;
                    // Hours are not reduced modulo a day, so they range from 0 up to 24 at exactly
                    // midnight.
                    int hour = (int) (countDownTime / 3600000);
                    // Each part is padded to two digits, so 5 becomes 05 while 12 stays 12.
                    if (hour < 10) {
                        hourText = "0" + hour;
                    } else {
                        hourText = hour + "";
                    }

                    if (minute < 10) {
                        minuteText = "0" + minute;
                    } else {
                        minuteText = minute + "";
                    }

                    if (second < 10) {
                        secondText = "0" + second;
                    } else {
                        secondText = second + "";
                    }

                    if (millisecond < 10) {
                        centiSecondText = "0" + millisecond;
                    } else {
                        centiSecondText = millisecond + "";
                    }

                    // Subtracts the 10 ms period instead of rereading the clock, so the displayed
                    // time follows the count of ticks that have run.
                    countDownTime = countDownTime - 10;
                    mTimerHandler.sendEmptyMessage(0);
                } else {
                    // At zero the count restarts at a full day without posting, so the next tick
                    // shows 24:00:00:00.
                    countDownTime = 3600 * 24 * 1000;
                }
            }
        }, 0, 10);
    }

}
