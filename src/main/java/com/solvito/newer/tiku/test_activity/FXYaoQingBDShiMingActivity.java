/*
 * Collects a real name and an ID card number, checks them together with an agreement checkbox, and
 * submits them through a worker Runnable. onCreate pre-fills both fields from the Intent extras
 * IDCardName and IDCardNo. Each text change and each checkbox toggle calls setBottomBtn, which
 * only dims or brightens the submit button. onClick repeats the same checks with a toast for the
 * first missing item, then shows the loading dialog and runs GetbBindIdCard, whose result reaches
 * mHandler as SUCESS or FAILED, with any server message left in mMessage. Success returns
 * RESULT_OK and closes the screen, while failure shows a toast and keeps the form.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * 身份认证
 */
public class FXYaoQingBDShiMingActivity extends FragmentActivity implements View.OnClickListener {

    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private TextView bd_btn;
    private ColorEditText Edit_UserName, Edit_Num;
    private String IDCardName;// 真实姓名
    private String IDCardNo; // 真实身份证号
    private ImageView mBack;
    private MyDialog mMyDialog;
    /**
     * Written by the worker thread just before it sends FAILED and read by mHandler. It starts
     * empty and keeps its last value when a later failure comes from an exception.
     */
    private String mMessage = "";

    private LinearLayout check_box_btn;
    private ImageView check_box;
    private TextView xieyi_tv_btn;
    /**
     * State of the agreement checkbox; setBottomBtn and the submit branch both require it to be
     * true.
     */
    private boolean isCheck = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_yaoqing_bd_shiming_layout);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // Either extra may be absent. initView treats null, empty and the literal text "null" (in
        // any case) alike and leaves the field empty.
        IDCardName = getIntent().getStringExtra("IDCardName");
        IDCardNo = getIntent().getStringExtra("IDCardNo");

        initView();
    }

    private void initView() {

        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");

        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        bd_btn = (TextView) findViewById(R.id.bd_btn);
        bd_btn.setOnClickListener(this);

        Edit_UserName = (ColorEditText) findViewById(R.id.Edit_UserName);
        Edit_Num = (ColorEditText) findViewById(R.id.Edit_Num);
        if (!TextUtils.isEmpty(IDCardName) && !"null".equalsIgnoreCase(IDCardName)) {
            Edit_UserName.setText(IDCardName);
        } else {
            Edit_UserName.setText("");
        }
        if (!TextUtils.isEmpty(IDCardNo) && !"null".equalsIgnoreCase(IDCardNo)) {
            Edit_Num.setText(IDCardNo);
        } else {
            Edit_Num.setText("");
        }

        check_box_btn = (LinearLayout) findViewById(R.id.check_box_btn);
        check_box_btn.setOnClickListener(this);
        check_box = (ImageView) findViewById(R.id.check_box);
        xieyi_tv_btn = (TextView) findViewById(R.id.xieyi_tv_btn);
        xieyi_tv_btn.setOnClickListener(this);


        // The watchers are added after the pre-fill above, so that setText does not call
        // setBottomBtn; the button keeps its layout alpha until the first edit or toggle.
        Edit_UserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; setBottomBtn only reads the fields, so it does not feed
                // back into this watcher.
                setBottomBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Edit_Num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBottomBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.check_box_btn:
                if (!NO2Click.isFastClick()) {
                    // isCheck and the image are flipped together, so the icon matches the state
                    // that setBottomBtn and the submit branch read.
                    if (isCheck) {
                        check_box.setImageResource(R.drawable.fx_yaoqing_check_false);
                        isCheck = false;
                    } else {
                        check_box.setImageResource(R.drawable.fx_yaoqing_check_true);
                        isCheck = true;
                    }
                    setBottomBtn();
                }
                break;
            case R.id.xieyi_tv_btn:
                if (!NO2Click.isFastClick()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("Type", "FenXiao");
                    mBundle.putString("Url", "");
                    Intent mIntent = new Intent(FXYaoQingBDShiMingActivity.this, WebviewActivityXieYi.class);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
                break;
            case R.id.bd_btn:
                if (!NO2Click.isFastClick()) {
                    // Checks run in the order name, ID number, checkbox, and only the first one
                    // that fails is toasted. Because of trim, whitespace-only input counts as
                    // empty.
                    String name = Edit_UserName.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showToast2(FXYaoQingBDShiMingActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT);
                    } else {
                        String cardNum = Edit_Num.getText().toString().trim();
                        if (TextUtils.isEmpty(cardNum)) {
                            ToastUtils.showToast2(FXYaoQingBDShiMingActivity.this, "请输入身份证号", Toast.LENGTH_SHORT);
                        } else {
                            if (isCheck) {
                                // Only mHandler dismisses this dialog, on either SUCESS or FAILED.
                                mMyDialog.show();
                                // The trimmed values are passed, not the raw field text.
                                Utils.executeTask(new GetbBindIdCard(name, cardNum));
                            } else {
                                ToastUtils.showToast2(FXYaoQingBDShiMingActivity.this, "请阅读并勾选《实名认证服务相关协议》", Toast.LENGTH_SHORT);
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets alpha to 1 only when both trimmed fields are non-empty and isCheck is true, and to 0.5
     * otherwise. It changes only the look, so bd_btn stays clickable and onClick does the real
     * validation.
     */
    private void setBottomBtn() {
        String name = Edit_UserName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            bd_btn.setAlpha(0.5f);
        } else {
            String cardNum = Edit_Num.getText().toString().trim();
            if (TextUtils.isEmpty(cardNum)) {
                bd_btn.setAlpha(0.5f);
            } else {//全部都有内容
                if (isCheck) {
                    bd_btn.setAlpha(1f);
                } else {
                    bd_btn.setAlpha(0.5f);
                }
            }
        }
    }

    class GetbBindIdCard implements Runnable {

        private String t_name;
        private String t_num;

        GetbBindIdCard(String t_name, String t_num) {
            this.t_name = t_name;
            this.t_num = t_num;
        }

        @Override
        public void run() {
            // Encoded user input is formatted into the URL. The order must match the placeholders in
            // url_agentmember_bindcard.
            String url = getString(R.string.url_agentmember_bindcard, Uri.encode(t_name), Uri.encode(t_num));
            // A network error, an unparsable reply, or a missing Msg (getString throws) all end in
            // the catch, which sends FAILED without updating mMessage.
            try {
                HttpDownload dl = new HttpDownload(url);
                String result = dl.getContent();
                JSONObject jsonObj = new JSONObject(result);
                int MsgCode = jsonObj.optInt("MsgCode");
                if (MsgCode == 1) {
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    // mMessage is set before the message is sent, so the handler sees it when it
                    // processes FAILED.
                    mMessage = jsonObj.getString("Msg");
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    ToastUtils.showToast2(FXYaoQingBDShiMingActivity.this, "实名认证成功", Toast.LENGTH_SHORT);
                    // RESULT_OK with no data Intent tells a caller that used
                    // startActivityForResult that the binding succeeded, and finish then closes
                    // the form.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // A server message that is empty, or equals "null" in any case, falls back to
                    // the generic failure text.
                    if (!TextUtils.isEmpty(mMessage) && !"null".equalsIgnoreCase(mMessage)) {
                        ToastUtils.showToast2(FXYaoQingBDShiMingActivity.this, mMessage, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast2(FXYaoQingBDShiMingActivity.this, "实名认证失败", Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes queued results so a late reply cannot show a toast or call finish after the
        // activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
