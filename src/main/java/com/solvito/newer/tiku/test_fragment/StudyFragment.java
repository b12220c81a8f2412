package com.solvito.newer.tiku.test_fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.adapter.BannerAdapterNew;
import com.solvito.newer.tiku.adapter.JpRecyclerAdapter;
import com.solvito.newer.tiku.adapter.VipZhiBoLiveAdapter;
import com.solvito.newer.tiku.bean.ADResponse;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.dialog.NewVipOnlineDialog;
import com.solvito.newer.tiku.dialog.VipPromotionDialog;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.view.StickyLayout;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {

    /**
     * Pager adapter backed directly by the outer list field, so list must be assigned before this
     * adapter is attached to a ViewPager; while list is still null, getCount and getItem throw
     * NullPointerException.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same Fragment instance held in list at that index; FragmentPagerAdapter
            // keeps a fragment once created, so later changes to list at an already-visited
            // position are not picked up for that page.
            return list.get(position);
        }

        @Override
        public int getCount() {
            // The page count always follows the current size of list; after list changes, the
            // adapter needs notifyDataSetChanged before the ViewPager is touched again, or
            // ViewPager reports an inconsistent count.
            return list.size();
        }

    }

    /**
     * Ad list adapter that uses a single row layout for every item, so all ads share one view type
     * and one holder class.
     */
    private static class NewAdRecyclerAdapter extends RecyclerAdapter<ADResponse.NewAdInfo> {

        public NewAdRecyclerAdapter(Context context, List<ADResponse.NewAdInfo> recycleDatas) {
            super(context, recycleDatas);
        }

        @Override
        protected RecyclerAdapter.CustomViewHolder<ADResponse.NewAdInfo> onCreateViewHolder(View convertView, int viewType) {
            // Each holder gets the adapter's context for loading and binding its ad row.
            return new AdViewHolder(convertView, mContext);
        }

        @Override
        protected int getItemViewType(int position, ADResponse.NewAdInfo newAdInfo) {
            // The layout resource id doubles as the view type, so RecyclerAdapter can inflate the
            // row straight from this value; every position returns the same id.
            return R.layout.layout_ad_item;
        }
    }

    private static final String LOCAL_MESSAGE_KEY_NAME = "LOCAL_MESSAGE_KEY_NAME";
    /**
     * Message codes for the handler-driven banner auto-scroll; the two must differ so the two
     * pagers can be scheduled and cancelled independently.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    private static final int VIEWPAGER_AUTO_SLIDE1 = 1002;
    /**
     * Delay in milliseconds between automatic banner page changes, so 3000 moves one page every 3
     * seconds.
     */
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
    /**
     * Delay in milliseconds for the second auto-slide loop, so 20000 advances one page every 20
     * seconds.
     */
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME1 = 20000;
    /**
     * Public codes for the two VIP prompt kinds, sale versus toast; callers pass these values, so
     * they must stay distinct.
     */
    public static final int VipToastSale = 1;
    public static final int VipToastToast = 2;
    private int CouponPrice;
    private String CouponTitle;
    private int CouponType;
    private String CouponTypeName;
    private int CouponVipLevel;
    private String ExpireBeginTimeTitle;
    private int ExpireCountdownSecond;
    private String ExpireEndTimeTitle;
    private String GetTime;
    private int MinPayPrice;
    private int UserId;
    private int UserVipExpireDays;
    private int VipCouponUserRecordId;
    private int _oldY;
    private ImageView btn_12;
    private View center_line;
    int contentHeight;
    private long currentPosition;
    private DisplayMetrics dm;
    private ChapterExerciseFragment fragment_exercise;
    private ChapterVedioFragment framgent_tuhao;
    private ChapterHandoutFragment framgent_zuixin;
    private ImageView g_banner_icon1;
    private ImageView g_banner_icon2;
    private ImageView g_banner_icon3;
    private ImageView g_banner_icon4;
    private ImageView g_banner_lable1;
    private ImageView g_banner_lable2;
    private ImageView g_banner_lable3;
    private ImageView g_banner_lable4;
    private RelativeLayout g_banner_layout1;
    private RelativeLayout g_banner_layout2;
    private RelativeLayout g_banner_layout3;
    private RelativeLayout g_banner_layout4;
    private TextView g_banner_tv1;
    private TextView g_banner_tv2;
    private TextView g_banner_tv3;
    private TextView g_banner_tv4;
    private View git_layout;
    private RelativeLayout head_looper_bg;
    private RelativeLayout header_layout_bg;
    private EnableChildSlideFrameLayout homeHeaderView;
    private ImageView home_ziliao_icon;
    // 关闭首页资料
    private ImageView home_ziliao_icon_close;
    private RelativeLayout home_ziliao_layout;
    private ObjectAnimator inAnimator;
    private LayoutInflater inflater;
    private boolean isInit;
    private boolean isXinRenClose;
    private View kaoba_space;
    private int lastX;
    private int lastY;
    private LinearLayout lin_Sliding;
    private LinearLayout ll_dots;
    private LoopViewPager loopViewPager;
    private int mAdId;
    private NewAdRecyclerAdapter mAdRecyclerAdapter;
    private AdRecyclerDivider mAdRecyclerDivider;
    private BannerAdapterNew mBannerAdapterNew;
    private Button mBtnExercise;
    private Button mBtnNearLive;
    private Button mBtnTodayLive;
    private ImageView mClose;
    private int mEstimateScore;
    private RelativeLayout mExerciseLayout;
    private ImageView mGroupBook;
    private ImageView mIvPoint;
    private ImageView mIvPoint2;
    private JpRecyclerAdapter mJPRecyclerAdapter;
    private AppCompatTextView mJPSanJieKeTitle;
    private View mJPSanJieKeTitleRoundView;
    private View mJpMoreBtn;
    private RecyclerView mJpRecyclerView;
    private View mJpSanJieKeLayout;
    private SlidingUpPanelLayout mLayout;
    private TextView mLineExercise;
    private LinearLayout mLinearPoints;
    private List<LivePlayInfo> mLivePlayInfoList;
    private String mLocalSaveKey;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private int mMiddleBannerHeight;
    private int mMiddleBannerWidth;
    View mNewADSection;
    private RecyclerView mNewAdRecycler;
    private ViewPager mNewBannerViewPager;
    private ImageView mNewCoupon;
    private HeadLoopViewPagerAdapter mNewHeadLoopViewPagerAdapter; // 新首页banner
    private LoopViewPager mNewHeadViewPager;
    private LinearLayout mNewHomeHeadView_ll_dots;
    private EnableChildSlideFrameLayout mNewHomeHeadView_root;
    private View mNotifyHeaderFloat;
    private NotifyMessage mNotifyMessage;
    TextView mNotifyTitleView;
    private ImageView mReceivingLearning;
    // 首页列表固定头部
    private StickyLayout mRootLayout;
    private Timer mTimer;
    private int mTotalAnswerCount;
    private int mTotalScore;
    private TextView mTvNearLive;
    private TextView mTvTodayLive;
    private ViewPager mViewPager;
    private ObjectAnimator mVipIconAnimator;
    View mVipIndexIcon;
    private VipZhiBoLiveAdapter mVipZhiBoAdapter;
    private Timer mYHQTimer4;
    private HomeActivity mainActity;
    private View mainView;
    private int maxheight;
    private int mbottom;
    private int mleft;
    private LinearLayout more_live;
    private int mright;
    private int mtop;
    private MyPagerAdapter myPagerAdapter;
    private int newCouponMoney;
    private NewVipOnlineDialog newVipOnlineDialog;
    private int newX;
    private int newY;
    private ImageView new_chapter_hot_icon;
    private LinearLayout new_people_vip_bottom_layout;
    private LinearLayout new_people_vip_bottom_layout_btn;
    private View new_people_vip_bottom_layout_close;
    private TextView new_people_vip_tv;
    private int oldX;
    private int relPos;
    private int showNote;
    private StickyLayout sliding_layout;
    private VipPromotionDialog vipPromotionDialog;
    private TextView vip_yhq_btn;
    private RelativeLayout vip_yhq_layout;
    private ImageView xinren_close;
    private ImageView xinren_img;
    private RelativeLayout xinren_layout;
    private TextView xinren_tv;
    private ImageView yhq_close_btn;
    private TextView yhq_info;
    private TextView yhq_price;
    private TextView yhq_time;
    private LinearLayout zhibo_list_layout;
    private RecyclerView zhibo_recyclerView;
    /**
     * Starts at 0, so the first tab is treated as selected before any user interaction.
     */
    private int currentTag = 0;
    /**
     * Stays null until the pages are created; MyPagerAdapter reads it directly, so it must be
     * filled before the adapter is used.
     */
    private ArrayList<Fragment> list = null;
    // 设置是否关闭资料
    private boolean isCloseZiliao = true;
    /**
     * Final message codes for the ad and notification results; they are compared against handler
     * messages, so the values must not collide with each other or with the auto-slide codes.
     */
    private final int Adsuccess;
    private final int AdFail;
    private final int AdsuccessDel;
    private final int NOTIFY_MESSAGE;
    private int oldY;
    private int oldMoveY;
    private ArrayList<AdInfo> mAdLists;
    private ArrayList<Integer> mHeadLists;
    private float mMinBannerScale;
    private int mCurrentItem;
    private boolean notifyIsShowing;
    private int mHomeIndex;
    private SimpleDateFormat sdf;
    private int mNewHomeHeadView_mCurrentItem;
    private int btn_12_flag;
    private boolean isBtn_12_AnimEnd;
    private Handler mHandler;
    private int mThreeClassId;
    private boolean t_vibrator;
    private int lastValue;
    private int flag;
    private boolean isZiliaoAnimEnd;
    boolean outFlag;
    boolean inFlag;
    private boolean mIsFirst;
    private boolean mIndexVipShown;
    private Handler mHandlerAd;
    /**
     * Final reference, so the ad adapter can share this one list for the fragment's lifetime;
     * updates must change its contents rather than replace it.
     */
    private final List<ADResponse.NewAdInfo> mNewAdList;
    ViewPagerModify.OnPageChangeListener onPageChangeListener1;
    ViewPagerModify.OnPageChangeListener onPageChangeListener;
    private int screenWidth;
    private int screenHeight;
    private boolean falg;
    /**
     * Final sizing constants used when laying out the initial items; being final, they are fixed
     * for each instance once constructed.
     */
    private final int INIT_NUM;
    private final int INTI_HEIGHT_NUM;
    Handler mPriceHandler;
    private boolean isshow;
    private boolean isClose;
    /**
     * Final result codes for the live course request outcome, read by the live list handler.
     */
    private final int Success;
    private final int Failed;
    private Handler LiveCourseListHandler;
    private int mCountdownTime;
    Handler NewTimerHandler;
    private Handler mAcceptUserVipCouponHandler;
    private Handler mGetUserVipCouponHandler;
    private boolean isHasVipCoupon;
    Handler NewYHQTimerHandler4;
    private boolean isBtn12_visible;
    private List<SlidingMenuContentInfo> listMockInfoList;
}
