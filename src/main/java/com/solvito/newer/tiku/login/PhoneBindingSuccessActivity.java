/*
 * Confirms the phone number held in ExamApplication and, when the bind button is tapped, binds it
 * to the account and then uploads the user's area and exam subjects before opening the main
 * screen. Each network call is a Runnable given to Utils.executeTask and reports back only by
 * sending a message code to mHandler, which chains the steps: a bind reply of 1 starts
 * PerfectAreaRunable, whose own success becomes Success and opens the main activity. Any other
 * code, or -1 after an exception, dismisses the progress dialog and shows a failure toast. Back
 * opens a confirmation dialog instead of leaving directly.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PhoneBindingSuccessActivity extends BaseActivity implements
        OnClickListener {

    private Button mBtnDinding;
    private BangdingBackDialog mBangdingBackDialog;
    private TextView mUserName;
    /**
     * Local code for the finished flow; PerfectAreaRunable turns the server's 1 into this value so
     * it is not mistaken for the bind step's success code 1, which case 1 uses to start the second
     * request.
     */
    private final int Success = 273;
    private MyDialog mMyDialog;

    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread's looper; the background runnables post codes here so that dialogs, toasts and
     * activity launches happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is a server MsgCode or a local code: a bind reply of 1 lands in case 1, a
            // profile reply of 1 arrives as 273, and 0, -1 or anything else falls to default.
            switch (msg.what) {
                case Success:
                    mMyDialog.dismiss();
                    // An already logged-in user gets the activity stack cleared before the main
                    // screen opens; otherwise the main screen opens and the login flag is set.
                    if (ExamApplication.getLogined()) {
                        Utils.destoryAllActivitiys();
                        IntentUtil.startMainActivity(PhoneBindingSuccessActivity.this);
                    } else {
                        IntentUtil.startMainActivity(PhoneBindingSuccessActivity.this);
                        ExamApplication.setLogined(true);
                    }
                    break;
                case 1:
                    // The progress dialog stays up here because the second request is still
                    // pending; only Success or default dismisses it.
                    Utils.executeTask(new PerfectAreaRunable());
                    break;

                default:
                    mMyDialog.dismiss();
                    MyToast.show(PhoneBindingSuccessActivity.this, "手机号绑定失败!",
                            Toast.LENGTH_SHORT);

                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(5);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_phone_binding_success);
        findViewById();
        initView();
    }

    private void findViewById() {

        mBtnDinding = (Button) getContentView().findViewById(
                R.id.btn_binding);
        mUserName = (TextView) getContentView().findViewById(R.id.phone);
        setHeadLine(View.GONE);
    }

    private void initView() {
        mBtnDinding.setOnClickListener(this);

        // Both dialogs are built once and reused, the back dialog by onBackPressed and the
        // progress dialog by onBtnBinding and the handler.
        mBangdingBackDialog = new BangdingBackDialog(this, R.style.dialog);
        mMyDialog = new MyDialog(PhoneBindingSuccessActivity.this,
                R.style.dialog);
        mMyDialog.setTextTip("正在绑定");

        mUserName.setText(ExamApplication.getRegMobile());
        setTitle("绑定手机号");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_binding:
                onBtnBinding();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        mBangdingBackDialog.show();
    }

    private void onBtnBinding() {
        mMyDialog.show();
        Utils.executeTask(new BindingRunable());
    }

    class BangdingBackDialog extends Dialog implements OnClickListener {

        private TextView btnPositive;
        private TextView btnCancel;

        public BangdingBackDialog(Context context, int theme) {
            super(context, theme);
            // requestWindowFeature must precede setContentView, since Android rejects feature
            // requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_banding_back_dialog);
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
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_positive:
                    MyToast.show(PhoneBindingSuccessActivity.this, "重新注册", Toast.LENGTH_SHORT);
                    finish();
                    dismiss();
                    break;

                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    // 绑定手机
    class BindingRunable implements Runnable {

        @Override
        public void run() {
            // HttpUtil.post takes parameters as a list of maps, each holding a name under "key"
            // and its value under "value".
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> mobileMap = new HashMap<String, String>();
            mobileMap.put("key", "Mobile");
            mobileMap.put("value", ExamApplication.getRegMobile());

            HashMap<String, String> mobileContextMap = new HashMap<String, String>();
            mobileContextMap.put("key", "MobileContext");
            mobileContextMap.put("value", ExamApplication.getMobileContext());

            list.add(mobileMap);
            list.add(mobileContextMap);
            try {
                String result = HttpUtil.post(
                        getString(R.string.url_bindding_phone), list);
                JSONObject object = new JSONObject(result);
                // optInt yields 0 when MsgCode is missing or not numeric, which ends in the
                // failure toast; a reply that is not JSON throws and is reported as -1.
                mHandler.sendEmptyMessage(object.optInt("MsgCode"));
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(-1);
            }
        }
    }

    class PerfectAreaRunable implements Runnable {

        @Override
        public void run() {
            Message msg = new Message();
            List<ExamSubject> list = StaticMemberUtils.geSlidingMenuExamList();
            String examsubjectsString = "";
            // Joins subject IDs with commas and no trailing comma, e.g. IDs 3, 7 and 9 give
            // "3,7,9"; a null or empty list leaves the empty string.
            if(list!=null){
                for (int i = 0; i < list.size(); i++) {
                    examsubjectsString = examsubjectsString + StaticMemberUtils.geSlidingMenuExamList().get(i).getSubjectID();
                    if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
                        examsubjectsString = examsubjectsString + ",";
                    }
                }
            }

            int provinceID = ExamApplication.getProvinceID();
            int cityID = ExamApplication.getCityID();

            List<HashMap<String, String>> paramList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> studentIDMap = new HashMap<String, String>();
            studentIDMap.put("key", "UserId");
            studentIDMap.put("value", ExamApplication.getAccountInfo().userId
                    + "");

            HashMap<String, String> locationIDMap = new HashMap<String, String>();
            locationIDMap.put("key", "EnterAreaId");
            locationIDMap.put("value", provinceID + "");

            HashMap<String, String> cityIDMap = new HashMap<String, String>();
            cityIDMap.put("key", "CityID");
            cityIDMap.put("value", cityID + "");

            HashMap<String, String> subjectIDMap = new HashMap<String, String>();
            subjectIDMap.put("key", "ExamSubjects");
            subjectIDMap.put("value", examsubjectsString + "");

            HashMap<String, String> subjectLevelMap = new HashMap<String, String>();
            subjectLevelMap.put("key", "SubjectLevel");
            subjectLevelMap.put("value", ConfigExam.subject_exam_level + "");

            paramList.add(cityIDMap);
            paramList.add(locationIDMap);
            paramList.add(subjectIDMap);
            paramList.add(studentIDMap);
            paramList.add(subjectLevelMap);

            try {
                String result = HttpUtil.post(
                        getString(R.string.url_user_msg_ok), paramList);
                JSONObject object = new JSONObject(result);
                // Unlike optInt, getInt throws when MsgCode is missing, so that reply reaches the
                // catch and is reported as -1.
                int code = object.getInt("MsgCode");
                if (code == 1) {
                    mHandler.sendEmptyMessage(Success);
                } else {
                    mHandler.sendEmptyMessage(object.optInt("MsgCode"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(-1);

            }
        }
    }

}
