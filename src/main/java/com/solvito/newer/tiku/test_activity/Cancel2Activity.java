/*
 * Checks the signed-in user's phone by SMS code and then submits an account-cancellation request.
 * Tapping countdown starts a 60-second Timer and a background code request, whose reply comes back
 * through mVerifyHandler. Tapping submit with exactly six characters posts Mobile and VerCode, and
 * the reply comes back through mPhoneRegistHandler. When that reply has MsgCode 1,
 * SubmitUnsubscribeApply runs and reports to mSubmitHandler, which on success shows
 * CancelZhuXiaoDialog. Workers hand results to the handlers by message, and the handlers update
 * the views; num, mTimer, submitClickable and Msg are shared between them.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.dialog.CancelZhuXiaoDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Cancel2Activity extends BaseActivity implements View.OnClickListener {
    private TextView phone;
    private ColorEditText verify_code;
    private TextView countdown;
    private TextView info;
    private TextView submit_btn;
    private Timer mTimer;
    private MyDialog mMyDialog;
    /**
     * Only value 2 lets onClick start the post; values 1 and 0 each pick a different toast
     * instead.
     */
    private int submitClickable = 0;//0未输入,1输入验证码位数不是6位,2等于6位
    /**
     * Created on the main thread with no looper argument, so ticks from the Timer thread are
     * handled where views may be touched. Each tick lowers num and shows the seconds left. The
     * first tick comes at delay 0 and turns 60 into 59. After 60 ticks num is 0, and the next tick
     * cancels the timer and enables the button again.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (num > 0) {
                    num--;
                    countdown.setTextColor(Color.parseColor("#BBBBBB"));
                    countdown.setText(num + "s重新获取");
                } else {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    countdown.setTextColor(getColor(R.color.new_head_bg));
                    countdown.setText("重新获取");
                    countdown.setEnabled(true);
                }
            }
        }
    };
    /**
     * Seconds left in the countdown; setCountdown and resetVerCodeBtn both set it back to 60.
     */
    private int num = 60;
    /**
     * Receives what 1 on success, 2 when the server refused (its text is in Msg), and 3 when the
     * request or JSON parsing threw.
     */
    private Handler mSubmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The reply can come after the user left the screen; no dialog can show then.
                    if (isFinishing() || isDestroyed()) break;
                    CancelZhuXiaoDialog.Listener listener = new CancelZhuXiaoDialog.Listener() {
                        @Override
                        public void back() {
                            // RESULT_OK is what makes CancelActivity finish as well, so the whole
                            // cancellation flow closes together.
                            setResult(RESULT_OK);
                            finish();
                        }
                    };
                    CancelZhuXiaoDialog dialog = new CancelZhuXiaoDialog(Cancel2Activity.this, listener);
                    dialog.show();
                    break;
                case 2:
                    // Msg is written by the worker before it sends what 2, so this reads that
                    // reply's text.
                    ToastUtils.showToast(Cancel2Activity.this,Msg,1000);
                    break;
                case 3:
                    ToastUtils.showToast(Cancel2Activity.this,"提交验证码失败",1000);
                    break;
            }
        }
    };
    /**
     * Failure text from SubmitUnsubscribeApply, passed through this field because that worker
     * sends empty messages.
     */
    private String Msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_cancel2);
        setTitle("身份验证");
        // One progress dialog is reused for every submit; each branch of mPhoneRegistHandler
        // dismisses it.
        mMyDialog = new MyDialog(this, R.style.dialog);
        getTitleView().setTextColor(Color.parseColor("#333333"));
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        getTitleView().setMaxLines(1);
        initView();
    }

    private void initView() {
        phone = findViewById(R.id.phone);
        // userName is treated as the phone number here and is also what the verify URL and the
        // post send as Mobile.
        phone.setText("您的手机号：" + ExamApplication.getAccountInfo().userName);
        verify_code = findViewById(R.id.verify_code);
        verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() == 6) {
                        submitClickable = 2;
                        submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg);
                    } else {
                        submitClickable = 1;
                        submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg_n);
                    }
                } else {
                    submitClickable = 0;
                    submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg_n);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        countdown = findViewById(R.id.countdown);
        countdown.setOnClickListener(this);
        info = findViewById(R.id.info);
        info.setText(ExamApplication.getAccountInfo().userName + "发送动态验证码，以验证身份");
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countdown:
                // Disabled so no second request or timer starts while one is counting; the last
                // tick or resetVerCodeBtn enables it again.
                countdown.setEnabled(false);
                setCountdown();
                // The request runs through Utils.executeTask and its result arrives in
                // mVerifyHandler.
                Utils.executeTask(new getVerifyRunnable());
                break;
            case R.id.submit_btn:
                if (submitClickable == 2) {
                    mMyDialog.setTextTip("验证码提交中");
                    mMyDialog.show();
                    // The result of the check arrives in mPhoneRegistHandler, which also dismisses
                    // the dialog shown just above.
                    Utils.executeTask(new postRegistRunnable());
                } else if (submitClickable == 1) {
                    ToastUtils.showToast(Cancel2Activity.this, "验证码不能小于6位", 1000);
                } else {
                    ToastUtils.showToast(Cancel2Activity.this, "请输入验证码", 1000);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setCountdown() {
        num = 60;
        // A new Timer is made on each click: delay 0, then every 1000 ms. The button stays
        // disabled until the previous timer is cancelled.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs on its own thread, so it only posts a message and leaves view changes
                // to mTimerHandler.
                mTimerHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks and replies are cleared so no handler touches views after the activity is
        // gone. A reply that comes later only finds the progress dialog already dismissed.
        if (mMyDialog != null) mMyDialog.dismiss();
        if (mTimerHandler != null) mTimerHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mVerifyHandler != null) mVerifyHandler.removeCallbacksAndMessages(null);
        if (mPhoneRegistHandler != null) mPhoneRegistHandler.removeCallbacksAndMessages(null);
        if (mSubmitHandler != null) mSubmitHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Used when sending the code fails: it stops the countdown early and lets the user ask again
     * at once.
     */
    private void resetVerCodeBtn() {
        mTimer.cancel();
        num = 60;
        countdown.setText("重新获取");
        countdown.setTextColor(getResources().getColor(R.color.new_head_bg));
        countdown.setEnabled(true);
    }

    /**
     * Sends the phone and the typed code as two key/value maps. On MsgCode 1 it stores
     * MobileContext and Mobile in ExamApplication before passing the code and Msg to
     * mPhoneRegistHandler. Any exception, from network or JSON, becomes what -1.
     */
    class postRegistRunnable implements Runnable {
        @Override
        public void run() {
            List<java.util.HashMap<String, String>> nameValuePairs = new ArrayList<java.util.HashMap<String, String>>();
            java.util.HashMap<String, String> map1 = new java.util.HashMap<String, String>();
            map1.put("key", "Mobile");
            map1.put("value", ExamApplication.getAccountInfo().userName);
            java.util.HashMap<String, String> map2 = new java.util.HashMap<String, String>();
            map2.put("key", "VerCode");
            map2.put("value", "" +
                    verify_code.getText().toString().trim());
            nameValuePairs.add(map1);
            nameValuePairs.add(map2);
            try {
                String jsonStr = HttpUtil.post(getString(R.string.url_vercode_check), nameValuePairs);
                JSONObject json = new JSONObject(jsonStr);
                Message msg = new Message();
                // optInt yields 0 when MsgCode is absent, so such a reply lands in the handler's
                // case 0.
                int msgCode = json.optInt("MsgCode");
                if (msgCode == 1) {
                    ExamApplication.setMobileContext(json.optString("MobileContext"));
                    ExamApplication.setRegMobile(json.optString("Mobile"));
                }
                msg.obj = json.optString("Msg");
                msg.what = json.optInt("MsgCode");
                mPhoneRegistHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                mPhoneRegistHandler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Code 1 focuses the input and confirms the send. ExceptionCode and any other code stop the
     * countdown through resetVerCodeBtn. Other codes show the server's Msg, which optString makes
     * an empty string rather than null when absent.
     */
    private Handler mVerifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    verify_code.requestFocus();
                    MyToast.show(Cancel2Activity.this, "验证码发送成功，请注意查收", Toast.LENGTH_LONG);
                    break;
                case ExceptionCode:
                    resetVerCodeBtn();
                    MyToast.show(Cancel2Activity.this, "验证码发送失败，请重新获", Toast.LENGTH_LONG);
                    break;
                default:
                    resetVerCodeBtn();
                    MyToast.show(Cancel2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG);
            }
        }
    };
    /**
     * A final int with a constant initializer, so it is allowed as a case label in mVerifyHandler.
     */
    private final int ExceptionCode = 17;

    class getVerifyRunnable implements Runnable {
        @Override
        public void run() {
            // The phone number is formatted into the request URL.
            String url = String.format(getString(R.string.url_phone_forget_psw_vercode),
                    ExamApplication.getAccountInfo().userName);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonStr = httpDownload.getContent();
                JSONObject json = new JSONObject(jsonStr);

                Message msg = new Message();
                msg.what = json.optInt("MsgCode");
                msg.obj = json.optString("Msg");
                mVerifyHandler.sendMessage(msg);
            } catch (Exception e) {
                mVerifyHandler.sendEmptyMessage(ExceptionCode);
            }
        }
    }

    /**
     * Every branch dismisses the progress dialog. Code 1 chains straight into the cancellation
     * submit. Codes 0 and -200 show the server text, the three -1100x codes show fixed texts, and
     * -1 comes from a local exception.
     */
    private Handler mPhoneRegistHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://MsgCode 1验证码校验通过,提交注销申请
                    mMyDialog.dismiss();
                    Utils.executeTask(new SubmitUnsubscribeApply());
                    break;
                case 0:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
                case -1:
                    mMyDialog.dismiss();
                    MyToast.show(Cancel2Activity.this, "提交数据异常！", Toast.LENGTH_LONG);
                    break;
                case -200:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
                case -11001:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, "无有效验证码", 1000);
                    break;
                case -11002:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, "验证码有误", 1000);
                    break;
                case -11003:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, "验证码过期", 1000);
                    break;
                default:
                    mMyDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Requests the cancellation URL with no parameters. Reply field S equal to 1 means success;
     * any other value or an exception is reported as a failure.
     */
    class SubmitUnsubscribeApply implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_SubmitUnsubscribeApply);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonStr = httpDownload.getContent();
                JSONObject json = new JSONObject(jsonStr);
                int state = json.optInt("S");
                if (state == 1){
                    mSubmitHandler.sendEmptyMessage(1);
                }else {
                    // Set before the message is sent so mSubmitHandler reads this reply's text.
                    Msg = json.optString("Msg");
                    mSubmitHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mSubmitHandler.sendEmptyMessage(3);
            }
        }
    }

}
