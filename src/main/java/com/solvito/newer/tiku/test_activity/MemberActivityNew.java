package com.solvito.newer.tiku.test_activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.solvito.newer.tiku.adapter.MemberNewTeQuanAdapter;
import com.solvito.newer.tiku.adapter.VipTeQuanDetailDoltAdapter;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.ScrollBanner;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.view.ZiXunImageView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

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
    private int CouponPrice;
    private String CouponTitle;
    private int CouponType;
    private String CouponTypeName;
    private int CouponVipLevel;
    private String ExpireBeginTimeTitle;
    private int ExpireCountdownSecond;
    private String ExpireEndTimeTitle;
    private String GetTime;
    private String ImageUrl;
    private boolean IsInvited;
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
    private boolean isVipToast;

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

}
