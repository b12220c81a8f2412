/*
 * Shows a coupon dialog that greets the logged-in user, states the coupon amount in HTML-styled
 * text, and counts down to the next local midnight. The constructor builds the views once. Each
 * onStart creates a fresh Timer whose 10 ms task recomputes the hour, minute, second and hundredth
 * strings on the timer thread and posts message 0 to mTimerHandler, which writes them into
 * count_down_time. Dismissal and window detach both cancel the timer and clear pending handler
 * messages. Tapping the submit button calls Listener.submit() before dismissing.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

//TG2优惠券弹窗，带当天剩余时间倒计时
public class TG2CouponDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private TextView title;
    private TextView info1;
    private View submit_btn;
    private int coupon_price;
    /**
     * Day-only pattern: formatting the current time and parsing it back through this pattern drops
     * the time of day, which leaves local midnight.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private TextView count_down_time;
    /**
     * A new timer is created each time the dialog starts; dismissal or detaching cancels it.
     */
    private Timer timter;
    /**
     * Milliseconds left until midnight; the timer task lowers it by 10 on each tick.
     */
    private long countDownTime; //距离24点的时间
    /**
     * Two-digit strings written by the timer task and read by mTimerHandler when it builds the
     * label.
     */
    private String hours; // 时
    private String minutes; // 分
    private String seconds; // 秒
    private String hundredths;  // 百分之一秒

    public TG2CouponDialog(Context context, int price, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        coupon_price = price;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_tg2);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timter != null) {
                    timter.cancel();
                }

                // Removing queued messages keeps a tick that was already posted from redrawing the
                // label after dismissal.
                if (mTimerHandler != null) {
                    mTimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        initView();
    }

    private void initView() {
        title =  findViewById(R.id.title);
        info1 =  findViewById(R.id.info1);

        //号码模式
        String regex = "^(((13[0-9]{1})|(14[0-9]{1})|(15[0-9]{1})|(16[0-9]{1})|(18[0-9]{1})|(17[0-9]{1}))+\\d{8})?$";
        // The pattern accepts an 11-digit number beginning 13 to 18; only names that match are
        // masked below.
        boolean phone = ExamApplication.getAccountInfo().userName.matches(regex);
        if (phone) {
            // Keeps the first three and last four digits and masks the middle four, e.g.
            // 13812345678 becomes 138****5678.
            String userName = ExamApplication.getAccountInfo().userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            title.setText("亲爱的" + userName);
        } else {
            title.setText("亲爱的" + ExamApplication.getAccountInfo().userName);
        }
        String info = "";
        // The subject parent id from VersionConfig chooses which question-bank size the text
        // names; the price is inserted the same way in all three branches.
        if (VersionConfig.getSubjectParent() == 804) {
            info = " 送你一张" + ExamApplication.subjectParentName + "通关必刷1000题 <font color=#FE3A27><strong>" + coupon_price + "元 </strong></font>优惠券，加油，考试必过！";
        } else if (VersionConfig.getSubjectParent() == 8 || VersionConfig.getSubjectParent() == 532 ||
                VersionConfig.getSubjectParent() == 58 || VersionConfig.getSubjectParent() == 435 || VersionConfig.getSubjectParent() == 443 ||
                VersionConfig.getSubjectParent() == 795 || VersionConfig.getSubjectParent() == 515 || VersionConfig.getSubjectParent() == 649) {
            info = " 送你一张" + ExamApplication.subjectParentName + "通关必刷200题 <font color=#FE3A27><strong>" + coupon_price + "元 </strong></font>优惠券，加油，考试必过！";
        } else {
            info = " 送你一张" + ExamApplication.subjectParentName + "通关必刷500题 <font color=#FE3A27><strong>" + coupon_price + "元 </strong></font>优惠券，加油，考试必过！";
        }
        // Html.fromHtml renders the font and strong tags, so the price shows bold in red.
        info1.setText(Html.fromHtml(info));
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        count_down_time = findViewById(R.id.count_down_time);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A cancelled Timer cannot schedule again, so a new one is made on every start; it must
        // exist before countDownTime() schedules on it.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            if (mListener != null) {
                mListener.submit();
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void countDownTime() {
        Date mNow = new Date(); //获取当前系统时间
        long mNowTime = mNow.getTime();//当前系统毫秒数
        String nowTimeString = sdf.format(mNow); //当前系统时间字符串
        Date nowTimes = null;
        try {
            nowTimes = sdf.parse(nowTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long nowLong = nowTimes.getTime();
        //当天零点毫秒数 + 24小时的毫秒数 - 当前的毫秒数 = 距离24点还剩的毫秒数
        long leftTimes = (nowLong + 24 * 60 * 60 * 1000) - mNowTime;
        this.countDownTime = leftTimes;
        // No initial delay, then a run every 10 ms; each run subtracts 10 from countDownTime, so
        // the display follows the tick count rather than re-reading the clock.
        timter.schedule(new TimerTask() {

            @Override
            public void run() {

                if (countDownTime > 0) {
                    // Worked split of 5,025,430 ms: 1 hour, remainder 1,425,430 gives 23 minutes,
                    // remainder 45,430 gives 45 seconds, remainder 430 gives 43 hundredths, shown
                    // as 01:23:45:43.
                    int hourCount = (int) (countDownTime / 3600000); // 小时
                    if (hourCount < 10) {
                        hours = "0" + hourCount;
                    } else {
                        hours = "" + hourCount;
                    }

                    int hourRemainder = (int) (countDownTime % 3600000);
                    int minuteCount = hourRemainder / 60000; // 分
                    if (minuteCount < 10) {
                        minutes = "0" + minuteCount;
                    } else {
                        minutes = "" + minuteCount;
                    }

                    int minuteRemainder = hourRemainder % 60000;
                    int secondCount = minuteRemainder / 1000; // 秒

                    if (secondCount < 10) {
                        seconds = "0" + secondCount;
                    } else {
                        seconds = "" + secondCount;
                    }

                    int secondRemainder = minuteRemainder % 1000;
                    int hundredthCount = secondRemainder / 10; // 百分之一秒

                    if (hundredthCount < 10) {
                        hundredths = "0" + hundredthCount;
                    } else {
                        hundredths = "" + hundredthCount;
                    }

                    countDownTime -= 10;
                    mTimerHandler.sendEmptyMessage(0);

                } else {
                    // At zero the count restarts at a full day; no message is sent on this tick,
                    // so the label keeps its last text until the next one.
                    countDownTime = 24 * 60 * 60 * 1000;
                }
            }
        }, 0, 10);
    }

    /**
     * A Handler built with no Looper binds to the thread constructing the dialog, so label updates
     * run there and not on the Timer thread.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                count_down_time.setText(hours + ":" + minutes + ":" + seconds + ":" + hundredths + "后失效");
            }
        }

        ;
    };

    public interface Listener {
        void submit();
    }
}
