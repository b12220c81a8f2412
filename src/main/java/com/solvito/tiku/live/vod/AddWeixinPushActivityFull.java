/*
 * Displays a group QR code on a half-transparent full layout and shares that code as a picture on
 * request. initData registers the screen with ExamApplication using the intent's "message" key and
 * shows a loading view. A worker-thread AddWeiXinPushRunnable then requests data for the intent's
 * WeChatGroupId and signals handler, which on the main thread shows the code or finishes. A tap on
 * the code or its button queues ShareQCimage, which fetches the image via getBitmap off the main
 * thread and shares it back on the UI thread, with QRCodeUrl and bm as the values handed between
 * threads.
 */
package com.solvito.tiku.live.vod;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 课堂详情加群
 */

public class AddWeixinPushActivityFull extends BaseActivity implements View.OnClickListener {
    private ImageView im_gensee_QRcode;
    private TextView tv_title_name, bt_QRcode;
    private ColorImageView btn_negative;
    private LinearLayout re_paytype, lin_loading;
    private String strQQGroup = "iogwxjHwcigEOw6u2Z1j_ECFncP1lQL4";
    private String key = "";
    private MyDialog mMyDialog;
    private Bitmap bm;
    private String groupName = "";
    private String QRCodeUrl = "", WeChatGroupId = "";
    /**
     * Values for Message.what; handleMessage tells results apart only by their being different.
     */
    private final int Sucess = 17;
    private final int failed = 34;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is in place while the base class's onCreate
        // runs.
        setTag(6);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add_weixin_push_full);
        hideTitleView();
        // 整个Activity的半透明背景
        setLinearContentBg(R.color.xn_black_half);
        // Must come before initData, which uses lin_loading and starts the fetch.
        findViewById();
        initData();
    }

    private void initData() {
        key = getIntent().getStringExtra("message");
        WeChatGroupId = getIntent().getStringExtra("WeChatGroupId");
        DialogActivityInfo dialogInfo = new DialogActivityInfo();
        dialogInfo.key = key;
        dialogInfo.activity = AddWeixinPushActivityFull.this;
        // Paired with removeDialog in onDestroy; both use the same key from the "message" extra.
        ExamApplication.addDialog(dialogInfo);
        lin_loading.setVisibility(View.VISIBLE);
        refresh();
    }

    public void refresh() {
        Utils.executeTask(new AddWeiXinPushRunnable());
    }

    /**
     * An overload of Activity.findViewById(int), not an override; the inner calls are the
     * framework's lookup.
     */
    private void findViewById() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        btn_negative = (ColorImageView) findViewById(R.id.btn_negative);
        bt_QRcode = (TextView) findViewById(R.id.bt_QRcode);
        im_gensee_QRcode = (ImageView) findViewById(R.id.im_gensee_QRcode);
        re_paytype = (LinearLayout) findViewById(R.id.re_paytype);
        lin_loading = (LinearLayout) findViewById(R.id.lin_loading);
        btn_negative.setOnClickListener(this);
        im_gensee_QRcode.setOnClickListener(this);
        bt_QRcode.setOnClickListener(this);
    }

    /**
     * The close icon finishes the screen; the text button and the QR image both start sharing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                finish();
                break;
            case R.id.bt_QRcode:
                btQRcodeOnclick();
                break;
            case R.id.im_gensee_QRcode:
                btQRcodeOnclick();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * QRCodeUrl is read now, not when the task runs later. While it is still "", the download
     * fails on new URL("") and the dialog is simply dismissed.
     */
    private void btQRcodeOnclick() {
        mMyDialog.setTextTip("正在分享图片");
        mMyDialog.show();
        Utils.executeTask(new ShareQCimage(QRCodeUrl));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExamApplication.removeDialog(key);
    }


    /**
     * Needs MsgCode equal to 1 and an object under Data to post Sucess. A missing MsgCode reads as
     * 0 and a missing Data as null, and both post failed; a thrown exception posts failed too.
     */
    class AddWeiXinPushRunnable implements Runnable {

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_add_weixin_push), WeChatGroupId);
            try {
                String strResult = new HttpDownload(url).getContent();
                JSONObject jsonObject = new JSONObject(strResult);
                int code = jsonObject.optInt("MsgCode");
                if (code == 1) {
                    JSONObject mobileShare = jsonObject.optJSONObject("Data");
                    if (mobileShare != null) {
                        groupName = mobileShare.optString("GroupName");
                        QRCodeUrl = mobileShare.optString("QRCodeUrl");
                        handler.sendEmptyMessage(Sucess);
                        return;
                    }
                }
                handler.sendEmptyMessage(failed);
            } catch (Exception e) {
                handler.sendEmptyMessage(failed);
                e.printStackTrace();
            }
        }

    }

    class ShareQCimage implements Runnable {
        String QCStrurl;

        public ShareQCimage(String url) {
            QCStrurl = url;
        }

        @Override
        public void run() {
            final Bitmap bitmap = getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Dismissed before the null check, so the dialog closes whether or not the
                    // image arrived.
                    mMyDialog.dismiss();
                    // Receives the scaled bitmap, plus the full-size bm; nothing is shared when
                    // the download failed.
                    if (bitmap != null)
                        ShareUtils.SheraImageToChat(bitmap, bm);
                    if (bm != null) {
                        bm.recycle();
                    }
                }

            });
        }
    }

    /**
     * As a field initialised during Activity construction on the main thread, it runs
     * handleMessage on the main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    lin_loading.setVisibility(View.GONE);
                    re_paytype.setVisibility(View.VISIBLE);
                    ExamApplication.imageLoader.displayImage(QRCodeUrl, im_gensee_QRcode);
                    break;
                case failed:
                    lin_loading.setVisibility(View.GONE);
                    re_paytype.setVisibility(View.VISIBLE);
                    AddWeixinPushActivityFull.this.finish();
                    MyToast.show(AddWeixinPushActivityFull.this, "数据加载失败！", 1000);
                    break;
            }
        }
    };

    /**
     * Yields a 150x150 filtered copy while bm keeps the full decode. A 300x500 image becomes a
     * 300x500 bm and a 150x150 return value, stretched to the fixed square. Errors return null.
     */
    private Bitmap getBitmap(final String urlpath) {
        Bitmap bitmap = null;
        // Reset so a failed download leaves bm null rather than a bitmap from an earlier share.
        bm = null;
        try {
            final URL url = new URL(urlpath);
            final URLConnection conn = url.openConnection();
            // Only http and https connections pass this cast; another scheme throws and ends in
            // the catch.
            final HttpURLConnection httpConn = (HttpURLConnection) conn;
            final int length = httpConn.getContentLength();
            conn.connect();
            final InputStream is = conn.getInputStream();
            // A missing Content-Length gives -1, so the default buffer size is used then.
            final BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // Null here for data that is not an image, which makes createScaledBitmap throw and
            // the method return null.
            bm = BitmapFactory.decodeStream(bis);
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bm, 150, 150, true);
            bis.close();
            is.close();
            bitmap = createScaledBitmap;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
