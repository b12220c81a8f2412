/*
 * Runs a phone-number verification screen: the user enters a phone number, requests an SMS code,
 * then submits the number and code for the server to check. Clicks go through onClick to
 * onClickBtnVerCode or onClickRegist. Each of these validates the number, makes its network call
 * on a background task and posts the parsed MsgCode and Msg as a Message to its own Handler, which
 * updates the UI on the main thread. A thread started in onCreate ticks once a second and drives
 * the 60-second resend countdown through the shared mContDown and mStartContDown fields, until
 * onDestroy clears mTimer. Text watchers on both fields keep the submit button, the code button
 * and the clear icon in step with the input.
 */
package com.solvito.newer.tiku.login;

import android.widget.Toast;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/*************************************************************
 * 绑定手机
 **************************************************************/
public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown by onClickRegist while the check request runs; each case listed in mPhoneRegistHandler
     * dismisses it.
     */
    private MyDialog mMyDialog;                      //加载动画
    /**
     * Loop condition for the countdown thread; once it is false the thread exits after its current
     * one-second sleep.
     */
    private boolean mTimer = true;                   //是否开启定时，页面退出，结束线程
    private EditText mEditPhone;                     // 输入手机号
    private EditText mEditVerCode;                   // 验证码
    /**
     * Visible only while the trimmed phone field is non-blank, as set by RefreshRegistBtn.
     */
    private ImageView mImageDelPhone;               // X按钮，删除输入框的内容
    private ColorButton mBtnRegist;                // 注册
    private ColorTextView mBtnVerCode;             // 获取验证码按钮
    /**
     * Built once in initView and reused, so each caller sets the tip and content before show;
     * earlier text stays until it is overwritten.
     */
    private RegistErroDialog mRegistErroDialog;      // 注册出错开关
    private ColorTextView mLine1;
    private ColorTextView mLine2;

    public Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 短信监听类
     **/
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }

    /**
     * 注册注册错误的dialog
     */
    class RegistErroDialog extends Dialog implements View.OnClickListener {
        private TextView textContent;
        private TextView textTip;
        private TextView btnPositive;

        /**
         * requestWindowFeature comes before setContentView because Android rejects window feature
         * requests once content has been added; findViewById runs last since it needs the inflated
         * layout.
         */
        public RegistErroDialog(Context context, int theme) {
            super(context, theme);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.view_regist_erro_dialog);
            this.setCanceledOnTouchOutside(false); //点击外部不关闭
            findViewById();
        }

        private void findViewById() {
            this.textTip = (TextView) this.findViewById(R.id.text_tip);
            this.textContent = (TextView) this.findViewById(R.id.text_Content);
            this.btnPositive = (TextView) this.findViewById(R.id.btn_positive);
            this.btnPositive.setOnClickListener(this);
        }

        public void setTextTip(String tip) {
            this.textTip.setText(tip);
        }

        public void setTextContent(String content) {
            this.textContent.setText(content);
        }

        /**
         * Every click is reported to the analytics helper, including clicks that are not on the
         * positive button.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_positive) {
                this.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    }

    /**
     * Shown when the code request returns -12001; cancel dismisses and opens the phone login
     * screen, while the positive button only closes the dialog and leaves this screen open.
     */
    class PhoneRegistdeDialog extends Dialog implements View.OnClickListener {
        private TextView btnCancel, btnPositive;

        public PhoneRegistdeDialog(Context context, int theme) {
            super(context, theme);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.view_phone_registed_dialog);
            this.setCanceledOnTouchOutside(false); //点击外部不关闭
            findViewById();
        }

        private void findViewById() {
            this.btnPositive = (TextView) this.findViewById(R.id.btn_positive);
            this.btnCancel = (TextView) this.findViewById(R.id.btn_cancel);
            this.btnPositive.setOnClickListener(this);
            this.btnCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    this.dismiss();
                    break;
                case R.id.btn_cancel:
                    this.dismiss();
                    IntentUtil.startLoginPhoneActivity(PhoneBindingActivity.this);
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    }

    private PhoneRegistdeDialog mPhoneRegistdeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTag is passed to BaseActivity before its onCreate; after that, findViewById must fill
        // the view fields before initView, the timer and the text watchers use them.
        setTag(5);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_phone_binding);
        findViewById();
        initView();//初始化view
        timerSechedule();//计时器
        eiditInputListener(); //监听输入框变化
    }

    private void onChangeFouceListener() {
        mEditPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Turns the phone field's underline to one colour attribute while it has focus and
                // back to the other when focus leaves; the code field below works the same way.
                if (hasFocus == true) {
                    mLine1.setBackResource(R.attr.new_wenzi_cheng);
                } else {
                    mLine1.setBackResource(R.attr.new_wenzi_qian);
                }
            }
        });
        mEditVerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == true) {
                    mLine2.setBackResource(R.attr.new_wenzi_cheng);
                } else {
                    mLine2.setBackResource(R.attr.new_wenzi_qian);
                }
            }
        });
    }

    /**
     * 读取手机中的短信
     */
    public void getSmsFromPhone() {
        // Queries the SMS provider for message bodies newer than ten minutes (10 * 60 * 1000 =
        // 600000 ms before now), newest first, and reads only the first row.
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};
        String selection = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cusor = cr.query(Uri.parse("content://sms"), projection, selection, null, "date desc");
        if (null == cusor)
            return;
        if (cusor.moveToNext()) {
            String body = cusor.getString(cusor.getColumnIndex("body"));
            // The first run of six digits in that body becomes the code, so a body like "code
            // 123456, valid 5 min" yields 123456; if the newest message has no such run, the field
            // is left unchanged even when older ones have one.
            Pattern p = Pattern.compile("\\d{6}");
            Matcher m = p.matcher(body);
            if (m.find()) {
                String code = m.group();
                mEditVerCode.setText(code);
            }
        }
    }

    private void findViewById() {
        mEditPhone = (EditText) getContentView().findViewById(R.id.Edit_phone);
        mEditVerCode = (EditText) getContentView().findViewById(R.id.Edit_verification_code);
        mImageDelPhone = (ImageView) getContentView().findViewById(R.id.image_delete_phone);
        mBtnRegist = (ColorButton) getContentView().findViewById(R.id.btn_Regist);
        mBtnVerCode = (ColorTextView) getContentView().findViewById(R.id.btn_verification_code);
        mLine1 = (ColorTextView) getContentView().findViewById(R.id.line1);
        mLine2 = (ColorTextView) getContentView().findViewById(R.id.line2);
        setHeadLine(View.GONE);
    }

    private void initView() {
        mImageDelPhone.setOnClickListener(this);
        mBtnRegist.setOnClickListener(this);
        mBtnVerCode.setOnClickListener(this);
        // All three dialogs share the dialog style and are created once here, so later code only
        // fills them and shows them.
        mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
        mPhoneRegistdeDialog = new PhoneRegistdeDialog(this, R.style.dialog);
        mMyDialog = new MyDialog(PhoneBindingActivity.this, R.style.dialog);
        mMyDialog.setTextTip("正在提交信息");
        hidebtn_left();
        show_left3();
        getTitleView().setVisibility(View.GONE);
        setTitle1("手机号验证");
    }

    /**
     * 监听输入框的变化  更改注册按钮状态
     */
    private void eiditInputListener() {
        // Both watchers call RefreshRegistBtn on every change, so the button states follow each
        // keystroke and also programmatic setText calls such as the clear icon's.
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RefreshRegistBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        mEditVerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RefreshRegistBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the countdown thread at its next loop check, at most about one
        // second later.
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
                // Emptying the field fires the phone watcher, which then disables both buttons and
                // hides this icon.
                mEditPhone.setText("");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新按钮状态
     */
    private void RefreshRegistBtn() {
        //注册按钮的状态
        if (mEditPhone.getText().toString().trim().equals("") == true ||
                mEditVerCode.getText().toString().trim().equals("") == true) {
            // Submit is enabled only when both trimmed fields are non-blank, so whitespace-only
            // input counts as blank.
            mBtnRegist.setEnabled(false);
            mBtnRegist.setBackgroundResource(R.attr.login_btn_disable);
            mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
        } else {
            mBtnRegist.setEnabled(true);
            mBtnRegist.setBackgroundResource(R.attr.login_new_selector_button_orange);
            mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
        }

        //获取验证码按钮的状态
        if (mEditPhone.getText().toString().trim().equals("") == true || mStartContDown == false) {
            // The code button stays disabled while the phone is blank or a countdown is running
            // (mStartContDown false), so typing during a countdown cannot re-enable it.
            mBtnVerCode.setEnabled(false);
            mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
        } else {
            mBtnVerCode.setEnabled(true);
            mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
        }

        //X按钮
        if (mEditPhone.getText().toString().trim().equals("") == true) {
            mImageDelPhone.setVisibility(View.GONE);
        } else {
            mImageDelPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置获取验证码按钮状态
     */
    private void resetVerCodeBtn() {
        // Called after the code request is refused or fails. It puts the counter back to 60 and
        // marks the countdown stopped, so the timer thread stops decrementing and the next tap can
        // request again.
        mContDown = 60;
        mStartContDown = true;
        mBtnVerCode.setEnabled(true);
        mBtnVerCode.setText("重新获取");
        mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
    }

    /**
     * 获取手机验证码的请求
     */
    private final int ExceptionCode = 17;//--异常
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // -12001 from the server shows the dialog that offers phone login instead of
                // showing a toast.
                case -12001:
                    resetVerCodeBtn();
                    mPhoneRegistdeDialog.show();
                    break;
                // Success leaves the countdown running, so the button stays disabled until the
                // count reaches zero.
                case 1://---发送成功
                    break;
                case ExceptionCode://--数据异常
                    resetVerCodeBtn();
                    MyToast.show(PhoneBindingActivity.this, "数据异常！", Toast.LENGTH_LONG);
                    break;
                // Any other MsgCode shows the server's Msg. If MsgCode is missing, optInt gives 0
                // and lands here, and a missing Msg gives an empty string.
                default:
                    resetVerCodeBtn();
                    MyToast.show(PhoneBindingActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }

        }

        ;
    };

    /**
     * 获取手机验证码
     */
    private void onClickBtnVerCode() {
        // An invalid number shows the error dialog and returns before the countdown starts, so the
        // button stays usable.
        if (Utils.isPhone(mEditPhone.getText().toString().trim()) == false) {
            mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
            mRegistErroDialog.setTextTip("手机号码错误");
            mRegistErroDialog.show();
            return;
        }
        // The countdown starts before the request is sent and disables the button at once, so
        // repeated taps during the request cannot send again.
        StartCountdownVerCode();//开始倒计时
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                String mobileUrl = getMobileUrl();//该地址是获取验证码的地址
                // A failure in the download, or a response that is not JSON, falls to the catch
                // and reports ExceptionCode instead of a server code.
                try {
                    // 这里传入发送验证码的请求
                    String result = new HttpDownload(mobileUrl).getContent();
                    JSONObject jsonObject = new JSONObject(result);
                    Message msg = new Message();
                    // MsgCode becomes msg.what so mHandler can switch on it, and Msg travels in
                    // obj as the toast text.
                    msg.what = jsonObject.optInt("MsgCode");
                    msg.obj = jsonObject.optString("Msg");
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(ExceptionCode);
                }
            }

            private String getMobileUrl() {
                // The string resource is a format pattern whose placeholder receives the trimmed
                // phone number.
                return String.format(getString(R.string.url_phone_vercode), mEditPhone.getText().toString().trim());
            }
        });
    }

    /**
     * 60秒倒数验证码
     */
    private int mContDown = 60;
    /**
     * True means no countdown is running and the code button may be enabled. StartCountdownVerCode
     * sets it false, and the timer thread sets it back once mContDown reaches zero.
     */
    private boolean mStartContDown = true;//是否开启验证码倒数

    /**
     * Only resets the state and disables the button; the thread from timerSechedule does the
     * decrementing.
     */
    protected void StartCountdownVerCode() {
        mBtnVerCode.setEnabled(false);
        mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
        mContDown = 60;
        mStartContDown = false;
    }


    private void timerSechedule() {
        // 每秒刷新一次验证码倒计时
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop polls every second for the whole life of the activity and does work
                // only while mStartContDown is false.
                while (mTimer) {
                    Utils.sleep(1000);
                    if (mStartContDown == false) {
                        // The decrement runs on this thread and the label update on the UI thread.
                        // Starting from 60, the first tick shows (59) and the sixtieth reaches 0,
                        // which re-enables the button and restores its plain label.
                        mContDown--;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnVerCode.setText("(" + mContDown + ")" + "重新获取");
                                if (mContDown <= 0) {
                                    mStartContDown = true;
                                    mBtnVerCode.setEnabled(true);
                                    mBtnVerCode.setText("重新获取");
                                    mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 判断输入信息是否正确，进行注册
     */
    private void onClickRegist() {
        // Only the phone number is checked here; a blank code cannot reach this point, because
        // RefreshRegistBtn keeps submit disabled until both fields have text.
        if (Utils.isPhone(mEditPhone.getText().toString().trim()) == false) {
            mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
            mRegistErroDialog.setTextTip("手机号码错误");
            mRegistErroDialog.show();
            return;
        }
        // Shown before the task starts; the result handler dismisses it.
        mMyDialog.show();
        //提交注册
        Utils.executeTask(new postRegistRunnable());
    }

    //提交注册
    class postRegistRunnable implements Runnable {
        @Override
        public void run() {
            // The request body is a list of key/value maps, one for Mobile and one for VerCode,
            // each read trimmed from its field.
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hm1 = new HashMap<String, String>();
            hm1.put("key", "Mobile");
            hm1.put("value", PhoneBindingActivity.this.mEditPhone.getText().toString().trim() + "");
            HashMap<String, String> hm2 = new HashMap<String, String>();
            hm2.put("key", "VerCode");
            hm2.put("value", PhoneBindingActivity.this.mEditVerCode.getText().toString().trim() + "");

            list.add(hm1);
            list.add(hm2);
            String result = "";
            try {
                result = HttpUtil.post(getString(R.string.url_vercode_check), list);

                JSONObject jsonObject = new JSONObject(result);
                Message msg = new Message();
                // On MsgCode 1 the returned MobileContext and Mobile are stored on the application
                // and the success event is logged here, on the background thread, before the UI
                // handler is told.
                if (jsonObject.optInt("MsgCode") == 1) {
                    ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
                    ExamApplication.setRegMobile(jsonObject.optString("Mobile"));//保存手机号
                    //统计：手机绑定成功
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "Regist_PhoneBinding_Sucesss");
                }
                msg.obj = jsonObject.optString("Msg");
                msg.what = jsonObject.optInt("MsgCode");
                mPhoneRegistHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // -1 marks a local failure, such as a network error or a response that is not
                // JSON, and maps to the generic error toast.
                mPhoneRegistHandler.sendEmptyMessage(-1);
            }
        }
    }

    private Handler mPhoneRegistHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every listed case dismisses the loading dialog before reporting.
            switch (msg.what) {
                case -200:
                // -200 and 0 show the server's Msg as a toast and leave the user on this screen.
                case 0:
                    mMyDialog.dismiss();
                    MyToast.show(PhoneBindingActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
                case 1:
                    mMyDialog.dismiss();

                    //如果是从注册过来的，跳转绑定成功界面
                    Bundle extras = getIntent().getExtras();

                    // Bundle.getBoolean returns false when the extra is absent, so a caller that
                    // did not set RegistUserInfo goes to RegistUserInfoActivity with BindingPhoe
                    // set.
                    if (extras.getBoolean("RegistUserInfo")) {
                        IntentUtil.startPhoneBindingSuccessActivity(PhoneBindingActivity.this);
                    } else {//否则跳转RegistUserInfoActivity
                        Intent intent = new Intent(PhoneBindingActivity.this, RegistUserInfoActivity.class);
                        intent.putExtra("BindingPhoe", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                    break;
                // -11002, -11001 and -11003 all show the server's Msg in the reused error dialog
                // under the same fixed tip.
                case -11002:
                    mMyDialog.dismiss();
                    mRegistErroDialog.setTextContent(msg.obj.toString());
                    mRegistErroDialog.setTextTip("验证码错误");
                    mRegistErroDialog.show();
                    break;
                case -11001:
                case -11003:
                    mMyDialog.dismiss();
                    mRegistErroDialog.setTextContent(msg.obj.toString());
                    mRegistErroDialog.setTextTip("验证码错误");
                    mRegistErroDialog.show();
                    break;
                case -1:
                    mMyDialog.dismiss();
                    MyToast.show(PhoneBindingActivity.this, "注册异常！", Toast.LENGTH_LONG);
                    break;
            }
        }
    };


}
