/*
 * Loads the head-teacher record on a worker thread behind a loading dialog, then shows its QR
 * image, WeChat id and name, or an empty view that retries the load when tapped. The record lives
 * in mHeadMasterInfo, written by HeadMasterRunnable and later read by the confirm button's
 * SaveUnlockHeadMasterQR. Confirming reports the action to the server and to two statistics
 * services, opens WeChat and closes the screen. Network work runs through Utils.executeTask and
 * every view change is sent back with runOnUiThread.
 */
package com.solvito.newer.tiku.tools;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class AddWeixinChapterActivity extends BaseActivity {
    /**
     * Stays null until a load succeeds; written on a worker thread and read on the UI thread and
     * by SaveUnlockHeadMasterQR.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    private TextView weixinhao;
    private TextView btn_ok;
    /**
     * Loading indicator shown before each fetch and dismissed in both the success and failure
     * paths of HeadMasterRunnable.
     */
    private MyDialog mMyDialog;
    private ImageView image;
    private ColorLinearLayout mEmptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_addweixin_chapter);

        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        setTitle("老师");
        initView();
        // The loading dialog is shown before the fetch is queued so it is up until the worker
        // posts its result.
        mMyDialog.show();
        Utils.executeTask(new HeadMasterRunnable());
    }


    private void initView() {
        weixinhao = findViewById(R.id.weixinhao);
        btn_ok = findViewById(R.id.btn_ok);
        image = findViewById(R.id.image);
        // Order matters: the save request is queued before WeChat opens and before finish, so it
        // still runs on the worker after the activity closes.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.executeTask(new SaveUnlockHeadMasterQR());
                MobclickAgent.onEvent(AddWeixinChapterActivity.this, "verify_btn_save_img");
                WeChatStatisticsUtils.getInstence().execute(AddWeixinChapterActivity.this, 5, 3);
                toWeChatScan();
                // The activity closes even when toWeChatScan only shows the not-installed toast.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mEmptyLayout = (ColorLinearLayout) findViewById(R.id.ll_nullinfo);
        // The empty layout is only visible after a failed load; tapping it repeats the same fetch
        // with the loading dialog.
        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.show();
                Utils.executeTask(new HeadMasterRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Opens WeChat's launcher screen as a new task after checking, through the WeChat SDK
     * registered with the app id, that the installed WeChat reports a supported API level.
     */
    private void toWeChatScan() {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
                    Keys.APP_ID);
            api.registerApp(Keys.APP_ID);
            boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;

            if (!isPaySupported) {
                MyToast.show(AddWeixinChapterActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                return;
            }
            // Records the launch time and sets mUnlockPay on the application object before
            // starting WeChat; the return above skips both when WeChat is not supported.
            ExamApplication.mUnlockTime = System.currentTimeMillis();
            ExamApplication.mUnlockPay = true;

            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //FLAG_ACTIVITY_NEW_TASK打开新的任务栈
            intent.setComponent(cmp);
            startActivity(intent);

        } catch (Exception e) {
            // Reached when any step above throws, for example when startActivity finds no matching
            // WeChat activity.
            Toast.makeText(this, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取班主任信息
     */
    class HeadMasterRunnable implements Runnable {
        public HeadMasterRunnable() {
        }

        @Override
        public void run() {
            // The URL template is filled with master type "5".
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "5");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload hd = new HttpDownload(url);
                String result = hd.getContent();
                Log.v("HeadMaster", "content = " + result);
                // Replaces the whole record on the worker thread before the UI runnable reads it.
                mHeadMasterInfo = HeadMasterParser.parse(result);
                // Views may only be changed on the UI thread, so results are applied through
                // runOnUiThread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        mEmptyLayout.setVisibility(View.GONE);
                        // The server may send the literal text "null", so it is treated like an
                        // empty value; without a QR code the confirm button is made unclickable
                        // and no image is loaded.
                        if ("null".equals(mHeadMasterInfo.qrCode) || TextUtils.isEmpty(mHeadMasterInfo.qrCode)) {
                            btn_ok.setClickable(false);
                        } else {
                            btn_ok.setClickable(true);
                            ExamApplication.imageLoader.displayImage(mHeadMasterInfo.qrCode, image, Utils.optionAd);
                        }


                        // The screen title stays "老师" unless a real name arrived.
                        if (!"null".equals(mHeadMasterInfo.masterName) && !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                            setTitle(mHeadMasterInfo.masterName);
                        }

                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // A missing id clears the text instead of keeping whatever was shown
                        // before a retry.
                        if (!"null".equals(mHeadMasterInfo.weChat) && !TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
                            weixinhao.setText(mHeadMasterInfo.weChat);
                        } else {
                            weixinhao.setText("");
                        }
                    }
                });
            } catch (Exception e) {
                // Any download or parse error ends here; the loading dialog closes and the empty
                // layout is shown so the user can tap to retry.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                });

            }
        }
    }

    /**
     * Reports the confirm action to the server for the loaded teacher.
     */
    class SaveUnlockHeadMasterQR implements Runnable {
        public SaveUnlockHeadMasterQR() {
        }

        @Override
        public void run() {

            // Reads the field once into a local so a concurrent reload cannot swap the record
            // between the null check and its use.
            HeadMasterInfo info = mHeadMasterInfo;
            // Nothing is sent when no teacher has loaded yet.
            if (info == null) {
                return;
            }
            // The masterId is turned into a string with + "" and placed into the URL template.
            String url = String.format(getString(R.string.url_SaveUnlockHeadMasterQR), info.masterId + "");
            Log.v("HeadMaster", "url = " + url);

            try {
                HttpDownload hd = new HttpDownload(url);
                // The response body is not used; only an exception would show failure, and that is
                // just printed.
                String result = hd.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
