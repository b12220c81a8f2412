/*
 * Drives a two-tab phone login screen: tab 1 signs in or registers with an SMS code, and tab 2
 * signs in with a password. Text watchers call refreshUI to restyle the submit button and the
 * clear icons of the visible tab. For the resend countdown, a Timer posts to mTimerHandler once a
 * second. Network work runs off the main thread through Utils.executeTask and reports back only by
 * posting Messages: mHandler for code requests, mLoginHandler for login results, and
 * mUpdateUserInfoHandler after a follow-up profile status request. A successful login stores
 * account, token and profile values in ExamApplication first, and that status request then decides
 * which screen follows.
 */
package com.solvito.newer.tiku.test_activity;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.login.PhonePswResetNewActivity;
import com.solvito.newer.tiku.util.AppChannelUtil;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.QQLoginParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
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
 * Every view registered with setOnClickListener(this) is handled by one switch keyed on the view
 * id. The agreement checkbox and its label use their own listeners instead.
 */
public class LoginNewActivity extends BaseActivity implements OnClickListener {
    private LinearLayout verify_layout, login_layout;
    private View verify_btn_line, login_btn_line;
    private ImageView checkbox;
    private TextView checkbox_text;
    private RelativeLayout verify_btn, login_btn;
    private TextView verify_btn_info, login_btn_info, user_xieyi, yinsi;
    private ImageView image_user_close, image_password_close, back;
    private ImageView aimage_user_close, aimage_password_close, aimage_password_see;
    private TextView get_verify, forget_pwd, submit;
    private EditText Edit_UserName, Edit_password;
    private EditText aEdit_UserName, aEdit_password;
    private MyDialog mMyDialog;
    /**
     * Entry mode taken from the "flag" extra, default 1. onBackPressed opens the user info screen
     * for 1 and the main screen for 2, and for any other value it only finishes.
     */
    private int flag = 1;
    /**
     * Selected tab: 1 is the SMS code tab (Edit_UserName/Edit_password) and 2 is the password tab
     * (the aEdit_ fields). refreshUI, login and onBackPressed all branch on it.
     */
    private int currentIndex = 1;
    /**
     * A new Timer is created on each code request. It is cancelled by the countdown end, by
     * resetVerCodeBtn and by onDestroy, and stays null until the first request.
     */
    private Timer timter;
    /**
     * Holds the result of QQLoginParser.parse from the QQ_LOGIN_SUCCESS case of mLoginHandler.
     */
    private String[] string;
    /**
     * Seconds left before the code can be requested again. It is decremented on the Timer thread
     * and read on the main thread by mTimerHandler.
     */
    private int mContDown = 60;
    /**
     * Whether the agreement checkbox is ticked; login refuses to send anything while it is false.
     */
    private boolean isCheck = false;
    private final int LOGIN_FAILED = 1092;
    private final int QQ_LOGIN_SUCCESS = 1365;
    /**
     * Passed unchanged as the phoneUpdate extra to the user info and phone update screens.
     */
    private boolean mBphoneUpdate = true;
    /**
     * Starts true and is cleared by UpdateUserInfo when the StatusList holds -10004 or -10002.
     */
    private boolean mBRegistUserInfo = true;
    /**
     * The what codes for mUpdateUserInfoHandler, chosen by UpdateUserInfo from the returned
     * StatusList.
     */
    private static final int PhoneInfoUpdate = 34;
    private static final int RegistPhoneUnPerfect = 51;
    private static final int RegistUserInfo = 17;
    /**
     * Has the same value as RegistUserInfo, so a failed code request posted with ExceptionCode
     * lands in the RegistUserInfo case of mHandler.
     */
    private static final int ExceptionCode = 17;

