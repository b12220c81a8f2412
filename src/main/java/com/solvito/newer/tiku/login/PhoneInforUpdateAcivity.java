/*
 * Lets the user pick an area and submit it. Tapping the area row opens SelectPhoneAreaActivity
 * with request code 100, and its return shows the chosen name and enables the submit button.
 * Submitting branches on the "phoneUpdate" intent extra: without it the user goes to phone
 * binding, with it PerfectAreaRunable posts the stored province and city IDs in the background.
 * Every outcome passes through mHandler on the main thread, which maps 273, 546 and 819 to
 * navigation or the follow-up request and any other code, a server value or -1 after an error, to
 * an error toast.
 */
package com.solvito.newer.tiku.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PhoneInforUpdateAcivity extends BaseActivity implements OnClickListener {

    /**
     * Local message codes kept apart from the server's success code 1, which PerfectAreaRunable
     * turns into NextMain.
     */
    private static final int NextPhoneUpdate = 273;
    private static final int perfectMsg = 819;
    private static final int NextMain = 546;
    private RelativeLayout mLinUpdate;
    private ImageView mImageUpdateShow;
    private TextView mTextAreaUpdate;
    private ColorButton mBtnRegist;
    private MyDialog mMyDialog;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case NextPhoneUpdate: // 跳转更新手机号
                    // Reached from OnBtnRegist when the phoneUpdate extra is false or missing, a
                    // path on which the progress dialog was not shown.
                    mMyDialog.dismiss();
                    IntentUtil.startPhoneBindingActivity(PhoneInforUpdateAcivity.this);
                    break;

                case NextMain:

                    mMyDialog.dismiss();
                    // A logged-in user gets the activity stack cleared before the main screen
                    // opens; otherwise the login flag is set first.
                    if (ExamApplication.getLogined()) {
                        Utils.destoryAllActivitiys();
                        IntentUtil.startMainActivity(PhoneInforUpdateAcivity.this);
                    } else {
                        ExamApplication.setLogined(true);
                        IntentUtil.startMainActivity(PhoneInforUpdateAcivity.this);
                    }
                    break;

                case perfectMsg: // 完善个人信息
                    // The request starts only once this message is handled on the main thread,
                    // after OnBtnRegist has already shown the progress dialog.
                    Utils.executeTask(new PerfectAreaRunable());
                    break;
                default:
                    mMyDialog.dismiss();
                    MyToast.show(PhoneInforUpdateAcivity.this, "提交数据异常！", Toast.LENGTH_SHORT);
                    break;
            }
        }

        ;
    };
    private TextView mTvAreaTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(5);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_phone_info_update);
        findViewById();
        initView();
    }

    private void findViewById() {

        mLinUpdate = (RelativeLayout) getContentView().findViewById(R.id.lin_area_update);
        mImageUpdateShow = (ImageView) getContentView().findViewById(R.id.image_update_show);
        mBtnRegist = (ColorButton) getContentView().findViewById(R.id.btn_Regist);
        mTextAreaUpdate = (TextView) getContentView().findViewById(R.id.Text_area_update);
        mTvAreaTip = (TextView) getContentView().findViewById(R.id.tv_area_tip);
        setHeadLine(View.GONE);

    }

    private void initView() {
        mLinUpdate.setOnClickListener(this);
        mBtnRegist.setOnClickListener(this);

        mMyDialog = new MyDialog(PhoneInforUpdateAcivity.this, R.style.dialog);
        mMyDialog.setTextTip("正在提交信息");

        if (VersionConfig.getGWyuanState()) {
            // 判断是否是选择考区，T，就把省份改成考区
            mTvAreaTip.setText("选择考区");
        }

        setTitle("更新信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lin_area_update: // 更新地区
                startActivityForResult(new Intent(PhoneInforUpdateAcivity.this,
                        SelectPhoneAreaActivity.class), 100);

                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.btn_Regist: // 点击提交
                OnBtnRegist();

                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code takes this path, including a cancelled selection, because the area name
        // comes from Utils.getAreaName() rather than from the returned Intent.
        if (requestCode == 100) {// 选择地区返回

            String areaName = Utils.getAreaName();
            mTextAreaUpdate.setText(areaName);
            mImageUpdateShow.setVisibility(View.GONE);

            // 让提交按钮变成可用颜色
            mBtnRegist.setEnabled(true);
            mBtnRegist
                    .setBackgroundResource(R.attr.login_new_selector_button_orange);

        }
    }

    /**
     * 提交数据跳转
     */
    private void OnBtnRegist() {
        // The extra defaults to false, so a caller that omits it sends the user to phone binding
        // instead of submitting the area.
        boolean isUpdatePhone = getIntent().getBooleanExtra("phoneUpdate", false);
        if (isUpdatePhone) {
            // 提交信息，网络请求
            mMyDialog.show();
            mHandler.sendEmptyMessage(perfectMsg);
        } else {
            // 跳转修改手机号
            mHandler.sendEmptyMessage(NextPhoneUpdate);
        }
    }

    class PerfectAreaRunable implements Runnable {

        @Override
        public void run() {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            // Both IDs are read from shared preferences with -1 as the default, so a missing ID is
            // sent as the string "-1".
            int provinceID = MySharedPreferences
                    .getMySharedPreferences(PhoneInforUpdateAcivity.this).getIntValue(
                            "ProvinceID", -1);
            int cityID = MySharedPreferences.getMySharedPreferences(
                    PhoneInforUpdateAcivity.this).getIntValue("CityID", -1);

            HashMap<String, String> studentIDmap = new HashMap<String, String>();
            // The province ID is sent under the LocationId name.
            studentIDmap.put("key", "LocationId");
            studentIDmap.put("value", provinceID + "");

            HashMap<String, String> cityIDmap = new HashMap<String, String>();
            cityIDmap.put("key", "CityID");
            cityIDmap.put("value", cityID + "");

            list.add(studentIDmap);
            list.add(cityIDmap);

            try {
                String result = HttpUtil.post(getString(R.string.url_updata_area), list);
                JSONObject object = new JSONObject(result);
                // optInt gives 0 for a missing or non-numeric MsgCode, which reaches the handler's
                // default toast, as does the -1 sent for a network or JSON exception.
                int code = object.optInt("MsgCode");
                if (code == 1) {
                    mHandler.sendEmptyMessage(NextMain);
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
