package com.solvito.newer.tiku.test_activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.VipManJianDialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.ZiXunImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MemberActivityNew extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {

    /**
     * These hold the selected price index (0..2) of the tabs at positions 1, 2 and 4.
     */
    private int current1_price_p = 0;
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private ZiXunImageView zixun;
    /**
     * isShowZiXun drives the consult entry for the current user. isShowZiXun2 records the result
     * of the second check (cases 3 and 4).
     */
    private boolean isShowZiXun = false;
    private boolean isShowZiXun2 = false;

    class GetVipInviteCheckUser implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_VipInviteCheckUser);
            try {
                HttpDownload httpDow = new HttpDownload(url);
                String result = httpDow.getContent();
                JSONObject jsonObj = new JSONObject(result);
                // Every path sends exactly one message. 1 means invited; 2 covers not invited, a
                // MsgCode other than 1, and any parse or network exception. The UI therefore
                // always leaves the pending state.
                if (jsonObj.optInt("MsgCode") == 1) {
                    IsInvited = jsonObj.optBoolean("IsInvited");
                    if (IsInvited) {
                        mRedHandler.sendEmptyMessage(1);
                    } else {
                        mRedHandler.sendEmptyMessage(2);
                    }
                } else {
                    mRedHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mRedHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }

        }
    }

    private Handler mRedHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Only old users, or users whose limited countdown is not running, get the
                    // click listeners and the icons. Otherwise the icons are hidden and a timer is
                    // started instead.
                    if (ExamApplication.IsOldPeople || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0)) {
                        vip_lijian_layout.setOnClickListener(MemberActivityNew.this);
                        vip_lijian_layout_bottom.setOnClickListener(MemberActivityNew.this);
                        vip_lijian_iv.setVisibility(View.VISIBLE);
                        vip_lijian_iv_bottom.setVisibility(View.VISIBLE);
                    } else {
                        vip_lijian_iv.setVisibility(View.GONE);
                        vip_lijian_iv_bottom.setVisibility(View.GONE);
                        // The null check keeps repeated case-2 messages from starting a second
                        // timer.
                        if (mTimer == null) {
                            mTimer = createNewTimer();
                        }
                    }
                    break;
                case 1: {
                    vip_lijian_iv.setVisibility(View.GONE);
                    vip_lijian_iv_bottom.setVisibility(View.GONE);
                    // This default of 10 days stays when currentPosition is not 1, 2 or 4, or when
                    // the tab's price index is outside 0..2. Position 8 hides both layouts but
                    // still writes the text with 10.
                    int countDown = 10;
                    // The selected price index of each tab (0, 1, 2) maps to ThreeMonth, SixMonth
                    // and OneYear. If ThreeMonth is 30, for example, the label reads "新人赠送30天".
                    if (currentPosition == 1) {
                        switch (current1_price_p) {
                            case 0:
                                countDown = ThreeMonth;
                                break;
                            case 1:
                                countDown = SixMonth;
                                break;
                            case 2:
                                countDown = OneYear;
                                break;
                        }
                        vip_lijian_layout.setVisibility(View.VISIBLE);
                    } else if (currentPosition == 2) {
                        switch (current2_price_p) {
                            case 0:
                                countDown = ThreeMonth;
                                break;
                            case 1:
                                countDown = SixMonth;
                                break;
                            case 2:
                                countDown = OneYear;
                                break;
                        }
                        vip_lijian_layout.setVisibility(View.VISIBLE);
                    } else if (currentPosition == 4) {
                        switch (current3_price_p) {
                            case 0:
                                countDown = ThreeMonth;
                                break;
                            case 1:
                                countDown = SixMonth;
                                break;

                            case 2:
                                countDown = OneYear;
                                break;
                        }
                        vip_lijian_layout.setVisibility(View.VISIBLE);
                    } else if (currentPosition == 8) {
                        vip_lijian_layout.setVisibility(View.GONE);
                        vip_lijian_layout_bottom.setVisibility(View.GONE);
                    }
                    vip_lijian_tv.setText("新人赠送" + countDown + "天");
                    break;
                }
            }
        }
    };
    /**
     * Message 1 starts the invite check, and message 2 goes straight to the not-invited layout.
     */
    private Handler mInviteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    mRedHandler.sendEmptyMessage(2);
                    break;
                }
                case 1: {
                    Utils.executeTask(new GetVipInviteCheckUser());
                    break;
                }
            }
        }
    };
    private String ImageUrl;
    private String PageUrl;
    Handler GetWenJuanConfigHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    ziliao_btn_layout.setVisibility(View.GONE);
                    Utils.executeTask(new GetVipCarConfigRunnable());
                    break;
                }
                case 1:
                    if (TextUtils.isEmpty(ImageUrl) || TextUtils.isEmpty(PageUrl)) {
                        ziliao_btn_layout.setVisibility(View.GONE);
                    } else {
                        // A dismissed banner is remembered per subjectParentId by storing its
                        // PageUrl. The banner comes back only when the server sends a different
                        // PageUrl.
                        String hasPageUrl = MySharedPreferences.getMySharedPreferences(MemberActivityNew.this).getValue(ExamApplication.subjectParentId + "ziliao_wenjuan_5", "");
                        if (PageUrl.equals(hasPageUrl)) {
                            ziliao_btn_layout.setVisibility(View.GONE);
                        } else {
                            ExamApplication.imageLoader.displayImage(ImageUrl, ziliao_btn, Utils.optionAd);
                            ziliao_btn_layout.setVisibility(View.VISIBLE);
                            ziliao_btn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("Type", "wenjuan");
                                    intent.putExtra("Title", "想要的特权");
                                    String url = PageUrl;
                                    // The token joins an existing query with '&' and starts one
                                    // with '?' otherwise. For example, "p?a=1" becomes
                                    // "p?a=1&token=T" and "p" becomes "p?token=T".
                                    if (url.contains("?")) {
                                        url += "&token=" + ExamApplication.Token;
                                    } else {
                                        url += "?token=" + ExamApplication.Token;
                                    }
                                    intent.putExtra("Url", url);
                                    intent.setClass(MemberActivityNew.this, WebviewActivity.class);
                                    startActivity(intent);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            ziliao_btn_close.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ziliao_btn_layout.setVisibility(View.GONE);
                                    MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(MemberActivityNew.this);
                                    sp.setValue(String.valueOf(ExamApplication.subjectParentId) + "ziliao_wenjuan_5", PageUrl);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
                    // Both outcomes of the questionnaire config go on to request the card config.
                    // That second request always runs after this one, whether the banner is shown
                    // or not.
                    Utils.executeTask(new GetVipCarConfigRunnable());
                    break;
            }
        }

        ;
    };
    private Handler HeadMasterHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Cases 1 and 2 apply only to users who are not active level-8 members. Cases
                    // 3 and 4 apply only to active level-8 members. RemainDays of 0 still counts
                    // as active.
                    if (ExamApplication.VipPrivilege == null || ExamApplication.VipPrivilege.getUserVipLevel() != 8 || ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        isShowZiXun = true;
                        setZiXun(currentPosition);
                    }
                    break;
                case 2:
                    if (ExamApplication.VipPrivilege == null || ExamApplication.VipPrivilege.getUserVipLevel() != 8 || ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        isShowZiXun = false;
                    }
                    break;
                case 3:
                    isShowZiXun2 = true;
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() == 8 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        zixun.setVisibility(View.VISIBLE);
                        isShowZiXun = true;
                    }
                    break;
                case 4:
                    isShowZiXun2 = false;
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() == 8 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        isShowZiXun = false;
                    }
                    break;
            }
        }

        ;
    };
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    private HeadMasterInfo mHeadMasterInfo2 = new HeadMasterInfo();
    private int mVipCardCount = 0;
    Handler mVipCardCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A count of 0 or less hides the badge. Both text views always show the same
                    // number.
                    if (mVipCardCount > 0) {
                        if (null != kabao_hot_num_layout) {
                            kabao_hot_num_layout.setVisibility(View.VISIBLE);
                        }
                        view1.setText("" + mVipCardCount);
                        view2.setText("" + mVipCardCount);
                    } else {
                        if (null != kabao_hot_num_layout) {
                            kabao_hot_num_layout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2: {
                    if (null != kabao_hot_num_layout) {
                        kabao_hot_num_layout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    };
    private int source = 0;
    private boolean isVipToast = false;
    private Handler mAcceptUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    VipManJianDialog dialog = new VipManJianDialog(MemberActivityNew.this, MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, new VipManJianDialog.Listener() {

                        @Override
                        public void back() {
                            // Leaving the dialog through back() replaces the launch source read in
                            // onCreate with 65.
                            source = 65;
                        }
                    });
                    // The dialog is shown only while the activity is running, but the price panel
                    // is refreshed in either case so the accepted coupon is reflected.
                    if (ExamApplication.getInstance().isActivityRunning()) {
                        dialog.show();
                    }
                    setPricePanel(currentPosition);
                    break;
                }
                case 2: {
                    back();
                    break;
                }
            }
        }
    };
    private Handler mGetUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    // The flag is cleared before the price request so that the prices are built
                    // without a coupon.
                    isHasVipCoupon = false;
                    Utils.executeTask(new GetBigVipPriceInfo());
                    break;
                }
                case 1: {
                    Utils.executeTask(new GetBigVipPriceInfo());
                    break;
                }
                case 3: {
                    setPricePanel(currentPosition);
                    break;
                }
            }
        }
    };
    private boolean isHasVipCoupon = false;//是否有满减券
    private boolean isAcceptUserVipCoupon = false;//是否领取满减券
    Handler NewYHQTimerHandler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The countdown text shows every value down to 0 inclusive. On the next tick the
                // value is -1, so the timer is cancelled, the coupon is dropped and the panel is
                // redrawn without it. For example, 3 seconds left shows 3, 2, 1, 0, and the fifth
                // tick ends it.
                if (ExpireCountdownSecond >= 0) {
                    yhq_time.setText(Utils.getCountDown2(ExpireCountdownSecond));
                    ExpireCountdownSecond--;
                } else {
                    mYHQTimer5.cancel();
                    isHasVipCoupon = false;
                    setPricePanel(currentPosition);
                }
            }
        }
    };
    private boolean IsEnableVipCenter = false;
    private String IconUrl = "";
    private Handler VipCarConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // With no disk cache, a new image published under the same URL is fetched
                    // again instead of being served from disk.
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                    // A literal "null" string is treated the same as an empty URL and falls back
                    // to the bundled icon.
                    if (TextUtils.isEmpty(IconUrl) || "null".equals(IconUrl)) {
                        Glide.with(MemberActivityNew.this).load(R.drawable.shuang_12_btn_icon).apply(options).into(btn_12);
                    } else {
                        // GIF icons must be requested with asGif() before load() so they animate.
                        if (IconUrl.endsWith(".gif")) {
                            Glide.with(MemberActivityNew.this).
                                    asGif().
                                    apply(options).
                                    load(IconUrl).
                                    into(btn_12);
                        } else {
                            Glide.with(MemberActivityNew.this).load(IconUrl).apply(options).into(btn_12);
                        }
                    }
                    // The card button takes the place of the questionnaire banner, so the banner
                    // is hidden whenever the button is shown.
                    ziliao_btn_layout.setVisibility(View.GONE);
                    btn_12.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btn_12.setVisibility(View.GONE);
                    break;
            }
        }
        ;

    };
    private Timer mTimer;
    private FrameLayout back;
    private ImageView ziliao_btn;
    private ImageView ziliao_btn_close;
    private RelativeLayout ziliao_btn_layout;
    private ImageView btn_12;
    private LinearLayout vip_lijian_layout;
    private ImageView vip_lijian_iv;
    private LinearLayout vip_lijian_layout_bottom;
    private ImageView vip_lijian_iv_bottom;
    private TextView vip_lijian_tv;
    private int currentPosition = 1;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;
    private int MinPayPrice;
    private int CouponPrice;
    private int ExpireCountdownSecond;
    private Timer mYHQTimer5;
    private TextView yhq_time;
    private int ThreeMonth;
    private int SixMonth;
    private int OneYear;
    private FrameLayout kabao_hot_num_layout;
    private TextView view1;
    private TextView view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_new);
        StatusBarUtil.setTransparent(this);
        // EventBus keeps a reference to every registered subscriber, so this registration needs a
        // matching unregister before the activity goes away.
        EventBus.getDefault().register(this);
        source = getIntent().getIntExtra("source", 0);
        isVipToast = getIntent().getBooleanExtra("isVipToast", false);
        ExamApplication.mActivityList.add(this);
        // The order data is sent without waiting for a result. Its response is ignored, and
        // failures are only logged.
        Utils.executeTask(new SaveVipOrderDataRunnable(source, 1));
        // This overrides the field default of 1 so that no tab matches until init selects one. A
        // gift message handled before then keeps the 10-day default.
        currentPosition = -1;
        // Without cached privilege data the activity goes through initRefresh; otherwise it builds
        // the page directly.
        if (ExamApplication.VipPrivilege == null) {
            initRefresh();
        } else {
            init();
        }
        ApiConstant.setBurialPoint(2);
        // 神策统计
        SensorsDataAPI.sharedInstance().profileIncrement("vip_center_click", 1);
    }


    /**
     * This reports a source and type pair to the server. onCreate sends type 1 together with the
     * launch source.
     */
    class SaveVipOrderDataRunnable implements Runnable {
        private int Source;
        private int Type;

        SaveVipOrderDataRunnable(int source, int type) {
            Source = source;
            Type = type;
        }

        @Override
        public void run() {
            String urlStr = getString(R.string.url_Sys_SaveVipOrderData, Source + "", Type + "");
            try {
                HttpDownload httpDow = new HttpDownload(urlStr);
                httpDow.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
