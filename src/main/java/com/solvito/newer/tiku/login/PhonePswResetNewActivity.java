/*
 * Runs a phone-based password reset screen and chains a successful reset into an automatic login.
 * The code button checks the number, starts a 60-second countdown on a Timer and requests a
 * verification code on a background task. Submit starts a chain in which each step's background
 * Runnable posts a Message to a main-thread Handler, and that Handler starts the next step:
 * password-rule check, code check, reset, login, then a profile status check that picks the next
 * screen. ExamApplication carries state between steps, such as the verified mobile, MobileContext,
 * token and account. Failures at any step end the chain with a toast or a RegistErroDialog.
 */
package com.solvito.newer.tiku.login;

import android.widget.Toast;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.http.HttpMethods;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.QQLoginParser;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the single click listener for every button it wires, and onClick dispatches on the
 * view id.
 */
public class PhonePswResetNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mUpdateUserInfoHandler, chosen by UpdateUserInfo from the server's
     * StatusList; RegistUserInfo (0x11, 17) is also reused as ExceptionCode for mHandler.
     */
    private static final int PhoneInfoUpdate = 0x22, RegistUserInfo = 0x11, RegistPhoneUnPerfect = 0x33;
    private ImageView back;
    private EditText Edit_UserName, Edit_password, aEdit_password;
    private ImageView image_user_close, image_password_close, aimage_password_close, aimage_password_see;
    private TextView get_verify, submit;
    //请求验证码
    private Timer timter;
    /**
     * Seconds left on the code-button countdown. The TimerTask writes it on the Timer thread and
     * mTimerHandler reads it on the main thread; it is reset to 60 before each countdown and again
     * by resetVerCodeBtn.
     */
    private int mContDown = 60;
    private String[] string;
    /**
     * Nothing in this class ever sets mBphoneUpdate to anything but true; mBRegistUserInfo turns
     * false when UpdateUserInfo sees status -10004 or -10002, and both are passed as extras to the
     * follow-up screens.
     */
    private boolean mBphoneUpdate = true, mBRegistUserInfo = true;
    private MyDialog mMyDialog;
    /**
     * One error dialog, reused for every failure that needs a title and a message; its texts are
     * replaced before each show().
     */
    private RegistErroDialog mRegistErroDialog;

    /**
     * Both dialogs are built before any view is wired, so every later click or handler path can
     * show them without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTag(5);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_phone_psw_reset_new);
        hideTitleView();
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("正在提交数据");
        mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
        initView();
    }

    /**
     * Binds views and click listeners, then makes every edit in the three fields call refreshUI,
     * so the submit style and the clear icons follow the input.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        Edit_UserName = (EditText) findViewById(R.id.Edit_UserName);
        Edit_password = (EditText) findViewById(R.id.Edit_password);

        image_user_close = (ImageView) findViewById(R.id.image_user_close);
        image_user_close.setOnClickListener(this);
        image_password_close = (ImageView) findViewById(R.id.image_password_close);
        image_password_close.setOnClickListener(this);
        get_verify = (TextView) findViewById(R.id.get_verify);
        get_verify.setOnClickListener(this);
        aEdit_password = (EditText) findViewById(R.id.aEdit_password);
        aimage_password_close = (ImageView) findViewById(R.id.aimage_password_close);
        aimage_password_close.setOnClickListener(this);
        aimage_password_see = (ImageView) findViewById(R.id.aimage_password_see);
        aimage_password_see.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        aEdit_password.setHint(CommonUtils.getPasswordRuleData());
        Edit_UserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshUI();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshUI();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        aEdit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshUI();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills the number saved in ExamApplication. The watchers are already attached, so this
        // setText fires refreshUI and the clear icon and submit style update at once.
        String regMobile = ExamApplication.getRegMobile();
        if (!TextUtils.isEmpty(regMobile)) {
            Edit_UserName.setText(regMobile);
        }
    }
    /**
     * Styles submit as active only when the trimmed phone has at least 11 characters and both the
     * code field and the new password have at least 6 untrimmed characters. Only the background
     * changes, so done() must repeat the checks. Each clear icon is hidden when its field is empty
     * or holds only spaces.
     */
    private void refreshUI() {
        if (Edit_UserName.getText().toString().trim().length() >= 11 && Edit_password.getText().toString().length() >= 6&&aEdit_password.getText().toString().length()>=6) {
            submit.setBackgroundResource(R.drawable.login_new_btn_bg_focus);
        } else {
            submit.setBackgroundResource(R.drawable.login_new_btn_bg_normal);
        }
        if (Edit_UserName.getText().toString().trim().equals("")) {
            image_user_close.setVisibility(View.GONE);
        } else {
            image_user_close.setVisibility(View.VISIBLE);
        }
        if (Edit_password.getText().toString().trim().equals("")) {
            image_password_close.setVisibility(View.GONE);
        } else {
            image_password_close.setVisibility(View.VISIBLE);
        }
        if (aEdit_password.getText().toString().trim().equals("")) {
            aimage_password_close.setVisibility(View.GONE);
        } else {
            aimage_password_close.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Stops the countdown early after a failed send and makes the button clickable again. It
     * dereferences timter, which the get_verify branch always assigns before it starts the request
     * whose result leads here.
     */
    private void resetVerCodeBtn() {
        timter.cancel();
        mContDown = 60;
        get_verify.setEnabled(true);
        get_verify.setText("重新获取");
        get_verify.setTextColor(getResources().getColor(R.color.new_head_bg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.image_user_close:
                Edit_UserName.setText("");
                break;
            case R.id.image_password_close:
                Edit_password.setText("");
                break;
            case R.id.get_verify:
                // Rejects the number before any countdown or request starts, so the button stays
                // enabled for another try.
                if (!Utils.isPhone(Edit_UserName.getText().toString().trim())) {
                    MyToast.show(this, "你输入的是一个无效的手机号", Toast.LENGTH_SHORT);
                    break;
                }
                get_verify.setEnabled(false);
                get_verify.setTextColor(0xffbbbbbb);
                mContDown = 60;
                // Creates a new Timer for each request. With delay 0 and period 1000 the first
                // tick runs at once, taking 60 to 59 and showing (59). After sixty ticks mContDown
                // is 0, and the next tick, about 60 seconds in, sends 1 so mTimerHandler
                // re-enables the button and cancels the timer.
                timter = new Timer();
                timter.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mContDown > 0) {
                            mContDown--;
                            mTimerHandler.sendEmptyMessage(0);
                        } else {
                            mTimerHandler.sendEmptyMessage(1);
                        }
                    }
                }, 0, 1000);
                // Runs the code request off the main thread. The reply's MsgCode becomes msg.what
                // and its Msg becomes msg.obj for mHandler, while any failure in the download or
                // the JSON parsing sends ExceptionCode instead.
                Utils.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        String url = getMobileUrl();
                        try {
                            HttpDownload mHttpDownload = new HttpDownload(url);
                            String strContent = mHttpDownload.getContent();
                            JSONObject jsonObj = new JSONObject(strContent);

                            Message msg = new Message();
                            msg.what = jsonObj.optInt("MsgCode");
                            msg.obj = jsonObj.optString("Msg");
                            //1 成功 其它为失败
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(ExceptionCode);
                        }
                    }

                    private String getMobileUrl() {
                        // The url_phone_forget_psw_vercode resource is a format pattern, and its
                        // placeholder receives the trimmed number without URL encoding.
                        return String.format(getString(R.string.url_phone_forget_psw_vercode), Edit_UserName.getText().toString().trim());
                    }
                });
                break;
            case R.id.aimage_password_close:
                aEdit_password.setText("");
                break;
            case R.id.aimage_password_see:
                // Compares with the shared PasswordTransformationMethod singleton to tell whether
                // the field is masked, then flips it and swaps the eye icon. Changing the
                // transformation resets the cursor, so the selection is put back at the trimmed
                // text length.
                if (aEdit_password.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                    aEdit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    aEdit_password.setSelection(aEdit_password.getText().toString().trim().length());
                    aimage_password_see.setImageResource(R.drawable.login_ic_xianshi);
                } else {
                    aEdit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    aEdit_password.setSelection(aEdit_password.getText().toString().trim().length());
                    aimage_password_see.setImageResource(R.drawable.login_ic_yincang);
                }
                break;
            case R.id.submit:
                done();
                break;
        }
        // Runs after the switch for every click, including the invalid-number case that breaks out
        // early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Uses the same thresholds that refreshUI uses for styling and stops at the first failure with
     * a toast. Only when all three pass does it show the progress dialog and start the server
     * chain.
     */
    private void done() {
        if (Edit_UserName.getText().toString().trim().length() < 11) {
            MyToast.show(this, "手机号不能小于11位", Toast.LENGTH_SHORT);
            return;
        }
        if (Edit_password.getText().toString().length() < 6) {
            MyToast.show(this, "验证码不能小于6位", Toast.LENGTH_SHORT);
            return;
        }
        if (aEdit_password.getText().toString().length() < 6) {
            MyToast.show(this, "密码不能小于6位", Toast.LENGTH_SHORT);
            return;
        }
        mMyDialog.show();
        //先验证密码规则
        checkPwdRule();
    }

    //验证密码策略
    private void checkPwdRule() {
        // Sends the new password with the common parameters so the server can check it against its
        // password policy before the code is verified. On success the dialog is dismissed and
        // postRegistRunnable runs in the background; on error the server text appears in
        // RegistErroDialog and the chain stops.
        ArrayMap<String, Object> baseParams = ApiConstant.getCommonParams();
        baseParams.put("newPassword", aEdit_password.getText().toString());
        HttpMethods.getInstance().startHttpsPostRequest(new HttpMethods.NetCallBack() {
            @Override
            public void onSuccess(String resultJson) {
                mMyDialog.dismiss();
                Utils.executeTask(new postRegistRunnable());
            }

            @Override
            public void onError(String errorCode, String errorStr) {
                mMyDialog.dismiss();
                mRegistErroDialog.setTextContent(errorStr);
                mRegistErroDialog.setTextTip("提示");
                mRegistErroDialog.show();
            }
        }, "Login/CheckPwdRule", baseParams, true);
    }

    /**
     * Equals RegistUserInfo (0x11, 17), so mHandler treats any message whose what is 17 as a
     * failed code request, whether it comes from the exception path or from the server.
     */
    private final int ExceptionCode = RegistUserInfo;


    /**
     * Handles the code-request result on the main thread. A code of 1 moves focus to the code
     * field; any other value stops the countdown through resetVerCodeBtn and shows either a fixed
     * failure text or the server's Msg, which optString never leaves null.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Edit_password.requestFocus();
                    MyToast.show(PhonePswResetNewActivity.this, "验证码发送成功，请注意查收", Toast.LENGTH_LONG);
                    break;
                case ExceptionCode:
                    resetVerCodeBtn();
                    MyToast.show(PhonePswResetNewActivity.this, "验证码发送失败，请重新获", Toast.LENGTH_LONG);
                    break;
                default:
                    resetVerCodeBtn();
                    MyToast.show(PhonePswResetNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    /**
     * Applies Timer ticks on the main thread: 0 redraws the disabled button with the seconds left,
     * and 1 restores the button and cancels the Timer.
     */
    @SuppressLint("HandlerLeak")
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    get_verify.setEnabled(false);
                    get_verify.setText("重新获取(" + mContDown + ")");
                    get_verify.setTextColor(0xffbbbbbb);
                    break;
                case 1:
                    get_verify.setEnabled(true);
                    get_verify.setText("重新获取");
                    get_verify.setTextColor(getResources().getColor(R.color.new_head_bg));
                    timter.cancel();
                    break;
            }
        }
    };
    /**
     * Receives the code-check result from postRegistRunnable. A code of 1 starts ResetPswRunnable,
     * which reads the MobileContext that postRegistRunnable stored just before posting. The three
     * -1100x codes show the server message under a code-error title, 0 and -200 show it as a
     * toast, and -1 comes from the local exception path; other codes give no feedback.
     */
    @SuppressLint("HandlerLeak")
    private Handler mPhoneRegistHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Utils.executeTask(new ResetPswRunnable());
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
                case 0:
                case -200:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
                case -1:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetNewActivity.this, "提交数据异常！", Toast.LENGTH_LONG);
                    break;

            }
        }
    };
    //重置密码
    class ResetPswRunnable implements Runnable {
        @Override
        public void run() {
            // Builds the form as key/value maps for HttpUtil.post. It takes the mobile and
            // MobileContext from ExamApplication, not from the text field, so it depends on
            // postRegistRunnable having stored them after a MsgCode of 1.
            List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
            Message mMessage = new Message();
            HashMap<String, String> mobile = new HashMap<String, String>();
            mobile.put("key", "Mobile");
            mobile.put("value", ExamApplication.getRegMobile());
            HashMap<String, String> mobileContext = new HashMap<String, String>();
            mobileContext.put("key", "MobileContext");
            mobileContext.put("value", ExamApplication.getMobileContext());
            HashMap<String, String> psw = new HashMap<String, String>();
            psw.put("key", "Password");
            psw.put("value", aEdit_password.getText().toString().trim());

            param.add(mobile);
            param.add(mobileContext);
            param.add(psw);

            // Every outcome reaches ResetPswHandler, including a failed request or JSON that can't
            // be parsed; the catch path sends -1 with a fixed text, so the handler's obj is never
            // null.
            try {
                String strContent = HttpUtil.post(getString(R.string.url_phone_reset_psw), param);
                JSONObject jsonObj = new JSONObject(strContent);
                mMessage.what = jsonObj.optInt("MsgCode");
                mMessage.obj = jsonObj.optString("Msg");
                ResetPswHandler.sendMessage(mMessage);
            } catch (Exception e) {
                mMessage.what = -1;
                mMessage.obj = "提交数据异常!";
                e.printStackTrace();
                ResetPswHandler.sendMessage(mMessage);
            }
        }
    }

    /**
     * A code of 1 announces the reset and logs in with the new password through LoginRunable; any
     * other code shows the server or local message in RegistErroDialog and ends the chain.
     */
    private Handler ResetPswHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                MyToast.show(PhonePswResetNewActivity.this, "密码重置成功", Toast.LENGTH_LONG);
                Utils.executeTask(new LoginRunable());
            } else {
                mMyDialog.dismiss();
                mRegistErroDialog.setTextContent(msg.obj.toString());
                mRegistErroDialog.setTextTip("提示");
                mRegistErroDialog.show();
            }
        }
    };


    /**
     * Verifies the SMS code for the typed number. On MsgCode 1 it saves the server's MobileContext
     * and Mobile into ExamApplication before posting, so those values are in place when
     * mPhoneRegistHandler starts ResetPswRunnable.
     */
    class postRegistRunnable implements Runnable {
        @Override
        public void run() {
            List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> mobile = new HashMap<String, String>();
            mobile.put("key", "Mobile");
            mobile.put("value", "" + Edit_UserName.getText().toString().trim());
            HashMap<String, String> VerCode = new HashMap<String, String>();
            VerCode.put("key", "VerCode");
            VerCode.put("value", "" + Edit_password.getText().toString().trim());
            param.add(mobile);
            param.add(VerCode);
            try {
                String strContent = HttpUtil.post(getString(R.string.url_vercode_check), param);
                JSONObject jsonObj = new JSONObject(strContent);

                Message mMessage = new Message();
                if (jsonObj.optInt("MsgCode") == 1) {
                    ExamApplication.setMobileContext(jsonObj.optString("MobileContext"));
                    ExamApplication.setRegMobile(jsonObj.optString("Mobile"));

                }
                mMessage.obj = jsonObj.optString("Msg");
                mMessage.what = jsonObj.optInt("MsgCode");
                mPhoneRegistHandler.sendMessage(mMessage);
            } catch (Exception e) {
                e.printStackTrace();
                mPhoneRegistHandler.sendEmptyMessage(-1);
            }

        }
    }

    /**
     * Runs after a successful login to read the profile state for the logged-in userId and decide
     * which screen comes next.
     */
    class UpdateUserInfo implements Runnable {
        @Override
        public void run() {
            String url = getUpdateUserUrl();
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String strContent = mHttpDownload.getContent();
                JSONObject jsonObj = new JSONObject(strContent);

                Log.v("infoId", "strContent = " + strContent);
                if (jsonObj.optInt("MsgCode") == 1) {
                    // The nickname update has its own try, so a missing NickName or an account
                    // error does not stop the StatusList routing below.
                    try {
                        AccountInfo mAccountInfo = ExamApplication.getAccountInfo();
                        mAccountInfo.nickName = jsonObj.getString("NickName");
                        ExamApplication.setAccountInfo(mAccountInfo);
                        ExamApplication.setAccountInfoCach();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // getJSONArray throws when StatusList is absent; the outer catch then reports
                    // through mLoginHandler as a login error.
                    JSONArray array = jsonObj.getJSONArray("StatusList");
                    List<Integer> intArray = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        intArray.add(array.getInt(i));
                    }
                    // Routing order is -10001 first, then -10004 or -10002, then -10003, and a
                    // list with none of these means the profile is complete. For example, [-10003,
                    // -10002] fails the first test, matches -10002 and sends RegistUserInfo.
                    if (intArray.contains(-10001) || intArray.contains(-10002) || intArray.contains(-10003) || intArray.contains(-10004)) {
                        if (intArray.contains(-10001))
                            mUpdateUserInfoHandler.sendEmptyMessage(RegistPhoneUnPerfect);
                        else if (intArray.contains(-10004) || intArray.contains(-10002))
                            mUpdateUserInfoHandler.sendEmptyMessage(RegistUserInfo);
                        else if (intArray.contains(-10003))
                            mUpdateUserInfoHandler.sendEmptyMessage(PhoneInfoUpdate);

                    } else
                        mUpdateUserInfoHandler.sendEmptyMessage(1);
                    // Cleared when -10004 or -10002 is present; the phone-update branch passes
                    // this flag on as its RegistUserInfo extra.
                    if (intArray.contains(-10004) || intArray.contains(-10002))
                        mBRegistUserInfo = false;
                } else {
                    // A MsgCode other than 1 sends -1 with no obj, so the handler's default branch
                    // falls back to its fixed login-error text.
                    mUpdateUserInfoHandler.sendEmptyMessage(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLoginHandler.sendEmptyMessage(-1);
            }
        }

        private String getUpdateUserUrl() {
            // Uses the userId that LoginRunable stored in ExamApplication, so this task must run
            // only after a successful login.
            return String.format(getString(R.string.url_phone_perfect), ExamApplication.getAccountInfo().userId);
        }
    }

    /**
     * Last step of the chain. A code of 1 goes to the main screen, clearing all activities first
     * when a session already exists and otherwise marking the session logged in. The status codes
     * open the profile-completion screen or the phone-update screen with the flags as extras.
     */
    private Handler mUpdateUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    if (ExamApplication.getLogined()) {
                        finish();
                        Utils.destoryAllActivitiys();
                        IntentUtil.startMainActivity(PhonePswResetNewActivity.this);
                    } else {
                        ExamApplication.setLogined(true);
                        finish();
                        IntentUtil.startMainActivity(PhonePswResetNewActivity.this);
                    }
                    finish();
                    break;
                // -10001 and -10002/-10004 lead to the same screen; only this route sets
                // HintPassword to true.
                case RegistPhoneUnPerfect:
                case RegistUserInfo:
                    mMyDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("HintPassword", true);
                    bundle.putBoolean("phoneUpdate", mBphoneUpdate);
                    IntentUtil.startRegistUserInfoActivity(PhonePswResetNewActivity.this, bundle);
                    break;
                case PhoneInfoUpdate:
                    mMyDialog.dismiss();
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("phoneUpdate", mBphoneUpdate);
                    bundle2.putBoolean("RegistUserInfo", mBRegistUserInfo);
                    IntentUtil.startPhoneInforUpdateAcivity(PhonePswResetNewActivity.this, bundle2);
                    break;
                default:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetNewActivity.this, msg.obj != null ? msg.obj.toString() : "登录异常!", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    private static final int LOGIN_FAILED = 0x444;
    private static final int QQ_LOGIN_SUCCESS = 0x555;

    /**
     * Logs in with the typed number and the new password. When MsgCode is 1 it stores the account,
     * token, mobile data, portrait and subject in ExamApplication, and it posts the result in
     * every case without an exception, so mLoginHandler decides what follows.
     */
    class LoginRunable implements Runnable {
        @Override
        public void run() {
            String url = getLoginUrl();
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String strContent = mHttpDownload.getContent();
                // the response carries the password and token, so its body is not logged
                Log.v("Login", "content received");
                JSONObject jsonObj = new JSONObject(strContent);
                Message msg = new Message();
                if (jsonObj.optInt("MsgCode") == 1) {
                    AccountInfo mAccountInfo = new AccountInfo();
                    mAccountInfo.userId = jsonObj.optInt("UserID");
                    mAccountInfo.userName = jsonObj.optString("UserName");
                    mAccountInfo.password = jsonObj.optString("Password");

                    mAccountInfo.isRegist = false;
                    mAccountInfo.isTourist = false;
                    ExamApplication.setIsLogoutTourist(false);
                    ExamApplication.setToken(jsonObj.optString("Token"));
                    ExamApplication.setAccountInfo(mAccountInfo);
                    ExamApplication.setAccountInfoCach();

                    ExamApplication.setMobileContext(jsonObj.optString("MobileContext"));
                    ExamApplication.setPortrait(jsonObj.optString("Portrait"));
                    ExamApplication.setRegMobile(jsonObj.optString("RegMobile"));

                    // The subject from the response is applied first; when VersionConfig's custom
                    // exam state is on, the id from FakesubjectParentId replaces it.
                    VersionConfig.setPageName(jsonObj.optInt("SubjectParentId"));
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "login_Sucesss");
                    if (VersionConfig.getCustomExamState()) {
                        ExamApplication.subjectParentId = VersionConfig.FakesubjectParentId(ExamApplication.getInstance());
                        ExamApplication.setSubjectID(ExamApplication.subjectParentId);
                    }
                }
                msg.what = jsonObj.optInt("MsgCode");
                msg.obj = jsonObj.optString("Msg");
                mLoginHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                mLoginHandler.sendEmptyMessage(-1);
            }
        }

        /**
         * The number is URL-encoded as UTF-8 and the trimmed password is hashed with
         * Utils.md5EncryptStr before both fill the url_login_phone format pattern; if encoding
         * throws, the raw number is used.
         */
        private String getLoginUrl() {
            String itemUrl = "";
            String mobile = PhonePswResetNewActivity.this.Edit_UserName.getText().toString().trim();
            String psw = PhonePswResetNewActivity.this.aEdit_password.getText().toString().trim();
            try {
                mobile = URLEncoder.encode(mobile, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            psw = Utils.md5EncryptStr(psw, false);
            itemUrl = String.format(getString(R.string.url_login_phone), mobile, psw);
            return itemUrl;
        }
    }

    /**
     * Receives login results. A code of 1 continues to UpdateUserInfo and leaves the progress
     * dialog showing; -1 covers exceptions from both LoginRunable and UpdateUserInfo, and other
     * server codes show the server's Msg.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Utils.executeTask(new UpdateUserInfo());
                    break;
                case -1:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetNewActivity.this, "登录异常!", Toast.LENGTH_LONG);
                    break;
                case LOGIN_FAILED:
                    mMyDialog.dismiss();
                    if (!Utils.isNetConnected(PhonePswResetNewActivity.this)) {
                        MyToast.show(PhonePswResetNewActivity.this, R.string.no_net_work_message, Toast.LENGTH_LONG);
                    } else {
                        MyToast.show(PhonePswResetNewActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG);
                    }
                    break;
                case QQ_LOGIN_SUCCESS:
                    JSONObject obj = (JSONObject) msg.obj;
                    string = QQLoginParser.parse(obj);
                    try {
                        if (string != null) {
                            PhonePswResetNewActivity.this.mMyDialog.setTextTip("正在登录");
                            PhonePswResetNewActivity.this.mMyDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    /**
     * A notice dialog with a title, a body and one button; setTextTip and setTextContent fill it
     * before show().
     */
    class RegistErroDialog extends Dialog implements View.OnClickListener {
        private TextView textTip, textContent, btnPositive;

        public RegistErroDialog(Context context, int theme) {
            super(context, theme);
            // requestWindowFeature must be called before setContentView, and the views are looked
            // up only after the layout is set, since lookups before that would find nothing.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_regist_erro_dialog);
            setCanceledOnTouchOutside(false);
            findViewById();
        }

        /**
         * This no-argument method overloads Dialog.findViewById(int), so the calls inside it go to
         * the framework lookup and do not recurse.
         */
        private void findViewById() {
            textTip = (TextView) findViewById(R.id.text_tip);
            textContent = (TextView) findViewById(R.id.text_Content);
            btnPositive = (TextView) findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
        }

        public void setTextTip(String strText) {
            textTip.setText(strText);
        }

        public void setTextContent(String strText) {
            textContent.setText(strText);
        }

        /**
         * Only the positive button closes the dialog, because the constructor turns off closing on
         * outside touches; every click is still reported to the analytics tracker.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_positive) {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