    /**
     * Extras are read before initView because initView picks the starting tab from currentIndex.
     * The dialog is created first so that any login started afterwards can show it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setTag(5);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login_new);
        hideTitleView();
        mMyDialog = new MyDialog(this, R.style.dialog);
        flag = getIntent().getIntExtra("flag", 1);
        if (getIntent().hasExtra("index")) {
            currentIndex = getIntent().getIntExtra("index", 1);
        }
        initView();
    }

    /**
     * Binds views and listeners, prefills both phone fields from the saved registration mobile,
     * then applies the starting tab's styling. The watchers are attached before the prefill, so
     * setText already triggers refreshUI.
     */
    private void initView() {
        MobclickAgent.onEvent(this, "onelogin-codeway-page");
        user_xieyi = (TextView) findViewById(R.id.user_xieyi);
        yinsi = (TextView) findViewById(R.id.yinsi);
        user_xieyi.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        verify_btn = (RelativeLayout) findViewById(R.id.verify_btn);
        verify_btn.setOnClickListener(this);
        login_btn = (RelativeLayout) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        verify_btn_info = (TextView) findViewById(R.id.verify_btn_info);
        login_btn_info = (TextView) findViewById(R.id.login_btn_info);
        verify_btn_line = (View) findViewById(R.id.verify_btn_line);
        login_btn_line = (View) findViewById(R.id.login_btn_line);

        verify_layout = (LinearLayout) findViewById(R.id.verify_layout);
        login_layout = (LinearLayout) findViewById(R.id.login_layout);

        checkbox = (ImageView) findViewById(R.id.checkbox);
        checkbox_text = (TextView) findViewById(R.id.checkbox_text);
        // Tapping either the checkbox or its label flips isCheck and swaps the tick image. Both
        // listeners share the same field, so they always stay in step.
        checkbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCheck) {

                    checkbox.setImageResource(R.drawable.new_secure_pay_select_nor);
                    isCheck = false;
                } else {
                    checkbox.setImageResource(R.drawable.new_secure_pay_select_pre);
                    isCheck = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        checkbox_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCheck) {

                    checkbox.setImageResource(R.drawable.new_secure_pay_select_nor);
                    isCheck = false;
                } else {
                    checkbox.setImageResource(R.drawable.new_secure_pay_select_pre);
                    isCheck = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Edit_UserName = (EditText) findViewById(R.id.Edit_UserName);
        Edit_password = (EditText) findViewById(R.id.Edit_password);

        image_user_close = (ImageView) findViewById(R.id.image_user_close);
        image_user_close.setOnClickListener(this);
        image_password_close = (ImageView) findViewById(R.id.image_password_close);
        image_password_close.setOnClickListener(this);

        get_verify = (TextView) findViewById(R.id.get_verify);
        get_verify.setOnClickListener(this);

        aEdit_UserName = (EditText) findViewById(R.id.aEdit_UserName);
        aEdit_password = (EditText) findViewById(R.id.aEdit_password);

        aimage_user_close = (ImageView) findViewById(R.id.aimage_user_close);
        aimage_user_close.setOnClickListener(this);
        aimage_password_close = (ImageView) findViewById(R.id.aimage_password_close);
        aimage_password_close.setOnClickListener(this);
        aimage_password_see = (ImageView) findViewById(R.id.aimage_password_see);
        aimage_password_see.setOnClickListener(this);

        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // All four watchers call refreshUI on every edit. refreshUI only inspects the fields of
        // the current tab, so edits on the hidden tab take effect when the user switches tabs.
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

        aEdit_UserName.addTextChangedListener(new TextWatcher() {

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


        // Both tabs get the same number, so switching tabs does not lose a prefilled phone.
        String regMobile = ExamApplication.getRegMobile();
        if (!TextUtils.isEmpty(regMobile)) {
            Edit_UserName.setText(regMobile);
            aEdit_UserName.setText(regMobile);
        }

        // Uses the same styling as the tab clicks in onClick: the active label gets 16.3sp and the
        // theme colour, the other gets 14.7sp grey, and only the active underline and form are
        // visible. Any index other than 1 falls to the password tab and is normalised to 2.
        if (currentIndex == 1) {
            MobclickAgent.onEvent(this, "onelogin-codeway-page");
            verify_btn_info.setTextSize(COMPLEX_UNIT_SP, 16.3f);
            login_btn_info.setTextSize(COMPLEX_UNIT_SP, 14.7f);
            verify_btn_info.setTextColor(getResources().getColor(R.color.new_head_bg));
            login_btn_info.setTextColor(0xFF999999);
            verify_btn_line.setVisibility(View.VISIBLE);
            login_btn_line.setVisibility(View.GONE);
            verify_layout.setVisibility(View.VISIBLE);
            login_layout.setVisibility(View.GONE);
            currentIndex = 1;
            refreshUI();
        } else {
            MobclickAgent.onEvent(this, "onelogin-pwdway-page");
            verify_btn_info.setTextSize(COMPLEX_UNIT_SP, 14.7f);
            login_btn_info.setTextSize(COMPLEX_UNIT_SP, 16.3f);
            verify_btn_info.setTextColor(0xFF999999);
            login_btn_info.setTextColor(getResources().getColor(R.color.new_head_bg));
            verify_btn_line.setVisibility(View.GONE);
            login_btn_line.setVisibility(View.VISIBLE);
            verify_layout.setVisibility(View.GONE);
            login_layout.setVisibility(View.VISIBLE);
            currentIndex = 2;
            refreshUI();
        }
    }

    /**
     * The submit button gets the focus background once the trimmed phone text has at least 11
     * characters and the untrimmed second field has at least 6, matching the checks in login. For
     * example, 11 digits with a 5-digit code keeps the normal background. Each clear icon shows
     * only while its field, trimmed, is non-empty.
     */
    private void refreshUI() {
        if (currentIndex == 1) {
            if (Edit_UserName.getText().toString().trim().length() >= 11 && Edit_password.getText().toString().length() >= 6) {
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
        } else if (currentIndex == 2) {
            if (aEdit_UserName.getText().toString().trim().length() >= 11 && aEdit_password.getText().toString().length() >= 6) {
                submit.setBackgroundResource(R.drawable.login_new_btn_bg_focus);
            } else {
                submit.setBackgroundResource(R.drawable.login_new_btn_bg_normal);
            }
            if (aEdit_UserName.getText().toString().trim().equals("")) {
                aimage_user_close.setVisibility(View.GONE);
            } else {
                aimage_user_close.setVisibility(View.VISIBLE);
            }
            if (aEdit_password.getText().toString().trim().equals("")) {
                aimage_password_close.setVisibility(View.GONE);
            } else {
                aimage_password_close.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Ends the countdown early when a code request fails. timter must be non-null here, which
     * holds because mHandler messages only follow a get_verify click, and that click creates the
     * timer.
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
                onBackPressed();
                break;
            // currentIndex must change before refreshUI is called, so that refreshUI checks the
            // newly shown fields.
            case R.id.verify_btn:
                MobclickAgent.onEvent(this, "onelogin-codeway-page");
                verify_btn_info.setTextSize(COMPLEX_UNIT_SP, 16.3f);
                login_btn_info.setTextSize(COMPLEX_UNIT_SP, 14.7f);
                verify_btn_info.setTextColor(getResources().getColor(R.color.new_head_bg));
                login_btn_info.setTextColor(0xFF999999);
                verify_btn_line.setVisibility(View.VISIBLE);
                login_btn_line.setVisibility(View.GONE);
                verify_layout.setVisibility(View.VISIBLE);
                login_layout.setVisibility(View.GONE);
                currentIndex = 1;
                refreshUI();
                break;
            case R.id.login_btn:
                MobclickAgent.onEvent(this, "onelogin-pwdway-page");
                verify_btn_info.setTextSize(COMPLEX_UNIT_SP, 14.7f);
                login_btn_info.setTextSize(COMPLEX_UNIT_SP, 16.3f);
                verify_btn_info.setTextColor(0xFF999999);
                login_btn_info.setTextColor(getResources().getColor(R.color.new_head_bg));
                verify_btn_line.setVisibility(View.GONE);
                login_btn_line.setVisibility(View.VISIBLE);
                verify_layout.setVisibility(View.GONE);
                login_layout.setVisibility(View.VISIBLE);
                currentIndex = 2;
                refreshUI();
                break;
            // Clearing the text fires the watcher, which hides this icon again through refreshUI.
            case R.id.image_user_close:
                Edit_UserName.setText("");
                break;
            case R.id.image_password_close:
                Edit_password.setText("");
                break;
            // Only a number that passes Utils.isPhone starts the 60-second lock and the request;
            // any other input just shows a toast.
            case R.id.get_verify:
                MobclickAgent.onEvent(this, "onelogin-codeway-getcode");
                if (Utils.isPhone(Edit_UserName.getText().toString().trim())) {
                    get_verify.setEnabled(false);
                    get_verify.setTextColor(0xFFBBBBBB);
                    mContDown = 60;
                    timter = new Timer();

                    // Runs at once and then every 1000 ms on the Timer thread. The first tick
                    // shows 59; after 60 ticks mContDown is 0, so the 61st tick posts 1, which
                    // re-enables the button and cancels the timer. UI changes go through
                    // mTimerHandler because the tick does not run on the main thread.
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
                    // The request runs alongside the countdown. The response's MsgCode becomes
                    // msg.what and its Msg becomes the text. Any exception, including a body that
                    // is not JSON, posts ExceptionCode instead.
                    Utils.executeTask(new Runnable() {

                        @Override
                        public void run() {
                            String url = getMobileUrl();
                            try {
                                String content = new HttpDownload(url).getContent();
                                JSONObject json = new JSONObject(content);
                                Message msg = new Message();
                                msg.what = json.optInt("MsgCode");
                                msg.obj = json.optString("Msg");
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(ExceptionCode);
                            }
                        }

                        // The trimmed phone, already accepted by Utils.isPhone, is formatted into
                        // the request url resource.
                        private String getMobileUrl() {
                            String url = String.format(getString(R.string.url_phone_forget_psw_vercode), Edit_UserName.getText().toString().trim());
                            return url;
                        }
                    });
                } else {
                    MyToast.show(this, "你输入的是一个无效的手机号", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.aimage_user_close:
                aEdit_UserName.setText("");
                break;
            case R.id.aimage_password_close:
                aEdit_password.setText("");
                break;
            // The state check compares the field's transformation with the shared
            // PasswordTransformationMethod instance by reference. In both branches the cursor is
            // then placed at the length of the trimmed text, and the eye icon is swapped.
            case R.id.aimage_password_see:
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
            case R.id.forget_pwd:
                MobclickAgent.onEvent(this, "onelogin-pwdway-forget");
                Intent intent = new Intent(this, PhonePswResetNewActivity.class);
                startActivity(intent);
                break;
            // All validation happens in login, so a submit tap with the normal background still
            // gets a toast explaining which field is short.
            case R.id.submit:
                login();
                break;
            // Both agreement pages open in the shared web view screen, with a Type value naming
            // which page is shown.
            case R.id.user_xieyi:
                Bundle bundle0 = new Bundle();
                bundle0.putString("Type", "user_xieyi");
                bundle0.putString("Url", "http://www.exam-app.example/app/xieyiweilai.html");
                IntentUtil.startWebViewActivity(LoginNewActivity.this, bundle0);
                break;
            case R.id.yinsi:
                Bundle bundle1 = new Bundle();
                bundle1.putString("Type", "yinsi");
                bundle1.putString("Url", "http://www.exam-app.example/app/yinsiweilai.html");
                IntentUtil.startWebViewActivity(LoginNewActivity.this, bundle1);
                break;
            default:
                break;
        }
        // Reports every click to the analytics tracker after the switch has run, including ids
        // that hit the default case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Handles the code request result. 1 means the code was sent, so focus moves to the code
     * field. 17 (RegistUserInfo, also ExceptionCode) shows a send failure. Any other code resets
     * the button and shows the server's Msg text taken from msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Edit_password.requestFocus();
                    MyToast.show(LoginNewActivity.this, "验证码发送成功，请注意查收", Toast.LENGTH_LONG);
                    break;
                case RegistUserInfo:
                    resetVerCodeBtn();
                    MyToast.show(LoginNewActivity.this, "验证码发送失败，请重新获", Toast.LENGTH_LONG);
                    break;
                default:
                    resetVerCodeBtn();
                    MyToast.show(LoginNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    /**
     * 0 refreshes the countdown label from mContDown, and 1 restores the button and cancels
     * timter. The TimerTask in onClick is the only sender.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    get_verify.setEnabled(false);
                    get_verify.setText("重新获取(" + mContDown + ")");
                    get_verify.setTextColor(0xFFBBBBBB);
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
     * Cancelling the timer stops ticks from posting to mTimerHandler after the activity is gone.
     * timter stays null if no code was ever requested, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timter != null) {
            timter.cancel();
        }
    }

    /**
     * Nothing is sent until the agreement is ticked. The checks repeat refreshUI's thresholds and
     * name the short field. Only then is the progress dialog shown and the matching worker
     * started; its result arrives in mLoginHandler, which dismisses the dialog on failure.
     */
    private void login() {
        if (isCheck) {
            if (currentIndex == 1) {
                MobclickAgent.onEvent(this, "onelogin-codeway-login");
                if (Edit_UserName.getText().toString().trim().length() < 11) {
                    MyToast.show(this, "手机号不能小于11位", Toast.LENGTH_SHORT);
                    return;
                }
                if (Edit_password.getText().toString().length() < 6) {
                    MyToast.show(this, "验证码不能小于6位", Toast.LENGTH_SHORT);
                    return;
                }

                mMyDialog.show();
                mMyDialog.setTextTip("正在登录");
                Utils.executeTask(new VerCodeLoginRegRunnable());
            } else {
                MobclickAgent.onEvent(this, "onelogin-pwdway-login");
                if (aEdit_UserName.getText().toString().trim().length() < 11) {
                    MyToast.show(this, "手机号不能小于11位", Toast.LENGTH_SHORT);
                    return;
                }
                if (aEdit_password.getText().toString().length() < 6) {
                    MyToast.show(this, "密码不能小于6位", Toast.LENGTH_SHORT);
                    return;
                }
                mMyDialog.show();
                mMyDialog.setTextTip("正在登录");
                Utils.executeTask(new LoginRunable());
            }
        } else {
            ToastUtils.showToast(this, "请先阅读并同意《用户协议》", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Records a return event for the current tab, then finishes this screen without calling the
     * superclass. For flag 1 the user info screen is opened as a tourist and given the current tab
     * index.
     */
    @Override
    public void onBackPressed() {
        if (currentIndex == 1) {
            MobclickAgent.onEvent(this, "onelogin-codeway-return");
        } else {
            MobclickAgent.onEvent(this, "onelogin-pwdway-return");
        }
        if (flag == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("touristUser", true);
            bundle.putInt("index", currentIndex);
            IntentUtil.startRegistUserInfoActivity(this, bundle);
        } else if (flag == 2) {
            IntentUtil.startMainActivity(this);
        }
        finish();
    }

    /**
     * 手机号验证码登录注册
     */
    class VerCodeLoginRegRunnable implements Runnable {
        /**
         * Posts the phone and the code as form parameters, each one a map holding a key entry and
         * a value entry.
         */
        @Override
        public void run() {
            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> Mobile = new HashMap<String, String>();
            Mobile.put("key", "Mobile");
            Mobile.put("value", Edit_UserName.getText().toString().trim() + "");
            HashMap<String, String> MobilePassword = new HashMap<String, String>();
            MobilePassword.put("key", "VerCode");
            MobilePassword.put("value", Edit_password.getText().toString().trim() + "");
            params.add(Mobile);
            params.add(MobilePassword);
            try {
                // The device id goes into the request only when the app already counts as logged
                // in; otherwise that slot is filled with an empty string. The app name is the
                // package name with the com.solvito. prefix removed, placed after tk_wan; for
                // example, com.solvito.abc gives tk_wanabc.
                String uuids = DeviceUuidFactory.getDeviceUuid().toString();
                String packageName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
                String AppNameVal = "tk_wan" + packageName;
                String channel = AppChannelUtil.INSTANCE.getChannel(LoginNewActivity.this, "");
                String result;
                if (ExamApplication.getLogined()) {
                    result = HttpUtil.post(String.format(getString(R.string.url_VerCodeLoginReg), uuids, AppNameVal, channel), params);
                } else {
                    result = HttpUtil.post(String.format(getString(R.string.url_VerCodeLoginReg), "", AppNameVal, channel), params);
                }
                JSONObject jobject = new JSONObject(result);
                Message msg = new Message();
                // MsgCode 1 and -12002 are both treated as success, here and in mLoginHandler. The
                // account is marked as registered and not a tourist.
                if (jobject.optInt("MsgCode") == 1 || jobject.optInt("MsgCode") == -12002) {
                    AccountInfo account = new AccountInfo();
                    account.userId = jobject.optInt("UserID");
                    account.userName = jobject.optString("UserName");
                    account.password = jobject.optString("Password");
                    account.isRegist = true;
                    account.isTourist = false;
                    ExamApplication.setIsLogoutTourist(false);

                    // Keeps the current subject only when a session already exists; otherwise
                    // subjectId keeps the default of a new AccountInfo.
                    if (ExamApplication.getLogined()) {
                        account.subjectId = ExamApplication.getSubjectID();
                    }


                    // Analytics identification sits in its own try block, so a failure there
                    // cannot stop the account from being stored.
                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("login_type", "phone");
                        SensorsDataAPI.sharedInstance()
                                .login(String.valueOf(account.userId), properties);

                        SensorsDataAPI.sharedInstance().profilePushId("jiguang_id", JPushInterface.getRegistrationID(ExamApplication.getInstance()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The token and account are stored before mLoginHandler is told, because
                    // UpdateUserInfo reads the user id back from ExamApplication.
                    ExamApplication.setToken(jobject.optString("Token"));
                    ExamApplication.setAccountInfo(account);
                    ExamApplication.setAccountInfoCach();


                    ExamApplication.setMobileContext(jobject.optString("MobileContext"));
                    ExamApplication.setPortrait(jobject.optString("Portrait"));
                    ExamApplication.setRegMobile(jobject.optString("RegMobile"));


                } else {
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_Regist_Erro");
                }
                // msg.what carries the raw MsgCode, so a failure code reaches mLoginHandler's
                // default case and shows the server's Msg. Any exception, including a non-JSON
                // reply, posts -1 instead.
                msg.obj = jobject.optString("Msg");
                msg.what = jobject.optInt("MsgCode");
                mLoginHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                mLoginHandler.sendEmptyMessage(-1);
            }

        }
    }

    /**
     * Password login: only MsgCode 1 counts as success here, and unlike the code login the stored
     * account is marked as not registered.
     */
    class LoginRunable implements Runnable {

        @Override
        public void run() {
            String url = getLoginUrl();
            try {
                String content = new HttpDownload(url).getContent();
                // the response carries token and password, so only its size is logged
                Log.v("Login", "content length :: " + content.length());
                JSONObject json = new JSONObject(content);
                Message msg = new Message();
                if (json.optInt("MsgCode") == 1) {
                    AccountInfo account = new AccountInfo();
                    account.userId = json.optInt("UserID");
                    account.userName = json.optString("UserName");
                    account.password = json.optString("Password");
                    account.isRegist = false;
                    account.isTourist = false;


                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("login_type", "password");
                        SensorsDataAPI.sharedInstance()
                                .login(String.valueOf(account.userId), properties);
                        SensorsDataAPI.sharedInstance().profilePushId("jiguang_id", JPushInterface.getRegistrationID(ExamApplication.getInstance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ExamApplication.setIsLogoutTourist(false);
                    ExamApplication.setToken(json.optString("Token"));
                    ExamApplication.setAccountInfo(account);
                    ExamApplication.setAccountInfoCach();
                    ExamApplication.setMobileContext(json.optString("MobileContext"));
                    ExamApplication.setPortrait(json.optString("Portrait"));
                    ExamApplication.setRegMobile(json.optString("RegMobile"));
                    // SubjectParentId from the response is handed to VersionConfig. When
                    // getCustomExamState is true, the id from FakesubjectParentId overrides
                    // subjectParentId and also becomes the selected subject.
                    VersionConfig.setPageName(json.optInt("SubjectParentId"));
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "login_Sucesss");
                    if (VersionConfig.getCustomExamState()) {
                        ExamApplication.subjectParentId = VersionConfig.FakesubjectParentId(ExamApplication.getInstance());
                        ExamApplication.setSubjectID(ExamApplication.subjectParentId);
                    }
                }
                // Posted for success and failure alike; mLoginHandler decides between starting
                // UpdateUserInfo and showing Msg.
                msg.what = json.optInt("MsgCode");
                msg.obj = json.optString("Msg");
                mLoginHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                mLoginHandler.sendEmptyMessage(-1);
            }
        }

        /**
         * Builds the login url from the URL-encoded phone, the trimmed password hashed by
         * Utils.md5EncryptStr, the app name and the channel. The plain password is never put into
         * the url. If UTF-8 encoding throws, the phone is used as typed.
         */
        private String getLoginUrl() {
            String username = aEdit_UserName.getText().toString().trim();
            String pw = aEdit_password.getText().toString().trim();
            try {
                username = URLEncoder.encode(username, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String md5Password = Utils.md5EncryptStr(pw, false);
            String packageName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
            String channel = AppChannelUtil.INSTANCE.getChannel(LoginNewActivity.this, "");
            String AppNameVal = "tk_wan" + packageName;
            String url = String.format(getString(R.string.url_login_phone), username, md5Password, AppNameVal, channel);
            return url;
        }
    }

    /**
     * Dispatches both login workers' results and the exception path of UpdateUserInfo. The success
     * codes keep the dialog open and start UpdateUserInfo; every other branch dismisses it.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Expects msg.obj to be a JSONObject. The parsed result is stored in string, and
                // the dialog is shown only when parsing gives non-null.
                case QQ_LOGIN_SUCCESS:
                    JSONObject jobj = (JSONObject) msg.obj;
                    string = QQLoginParser.parse(jobj);
                    try {
                        if (string != null) {
                            mMyDialog.setTextTip("正在登录");
                            mMyDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            case 1:
            case -12002:
                Utils.executeTask(new UpdateUserInfo());
                break;
            // Connectivity is checked at the time the message is handled, to tell a missing
            // network apart from a server refusal.
            case LOGIN_FAILED:
                mMyDialog.dismiss();
                if (!Utils.isNetConnected(LoginNewActivity.this)) {
                    MyToast.show(LoginNewActivity.this, R.string.no_net_work_message, Toast.LENGTH_LONG);
                } else {
                    MyToast.show(LoginNewActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG);
                }
                break;
            case -1:
                mMyDialog.dismiss();
                MyToast.show(LoginNewActivity.this, "登录异常!", Toast.LENGTH_LONG);
                break;
            // Covers server failure codes; msg.obj is the response's Msg string set by the worker.
            default:
                mMyDialog.dismiss();
                MyToast.show(LoginNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                break;
            }
        }
    };
    /**
     * Bound explicitly to the main looper because UpdateUserInfo posts from a worker thread; it
     * picks the screen that follows a successful login.
     */
    private Handler mUpdateUserInfoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // With a prior session, all open activities are destroyed first so the main screen
            // starts fresh; otherwise the logged-in flag is set first. Either way this screen
            // finishes.
            case 1:
                mMyDialog.dismiss();
                if (ExamApplication.getLogined()) {
                    Utils.destoryAllActivitiys();
                    IntentUtil.startMainActivity(LoginNewActivity.this);
                    finish();
                } else {
                    ExamApplication.setLogined(true);
                    IntentUtil.startMainActivity(LoginNewActivity.this);
                    finish();
                }
                break;
            case -1:
                mMyDialog.dismiss();
                MyToast.show(LoginNewActivity.this, "登录异常!", Toast.LENGTH_LONG);
                break;
            // Both incomplete-profile codes send the user to the user info screen with
            // HintPassword set, and this screen finishes.
            case RegistPhoneUnPerfect:
            case RegistUserInfo:
                mMyDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putBoolean("HintPassword", true);
                bundle.putBoolean("phoneUpdate", mBphoneUpdate);
                IntentUtil.startRegistUserInfoActivity(LoginNewActivity.this, bundle);
                finish();
                break;
            // Opens the phone info update screen but leaves this activity running, unlike the
            // other navigation branches.
            case PhoneInfoUpdate:
                mMyDialog.dismiss();
                bundle = new Bundle();
                bundle.putBoolean("phoneUpdate", mBphoneUpdate);
                bundle.putBoolean("RegistUserInfo", mBRegistUserInfo);
                IntentUtil.startPhoneInforUpdateAcivity(LoginNewActivity.this, bundle);
                break;
            default:
                mMyDialog.dismiss();
                MyToast.show(LoginNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                break;
            }
        }
    };

    /**
     * After a login, fetches the profile status for the stored user id and maps its StatusList to
     * exactly one next step.
     */
    class UpdateUserInfo implements Runnable {
        @Override
        public void run() {
            String strUrl = getUpdateUserUrl();
            String strContent = "";
            try {
                strContent = new HttpDownload(strUrl).getContent();
                JSONObject json = new JSONObject(strContent);
                Log.v("infoId", "strContent = " + strContent);
                if (json.optInt("MsgCode") == 1) {
                    try {
                        // The nickname is optional: a missing NickName is caught here, so the
                        // status list is still checked.
                        AccountInfo account = ExamApplication.getAccountInfo();
                        account.nickName = json.getString("NickName");
                        ExamApplication.setAccountInfo(account);
                        ExamApplication.setAccountInfoCach();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing StatusList throws and reaches the outer catch, which reports -1
                    // through mLoginHandler, giving the same generic failure toast.
                    JSONArray jArraysInfo = json.getJSONArray("StatusList");
                    ArrayList<Integer> integers = new ArrayList<Integer>();
                    for (int p = 0; p < jArraysInfo.length(); p++) {
                        integers.add(jArraysInfo.getInt(p));
                    }
                    // When several codes appear, -10001 wins first, then -10004 or -10002, then
                    // -10003. For example, [-10003, -10002] sends RegistUserInfo, not
                    // PhoneInfoUpdate. An empty list sends 1, and login completes.
                    if (integers.contains(-10001) || integers.contains(-10002) ||
                            integers.contains(-10003) || integers.contains(-10004)) {
                        if (integers.contains(-10001)) {
                            mUpdateUserInfoHandler.sendEmptyMessage(RegistPhoneUnPerfect);
                        } else if (integers.contains(-10004) || integers.contains(-10002)) {
                            mUpdateUserInfoHandler.sendEmptyMessage(RegistUserInfo);
                        } else if (integers.contains(-10003)) {
                            mUpdateUserInfoHandler.sendEmptyMessage(PhoneInfoUpdate);
                        }
                    } else {
                        mUpdateUserInfoHandler.sendEmptyMessage(1);
                    }
                    // Cleared whenever -10004 or -10002 is present. The PhoneInfoUpdate branch,
                    // which is chosen only when neither code is present, passes the field on as
                    // the RegistUserInfo extra.
                    if (integers.contains(-10004) || integers.contains(-10002)) {
                        mBRegistUserInfo = false;
                    }
                } else {
                    // A MsgCode other than 1 ends with the generic login failure toast through
                    // mUpdateUserInfoHandler.
                    mUpdateUserInfoHandler.sendEmptyMessage(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLoginHandler.sendEmptyMessage(-1);
            }

        }

        /**
         * Depends on setAccountInfo having already run in the login worker, since the user id is
         * read from the stored account.
         */
        private String getUpdateUserUrl() {
            String url = String.format(getString(R.string.url_phone_perfect), ExamApplication.getAccountInfo().userId);
            return url;
        }
    }


}
