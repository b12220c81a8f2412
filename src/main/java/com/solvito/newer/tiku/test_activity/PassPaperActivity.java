/*
 * Shows a purchasable paper product for the current subject and sends users who already have
 * access on to TongGuanMiJuanActivity. Every resume calls request(), which loads the product into
 * mData. VIP holders of privilege 13 and buyers are forwarded and this screen finishes. Everyone
 * else gets a three-tab pager (detail, comments, teacher) and a background check for unused
 * exchange vouchers. Two background runnables fill shared fields (State, the Pos values, mLists)
 * and post to main-thread Handlers that update the views. Back presses, the buy button and voucher
 * redemption all read mData, so they act only after a successful load.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ProductMYInfo;
import com.solvito.newer.tiku.bean.RenWuEventBusMsg;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.dialog.RenWuMiYaDuiHuanDialog;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.test_fragment.mijuan.CommentFragment;
import com.solvito.newer.tiku.test_fragment.mijuan.DetailFragment;
import com.solvito.newer.tiku.test_fragment.mijuan.MiJuanBaseFragment;
import com.solvito.newer.tiku.test_fragment.mijuan.TeacherFragment;
import com.solvito.newer.tiku.tools.MY2BuyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.YHTFMYBuyDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RenWuDuiHuanInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnContentScrollListener so the detail tab can report scroll deltas that fade the
 * toolbar, and TabChanger so the fragments can switch the visible tab through changeTab.
 */
public class PassPaperActivity extends BaseActivity implements DetailFragment.OnContentScrollListener, MiJuanBaseFragment.TabChanger {
    private static final String TAG = "PassPaperActivity";
    public static final String PAPER_DATA = "PAPER_DATA";
    public static final String MIJUANID = "MIJUANID";
    /**
     * Scroll distance over which the toolbar fades in; an accumulated offset of 250 gives a
     * progress of 250 / 500 = 0.5.
     */
    private static final float OFFSET_MAX = 500;

