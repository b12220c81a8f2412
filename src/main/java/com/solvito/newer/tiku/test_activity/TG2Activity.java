/*
 * Sells one question-drill package and hands buyers on to TG2DetailActivity. On start,
 * GetTongGuanBiShuaDetail loads the product on a worker thread into info and three shared lists:
 * banner URLs, detail image URLs and up to two reviews. It then posts SUCCESS or FAILED to
 * mTongGuanHandler. On the main thread that handler either forwards an owner to TG2DetailActivity
 * or fills the page: prices with or without a claimed coupon, a looping banner built by refresh,
 * and the two adapters. A scroll listener and three nav tabs keep the sticky title bar and the
 * highlighted tab in step with the scroll position. Buying goes through TG2BuyDialog and then
 * createForm, which opens the pay screen with request code 1638. The VIP button uses the same
 * code, and a RESULT_OK for it runs CheckIsBuy, which forwards once the purchase shows up.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.TG2CouponDialog;
import com.solvito.newer.tiku.tools.TG2BuyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.EvaluationInfo;
import com.solvito.tiku.info.ProductListInfo;
import com.solvito.tiku.info.Tg2DetailInfo;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.AnimUtil;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewHelper;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  通关必刷第二版
 */
public class TG2Activity extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {



    /**
     * The SUCCESS and FAILED message codes are shared by mTongGuanHandler and mCheckHandler; both
     * handlers act only on SUCCESS.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private RelativeLayout root_layout;
    private ImageView back1;
    private TextView title;
    private TextView price,line_price;
    private TextView jian_price;
    private MyListView evaluation_listview;
    private MyListView listview;
    private RelativeLayout nav_layout1;
    private RelativeLayout nav_layout2;
    private RelativeLayout nav_layout3;
    private View post_view;
    private RelativeLayout info_layout;
    /**
     * Stays null until GetTongGuanBiShuaDetail parses a MsgCode of 1. It is written on the worker
     * thread and read on the main thread after the SUCCESS message arrives, and the coupon and buy
     * clicks dereference it.
     */
    private Tg2DetailInfo info;
    private TG2Activity activity;
    private TG2DetailAdapter mAdapter;
    private TG2PingLunAdapter mEvaluationmAdapter;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private RelativeLayout detail_layout;
    /**
     * Loaded from preferences under the key subjectParentId + "isGetCoupon" and set to true once
     * the coupon is claimed. It chooses between the discounted and the plain price layout, and it
     * becomes the IsUseCoupon value sent by createForm.
     */
    private boolean isGetCoupon;
    private TextView quan_num;
    private RelativeLayout no_youhuiquan_layout;
    private RelativeLayout youhuiquan_layout;
    private TextView price2;
    private TextView yigou_num;
    private LinearLayout pinglun_layout;
    private LinearLayout pinglun_more;
    private TextView name;
    private TextView name2;
    private MyScrollView scroll_view;
    private LinearLayout title_layout;
    private TextView nav_tv1;
    private TextView nav_tv2;
    private TextView nav_tv3;
    private TextView buy_btn;
    private ImageView nav_img1;
    private ImageView nav_img2;
    private ImageView nav_img3;
    private TextView ping_num;
    private TextView vip_btn;
    private RelativeLayout vip_layout;
    private TextView vip_name;
    private ImageView back2;
    private TextView tm1, tm2, tm3, tm4;

    /**
     * Set by refresh to the screen width and 223dp; the width applies only when the banner has
     * more than one image.
     */
    private int mMiddleBannerHeight;
    private int mMiddleBannerWidth;
    /**
     * Lower limit for the page scale in transformPage, so side pages never shrink below 95%.
     */
    private float mMinBannerScale = 0.95f;

