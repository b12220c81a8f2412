/*
 * Shows a group QR code over a half-transparent backdrop and lets the user share it as an image.
 * onCreate registers the screen with ExamApplication under the intent's "message" key.
 * AddWeiXinPushRunnable then fetches JSON for the intent's WeChatGroupId on a worker thread and
 * posts a code to handler, which either displays the code or closes the screen. Tapping the code
 * or its button runs ShareQCimage, which downloads the image through getBitmap and shares it on
 * the UI thread; QRCodeUrl and bm carry data between these threads.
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

public class AddWeixinPushActivity extends BaseActivity implements View.OnClickListener {
    private ImageView im_gensee_QRcode;
    private TextView tv_title_name, btn_negative, bt_QRcode;
    private LinearLayout re_paytype,lin_loading;
    private String strQQGroup = "iogwxjHwcigEOw6u2Z1j_ECFncP1lQL4";
    private String key = "";
    private MyDialog mMyDialog;
    private Bitmap bm;
    private String groupName = "";
    private String  QRCodeUrl = "",WeChatGroupId = "";
    /**
     * Codes posted to handler; only their being distinct matters.
     */
    private final int Sucess = 17;
    private final int failed = 34;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTag(3);
        setContentLayout(R.layout.activity_add_weixin_push);
        hideTitleView();
        // 整个Activity的半透明背景
        setLinearContentBg(R.color.xn_black_half);
        // Views are looked up before initData because it shows lin_loading at once.
        findViewById();
        initData();
    }

    /**
     * The "message" extra keys both this registration and the removal in onDestroy.
     */
    private void initData() {
        key = getIntent().getStringExtra("message");
        WeChatGroupId = getIntent().getStringExtra("WeChatGroupId");
        DialogActivityInfo dialogInfo = new DialogActivityInfo();
        dialogInfo.key = key;
        dialogInfo.activity = AddWeixinPushActivity.this;
        ExamApplication.addDialog(dialogInfo);
        lin_loading.setVisibility(View.VISIBLE);
        refresh();
    }

    public void refresh() {
        Utils.executeTask(new AddWeiXinPushRunnable());
    }

    /**
     * Having no parameters, this overloads Activity.findViewById(int), so the calls inside reach
     * the framework lookup.
     */
    private void findViewById() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        btn_negative = (TextView) findViewById(R.id.btn_negative);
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
        // Placed after the switch, so every click is reported, even ids no case matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The dialog stays up until ShareQCimage dismisses it on the UI thread, whether or not the
     * share worked. Before a successful fetch QRCodeUrl is still "", new URL("") throws inside
     * getBitmap, and nothing is shared.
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
     * Succeeds only when MsgCode is 1 and Data is an object. optInt gives 0 for a missing MsgCode,
     * so {"MsgCode":0} or a reply without Data posts failed, as does any exception.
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
            // getBitmap fills bm as a side effect; the runnable below reads it after this returns.
            final Bitmap bitmap = getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mMyDialog.dismiss();
                    // Passes both the 150x150 scaled bitmap and the full-size decoded bm; nothing
                    // is shared if the download failed.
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
     * Built as a field while the Activity is constructed on the main thread, so it binds to the
     * main looper and may touch views.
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
                    AddWeixinPushActivity.this.finish();
                    MyToast.show(AddWeixinPushActivity.this, "数据加载失败！", 1000);
                    break;
            }
        }
    };

    /**
     * Returns a 150x150 copy and keeps the full-size decode in bm. A 600x400 image gives a 600x400
     * bm and a squashed 150x150 result, since both sides are fixed. Any failure returns null.
     */
    private Bitmap getBitmap(final String urlpath) {
        Bitmap bitmap = null;
        // Cleared first so a bitmap from an earlier share is never passed along with a failed
        // download.
        bm = null;
        try {
            final URL url = new URL(urlpath);
            final URLConnection conn = url.openConnection();
            // A non-http URL fails this cast, and the catch turns it into a null result.
            final HttpURLConnection httpConn = (HttpURLConnection) conn;
            final int length = httpConn.getContentLength();
            conn.connect();
            final InputStream is = conn.getInputStream();
            // Buffer size comes from Content-Length, which is -1 when the server omits it; the
            // default buffer size is used then.
            final BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // For undecodable data decodeStream returns null, createScaledBitmap then throws, and
            // the catch yields null.
            bm = BitmapFactory.decodeStream(bis);
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bm, 150, 150, true);
            bis.close();
            is.close();
            bitmap=createScaledBitmap;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