    @BindView(R.id.navigation_back)
    ImageView mNavigationBack;
    @BindView(R.id.tablayout)
    SmartTabLayout mTab;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.vip_toast_new_view)
    VipToastMewView mVipToastView;
    @BindView(R.id.button_buy)
    public TextView mButtonBuy;
    @BindView(R.id.toolbar)
    View mToolbar;


    private DetailFragment mDetailFragment;
    private CommentFragment mCommentFragment;
    private TeacherFragment mTeacherFragment;
    /**
     * Filled in request in adapter order (detail, comment, teacher) each time a fresh pager is
     * built.
     */
    final List<MiJuanBaseFragment> mFragments = new ArrayList<>();
    FragmentStatePagerItemAdapter mFragmentPagerAdapter;
    /**
     * Tab titles in pager order; index 0 is the detail tab, the only one whose scroll drives the
     * toolbar fade.
     */
    private final String[] TABS = {"商品详情", "评价", "老师"};
    /**
     * Running total of the detail tab's scroll deltas; request resets it to 0 whenever it builds a
     * new pager, because the new content starts at the top.
     */
    private int currentOffsetY = 0;
    private float mProgress = 0;


    @Override
    public void onScrollOffsetY(int offsetY) {
        // Deltas are summed, so progress tracks the distance from the top: deltas of 100 then 150
        // give 250 / 500 = 0.5. Scrolling back up sends negative deltas that lower it again.
        currentOffsetY += offsetY;
        mProgress = currentOffsetY / OFFSET_MAX;
        Log.e("RecyclerScroll", "mProgress " + mProgress);
        changeToolBar();
    }

    private void changeToolBar() {
        // Only the detail tab applies the fade; onPageSelected sets fixed alphas for the other
        // tabs, so scroll reports arriving while they are shown leave the toolbar alone.
        if (mViewPager.getCurrentItem() == 0) {
            // Toolbar and floating back icon fade in opposite directions: at progress 0 only the
            // back icon shows, and at 0.5 both are half transparent.
            mToolbar.setAlpha(mProgress);
            mNavigationBack.setAlpha(1 - mProgress);
        }
    }

    public static void startPassPaperActivity(Activity activity) {
        startPassPaperActivity(activity, null);
    }

    /**
     * Any extras in the bundle are forwarded; initData reads "NoticeId" and "SourceType" from
     * them, and gotoBuy passes both on to the payment screen and the statistic task.
     */
    public static void startPassPaperActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, PassPaperActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation, R.anim.umeng_socialize_fade_out);
    }

    /**
     * Defaults used when the launching bundle lacks the "NoticeId" or "SourceType" key.
     */
    private int NoticeId = -1;
    private int SourceType = 100;
    MyDialog loadDialog;

    @Override
    protected void initData() {
        super.initData();
        // Progress dialog used only by createForm during voucher redemption, kept apart from
        // loadDialog so the two texts do not overwrite each other.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("NoticeId")) {
            NoticeId = bundle.getInt("NoticeId");
        }
        if (bundle != null && bundle.containsKey("SourceType")) {
            SourceType = bundle.getInt("SourceType");
        }
        mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
        // The VIP test: the subject has a config, privilege 13 needs a level above 0, the user's
        // level reaches it, and remaining days are not negative. request and ShowBackDialog repeat
        // the same condition.
        if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(13) > 0 && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(13) && ExamApplication.VipPrivilege.getRemainDays() >= 0) {

            // The key joins subjectParentId with a fixed suffix and stores the date the toast was
            // last shown. A missing value defaults to "", which never equals a formatted date, so
            // the toast shows the first time.
            String currentDateSharedPreferences = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_new_miya", "");
            Date now = new Date();
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = simpleDate.format(now);
            // Comparing against today's yyyy-MM-dd string limits the toast to once per calendar
            // day for each subject parent.
            if (!currentDateSharedPreferences.equals(currentDate)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用名师密押特权", 3, 2, 2, 2);
                mVipToastView.in();
                // Hides the toast again 4000 ms after it slides in.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                // Today's date is stored right after showing, so later entries on the same day
                // skip the toast.
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_new_miya", currentDate);
            }
        }
        loadDialog = new MyDialog(this, R.style.dialog, true);
        // Loads the leave-intercept settings in the background. Until that succeeds State stays
        // false, and back presses simply finish.
        Utils.executeTask(new GetBeforeLeaveConfig());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, including the return from the payment screen, refreshes the
        // purchase state so a newly bought paper forwards at once.
        request();
    }

    private void request() {
        loadDialog.setTextTip("正在加载,请稍后...");
        loadDialog.show();
        NetWorkUtils.getInstance().getTongGuanMiJuan(ExamApplication.getSubjectID(), new NetWorkUtils.Callback<TongGuanMiJuanResponse>() {
            @Override
            public void success(TongGuanMiJuanResponse responseData) {
                loadDialog.dismiss();
                // Stored before branching because ShowBackDialog and gotoBuy read it. Before the
                // first success it is null, and back just finishes while gotoBuy does nothing.
                mData = responseData;
                // VIP members of privilege 13 reach the full paper without buying, so this screen
                // is replaced.
                if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(13) > 0 && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(13) && ExamApplication.VipPrivilege.getRemainDays() >= 0) { // 会员跳转

                    Intent paperDetailIntent = new Intent(PassPaperActivity.this, TongGuanMiJuanActivity.class);
                    startActivity(paperDetailIntent);
                    PassPaperActivity.this.finish();

                } else if (mData.isBuy()) { //已购买

                    Intent paperDetailIntent = new Intent(PassPaperActivity.this, TongGuanMiJuanActivity.class);
                    startActivity(paperDetailIntent);
                    PassPaperActivity.this.finish();

                } else { //未购买
                    // All three tabs receive the same bundle: the whole response under PAPER_DATA
                    // and its id under MIJUANID.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PAPER_DATA, responseData);
                    bundle.putInt(MIJUANID, responseData.getTongGuanMiJuanId());
                    mFragmentPagerAdapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(),
                            FragmentPagerItems.with(PassPaperActivity.this)
                                    .add(TABS[0], DetailFragment.class, bundle)
                                    .add(TABS[1], CommentFragment.class, bundle)
                                    .add(TABS[2], TeacherFragment.class, bundle)
                                    .create());
                    // getItem indices 0 to 2 match the order of the add calls above, which makes
                    // these casts line up.
                    mDetailFragment = (DetailFragment) mFragmentPagerAdapter.getItem(0);
                    mCommentFragment = (CommentFragment) mFragmentPagerAdapter.getItem(1);
                    mTeacherFragment = (TeacherFragment) mFragmentPagerAdapter.getItem(2);
                    mFragments.add(mDetailFragment);
                    mFragments.add(mCommentFragment);
                    mFragments.add(mTeacherFragment);
                    mViewPager.setAdapter(mFragmentPagerAdapter);
                    // Attaching the tab layout here is what starts forwarding page events to the
                    // listener set in initWidget.
                    mTab.setViewPager(mViewPager);
                    currentOffsetY = 0;
                    mProgress = 0;
                    // The voucher lookup runs only for users who have not bought and are not VIP;
                    // its result picks between the buy button and the exchange layout.
                    Utils.executeTask(new JobExchangeQuan());
                }
            }

            @Override
            public void failed(String error) {
                // On failure no pager is built, and mData keeps whatever the previous load set.
                loadDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press on the comment or teacher tab first returns to the detail tab; only a back
        // press on the detail tab reaches ShowBackDialog.
        if (interceptVerifyDetailForeground()) {
            return;
        }
        ShowBackDialog();
    }

    @OnClick(R.id.navigation_back_s)
    void onBackS() {
        onBackPressed();
    }

    @OnClick(R.id.navigation_back)
    void onBackNormal(){
        onBackPressed();
    }

    private boolean interceptVerifyDetailForeground() {
        // Returns true when it has consumed the back press by switching tabs.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            return true;
        }
        return false;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setCustomDensity();
        // Views must be bound before mTab gets its listener on the next line.
        ButterKnife.bind(this);
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentPosition) {
                Log.e(TAG, "currentPosition " + currentPosition);
                // Returning to the detail tab reapplies the stored scroll progress. The other tabs
                // always show an opaque toolbar and hide the floating back icon.
                if (currentPosition == 0) {
                    changeToolBar();
                } else {
                    mToolbar.setAlpha(1);
                    mNavigationBack.setAlpha(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.button_buy)
    void buyNow() {
        gotoBuy();
    }

    @Override
    public void changeTab(int index) {
        this.mViewPager.setCurrentItem(index);
    }

    /**
     * Reformats a timestamp such as one with a T separator and seconds into the same date with a
     * space separator and no seconds, for display on the payment screen.
     */
    private String formatTime(String origin) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = sDateFormat.parse(origin);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(new Date(date.getTime()));
    }


    /**
     * Exchange views that mJobExchangeQuanHandler shows in place of mButtonBuy when unused
     * vouchers exist.
     */
    @BindView(R.id.btn_duihuan)
    public TextView btn_duihuan;
    @BindView(R.id.duihuan_num)
    public TextView duihuan_num;
    @BindView(R.id.duihuan_layout)
    public LinearLayout duihuan_layout;
    @BindView(R.id.btn_test_buy2)
    public TextView btn_test_buy2;

    /**
     * Whether the leave intercept is on. GetBeforeLeaveConfig copies it from the "State" key, and
     * the handler forces it to false on failure.
     */
    private boolean State = false;
    /**
     * ShowCount and Pos1 to Pos4 are stored from the config response and passed unchanged to
     * YHTFMYBuyDialog.
     */
    private int ShowCount;
    private int Pos1;
    private int Pos2;
    private int Pos3;
    private int Pos4;
    /**
     * Message 1 needs no work because the background thread has already written the fields.
     * Message 2, sent on a non-success code or an exception, switches the intercept off.
     */
    Handler GetBeforeLeaveConfigHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    State = false;
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Makes the intercept dialog appear at most once per activity instance; the next back press
     * finishes.
     */
    private boolean isShowDialog = false;

    /**
     * Decision order: no data, bought, intercept off, dialog already shown, or VIP all finish with
     * the slide-out animation. Only an unbought, non-VIP user with the intercept on sees the
     * dialog, and only the first time.
     */
    private void ShowBackDialog() {
        if (mData != null) {
            if (mData.isBuy()) {//已购买
                this.finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            } else {//未购买
                if (State) {//开启拦截弹窗
                    if (isShowDialog) {
                        finish();
                        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    } else {
                        if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(13) > 0 && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(13) && ExamApplication.VipPrivilege.getRemainDays() >= 0) { // 会员跳转
                            finish();
                            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                        } else {//未展示过
                            isShowDialog = true;
                            // The dialog's callbacks: back finishes the screen, submit starts the
                            // purchase flow, and toMember opens the membership page at the level
                            // required for the given privilege type, with source 49.
                            YHTFMYBuyDialog thisd = new YHTFMYBuyDialog(PassPaperActivity.this, 13, ShowCount, Pos1, Pos2, Pos3, Pos4, new YHTFMYBuyDialog.Listener() {
                                @Override
                                public void back() {// 取消
                                    PassPaperActivity.this.finish();
                                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                                }

                                @Override
                                public void submit() {
                                    gotoBuy();
                                }

                                @Override
                                public void toMember(int type) {
                                    Intent intent = new Intent(PassPaperActivity.this, MemberActivityNew.class);
                                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                                    intent.putExtra("source", 49);
                                    startActivity(intent);
                                }
                            });
                            thisd.show();
                        }
                    }
                } else {//关闭
                    this.finish();
                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                }
            }
        } else {
            this.finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }
    }

    /**
     * Fetches the leave-intercept config for configuration 170. A response whose "S" equals 1
     * counts as success.
     */
    class GetBeforeLeaveConfig implements Runnable {
        public void run() {
            int conf = 170;
            String strUrl = PassPaperActivity.this.getString(R.string.url_GetBeforeLeaveConfig, conf + "");
            String jsonString;
            try {
                HttpDownload httpDownload = new HttpDownload(strUrl);
                jsonString = httpDownload.getContent();
                JSONObject object = new JSONObject(jsonString);
                int code = object.optInt("S");
                if (code == 1) {
                    // optBoolean and optInt yield false and 0 for missing keys, so a partial
                    // response still leaves defined values.
                    State = object.optBoolean("State");
                    ShowCount = object.optInt("ShowCount");
                    Pos1 = object.optInt("Pos1");
                    Pos2 = object.optInt("Pos2");
                    Pos3 = object.optInt("Pos3");
                    Pos4 = object.optInt("Pos4");
                    GetBeforeLeaveConfigHandler.sendEmptyMessage(1);
                } else {
                    GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
            }
        }
    }

    private TongGuanMiJuanResponse mData;

    private void gotoBuy() {

        // The purchase steps run inside the TouristManager.onClick callback and need mData to be
        // loaded.
        TouristManager.onClick(this, 1, 10, new TouristManager.ClickListener() {

            @Override
            public void onClick() {
                if (mData != null) {


                    // For subject parent 804 the flow goes straight to payment for the first
                    // product's subject. Other subjects first choose products in MY2BuyDialog.
                    if (VersionConfig.getSubjectParent() == 804) {
                        MobclickAgent.onEvent(PassPaperActivity.this, "t_buy_btn");

                        Intent info = new Intent(PassPaperActivity.this,
                                SecurePayInfoActivity.class);

                        // With a sale active, SaleDiscount carries the sale price and Price the
                        // original price; otherwise Price is the normal price.
                        if (mData.isSale()) {
                            info.putExtra("SaleDiscount", mData.getSaleInfo().getSalePrice());
                            info.putExtra("Price", mData.getSaleInfo().getOriPrice());
                        } else {
                            info.putExtra("Price", mData.getNormalPrice());
                        }
                        info.putExtra("PaperId", mData.getTongGuanMiJuanId());
                        // Only the first product's subject id is sent in this branch.
                        info.putExtra("SubjectIds", mData.getProductList().get(0).getSubjectId() + "");
                        info.putExtra("ItemType", 5);
                        info.putExtra("DisplayTitle", mData.getTongGuanMiJuanName());

                        // The payment screen opens only when the response has an expire time.
                        // Without one the tap launches nothing.
                        if (mData.getExpireTime() != null) {
                            info.putExtra("ExpireDesc", formatTime(mData.getExpireTime()));

                            SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd日");
                            String time = s.format(new Date());
                            // Builds the period text from today's date in yyyy年MM月dd日 form, a
                            // separator, and the formatted expire time.
                            info.putExtra("duration", time + " 至 " + formatTime(mData.getExpireTime()));
                            info.putExtra("currentExamName", mData.getTongGuanMiJuanName());

                            int Channel = 170;
                            info.putExtra("Channel", Channel);
                            int NoticeId = PassPaperActivity.this.NoticeId;
                            int SourceType = PassPaperActivity.this.SourceType;
                            info.putExtra("NoticeId", NoticeId);
                            info.putExtra("SourceType", SourceType);

                            // Records a statistic with channel 170, the launch NoticeId, 3 and
                            // SourceType before opening payment with request code 273. The state
                            // is refreshed by onResume when the user returns.
                            Utils.executeTask(new StatisticRunnable(PassPaperActivity.this, Channel, NoticeId, 3, SourceType));
                            PassPaperActivity.this.startActivityForResult(info, 273);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                        }
                    } else {
                        final List<ProductMYInfo> productList = mData.getProductList();
                        // The dialog supplies the chosen subject ids, the display name and the
                        // total price. That price fills Price in both branches, and a sale only
                        // adds SaleDiscount.
                        MY2BuyDialog.Listener listener = new MY2BuyDialog.Listener() {
                            @Override
                            public void submit(String subjectIds, String nameStr, double price) {
                                MobclickAgent.onEvent(PassPaperActivity.this, "t_buy_btn");
                                Intent info = new Intent(PassPaperActivity.this,
                                        SecurePayInfoActivity.class);

                                if (mData.isSale()) {
                                    info.putExtra("SaleDiscount", mData.getSaleInfo().getSalePrice());
                                    info.putExtra("Price", price);
                                } else {
                                    info.putExtra("Price", price);
                                }
                                info.putExtra("nameStr", nameStr);
                                info.putExtra("PaperId", mData.getTongGuanMiJuanId());
                                info.putExtra("SubjectIds", subjectIds);
                                info.putExtra("ItemType", 5);
                                info.putExtra("DisplayTitle", mData.getTongGuanMiJuanName());

                                if (mData.getExpireTime() != null) {
                                    info.putExtra("ExpireDesc", formatTime(mData.getExpireTime()));

                                    SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd日");
                                    String time = s.format(new Date());
                                    info.putExtra("duration", time + " 至 " + formatTime(mData.getExpireTime()));
                                    info.putExtra("currentExamName", mData.getTongGuanMiJuanName());

                                    int Channel = 170;
                                    info.putExtra("Channel", Channel);
                                    int NoticeId = PassPaperActivity.this.NoticeId;
                                    int SourceType = PassPaperActivity.this.SourceType;
                                    info.putExtra("NoticeId", NoticeId);
                                    info.putExtra("SourceType", SourceType);

                                    Utils.executeTask(new StatisticRunnable(PassPaperActivity.this, Channel, NoticeId, 3, SourceType));
                                    PassPaperActivity.this.startActivityForResult(info, 273);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                                }
                            }
                        };
                        // Products come straight from the loaded response; the listener above
                        // builds the payment intent once the user confirms.
                        MY2BuyDialog dialog = new MY2BuyDialog(PassPaperActivity.this, productList, 2, listener);
                        dialog.show();
                    }
                }
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pass_paper;
    }

    /**
     * Runs on the main thread. Message 1 replaces the buy button with the exchange layout and
     * wires its two buttons; message 2 restores the buy button.
     */
    private Handler mJobExchangeQuanHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mButtonBuy.setVisibility(View.GONE);
                    duihuan_layout.setVisibility(View.VISIBLE);
                    // Shows how many unused vouchers JobExchangeQuan collected.
                    duihuan_num.setText("" + mLists.size());
                    btn_duihuan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Redeems the first voucher in mLists.
                            createForm();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    btn_test_buy2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The second button in the exchange layout still allows a normal
                            // purchase.
                            gotoBuy();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    break;
                case 2:
                    mButtonBuy.setVisibility(View.VISIBLE);
                    duihuan_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    class JobExchangeQuan implements Runnable {
        public void run() {
            // Cleared first because request runs on every resume; without this, vouchers from
            // earlier loads would pile up and inflate the count.
            mLists.clear();
            String strUrl = PassPaperActivity.this.getString(R.string.Url_job_exchange_quan, "170");
            String jsonString = "";
            try {
                HttpDownload httpDownload = new HttpDownload(strUrl);
                jsonString = httpDownload.getContent();

                JSONObject object = new JSONObject(jsonString);
                int code = object.optInt("MsgCode");
                // A "MsgCode" of 1 means success. Only entries whose IsUsed is false are kept, so
                // a list holding only used vouchers leads to message 2.
                if (code == 1) {
                    JSONArray mArray = object.optJSONArray("Data");
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject json = mArray.getJSONObject(i);
                        RenWuDuiHuanInfo model = new RenWuDuiHuanInfo();
                        model.Id = json.optInt("Id");
                        model.PresentId = json.optInt("PresentId");
                        model.UserId = json.optInt("UserId");
                        model.SubjectLevelId = json.optInt("SubjectLevelId");
                        model.SubjectParentId = json.optInt("SubjectParentId");
                        model.ExamPaperType = json.optInt("ExamPaperType");
                        model.Source = json.optInt("Source");
                        model.CreateTime = json.optString("CreateTime");
                        model.IsUsed = json.optBoolean("IsUsed");
                        model.PresentInfo = json.optString("PresentInfo");
                        model.GoodImages = json.optString("GoodImages");
                        if (!model.IsUsed) {
                            mLists.add(model);
                        }
                    }

                    if (mLists.size() > 0) {
                        mJobExchangeQuanHandler.sendEmptyMessage(1);
                    } else {
                        mJobExchangeQuanHandler.sendEmptyMessage(2);
                    }
                } else {
                    mJobExchangeQuanHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Any network or JSON error falls back to showing the buy button.
                mJobExchangeQuanHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }


    private MyDialog mMyDialog;//兑换中

    /**
     * Filled by JobExchangeQuan; createForm always redeems the element at index 0.
     */
    private ArrayList<RenWuDuiHuanInfo> mLists = new ArrayList<>();

    /**
     * Redeems a voucher by posting an order-confirm form: discount type 1, zero deduction and
     * coupon ids, and the first voucher's Id as historyId. The work runs off the main thread, and
     * every result is reported back through runOnUiThread.
     */
    private void createForm() {
        mMyDialog.setTextTip("兑换中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each map is one form field holding a "key" entry and a "value" entry; the
                    // list order is the order the fields are handed to HttpUtil.post.
                    List<HashMap<String, String>> nameValuePairs = new ArrayList<>();
                    HashMap<String, String> hashmap0 = new HashMap<>();
                    HashMap<String, String> hashmap1 = new HashMap<>();
                    HashMap<String, String> hashmap2 = new HashMap<>();
                    HashMap<String, String> hashmap3 = new HashMap<>();
                    HashMap<String, String> hashmap4 = new HashMap<>();
                    HashMap<String, String> hashmap5 = new HashMap<>();
                    HashMap<String, String> hashmap6 = new HashMap<>();
                    HashMap<String, String> hashmap7 = new HashMap<>();
                    HashMap<String, String> hashmap8 = new HashMap<>();
                    HashMap<String, String> hashmap9 = new HashMap<>();


                    hashmap0.put("key", "UserId");
                    hashmap0.put("value", ExamApplication.getAccountInfo().userId + "");

                    hashmap1.put("key", "SubjectId");
                    hashmap1.put("value", ExamApplication.getAccountInfo().subjectId + "");

                    // PaperId and ProjectId both carry the paper id.
                    hashmap2.put("key", "PaperId");
                    hashmap2.put("value", mData.getTongGuanMiJuanId()+"");

                    hashmap3.put("key", "DiscountType");
                    hashmap3.put("value", "1");

                    hashmap4.put("key", "Deduct");
                    hashmap4.put("value", "0");

                    hashmap5.put("key", "CouponId");
                    hashmap5.put("value", "0");

                    hashmap6.put("key", "TKCouponId");
                    hashmap6.put("value", "0");

                    hashmap7.put("key", "ProjectId");
                    hashmap7.put("value", mData.getTongGuanMiJuanId() + "");

                    hashmap8.put("key", "SubjectIds");
                    hashmap8.put("value", ExamApplication.getAccountInfo().subjectId + "");

                    hashmap9.put("key", "historyId");
                    // If mLists is empty, get(0) throws, and the catch below shows the failure
                    // toast.
                    hashmap9.put("value", mLists.get(0).Id + "");


                    nameValuePairs.add(hashmap0);
                    nameValuePairs.add(hashmap1);
                    nameValuePairs.add(hashmap2);
                    nameValuePairs.add(hashmap3);
                    nameValuePairs.add(hashmap4);
                    nameValuePairs.add(hashmap5);
                    nameValuePairs.add(hashmap6);
                    nameValuePairs.add(hashmap7);
                    nameValuePairs.add(hashmap8);
                    nameValuePairs.add(hashmap9);

                    String result = HttpUtil.post(getOrderInfoURL(), nameValuePairs);
                    JSONObject jo = new JSONObject(result);
                    // Any MsgCode other than 1 is a rejection, and the server's "Msg" text is
                    // shown as the toast.
                    if (jo.getInt("MsgCode") != 1) {
                        final String msg = jo.getString("Msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(PassPaperActivity.this, msg, android.widget.Toast.LENGTH_SHORT);
                            }
                        });
                    } else {
                        //人物表里面完成状态数据改动
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reloading lets a now-recorded purchase forward to the full
                                // paper. The event then tells subscribers which voucher Id was
                                // redeemed.
                                request();
                                RenWuMiYaDuiHuanDialog dialog = new RenWuMiYaDuiHuanDialog(PassPaperActivity.this);
                                dialog.show();
                                EventBus.getDefault().post(new RenWuEventBusMsg(2, 1, mLists.get(0).Id));
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Network errors, malformed JSON and missing keys all end here with a generic
                    // failure toast and the progress dialog closed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(PassPaperActivity.this, "兑换失败", android.widget.Toast.LENGTH_SHORT);
                            if (mMyDialog != null)
                                mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }

            private String getOrderInfoURL() {
                // The order-confirm endpoint comes from a string resource without format
                // arguments.
                String _url = PassPaperActivity.this.getString(R.string.url_TGMJOrderConfirmModel);
                return _url;
            }


        });
    }

}
