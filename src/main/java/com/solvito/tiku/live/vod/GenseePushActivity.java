/*
 * Shows a dialog-styled screen with a QR code and one action button for a channel picked by the
 * intent's flagType (1, 2 or 3). initData registers the activity in ExamApplication under the
 * "message" extra, and onDestroy removes it. initData also starts GenseePushRunnable, which
 * fetches the channel's endpoint on a worker thread. The runnable fills the shared mGenseePushInfo
 * from the JSON reply and posts Sucess or failed to the main-thread handler, which fills in the
 * views. Tapping the QR image or the button acts by flagType: opening a WeChat profile, joining a
 * QQ group, or opening the app-market page.
 */
package com.solvito.tiku.live.vod;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 获取公众号信息
 */
public class GenseePushActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Selects the channel: 1, 2 or 3. The default -1, or any other value, maps to an empty URL and
     * matches no branch when clicked.
     */
    private int flagType = -1;
    private TextView tv_title_name, btn_negative, tv_QRcode_name, bt_QRcode;
    private ImageView im_gensee_QRcode;
    private LinearLayout re_paytype, lin_loading;
    private String strPageName = "";
    private String strQQGroup = "YOUR_QQ_GROUP_KEY";
    /**
     * Filled on the worker thread and read by the handler and click code. Its fields stay null
     * until a fetch succeeds.
     */
    private GenseePushInfo mGenseePushInfo = new GenseePushInfo();
    /**
     * Registry key for ExamApplication.addDialog, and the same value is passed to removeDialog in
     * onDestroy.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTag(3);
        setContentLayout(R.layout.activity_gensee_push);
        hideTitleView();
        setLinearContentBg(R.color.xn_black_half);
        findViewById();
        // findViewById must come first because initData writes to tv_title_name and lin_loading.
        initData();
        Log.v("GenseePushActivity", "微信公众号 -- onCreate");
    }

    private void initData() {
        key = getIntent().getStringExtra("message");
        DialogActivityInfo info = new DialogActivityInfo();
        info.key = key;
        info.activity = this;
        ExamApplication.addDialog(info);
        flagType = getIntent().getIntExtra("flagType", -1);
        tv_title_name.setText(getIntent().getStringExtra("TitleName"));
        // The loading layout stays visible until the handler receives either Sucess or failed.
        lin_loading.setVisibility(View.VISIBLE);
        Utils.executeTask(new GenseePushRunnable());
    }

    /**
     * Starts another fetch without showing lin_loading again; the handler still updates the views
     * when it finishes.
     */
    public void refresh() {
        Utils.executeTask(new GenseePushRunnable());
    }

    /**
     * Maps flagType to its endpoint string resource. Any value other than 1, 2 or 3 yields "".
     */
    public String getGenseePushUrl() {
        String mUrl = "";
        switch (flagType) {
            case 1:
                mUrl = getString(R.string.url_gensee_push_LivePushWX);
                break;
            case 2:
                mUrl = getString(R.string.url_gensee_push_LivePushQQ);
                break;
            case 3:
                mUrl = getString(R.string.url_gensee_push_LivePushApp);
                break;

            default:
                break;
        }
        return mUrl;
    }

    /**
     * This no-argument private overload binds the views and registers this activity as the click
     * listener for three of them.
     */
    private void findViewById() {
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        btn_negative = (TextView) findViewById(R.id.btn_negative);
        tv_QRcode_name = (TextView) findViewById(R.id.tv_QRcode_name);
        bt_QRcode = (TextView) findViewById(R.id.bt_QRcode);
        im_gensee_QRcode = (ImageView) findViewById(R.id.im_gensee_QRcode);
        re_paytype = (LinearLayout) findViewById(R.id.re_paytype);
        lin_loading = (LinearLayout) findViewById(R.id.lin_loading);
        btn_negative.setOnClickListener(this);
        im_gensee_QRcode.setOnClickListener(this);
        bt_QRcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The QR image and bt_QRcode trigger the same action.
            case R.id.im_gensee_QRcode:
                btQRcodeOnclick();
                break;
            case R.id.btn_negative:
                finish();
                break;
            case R.id.bt_QRcode:
                btQRcodeOnclick();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses whatever mGenseePushInfo holds at tap time. A tap before a successful fetch sees null
     * fields.
     */
    private void btQRcodeOnclick() {
        switch (flagType) {
            case 1:
                // Builds a WeChat profile-jump request aimed at WXORIId and sends it through an
                // API created with the fetched WXAPPId.
                JumpToBizProfile.Req req = new JumpToBizProfile.Req();
                req.toUserName = mGenseePushInfo.WXORIId;
                req.profileType = 0;
                req.extMsg = "extMsg";//extMsg 为推荐信息
                IWXAPI api = WXAPIFactory.createWXAPI(this, mGenseePushInfo.WXAPPId);
                api.sendReq(req);
                break;
            case 2:
                // joinQQGroup reports false when the group cannot be joined from this device,
                // which shows the toast.
                if (!Utils.joinQQGroup(mGenseePushInfo.QQGroupNumber)) {
                    MyToast.show(this, "您的设备暂不支持加入群聊！", 1000);
                }
                break;
            case 3:
                Uri uri = Uri.parse("market://details?id=" + mGenseePushInfo.AndroidPackageName);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    MyToast.show(this, "您的设备暂不支持应用市场！", 1000);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Message codes shared by GenseePushRunnable and the handler below.
     */
    private final int Sucess = 0x11;
    private final int failed = 0x22;

    /**
     * Created in a field initializer on the main thread. Sucess and failed both hide the loader
     * and show re_paytype. Only Sucess fills the texts, loads the QR image and labels the button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    lin_loading.setVisibility(View.GONE);
                    re_paytype.setVisibility(View.VISIBLE);
                    tv_QRcode_name.setText(mGenseePushInfo.QR_MsgName);
                    tv_title_name.setText(mGenseePushInfo.TitleName);
                    ExamApplication.imageLoader.displayImage(mGenseePushInfo.QR_url, im_gensee_QRcode);
                    // The button label follows the channel: follow, join or download.
                    switch (flagType) {
                        case 1:
                            bt_QRcode.setText("关注");
                            break;
                        case 2:
                            bt_QRcode.setText("加入");
                            break;
                        case 3:
                            bt_QRcode.setText("下载");
                            break;
                        default:
                            break;
                    }
                    break;
                case failed:
                    lin_loading.setVisibility(View.GONE);
                    re_paytype.setVisibility(View.VISIBLE);
                    MyToast.show(GenseePushActivity.this, "数据加载失败！", 1000);
                    break;
            }

        }

    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same key registered in initData.
        ExamApplication.removeDialog(key);
    }

    /**
     * Each flagType fills only some fields. For example, QQGroupNumber is set only for 2 and
     * AndroidPackageName only for 3.
     */
    class GenseePushInfo {
        public String SubjectParentId;
        public String QR_MsgName;
        public String TitleName;
        public String QR_url;
        public String QQGroupNumber;
        public String WXAPPId;
        public String WXORIId;
        public String AndroidPackageName;
    }


    /**
     * Each run that returns normally or throws an Exception sends exactly one message, Sucess or
     * failed.
     */
    class GenseePushRunnable implements Runnable {

        @Override
        public void run() {
            String mUrl = getGenseePushUrl();
            try {
                String content = new HttpDownload(mUrl).getContent();
                JSONObject mJSONObject = new JSONObject(content);
                // optInt gives 0 for a missing key, which routes to failed.
                int MsgCode = mJSONObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    // With MsgCode 1 but flagType outside 1 to 3, no field is set and Sucess is
                    // still sent.
                    switch (flagType) {
                        case 1:
                            mGenseePushInfo.QR_MsgName = mJSONObject.optString("MsgInfo");
                            mGenseePushInfo.QR_url = mJSONObject.optString("WXUrl");
                            mGenseePushInfo.TitleName = mJSONObject.optString("PushInfo");
                            mGenseePushInfo.SubjectParentId = mJSONObject.optString("SubjectParentId");
                            mGenseePushInfo.WXAPPId = mJSONObject.optString("WXAPPId");
                            mGenseePushInfo.WXORIId = mJSONObject.optString("WXORIId");
                            break;
                        case 2:
                            mGenseePushInfo.SubjectParentId = mJSONObject.optString("SubjectParentId");
                            mGenseePushInfo.QR_url = mJSONObject.optString("QQUrl");
                            mGenseePushInfo.QR_MsgName = mJSONObject.optString("MsgInfo");
                            mGenseePushInfo.TitleName = mJSONObject.optString("PushInfo");
                            mGenseePushInfo.QQGroupNumber = mJSONObject.optString("QQGroupNumber");
                            break;
                        case 3:
                            mGenseePushInfo.SubjectParentId = mJSONObject.optString("SubjectParentId");
                            // Channel 3 reads the Android-prefixed keys instead of MsgInfo and
                            // PushInfo.
                            mGenseePushInfo.QR_MsgName = mJSONObject.optString("AndroidMsgInfo");
                            mGenseePushInfo.TitleName = mJSONObject.optString("AndroidPushInfo");
                            mGenseePushInfo.QR_url = mJSONObject.optString("AndroidUrl");
                            mGenseePushInfo.AndroidPackageName = mJSONObject.optString("AndroidPackageName");
                            break;
                    }
                    handler.sendEmptyMessage(Sucess);
                } else {
                    Log.v("GenseePushActivity", "Erro");
                    handler.sendEmptyMessage(failed);
                }

            } catch (Exception e) {
                // Covers download errors and malformed JSON, so the loader is never left spinning.
                handler.sendEmptyMessage(failed);
                Log.v("GenseePushActivity", "Exception::" + e.toString());
                e.printStackTrace();
            }
        }
    }

}
