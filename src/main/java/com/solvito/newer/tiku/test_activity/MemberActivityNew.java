package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.ToastUtil;
import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.MemberNewTeQuanAdapter;
import com.solvito.newer.tiku.adapter.VipTeQuanDetailDoltAdapter;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.MemberZiXun2Dialog;
import com.solvito.newer.tiku.dialog.VipLijianDialog;
import com.solvito.newer.tiku.dialog.VipManJianDialog;
import com.solvito.newer.tiku.dialog.VipUpgradeDialog;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.newer.tiku.tools.MemberCenterPosterDialog;
import com.solvito.newer.tiku.tools.MemberOpenSucDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.CenterLayoutManager1;
import com.solvito.tiku.util.GalleryItemDecoration;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.SpaceItemDecorationMemberNew;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.ScrollBanner;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.ZiXunImageView;
import com.umeng.analytics.MobclickAgent;
import com.wellevel.smarthealth.utils.SpannableUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Membership purchase screen. Most fields come in numbered groups 1 to 4, and many have a second
 * copy with an _s suffix, so a change to one group usually has to be repeated in its counterparts.
 */
public class MemberActivityNew extends FragmentActivity implements View.OnClickListener,
        com.solvito.tiku.view.loopviewpager.ViewPagerModify.PageTransformer {
    private MyPagerAdapter mMyPagerAdapter;
    private RelativeLayout member1, member2, member3, member4;

    private TextView bottom_info;
    private TextView jian_jiangjin;
    private FrameLayout back;

    private CircleImageView head_icon;
    private TextView title;
    private TextView title_info;
    private TextView view1, view2;
    private TextView bottom_btn_left, bottom_btn_right;
    private LinearLayout bottom_info_layout;
    private TextView n_layout;
    private RecyclerView dolt_recyclerView;
    private ViewPager mViewPager;
    private VipPriceFragment fragment1, fragment2, fragment3, fragment4;
    private int UserId;
    /**
     * Coupon face value. It is subtracted from the price before any 元宝 balance is applied.
     */
    private int CouponPrice = 0; // 优惠券金额
    private String CouponTitle;
    /**
     * 1 is a full-reduction coupon and 4 a renewal coupon. Other values count as upgrade coupons
     * on the 功勋 and 超级 tabs and are hidden on 轻享.
     */
    private int CouponType = 0; // 优惠券类型
    private String CouponTypeName;
    /**
     * The coupon applies on a tab only when this limit is at or below the tab's tier level.
     */
    private int CouponVipLevel = 0;// 优惠券类型限制
    private String ExpireBeginTimeTitle;
    private int ExpireCountdownSecond;
    private String ExpireEndTimeTitle;
    private String GetTime;
    private String ImageUrl;
    private boolean IsInvited = false;
    private int UserVipExpireDays;
    private int VipCouponUserRecordId;

    private TextView yhq_info;
    private TextView yhq_time;
    private LinearLayout yhq_layout;
    private ImageView yhq_duihao, yuanbao_duihao;
    private RelativeLayout yuanbao_layout;
    private TextView player_info;
    private RelativeLayout member1_s;
    private RelativeLayout member2_s;
    private RelativeLayout member3_s;
    private RelativeLayout member4_s;

    private TextView yuanbao;
    private LinearLayout tequan_db;
    private TextView bottom_yang;
    private View tequan_fenge_line1;
    private View tequan_fenge_line2;
    private View tequan_fenge_line3;

    private TextView nav_title_logo1_s;
    private TextView nav_title_logo2_s;
    private TextView nav_title_logo3_s;
    private TextView nav_title_logo4_s;
    private ImageView nav_title_logo1_s_im;
    private ImageView nav_title_logo2_s_im;
    private ImageView nav_title_logo3_s_im;
    private ImageView nav_title_logo4_s_im;

    private TextView nav_title_logo1;
    private TextView nav_title_logo2;
    private TextView nav_title_logo3;
    private TextView nav_title_logo4;
    private ImageView nav_title_logo1_im;
    private ImageView nav_title_logo2_im;
    private ImageView nav_title_logo3_im;
    private ImageView nav_title_logo4_im;

    private TextView nav_title1;
    private TextView nav_title2;
    private TextView nav_title3;
    private TextView nav_title4;

    private TextView nav_title1_s;
    private TextView nav_title2_s;
    private TextView nav_title3_s;
    private TextView nav_title4_s;

    private TextView num_layout1;
    private TextView num_layout2;
    private TextView num_layout3;
    private TextView num_layout4;

    private RelativeLayout buy_btn;
    private TextView buy_text;
    private ImageView buy_anim;
    private ImageView btn_12;
    private RelativeLayout buy_btn_layout;
    private View btn_poster;
    private RelativeLayout card_layout;
    private ImageView checkbox;

    private double aprice;

    private FrameLayout kabao_member_icon, kabao_hot_num_layout;
    private ImageView kabao_member_icon2;
    private ImageView user_state_img;
    private RelativeLayout user_state_layout;
    private TextView user_state_tv;
    private View headerbg;
    private LinearLayout xieyi_layout;
    private TextView xieyi_tv_btn;
    private ImageView xieyi_iv_btn;
    private LinearLayout vip_lijian_layout, vip_lijian_layout4;
    private ImageView vip_lijian_iv;
    private TextView vip_lijian_tv, vip_lijian_tv4;

    private RelativeLayout bottom_layout;
    private TextView bottom_price;
    /**
     * Message codes for YuanbaoHandler. Code 3 is handled as a bare literal in its switch, so a
     * new code must not reuse 1, 2 or 3.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private RecyclerView tequanRW1;
    private RecyclerView tequanRW2;
    private RecyclerView tequanRW3;
    private RecyclerView tequanRW4;
    /**
     * Stays null until filled. MyPagerAdapter reads it directly, so it must be assigned before the
     * adapter is attached to a pager, or getCount throws a NullPointerException.
     */
    private ArrayList<Fragment> list = null;
    private int current1_price_p = 0;
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int current4_price_p = 0;
    private TranslateAnimation anim;
    private boolean isSeeMore = false;
    private MemberNewTeQuanAdapter mTeQuanAdapter1;
    private MemberNewTeQuanAdapter mTeQuanAdapter2;
    private MemberNewTeQuanAdapter mTeQuanAdapter3;
    private MemberNewTeQuanAdapter mTeQuanAdapter4;
    private RelativeLayout see_more_layout;
    private ImageView see_more_arrow;
    private TextView see_more_text;
    private LinearLayout see_more_btn;
    public double elseMoney = 0;
    private List<MemberNewInfo> mMemberNewInfosLast;
    private Timer mTimer;

    private TextView upgrade_tv;
    private LinearLayout upgrade_layout;

    private Timer mTimer4;
    private Timer mYHQTimer5;
    private LinearLayout sticky_header_s;
    private TextView tequan_title_s;
    private TextView tequan_title;
    private View line1;
    private View line1_s;
    private View line2;
    private View line2_s;
    private View line3;
    private View line3_s;
    private View line4;
    private View line4_s;
    private EnableChildSlideFrameLayout homeHeaderView;
    private float sticky = 0;
    private int currentPosition = 1;
    protected String ordername;
    protected String time;
    protected double zhifumoney;
    private String examTime = "";
    private boolean isVipToast = false;

    private String mAgentKickbackRate;
    private RelativeLayout question_layout;
    private TextView tv_question;
    private View dolt;
    private VipTeQuanDetailDoltAdapter mVipTeQuanAdapter;
    protected String duration;

    private ZiXunImageView zixun;
    private ImageView ziliao_btn;
    private TextView xieyi;
    private String userRegisterUrl;
    private VipNewInfo mVipNewInfo1, mVipNewInfo2, mVipNewInfo3, mVipNewInfo4;
    private List<VipNewInfo> mVipNewInfoLists;
    private AppCompatTextView vip_server_tip;

    private LinearLayout s_layout;
    /**
     * Created empty rather than null, so it can be read or appended to before any price data
     * arrives.
     */
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so these
     * messages are handled on that thread. SUCCESS and FAILED both re-fetch the coupon with true,
     * which means a failed step still refreshes the coupon. Code 3 re-fetches with false. Any
     * other code is ignored.
     */
    Handler YuanbaoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    Utils.executeTask(new MemberActivityNew.GetUserVipCoupon(true));


                    break;
                case FAILED:
                    Utils.executeTask(new MemberActivityNew.GetUserVipCoupon(true));
                    break;
                case 3:
                    Utils.executeTask(new MemberActivityNew.GetUserVipCoupon(false));
                    break;
            }
        }

    };
    private MyDialog mMyDialog;
    private LinearLayout main_bg;
    private LinearLayout inner;
    private LoopViewPager loopViewPager;
    private ScrollBanner mScrollBanner;

    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;
    private ImageView player_bg;
    private MyScrollView scroll_view;
    private TextView tvPosterTip;

    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private TextView header_title;
    private ImageView back2;

    private TextView tv_title_poster;
    private ImageView head_bg_icon;

    private ImageView member_logo;
    private RelativeLayout member_play_layout;
    private ImageView vip_lijian_iv_bottom;
    private LinearLayout vip_lijian_layout_bottom;
    private TextView vip_lijian_tv_bottom;

    private ImageView ziliao_btn_close;
    private RelativeLayout ziliao_btn_layout;


    private String PageUrl;

    private int ThreeMonth;
    private int SixMonth;

    private int MinPayPrice;
    private BigDecimal scale;
    private int source = 0;
    private double Deduct = 0.00;
    private int OneYear;
    /**
     * Both selections start checked, and isUseYHQ starts false. Any price computed before the user
     * touches them assumes that starting state.
     */
    private boolean isCheckYuanBao = true;
    private boolean isYhqDuiHaoSelect = true;
    private boolean isUseYHQ = false;
    private boolean isBottomShow = false;
    private int currentTemp = 0;
    private int flag = 1;
    private int btn_12_flag = 1;
    private boolean isAnimEnd = true;
    private boolean isShowZiXun = false;
    private boolean isShowZiXun2 = false;
    private long countdown4 = 0;
    private boolean isBtn_12_AnimEnd = true;
    private boolean isXieYicheck = false;
    private boolean isCheckbox = false;


    /**
     * Pages are exactly the entries of list, in list order. Adding, removing or reordering
     * fragments after the adapter is attached also changes which page each position shows.
     */
    public  class  MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position yet. After
         * that it reuses the attached one, so replacing an entry in list does not replace a page
         * already shown.
         */
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // The selected index is passed unchanged as both the dot list's scroll target and its
        // highlighted position, so dot positions are assumed to match page positions one to one.
        // dolt_recyclerView and mVipTeQuanAdapter must be set before the first page change, or
        // this throws a NullPointerException.
        @Override
        public void onPageSelected(int arg0) {
            dolt_recyclerView.smoothScrollToPosition(arg0);
            mVipTeQuanAdapter.setCurrentPosition(arg0);


        }

    };


    //Handle数据回调
    Handler mPriceHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The loading dialog is dismissed only if it is still showing. Case 2
                    // dismisses it unconditionally.
                    if (mMyDialog.isShowing()){
                        mMyDialog.dismiss();
                    }
                    if(mMyPagerAdapter!=null) mMyPagerAdapter.notifyDataSetChanged();
                    // the last recommended price of each level becomes the selected one
                    for (int i=0; i<mPriceInfoList.size(); i++) {

                        // If a level has no recommended price, its index keeps its old value,
                        // which starts at 0.
                        if (mPriceInfoList.get(i).VipLevel == 1) {
                            for (int j=0; j<mPriceInfoList.get(i).Prices.size(); j++) {
                                if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                                    current1_price_p = j;
                                }
                            }
                        }
                        if (mPriceInfoList.get(i).VipLevel == 2) {
                            for (int j=0; j<mPriceInfoList.get(i).Prices.size(); j++) {
                                if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                                    current2_price_p = j;
                                }
                            }
                        }
                        // VipLevel 4 is stored in the third index, not the fourth.
                        if (mPriceInfoList.get(i).VipLevel == 4) {
                            for (int j=0; j<mPriceInfoList.get(i).Prices.size(); j++) {
                                if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                                    current3_price_p = j;
                                }
                            }
                        }
                        if (mPriceInfoList.get(i).VipLevel == 8) {
                            for (int j=0; j<mPriceInfoList.get(i).Prices.size(); j++) {
                                if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                                    current4_price_p = j;
                                }
                            }
                        }
                    }
                    // Only lists of 1 to 4 entries build pages. With 0 or more than 4 entries,
                    // nothing is added and the pager has no pages.
                    if (mPriceInfoList.size() == 1) {
                        fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                // currentPosition 1 and 2 update their own index. Any other value,
                                // including levels 4 and 8, writes current3_price_p.
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        list.add(fragment1);
                    }else if (mPriceInfoList.size() == 2) {
                        fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        list.add(fragment1);
                        list.add(fragment2);
                    }else if (mPriceInfoList.size() == 3){
                        fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment3 = new VipPriceFragment(mPriceInfoList.get(2), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        list.add(fragment1);
                        list.add(fragment2);
                        list.add(fragment3);
                    }else if (mPriceInfoList.size() == 4) {
                        fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment3 = new VipPriceFragment(mPriceInfoList.get(2), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        fragment4 = new VipPriceFragment(mPriceInfoList.get(3), new VipPriceFragment.Listener() {
                            @Override
                            public void refresh(int position) {
                                switch (currentPosition) {
                                    case 1:
                                        current1_price_p = position;
                                        break;
                                    case 2:
                                        current2_price_p = position;
                                        break;
                                    default:
                                        current3_price_p = position;
                                }
                                setPricePanel(currentPosition);
                            }
                        });
                        list.add(fragment1);
                        list.add(fragment2);
                        list.add(fragment3);
                        // Without this flag, fragment4 is built but never paged. Its countdown and
                        // tag handling are also skipped.
                        if (ExamApplication.isVipWanNengShow) {
                            list.add(fragment4);
                            if (mPriceInfoList.get(3).IsShowActive) {
                                // The 1000L literal makes the multiplication long arithmetic. For
                                // example, 90 seconds becomes 90000 ms.
                                countdown4 = mPriceInfoList.get(3).CountdownSecond * 1000L;
                                // mTimer4 exists only when the countdown is positive at load.
                                // NewTimerHandler4 cancels it later, so it must not be posted to
                                // otherwise.
                                if ((countdown4) > 0) {
                                    mTimer4 = createNewTimer4();
                                }
                                // A tag equal to the text "null" is treated like an empty one, and
                                // the animated image is shown instead.
                                if (!TextUtils.isEmpty(mPriceInfoList.get(3).Tag) && !"null".equals(mPriceInfoList.get(3).Tag)) {
                                    nav_title_logo4.setVisibility(View.VISIBLE);
                                    nav_title_logo4_s.setVisibility(View.VISIBLE);
                                    nav_title_logo4.setText(mPriceInfoList.get(3).Tag);
                                    nav_title_logo4_s.setText(mPriceInfoList.get(3).Tag);
                                    nav_title_logo4_im.setVisibility(View.GONE);
                                    nav_title_logo4_s_im.setVisibility(View.GONE);
                                } else {
                                    nav_title_logo4.setVisibility(View.GONE);
                                    nav_title_logo4_s.setVisibility(View.GONE);
                                    // The image drawables must be AnimationDrawable, or this cast
                                    // throws.
                                    nav_title_logo4_im.setVisibility(View.VISIBLE);
                                    ((AnimationDrawable) nav_title_logo4_im.getDrawable()).start();
                                    nav_title_logo4_s_im.setVisibility(View.VISIBLE);
                                    ((AnimationDrawable) nav_title_logo4_s_im.getDrawable()).start();
                                }
                            } else {
                                nav_title_logo4.setVisibility(View.GONE);
                                nav_title_logo4_s.setVisibility(View.GONE);
                                nav_title_logo4_im.setVisibility(View.VISIBLE);
                                ((AnimationDrawable) nav_title_logo4_im.getDrawable()).start();
                                nav_title_logo4_s_im.setVisibility(View.VISIBLE);
                                ((AnimationDrawable) nav_title_logo4_s_im.getDrawable()).start();
                            }
                        }
                    }
                        // Created after list is filled, so getCount sees every page added above.
                        mMyPagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
                        mViewPager.setAdapter(mMyPagerAdapter);
                        // Falls back to page 0 when no entry has the current level. With levels
                        // [1, 2, 4] and currentPosition 4, the pager starts on page 2.
                        int index = 0;
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            if (mPriceInfoList.get(i).VipLevel == currentPosition) {
                                index = i;
                                break;
                            }
                        }
                        mViewPager.setCurrentItem(index);
                        setPricePanel(currentPosition);
                        // Poster visibility is set only after the pages and price panel exist.
                        posterHandler.sendEmptyMessage(1);
                    break;
                case 2:
                    mMyDialog.dismiss();
                    if(mMyPagerAdapter!=null) mMyPagerAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    if (!TextUtils.isEmpty(mAgentKickbackRate)){
                        // Converts a rate text to a fraction. "15%" becomes 15 and then 0.15.
                        // Division by 100 always terminates, so no rounding mode is needed. Text
                        // that is not numeric once the % is removed throws NumberFormatException.
                        BigDecimal multiply = (new BigDecimal(mAgentKickbackRate.replace("%",""))).divide(BigDecimal.valueOf(100));
                        BigDecimal aprice1 = BigDecimal.valueOf(aprice);
                        // Rounds to whole units, half up. For example, a price of 199 at 0.15
                        // gives 29.85, which becomes 30. The result is also kept in scale.
                        scale = (aprice1.multiply(multiply)).setScale(0, BigDecimal.ROUND_HALF_UP);
                        tvPosterTip.setText("好友下单，可领现金" + String.valueOf(scale) + "元");
                    }
                    break;
                case 4:
                    // Applies the poster layout once per price entry, in list order.
                    for (VipPriceInfo info : mPriceInfoList){
                        setPosterLayout(info);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main looper. Case 1 is sent after the price pages are built. Cases 2 and 3
     * repeat the work of mPriceHandler cases 4 and 3.
     */
    private Handler posterHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setPosterVisibility();
                    break;
                case 2:
                    for (VipPriceInfo info : mPriceInfoList){
                        setPosterLayout(info);
                    }
                    break;
                case 3:
                    // Same rate calculation as mPriceHandler case 3. For example, "20%" on 50
                    // gives 10. An empty rate leaves the tip text unchanged.
                    if (!TextUtils.isEmpty(mAgentKickbackRate)){
                        BigDecimal multiply = (new BigDecimal(mAgentKickbackRate.replace("%",""))).divide(BigDecimal.valueOf(100));
                        BigDecimal aprice1 = BigDecimal.valueOf(aprice);
                        scale = (aprice1.multiply(multiply)).setScale(0, BigDecimal.ROUND_HALF_UP);
                        tvPosterTip.setText("好友下单，可领现金" + String.valueOf(scale) + "元");
                    }
                    break;
            }
        }
    };

    /**
     * Has no explicit looper, so it runs on the thread that creates the activity. Messages with
     * what 0 tick the shared limit countdown.
     */
    Handler NewTimerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The countdown comes from ExamApplication.VipPrivilege, not from this
                    // activity. When it reaches 0, mTimer must exist to be cancelled.
                    if (ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                        refreshVipTime();
                    } else {
                        // The timer is cancelled before the bars are hidden, so no later tick can
                        // refresh text on hidden views.
                        mTimer.cancel();
                        vip_lijian_layout.setVisibility(View.GONE);
                        vip_lijian_layout_bottom.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Ticks the fourth level's countdown. Each tick either refreshes the time or ends the
     * countdown.
     */
    Handler NewTimerHandler4 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // At 0 or below, the countdown ends. This branch needs non-null mTimer4 and
                    // fragment4, which exist only when four price entries were loaded with a
                    // positive countdown.
                    if (countdown4 > 0) {
                        refreshVipTime4();
                    } else {
                        // When the countdown ends, the tag text is replaced by the animated
                        // images, the same state as when no tag is given.
                        mTimer4.cancel();
                        vip_lijian_layout4.setVisibility(View.GONE);
                        nav_title_logo4.setVisibility(View.GONE);
                        nav_title_logo4_s.setVisibility(View.GONE);
                        nav_title_logo4_im.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) nav_title_logo4_im.getDrawable()).start();
                        nav_title_logo4_s_im.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) nav_title_logo4_s_im.getDrawable()).start();
                        // Lets the fourth page redraw once its countdown has ended.
                        fragment4.refeshUI();
                    }
                    break;
            }
        }
    };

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
	
	//获取问卷配置
	class GetWenJuanConfig implements Runnable{
		@Override
		public void run() {
			String url=getString(R.string.url_GetWenJuanConfig,"5");
			try {
				HttpDownload download=new HttpDownload(url);
				String content=download.getContent();
				JSONObject jsonObject=new JSONObject(content);
				// optInt gives 0 when MsgCode is absent, so a missing code counts as failure.
				int Code=jsonObject.optInt("MsgCode");
				if(Code==1)
				{
					// Both fields are set before message 1 is sent, so the handler can read them.
					ImageUrl=jsonObject.optString("ImageUrl");
					PageUrl=jsonObject.optString("PageUrl");
					GetWenJuanConfigHandler.sendEmptyMessage(1);
				}
				else {
					GetWenJuanConfigHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				GetWenJuanConfigHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	}
	
	//获取邀请有礼
	class GetVipInviteConfigRunnable implements Runnable {
		@Override
		public void run() {
			String url = getString(R.string.url_GetVipInviteConfig);
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				
				JSONObject jsonObject=new JSONObject(content);
				int Code = jsonObject.optInt("MsgCode");
				if(Code==1)
				{
					// All three values are stored before message 1 is sent. A missing key reads as
					// 0.
					ThreeMonth=jsonObject.optInt("ThreeMonth");
					SixMonth=jsonObject.optInt("SixMonth");
					OneYear=jsonObject.optInt("OneYear");
					mInviteHandler.sendEmptyMessage(1);
				}
				else
				{
					mInviteHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mInviteHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}

	}
	
	private void init() {

		mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig()
				.getConfigs();

		// With no tiers the screen closes and builds no views. Only the card count fetch still
		// starts.
		if (mVipNewInfoLists.size() == 0) {
			finish();
			Utils.executeTask(new GetKaBaoListRunnable());
			return;
		}
		
		// 如果选中的项目ID<=0
		if (currentPosition <= 0) {

			currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig()
					.getRecommendId();
			// 获取recommendId,如果是0
			if (currentPosition <= 0) {
				if (mVipNewInfoLists != null && mVipNewInfoLists.size() > 0) {
					// The fallback is the level id of the last configured tier.
					currentPosition = mVipNewInfoLists.get(
							mVipNewInfoLists.size() - 1).getLevelId();
				} else {
					currentPosition = 0;
				}

			} else {
				// 如果会员已经过期
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					// 显示recommendId
					currentPosition = ExamApplication.VipPrivilege
							.getVipSubjectConfig().getRecommendId();
				} else {
					if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
						// 展示recommendId
						currentPosition = ExamApplication.VipPrivilege
								.getVipSubjectConfig().getRecommendId();
					} else {
						// 否则按会员等级判断
						if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
							// 展示系统推荐的
							currentPosition = ExamApplication.VipPrivilege
									.getVipSubjectConfig().getRecommendId();
						} else if (ExamApplication.VipPrivilege
								.getUserVipLevel() == 2) {
							// 当前position为1时改为2,其余保持不变

							if (currentPosition == 1) {
								currentPosition = 2;
							} else if (currentPosition == 2) {
								currentPosition = 2;
							} else if (currentPosition == 4) {
								currentPosition = 4;
							} else if (currentPosition == 8) {
								currentPosition = 8;
							}
						} else if (ExamApplication.VipPrivilege
								.getUserVipLevel() == 4) {
							// 展示当前position==4
							currentPosition = 4;
						} else if (ExamApplication.VipPrivilege
								.getUserVipLevel() == 8) {
							// 展示8
							currentPosition = 8;
						}
					}
				}
			}
		}

		// 确定这四类会员的对象
		for (int i = 0; i < mVipNewInfoLists.size(); i++) {
			// Level ids 1, 2, 4 and 8 map to fields 1 to 4. Other ids are ignored, and a repeated
			// id keeps the later entry.
			VipNewInfo vipNewInfo = mVipNewInfoLists.get(i);
			if (vipNewInfo.getLevelId() == 1) {
				mVipNewInfo1 = vipNewInfo;
			} else if (vipNewInfo.getLevelId() == 2) {
				mVipNewInfo2 = vipNewInfo;
			} else if (vipNewInfo.getLevelId() == 4) {
				mVipNewInfo3 = vipNewInfo;
			} else if (vipNewInfo.getLevelId() == 8) {
				mVipNewInfo4 = vipNewInfo;
			}
		}
		// 得到会员特权的集合
		if (ExamApplication.isVipWanNengShow) {
			// 显示万能会员配置 
			mMemberNewInfosLast = mVipNewInfoLists
					.get(mVipNewInfoLists.size() - 1).getPris();
		} else {
			
			// With exactly four tiers, privileges come from the second-to-last entry (index 2).
			// Otherwise they come from the last. The list is never empty here.
			if(mVipNewInfoLists.size() == 4){
				mMemberNewInfosLast = mVipNewInfoLists.get(
						mVipNewInfoLists.size() - 2).getPris();
			}else{
				mMemberNewInfosLast = mVipNewInfoLists.get(
						mVipNewInfoLists.size() - 1).getPris();
			}
			
		}

		String str = ExamApplication.VipPrivilege.getExpireTime();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
		// On a ParseException, examTime keeps its previous value, "" if it was never set.
		try {
			Date date = sdf1.parse(str);
			str = sdf2.format(date);
			examTime = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		initView();
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		// These four fetches run independently and report back through separate handlers, so their
		// results can arrive in any order.
		Utils.executeTask(new GetAllExamsRunnable(true));
		Utils.executeTask(new GetVipInviteConfigRunnable());
		Utils.executeTask(new GetWenJuanConfig());
		Utils.executeTask(new GetKaBaoListRunnable());
	}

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
        // The sweep loops until it is cancelled. It is only configured here and is not started.
        anim.setRepeatCount(Animation.INFINITE);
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

    //根据开关配置显示海报入口
    private void setPosterVisibility() {
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread, and views are touched only inside runOnUiThread. Any
                    // exception from the request or the JSON parsing is caught and printed, and
                    // the poster button keeps its current visibility.
                    String url = String.format(ApiConstant.API_AGENT_MEMBER_GETSWITCHCONFIG, 160);
                    final HttpDownload httpDownload = new HttpDownload(url);
                    final String content = httpDownload.getContent();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                int msgCode = jsonObject.getInt("MsgCode");
                                // Only MsgCode 1 applies the switch: Data 1 shows the button and
                                // any other value hides it. The meta save and message 2 happen
                                // only in this case.
                                if (msgCode == 1) {
                                    int data = jsonObject.getInt("Data");
                                    btn_poster.setVisibility(data == 1 ? View.VISIBLE : View.GONE);
                                    CommonUtils.saveAgentMemberEntryMeta(1);
                                    posterHandler.sendEmptyMessage(2);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows one nav tab per level present in mVipNewInfoLists. The list must be non-null; an empty
     * list shows nothing. Tabs are only ever made visible here, never hidden, so each call adds to
     * what earlier calls showed.
     */
    private void setNavLayout() {
        // Level ids map to tabs as 1 to member1, 2 to member2, 4 to member3 and 8 to member4. Id 8
        // counts only while ExamApplication.isVipWanNengShow is true; all other ids are skipped.
        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
            VipNewInfo item = mVipNewInfoLists.get(i);
            if (item.getLevelId() == 1) {
                member1.setVisibility(View.VISIBLE);
                // The normal and selected variant of each tab are always shown as a pair.
                member1_s.setVisibility(View.VISIBLE);
                //身份推荐等级
                if (item.getIsRecommend()) {
                    // The recommend mark is only switched on; a false getIsRecommend leaves it as
                    // it was.
                    nav_title_logo1.setVisibility(View.VISIBLE);
                    nav_title_logo1_s.setVisibility(View.VISIBLE);
                }
            } else if (item.getLevelId() == 2) {
                member2.setVisibility(View.VISIBLE);
                member2_s.setVisibility(View.VISIBLE);
                //身份推荐等级
                if (item.getIsRecommend()) {
                    nav_title_logo2.setVisibility(View.VISIBLE);
                    nav_title_logo2_s.setVisibility(View.VISIBLE);
                }

            } else if (item.getLevelId() == 4) {
                member3.setVisibility(View.VISIBLE);
                member3_s.setVisibility(View.VISIBLE);
                //身份推荐等级
                if (item.getIsRecommend()) {
                    nav_title_logo3.setVisibility(View.VISIBLE);
                    nav_title_logo3_s.setVisibility(View.VISIBLE);
                }
            } else if (ExamApplication.isVipWanNengShow) {
                if (item.getLevelId() == 8) {
                    member4.setVisibility(View.VISIBLE);
                    member4_s.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Applies one position to every part of the page. Positions 1 and 2 select the first two
     * cards; every other value, including 0 or a negative, falls to the third card in setMainCard.
     */
    private void setCurrentPosition(int position) {
        setMainCard(position);
        setNav(position);
        setTeQuanTitle(position);
        setTeQuanList(position);
        setDolt(position);
        setVideo(position);
        setTeQuanDolt(position);

    }


    //设置会员卡
    private void setMainCard(int position) {
        // Starts disabled, and every branch below sets it again. The label is enabled only for 已过期
        // and 暂未开通, never for 使用中.
        user_state_tv.setEnabled(false);
        if (position == 1) {
            // sticky at or below 0 is treated as 0: white header text and a fully transparent
            // back2, kabao_member_icon2 and view2.
            if (sticky <= 0) {
                int color1 = Color.parseColor("#FFFFFF");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(0);
                kabao_member_icon2.setAlpha(0);
                view2.setAlpha(0);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            } else if (sticky < 1) {
                // Between the two ends the header text fades from white to black as sticky rises.
                // Each RGB channel is (1 - sticky) * 255, truncated by the int cast, so sticky 0.4
                // gives 153,153,153 and sticky 0.5 gives 127,127,127. The icons take sticky
                // directly as their alpha, so they fade in at the same rate.
                int color2 = Color.argb(255, (int) ((1 - sticky) * 255), (int) ((1 - sticky) * 255), (int) ((1 - sticky) * 255));
                header_title.setTextColor(color2);
                tv_question.setTextColor(color2);

                back2.setAlpha(sticky);
                kabao_member_icon2.setAlpha(sticky);
                view2.setAlpha(sticky);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            } else {
                int color1 = Color.parseColor("#000000");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(1);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
            }

            // Backgrounds and logo change with the card, independent of the user's level.
            main_bg.setBackgroundResource(R.drawable.member_new_title_bg1);
            card_layout.setBackgroundResource(R.drawable.member_new_card_bg1);
            title.setText(ExamApplication.subjectParentName + "轻享会员");
            // With no info or an empty description, title_info is left unchanged and keeps the
            // text of whichever card was shown before.
            if (mVipNewInfo1 != null && !TextUtils.isEmpty(mVipNewInfo1.getDescription())) {
                title_info.setText(mVipNewInfo1.getDescription());
            }
            clearTextViewStyle(title);
            title.setTextColor(Color.parseColor("#8E4300"));
            title_info.setTextColor(Color.parseColor("#8E4300"));
            member_logo.setImageResource(R.drawable.member_new_logo1);
            // Hidden first so a badge from another card never carries over. Only the in-use branch
            // for the card's own level shows it again.
            head_bg_icon.setVisibility(View.GONE);
            // On this card only level 1 can show 已过期 or the head badge. Levels 2, 4 and 8 show 使用中
            // while days remain and 暂未开通 once they turn negative. Any other level shows 暂未开通. Zero
            // remaining days still counts as in use, since only values below 0 take the other
            // branch.
            if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    // 已逾期
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_yiguoqi);
                    user_state_img.setAlpha(1f);
                    user_state_img.setVisibility(View.VISIBLE);
                    user_state_tv.setText("已过期");
                    user_state_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    head_bg_icon.setImageResource(R.drawable.vip_head_icon_bg_qingxiang);
                    head_bg_icon.setVisibility(View.VISIBLE);
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    // Appends examTime as the expiry date. Every in-use branch leaves the label
                    // disabled.
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(false);
                }

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                // For a level other than the card's own, negative remaining days read as 暂未开通
                // rather than 已过期.
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(false);
                }

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(false);
                }
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(false);
                }
            } else {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                user_state_tv.setEnabled(true);
            }

        } else if (position == 2) {

            // Same header fade as the first card.
            if (sticky <= 0) {
                int color1 = Color.parseColor("#FFFFFF");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(0);
                kabao_member_icon2.setAlpha(0);
                view2.setAlpha(0);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            } else if (sticky < 1) {
                int color2 = Color.argb(255, (int) ((1 - sticky) * 255), (int) ((1 - sticky) * 255), (int) ((1 - sticky) * 255));
                header_title.setTextColor(color2);
                tv_question.setTextColor(color2);

                back2.setAlpha(sticky);
                kabao_member_icon2.setAlpha(sticky);
                view2.setAlpha(sticky);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            } else {
                int color1 = Color.parseColor("#000000");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(1);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
            }

            main_bg.setBackgroundResource(R.drawable.member_new_title_bg2);
            card_layout.setBackgroundResource(R.drawable.member_new_card_bg2);
            if (mVipNewInfo2 != null && !TextUtils.isEmpty(mVipNewInfo2.getDescription())) {
                title_info.setText(mVipNewInfo2.getDescription());
            }
            clearTextViewStyle(title);
            title.setText(ExamApplication.subjectParentName + "功勋会员");
            title.setTextColor(Color.parseColor("#83140C"));
            title_info.setTextColor(Color.parseColor("#9D312A"));
            member_logo.setImageResource(R.drawable.member_new_logo2);
            head_bg_icon.setVisibility(View.GONE);
            // Level 1 is always 暂未开通 on this card, whatever its remaining days. Only level 2 can
            // reach 已过期 or the gongxun badge.
            if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                user_state_tv.setEnabled(true);

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    // 已逾期
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_yiguoqi);
                    user_state_img.setAlpha(1f);
                    user_state_img.setVisibility(View.VISIBLE);
                    user_state_tv.setText("已过期");
                    user_state_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    head_bg_icon.setImageResource(R.drawable.vip_head_icon_bg_gongxun);
                    head_bg_icon.setVisibility(View.VISIBLE);
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(false);

                }
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(false);
                }
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(false);
                }
            } else {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                user_state_tv.setEnabled(true);
            }
        } else {
            // The third card keeps black header text, an opaque back2 and kabao_member_icon2, and
            // the light status bar flag at every sticky value. Only view2 fades, with sticky as
            // its alpha.
            if (sticky <= 0) {
                int color1 = Color.parseColor("#000000");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(0);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

            } else if (sticky < 1) {
                int color2 = Color.parseColor("#000000");
                header_title.setTextColor(color2);
                tv_question.setTextColor(color2);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(sticky);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

            } else {
                int color1 = Color.parseColor("#000000");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(1);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
            }

            main_bg.setBackgroundResource(R.drawable.member_new_title_bg3);
            card_layout.setBackgroundResource(R.drawable.member_new_card_bg3);
            title.setText(ExamApplication.subjectParentName + "超级会员");
            if (mVipNewInfo3 != null && !TextUtils.isEmpty(mVipNewInfo3.getDescription())) {
                title_info.setText(mVipNewInfo3.getDescription());
            }
            clearTextViewStyle(title);
            title.setTextColor(Color.parseColor("#FFDB84"));
            title_info.setTextColor(Color.parseColor("#D7B874"));
            member_logo.setImageResource(R.drawable.member_new_logo3);
            head_bg_icon.setVisibility(View.GONE);
            // Levels 1 and 2 are always 暂未开通 on this card. Only level 4 can reach 已过期 or the
            // chaoji badge. Level 8 shows in use while days remain.
            if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#A58970"));
                user_state_tv.setEnabled(true);

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#A58970"));
                user_state_tv.setEnabled(true);

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    // 已逾期
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_yiguoqi1);
                    // The expired icon is half transparent on this card and fully opaque on the
                    // other two. Its alpha is set before the view is shown.
                    user_state_img.setAlpha(0.5f);
                    user_state_img.setVisibility(View.VISIBLE);
                    user_state_tv.setText("已过期");
                    user_state_tv.setTextColor(Color.parseColor("#BCB29B"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    head_bg_icon.setImageResource(R.drawable.vip_head_icon_bg_chaoji);
                    head_bg_icon.setVisibility(View.VISIBLE);
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#A58970"));
                    user_state_tv.setEnabled(false);
                }

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#A58970"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#A58970"));
                    user_state_tv.setEnabled(false);
                }
            } else {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#A58970"));
                user_state_tv.setEnabled(true);
            }
        }
    }

	// Highlights the chosen tab title and shows its indicator line, in both tab bars;
	// any type other than 1 or 2 selects the third tab.
	private void setNav(int type){
		// No branch highlights the fourth tab, so title4 always ends up grey and line4 hidden.
		switch(type){
			case 1:
				// #333333 marks the chosen tab and #BBBBBB the others. Every branch sets all eight
				// views, so no earlier highlight is left behind.
				nav_title1.setTextColor(Color.parseColor("#333333"));
				nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				nav_title1_s.setTextColor(Color.parseColor("#333333"));
				nav_title2_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title3_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title4_s.setTextColor(Color.parseColor("#BBBBBB"));
				line1_s.setVisibility(View.VISIBLE);
				line2_s.setVisibility(View.GONE);
				line3_s.setVisibility(View.GONE);
				line4_s.setVisibility(View.GONE);
				break;
			case 2:
				nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title2.setTextColor(Color.parseColor("#333333"));
				nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				nav_title1_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title2_s.setTextColor(Color.parseColor("#333333"));
				nav_title3_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title4_s.setTextColor(Color.parseColor("#BBBBBB"));
				line1_s.setVisibility(View.GONE);
				line2_s.setVisibility(View.VISIBLE);
				line3_s.setVisibility(View.GONE);
				line4_s.setVisibility(View.GONE);
				break;
			case 3:
			default:
				nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title3.setTextColor(Color.parseColor("#333333"));
				nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.VISIBLE);
				line4.setVisibility(View.GONE);
				nav_title1_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title2_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title3_s.setTextColor(Color.parseColor("#333333"));
				nav_title4_s.setTextColor(Color.parseColor("#BBBBBB"));
				line1_s.setVisibility(View.GONE);
				line2_s.setVisibility(View.GONE);
				line3_s.setVisibility(View.VISIBLE);
				line4_s.setVisibility(View.GONE);
				break;
		}
	}
	
	// Moves the pager to the first page whose level id matches, or to page 0 if none does.
	private void setViewPager(int level){
		
		int junxueIndex = 0;
		// mVipNewInfoLists must be set before this is called. An empty list skips the loop and the
		// pager goes to item 0.
		for(int i=0;i<mVipNewInfoLists.size();i++){
			if(mVipNewInfoLists.get(i).getLevelId()==level){
				// The break keeps the earliest page when several pages share the same level id.
				junxueIndex = i;
				break;
			}
		}
		mViewPager.setCurrentItem(junxueIndex);
	}


    /**
     * Redraws the selected tab for the user's current level. Order matters: gift banner first,
     * then the 元宝-only price, then the coupon adjustment that may replace it, then the button
     * texts built from the final price.
     */
    private void setPricePanel(int current_tab) {
        // Read before any view changes so that the bottom bar decisions below use the current
        // scroll position.
        int scrollY = scroll_view.getScrollY();
        // The sticky bottom bar appears once the page has scrolled past the buy button block. The
        // threshold is that block's bottom edge minus 107 dp converted to pixels. Example: if 107
        // dp converts to 321 px and the bottom edge is at 1200, the bar shows once scrollY exceeds
        // 879.
        int scrollCout = buy_btn_layout.getBottom() - Utils.dip2px(this, 107);
        // Both buttons start each call enabled. Only the branches for a user who holds a higher
        // tier with days left disable buy_btn again. bottom_btn_right is not disabled anywhere in
        // this method.
        buy_btn.setEnabled(true);
        bottom_btn_right.setEnabled(true);
        // Cleared on every call. It becomes true only where a coupon row is shown and ticked and
        // its amount went into the payable price, so it reflects the tab last drawn.
        isUseYHQ = false;

        switch (current_tab) {
            case 1: // 轻享会员
                // Invited users see the gift days for the selected plan. This branch sets only the
                // text and leaves the visibility of the gift layouts as it was.
                if (IsInvited) {
                    // Kept as 10 only when the price index is outside 0..2.
                    int mCurrentThreeSixYear = 10;
                    switch (current1_price_p) {
                        case 0:
                            mCurrentThreeSixYear = ThreeMonth;
                            break;
                        case 1:
                            mCurrentThreeSixYear = SixMonth;
                            break;
                        case 2:
                            mCurrentThreeSixYear = OneYear;
                            break;
                        default:
                            break;
                    }
                    vip_lijian_tv.setText("新人赠送" + mCurrentThreeSixYear + "天");
                } else if (!ExamApplication.IsOldPeople && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                    // New-user offer for users who are not old users while the offer countdown is
                    // still running. It shows the gift days and the remaining time.
                    vip_lijian_layout.setVisibility(View.VISIBLE);
                    vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                    // Stays 0 when the price index is outside 0..2, so the text reads 新人赠0天.
                    int newUser = 0;
                    switch (current1_price_p) {
                        case 0:
                            newUser = ExamApplication.VipPrivilege.getLevel1_1();
                            break;
                        case 1:
                            newUser = ExamApplication.VipPrivilege.getLevel1_2();
                            break;
                        case 2:
                            newUser = ExamApplication.VipPrivilege.getLevel1_3();
                            break;
                        default:
                            break;
                    }
                    // The countdown is passed to Utils.getSecToTime as whole seconds. intValue
                    // drops the fraction, so 3599.8 becomes 3599.
                    Double time = ExamApplication.VipPrivilege.getLimitCountDown();
                    vip_lijian_tv.setText("新人赠" + newUser + "天 "+Utils.getSecToTime(time.intValue()));
                    vip_lijian_tv_bottom.setText("新人赠" + newUser + "天");
                } else {
                    // Neither the invitation nor a running new-user offer applies, so both gift
                    // layouts are hidden. Later branches may still show them for the 立减 offer.
                    vip_lijian_layout.setVisibility(View.GONE);
                    vip_lijian_layout_bottom.setVisibility(View.GONE);
                }

                // The 轻享 tab takes the first entry of mPriceInfoList, not an entry found by
                // VipLevel. The list must hold that tier first. An empty list, or a price index
                // past the end of Prices, throws IndexOutOfBoundsException.
                VipPriceInfo VipPrice1 = mPriceInfoList.get(0);
                VipPri vip_price1 = VipPrice1.Prices.get(current1_price_p);
                String price_q;
                // A positive 元宝 balance shows the 元宝 row. When the balance is zero or negative,
                // the row is hidden and nothing is deducted.
                if (elseMoney > 0) {
                    yuanbao_layout.setVisibility(View.VISIBLE);
                    // elseMoney is a double, so plain concatenation prints it with a decimal part.
                    // Example: 10 shows as 元宝10.0. The deduction label built the same way shows
                    // -10.0.
                    yuanbao.setText("元宝" + elseMoney);
                    // The deduction amount takes the tab's accent colour: #EE7441 for 轻享, #ED5F53
                    // for 功勋, #EBA128 for 超级.
                    jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
                    if (isCheckYuanBao) {
                        yuanbao_duihao
                                .setImageResource(R.drawable.member_new_vip_choice_s);
                        // The balance is never drawn beyond the price. Example: price 68 with
                        // balance 10 leaves 58 to pay and Deduct 10. A balance of 100 shows 0元
                        // with Deduct 68.
                        if (vip_price1.Price > elseMoney) {
                            price_q = Utils.getNum(vip_price1.Price
                                    - elseMoney)
                                    + "元";
                            jian_jiangjin.setText("-" + elseMoney);
                            // Deduct holds the 元宝 amount actually applied for the current
                            // selection. Every branch that changes the payable price assigns it
                            // again.
                            Deduct = elseMoney;
                        } else {
                            jian_jiangjin.setText("-"
                                    + Utils.getNum(vip_price1.Price));
                            Deduct = vip_price1.Price;
                            price_q = "0元";
                        }
                    } else {
                        // 元宝 unticked: the full price is payable, and the row shows -0 with the
                        // empty check mark.
                        price_q = Utils.getNum(vip_price1.Price) + "元";
                        jian_jiangjin.setText("-0");
                        yuanbao_duihao
                                .setImageResource(R.drawable.member_new_vip_choice_n);
                        Deduct = 0;
                    }
                } else {
                    // No balance: the full price is payable and the 元宝 row is hidden.
                    price_q = Utils.getNum(vip_price1.Price) + "元";
                    Deduct = 0;
                    yuanbao_layout.setVisibility(View.GONE);
                }

                // This block recomputes the payable text and Deduct with the coupon subtracted,
                // replacing the figures set just above. When no coupon applies, or the coupon is
                // unticked, the 元宝-only figures from above stay in effect.
                if (isHasVipCoupon) {
                    // A coupon applies to this tab only when its level limit is at or below the
                    // tab's tier (1 here, 2 for 功勋, 4 for 超级).
                    if (CouponVipLevel <= 1) {
                        switch (CouponType) {
                            // Full-reduction coupon. The row is shown only when the tier price
                            // reaches MinPayPrice. Example: MinPayPrice 100 hides the coupon for a
                            // 98 plan and shows it for a 128 plan.
                            case 1:
                                // 可以使用满减优惠券的情况
                                if (MinPayPrice > vip_price1.Price) {
                                    yhq_layout.setVisibility(View.GONE);
                                } else {
                                    yhq_layout.setVisibility(View.VISIBLE);

                                    // A ticked coupon is subtracted from the price. An unticked
                                    // coupon keeps its row visible with the empty check mark, and
                                    // the earlier no-coupon price stays.
                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao
                                                .setImageResource(R.drawable.member_new_vip_choice_s);

                                        // The 元宝 split is repeated here because the coupon lowers
                                        // the amount the balance may cover.
                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao
                                                        .setImageResource(R.drawable.member_new_vip_choice_s);

                                                // The balance is only drawn down to the price left
                                                // after the coupon. Example: price 68, coupon 20,
                                                // balance 10 gives 38 to pay with Deduct 10. A
                                                // balance of 60 gives 0元 with Deduct 48.
                                                if (vip_price1.Price > elseMoney + CouponPrice) {
                                                    price_q = Utils.getNum(vip_price1.Price-elseMoney - CouponPrice)
                                                            + "元";
                                                    jian_jiangjin.setText("-"
                                                            + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    jian_jiangjin.setText("-"
                                                            + Utils.getNum(vip_price1.Price- CouponPrice));
                                                    Deduct = vip_price1.Price- CouponPrice;
                                                    price_q = "0元";
                                                }
                                            } else {
                                                // 元宝 unticked: only the coupon is taken off, and
                                                // nothing is drawn from the balance.
                                                price_q = Utils.getNum(vip_price1.Price-CouponPrice)
                                                        + "元";
                                                jian_jiangjin.setText("-0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            // No 元宝 balance: only the coupon is taken off, and the
                                            // 元宝 row is hidden.
                                            price_q = Utils.getNum(vip_price1.Price-CouponPrice)
                                            + "元";
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                        // Set only when a ticked coupon was included in the
                                        // payable text above.
                                        isUseYHQ = true;
                                    } else {
                                        // Unticked: the row stays visible but neither the price
                                        // nor isUseYHQ changes.
                                        yhq_duihao.setImageResource(R
                                                .drawable.member_new_vip_choice_n);
                                    }

                                    // The coupon row shows the face value followed by the coupon
                                    // kind. Example: CouponPrice 20 gives 20元满减券.
                                    yhq_info.setText(CouponPrice + "元满减券");

                                    // Timer.cancel discards any scheduled tasks of the previous
                                    // countdown, so they do not keep firing alongside the new one.
                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    // The old countdown is cancelled before a new one is assigned,
                                    // so only one coupon Timer is referenced at a time. Each
                                    // redraw that shows the coupon row restarts it.
                                    mYHQTimer5 = createNewTimer5();

                                }

                                break;
                            case 4:
                                // Renewal coupons apply only to the plan at price index 2. On
                                // other plans the row is hidden and the price keeps the 元宝-only
                                // figures.
                                if (current1_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);

                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao
                                                .setImageResource(R.drawable.member_new_vip_choice_s);

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao
                                                        .setImageResource(R.drawable.member_new_vip_choice_s);

                                                if (vip_price1.Price > elseMoney + CouponPrice) {
                                                    price_q = Utils.getNum(vip_price1.Price-elseMoney - CouponPrice)
                                                            + "元";
                                                    jian_jiangjin.setText("-"
                                                            + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    jian_jiangjin.setText("-"
                                                            + Utils.getNum(vip_price1.Price- CouponPrice));
                                                    Deduct = vip_price1.Price- CouponPrice;
                                                    price_q = "0元";
                                                }
                                            } else {
                                                price_q = Utils.getNum(vip_price1.Price-CouponPrice)
                                                        + "元";
                                                jian_jiangjin.setText("-0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            price_q = Utils.getNum(vip_price1.Price-CouponPrice)
                                            + "元";
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                        isUseYHQ = true;
                                    } else {
                                        yhq_duihao.setImageResource(R
                                                .drawable.member_new_vip_choice_n);
                                    }
                                    yhq_info.setText(CouponPrice + "元续费券");

                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();

                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }

                                break;
                            // In the 轻享 tab, every coupon type other than 1 and 4 is hidden.
                            default:
                                yhq_layout.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        yhq_layout.setVisibility(View.GONE);
                    }
                } else {
                    yhq_layout.setVisibility(View.GONE);
                }

                // The 轻享 tab never offers an upgrade, so the progress row is hidden but keeps its
                // space (INVISIBLE, not GONE).
                upgrade_layout.setVisibility(View.INVISIBLE);
                // White text suits the 轻享 and 功勋 button backgrounds. The 超级 tab switches to dark
                // text further down.
                buy_text.setTextColor(Color.parseColor("#FFFFFF"));
                // Branches cover user levels 0, 1, 2, 4 and 8. For any other level, the button
                // texts and backgrounds keep whatever the previous draw left.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
                    buy_anim.startAnimation(anim);
                    buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
                    // price_q already includes any 元宝 and coupon deduction. The bottom bar price
                    // below shows the undiscounted list price.
                    buy_text.setText(price_q + "开通");
                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);
                    bottom_info_layout.setVisibility(View.VISIBLE);
                    bottom_btn_left.setVisibility(View.GONE);
                    bottom_btn_right.setText("立即开通");
                    bottom_btn_right
                            .setBackgroundResource((R.drawable.member_new_buy_btn_bg1));
                    bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));

                    bottom_yang.setTextColor(Color.parseColor("#EE7441"));
                    bottom_price.setText(Utils.getNum(vip_price1.Price));
                    bottom_price.setTextColor(Color.parseColor("#EE7441"));
                    bottom_info.setText(vip_price1.PriceTypeString + "·轻享会员");
                    // For a user without membership, the sticky bottom bar appears only after
                    // scrolling past the buy block.
                    if (scrollY > scrollCout) {
                        bottom_layout.setVisibility(View.VISIBLE);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    // 轻享会员
                    buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
                    buy_anim.startAnimation(anim);
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        buy_text.setText(price_q + "续费");
                    } else {
                        buy_text.setText(price_q + "续费");
                    }
                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);
                    bottom_info_layout.setVisibility(View.GONE);
                    bottom_btn_left.setVisibility(View.VISIBLE);
                    bottom_btn_left.setTextColor(Color.parseColor("#FFFFFF"));
                    bottom_btn_left
                            .setBackgroundResource((R.drawable.member_new_buy_btn_bg_left1));
                    bottom_btn_right.setText("立即续费");
                    bottom_btn_right
                            .setBackgroundResource((R.drawable.member_new_buy_btn_bg_right1));
                    bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));
                    // A renewing user sees the split bottom bar regardless of scroll position.
                    bottom_layout.setVisibility(View.VISIBLE);
                    // Records the tab the user is renewing on.
                    currentTemp = currentPosition;

                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {

                    // 功勋
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        // An expired higher tier counts as no membership here, so the 轻享 plan is
                        // offered to open at the discounted price.
                        buy_anim.startAnimation(anim);
                        buy_text.setText(price_q + "开通");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
                        s_layout.setVisibility(View.VISIBLE);
                        n_layout.setVisibility(View.GONE);
                        bottom_info_layout.setVisibility(View.VISIBLE);
                        bottom_btn_left.setVisibility(View.GONE);
                        bottom_btn_right.setText("立即开通");
                        bottom_btn_right
                                .setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
                        bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));
                        bottom_yang.setTextColor(Color.parseColor("#EE7441"));
                        bottom_price.setText(Utils.getNum(vip_price1.Price));
                        bottom_price.setTextColor(Color.parseColor("#EE7441"));
                        bottom_info.setText(vip_price1.PriceTypeString
                                + "·轻享会员");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // A user holding a higher tier with days left cannot buy 轻享. The animation
                        // stops, the button is greyed and disabled, and the coupon row is hidden.
                        buy_anim.clearAnimation();
                        buy_text.setText("功勋会员，已含轻享所有特权");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
                        buy_btn.setEnabled(false);
                        s_layout.setVisibility(View.GONE);
                        n_layout.setVisibility(View.VISIBLE);
                        n_layout.setText("功勋会员，已含轻享所有特权");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        yhq_layout.setVisibility(View.GONE);

                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                    // 超级
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        buy_text.setText(price_q + "开通");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
                        buy_anim.startAnimation(anim);
                        s_layout.setVisibility(View.VISIBLE);
                        n_layout.setVisibility(View.GONE);
                        bottom_info_layout.setVisibility(View.VISIBLE);
                        bottom_btn_left.setVisibility(View.GONE);
                        bottom_btn_right.setText("立即开通");
                        bottom_btn_right
                                .setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
                        bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));
                        bottom_yang.setTextColor(Color.parseColor("#EE7441"));
                        bottom_price.setText(Utils.getNum(vip_price1.Price));
                        bottom_price.setTextColor(Color.parseColor("#EE7441"));
                        bottom_info.setText(vip_price1.PriceTypeString
                                + "·轻享会员");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                    } else {
                        buy_text.setText("超级会员，已含轻享所有特权");
                        buy_anim.clearAnimation();
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
                        buy_btn.setEnabled(false);
                        s_layout.setVisibility(View.GONE);
                        n_layout.setVisibility(View.VISIBLE);
                        n_layout.setText("超级会员，已含轻享所有特权");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        yhq_layout.setVisibility(View.GONE);
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                    // 万能
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        buy_text.setText(price_q + "开通");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
                        buy_anim.startAnimation(anim);
                        s_layout.setVisibility(View.VISIBLE);
                        n_layout.setVisibility(View.GONE);
                        bottom_info_layout.setVisibility(View.VISIBLE);
                        bottom_btn_left.setVisibility(View.GONE);
                        bottom_btn_right.setText("立即开通");
                        bottom_btn_right
                                .setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
                        bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));
                        bottom_yang.setTextColor(Color.parseColor("#EE7441"));
                        bottom_price.setText(Utils.getNum(vip_price1.Price));
                        bottom_price.setTextColor(Color.parseColor("#EE7441"));
                        bottom_info.setText(vip_price1.PriceTypeString
                                + "·轻享会员");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                    } else {
                        buy_text.setText("万能会员，已含轻享所有特权");
                        buy_anim.clearAnimation();
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
                        buy_btn.setEnabled(false);
                        s_layout.setVisibility(View.GONE);
                        n_layout.setVisibility(View.VISIBLE);
                        n_layout.setText("万能会员，已含轻享所有特权");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        yhq_layout.setVisibility(View.GONE);
                    }
                }
                // Hidden on every path that reaches the end of this tab.
                vip_lijian_layout4.setVisibility(View.GONE);

                break;
            case 2: // 功勋会员
                // The same gift-day logic as the 轻享 tab, reading the level-2 values for the
                // selected plan.
                if (IsInvited) {
                    int mCurrentThreeSixYear = 10;
                    switch (current2_price_p) {
                        case 0:
                            mCurrentThreeSixYear = ThreeMonth;
                            break;
                        case 1:
                            mCurrentThreeSixYear = SixMonth;
                            break;
                        case 2:
                            mCurrentThreeSixYear = OneYear;
                            break;
                        default:
                            break;
                    }
                    vip_lijian_tv.setText("新人赠送" + mCurrentThreeSixYear + "天");
                } else if (!ExamApplication.IsOldPeople && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                    vip_lijian_layout.setVisibility(View.VISIBLE);
                    vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                    int newUser = 0;
                    switch (current2_price_p) {
                        case 0:
                            newUser = ExamApplication.VipPrivilege.getLevel2_1();
                            break;
                        case 1:
                            newUser = ExamApplication.VipPrivilege.getLevel2_2();
                            break;
                        case 2:
                            newUser = ExamApplication.VipPrivilege.getLevel2_3();
                            break;
                        default:
                            break;
                    }
                    Double time = ExamApplication.VipPrivilege.getLimitCountDown();
                    vip_lijian_tv.setText("新人赠" + newUser + "天 "+Utils.getSecToTime(time.intValue()));
                    vip_lijian_tv_bottom.setText("新人赠" + newUser + "天");
                } else {
                    vip_lijian_layout.setVisibility(View.GONE);
                    vip_lijian_layout_bottom.setVisibility(View.GONE);
                }

                // Starts from an empty placeholder and keeps the last entry whose VipLevel is 2.
                // If several entries match, the later one wins.
                VipPriceInfo VipPrice = new VipPriceInfo();
                for (int i = 0; i < mPriceInfoList.size(); i++) {
                    if (mPriceInfoList.get(i).VipLevel == 2) {
                        VipPrice = mPriceInfoList.get(i);
                    }
                }
                // The price index must be within this entry's Prices. When no level-2 entry
                // exists, the empty placeholder is indexed.
                VipPri vip_price = VipPrice.Prices.get(current2_price_p);
                String price_p;
                if (elseMoney > 0) {
                    yuanbao_layout.setVisibility(View.VISIBLE);
                    yuanbao.setText("元宝" + elseMoney);
                    jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
                    if (isCheckYuanBao) {
                        yuanbao_duihao
                                .setImageResource(R.drawable.member_new_vip_choice_s);
                        if (vip_price.Price > elseMoney) {
                            price_p = Utils.getNum(vip_price.Price
                                    - elseMoney)
                                    + "元";
                            jian_jiangjin.setText("-" + elseMoney);
                            Deduct = elseMoney;
                        } else {
                            jian_jiangjin.setText("-"
                                    + Utils.getNum(vip_price.Price));
                            Deduct = vip_price.Price;
                            price_p = "0元";
                        }
                    } else {
                        price_p = Utils.getNum(vip_price.Price) + "元";
                        jian_jiangjin.setText("-0");
                        yuanbao_duihao
                                .setImageResource(R.drawable.member_new_vip_choice_n);
                        Deduct = 0;
                    }
                } else {
                    price_p = Utils.getNum(vip_price.Price) + "元";
                    Deduct = 0;
                    yuanbao_layout.setVisibility(View.GONE);
                }

                if (isHasVipCoupon) {
                    if (CouponVipLevel <= 2) {
                        switch (CouponType) {
                            case 1:
                                // 可以使用满减优惠券的情况
                                if (MinPayPrice > vip_price.Price) {
                                    yhq_layout.setVisibility(View.GONE);
                                } else {
                                    yhq_layout.setVisibility(View.VISIBLE);

                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao
                                                .setImageResource(R.drawable.member_new_vip_choice_s);


                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao
                                                        .setImageResource(R.drawable.member_new_vip_choice_s);
                                                if (vip_price.Price > elseMoney + CouponPrice) {
                                                    price_p = Utils.getNum(
                                                            vip_price.Price
                                                                    - elseMoney
                                                                    - CouponPrice) + "元";
                                                    jian_jiangjin.setText("-"
                                                            + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    jian_jiangjin.setText("-"
                                                            + Utils.getNum(vip_price.Price
                                                            - CouponPrice));
                                                    Deduct = vip_price.Price - CouponPrice;
                                                    price_p = "0元";
                                                }
                                            } else {
                                                price_p = Utils.getNum(vip_price.Price-CouponPrice)
                                                        + "元";
                                                jian_jiangjin.setText("-0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            price_p = Utils.getNum(vip_price.Price-CouponPrice)
                                            + "元";
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                        isUseYHQ = true;
                                    } else {
                                        yhq_duihao.setImageResource(R
                                                .drawable.member_new_vip_choice_n);
                                    }

                                    yhq_info.setText(CouponPrice + "元满减券");

                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();

                                }

                                break;
                            case 4:
                                if (current2_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);

                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao
                                                .setImageResource(R.drawable.member_new_vip_choice_s);

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao
                                                        .setImageResource(R.drawable.member_new_vip_choice_s);

                                                if (vip_price.Price > elseMoney + CouponPrice) {
                                                    price_p = Utils.getNum(
                                                            vip_price.Price
                                                                    - elseMoney
                                                                    - CouponPrice) + "元";
                                                    jian_jiangjin.setText("-"
                                                            + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    jian_jiangjin.setText("-"
                                                            + Utils.getNum(vip_price.Price
                                                            - CouponPrice));
                                                    Deduct = vip_price.Price - CouponPrice;
                                                    price_p = "0元";
                                                }
                                            } else {
                                                price_p = Utils.getNum(vip_price.Price-CouponPrice)
                                                        + "元";
                                                jian_jiangjin.setText("-0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            price_p = Utils.getNum(vip_price.Price-CouponPrice)
                                            + "元";
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                        isUseYHQ = true;
                                    } else {
                                        yhq_duihao.setImageResource(R
                                                .drawable.member_new_vip_choice_n);
                                    }
                                    yhq_info.setText(CouponPrice + "元续费券");
                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();

                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }

                                break;
                            // In the 功勋 tab, any other coupon type is treated as an upgrade
                            // coupon. Like the renewal coupon, it applies only to price index 2.
                            default:
                                if (current2_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);

                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao
                                                .setImageResource(R.drawable.member_new_vip_choice_s);

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao
                                                        .setImageResource(R.drawable.member_new_vip_choice_s);

                                                if (vip_price.Price > elseMoney + CouponPrice) {
                                                    price_p = Utils.getNum(
                                                            vip_price.Price
                                                                    - elseMoney
                                                                    - CouponPrice) + "元";
                                                    jian_jiangjin.setText("-"
                                                            + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    jian_jiangjin.setText("-"
                                                            + Utils.getNum(vip_price.Price
                                                            - CouponPrice));
                                                    Deduct = vip_price.Price - CouponPrice;
                                                    price_p = "0元";
                                                }
                                            } else {
                                                price_p = Utils.getNum(vip_price.Price-CouponPrice)
                                                        + "元";
                                                jian_jiangjin.setText("-0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            price_p = Utils.getNum(vip_price.Price-CouponPrice)
                                            + "元";
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }

                                        isUseYHQ = true;
                                    } else {
                                        yhq_duihao.setImageResource(R
                                                .drawable.member_new_vip_choice_n);
                                    }
                                    yhq_info.setText(CouponPrice + "元升级券");

                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();

                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }

                                break;
                        }
                    } else {
                        yhq_layout.setVisibility(View.GONE);
                    }
                } else {
                    yhq_layout.setVisibility(View.GONE);
                }

                // Reset here because the 超级 tab sets dark text on the same button.
                buy_text.setTextColor(Color.parseColor("#FFFFFF"));

                // No membership: offer to open 功勋 at the discounted price, with the undiscounted
                // price in the bottom bar.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
                    buy_anim.startAnimation(anim);
                    upgrade_layout.setVisibility(View.INVISIBLE);
                    buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
                    buy_text.setText(price_p + "开通");

                    // The 立减 banner replaces the gift banner only when the user is not invited,
                    // the new-user offer does not apply, and isVipToast is set. It overwrites the
                    // text the gift branch may have set on the same views.
                    if (!IsInvited && (ExamApplication.IsOldPeople
                            || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                            && isVipToast) {
                        vip_lijian_layout.setVisibility(View.VISIBLE);
                        // One decimal place is always shown. Example: 5 becomes 5.0 and 12.34
                        // becomes 12.3.
                        DecimalFormat df = new DecimalFormat("0.0");
                        vip_lijian_tv.setText("开通立减"
                                + df.format(ExamApplication.mVipToastInfo.Deduct)
                                + "元");
                        vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                        vip_lijian_tv_bottom.setText("开通立减"
                                + df.format(ExamApplication.mVipToastInfo.Deduct)
                                + "元");
                    }
                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);

                    bottom_info_layout.setVisibility(View.VISIBLE);
                    bottom_btn_left.setVisibility(View.GONE);
                    bottom_btn_right.setText("立即开通");
                    bottom_btn_right
                            .setBackgroundResource((R.drawable.member_new_buy_btn_bg2));
                    bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));

                    bottom_yang.setTextColor(Color.parseColor("#ED5F53"));
                    bottom_price.setText(Utils.getNum(vip_price.Price));
                    bottom_price.setTextColor(Color.parseColor("#ED5F53"));
                    bottom_info.setText(vip_price.PriceTypeString + "·功勋会员");
                    if (scrollY > scrollCout) {
                        bottom_layout.setVisibility(View.VISIBLE);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }

                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    // 轻享会员
                    buy_anim.startAnimation(anim);
                    // 轻享 member on the 功勋 tab: either an upgrade with credit for the remaining
                    // days, or a plain purchase when upgrading is not possible.
                    buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);

                    bottom_info_layout.setVisibility(View.VISIBLE);
                    bottom_btn_left.setVisibility(View.GONE);
                    bottom_btn_right
                            .setBackgroundResource((R.drawable.member_new_buy_btn_bg2));
                    bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));
                    bottom_yang.setTextColor(Color.parseColor("#ED5F53"));
                    bottom_price.setText(Utils.getNum(vip_price.Price));
                    bottom_price.setTextColor(Color.parseColor("#ED5F53"));
                    bottom_info.setText(vip_price.PriceTypeString + "·功勋会员");
                    if (scrollY > scrollCout) {
                        bottom_layout.setVisibility(View.VISIBLE);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                    // An upgrade needs days left (0 counts) and the server's permission. An
                    // expired 轻享 user goes to the plain-purchase branch below.
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {
                        // Upgrade credit for the unused part of the current membership: purchase
                        // amount divided by purchase length, times days left. Example: 360 paid
                        // for 180 days with 30 days left gives 360 / 180 * 30 = 60, so the upgrade
                        // price drops by 60.
                        double buyPrice = ExamApplication.VipPrivilege
                                .getBuyAmount()
                                / ExamApplication.VipPrivilege.getBuyLength()
                                * ExamApplication.VipPrivilege.getRemainDays();
                        // Picks the level-2 entry for the upgrade target. If several match, the
                        // last one wins.
                        VipPriceInfo upgrade = null;
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            if (mPriceInfoList.get(i).VipLevel == 2) {
                                upgrade = mPriceInfoList.get(i);
                            }
                        }
                        // The upgrade uses the same plan index as the tab selection.
                        VipPri vipPri = upgrade.Prices.get(current2_price_p);
                        jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
                        // The credit can be used up or exceed the new plan's price. When it fits
                        // (credit <= price), the user pays the difference, with 元宝 and coupon
                        // taken from that difference. When it exceeds the price, the else branch
                        // turns the surplus into extra days and the upgrade costs 0.
                        if (buyPrice <= vipPri.Price) {
                            upgrade_tv.setText("您的轻享会员剩"
                                    + ExamApplication.VipPrivilege.getRemainDays()
                                    + "天，升级可抵" + Utils.getNum(buyPrice) + "元");
                            // Upgrade price without a coupon. The 元宝 balance covers at most the
                            // price minus the credit.
                            if (elseMoney > 0) {
                                if (isCheckYuanBao) {
                                    // Example: price 300 and credit 60 leave 240. A balance of 50
                                    // gives 190元升级 with Deduct 50. A balance of 300 gives 0元升级
                                    // with Deduct 240.
                                    if (vipPri.Price - buyPrice > elseMoney) {
                                        jian_jiangjin.setText("-"
                                                + elseMoney);
                                        Deduct = elseMoney;
                                        buy_text.setText(Utils
                                                .getNum(vipPri.Price
                                                        - buyPrice - elseMoney)
                                                + "元升级");
                                        bottom_btn_right
                                                .setText(Utils
                                                        .getNum(vipPri.Price
                                                                - buyPrice - elseMoney)
                                                        + "元升级");
                                    } else {
                                        jian_jiangjin.setText(
                                                "-" + Utils.getNum(vipPri.Price
                                                        - buyPrice));
                                        Deduct = vipPri.Price - buyPrice;
                                        buy_text.setText("0元升级");
                                        bottom_btn_right.setText("0元升级");
                                    }
                                } else {
                                    jian_jiangjin.setText("-0");
                                    Deduct = 0;
                                    buy_text.setText(Utils.getNum(vipPri.Price
                                            - buyPrice) + "元升级");
                                    bottom_btn_right
                                            .setText(Utils
                                                    .getNum(vipPri.Price
                                                            - buyPrice)
                                                    + "元升级");
                                }
                            } else {
                                jian_jiangjin.setText("-0");
                                Deduct = 0;
                                buy_text.setText(Utils.getNum(vipPri.Price
                                        - buyPrice) + "元升级");
                                bottom_btn_right.setText(Utils
                                        .getNum(vipPri.Price - buyPrice) + "元升级");
                            }

                            // Coupon handling on the upgrade path. It replaces the button texts
                            // set just above whenever the coupon row is shown and ticked.
                            if(isHasVipCoupon){
                                if(CouponVipLevel <=2){
                                    switch (CouponType) {
                                        // MinPayPrice is compared with the full plan price, not
                                        // with the price after the upgrade credit.
                                        case 1:
                                            // 可以使用满减优惠券的情况
                                            if (MinPayPrice > vipPri.Price) {
                                                yhq_layout.setVisibility(View.GONE);
                                            } else {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);


                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);
                                                            // The price here must cover the 元宝 balance, the
                                                            // coupon and the upgrade credit together. Example:
                                                            // price 300, credit 60, coupon 20, balance 50 gives
                                                            // 300 > 130, so the user pays 300 - 50 - 20 - 60 =
                                                            // 170 and Deduct is 50. A balance of 250 makes the
                                                            // upgrade 0元.
                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(
                                                                        vipPri.Price
                                                                                - elseMoney
                                                                                - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"
                                                                        + elseMoney);
                                                                Deduct = elseMoney;
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price- buyPrice - elseMoney - CouponPrice)
                                                                                + "元升级");
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right
                                                                        .setText("0元升级");
                                                                // The balance covers the rest of the upgrade price.
                                                                // The deduction label shows only what the coupon and
                                                                // credit leave over, and shows -0 when they already
                                                                // cover the price.
                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"
                                                                            + Utils.getNum(vipPri.Price
                                                                            - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {

                                                            // With 元宝 unticked, only the credit and the coupon
                                                            // lower the upgrade price. Once they reach the
                                                            // price, the buttons show 0元升级 instead of a negative
                                                            // amount.
                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right
                                                                        .setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice
                                                                                - CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice
                                                                                        - CouponPrice)
                                                                                + "元升级");
                                                            }

                                                            jian_jiangjin.setText("-0");

                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);

                                                            Deduct = 0;

                                                        }
                                                    } else {

                                                        // With no 元宝 balance, only the credit and the coupon
                                                        // lower the upgrade price. Once they reach the
                                                        // price, the buttons show 0元升级 instead of a negative
                                                        // amount.
                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }
                                                    // Set only when the ticked coupon went into the
                                                    // upgrade price shown above.
                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }

                                                yhq_info.setText(CouponPrice + "元满减券");

                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            }

                                            break;
                                        case 4:
                                            if (current2_price_p == 2) {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);

                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);

                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(vipPri.Price- elseMoney- CouponPrice - buyPrice)+ "元升级");
                                                                bottom_btn_right.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"+ elseMoney);
                                                                Deduct = elseMoney;
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");

                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"
                                                                            + Utils.getNum(vipPri.Price
                                                                            - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {
                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice
                                                                                - CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice
                                                                                        - CouponPrice)
                                                                                + "元升级");
                                                            }
                                                            jian_jiangjin.setText("-0");
                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                            Deduct = 0;
                                                        }
                                                    } else {

                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }

                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }
                                                yhq_info.setText(CouponPrice + "元续费券");

                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            } else {
                                                yhq_layout.setVisibility(View.GONE);
                                            }

                                            break;
                                        default:
                                            // Any other coupon type is treated as an upgrade
                                            // coupon and offered only on price index 2, the same
                                            // way as outside the upgrade path.
                                            if (current2_price_p == 2) {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);

                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);

                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                bottom_btn_right.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"+ elseMoney);
                                                                Deduct = elseMoney;
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");

                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"
                                                                            + Utils.getNum(vipPri.Price
                                                                            - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {
                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice
                                                                                - CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice
                                                                                        - CouponPrice)
                                                                                + "元升级");
                                                            }
                                                            jian_jiangjin.setText("-0");
                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                            Deduct = 0;
                                                        }
                                                    } else {

                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }

                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }
                                                yhq_info.setText(CouponPrice + "元升级券");

                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            } else {
                                                yhq_layout.setVisibility(View.GONE);
                                            }

                                            break;
                                    }
                                }
                                else
                                {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                yhq_layout.setVisibility(View.GONE);
                            }

                        } else {
                            // When the credit exceeds the price, no coupon or 元宝 is applied.
                            // isUseYHQ, Deduct and the deduction label are cleared here because
                            // nothing earlier in this branch resets them.
                            isUseYHQ=false;
                            yhq_layout.setVisibility(View.GONE);
                            jian_jiangjin.setText("-0");
                            Deduct = 0;
                            // The surplus credit is turned into extra days at the target plan's
                            // daily rate, Price / VipLength. Example: buyPrice 205, Price 180,
                            // VipLength 90 gives a rate of 2 and a surplus of 25, so 12.5 days,
                            // shown as +13 after Math.ceil.
                            double day = (buyPrice - vipPri.Price)
                                    / (vipPri.Price/vipPri.VipLength);
                            // Example text: 您的轻享会员剩30天，可升级功勋会员 followed by the plan name and +13天.
                            upgrade_tv.setText("您的轻享会员剩"
                                    + ExamApplication.VipPrivilege.getRemainDays()
                                    + "天，可升级功勋会员"
                                    + vipPri.PriceTypeString + "+"
                                    + (int) Math.ceil(day) + "天");

                            // The whole new plan is covered by the credit, so both buttons read
                            // 0元升级.
                            buy_text.setText("0元升级");
                            bottom_btn_right.setText("0元升级");
                        }
                        // The progress row is shown for both outcomes of the upgrade, whether a
                        // price is due or extra days are granted.
                        upgrade_layout.setVisibility(View.VISIBLE);
                    } else {
                        // Not upgradable: the plain opening price is shown and the progress row is
                        // hidden.
                        upgrade_layout.setVisibility(View.INVISIBLE);
                        buy_text.setText(price_p + "开通");

                        bottom_btn_right.setText("立即开通");
                        // Same 立减 banner rule as for users without membership.
                        if (!IsInvited && (ExamApplication.IsOldPeople
                                || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                                && isVipToast) {
                            vip_lijian_layout.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.0");
                            vip_lijian_tv.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                            vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                            vip_lijian_tv_bottom.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                        }
                    }

                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                    // 功勋会员
                    buy_anim.startAnimation(anim);
                    // A 功勋 member on their own tab never sees upgrade progress.
                    upgrade_layout.setVisibility(View.INVISIBLE);
                    // Expired or not, a 功勋 member renews on this tab. Only the expired case may
                    // show the 续费立减 banner.
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        buy_text.setText(price_p + "续费");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
                        if (!IsInvited && (ExamApplication.IsOldPeople
                                || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                                && isVipToast) {
                            vip_lijian_layout.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.0");
                            vip_lijian_tv.setText("续费立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                            vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                            vip_lijian_tv_bottom.setText("续费立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                        }
                    } else {
                        buy_text.setText(price_p + "续费");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
                    }
                    // A renewing user sees the split bottom bar regardless of scroll position.
                    bottom_layout.setVisibility(View.VISIBLE);
                    // Records the tab the user is renewing on.
                    currentTemp = currentPosition;

                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);

                    bottom_info_layout.setVisibility(View.GONE);
                    bottom_btn_left.setVisibility(View.VISIBLE);
                    bottom_btn_left.setTextColor(Color.parseColor("#FFFFFF"));
                    bottom_btn_left.setBackgroundResource((R.drawable.member_new_buy_btn_bg_left2));
                    bottom_btn_right.setText("立即续费");
                    bottom_btn_right
                            .setBackgroundResource((R.drawable.member_new_buy_btn_bg_right2));
                    bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                    // 超级会员
                    upgrade_layout.setVisibility(View.INVISIBLE);
                    // An expired 超级 membership counts as none here, so 功勋 is offered to open.
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        buy_anim.startAnimation(anim);
                        buy_text.setText(price_p + "开通");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
                        if (!IsInvited && (ExamApplication.IsOldPeople
                                || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                                && isVipToast) {
                            vip_lijian_layout.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.0");
                            vip_lijian_tv.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                            vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                            vip_lijian_tv_bottom.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                        }
                        s_layout.setVisibility(View.VISIBLE);
                        n_layout.setVisibility(View.GONE);
                        bottom_info_layout.setVisibility(View.VISIBLE);
                        bottom_btn_left.setVisibility(View.GONE);
                        bottom_btn_right.setText("立即开通");
                        bottom_btn_right
                                .setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
                        bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));
                        bottom_yang.setTextColor(Color.parseColor("#ED5F53"));
                        bottom_price.setText(Utils.getNum(vip_price.Price));
                        bottom_price.setTextColor(Color.parseColor("#ED5F53"));
                        bottom_info.setText(vip_price.PriceTypeString
                                + "·功勋会员");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // A user holding 超级 with days left cannot buy 功勋, so the button is greyed
                        // and disabled and the coupon row is hidden.
                        buy_anim.clearAnimation();
                        buy_text.setText("超级会员，已含功勋所有特权");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
                        buy_btn.setEnabled(false);
                        s_layout.setVisibility(View.GONE);
                        n_layout.setVisibility(View.VISIBLE);
                        n_layout.setText("超级会员，已含功勋所有特权");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        yhq_layout.setVisibility(View.GONE);
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                    upgrade_layout.setVisibility(View.INVISIBLE);
                    // 万能会员
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        buy_anim.startAnimation(anim);
                        buy_text.setText(price_p + "开通");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
                        if (!IsInvited && (ExamApplication.IsOldPeople
                                || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                                && isVipToast) {
                            vip_lijian_layout.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.0");
                            vip_lijian_tv.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                            vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                            vip_lijian_tv_bottom.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                        }
                        s_layout.setVisibility(View.VISIBLE);
                        n_layout.setVisibility(View.GONE);
                        bottom_info_layout.setVisibility(View.VISIBLE);
                        bottom_btn_left.setVisibility(View.GONE);
                        bottom_btn_right.setText("立即开通");
                        bottom_btn_right
                                .setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
                        bottom_btn_right.setTextColor(Color.parseColor("#FFFFFF"));
                        bottom_yang.setTextColor(Color.parseColor("#ED5F53"));
                        bottom_price.setText(Utils.getNum(vip_price.Price));
                        bottom_price.setTextColor(Color.parseColor("#ED5F53"));
                        bottom_info.setText(vip_price.PriceTypeString
                                + "·功勋会员");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // A user holding 万能 with days left cannot buy 功勋, so the button is greyed
                        // and disabled and the coupon row is hidden.
                        buy_anim.clearAnimation();
                        buy_text.setText("万能会员，已含功勋所有特权");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
                        buy_btn.setEnabled(false);
                        s_layout.setVisibility(View.GONE);
                        n_layout.setVisibility(View.VISIBLE);
                        n_layout.setText("万能会员，已含功勋所有特权");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        yhq_layout.setVisibility(View.GONE);
                    }
                }
                // Hidden on every path that reaches the end of this tab.
                vip_lijian_layout4.setVisibility(View.GONE);

                break;

            // Every tab value other than 1 and 2 draws the 超级 tab.
            default: // 超级会员
                // The same gift-day logic as the other tabs, reading the level-4 values for the
                // selected plan.
                if (IsInvited) {
                    int mCurrentThreeSixYear = 10;
                    switch (current3_price_p) {
                        case 0:
                            mCurrentThreeSixYear = ThreeMonth;
                            break;
                        case 1:
                            mCurrentThreeSixYear = SixMonth;
                            break;
                        case 2:
                            mCurrentThreeSixYear = OneYear;
                            break;
                        default:
                            break;
                    }
                    vip_lijian_tv.setText("新人赠送" + mCurrentThreeSixYear + "天");
                } else if (!ExamApplication.IsOldPeople && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                    vip_lijian_layout.setVisibility(View.VISIBLE);
                    vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                    int newUser = 0;
                    switch (current3_price_p) {
                        case 0:
                            newUser = ExamApplication.VipPrivilege.getLevel4_1();
                            break;
                        case 1:
                            newUser = ExamApplication.VipPrivilege.getLevel4_2();
                            break;
                        case 2:
                            newUser = ExamApplication.VipPrivilege.getLevel4_3();
                            break;
                        default:
                            break;
                    }
                    Double time = ExamApplication.VipPrivilege.getLimitCountDown();
                    vip_lijian_tv.setText("新人赠" + newUser + "天 "+Utils.getSecToTime(time.intValue()));
                    vip_lijian_tv_bottom.setText("新人赠" + newUser + "天");
                } else {
                    vip_lijian_layout.setVisibility(View.GONE);
                    vip_lijian_layout_bottom.setVisibility(View.GONE);
                }

                // Starts from an empty placeholder and keeps the last entry whose VipLevel is 4.
                // If several entries match, the later one wins.
                VipPriceInfo chaojiVipPrice = new VipPriceInfo();
                for (int i = 0; i < mPriceInfoList.size(); i++) {
                    if (mPriceInfoList.get(i).VipLevel == 4) {
                        chaojiVipPrice = mPriceInfoList.get(i);
                    }
                }
                // Returns before any 超级 price view is touched when the chosen entry has no prices.
                // The views keep what the previous tab drew, except the buttons re-enabled and
                // isUseYHQ cleared at the top.
                if(chaojiVipPrice.Prices == null || chaojiVipPrice.Prices.size() <= 0){
                    return;
                }
                // The price index must be within Prices, which the guard above only checks for
                // being non-empty.
                VipPri full_chao_ji = chaojiVipPrice.Prices.get(current3_price_p);
                // The 超级 button background takes dark text. The owned-万能 branch below switches
                // back to white.
                buy_text.setTextColor(Color.parseColor("#333333"));
                buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);
                // The button animation starts for every user level on this tab before the level
                // branches run. Only the owned-万能 branch stops it again.
                buy_anim.startAnimation(anim);
                String chao_ji;
                if (elseMoney > 0) {
                    yuanbao_layout.setVisibility(View.VISIBLE);
                    yuanbao.setText("元宝" + elseMoney);
                    jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                    if (isCheckYuanBao) {
                        yuanbao_duihao
                                .setImageResource(R.drawable.member_new_vip_choice_s);
                        if (full_chao_ji.Price > elseMoney) {
                            chao_ji = Utils.getNum(full_chao_ji.Price - elseMoney)
                                    + "元";
                            jian_jiangjin.setText("-" + elseMoney);
                            Deduct = elseMoney;
                        } else {
                            jian_jiangjin.setText("-"
                                    + Utils.getNum(full_chao_ji.Price));
                            Deduct = full_chao_ji.Price;
                            chao_ji = "0元";
                        }
                    } else {
                        chao_ji = Utils.getNum(full_chao_ji.Price) + "元";
                        jian_jiangjin.setText("-0");
                        yuanbao_duihao
                                .setImageResource(R.drawable.member_new_vip_choice_n);
                        Deduct = 0;
                    }
                } else {
                    chao_ji = Utils.getNum(full_chao_ji.Price) + "元";
                    Deduct = 0;
                    yuanbao_layout.setVisibility(View.GONE);
                }
                if (isHasVipCoupon) {
                    // Every coupon level up to 4 applies to the 超级 tab.
                    if (CouponVipLevel <= 4) {
                        switch (CouponType) {
                            case 1:
                                // 可以使用满减优惠券的情况
                                if (MinPayPrice > full_chao_ji.Price) {
                                    yhq_layout.setVisibility(View.GONE);
                                } else {
                                    yhq_layout.setVisibility(View.VISIBLE);

                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao
                                                .setImageResource(R.drawable.member_new_vip_choice_s);

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao
                                                        .setImageResource(R.drawable.member_new_vip_choice_s);
                                                if (full_chao_ji.Price > elseMoney + CouponPrice) {
                                                    chao_ji = Utils.getNum(
                                                            full_chao_ji.Price
                                                                    - elseMoney
                                                                    - CouponPrice) + "元";
                                                    jian_jiangjin.setText("-"
                                                            + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    jian_jiangjin.setText("-"
                                                            + Utils.getNum(full_chao_ji.Price
                                                            - CouponPrice));
                                                    Deduct = full_chao_ji.Price - CouponPrice;
                                                    chao_ji = "0元";
                                                }
                                            } else {
                                                chao_ji = Utils.getNum(full_chao_ji.Price-CouponPrice)+ "元";
                                                jian_jiangjin.setText("-0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {

                                            chao_ji = Utils.getNum(full_chao_ji.Price-CouponPrice)+ "元";
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                        isUseYHQ = true;
                                    } else {
                                        yhq_duihao.setImageResource(R
                                                .drawable.member_new_vip_choice_n);
                                    }

                                    yhq_info.setText(CouponPrice + "元满减券");

                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();

                                }

                                break;
                            case 4:
                                if (current3_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);

                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao
                                                .setImageResource(R.drawable.member_new_vip_choice_s);


                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao
                                                        .setImageResource(R.drawable.member_new_vip_choice_s);

                                                if (full_chao_ji.Price > elseMoney + CouponPrice) {
                                                    chao_ji = Utils.getNum(
                                                            full_chao_ji.Price
                                                                    - elseMoney
                                                                    - CouponPrice) + "元";
                                                    jian_jiangjin.setText("-"
                                                            + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    jian_jiangjin.setText("-"
                                                            + Utils.getNum(full_chao_ji.Price
                                                            - CouponPrice));
                                                    Deduct = full_chao_ji.Price - CouponPrice;
                                                    chao_ji = "0元";
                                                }
                                            } else {
                                                chao_ji = Utils.getNum(full_chao_ji.Price-CouponPrice)
                                                        + "元";
                                                jian_jiangjin.setText("-0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            chao_ji = Utils.getNum(full_chao_ji.Price-CouponPrice)
                                            + "元";
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }

                                        isUseYHQ = true;
                                    } else {
                                        yhq_duihao.setImageResource(R
                                                .drawable.member_new_vip_choice_n);
                                    }
                                    yhq_info.setText(CouponPrice + "元续费券");

                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();

                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }

                                break;
                            // In the 超级 tab, any other coupon type is treated as an upgrade coupon
                            // and applies only to price index 2.
                            default:
                                if (current3_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);

                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao
                                                .setImageResource(R.drawable.member_new_vip_choice_s);


                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao
                                                        .setImageResource(R.drawable.member_new_vip_choice_s);

                                                if (full_chao_ji.Price > elseMoney + CouponPrice) {
                                                    chao_ji = Utils.getNum(
                                                            full_chao_ji.Price
                                                                    - elseMoney
                                                                    - CouponPrice) + "元";
                                                    jian_jiangjin.setText("-"
                                                            + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    jian_jiangjin.setText("-"
                                                            + Utils.getNum(full_chao_ji.Price
                                                            - CouponPrice));
                                                    Deduct = full_chao_ji.Price - CouponPrice;
                                                    chao_ji = "0元";
                                                }
                                            } else {
                                                chao_ji = Utils.getNum(full_chao_ji.Price-CouponPrice)
                                                        + "元";
                                                jian_jiangjin.setText("-0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            chao_ji = Utils.getNum(full_chao_ji.Price-CouponPrice)
                                            + "元";
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }


                                        isUseYHQ = true;
                                    } else {
                                        yhq_duihao.setImageResource(R
                                                .drawable.member_new_vip_choice_n);
                                    }
                                    yhq_info.setText(CouponPrice + "元升级券");

                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();

                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }

                                break;
                        }
                    } else {
                        yhq_layout.setVisibility(View.GONE);
                    }
                } else {
                    yhq_layout.setVisibility(View.GONE);
                }

                // No membership: offer to open 超级 at the discounted price, with the undiscounted
                // price in the bottom bar.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
                    // 没有购买过VIP
                    upgrade_layout.setVisibility(View.INVISIBLE);
                    buy_text.setText(chao_ji + "开通");
                    if (!IsInvited && (ExamApplication.IsOldPeople
                            || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                            && isVipToast) {
                        vip_lijian_layout.setVisibility(View.VISIBLE);
                        DecimalFormat df = new DecimalFormat("0.0");
                        vip_lijian_tv.setText("开通立减"
                                + df.format(ExamApplication.mVipToastInfo.Deduct)
                                + "元");
                        vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                        vip_lijian_tv_bottom.setText("开通立减"
                                + df.format(ExamApplication.mVipToastInfo.Deduct)
                                + "元");
                    }

                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);

                    bottom_info_layout.setVisibility(View.VISIBLE);
                    bottom_btn_left.setVisibility(View.GONE);
                    bottom_btn_right.setText("立即开通");
                    bottom_btn_right.setBackgroundResource((R.drawable.member_new_buy_btn_bg3));
                    bottom_btn_right.setTextColor(Color.parseColor("#333333"));

                    bottom_yang.setTextColor(Color.parseColor("#EBA128"));
                    bottom_price.setText(Utils
                            .getNum(full_chao_ji.Price));
                    bottom_price.setTextColor(Color.parseColor("#EBA128"));
                    bottom_info.setText(full_chao_ji.PriceTypeString + "·超级会员");

                    if (scrollY > scrollCout) {
                        bottom_layout.setVisibility(View.VISIBLE);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    // 轻享会员
                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);

                    bottom_info_layout.setVisibility(View.VISIBLE);
                    bottom_btn_left.setVisibility(View.GONE);
                    bottom_btn_right.setBackgroundResource((R.drawable.member_new_buy_btn_bg3));
                    bottom_btn_right.setTextColor(Color.parseColor("#333333"));

                    bottom_yang.setTextColor(Color.parseColor("#EBA128"));
                    bottom_price.setText(Utils
                            .getNum(full_chao_ji.Price));
                    bottom_price.setTextColor(Color.parseColor("#EBA128"));
                    bottom_info.setText(full_chao_ji.PriceTypeString + "·超级会员");
                    if (scrollY > scrollCout) {
                        bottom_layout.setVisibility(View.VISIBLE);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                    // 轻享 member on the 超级 tab: the upgrade works as on the 功勋 tab, but the target
                    // is the level-4 plan at the current index.
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {
                        // Same credit formula as the 功勋 upgrade. Example: 360 for 180 days with 30
                        // left gives 60.
                        double buyPrice = ExamApplication.VipPrivilege
                                .getBuyAmount()
                                / ExamApplication.VipPrivilege.getBuyLength()
                                * ExamApplication.VipPrivilege.getRemainDays();
                        VipPriceInfo upgrade = null;
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            if (mPriceInfoList.get(i).VipLevel == 4) {
                                upgrade = mPriceInfoList.get(i);
                            }
                        }
                        VipPri vipPri = upgrade.Prices.get(current3_price_p);
                        jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                        // The credit either reduces the 超级 price or, when it exceeds it, becomes
                        // extra days in the else branch.
                        if (buyPrice <= vipPri.Price) {
                            upgrade_tv.setText("您的轻享会员剩"
                                    + ExamApplication.VipPrivilege.getRemainDays()
                                    + "天，升级可抵" + Utils.getNum(buyPrice) + "元");
                            if (elseMoney > 0) {
                                if (isCheckYuanBao) {
                                    if (vipPri.Price - buyPrice > elseMoney) {
                                        jian_jiangjin.setText("-"
                                                + elseMoney);
                                        Deduct = elseMoney;
                                        buy_text.setText(Utils
                                                .getNum(vipPri.Price
                                                        - buyPrice - elseMoney)
                                                + "元升级");
                                        bottom_btn_right
                                                .setText(Utils
                                                        .getNum(vipPri.Price
                                                                - buyPrice - elseMoney)
                                                        + "元升级");
                                    } else {
                                        jian_jiangjin.setText(
                                                "-" + Utils.getNum(vipPri.Price
                                                        - buyPrice));
                                        Deduct = vipPri.Price - buyPrice;
                                        buy_text.setText("0元升级");
                                        bottom_btn_right.setText("0元升级");
                                    }
                                } else {
                                    jian_jiangjin.setText("-0");
                                    Deduct = 0;
                                    buy_text.setText(Utils.getNum(vipPri.Price
                                            - buyPrice) + "元升级");
                                    bottom_btn_right
                                            .setText(Utils
                                                    .getNum(vipPri.Price
                                                            - buyPrice)
                                                    + "元升级");
                                }
                            } else {
                                jian_jiangjin.setText("-0");
                                Deduct = 0;
                                buy_text.setText((int) (vipPri.Price - buyPrice) + "元升级");
                                bottom_btn_right.setText(Utils
                                        .getNum(vipPri.Price - buyPrice) + "元升级");
                            }

                            if(isHasVipCoupon){
                                if(CouponVipLevel <=4){
                                    switch (CouponType) {
                                        case 1:
                                            // 可以使用满减优惠券的情况
                                            if (MinPayPrice > vipPri.Price) {
                                                yhq_layout.setVisibility(View.GONE);
                                            } else {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);

                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);
                                                            // Balance, coupon and credit together must stay
                                                            // below the price for a non-zero amount to be due.
                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(
                                                                        vipPri.Price
                                                                                - elseMoney
                                                                                - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"
                                                                        + elseMoney);
                                                                Deduct = elseMoney;
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price- buyPrice - elseMoney - CouponPrice)
                                                                                + "元升级");
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right
                                                                        .setText("0元升级");
                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"
                                                                            + Utils.getNum(vipPri.Price
                                                                            - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {

                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right
                                                                        .setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice-CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice-CouponPrice)
                                                                                + "元升级");
                                                            }

                                                            jian_jiangjin.setText("-0");

                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);

                                                            Deduct = 0;

                                                        }
                                                    } else {

                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }
                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }

                                                yhq_info.setText(CouponPrice + "元满减券");

                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            }

                                            break;
                                        case 4:
                                            if (current3_price_p == 2) {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);

                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);

                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(vipPri.Price - elseMoney- CouponPrice - buyPrice)+ "元升级");
                                                                bottom_btn_right.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"+ elseMoney);
                                                                Deduct = elseMoney;
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");

                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"+ Utils.getNum(vipPri.Price - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {
                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice
                                                                                - CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice
                                                                                        - CouponPrice)
                                                                                + "元升级");
                                                            }
                                                            jian_jiangjin.setText("-0");
                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                            Deduct = 0;
                                                        }
                                                    } else {

                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }

                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }
                                                yhq_info.setText(CouponPrice + "元续费券");

                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            } else {
                                                yhq_layout.setVisibility(View.GONE);
                                            }

                                            break;
                                        default:
                                            if (current3_price_p == 2) {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);

                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);

                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                bottom_btn_right.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"+ elseMoney);
                                                                Deduct = elseMoney;
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");

                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"
                                                                            + Utils.getNum(vipPri.Price
                                                                            - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {
                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice
                                                                                - CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice
                                                                                        - CouponPrice)
                                                                                + "元升级");
                                                            }
                                                            jian_jiangjin.setText("-0");
                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                            Deduct = 0;
                                                        }
                                                    } else {

                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }

                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }
                                                yhq_info.setText(CouponPrice + "元升级券");


                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            } else {
                                                yhq_layout.setVisibility(View.GONE);
                                            }

                                            break;
                                    }
                                }
                                else
                                {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                yhq_layout.setVisibility(View.GONE);
                            }

                        } else {
                            isUseYHQ=false;
                            yhq_layout.setVisibility(View.GONE);
                            jian_jiangjin.setText("-0");
                            Deduct = 0;
                            // Surplus credit in 超级 days. Example: surplus 25 at 180 per 90 days
                            // gives 12.5, shown as +13.
                            double day = (buyPrice - vipPri.Price)
                                    / (vipPri.Price/vipPri.VipLength);
                            upgrade_tv.setText("您的轻享会员剩"
                                    + ExamApplication.VipPrivilege.getRemainDays()
                                    + "天，可升级超级会员"
                                    + vipPri.PriceTypeString + "+"
                                    + (int) Math.ceil(day) + "天");

                            buy_text.setText("0元升级");
                            bottom_btn_right.setText("0元升级");
                        }
                        upgrade_layout.setVisibility(View.VISIBLE);
                    } else {
                        upgrade_layout.setVisibility(View.INVISIBLE);
                        buy_text.setText(chao_ji + "开通");

                        bottom_btn_right.setText("立即开通");
                        if (!IsInvited && (ExamApplication.IsOldPeople
                                || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                                && isVipToast) {
                            vip_lijian_layout.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.0");
                            vip_lijian_tv.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                            vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                            vip_lijian_tv_bottom.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");

                        }
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                    // 功勋会员
                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);

                    bottom_info_layout.setVisibility(View.VISIBLE);
                    bottom_btn_left.setVisibility(View.GONE);
                    bottom_btn_right.setBackgroundResource((R.drawable.member_new_buy_btn_bg3));
                    bottom_btn_right.setTextColor(Color.parseColor("#333333"));

                    bottom_yang.setTextColor(Color.parseColor("#EBA128"));
                    bottom_price.setText(Utils
                            .getNum(full_chao_ji.Price));
                    bottom_price.setTextColor(Color.parseColor("#EBA128"));
                    bottom_info.setText(full_chao_ji.PriceTypeString + "·超级会员");
                    if (scrollY > scrollCout) {
                        bottom_layout.setVisibility(View.VISIBLE);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                    // 功勋 member on the 超级 tab: same upgrade rule, with the credit taken from the
                    // 功勋 purchase.
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {
                        double buyPrice = ExamApplication.VipPrivilege
                                .getBuyAmount()
                                / ExamApplication.VipPrivilege.getBuyLength()
                                * ExamApplication.VipPrivilege.getRemainDays();
                        VipPriceInfo upgrade = null;
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            if (mPriceInfoList.get(i).VipLevel == 4) {
                                upgrade = mPriceInfoList.get(i);
                            }
                        }
                        VipPri vipPri = upgrade.Prices.get(current3_price_p);
                        jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                        if (buyPrice <= vipPri.Price) {
                            // Example text: 您的功勋会员剩30天，升级可抵60元.
                            upgrade_tv.setText("您的功勋会员剩"
                                    + ExamApplication.VipPrivilege.getRemainDays()
                                    + "天，升级可抵" + Utils.getNum(buyPrice) + "元");
                            if (elseMoney > 0) {
                                if (isCheckYuanBao) {
                                    if ((int) (vipPri.Price - buyPrice) > elseMoney) {
                                        jian_jiangjin.setText("-"
                                                + elseMoney);
                                        Deduct = elseMoney;
                                        buy_text.setText(Utils
                                                .getNum(vipPri.Price
                                                        - buyPrice - elseMoney)
                                                + "元升级");
                                        bottom_btn_right
                                                .setText(Utils
                                                        .getNum(vipPri.Price
                                                                - buyPrice - elseMoney)
                                                        + "元升级");
                                    } else {
                                        jian_jiangjin.setText(
                                                "-" + Utils.getNum(vipPri.Price
                                                        - buyPrice));
                                        Deduct = vipPri.Price - buyPrice;
                                        buy_text.setText("0元升级");
                                        bottom_btn_right.setText("0元升级");
                                    }
                                } else {
                                    jian_jiangjin.setText("-0");
                                    Deduct = 0;
                                    buy_text.setText(Utils.getNum(vipPri.Price
                                            - buyPrice) + "元升级");
                                    bottom_btn_right
                                            .setText(Utils
                                                    .getNum(vipPri.Price
                                                            - buyPrice)
                                                    + "元升级");
                                }
                            } else {
                                jian_jiangjin.setText("-0");
                                Deduct = 0;
                                buy_text.setText(Utils.getNum(vipPri.Price
                                        - buyPrice) + "元升级");
                                bottom_btn_right.setText(Utils
                                        .getNum(vipPri.Price - buyPrice) + "元升级");
                            }

                            if(isHasVipCoupon){
                                if(CouponVipLevel <=4){
                                    switch (CouponType) {
                                        case 1:
                                            // 可以使用满减优惠券的情况
                                            if (MinPayPrice > vipPri.Price) {
                                                yhq_layout.setVisibility(View.GONE);
                                            } else {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);

                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);
                                                            // Balance, coupon and credit together must stay
                                                            // below the price for a non-zero amount to be due.
                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(
                                                                        vipPri.Price
                                                                                - elseMoney
                                                                                - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"
                                                                        + elseMoney);
                                                                Deduct = elseMoney;
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price- buyPrice - elseMoney - CouponPrice)
                                                                                + "元升级");
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right
                                                                        .setText("0元升级");
                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"
                                                                            + Utils.getNum(vipPri.Price
                                                                            - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {

                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right
                                                                        .setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice-CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice-CouponPrice)
                                                                                + "元升级");
                                                            }

                                                            jian_jiangjin.setText("-0");

                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);

                                                            Deduct = 0;

                                                        }
                                                    } else {

                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }
                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }

                                                yhq_info.setText(CouponPrice + "元满减券");

                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            }

                                            break;
                                        case 4:
                                            if (current3_price_p == 2) {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);

                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);

                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(vipPri.Price - elseMoney- CouponPrice - buyPrice)+ "元升级");
                                                                bottom_btn_right.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"+ elseMoney);
                                                                Deduct = elseMoney;
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");

                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"+ Utils.getNum(vipPri.Price - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {
                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice
                                                                                - CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice
                                                                                        - CouponPrice)
                                                                                + "元升级");
                                                            }
                                                            jian_jiangjin.setText("-0");
                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                            Deduct = 0;
                                                        }
                                                    } else {

                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }

                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }
                                                yhq_info.setText(CouponPrice + "元续费券");

                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            } else {
                                                yhq_layout.setVisibility(View.GONE);
                                            }

                                            break;
                                        default:
                                            if (current3_price_p == 2) {
                                                yhq_layout.setVisibility(View.VISIBLE);

                                                if (isYhqDuiHaoSelect) {
                                                    yhq_duihao
                                                            .setImageResource(R.drawable.member_new_vip_choice_s);

                                                    if (elseMoney > 0) {
                                                        yuanbao_layout.setVisibility(View.VISIBLE);
                                                        yuanbao.setText("元宝" + elseMoney);
                                                        jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                                        if (isCheckYuanBao) {
                                                            yuanbao_duihao
                                                                    .setImageResource(R.drawable.member_new_vip_choice_s);

                                                            if (vipPri.Price > elseMoney + CouponPrice+ buyPrice) {
                                                                buy_text.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                bottom_btn_right.setText(Utils.getNum(vipPri.Price- elseMoney - CouponPrice - buyPrice)+ "元升级");
                                                                jian_jiangjin.setText("-"+ elseMoney);
                                                                Deduct = elseMoney;
                                                            } else {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");

                                                                if(vipPri.Price>CouponPrice+ buyPrice)
                                                                {
                                                                    jian_jiangjin.setText("-"
                                                                            + Utils.getNum(vipPri.Price
                                                                            - CouponPrice- buyPrice));
                                                                    Deduct =vipPri.Price - CouponPrice;
                                                                }
                                                                else
                                                                {
                                                                    jian_jiangjin.setText("-0");
                                                                    Deduct = 0;
                                                                }
                                                            }
                                                        } else {
                                                            if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                                buy_text.setText("0元升级");
                                                                bottom_btn_right.setText("0元升级");
                                                            } else {
                                                                buy_text.setText(Utils
                                                                        .getNum(vipPri.Price
                                                                                - buyPrice
                                                                                - CouponPrice) + "元升级");
                                                                bottom_btn_right
                                                                        .setText(Utils
                                                                                .getNum(vipPri.Price
                                                                                        - buyPrice
                                                                                        - CouponPrice)
                                                                                + "元升级");
                                                            }
                                                            jian_jiangjin.setText("-0");
                                                            yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                            Deduct = 0;
                                                        }
                                                    } else {

                                                        if (vipPri.Price<=CouponPrice+ buyPrice) {
                                                            buy_text.setText("0元升级");
                                                            bottom_btn_right
                                                                    .setText("0元升级");
                                                        } else {
                                                            buy_text.setText(Utils
                                                                    .getNum(vipPri.Price
                                                                            - buyPrice
                                                                            - CouponPrice) + "元升级");
                                                            bottom_btn_right
                                                                    .setText(Utils
                                                                            .getNum(vipPri.Price
                                                                                    - buyPrice
                                                                                    - CouponPrice)
                                                                            + "元升级");
                                                        }
                                                        Deduct = 0;
                                                        yuanbao_layout.setVisibility(View.GONE);
                                                    }

                                                    isUseYHQ = true;
                                                } else {
                                                    yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                }
                                                yhq_info.setText(CouponPrice + "元升级券");


                                                if (mYHQTimer5 != null) {
                                                    mYHQTimer5.cancel();
                                                }
                                                mYHQTimer5 = createNewTimer5();

                                            } else {
                                                yhq_layout.setVisibility(View.GONE);
                                            }

                                            break;
                                    }
                                }
                                else
                                {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                yhq_layout.setVisibility(View.GONE);
                            }

                        } else {
                            isUseYHQ=false;
                            yhq_layout.setVisibility(View.GONE);
                            jian_jiangjin.setText("-0");
                            Deduct = 0;
                            // Surplus credit converted at the 超级 plan's daily rate and rounded up
                            // to whole days.
                            double day = (buyPrice - vipPri.Price)
                                    / (vipPri.Price/vipPri.VipLength);
                            upgrade_tv.setText("您的功勋会员剩"
                                    + ExamApplication.VipPrivilege.getRemainDays()
                                    + "天，可升超级会员"
                                    + vipPri.PriceTypeString + "+"
                                    + (int) Math.ceil(day) + "天");

                            buy_text.setText("0元升级");
                            bottom_btn_right.setText("0元升级");
                        }
                        upgrade_layout.setVisibility(View.VISIBLE);
                    } else {
                        upgrade_layout.setVisibility(View.INVISIBLE);
                        buy_text.setText(chao_ji + "开通");

                        bottom_btn_right.setText("立即开通");
                        if (!IsInvited && (ExamApplication.IsOldPeople
                                || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                                && isVipToast) {
                            vip_lijian_layout.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.0");
                            vip_lijian_tv.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                            vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                            vip_lijian_tv_bottom.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");

                        }
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                    // 超级会员
                    upgrade_layout.setVisibility(View.INVISIBLE);
                    // A 超级 member renews here whether expired or not. Only the expired case may
                    // show the 续费立减 banner.
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        // 不在有效期
                        buy_text.setText(chao_ji + "续费");

                        if (!IsInvited && (ExamApplication.IsOldPeople
                                || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                                && isVipToast) {
                            vip_lijian_layout.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.0");
                            vip_lijian_tv.setText("续费立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                            vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                            vip_lijian_tv_bottom.setText("续费立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");

                        }
                    } else {
                        buy_text.setText(chao_ji + "续费");
                    }
                    // A renewing user sees the split bottom bar regardless of scroll position.
                    bottom_layout.setVisibility(View.VISIBLE);
                    // Records the tab the user is renewing on.
                    currentTemp = currentPosition;

                    s_layout.setVisibility(View.VISIBLE);
                    n_layout.setVisibility(View.GONE);

                    bottom_info_layout.setVisibility(View.GONE);
                    bottom_btn_left.setVisibility(View.VISIBLE);
                    // Dark text matches the 超级 colour scheme of the split bottom bar.
                    bottom_btn_left.setTextColor(Color.parseColor("#333333"));
                    bottom_btn_left.setBackgroundResource((R.drawable.member_new_buy_btn_bg_left3));

                    bottom_btn_right.setText("立即续费");
                    bottom_btn_right.setBackgroundResource((R.drawable.member_new_buy_btn_bg_right3));
                    bottom_btn_right.setTextColor(Color.parseColor("#333333"));
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                    upgrade_layout.setVisibility(View.INVISIBLE);
                    // 万能会员
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        // An expired 万能 membership counts as none here, so 超级 is offered to open.
                        buy_anim.startAnimation(anim);
                        // 不在有效期
                        buy_text.setText(chao_ji + "开通");
                        buy_btn.setBackgroundResource((R.drawable.member_new_buy_btn_bg3));

                        if (!IsInvited && (ExamApplication.IsOldPeople
                                || !(ExamApplication.VipPrivilege.getLimitCountDown() > 0))
                                && isVipToast) {
                            vip_lijian_layout.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.0");
                            vip_lijian_tv.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                            vip_lijian_layout_bottom.setVisibility(View.VISIBLE);
                            vip_lijian_tv_bottom.setText("开通立减"
                                    + df.format(ExamApplication.mVipToastInfo.Deduct)
                                    + "元");
                        }

                        s_layout.setVisibility(View.VISIBLE);
                        n_layout.setVisibility(View.GONE);
                        bottom_info_layout.setVisibility(View.VISIBLE);
                        bottom_btn_left.setVisibility(View.GONE);
                        bottom_btn_right.setText("立即开通");
                        bottom_btn_right.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);
                        bottom_btn_right.setTextColor(Color.parseColor("#333333"));
                        bottom_yang.setTextColor(Color.parseColor("#EBA128"));
                        bottom_price.setText(Utils
                                .getNum(full_chao_ji.Price));
                        bottom_price.setTextColor(Color.parseColor("#EBA128"));
                        bottom_info.setText(full_chao_ji.PriceTypeString + "·超级会员");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // A user holding 万能 with days left cannot buy 超级, so the button is greyed
                        // and disabled and the coupon row is hidden.
                        buy_anim.clearAnimation();
                        // The greyed background needs white text, undoing the dark colour set for
                        // the 超级 tab above.
                        buy_text.setTextColor(Color.parseColor("#FFFFFF"));
                        buy_text.setText("万能会员，已含超级所有特权");
                        buy_btn.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
                        buy_btn.setEnabled(false);
                        s_layout.setVisibility(View.GONE);
                        n_layout.setVisibility(View.VISIBLE);
                        n_layout.setText("万能会员，已含超级所有特权");
                        if (scrollY > scrollCout) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        yhq_layout.setVisibility(View.GONE);
                    }
                }
                // Not reached when the price guard above returns early.
                vip_lijian_layout4.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Sets the privilege heading for a tab as the tier name plus the number of privileges.
     * Example: five entries give 超级会员5大特权.
     */
    private void setTeQuanTitle(int mPosition) {
        switch (mPosition) {
            case 1:
                // A tier whose info has not been loaded leaves the heading as it was.
                if (mVipNewInfo1 != null)
                    tequan_title.setText("轻享会员"
                            + mVipNewInfo1.getPris().size() + "大特权");
                break;
            case 2:
                if (mVipNewInfo2 != null)
                    tequan_title.setText("功勋会员"
                            + mVipNewInfo2.getPris().size() + "大特权");
                break;
            // Position 3 and any value other than 1 and 2 show the 超级 heading, matching
            // setPricePanel.
            case 3:
            default:
                if (mVipNewInfo3 != null)
                    tequan_title.setText("超级会员"
                            + mVipNewInfo3.getPris().size() + "大特权");
                break;
        }
    }

    // Fills the privilege lists and their count labels for the VIP levels shown;
    // the argument selects the color scheme and the layout of the lists.
    private void setTeQuanList(int level) {
        // The default branch is written first, but Java takes it only when level is neither 1 nor
        // 2. Adding a case for another level moves that level out of this branch. Every branch
        // sets the visibility of all four rows, all four labels, all three dividers and the
        // see-more bar. This matters because a view left untouched keeps whatever visibility an
        // earlier call gave it. A list size other than 1 to 4 matches no branch, so every view
        // stays as it was. A null list throws on the first size() call.
        switch (level) {
            default:
                if (mVipNewInfoLists.size() == 1) {
                    List priInfos = mVipNewInfoLists.get(0).getPris();
                    // With a single entry, the whole list goes into row 1. There is no divider and
                    // no see-more, since nothing can fold.
                    mTeQuanAdapter1.setList(priInfos, true);
                    tequanRW1.setVisibility(View.VISIBLE);
                    // Label rule used for every row: the level name from getPrivilegeName1, then
                    // the count, then "+". For example, an entry with 12 privileges shows the name
                    // followed by "12+". The count is always the full getPris() size of that
                    // entry, not the size of the list the adapter receives.
                    num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos.size() + "+");
                    tequanRW2.setVisibility(View.GONE);
                    tequanRW3.setVisibility(View.GONE);
                    tequanRW4.setVisibility(View.GONE);
                    num_layout1.setVisibility(View.VISIBLE);
                    num_layout2.setVisibility(View.GONE);
                    num_layout3.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line1.setVisibility(View.GONE);
                    tequan_fenge_line2.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                    see_more_layout.setVisibility(View.GONE);

                } else if (mVipNewInfoLists.size() == 2) {
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    // For two entries, the layout depends on the first entry's levelId. If it is
                    // 4, row 1 takes the full first list and row 2 folds behind see-more.
                    // Otherwise both rows are derived with subList1 and subList, and both are
                    // always shown.
                    if (mVipNewInfoLists.get(0).getLevelId() == 4) {
                        mTeQuanAdapter1.setList(priInfos1, true);
                        // Across the whole method, the second setList argument follows one rule.
                        // It is true for rows that stay visible while collapsed and false for rows
                        // that only appear when expanded. Keep the two in step when changing which
                        // rows fold.
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        // This text color goes with the chaoji arrows throughout the default
                        // branch. Levels 2 and 1 each use a different color and arrow set.
                        see_more_text.setTextColor(Color.parseColor("#F9B52B"));
                        // When expanded, the arrow points up and the folded row appears with its
                        // label and divider. When collapsed, the arrow points down and only row 1
                        // remains.
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.GONE);
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.GONE);
                            num_layout4.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            tequanRW3.setVisibility(View.GONE);
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            num_layout3.setVisibility(View.GONE);
                            num_layout4.setVisibility(View.GONE);
                            // Only row 1 is visible, so divider 1 is hidden as well.
                            tequan_fenge_line1.setVisibility(View.GONE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        }
                    } else {
                        // No row folds here, so both adapters get true and the see-more bar is
                        // hidden.
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        see_more_layout.setVisibility(View.GONE);
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        tequanRW3.setVisibility(View.GONE);
                        tequanRW4.setVisibility(View.GONE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout3.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                        tequan_fenge_line2.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                    }
                } else if (mVipNewInfoLists.size() == 3) {
                    //三个等级
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    List priInfos3 = mVipNewInfoLists.get(2).getPris();
                    // For three entries, the layout depends on the third entry's levelId. If it is
                    // 4, all three rows show with no see-more. Otherwise row 3 folds.
                    if (mVipNewInfoLists.get(2).getLevelId() == 4) {
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos3), true);
                        // In this sub-branch, rows 1 and 2 are built with the third entry's list
                        // as an input. In the else sub-branch, they use only the first two lists.
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, VipUtils.subList1(priInfos2, priInfos3)), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), true);
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        tequanRW3.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout3.setVisibility(View.VISIBLE);
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                        tequan_fenge_line2.setVisibility(View.VISIBLE);
                        // All three rows are always visible here, so the see-more bar is hidden.
                        see_more_layout.setVisibility(View.GONE);

                    } else {
                        // Rows 1 and 2 stay visible in both states. Only row 3 depends on
                        // isSeeMore.
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#F9B52B"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            tequanRW3.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                        }
                    }
                    // Only three entries exist, so row 4, its label and divider 3 are hidden in
                    // every sub-branch.
                    tequanRW4.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 4) {
                    //四个等级
                    if (ExamApplication.isVipWanNengShow) {
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        List priInfos4 = mVipNewInfoLists.get(3).getPris();
                        // Rows 1 to 3 are built exactly as in the three-entry case where the third
                        // levelId is 4. Row 4 is the only row that folds.
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos3), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, VipUtils.subList1(priInfos2, priInfos3)), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), true);
                        mTeQuanAdapter4.setList(VipUtils.subList(priInfos3, priInfos4), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#F9B52B"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            tequanRW4.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout4.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout4.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(3).getLevelId()) + priInfos4.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            tequan_fenge_line3.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");

                            // When collapsed, rows 1 to 3 and dividers 1 and 2 stay. Only row 4
                            // and divider 3 go away.
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout4.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        }
                    } else {
                        // The fourth entry is ignored here, and the third entry's levelId chooses
                        // the layout the same way as the three-entry case above.
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        if (mVipNewInfoLists.get(2).getLevelId() == 4) {
                            mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos3), true);
                            mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, VipUtils.subList1(priInfos2, priInfos3)), true);
                            mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), true);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            see_more_layout.setVisibility(View.GONE);

                        } else {
                            mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                            mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                            mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                            see_more_layout.setVisibility(View.VISIBLE);
                            see_more_text.setTextColor(Color.parseColor("#F9B52B"));
                            if (isSeeMore) {
                                see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_up);
                                //展开状态
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                tequanRW3.setVisibility(View.VISIBLE);
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.VISIBLE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.VISIBLE);
                            } else {
                                //关闭状态
                                see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_down);
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                tequanRW3.setVisibility(View.GONE);
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.GONE);
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.GONE);
                            }
                        }
                        // Row 4 can never show on this path, whichever sub-branch ran.
                        tequanRW4.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                    }
                }
                break;
            // Level 2 layouts, with their own text color and gongxun arrows. For two and three
            // entries, the split is on whether the first entry's levelId is 1.
            case 2:
                if (mVipNewInfoLists.size() == 1) {
                    List priInfos = mVipNewInfoLists.get(0).getPris();
                    mTeQuanAdapter1.setList(priInfos, true);
                    tequanRW1.setVisibility(View.VISIBLE);
                    num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos.size() + "+");
                    tequanRW2.setVisibility(View.GONE);
                    tequanRW3.setVisibility(View.GONE);
                    tequanRW4.setVisibility(View.GONE);
                    num_layout1.setVisibility(View.VISIBLE);
                    num_layout2.setVisibility(View.GONE);
                    num_layout3.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line1.setVisibility(View.GONE);
                    tequan_fenge_line2.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                    see_more_layout.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 2) {

                    //拿到从一个等级到另一个等级，新增的权益
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    // If the first levelId is 1, both rows are derived lists, always shown, with
                    // no see-more.
                    if (mVipNewInfoLists.get(0).getLevelId() == 1) {
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        tequanRW3.setVisibility(View.GONE);
                        tequanRW4.setVisibility(View.GONE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout3.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                        tequan_fenge_line2.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                        see_more_layout.setVisibility(View.GONE);
                    } else {

                        // Otherwise row 1 takes the full first list and row 2 folds behind
                        // see-more.
                        mTeQuanAdapter1.setList(priInfos1, true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        // Only rows 1 and 2 can appear on this path. Rows 3 and 4 and dividers 2
                        // and 3 are hidden before the state check, so neither state needs to touch
                        // them.
                        tequanRW3.setVisibility(View.GONE);
                        num_layout3.setVisibility(View.GONE);
                        tequan_fenge_line2.setVisibility(View.GONE);
                        tequanRW4.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FF877E"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.GONE);
                        }
                    }
                } else if (mVipNewInfoLists.size() == 3) {
                    //拿到从一个等级到另一个等级，新增的权益
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    List priInfos3 = mVipNewInfoLists.get(2).getPris();
                    // Rows beyond the third are hidden up front. The see-more bar is shown for
                    // both sub-branches, unlike the two-entry case, where the levelId-1 path hides
                    // it.
                    tequanRW4.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                    see_more_layout.setVisibility(View.VISIBLE);
                    see_more_text.setTextColor(Color.parseColor("#FF877E"));
                    // If the first levelId is 1, rows 1 and 2 stay visible and only row 3 folds.
                    if (mVipNewInfoLists.get(0).getLevelId() == 1) {
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                        }
                    } else {

                        // Otherwise only row 1 stays visible, and rows 2 and 3 fold together.
                        mTeQuanAdapter1.setList(priInfos1, true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.GONE);
                            tequanRW3.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            num_layout3.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.GONE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                        }
                    }
                } else if (mVipNewInfoLists.size() == 4) {
                    // Here the flag decides whether row 4 exists. There is no levelId check on
                    // this path: rows 1 and 2 always stay visible, and rows 3 and 4 fold.
                    if (ExamApplication.isVipWanNengShow) {
                        //拿到从一个等级到另一个等级，新增的权益
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        List priInfos4 = mVipNewInfoLists.get(3).getPris();
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        mTeQuanAdapter4.setList(VipUtils.subList(priInfos3, priInfos4), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FF877E"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            tequanRW4.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout4.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout4.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(3).getLevelId()) + priInfos4.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            tequan_fenge_line3.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                            // When collapsed, rows 1 and 2 and divider 1 remain. Rows 3 and 4 and
                            // their dividers are hidden.
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");

                            tequanRW3.setVisibility(View.GONE);
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.GONE);
                            num_layout4.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        }
                    } else {
                        //拿到从一个等级到另一个等级，新增的权益
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        // Row 4 and divider 3 are hidden for both sub-branches, and the see-more
                        // bar is always shown.
                        tequanRW4.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FF877E"));
                        if (mVipNewInfoLists.get(0).getLevelId() == 1) {
                            mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                            mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                            mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                            if (isSeeMore) {
                                see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                                //展开状态
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                tequanRW3.setVisibility(View.VISIBLE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.VISIBLE);
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.VISIBLE);
                            } else {
                                //关闭状态
                                see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                tequanRW3.setVisibility(View.GONE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.GONE);
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.GONE);
                            }
                        } else {

                            mTeQuanAdapter1.setList(priInfos1, true);
                            mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                            mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                            if (isSeeMore) {
                                see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                                //展开状态
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                tequanRW3.setVisibility(View.VISIBLE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.VISIBLE);
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.VISIBLE);
                            } else {
                                //关闭状态
                                see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.GONE);
                                tequanRW3.setVisibility(View.GONE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.GONE);
                                num_layout3.setVisibility(View.GONE);
                                tequan_fenge_line1.setVisibility(View.GONE);
                                tequan_fenge_line2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            // Level 1 layouts, with their own text color and qingxiang arrows. There is no levelId
            // check: row 1 always gets the full first list, and every later row folds.
            case 1:
                if (mVipNewInfoLists.size() == 1) {
                    List priInfos = mVipNewInfoLists.get(0).getPris();
                    mTeQuanAdapter1.setList(priInfos, true);
                    tequanRW1.setVisibility(View.VISIBLE);
                    // This single-entry label uses a fixed literal prefix instead of
                    // getPrivilegeName1, unlike every other label in this method.
                    num_layout1.setText("轻享" + priInfos.size() + "+");
                    tequanRW2.setVisibility(View.GONE);
                    tequanRW3.setVisibility(View.GONE);
                    tequanRW4.setVisibility(View.GONE);
                    num_layout1.setVisibility(View.VISIBLE);
                    num_layout2.setVisibility(View.GONE);
                    num_layout3.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line1.setVisibility(View.GONE);
                    tequan_fenge_line2.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                    see_more_layout.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 2) {
                    //拿到从一个等级到另一个等级，新增的权益
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    // Row 1 takes the full first list. Row 2 appears only when expanded.
                    mTeQuanAdapter1.setList(priInfos1, true);
                    mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                    see_more_layout.setVisibility(View.VISIBLE);
                    see_more_text.setTextColor(Color.parseColor("#FFA25C"));
                    if (isSeeMore) {
                        see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_up);
                        //展开状态
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                    } else {
                        //关闭状态
                        see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_down);
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.GONE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setVisibility(View.GONE);
                        tequan_fenge_line1.setVisibility(View.GONE);
                    }
                    // Rows 3 and 4 and dividers 2 and 3 are hidden in both states, since only two
                    // entries exist.
                    tequanRW3.setVisibility(View.GONE);
                    tequanRW4.setVisibility(View.GONE);
                    num_layout3.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line2.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 3) {
                    //拿到从一个等级到另一个等级，新增的权益
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    List priInfos3 = mVipNewInfoLists.get(2).getPris();
                    // All rows after the first fold, so only row 1 shows while collapsed.
                    mTeQuanAdapter1.setList(priInfos1, true);
                    mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                    mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                    see_more_layout.setVisibility(View.VISIBLE);
                    see_more_text.setTextColor(Color.parseColor("#FFA25C"));
                    if (isSeeMore) {
                        see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_up);
                        //展开状态
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        tequanRW3.setVisibility(View.VISIBLE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout3.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                        tequan_fenge_line2.setVisibility(View.VISIBLE);
                    } else {
                        //关闭状态
                        see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_down);
                        tequanRW1.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        tequanRW2.setVisibility(View.GONE);
                        tequanRW3.setVisibility(View.GONE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.GONE);
                        num_layout3.setVisibility(View.GONE);
                        tequan_fenge_line1.setVisibility(View.GONE);
                        tequan_fenge_line2.setVisibility(View.GONE);
                    }
                    // Three entries never fill row 4, so it and divider 3 are hidden after either
                    // state.
                    tequanRW4.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 4) {
                    // With four entries, the flag decides whether row 4 is filled. Rows 2 to 4 all
                    // fold behind see-more.
                    if (ExamApplication.isVipWanNengShow) {
                        //拿到从一个等级到另一个等级，新增的权益
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        List priInfos4 = mVipNewInfoLists.get(3).getPris();
                        mTeQuanAdapter1.setList(priInfos1, true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        mTeQuanAdapter4.setList(VipUtils.subList(priInfos3, priInfos4), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FFA25C"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            tequanRW4.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout4.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout4.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(3).getLevelId()) + priInfos4.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            tequan_fenge_line3.setVisibility(View.VISIBLE);

                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_down);
                            // When collapsed, only row 1 remains and every divider is hidden.
                            tequanRW1.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            tequanRW2.setVisibility(View.GONE);
                            tequanRW3.setVisibility(View.GONE);
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            num_layout3.setVisibility(View.GONE);
                            num_layout4.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.GONE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        }
                    } else {
                        //拿到从一个等级到另一个等级，新增的权益
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        mTeQuanAdapter1.setList(priInfos1, true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FFA25C"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            tequanRW2.setVisibility(View.GONE);
                            tequanRW3.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            num_layout3.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.GONE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                        }
                        // Row 4 can never show on this path, so it is hidden after either state.
                        tequanRW4.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

	private void setDolt(int num){
		switch(num){
		case 1:
			dolt.setBackgroundResource(R.drawable.member_new_dolt_bg_s1);
			break;
		case 2:
			dolt.setBackgroundResource(R.drawable.member_new_dolt_bg_s2);
			break;
		case 3:
		// Any value other than 1 or 2 falls through to the third style.
		default:
			dolt.setBackgroundResource(R.drawable.member_new_dolt_bg_s3);
			break;
		}
	}
	/**
	 * The play entry is shown only when the chosen tier's CCID is non-empty. The matching
	 * mVipNewInfo must be non-null.
	 */
	private void setVideo(int num){
		switch(num){
		case 1:
			if (TextUtils.isEmpty(mVipNewInfo1.getCCID())) {
				member_play_layout.setVisibility(View.GONE);
			}else{
				player_bg.setImageResource(R.drawable.member_play_bg_chaoji);
				player_info.setText("1分钟了解万题库会员");
				member_play_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (TextUtils.isEmpty(mVipNewInfo2.getCCID())) {
				member_play_layout.setVisibility(View.GONE);
			}else{
				player_bg.setImageResource(R.drawable.member_play_bg_chaoji);
				player_info.setText("1分钟了解万题库会员");
				member_play_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
		default:
			if (TextUtils.isEmpty(mVipNewInfo3.getCCID())) {
				member_play_layout.setVisibility(View.GONE);
			}else{
				player_bg.setImageResource(R.drawable.member_play_bg_chaoji);
				player_info.setText("1分钟了解万题库超级会员");
				member_play_layout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	private void setTeQuanDolt(int num){
		switch(num){
			case 1:
				mVipTeQuanAdapter.setColor(1);
				break;
			case 2:
				mVipTeQuanAdapter.setColor(2);
				break;
			// The third tier maps to color 4, not 3, and so does any unknown value.
			case 3:
			default:
				mVipTeQuanAdapter.setColor(4);
				break;
		}
	}
	private void setLoopViewPager() {
		// The side pages stay partly visible because the pager is 62.4dp narrower than the screen.
		// For example, 1080px at density 3 gives about 1080 - 187 = 893px.
		mMiddleBannerWidth = UiUtil.getScreenWidth() - Utils.dip2px(this, 62.4F);
		mMiddleBannerHeight = Utils.dip2px(this, 320.0F);
		// mMemberNewInfosLast must be set before this call. A null list throws here.
		if (mMemberNewInfosLast.size() > 0) {
			mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
			loopViewPager.setAdapter(mLoopViewPagerAdapter);
			homeHeaderView.setVisibility(View.VISIBLE);

			// With a single entry, looping is turned off and the page takes the full width.
			if (mMemberNewInfosLast.size() == 1) {
				homeHeaderView.setDisableLoop(true);
				ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(params);
			} else {
				ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
				params.width = mMiddleBannerWidth;
				params.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(params);
				loopViewPager.setCurrentItem(0);
				homeHeaderView.setDisableLoop(false);
			}
		} else {
			// An empty list shrinks the pager to 0x0 instead of hiding it, and homeHeaderView's
			// visibility is left unchanged.
			ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
			params.width = 0;
			params.height = 0;
			loopViewPager.setLayoutParams(params);
			homeHeaderView.setDisableLoop(false);
		}
	}

    /**
     * Used for both ways into the member area, the head icon and the bottom-left button, so one
     * result code path covers both.
     */
    private static final int FROM_MEMBER_AREA_REQUEST_CODE = 1638;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            back();

        } else if (id == R.id.btn_12) {
            Intent intent = new Intent(MemberActivityNew.this, WebviewActivityTwo12.class);
            intent.putExtra("source", "1");
            startActivity(intent);

        } else if (id == R.id.btn_poster || id == R.id.title_poster) {
            // Every early return calls the tracking helper itself, because the call at the end of
            // the method is skipped by return.
            if (NO2Click.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Tourists are sent to log in before any poster is built.
            if (ExamApplication.getAccountInfo().isTourist) {
                TouristManager.goToLogin(MemberActivityNew.this, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            CommonUtils.saveAgentMemberEntryMeta(2);
            MemberCenterPosterDialog posterDialog = new MemberCenterPosterDialog(MemberActivityNew.this);
            Bundle bundle = new Bundle();
            bundle.putString("userRegisterUrl", userRegisterUrl);
            // The rate travels as text and keeps BigDecimal's own string form.
            bundle.putString("priceRate", String.valueOf(scale));
            posterDialog.setArguments(bundle);
            posterDialog.show();

        } else if (id == R.id.buy_btn) {
            // All three purchase buttons share this guard: the service agreement box must be
            // ticked before createForm can run, and TouristManager decides when the callback
            // fires.
            if (isXieYicheck) {
                TouristManager.onClick(MemberActivityNew.this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        createForm();
                    }
                });
            } else {
                ToastUtils.showToast2(this, "请先阅读并确认《考通会员服务协议》", Toast.LENGTH_LONG);
            }
        } else if (id == R.id.user_state_tv) {
            if (isXieYicheck) {
                TouristManager.onClick(MemberActivityNew.this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        createForm();
                    }
                });
            } else {
                ToastUtils.showToast2(this, "请先阅读并确认《考通会员服务协议》", Toast.LENGTH_LONG);
            }
        } else if (id == R.id.head_icon) {
            // The member area opens only for users with a positive VIP level and days still
            // remaining. Otherwise the tap does nothing.
            if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() > 0)
                startActivityForResult(new Intent(MemberActivityNew.this, MemberAreaActivity.class), FROM_MEMBER_AREA_REQUEST_CODE);

        } else if (id == R.id.kabao_member_icon || id == R.id.tv_question) {
            Intent intent = new Intent(MemberActivityNew.this, KaBaoActivity.class);
            startActivity(intent);

        } else if (id == R.id.member_play_layout) {
            MobclickAgent.onEvent(this, "memberCenter_video_click");
            Intent mIntent = new Intent();
            mIntent.setClass(this, CCPlayCommentActivity3.class);
            Bundle mBundle = new Bundle();
            String ccid = "";
            // The default branch covers tabs 4 and 8, which share mVipNewInfo3. A missing info
            // object or empty ID leaves ccid as an empty string, and that is still passed on.
            switch (currentPosition) {
                case 1:
                    if (mVipNewInfo1 != null && !TextUtils.isEmpty(mVipNewInfo1.getCCID()))
                        ccid = mVipNewInfo1.getCCID();
                    break;
                case 2:
                    if (mVipNewInfo2 != null && !TextUtils.isEmpty(mVipNewInfo2.getCCID()))
                        ccid = mVipNewInfo2.getCCID();
                    break;
                default:
                    if (mVipNewInfo3 != null && !TextUtils.isEmpty(mVipNewInfo3.getCCID()))
                        ccid = mVipNewInfo3.getCCID();
                    break;
            }
            mBundle.putString("MainVideo", ccid);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            // Applied right after startActivity so that the fade replaces the default transition
            // for this launch.
            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        } else if (id == R.id.see_more_btn) {
            // Flips between the expanded and collapsed state, then rebuilds the privilege list for
            // the current tab so the list matches the label.
            if (isSeeMore) {
                isSeeMore = false;
                see_more_text.setText("更多特权");
            } else {
                isSeeMore = true;
                see_more_text.setText("收起特权");
            }
            setTeQuanList(currentPosition);

        } else if (id == R.id.tequan_db) {
            Intent intent = new Intent(MemberActivityNew.this, MemberNewTQCompareActivity.class);
            intent.putExtra("currentPosition", currentPosition);
            // mPriceInfoList is always the ArrayList created at declaration, so the cast to
            // Serializable holds.
            intent.putExtra("priceList", (Serializable) mPriceInfoList);
            startActivity(intent);

        } else if (id == R.id.upgrade_layout) {
            // The format is used for the expiry date shown in the upgrade dialogs.
            SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
            Date endDate = new Date();
            // Credit for the current membership is its daily cost times the days left. For
            // example, 360 paid for 180 days with 30 days left gives 360 / 180 * 30 = 60. Every
            // upgrade branch below compares this credit with the target tier's price.
            double rePrice = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength() * ExamApplication.VipPrivilege.getRemainDays();
            // Upgrade dialogs exist only for tabs 2, 4 and 8. Tab 1 shows nothing.
            if (currentPosition == 2) {

                VipPriceInfo vipPriceInfo2 = null;
                // There is no break here, so if several entries share VipLevel 2, the last one is
                // used.
                for (int i = 0; i < mPriceInfoList.size(); i++) {
                    if (mPriceInfoList.get(i).VipLevel == 2) {
                        vipPriceInfo2 = mPriceInfoList.get(i);
                    }
                }
                // current2_price_p is the chosen option within the level-2 price list; the index
                // must lie within Prices.
                VipPri vipPri2 = vipPriceInfo2.Prices.get(current2_price_p);
                // If the credit does not exceed the target price, the user pays the difference and
                // the new term starts now. For example, a price of 180 and a credit of 60 means
                // 120 is due, with expiry VipLength days from today.
                if (rePrice <= (double) vipPri2.Price) {
                    // The 24L makes the millisecond product long arithmetic, so long terms do not
                    // overflow int.
                    endDate = new Date(System.currentTimeMillis() + vipPri2.VipLength * 24L * 60 * 60 * 1000);
                    String expireTime = f.format(endDate);
                    // The last argument is 1 in every pay-the-difference branch and 2 in every
                    // credit-covers-it branch. The formula string shows the user how the credit
                    // was worked out.
                    new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级功勋会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri2.PriceTypeString, "需付金额：" + Utils.getNum(vipPri2.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                } else {
                    // If the credit exceeds the target price, the surplus becomes extra days at
                    // the target tier's daily rate, rounded up, and the amount due is shown as 0.
                    // For example, a price of 180 for 90 days with a credit of 241 gives 61 / 2 =
                    // 30.5, rounded up to 31 extra days.
                    double diff = rePrice - (double) vipPri2.Price;
                    int diffDays = (int) Math.ceil(diff / (vipPri2.Price / vipPri2.VipLength));
                    endDate = new Date(System.currentTimeMillis() + (vipPri2.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                    String expireTime = f.format(endDate);
                    new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级功勋会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri2.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri2.Price + ")/(" + vipPri2.Price + "/" + vipPri2.VipLength + ")=" + diffDays + "天", 2).show();
                }

            } else if (currentPosition == 4) {
                VipPriceInfo vipPriceInfo3 = null;
                for (int i = 0; i < mPriceInfoList.size(); i++) {
                    if (mPriceInfoList.get(i).VipLevel == 4) {
                        vipPriceInfo3 = mPriceInfoList.get(i);
                    }
                }
                // Tab 4 reads current3_price_p and tab 8 reads current4_price_p, so the index
                // fields are named by tab order, not by level value.
                VipPri vipPri3 = vipPriceInfo3.Prices.get(current3_price_p);
                // Only users at level 1 or 2 get a dialog on tab 4. Other levels fall through
                // silently.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    if (rePrice <= (double) vipPri3.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri3.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级超级会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri3.PriceTypeString, "需付金额：" + Utils.getNum(vipPri3.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {
                        double diff = rePrice - (double) vipPri3.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri3.Price / vipPri3.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri3.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级超级会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri3.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri3.Price + ")/(" + vipPri3.Price + "/" + vipPri3.VipLength + ")=" + diffDays + "天", 2).show();
                    }

                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                    if (rePrice <= (double) vipPri3.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri3.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "功勋会员", "升级超级会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri3.PriceTypeString, "需付金额：" + Utils.getNum(vipPri3.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {

                        double diff = rePrice - (double) vipPri3.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri3.Price / vipPri3.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri3.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "功勋会员", "升级超级会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri3.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri3.Price + ")/(" + vipPri3.Price + "/" + vipPri3.VipLength + ")=" + diffDays + "天", 2).show();
                    }
                }
            } else if (currentPosition == 8) {
                VipPriceInfo vipPriceInfo4 = null;
                for (int i = 0; i < mPriceInfoList.size(); i++) {
                    if (mPriceInfoList.get(i).VipLevel == 8) {
                        vipPriceInfo4 = mPriceInfoList.get(i);
                    }
                }
                VipPri vipPri4 = vipPriceInfo4.Prices.get(current4_price_p);
                // Tab 8 offers upgrades from levels 1, 2 and 4 only.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    if (rePrice <= (double) vipPri4.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri4.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString, "需付金额：" + Utils.getNum(vipPri4.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {
                        double diff = rePrice - (double) vipPri4.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri4.Price / vipPri4.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri4.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri4.Price + ")/(" + vipPri4.Price + "/" + vipPri4.VipLength + ")=" + diffDays + "天", 2).show();
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                    if (rePrice <= (double) vipPri4.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri4.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "功勋会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString, "需付金额：" + Utils.getNum(vipPri4.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {

                        double diff = rePrice - (double) vipPri4.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri4.Price / vipPri4.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri4.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "功勋会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri4.Price + ")/(" + vipPri4.Price + "/" + vipPri4.VipLength + ")=" + diffDays + "天", 2).show();
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                    if (rePrice <= (double) vipPri4.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri4.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "超级会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString, "需付金额：" + Utils.getNum(vipPri4.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {
                        double diff = rePrice - (double) vipPri4.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri4.Price / vipPri4.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri4.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "超级会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri4.Price + ")/(" + vipPri4.Price + "/" + vipPri4.VipLength + ")=" + diffDays + "天", 2).show();
                    }
                }
            }


        } else if (id == R.id.vip_lijian_layout || id == R.id.vip_lijian_layout_bottom) {
            VipLijianDialog vipLijianDialog = new VipLijianDialog(MemberActivityNew.this);
            vipLijianDialog.show();
        } else if (id == R.id.xieyi) {
            // Fast repeated taps are ignored so the agreement page is not opened twice.
            if (!NO2Click.isFastClick()) {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "user_xieyi_huiyuan");
                bundle.putString("Url", "https://www.exam-app.example/app/hyfwxy.html");//作为H5地址

                Intent intent_xieyi = new Intent(this, WebviewActivityXieYi.class);
                intent_xieyi.putExtras(bundle);
                startActivity(intent_xieyi);
            }
        }
        else if (id == R.id.xieyi_tv_btn || id == R.id.xieyi_iv_btn) {
            if (!NO2Click.isFastClick()) {
                // The checkbox image is the only visible sign of isXieYicheck, so the flag and the
                // image must change together.
                if (isXieYicheck) {
                    isXieYicheck = false;
                    xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck);
                } else {
                    isXieYicheck = true;
                    xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck2);
                }
            }
        } else if (id == R.id.yhq_layout) {
            // The coupon choice changes the price shown, so the panel is recomputed for the
            // current tab after each toggle.
            if (isYhqDuiHaoSelect) {
                isYhqDuiHaoSelect = false;
            } else {
                isYhqDuiHaoSelect = true;
            }
            setPricePanel(currentPosition);
        } else if (id == R.id.yuanbao || id == R.id.yuanbao_duihao) {
            // Same as the coupon toggle: the panel is rebuilt so totals reflect the new choice.
            if (isCheckYuanBao) {
                isCheckYuanBao = false;
            } else {
                isCheckYuanBao = true;
            }
            setPricePanel(currentPosition);
        } else if (id == R.id.member1 || id == R.id.member1_s) {
            // currentPosition must be set before the refresh calls, because they all render for
            // the passed tab code. The order is selection, prices, pager, news, then navigation.
            currentPosition = 1;
            setCurrentPosition(currentPosition);
            setPricePanel(currentPosition);
            setViewPager(currentPosition);
            setZiXun(currentPosition);
            setNavLayout();
        } else if (id == R.id.member2 || id == R.id.member2_s) {
            currentPosition = 2;
            setCurrentPosition(currentPosition);
            setPricePanel(currentPosition);
            setViewPager(currentPosition);
            setZiXun(currentPosition);
            setNavLayout();
        } else if (id == R.id.member3 || id == R.id.member3_s) {
            // The third tab maps to code 4, matching the VipLevel filter used in the upgrade
            // branch.
            currentPosition = 4;
            setCurrentPosition(currentPosition);
            setPricePanel(currentPosition);
            setViewPager(currentPosition);
            setZiXun(currentPosition);
            setNavLayout();
        } else if (id == R.id.member4 || id == R.id.member4_s) {
            // The fourth tab maps to code 8. Instead of calling setNavLayout, it hides all six
            // title logos in both the normal and the sticky (_s) navigation bars.
            currentPosition = 8;
            setCurrentPosition(currentPosition);
            setPricePanel(currentPosition);
            setViewPager(currentPosition);
            setZiXun(currentPosition);
            nav_title_logo1.setVisibility(View.GONE);
            nav_title_logo2.setVisibility(View.GONE);
            nav_title_logo3.setVisibility(View.GONE);
            nav_title_logo1_s.setVisibility(View.GONE);
            nav_title_logo2_s.setVisibility(View.GONE);
            nav_title_logo3_s.setVisibility(View.GONE);
        } else if (id == R.id.bottom_btn_left) {
            MobclickAgent.onEvent(this, "memberCenter_buttom_mine_click");
            // This opens the member area without the VIP-level check applied to the head icon.
            startActivityForResult(new Intent(MemberActivityNew.this, MemberAreaActivity.class), FROM_MEMBER_AREA_REQUEST_CODE);
        } else if (id == R.id.bottom_btn_right) {
            if (isXieYicheck) {
                TouristManager.onClick(MemberActivityNew.this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        createForm();
                    }
                });
            } else {
                ToastUtils.showToast2(this, "请先阅读并确认《考通会员服务协议》", Toast.LENGTH_LONG);
            }
        }
        // Reached by every branch except the early returns, which track the click themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1638 is the request code used when opening the payment-choice screen in createForm. An
        // OK result from it means the purchase may have changed the VIP state, so the whole page
        // is reloaded.
        if (resultCode == RESULT_OK && requestCode == 1638) {
            refresh();
        }
    }

    /**
     * Pending handler messages are dropped so that results from background tasks are not handled
     * after the activity is gone. Only posterHandler is also set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mScrollBanner != null) {
            mScrollBanner.stopScroll();
        }
        if (mVipCardCountHandler != null) {
            mVipCardCountHandler.removeCallbacksAndMessages(null);
        }
        if (mGetUserVipCouponHandler != null) {
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        if (posterHandler != null) {
            posterHandler.removeCallbacksAndMessages(null);
            posterHandler = null;
        }
    }

    /**
     * Type 1 triggers a full reload. Type 20 does the lighter refresh2 and then re-fetches the
     * card count in the background. Other types are ignored here, including the type 2 that
     * refresh() posts itself, so that post does not loop back into refresh().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        int type = msg.getType();
        if (type == 1) {
            refresh();
        } else if (type == 20) {
            refresh2();
            //考霸宝卡张数更新
            Utils.executeTask(new GetKaBaoListRunnable());
        }
    }

    //刷新函数
    private void refresh() {
        new RenWuToast().shotToast(this, 22);
        Utils.executeTask(new GetAllExamsRunnable(false));
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes data) {
                ExamApplication.VipPrivilege = data;
                mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                // When the all-purpose tier is hidden and four configs come back, the
                // second-to-last config's privileges are used instead of the last. Either way, a
                // list of 3 or of 4 ends up reading index 2. An empty list makes get(-1) throw.
                if (ExamApplication.isVipWanNengShow == false) {
                    //若万能VIP隐藏
                    if (mVipNewInfoLists.size() == 4) {
                        mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 2).getPris();
                    } else {
                        mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                    }
                } else {
                    mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                }

                // Level ids 1, 2, 4 and 8 map to mVipNewInfo1..4, so level 4 lands in the third
                // field and level 8 in the fourth. Other ids are ignored. With duplicate ids the
                // last one wins. A level missing from this response keeps whatever the previous
                // refresh stored.
                for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                    VipNewInfo item = mVipNewInfoLists.get(i);
                    if (item.getLevelId() == 1) {
                        mVipNewInfo1 = item;
                    } else if (item.getLevelId() == 2) {
                        mVipNewInfo2 = item;
                    } else if (item.getLevelId() == 4) {
                        mVipNewInfo3 = item;
                    } else if (item.getLevelId() == 8) {
                        mVipNewInfo4 = item;
                    }
                }

                String expireTime = ExamApplication.VipPrivilege.getExpireTime();
                // The server time has no zone part and is reformatted for display as
                // year.month.day. If parsing fails, examTime keeps its previous value, which
                // starts as "".
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy.MM.dd");
                Date date;
                try {
                    date = inputFormat.parse(expireTime);
                    examTime = outputFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 卡片切换
                setMainCard(currentPosition);
                setPricePanel(currentPosition);
                //新老用户区分
                ExamApplication.IsOldPeople = true;
                // The offer banners are hidden only when a timer exists. A cancelled Timer cannot
                // be restarted, and calling cancel again on a later refresh has no effect.
                if (mTimer != null) {
                    mTimer.cancel();
                    //优惠活动入口
                    vip_lijian_layout.setVisibility(View.GONE);

                    vip_lijian_layout_bottom.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new KaoBaEventBusMsg(100, 1, "", ""));
                //刷新列表
                EventBus.getDefault().post(new MemberEventBusMsg(2, 1));

                // userVipLevel > 0 with remainDays >= 0 counts as an active VIP. Level 8 gets its
                // own message or consultant dialog; every other level gets the generic success
                // dialog.
                if (ExamApplication.VipPrivilege != null) {
                    if (ExamApplication.VipPrivilege.getUserVipLevel() > 0
                            && ExamApplication.VipPrivilege.getRemainDays() >= 0) { // 用户是VIP会员
                        //若开通 万能VIP
                        if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                            if (isShowZiXun2) {
                                setZiXun(currentPosition);
                                MemberZiXun2Dialog dialog = new MemberZiXun2Dialog(MemberActivityNew.this, mHeadMasterInfo2.weChat, mHeadMasterInfo2.masterName, 2);
                                dialog.show();
                            } else {
                                ToastUtils.showToast(MemberActivityNew.this, "恭喜，万能会员开通成功", 1000);
                            }
                        } else {
                            new MemberOpenSucDialog(MemberActivityNew.this);
                        }
                    }
                }
            }

            @Override
            public void failed(String reason) {
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }

    /**
     * 生成订单
     */
    private void createForm() {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() { // 生成订单
                    @Override
                    public void run() {
                        try {
                            List<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
                            HashMap<String, String> hashlist = new HashMap<String, String>();
                            HashMap<String, String> orderSource = new HashMap<>();
                            HashMap<String, String> hashmap4deduct = new HashMap<>();
                            HashMap<String, String> vipLevel = new HashMap<>();
                            HashMap<String, String> limitSale = new HashMap<>();
                            HashMap<String, String> reDeduct = new HashMap<>();
                            HashMap<String, String> coupon = new HashMap<>();
                            VipPri item = null;

                            // 当前选项卡 支付的价格值
                            if (currentPosition == 1) {
                                VipPriceInfo findCurrentPriceInfo = null;
                                for (int i = 0; i < mPriceInfoList.size(); i++) {
                                    if (mPriceInfoList.get(i).VipLevel == 1) {
                                        findCurrentPriceInfo = mPriceInfoList.get(i);
                                    }
                                }
                                item = findCurrentPriceInfo.Prices.get(current1_price_p); // 当前所选哪个普通会员选项的价格
                            } else if (currentPosition == 2) {
                                VipPriceInfo findCurrentPriceInfo = null;
                                for (int i = 0; i < mPriceInfoList.size(); i++) {
                                    if (mPriceInfoList.get(i).VipLevel == 2) {
                                        findCurrentPriceInfo = mPriceInfoList.get(i);
                                    }
                                }
                                item = findCurrentPriceInfo.Prices.get(current2_price_p); // 当前所选哪个专业会员选项的价格
                            } else if (currentPosition == 4) {
                                VipPriceInfo findCurrentPriceInfo = null;
                                for (int i = 0; i < mPriceInfoList.size(); i++) {
                                    if (mPriceInfoList.get(i).VipLevel == 4) {
                                        findCurrentPriceInfo = mPriceInfoList.get(i);
                                    }
                                }
                                item = findCurrentPriceInfo.Prices.get(current3_price_p); // 当前所选哪个高级会员选项的价格
                            } else if (currentPosition == 8) {
                                VipPriceInfo findCurrentPriceInfo = null;
                                for (int i = 0; i < mPriceInfoList.size(); i++) {
                                    if (mPriceInfoList.get(i).VipLevel == 8) {
                                        findCurrentPriceInfo = mPriceInfoList.get(i);
                                    }
                                }
                                item = findCurrentPriceInfo.Prices.get(current4_price_p); // 当前所选哪个万能会员选项的价格
                            }

                            hashlist.put("key", "PriceType");
                            hashlist.put("value", item.PriceType + "");

                            orderSource.put("key", "OrderSource");
                            orderSource.put("value", source + "");

                            hashmap4deduct.put("key", "Deduct");
                            hashmap4deduct.put("value", Deduct + "");

                            vipLevel.put("key", "VipLevel");
                            vipLevel.put("value", currentPosition + "");

                            coupon.put("key", "VipCouponUserRecordId");
                            // The coupon record id is sent only when a coupon is in use; otherwise
                            // the server gets "0".
                            if (isUseYHQ) {
                                coupon.put("value", VipCouponUserRecordId + "");
                            } else {
                                coupon.put("value", "0");
                            }

                            map.add(hashlist);
                            map.add(orderSource);
                            map.add(hashmap4deduct);
                            map.add(vipLevel);
                            map.add(coupon);

                            // The tier number is the zero-based price index plus one. For example,
                            // level 2 with current2_price_p = 1 sends "Level2_2".
                            if (ExamApplication.IsOldPeople == false && ExamApplication.VipPrivilege.getLimitCountDown() > 0.0) {
                                int level = currentPosition;
                                // 限时抢购的价格档位序号（从1开始）
                                int price;
                                switch (level) {
                                    case 1:
                                        price = current1_price_p + 1;
                                        switch (current1_price_p) {
                                            case 0:
                                                ExamApplication.VipPrivilege.getLevel1_1();
                                                break;
                                            case 1:
                                                ExamApplication.VipPrivilege.getLevel1_2();
                                                break;
                                            case 2:
                                                ExamApplication.VipPrivilege.getLevel1_3();
                                                break;
                                        }
                                        break;
                                    case 2:
                                        price = current2_price_p + 1;
                                        switch (current2_price_p) {
                                            case 0:
                                                ExamApplication.VipPrivilege.getLevel2_1();
                                                break;
                                            case 1:
                                                ExamApplication.VipPrivilege.getLevel2_2();
                                                break;
                                            case 2:
                                                ExamApplication.VipPrivilege.getLevel2_3();
                                                break;
                                        }
                                        break;
                                    default:
                                        price = current3_price_p + 1;
                                        switch (current3_price_p) {
                                            case 0:
                                                ExamApplication.VipPrivilege.getLevel4_1();
                                                break;
                                            case 1:
                                                ExamApplication.VipPrivilege.getLevel4_2();
                                                break;
                                            case 2:
                                                ExamApplication.VipPrivilege.getLevel4_3();
                                                break;
                                        }
                                        break;
                                }
                                limitSale.put("key", "limitsale");
                                limitSale.put("value", "Level" + currentPosition + "_" + price);
                                map.add(limitSale);
                            }
                            // The extra deduction from the VIP toast offer is added only when that
                            // toast is active.
                            if (isVipToast) {
                                reDeduct.put("key", "rededuct");
                                reDeduct.put("value", ExamApplication.mVipToastInfo.Deduct + "");
                                map.add(reDeduct);
                            }

                            String url = getOrderInfoURL();
                            final String yy = HttpUtil.post(url, map);
                            final JSONObject json = new JSONObject(yy); // 后台返回订单号
                            // Any MsgCode other than 1 is a refusal. The server's Msg is shown and
                            // no payment screen is opened.
                            if (json.getInt("MsgCode") != 1) {
                                final String msg = json.getString("Msg");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mMyDialog.dismiss();
                                        if (mMyPagerAdapter != null) {
                                            mMyPagerAdapter.notifyDataSetChanged();
                                        }

                                        MyToast.show(MemberActivityNew.this, msg, Toast.LENGTH_SHORT);
                                    }
                                });
                                return;
                            }

                            ordername = json.getString("OrderName");
                            time = json.getString("ExpireDesc");
                            duration = json.getString("ExpireDate");
                            zhifumoney = json.getDouble("OrderPaymentAmount");

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mMyDialog.dismiss();
                                    if (mMyPagerAdapter != null) {
                                        mMyPagerAdapter.notifyDataSetChanged();
                                    }
                                    // 可以跳转了
                                    if (zhifumoney < 0.0001) { // 免费
                                        Intent intent1 = new Intent(MemberActivityNew.this,
                                                SecurePayResultActivity.class);
                                        intent1.putExtra("type", 2);
                                        intent1.putExtra("ordername", ordername);
                                        intent1.putExtra("time", time);
                                        intent1.putExtra("duration", duration);
                                        startActivity(intent1);
                                        (MemberActivityNew.this).overridePendingTransition(R.anim.animation_right_in,
                                                R.anim.animation);
                                        refresh(); // 已经免费升级。要刷新
                                    } else { // 收费
                                        // A paid order is opened for result with 1638, so
                                        // onActivityResult reloads the page when payment succeeds.
                                        // The raw server response is passed along as "post".
                                        Intent mIntent = new Intent(MemberActivityNew.this, SecurePayChoice4Activity.class);
                                        mIntent.putExtra("Price", zhifumoney);
                                        mIntent.putExtra("post", yy);
                                        startActivityForResult(mIntent, 1638);
                                        (MemberActivityNew.this).overridePendingTransition(R.anim.animation_right_in,
                                                R.anim.animation);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    MyToast.show(MemberActivityNew.this, "订单生成失败", Toast.LENGTH_SHORT);
                                    mMyDialog.dismiss();
                                    if (mMyPagerAdapter != null) {
                                        mMyPagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            e.printStackTrace();
                        }
                    }

                    private String getOrderInfoURL() {
                        String url;
                        url = getString(R.string.url_BigVIPOrderConfirm);
                        return url;
                    }
                }
        );

    }


    /**
     * Only a "超级会员" price list that has a "1年" entry goes on. That entry's price is kept in
     * aprice, and any other level returns before the network request.
     */
    private void setPosterLayout(final VipPriceInfo info) {
        if (info.LevelName.equals("超级会员")) {
            boolean found = false;
            for (VipPri item : info.Prices) {
                if (item.PriceTypeString.equals("1年")) {
                    aprice = item.Price;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
        } else {
            return;
        }


        /**
         * 获取代理等级信息
         */
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_agentmember_getAgentLevelList);
                try {
                    String getContent = new HttpDownload(url).getContent();
                    JSONObject json = new JSONObject(getContent);
                    if (json.optInt("MsgCode") == 1) {
                        JSONObject data = json.optJSONObject("Data");
                        // userRegisterUrl becomes "" when Data is absent. Message 3 is sent only
                        // when MsgCode is 1. If CurrentAgentInfo or AgentKickbackRate is missing,
                        // getJSONObject/getString throws, control moves to the catch, and message
                        // 3 is not sent.
                        userRegisterUrl = data != null ? data.optString("UserRegisterUrl") : "";

                        if (data != null) {
                            JSONObject jsonObject = data.getJSONObject("CurrentAgentInfo");
                            mAgentKickbackRate = jsonObject.getString("AgentKickbackRate");
                        }
                        posterHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void refresh2() {
        new RenWuToast().shotToast(this, 22);
        Utils.executeTask(new GetAllExamsRunnable(false));
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes bean) {
                ExamApplication.VipPrivilege = bean;
                mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                if (ExamApplication.isVipWanNengShow) {
                    // With isVipWanNengShow set, the privileges come from the last config.
                    // Otherwise, a list of exactly 4 uses the second-to-last entry (index 2), and
                    // any other size uses the last. This assumes at least one config: an empty
                    // list gives index -1 and get() throws.
                    mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                } else {
                    if (mVipNewInfoLists.size() == 4) {
                        mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 2).getPris();
                    } else {
                        mMemberNewInfosLast = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                    }
                }
                // Level ids 1, 2, 4 and 8 fill mVipNewInfo1 to mVipNewInfo4 in that order. Other
                // ids are ignored, and a repeated id overwrites the earlier entry. A level missing
                // from the list leaves its field at its previous value.
                for (int i = 0; i < mVipNewInfoLists.size(); i++) {
                    VipNewInfo mVipNewInfo = mVipNewInfoLists.get(i);
                    if (mVipNewInfo.getLevelId() == 1) {
                        mVipNewInfo1 = mVipNewInfo;
                    } else if (mVipNewInfo.getLevelId() == 2) {
                        mVipNewInfo2 = mVipNewInfo;
                    } else if (mVipNewInfo.getLevelId() == 4) {
                        mVipNewInfo3 = mVipNewInfo;
                    } else if (mVipNewInfo.getLevelId() == 8) {
                        mVipNewInfo4 = mVipNewInfo;
                    }

                }
                String time = ExamApplication.VipPrivilege.getExpireTime();

                // Turns the server's "yyyy-MM-dd'T'HH:mm:ss" expiry into the shorter "yyyy.MM.dd"
                // display form. If parsing fails, examTime keeps its previous value, which starts
                // as "".
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
                try {
                    Date d = sdf1.parse(time);
                    examTime = sdf2.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The card and price panel are redrawn for the page the user is on, so the
                // selection survives the refresh.
                setMainCard(currentPosition);
                setPricePanel(currentPosition);
                ExamApplication.IsOldPeople = true;//不是新用户
                // After a refresh the user is marked as no longer new, so the new-user countdown
                // stops and both of its banners are hidden.
                if (mTimer != null) {
                    mTimer.cancel();
                    vip_lijian_layout.setVisibility(View.GONE);
                    vip_lijian_layout_bottom.setVisibility(View.GONE);
                }

                // Tells other screens listening on EventBus that membership data has changed.
                EventBus.getDefault().post(new MemberEventBusMsg(2, 1));
                EventBus.getDefault().post(new KaoBaEventBusMsg(100, 1, "", ""));
                // The consult view is only considered for level 8 with isShowZiXun2 set. setZiXun
                // itself also needs isShowZiXun, and it only shows the view when its argument is
                // 8.
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                    if (ExamApplication.VipPrivilege.getUserVipLevel() == 8 && isShowZiXun2) {
                        setZiXun(currentPosition);
                    }
                }
            }

            @Override
            public void failed(String msg) {
                // Only the global privilege is cleared. This screen keeps whatever it last
                // displayed.
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }


    /**
     * 每秒触发一次刷新
     */
    private Timer createNewTimer() {
        // The first tick is immediate, then one every 1000 ms. TimerTask runs on the Timer's own
        // thread, so it only sends a message and never touches views.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewTimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    private Timer createNewTimer4() {
        // Ticks every 10 ms. This matches refreshVipTime4, which takes 10 from countdown4 on each
        // tick, so countdown4 is in milliseconds: 100 ticks lower it by 1000.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewTimerHandler4.sendEmptyMessage(0);
            }
        }, 0, 10);
        return timer;
    }

    /**
     * The text shows the value before the subtraction. Nothing here stops countdown4 going below
     * zero, so the timer must be cancelled elsewhere.
     */
    private void refreshVipTime4() {
        vip_lijian_tv4.setText("活动倒计时" + Utils.getCountDown(countdown4));
        countdown4 -= 10;
    }

    /**
     * Requires ExamApplication.VipPrivilege and its limit countdown to be non-null. Position 1
     * reads the level-1 prices, position 2 reads level 2, and any other position reads level 4. A
     * price index outside 0 to 2 leaves price at 0.
     */
    private void refreshVipTime() {
        int price = 0;
        Double secondss = ExamApplication.VipPrivilege.getLimitCountDown();
        switch (currentPosition) {
            case 1:
                switch (current1_price_p) {
                    case 0:
                        price = ExamApplication.VipPrivilege.getLevel1_1();
                        break;
                    case 1:
                        price = ExamApplication.VipPrivilege.getLevel1_2();
                        break;
                    case 2:
                        price = ExamApplication.VipPrivilege.getLevel1_3();
                        break;
                }
                vip_lijian_layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                switch (current2_price_p) {
                    case 0:
                        price = ExamApplication.VipPrivilege.getLevel2_1();
                        break;
                    case 1:
                        price = ExamApplication.VipPrivilege.getLevel2_2();
                        break;
                    case 2:
                        price = ExamApplication.VipPrivilege.getLevel2_3();
                        break;
                }
                vip_lijian_layout.setVisibility(View.VISIBLE);
                break;
            default:
                switch (current3_price_p) {
                    case 0:
                        price = ExamApplication.VipPrivilege.getLevel4_1();
                        break;
                    case 1:
                        price = ExamApplication.VipPrivilege.getLevel4_2();
                        break;
                    case 2:
                        price = ExamApplication.VipPrivilege.getLevel4_3();
                        break;
                }
                vip_lijian_layout.setVisibility(View.VISIBLE);
                break;
        }
        // intValue() drops the fractional part of the seconds, so 59.9 is shown as 59.
        vip_lijian_tv.setText("新人赠" + price + "天 " + Utils.getSecToTime(secondss.intValue()));
    }

    /**
     * 设置文字渐变
     */
    private void setTextViewStyle(TextView textView) {
        float textSize = textView.getPaint().getTextSize();
        // The gradient spans textSize times the character count, for example 14 px × 5 chars = 70
        // px. Past that point, CLAMP repeats the end colour. The shader stays on the paint until
        // clearTextViewStyle runs.
        float startX = textSize * textView.getText().length();
        int firstColor = Color.parseColor("#FFFAFAF7");//开始颜色
        int centerColor = Color.parseColor("#FFEE9FAA");//结束颜色
        LinearGradient mLinearGradient = new LinearGradient(0, 0, startX, 0, firstColor, centerColor, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
        textView.invalidate();
    }

    /**
     * 清除文字渐变
     */
    private void clearTextViewStyle(TextView textView) {
        textView.getPaint().setShader(null);
        textView.invalidate();
    }


    private void setZiXun(int type) {
        if (isShowZiXun) {
            if (type == 8) {
                zixun.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The first back press with no coupon starts a coupon request instead of leaving. The flag is
     * set before the task runs, so repeated presses cannot start a second request. Any later press
     * finishes the activity.
     */
    private void back() {
        if (!isHasVipCoupon && !isAcceptUserVipCoupon) {
            isAcceptUserVipCoupon = true;
            Utils.executeTask(new AcceptUserVipCoupon());
        } else {
            finish();
        }
    }

    private Timer createNewTimer5() {
        // The first tick comes after 400 ms, then one every second.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewYHQTimerHandler5.sendEmptyMessage(0);
            }
        }, 400, 1000);
        return timer;
    }

    /**
     * The screen is only built once privileges have loaded. On failure it closes, because init()
     * has nothing to show.
     */
    private void initRefresh() {
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes bean) {
                ExamApplication.VipPrivilege = bean;
                init();
            }

            @Override
            public void failed(String msg) {
                ExamApplication.VipPrivilege = null;
                finish();
            }
        }).getHasVipPrivilege();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-down is consumed, so the volume does not change. Instead, a profile counter is
        // incremented and "+1" is shown.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //点减声音键
            SensorsDataAPI.sharedInstance().profileIncrement("vip_center_click", 1);
            ToastUtil.showLong(this, "+1");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches zixun before normal dispatch, including touches that a child view
        // later consumes.
        if (zixun != null) {
            zixun.onParentTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Left empty, so pages are shown without any transform.
     */
    @Override
    public void transformPage(View view, float position) {
    }

    private class GetVipCarConfigRunnable implements Runnable {


        public GetVipCarConfigRunnable() {
        }

        public void run() {
            try {
                String mGetAllExamsUrl = getString(R.string.Url_GetVipCardActiveConfig);
                String content = new HttpDownload(mGetAllExamsUrl).getContent();
                Log.e("memberactivity", "memberactivity: " + content);
                JSONObject jsonObject = new JSONObject(content);
                // Message 1 means the VIP centre is enabled. Message 2 covers disabled, a non-1
                // status and any exception. A missing "Data" object throws inside the try and also
                // ends in 2.
                int s = jsonObject.optInt("S");
                if (s == 1) {//接受成功
                    JSONObject mDataJsonObject = jsonObject.optJSONObject("Data");


                    // These fields are written on the worker thread before the message is sent, so
                    // the handler sees them when it runs.
                    IsEnableVipCenter = mDataJsonObject.optBoolean("IsEnableVipCenter");
                    IconUrl = mDataJsonObject.optString("IconUrl");


                    if (IsEnableVipCenter) {
                        VipCarConfigHandler.sendEmptyMessage(1);
                    } else {
                        VipCarConfigHandler.sendEmptyMessage(2);
                    }
                } else {
                    VipCarConfigHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                VipCarConfigHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * On the first call the result is message 1 (coupon present) or 2 (none). On later calls,
     * every outcome, including errors, is message 3.
     */
    private class GetUserVipCoupon implements Runnable {

        boolean isFirst = false;

        public GetUserVipCoupon(boolean isFirst) {
            this.isFirst = isFirst;
        }


        public void run() {
            try {
                String mGetAllExamsUrl = getString(R.string.Url_GetUserVipCoupon);
                String content = new HttpDownload(mGetAllExamsUrl).getContent();
                JSONObject jsonObject = new JSONObject(content);
                int s = jsonObject.optInt("S");
                if (s == 1) {//接受成功
                    JSONObject mDataJsonObject = jsonObject.optJSONObject("Data");
                    // All coupon fields are filled before the message is sent. Keys that are
                    // absent read as 0 or "".
                    if (mDataJsonObject != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = mDataJsonObject.optInt("VipCouponUserRecordId");
                        UserId = mDataJsonObject.optInt("UserId");
                        CouponType = mDataJsonObject.optInt("CouponType");
                        CouponVipLevel = mDataJsonObject.optInt("CouponVipLevel");
                        UserVipExpireDays = mDataJsonObject.optInt("UserVipExpireDays");
                        CouponTypeName = mDataJsonObject.optString("CouponTypeName");
                        CouponTitle = mDataJsonObject.optString("CouponTitle");
                        CouponPrice = mDataJsonObject.optInt("CouponPrice");
                        MinPayPrice = mDataJsonObject.optInt("MinPayPrice");
                        GetTime = mDataJsonObject.optString("GetTime");
                        ExpireBeginTimeTitle = mDataJsonObject.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = mDataJsonObject.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = mDataJsonObject.optInt("ExpireCountdownSecond");
                        if (isFirst) {
                            mGetUserVipCouponHandler.sendEmptyMessage(1);
                        } else {
                            mGetUserVipCouponHandler.sendEmptyMessage(3);
                        }
                    } else {
                        isHasVipCoupon = false;
                        if (isFirst) {
                            mGetUserVipCouponHandler.sendEmptyMessage(2);
                        } else {
                            mGetUserVipCouponHandler.sendEmptyMessage(3);
                        }
                    }
                } else {
                    isHasVipCoupon = false;
                    if (isFirst) {
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
                    } else {
                        mGetUserVipCouponHandler.sendEmptyMessage(3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isHasVipCoupon = false;
                if (isFirst) {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * 请求接口，领取优惠券
     */
    private class AcceptUserVipCoupon implements Runnable {


        public AcceptUserVipCoupon() {

        }

        public void run() {
            try {
                // On success the coupon fields are overwritten and message 1 is sent. Any other
                // outcome sends 2 and leaves isHasVipCoupon unchanged. Because
                // isAcceptUserVipCoupon was already set in back(), the next back press finishes
                // either way.
                String mAcceptUserVipCouponUrl = getString(R.string.Url_AcceptUserVipCoupon, "1", "0");
                String content = new HttpDownload(mAcceptUserVipCouponUrl).getContent();
                JSONObject jsonObject = new JSONObject(content);
                int s = jsonObject.optInt("S");
                if (s == 1) {//接受成功
                    JSONObject mDataJsonObject = jsonObject.optJSONObject("Data");
                    if (mDataJsonObject != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = mDataJsonObject.optInt("VipCouponUserRecordId");
                        UserId = mDataJsonObject.optInt("UserId");
                        CouponVipLevel = mDataJsonObject.optInt("CouponVipLevel");
                        UserVipExpireDays = mDataJsonObject.optInt("UserVipExpireDays");
                        CouponType = mDataJsonObject.optInt("CouponType");
                        CouponTypeName = mDataJsonObject.optString("CouponTypeName");
                        CouponTitle = mDataJsonObject.optString("CouponTitle");
                        CouponPrice = mDataJsonObject.optInt("CouponPrice");
                        MinPayPrice = mDataJsonObject.optInt("MinPayPrice");
                        GetTime = mDataJsonObject.optString("GetTime");
                        ExpireBeginTimeTitle = mDataJsonObject.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = mDataJsonObject.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = mDataJsonObject.optInt("ExpireCountdownSecond");

                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }
                } else {
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * 读取卡包数量
     */
    private class GetKaBaoListRunnable implements Runnable {


        public GetKaBaoListRunnable() {

        }

        @Override
        public void run() {
            try {
                String mGetPaperIdsUrl = getString(R.string.url_GetVipCard);
                String content = new HttpDownload(mGetPaperIdsUrl).getContent();
                JSONObject jsonObject = new JSONObject(content);
                int s = jsonObject.optInt("S");
                if (s == 1) {
                    // "Count" is read from the top level, not from "Data". If it is absent the
                    // count becomes 0, and message 1 is still sent.
                    mVipCardCount = jsonObject.optInt("Count");
                    mVipCardCountHandler.sendEmptyMessage(1);

                } else {
                    // 获取失败
                    mVipCardCountHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mVipCardCountHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * 获取店长信息，结果以消息 3/4 通知
     */
    class HeadMasterRunnable2 implements Runnable {
        /**
         * Same request as HeadMasterRunnable, but the result goes to mHeadMasterInfo2 and is
         * reported with messages 3 and 4, so the two lookups can run without overwriting each
         * other.
         */
        int masterId;

        public HeadMasterRunnable2(int masterId) {
            this.masterId = masterId;
        }

        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "" + masterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo2 = HeadMasterParser.parse(content);
                // 内容不是合法 JSON 时抛出异常，按失败处理
                new JSONObject(content);
                // A name that is empty or the literal text "null" counts as no head master found.
                if (mHeadMasterInfo2 != null && !TextUtils.isEmpty(mHeadMasterInfo2.masterName) && !"null".equals(mHeadMasterInfo2.masterName)) {
                    HeadMasterHandler.sendEmptyMessage(3);
                } else {
                    HeadMasterHandler.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HeadMasterHandler.sendEmptyMessage(4);
            }
        }
    }


    /**
     * 获取店长信息，结果以消息 1/2 通知
     */
    class HeadMasterRunnable implements Runnable {
        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        public void run() {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "" + masterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                // 内容不是合法 JSON 时抛出异常，按失败处理
                new JSONObject(content);
                // A name that is empty or the literal text "null" counts as no head master found.
                // The result is reported as message 2, the same as a network or parse error.
                if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName)) {
                    HeadMasterHandler.sendEmptyMessage(1);
                } else {
                    HeadMasterHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HeadMasterHandler.sendEmptyMessage(2);
            }
        }
    }

	/**
	 * Loads the user's balance into elseMoney. isFirst sends 1 on success and 2 on failure;
	 * otherwise 3 is sent either way.
	 */
	class GetAllExamsRunnable implements Runnable {
		boolean isFirst;

		public GetAllExamsRunnable(boolean isFirst) {
			super();
			this.isFirst = isFirst;
		}

		private String getExerciseCountURL() {
			return String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			try {
				String responseString = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(responseString);
				JSONObject object = json.getJSONObject("UserInfo");
				// Written on the worker thread before the message is sent, so the handler sees the
				// new value.
				elseMoney = object.getDouble("UserMoney");
				if (isFirst)
					YuanbaoHandler.sendEmptyMessage(1);
				else
					YuanbaoHandler.sendEmptyMessage(3);
			} catch (Exception e) {
				if (isFirst)
					YuanbaoHandler.sendEmptyMessage(2);
				else
					YuanbaoHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}

		}

	}

	class GetBigVipPriceInfo implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_GetBigVipPriceInfo);
			try {
				String responseString = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(responseString);
				if (json.optInt("MsgCode") == 1) {
					// A missing or non-array Data sends 2 and leaves mPriceInfoList unchanged.
					JSONArray array = json.optJSONArray("Data");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							VipPriceInfo info = new VipPriceInfo();
							JSONObject jsonObject = array.getJSONObject(i);
							info.VipLevel = jsonObject.optInt("VipLevel");
							info.LevelName = jsonObject.optString("LevelName");
							info.IsRecommend = jsonObject.optBoolean("IsRecommend");
							info.Tag = jsonObject.optString("Tag");
							info.ActiveBeginTime = jsonObject.optString("ActiveBeginTime");
							info.ActiveEndTime = jsonObject.optString("ActiveEndTime");
							// Missing numeric keys give 0 from optLong and NaN from optDouble.
							info.CountdownSecond = jsonObject.optLong("CountdownSecond");
							info.DiscountAmount = jsonObject.optDouble("DiscountAmount");
							info.IsShowActive = jsonObject.optBoolean("IsShowActive");
							info.Prices = new ArrayList<>();
							// A missing Price array throws on length(). The catch then sends 2,
							// but levels already added stay in mPriceInfoList.
							JSONArray priceArray = jsonObject.optJSONArray("Price");
							for (int j = 0; j < priceArray.length(); j++) {
								VipPri pri = new VipPri();
								JSONObject priceJson = priceArray.getJSONObject(j);
								pri.Id = priceJson.optInt("Id");
								pri.SubjectParentId = priceJson.optInt("SubjectParentId");
								pri.SubjectLevel = priceJson.optInt("SubjectLevel");
								pri.PriceType = priceJson.optInt("PriceType");
								pri.Price = priceJson.optDouble("Price");
								pri.IsPromotion = priceJson.optBoolean("IsPromotion");
								pri.IsRecommend = priceJson.optBoolean("IsRecommend");
								pri.PromotionStartTime = priceJson.optString("PromotionStartTime");
								pri.PromotionEndTime = priceJson.optString("PromotionEndTime");
								pri.PromotionPrice = priceJson.optDouble("PromotionPrice");
								pri.State = priceJson.optBoolean("State");
								pri.PriceTypeString = priceJson.optString("PriceTypeString");
								pri.PricePerDay = priceJson.optDouble("PricePerDay");
								pri.VipLevel = priceJson.optInt("VipLevel");
								pri.ShowNote = priceJson.optString("ShowNote");
								pri.SaveAmount = priceJson.optDouble("SaveAmount");
								pri.VipLength = priceJson.optInt("VipLength");
								info.Prices.add(pri);
							}
							// Appends without clearing, so each run adds its levels after any
							// existing entries.
							mPriceInfoList.add(info);

						}
						mPriceHandler.sendEmptyMessage(1);
					} else {
						mPriceHandler.sendEmptyMessage(2);
					}
				} else {
					mPriceHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mPriceHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}

		}

	}

	/**
	 * Pages for the looping privilege pager. Built views are cached by virtual position and
	 * reused, so each page is inflated once.
	 */
	class LoopViewPagerAdapter extends PagerAdapter {
		private SparseArray<View> views;
		private Context context;

		public LoopViewPagerAdapter(Context context) {
			this.context = context;
			// Initial capacity only; the SparseArray grows if more positions are stored.
			this.views = new SparseArray<View>(mMemberNewInfosLast.size() + 2);
		}

		@Override
		public int getCount() {
			return mMemberNewInfosLast.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// With a single item, positions are used as given. Otherwise they are mapped to the
			// virtual position, the same key instantiateItem caches under.
			if (mMemberNewInfosLast.size() != 1) {
				position = LoopPagerAdapterWrapper.getVirtual(position);
			}
			// The view is detached but stays in the cache for later reuse.
			container.removeView(this.views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int virtual = position;
			int real = position;
			// virtual keys the cache; real indexes mMemberNewInfosLast. With one item both equal
			// position.
			if (mMemberNewInfosLast.size() != 1) {
				virtual = LoopPagerAdapterWrapper.getVirtual(position);
				real = LoopPagerAdapterWrapper.getReal(position);
				position = virtual;
			}
			View view = this.views.get(position);
			if (view != null) {
				container.addView(view, 0);
				return view;
			}
			view = LayoutInflater.from(MemberActivityNew.this).inflate(R.layout.item_member_tequan_detail_layout, null);
			var title = (TextView) view.findViewById(R.id.title);
			var info1 = (TextView) view.findViewById(R.id.info1);
			var pic = (ImageView) view.findViewById(R.id.pic);
			var info2 = (TextView) view.findViewById(R.id.info2);

			MemberNewInfo memberInfo = mMemberNewInfosLast.get(real);
			// Numbering is 1-based from the real index: real 0 with name "A" shows "1、A". An empty
			// name still shows "1、".
			if (!TextUtils.isEmpty(memberInfo.getPrivilegeName()))
				title.setText(real + 1 + "、" + memberInfo.getPrivilegeName());
			else
				title.setText(real + 1 + "、");

			if (!TextUtils.isEmpty(memberInfo.getShortDesc()))
				info1.setText(memberInfo.getShortDesc());
			else
				info1.setText("");
			try {
				if (!TextUtils.isEmpty(memberInfo.getImgUrl()))
					ExamApplication.imageLoader.displayImage(memberInfo.getImgUrl(), pic, Utils.optionAd);
				else
					ExamApplication.imageLoader.displayImage("", pic, Utils.optionAd);
			} catch (Exception e) {

			}
			if (!TextUtils.isEmpty(memberInfo.getLongDesc()))
				info2.setText(memberInfo.getLongDesc());
			else
				info2.setText("");
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Cached before attaching, so a failed addView below still leaves the view cached and
			// returned.
			this.views.put(position, view);
			try {
				((ViewPagerModify) container).addView(view, 0);
			} catch (Exception e) {

			}
			return view;
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		/**
		 * Nothing is saved, and restoreState ignores its input, so pages are rebuilt after a
		 * restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {}
	}
}