    private EnableChildSlideFrameLayout homeHeaderView;
    ViewPagerModify.OnPageChangeListener onPageChangeListener;
    private MyDialog mMyDialog;
    /**
     * Banner image URLs, filled by the fetch only when the product is not yet bought. The list
     * drives the banner adapter's count, the dots built by addDot1 and whether mHandler
     * auto-slides.
     */
    private ArrayList<String> mAdLists = new ArrayList<String>();
    /**
     * Holds at most the first two entries of TopEvaluation, so the review list on this page shows
     * no more than two rows.
     */
    private ArrayList<EvaluationInfo> mEvaluationInfoLists = new ArrayList<EvaluationInfo>();
    /**
     * Detail image URLs shown one per row by TG2DetailAdapter.
     */
    ArrayList<String> mLists = new ArrayList<String>();
    /**
     * Updated by onPageSelected to the selected dot index, and read back by refresh to restore the
     * banner position.
     */
    private int mCurrentItem = 0;// 当前广告位置
    private LinearLayout ll_dots;
    // viewpager 
    private LoopViewPager loopViewPager;
    /**
     * Message code for the auto-slide loop in mHandler; each slide posts the next one 3000 ms
     * later.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000; // 广告3秒切换
    private int SourceType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tg2);
        // The status bar is made transparent with dark icons, so the page content draws behind it.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        if (getIntent().hasExtra("SourceType")) {
            SourceType = getIntent().getIntExtra("SourceType", 1);
        }
        // Kept as the Activity argument for CommonUtils.setPosterVisibility in mTongGuanHandler.
        activity = TG2Activity.this;
        initView();
    }

    private void initView() {
        ApiConstant.setBurialPoint(1);
        mMyDialog = new MyDialog(this, R.style.dialog);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        // The whole page stays hidden until the fetch succeeds for a product not yet bought, so
        // empty prices are never shown.
        root_layout.setVisibility(View.GONE);
        // Keyed per subject parent, so a coupon claimed under one parent does not count for
        // another.
        isGetCoupon = MySharedPreferences.getMySharedPreferences(this).getbooleanValue(ExamApplication.subjectParentId+"isGetCoupon",false);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        back1 = (ImageView) findViewById(R.id.back1);
        back1.setOnClickListener(this);
        back2 = (ImageView) findViewById(R.id.back2);
        back2.setOnClickListener(this);
        title = (TextView) findViewById(butterknife.R.id.title);
        // The title's question count depends only on the subject parent id: 1000 for 804, 200 for
        // the eight listed ids, and 500 for any other id.
        if (VersionConfig.getSubjectParent() == 804) {
            title.setText("通关必刷1000题");
        } else if (VersionConfig.getSubjectParent() == 8 || VersionConfig.getSubjectParent() == 532
                || VersionConfig.getSubjectParent() == 58 || VersionConfig.getSubjectParent() == 435
                || VersionConfig.getSubjectParent() == 443 || VersionConfig.getSubjectParent() == 795
                || VersionConfig.getSubjectParent() == 515 || VersionConfig.getSubjectParent() == 649) {
            title.setText("通关必刷200题");
        } else {
            title.setText("通关必刷500题");
        }
        pinglun_layout = (LinearLayout) findViewById(R.id.pinglun_layout);
        vip_layout = (RelativeLayout) findViewById(R.id.vip_layout);
        vip_name = (TextView) findViewById(R.id.vip_name);
        // The VIP strip shows only when the subject has a VIP config and privilege 23 maps to a
        // level above 0; vip_name then shows that level's privilege name.
        if (VipUtils.HasSubjectConfig()){
            int level = VipUtils.getVipLevelByPrivilege(23);
            if (level>0){
                vip_layout.setVisibility(View.VISIBLE);
                vip_name.setText(VipUtils.getPrivilegeName(level));
            }else{
                vip_layout.setVisibility(View.GONE);
            }
        }else{
            vip_layout.setVisibility(View.GONE);
        }
        nav_layout1 = (RelativeLayout) findViewById(R.id.nav_layout1);
        nav_layout1.setOnClickListener(this);
        nav_layout2 = (RelativeLayout) findViewById(R.id.nav_layout2);
        nav_layout2.setOnClickListener(this);
        nav_layout3 = (RelativeLayout) findViewById(R.id.nav_layout3);
        nav_layout3.setOnClickListener(this);
        nav_img1 = (ImageView) findViewById(R.id.nav_img1);
        nav_tv1 = (TextView) findViewById(R.id.nav_tv1);
        nav_img2 = (ImageView) findViewById(R.id.nav_img2);
        nav_tv2 = (TextView) findViewById(R.id.nav_tv2);
        nav_img3 = (ImageView) findViewById(R.id.nav_img3);
        nav_tv3 = (TextView) findViewById(R.id.nav_tv3);
        detail_layout = (RelativeLayout) findViewById(R.id.detail_layout);
        post_view = findViewById(R.id.post_view);
        scroll_view = (MyScrollView) findViewById(R.id.scroll_view);
        // Starts at the top, the position where the scroll listener's first branch hides the title
        // bar.
        scroll_view.smoothScrollTo(0, 0);
        // Sets the title bar and tab state from scrollY. Both thresholds are recomputed in pixels
        // on each call: height1 is 271dp and height2 is 115dp. The review and detail bands are
        // offset by that same 115dp, the offset the nav clicks scroll to, so a tapped tab stays
        // highlighted when the scroll lands.
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height1 = Utils.dip2px(TG2Activity.this, 271);
                int height2 = Utils.dip2px(TG2Activity.this, 115);
                // At the top, the bar's alpha is reset to 1 before it is hidden, so the next time
                // it shows it starts fully opaque; the floating back2 button shows instead.
                if(scrollY <= 0){
                    title_layout.setAlpha(1);
                    title_layout.setVisibility(View.GONE);
                    back2.setVisibility(View.VISIBLE);
                }else if (scrollY > 0 && scrollY < height1 - height2){
                    nav_img1.setVisibility(View.VISIBLE);
                    nav_img2.setVisibility(View.INVISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv2.setTextColor(Color.parseColor("#666666"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));
                    // The bar's alpha grows with scrollY while back2's alpha shrinks by the same
                    // amount. At scrollY 156 of 312, the ratio is 0.5, so the bar and back2 are
                    // both half transparent.
                    Double d = scrollY * 1.0 / (height1 - height2);
                    title_layout.setAlpha(d.floatValue());
                    title_layout.setVisibility(View.VISIBLE);
                    d = 1 - d;
                    back2.setAlpha(d.floatValue());
                }else if( scrollY >= height1 && scrollY < pinglun_layout.getTop() - height2){
                    nav_img1.setVisibility(View.VISIBLE);
                    nav_img2.setVisibility(View.INVISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv2.setTextColor(Color.parseColor("#666666"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));
                    title_layout.setVisibility(View.VISIBLE);
                    title_layout.setAlpha(1);
                    back2.setVisibility(View.GONE);
                }else if(scrollY >=  pinglun_layout.getTop() - height2  && scrollY < detail_layout.getTop() - height2 ){
                    nav_img1.setVisibility(View.INVISIBLE);
                    nav_img2.setVisibility(View.VISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#666666"));
                    nav_tv2.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));
                    title_layout.setVisibility(View.VISIBLE);
                    title_layout.setAlpha(1);
                    back2.setVisibility(View.GONE);
                }else if(scrollY >=  detail_layout.getTop() - height2){
                    nav_img1.setVisibility(View.INVISIBLE);
                    nav_img2.setVisibility(View.INVISIBLE);
                    nav_img3.setVisibility(View.VISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#666666"));
                    nav_tv2.setTextColor(Color.parseColor("#666666"));
                    nav_tv3.setTextColor(Color.parseColor("#FF5757"));
                    title_layout.setVisibility(View.VISIBLE);
                    title_layout.setAlpha(1);
                    back2.setVisibility(View.GONE);
                }
            }
        });
        jian_price = (TextView) findViewById(R.id.jian_price);
        jian_price_info = (TextView) findViewById(R.id.jian_price_info);
        youhuiquan_layout = (RelativeLayout) findViewById(R.id.youhuiquan_layout);
        price = (TextView) findViewById(R.id.price);
        line_price = (TextView) findViewById(R.id.line_price);
        // Draws the original price struck through next to the discounted one.
        line_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tm1 = (TextView) findViewById(R.id.tm1);
        tm2 = (TextView) findViewById(R.id.tm2);
        tm3 = (TextView) findViewById(R.id.tm3);
        tm4 = (TextView) findViewById(R.id.tm4);
        no_youhuiquan_layout = (RelativeLayout) findViewById(R.id.no_youhuiquan_layout);
        price2 = (TextView) findViewById(R.id.price2);
        yigou_num = (TextView) findViewById(R.id.yigou_num);
        ping_num = (TextView) findViewById(R.id.ping_num);
        pinglun_more = (LinearLayout) findViewById(R.id.pinglun_more);
        pinglun_more.setOnClickListener(this);
        evaluation_listview = (MyListView) findViewById(R.id.evaluation_listview);
        // The adapters are bound to lists that are still empty; mTongGuanHandler calls
        // notifyDataSetChanged once the fetch has filled them.
        mEvaluationmAdapter = new TG2PingLunAdapter();
        evaluation_listview.setAdapter(mEvaluationmAdapter);
        listview = (MyListView) findViewById(R.id.listview);
        mAdapter = new TG2DetailAdapter();
        listview.setAdapter(mAdapter);
        name = (TextView) findViewById(R.id.name);
        name2 = (TextView) findViewById(R.id.name2);
        // The detail list is made non-focusable, and later the header takes focus, so the list
        // does not claim focus when it is laid out.
        listview.setFocusable(false);
        info_layout = (RelativeLayout) findViewById(R.id.info_layout);
        info_layout.setOnClickListener(this);
        quan_num = (TextView) findViewById(R.id.quan_num);


        ll_dots = (LinearLayout) findViewById(R.id.home_dot_ll);
        // onPageSelected compares pos with each dot index; if pos is not below the dot count, no
        // dot is selected and mCurrentItem keeps its old value. The selected and normal drawables
        // are the same ones addDot1 uses.
        onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                switch (pos) {
                    default:
                        if (ll_dots == null) {
                            return;
                        }
                        int count = ll_dots.getChildCount();
                        for (int i = 0; i < count; i++) {
                            if (pos == i) {
                                mCurrentItem = i;
                                ll_dots.getChildAt(pos).setBackgroundResource(R.drawable.tg2_dolt_bg_select);
                            }else{
                                ll_dots.getChildAt(i).setBackgroundResource(R.drawable.tg2_dolt_bg_normal);
                            }
                        }
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 restarts the three-second auto-slide, and states 1 and 2 fall through to
                // clear every pending slide message, so auto-slide does not move the banner while
                // the user drags it.
                switch (arg0) {
                    case 0:
                        // No operation
                        startAutoScroll();
                        break;
                    case 1:
                        // start Sliding
                    case 2:
                        // end Sliding
                        releaseAutoScroll();
                        break;
                }
            }

        };
        homeHeaderView = (EnableChildSlideFrameLayout) findViewById(R.id.root);
        // Looping is on by default; refresh turns it off when there is exactly one banner image.
        homeHeaderView.setDisableLoop(false);
        loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager);
        // This activity acts as the page transformer, so transformPage scales each banner page by
        // its offset.
        loopViewPager.setPageTransformer(false, this);
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        // Keeps three pages on each side of the current one attached, which lets the shrunken
        // neighbours stay drawn beside it.
        loopViewPager.setOffscreenPageLimit(3);
        vip_btn = (TextView) findViewById(R.id.vip_btn);
        buy_btn = (TextView) findViewById(R.id.buy_btn);
        vip_btn.setOnClickListener(this);
        buy_btn.setOnClickListener(this);

        // The header takes focus, together with the non-focusable list set earlier.
        homeHeaderView.setFocusable(true);
        homeHeaderView.setFocusableInTouchMode(true);
        homeHeaderView.requestFocus();
        // The detail fetch runs off the main thread; all UI updates wait for its message to
        // mTongGuanHandler.
        Utils.executeTask(new GetTongGuanBiShuaDetail());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The coupon banner is visible only after a successful fetch, so info is set here.
            // submit does the same as the automatic dialog in mTongGuanHandler: it shows the
            // discounted price, starts the midnight countdown, flips to the coupon layout and
            // saves the claimed flag.
            case R.id.info_layout:
                Double d = info.CouponPrice;
                // The coupon amount passed to the dialog is cut to an int, so 10.8 is shown as 10.
                TG2CouponDialog couponDialog = new TG2CouponDialog(TG2Activity.this, d.intValue(), new TG2CouponDialog.Listener() {
                    @Override
                    public void submit() {
                        ToastUtils.showToast(TG2Activity.this,"领取优惠券成功",1000);
                        info_layout.setVisibility(View.GONE);
                        DecimalFormat df = new DecimalFormat("0.00");
                        // The discounted price is formatted to two decimals; for example, a
                        // SellPrice of 39.9 minus a CouponPrice of 10 gives "29.90".
                        String str = df.format(info.SellPrice - info.CouponPrice);
                        price.setText(str + "");
                        line_price.setText("¥" + df.format(info.SellPrice));
                        Double couponPrice = info.CouponPrice;
                        jian_price.setText("已售" + info.SaleCount + "件");
                        jian_price_info.setText("已使用：专属优惠券减" + couponPrice.intValue() + "元");
                        countDownTime();
                        isGetCoupon = true;
                        // Flips from the plain-price layout to the coupon layout over 400 ms.
                        AnimUtil.FlipAnimatorXViewShow(no_youhuiquan_layout, youhuiquan_layout, 400);
                        // Saved under the same per-parent key read in initView, so the discounted
                        // price is shown again on the next visit.
                        MySharedPreferences.getMySharedPreferences(TG2Activity.this).setbooleanValue(ExamApplication.subjectParentId+"isGetCoupon",true);
                    }
                });
                couponDialog.show();
                break;
            case R.id.nav_layout1:
                // Each nav click sets the tab state at once through nav1, nav2 or nav3; the scroll
                // listener then keeps updating it as the smooth scroll runs.
                scroll_view.smoothScrollTo(0, 0);
                nav1();
                break;
            case R.id.nav_layout2:
                // The target is the review section's top less 115dp, which is the start of the
                // listener's second band, so tab 2 stays highlighted on arrival.
                int ping = pinglun_layout.getTop() - Utils.dip2px(this, 115);
                scroll_view.smoothScrollTo(0, ping);
                nav2();
                break;
            case R.id.nav_layout3:
                int youxuan = detail_layout.getTop() - Utils.dip2px(this, 115);
                scroll_view.smoothScrollTo(0, youxuan);
                nav3();
                break;
            case R.id.back1:
            case R.id.back2:
                back();
                break;
            case R.id.pinglun_more: //查看更多评论
                Intent intent = new Intent(TG2Activity.this, TG2PingLunActivity.class);
                startActivity(intent);
                break;
            case R.id.buy_btn: //立刻抢购
                // TouristManager runs the callback only when its own check allows it. The callback
                // sends a statistic, then opens the buy dialog with the current coupon state; its
                // submit passes the chosen subject ids to createForm and sends a second statistic.
                TouristManager.onClick(TG2Activity.this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Utils.executeTask(new StatisticRunnable(TG2Activity.this, 200, -1, 3, 1));
                        TG2BuyDialog buyDialog = new TG2BuyDialog(TG2Activity.this, info, isGetCoupon, new TG2BuyDialog.Listener() {
                            @Override
                            public void submit(String ids) {
                                createForm(ids);
                                Utils.executeTask(new StatisticRunnable(TG2Activity.this, 200, -1, 4, 1));
                            }
                        });
                        buyDialog.show();
                    }
                });
                break;
            case R.id.vip_btn:
                Intent intent1 = new Intent(TG2Activity.this, MemberActivityNew.class);
                // Opens the VIP page at the level tied to privilege 23. Request code 1638 is
                // shared with the pay screen, so a RESULT_OK from either one runs CheckIsBuy.
                intent1.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(23));
                intent1.putExtra("source", 65);
                startActivityForResult(intent1, 1638);
                break;
        }
        // The click-tracking call runs after every click, including ids that no case handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Second line of the coupon price area, filled wherever the discounted price is shown.
     */
    private TextView jian_price_info;

