/*
 * Shows a teacher's WeChat ID and QR code fetched from the server, then sends the user on to the
 * WeChat app. onCreate shows a loading dialog and starts HeadMasterRunnable as a background task.
 * That task downloads and parses the info into mHeadMasterInfo, then posts the view updates to the
 * UI thread. On success the QR image loads and the button becomes clickable; on any exception the
 * empty layout appears, and tapping it repeats the fetch. The button reports the save through
 * SaveUnlockHeadMasterQR, logs analytics, records unlock state on ExamApplication, opens WeChat
 * and closes the activity.
 */
package com.solvito.newer.tiku.tools;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class AddPastExamWeixinChapterActivity extends BaseActivity{
    private ImageView image;
    private TextView weixinhao;
    /**
     * Null until a fetch succeeds. HeadMasterRunnable writes it on a background thread; its posted
     * UI runnable and SaveUnlockHeadMasterQR, which builds its URL from masterId, read it.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    private TextView btn_ok;
    private MyDialog mMyDialog;
    private ColorLinearLayout mEmptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_addweixin_past_exam);
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        setTitle("老师");
        initView();

        mMyDialog.show();
        Utils.executeTask(new HeadMasterRunnable());
    }


    private void initView() {
        weixinhao = ((TextView) findViewById(R.id.weixinhao));
        btn_ok = ((TextView) findViewById(R.id.btn_ok));
        image = ((ImageView) findViewById(R.id.image));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.executeTask(new SaveUnlockHeadMasterQR());
                MobclickAgent.onEvent(AddPastExamWeixinChapterActivity.this, "verify_btn_save_img");
                WeChatStatisticsUtils.getInstence().execute(AddPastExamWeixinChapterActivity.this, 4, 3);
                // finish() follows toWeChatScan, so the activity closes whether or not WeChat
                // could be opened.
                toWeChatScan();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This must come after setOnClickListener, which makes the view clickable again. The
        // button stays inert until a fetch returns a usable qrCode.
        btn_ok.setClickable(false);

        mEmptyLayout = (ColorLinearLayout)findViewById(R.id.ll_nullinfo);
        // Serves as the retry control after a failed fetch: it shows the dialog again and starts a
        // fresh HeadMasterRunnable.
        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mMyDialog.show();
                Utils.executeTask(new HeadMasterRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void toWeChatScan() {
        try {
            // These application-wide values are set before the launch attempt, so they change even
            // when the catch branch runs.
            ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
            ExamApplication.mUnlockPastExamPay = true;
            // getLaunchIntentForPackage gives null when the package has no launch activity. Any
            // exception from the lookup or the start lands in the catch, which shows a toast.
            Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            this.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }
    }


    class SaveUnlockHeadMasterQR implements Runnable {
        public SaveUnlockHeadMasterQR() {

        }

        @Override
        public void run() {

            // Appending "" turns masterId into a String for the URL template. A failure is only
            // printed; nothing is shown to the user.
            String url = String.format(getString(R.string.url_SaveUnlockHeadMasterQR), mHeadMasterInfo.masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload download = new HttpDownload(url);
                String result = download.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class HeadMasterRunnable implements Runnable {

        public HeadMasterRunnable() {

        }

        @Override
        public void run() {

            String url = String.format(getString(R.string.url_HeadMaster_masterType), "7");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload download = new HttpDownload(url);
                String result = download.getContent();
                Log.v("HeadMaster", "content = " + result);
                // Parsing happens on the background thread, while every view change goes through
                // runOnUiThread because Android views may only be touched on the main thread.
                mHeadMasterInfo = HeadMasterParser.parse(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        mEmptyLayout.setVisibility(View.GONE);
                        // A qrCode that is empty, null or the literal text "null" counts as
                        // missing, so the button stays unclickable and no image is requested. Any
                        // other value goes to the image loader and unlocks the button.
                        if ("null".equals(mHeadMasterInfo.qrCode) || TextUtils.isEmpty(mHeadMasterInfo.qrCode)) {
                            btn_ok.setClickable(false);
                        } else {
                            btn_ok.setClickable(true);
                            ExamApplication.imageLoader.displayImage(mHeadMasterInfo.qrCode, image, Utils.optionAd);
                        }

                        if ("null".equals(mHeadMasterInfo.masterName) || TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        } else {
                            setTitle(mHeadMasterInfo.masterName);
                        }

                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if ("null".equals(mHeadMasterInfo.weChat) || TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
                            weixinhao.setText("");
                        } else {
                            weixinhao.setText(mHeadMasterInfo.weChat);
                        }
                    }
                });

            } catch (Exception e) {
                // Any exception thrown above, from download or parse, hides the loading dialog and
                // reveals the empty layout for a retry.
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
}
