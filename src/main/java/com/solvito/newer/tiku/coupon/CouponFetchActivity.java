/*
 * Shows a coupon campaign page for the activity id passed in the intent. On start it asks the
 * server to claim the campaign's coupons and, alongside, loads the page's rules, share text and
 * header image. Each request runs as a Runnable through Utils.executeTask, parses the JSON reply
 * with Gson and posts a message to CouponHandler, which applies the result on the main thread. A
 * claim reply with an accepted code triggers a second request for the coupon list, which is
 * regrouped into received and other sections before it reaches the card adapter. The share button
 * downloads the share image in the background and hands the bitmap to ShareUtils.
 */
package com.solvito.newer.tiku.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.adapter.CouponCardAdapter;
import com.solvito.newer.tiku.coupon.adapter.CouponRuleRecyclerAdapter;
import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.coupon.model.Response;
import com.solvito.newer.tiku.coupon.model.ShareInfo;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券领取
 */
public class CouponFetchActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key that show() writes and initArgs() reads back.
     */
    private final static String COUPON_ACTIVITY_ID = "COUPON_ACTIVITY_ID";
    /**
     * Message codes posted by the worker runnables to CouponHandler: 1 shows a toast and reloads
     * the list, 2 reloads without the toast, 3 carries the formatted list in msg.obj, 4 carries a
     * ShareInfo in msg.obj.
     */
    private final static int HANDLER_MESSAGE_RECEIVE_SUCCESS = 1;
    private final static int HANDLER_MESSAGE_RECEIVE_NO_TIP_SUCCESS = 2;//领取结果无需提示
    private final static int HANDLER_MESSAGE_COUPONS = 3;
    private final static int HANDLER_MESSAGE_RECEIVE_SHARE_SUCCESS = 4;

    ImageView mBgTopImage;
    TextView mTextFetch;

    TextView mTitleView;
    RecyclerView mCouponRecycler;
    RecyclerView mRuleRecycler;
    Button mButtonUseCoupon;

    /**
     * Holds the bitmap last decoded by getBitmap, so the share callback can recycle it after
     * passing it to ShareUtils.
     */
    private Bitmap mBitmap;
    private CouponHandler mCouponHandler;
    MyDialog mLoadingDialog;
    private CouponCardAdapter mCouponCardAdapter;
    private CouponRuleRecyclerAdapter mCouponRuleAdapter;

    /**
     * The formatted list last given to the card adapter, header cards included.
     */
    private List<Coupon> mCouponList;
    /**
     * Set once in initArgs and passed to all three network requests; -1 marks a missing extra.
     */
    private int mActivityId;

    //分享信息
    private String mShareUrl;
    /**
     * Filled by refreshOtherData from the share-info reply and null until it arrives; a share
     * tapped before then downloads from a null path, which getBitmap turns into a null bitmap.
     */
    private String mShareContent;
    private String mShareTitle;
    private String mShareImageUrl;

    @Override
    protected boolean initArgs(Bundle bundle) {
        // Returns false when the extra is absent, because -1 is the missing marker, so an id of -1
        // counts as no id.
        mActivityId = bundle.getInt(COUPON_ACTIVITY_ID, -1);
        return mActivityId != -1;
    }

    /**
     * Entry point for other screens; the id travels as an int extra under COUPON_ACTIVITY_ID.
     */
    public static void show(Context context, int activityId) {
        Intent intent = new Intent(context, CouponFetchActivity.class);
        intent.putExtra(COUPON_ACTIVITY_ID, activityId);
        context.startActivity(intent);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initToolbar();
        mButtonUseCoupon = findViewById(R.id.coupon_button_use);
        mTextFetch = findViewById(R.id.coupon_text_fetch_title);
        mBgTopImage = findViewById(R.id.image_top_bg);
        mButtonUseCoupon.setOnClickListener(this);

        // One dialog is shared by every request and the share action; each worker dismisses it
        // when it finishes, so with two requests in flight the first to finish hides it.
        mLoadingDialog = new MyDialog(this, R.style.dialog);

        mCouponRecycler = findViewById(R.id.coupon_recycler);
        mCouponRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCouponCardAdapter = new CouponCardAdapter(this);
        mCouponRecycler.setItemAnimator(new DefaultItemAnimator());
        mCouponRecycler.setAdapter(mCouponCardAdapter);
        mCouponRecycler.setHasFixedSize(true);
        // With nested scrolling off, the list moves with its parent layout instead of scrolling by
        // itself.
        mCouponRecycler.setNestedScrollingEnabled(false);

        mRuleRecycler = findViewById(R.id.coupon_recycler_rules);
        mRuleRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCouponRuleAdapter = new CouponRuleRecyclerAdapter(this);
        mRuleRecycler.setAdapter(mCouponRuleAdapter);

        // Created here on the main thread, so messages the workers post are handled there; the
        // requests started from initData send to this handler.
        mCouponHandler = new CouponHandler(this);
    }

    protected void initToolbar() {
        Toolbar toolbar = this.findViewById(R.id.coupon_toolbar);
        ImageView backImage = (ImageView) findViewById(R.id.coupon_image_back);
        ImageView shareImage = (ImageView) findViewById(R.id.coupon_image_share);
        mTitleView = (TextView) findViewById(R.id.coupon_text_title);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        shareImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The claim and the page-info requests run side by side; the coupon list is fetched only
        // after the claim reply is handled in CouponHandler.
        fetchCoupon();
        getPageOtherInfo();
    }

    /**
     * 更新活动规则
     */
    private void refreshCouponRules(List<String> rules) {
        this.mCouponRuleAdapter.replace(rules);
    }

    /**
     * 更新标题、分享、背景图片等信息
     */
    private void refreshOtherData(ShareInfo info) {
        // Runs on the main thread from message 4 and copies the share fields used later by onClick
        // and shareCouponPage.
        refreshCouponRules(info.getListActivityRule());
        mShareTitle = info.getShareTitle();
        mShareContent = info.getShareContent();
        mShareUrl = info.getReceiveUrl();
        mShareImageUrl = info.getShareImageUrl();
        // The title is a fixed string and does not come from ShareInfo.
        mTitleView.setText("万题库-考试通关大杀器");
        setTopBgImage(info.getBgImageUrl());
        mTextFetch.setText(info.getBgContent());
    }

    /**
     * Sizes the header to the full screen width and 0.8 of it in height, then places the claim
     * text 37% of the way down. Example: width 1080 gives height 864, and 864 * 0.37 = 319.68 is
     * cut to a top margin of 319 px.
     */
    private void setTopBgImage(String imgUrl) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBgTopImage.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int height = (int)(screenWidth * 0.8);
        params.width = screenWidth;
        params.height = height;
        mBgTopImage.setLayoutParams(params);
        Log.e("CouponFetchActivity", String.format("width : %d height : %d", screenWidth, params.height));
        FrameLayout.LayoutParams fetchTextParams = (FrameLayout.LayoutParams) mTextFetch.getLayoutParams();
        fetchTextParams.topMargin = (int)(height * 0.37);
        mTextFetch.setLayoutParams(fetchTextParams);
        // The shared image loader fills the view after it has been resized.
        ExamApplication.imageLoader.displayImage(imgUrl, mBgTopImage);
    }

    /**
     * 领取优惠券
     */
    private void fetchCoupon() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        // Runs ReceiveCouponRunnable off the main thread; its reply decides whether getCouponInfo
        // is called.
        Utils.executeTask(new ReceiveCouponRunnable(mActivityId));
    }

    /**
     * 获取优惠券活动对应的优惠券列表
     */
    private void getCouponInfo() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        // Called only from CouponHandler after a claim reply; the result arrives as message 3.
        Utils.executeTask(new GetCouponListRunnable(mActivityId));
    }

    private void getPageOtherInfo() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new CouponShareRunnable(mActivityId));
    }

    /**
     * 更新优惠券信息
     * @param couponList
     */
    private void refreshCoupon(List<Coupon> couponList) {
        // Runs on the main thread from message 3; the list already contains the header cards made
        // by formatCouponList.
        mCouponList = couponList;
        mCouponCardAdapter.replace(couponList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_image_share:
                mLoadingDialog.setTextTip("正在生成分享图片");
                mLoadingDialog.show();
                // getBitmap does network I/O, so the download runs on a worker; BitmapDownloader
                // returns to the main thread to share and close the dialog.
                Utils.executeTask(new BitmapDownloader(mShareImageUrl));
                break;
            case R.id.coupon_button_use:
                // Opens the home study screen with the fixed arguments 0, 0, whatever coupons were
                // received.
                HomeActivity.showHomeStudyWithType(this, 0, 0);
                break;
            default:
                break;
        }
        // The click is tracked for every view, including ones that fall to the default case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 分享优惠券活动页面
     */
    private void shareCouponPage(Bitmap bitmap) {
        ShareUtils shareUtils = new ShareUtils(this, mShareTitle, bitmap, mShareUrl, mShareContent, false);
        shareUtils.share();
    }

    /**
     * 已领取的优惠券排在前面，其余的排在后面，每组前加一个标题卡片
     * @param couponList
     * @return
     */
    private List<Coupon> formatCouponList(List<Coupon> couponList) {
        // Example: input [A received, B not, C received] gives [header "received", A, C, header
        // "sold out", B]. Headers are card type 2 and every coupon is set to type 3 in place. A
        // header is added only when its group gets its first coupon, so an empty input gives an
        // empty list. Runs on the worker thread, and a null list throws into that worker's catch.
        List<Coupon> formatCouponList = new ArrayList<>();
        List<Coupon> restList = new ArrayList<>();
        List<Coupon> receivedList = new ArrayList<>();
        Coupon restCoupon = new Coupon(2, "已被抢光的优惠券");
        Coupon receiveCoupon = new Coupon(2, "已领取的优惠券");
        for (Coupon coupon : couponList) {
            coupon.setCardType(3);
            // Only state 1 counts as received; every other value goes to the rest group.
            if (coupon.getRecieveState() == 1) {
                if (receivedList.size() == 0) {
                    receivedList.add(receiveCoupon);
                }
                receivedList.add(coupon);
            } else {
                if (restList.size() == 0) {
                    restList.add(restCoupon);
                }
                restList.add(coupon);
            }
        }
        formatCouponList.addAll(receivedList);
        formatCouponList.addAll(restList);
        return formatCouponList;
    }

    /**
     * Receive the coupon
     */
    private class ReceiveCouponRunnable implements Runnable {

        private int mCouponActivityId;

        public ReceiveCouponRunnable(int activityId) {
            mCouponActivityId = activityId;
        }

        @Override
        public void run() {
            try {
                // The URL resource is filled with the logged-in user name and the activity id.
                String url = String.format(getString(R.string.url_receive_coupon), ExamApplication.getAccountInfo().userName, mCouponActivityId);
                HttpDownload httpDownload = new HttpDownload(url);
                String info = httpDownload.getContent();
                Gson gson = new Gson();
                Response response = gson.fromJson(info, Response.class);
                Log.e("CouponFetchActivity", url + "---" + info);
                // Code 1 toasts and reloads the list; -30001 and -30002 reload it silently; any
                // other code posts nothing, so no list request is made.
                if (response.getMsgCode() == 1) {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RECEIVE_SUCCESS;
                    mCouponHandler.sendMessage(message);
                } else if (response.getMsgCode() == -30001) {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RECEIVE_NO_TIP_SUCCESS;
                    mCouponHandler.sendMessage(message);
                } else if (response.getMsgCode() == -30002) {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RECEIVE_NO_TIP_SUCCESS;
                    mCouponHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                Log.e("CouponFetchActivity", ex.getMessage());
                ex.printStackTrace();
            }
            // Runs after both success and failure.
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Get coupon list
     */
    private class GetCouponListRunnable implements Runnable {

        private int mCouponActivityId;

        public GetCouponListRunnable(int activityId) {
            mCouponActivityId = activityId;
        }

        @Override
        public void run() {
            try {
                String url = String.format(getString(R.string.url_coupon_activity_info), ExamApplication.getAccountInfo().userName, mCouponActivityId);
                HttpDownload httpDownload = new HttpDownload(url);
                String info = httpDownload.getContent();
                Log.e("CouponFetchActivity", url + "---" + info);
                Gson gson = new Gson();
                // The TypeToken gives Gson the generic element type; without it the list items
                // would be parsed as maps, not Coupon objects.
                Response<List<Coupon>> response = gson.fromJson(info, new TypeToken<Response<List<Coupon>>>() {}.getType());
                if (response.getMsgCode() == 1) {
                    List<Coupon> list = response.getData();
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_COUPONS;
                    // Sorting and header insertion are done on the worker thread before posting,
                    // so the handler only swaps the list in.
                    message.obj = formatCouponList(list);
                    mCouponHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                Log.e("CouponFetchActivity", ex.getMessage());
                ex.printStackTrace();
            }
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Static, and holding the activity only through a WeakReference, so a queued message does not
     * keep a closed activity alive; messages that arrive after the activity is gone or finishing
     * are dropped.
     */
    static class CouponHandler extends Handler {
        WeakReference<CouponFetchActivity> mCouponFetchRef;

        public CouponHandler(CouponFetchActivity activity) {
            mCouponFetchRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CouponFetchActivity activity = mCouponFetchRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MESSAGE_RECEIVE_SUCCESS:
                    Toast.makeText(activity, "领取成功", Toast.LENGTH_LONG).show();
                    // getCouponInfo shows the dialog again and starts the list request, whose
                    // reply comes back as message 3.
                    activity.getCouponInfo();
                    break;
                case HANDLER_MESSAGE_RECEIVE_NO_TIP_SUCCESS:
                    activity.getCouponInfo();
                    break;
                case HANDLER_MESSAGE_COUPONS:
                    activity.refreshCoupon((List<Coupon>) msg.obj);
                    break;
                case HANDLER_MESSAGE_RECEIVE_SHARE_SUCCESS:
                    // Message 4 fills rules, share fields, title and header from the share-info
                    // reply.
                    activity.refreshOtherData((ShareInfo) msg.obj);
                default:
                    break;
            }
        }
    }

    /**
     * 优惠券活动分享信息
     */
    private class CouponShareRunnable implements Runnable {

        private int mCouponActivityId;

        public CouponShareRunnable(int activityId) {
            mCouponActivityId = activityId;
        }

        @Override
        public void run() {
            try {
                // Unlike the other two requests, this URL uses only the activity id, not the user
                // name.
                String url = String.format(getString(R.string.url_coupon_share_info), mCouponActivityId);
                HttpDownload httpDownload = new HttpDownload(url);
                String info = httpDownload.getContent();
                Gson gson = new Gson();
                Response<ShareInfo> response = gson.fromJson(info, new TypeToken<Response<ShareInfo>>() {}.getType());
                Log.e("CouponFetchActivity", url + "---" + info);
                if (response.getMsgCode() == 1) {
                    ShareInfo shareInfo = response.getData();
                    Message message = Message.obtain();
                    message.obj = shareInfo;
                    message.what = HANDLER_MESSAGE_RECEIVE_SHARE_SUCCESS;
                    mCouponHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                Log.e("CouponFetchActivity", ex.getMessage());
                ex.printStackTrace();
            }
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Downloads the share image on a worker, then moves back to the main thread, since sharing and
     * dismissing the dialog touch the UI.
     */
    private class BitmapDownloader implements Runnable {

        String mShareImageUrl;

        BitmapDownloader(String imageUrl) {
            mShareImageUrl = imageUrl;
        }

        @Override
        public void run() {
            final Bitmap shareBitmap = getBitmap(mShareImageUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // shareBitmap is null when the download or decode failed; it is passed to
                    // ShareUtils as is.
                    shareCouponPage(shareBitmap);
                    mLoadingDialog.dismiss();
                    // mBitmap is the object getBitmap returned, so a successful download is
                    // recycled right after share() returns.
                    if (mBitmap != null) {
                        mBitmap.recycle();
                    }
                }
            });
        }
    }

    /**
     * 根据图片路径获取Bitmap
     *
     * @param path
     */
    private Bitmap getBitmap(String path) {
        // Downloads and decodes the image at path. The result is also stored in mBitmap so it can
        // be recycled after sharing. Exceptions are swallowed; mBitmap is cleared first, so a
        // failed download returns null.
        int fileSize;

        mBitmap = null;
        try {
            URL imageUrl = new URL(path);
            URLConnection conn = imageUrl.openConnection();
            // The content length is read before connect() and used as the buffer size when known.
            fileSize = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream inputStream = conn.getInputStream();
            BufferedInputStream bis = fileSize > 0 ? new BufferedInputStream(inputStream, fileSize) : new BufferedInputStream(inputStream);
            // decodeStream returns null when the bytes are not a decodable image, and that null
            // becomes the return value.
            mBitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mBitmap;
    }


    @Override
    protected int getContentLayoutId() {
        // Layout inflated by BaseActivity; it must contain every view id looked up in initWidget
        // and initToolbar.
        return R.layout.activity_coupon;
    }
}
