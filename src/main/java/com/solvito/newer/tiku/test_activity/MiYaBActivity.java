/*
 * Shows a product detail page for the current subject and drives its purchase flow. GetMiyaBDetail
 * downloads the detail JSON off the UI thread and fills info plus the shared lists mAdLists,
 * mLists and mEvaluationInfoLists, then posts SUCCESS or FAILED to mMiYaHandler. On SUCCESS a
 * buyer is forwarded to MiYaBListActivity; anyone else sees the banner carousel, comment preview,
 * detail images and either the regular price or the coupon price with a countdown to local
 * midnight. Scrolling and the three nav tabs keep the tab highlight and the title bar fade in
 * step. Buying runs through TouristManager, MiyaBBuyDialog and createForm, and a successful
 * payment result triggers CheckIsBuy.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.MiYaBCouponDialog;
import com.solvito.newer.tiku.tools.MiyaBBuyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.EvaluationInfo;
import com.solvito.tiku.info.MiYaBDetailInfo;
import com.solvito.tiku.info.ProductListInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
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
 * Acts as the single click listener for every clickable view, dispatched by id in onClick, and as
 * the page transformer for the banner pager.
 */
public class MiYaBActivity extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {

    private ImageView back1, back2;
    private MyListView listview, evaluation_listview;
    private DetailAdapter mAdapter;
    private PingLunAdapter mEvaluationmAdapter;
    private TextView price, line_price, title, price2, yigou_num, jian_price, jian_price_info, name, name2, quan_num, ping_num;
    private RelativeLayout nav_layout1, nav_layout2, nav_layout3;
    private LinearLayout ll_dots;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private EnableChildSlideFrameLayout homeHeaderView;
    private LoopViewPager loopViewPager;
    private MyScrollView scroll_view;
    private RelativeLayout detail_layout, info_layout, root_layout, youhuiquan_layout, no_youhuiquan_layout;
    private ImageView nav_img1, nav_img2, nav_img3;
    private TextView nav_tv1, nav_tv2, nav_tv3;
    private LinearLayout pinglun_layout, pinglun_more, title_layout;
    private TextView tm1, tm2, tm3, tm4, buy_btn;
    private MyDialog mMyDialog;
    /**
     * createForm sets these four fields on its worker thread from the order response; zhifumoney
     * is then read on the UI thread to choose between the free case and the payment screen.
     */
    protected double zhifumoney;//订单金额
    protected String ordername;//订单名字
    protected String time;//到期时间
    protected String duration;