    /**
     * Matches the scroll listener's scrollY <= 0 branch, with the first tab highlighted as well.
     */
    private void nav1() {
        nav_img1.setVisibility(View.VISIBLE);
        nav_img2.setVisibility(View.INVISIBLE);
        nav_img3.setVisibility(View.INVISIBLE);
        nav_tv1.setTextColor(Color.parseColor("#FF5757"));
        nav_tv2.setTextColor(Color.parseColor("#666666"));
        nav_tv3.setTextColor(Color.parseColor("#666666"));
        title_layout.setVisibility(View.GONE);
        back2.setVisibility(View.VISIBLE);
    }

    /**
     * Same tab and bar state as the listener's review band.
     */
    private void nav2() {
        title_layout.setVisibility(View.VISIBLE);
        nav_img1.setVisibility(View.INVISIBLE);
        nav_img2.setVisibility(View.VISIBLE);
        nav_img3.setVisibility(View.INVISIBLE);
        nav_tv1.setTextColor(Color.parseColor("#666666"));
        nav_tv2.setTextColor(Color.parseColor("#FF5757"));
        nav_tv3.setTextColor(Color.parseColor("#666666"));
        back2.setVisibility(View.GONE);
    }

    /**
     * Same tab and bar state as the listener's detail band.
     */
    private void nav3() {
        title_layout.setVisibility(View.VISIBLE);
        nav_img1.setVisibility(View.INVISIBLE);
        nav_img2.setVisibility(View.INVISIBLE);
        nav_img3.setVisibility(View.VISIBLE);
        nav_tv1.setTextColor(Color.parseColor("#666666"));
        nav_tv2.setTextColor(Color.parseColor("#666666"));
        nav_tv3.setTextColor(Color.parseColor("#FF5757"));
        back2.setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread. It builds the URL from a string resource and the subject id, parses
     * the reply into info, and appends to the shared lists. Banner, detail, review and product
     * data are read only when IsBuy is false, because a buyer is forwarded away without seeing
     * them.
     */
    class GetTongGuanBiShuaDetail implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetTongGuanBiShuaDetail, ExamApplication.getSubjectID() + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();
                JSONObject json = new JSONObject(result);
                // Only a MsgCode of 1 leads to SUCCESS. Any other code, or any exception such as
                // bad JSON or a network error, posts FAILED, which mTongGuanHandler ignores, so
                // the page stays hidden.
                if (json.optInt("MsgCode") == 1) {
                    info = new Tg2DetailInfo();
                    info.IsBuy = json.optBoolean("IsBuy");
                    info.IsVipPrivilege = json.optBoolean("IsVipPrivilege");
                    info.IsTodayRegisterUser = json.optBoolean("IsTodayRegisterUser");
                    info.ProductId = json.optInt("ProductId");
                    info.SubjectParentId = json.optInt("SubjectParentId");
                    info.SubjectId = json.optInt("SubjectId");
                    info.Title = json.optString("Title");
                    info.SubTitle = json.optString("SubTitle");
                    info.SellPrice = json.optDouble("SellPrice");
                    info.CouponPrice = json.optDouble("CouponPrice");
                    info.SaleCount = json.optInt("SaleCount");
                    info.ExpireMonth = json.optInt("ExpireMonth");
                    info.BannerImageUrl = json.optString("BannerImageUrl");
                    info.EvaluationCount = json.optInt("EvaluationCount");
                    info.EvaluationCountTitle = json.optString("EvaluationCountTitle");
                    info.IsHasEvaluation = json.optBoolean("IsHasEvaluation");
                    // AdImageUrlList is always created, whereas DetailImageUrlList is created only
                    // when the reply has that array and stays unset otherwise.
                    info.AdImageUrlList = new ArrayList<String>();
                    if (!info.IsBuy) {
                        JSONArray img_arr = json.optJSONArray("AdImageUrlList");
                        if (img_arr != null) {
                            for (int i = 0; i < img_arr.length(); i++) {
                                String url_img = img_arr.optString(i);
                                info.AdImageUrlList.add(url_img);
                                mAdLists.add(url_img);
                            }
                        }
                        JSONArray img_arr2 = json.optJSONArray("DetailImageUrlList");
                        if (img_arr2 != null) {
                            info.DetailImageUrlList = new ArrayList<String>();
                            for (int i = 0; i < img_arr2.length(); i++) {
                                String url_img2 = img_arr2.optString(i);
                                info.DetailImageUrlList.add(url_img2);
                                mLists.add(url_img2);
                            }
                        }

                        info.TopEvaluation = new ArrayList<EvaluationInfo>();
                        JSONArray evaluation_array = json.optJSONArray("TopEvaluation");
                        if (evaluation_array != null) {
                            for (int i = 0; i < evaluation_array.length(); i++) {
                                EvaluationInfo eInfo = new EvaluationInfo();
                                JSONObject evaluation_obj = evaluation_array.optJSONObject(i);
                                eInfo.EvaluationId = evaluation_obj.optInt("EvaluationId");
                                eInfo.UserName = evaluation_obj.optString("UserName");
                                eInfo.UserId = evaluation_obj.optInt("UserId");
                                eInfo.Stars = evaluation_obj.optDouble("Stars");
                                eInfo.Content = evaluation_obj.optString("Content");
                                eInfo.CreateDate = evaluation_obj.optString("CreateDate");
                                eInfo.PicUrl = evaluation_obj.optString("PicUrl");
                                info.TopEvaluation.add(eInfo);
                                // Every review goes into info.TopEvaluation, but only indexes 0
                                // and 1 go to the adapter list shown on this page.
                                if (i == 0 || i == 1) {
                                    mEvaluationInfoLists.add(eInfo);
                                }
                            }
                        }
                        info.ProductList = new ArrayList<ProductListInfo>();
                        JSONArray ProductList_array = json.optJSONArray("ProductList");
                        if (ProductList_array != null) {
                            for (int i1 = 0; i1 < ProductList_array.length(); i1++) {
                                ProductListInfo pInfo = new ProductListInfo();
                                JSONObject obj = ProductList_array.optJSONObject(i1);
                                pInfo.SubjectParentId = obj.optInt("SubjectParentId");
                                pInfo.ProductId = obj.optInt("ProductId");
                                pInfo.SubjectId = obj.optInt("SubjectId");
                                pInfo.SubjectName = obj.optString("SubjectName");
                                pInfo.SellPrice = obj.optDouble("SellPrice");
                                pInfo.CouponPrice = obj.optDouble("CouponPrice");
                                info.ProductList.add(pInfo);
                            }
                        }
                    }
                    // The message hands off to the main thread, which reads info and the lists
                    // written above only after it arrives.
                    mTongGuanHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mTongGuanHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mTongGuanHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the main looper, so it can touch views whatever thread posts to it. Only SUCCESS is
     * handled: an owner is forwarded to TG2DetailActivity and this page finishes; otherwise the
     * page is revealed and filled.
     */
    private final Handler mTongGuanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                if(info.IsBuy){
                    Intent intent = null;
                    intent = new Intent(TG2Activity.this, TG2DetailActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    root_layout.setVisibility(View.VISIBLE);

                    ping_num.setText("已购评论 (" + info.EvaluationCount + ")");
                    mEvaluationmAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    name.setText(info.Title);
                    name2.setText(info.SubTitle);
                    // A coupon claimed before shows the discounted price at once, with no banner.
                    // Otherwise the plain price shows, and a CouponPrice above 0 shows the coupon
                    // banner and opens the claim dialog automatically.
                    if (isGetCoupon) {
                        info_layout.setVisibility(View.GONE);
                        showYouhui();
                    } else {
                        showNoYouhui();
                        if (info.CouponPrice > 0) {
                            info_layout.setVisibility(View.VISIBLE);
                            Double couponPrice = info.CouponPrice;
                            String couponText ;
                                    // The coupon text differs for users who registered today and
                                    // for all other users; the amount is cut to an int in both.
                                    if(info.IsTodayRegisterUser){
                                        couponText = "恭喜获得新用户专属优惠券：" + couponPrice.intValue() + "元";
                                    }else{
                                        couponText = "恭喜获得老用户专属优惠券：" + couponPrice.intValue() + "元";
                                    }
                                    quan_num.setText(couponText);
                                    TG2CouponDialog couponDialog = new TG2CouponDialog(TG2Activity.this, couponPrice.intValue(), new TG2CouponDialog.Listener() {
                                        @Override
                                        public void submit() {
                                            ToastUtils.showToast(TG2Activity.this,"领取优惠券成功",1000);
                                            info_layout.setVisibility(View.GONE);
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            String str = df.format(info.SellPrice - info.CouponPrice);
                                            price.setText(str + "");
                                            line_price.setText("¥" + df.format(info.SellPrice));
                                            Double couponPrice = info.CouponPrice;
                                            jian_price.setText("已售" + info.SaleCount + "件");
                                            jian_price_info.setText("已使用：专属优惠券减" + couponPrice.intValue() + "元");
                                            countDownTime();
                                            isGetCoupon = true;
                                            AnimUtil.FlipAnimatorXViewShow(no_youhuiquan_layout, youhuiquan_layout, 400);
                                            MySharedPreferences.getMySharedPreferences(TG2Activity.this).setbooleanValue(ExamApplication.subjectParentId+"isGetCoupon",true);
                                        }
                                    });
                                    couponDialog.show();
                        } else {
                            info_layout.setVisibility(View.GONE);
                        }
                    }
                    // Runs after mAdLists is filled, because refresh picks the banner layout from
                    // its size.
                    refresh();
                    scroll_view.smoothScrollTo(0, 0);
                }
                // Runs on both SUCCESS branches and gets the price as plain Double text, so 39.9
                // becomes "39.9".
                CommonUtils.setPosterVisibility(activity, post_view, Double.toString(info.SellPrice));
            }
        }
    };

