/*
 * Collects the user's exam subject and exam area after login or registration, then submits them to
 * the server. The area and subject rows open picker activities for results; the pickers leave
 * their choices in ExamApplication and StaticMemberUtils, and onActivityResult and onResume copy
 * them into the text views before RefreshRegistBtn decides whether the submit button is lit. On
 * submit, tourist users are first registered anonymously on a worker thread, which then posts
 * perfectMsg; other users post perfectMsg directly. perfectMsg runs the info upload on a worker
 * thread, and its outcome comes back to mHandler on the main thread, which closes the progress
 * dialog and navigates. The instance is published in ExamApplication.RegistUserInfoActivity while
 * alive so it can be finished from elsewhere, and cleared in onDestroy.
 */
package com.solvito.newer.tiku.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.test_activity.LoginNewActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectTypeActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 完善用户信息 **/
public class RegistUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLinArea, mLinExam;
    private ColorButton mBtnRegist;
    private TextView mTextArea, mTextExam;
    private TextView mTextLine;
    private MyDialog mMyDialog;
    /**
     * Read from the launching intent in initView, defaulting to -1 when absent.
     */
    private int statisticsType1, statisticsType2;
    /**
     * Message codes for mHandler; worker runnables post them so dialog and navigation work happens
     * on the main thread.
     */
    private static final int perfectMsg = 819;
    private static final int NextPhoneUpdate = 273;// 下一步
    /**
     * True when launched with touristUser; switches submit to anonymous registration first and
     * relabels the button.
     */
    private boolean mTouristUser;
    /**
     * Login page tab index, echoed back to LoginNewActivity on back navigation; stays 1 unless the
     * intent carries index.
     */
    private int currentIndex = 1;
    private TextView mTvAreaTip;
    private final int UpdateUserInfoSuccess = 1092;
    private final int UpdateUserInfoFailed = 1365;

    /**
     * Main-thread receiver for every outcome of the submit flow; each branch except perfectMsg
     * dismisses the progress dialog shown in onClickNext.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NextPhoneUpdate:
                    mMyDialog.dismiss();
                    Intent intent = null;
                    // An intent is built only when the launching extras set HintPassword, and then
                    // leads to PhoneBindingActivity.
                    if (getIntent().getExtras().getBoolean("HintPassword")) {
                        intent = new Intent(RegistUserInfoActivity.this, PhoneBindingActivity.class);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    break;
                case perfectMsg:
                    //post 服务器，完善信息
                    //更新完个人信息之后执行 UpdateUserInfoSuccess
                    Utils.executeTask(new postUserMsgRunnable());
                    break;

                case UpdateUserInfoSuccess:
                    mMyDialog.dismiss();

                    // Logged-in users who are not flagged isRegist get a cleared activity stack
                    // and the main screen; flagged users just close the login phone screen and
                    // this screen through the static references.
                    if (ExamApplication.getLogined()) {
                        if (!ExamApplication.getAccountInfo().isRegist) {
                            Utils.destoryAllActivitiys();
                            IntentUtil.startMainActivity(RegistUserInfoActivity.this);
                        } else {
                            if (ExamApplication.LoginPhoneActivity != null) {
                                ((LoginPhoneActivity) ExamApplication.LoginPhoneActivity).finish();
                            }
                            if (ExamApplication.RegistUserInfoActivity != null) {
                                ((RegistUserInfoActivity) ExamApplication.RegistUserInfoActivity).finish();
                            }
                            RegistUserInfoActivity.this.finish();
                        }

                    } else {
                        // Not yet logged in: with BindingPhoe set, the binding success screen is
                        // shown; otherwise the login flag is set here before the main screen
                        // opens.
                        if (getIntent().getBooleanExtra("BindingPhoe", false)) {
                            IntentUtil.startPhoneBindingSuccessActivity(RegistUserInfoActivity.this);
                        } else {
                            ExamApplication.setLogined(true);
                            IntentUtil.startMainActivity(RegistUserInfoActivity.this);
                        }
                        RegistUserInfoActivity.this.finish();
                    }
                    break;
                case UpdateUserInfoFailed:
                    mMyDialog.dismiss();
                    MyToast.show(RegistUserInfoActivity.this, "数据提交失败！", Toast.LENGTH_SHORT);
                    break;
                // Reached by the -1 posted when tourist registration throws.
                default:
                    mMyDialog.dismiss();
                    MyToast.show(RegistUserInfoActivity.this, "数据提交失败！", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the base class sees the tag during its own setup.
        setTag(5);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_regist_user_info);

        findViewById();
        initView();

        // The index extra is kept only when present, so the default of 1 survives otherwise.
        if (getIntent().hasExtra("index")) {
            currentIndex = getIntent().getIntExtra("index", 1);
        }

        MobclickAgent.onEvent(this, "onelogin-start-page");

        // Static handle used by the success branch in mHandler to finish this screen; reset to
        // null in onDestroy.
        ExamApplication.RegistUserInfoActivity = RegistUserInfoActivity.this;
    }

    private void findViewById() {
        mLinArea = (LinearLayout) getContentView().findViewById(R.id.lin_Area);
        mLinExam = (LinearLayout) getContentView().findViewById(R.id.lin_exam);
        mBtnRegist = (ColorButton) getContentView().findViewById(R.id.btn_Regist);
        mTextArea = (TextView) getContentView().findViewById(R.id.Text_Area);
        mTvAreaTip = (TextView) getContentView().findViewById(R.id.tv_area_tip);
        mTextExam = (TextView) getContentView().findViewById(R.id.Text_Exam);
        mTextLine = (TextView) getContentView().findViewById(R.id.line);

        // Read here, before initView, so the button label is set as soon as the views exist.
        mTouristUser = getIntent().getBooleanExtra("touristUser", false);
        if (mTouristUser) {
            mBtnRegist.setText("开始学习");
        }

        setHeadLine(View.GONE);
        hidebtn_left();
        show_left3();
        getTitleView().setVisibility(View.GONE);
        setTitle1("报考信息");
    }

    private void initView() {
        mLinArea.setOnClickListener(this);
        mLinExam.setOnClickListener(this);
        mBtnRegist.setOnClickListener(this);
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("正在提交信息");

        //不选考试或事业单位版本时隐藏选择考试
        if (VersionConfig.getSelectExamState() || VersionConfig.getSelectShiyeDW()) {
            mTextLine.setVisibility(View.GONE);
            mLinExam.setVisibility(View.GONE);
        }
        //region 国家公务员全匹配事业单位大类
        if (VersionConfig.getSelectGWY() || VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
            mTvAreaTip.setText("选择考区");
            mTextArea.setHint("请选择考区");
        }
        //endregion

        //非主帐号版本
        if (!VersionConfig.getParentMergerState()) {
            TextView view = (TextView) RegistUserInfoActivity.this.findViewById(R.id.tv_seletct_exam);
            view.setText("考试科目");
        }

        statisticsType1 = getIntent().getIntExtra("statisticsType1", -1);
        statisticsType2 = getIntent().getIntExtra("statisticsType2", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Area pickers for these builds store the chosen name in ExamApplication, so it is
        // reapplied each time the screen returns; an empty name leaves the field untouched.
        if ((VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) && !ExamApplication.getShiYeDWAreName().equals("")) {
            mTextArea.setText(ExamApplication.getShiYeDWAreName());
            RefreshRegistBtn();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_Area:
                // In merger builds the area can't be chosen before the exam, because picking an
                // exam clears the area field in onActivityResult.
                if (mTextExam.getText().toString().trim().equals("") && VersionConfig.getMergerState()) {
                    MyToast.show(RegistUserInfoActivity.this, "请先选择考试科目！", 1000);
                    break;
                }

                //region 事业单位选择区域，全匹配版本
                if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
                    Intent i = new Intent(RegistUserInfoActivity.this, SelectShiyeAreaActivity.class);
                    i.putExtra("profile", true);
                    i.putExtra("RegistLogin", true);
                    startActivityForResult(i, 100);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    break;
                }
                //endregion

                if (VersionConfig.getSelectGWY()) {//公务员选择地区 注册登录
                    Intent i = new Intent(RegistUserInfoActivity.this, SelectGwyAreaActivity.class);
                    i.putExtra("profile", true);
                    startActivityForResult(i, 100);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                } else {//选择地区 注册登录
                    Intent i = new Intent(RegistUserInfoActivity.this, SelectPhoneAreaActivity.class);
                    i.putExtra("profile", true);
                    startActivityForResult(i, 100);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                }
                break;
            case R.id.lin_exam:
                // Every exam picker uses request code 2184; which picker opens depends only on the
                // version settings, checked in this order.
                if (VersionConfig.getMergerState()) {
                    if (!VersionConfig.getParentMergerState()) {
                        Intent intent = new Intent(RegistUserInfoActivity.this, SelectSubjectTypeActivity.class);
                        intent.putExtra("RegistUserInfo", true);
                        startActivityForResult(intent, 2184);
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    } else {
                        Intent intent = new Intent(RegistUserInfoActivity.this, SelectAllSubjectTypeActivity.class);
                        intent.putExtra("RegistUserInfo", true);
                        startActivityForResult(intent, 2184);
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                } else {
                    Intent intent = null;
                    // Single-level wins over double-level when both settings are true; neither
                    // selects the plain exam list.
                    if (VersionConfig.getIsSingleleLevel()) {
                        intent = new Intent(RegistUserInfoActivity.this, SelectSingleLevelActivity.class);
                    } else if (VersionConfig.getIsDoubleLevel(this)) {
                        intent = new Intent(RegistUserInfoActivity.this, SelectExamLevelActivity.class);
                    } else {
                        intent = new Intent(RegistUserInfoActivity.this, SelectExamActivity.class);
                    }
                    intent.putExtra("RegistLogin", true);
                    startActivityForResult(intent, 2184);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                }
                break;
            case R.id.btn_Regist:
                MobclickAgent.onEvent(this, "onelogin-start");
                onClickNext();
                break;

            default:
                break;
        }
        // Runs for every click, including the early break when the exam is missing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared subject selection that the pickers filled and postUserMsgRunnable
        // reads.
        StaticMemberUtils.clearlistChoice();
        ExamApplication.RegistUserInfoActivity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("onActivityResult", "onActivityResult = " + requestCode + ",RESULT_OK = -1 ,resultCode = " + resultCode);
        // The result code isn't checked, so a cancelled area picker still copies whatever
        // Utils.getAreaName returns.
        if (requestCode == 100) {
            String area1 = Utils.getAreaName();
            mTextArea.setText(area1);
            RefreshRegistBtn();
        } else if (requestCode == 2184) {
            // Non-merger, non-single-level builds only show a placeholder; the subject IDs live in
            // the shared list used by the upload.
            if (!VersionConfig.getMergerState() && !VersionConfig.getIsSingleleLevel()) {
                mTextExam.setText("已选择");
            } else {
                // A new exam choice empties the area text, so the button goes dark again until an
                // area is picked.
                mTextExam.setText(ExamApplication.subjectParentName);
                if (VersionConfig.getSelectGWY()) {
                    mTvAreaTip.setText("选择考区");
                    mTextArea.setText("");
                    mTextArea.setHint("请选择考区");
                } else {
                    mTvAreaTip.setText("报考地区");
                    mTextArea.setText("");
                    mTextArea.setHint("选择报考地");
                }
            }
            RefreshRegistBtn();
        }
    }

    private void RefreshRegistBtn() {
        // Lit when the area text is non-empty and either the exam text is non-empty or the exam
        // row is hidden; e.g. a ShiyeDW build with area chosen and no exam is lit, while a plain
        // build with only an area stays dark.
        if (!mTextArea.getText().toString().trim().equals("") && (!mTextExam.getText().toString().trim().equals("") || VersionConfig.getSelectExamState() || VersionConfig.getSelectShiyeDW())) {
            //点亮按钮
            mBtnRegist.setEnabled(true);
            mBtnRegist.setBackgroundResource(R.attr.new_selector_button_orange);
            mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
        } else {
            mBtnRegist.setEnabled(false);
            mBtnRegist.setBackgroundResource(R.attr.login_btn_disable);
            mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
        }
    }

    private void onClickNext() {
        getIntent().getBooleanExtra("phoneUpdate", false);
        // Both paths show the dialog here; the handler dismisses it once an outcome message
        // arrives.
        if (mTouristUser) {
            mMyDialog.show();
            Utils.executeTask(new postRegistRunnable());
        } else {
            mMyDialog.show();
            mHandler.sendEmptyMessage(perfectMsg);
        }

    }

    /** 返回时打开登录页 */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The default back action runs first, then the login page is reopened with flag 3 and the
        // saved tab index.
        Intent i = new Intent(this, LoginNewActivity.class);
        i.putExtra("flag", 3);
        i.putExtra("index", currentIndex);
        startActivity(i);

    }

    /** 返回时打开登录页 */
    @Override
    public void onBackTopPressed() {
        super.onBackTopPressed();
        Intent i = new Intent(this, LoginNewActivity.class);
        i.putExtra("flag", 3);
        i.putExtra("index", currentIndex);
        startActivity(i);
    }

    /**
     * Uploads the chosen subjects, area, city and level for the current user, then posts success
     * or failure to mHandler.
     */
    class postUserMsgRunnable implements Runnable {

        public postUserMsgRunnable() {
        }

        @Override
        public void run() {
            // 科目
            String subjectID = "";
            // Single-level builds send an empty subject list; otherwise IDs are joined by commas,
            // e.g. IDs 12 and 15 give "12,15"; a null list also gives an empty string.
            if (!VersionConfig.getIsSingleleLevel()) {
                List<ExamSubject> subjectList = StaticMemberUtils.geSlidingMenuExamList();
                if (subjectList != null) {
                    for (int j = 0; j < subjectList.size(); j++) {
                        subjectID += StaticMemberUtils.geSlidingMenuExamList().get(j).getSubjectID();// 科目ID
                        if (j != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
                            subjectID += ",";
                        }
                    }
                }

            }

            // 省市 ,事业单位版本区域名称是ID
            String areaid = "";
            // These builds keep a separate area ID from their own picker; others send the province
            // ID as text.
            if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
                areaid = ExamApplication.getShiYeDWAreID();
            } else {
                areaid = ExamApplication.getProvinceID() + "";
            }
            /* 市 */
            int cityid = ExamApplication.getCityID();

            // Each parameter is a map with key and value entries, the shape HttpUtil.post takes.
            List<HashMap<String, String>> mParams = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> mUserid = new HashMap<String, String>();
            mUserid.put("key", "UserId");
            mUserid.put("value", ExamApplication.getAccountInfo().userId + "");
            HashMap<String, String> mArea = new HashMap<String, String>();
            mArea.put("key", "EnterAreaId");
            mArea.put("value", areaid + "");// 地区ID
            HashMap<String, String> mCityID = new HashMap<String, String>();
            mCityID.put("key", "CityID");
            mCityID.put("value", cityid + "");// 城市ID
            HashMap<String, String> mExamID = new HashMap<String, String>();
            mExamID.put("key", "ExamSubjects");
            mExamID.put("value", subjectID + "");
            HashMap<String, String> mSubjectLevel = new HashMap<String, String>();
            mSubjectLevel.put("key", "SubjectLevel");
            mSubjectLevel.put("value", ConfigExam.subject_exam_level + "");

            mParams.add(mCityID);
            mParams.add(mArea);
            mParams.add(mExamID);
            mParams.add(mUserid);
            mParams.add(mSubjectLevel);
            try {
                String result = HttpUtil.post(getString(R.string.url_user_msg_ok), mParams);
                JSONObject obj = new JSONObject(result);
                // getInt throws when MsgCode is absent, which lands in the catch and reports
                // failure like any code other than 1.
                int MsgCode = obj.getInt("MsgCode");
                if (MsgCode == 1) {
                    mHandler.sendEmptyMessage(UpdateUserInfoSuccess);

                } else {
                    mHandler.sendEmptyMessage(UpdateUserInfoFailed);

                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(UpdateUserInfoFailed);
            }
        }
    }

    /**
     * Registers a tourist account bound to the device UUID with empty credentials, stores the
     * returned account and token, then posts perfectMsg so the info upload follows.
     */
    class postRegistRunnable implements Runnable {
        @Override
        public void run() {
            String result = "";
            List<HashMap<String, String>> mRegistParams = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> username = new HashMap<String, String>();
            username.put("key", "UserName");
            username.put("value", "");// 用户名
            HashMap<String, String> usepws = new HashMap<String, String>();
            usepws.put("key", "Password");
            usepws.put("value", "");// 密码
            HashMap<String, String> usepwsagse = new HashMap<String, String>();
            usepwsagse.put("key", "VerCode");
            usepwsagse.put("value", "");
            HashMap<String, String> IsOAuth = new HashMap<String, String>();
            IsOAuth.put("key", "IsOAuth");
            IsOAuth.put("value", "0");// 是否为授权账户
            HashMap<String, String> codeEnt = new HashMap<String, String>();
            codeEnt.put("key", "InfoType");
            codeEnt.put("value", "");
            mRegistParams.add(username);
            mRegistParams.add(usepws);
            mRegistParams.add(usepwsagse);
            mRegistParams.add(IsOAuth);
            mRegistParams.add(codeEnt);
            try {
                String uuid = DeviceUuidFactory.getDeviceUuid().toString();
                // The device UUID is formatted into the registration URL; the empty user name,
                // password and code fields leave the UUID as the identifier.
                String strRegv3 = String.format(getString(R.string.url_Login_RegV3), uuid);
                Log.v("Tourist", "strRegv3 :: " + strRegv3);
                result = HttpUtil.post(strRegv3, mRegistParams);
                JSONObject object = new JSONObject(result);
                Message message = new Message();
                // Codes 1 and -12002 are both treated as a usable tourist account and stored as
                // logged-in state.
                if (object.optInt("MsgCode") == 1 || object.optInt("MsgCode") == -12002) {
                    AccountInfo account = new AccountInfo();
                    account.userId = object.optInt("UserID");
                    account.userName = object.optString("UserName");
                    account.password = object.optString("Password");
                    account.isTourist = true;
                    ExamApplication.setIsLogoutTourist(false);

                    ExamApplication.setToken(object.optString("Token"));
                    ExamApplication.setAccountInfo(account);
                    // Caches the account only after setAccountInfo has replaced it.
                    ExamApplication.setAccountInfoCach();
                    ExamApplication.setMobileContext(object.optString("MobileContext"));
                    ExamApplication.setPortrait(object.optString("Portrait"));
                    ExamApplication.setRegMobile(object.optString("RegMobile"));

                    //注册成功统计
                    MobclickAgent.onEvent(RegistUserInfoActivity.this, "regist_test");
                }
                message.obj = object.optString("Msg");
                // perfectMsg is posted after any parsed reply, whatever its code, so the info
                // upload runs in both cases.
                message.what = perfectMsg;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                // -1 matches no case in mHandler and falls to the default failure toast.
                mHandler.sendEmptyMessage(-1);
            }

        }
    }
}
