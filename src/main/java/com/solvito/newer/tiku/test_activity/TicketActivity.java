/*
 * Lets the user create or edit an exam-ticket record and use it to ask the server for their
 * scores, and can share a screenshot to WeChat as a mini-program card. initView reads the
 * CourseScoreData extra. If it is already saved, the form is pre-filled and the Need flags come
 * from which values are present; otherwise the province's field configuration is fetched in the
 * background and mHandler shows the matching fields. submit copies the form into the et_ fields,
 * checks them against scoreConfigInfo, and runs GetUserScoreRunnable, whose outcome mHandler1
 * reports on the UI thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.login.SelectTicketAreaActivity;
import com.solvito.newer.tiku.scoreinquire.CourseScoreData;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireResultActivity;
import com.solvito.newer.tiku.tools.TicketToastDialog;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 创建准考证  **/
public class TicketActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout;
    private ImageView checkbox;
    private TextView xieyi;

    private IWXAPI mIWXApi;
    private TextView mInvite;
    private TextView mTextInfo;
    private TextView system_info;
    private MyDialog mMyDialog;
    private ColorTextView mArea;
    private EditText mName;
    private EditText mUsername;
    private EditText mTicket;
    private EditText mId;
    private EditText mPassword;
    private EditText phoneNumber;
    private Button mLogin;
    private Button mSubmit;
    private TicketToastDialog mTickToastDialog;

    private LinearLayout mLayoutName;
    private LinearLayout mLayoutUsername;
    private LinearLayout mLayoutTicket;
    private LinearLayout mLayoutId;
    private LinearLayout mLayoutPassword;

    /**
     * Default area name and id; initView overwrites both from CourseScoreData, and
     * onActivityResult overwrites them after the user picks an area.
     */
    private String area = "北京";
    private int areaId = 1;
    /**
     * Unmasked phone and ID numbers behind the masked text in the phone and ID fields; the touch
     * listeners and submit() read them back when a field still shows asterisks.
     */
    private String mPhoneNum;
    private String mIdNum;
    private CourseScoreData mCourseScoreData;
    /**
     * State of the consent checkbox; tapping R.id.layout flips it and enables or disables the
     * submit button to match.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_ticket);
        setTitle("新建准考证");
        initView();
    }

    private void initView() {
        // The WeChat API instance created below is registered with the third entry of the share id
        // array.
        String appId = VersionConfig.getShareIds()[2];

        layout = (LinearLayout) this.findViewById(R.id.layout);
        layout.setOnClickListener(this);
        checkbox = (ImageView) this.findViewById(R.id.checkbox);

        xieyi = (TextView) this.findViewById(R.id.xieyi);
        xieyi.setOnClickListener(this);

        mIWXApi = WXAPIFactory.createWXAPI(this, appId, true);

        mInvite = (TextView) this.findViewById(R.id.invite);
        mTextInfo = (TextView) this.findViewById(R.id.text_info);
        system_info = (TextView) this.findViewById(R.id.system_info);
        // Required extra: initView reads the province, state and saved fields from it without a
        // null check, so every caller must pass "CourseScoreData".
        mCourseScoreData = (CourseScoreData) getIntent().getSerializableExtra("CourseScoreData");
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        // Created before the state branch because both branches, and later the background fetch,
        // write the Need flags into this one shared object.
        scoreConfigInfo = new ScoreConfigInfo();

        mLayoutName = (LinearLayout) this.findViewById(R.id.layout_name);
        mLayoutUsername = (LinearLayout) this.findViewById(R.id.layout_username);
        mLayoutTicket = (LinearLayout) this.findViewById(R.id.layout_ticket);
        mLayoutId = (LinearLayout) this.findViewById(R.id.layout_id);
        mLayoutPassword = (LinearLayout) this.findViewById(R.id.layout_password);

        mArea = (ColorTextView) this.findViewById(R.id.edit_area);
        mArea.setOnClickListener(this);

        mName = (EditText) this.findViewById(R.id.edit_name);
        mUsername = (EditText) this.findViewById(R.id.edit_username);
        mTicket = (EditText) this.findViewById(R.id.edit_ticket);
        mId = (EditText) this.findViewById(R.id.edit_id);
        mPassword = (EditText) this.findViewById(R.id.edit_password);
        phoneNumber = (EditText) this.findViewById(R.id.phoneNumber);

        mSubmit = (Button) this.findViewById(R.id.submit);
        mLogin = (Button) this.findViewById(R.id.login);
        mSubmit.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mInvite.setOnClickListener(this);
        mTickToastDialog = new TicketToastDialog(this);

        // Tourist accounts get the system notice and a login button; signed-in accounts get the
        // info text instead.
        if (ExamApplication.getAccountInfo().isTourist) {
            system_info.setVisibility(View.VISIBLE);
            mTextInfo.setVisibility(View.GONE);
            mLogin.setVisibility(View.VISIBLE);
        } else {
            system_info.setVisibility(View.GONE);
            mLogin.setVisibility(View.GONE);
            mTextInfo.setVisibility(View.VISIBLE);
        }
        area = mCourseScoreData.getProvinceName();
        areaId = mCourseScoreData.getProvinceId();
        mArea.setText(area);
        // With a saved record, each field row is shown only if a value was saved, and the matching
        // Need flag is set to 1 or 0 so that submit() validates and sends exactly those fields.
        if (mCourseScoreData.getState() == 0) {    //state = 0 :已经保存了信息，可以直接查成绩
            if (TextUtils.isEmpty(mCourseScoreData.getUserName())) {
                mLayoutName.setVisibility(View.GONE);
                scoreConfigInfo.NeedUserName = 0;
            } else {
                mLayoutName.setVisibility(View.VISIBLE);
                mName.setText(mCourseScoreData.getUserName());
                scoreConfigInfo.NeedUserName = 1;
            }
            if (TextUtils.isEmpty(mCourseScoreData.getUserLoginName())) {
                mLayoutUsername.setVisibility(View.GONE);
                scoreConfigInfo.NeedUserLoginName = 0;
            } else {
                mLayoutUsername.setVisibility(View.VISIBLE);
                mUsername.setText(mCourseScoreData.getUserLoginName());
                scoreConfigInfo.NeedUserLoginName = 1;
            }
            if (TextUtils.isEmpty(mCourseScoreData.getExamTicks())) {
                mLayoutTicket.setVisibility(View.GONE);
                scoreConfigInfo.NeedExamTicks = 0;
            } else {
                mTicket.setText(mCourseScoreData.getExamTicks());
                scoreConfigInfo.NeedExamTicks = 1;
                mLayoutTicket.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mCourseScoreData.getIDCard())) {
                mLayoutId.setVisibility(View.GONE);
                scoreConfigInfo.NeedIdCard = 0;
            } else {
                scoreConfigInfo.NeedIdCard = 1;
                mIdNum = mCourseScoreData.getIDCard();
                // The ID is masked as its first four characters, a run of asterisks and its last
                // three, e.g. "ABCDEFGHIJKLMNOPQR" becomes "ABCD *********** PQR".
                mId.setText(mIdNum.substring(0, 4) + " *********** " + mIdNum.substring(mIdNum.length() - 3, mIdNum.length()));
                mLayoutId.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mCourseScoreData.getUserPwd())) {
                mLayoutPassword.setVisibility(View.GONE);
                scoreConfigInfo.NeedPwd = 0;
            } else {
                scoreConfigInfo.NeedPwd = 1;
                mPassword.setText(mCourseScoreData.getUserPwd());
                mLayoutPassword.setVisibility(View.VISIBLE);
            }
            mSubmit.setText("查询");
            // In both branches the button starts disabled; it only becomes clickable when the
            // consent row is tapped.
            mSubmit.setClickable(false);
            mSubmit.setBackgroundResource(R.drawable.new_ticket_submit_bg_disable);
        } else {  //用户还没保存信息，需要根据省份获取配置
            mSubmit.setText("提交");
            mSubmit.setClickable(false);
            mSubmit.setBackgroundResource(R.drawable.new_ticket_submit_bg_disable);
            // The loading dialog stays up until mHandler receives SUCCESS or FAILED from
            // CheckScoreConfigRunnable.
            mMyDialog.show();
            Utils.executeTask(new CheckScoreConfigRunnable());
        }
        mPhoneNum = ExamApplication.getRegMobile();
        if (!TextUtils.isEmpty(mPhoneNum)) {
            // Phone masking keeps four leading and three trailing digits, e.g. "12345678901"
            // becomes "1234 **** 901".
            phoneNumber.setText(mPhoneNum.substring(0, 4) + " **** " + mPhoneNum.substring(mPhoneNum.length() - 3, mPhoneNum.length()));
        }

        // Touching a masked field swaps the asterisks for the full stored value so it can be
        // edited; returning false lets the EditText still handle the touch itself for focus and
        // the cursor.
        mId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mId.getText().toString().contains("*")) {
                    mId.setText(mIdNum);
                }
                return false;
            }
        });
        phoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (phoneNumber.getText().toString().contains("*")) {
                    phoneNumber.setText(mPhoneNum);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("Type", "yinsi");
                bundle.putString("Url", "file:////android_asset/yinsi.html");
                IntentUtil.startWebViewActivity(this, bundle);
                break;
            case R.id.layout:

                // Toggles consent and ties the submit button's clickability and background to it,
                // so a query is only possible while the box is ticked.
                if(isSelect){
                    isSelect = false;
                    checkbox.setImageResource(R.drawable.ic_default);
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.drawable.new_ticket_submit_bg_disable);
                }else{
                    isSelect = true;
                    checkbox.setImageResource(R.drawable.ic_selected);
                    mSubmit.setClickable(true);
                    mSubmit.setBackgroundResource(R.drawable.new_ticket_submit_bg);
                }

                break;

            case R.id.edit_area:
                Intent intent = new Intent(TicketActivity.this, SelectTicketAreaActivity.class);
                intent.putExtra("area", area);
                intent.putExtra("areaId", areaId);
                // Request code 1 is the one onActivityResult handles to apply the chosen area and
                // reload its configuration.
                startActivityForResult(intent, 1);
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.login:
                IntentUtil.startLoginPreActivity(this, 3);
                break;
            case R.id.invite:
                // The screen capture is scaled by 0.4 before being used as the share thumbnail in
                // inviteWxFriend.
                Bitmap big = Utils.captureScreen(this);
                Bitmap bitMap = Utils.small(big, 0.4);
                inviteWxFriend(bitMap);
                break;
            default:
                break;
        }
        // Runs after the switch, so the analytics click event is recorded for every view,
        // including ids that fall to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds a centred, long-duration custom toast with a tick icon; mHandler1 shows it for both
     * server success codes.
     */
    private void showSucessToast() {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.toast_view1, null);
        TextView title = (TextView) view.findViewById(R.id.tv_message_toast);
        title.setText("提交成功");
        ImageView img = (ImageView) view.findViewById(R.id.img);
        img.setImageResource(R.drawable.new_icon_duihao);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as showSucessToast but inflates the two-line layout and fills its second line.
     */
    private void showSucessToast1() {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.toast_view2, null);
        TextView title = (TextView) view.findViewById(R.id.tv_message_toast);
        title.setText("提交成功");
        TextView title1 = (TextView) view.findViewById(R.id.tv_message_toast1);
        title1.setText("我们会为您重新回去成绩单");
        ImageView img = (ImageView) view.findViewById(R.id.img);
        img.setImageResource(R.drawable.new_icon_duihao);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Two-line toast with an error icon, shown by mHandler1 for FAILED_1, which covers both a
     * server rejection and any exception during the request.
     */
    private void showFailedToast() {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.toast_view2, null);
        TextView title = (TextView) view.findViewById(R.id.tv_message_toast);
        title.setText("请求超时");
        TextView title1 = (TextView) view.findViewById(R.id.tv_message_toast1);
        title1.setText("请检查所填信息是否正确");
        ImageView img = (ImageView) view.findViewById(R.id.img);
        img.setImageResource(R.drawable.new_icon_cuowutishi);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    private void showFailedDialog() {
        mTickToastDialog.show();
    }

    /**
     * Field configuration for one province and exam date; each Need value is treated as a 0/1 flag
     * that decides whether a field row is shown, validated in submit() and sent by
     * GetUserScoreRunnable.
     */
    class ScoreConfigInfo {
        private int IsOpen;
        private int ID;
        private int ProvinceId;
        private int ExamDateId;
        private int NeedIdCard;
        private int NeedUserName;
        private int NeedExamTicks;
        private int NeedPwd;
        private int NeedUserLoginName;
    }

    /**
     * Shared between the UI thread and CheckScoreConfigRunnable; the runnable writes all fields
     * before posting SUCCESS, so mHandler reads a complete set.
     */
    ScoreConfigInfo scoreConfigInfo;

    /**
     * Message codes for mHandler only; mHandler1 uses its own separate set below.
     */
    public int SUCCESS = 0x11;
    public int FAILED = 0x22;

    /**
     * Created on the UI thread with no explicit Looper, so it binds to the main looper and can
     * safely touch the views that background runnables cannot.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            //隐藏等待对话框
            mMyDialog.dismiss();
            // Every IsOpen value leaves the button disabled; only the label changes, and any value
            // other than 0 or 1 also opens the ticket failure dialog.
            if (msg.what == SUCCESS) {

                if (scoreConfigInfo.IsOpen == 0) {
                    mSubmit.setText("提交");
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.drawable.new_ticket_submit_bg_disable);
                } else if (scoreConfigInfo.IsOpen == 1) {
                    mSubmit.setText("查询");
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.drawable.new_ticket_submit_bg_disable);
                } else {
                    mSubmit.setText("提交");
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.drawable.new_ticket_submit_bg_disable);
                    showFailedDialog();
                }
                //需要的配置信息
                if (scoreConfigInfo.NeedUserName == 0) {
                    mLayoutName.setVisibility(View.GONE);
                } else {
                    mLayoutName.setVisibility(View.VISIBLE);
                }
                if (scoreConfigInfo.NeedUserLoginName == 0) {
                    mLayoutUsername.setVisibility(View.GONE);
                } else {
                    mLayoutUsername.setVisibility(View.VISIBLE);
                }
                if (scoreConfigInfo.NeedExamTicks == 0) {
                    mLayoutTicket.setVisibility(View.GONE);
                } else {
                    mLayoutTicket.setVisibility(View.VISIBLE);
                }
                if (scoreConfigInfo.NeedIdCard == 0) {
                    mLayoutId.setVisibility(View.GONE);
                } else {
                    mLayoutId.setVisibility(View.VISIBLE);
                }
                if (scoreConfigInfo.NeedPwd == 0) {
                    mLayoutPassword.setVisibility(View.GONE);
                } else {
                    mLayoutPassword.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == FAILED) {
                // On FAILED the earlier flags and row visibility stay as they were, because
                // scoreConfigInfo is written only on S == 1.
                MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
            }
        }

        ;
    };

    public int SUCCESS_1 = 0x01;
    public int FAILED_1 = 0x02;
    public int SUCCESS_2 = 0x03;

    /**
     * Receives GetUserScoreRunnable's outcome on the main thread and dismisses the loading dialog
     * for every message code.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            //隐藏等待对话框
            mMyDialog.dismiss();
            if (msg.what == SUCCESS_1) {
                // Only after the server accepts the values are the submitted phone and ID adopted
                // as the stored unmasked ones, then shown masked again.
                mPhoneNum = et_phn;
                mIdNum = et_id;
                showSucessToast();
                phoneNumber.setText(mPhoneNum.substring(0, 4) + " **** " + mPhoneNum.substring(mPhoneNum.length() - 3, mPhoneNum.length()));
                if (!TextUtils.isEmpty(mIdNum)) {
                    mId.setText(mIdNum.substring(0, 4) + " *********** " + mIdNum.substring(mIdNum.length() - 3, mIdNum.length()));
                }
                // Only SUCCESS_1 opens the score result screen; SUCCESS_2 shows the same toast and
                // masking but stays on this form.
                ScoreInquireResultActivity.show(TicketActivity.this);
            } else if (msg.what == SUCCESS_2) {
                showSucessToast();
                mPhoneNum = et_phn;
                mIdNum = et_id;
                phoneNumber.setText(mPhoneNum.substring(0, 4) + " **** " + mPhoneNum.substring(mPhoneNum.length() - 3, mPhoneNum.length()));
                if (!TextUtils.isEmpty(mIdNum)) {
                    mId.setText(mIdNum.substring(0, 4) + " *********** " + mIdNum.substring(mIdNum.length() - 3, mIdNum.length()));
                }
            } else if (msg.what == FAILED_1) {
                showFailedToast();
            }
        }

        ;
    };

    /**
     * Fetches the field configuration for the current areaId and the record's exam date id off the
     * UI thread and reports the result to mHandler.
     */
    class CheckScoreConfigRunnable implements Runnable {
        private String getExerciseCountURL() {
            // The request URL comes from a format string resource, filled with the area id and the
            // exam date id as strings.
            return getString(R.string.url_GetInfoByProvId, "" + areaId, mCourseScoreData.getExamDateId() + "");
        }

        @Override
        public void run() {
            String countURL = getExerciseCountURL();
            try {
                String result = new HttpDownload(countURL).getContent();
                JSONObject obj = new JSONObject(result);
                // optInt returns 0 when "S" is missing, so a response without it is handled as a
                // failure.
                final int state = obj.optInt("S");
                if (state == 1) {
                    JSONObject data = obj.optJSONObject("Data");
                    scoreConfigInfo.IsOpen = data.optInt("IsOpen");
                    scoreConfigInfo.ID = data.optInt("ID");
                    scoreConfigInfo.ProvinceId = data.optInt("ProvinceId");
                    scoreConfigInfo.ExamDateId = data.optInt("ExamDateId");
                    scoreConfigInfo.NeedIdCard = data.optInt("NeedIdCard");
                    scoreConfigInfo.NeedUserName = data.optInt("NeedUserName");
                    scoreConfigInfo.NeedExamTicks = data.optInt("NeedExamTicks");
                    scoreConfigInfo.NeedPwd = data.optInt("NeedPwd");
                    scoreConfigInfo.NeedUserLoginName = data.optInt("NeedUserLoginName");
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the form values captured by submit() to the score endpoint and maps the server's "S"
     * result to a mHandler1 message code.
     */
    class GetUserScoreRunnable implements Runnable {
        private String getExerciseCountURL() {
            return getString(R.string.url_GetUserScore);
        }

        @Override
        public void run() {
            String countURL = getExerciseCountURL();
            try {
                // Each parameter is a two-entry map with "key" and "value"; the list is handed to
                // HttpUtil.post in the order it is built.
                List<HashMap<String, String>> paramList = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> paramItem = new HashMap<String, String>();
                HashMap<String, String> paramItem1 = new HashMap<String, String>();
                HashMap<String, String> paramItem2 = new HashMap<String, String>();
                HashMap<String, String> paramItem3 = new HashMap<String, String>();
                HashMap<String, String> paramItem4 = new HashMap<String, String>();
                HashMap<String, String> paramItem5 = new HashMap<String, String>();
                HashMap<String, String> paramItem6 = new HashMap<String, String>();
                HashMap<String, String> paramItem7 = new HashMap<String, String>();
                HashMap<String, String> paramItem8 = new HashMap<String, String>();
                HashMap<String, String> paramItem9 = new HashMap<String, String>();
                paramItem.put("key", "ProvinceId");
                paramItem.put("value", "" + areaId);
                paramItem1.put("key", "examdateid");
                paramItem1.put("value", "" + mCourseScoreData.getExamDateId());
                paramItem2.put("key", "IDCard");
                paramItem2.put("value", et_id);
                paramItem3.put("key", "Username");
                paramItem3.put("value", et_name);
                paramItem4.put("key", "ExamTicks");
                paramItem4.put("value", et_tic);
                paramItem5.put("key", "UserId");
                paramItem5.put("value", "" + ExamApplication.getAccountInfo().userId);
                paramItem6.put("key", "UserPwd");
                paramItem6.put("value", et_pawd);

                //Sign的算法：md5(ProvinceId_ExamDateId_md5(ProvinceId_ExamDateId_盐值))
                String sign = areaId + "_" + mCourseScoreData.getExamDateId() +
                        "_" + Utils.md5EncryptStr(areaId + "_" + mCourseScoreData.getExamDateId() + "_SIGN_SALT_PLACEHOLDER", true).toLowerCase();
                sign = Utils.md5EncryptStr(sign, true);

                paramItem7.put("key", "Sign");
                paramItem7.put("value", sign);

                paramItem8.put("key", "Mobile");
                paramItem8.put("value", et_phn);

                paramItem9.put("key", "UserLoginName");
                paramItem9.put("value", et_username);

                // ProvinceId, examdateid and UserId are always added. The other items depend on
                // the Need flags, except Sign and Mobile, which are always sent.
                paramList.add(paramItem);
                paramList.add(paramItem1);
                paramList.add(paramItem5);
                if (scoreConfigInfo.NeedUserName == 1) {
                    paramList.add(paramItem3);
                }
                if (scoreConfigInfo.NeedExamTicks == 1) {
                    paramList.add(paramItem4);
                }
                if (scoreConfigInfo.NeedIdCard == 1) {
                    paramList.add(paramItem2);
                }
                if (scoreConfigInfo.NeedPwd == 1) {
                    paramList.add(paramItem6);
                }
                paramList.add(paramItem7);
                paramList.add(paramItem8);
                if (scoreConfigInfo.NeedUserLoginName == 1) {
                    paramList.add(paramItem9);
                }

                String result = HttpUtil.post(countURL, paramList);
                JSONObject obj = new JSONObject(result);
                final int state = obj.optInt("S");
                // S == 1 maps to SUCCESS_1 and S == -300 to SUCCESS_2; every other value,
                // including a missing "S", becomes FAILED_1.
                if (state == 1) {
                    mHandler1.sendEmptyMessage(SUCCESS_1);
                } else if (state == -300) {
                    mHandler1.sendEmptyMessage(SUCCESS_2);
                } else {
                    mHandler1.sendEmptyMessage(FAILED_1);
                }
            } catch (Exception e) {
                mHandler1.sendEmptyMessage(FAILED_1);
                e.printStackTrace();
            }
        }
    }

    /**
     * Snapshot of the form taken on the UI thread by submit() and then read by
     * GetUserScoreRunnable and mHandler1; a new submit overwrites them.
     */
    private String et_name;
    private String et_username;
    private String et_tic;
    private String et_id;
    private String et_pawd;
    private String et_phn;

    /**
     * Reads the form into the et_ fields, swapping masked ID or phone text for the stored unmasked
     * value, then validates before starting the network request.
     */
    private void submit() {
        mArea.getText().toString();
        et_name = mName.getText().toString();
        et_username = mUsername.getText().toString();
        et_tic = mTicket.getText().toString();
        et_id = mId.getText().toString();
        if (et_id.contains("*")) {
            et_id = mIdNum;
        }
        et_pawd = mPassword.getText().toString();
        et_phn = phoneNumber.getText().toString();
        // A masked phone field is replaced by mPhoneNum, the number the field is masking.
        if (et_phn.contains("*")) {
            et_phn = mPhoneNum;
        }
        // Checks run in form order and stop at the first failure, so only one message is shown; a
        // field is required only when its Need flag is exactly 1.
        if (scoreConfigInfo.NeedUserName == 1 && TextUtils.isEmpty(et_name)) {
            MyToast.show(this, "请填写考生姓名", 1000);
        } else if (scoreConfigInfo.NeedUserLoginName == 1 && TextUtils.isEmpty(et_username)) {
            MyToast.show(this, "请填写用户名", 1000);
        } else if (scoreConfigInfo.NeedExamTicks == 1 && TextUtils.isEmpty(et_tic)) {
            MyToast.show(this, "请填写准考证号", 1000);
        } else if (scoreConfigInfo.NeedIdCard == 1 && TextUtils.isEmpty(et_id)) {
            MyToast.show(this, "请填写身份证号", 1000);
        } else if (scoreConfigInfo.NeedPwd == 1 && TextUtils.isEmpty(et_pawd)) {
            MyToast.show(this, "请填写查询密码", 1000);
        } else if (TextUtils.isEmpty(et_phn)) {
            MyToast.show(this, "请填写手机号", 1000);
        } else if (et_phn.length() != 11) {
            MyToast.show(this, "手机号格式不正确", 1000);
        } else {
            //显示等待对话框
            mMyDialog.show();
            // The dialog shown here is dismissed by mHandler1 whatever the outcome, because both
            // success codes and FAILED_1 go through its dismiss call.
            Utils.executeTask(new GetUserScoreRunnable());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    area = data.getStringExtra("area");
                    // Falls back to area id 1 if the picker returns no id, then reloads the field
                    // configuration for the new area.
                    areaId = data.getIntExtra("areaId", 1);
                    mArea.setText(area);
                    mMyDialog.show();
                    Utils.executeTask(new CheckScoreConfigRunnable());
                    break;
            }
        }
    }

    /**
     * Shares a WeChat mini-program card to a chat session, with the scaled screenshot as its
     * thumbnail and a path describing the current subject.
     */
    private void inviteWxFriend(Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.exam-app.example";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = VersionConfig.getSourceMimAppId();
        // This local areaId hides the field of the same name; it holds the stored province id only
        // when subjectParentId is 432, and 0 otherwise.
        int areaId = ExamApplication.subjectParentId == 432 ? ExamApplication.getProvinceID() : 0;
        // The institution area id is sent only when subjectParentId is 715; in every other case
        // the string "0" is used.
        String InstitutionAreaId = ExamApplication.subjectParentId == 715 ? ExamApplication.getShiYeDWAreID() : "0";
        // Values are appended to the query string as they are, with no URL encoding, so subject
        // names appear in the path exactly as stored.
        String pathURL = "/pages/examInfo/examInfo/examInfo?IsShare=1&SubjectParentId=" + ExamApplication.subjectParentId;
        pathURL += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        pathURL += "&SubjectId=" + ExamApplication.getSubjectID();
        pathURL += "&SubjectParentName=" + ExamApplication.subjectParentName;
        pathURL += "&SubjectName=" + ExamApplication.getExamSubjectName();
        pathURL += "&UserAreaId=" + areaId;
        pathURL += "&InstitutionAreaId=" + InstitutionAreaId;
        pathURL += "&pageIndex=2";
        miniProgramObj.path = pathURL;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = ExamApplication.subjectParentName + "成绩查询";
        msg.thumbData = ShareUtils.bmpToByteArray(bitmap, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(req);

    }

}
