/*
 * Runs the first step of a phone password reset. The user enters a phone number, asks for an SMS
 * verification code, and then submits the number and code to be checked. Each request runs on a
 * background task started by Utils.executeTask. The task parses the JSON reply and posts a Message
 * to a Handler that updates the screen: MsgCode becomes what and Msg becomes obj. A thread started
 * in onCreate ticks once a second and counts down the resend button, sharing mContDown and
 * mStartContDown with StartCountdownVerCode and resetVerCodeBtn.
 */
package com.solvito.newer.tiku.login;

import android.widget.Toast;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhonePswResetVercodeActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText mEditPhone, mEditVerCode;
    private ColorButton mBtnRegist;
    private ImageView mImageDelPhone;
    private ColorTextView mBtnVerCode, mLine1, mLine2;
    /**
     * Loop flag for the countdown thread started by timerSechedule; clearing it lets that thread
     * leave its loop after its current one-second sleep.
     */
    private boolean mTimer = true;
    private RegistErroDialog mRegistErroDialog;
    private MyDialog mMyDialog;
    private PhoneRegistdeDialog mPhoneRegistdeDialog;

    public Handler smsHandler = new Handler() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the value is already set while BaseActivity's onCreate
        // runs.
        setTag(5);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_phone_psw_reset_vercode);
        // findViewById must run first, because initView, the text watchers and the countdown's
        // button updates all use the views it assigns.
        findViewById();
        initView();
        timerSechedule();
        eiditInputListener();
    }

    /**
     * 输入框选中时下划线变色
     */
    private void onChangeFouceListener() {
        // 输入手机号码
        mEditPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // arg1 is hasFocus: the focused field's underline takes the highlight attribute
                // and turns back when focus leaves.
                if (arg1) {
                    mLine1.setBackResource(R.attr.new_wenzi_cheng);
                } else
                    mLine1.setBackResource(R.attr.new_wenzi_qian);
            }
        });

        mEditVerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    mLine2.setBackResource(R.attr.new_wenzi_cheng);
                } else
                    mLine2.setBackResource(R.attr.new_wenzi_qian);
            }
        });
    }

    /**
     * 读取最近十分钟内最新的短信，并填入其中的六位验证码
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};
        // The SMS date column holds epoch milliseconds, so this keeps only messages newer than
        // 600000 ms (ten minutes) before now; with now = 1,000,000 ms the filter is date >
        // 400,000.
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr
                .query(Uri
                                .parse("content://sms"), projection, where,
                        null,
                        "date desc");
        if (cur == null) {
            return;
        }
        // Sorted by "date desc", the first row is the newest message; the break below stops after
        // that row whether or not a code was found in it.
        while (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("body"));

            // find() takes the first run of six digits in the body: "code 482913, valid 5 min"
            // yields 482913, and "1234567" yields 123456.
            String regEx = "\\d{6}";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(number);
            if (m.find()) {
                String verCode = m.group();
                // Setting the text fires the verification-code TextWatcher, so the submit button
                // state is refreshed as if the user had typed.
                mEditVerCode.setText(verCode);
            }
            break;
        }
    }

    private void findViewById() {

        mEditPhone = (EditText) getContentView().findViewById(R.id.Edit_phone);
        mEditVerCode = (EditText) getContentView().findViewById(
                R.id.Edit_verification_code);
        mImageDelPhone = (ImageView) getContentView().findViewById(
                R.id.image_delete_phone);
        mImageDelPhone.setOnClickListener(this);
        mBtnRegist = (ColorButton) getContentView().findViewById(R.id.btn_Regist);
        mBtnVerCode = (ColorTextView) getContentView().findViewById(
                R.id.btn_verification_code);
        mLine1 = (ColorTextView) getContentView().findViewById(R.id.line1);
        mLine2 = (ColorTextView) getContentView().findViewById(R.id.line2);

        setHeadLine(View.GONE);
    }

    private void initView() {

        mBtnRegist.setOnClickListener(this);
        mBtnVerCode.setOnClickListener(this);

        // The dialogs are built once and reused; callers set their text just before each show().
        mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
        mPhoneRegistdeDialog = new PhoneRegistdeDialog(this, R.style.dialog);
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("正在提交信息");

        hidebtn_left();
        show_left3();
        getTitleView().setVisibility(View.GONE);
        setTitle1("填写手机号");

    }

    private void eiditInputListener() {

        // Every edit in either field re-runs RefreshRegistBtn, so the button states always follow
        // the current text.
        mEditPhone.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                RefreshRegistBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditVerCode.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                RefreshRegistBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops the countdown thread; it can still post one last update during
        // its final sleep.
        mTimer = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification_code:
                onClickBtnVerCode();
                break;
            case R.id.btn_Regist:
                onClickRegist();
                break;
            case R.id.image_delete_phone:
                mEditPhone.setText("");
                break;

        }
        // Runs after the switch for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void RefreshRegistBtn() {
        // Submit is enabled only when both trimmed fields are non-empty, so a phone field of "   "
        // counts as empty.
        if (mEditPhone.getText().toString().trim().equals("")
                || mEditVerCode.getText().toString().trim().equals("")) {
            mBtnRegist.setEnabled(false);
            mBtnRegist.setBackgroundResource(R.attr.login_btn_disable);
            mBtnRegist
                    .setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
        } else {
            mBtnRegist.setEnabled(true);
            mBtnRegist.setBackgroundResource(R.attr.login_new_selector_button_orange);
            mBtnRegist.setTextColor(getResources().getColor(
                    R.color.new_login_btn_color_focus));
        }
        // The code button is enabled only when there is a phone number and no countdown is
        // running. Without the mStartContDown check, typing during a countdown would re-enable it
        // early.
        if (!mEditPhone.getText().toString().trim().equals("")
                && mStartContDown) {
            mBtnVerCode.setEnabled(true);
            mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
        } else {
            mBtnVerCode.setEnabled(false);
            mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
        }

        if (mEditPhone.getText().toString().trim().equals("")) {
            mImageDelPhone.setVisibility(View.GONE);
        } else {
            mImageDelPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the code button to idle. Setting mStartContDown to true stops the timer thread from
     * counting further. mHandler calls this when a send request fails or the server answers with
     * any code other than 1.
     */
    private void resetVerCodeBtn() {
        mContDown = 60;
        mStartContDown = true;
        mBtnVerCode.setEnabled(true);
        mBtnVerCode.setText("重新获取");
        mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
    }

    /**
     * Local marker for a request or parse failure, sent with sendEmptyMessage; a server MsgCode of
     * 17 would take the same branch.
     */
    private final int ExceptionCode = 17;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 1 leaves the countdown running. Every other value resets the button and shows a
            // toast. A reply with no MsgCode gives 0 and lands in default, which shows Msg.
            switch (msg.what) {
                case 1:
                    break;
                case ExceptionCode:
                    resetVerCodeBtn();
                    MyToast.show(PhonePswResetVercodeActivity.this, "数据异常！", Toast.LENGTH_LONG);
                    break;
                default:
                    resetVerCodeBtn();
                    MyToast.show(PhonePswResetVercodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }

        }
    };

    /**
     * 点击验证码获取按钮
     */
    private void onClickBtnVerCode() {
        // The number is validated before the countdown starts, so an invalid number never locks
        // the button for 60 seconds.
        if (!Utils.isPhone(mEditPhone.getText().toString().trim())) {
            mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
            mRegistErroDialog.setTextTip("手机号码错误");
            mRegistErroDialog.show();
            return;
        }
        // The countdown starts before the request is sent; if the request then fails, mHandler
        // resets the button.
        StartCountdownVerCode();
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                String urlMobile = getMobileUrl();
                try {
                    HttpDownload mHttpDownload = new HttpDownload(urlMobile);
                    String result = mHttpDownload.getContent();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(result);
                    Message msg = new Message();
                    // optInt gives 0 when MsgCode is absent or not numeric, and optString gives ""
                    // when Msg is absent, so msg.obj is never null here.
                    msg.what = jsonObject.optInt("MsgCode");
                    msg.obj = jsonObject.optString("Msg");
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a network error or a body that is not JSON, is
                    // reported only as ExceptionCode.
                    mHandler.sendEmptyMessage(ExceptionCode);
                }
            }

            private String getMobileUrl() {
                // The trimmed phone number is put into the URL template resource through its
                // format specifier.
                return String.format(getString(R.string.url_phone_forget_psw_vercode), mEditPhone.getText()
                        .toString().trim());
            }
        });
    }

    /**
     * mContDown holds the seconds left. mStartContDown is true while the button is idle and false
     * while a countdown runs.
     */
    private int mContDown = 60;
    private boolean mStartContDown = true;

    /**
     * Sets 60 seconds and clears mStartContDown, so the timer thread starts counting down on its
     * next tick.
     */
    protected void StartCountdownVerCode() {
        mBtnVerCode.setEnabled(false);
        mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
        mContDown = 60;
        mStartContDown = false;
    }


    // 后台线程每秒刷新一次验证码按钮的倒计时
    private void timerSechedule() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps 1000 ms and then, only while a countdown runs, counts down and
                // posts a UI update. After StartCountdownVerCode the first tick shows "(59)重新获取".
                // On the 60th tick mContDown reaches 0 and the label goes back to "重新获取" with the
                // button enabled. The posted runnable reads mContDown when it runs, not when it
                // was posted.
                while (mTimer) {
                    Utils.sleep(1000);
                    if (!mStartContDown) {
                        mContDown--;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnVerCode
                                        .setText("(" + mContDown + ")重新获取");
                                if (mContDown <= 0) {
                                    mStartContDown = true;
                                    mBtnVerCode.setEnabled(true);
                                    mBtnVerCode.setText("重新获取");
                                    mBtnVerCode
                                            .setColorResource(R.attr.new_wenzi_cheng);
                                }
                            }
                        });
                    }
                }
            }
        }).start();

    }

    private void onClickRegist() {
        // Uses the same number check as the code button. mMyDialog acts as a progress dialog until
        // mPhoneRegistHandler handles the reply.
        if (!Utils.isPhone(mEditPhone.getText().toString().trim())) {
            mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
            mRegistErroDialog.setTextTip("手机号码错误");
            mRegistErroDialog.show();
            return;
        }
        mMyDialog.show();
        Utils.executeTask(new postRegistRunnable());
    }

    /**
     * Posts the trimmed phone as Mobile and the trimmed code as VerCode, each as a key/value map,
     * to the url_vercode_check address.
     */
    class postRegistRunnable implements Runnable {

        @Override
        public void run() {
            List<HashMap<String, String>> pairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key", "Mobile");
            map.put("value", mEditPhone.getText().toString().trim() + "");
            HashMap<String, String> map0 = new HashMap<String, String>();
            map0.put("key", "VerCode");
            map0.put("value", mEditVerCode.getText().toString().trim() + "");
            pairs.add(map);
            pairs.add(map0);

            try {
                String vr = HttpUtil.post(
                        getString(R.string.url_vercode_check), pairs);

                JSONObject jsonObject = null;
                jsonObject = new JSONObject(vr);
                Message msg = new Message();
                // The values are saved before sendMessage, so they are already in ExamApplication
                // when the handler opens the next screen for code 1.
                if (jsonObject.optInt("MsgCode") == 1) {
                    ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
                    ExamApplication.setRegMobile(jsonObject.optString("Mobile"));
                }
                msg.obj = jsonObject.optString("Msg");
                msg.what = jsonObject.optInt("MsgCode");
                mPhoneRegistHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // -1 marks a failed post or an unparseable reply, unlike the server codes handled
                // below.
                mPhoneRegistHandler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * 处理验证码校验的结果
     */
    private Handler mPhoneRegistHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // -1 shows a fixed toast; 0 and -200 show the server's Msg as a toast. The three
            // -1100x codes show Msg in the error dialog, titled 验证码错误. Code 1 opens the next reset
            // screen. Any other code reaches default, which neither dismisses mMyDialog nor shows
            // anything.
            switch (msg.what) {
                case -1:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetVercodeActivity.this, "提交数据异常！",
                            Toast.LENGTH_LONG);
                    break;
                case 0:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetVercodeActivity.this, msg.obj.toString(),
                            Toast.LENGTH_LONG);
                    break;
                case -11001:
                    mMyDialog.dismiss();
                    mRegistErroDialog.setTextContent(msg.obj.toString());
                    mRegistErroDialog.setTextTip("验证码错误");
                    mRegistErroDialog.show();
                    break;
                case -11002:
                    mMyDialog.dismiss();
                    mRegistErroDialog.setTextContent(msg.obj.toString());
                    mRegistErroDialog.setTextTip("验证码错误");
                    mRegistErroDialog.show();
                    break;
                case -11003:
                    mMyDialog.dismiss();
                    mRegistErroDialog.setTextContent(msg.obj.toString());
                    mRegistErroDialog.setTextTip("验证码错误");
                    mRegistErroDialog.show();
                    break;
                case -200:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetVercodeActivity.this, msg.obj.toString(),
                            Toast.LENGTH_LONG);
                    break;
                case 1:
                    mMyDialog.dismiss();
                    IntentUtil.startPhonePswResetActivity(PhonePswResetVercodeActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 短信监视器
     */
    class SmsObserver extends ContentObserver {
        /**
         * Only the handler is passed to ContentObserver, which delivers onChange on that handler's
         * thread; the context argument is not kept.
         */
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // onChange only forwards to ContentObserver and does nothing else.
            super.onChange(selfChange);
        }
    }

    /**
     * 注册状态错误
     */
    class RegistErroDialog extends Dialog implements View.OnClickListener {
        private TextView textTip, textContent, btnPositive;

        public RegistErroDialog(Context context, int theme) {
            super(context, theme);
            // requestWindowFeature must come before setContentView; Android rejects feature
            // requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_regist_erro_dialog);
            // Touches outside do not close the dialog; btn_positive dismisses it.
            setCanceledOnTouchOutside(false);
            findViewById();
        }

        private void findViewById() {
            // Inside this dialog, findViewById(int) resolves to Dialog's method, so ids are
            // searched in the dialog's own layout, not the activity's.
            textTip = (TextView) findViewById(R.id.text_tip);
            textContent = (TextView) findViewById(R.id.text_Content);
            btnPositive = (TextView) findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
        }

        public void setTextTip(String str) {
            textTip.setText(str);
        }

        public void setTextContent(String str) {
            textContent.setText(str);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * 手机号已注册
     */
    class PhoneRegistdeDialog extends Dialog implements View.OnClickListener {
        private TextView btnPositive, btnCancel;

        public PhoneRegistdeDialog(Context context, int theme) {
            super(context, theme);
            // As in RegistErroDialog, the title feature is removed before the layout is set, and
            // outside touches are ignored.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_phone_registed_dialog);
            setCanceledOnTouchOutside(false);
            findViewById();
        }

        private void findViewById() {
            btnPositive = (TextView) findViewById(R.id.btn_positive);
            btnCancel = (TextView) findViewById(R.id.btn_cancel);
            btnPositive.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    dismiss();
                    break;

                // Both buttons dismiss the dialog; only cancel also shows the 马上登录 toast.
                case R.id.btn_cancel:
                    this.dismiss();
                    MyToast.show(PhonePswResetVercodeActivity.this, "马上登录", Toast.LENGTH_LONG);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }
}
