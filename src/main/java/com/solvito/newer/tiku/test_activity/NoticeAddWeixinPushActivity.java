/*
 * Shows a head-teacher contact card opened from a push notice, with the contact's WeChat id or QQ
 * group, and lets the user copy that id and jump to WeChat or QQ, or share the card image. The
 * data is fetched on a worker thread by HeadMasterRunnable, which stores the parsed info in
 * mHeadMasterInfo and posts Sucess or Failed to mHandler. mHandler then fills the views on the UI
 * thread or shows the network-error view. Both click actions need mHeadMasterInfo to be loaded
 * first, and both read QQOrWeChat, where 0 means WeChat mode and any other value means QQ mode.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 推送消息中加微信
 */
public class NoticeAddWeixinPushActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled by mHandler from mHeadMasterInfo. tv_weixin holds whichever id the current mode uses,
     * and tv_QQ is only shown in WeChat mode.
     */
    private TextView tv_name;
    private TextView tv_weixin;
    private TextView tv_msg;
    private TextView tv_QQ;
    private ImageView im_phone;
    private TextView btn_share_business_card;
    private TextView btn_add_weixin;
    /**
     * Written on the worker thread by HeadMasterRunnable before it sends Sucess. It stays null
     * until the first load succeeds, and a reload replaces it.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    /**
     * Taken from the "masterId" intent extra; -1 when the extra is missing. It is reused unchanged
     * on every reload.
     */
    private int masterId = -1;
    private MyDialog mMyDialog;
    private LinearLayout lin_scroll, lin_bottom;
    private View mViewNetworkErro;
    private Button mReLoading;
    /**
     * The "NoticeId" extra, defaulting to -1. It goes into the head-master URL as the second
     * format argument.
     */
    private int NoticeId = -1;
    /**
     * Only set when the load response has a "noticeHeadMasterId" key. Otherwise it stays -1, and
     * that -1 is what UpdateNoticeCountRunnable sends.
     */
    private int mNoticeHeadMasterId = -1;
    /**
     * Message codes for mHandler: Failed shows the error view and Sucess shows the content.
     */
    private final int Failed = 0x111;
    private final int Sucess = 0x222;

    /**
     * The "SourceType" extra (default -1), passed through to the WeChat statistics calls together
     * with a step code.
     */
    private int SourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound before initData runs, because initData shows mMyDialog, which
        // findViewById creates.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add_push_weixin);
        findViewById();
        initData();
    }

    private void findViewById() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_QQ = (TextView) findViewById(R.id.tv_QQ);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        im_phone = (ImageView) findViewById(R.id.im_phone);
        btn_share_business_card = (TextView) findViewById(R.id.btn_share_business_card);
        btn_add_weixin = (TextView) findViewById(R.id.btn_add_weixin);
        lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
        lin_scroll = (LinearLayout) findViewById(R.id.lin_scroll);
        mViewNetworkErro = findViewById(R.id.include_network);
        mReLoading = (Button) findViewById(R.id.reLoading);
        btn_share_business_card.setOnClickListener(this);
        btn_add_weixin.setOnClickListener(this);
        mReLoading.setOnClickListener(this);
        // One loading dialog is shared by the initial load, the reload and the share actions. Its
        // tip text is changed for sharing and is not reset afterwards.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在加载...");
    }

    private void initData() {
        setTitle("加微信QQ群享福利");
        // Reads the extras before starting the load, because HeadMasterRunnable formats the URL
        // from masterId and NoticeId. The dialog stays up until mHandler dismisses it.
        NoticeId = getIntent().getIntExtra("NoticeId", -1);
        masterId = getIntent().getIntExtra("masterId", -1);
        SourceType = getIntent().getIntExtra("SourceType", -1);
        mMyDialog.show();
        Utils.executeTask(new HeadMasterRunnable(masterId));
    }

    @Override
    public void onClick(View v) {
        // Each case records the click for analytics before it returns early. Cases that finish
        // normally reach the shared tracking call at the end instead.
        switch (v.getId()){
            case R.id.btn_share_business_card:
                if (mHeadMasterInfo == null){
                    MyToast.show(this ,"数据出错" ,Toast.LENGTH_LONG);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // WeChat mode shares a downloaded business-card bitmap. QQ mode shares the card's
                // URL through ShareQQimage.
                if (mHeadMasterInfo.QQOrWeChat == 0){
                    MobclickAgent.onEvent(this,"V4_share_mingpian");
                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                    api.registerApp(Keys.APP_ID);
                    int wxSdkVersion = api.getWXAppSupportAPI();//判断是否有微信
                    // Any reported support value below this threshold is treated as WeChat not
                    // being installed, and the share is skipped with a toast.
                    if (!(wxSdkVersion >= 0x22000001)) {
                        MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mMyDialog.setTextTip("正在分享图片");
                    mMyDialog.show();
                    // The download runs off the UI thread. ShareQCimage dismisses the dialog and
                    // shares on the UI thread.
                    Utils.executeTask(new ShareQCimage(mHeadMasterInfo.businessCard));
                }else {
                    if (!Utils.isQQClientAvailable(this)) {
                        MyToast.show(this, "检查是否安装QQ", Toast.LENGTH_LONG);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mMyDialog.setTextTip("正在分享图片");
                    mMyDialog.show();
                    Utils.executeTask(new ShareQQimage(mHeadMasterInfo.businessCard));
                }
                break;
            case R.id.btn_add_weixin:
                if (mHeadMasterInfo == null){
                    MyToast.show(this, "数据出错", Toast.LENGTH_LONG);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Records step code 3 with the source type before the copy dialog opens. Step code
                // 4 is recorded later, when the user chooses to open WeChat.
                WeChatStatisticsUtils.getInstence().execute(this ,SourceType , 3);
                showWeiXinDialog();
                break;
            case R.id.reLoading:
                // Hides the error view and refetches with the same masterId. The result arrives
                // through mHandler, just like the first load.
                mMyDialog.show();
                mViewNetworkErro.setVisibility(View.GONE);
                Utils.executeTask(new HeadMasterRunnable(masterId));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Holds the full-size decoded bitmap from the last getBitmap call. Both share runnables
     * recycle it on the UI thread after sharing.
     */
    private Bitmap bm;
    /**
     * Downloads and decodes the image at url, keeps the original in bm, and returns a 150x150
     * scaled copy. If decoding yields null, createScaledBitmap throws, and the method returns null
     * after printing the stack trace.
     */
    private Bitmap getBitmap(String url) {
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
            int length = conn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // content length is -1 when the server does not send it
            BufferedInputStream bis = new BufferedInputStream(is, length > 0 ? length : 8192);
            bm = BitmapFactory.decodeStream(bis);
            Bitmap b = Bitmap.createScaledBitmap(bm, 150 ,150, true);
            bis.close();
            is.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //打开微信弹框 加为好友 和名片
    private void showWeiXinDialog(){
        // Logs the event and posts counter code 1 for this master before copying. So the count is
        // recorded every time the dialog opens, even if the user then taps "加过了".
        MobclickAgent.onEvent(this,"V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId , 1));
        // The id shown in the first row (the weChat field in both modes) is copied, as the dialog
        // text says.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(mHeadMasterInfo.weChat);
        // Both modes show a two-button dialog with the same wording and colours. Only the text and
        // the app launched by the right button differ.
        if(mHeadMasterInfo.QQOrWeChat == 0){
            DialogUtils utils = new DialogUtils(this, 2,
                    "已经成功复制“" + mHeadMasterInfo.masterName
                            + "“的微信号啦！快去打开微信，加个好友吧！"
                            + mHeadMasterInfo.masterName + "有问必答~",
                    "好棒啊", new String[] { "加过了", "打开微信" }, true,
                    new com.solvito.newer.tiku.inter.OnDialogListener() {
                        @Override
                        public void onRightButton() {

                            // Statistics step 4 and the notice counter update are sent before the
                            // install check. They are recorded even when WeChat turns out to be
                            // missing.
                            WeChatStatisticsUtils.getInstence().execute(NoticeAddWeixinPushActivity.this ,SourceType , 4);
                            Utils.executeTask(new UpdateNoticeCountRunnable(mNoticeHeadMasterId));


                            // 检查是否已经安装微信
                            IWXAPI api = WXAPIFactory.createWXAPI(
                                    ExamApplication.getInstance(),
                                    Keys.APP_ID);
                            api.registerApp(Keys.APP_ID);
                            int wxSdkVersion = api.getWXAppSupportAPI();
                            // This check uses the same threshold as the share button. Below it, a
                            // toast is shown and nothing is launched.
                            if (wxSdkVersion >= 0x22000001) {
                            } else {
                                MyToast.show(NoticeAddWeixinPushActivity.this, "检查是否安装微信",
                                        Toast.LENGTH_LONG);
                                return;
                            }
                            MobclickAgent.onEvent(NoticeAddWeixinPushActivity.this,"V4_open_wexin");
                            // Counter code 2 is posted only once WeChat is confirmed, so it counts
                            // actual launches, unlike code 1 above.
                            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId , 2));
                            // Starts WeChat's launcher activity by explicit component as a
                            // MAIN/LAUNCHER intent. It opens the app's home screen, and the user
                            // pastes the copied id there.
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName(
                                    "com.tencent.mm",
                                    "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            NoticeAddWeixinPushActivity.this.startActivity(intent);
                        }
                    });
            // Colours are applied to the dialog object after it is built with the listener.
            utils.setPostiveTextColor(R.color.new_head_bg);
            utils.setNegativeTextColor(R.color.new_color6);
        }else{
            DialogUtils utils = new DialogUtils(this, 2,
                    "已经成功复制“" + mHeadMasterInfo.masterName
                            + "“的QQ群啦！快去打开QQ，加入QQ群吧！"
                            + mHeadMasterInfo.masterName + "有问必答~",
                    "好棒啊", new String[] { "加过了", "打开QQ" }, true,
                    new com.solvito.newer.tiku.inter.OnDialogListener() {
                        @Override
                        public void onRightButton() {
                            // The QQ branch records no statistics or counters. It only checks that
                            // the client is available and then opens QQ's launcher activity.
                            if (!Utils.isQQClientAvailable(NoticeAddWeixinPushActivity.this)) {
                                MyToast.show(NoticeAddWeixinPushActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                                return;
                            }
                            ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                            Intent intent = new Intent();
                            intent.setComponent(cmp);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
            utils.setPostiveTextColor(R.color.new_head_bg);
            utils.setNegativeTextColor(R.color.new_color6);
        }
    }

    /**
     * 分享QC二维码
     *
     */
    class ShareQCimage implements Runnable {

        /**
         * URL of the business-card image, taken from mHeadMasterInfo.businessCard when the click
         * happens.
         */
        String QCStrurl;
        public ShareQCimage(String QCStrurl){
            this.QCStrurl = QCStrurl;
        }

        @Override
        public void run() {
            // Runs on the executor thread. The bitmap is captured as final so that the UI runnable
            // can pass it to the share call.
            final Bitmap bitmap = getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {
                public void run() {
                    mMyDialog.dismiss();
                    // Receives both the 150x150 copy and the original bm, and bm is recycled right
                    // after this call returns. A null bitmap from a failed download is still
                    // passed on.
                    ShareUtils.SheraImageToChat(bitmap, bm);
                    if (null != bm) {
                        bm.recycle();
                    }
                }
            });
        }
    }

    class ShareQQimage implements Runnable {

        String QCStrurl;
        public ShareQQimage(String QCStrurl){
            this.QCStrurl = QCStrurl;
        }

        @Override
        public void run() {
            // The return value is ignored: the call is made only for its side effect of setting
            // bm, which is recycled below. QQ sharing uses the URL itself, passed as both the
            // image and the target link.
            getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {
                public void run() {
                    mMyDialog.dismiss();
                    ShareUtils.SheraToQQ(NoticeAddWeixinPushActivity.this, "加QQ群", mHeadMasterInfo.masterName + "QQ群", QCStrurl, QCStrurl);
                    if (null != bm) {
                        bm.recycle();
                    }
                }
            });
        }
    }

    /**
     * Loads the head-master info for a notice. Every outcome ends in exactly one message to
     * mHandler, and any exception is reported as Failed.
     */
    class HeadMasterRunnable implements Runnable {

        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            // Both ids are inserted as decimal strings, so missing extras become "-1". For
            // example, master 12 with no notice id formats as "12" and "-1".
            String strUrl = String.format(
                    getString(R.string.url_HeadMaster_notice),
                    masterId + "",NoticeId + "");
            Log.v("HeadMaster", "url = " + strUrl);
            try {
                HttpDownload httpDownload = new HttpDownload(strUrl);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                // The same content is parsed twice: once into HeadMasterInfo and once as a raw
                // JSONObject for noticeHeadMasterId. If the second parse throws, the result is
                // Failed, even though mHeadMasterInfo was already set.
                mHeadMasterInfo = HeadMasterParser.parse(content);
                JSONObject jObj = new JSONObject(content);
                if (jObj.has("noticeHeadMasterId")){
                    mNoticeHeadMasterId = jObj.optInt("noticeHeadMasterId");//记录返回的NoticeHeadMasterId
                }
                if (mHeadMasterInfo != null) {
                    mHandler.sendEmptyMessage(Sucess);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }
    }
    /**
     * Fire-and-forget request that bumps the notice's counter for mNoticeHeadMasterId. Errors are
     * only printed, and the response is not inspected.
     */
    class UpdateNoticeCountRunnable implements Runnable {

        int noticeHeadMasterId;

        public UpdateNoticeCountRunnable(int noticeHeadMasterId) {
            this.noticeHeadMasterId = noticeHeadMasterId;
        }

        @Override
        public void run() {
            String strUrl = String.format(
                    getString(R.string.url_HeadMaster_UpdateNoticeCount),
                    noticeHeadMasterId + "");
            try {
                HttpDownload httpDownload = new HttpDownload(strUrl);
                String content = httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    mMyDialog.dismiss();
                    lin_bottom.setVisibility(View.VISIBLE);
                    lin_scroll.setVisibility(View.VISIBLE);
                    mViewNetworkErro.setVisibility(View.GONE);
                    // WeChat mode shows the WeChat id with the WeChat icon, plus the QQ number if
                    // there is one. QQ mode reuses tv_weixin for the id in weChat with the QQ icon
                    // and always hides tv_QQ.
                    if(mHeadMasterInfo.QQOrWeChat == 0){
                        Drawable drawable = getResources().getDrawable(R.drawable.wexin_tip);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_weixin.setCompoundDrawables(drawable, null , null, null);
                        // The literal text "null" is treated like an empty value, so the row is
                        // hidden instead of showing that word.
                        if (!TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)) {
                            tv_weixin.setText(mHeadMasterInfo.weChat);
                            tv_weixin.setVisibility(View.VISIBLE);
                        }else{
                            tv_weixin.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(mHeadMasterInfo.qq) && !"null".equals(mHeadMasterInfo.qq)) {
                            tv_QQ.setText(mHeadMasterInfo.qq);
                            tv_QQ.setVisibility(View.VISIBLE);
                        }else{
                            tv_QQ.setVisibility(View.GONE);
                        }
                        // The introduction is rendered as HTML, so tags in it format the text
                        // rather than being shown literally.
                        tv_msg.setText(Html.fromHtml(mHeadMasterInfo.introduce));
                        tv_name.setText(mHeadMasterInfo.masterName);
                        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, im_phone, Utils.optSDcardCach);
                        btn_add_weixin.setText("加为好友");
                        // This title replaces the generic one set in initData once the mode is
                        // known.
                        setTitle("加微信享福利");
                    }else{
                        tv_msg.setText(Html.fromHtml(mHeadMasterInfo.introduce));
                        tv_name.setText(mHeadMasterInfo.masterName);
                        ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, im_phone, Utils.optSDcardCach);
                        Drawable drawable = getResources().getDrawable(R.drawable.vip_detail_qq);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_weixin.setCompoundDrawables(drawable, null, null, null);
                        if (!TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)) {
                            tv_weixin.setText(mHeadMasterInfo.weChat);
                            tv_weixin.setVisibility(View.VISIBLE);
                        }else{
                            tv_weixin.setVisibility(View.GONE);
                        }
                        tv_QQ.setVisibility(View.GONE);
                        btn_add_weixin.setText("加为好友");
                        setTitle("加QQ群享福利");
                    }
                    break;
                case Failed:
                    mMyDialog.dismiss();
                    // Hides both content areas so that only the error view and its reload button
                    // remain. The mHeadMasterInfo from any earlier successful load is kept.
                    lin_bottom.setVisibility(View.GONE);
                    lin_scroll.setVisibility(View.GONE);
                    mViewNetworkErro.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

}
