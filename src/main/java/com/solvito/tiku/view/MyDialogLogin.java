/*
 * Shows an untitled tip dialog that ignores touches outside it and, once shown, runs a two-step
 * login on a background task. OneClickLoginRunnable posts the stored login token, saves the
 * returned account data in ExamApplication and reports the server result code to mLoginHandler. On
 * code 1 that handler starts UpdateUserInfo, which fetches the account's status list and sends one
 * routing code to mUpdateUserInfoHandler. That handler opens the main screen or a
 * profile-completion screen and dismisses the dialog, and every failure path shows a toast and
 * dismisses as well.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDialogLogin extends Dialog {
    private TextView mTextView;
    /**
     * Sent as the LoginToken form value; the constructor with the boolean flag leaves it empty.
     */
    private String token = "";

    /**
     * Starting point for the activities opened by mUpdateUserInfoHandler; only the token
     * constructor sets it.
     */
    private Context context;
    /**
     * requestWindowFeature has to run before setContentView, so the title bar is removed first,
     * and the tip TextView is looked up once the layout is in place.
     */
    public MyDialogLogin(Context context, int theme,String token) {
        super(context, theme);
        this.context = context;
        this.token=token;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_msg);
        setCanceledOnTouchOutside(false);
        mTextView = findViewById(R.id.tv_tip_msg);
    }


    public MyDialogLogin(Context context, int theme, boolean cancelable) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_msg);
        setCanceledOnTouchOutside(false);

        mTextView = findViewById(R.id.tv_tip_msg);
    }

    /**
     * Does nothing if the layout has no tv_tip_msg view.
     */
    public void setTextTip(String tipString) {
        if (mTextView != null) {
            mTextView.setText(tipString);
        }
    }

    @Override
    public void show() {
        // The login request starts each time the dialog is shown, after it is on screen, so
        // calling show twice starts two requests.
        super.show();
        Utils.executeTask(new OneClickLoginRunnable());
    }

    /**
     * Runs off the main thread, so it reaches the UI only through mLoginHandler.
     */
    class OneClickLoginRunnable implements Runnable {
        @Override
        public void run() {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            // The request body is a list of key/value maps, and here it carries a single
            // LoginToken entry.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("key", "LoginToken");
            // Concatenation with an empty string always yields a String, even if token is null.
            params.put("value", token + "");
            list.add(params);
            try {
                String udid = DeviceUuidFactory.getDeviceUuid().toString();
                String strContent = "";
                // The device UUID fills the URL placeholder only when a user is already logged in;
                // otherwise the placeholder gets an empty string.
                if (ExamApplication.getLogined()) {
                    strContent = HttpUtil
                            .post(String.format(ExamApplication.getInstance().getString(R.string.url_OneClickLogin), udid),
                                    list);
                } else {
                    strContent = HttpUtil
                            .post(String.format(ExamApplication.getInstance().getString(R.string.url_OneClickLogin), ""),
                                    list);
                }
                JSONObject jsonObject = new JSONObject(strContent);
                Message msg = new Message();
                // Codes 1 and -12002 both store the returned account, but only 1 goes on to
                // UpdateUserInfo; -12002 ends in the default branch of mLoginHandler, which toasts
                // the Msg text.
                if (jsonObject.optInt("MsgCode") == 1 || jsonObject.optInt("MsgCode") == -12002) {// 成功
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.userId = jsonObject.optInt("UserID");
                    accountInfo.userName = jsonObject.optString("UserName");
                    accountInfo.password = jsonObject.optString("Password");
                    accountInfo.isRegist = true;
                    accountInfo.isTourist = false;
                    ExamApplication.setIsLogoutTourist(false);
                    // A logged-in user keeps the current subject, while a fresh login leaves
                    // subjectId at the AccountInfo default.
                    if (ExamApplication.getLogined()) {
                        accountInfo.subjectId = ExamApplication.getSubjectID();
                    }
                    // The account must be saved before UpdateUserInfo runs, because
                    // getUpdateUserUrl reads userId back from ExamApplication.
                    ExamApplication.setToken(jsonObject.optString("Token"));
                    ExamApplication.setAccountInfo(accountInfo);
                    ExamApplication.setAccountInfoCach();
                    ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
                    ExamApplication.setPortrait(jsonObject.optString("Portrait"));
                    ExamApplication.setRegMobile(jsonObject.optString("RegMobile"));

                } else {
                    // A failure is recorded as an analytics event before the server message is
                    // forwarded.
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_Regist_Erro");
                }
                // msg.what carries the raw server code, so any code other than 1, 1092 or -1 is
                // shown as the server's Msg text.
                msg.obj = jsonObject.optString("Msg");
                msg.what = jsonObject.optInt("MsgCode");
                mLoginHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
                // Network, HTTP and JSON errors all collapse into code -1.
                mLoginHandler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Evaluates to 1092, which reaches the handler only as a server MsgCode.
     */
    private static final int LOGIN_FAILED = 1000 + 92;
    /**
     * Passed as phoneUpdate to every follow-up screen and not reassigned in this class.
     */
    private boolean mBphoneUpdate = true;
    /**
     * Cleared when the status list asks for group info, and read only by the PhoneInfoUpdate
     * branch.
     */
    private boolean mBRegistUserInfo = true;
    /**
     * Created in a field initializer during construction, so it handles messages on the looper of
     * the thread that builds the dialog.
     */
    private Handler mLoginHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //登陆成功
                    Utils.executeTask(new UpdateUserInfo());
                    break;
                case LOGIN_FAILED:
                    // The toast separates a missing connection from a refusal by the server.
                    if (!Utils.isNetConnected(ExamApplication.getInstance())) {
                        MyToast.show(ExamApplication.getInstance(), R.string.no_net_work_message, Toast.LENGTH_LONG);
                    } else {
                        MyToast.show(ExamApplication.getInstance(), ExamApplication.getInstance().getString(R.string.login_failed), Toast.LENGTH_LONG);
                    }
                    dismiss();
                    break;
                case -1:
                    MyToast.show(ExamApplication.getInstance(), "登录异常!", Toast.LENGTH_LONG);
                    dismiss();
                    break;
                default:
                    MyToast.show(ExamApplication.getInstance(), msg.obj.toString(), Toast.LENGTH_LONG);
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Second step: after a successful login it asks for the account's status and turns it into a
     * single routing message.
     */
    class UpdateUserInfo implements Runnable {

        @Override
        public void run() {
            String infoId = getUpdateUserUrl();
            try {
                HttpDownload down = new HttpDownload(infoId);
                String strContent = down.getContent();
                JSONObject rootObject = new JSONObject(strContent);
                Log.v("infoId", "strContent = " + strContent);
                // Any MsgCode other than 1 is reported as -1 to mUpdateUserInfoHandler.
                if (rootObject.optInt("MsgCode") == 1) {
                    // The nickname is optional here, so a missing NickName or account is printed
                    // and skipped and the status list is still processed.
                    try {
                        AccountInfo accountInfo = ExamApplication.getAccountInfo();
                        accountInfo.nickName = rootObject.getString("NickName");
                        ExamApplication.setAccountInfo(accountInfo);
                        ExamApplication.setAccountInfoCach();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray statusList = rootObject.getJSONArray("StatusList");
                    List<Integer> statusIntList = new ArrayList<Integer>();
                    for (int i = 0; i < statusList.length(); i++) {
                        statusIntList.add(statusList.getInt(i));
                    }
                    // A single code is sent, chosen by priority: -10001 first, then -10004 or
                    // -10002, then -10003, so [-10003, -10002] opens RegistUserInfo. An empty
                    // list, or one holding only other codes, sends 1 for a full login.
                    if (statusIntList.contains(-10001)
                            || statusIntList.contains(-10002)
                            || statusIntList.contains(-10003)
                            || statusIntList.contains(-10004)) {
                        if (statusIntList.contains(-10001)) {//去完善手机号
                            mUpdateUserInfoHandler.sendEmptyMessage(RegistPhoneUnPerfect);
                        } else if (statusIntList.contains(-10004) || statusIntList.contains(-10002)) {//去完善分组信息
                            mUpdateUserInfoHandler.sendEmptyMessage(RegistUserInfo);
                        } else if (statusIntList.contains(-10003)) {//去绑定本人的手机号
                            mUpdateUserInfoHandler.sendEmptyMessage(PhoneInfoUpdate);
                        }
                    } else {
                        mUpdateUserInfoHandler.sendEmptyMessage(1);
                    }
                    // Runs after the message is sent. PhoneInfoUpdate is chosen only when neither
                    // code is present, so on a first run with [-10003] that screen gets
                    // RegistUserInfo true.
                    if (statusIntList.contains(-10004) || statusIntList.contains(-10002)) {
                        mBRegistUserInfo = false;
                    }

                } else {
                    mUpdateUserInfoHandler.sendEmptyMessage(-1);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions here go to mLoginHandler, whose -1 branch shows the same toast and
                // dismisses.
                mLoginHandler.sendEmptyMessage(-1);
            }
        }

        /**
         * Depends on OneClickLoginRunnable having stored the account, because its userId fills the
         * URL placeholder.
         */
        private String getUpdateUserUrl() {
            String url = String.format(ExamApplication.getInstance().getString(R.string.url_phone_perfect),
                    ExamApplication.getAccountInfo().userId);
            return url;
        }

    }

    /**
     * Routing codes for mUpdateUserInfoHandler; they only need to differ from 1 and -1.
     */
    private static final int PhoneInfoUpdate = 34;
    private static final int RegistUserInfo = 17;
    private static final int RegistPhoneUnPerfect = 51;

    private Handler mUpdateUserInfoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //成功登录
                    // An existing session clears the activity stack before reopening the main
                    // screen, while a new one is first marked as logged in.
                    if (ExamApplication.getLogined()) {
                        Utils.destoryAllActivitiys();
                        IntentUtil.startMainActivity(context);
                    } else {
                        ExamApplication.setLogined(true);
                        IntentUtil.startMainActivity(context);
                    }
                    dismiss();
                    break;
                // This branch and RegistUserInfo open the same activity with identical extras.
                case RegistPhoneUnPerfect://去验证手机号
                    //如果手机号不存在，就去设置手机号
                    Bundle b1 = new Bundle();
                    b1.putBoolean("HintPassword", true);
                    b1.putBoolean("phoneUpdate", mBphoneUpdate);
                    IntentUtil.startRegistUserInfoActivity(context, b1);
                    dismiss();
                    break;
                case PhoneInfoUpdate://到绑定的手机号
                    Bundle b2 = new Bundle();
                    b2.putBoolean("phoneUpdate", mBphoneUpdate);
                    b2.putBoolean("RegistUserInfo", mBRegistUserInfo);
                    // Only this screen receives the RegistUserInfo flag.
                    IntentUtil.startPhoneInforUpdateAcivity(context, b2);
                    dismiss();
                    break;
                case RegistUserInfo:

                    Bundle b3 = new Bundle();
                    b3.putBoolean("HintPassword", true);
                    b3.putBoolean("phoneUpdate", mBphoneUpdate);
                    IntentUtil.startRegistUserInfoActivity(context, b3);
                    dismiss();
                    break;
                case -1: // 有较大异常
                    MyToast.show(ExamApplication.getInstance(), "登录异常!", Toast.LENGTH_LONG);
                    dismiss();
                    break;
                default:


                    MyToast.show(ExamApplication.getInstance(), msg.obj.toString(), Toast.LENGTH_LONG);
                    dismiss();
                    break;
            }
        }


    };
}