    /**
     * Shows the coupon layout with SellPrice - CouponPrice to two decimals and the sold count,
     * then starts the countdown to midnight.
     */
    private void showYouhui() {
        youhuiquan_layout.setVisibility(View.VISIBLE);
        no_youhuiquan_layout.setVisibility(View.GONE);
        DecimalFormat df = new DecimalFormat("0.00");
        String str = df.format(info.SellPrice - info.CouponPrice);
        price.setText(str + "");
        line_price.setText("¥" + df.format(info.SellPrice));
        Double couponPrice = info.CouponPrice;
        jian_price.setText("已售" + info.SaleCount + "件");
        jian_price_info.setText("已使用：专属优惠券减" + couponPrice.intValue() + "元");
        countDownTime();
    }

    /**
     * Shows the plain price layout with SellPrice to two decimals. The countdown also calls this
     * when it reaches 0, switching the page back to the plain price.
     */
    private void showNoYouhui() {
        youhuiquan_layout.setVisibility(View.GONE);
        no_youhuiquan_layout.setVisibility(View.VISIBLE);
        DecimalFormat df = new DecimalFormat("0.00");
        price2.setText(df.format(info.SellPrice));
        yigou_num.setText("已售" + info.SaleCount + "件");
    }

    /**
     * Binds the at most two reviews in mEvaluationInfoLists, reusing each row's views through a
     * ViewHolder stored in the view's tag.
     */
    class TG2PingLunAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEvaluationInfoLists.size();
        }

        @Override
        public Object getItem(int i) {
            return mEvaluationInfoLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                vh = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_tg2_pinglun_list, null);
                vh.line = (View) view.findViewById(R.id.line);
                vh.head_space = (View) view.findViewById(R.id.head_space);
                vh.head_icon = (CircleImageView) view.findViewById(R.id.head_icon);
                vh.name = (TextView) view.findViewById(R.id.name);
                vh.rating_bar = (RatingBar) view.findViewById(R.id.rating_bar);
                vh.info = (TextView) view.findViewById(butterknife.R.id.info);
                vh.time = (TextView) view.findViewById(butterknife.R.id.time);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            EvaluationInfo eInfo = mEvaluationInfoLists.get(i);

            // The first row hides its divider and top spacer, so the list starts flush with the
            // section header.
            if (i == 0) {
                vh.line.setVisibility(View.GONE);
                vh.head_space.setVisibility(View.GONE);
            } else {
                vh.line.setVisibility(View.VISIBLE);
                vh.head_space.setVisibility(View.VISIBLE);
            }

            // Avatars load through the application-wide image loader, using the head image options
            // from Utils.
            ExamApplication.imageLoader.displayImage(eInfo.PicUrl, vh.head_icon, Utils.optionshead);

            // An empty or null user name shows the anonymous label instead.
            if (TextUtils.isEmpty(eInfo.UserName)) {
                vh.name.setText("匿名用户");
            } else {
                vh.name.setText(eInfo.UserName);
            }
            vh.info.setText(eInfo.Content);
            Double stars = eInfo.Stars;
            // The star count is cut to an int before rating, so 4.5 shows as 4.
            vh.rating_bar.setRating(stars.intValue());

            // CreateDate is parsed as date and time separated by a literal T, with no zone, so it
            // is read in the device's time zone. If parsing fails, date stays null and the time
            // text is left unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdf_result = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(eInfo.CreateDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                long time = date.getTime();
                // Under 1 minute shows "just now", under 1 hour shows whole minutes, under 24
                // hours shows whole hours, and under 48 hours shows "1 day ago"; anything older
                // shows yyyy-MM-dd. For example, 90 minutes is 5,400,000 ms, and the integer
                // division gives 1 hour.
                if (System.currentTimeMillis() - time < 1000 * 60) {
                    vh.time.setText("刚刚");
                } else if (System.currentTimeMillis() - time < 1000 * 60 * 60) {
                    vh.time.setText((System.currentTimeMillis() - time) / 1000 / 60 + "分钟前");
                } else if (System.currentTimeMillis() - time < 1000 * 60 * 60 * 24) {
                    vh.time.setText(((System.currentTimeMillis() - time) / 1000 / 60 / 60) + "小时前");
                } else if (System.currentTimeMillis() - time < 1000 * 60 * 60 * 24 * 2) {
                    vh.time.setText("1天前");
                } else {

                    vh.time.setText(sdf_result.format(date));
                }
            }
            return view;
        }

        class ViewHolder {
            View line;
            View head_space;
            CircleImageView head_icon;
            TextView name;
            RatingBar rating_bar;
            TextView info;
            TextView time;
        }
    }

    /**
     * One row per detail image URL in mLists, each loaded with the ad image options from Utils.
     */
    class TG2DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int i) {
            return mLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                vh = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_tg2_detail_list, null);
                vh.img = (ImageView) view.findViewById(R.id.img);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            String url = mLists.get(i);
            ExamApplication.imageLoader.displayImage(url, vh.img, Utils.optionAd);
            return view;
        }

        class ViewHolder {
            ImageView img;
        }
    }

    /**
     * Stops the countdown timer, drops any pending countdown UI messages and clears the banner
     * auto-slide, so no callback touches views after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timter != null) {
            timter.cancel();
        }
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        releaseAutoScroll();
    }

    /**
     * Written on the Timer thread and read by mTimerHandler on the main thread.
     */
    private String hourText;
    private String minuteText;
    private String secondText;
    private String centisecondText;
    /**
     * Milliseconds left until local midnight; the countdown task lowers it by 10 on each tick.
     */
    private long countDownTime;
    /**
     * One Timer is created with the activity and used for the countdown task; onDestroy cancels
     * it.
     */
    private Timer timter = new Timer();
    /**
     * Created during activity construction without a Looper argument, so it runs on the main
     * thread; message 0 copies the four time parts into tm1 to tm4.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tm1.setText(hourText);
                tm2.setText(minuteText);
                tm3.setText(secondText);
                tm4.setText(centisecondText);
            }
        }
    };

    /**
     * Pages within two widths of the centre are scaled to max(0.95, 1 - |position|), capped at 1,
     * and pages farther out are left as they are. For example, position 0 gives 1.0, position 0.02
     * gives 0.98, and position 0.5 or beyond gives 0.95.
     */
    @Override
    public void transformPage(View page, float position) {
        if (position < -2 || position > 2) {

        } else {
            ViewHelper.setScaleX(page, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1));
            ViewHelper.setScaleY(page, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1));
        }
    }

    /**
     * Date-only pattern, used to cut the current time back to the start of today.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Formatting today's date and parsing it back gives local midnight at the start of today;
     * adding 24 hours and subtracting now gives the milliseconds left until the next midnight. For
     * example, at 22:30:00 that is 5,400,000 ms, shown as 01, 30, 00 and 00.
     */
    private void countDownTime() {
        Date date = new Date();
        long millis = date.getTime();
        String format = sdf.format(date);
        Date result = null;
        try {
            result = sdf.parse(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        countDownTime = result.getTime() + 24 * 60 * 60 * 1000 - millis;
        // Ticks every 10 ms, the centisecond step shown in tm4. Once the remaining time reaches 0,
        // the task stops and showNoYouhui runs on the UI thread.
        timter.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countDownTime > 0) {
                    // The time is split by successive remainders, each part padded to two digits.
                    // For example, 3,723,450 ms gives h = 1, leaves 123,450, then m = 2, leaves
                    // 3,450, then s = 3, leaves 450, and cs = 45.
                    int h = (int) (countDownTime / (60 * 60 * 1000));
                    if (h < 10) {
                        hourText = "0" + h;
                    } else {
                        hourText = "" + h;
                    }
                    int ms = (int) (countDownTime % (60 * 60 * 1000));
                    int m = ms / (60 * 1000);
                    if (m < 10) {
                        minuteText = "0" + m;
                    } else {
                        minuteText = "" + m;
                    }
                    int ms1 = ms % (60 * 1000);
                    int s = ms1 / (1000);
                    if (s < 10) {
                        secondText = "0" + s;
                    } else {
                        secondText = "" + s;
                    }
                    int ms2 = ms1 % 1000;
                    int cs = ms2 / 10;
                    if (cs < 10) {
                        centisecondText = "0" + cs;
                    } else {
                        centisecondText = "" + cs;
                    }

                    // The count steps down by the 10 ms period instead of rereading the clock.
                    countDownTime = countDownTime - 10;
                    mTimerHandler.sendEmptyMessage(0);
                } else {
                    // cancel() stops only this TimerTask, and showNoYouhui is posted to the UI
                    // thread because this code runs on the Timer thread.
                    cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoYouhui();
                        }
                    });
                }
            }
        }, 0, 10);
    }

    /**
     * Three cases by banner count. With none, the pager is sized 0 by 0 and auto-slide stops. With
     * one, it fills the width, looping is disabled, there are no dots and it stays still. With
     * several, it is screen-width, returns to mCurrentItem, loops and auto-slides.
     */
    private void refresh() {
//		判断数据状态 是否有广告 记录mMiddleBannerHeight mMiddleBannerWidth
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        mMiddleBannerHeight = Utils.dip2px(this, 223);

        // 根据后台下发广告内容记录
        List<String> bannerAdURLs = mAdLists;

        if (bannerAdURLs.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);
            addDot1();
            if (mAdLists.size() == 1) {
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams mLayoutParams = loopViewPager.getLayoutParams();
                mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mLayoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(mLayoutParams);
                releaseAutoScroll();// 使只有一张的时候静止不动
            } else {
                ViewGroup.LayoutParams mLayoutParams = loopViewPager.getLayoutParams();
                mLayoutParams.width = mMiddleBannerWidth;
                mLayoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(mLayoutParams);
                if (mCurrentItem == 0) {
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(mCurrentItem);
                }
                homeHeaderView.setDisableLoop(false);
                startAutoScroll();
            }
        } else {
            ViewGroup.LayoutParams mLayoutParams = loopViewPager.getLayoutParams();
            mLayoutParams.width = 0;
            mLayoutParams.height = 0;
            homeHeaderView.setDisableLoop(false);
            loopViewPager.setLayoutParams(mLayoutParams);
            releaseAutoScroll();
        }
    }

    /**
     * getCount reports the real image count. ImageViews are cached in a SparseArray keyed by the
     * virtual position from LoopPagerAdapterWrapper, while the real position picks the URL. With a
     * single image, the position is used for both as it stands.
     */
    class LoopViewPagerAdapter extends PagerAdapter {

        private Context context;
        private ImageLoader imageLoader;
        private SparseArray<ImageView> views;
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher).showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher).cacheInMemory(false)
                .cacheOnDisk(true).build();

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();// 加载图片的
            // Sized for every image plus two extra virtual positions.
            views = new SparseArray<>(mAdLists.size() + 2);
        }

        @Override
        public int getCount() {
            return mAdLists.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view for the same virtual key used in instantiateItem; the view
            // stays in the cache so it can be added again later.
            if (mAdLists.size() == 1) {
                int virtual = position;
                container.removeView(views.get(virtual));
            } else {
                int virtual = LoopPagerAdapterWrapper.getVirtual(position);
                container.removeView(views.get(virtual));
            }
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int virtual = 0, real = 0;
            if (mAdLists.size() == 1) {
                virtual = position;
                real = position;
            } else {
                virtual = LoopPagerAdapterWrapper.getVirtual(position);
                real = LoopPagerAdapterWrapper.getReal(position);
            }
            ImageView view = views.get(virtual);
            if (view != null) {// 防止容器重复添加同一张图片，没有这个会异常
                container.addView(view, 0);
                return view;
            }
            ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView mBannerIV = new ImageView(context);
            mBannerIV.setLayoutParams(mLayoutParams);
            mBannerIV.setScaleType(ImageView.ScaleType.FIT_XY);
            // The real index picks the URL, while the virtual index keys the cache entry stored
            // next.
            ExamApplication.imageLoader.displayImage(mAdLists.get(real), mBannerIV, Utils.optionAd);
            views.put(virtual, mBannerIV);// 缓存ImageView用于复用
            try {
                ((ViewPagerModify) container).addView(mBannerIV, 0);
            } catch (Exception e) {
            }
            return mBannerIV;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so a page matches only the view returned by
            // instantiateItem.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState does nothing.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    public void addDot() {
        try {// 防止出错
            ll_dots.removeAllViews();
            int size = mAdLists.size();
            if (size == 1) {
                return;
            }
            for (int i = 0; i < size; i++) {
                ImageView iv = new ImageView(TG2Activity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(Utils.dip2px(this, 8), 0, 0, Utils.dip2px(this, 1));
                iv.setLayoutParams(lp);
                if (i == 0) {
                    iv.setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {
                    iv.setBackgroundResource(R.drawable.new_icon_dot_normal);
                }
                ll_dots.addView(iv);
            }
        } catch (Exception e) {
        }
    }
    //新样式
    public void addDot1() {
        try {// 防止出错
            ll_dots.removeAllViews();
            int size = mAdLists.size();
            if (size == 1) {
                return;
            }
            for (int i = 0; i < size; i++) {
                TextView iv = new TextView(TG2Activity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(this, (float) 6.72), Utils.dip2px(this, (float) 1.92));
                lp.setMargins(Utils.dip2px(this, 3), 0, 0, Utils.dip2px(this, 1));
                iv.setLayoutParams(lp);
                if (i == 0) {
                    iv.setBackgroundResource(R.drawable.tg2_dolt_bg_select);
                } else {
                    iv.setBackgroundResource(R.drawable.tg2_dolt_bg_normal);

                }
                ll_dots.addView(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created during activity construction without a Looper argument, so it runs on the main
     * thread. Each VIEWPAGER_AUTO_SLIDE advances the real item by one and posts itself again after
     * 3000 ms, looping until releaseAutoScroll clears the queue; with exactly one image, nothing
     * moves and nothing is re-posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEWPAGER_AUTO_SLIDE:
                    if (loopViewPager != null && mAdLists != null && mAdLists.size() != 1) {
                        try {
                            int item = loopViewPager.getCurrentRealItem() + 1;
                            loopViewPager.setCurrentRealItem(item);
                            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE,
                                    VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds one delayed slide message without clearing any that are already queued.
     */
    private void startAutoScroll() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * Removes every queued message and callback on mHandler, which stops the slide loop.
     */
    private void releaseAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Set once the VIP guide dialog has been shown, so the next back press finishes at once.
     */
    private boolean isShowDialog = false;

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shows the VIP guide dialog only when the subject has a VIP config, privilege 23 maps to a
     * level above 0, and the user lacks that privilege; closing the dialog finishes the page.
     * Every other case finishes at once.
     */
    private void back() {
        if(isShowDialog){
            finish();
        }else if(VipUtils.HasSubjectConfig()){
            if(VipUtils.getVipLevelByPrivilege(23)>0 && !VipUtils.hasPrivilege(23)){
                isShowDialog = true;
                new MemberNewYinDaoDialog(this, 23, new MemberNewYinDaoDialog.Listener() {
                    @Override
                    public void close() {
                        finish();
                    }
                }).show();
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * Shows a progress dialog, then posts the order on a worker thread. On success the order
     * fields are stored and, unless the amount is zero, the pay screen opens with request code
     * 1638. An error message or any exception shows a toast; every path dismisses the dialog on
     * the UI thread.
     */
    private void createForm(final String ids) {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // HttpUtil.post receives its form fields as a list of maps, each holding one
                    // "key" and one "value".
                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> SubjectIds = new HashMap<String, String>();
                    HashMap<String, String> Channel = new HashMap<String, String>();
                    HashMap<String, String> IsUseCoupon = new HashMap<String, String>();
                    HashMap<String, String> BalanceDeduct = new HashMap<String, String>();
                    SubjectIds.put("key", "SubjectIds");
                    SubjectIds.put("value", ids);
                    Channel.put("key", "Channel");
                    Channel.put("value", "");
                    IsUseCoupon.put("key", "IsUseCoupon");
                    // Sends "1" only when the coupon has been claimed on this device for this
                    // subject parent, and "0" otherwise.
                    if (isGetCoupon) {
                        IsUseCoupon.put("value", "1");
                    } else {
                        IsUseCoupon.put("value", "0");
                    }
                    BalanceDeduct.put("key", "BalanceDeduct");
                    BalanceDeduct.put("value", "0");
                    list.add(SubjectIds);
                    list.add(Channel);
                    list.add(IsUseCoupon);
                    list.add(BalanceDeduct);
                    final String post = HttpUtil.post(getOrderInfoURL(), list);
                    JSONObject jsonObject = new JSONObject(post);
                    // getInt and getString throw when a field is missing, and that lands in the
                    // catch block as an order failure.
                    if (jsonObject.getInt("MsgCode") != 1) {//错误
                        final String msg = jsonObject.getString("Msg");
                        TG2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(TG2Activity.this, msg, Toast.LENGTH_SHORT);
                            }
                        });
                    } else {
                        // These fields are written on the worker thread and then read inside the
                        // runOnUiThread block below.
                        ordername = jsonObject.getString("OrderName");
                        time = jsonObject.getString("ExpireDesc");
                        duration = jsonObject.getString("ExpireDate");
                        zhifumoney = jsonObject.getDouble("OrderPaymentAmount");
                        TG2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                // The pay screen opens only when the amount is at least 0.0001, so
                                // a total of 0 just dismisses the dialog.
                                if (zhifumoney < 0.0001) { // 0 元付
                                } else {
                                    Intent intent = new Intent(TG2Activity.this, SecurePayChoice4Activity.class);
                                    intent.putExtra("Price", zhifumoney);
                                    // The raw order reply is passed on unchanged as "post",
                                    // together with the amount.
                                    intent.putExtra("post", post);
                                    intent.putExtra("Channel", 200);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", 1);
                                    startActivityForResult(intent, 1638);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    TG2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(TG2Activity.this, "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }

            private String getOrderInfoURL() {
                return getString(R.string.url_TongGuanBiShuaOrderBatchConfirm);
            }
        });
    }

    protected String duration, ordername;
    protected double zhifumoney;
    protected String time;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with request code 1638 can come from either the pay screen or the VIP page,
        // and both trigger a fresh purchase check.
        if (resultCode == RESULT_OK && requestCode == 1638) {
            Utils.executeTask(new CheckIsBuy());
        }
    }

    /**
     * Separate from info.IsBuy: written by CheckIsBuy on its worker thread and read by
     * mCheckHandler.
     */
    private boolean IsBuy;
    /**
     * Created without a Looper argument during construction, so it runs on the main thread. It
     * leaves for TG2DetailActivity only when SUCCESS arrives and IsBuy is true; a false result or
     * FAILED leaves the page as it is.
     */
    private Handler mCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                if (IsBuy) {
                    Intent intent = new Intent(TG2Activity.this, TG2DetailActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * Asks the server whether the package is now bought and reports through mCheckHandler: SUCCESS
     * on a MsgCode of 1, and FAILED on any other code or exception.
     */
    class CheckIsBuy implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_tongguanbishua_CheckIsBuy);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("MsgCode") == 1) {
                    IsBuy = jsonObject.optBoolean("IsBuy");
                    mCheckHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mCheckHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mCheckHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }
}
