package com.solvito.newer.tiku.test_activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.MemberNewTeQuanAdapter;
import com.solvito.newer.tiku.adapter.VipTeQuanDetailDoltAdapter;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.CenterLayoutManager1;
import com.solvito.tiku.util.GalleryItemDecoration;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.SpaceItemDecorationMemberNew;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.ScrollBanner;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.ZiXunImageView;
import com.wellevel.smarthealth.utils.SpannableUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that lists member levels in a price pager and shows their features in a looping pager
 * with a dot indicator. Its header fades in with scroll. It is also the page transformer for
 * loopViewPager.
 */
public class MemberActivityNew extends FragmentActivity implements View.OnClickListener,
        ViewPagerModify.PageTransformer {
    /**
     * The repeating sweep for the shine on the buy button, built in initView.
     */
    private TranslateAnimation anim;
    private FrameLayout back;
    private ImageView back2;
    private TextView bottom_btn_left;
    private TextView bottom_btn_right;
    private TextView bottom_info;
    private LinearLayout bottom_info_layout;
    private RelativeLayout bottom_layout;
    private TextView bottom_price;
    private TextView bottom_yang;
    private ImageView btn_12;
    private View btn_poster;
    private ImageView buy_anim;
    private RelativeLayout buy_btn;
    private RelativeLayout buy_btn_layout;
    private TextView buy_text;
    private RelativeLayout card_layout;
    private ImageView checkbox;
    private View dolt;
    private RecyclerView dolt_recyclerView; //会员福利 底部小圆点
    private ImageView head_bg_icon;
    private CircleImageView head_icon;
    private TextView header_title;
    private View headerbg;
    private EnableChildSlideFrameLayout homeHeaderView;
    private LinearLayout inner;
    private TextView jian_jiangjin;
    private FrameLayout kabao_hot_num_layout;
    private FrameLayout kabao_member_icon;
    private ImageView kabao_member_icon2;
    private View line1;
    private View line1_s;
    private View line2;
    private View line2_s;
    private View line3;
    private View line3_s;
    private View line4;
    private View line4_s;
    private LoopViewPager loopViewPager;
    /**
     * The backing list handed to the dot indicator adapter.
     */
    private List<MemberNewInfo> mMemberNewInfosLast;
    private MyDialog mMyDialog;
    private ScrollBanner mScrollBanner;
    private MemberNewTeQuanAdapter mTeQuanAdapter1;
    private MemberNewTeQuanAdapter mTeQuanAdapter2;
    private MemberNewTeQuanAdapter mTeQuanAdapter3;
    private MemberNewTeQuanAdapter mTeQuanAdapter4;
    private ViewPager mViewPager;
    /**
     * Each entry's index matches a page in mViewPager, and its level id becomes currentPosition
     * when that page is selected.
     */
    private List<VipNewInfo> mVipNewInfoLists;
    private VipTeQuanDetailDoltAdapter mVipTeQuanAdapter;
    private LinearLayout main_bg;
    private RelativeLayout member1;
    private RelativeLayout member1_s;
    private RelativeLayout member2;
    private RelativeLayout member2_s;
    private RelativeLayout member3;
    private RelativeLayout member3_s;
    private RelativeLayout member4;
    private RelativeLayout member4_s;
    private ImageView member_logo;
    private RelativeLayout member_play_layout;
    private TextView n_layout;
    private TextView nav_title1;
    private TextView nav_title1_s;
    private TextView nav_title2;
    private TextView nav_title2_s;
    private TextView nav_title3;
    private TextView nav_title3_s;
    private TextView nav_title4;
    private TextView nav_title4_s;
    private TextView nav_title_logo1;
    private ImageView nav_title_logo1_im;
    private TextView nav_title_logo1_s;
    private ImageView nav_title_logo1_s_im;
    private TextView nav_title_logo2;
    private ImageView nav_title_logo2_im;
    private TextView nav_title_logo2_s;
    private ImageView nav_title_logo2_s_im;
    private TextView nav_title_logo3;
    private ImageView nav_title_logo3_im;
    private TextView nav_title_logo3_s;
    private ImageView nav_title_logo3_s_im;
    private TextView nav_title_logo4;
    private ImageView nav_title_logo4_im;
    private TextView nav_title_logo4_s;
    private ImageView nav_title_logo4_s_im;
    private TextView num_layout1;
    private TextView num_layout2;
    private TextView num_layout3;
    private TextView num_layout4;
    private ImageView player_bg;
    private TextView player_info;
    private RelativeLayout question_layout;  //常见问题
    private LinearLayout s_layout;
    private MyScrollView scroll_view;
    private ImageView see_more_arrow;
    private LinearLayout see_more_btn;
    private RelativeLayout see_more_layout;  //查看更多or收起
    private TextView see_more_text;
    //吸顶
    private LinearLayout sticky_header_s;
    private RecyclerView tequanRW1;
    private RecyclerView tequanRW2;
    private RecyclerView tequanRW3;
    private RecyclerView tequanRW4;
    private LinearLayout tequan_db;
    private View tequan_fenge_line1;
    private View tequan_fenge_line2;
    private View tequan_fenge_line3;
    private TextView tequan_title;
    private TextView tequan_title_s;
    private TextView title;
    private TextView title_info;
    private TextView tvPosterTip;
    private TextView tv_question;
    private TextView tv_title_poster;
    private LinearLayout upgrade_layout;
    private TextView upgrade_tv;
    private ImageView user_state_img;
    private RelativeLayout user_state_layout;
    private TextView user_state_tv;
    private TextView view1;
    private TextView view2;
    private ImageView vip_lijian_iv;
    private ImageView vip_lijian_iv_bottom;
    private LinearLayout vip_lijian_layout;
    private LinearLayout vip_lijian_layout4;
    private LinearLayout vip_lijian_layout_bottom;
    private TextView vip_lijian_tv;
    private TextView vip_lijian_tv4;
    private TextView vip_lijian_tv_bottom;
    private AppCompatTextView vip_server_tip;
    private TextView xieyi;
    private TextView yhq_info;

    /**
     * Binds every view and wires all listeners. It must run before any scroll, page or click
     * callback, since those use the fields assigned here.
     */
    private void initView() {
        tv_title_poster = (TextView) findViewById(R.id.title_poster);
        tvPosterTip = (TextView) findViewById(R.id.tv_poster_tip);
        (btn_poster = findViewById(R.id.btn_poster)).setOnClickListener(this);
        tv_title_poster.setOnClickListener(this);
        tv_title_poster.setBackground(DrawableUtil.setBorderColor(99, Color.parseColor("#FFC653"),
                Utils.dip2px(this, 1.0F)));
        tvPosterTip.setBackground(DrawableUtil.setCornerRadii(new float[]{Utils.dip2px(this, 10.8F),
                Utils.dip2px(this, 10.8F), Utils.dip2px(this, 10.8F), Utils.dip2px(this, 3.84F)},
                Color.parseColor("#FF8E65"), Color.parseColor("#FF5B59"), GradientDrawable.Orientation.LEFT_RIGHT));
        // One dialog instance is created here and kept in mMyDialog.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        (btn_12 = (ImageView) findViewById(R.id.btn_12)).setOnClickListener(this);
        xieyi_layout = (LinearLayout) findViewById(R.id.xieyi_layout);
        xieyi_iv_btn = (ImageView) findViewById(R.id.xieyi_iv_btn);
        xieyi_tv_btn = (TextView) findViewById(R.id.xieyi_tv_btn);
        xieyi = (TextView) findViewById(R.id.xieyi);
        checkbox = (ImageView) findViewById(R.id.checkbox);
        vip_server_tip = (AppCompatTextView) findViewById(R.id.vip_server_tip);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCheckbox is the only record of the tick. The view's selected state just
                // mirrors it after each tap.
                isCheckbox = !isCheckbox;
                checkbox.setSelected(isCheckbox);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The span offsets 6 and 16 are character indices into this 16-character literal, so the
        // span covers the last 10 characters. If the text changes, these offsets must change with
        // it.
        SpannableUtil.INSTANCE.createSpannable("\u5f00\u901a\u524d\u8bf7\u786e\u8ba4\u300a\u7f8e\u597d\u660e\u5929\u670d\u52a1\u534f\u8bae\u300b")
                .setStartAndEndAndStyle(6, 16, ContextCompat.getColor(this, R.color.new_head_bg), 0)
                .build(vip_server_tip);
        xieyi_iv_btn.setOnClickListener(this);
        xieyi_tv_btn.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        Utils.getMetaValue(this, "UMENG_CHANNEL");
        // isXieYicheck is reset on every initView, so the agreement row always starts unticked.
        isXieYicheck = false;
        xieyi_layout.setVisibility(View.VISIBLE);
        ziliao_btn_layout = (RelativeLayout) findViewById(R.id.ziliao_btn_layout);
        ziliao_btn = (ImageView) findViewById(R.id.ziliao_btn);
        ziliao_btn_close = (ImageView) findViewById(R.id.ziliao_btn_close);
        main_bg = (LinearLayout) findViewById(R.id.main_bg);
        headerbg = findViewById(R.id.headerbg);
        header_title = (TextView) findViewById(R.id.header_title);
        (tv_question = (TextView) findViewById(R.id.tv_question)).setOnClickListener(this);
        (back = (FrameLayout) findViewById(R.id.back)).setOnClickListener(this);
        back2 = (ImageView) findViewById(R.id.back2);
        inner = (LinearLayout) findViewById(R.id.inner);
        (scroll_view = (MyScrollView) findViewById(R.id.scroll_view))
                .setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fade the title bar in over the first part of the scroll
                int fadeDistance = Utils.dip2px(MemberActivityNew.this, 119.5F);
                if (scrollY <= 0) {
                    // sticky tracks the header opacity as a value from 0 to 1. It is 0 at the top,
                    // fraction while fading, and 1 past fadeDistance.
                    sticky = 0.0F;
                    headerbg.setAlpha(0.0F);
                    sticky_header_s.setVisibility(View.GONE);
                    int position = currentPosition;
                    // Levels 1 and 2 start with a white title, hidden back and card icons, and
                    // light status-bar icons. Every other level starts with black text and dark
                    // status-bar icons. The same split is repeated in the fade branch below, so
                    // keep both in step.
                    if (position != 1) {
                        if (position != 2) {
                            header_title.setTextColor(Color.parseColor("#000000"));
                            tv_question.setTextColor(Color.parseColor("#000000"));
                            back2.setAlpha(1.0F);
                            kabao_member_icon2.setAlpha(1.0F);
                            view2.setAlpha(0.0F);
                            StatusBarUtil.setAndroidNativeLightStatusBar(MemberActivityNew.this, true);
                        } else {
                            header_title.setTextColor(Color.parseColor("#FFFFFF"));
                            tv_question.setTextColor(Color.parseColor("#FFFFFF"));
                            back2.setAlpha(0.0F);
                            kabao_member_icon2.setAlpha(0.0F);
                            view2.setAlpha(0.0F);
                            StatusBarUtil.setAndroidNativeLightStatusBar(MemberActivityNew.this, false);
                        }
                    } else {
                        header_title.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_question.setTextColor(Color.parseColor("#FFFFFF"));
                        back2.setAlpha(0.0F);
                        kabao_member_icon2.setAlpha(0.0F);
                        view2.setAlpha(0.0F);
                        StatusBarUtil.setAndroidNativeLightStatusBar(MemberActivityNew.this, false);
                    }
                } else if (scrollY > 0 && scrollY <= fadeDistance) {
                    // fraction grows linearly from 0 to 1 across fadeDistance. At density 2,
                    // fadeDistance is 239 px, so a scrollY of 60 gives about 0.25.
                    float fraction = scrollY * 1.0F / fadeDistance;
                    sticky = fraction;
                    headerbg.setAlpha(fraction);
                    // The title colour goes from white at fraction 0 to black at fraction 1. For
                    // example, fraction 0.25 gives gray = (int)(0.75 * 255) = 191, a light gray.
                    // Only levels 1 and 2 use this blend; the other levels stay black throughout.
                    int gray = (int) ((1.0F - fraction) * 255.0F);
                    int textColor = Color.argb(255, gray, gray, gray);
                    sticky_header_s.setVisibility(View.GONE);
                    int position = currentPosition;
                    if (position != 1) {
                        if (position != 2) {
                            header_title.setTextColor(Color.parseColor("#000000"));
                            tv_question.setTextColor(Color.parseColor("#000000"));
                            back2.setAlpha(1.0F);
                            kabao_member_icon2.setAlpha(1.0F);
                            view2.setAlpha(fraction);
                            StatusBarUtil.setAndroidNativeLightStatusBar(MemberActivityNew.this, true);
                        } else {
                            header_title.setTextColor(textColor);
                            tv_question.setTextColor(textColor);
                            back2.setAlpha(fraction);
                            kabao_member_icon2.setAlpha(fraction);
                            view2.setAlpha(fraction);
                            StatusBarUtil.setAndroidNativeLightStatusBar(MemberActivityNew.this, false);
                        }
                    } else {
                        header_title.setTextColor(textColor);
                        tv_question.setTextColor(textColor);
                        back2.setAlpha(fraction);
                        kabao_member_icon2.setAlpha(fraction);
                        view2.setAlpha(fraction);
                        StatusBarUtil.setAndroidNativeLightStatusBar(MemberActivityNew.this, false);
                    }
                } else {
                    sticky = 1.0F;
                    sticky_header_s.setVisibility(View.VISIBLE);
                    headerbg.setAlpha(1.0F);
                    back2.setAlpha(1.0F);
                    kabao_member_icon2.setAlpha(1.0F);
                    view2.setAlpha(1.0F);
                    header_title.setTextColor(Color.parseColor("#000000"));
                    tv_question.setTextColor(Color.parseColor("#000000"));
                    StatusBarUtil.setAndroidNativeLightStatusBar(MemberActivityNew.this, true);
                }
                // Show the bottom buy bar once the buy button has scrolled out of view
                int bottomThreshold = buy_btn_layout.getBottom()
                        - Utils.dip2px(MemberActivityNew.this, 107.0F);
                // The bottom bar is only shown or hidden while currentTemp differs from
                // currentPosition. Otherwise it keeps whatever state it had.
                if (currentTemp != currentPosition) {
                    if (scrollY > bottomThreshold) {
                        // isBottomShow makes the in and out animations run once per crossing
                        // instead of on every scroll event past the threshold.
                        if (!isBottomShow) {
                            isBottomShow = true;
                            bottom_layout.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(MemberActivityNew.this,
                                    R.anim.ad_anim_in);
                            bottom_layout.setAnimation(animation);
                        }
                    } else if (isBottomShow) {
                        isBottomShow = false;
                        Animation animation = AnimationUtils.loadAnimation(MemberActivityNew.this, R.anim.ad_anim_out);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The view is hidden only when the out animation ends, so the
                                // slide-out stays visible. Hiding it earlier would cut the
                                // animation off.
                                bottom_layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationStart(Animation animation) {}
                        });
                        bottom_layout.startAnimation(animation);
                    }
                }
                // Slide the floating buttons out while scrolling down and back in while scrolling up
                int deltaY = scrollY - oldScrollY;
                // A change of more than 5 px in either direction is needed, so small jitters do
                // not toggle the buttons. flag is 1 while ziliao_btn_layout is in and 2 while it
                // is out. It flips only in onAnimationEnd, and isAnimEnd blocks a second animation
                // from starting while one runs.
                if (deltaY > 5 && flag == 1 && isAnimEnd) {
                    isAnimEnd = false;
                    Animation animation = AnimationUtils.loadAnimation(MemberActivityNew.this,
                            R.anim.daka_wenjuan_anim_right_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isAnimEnd = true;
                            // The state changes only after the animation finishes. A reverse
                            // scroll during the animation is therefore ignored, not queued.
                            flag = 2;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    ziliao_btn_layout.startAnimation(animation);
                }
                if (deltaY < -5 && flag == 2 && isAnimEnd) {
                    isAnimEnd = false;
                    Animation animation = AnimationUtils.loadAnimation(MemberActivityNew.this,
                            R.anim.daka_wenjuan_anim_right_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isAnimEnd = true;
                            flag = 1;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    ziliao_btn_layout.startAnimation(animation);
                }
                // btn_12 follows the same in/out state machine as ziliao_btn_layout, with its own
                // btn_12_flag and isBtn_12_AnimEnd, so the two can be in different states at once.
                if (deltaY > 5 && btn_12_flag == 1 && isBtn_12_AnimEnd) {
                    isBtn_12_AnimEnd = false;
                    Animation animation = AnimationUtils.loadAnimation(MemberActivityNew.this, R.anim.shuang12_anim_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isBtn_12_AnimEnd = true;
                            btn_12_flag = 2;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    btn_12.startAnimation(animation);
                }
                if (deltaY < -5 && btn_12_flag == 2 && isBtn_12_AnimEnd) {
                    isBtn_12_AnimEnd = false;
                    Animation animation = AnimationUtils.loadAnimation(MemberActivityNew.this, R.anim.shuang12_anim_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isBtn_12_AnimEnd = true;
                            btn_12_flag = 1;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    btn_12.startAnimation(animation);
                }
            }
        });
        card_layout = (RelativeLayout) findViewById(R.id.card_layout);
        (head_icon = (CircleImageView) findViewById(R.id.head_icon)).setOnClickListener(this);
        head_bg_icon = (ImageView) findViewById(R.id.head_bg_icon);
        // ExamApplication.getAccountInfo() is dereferenced here and again for the preference key,
        // so account info must exist before initView runs.
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head_icon, Utils.optionshead);
        title = (TextView) findViewById(butterknife.R.id.title);
        title_info = (TextView) findViewById(R.id.title_info);
        user_state_layout = (RelativeLayout) findViewById(R.id.user_state_layout);
        user_state_img = (ImageView) findViewById(R.id.user_state_img);
        (user_state_tv = (TextView) findViewById(R.id.user_state_tv)).setOnClickListener(this);
        member_logo = (ImageView) findViewById(R.id.member_logo);
        member1 = (RelativeLayout) findViewById(R.id.member1);
        member2 = (RelativeLayout) findViewById(R.id.member2);
        member3 = (RelativeLayout) findViewById(R.id.member3);
        member4 = (RelativeLayout) findViewById(R.id.member4);
        // The top nav and the sticky _s nav are two separate sets of views. Both send clicks to
        // this activity's onClick, so a change in either set's handling must cover both.
        member1.setOnClickListener(this);
        member2.setOnClickListener(this);
        member3.setOnClickListener(this);
        member4.setOnClickListener(this);
        nav_title1 = (TextView) findViewById(R.id.nav_title1);
        nav_title2 = (TextView) findViewById(R.id.nav_title2);
        nav_title3 = (TextView) findViewById(R.id.nav_title3);
        nav_title4 = (TextView) findViewById(R.id.nav_title4);
        nav_title_logo1 = (TextView) findViewById(R.id.nav_title_logo1);
        nav_title_logo2 = (TextView) findViewById(R.id.nav_title_logo2);
        nav_title_logo3 = (TextView) findViewById(R.id.nav_title_logo3);
        nav_title_logo4 = (TextView) findViewById(R.id.nav_title_logo4);
        line1 = findViewById(butterknife.R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(butterknife.R.id.line3);
        line4 = findViewById(R.id.line4);
        nav_title_logo1_im = (ImageView) findViewById(R.id.nav_title_logo1_im);
        nav_title_logo2_im = (ImageView) findViewById(R.id.nav_title_logo2_im);
        nav_title_logo3_im = (ImageView) findViewById(R.id.nav_title_logo3_im);
        nav_title_logo4_im = (ImageView) findViewById(R.id.nav_title_logo4_im);
        sticky_header_s = (LinearLayout) findViewById(R.id.sticky_header_s);
        member1_s = (RelativeLayout) findViewById(R.id.member1_s);
        member2_s = (RelativeLayout) findViewById(R.id.member2_s);
        member3_s = (RelativeLayout) findViewById(R.id.member3_s);
        member4_s = (RelativeLayout) findViewById(R.id.member4_s);
        member1_s.setOnClickListener(this);
        member2_s.setOnClickListener(this);
        member3_s.setOnClickListener(this);
        member4_s.setOnClickListener(this);
        nav_title1_s = (TextView) findViewById(R.id.nav_title1_s);
        nav_title2_s = (TextView) findViewById(R.id.nav_title2_s);
        nav_title3_s = (TextView) findViewById(R.id.nav_title3_s);
        nav_title4_s = (TextView) findViewById(R.id.nav_title4_s);
        nav_title_logo1_s = (TextView) findViewById(R.id.nav_title_logo1_s);
        nav_title_logo2_s = (TextView) findViewById(R.id.nav_title_logo2_s);
        nav_title_logo3_s = (TextView) findViewById(R.id.nav_title_logo3_s);
        nav_title_logo4_s = (TextView) findViewById(R.id.nav_title_logo4_s);
        line1_s = findViewById(R.id.line1_s);
        line2_s = findViewById(R.id.line2_s);
        line3_s = findViewById(R.id.line3_s);
        line4_s = findViewById(R.id.line4_s);
        nav_title_logo1_s_im = (ImageView) findViewById(R.id.nav_title_logo1_s_im);
        nav_title_logo2_s_im = (ImageView) findViewById(R.id.nav_title_logo2_s_im);
        nav_title_logo3_s_im = (ImageView) findViewById(R.id.nav_title_logo3_s_im);
        nav_title_logo4_s_im = (ImageView) findViewById(R.id.nav_title_logo4_s_im);
        mViewPager = (ViewPager) findViewById(R.id.price_view_pager);
        // The field this.list starts empty here. The list declared further down is a local used
        // only for the banner.
        this.list = new ArrayList<>();
        // Keeps up to 3 pages on each side of the current one alive, so switching levels does not
        // rebuild pages.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPosition stores the level id of the selected entry, not the pager index.
                // Every later comparison against currentPosition, including the scroll handler's
                // checks for 1 and 2, is in level ids. mVipNewInfoLists must be filled before the
                // pager can fire this.
                currentPosition = mVipNewInfoLists.get(position).getLevelId();
                setCurrentPosition(currentPosition);
                setPricePanel(currentPosition);
                // Level 8 hides the first three nav logo labels in both the top and the sticky
                // nav. Any other level rebuilds them through setNavLayout.
                if (currentPosition == 8) {
                    nav_title_logo1.setVisibility(View.GONE);
                    nav_title_logo2.setVisibility(View.GONE);
                    nav_title_logo3.setVisibility(View.GONE);
                    nav_title_logo1_s.setVisibility(View.GONE);
                    nav_title_logo2_s.setVisibility(View.GONE);
                    nav_title_logo3_s.setVisibility(View.GONE);
                } else {
                    setNavLayout();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        (upgrade_layout = (LinearLayout) findViewById(R.id.upgrade_layout)).setOnClickListener(this);
        upgrade_tv = (TextView) findViewById(R.id.upgrade_tv);
        yuanbao_layout = (RelativeLayout) findViewById(R.id.yuanbao_layout);
        (yuanbao_duihao = (ImageView) findViewById(R.id.yuanbao_duihao)).setOnClickListener(this);
        (yuanbao = (TextView) findViewById(R.id.yuanbao)).setOnClickListener(this);
        jian_jiangjin = (TextView) findViewById(R.id.jian_jiangjin);
        yhq_layout = (LinearLayout) findViewById(R.id.yhq_layout);
        yhq_duihao = (ImageView) findViewById(R.id.yhq_duihao);
        yhq_layout.setOnClickListener(this);
        yhq_info = (TextView) findViewById(R.id.yhq_info);
        yhq_time = (TextView) findViewById(R.id.yhq_time);
        vip_lijian_tv = (TextView) findViewById(R.id.vip_lijian_tv);
        vip_lijian_tv_bottom = (TextView) findViewById(R.id.vip_lijian_tv_bottom);
        vip_lijian_iv = (ImageView) findViewById(R.id.vip_lijian_iv);
        vip_lijian_iv_bottom = (ImageView) findViewById(R.id.vip_lijian_iv_bottom);
        vip_lijian_layout = (LinearLayout) findViewById(R.id.vip_lijian_layout);
        vip_lijian_layout_bottom = (LinearLayout) findViewById(R.id.vip_lijian_layout_bottom);
        vip_lijian_layout4 = (LinearLayout) findViewById(R.id.vip_lijian_layout4);
        vip_lijian_tv4 = (TextView) findViewById(R.id.vip_lijian_tv4);
        buy_btn_layout = (RelativeLayout) findViewById(R.id.buy_btn_layout);
        (buy_btn = (RelativeLayout) findViewById(R.id.buy_btn)).setEnabled(false);
        buy_btn.setOnClickListener(this);
        buy_anim = (ImageView) findViewById(R.id.buy_anim);
        // Shine sweeping across the buy button
        int sweepWidth = UiUtil.getScreenWidth() - Utils.dip2px(this, 19.2F);
        (anim = new TranslateAnimation(0.0F, sweepWidth + Utils.dip2px(this, 80.0F), 0.0F, 0.0F)).setDuration(800L);
        anim.setStartOffset(3000L);
        // A repeat count of -1 is Animation.INFINITE, so the sweep loops until it is cancelled. It
        // is only configured here and is not started.
        anim.setRepeatCount(-1);
        buy_text = (TextView) findViewById(R.id.buy_text);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        bottom_info_layout = (LinearLayout) findViewById(R.id.bottom_info_layout);
        (bottom_btn_left = (TextView) findViewById(R.id.bottom_btn_left)).setOnClickListener(this);
        (bottom_btn_right = (TextView) findViewById(R.id.bottom_btn_right)).setEnabled(false);
        bottom_btn_right.setOnClickListener(this);
        bottom_yang = (TextView) findViewById(R.id.bottom_yang);
        bottom_price = (TextView) findViewById(R.id.bottom_price);
        bottom_info = (TextView) findViewById(R.id.bottom_info);
        s_layout = (LinearLayout) findViewById(R.id.s_layout);
        n_layout = (TextView) findViewById(R.id.n_layout);
        tequan_title = (TextView) findViewById(R.id.tequan_title);
        tequan_title_s = (TextView) findViewById(R.id.tequan_title_s);
        tequan_db = (LinearLayout) findViewById(R.id.tequan_db);
        // The key combines the user id and the subject parent, so each user and subject has its
        // own stored value. An empty string is the default, so parsing is skipped when nothing is
        // stored.
        String value = MySharedPreferences.getMySharedPreferences(this)
                .getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
        if (!"".equals(value)) {
            new SlidingMenuExamListInfoPare().parser(value);
        }
        tequan_title_s.setText("\uff08" + ExamApplication.subjectNum + "\u79d1\u901a\u7528\uff09");
        tequan_db.setOnClickListener(this);
        (tequanRW1 = (RecyclerView) findViewById(R.id.tequan_recyclerView1))
                .setLayoutManager(new GridLayoutManager(this, 3));
        // All four grids use 3 columns with the same 23.8 dp and 0 dp decoration. Only the page
        // offset in their click handlers differs.
        tequanRW1.addItemDecoration(new SpaceItemDecorationMemberNew(Utils.dip2px(this, 23.8F),
                Utils.dip2px(this, 0.0F)));
        mTeQuanAdapter1 = new MemberNewTeQuanAdapter();
        tequanRW1.setItemAnimator(new DefaultItemAnimator());
        tequanRW1.setAdapter(mTeQuanAdapter1);
        mTeQuanAdapter1.setOnItemClickListener(new MemberNewTeQuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                loopViewPager.setCurrentItem(position);
                // The scroll target is the bottom of the content. It is clamped to 0 when the
                // content is shorter than the viewport: an inner of 1800 px in a 2000 px view
                // gives -200, which becomes 0.
                int scrollRange = inner.getMeasuredHeight() - scroll_view.getHeight();
                int target = scrollRange < 0 ? 0 : scrollRange;
                scroll_view.smoothScrollTo(0, target);
            }
        });
        (tequanRW2 = (RecyclerView) findViewById(R.id.tequan_recyclerView2))
                .setLayoutManager(new GridLayoutManager(this, 3));
        tequanRW2.addItemDecoration(new SpaceItemDecorationMemberNew(Utils.dip2px(this, 23.8F),
                Utils.dip2px(this, 0.0F)));
        mTeQuanAdapter2 = new MemberNewTeQuanAdapter();
        tequanRW2.setItemAnimator(new DefaultItemAnimator());
        tequanRW2.setAdapter(mTeQuanAdapter2);
        mTeQuanAdapter2.setOnItemClickListener(new MemberNewTeQuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The pager index is offset by the number of pris in list entry 0, so this grid's
                // first item lands just past the first grid's items. For example, if entry 0 has 5
                // pris, tapping position 2 selects page 7. mVipNewInfoLists must already hold
                // entry 0, or this throws.
                loopViewPager.setCurrentItem(mVipNewInfoLists.get(0).getPris().size() + position);
                int scrollRange = inner.getMeasuredHeight() - scroll_view.getHeight();
                int target = scrollRange < 0 ? 0 : scrollRange;
                scroll_view.smoothScrollTo(0, target);
            }
        });
        (tequanRW3 = (RecyclerView) findViewById(R.id.tequan_recyclerView3))
                .setLayoutManager(new GridLayoutManager(this, 3));
        tequanRW3.addItemDecoration(new SpaceItemDecorationMemberNew(Utils.dip2px(this, 23.8F),
                Utils.dip2px(this, 0.0F)));
        mTeQuanAdapter3 = new MemberNewTeQuanAdapter();
        tequanRW3.setItemAnimator(new DefaultItemAnimator());
        tequanRW3.setAdapter(mTeQuanAdapter3);
        mTeQuanAdapter3.setOnItemClickListener(new MemberNewTeQuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The offset is only the pris count of entry 1, not a running total of the earlier
                // entries. mVipNewInfoLists must hold at least 2 entries before this grid is
                // tapped.
                loopViewPager.setCurrentItem(mVipNewInfoLists.get(1).getPris().size() + position);
                int scrollRange = inner.getMeasuredHeight() - scroll_view.getHeight();
                int target = scrollRange < 0 ? 0 : scrollRange;
                scroll_view.smoothScrollTo(0, target);
            }
        });
        (tequanRW4 = (RecyclerView) findViewById(R.id.tequan_recyclerView4))
                .setLayoutManager(new GridLayoutManager(this, 3));
        tequanRW4.addItemDecoration(new SpaceItemDecorationMemberNew(Utils.dip2px(this, 23.8F),
                Utils.dip2px(this, 0.0F)));
        mTeQuanAdapter4 = new MemberNewTeQuanAdapter();
        tequanRW4.setItemAnimator(new DefaultItemAnimator());
        tequanRW4.setAdapter(mTeQuanAdapter4);
        mTeQuanAdapter4.setOnItemClickListener(new MemberNewTeQuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The offset is only the pris count of entry 2, not a running total of the earlier
                // entries. mVipNewInfoLists must hold at least 3 entries before this grid is
                // tapped.
                loopViewPager.setCurrentItem(mVipNewInfoLists.get(2).getPris().size() + position);
                int scrollRange = inner.getMeasuredHeight() - scroll_view.getHeight();
                int target = scrollRange < 0 ? 0 : scrollRange;
                scroll_view.smoothScrollTo(0, target);
            }
        });
        zixun = (ZiXunImageView) findViewById(R.id.zixun);
        tequan_fenge_line1 = findViewById(R.id.tequan_fenge_line1);
        tequan_fenge_line2 = findViewById(R.id.tequan_fenge_line2);
        tequan_fenge_line3 = findViewById(R.id.tequan_fenge_line3);
        num_layout1 = (TextView) findViewById(R.id.num_layout1);
        num_layout2 = (TextView) findViewById(R.id.num_layout2);
        num_layout3 = (TextView) findViewById(R.id.num_layout3);
        num_layout4 = (TextView) findViewById(R.id.num_layout4);
        see_more_layout = (RelativeLayout) findViewById(R.id.see_more_layout);
        (see_more_btn = (LinearLayout) findViewById(R.id.see_more_btn)).setOnClickListener(this);
        see_more_text = (TextView) findViewById(R.id.see_more_text);
        see_more_arrow = (ImageView) findViewById(R.id.see_more_arrow);
        dolt = findViewById(R.id.dolt);
        (member_play_layout = (RelativeLayout) findViewById(R.id.member_play_layout)).setOnClickListener(this);
        player_bg = (ImageView) findViewById(R.id.player_bg);
        player_info = (TextView) findViewById(R.id.player_info);
        (homeHeaderView = (EnableChildSlideFrameLayout) findViewById(R.id.root)).setDisableLoop(false);
        (loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager)).setPageTransformer(false, this);
        // The loop pager gets its own listener field. It is separate from the price pager's
        // listener above.
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        // Keeps up to 3 feature pages on each side alive. This activity is the page transformer
        // and is applied to each of them.
        loopViewPager.setOffscreenPageLimit(3);
        dolt_recyclerView = (RecyclerView) findViewById(R.id.dolt_recyclerView);
        CenterLayoutManager1 manager = new CenterLayoutManager1(this, 0, false);
        dolt_recyclerView.setLayoutManager(manager);
        dolt_recyclerView.addItemDecoration(new GalleryItemDecoration(Utils.dip2px(this, 2.0F),
                Utils.dip2px(this, 28.0F)));
        mVipTeQuanAdapter = new VipTeQuanDetailDoltAdapter(this, mMemberNewInfosLast);
        dolt_recyclerView.setItemAnimator(new DefaultItemAnimator());
        dolt_recyclerView.setAdapter(mVipTeQuanAdapter);
        // The dot indicator only follows the pager; swallow all touches
        dolt_recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        (question_layout = (RelativeLayout) findViewById(R.id.question_layout))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records an analytics event, then opens WebviewActivity with the Type, Title and
                // Url extras.
                MobclickAgent.onEvent(MemberActivityNew.this, "fankui_ziliaoku_click");
                Intent intent = new Intent();
                intent.putExtra("Type", "wenjuan");
                intent.putExtra("Title", "\u5e38\u89c1\u95ee\u9898");
                intent.putExtra("Url", "http://help.example/html/vipquestions.html");
                intent.setClass(MemberActivityNew.this, WebviewActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        (kabao_member_icon = (FrameLayout) findViewById(R.id.kabao_member_icon)).setOnClickListener(this);
        kabao_member_icon2 = (ImageView) findViewById(R.id.kabao_member_icon2);
        kabao_hot_num_layout = (FrameLayout) findViewById(R.id.kabao_hot_num_layout);
        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        mScrollBanner = (ScrollBanner) findViewById(R.id.scrollBanner);
        // These questions feed the scrolling banner only. The banner starts scrolling immediately.
        List<String> list = new ArrayList<>();
        list.add("\u5f00\u901a\u4f1a\u5458\u540e\uff0c\u662f\u6240\u6709\u79d1\u76ee\u901a\u7528\u5417\uff1f");
        list.add("\u4ec0\u4e48\u662f\u8f7b\u4eab\u3001\u529f\u52cb\u3001\u8d85\u7ea7\uff1f");
        list.add("\u6211\u5e94\u8be5\u4e70\u54ea\u4e00\u7c7b\u4f1a\u5458\u5462\uff1f");
        list.add("\u4f1a\u5458\u8d2d\u4e70\u6210\u529f\u540e\uff0c\u652f\u6301\u9000\u6539\u5417\uff1f");
        list.add("\u4f1a\u5458\u5982\u4f55\u5347\u7ea7\uff1f\u8d39\u7528\u5982\u4f55\u8ba1\u7b97\uff1f");
        list.add("\u4f1a\u5458\u8fc7\u671f\u540e\uff0c\u4f1a\u81ea\u52a8\u7eed\u8d39\u5417\uff1f");
        mScrollBanner.setList(list);
        mScrollBanner.startScroll();
        LinearSnapHelper helper = new LinearSnapHelper();
        // LinearSnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView
        // already has an OnFlingListener, so any existing one is cleared first. Keep these two
        // calls in this order.
        dolt_recyclerView.setOnFlingListener(null);
        helper.attachToRecyclerView(dolt_recyclerView);
        // These run last, after every view field above has been assigned.
        setLoopViewPager();
        setNavLayout();
        setCurrentPosition(currentPosition);
    }
}
