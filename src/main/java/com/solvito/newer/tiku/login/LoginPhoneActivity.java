/*
 * Runs the password login screen. Login checks that the trimmed password is 6 to 20 characters
 * long. LoginRunable then sends the URL-encoded user name and an MD5 of the password to the login
 * endpoint and stores the returned account in ExamApplication. UpdateUserInfo fetches the profile
 * status list and picks the main screen or one of three completion screens. Both Runnables go to
 * Utils.executeTask and report back only through mHandler and mUpdateUserInfoHandler.
 * UpdateUserInfo must run after a successful login, because it reads the user id that LoginRunable
 * just stored. The progress dialog opened by Login stays up until a handler branch ends the flow.
 */
package com.solvito.newer.tiku.login;

import android.widget.Toast;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.UmengEvent;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.QQLoginParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.SoftKeyboardStateHelper;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every tappable view, and onClick dispatches on the
 * view id.
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditUserName;
    private EditText mEditPassword;
    private ColorButton mBtnLogin;
    private TextView mRegistPhone;
    private TextView mResetPassword;
    private ImageView mImagePasswordShow;
    private ImageView mImagePasswordSee;
    private ImageView mLoginQQ;
    private ImageView mLoginBaidu;
    private ImageView mLoginRenRen;
    private ImageView mLoginSina;
    private TextView login_cooperation;
    /**
     * Public and static, so the reference outlives this instance; every onCreate replaces it with
     * a new instance.
     */
    public static  QQAuth mQQAuth;
    private ColorTextView mLine1;
    private ColorTextView mLine2;
    private TextView tv_welecom_log;
    private ImageView tv_welecom_logo;
    /**
     * Assigned only in updateUserInfo, which builds it from the current token of mQQAuth.
     */
    private UserInfo mInfo;
    private LoginErroDialog mLoginErroDialog;
    private MyDialog mMyDialog;
    private Tencent mTencent;
    /**
     * Read from the launching Intent with -1 as the default. They are forwarded to RegistActivity
     * and passed to UmengEvent.onEnent after a successful login.
     */
    private int statisticsType1, statisticsType2;
    /**
     * Both flags start true. UpdateUserInfo sets them to false when StatusList holds the matching
     * codes, and they are then passed as boolean extras to the completion screens. No shown code
     * sets them back to true.
     */
    private boolean mBphoneUpdate = true;
    private boolean mBRegistUserInfo = true;
    private LinearLayout lin_welecom;
    private  TextView user_xieyi;
    private  TextView yinsi;
    /**
     * These three codes are sent only to mUpdateUserInfoHandler. In decimal they are 34, 17 and
     * 51, all distinct from the 1 and -1 that the same handler also receives.
     */
    private static final int PhoneInfoUpdate = 34;
    private static final int RegistUserInfo = 0x11;
    private static final int RegistPhoneUnPerfect = 0x33;
    private boolean isPasswordSee = false;
    /**
     * mHandler also receives raw server MsgCode values, because LoginRunable uses MsgCode as
     * message.what. A server code equal to 0x444 (1092) or 0x555 (1365) would therefore take these
     * branches instead of the default one.
     */
    final private int LOGIN_FAILED = 0x444;
    final private int QQ_LOGIN_SUCCESS = 0x555;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(5);
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById and initView run. Those must in turn come
        // before eiditInputListener, because the watchers touch the fields and the button.
        setContentLayout(R.layout.new_activity_login_phone);
        findViewById();
        initView();
        //手机输入框的监听
        eiditInputListener();
        // Both SDK objects are created with the same app id. mTencent is also needed by
        // onActivityResult, which forwards results to it.
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // The event is recorded only when ExamApplication already reports a login at the time this
        // screen opens.
        if (ExamApplication.getLogined()) {
            MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_login");
        }
        // Publishes this instance through a static field; onDestroy clears it so the finished
        // activity is not kept reachable.
        ExamApplication.LoginPhoneActivity = this;
        setHeadLine(8);
        addKeyBoardListener();
    }

    /**
     * Watches the re_main root for keyboard changes. While the keyboard is open, the logo is
     * hidden and the title text is set; when it closes, the logo returns and the title is emptied.
     */
    private void addKeyBoardListener() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.re_main));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.e("onLayoutChange", "onSoftKeyboardOpened");
                tv_welecom_logo.setVisibility(View.GONE);
                setTitle1("使用账号和密码登录");
            }
            @Override
            public void onSoftKeyboardClosed() {
                Log.e("onLayoutChange", "onSoftKeyboardClosed");
                tv_welecom_logo.setVisibility(View.VISIBLE);
                setTitle1("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        ExamApplication.LoginPhoneActivity = null;
        super.onDestroy();
    }

    /**
     * Changes the colour of the underline view below each input field: mLine1 for the user name
     * and mLine2 for the password, depending on whether that field has focus.
     */
    private void onChangeFouceListener() {
        mEditUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mLine1.setBackResource(R.attr.new_wenzi_cheng);
                } else {
                    mLine1.setBackResource(R.attr.new_wenzi_qian);
                }
            }
        });
        mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mLine2.setBackResource(R.attr.new_wenzi_cheng);
                } else {
                    mLine2.setBackResource(R.attr.new_wenzi_qian);
                }
            }
        });
    }

    /**
     * Binds all views from the content layout. It also makes any touch on the root hide the soft
     * keyboard.
     */
    private void findViewById() {
        user_xieyi=(TextView)findViewById(R.id.user_xieyi);
        yinsi=(TextView)findViewById(R.id.yinsi);
        mEditUserName = (EditText) getContentView().findViewById(R.id.Edit_UserName);
        mEditPassword = (EditText) getContentView().findViewById(R.id.Edit_password);
        mBtnLogin = (ColorButton) getContentView().findViewById(R.id.btn_login);
        mRegistPhone = (TextView) getContentView().findViewById(R.id.regist_phone);
        mResetPassword = (TextView) getContentView().findViewById(R.id.reset_password);
        mImagePasswordShow = (ImageView) getContentView().findViewById(R.id.image_password_show);
        mImagePasswordSee = (ImageView) getContentView().findViewById(R.id.image_password_see);
        mLoginQQ = (ImageView) getContentView().findViewById(R.id.login_qq);
        mLoginBaidu = (ImageView) getContentView().findViewById(R.id.login_baidu);
        mLoginRenRen = (ImageView) getContentView().findViewById(R.id.login_renren);
        mLoginSina = (ImageView) getContentView().findViewById(R.id.login_sina);
        mLine1 = (ColorTextView) getContentView().findViewById(R.id.line1);
        mLine2 = (ColorTextView) getContentView().findViewById(R.id.line2);
        login_cooperation = (TextView) getContentView().findViewById(R.id.login_cooperation);
        tv_welecom_log = (TextView) getContentView().findViewById(R.id.tv_welecom_log);
        tv_welecom_logo = (ImageView) getContentView().findViewById(R.id.tv_welecom_logo);
        lin_welecom = (LinearLayout) getContentView().findViewById(R.id.lin_welecom);
        // Returning false leaves the touch unconsumed, so the usual touch handling still runs
        // after the keyboard is hidden.
        findViewById(R.id.re_main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftWindow();
                return false;
            }
        });

    }

    /**
     * Wires the click listeners and builds both dialogs once, so Login and the handlers can reuse
     * them. It then prefills the user name and reads the statistics extras.
     */
    private void initView() {
        mRegistPhone.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mLoginQQ.setOnClickListener(this);
        mLoginBaidu.setOnClickListener(this);
        mLoginRenRen.setOnClickListener(this);
        mLoginSina.setOnClickListener(this);
        mImagePasswordShow.setOnClickListener(this);
        mImagePasswordSee.setOnClickListener(this);
        login_cooperation.setOnClickListener(this);
        user_xieyi.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        mLoginErroDialog = new LoginErroDialog(this, R.style.dialog);
        mMyDialog = new MyDialog(this, R.style.dialog);
        // The saved registration mobile takes priority over the stored account user name; the
        // account name is used only when the mobile is null or empty. Both branches set the text,
        // and only the visibility of the clear icon differs.
        if (ExamApplication.getAccountInfo() != null) {
            String userName = ExamApplication.getRegMobile();
            if (userName == null || userName.equals(""))
                userName = ExamApplication.getAccountInfo().userName;
            if (TextUtils.isEmpty(userName)) {
                mEditUserName.setText(userName);
                mEditUserName.setSelection(mEditUserName.getText().length());
                mImagePasswordShow.setVisibility(View.GONE);
            } else {
                mEditUserName.setText(userName);
                mEditUserName.setSelection(userName.length());
                mImagePasswordShow.setVisibility(View.VISIBLE);
            }
        }
        // A missing extra gives -1, and that value is forwarded unchanged to registration and
        // analytics.
        statisticsType1 = getIntent().getIntExtra("statisticsType1", -1);
        statisticsType2 = getIntent().getIntExtra("statisticsType2", -1);
        hidebtn_left();
        show_left3();
        getTitleView().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_password_see://眼睛
                // The field's method is compared with the shared PasswordTransformationMethod
                // singleton to tell whether the password is masked;
                // HideReturnsTransformationMethod shows plain text. The cursor goes to the trimmed
                // length, so with trailing spaces it lands before them.
                if (mEditPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                    mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEditPassword.setSelection(mEditPassword.getText().toString().trim().length());
                    mImagePasswordSee.setImageResource(R.drawable.new_btn_password_see_focus);
                } else {
                    mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEditPassword.setSelection(mEditPassword.getText().toString().trim().length());
                    mImagePasswordSee.setImageResource(R.drawable.new_btn_password_see_normal);
                }
                break;
            // Clearing the user name fires the text watcher, which hides this icon again and
            // disables the login button.
            case R.id.image_password_show:
                mEditUserName.setText("");
                break;
            case R.id.btn_login:
                Login();
                break;
            case R.id.login_cooperation:
                CooperativeDialog cooperativeDialog = new CooperativeDialog(this);
                cooperativeDialog.show();
                break;
            // Opens registration with HintPassword and RegistUserInfo both set to false. It passes
            // on the statistics values this screen received.
            case R.id.regist_phone:
                MobclickAgent.onEvent(ExamApplication.getInstance(), "refiset_new");
                Intent intent = new Intent(this, RegistActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("HintPassword", false);
                bundle.putBoolean("RegistUserInfo", false);
                intent.putExtras(bundle);
                intent.putExtra("statisticsType1", statisticsType1);
                intent.putExtra("statisticsType2", statisticsType2);
                intent.putExtra("touristUser",false);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);
                break;
            case R.id.reset_password:
                IntentUtil.startPhonePswResetVercodeActivity(this);
                break;
            case R.id.user_xieyi:
                Bundle bundle2=new Bundle();
                bundle2.putString("Type","user_xieyi");
                bundle2.putString("Url", "http://www.quizapp.example/app/xieyiweilai.html");
                IntentUtil.startWebViewActivity(this,bundle2);
                break;
            case R.id.yinsi:
                Bundle bundle3=new Bundle();
                bundle3.putString("Type","yinsi");
                bundle3.putString("Url", "http://www.quizapp.example/app/yinsiweilai.html");
                IntentUtil.startWebViewActivity(this,bundle3);
                break;
        }
        // Placed after the switch, so every click is reported whatever its id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Requests the QQ user profile, but only while the session is valid. A completed response is
     * posted to mHandler as QQ_LOGIN_SUCCESS; errors and cancellation are ignored.
     */
    @SuppressWarnings("unused")
    private void updateUserInfo() {
        if (mQQAuth != null && mQQAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    // Posting through mHandler moves the JSON handling into handleMessage on the
                    // handler's own thread.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = QQ_LOGIN_SUCCESS;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onCancel() {

                }
            };
            mInfo = new UserInfo(this, mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Lets other code report a failed third-party login. The handler then closes the progress
     * dialog and shows a no-network toast or a generic failure toast, depending on connectivity.
     */
    public void sendFailMsg() {
        Message msg = new Message();
        msg.what = LOGIN_FAILED;
        mHandler.sendMessage(msg);
    }

    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the activity. It receives -1 on exceptions, 1 on success and any other server MsgCode with
     * the server Msg text in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1://服务器连接错误
                    mMyDialog.dismiss();
                    MyToast.show(LoginPhoneActivity.this, "登录异常!", Toast.LENGTH_LONG);
                    break;
                // The progress dialog is left open here; mUpdateUserInfoHandler dismisses it once
                // the status request finishes.
                case 1://登录成功获取用户信息
                    Utils.executeTask(new UpdateUserInfo());
                    break;
                case LOGIN_FAILED://qq登录失败
                    mMyDialog.dismiss();
                    if (!Utils.isNetConnected(LoginPhoneActivity.this)) {
                        MyToast.show(LoginPhoneActivity.this, R.string.no_net_work_message, Toast.LENGTH_LONG);
                    } else {
                        MyToast.show(LoginPhoneActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG);
                    }
                    break;
                // Keeps the parsed fields in parsedInfo. A non-null parse result reopens the
                // progress dialog with the logging-in text.
                case QQ_LOGIN_SUCCESS://qq登录成功后的回调
                    JSONObject response = (JSONObject) msg.obj;
                    parsedInfo = QQLoginParser.parse(response);
                    try {
                        if (parsedInfo != null) {
                            mMyDialog.setTextTip("正在登录");
                            mMyDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Shows the server's Msg string for every MsgCode that no case above handles. For
                // example, a MsgCode of 0 shows whatever text the server put in Msg.
                default://其他登录问题
                    mMyDialog.dismiss();
                    MyToast.show(LoginPhoneActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    private String[] parsedInfo;

    /**
     * 登录
     */
    private void Login() {
        int passwordLength = mEditPassword.getText().toString().trim().length();
        if (passwordLength > 20 || passwordLength < 6) {
            mLoginErroDialog.setTextContent("密码必需由6-20位英文字母.数字或特殊符号组成");
            mLoginErroDialog.setTextTip("密码错误");
            mLoginErroDialog.show();
        } else {
            //提交登录信息
            mMyDialog.show();
            mMyDialog.setTextTip("正在登录");
            Utils.executeTask(new LoginRunable());
        }
    }

    /**
     * Both watchers only react in onTextChanged and recompute the button and icon state from the
     * current contents of both fields.
     */
    private void eiditInputListener() {
        //电话
        mEditUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RefreshLoginBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //密码
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RefreshLoginBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 编辑框输入内容时，刷新登陆按钮的状态
     */
    protected void RefreshLoginBtn() {
        if (mEditUserName.getText().toString().trim().equals("") || mEditPassword.getText().toString().trim().equals("")) {
            mBtnLogin.setEnabled(false);
            mBtnLogin.setBackgroundResource(R.attr.login_btn_disable);
            mBtnLogin.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
        } else {
            mBtnLogin.setEnabled(true);
            mBtnLogin.setBackgroundResource(R.attr.login_new_selector_button_orange);
            mBtnLogin.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
        }
        if (!mEditUserName.getText().toString().trim().equals(""))
            mImagePasswordShow.setVisibility(View.VISIBLE);
        else
            mImagePasswordShow.setVisibility(View.GONE);

        if (!mEditPassword.getText().toString().trim().equals(""))
            mImagePasswordSee.setVisibility(View.VISIBLE);
        else
            mImagePasswordSee.setVisibility(View.GONE);
    }

    /**
     * 登录提交数据
     */
    class LoginRunable implements Runnable {
        @Override
        public void run() {
            // The URL is built from the text the fields hold when the task runs, not when the
            // button was pressed.
            String url = getLoginUrl();
            try {
                HttpDownload down = new HttpDownload(url);
                String strJson = down.getContent();
                Log.v("Login", "login response received");
                JSONObject object = new JSONObject(strJson);
                Message message = new Message();
                // Only MsgCode 1 stores the account. It sets the token, account info, mobile,
                // portrait and subject before mHandler starts UpdateUserInfo, which depends on the
                // stored user id.
                if (object.optInt("MsgCode") == 1)//成功
                {
                    AccountInfo info = new AccountInfo();
                    info.userId = object.optInt("UserID");
                    info.userName = object.optString("UserName");
                    info.password = object.optString("Password");
                    info.isRegist = false;
                    info.isTourist = false;
                    ExamApplication.setIsLogoutTourist(false);
                    ExamApplication.setToken(object.optString("Token"));
                    ExamApplication.setAccountInfo(info);
                    ExamApplication.setAccountInfoCach();
                    ExamApplication.setMobileContext(object.optString("MobileContext"));
                    ExamApplication.setPortrait(object.optString("Portrait"));
                    ExamApplication.setRegMobile(object.optString("RegMobile"));
                    VersionConfig.setPageName(object.optInt("SubjectParentId"));
                    UmengEvent.onEnent(statisticsType1, statisticsType2, 0);
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "login_Sucesss");
                    // When the custom exam state is on, the subject id derived from
                    // VersionConfig.FakesubjectParentId replaces the one set from the response.
                    if (VersionConfig.getCustomExamState()) {
                        ExamApplication.subjectParentId = VersionConfig.FakesubjectParentId(ExamApplication.getInstance());
                        ExamApplication.setSubjectID(ExamApplication.subjectParentId);
                    }
                }
                // message.what is the MsgCode for every outcome. A reply without MsgCode gives 0
                // through optInt and reaches the default branch with Msg as the toast text.
                message.what = object.optInt("MsgCode");
                message.obj = object.optString("Msg");
                mHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(-1);
            }

        }

        /**
         * 登录提交的url
         */
        private String getLoginUrl() {
            String password = mEditPassword.getText().toString().trim();
            String userName = mEditUserName.getText().toString().trim();
            try {
                userName = URLEncoder.encode(userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String strMD5Password = Utils.md5EncryptStr(password, false);
            String url = String.format(getString(R.string.url_login_phone), userName, strMD5Password);
            return url;
        }
    }

    /**
     * 登录后获取用户资料的完善状态
     */
    class UpdateUserInfo implements Runnable {
        @Override
        public void run() {
            String url = getUpdateUserUrl();
            try {
                HttpDownload down = new HttpDownload(url);
                String strContent = down.getContent();
                JSONObject object = new JSONObject(strContent);
                Log.v("infoId", "strContent = " + strContent);
                if (object.optInt("MsgCode") == 1)//成功
                {
                    // The nickname update has its own try, so a missing NickName (getString
                    // throws) does not stop the status handling below.
                    try {
                        AccountInfo info = ExamApplication.getAccountInfo();
                        info.nickName = object.getString("NickName");
                        ExamApplication.setAccountInfo(info);
                        ExamApplication.setAccountInfoCach();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // getJSONArray throws when StatusList is absent. The outer catch then sends -1
                    // to mHandler.
                    JSONArray object2 = object.getJSONArray("StatusList");
                    List<Integer> listState = new ArrayList<Integer>();
                    for (int i = 0; i < object2.length(); i++) {
                        int state = object2.getInt(i);
                        listState.add(state);
                    }
                    // The checks run in a fixed order: -10001 first, then -10004 or -10002, then
                    // -10003. For example, [-10003, -10002] leads to RegistUserInfo, and an empty
                    // list leads to 1, the main screen.
                    if (listState.contains(-10001) || listState.contains(-10002) || listState.contains(-10003) || listState.contains(-10004)) {
                        if (listState.contains(-10001)) {
                            mUpdateUserInfoHandler.sendEmptyMessage(RegistPhoneUnPerfect);
                        } else if (listState.contains(-10004) || listState.contains(-10002)) {
                            mUpdateUserInfoHandler.sendEmptyMessage(RegistUserInfo);
                        } else if (listState.contains(-10003)) {
                            mUpdateUserInfoHandler.sendEmptyMessage(PhoneInfoUpdate);
                        }
                    } else {
                        mUpdateUserInfoHandler.sendEmptyMessage(1);

                    }
                    // These flags are independent of the branch above. For example, [-10001,
                    // -10002] clears both flags while only RegistPhoneUnPerfect is sent.
                    if (listState.contains(-10001)) {
                        mBphoneUpdate = false;
                    }
                    if (listState.contains(-10004) || listState.contains(-10002)) {
                        mBRegistUserInfo = false;
                    }

                } else {
                    // Any MsgCode other than 1 becomes -1 on this handler, which shows the generic
                    // error toast rather than the server text.
                    mUpdateUserInfoHandler.sendEmptyMessage(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions go to mHandler rather than this handler. Its -1 case also dismisses
                // the dialog and shows the same toast.
                mHandler.sendEmptyMessage(-1);
            }
        }

        private String getUpdateUserUrl() {
            String url = String.format(getString(R.string.url_phone_perfect), ExamApplication.getAccountInfo().userId);
            return url;
        }
    }

    /**
     * Bound to the constructing thread's Looper like mHandler. It ends the login flow by
     * dismissing the progress dialog and choosing the next screen.
     */
    private Handler mUpdateUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1://服务器连接错误
                    mMyDialog.dismiss();
                    MyToast.show(LoginPhoneActivity.this, "登录异常!", Toast.LENGTH_LONG);
                    break;
                // If ExamApplication already reported a login, all activities are destroyed before
                // the main screen opens. Otherwise the logged-in flag is set first and only this
                // screen is finished.
                case 1://获取用户信息成功
                    mMyDialog.dismiss();
                    if (ExamApplication.getLogined()) {
                        finish();
                        Utils.destoryAllActivitiys();
                        IntentUtil.startMainActivity(LoginPhoneActivity.this);
                    } else {
                        ExamApplication.setLogined(true);
                        finish();
                        IntentUtil.startMainActivity(LoginPhoneActivity.this);
                    }
                    break;
                // Opens the profile completion screen with HintPassword true and the current phone
                // flag.
                case RegistUserInfo://完善用户资料
                    mMyDialog.dismiss();
                    Bundle bundleStr = new Bundle();
                    bundleStr.putBoolean("HintPassword", true);
                    bundleStr.putBoolean("phoneUpdate", mBphoneUpdate);
                    IntentUtil.startRegistUserInfoActivity(LoginPhoneActivity.this, bundleStr);
                    break;
                case PhoneInfoUpdate://手机信息完善
                    mMyDialog.dismiss();
                    Bundle phone = new Bundle();
                    phone.putBoolean("phoneUpdate", mBphoneUpdate);
                    phone.putBoolean("RegistUserInfo", mBRegistUserInfo);
                    IntentUtil.startPhoneInforUpdateAcivity(LoginPhoneActivity.this, phone);
                    break;
                // Opens PhoneBindingActivity with fixed statistics values of 0 instead of the ones
                // this screen received.
                case RegistPhoneUnPerfect://手机未完善
                    mMyDialog.dismiss();
                    Intent intent = new Intent(
                            LoginPhoneActivity.this,
                            PhoneBindingActivity.class);
                    Bundle bundleStr1 = new Bundle();
                    bundleStr1.putBoolean("RegistUserInfo", mBRegistUserInfo);
                    bundleStr1.putBoolean("HintPassword", false);
                    intent.putExtras(bundleStr1);
                    intent.putExtra("touristUser", false);
                    intent.putExtra("statisticsType1", 0);
                    intent.putExtra("statisticsType2", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;
                // UpdateUserInfo sends this handler only -1, 1 and the three named codes, so no
                // shown path reaches this branch.
                default://其他登录问题
                    mMyDialog.dismiss();
                    MyToast.show(LoginPhoneActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    enum LoginType {Baidu, Sina, QQ, Renren}

    /**
     * The result is forwarded to mTencent so the SDK can deliver its IUiListener callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //QQ登录，调用方法后会执行IUiLisener的的回调方法如onComplete
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Casts each completed response to JSONObject and passes it to doComplete, which does nothing
     * unless a subclass overrides it. Errors and cancellation are ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    //点击合作伙伴后，显示出合作对话框
    class CooperativeDialog extends Dialog implements View.OnClickListener {

        Context context;

        public CooperativeDialog(Context context) {
            super(context, R.style.dialog);
            this.context = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //使用new_view_cooperative_dialog.xml
            setContentView(R.layout.new_view_cooperative_dialog);
            findViewById();
            initSearchDialog();
        }

        private void findViewById() {
            //初始化控件
            this.findViewById(R.id.new_login_baidu).setOnClickListener(this);
            this.findViewById(R.id.new_login_qq).setOnClickListener(this);
            this.findViewById(R.id.new_login_renren).setOnClickListener(this);
            this.findViewById(R.id.new_login_sina).setOnClickListener(this);
        }

        /**
         * Anchors the dialog to the bottom edge at full display width and dims the window behind
         * it; touching outside closes it.
         */
        private void initSearchDialog() {
            setCanceledOnTouchOutside(true);
            WindowManager m = (WindowManager) context.getSystemService(

                    Context.WINDOW_SERVICE);

            Window dialogWindow = this.getWindow();

            WindowManager.LayoutParams p = dialogWindow.getAttributes();

            p.gravity = Gravity.BOTTOM;
            Display d = m.getDefaultDisplay();

            p.width = d.getWidth();
            p.alpha = 1.0f;
            dialogWindow.setAttributes(p);
            dialogWindow.addFlags(

                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_login_baidu:
                    dismiss();
                    break;
                case R.id.new_login_qq:
                    dismiss();
                    break;
                case R.id.new_login_renren:
                    dismiss();
                    break;
                case R.id.new_login_sina:
                    dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 手机登录错误提示
     */
    class LoginErroDialog extends Dialog implements View.OnClickListener {
        private TextView btnPositive;
        private TextView textContent;
        private TextView textTip;

        public LoginErroDialog(Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //使用view_regist_erro_dialog.xml
            setContentView(R.layout.view_regist_erro_dialog);
            //当点击屏幕外部时不消失
            setCanceledOnTouchOutside(false);
            findViewById();
        }

        private void findViewById() {
            //初始化视图
            textTip = (TextView) this.findViewById(R.id.text_tip);
            textContent = (TextView) this.findViewById(R.id.text_Content);
            btnPositive = (TextView) this.findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
        }

        public void setTextTip(String text) {
            this.textTip.setText(text);
        }

        public void setTextContent(String text) {
            this.textContent.setText(text);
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
     * Hides the keyboard using the window token of re_main, which is the same root that triggers
     * this method on touch.
     */
    private void hideSoftWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.re_main).getWindowToken(), 0);
    }
}