    /**
     * Looks up views, wires listeners and adapters, and starts the detail download as its last
     * step. root_layout stays GONE until mMiYaHandler handles SUCCESS, so the half-filled page is
     * never shown.
     */
    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        root_layout.setVisibility(View.GONE);
        // The claimed-coupon flag is stored per subject parent and per user. The key joins
        // subjectParentId, the literal "isGetCoupon" and userId, so parent 5 and user 42 give
        // "5isGetCoupon42". Both coupon-claim listeners write this same key.
        isGetCoupon = MySharedPreferences.getMySharedPreferences(this).getbooleanValue(ExamApplication.subjectParentId+"isGetCoupon"+ExamApplication.getAccountInfo().userId,false);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);

        back1 = (ImageView) findViewById(R.id.back1);
        back1.setOnClickListener(this);
        back2 = (ImageView) findViewById(R.id.back2);
        back2.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText(ExamApplication.subjectParentName+"密押抢分班");

        nav_layout1 = findViewById(R.id.nav_layout1);
        nav_layout1.setOnClickListener(this);
        nav_layout2 = findViewById(R.id.nav_layout2);
        nav_layout2.setOnClickListener(this);
        nav_layout3 = findViewById(R.id.nav_layout3);
        nav_layout3.setOnClickListener(this);
        nav_img1 = findViewById(R.id.nav_img1);
        nav_tv1 = findViewById(R.id.nav_tv1);
        nav_img2 = findViewById(R.id.nav_img2);
        nav_tv2 = findViewById(R.id.nav_tv2);
        nav_img3 = findViewById(R.id.nav_img3);
        nav_tv3 = findViewById(R.id.nav_tv3);
        detail_layout = findViewById(R.id.detail_layout);

        scroll_view = (MyScrollView) findViewById(R.id.scroll_view);
        scroll_view.smoothScrollTo(0, 0);
        // Maps the current scrollY to a state of the nav bar and title bar. The listener runs on
        // every scroll step, including steps produced by smoothScrollTo from the tab clicks.
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //顶部H5的高度 278
                //顶部导航的高度 115
                int allTopH5Height = Utils.dip2px(MiYaBActivity.this, 278);
                int allNavbarHeight = Utils.dip2px(MiYaBActivity.this, 115);
                // At or above the top, the title bar is hidden and the floating back2 button is
                // shown. The title alpha is reset to 1 so the bar is fully opaque the next time it
                // appears.
                if (scrollY <= 0) {
                    title_layout.setAlpha(1);
                    title_layout.setVisibility(View.GONE);
                    back2.setVisibility(View.VISIBLE);
                } else if ((scrollY > 0 && scrollY < allTopH5Height - allNavbarHeight)) {
                    nav_img1.setVisibility(View.VISIBLE);
                    nav_img2.setVisibility(View.INVISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv2.setTextColor(Color.parseColor("#666666"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));

                    // Ranges over (0, 1) inside this band, because scrollY is strictly between 0
                    // and the band limit.
                    Double percent = scrollY * 1.0 / (allTopH5Height - allNavbarHeight);
                    title_layout.setAlpha(percent.floatValue());
                    title_layout.setVisibility(View.VISIBLE);
                    back2.setAlpha((float) (1 - percent));
                } else if (scrollY >= allTopH5Height && scrollY < pinglun_layout.getTop() - allNavbarHeight) {
                    nav_img1.setVisibility(View.VISIBLE);
                    nav_img2.setVisibility(View.INVISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv2.setTextColor(Color.parseColor("#666666"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));
                    title_layout.setVisibility(View.VISIBLE);
                    title_layout.setAlpha(1);
                    back2.setVisibility(View.GONE);
                } else if (scrollY >= pinglun_layout.getTop() - allNavbarHeight && scrollY < detail_layout.getTop() - allNavbarHeight) {
                    nav_img1.setVisibility(View.INVISIBLE);
                    nav_img2.setVisibility(View.VISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#666666"));
                    nav_tv2.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));
                    title_layout.setVisibility(View.VISIBLE);
                    title_layout.setAlpha(1);
                    back2.setVisibility(View.GONE);
                } else if (scrollY >= detail_layout.getTop() - allNavbarHeight) {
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

        //有优惠券布局
        jian_price = findViewById(R.id.jian_price);
        jian_price_info = findViewById(R.id.jian_price_info);
        youhuiquan_layout = findViewById(R.id.youhuiquan_layout);
        price = findViewById(R.id.price);
        line_price = findViewById(R.id.line_price);
        // Paints the original price with a strike-through. It is shown next to the discounted
        // price in the coupon layout.
        line_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tm1 = findViewById(R.id.tm1);
        tm2 = findViewById(R.id.tm2);
        tm3 = findViewById(R.id.tm3);
        tm4 = findViewById(R.id.tm4);
        //无优惠券布局
        no_youhuiquan_layout = findViewById(R.id.no_youhuiquan_layout);
        price2 = findViewById(R.id.price2);
        yigou_num = findViewById(R.id.yigou_num);

        //评论布局
        pinglun_layout = findViewById(R.id.pinglun_layout);
        ping_num = findViewById(R.id.ping_num);
        pinglun_more = findViewById(R.id.pinglun_more);
        pinglun_more.setOnClickListener(this);
        evaluation_listview = (MyListView) findViewById(R.id.evaluation_listview);
        mEvaluationmAdapter = new PingLunAdapter();
        evaluation_listview.setAdapter(mEvaluationmAdapter);

        //中间列表布局
        listview = (MyListView) findViewById(R.id.listview);
        mAdapter = new DetailAdapter();
        listview.setAdapter(mAdapter);
        name = findViewById(R.id.name);
        name2 = findViewById(R.id.name2);
        //防止页面滚动到底部
        listview.setFocusable(false);

        info_layout = findViewById(R.id.info_layout);
        info_layout.setOnClickListener(this);
        quan_num = findViewById(R.id.quan_num);

        ll_dots = (LinearLayout) findViewById(R.id.home_dot_ll);
        homeHeaderView = (EnableChildSlideFrameLayout) findViewById(R.id.root);
        // Looping starts enabled. refresh later disables it when there is exactly one banner
        // image.
        homeHeaderView.setDisableLoop(false);

        loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager);
        // Pages are scaled by transformPage. The false argument keeps the pager's normal child
        // drawing order.
        loopViewPager.setPageTransformer(false, this);
        // This listener both moves the dot highlight and pauses or resumes the auto-slide
        // messages.
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        // Keeps up to three pages on each side of the current one alive, so LoopViewPagerAdapter's
        // cached ImageViews are not torn down on every swipe.
        loopViewPager.setOffscreenPageLimit(3);

        buy_btn = findViewById(R.id.buy_btn);
        buy_btn.setOnClickListener(this);

        // Moves initial focus onto the banner header at the top of the page; the detail list has
        // already been made non-focusable above.
        homeHeaderView.setFocusable(true);
        homeHeaderView.setFocusableInTouchMode(true);
        homeHeaderView.requestFocus();

        // Only a Runnable is handed over here. Its results reach the UI only through messages to
        // mMiYaHandler.
        Utils.executeTask(new GetMiyaBDetail());
    }

    /**
     * Tab-click state for the first tab. Like the scrollY <= 0 case, it hides the title bar and
     * shows back2, because the click scrolls to the very top.
     */
    private void nav1(){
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
     * Tab-click state for the comment tab. It matches the scroll listener's second-tab branch so
     * the highlight does not flicker when the smooth scroll reports in.
     */
    private void nav2(){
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
     * Tab-click state for the detail tab, matching the scroll listener's last branch.
     */
    private void nav3(){
        title_layout.setVisibility(View.VISIBLE);
        nav_img1.setVisibility(View.INVISIBLE);
        nav_img2.setVisibility(View.INVISIBLE);
        nav_img3.setVisibility(View.VISIBLE);
        nav_tv1.setTextColor(Color.parseColor("#666666"));
        nav_tv2.setTextColor(Color.parseColor("#666666"));
        nav_tv3.setTextColor(Color.parseColor("#FF5757"));
        back2.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_layout:
                // Reads the amount from info, which GetMiyaBDetail fills. intValue truncates, so a
                // coupon of 20.9 is offered as 20.
                Double f = info.CouponPrice;
                // This claim listener has the same body as the one in mMiYaHandler, so any change
                // to claiming must be made in both places.
                MiYaBCouponDialog mMiYaBCouponDialog = new MiYaBCouponDialog(this, f.intValue(), new MiYaBCouponDialog.Listener() {
                    @Override
                    public void submit() {
                        ToastUtils.showToast(MiYaBActivity.this, "领取优惠券成功", 1000);
                        info_layout.setVisibility(View.GONE);
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Discounted price with two decimals: SellPrice 199.0 and CouponPrice 20.0
                        // give "179.00", and the struck-through line reads "¥199.00".
                        String sell = df.format(info.SellPrice - info.CouponPrice);
                        price.setText(sell + "");
                        line_price.setText("¥" + df.format(info.SellPrice));
                        Double Coupon = info.CouponPrice;
                        jian_price.setText("已售" + info.SaleCount + "件");
                        jian_price_info.setText("已使用：专属优惠券减" + Coupon.intValue() + "元");

                        // Starts the countdown to local midnight before flipping the layouts, so
                        // the digits begin updating as the coupon layout appears.
                        countDownTime();
                        isGetCoupon = true;
                        // Flips from the regular-price layout to the coupon layout over 400 ms.
                        AnimUtil.FlipAnimatorXViewShow(no_youhuiquan_layout, youhuiquan_layout, 400);
                        // Persists the claim under the key read in initView. On the next visit,
                        // mMiYaHandler goes straight to showYouhui and skips the dialog.
                        MySharedPreferences.getMySharedPreferences(MiYaBActivity.this).setbooleanValue(ExamApplication.subjectParentId+"isGetCoupon"+ExamApplication.getAccountInfo().userId,true);
                    }
                });
                mMiYaBCouponDialog.show();
                break;
            case R.id.buy_btn:
                // The buy dialog is created inside TouristManager's ClickListener, so it opens
                // only when TouristManager invokes that callback.
                TouristManager.onClick(this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // Receives info and the current coupon flag. The string the dialog returns
                        // becomes the SubjectIds field of the order posted by createForm.
                        MiyaBBuyDialog mMiyaBBuyDialog = new MiyaBBuyDialog(MiYaBActivity.this, info, isGetCoupon, new MiyaBBuyDialog.Listener() {
                            @Override
                            public void submit(String qs) {
                                createForm(qs);
                            }
                        });
                        mMiyaBBuyDialog.show();
                    }
                });
                break;
            case R.id.back1:
                back();
                break;
            case R.id.back2:
                back();
                break;
            case R.id.pinglun_more:
                // Opens the full comment list with no extras.
                Intent intent = new Intent(MiYaBActivity.this, MiYaBPingLunActivity.class);
                startActivity(intent);
                break;

            case R.id.nav_layout1:
                // Scrolls to the top and sets the first-tab state immediately, without waiting for
                // the scroll listener.
                scroll_view.smoothScrollTo(0, 0);
                nav1();
                break;
            case R.id.nav_layout2:
                // Scrolls so the comment section sits just under the 115 dp nav bar. This is the
                // same offset the scroll listener uses as its band boundary.
                int a = pinglun_layout.getTop() - Utils.dip2px(this, 115);
                scroll_view.smoothScrollTo(0, a);
                nav2();
                break;
            case R.id.nav_layout3:
                // Same offset rule for the detail section, which the scroll listener treats as the
                // start of the third band.
                int b = detail_layout.getTop() - Utils.dip2px(this, 115);
                scroll_view.smoothScrollTo(0, b);
                nav3();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs off the UI thread. It builds the URL by formatting mSubjectId into a string resource,
     * parses the response, and on MsgCode 1 fills info and the shared lists. Any exception,
     * including a non-JSON body, posts FAILED, which mMiYaHandler ignores, so the page stays
     * hidden.
     */
    class GetMiyaBDetail implements Runnable {
        @Override
        public void run() {
            String str_url = getString(R.string.url_miyaqiangfen_GetDetailBySubjectId, mSubjectId + "");
            try {
                HttpDownload downloader = new HttpDownload(str_url);
                String result = downloader.getContent();
                JSONObject json = new JSONObject(result);
                int msgcode = json.optInt("MsgCode");
                // Only MsgCode 1 counts as success; any other code posts FAILED.
                if (msgcode == 1) {//成功
                    info = new MiYaBDetailInfo();
                    info.IsBuy = json.optBoolean("IsBuy");
                    info.IsVipPrivilege = json.optBoolean("IsVipPrivilege");
                    info.IsTodayRegisterUser = json.optBoolean("IsTodayRegisterUser");
                    info.ProductId = json.optInt("ProductId");
                    info.SubjectParentId = json.optInt("SubjectParentId");
                    info.SubjectId = json.optInt("SubjectId");
                    info.Title = json.optString("Title");
                    info.SubTitle = json.optString("SubTitle");
                    // org.json's optDouble gives NaN for a missing key. A missing CouponPrice
                    // therefore fails the CouponPrice > 0 test in mMiYaHandler, and no coupon bar
                    // is shown.
                    info.SellPrice = json.optDouble("SellPrice");
                    info.CouponPrice = json.optDouble("CouponPrice");
                    info.SaleCount = json.optInt("SaleCount");
                    info.ExpireMonth = json.optInt("ExpireMonth");
                    info.BannerImageUrl = json.optString("BannerImageUrl");
                    info.EvaluationCount = json.optInt("EvaluationCount");
                    info.EvaluationCountTitle = json.optString("EvaluationCountTitle");
                    info.IsHasEvaluation = json.optBoolean("IsHasEvaluation");
                    // AdImageUrlList is always created. DetailImageUrlList is created only when
                    // its array is present, and the other lists only for a product not yet bought.
                    info.AdImageUrlList = new ArrayList<>();

                    // Lists are parsed only when the product is not bought, because mMiYaHandler
                    // forwards buyers away without rendering them.
                    if (!info.IsBuy) {
                        JSONArray jsonArray = json.optJSONArray("AdImageUrlList");//轮播图图片列表
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String url = jsonArray.optString(i);
                                info.AdImageUrlList.add(url);
                                // URLs are appended to the activity's mAdLists, not replaced.
                                // mAdLists backs the banner adapter, the dots and the auto-slide
                                // check.
                                mAdLists.add(url);
                            }
                        }
                        jsonArray = json.optJSONArray("DetailImageUrlList");//详情图片列表
                        if (jsonArray != null) {
                            info.DetailImageUrlList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String url = jsonArray.optString(i);
                                info.DetailImageUrlList.add(url);
                                // mLists is the data source of DetailAdapter.
                                mLists.add(url);
                            }
                        }
                        info.TopEvaluation = new ArrayList<>();
                        jsonArray = json.optJSONArray("TopEvaluation");//评论列表
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                EvaluationInfo evaluationInfo = new EvaluationInfo();
                                JSONObject job = jsonArray.optJSONObject(i);
                                evaluationInfo.EvaluationId = job.optInt("EvaluationId");
                                evaluationInfo.UserName = job.optString("UserName");
                                evaluationInfo.UserId = job.optInt("UserId");
                                evaluationInfo.Stars = job.optDouble("Stars");
                                evaluationInfo.Content = job.optString("Content");
                                evaluationInfo.CreateDate = job.optString("CreateDate");
                                evaluationInfo.PicUrl = job.optString("PicUrl");
                                info.TopEvaluation.add(evaluationInfo);
                                // Every evaluation goes into info.TopEvaluation, but only indexes
                                // 0 and 1 go into the preview list. Five returned evaluations
                                // therefore show two rows.
                                if (i == 0 || i == 1) {
                                    mEvaluationInfoLists.add(evaluationInfo);
                                }
                            }
                        }
                        // Kept only in info, which is handed whole to MiyaBBuyDialog.
                        info.ProductList = new ArrayList<>();
                        jsonArray = json.optJSONArray("ProductList");//科目列表
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductListInfo productListInfo = new ProductListInfo();
                                JSONObject job = jsonArray.optJSONObject(i);
                                productListInfo.SubjectParentId = job.optInt("SubjectParentId");
                                productListInfo.ProductId = job.optInt("ProductId");
                                productListInfo.SubjectId = job.optInt("SubjectId");
                                productListInfo.SubjectName = job.optString("SubjectName");
                                productListInfo.SellPrice = job.optDouble("SellPrice");
                                productListInfo.CouponPrice = job.optDouble("CouponPrice");
                                info.ProductList.add(productListInfo);
                            }
                        }
                    }

                    // Sent only after all lists are filled, so the handler's notifyDataSetChanged
                    // calls see complete data.
                    mMiYaHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mMiYaHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mMiYaHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Created on the UI thread as a field initializer, so its messages are handled on the main
     * looper, where touching views is allowed.
     */
    private Handler mMiYaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Buyers are sent to MiYaBListActivity. This activity finishes, so back
                    // navigation skips it.
                    if (info.IsBuy) {
                        Intent intent = new Intent(MiYaBActivity.this, MiYaBListActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        root_layout.setVisibility(View.VISIBLE);
                        ping_num.setText("已购评论 ("+info.EvaluationCount+")");
                        // The adapters were attached empty in initView and need this refresh after
                        // the background thread filled their lists.
                        mEvaluationmAdapter.notifyDataSetChanged();
                        mAdapter.notifyDataSetChanged();
                        name.setText(info.Title);
                        name2.setText(info.SubTitle);
                        // isGetCoupon comes from preferences in initView. An earlier claim goes
                        // straight to the discounted price and countdown, with no dialog.
                        if (isGetCoupon) {//高亮显示
                            info_layout.setVisibility(View.GONE);
                            showYouhui();
                        } else {
                            // Otherwise the regular price is shown. The coupon bar and claim
                            // dialog appear only for a positive CouponPrice.
                            showNoYouhui();
                            if (info.CouponPrice > 0) {//显示有优惠
                                info_layout.setVisibility(View.VISIBLE);
                                Double f = info.CouponPrice;
                                // The offer wording differs for users who registered today and
                                // other users; the amount is the same truncated CouponPrice.
                                if (info.IsTodayRegisterUser) {
                                    quan_num.setText("恭喜获得新用户专属优惠券：" + f.intValue() + "元");
                                } else {
                                    quan_num.setText("恭喜获得老用户专属优惠券：" + f.intValue() + "元");
                                }
                                MiYaBCouponDialog mMiYaBCouponDialog = new MiYaBCouponDialog(MiYaBActivity.this, f.intValue(), new MiYaBCouponDialog.Listener() {
                                    @Override
                                    public void submit() {
                                        ToastUtils.showToast(MiYaBActivity.this, "领取优惠券成功", 1000);
                                        info_layout.setVisibility(View.GONE);
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        String sell = df.format(info.SellPrice - info.CouponPrice);
                                        price.setText(sell + "");
                                        line_price.setText("¥" + df.format(info.SellPrice));
                                        Double Coupon = info.CouponPrice;
                                        jian_price.setText("已售" + info.SaleCount + "件");
                                        jian_price_info.setText("已使用：专属优惠券减" + Coupon.intValue() + "元");

                                        countDownTime();
                                        isGetCoupon = true;
                                        AnimUtil.FlipAnimatorXViewShow(no_youhuiquan_layout, youhuiquan_layout, 400);
                                        MySharedPreferences.getMySharedPreferences(MiYaBActivity.this).setbooleanValue(ExamApplication.subjectParentId+"isGetCoupon"+ExamApplication.getAccountInfo().userId,true);
                                    }
                                });
                                mMiYaBCouponDialog.show();
                            } else {//显示没有优惠
                                info_layout.setVisibility(View.GONE);
                            }
                        }
                        // The banner is built only now, after mAdLists has been filled and the
                        // page made visible.
                        refresh();
                        // Resets the scroll after the lists were refreshed, so the page opens at
                        // the banner.
                        scroll_view.smoothScrollTo(0, 0);
                    }
                    break;
                case FAILED:
                    break;
            }
        }
    };

    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;

    /**
     * 刷新轮播
     */
    private void refresh() {
        // Handles three cases by banner count. Zero collapses the pager to 0x0 and stops
        // auto-slide. One sizes it full-width, disables looping and stops auto-slide. Two or more
        // size it to the screen width and 230 dp tall, restore mCurrentItem, enable looping and
        // start auto-slide.
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        mMiddleBannerHeight = Utils.dip2px(this, 230);
        if (mAdLists.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);
            // Rebuilds the indicator bars before the single-image check. addDot1 itself leaves
            // ll_dots empty when there is one image.
            addDot1();
            if (mAdLists.size() == 1) {
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams lp = loopViewPager.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                lp.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(lp);
                releaseAutoScroll();
            } else {
                ViewGroup.LayoutParams lp = loopViewPager.getLayoutParams();
                lp.width = mMiddleBannerWidth;
                lp.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(lp);
                // Either branch restores the last selected dot index, which onPageSelected keeps
                // in mCurrentItem.
                if (mCurrentItem == 0) {
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(mCurrentItem);
                }
                homeHeaderView.setDisableLoop(false);
                // The first slide comes 3000 ms later. mHandler then reschedules itself after each
                // slide.
                startAutoScroll();
            }
        } else {
            ViewGroup.LayoutParams lp = loopViewPager.getLayoutParams();
            // A zero size hides the carousel area when the server returned no banner URLs.
            lp.width = 0;
            lp.height = 0;
            homeHeaderView.setDisableLoop(false);
            loopViewPager.setLayoutParams(lp);
            releaseAutoScroll();
        }
    }

    /**
     * 添加轮播点
     */
    public void addDot() {
        try {
            ll_dots.removeAllViews();
            int count = mAdLists.size();
            if (count == 1) {
                return;
            }
            for (int i = 0; i < count; i++) {
                ImageView view = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(Utils.dip2px(this, 8), 0, 0, Utils.dip2px(this, 1));
                view.setLayoutParams(params);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {
                    view.setBackgroundResource(R.drawable.new_icon_dot_normal);
                }
                ll_dots.addView(view);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the bar indicators that refresh uses: 6.72 x 1.92 dp with a 3 dp left margin. Index 0
     * starts selected, using the same drawables onPageSelected switches between.
     */
    public void addDot1() {
        try {
            ll_dots.removeAllViews();
            int count = mAdLists.size();
            // With one banner no bars are added, so the loop in onPageSelected finds no children
            // and does nothing.
            if (count == 1) {
                return;
            }
            for (int i = 0; i < count; i++) {
                TextView view = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, 6.72f), Utils.dip2px(this, 1.92f));
                params.setMargins(Utils.dip2px(this, 3), 0, 0, Utils.dip2px(this, 1));
                view.setLayoutParams(params);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.tg2_dolt_bg_select);
                } else {
                    view.setBackgroundResource(R.drawable.tg2_dolt_bg_normal);
                }
                ll_dots.addView(view);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 适配器1
     */
    class LoopViewPagerAdapter extends PagerAdapter {
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build();

        /**
         * Cache of created pages, keyed the same way in instantiateItem and destroyItem, so a
         * removed view can be re-added later without reloading its image.
         */
        private SparseArray<ImageView> views;
        private Context context;
        private ImageLoader imageLoader;

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            this.imageLoader = ImageLoader.getInstance();

            views = new SparseArray<ImageView>(mAdLists.size() + 2);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same key rule as instantiateItem; a mismatch would remove a different
            // cached view than the one being destroyed.
            if (mAdLists.size() == 1) {
                container.removeView(views.get(position));
            } else {
                int real_position = LoopPagerAdapterWrapper.getVirtual(position);
                container.removeView(views.get(real_position));
            }
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // Reports the real image count; any loop wrapping is left to LoopViewPager.
            return mAdLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For a single image no mapping is applied, and position indexes mAdLists directly.
            int real_position = position;
            if (mAdLists.size() == 1) {

            } else {
                real_position = LoopPagerAdapterWrapper.getVirtual(position);
                position = LoopPagerAdapterWrapper.getReal(position);
            }
            // A cached view is re-added at child index 0 and returned without another image load.
            ImageView view = views.get(real_position);
            if (view != null) {
                container.addView(view, 0);
                return view;
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view = new ImageView(context);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            // Loads with ExamApplication.imageLoader and Utils.optionAd; the displayImageOptions
            // built in this adapter are not passed here.
            ExamApplication.imageLoader.displayImage(mAdLists.get(position), view, Utils.optionAd);

            views.put(real_position, view);

            // If the container is not a ViewPagerModify the cast fails silently, yet the view is
            // still cached and returned.
            try {
                ((ViewPagerModify) container).addView(view, 0);
            } catch (Exception e) {
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so the pager keeps nothing across recreation through this
            // adapter.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miya_b);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

        if (getIntent().hasExtra("subjectId")) {
            mSubjectId = getIntent().getIntExtra("subjectId", -1);
            if (mSubjectId == -1) {
                mSubjectId = ExamApplication.getSubjectID();
            }
        } else {
            mSubjectId = ExamApplication.getSubjectID();
        }
        initView();
    }

    @Override
    public void transformPage(View page, float position) {
        if (-2 <= position && position <= 2) {
            ViewHelper.setScaleX(page, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1));
            ViewHelper.setScaleY(page, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1));
        }
    }

    /**
     * Lower bound for transformPage's scale; 1.0 disables shrinking.
     */
    private float mMinBannerScale = 1.0f;
    private ArrayList<String> mAdLists = new ArrayList();
    /**
     * Index of the last selected dot, written in onPageSelected and restored by refresh.
     */
    private int mCurrentItem = 0;

    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging or settling clears every pending auto-slide message; returning to idle
            // posts one new message 3000 ms later.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                    releaseAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    startAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // arg0 is compared directly with dot indexes. A value outside 0..count-1 leaves every
            // dot normal and mCurrentItem unchanged.
            if (ll_dots == null)
                return;
            int count = ll_dots.getChildCount();
            for (int i = 0; i < count; i++) {
                if (arg0 == i) {
                    mCurrentItem = i;
                    ll_dots.getChildAt(arg0).setBackgroundResource(R.drawable.tg2_dolt_bg_select);
                } else {
                    ll_dots.getChildAt(i).setBackgroundResource(R.drawable.tg2_dolt_bg_normal);
                }
            }
        }
    };

    /**
     * Each VIEWPAGER_AUTO_SLIDE message advances the real item by one and schedules the next,
     * giving a 3 s loop until releaseAutoScroll clears the queue. With exactly one banner it
     * neither slides nor reschedules, which ends the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (VIEWPAGER_AUTO_SLIDE == msg.what && loopViewPager != null && mAdLists != null && mAdLists.size() != 1) {
                try {
                    int currentRealItem = loopViewPager.getCurrentRealItem();
                    loopViewPager.setCurrentRealItem(currentRealItem + 1);
                    mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Message code for an auto-slide step; only mHandler handles it.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
    /**
     * Result codes shared by mMiYaHandler and mCheckHandler.
     */
    private static final int FAILED = 0x02;
    private static final int SUCCESS = 0x01;
    /**
     * Purchase flag from CheckIsBuy, kept apart from info.IsBuy, which comes from the detail
     * download.
     */
    private boolean IsBuy;

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        finish();
    }

    private int mSubjectId;
    /**
     * Null until GetMiyaBDetail succeeds. onClick, showYouhui and showNoYouhui all dereference it.
     */
    private MiYaBDetailInfo info;

    /**
     * Shows one image row per URL in mLists, reusing rows through a ViewHolder stored as the row's
     * tag.
     */
    class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the row's root layout params come from the list
                // rather than the XML.
                convertView = getLayoutInflater().inflate(R.layout.item_tg2_detail_list, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String url = mLists.get(position);
            ExamApplication.imageLoader.displayImage(url, holder.img, Utils.optionAd);
            return convertView;
        }

        class ViewHolder {
            ImageView img;
        }
    }

    /**
     * Shows the comment preview, at most the first two evaluations collected by GetMiyaBDetail.
     */
    class PingLunAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEvaluationInfoLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mEvaluationInfoLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_tg2_pinglun_list, null);
                holder.line = convertView.findViewById(R.id.line);
                holder.head_space = convertView.findViewById(R.id.head_space);
                holder.head_icon = (CircleImageView) convertView.findViewById(R.id.head_icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EvaluationInfo mInfo = mEvaluationInfoLists.get(position);
            // The first row hides its divider and top spacer, so the list does not start with a
            // separator.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
                holder.head_space.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.head_space.setVisibility(View.VISIBLE);
            }

            ExamApplication.imageLoader.displayImage(mInfo.PicUrl, holder.head_icon, Utils.optionshead);

            // A null or empty user name falls back to an anonymous label.
            if (TextUtils.isEmpty(mInfo.UserName)) {
                holder.name.setText("匿名用户");
            } else {
                holder.name.setText(mInfo.UserName);
            }

            holder.info.setText(mInfo.Content);
            // Stars are truncated to whole numbers: 4.5 shows as 4.
            Double f = mInfo.Stars;
            holder.rating_bar.setRating(f.intValue());

            // 格式化时间,得到Date对象
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf1.parse(mInfo.CreateDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {// 解析时间没出错
                long time = date.getTime();// 得到毫秒时间
                // Picks a relative label from the age. Under 60 s shows the just-now text; 90 s
                // gives 90000 / 60000 = 1 minute ago; 5 h 30 m gives 5 hours ago; 30 h gives one
                // day ago; three days or more shows the yyyy-MM-dd date. 1000 * 60 * 60 * 24 * 2 =
                // 172,800,000 still fits in an int.
                if (System.currentTimeMillis() - time < 1000 * 60) {
                    // 小于一分钟
                    holder.time.setText("刚刚");
                } else if (System.currentTimeMillis() - time < 1000 * 60 * 60) {
                    // 小于一小时
                    holder.time.setText(((System.currentTimeMillis() - time) / (1000 * 60)) + "分钟前");
                } else if (System.currentTimeMillis() - time < 1000 * 60 * 60 * 24) {
                    // 小于一天
                    holder.time.setText(((System.currentTimeMillis() - time) / (1000 * 60 * 60)) + "小时前");
                } else if (System.currentTimeMillis() - time < 1000 * 60 * 60 * 24 * 2) {
                    // 小于两天
                    holder.time.setText("1天前");
                } else {
                    holder.time.setText(sdf2.format(date));
                }
            }
            return convertView;
        }

        class ViewHolder {
            View line, head_space;
            CircleImageView head_icon;
            TextView name, info, time;
            RatingBar rating_bar;
        }
    }


    /**
     * Milliseconds left until local midnight. Each timer tick decrements it, and the timer thread
     * writes the four text fields before mTimerHandler copies them into tm1 to tm4.
     */
    private long countDownTime;
    private String hourText;
    private String minuteText;
    private String secondText;
    private String centisecondText;
    /**
     * One Timer serves every countdown task. onDestroy cancels it, stopping all scheduled ticks.
     */
    private Timer timter = new Timer();
    /**
     * Runs on the UI thread because the timer thread may not touch views. It only copies the
     * prepared strings for message 0.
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
     * Date-only formatter; formatting and then parsing "now" through it yields today's local
     * midnight.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Loaded in initView, set to true on a claim, then passed to MiyaBBuyDialog and sent as
     * IsUseCoupon by createForm.
     */
    private boolean isGetCoupon;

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
     * Computes milliseconds to the next local midnight, then ticks every 10 ms from now on. The
     * midnight comes from truncating now to yyyy-MM-dd, adding 24 h and subtracting now. At
     * 21:30:00 that gives 2.5 h = 9,000,000 ms. Each call schedules one more task on timter.
     */
    private void countDownTime() {
        Date date = new Date(System.currentTimeMillis());
        long now = date.getTime();
        String dateString = sdf.format(date);
        Date date1 = null;
        try {
            date1 = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        countDownTime = date1.getTime() + 24 * 60 * 60 * 1000 - now;//更新毫秒
        timter.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countDownTime > 0) {
                    // Splits the remainder into fields. 9,000,000 gives hours 2, minutes 1,800,000
                    // / 60,000 = 30, seconds 0 and centiseconds 0, shown as "02", "30", "00",
                    // "00". Values under 10 get a leading zero.
                    int hours = (int) (countDownTime / (60 * 60 * 1000));
                    if (hours < 10) {
                        hourText = "0" + hours;
                    } else {
                        hourText = hours + "";
                    }

                    int minute = (int) ((countDownTime % (60 * 60 * 1000)) / (60 * 1000));
                    if (minute < 10) {
                        minuteText = "0" + minute;
                    } else {
                        minuteText = minute + "";
                    }

                    int second = (int) (((countDownTime % (60 * 60 * 1000)) % (60 * 1000)) / 1000);
                    if (second < 10) {
                        secondText = "0" + second;
                    } else {
                        secondText = second + "";
                    }

                    int centisecond = (int) ((((countDownTime % (60 * 60 * 1000)) % (60 * 1000)) % 1000) / 10);
                    if (centisecond < 10) {
                        centisecondText = "0" + centisecond;
                    } else {
                        centisecondText = centisecond + "";
                    }
                    // Subtracts the 10 ms period rather than reading the clock, so the count
                    // advances one step per tick.
                    countDownTime -= 10;
                    mTimerHandler.sendEmptyMessage(0);
                } else {
                    //时间到了，views may only be touched on the UI thread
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
     * Shows the regular-price layout: SellPrice 199 shows as "199.00", alongside the sold count.
     */
    private void showNoYouhui() {
        youhuiquan_layout.setVisibility(View.GONE);
        no_youhuiquan_layout.setVisibility(View.VISIBLE);

        DecimalFormat df = new DecimalFormat("0.00");
        price2.setText(df.format(info.SellPrice) + "");
        yigou_num.setText("已售" + info.SaleCount + "件");
    }

    /**
     * Shows the coupon layout: the discounted price, the struck-through original, the coupon line,
     * and a new countdown to midnight.
     */
    private void showYouhui() {
        youhuiquan_layout.setVisibility(View.VISIBLE);
        no_youhuiquan_layout.setVisibility(View.GONE);

        DecimalFormat df = new DecimalFormat("0.00");
        String sell = df.format(info.SellPrice - info.CouponPrice);
        price.setText(sell + "");
        line_price.setText("¥" + df.format(info.SellPrice));
        Double Coupon = info.CouponPrice;
        jian_price.setText("已售" + info.SaleCount + "件");
        jian_price_info.setText("已使用：专属优惠券减" + Coupon.intValue() + "元");

        countDownTime();
    }

    ArrayList<String> mLists = new ArrayList<>();
    private ArrayList<EvaluationInfo> mEvaluationInfoLists = new ArrayList<>();

    /**
     * 开始轮播
     */
    private void startAutoScroll() {

        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE,
                    VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * 结束轮播
     */
    private void releaseAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Re-queries purchase status after payment returns OK. The URL takes no arguments. IsBuy is
     * set before SUCCESS is posted, and any error or other MsgCode posts FAILED.
     */
    class CheckIsBuy implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_miyaqiangfen_CheckIsBuy);
            try {
                HttpDownload httpDownloader = new HttpDownload(url);
                String result = httpDownloader.getContent();
                JSONObject json = new JSONObject(result);
                int msgcode = json.optInt("MsgCode");
                if (msgcode == 1) {
                    IsBuy = json.optBoolean("IsBuy");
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

    private boolean isShowDialog = false;

    /**
     * Only SUCCESS with IsBuy true forwards to MiYaBListActivity and finishes. A failure or an
     * unbought result leaves the user on this page.
     */
    private Handler mCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (IsBuy) {
                        Intent intent = new Intent(MiYaBActivity.this, MiYaBListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1638:
                        Utils.executeTask(new CheckIsBuy());
                        break;
                }
                break;
        }
    }

    /**
     * Shows a progress dialog, then posts the order on a worker task. Every outcome dismisses the
     * dialog on the UI thread: server failure, success, or any exception.
     */
    private void createForm(final String qs) {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {

                    // HttpUtil.post takes each form field as a map with "key" and "value" entries.
                    // The fields are SubjectIds, Channel, IsUseCoupon and BalanceDeduct, in that
                    // order.
                    List<HashMap<String, String>> nvps = new ArrayList<>();
                    HashMap<String, String> nvp1 = new HashMap<>();
                    HashMap<String, String> nvp2 = new HashMap<>();
                    HashMap<String, String> nvp3 = new HashMap<>();
                    HashMap<String, String> nvp4 = new HashMap<>();
                    nvp1.put("key", "SubjectIds");
                    nvp1.put("value", qs);
                    nvp2.put("key", "Channel");
                    nvp2.put("value", "");
                    nvp3.put("key", "IsUseCoupon");
                    // Sends "1" only when the coupon was claimed, either in this session or
                    // earlier through the stored preference.
                    if (isGetCoupon) {
                        nvp3.put("value", "1");
                    } else {
                        nvp3.put("value", "0");
                    }
                    nvp4.put("key", "BalanceDeduct");
                    nvp4.put("value", "0");
                    nvps.add(nvp1);
                    nvps.add(nvp2);
                    nvps.add(nvp3);
                    nvps.add(nvp4);

                    final String post = HttpUtil.post(getOrderInfoURL(), nvps);
                    JSONObject json = new JSONObject(post);
                    // getInt throws when MsgCode is missing, which lands in the generic failure
                    // path below.
                    int msgcode = json.getInt("MsgCode");
                    if (msgcode != 1) {//失败
                        // The server's own message is shown when MsgCode is not 1.
                        final String msg = json.getString("Msg");
                        MiYaBActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(MiYaBActivity.this, msg, Toast.LENGTH_SHORT);
                            }
                        });
                    } else {//成功
                        // getString and getDouble throw on a missing field, so a partial success
                        // response also ends in the generic failure toast.
                        ordername = json.getString("OrderName");
                        time = json.getString("ExpireDesc");
                        duration = json.getString("ExpireDate");
                        zhifumoney = json.getDouble("OrderPaymentAmount");

                        MiYaBActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                // An amount below 0.0001 counts as free: the dialog is dismissed
                                // and nothing else happens in this branch.
                                if (zhifumoney < 0.0001) {//免费

                                } else {//跳转支付
                                    // The payment screen receives the amount, the raw order
                                    // response and fixed extras. It is started with request code
                                    // 1638, so its OK result triggers CheckIsBuy.
                                    Intent intent = new Intent(MiYaBActivity.this, SecurePayChoice4Activity.class);
                                    intent.putExtra("Price", zhifumoney);// 金额
                                    intent.putExtra("post", post);
                                    intent.putExtra("Channel", 200);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", 1);
                                    MiYaBActivity.this.startActivityForResult(intent, 1638);
                                    // Slide-in transition for the payment screen.
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, whether from the network, JSON parsing or a missing field,
                    // shows the generic order-failure toast.
                    MiYaBActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(MiYaBActivity.this, "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }

            // Order URL from a string resource, with no arguments.
            private String getOrderInfoURL() {
                return getString(R.string.url_miyaqiangfen_MiYaQiangFenOrderBatchConfirm);
            }
        });
    }
}
