package com.solvito.newer.tiku.test_fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapterNew;
import com.solvito.newer.tiku.adapter.JpRecyclerAdapter;
import com.solvito.newer.tiku.adapter.VipZhiBoLiveAdapter;
import com.solvito.newer.tiku.bean.ADResponse;
import com.solvito.newer.tiku.bean.HomeGifState;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.bean.Response;
import com.solvito.newer.tiku.bean.ThreeScoreListData;
import com.solvito.newer.tiku.bean.VipToast;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.control.StackControl;
import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.dialog.NewVipOnlineDialog;
import com.solvito.newer.tiku.dialog.VipPromotionDialog;
import com.solvito.newer.tiku.dialog.VipXuFeiDialog;
import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.HaoKeMoreActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTwo12;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.tools.BitmapManager;
import com.solvito.newer.tiku.tools.NewCouponDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.StickyLayout;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecoration;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.solvito.wantiku.activity.three_course.CourseIntroductionActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the tab buttons and the two "more" links, and
 * ViewPagerModify.PageTransformer so that both loop pagers can pass this fragment to
 * setPageTransformer.
 */
public class StudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {

    /**
     * Serves the three chapter child fragments by index from the outer list field. initData fills
     * that list before it builds this adapter, and the adapter keeps no copy, so getCount always
     * matches the current list size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * Adapter for the horizontal ad strip. getItemViewType returns the same layout resource id for
     * every item, so the strip has a single view type. Each row is bound by an AdViewHolder that
     * receives the adapter's context, and that context has to be an Activity for the holder's
     * clicks to work.
     */
    private static class NewAdRecyclerAdapter extends RecyclerAdapter<ADResponse.NewAdInfo> {

        public NewAdRecyclerAdapter(Context context, List<ADResponse.NewAdInfo> recycleDatas) {
            super(context, recycleDatas);
        }

        @Override
        protected RecyclerAdapter.CustomViewHolder<ADResponse.NewAdInfo> onCreateViewHolder(View convertView, int viewType) {
            return new AdViewHolder(convertView, mContext);
        }

        @Override
        protected int getItemViewType(int position, ADResponse.NewAdInfo newAdInfo) {
            return R.layout.layout_ad_item;
        }
    }

    /**
     * Holds the same text that saveNotifyMessage and getLocalNotifyMessage pass literally as the
     * SharedPreferences file name, so changing one without the others splits notice storage across
     * two files.
     */
    private static final String LOCAL_MESSAGE_KEY_NAME = "LOCAL_MESSAGE_KEY_NAME";
    /**
     * What-codes and delays for the two auto-scrolling carousels. The old ad carousel advances
     * every 3000 ms and the header card carousel every 20000 ms, and each handler case re-posts
     * its own code.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    private static final int VIEWPAGER_AUTO_SLIDE1 = 1002;
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME1 = 20000;
    /**
     * These double as Message.what values on mHandler, beside 1001 and 1002. GetVipToastRunnable
     * picks VipToastSale when a sale is present, and otherwise VipToastToast.
     */
    public static final int VipToastSale = 1;
    public static final int VipToastToast = 2;
    /**
     * Coupon fields written by GetUserVipCoupon or AcceptUserVipCoupon on a worker thread, then
     * read on the handler side by setVipHyqLayout, the renewal dialog and the countdown.
     * ExpireCountdownSecond is decremented in place once per tick.
     */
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
    /**
     * Raw touch position at ACTION_DOWN, used with oldX by all three drag listeners to tell a tap
     * (under 10 px of travel on both axes) from a drag.
     */
    private int _oldY;
    private ImageView btn_12;
    private View center_line;
    /**
     * Height passed in through setList and stored here.
     */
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
    /**
     * Flips to true the first time LiveCourseListHandler receives a non-empty live list, and stays
     * true for the life of the fragment.
     */
    private boolean isInit;
    /**
     * Loaded from per-subject preferences in refreshNoticeAd and set by the badge's close button.
     * While it is true, the new-user badge stays hidden and its fling animation is suppressed.
     */
    private boolean isXinRenClose;
    private View kaoba_space;
    /**
     * Last raw touch coordinates seen by whichever drag listener is active. Each move applies the
     * delta from these values and then stores the new position here.
     */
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
    /**
     * Bounds from the last drag move, shared by the three draggable buttons. ACTION_UP snaps the
     * view to the left or right edge only when mleft or mright is non-zero.
     */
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
     * Selected chapter tab: 0 video, 1 handout, 2 exercise. setMode reads it to color the tabs,
     * and setScrollableView reads it to pick which list the sliding panel scrolls.
     */
    private int currentTag = 0;
    /**
     * Child fragments in tab order. initData creates the list, and MyPagerAdapter indexes into it
     * directly.
     */
    private ArrayList<Fragment> list = null;
    // 设置是否关闭资料
    private boolean isCloseZiliao = true;
    /**
     * Message codes for mHandlerAd: Adsuccess is 273, AdFail is 274 and AdsuccessDel is 546.
     * NOTIFY_MESSAGE is 2 on the same handler, so these must stay distinct from it.
     */
    private final int Adsuccess = 0X111, AdFail = 0X112, AdsuccessDel = Adsuccess * 2;//原首页广告轮播更新Handler标志
    private final int NOTIFY_MESSAGE = 2;
    private int oldY = 0;
    private int oldMoveY = 0;
    private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();
    /**
     * Card type codes for the header carousel, from 1 to 5. HeadLoopViewPagerAdapter inflates a
     * different layout per code. Code 5 is kept at index 0 when ExamApplication.isHasWanWen is
     * set, and setmHeadLists2 drops code 2 for active members.
     */
    private ArrayList<Integer> mHeadLists = new ArrayList<Integer>();
    private float mMinBannerScale = 0.95f;
    /**
     * Index of the selected page in the old ad carousel. The close button uses it to decide which
     * ad to remove.
     */
    private int mCurrentItem = 0;// 轮播图实际位置
    private boolean notifyIsShowing = false;
    private int mHomeIndex = -1;
    /**
     * Formats dates as yyyy-MM-dd for the string the ziliao close button stores.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Header carousel position recorded when a card is tapped. headRefresh restores it when it
     * rebuilds the pager, falling back to 0 when the value is out of range.
     */
    private int mNewHomeHeadView_mCurrentItem = 0;//轮播图实际位置,新首页
    /**
     * Slide state of btn_12 driven by fling: 1 means shown and 2 means slid out. isBtn_12_AnimEnd
     * blocks a new animation until the current one ends, and only the end callback changes the
     * state.
     */
    private int btn_12_flag = 1;//筑基进阶飞跃 闪动判断值
    private boolean isBtn_12_AnimEnd = true;//筑基进阶飞跃 闪动动画播放完成
    /**
     * Main UI handler for the carousel auto-slide loops and the VIP dialogs. It is bound to the
     * looper of the thread that constructs the fragment. releaseAutoScroll removes every pending
     * message on it, including queued VIP dialog messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case VIEWPAGER_AUTO_SLIDE: {
                    // One ad, or a missing pager or list, stops the loop: the early return posts
                    // no follow-up message.
                    if (loopViewPager == null || mAdLists == null || mAdLists.size() == 1) {
                        return;
                    }
                    // Moves to the next real item and schedules the next step after 3000 ms. If
                    // anything throws, no follow-up is posted, so the loop ends until something
                    // queues it again.
                    try {
                        final int item = loopViewPager.getCurrentRealItem();
                        loopViewPager.setCurrentRealItem(item + 1);
                        mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                    } catch (Exception e) {
                    }
                    break;
                }
                case VIEWPAGER_AUTO_SLIDE1: {//新首页轮播图无缝滚动
                    // Same loop for the header cards, with a 20000 ms step. A single card stops
                    // it.
                    if (mNewHeadViewPager == null || mHeadLists == null || mHeadLists.size() == 1) {
                        return;
                    }
                    try {
                        final int item = mNewHeadViewPager.getCurrentRealItem();
                        mNewHeadViewPager.setCurrentRealItem(item + 1);
                        mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE1, VIEWPAGER_AUTO_SLIDE_DELAY_TIME1);
                    } catch (Exception e) {
                    }
                    break;
                }
                // Builds the online dialog once, carrying showNote (set by GetBigVipPriceInfo) as
                // text. It is shown only to users below level 4 or with negative remaining days,
                // and only while the activity is neither finishing nor destroyed. Level 4 with 10
                // days left shows nothing, while level 4 with -1 days shows it.
                case VipToastToast: {
                    if (newVipOnlineDialog == null) {
                        newVipOnlineDialog = new NewVipOnlineDialog(getActivity(), showNote + "");
                    }
                    if (ExamApplication.VipPrivilege != null) {    //如果不是vip A卡 在弹框
                        if (ExamApplication.VipPrivilege.getUserVipLevel() < 4 || ExamApplication.VipPrivilege.getRemainDays() < 0) {//需要弹框的条件
                            VipToast vipToast = (VipToast) msg.obj;
                            newVipOnlineDialog.setVipToast(vipToast);
                            if (newVipOnlineDialog != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                                newVipOnlineDialog.show();
                            }
                            MobclickAgent.onEvent(getActivity(), "huiyuan_shangjia_exposure");
                        }
                    }
                    break;
                }
                // Builds the sale dialog once and shows it for every sale payload, with no
                // membership check, unlike the toast case.
                case VipToastSale:
                    if (vipPromotionDialog == null) {
                        vipPromotionDialog = new VipPromotionDialog(getActivity());
                    }
                    VipToast vipToast = (VipToast) msg.obj;
                    vipPromotionDialog.setVipToast(vipToast);

                    vipPromotionDialog.show();
                    break;
            }
        }

        ;
    };
    /**
     * Course id reported by a tap on a featured course card. onResume opens
     * CourseIntroductionActivity for it, then resets the field to -1 so the page opens once.
     */
    private int mThreeClassId = -1;      //三级科目id
    /**
     * Gate for the vibration and shake when the notice bar appears. Nothing shown here changes it
     * from true.
     */
    private boolean t_vibrator = true;  //默认震动
    private int lastValue = -1;
    /**
     * Slide state of the new-user badge during fling: 1 means shown and 2 means slid out.
     * isZiliaoAnimEnd serialises the animations the same way isBtn_12_AnimEnd does for btn_12.
     */
    private int flag = 1;  //筑基金丹进阶飞跃 闪动判断值
    private boolean isZiliaoAnimEnd = true;//筑基金丹进阶飞跃 闪动动画播放完成
    /**
     * Position of the gif layout for onEventMain. outFlag means it sits in place and inFlag means
     * it has slid out, so a repeated state event does nothing.
     */
    boolean outFlag = true;//外导圆圈显示状态
    boolean inFlag = false;
    /**
     * True while the header carousel is on position 0. showIndexVipIcon animates the VIP icon only
     * then.
     */
    private boolean mIsFirst = true;
    /**
     * Set by refreshAdapter when VIP subject config exists. Without it the VIP icon stays hidden.
     */
    private boolean mIndexVipShown = false;
    /**
     * Handler on the main looper that receives the ad list results and the home notice payload
     * from worker threads.
     */
    private Handler mHandlerAd = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Adsuccess: {
                    refresh();
                    break;
                }
                case AdFail:
                    // A failed or empty ad load hides the whole old ad carousel.
                    if (null != homeHeaderView) {
                        homeHeaderView.setVisibility(View.GONE);
                    }
                    break;
                case NOTIFY_MESSAGE:
                    // The notice is processed here on the main looper because processNotifyMessage
                    // touches views and preferences.
                    NotifyMessage mNotifyMessage = (NotifyMessage) msg.obj;
                    processNotifyMessage(mNotifyMessage);
                    break;
            }
        }
    };
    /**
     * Backing list handed to NewAdRecyclerAdapter in initView. requestAd swaps its contents
     * through the adapter's replace call.
     */
    private final List<ADResponse.NewAdInfo> mNewAdList = new ArrayList<>();
    /**
     * Page listener for the header carousel. Dragging or settling clears all pending auto-scroll
     * messages, and going idle queues the next slide, so a manual swipe restarts the 20-second
     * wait.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener1 = new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                case ViewPager.SCROLL_STATE_SETTLING:// 自动滚动
                    releaseAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滚动结束
                    startAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                mIsFirst = true;
            } else {
                mIsFirst = false;
            }
            // Code 5 gets its own background and every other card shares the default, so the
            // background follows the selected card type.
            if (mHeadLists.get(position) == 5) {
                head_looper_bg.setBackgroundResource(R.drawable.home_new_yucefen_bg2);
            } else {
                head_looper_bg.setBackgroundResource(R.drawable.home_new_yucefen_bg);
            }
            // Re-evaluated on every page change because the VIP icon animates only on the first
            // page.
            showIndexVipIcon();
            if (mNewHomeHeadView_ll_dots == null) {
                return;
            }
            // Highlights the dot at the selected index and resets the rest. addDot2 adds no dots
            // for a single card, so the loop then does nothing.
            int size = mNewHomeHeadView_ll_dots.getChildCount();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    mNewHomeHeadView_ll_dots.getChildAt(position)
                            .setBackgroundResource(R.drawable.head_view_pager_dolt_select);
                } else {
                    mNewHomeHeadView_ll_dots.getChildAt(i)
                            .setBackgroundResource(R.drawable.head_view_pager_dolt_normal);
                }
            }

        }
    };
    /**
     * Page listener for the old ad carousel. Besides pausing and resuming auto-scroll, it records
     * the selected index in mCurrentItem for the close button. With one ad there are no dots, so
     * mCurrentItem stays 0.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                case ViewPager.SCROLL_STATE_SETTLING:// 自动滚动
                    releaseAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滚动结束
                    startAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (null == ll_dots) {
                return;
            }
            int size = ll_dots.getChildCount();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    mCurrentItem = i;
                    ll_dots.getChildAt(position).setBackgroundResource(
                            R.drawable.new_icon_dot_selected);
                } else {
                    ll_dots.getChildAt(i).setBackgroundResource(
                            R.drawable.new_icon_dot_normal);
                }
            }

        }

    };
    /**
     * Screen bounds for the drag listeners, set by each drag init method. The height is
     * heightPixels minus 50 px, so for 2000 px the drag limit is 1950.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Return value of the three drag touch listeners. It is set true when a move changes position
     * and false on a move with no change, and it carries over into the next gesture.
     */
    private boolean falg = false;
    private final int INIT_NUM = 0;
    private final int INTI_HEIGHT_NUM = 50;
    /**
     * Both codes start GetVipToastRunnable. Code 1 follows a GetBigVipPriceInfo success that has
     * set showNote, and code 2 follows a failure, so the toast request runs either way.
     */
    Handler mPriceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Utils.executeTask(new GetVipToastRunnable());

                    break;
                case 2:// 在非倒计时请求数据
                    Utils.executeTask(new GetVipToastRunnable());
                    break;

            }
        }

        ;
    };
    private boolean isshow = false;
    private boolean isClose = false;
    /**
     * Codes for LiveCourseListHandler: Success is 273 and Failed is 546. They share values with
     * the ad codes, which is harmless only because they go to a different handler.
     */
    private final int Success = 0x0111, Failed = Success * 2;
    private Handler LiveCourseListHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success: {// 获取数据成功
                    // The list is cleared and refilled rather than replaced because
                    // mVipZhiBoAdapter holds this same instance from initView, so
                    // notifyDataSetChanged sees the new rows.
                    if (null == mLivePlayInfoList) {
                        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
                    }
                    mLivePlayInfoList.clear();
                    mLivePlayInfoList.addAll((List<LivePlayInfo>) msg.obj);
                    if (!isInit && !ListUtils.isEmpty(mLivePlayInfoList)) {
                        isInit = true;
                        LivePlayInfo livePlayInfo = mLivePlayInfoList.get(0);
                    }
                    mVipZhiBoAdapter.notifyDataSetChanged();
                    // An empty result hides the live strip, and the featured course section is
                    // refreshed either way.
                    if (mLivePlayInfoList.isEmpty()) {
                        zhibo_list_layout.setVisibility(View.GONE);
                    } else {
                        zhibo_list_layout.setVisibility(View.VISIBLE);
                    }

                    createJPSanJieKeLayout();
                    break;
                }
                case Failed:
                    zhibo_list_layout.setVisibility(View.GONE);
                    break;
            }
        }

    };
    /**
     * Seconds left on the new-user badge countdown. refreshNoticeAd loads it from config,
     * NewTimerHandler decrements it, and the fling code uses it to decide whether the badge
     * animates.
     */
    private int mCountdownTime = 0;// 优惠劵倒计时 秒数
    /**
     * Runs once per second from createNewTimer. Each tick decrements first, then shows the value.
     * Starting from 3 it shows 2, 1, 0, and the fourth tick finds 0 and cancels mTimer.
     */
    Handler NewTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://优惠劵

                    if (mCountdownTime > 0) {
                        --mCountdownTime;
                        String str = Utils.getSecToTime(mCountdownTime);
                        xinren_tv.setText(str + "");
                    } else {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Handles AcceptUserVipCoupon results. Code 1 shows a renewal dialog built from the coupon
     * fields, then shows the coupon strip. Code 2 has no case here, so a failed accept changes
     * nothing.
     */
    private Handler mAcceptUserVipCouponHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    VipXuFeiDialog vipXuFeiDialog = new VipXuFeiDialog(getActivity(), MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, UserVipExpireDays, new VipXuFeiDialog.Listener() {
                        @Override
                        public void back() {
                            // The dialog's callback opens the member page at the coupon's VIP
                            // level, with source 64.
                            Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                            intent.putExtra("currentPosition", CouponVipLevel);
                            intent.putExtra("source", 64);
                            startActivity(intent);
                        }
                    });
                    vipXuFeiDialog.show();
                    setVipHyqLayout();

                    // 更新VIP优惠券
                    break;

            }
        }

        ;

    };
    /**
     * Handles GetUserVipCoupon results. Code 1 shows the coupon strip. Code 2 hides it, tells the
     * activity, stops the countdown and then asks the server to accept a coupon, and that answer
     * continues in mAcceptUserVipCouponHandler.
     */
    private Handler mGetUserVipCouponHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取优惠劵
                    setVipHyqLayout();
                    break;
                case 2://没有优惠劵
                    isHasVipCoupon = false;
                    vip_yhq_layout.setVisibility(View.GONE);
                    mainActity.setkaobaLayout(false);
                    if (mYHQTimer4 != null) {
                        mYHQTimer4.cancel();
                    }
                    Utils.executeTask(new AcceptUserVipCoupon());
                    break;

            }
        }

        ;
    };
    private boolean isHasVipCoupon = false;//是否有优惠券
    /**
     * Coupon countdown tick from createNewTimer4. It shows the current value, then decrements.
     * From 2 it shows 2, 1, 0, and the fourth tick sees -1, cancels the timer and hides the strip.
     */
    Handler NewYHQTimerHandler4 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://优惠劵
                    if (ExpireCountdownSecond >= 0) {
                        yhq_time.setText(Utils.getCountDown2(ExpireCountdownSecond));
                        --ExpireCountdownSecond;
                    } else {
                        mYHQTimer4.cancel();
                        vip_yhq_layout.setVisibility(View.GONE);
                        mainActity.setkaobaLayout(false);
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Set by refreshBtn_12. The fling listener animates btn_12 only while this is true.
     */
    private boolean isBtn12_visible = false;
    /**
     * Menu entries shown in the four fixed slots and the pager below them. setList and
     * setNewBanner replace it, and addDot3 sizes its dots from it.
     */
    private List<SlidingMenuContentInfo> listMockInfoList = new ArrayList<>();
    /**
     * Fetches the VIP toast on a worker thread. It checks isAdded first because getString needs an
     * attached fragment. A payload with MsgCode 1 is forwarded to mHandler, with sale taking
     * precedence over toast. When neither flag is set the message keeps what 0, which mHandler has
     * no case for.
     */
    class GetVipToastRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String getAdUrl = getString(R.string.url_GetVipToast);
            try {
                HttpDownload httpDownload = new HttpDownload(getAdUrl);
                String msg = httpDownload.getContent();
                Gson gson = new Gson();
                VipToast vipToast = gson.fromJson(msg, VipToast.class);
                if (vipToast.getMsgCode() == 1) {
                    Message newMsg = Message.obtain();
                    newMsg.obj = vipToast;
                    if (vipToast.isHasSale()) {
                        newMsg.what = VipToastSale;
                    } else if (vipToast.isHasToast()) {
                        newMsg.what = VipToastToast;
                    }
                    mHandler.sendMessage(newMsg);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Runs after onCreateView has bound every view. initData must come before executeControl
     * because it creates the tab fragments and starts the loads, and executeControl needs the
     * inflater saved during onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActity = (HomeActivity) getActivity();
        initData();
        executeControl();
        MobclickAgent.onEvent(getActivity(), "home_exposure");
    }

    /**
     * Starts the notice chain: GetHomeMessageNotify fetches, mHandlerAd receives NOTIFY_MESSAGE,
     * and processNotifyMessage decides the delay and calls showNotifyHeader.
     */
    public void getNotifyMessage() {
        Utils.executeTask(new GetHomeMessageNotify());
    }

    /**
     * 延迟显示首页通知浮层
     *
     * @param notifyMessage
     * @param isVibrator 是否震动
     * @param delay      延迟秒数
     */
    public void showNotifyHeader(final NotifyMessage notifyMessage, final boolean isVibrator, int delay) {
        // Skips the call when the stored tap count has reached the display maximum. A notice with
        // max 3 and 3 recorded taps is never shown again.
        if (mainActity == null) return;//未绑定Activity时返回
        if (notifyMessage.getLocalTapCount() >= notifyMessage.getDisplayMaxCount()) return;//本地点击次数达到最大次数也会返回

        // The delay is in seconds and is converted to milliseconds for postDelayed, so 5 waits
        // 5000 ms. Vibration and the title shake need isVibrator, t_vibrator and a visible
        // fragment, but the bar itself is made visible regardless.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //震动一下吧
                if (isVibrator && StudyFragment.this.isVisible()) {
                    if (t_vibrator) {
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                        shakeAnimation(mNotifyTitleView, 2.5f).start();
                    }
                }

                TextView text = mNotifyHeaderFloat.findViewById(R.id.text_message_title);
                text.setText(notifyMessage.getNoticeName());
                mNotifyHeaderFloat.setVisibility(View.VISIBLE);
            }
        }, delay * 1000);


    }

    /**
     * Returns early when the fragment is not visible. In that case notifyIsShowing stays true, and
     * processNotifyMessage will not show another notice.
     */
    public void hideNotifyHeader() {
        if (mainActity == null) return;//未绑定Activity时返回
        if (!isVisible()) return;
        mNotifyHeaderFloat.setVisibility(View.GONE);
        notifyIsShowing = false;

    }

	/**
	 * Creates the three chapter fragments in tab order (video, handout, exercise), each built with
	 * mLayout, and wires the tab pager. It also starts the ad list and live course loads. It
	 * relies on initView having bound mBtnExercise, mViewPager and the other views first.
	 */
	private void initData() {

		list = new ArrayList<>();

		mBtnExercise.setOnClickListener(this);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);


		framgent_tuhao = new ChapterVedioFragment(mLayout);
		framgent_zuixin = new ChapterHandoutFragment(mLayout);
		fragment_exercise = new ChapterExerciseFragment(mLayout);

		list.add(framgent_tuhao);
		list.add(framgent_zuixin);
		list.add(fragment_exercise);

		Utils.executeTask(new GetAdListRunnable());
		mViewPager.setCurrentItem(currentTag);
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		// A limit of 3 keeps all three tab fragments alive when switching, so their list state
		// survives.
		mViewPager.setOffscreenPageLimit(3);
		mNewBannerViewPager.setOffscreenPageLimit(4);

		// A swipe updates currentTag and the tab colors the same way a tab tap does. The exercise
		// tab also calls setMenuScroll on its fragment.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_vedio");
					currentTag = 0;
					setMode();
				} else if(position == 1){
					currentTag = 1;
					setMode();
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_handout");
				
				} else if (position ==2) {
					currentTag = 2;
					setMode();
					fragment_exercise.setMenuScroll();
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_exercise");
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		// The floating learning-materials button shows only when isShowZiLiaoTab is 2.
		if(ExamApplication.isShowZiLiaoTab == 2) {
			mReceivingLearning.setVisibility(View.VISIBLE);
		} else {
			mReceivingLearning.setVisibility(View.GONE);
		}
		Utils.executeTask(new LiveCourseListRunnable());
	}
//刷新直播列表
	public void refreshLive() {
		// Reloads the live strip, then rebuilds the featured courses. LiveCourseListHandler also
		// rebuilds the featured courses when its result arrives.
		Utils.executeTask(new LiveCourseListRunnable());
		createJPSanJieKeLayout();
	}

	public void refreshVipToastDialog() {
	// Cancels the running countdown before fetching again, because setVipHyqLayout starts a new
	// timer and two timers would decrement ExpireCountdownSecond twice per second.
	if(mYHQTimer4!=null){
		mYHQTimer4.cancel();
	}
		Utils.executeTask(new GetUserVipCoupon());
	}
	
	/**
	 * 设置切换页面
	 * @param type 1 视频 2讲义
	 */
	public void setClassTypePage(int type) {
		// Type 2 selects the handout page, and every other value, including 1, selects the video
		// page.
		if (type == 1) {
			mViewPager.setCurrentItem(0);
		} else if (type == 2){
			mViewPager.setCurrentItem(1);
		} else {
			mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Waits 500 ms on mHandlerAd so that the child fragments have created their list views, then
	 * points the sliding panel at the current tab's list. Tab 2 has no branch and leaves the panel
	 * unchanged.
	 */
	public void setScrollableView() {
		mHandlerAd.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLayout != null) {
					if (currentTag == 0) {
						mLayout.setScrollableView(framgent_tuhao.mMyListView);
					} else if (currentTag == 1) {
						mLayout.setScrollableView(framgent_zuixin.mMyListView);
					}
				}
			}
		}, 500);
	}

	/**
	 * Sets up the menu pager under the four fixed slots, using the inflater saved during
	 * onCreateView and the current listMockInfoList. The page listener keeps the dots in
	 * mLinearPoints in step, one dot per page as built by addDot3.
	 */
	private void executeControl() {
		mBannerAdapterNew = new BannerAdapterNew(inflater, mainActity, listMockInfoList);
		mNewBannerViewPager.setAdapter(mBannerAdapterNew);
		mNewBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mLinearPoints == null){
					return;
				}
				int size = mLinearPoints.getChildCount();
				for (int i = 0; i < size; i++) {
					if (position == i) {
						mLinearPoints.getChildAt(position).setBackgroundResource(R.drawable.head_view_pager_dolt_select_new);
					} else {
						mLinearPoints.getChildAt(i).setBackgroundResource(R.drawable.head_view_pager_dolt_normal_new);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

//跳转到消息通知页面
	private void jumpToNotifyPage(NotifyMessage msg) {
		// A notice flagged for the mini program opens through NoticeMiniProgram and skips the
		// notification page. Otherwise an AppNotice is built with type 31 and sent in the bundle
		// under "msg", with SourceType 10.
		if (getActivity() == null || msg == null) {
			return;
		}

		if (msg.getJumpMinApp()){

			NoticeMiniProgram(msg.getMinAppNoticeId(),39,msg.getWeChat());

			return;
		}

		AppNotice notice = new AppNotice();
		notice.ID = msg.getNoticeId();
		notice.SubjectParentId = msg.getSubjectParentId();
		notice.type = 31;
		notice.MsgName  = msg.getMsgName();
		Intent intent = new Intent(getActivity(), NotificationInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", notice);
		intent.putExtras(bundle);
		intent.putExtra("SourceType", 10);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

/*
*跳转到小程序页面
* */
	public void NoticeMiniProgram(int noticeId,int pageType,String url) {
		// Logs the event, then opens the target through CommonUtils.startWxMinApp with the url.
		MobclickAgent.onEvent(mainActity, "v3_find_daka_new");
		CommonUtils.startWxMinApp(requireContext(),url);
	}

    /**
     * Inflates the layout without a parent and binds most views. It registers with EventBus and
     * sets the default card list. It calls initView last, after saving the inflater, because the
     * header adapter created there inflates its cards with that inflater.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_fragment_study, null);

        g_banner_layout1 = (RelativeLayout) mainView.findViewById(R.id.g_banner_layout1);

        g_banner_layout2 = (RelativeLayout) mainView.findViewById(R.id.g_banner_layout2);

        g_banner_layout3 = (RelativeLayout) mainView.findViewById(R.id.g_banner_layout3);

        g_banner_layout4 = (RelativeLayout) mainView.findViewById(R.id.g_banner_layout4);

        g_banner_icon1 = (ImageView) mainView.findViewById(R.id.g_banner_icon1);

        g_banner_icon2 = (ImageView) mainView.findViewById(R.id.g_banner_icon2);

        g_banner_icon3 = (ImageView) mainView.findViewById(R.id.g_banner_icon3);

        g_banner_icon4 = (ImageView) mainView.findViewById(R.id.g_banner_icon4);

        g_banner_tv1 = (TextView) mainView.findViewById(R.id.g_banner_tv1);

        g_banner_tv2 = (TextView) mainView.findViewById(R.id.g_banner_tv2);

        g_banner_tv3 = (TextView) mainView.findViewById(R.id.g_banner_tv3);

        g_banner_tv4 = (TextView) mainView.findViewById(R.id.g_banner_tv4);

        g_banner_lable1 = (ImageView) mainView.findViewById(R.id.g_banner_lable1);

        g_banner_lable2 = (ImageView) mainView.findViewById(R.id.g_banner_lable2);

        g_banner_lable3 = (ImageView) mainView.findViewById(R.id.g_banner_lable3);

        g_banner_lable4 = (ImageView) mainView.findViewById(R.id.g_banner_lable4);

        mNewBannerViewPager = (ViewPager)mainView.findViewById(R.id.new_banner_viewPager);

        mNewADSection = mainView.findViewById(R.id.rl_new_ad_section);
        mJpSanJieKeLayout = mainView.findViewById(R.id.jp_san_jie_ke);
        mJpMoreBtn = mainView.findViewById(R.id.more_Btn);

        mJpMoreBtn.setOnClickListener(this);

        mJpRecyclerView = (RecyclerView)mainView.findViewById(R.id.jp_recycler_view);
        mJPSanJieKeTitle = (AppCompatTextView)mainView.findViewById(R.id.san_jie_ke_title);

        mJPSanJieKeTitleRoundView = mainView.findViewById(R.id.round_view);


        // Registration must be matched by the unregister in onDestroyView. EventBus rejects a
        // second registration of the same subscriber, so a recreated view depends on that earlier
        // unregister.
        EventBus.getDefault().register(this);

        btn_12 = (ImageView) mainView.findViewById(R.id.btn_12);

        kaoba_space = mainView.findViewById(R.id.kaoba_space);

        header_layout_bg = (RelativeLayout) mainView.findViewById(R.id.header_layout_bg);
        // Gives the header background rounded corners of 9.6 dp. With setClipToOutline, its
        // children are clipped to the same shape.
        header_layout_bg.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Utils.dip2px(getActivity(), 9.6f));
            }
        });
        header_layout_bg.setClipToOutline(true);
        mRootLayout = (StickyLayout) mainView.findViewById(R.id.sliding_layout);
        // Fling values above 5 slide the floating items out and values below -5 bring them back,
        // while values from -5 to 5 do nothing. btn_12 and the new-user badge each keep their own
        // state and animation lock.
        mRootLayout.setListener(new StickyLayout.Listener() {

            @Override
            public void fling(int flags) {

                if (isBtn12_visible) {
                    if (flags > 5) {

                        // Only a shown button (flag 1) with no animation running starts sliding
                        // out. The flag changes to 2 only when the animation ends, so a second
                        // fling mid-animation is ignored.
                        if (btn_12_flag == 1 && isBtn_12_AnimEnd) {
                            isBtn_12_AnimEnd = false;
                            Animation anim_right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.shuang12_anim_out);
                            anim_right_out.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isBtn_12_AnimEnd = true;
                                    btn_12_flag = 2;
                                }
                            });
                            btn_12.startAnimation(anim_right_out);
                        }
                    }

                    if (flags < -5) {
                        if (btn_12_flag == 2 && isBtn_12_AnimEnd) {
                            isBtn_12_AnimEnd = false;
                            Animation anim_right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.shuang12_anim_in);
                            anim_right_in.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isBtn_12_AnimEnd = true;
                                    btn_12_flag = 1;
                                }
                            });
                            btn_12.startAnimation(anim_right_in);
                        }
                    }
                }

                    //新人标签折叠
                    if (mCountdownTime > 0 && !isXinRenClose) {
                        if (flags > 5) {
                            if (flag == 1 && isZiliaoAnimEnd) {
                                isZiliaoAnimEnd = false;
                                Animation anim_right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.ziliao_anim_right_out);
                                anim_right_out.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isZiliaoAnimEnd = true;
                                        flag = 2;
                                    }
                                });
                                xinren_layout.startAnimation(anim_right_out);
                            }
                        }

                        if (flags < -5) {
                            if (flag == 2 && isZiliaoAnimEnd) {
                                isZiliaoAnimEnd = false;
                                Animation anim_right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.ziliao_anim_right_in);
                                anim_right_in.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isZiliaoAnimEnd = true;
                                        flag = 1;
                                    }
                                });
                                xinren_layout.startAnimation(anim_right_in);
                            }
                        }
                    }


            }
        });

        lin_Sliding = (LinearLayout) mainView.findViewById(R.id.lin_Sliding);
        center_line = mainView.findViewById(R.id.center_line);

        mLinearPoints = (LinearLayout) mainView.findViewById(R.id.ll_switch_points);
        mNotifyTitleView = (TextView) mainView.findViewById(R.id.text_message_title); // 官方公告
        mVipIndexIcon = mainView.findViewById(R.id.ll_vip_index);
        home_ziliao_layout = (RelativeLayout) mainView.findViewById(R.id.home_ziliao_layout);
        home_ziliao_icon = (ImageView) mainView.findViewById(R.id.home_ziliao_icon);
        home_ziliao_icon_close = (ImageView) mainView.findViewById(R.id.home_ziliao_icon_close);

        home_ziliao_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "kaodian_home_icon");
                    Intent intent = new Intent(getActivity(), ZiLiaoActivity.class);
                    startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Closing hides the panel and stores today's date, in yyyy-MM-dd form, under a key built
        // from the subject parent id.
        home_ziliao_icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCloseZiliao = true;
                home_ziliao_layout.clearAnimation();
                home_ziliao_layout.setVisibility(View.INVISIBLE);
                String year = sdf.format(new Date());
                MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId + "isShownZiLiao", year);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        showZiliao();

        mNotifyHeaderFloat = mainView.findViewById(R.id.top_notify_float);// 悬浮公告
        // A tap opens the notice, increments its stored tap count and hides the bar. The count is
        // what later limits how often the notice reappears.
        mNotifyHeaderFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_notice");
                // 跳转到公告页
                jumpToNotifyPage(mNotifyMessage);
                reduceNotifyMessageTapCount(mNotifyMessage);
                hideNotifyHeader();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Cached score and predicted score for the current subject, keyed by its id as a string.
        // Header card type 1 displays them.
        mTotalScore = PreUserManger.getPreUserManger().getSubjectScore(
                ExamApplication.getSubjectID() + "");
        mEstimateScore = PreUserManger.getPreUserManger().getMyPredictScore(ExamApplication.getSubjectID() + "");
        mClose = (ImageView) mainView.findViewById(R.id.close);
        mGroupBook = (ImageView) mainView.findViewById(R.id.study_image_group);
        mReceivingLearning = (ImageView) mainView.findViewById(R.id.receiving_learning);
        mNewCoupon = (ImageView) mainView.findViewById(R.id.study_new_coupon);
        xinren_layout = (RelativeLayout) mainView.findViewById(R.id.xinren_layout);
        xinren_img = (ImageView) mainView.findViewById(R.id.xinren_img);
        xinren_close = (ImageView) mainView.findViewById(R.id.xinren_close);
        xinren_tv = (TextView) mainView.findViewById(R.id.xinren_tv);
        xinren_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "xinren_zhuanxiang_jiaobiao_click");
                NoticeMiniProgram(ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getNoticeId(),
                        38,
                  ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getWeChat()
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The close choice is stored per subject parent, and refreshNoticeAd reads it back, so the
        // badge stays hidden across launches.
        xinren_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xinren_layout.setVisibility(View.GONE);
                MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue(ExamApplication.subjectParentId + "isXinRenClose", true);
                isXinRenClose = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        new_people_vip_bottom_layout = (LinearLayout) mainView.findViewById(R.id.new_people_vip_bottom_layout);
        new_people_vip_bottom_layout_btn = (LinearLayout) mainView.findViewById(R.id.new_people_vip_bottom_layout_btn);
        new_people_vip_bottom_layout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "new_discount_click");
                Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                intent.putExtra("source", 60);
                getActivity().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        new_people_vip_bottom_layout_close = mainView.findViewById(R.id.new_people_vip_bottom_layout_close);
        // Records the close as a flag plus today's date string under fixed keys.
        new_people_vip_bottom_layout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "new_discount_close");
                isClose = true;
                new_people_vip_bottom_layout.setVisibility(View.GONE);
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateS = sdf.format(date);
                MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("new_people_vip_close", true);
                MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_people_vip_time", dateS);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        new_people_vip_tv = (TextView) mainView.findViewById(R.id.new_people_vip_tv);

        mGroupBook.setLongClickable(true);
        mNewCoupon.setLongClickable(true);
        mReceivingLearning.setLongClickable(true);

        // Both branches do the same thing. With one ad left, that ad is removed and the carousel
        // hidden. Otherwise the ad at mCurrentItem is removed, so for 3 ads with mCurrentItem 1
        // the second one goes. The removed id goes to mAdId for the deletion request.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentItem == 0) {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }

                } else {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }

                }
                // The server deletion runs after the local removal and reads mAdId when it
                // executes, so it sends whichever id was stored last.
                Utils.executeTask(new DelAdTagRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Saved before initView because the header card adapter and executeControl's banner
        // adapter inflate with it.
        this.inflater = inflater;

        // Default card order 5, 1, 2, 3, 4. headRefresh, called in initView, removes the leading 5
        // when ExamApplication.isHasWanWen is false.
        mHeadLists.add(5);
        mHeadLists.add(1);
        mHeadLists.add(2);
        mHeadLists.add(3);
        mHeadLists.add(4);

        initView();
        return mainView;
    }

	private void initView() {
		// A fresh list is needed here because the live adapter created below keeps this instance,
		// and LiveCourseListHandler refills it in place.
		mLivePlayInfoList = new ArrayList<>();

		sliding_layout = (StickyLayout) mainView.findViewById(R.id.sliding_layout);
		//初始化动画
		git_layout = mainView.findViewById(R.id.gif_layout);
		// Slides the gif layout 200 px right over 200 ms. onEventMain starts and reverses it.
		inAnimator = ObjectAnimator.ofFloat(
				git_layout,//宿主对象
				"translationX",//要改变属性的名字
				0f, 200);//属性的起止值
		inAnimator.setDuration(200);
		inAnimator.setInterpolator(new LinearInterpolator());
		// Reports scroll direction over EventBus as PlanEventBusMsg(3, 1) when content moves by
		// more than 5 px one way and PlanEventBusMsg(3, 2) the other way, and ignores smaller
		// jitter.
		sliding_layout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			private int previousScrollY = 0;
			private boolean isScrolling = false;
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// 计算滚动方向
				int dy = scrollY - oldScrollY;
				if (dy > 5) { // 滚动距离超过一定阈值才发送
					EventBus.getDefault().post(new PlanEventBusMsg(3, 1));
				}
				if (dy < -5) { // 滚动距离超过一定阈值才发送
					EventBus.getDefault().post(new PlanEventBusMsg(3, 2));
				}
			}
		});

		// 直播列表
		zhibo_list_layout = (LinearLayout) mainView.findViewById(R.id.zhibo_list_layout);
		more_live = (LinearLayout) mainView.findViewById(R.id.more_live);
		more_live.setOnClickListener(this);
		vip_yhq_layout = (RelativeLayout) mainView.findViewById(R.id.vip_yhq_layout);
		yhq_price = (TextView) mainView.findViewById(R.id.yhq_price);
		yhq_info = (TextView) mainView.findViewById(R.id.yhq_info);
		yhq_time = (TextView) mainView.findViewById(R.id.yhq_time);
		vip_yhq_btn = (TextView) mainView.findViewById(R.id.vip_yhq_btn);
		yhq_close_btn = (ImageView) mainView.findViewById(R.id.yhq_close_btn);
		// This listener only records the click. setVipHyqLayout replaces it with one that opens
		// the member page.
		vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Stores the current coupon record id, and setVipHyqLayout keeps the strip hidden while
		// the stored id matches, so only a new coupon shows it again.
		yhq_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vip_yhq_layout.setVisibility(View.GONE);
				mainActity.setkaobaLayout(false);
				MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(ExamApplication.subjectParentId + "vip_yhq_isclose",
																					  VipCouponUserRecordId);

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Horizontal live strip with 6.4 dp spacing. The adapter shares mLivePlayInfoList.
		zhibo_recyclerView = (RecyclerView) mainView.findViewById(R.id.zhibo_recyclerView);
		zhibo_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
																	false));
		zhibo_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(getActivity(), 6.4f)));
		mVipZhiBoAdapter = new VipZhiBoLiveAdapter(getActivity(), mLivePlayInfoList);
		zhibo_recyclerView.setItemAnimator(new DefaultItemAnimator());
		zhibo_recyclerView.setAdapter(mVipZhiBoAdapter);
		mVipZhiBoAdapter.setOnItemClickListener(new VipZhiBoLiveAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position, View lineView) {

			}

			@Override
			public void onPlayStateClick(View view, int position, View lineView) {

			}
		});

		mExerciseLayout = (RelativeLayout) mainView.findViewById(R.id.rl_exercise);
		mExerciseLayout.setVisibility(View.VISIBLE);

		// Binds the tab buttons that initData later gives click listeners, so initView has to run
		// first.
		mBtnTodayLive = (Button) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (Button) mainView.findViewById(R.id.btn_second);
		mBtnExercise = (Button) mainView.findViewById(R.id.btn_third);

		mTvTodayLive = (TextView) mainView.findViewById(R.id.tv_first);
		new_chapter_hot_icon = (ImageView) mainView.findViewById(R.id.new_chapter_hot_icon);
		mTvNearLive = (TextView) mainView.findViewById(R.id.tv_second);
		mLineExercise = (TextView) mainView.findViewById(R.id.tv_third);

		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		mBtnTodayLive.setText("章节课");
		mBtnNearLive.setText("讲义");
		mBtnExercise.setText("练习");

		// Each of the three drag init methods reads the display metrics again and sets screenWidth
		// and screenHeight to the same values.
		initDragBtn();

		initNewCoupon();// 优惠券领取
		initReceivingLearningBtn();// 预约领取

		ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
		homeHeaderView = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.root);
		// Keeps the old ad carousel looping.
		homeHeaderView.setDisableLoop(false);
		loopViewPager = (LoopViewPager) mainView.findViewById(R.id.pager_container);
		// With mHandler auto-advancing this pager, the page listener pauses and resumes that loop.
		loopViewPager.setPageTransformer(false, this);
		loopViewPager.setOnPageChangeListener(onPageChangeListener);
		loopViewPager.setOffscreenPageLimit(3);// 预加载3页

		mNewHomeHeadView_ll_dots = (LinearLayout) mainView.findViewById(R.id.new_head_view_pager_dot_ll);
		mNewHomeHeadView_root = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.new_head_view_pager_root);
		mNewHomeHeadView_root.setDisableLoop(false);
		head_looper_bg = (RelativeLayout) mainView.findViewById(R.id.head_looper_bg);
		mNewHeadViewPager = (LoopViewPager) mainView.findViewById(R.id.head_view_pager);
		// The header carousel uses the same transformer and its own listener,
		// onPageChangeListener1.
		mNewHeadViewPager.setPageTransformer(false, this);
		mNewHeadViewPager.setOnPageChangeListener(onPageChangeListener1);
		mNewHeadViewPager.setOffscreenPageLimit(3);

		// Builds the header adapter and dots now that the pager, dot row and background view are
		// bound.
		headRefresh();

		mNewAdRecycler = (RecyclerView) mainView.findViewById(R.id.new_recycler_ad);
		// The adapter keeps mNewAdList, and requestAd later fills it through replace.
		mAdRecyclerAdapter = new NewAdRecyclerAdapter(getContext(), mNewAdList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mNewAdRecycler.setLayoutManager(linearLayoutManager);
		mAdRecyclerDivider = new AdRecyclerDivider(getActivity());
		// The divider is kept in a field so setAncestralRecyclerCenterHor can change its width.
		mNewAdRecycler.addItemDecoration(mAdRecyclerDivider);

		mNewAdRecycler.setAdapter(mAdRecyclerAdapter);

		// Round background for the title marker. The radius of 99 is large enough to make a small
		// view fully round.
		mJPSanJieKeTitleRoundView.setBackground(DrawableUtil.setRoundBgColor(99,
																			 ContextCompat.getColor(getActivity(),
																									R.color.color_6fce29)));

		mJpRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mJPRecyclerAdapter = new JpRecyclerAdapter(requireActivity());
		mJpRecyclerView.setAdapter(mJPRecyclerAdapter);
		// A tap on a featured course only stores its id, and onResume opens the course page.
		mJPRecyclerAdapter.setJpThreeCourseInterface(threeClassId -> mThreeClassId = threeClassId);
		Log.d("lyy", "setAlias: ");
		// Registers the push alias as the current user id as a string, with sequence 0.
		JPushInterface.setAlias(requireContext(), 0, ExamApplication.getAccountInfo().userId + "");

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(HomeGifState model) {
		// Events are ignored while the gif layout is gone.
		if (git_layout.getVisibility() == View.GONE) return;
		
		// State 0 waits 200 ms, then slides the layout back if it is out and idle. State 1 slides
		// it out at once unless it is already out or moving. The flag pair keeps repeated events
		// from restarting the animation.
		if (model.getScrollStopState() == 0) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!outFlag && !inAnimator.isRunning()) {
						inAnimator.reverse();
						outFlag = true;
						inFlag = false;
					}
				}
			}, 200);
		} else if (model.getScrollStopState() == 1) {
			if (inFlag) return;
			if (inAnimator.isRunning()) return;
			inAnimator.start();
			inFlag = true;
			outFlag = false;
		}
	}

	/**
	 * Sets horizontal padding to center the ad items. The divider is 20 dp for two items and 10 dp
	 * otherwise. dipWidth arrives in pixels. At density 3 with screenWidth 1080 and two items of
	 * 447 px, i = 1080 - 2 × (447 + 60) = 66, giving left padding 3 and right padding 33. When i
	 * is not positive, fixed padding is used instead.
	 */
	private void setAncestralRecyclerCenterHor(int size, int dipWidth, View view) {
		Utils.dip2px(getActivity(), 10);
		int dip1px;

		if (size == 2) {
			dip1px = Utils.dip2px(getActivity(), 20);
			mAdRecyclerDivider.setDividerWidth(20);
		} else {
			dip1px = Utils.dip2px(getActivity(), 10);
			mAdRecyclerDivider.setDividerWidth(10);
		}

		// Needs screenWidth from the drag init methods, so this must run after initView.
		int i = screenWidth - (size * (dipWidth + dip1px));
		if (i > 0) {
			view.setPadding((i - dip1px) / 2, Utils.dip2px(getActivity(), 6), i / 2, Utils.dip2px(getActivity(), 11));
		} else {
			view.setPadding(Utils.dip2px(getActivity(), 4.4f), Utils.dip2px(getActivity(), 6), Utils.dip2px(getActivity(), 14.4f), Utils.dip2px(getActivity(), 11));
		}
	}

	public void requestAd(List<SlidingMenuContentInfo> menuList, int ad_h, Activity activity) {
		// Resets the old carousel index because the list it pointed into is about to be cleared.
		mCurrentItem = 0;
		NetWorkUtils.getInstance().getNewADInfo(new NetWorkUtils.HttpObserverImpl<ADResponse>() {
			@Override
			public void onNext(ADResponse response) {
				// The old carousel's list is emptied here and not refilled by this method.
				mAdLists.clear();
				List<ADResponse.NewAdInfo> newVerAdList = response.getNewVerAdList();
				if (newVerAdList != null && newVerAdList.size() > 0) {
					// 会员用户把类型61的广告移到第一位
					for (int i = 0; i < newVerAdList.size(); i++) {
						if (newVerAdList.get(i).getADType() == 61
								&& ExamApplication.VipPrivilege != null
								&& ExamApplication.VipPrivilege.getUserVipLevel() > 0
								&& ExamApplication.VipPrivilege.getRemainDays() >= 0) {
							newVerAdList.add(0, newVerAdList.remove(i));
							break;
						}
					}
					mNewADSection.setVisibility(View.VISIBLE);
					// Two ads are centered. Passing 12 for any other count makes the width sum
					// exceed ordinary screens, so the fixed padding branch is taken.
					if (newVerAdList.size() == 2)
						setAncestralRecyclerCenterHor(2, Utils.dip2px(getActivity(), 149), mNewAdRecycler);
					else setAncestralRecyclerCenterHor(12, Utils.dip2px(getActivity(), 149), mNewAdRecycler);

					mAdRecyclerAdapter.replace(newVerAdList);
					// setList then reloads the child chapter fragments with the new menu list.
					setList(menuList, ad_h, activity, 1);
				} else {//如果没有广告的情况
					mNewADSection.setVisibility(View.GONE);
					setList(menuList, ad_h, activity, 0);
				}
				refresh();
			}

			@Override
			public void onError(Throwable e) {
				// A failed request hides only the old carousel and leaves the new ad section as it
				// was.
				if (homeHeaderView != null) {
					homeHeaderView.setVisibility(View.GONE);
				}
			}
		});

	}

	private void showIndexVipIcon() {
		// Without VIP subject config, or for an active member, the icon is hidden. Otherwise it is
		// shown and nudged 30 px right and back, 800 ms each way. The animation and click listener
		// are set up only when refreshAdapter has allowed it, the header is on its first page and
		// no animation is running, and in every other case the icon is hidden.
		if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
			if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
				mVipIndexIcon.setVisibility(View.GONE);
			} else {
				mVipIndexIcon.setVisibility(View.VISIBLE);
				if (mVipIconAnimator == null)
					mVipIconAnimator = ObjectAnimator.ofFloat(mVipIndexIcon, "translationX", 0f, 30f);
				if (mIndexVipShown && mIsFirst && !mVipIconAnimator.isRunning()) {
					mVipIndexIcon.setVisibility(View.VISIBLE);
					mVipIconAnimator.setRepeatMode(ObjectAnimator.REVERSE);
					mVipIconAnimator.setDuration(800);
					mVipIconAnimator.setInterpolator(new AccelerateInterpolator());
					mVipIconAnimator.setRepeatCount(1);
					mVipIconAnimator.start();
					mVipIndexIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("source", 12);
							getActivity().startActivity(intent);

							MobclickAgent.onEvent(StudyFragment.this.getActivity(), "huiyuan_home_click");
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					});
				} else mVipIndexIcon.setVisibility(View.GONE);
			}
		} else mVipIndexIcon.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the nudge so it does not keep running while the fragment is paused.
		// onHiddenChanged restarts it when the fragment is shown again.
		if (mVipIconAnimator != null) mVipIconAnimator.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Consumes the id stored by the featured course callback, so returning from that page does
		// not reopen it.
		if (mThreeClassId != -1) {
			Intent intent = new Intent(getActivity(), CourseIntroductionActivity.class);
			intent.putExtra("ThreeClassId", mThreeClassId);
			startActivity(intent);
			mThreeClassId = -1;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-checks the VIP icon when the fragment is shown and stops its animation when hidden.
		if (!hidden) {
			showIndexVipIcon();
		} else {
			if (mVipIconAnimator != null) mVipIconAnimator.cancel();
		}
	}

	public void refreshAdapter() {
		// Returns when the fragment is not attached. The child fragments are used without null
		// checks, so initData must have created them.
		if (!isAdded()) return;

		framgent_tuhao.refreshVideoAdapter();
		fragment_exercise.refreshVideoAdapter();
		framgent_zuixin.refreshHandoutAdapter();

		// Only this method sets mIndexVipShown, so the VIP icon cannot animate until it has run.
		if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig())
			mIndexVipShown = true;
		else mIndexVipShown = false;

		showIndexVipIcon();
	}

	@Override
	public void onClick(View v) {
		// Tab taps set currentTag and colors before switching pages. The pager's own listener
		// repeats setMode when the page actually changes. Both "more" ids open the same course
		// list page.
		switch (v.getId()) {
			case R.id.btn_first:
				MobclickAgent.onEvent(getActivity(), "V3_study_click_vadio");
				currentTag = 0;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.btn_second:
				MobclickAgent.onEvent(getActivity(), "V3_study_click_handout");
				currentTag = 1;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.btn_third:
				MobclickAgent.onEvent(getActivity(), "V3_study_click_exercise");
				currentTag = 2;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.more_live:
			case R.id.more_Btn: // 更多直播
				Intent intent = new Intent(getActivity(), HaoKeMoreActivity.class);
				startActivity(intent);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	void setMode() {
		// The selected tab gets new_head_bg on its text and underline, and the others get
		// new_color8 text and a new_color12 underline. mTvTodayLive, mTvNearLive and mLineExercise
		// are the underlines for tabs 0, 1 and 2.
		if (currentTag == 0) {
			mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_head_bg));
			mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
			mBtnNearLive.setTextColor(getResources().getColor(R.color.new_color8));
			mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_color12));
			mBtnExercise.setTextColor(getResources().getColor(R.color.new_color8));
			mLineExercise.setBackgroundColor(getResources().getColor(R.color.new_color12));
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColor(getResources().getColor(R.color.new_head_bg));
			mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_color8));
			mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_color12));
			mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
			mBtnExercise.setTextColor(getResources().getColor(R.color.new_color8));
			mLineExercise.setBackgroundColor(getResources().getColor(R.color.new_color12));
		} else if (currentTag == 2) {
			mBtnNearLive.setTextColor(getResources().getColor(R.color.new_color8));
			mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_color8));
			mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_color12));
			mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_color12));
			mBtnExercise.setTextColor(getResources().getColor(R.color.new_head_bg));
			mLineExercise.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
		}
	}

    public void setList(List<SlidingMenuContentInfo> listMockInfoList ,int view_height,Activity scroll ,int type) {
        // Stores the menu list and height, then asks each existing child fragment to reload. Null
        // checks allow a call before initData.
        this.listMockInfoList = listMockInfoList;
        contentHeight = view_height;
        if(framgent_tuhao !=null &&framgent_zuixin !=null){
            Log.v("refreshLoad", "switchLoad -- " );
            framgent_tuhao.switchLoad();
            framgent_zuixin.switchLoad();
        }
        if(fragment_exercise !=null){//练习
            fragment_exercise.switchLoad();
        }
    }

    //设置GifIcon图片
    private void setBannerIcon(SlidingMenuContentInfo info, ImageView icon) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Type 500 picks one of three bundled gifs according to VersionConfig.getSubjectParent().
        // Every other type loads the icon BitmapManager gives for that type.
        if(info.getType()== 500){
            if(VersionConfig.getSubjectParent()== 804) {
                Glide.with(getActivity()).asGif().apply(options).load(R.drawable.g_home_tongguan_1000_down).into(icon);
            }else if(VersionConfig.getSubjectParent() == 8
                    ||VersionConfig.getSubjectParent() == 532
                    ||VersionConfig.getSubjectParent() == 58
                    ||VersionConfig.getSubjectParent() == 435
                    ||VersionConfig.getSubjectParent() == 443
                    ||VersionConfig.getSubjectParent() == 795
                    ||VersionConfig.getSubjectParent() == 515
                    ||VersionConfig.getSubjectParent() == 649) {
                Glide.with(getActivity()).asGif().apply(options).load(R.drawable.g_home_tongguan_200_down).into(icon);
            }else{
                Glide.with(getActivity()).asGif().apply(options).load(R.drawable.g_home_tongguan_500_down).into(icon);
            }
        }else{
            Glide.with(getActivity()).asGif().apply(options).load(BitmapManager.getInstance().getBannerUpIcon(info.getType())).into(icon);
        }
    }

    public void setNewBanner() {
        // Re-applies the stored menu list.
        setNewBanner(listMockInfoList);
    }
    public void setNewBanner(final List<SlidingMenuContentInfo> mhlist) {
        // Fills the four fixed slots from the front of the list. The list must not be empty: size
        // 0 falls to the last branch, whose get(0) throws IndexOutOfBoundsException. The last
        // branch covers four or more entries and reads indexes 0 to 3.
        listMockInfoList = mhlist;
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        if(mhlist.size() ==1){
            final SlidingMenuContentInfo info1 = mhlist.get(0);
            // Gif-capable types go through setBannerIcon. Other types load a static image, but
            // only while attached, since Glide.with needs a live activity.
            if (BitmapManager.getInstance().getBannerIsGif(info1.getType())) {
                setBannerIcon(info1, g_banner_icon1);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info1.getType())).apply(options).into(g_banner_icon1);
                }
            }
            g_banner_tv1.setText(info1.getName());
            setBannerIsVipText(info1, g_banner_tv1);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info1, g_banner_icon1);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info1,g_banner_lable1);
            g_banner_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info1,g_banner_lable1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout1.setVisibility(View.VISIBLE);
            // Unused slots are INVISIBLE rather than GONE, so they keep their space in the layout
            // and the filled slots stay in place.
            g_banner_layout2.setVisibility(View.INVISIBLE);
            g_banner_layout3.setVisibility(View.INVISIBLE);
            g_banner_layout4.setVisibility(View.INVISIBLE);

        }else if(mhlist.size() ==2) {
            final SlidingMenuContentInfo info1 = mhlist.get(0);
            if (BitmapManager.getInstance().getBannerIsGif(info1.getType())) {
                setBannerIcon(info1, g_banner_icon1);
            } else {
                if(getActivity()!=null) {
                Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info1.getType())).apply(options).into(g_banner_icon1);
                }
            }
            g_banner_tv1.setText(info1.getName());
            setBannerIsVipText(info1, g_banner_tv1);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info1,g_banner_lable1);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info1, g_banner_icon1);
            g_banner_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info1, g_banner_lable1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout1.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info2 = mhlist.get(1);
            if (BitmapManager.getInstance().getBannerIsGif(info2.getType())) {
                setBannerIcon(info2, g_banner_icon2);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info2.getType())).apply(options).into(g_banner_icon2);
                }
            }
            g_banner_tv2.setText(info2.getName());
            setBannerIsVipText(info2, g_banner_tv2);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info2,g_banner_lable2);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info2, g_banner_icon2);
            g_banner_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info2, g_banner_lable2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout2.setVisibility(View.VISIBLE);
            g_banner_layout3.setVisibility(View.INVISIBLE);
            g_banner_layout4.setVisibility(View.INVISIBLE);
        }else if(mhlist.size() ==3){
            final SlidingMenuContentInfo info1 = mhlist.get(0);
            if (BitmapManager.getInstance().getBannerIsGif(info1.getType())) {
                setBannerIcon(info1, g_banner_icon1);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info1.getType())).apply(options).into(g_banner_icon1);
                }
            }
            g_banner_tv1.setText(info1.getName());
            setBannerIsVipText(info1, g_banner_tv1);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info1,g_banner_lable1);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info1, g_banner_icon1);
            g_banner_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info1, g_banner_lable1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout1.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info2 = mhlist.get(1);
            if (BitmapManager.getInstance().getBannerIsGif(info2.getType())) {
                setBannerIcon(info2, g_banner_icon2);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info2.getType())).apply(options).into(g_banner_icon2);
                }
            }
            g_banner_tv2.setText(info2.getName());
            setBannerIsVipText(info2, g_banner_tv2);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info2,g_banner_lable2);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info2, g_banner_icon2);
            g_banner_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info2, g_banner_lable2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout2.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info3 = mhlist.get(2);
            if (BitmapManager.getInstance().getBannerIsGif(info3.getType())) {
                setBannerIcon(info3, g_banner_icon3);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info3.getType())).apply(options).into(g_banner_icon3);
                }
            }
            g_banner_tv3.setText(info3.getName());
            setBannerIsVipText(info3, g_banner_tv3);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info3,g_banner_lable3);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info3, g_banner_icon3);
            g_banner_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info3, g_banner_lable3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout3.setVisibility(View.VISIBLE);
            g_banner_layout4.setVisibility(View.INVISIBLE);
        } else {
            final SlidingMenuContentInfo info1 = mhlist.get(0);
            if (BitmapManager.getInstance().getBannerIsGif(info1.getType())) {
                setBannerIcon(info1, g_banner_icon1);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info1.getType())).apply(options).into(g_banner_icon1);
                }
            }
            g_banner_tv1.setText(info1.getName());
            setBannerIsVipText(info1, g_banner_tv1);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info1,g_banner_lable1);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info1, g_banner_icon1);
            g_banner_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info1, g_banner_lable1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout1.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info2 = mhlist.get(1);
            if (BitmapManager.getInstance().getBannerIsGif(info2.getType())) {
                setBannerIcon(info2, g_banner_icon2);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info2.getType())).apply(options).into(g_banner_icon2);
                }
            }
            g_banner_tv2.setText(info2.getName());
            setBannerIsVipText(info2, g_banner_tv2);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info2,g_banner_lable2);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info2, g_banner_icon2);
            g_banner_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info2, g_banner_lable2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout2.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info3 = mhlist.get(2);
            if (BitmapManager.getInstance().getBannerIsGif(info3.getType())) {
                setBannerIcon(info3, g_banner_icon3);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info3.getType())).apply(options).into(g_banner_icon3);
                }
            }
            g_banner_tv3.setText(info3.getName());
            setBannerIsVipText(info3, g_banner_tv3);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info3,g_banner_lable3);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info3, g_banner_icon3);
            g_banner_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info3, g_banner_lable3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout3.setVisibility(View.VISIBLE);
            final SlidingMenuContentInfo info4 = mhlist.get(3);
            if (BitmapManager.getInstance().getBannerIsGif(info4.getType())) {
                setBannerIcon(info4, g_banner_icon4);
            } else {
                if(getActivity()!=null) {
                    Glide.with(getActivity()).load(BitmapManager.getInstance().getBannerUpIcon(info4.getType())).apply(options).into(g_banner_icon4);
                }
            }
            g_banner_tv4.setText(info4.getName());
            setBannerIsVipText(info4, g_banner_tv4);
            BitmapManager.getInstance().setNewBannerLabel(getActivity(),info4,g_banner_lable4);
            BitmapManager.getInstance().seBannberTongGuan(getActivity(), info4, g_banner_icon4);
            g_banner_layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapManager.getInstance().onItemClick(getActivity(), info4,g_banner_lable4);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            g_banner_layout4.setVisibility(View.VISIBLE);
        }

        // More than four entries show the pager and divider line, with the pager 164 dp tall for
        // 12 or more entries and 82 dp otherwise. The adapter always receives the full list.
        if(mhlist.size()>4){// 多于4个时，其余的放在下方的ViewPager里
            mBannerAdapterNew.setList(mhlist);
            mNewBannerViewPager.setVisibility(View.VISIBLE);
            center_line.setVisibility(View.VISIBLE);
            addDot3();
            mNewBannerViewPager.setCurrentItem(0);
            if(mhlist.size()>=12) {
                ViewGroup.LayoutParams params = mNewBannerViewPager.getLayoutParams();
                params.height =Utils.dip2px(mainActity, 164); //82*2
                mNewBannerViewPager.setLayoutParams(params);
            }else{
                ViewGroup.LayoutParams params = mNewBannerViewPager.getLayoutParams();
                params.height =Utils.dip2px(mainActity, 82); //82*1
                mNewBannerViewPager.setLayoutParams(params);
            }
        }else{
            mBannerAdapterNew.setList(mhlist);
            mNewBannerViewPager.setVisibility(View.GONE);
            center_line.setVisibility(View.GONE);
            mLinearPoints.setVisibility(View.GONE);
        }
    }

    public void addDot3() {
        try {
            // The dots are rebuilt from scratch, and any exception is swallowed, leaving the row
            // as it is.
            mLinearPoints.removeAllViews();

                // Above 12 entries, the dots count pages of 8 beyond the first four, rounded up,
                // so 21 entries give 17 extra, which is 3 dots. When the count is 1 or less the
                // method returns with the row visible but empty.
                if (listMockInfoList.size() > 12) {
                    mLinearPoints.setVisibility(View.VISIBLE);
                    int mdotCount = 0 ;
                    if((listMockInfoList.size()-4)%8 ==0){
                        mdotCount = (listMockInfoList.size()-4)/8 ;
                    }else{
                        mdotCount = (listMockInfoList.size()-4)/8+1 ;
                    }

                    if (mdotCount<=1){
                        return;
                    }
                    for (int i = 0; i < mdotCount; i++) {
                        TextView pointView = new TextView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 9.41f), Utils.dip2px(getActivity(), 2.88f));
                        layoutParams.setMargins(Utils.dip2px(getActivity(), 3f), 0, 0, 0);
                        pointView.setLayoutParams(layoutParams);
                        if (i == 0) {
                            pointView.setBackgroundResource(R.drawable.head_view_pager_dolt_select_new);
                        } else {
                            pointView.setBackgroundResource(R.drawable.head_view_pager_dolt_normal_new);
                        }
                        mLinearPoints.addView(pointView);
                    }
                } else if (listMockInfoList.size() == 12) {
                    mLinearPoints.setVisibility(View.GONE);
                } else if (listMockInfoList.size() > 8) {
                    mLinearPoints.setVisibility(View.VISIBLE);
                    int mdotCount3 = 0 ;
                    if((listMockInfoList.size()-4)%4 ==0){
                        mdotCount3 = (listMockInfoList.size()-4)/4 ;
                    }else{
                        mdotCount3 = (listMockInfoList.size()-4)/4+1 ;
                    }
                    if (mdotCount3<=1){
                        return;
                    }
                    for (int i = 0; i < mdotCount3; i++) {
                        TextView pointView = new TextView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 9.41f), Utils.dip2px(getActivity(), 2.88f));
                        layoutParams.setMargins(Utils.dip2px(getActivity(), 3f), 0, 0, 0);
                        pointView.setLayoutParams(layoutParams);
                        if (i == 0) {
                            pointView.setBackgroundResource(R.drawable.head_view_pager_dolt_select_new);
                        } else {
                            pointView.setBackgroundResource(R.drawable.head_view_pager_dolt_normal_new);
                        }
                        mLinearPoints.addView(pointView);
                    }
                } else {
                    mLinearPoints.setVisibility(View.GONE);
                }

        }catch (Exception e){}
    }

    //设置会员入口的文字
    private void setBannerIsVipText(SlidingMenuContentInfo info, TextView name) {
        // Type 160 is labelled by membership: users with a level above 0 and non-negative
        // remaining days see one label, and all others, including users without VIP config, see
        // the other. Type 1600 takes its label from ExamApplication.mIconName.
        if (info.getType() == 160) {
            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                int mroon = ExamApplication.VipPrivilege.getUserVipLevel();
                int mProductTime =  ExamApplication.VipPrivilege.getRemainDays();
                if (mroon>0 && mProductTime>=0) {
                    name.setText("我的会员");
                }else{
                    name.setText("会员中心");
                }
            }else{
                name.setText("会员中心");
            }
        }
        if (info.getType() == 1600) {
            name.setText(ExamApplication.mIconName);
        }
    }

    /**
     * Lets each existing child fragment persist its own state, and skips any not yet created.
     */
    public void saveStatus() {
        if(framgent_tuhao !=null) {
            framgent_tuhao.saveStatus();
        }
        if(framgent_zuixin!=null){
            framgent_zuixin.saveStatus();
        }
        if(fragment_exercise!=null){
            fragment_exercise.saveStatus();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setNewIcon() {
        // Both setters reuse the same corner icon with a different image.
        new_chapter_hot_icon.setImageResource(R.drawable.new_chapter_hot_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
    }

    public void setSalsePromote(){
        new_chapter_hot_icon.setImageResource(R.drawable.new_sales_promotion_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
    }

    public void setSalseNewGone(){
        new_chapter_hot_icon.setVisibility(View.INVISIBLE);
    }

    public void setMyPredictScore(int mEstimateScore) {
        // Also persists the value per subject. A header card already inflated keeps its old text
        // until headRefresh builds a new adapter, because cards are cached.
        this.mEstimateScore = mEstimateScore;
        PreUserManger.getPreUserManger().setMyPredictScore(""+ExamApplication.getSubjectID(),mEstimateScore);
    }

    public void setSubjectScore(int mScore) {

        this.mTotalScore = mScore;
        // The local named mUserId holds the subject id, which is the persistence key.
        String mUserId = String.valueOf(ExamApplication.getSubjectID());
        PreUserManger.getPreUserManger().setSubjectScore(mUserId,mTotalScore);
    }

    public void setTotalAnswerCount(int totalAnswerCount) {
        // Only stored here. Header card type 1 shows it the next time the card is inflated.
        this.mTotalAnswerCount = totalAnswerCount;
    }

    public void showZiliao() {
        // Keeps the panel INVISIBLE so its space stays reserved.
        home_ziliao_layout.setVisibility(View.INVISIBLE);
    }
    public void setHeadLists(int headResId1, int headResId2, int headResId3, int headResId4) {
        // Rebuilds the card list: 5 first when ExamApplication.isHasWanWen is set, then every
        // argument that is not -1, in order. It does not touch the pager, so headRefresh must
        // follow for the change to show.
        mHeadLists.clear();
        if (ExamApplication.isHasWanWen) {
            mHeadLists.add(5);
        }
        if (headResId1 != -1) {
            mHeadLists.add(headResId1);
        }
        if (headResId2 != -1) {
            mHeadLists.add(headResId2);
        }
        if (headResId3 != -1) {
            mHeadLists.add(headResId3);
        }
        if (headResId4 != -1) {
            mHeadLists.add(headResId4);
        }
        setmHeadLists2();
    }
    public void setmHeadLists2() {
        // Finds the last index holding card 2 and removes it for active members. For [5, 1, 2, 3]
        // and an active member, the result is [5, 1, 3].
        int index = -1;
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i) == 2) {
                index = i;
            }
        }

        if(ExamApplication.VipPrivilege!=null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0){
            if(index !=-1){
                mHeadLists.remove(index);
            }
        }
    }
    public void headRefresh() {
        // Keeps card 5 at index 0 to match ExamApplication.isHasWanWen. The removal uses index 0
        // because this method and setHeadLists only ever put 5 there. Without it the default
        // background is restored, looking the view up if needed.
        if (ExamApplication.isHasWanWen) {
            if (!mHeadLists.contains(5)) {
                mHeadLists.add(0, 5);
            }
        } else {
            if (mHeadLists.contains(5)) {
                mHeadLists.remove(0);
            }

            if (head_looper_bg == null && mainView != null) {
                head_looper_bg = (RelativeLayout) mainView.findViewById(R.id.head_looper_bg);
            }
            head_looper_bg.setBackgroundResource(R.drawable.home_new_yucefen_bg);
        }


        if (mNewHeadViewPager == null) {
            return;
        }
        // A new adapter starts with an empty view cache, so every card is inflated again with
        // current data.
        mNewHeadLoopViewPagerAdapter = new HeadLoopViewPagerAdapter(getActivity());
        mNewHeadViewPager.setAdapter(mNewHeadLoopViewPagerAdapter);
        addDot2();
        // 单个图片禁止滑动
        if (mHeadLists.size() == 1) {
            mNewHomeHeadView_root.setDisableLoop(true);
            releaseAutoScroll();
        } else {
            if (mNewHomeHeadView_mCurrentItem == 0) {
                mNewHeadViewPager.setCurrentItem(0);
            } else if (mNewHomeHeadView_mCurrentItem > mHeadLists.size() - 1) {
                mNewHeadViewPager.setCurrentItem(0);
            } else {
                mNewHeadViewPager.setCurrentItem(mNewHomeHeadView_mCurrentItem);
            }
            mNewHomeHeadView_root.setDisableLoop(false);
            startAutoScroll();// 自动开启滚动
        }
    }
    public void addDot2() {
        try {
            // One thin bar per card, 5.76 by 1.44 dp with 3 dp spacing, with the first bar
            // highlighted. A single card gets none, matching the disabled loop.
            mNewHomeHeadView_ll_dots.removeAllViews();
            int size = mHeadLists.size();// 不要循环时疯狂添加小圆点了
            // 只有单个广告时，不显示dots小图片
            if (size == 1) {
                return;
            }

            for (int i = 0; i < size; i++) {
                TextView view = new TextView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 5.76f), Utils.dip2px(getActivity(), 1.44f));
                params.setMargins(Utils.dip2px(getActivity(), 3), 0, 0, 0);// 圆点间隔
                view.setLayoutParams(params);

                // 默认第一个高亮
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.head_view_pager_dolt_select);
                } else {
                    view.setBackgroundResource(R.drawable.head_view_pager_dolt_normal);
                }

                mNewHomeHeadView_ll_dots.addView(view);
            }
        } catch (Exception e) {
            // 忽略刷新小圆点时的异常
        }

    }
    public void addDot() {
        try {
            // One dot per ad with 8 dp spacing, and none for a single ad. onPageSelected relies on
            // these dots to update mCurrentItem.
            ll_dots.removeAllViews();
            int size = mAdLists.size();// 不要循环时疯狂添加小圆点了
            // 只有单个广告时，不显示dots小图片
            if (size == 1) {
                return;
            }

            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(Utils.dip2px(getActivity(), 8), 0, 0, Utils.dip2px(getActivity(), 1));// 圆点间隔
                imageView.setLayoutParams(params);

                // 默认第一个高亮
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {
                    imageView.setBackgroundResource(R.drawable.new_icon_dot_normal);
                }

                ll_dots.addView(imageView);
            }
        } catch (Exception e) {
            // 忽略刷新小圆点时的异常
        }
    }

    public void setGroupVisible(boolean visible) {
        // Ignored when detached. Visibility and enabled state are changed together.
        if (isAdded()) {
            mGroupBook.setVisibility(visible ? View.VISIBLE : View.GONE);
            mGroupBook.setEnabled(visible);
        }
    }

    public void setReceivingLearningVisible(boolean visible) {
        if (isAdded()) {
            // Also guarded against a null view, since the button is bound in onCreateView.
            if (mReceivingLearning != null) {
                mReceivingLearning.setVisibility(visible ? View.VISIBLE : View.GONE);
                mReceivingLearning.setEnabled(visible);
            }
        }
    }

    public void setnewCouponVisible(boolean visible, int newCouponMoney) {
        // The amount is kept for later taps on the button, which open NewCouponDialog with it.
        if (isAdded()) {
            mNewCoupon.setVisibility(visible ? View.VISIBLE : View.GONE);
            mNewCoupon.setEnabled(visible);
            this.newCouponMoney = newCouponMoney;
            // A new coupon dialog is built only on calls that show the button while the fragment
            // is attached.
            if (visible) {
                new NewCouponDialog(getActivity(), this.newCouponMoney);
            }
        }
    }

    private void releaseAutoScroll() {
        // Clears every pending message and callback on mHandler: both carousel steps and any
        // queued VIP dialog.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops auto-scroll before the views go away and unregisters the EventBus subscriber
        // registered in onCreateView.
        releaseAutoScroll();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also drops pending work on mHandlerAd, such as the delayed setScrollableView runnable
        // and queued ad or notice results.
        releaseAutoScroll();
        mHandlerAd.removeCallbacksAndMessages(null);
    }

    private void startAutoScroll() {
        // Queues only the header carousel step. The old ad carousel's step code is queued only by
        // its own handler case.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE1, VIEWPAGER_AUTO_SLIDE_DELAY_TIME1);
        }
    }

    // 拼团按钮可拖动，松手后贴边，轻点时进入拼团
    private void initDragBtn() {
        // On a move, the delta from the last raw point is added to the view's bounds, which are
        // clamped to the screen. With width 100, left 1000, screenWidth 1080 and dx 50, right
        // would be 1150 and becomes 1080, and left becomes 980. On release the view snaps to
        // whichever side holds mright. Less than 10 px of total travel counts as a tap.
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
        mGroupBook.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    oldX = lastX;
                    _oldY = lastY;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // A move event with no change reports the event as unconsumed and changes
                    // nothing.
                    if (rawX == lastX && rawY == lastY) {
                        falg = false;
                    } else {
                        int dx = rawX - lastX;
                        int dy = rawY - lastY;
                        int left = view.getLeft() + dx;
                        int top = view.getTop() + dy;
                        int right = view.getRight() + dx;
                        int bottom = view.getBottom() + dy;
                        if (left < 0) {
                            right = view.getWidth();
                            left = 0;
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }
                        if (top < 0) {
                            bottom = view.getHeight();
                            top = 0;
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }
                        mleft = left;
                        mright = right;
                        mbottom = bottom;
                        mtop = top;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // layout moves the view directly, without changing its layout params, so a
                        // later layout pass may put it back.
                        view.layout(left, top, right, bottom);
                        falg = true;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // 松手后贴靠左右边缘
                    if (mright != 0 || mleft != 0) {
                        // mright past half the screen width snaps to the right edge, and anything
                        // else snaps to the left edge.
                        if (mright > screenWidth / 2) {
                            mright = screenWidth;
                            mleft = mright - view.getWidth();
                        } else {
                            mleft = 0;
                            mright = mleft + view.getWidth();
                        }
                        view.layout(mleft, mtop, mright, mbottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    newX = (int) event.getRawX();
                    newY = (int) event.getRawY();
                    Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
                    // 移动距离很小时视为点击
                    if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
                        Log.v("MoveXiaoNeng", "start :: success");
                        // Taps go through TouristManager with a prompt string and a listener. The
                        // listener, which opens the group activity with the slide-in transition,
                        // is what performs the navigation.
                        TouristManager.onClick(StudyFragment.this.getActivity(), 1, 0, true,
                                "\u767b\u5f55/\u6ce8\u518c\u540e\u5373\u53ef\u53c2\u4e0e\u4e92\u52a8",
                                new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                HomeActivity activity = (HomeActivity) StudyFragment.this.getActivity();
                                GroupBookActivity.show(activity);
                                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, -1);
                    }
                }
                return falg;
            }
        });
    }

    // 领取学习资料按钮可拖动，松手后贴边，轻点时进入资料页
    private void initReceivingLearningBtn() {
        // Same drag, snap and tap rules as initDragBtn. A tap logs an event, then goes through
        // TouristManager to WxStudyInfoActivity.
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
        mReceivingLearning.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    oldX = lastX;
                    _oldY = lastY;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    if (rawX == lastX && rawY == lastY) {
                        falg = false;
                    } else {
                        int dx = rawX - lastX;
                        int dy = rawY - lastY;
                        int left = view.getLeft() + dx;
                        int top = view.getTop() + dy;
                        int right = view.getRight() + dx;
                        int bottom = view.getBottom() + dy;
                        if (left < 0) {
                            right = view.getWidth();
                            left = 0;
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }
                        if (top < 0) {
                            bottom = view.getHeight();
                            top = 0;
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }
                        mleft = left;
                        mright = right;
                        mbottom = bottom;
                        mtop = top;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        view.layout(left, top, right, bottom);
                        falg = true;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // 松手后贴靠左右边缘
                    if (mright != 0 || mleft != 0) {
                        if (mright > screenWidth / 2) {
                            mright = screenWidth;
                            mleft = mright - view.getWidth();
                        } else {
                            mleft = 0;
                            mright = mleft + view.getWidth();
                        }
                        view.layout(mleft, mtop, mright, mbottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    newX = (int) event.getRawX();
                    newY = (int) event.getRawY();
                    Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
                    // 移动距离很小时视为点击
                    if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
                        Log.v("MoveXiaoNeng", "start :: success");
                        MobclickAgent.onEvent(StudyFragment.this.getActivity(), "home_receiving_learning_materials");
                        TouristManager.onClick(StudyFragment.this.getActivity(), 1, 0, true,
                                "\u767b\u5f55/\u6ce8\u518c\u540e\u5373\u53ef\u53c2\u4e0e\u4e92\u52a8",
                                new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                HomeActivity activity = (HomeActivity) StudyFragment.this.getActivity();
                                WxStudyInfoActivity.show(activity);
                                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, -1);
                    }
                }
                return falg;
            }
        });
    }
    /**
     * 管理消息个数管理
     */
    private void processNotifyMessage(NotifyMessage message) {
        // Decides the delay and vibration for a fetched notice. A notice never stored is saved and
        // shown after its interval with vibration. A stored notice with the same id is skipped
        // once its taps reach the maximum, and otherwise waits its interval only if last opened by
        // a tap. A different id starts again at 0 taps with no delay.
        String keyName = getSavedKeyName(message);
        NotifyMessage localNotifyMessage = getLocalNotifyMessage(keyName);
        int delaySeconds;
        boolean isTap = false;
        boolean localTap;

        // A missing record reads back as null, see getLocalNotifyMessage.
        if (localNotifyMessage == null) {
            // 还没记录，现在弹窗
            saveNotifyMessage(message);
            delaySeconds = message.getDisplayInterval();
            localTap = true;
        } else {
            boolean lastOpen = localNotifyMessage.isLastLaunchClick();
            // 判断id 是否一样
            if (localNotifyMessage.getId() == message.getId()) {
                if (localNotifyMessage.getLocalTapCount() >= localNotifyMessage.getDisplayMaxCount()) {
                    return;
                }
                if (lastOpen) {
                    delaySeconds = message.getDisplayInterval();
                    localTap = true;
                } else {
                    delaySeconds = 0;
                    localTap = false;
                }
                // Carries the stored tap count over, so the fetched object does not reset the
                // limit.
                message.setLocalTapCount(localNotifyMessage.getLocalTapCount());
            } else {
                message.setLocalTapCount(0);
                delaySeconds = 0;
                localTap = false;
            }

            // Cleared on each sighting of a stored notice. reduceNotifyMessageTapCount sets it
            // again on a tap.
            message.setLastLaunchClick(false);
            saveNotifyMessage(message);
        }

        // Later notices in the same fragment lifetime override the stored decision: a new key
        // waits its interval with vibration, and the same key shows at once without it. For the
        // first notice of this lifetime, the stored decision stands.
        if (!TextUtils.isEmpty(mLocalSaveKey)) {
            if (!mLocalSaveKey.equals(keyName)) {
                delaySeconds = message.getDisplayInterval();
                isTap = true;
            } else {
                delaySeconds = 0;
            }
        } else {
            isTap = localTap;
        }
        mNotifyMessage = message;

        // Only one bar at a time. hideNotifyHeader clears the flag when the fragment is visible.
        if (!notifyIsShowing) {
            notifyIsShowing = true;
            showNotifyHeader(message, isTap, delaySeconds);
        }
        mLocalSaveKey = keyName;
    }

    /**
     * Over 1000 ms the view shrinks to 0.9, grows to 1.1, then returns to 1, while rotating
     * alternately by minus and plus 3 × times degrees. With times 2.5 that is ±7.5°.
     */
    public static ObjectAnimator shakeAnimation(View view, float times) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.10f, .9f), Keyframe.ofFloat(.20f, .9f), Keyframe.ofFloat(.30f, 1.1f),
                Keyframe.ofFloat(.40f, 1.1f), Keyframe.ofFloat(.50f, 1.1f), Keyframe.ofFloat(.60f, 1.1f),
                Keyframe.ofFloat(.70f, 1.1f), Keyframe.ofFloat(.80f, 1.1f), Keyframe.ofFloat(.90f, 1.1f),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.10f, .9f), Keyframe.ofFloat(.20f, .9f), Keyframe.ofFloat(.30f, 1.1f),
                Keyframe.ofFloat(.40f, 1.1f), Keyframe.ofFloat(.50f, 1.1f), Keyframe.ofFloat(.60f, 1.1f),
                Keyframe.ofFloat(.70f, 1.1f), Keyframe.ofFloat(.80f, 1.1f), Keyframe.ofFloat(.90f, 1.1f),
                Keyframe.ofFloat(1f, 1f));
        Property<View, Float> pro = View.ROTATION;
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(pro, Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.10f, -3 * times), Keyframe.ofFloat(.20f, -3 * times),
                Keyframe.ofFloat(.30f, 3 * times), Keyframe.ofFloat(.40f, -3 * times),
                Keyframe.ofFloat(.50f, 3 * times), Keyframe.ofFloat(.60f, -3 * times),
                Keyframe.ofFloat(.70f, 3 * times), Keyframe.ofFloat(.80f, -3 * times),
                Keyframe.ofFloat(.90f, 3 * times), Keyframe.ofFloat(1f, 0)
        );


        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000);
    }


    private void saveNotifyMessage(NotifyMessage notifyMessage) {
        // Stores the notice as Gson JSON under its subject and notice key. When the fragment has
        // no context the write is skipped, and apply writes asynchronously.
        if (notifyMessage != null) {
            String keyName = getSavedKeyName(notifyMessage);
            String targetValue = new Gson().toJson(notifyMessage);
            SharedPreferences sp = getContext() != null ? getContext().getSharedPreferences("LOCAL_MESSAGE_KEY_NAME", Context.MODE_PRIVATE) : null;
            if (sp != null) {
                sp.edit().putString(keyName, targetValue).apply();
            }
        }
    }

    private NotifyMessage getLocalNotifyMessage(String keyName) {
        // Reads through the application context so it works even when the fragment is detached. A
        // missing key returns the empty default, which Gson parses to null, and
        // processNotifyMessage treats null as never seen.
        SharedPreferences sp = ExamApplication.getInstance().getSharedPreferences("LOCAL_MESSAGE_KEY_NAME", Context.MODE_PRIVATE);
        String messageJson = sp.getString(keyName, "");
        return new Gson().fromJson(messageJson, NotifyMessage.class);
    }

    private void resetLastLaunchClick(boolean reset) {
    }

    private void reduceNotifyMessageTapCount(NotifyMessage message) {
        // Adds one tap, marks the last launch as a click and persists the notice. A maximum of 0
        // or less leaves the notice unchanged. With a maximum of 3, the third tap makes
        // showNotifyHeader and processNotifyMessage skip the notice.
        if (message != null) {
            int localTapCount = message.getLocalTapCount();
            if (message.getDisplayMaxCount() <= 0) {
                return;
            }
            message.setLocalTapCount(localTapCount + 1);
            message.setLastLaunchClick(true);
            saveNotifyMessage(message);
        }
        Log.e("NotifyMessage ", String.valueOf(message));
    }

    @NonNull
    private String getSavedKeyName(NotifyMessage notifyMessage) {
        // Locale.CHINA fixes digit formatting. Subject parent 12 and notice 34 give notify_12_34.
        return String.format(Locale.CHINA, "notify_%d_%d",
                notifyMessage.getSubjectParentId(), notifyMessage.getNoticeId());
    }


    private void initNewCoupon() {
        // Same drag and snap rules as the other two buttons, but the bottom limit is 110 dp above
        // screenHeight. At density 3 with screenHeight 2000 the limit is 1670. A tap logs an event
        // and opens NewCouponDialog with the stored amount.
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
        mNewCoupon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int y;
                        int x;
                        int top;
                        int bottom;
                        int right;
                        int left;
                        //获取到移动的距离
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        if (x == lastX && y == lastY) {
                            falg = false;
                        } else {
                            //移动位置
                            int dx = x - lastX;
                            int dy = y - lastY;
                            //更新画布位置
                            left = v.getLeft() + dx;
                            top = v.getTop() + dy;
                            right = v.getRight() + dx;
                            bottom = v.getBottom() + dy;
                            //限制在屏幕宽度内
                            if (left < 0) {
                                left = 0;
                                right = left + v.getWidth();
                            }
                            if (right > screenWidth) {
                                right = screenWidth;
                                left = right - v.getWidth();
                            }
                            //限制在屏幕高度内
                            if (top < 0) {
                                top = 0;
                                bottom = top + v.getHeight();
                            }
                            if (bottom > screenHeight - Utils.dip2px(getActivity(), 110)) {
                                bottom = screenHeight - Utils.dip2px(getActivity(), 110);
                                top = bottom - v.getHeight();
                            }
                            mleft = left;
                            mright = right;
                            mbottom = bottom;
                            mtop = top;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            v.layout(left, top, right, bottom);
                            falg = true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //记录移动位置
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        //记录移动位置
                        oldX = lastX;
                        //记录移动位置
                        _oldY = lastY;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mright != 0 || mleft != 0) {
                            //让控件紧贴着父布局的右边或者左边
                            //这里则是判断中心点的左边，在半边的左边还是右边
                            //在父布局的中心右边，则让它紧贴着父布局的右边，否则相反
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }
                            //紧贴父布局边缘
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        //偏移量小于10视为点击，弹出新人优惠券对话框
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
                            MobclickAgent.onEvent(getActivity(),"new_person_data");
                            new NewCouponDialog(getActivity(), newCouponMoney);
                        }
                        break;
                }
                return falg;

            }
        });
    }


    public void setKaobaSpace(boolean visible) {
        // GONE rather than INVISIBLE, so the spacer gives its height back when hidden.
        kaoba_space.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void notifyBanner() {
        if (mBannerAdapterNew != null)
            mBannerAdapterNew.notifyDataSetChanged();
    }

    public void refreshNewPeopleVipBottomLayout(String text) {

    }

    public void hiddenNewPeopleVipBottomLayout() {
        if (new_people_vip_bottom_layout != null)
            new_people_vip_bottom_layout.setVisibility(View.GONE);
    }


    private void createJPSanJieKeLayout() {
        // Keeps only entries with status 1. The section shows when at least one remains and is
        // hidden for an empty or missing result.
        StackControl.getInstance(mainActity).getThreeSourceData((data) -> {
            if (!ListUtils.isEmpty(data)) {
                ArrayList<ThreeScoreListData> listData = new ArrayList<>();
                for (ThreeScoreListData datum : data) {
                    if (datum.getStatus() == 1)
                        listData.add(datum);
                }
                if (!ListUtils.isEmpty(listData)) {
                    mJpSanJieKeLayout.setVisibility(View.VISIBLE);
                    mJPRecyclerAdapter.refreshData(listData, true);
                }else
                    mJpSanJieKeLayout.setVisibility(View.GONE);
            } else {
                mJpSanJieKeLayout.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void transformPage(View page, float position) {

    }

    /**
     * Fetches the user's VIP coupon on a worker thread. With S of 1 and a Data object it fills the
     * coupon fields and sends code 1. With no Data, another S value or any exception it sends code
     * 2, which leads to an accept request.
     */
    private class GetUserVipCoupon implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonStr = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.optInt("S") == 1) {
                    {
                        JSONObject obj = jsonObject.optJSONObject("Data");
                        if (obj != null) {
                            isHasVipCoupon = true;
                            VipCouponUserRecordId = obj.optInt("VipCouponUserRecordId");
                            UserId = obj.optInt("UserId");
                            CouponVipLevel = obj.optInt("CouponVipLevel");
                            UserVipExpireDays = obj.optInt("UserVipExpireDays");
                            CouponType = obj.optInt("CouponType");
                            CouponTypeName = obj.optString("CouponTypeName");
                            CouponTitle = obj.optString("CouponTitle");
                            CouponPrice = obj.optInt("CouponPrice");
                            MinPayPrice = obj.optInt("MinPayPrice");
                            GetTime = obj.optString("GetTime");
                            ExpireBeginTimeTitle = obj.optString("ExpireBeginTimeTitle");
                            ExpireEndTimeTitle = obj.optString("ExpireEndTimeTitle");
                            ExpireCountdownSecond = obj.optInt("ExpireCountdownSecond");
                            mGetUserVipCouponHandler.sendEmptyMessage(1);
                        } else {
                            mGetUserVipCouponHandler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }

    }

    private void refresh() {
    }

    public void refreshViewPager() {
    }

    public void refreshBtn_12(String pic, boolean isVisible) {
        // Does nothing before the view is bound. Any running slide animation is cleared first.
        if (btn_12 == null)
            return;
        btn_12.clearAnimation();
        isBtn12_visible = isVisible;
        if (isVisible) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // An empty url or the literal text "null" uses the bundled image. A url ending in .gif
            // loads as an animation and anything else as a still. Disk caching is off, so each
            // call fetches again.
            if (TextUtils.isEmpty(pic) || "null".equals(pic)) {
                Glide.with(getActivity()).load(R.drawable.shuang_12_btn_icon).apply(options).into(btn_12);
            } else {
                if (pic.endsWith(".gif")) {
                    Glide.with(getActivity()).asGif().apply(options).load(pic).into(btn_12);
                } else {
                    Glide.with(getActivity()).load(pic).apply(options).into(btn_12);
                }
            }
            btn_12.setVisibility(View.VISIBLE);
            // A visible button opens WebviewActivityTwo12 with source "75".
            btn_12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getActivity(), WebviewActivityTwo12.class);
                    it.putExtra("source", "75");
                    startActivity(it);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            btn_12.setVisibility(View.GONE);
        }
    }

    private void setVipHyqLayout() {
        // A stored closed id matching the current record keeps the strip hidden. Otherwise the
        // coupon type chooses the text: 2 for upgrade, 4 for renewal, anything else for discount.
        // Each branch restarts the countdown, shows the strip and sets where its button leads.
        if (MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue(ExamApplication.subjectParentId + "vip_yhq_isclose", -1) == VipCouponUserRecordId) {
            vip_yhq_layout.setVisibility(View.GONE);
            mainActity.setkaobaLayout(false);
            return;
        } else {
            if (CouponType == 2) {
                yhq_price.setText(CouponPrice + "元");
                yhq_info.setText("会员升级券，待使用 ");
                if (mYHQTimer4 != null) {
                    mYHQTimer4.cancel();
                }
                mYHQTimer4 = createNewTimer4();
                vip_yhq_layout.setVisibility(View.VISIBLE);
                mainActity.setkaobaLayout(true);
                // An upgrade coupon for a user below level 4 opens position 4 when the coupon
                // level is at most 4, and position 8 otherwise. User level 2 with coupon level 6
                // gives 8.
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() < 4) {
                    if (CouponVipLevel <= 4) {
                        vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                it.putExtra("currentPosition", 4);
                                it.putExtra("current4_price_p_flag", 3);
                                it.putExtra("source", 64);
                                startActivity(it);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                it.putExtra("currentPosition", 8);
                                it.putExtra("current4_price_p_flag", 3);
                                it.putExtra("source", 64);
                                startActivity(it);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else {
                    // This branch is also taken when VipPrivilege is null, and the coupon level
                    // then decides the position.
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                it.putExtra("currentPosition", 8);
                                it.putExtra("current4_price_p_flag", 3);
                                it.putExtra("source", 64);
                                startActivity(it);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        if (CouponVipLevel <= 4) {
                            vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                    it.putExtra("currentPosition", 4);
                                    it.putExtra("current4_price_p_flag", 3);
                                    it.putExtra("source", 64);
                                    startActivity(it);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        } else {
                            vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                    it.putExtra("currentPosition", 8);
                                    it.putExtra("current4_price_p_flag", 3);
                                    it.putExtra("source", 64);
                                    startActivity(it);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
                }
            } else if (CouponType == 4) {
                yhq_price.setText(CouponPrice + "元");
                yhq_info.setText("会员续费券，待使用 ");
                if (mYHQTimer4 != null) {
                    mYHQTimer4.cancel();
                }
                mYHQTimer4 = createNewTimer4();
                vip_yhq_layout.setVisibility(View.VISIBLE);
                mainActity.setkaobaLayout(true);
                // A renewal coupon opens the user's own level when it is at least the coupon
                // level, and the coupon level otherwise, including when VipPrivilege is null.
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() >= CouponVipLevel) {
                    vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(getActivity(), MemberActivityNew.class);
                            it.putExtra("currentPosition", ExamApplication.VipPrivilege.getUserVipLevel());
                            it.putExtra("current4_price_p_flag", 3);
                            it.putExtra("source", 64);
                            startActivity(it);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(getActivity(), MemberActivityNew.class);
                            it.putExtra("currentPosition", CouponVipLevel);
                            it.putExtra("current4_price_p_flag", 3);
                            it.putExtra("source", 64);
                            startActivity(it);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }

                    });
                }
            } else {
                yhq_price.setText(CouponPrice + "元");
                yhq_info.setText("会员满减券，待使用 ");
                if (mYHQTimer4 != null) {
                    mYHQTimer4.cancel();
                }
                mYHQTimer4 = createNewTimer4();
                vip_yhq_layout.setVisibility(View.VISIBLE);
                mainActity.setkaobaLayout(true);
                // A discount coupon always opens the coupon's level.
                vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), MemberActivityNew.class);
                        it.putExtra("currentPosition", CouponVipLevel);
                        it.putExtra("current4_price_p_flag", 3);
                        it.putExtra("source", 64);
                        startActivity(it);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    public void refreshNoticeAd() {
        if (xinren_layout == null) {
            return;
        }
        // Resets the countdown, then takes it from the new-user config when present. The badge
        // shows only for a positive countdown not closed by the user. A timer is created only
        // while mTimer is null, so a later call keeps the existing one.
        mCountdownTime = 0;
        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getNewRegisteredUserConfig() != null) {
            mCountdownTime = ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getNewUserCountdownSecond();
            isXinRenClose = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue(ExamApplication.subjectParentId + "isXinRenClose", false);
            if (mCountdownTime > 0 && !isXinRenClose) {
                MobclickAgent.onEvent(getActivity(), "xinren_zhuanxiang_jiaobiao_exposure");
                if (mTimer == null) {
                    mTimer = createNewTimer();
                }
                xinren_layout.setVisibility(View.VISIBLE);
                ExamApplication.imageLoader.displayImage(ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getIconUrl(), xinren_img, Utils.optionAd);
            } else {
                xinren_layout.setVisibility(View.GONE);
            }
        } else {
            xinren_layout.setVisibility(View.GONE);
        }
    }

    private Timer createNewTimer() {
        // java.util.Timer runs its task on its own thread, so each tick posts message 0 to
        // NewTimerHandler instead of touching views. The first tick fires at once, then every 1000
        // ms.
        Timer newTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                NewTimerHandler.sendEmptyMessage(0);
            }
        };
        newTimer.schedule(timerTask, 0, 1000);
        return newTimer;
    }

    private Timer createNewTimer4() {
        // Same timing for the coupon countdown, posting to NewYHQTimerHandler4.
        Timer newTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                NewYHQTimerHandler4.sendEmptyMessage(0);
            }
        };
        newTimer.schedule(timerTask, 0, 1000);
        return newTimer;
    }

    /**
     * Asks the server to accept a coupon, with two formatted arguments in the URL. It fills the
     * same coupon fields as GetUserVipCoupon and sends code 1 on success. On failure it sends code
     * 2, which mAcceptUserVipCouponHandler ignores.
     */
    private class AcceptUserVipCoupon implements Runnable{
        @Override
        public void run() {
            try {
                String mUrl = getString(R.string.Url_AcceptUserVipCoupon, "4", "0");
                HttpDownload httpDown = new HttpDownload(mUrl);
                String content = httpDown.getContent();
                JSONObject Object = new JSONObject(content);
                int S = Object.optInt("S");
                if (S == 1) {
                    JSONObject Data = Object.optJSONObject("Data");
                    if (Data != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = Data.optInt("VipCouponUserRecordId");//会员记录id
                        UserId = Data.optInt("UserId");//用户Id
                        CouponVipLevel = Data.optInt("CouponVipLevel");//优惠券会员级别
                        UserVipExpireDays = Data.optInt("UserVipExpireDays");//用户当前会员到期天数，已到期为负数
                        CouponType = Data.optInt("CouponType");//优惠券类型
                        CouponTypeName = Data.optString("CouponTypeName");//优惠券类型中文名称
                        CouponTitle = Data.optString("CouponTitle");//优惠券标题
                        CouponPrice = Data.optInt("CouponPrice");//优惠券面值
                        MinPayPrice = Data.optInt("MinPayPrice");//优惠券使用的最低优惠价格
                        GetTime = Data.optString("GetTime");//领取优惠券时间
                        ExpireBeginTimeTitle = Data.optString("ExpireBeginTimeTitle");//优惠券倒计时开始文本
                        ExpireEndTimeTitle = Data.optString("ExpireEndTimeTitle");//优惠券倒计时结束文本
                        ExpireCountdownSecond = Data.optInt("ExpireCountdownSecond");//优惠券有效时间倒计时：秒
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


    // 头部轮播图ViewPager的Adapter
    class HeadLoopViewPagerAdapter extends PagerAdapter {

        /**
         * Caches one inflated card per virtual position in views. A cached card is added back
         * instead of rebuilt, so card text reflects the data at first inflation until headRefresh
         * makes a new adapter.
         */
        private Context mHcontext;
        private SparseArray<View> views;

        public HeadLoopViewPagerAdapter(Context context) {
            mHcontext = context;
            views = new SparseArray<View>(mHeadLists.size() + 2);
        }

        @Override
        public int getCount() {
            return mHeadLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int newPosition = position;
            // With one card, positions are used as they are. Otherwise LoopPagerAdapterWrapper
            // maps the pager position to the virtual slot used as the cache key.
            if (mHeadLists.size() != 1) {
                newPosition = LoopPagerAdapterWrapper.getVirtual(position);
            }

            container.removeView(views.get(newPosition));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int newPosition = position;
            int realPosition = position;
            // The virtual position keys the cache, and the real position indexes mHeadLists to
            // pick the card type.
            if (mHeadLists.size() != 1) {
                newPosition = LoopPagerAdapterWrapper.getVirtual(position);
                realPosition = LoopPagerAdapterWrapper.getReal(position);
            }

            // A cached card is re-added and returned at once, skipping inflation and listener
            // setup.
            View view = views.get(newPosition);
            if (view != null) {
                container.addView(view, 0);
                return view;
            }

            int headType = mHeadLists.get(realPosition);
            switch (headType) {
                // Score card: total score, answer count and prediction. A negative prediction
                // shows "?".
                case 1:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view1, null);

                    TextView yucefen = (TextView) view.findViewById(R.id.yucefen);
                    TextView total_answer = (TextView) view.findViewById(R.id.total_answer);
                    TextView total_score = (TextView) view.findViewById(R.id.total_score);
                    total_score.setText(mTotalScore + "");
                    if (mEstimateScore < 0) {
                        yucefen.setText("?");
                    } else {
                        yucefen.setText(mEstimateScore + "");
                    }
                    total_answer.setText(mTotalAnswerCount + "");

                    break;
                case 2:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view2, null);
                    TextView open_num = (TextView) view.findViewById(R.id.open_num);
                    TextView kaitong_layout = (TextView) view.findViewById(R.id.kaitong_layout);

                    // Member card: the second field is always "?", and the count comes from
                    // VipPrivilege when present.
                    kaitong_layout.setText("?");
                    if (ExamApplication.VipPrivilege != null) {
                        open_num.setText(ExamApplication.VipPrivilege.getShowCount() + "");
                    }

                    break;

                case 3:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view3, null);
                    TextView rank = (TextView) view.findViewById(R.id.rank);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

                    ImageView no_rank = (ImageView) view.findViewById(R.id.no_rank);
                    TextView text1 = (TextView) view.findViewById(R.id.text1);
                    TextView text2 = (TextView) view.findViewById(butterknife.R.id.text2);
                    TextView text3 = (TextView) view.findViewById(R.id.text3);
                    TextView text4 = (TextView) view.findViewById(R.id.text4);
                    TextView open_people = (TextView) view.findViewById(R.id.open_people);
                    TextView today_people = (TextView) view.findViewById(R.id.today_people);
                    // Study plan card: joined users see their streak, total days and rank. Others
                    // see a "?" rank with total and today join counts.
                    if (ExamApplication.IsJoin) {
                        text1.setText("连续学习");
                        text2.setText("天");
                        text3.setText("已学习");
                        text4.setText("天");
                        open_people.setText(ExamApplication.ContinuesDays + "");
                        today_people.setText(ExamApplication.TotalDays + "");
                        tv_title.setText("学习计划排名");
                        rank.setText(ExamApplication.RankNum + "");
                    } else {
                        tv_title.setText("我的学习计划");
                        rank.setText("?");
                        text1.setText("已加入");
                        text2.setText("人");
                        text3.setText("今日加入");
                        text4.setText("人");
                        open_people.setText(ExamApplication.TotalJoin + "");
                        today_people.setText(ExamApplication.TodayJoin + "");
                    }

                    break;
                case 4:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view4, null);
                    TextView daka_rank = (TextView) view.findViewById(R.id.daka_rank);
                    TextView daka_tv_title = (TextView) view.findViewById(R.id.daka_tv_title);

                    TextView text1_daka = (TextView) view.findViewById(R.id.text1);
                    TextView text2_daka = (TextView) view.findViewById(butterknife.R.id.text2);
                    TextView text3_daka = (TextView) view.findViewById(R.id.text3);
                    TextView text4_daka = (TextView) view.findViewById(R.id.text4);
                    TextView open_people_daka = (TextView) view.findViewById(R.id.open_people);
                    TextView today_people_daka = (TextView) view.findViewById(R.id.today_people);
                    daka_rank.setText("?");
                    // Check-in card, filled from the hosting HomeActivity's dakaInfo. With no info
                    // or zero joins the switch breaks early, leaving "?" and the layout's own
                    // texts.
                    if ((mainActity instanceof HomeActivity) && isAdded()) {
                        HomeActivity ma = (HomeActivity) mainActity;
                        if (ma.dakaInfo == null || ma.dakaInfo.TotalJoin == 0) {
                            break;
                        }
                        if (ma.dakaInfo.IsJoin) {
                            text1_daka.setText("连续打卡");
                            text2_daka.setText("天");
                            text3_daka.setText("已打卡");
                            text4_daka.setText("天");
                            daka_tv_title.setText("打卡排名");
                            if (ma.dakaInfo != null && ma.dakaInfo.TotalJoin != 0) {
                                open_people_daka.setText(ma.dakaInfo.ContinuesDays + "");
                                today_people_daka.setText(ma.dakaInfo.TotalDays + "");
                            }
                            if (ma.dakaInfo.FinishedToday) {
                                if (ma.dakaInfo != null && ma.dakaInfo.TotalJoin != 0) {
                                    daka_rank.setText(ma.dakaInfo.RankNum + "");
                                }
                            } else {
                                if (ma.dakaInfo != null && ma.dakaInfo.TotalJoin != 0) {
                                    daka_rank.setText(ma.dakaInfo.RankNum + "");
                                }
                            }
                        } else {
                            text1_daka.setText("已加入");
                            text2_daka.setText("人");
                            text3_daka.setText("今日加入");
                            text4_daka.setText("人");
                            daka_tv_title.setText("我的打卡");
                            if (ma.dakaInfo != null && ma.dakaInfo.TotalJoin != 0) {
                                open_people_daka.setText(ma.dakaInfo.TotalJoin + "");
                                today_people_daka.setText(ma.dakaInfo.TodayJoin + "");
                            }
                        }
                    }
                    break;
                case 5:
                    // Card 5 shows the answer count from ExamApplication.
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view5, null);
                    TextView today_answer = (TextView) view.findViewById(R.id.today_answer);
                    today_answer.setText(ExamApplication.wanwen_jieda_count + "");
                    break;
            }

            // The view is cached before being added. If the add through ViewPagerModify throws,
            // the error is swallowed and the view stays only in the cache.
            views.put(newPosition, view);
            try {
                ((ViewPagerModify) container).addView(view, 0);
            } catch (Exception e) {
            }
            final int position1 = realPosition;
            final int Type = headType;
            // A tap stops auto-scroll, records the real position for headRefresh, logs an event
            // and opens the page for the card type. The type and position are captured as finals
            // at inflation.
            view.setOnClickListener(new View.OnClickListener() {   //头部viewpager的item点击事件

                @Override
                public void onClick(View v) {
                    releaseAutoScroll();   //开始点击事件，设置定时不滚动
                    mNewHomeHeadView_mCurrentItem = position1;
                    MobclickAgent.onEvent(getActivity(), "total-banner");

                    switch (Type) {
                        case 1://游客逻辑处理
                            // The score card goes through TouristManager, and its listener opens
                            // DataReportActivity with both scores and the subject id.
                            TouristManager.onClick(getActivity(), 1,5, true, new TouristManager.ClickListener(){
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(getActivity(),"estimate_score_new");
                                    Intent intent = new Intent(getActivity(), DataReportActivity.class);
                                    intent.putExtra("estimateScore", mEstimateScore);
                                    intent.putExtra("totalScore", mTotalScore);
                                    intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            },1);

                            break;
                        case 2:
                            MobclickAgent.onEvent(getActivity(), "member-banner");
                            Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                            intent.putExtra("source", 20);
                            getActivity().startActivity(intent);
                            break;
                        case 3:
                            MobclickAgent.onEvent(getActivity(), "plan-banner");
                            // The plan page opens with NEW_TASK and CLEAR_TOP, and the flag
                            // controlling its "new" marker is cleared.
                            intent = new Intent(getActivity(), StudyPlanActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("isShowStudyPlanNew", false);
                            break;
                        case 4:
                            MobclickAgent.onEvent(getActivity(), "daka-banner");
                            MobclickAgent.onEvent(getActivity(), "daka_app_banner");
                            intent = new Intent(getActivity(), DaKaActivity.class);
                            startActivity(intent);
                            break;
                        case 5:
                            MobclickAgent.onEvent(getActivity(), "AIwanwen_banner_click");
                            Intent wanwenInt = new Intent(getActivity(), WanWenActivity.class);
                            startActivity(wanwenInt);
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so nothing is restored after recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    /**
     * Reads the last entry of Data, then the last entry of its Price array, and keeps SaveAmount
     * as an int in showNote: 99.9 becomes 99. It then triggers the VIP toast request through
     * mPriceHandler, with code 1 on success and code 2 on any failure.
     */
    class GetBigVipPriceInfo implements Runnable{
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String mUrl = getString(R.string.url_GetBigVipPriceInfo);
            try {

                HttpDownload httpDown = new HttpDownload(mUrl);
                String content = httpDown.getContent();
                JSONObject object = new JSONObject(content);
                int MsgCode = object.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray jsonArrayContent = object.optJSONArray("Data");
                    if (jsonArrayContent != null) {
                        JSONObject Data = jsonArrayContent.getJSONObject(jsonArrayContent.length() - 1);
                        JSONArray jsonArray = Data.optJSONArray("Price");
                        JSONObject Price = jsonArray.getJSONObject(jsonArray.length() - 1);
                        Double SaveAmount = Price.optDouble("SaveAmount");
                        showNote = SaveAmount.intValue();
                        mPriceHandler.sendEmptyMessage(1);
                    } else {
                        mPriceHandler.sendEmptyMessage(2);
                    }
                } else {
                    mPriceHandler.sendEmptyMessage(2);
                }
            } catch (Exception ex) {
                mPriceHandler.sendEmptyMessage(2);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the live course list on a worker thread and sends Success with the parsed list, or
     * Failed on a bad code or any exception. The CompelPush flag from ZhiboConfig is copied into a
     * static ExamApplication field, and each course gets ZhiboConfig's OpenWebAndroid flag.
     */
    class LiveCourseListRunnable implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String mUrl = getString(R.string.url_GetHomeCourseList);
            try {
                HttpDownload httpDown = new HttpDownload(mUrl);
                String content = httpDown.getContent();
                JSONObject object = new JSONObject(content);
                Log.e("TodayLiveFragment", content);
                int MsgCode = object.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject ZhiboConfig = object.getJSONObject("ZhiboConfig");
                    ExamApplication.RapePushLive = ZhiboConfig.optBoolean("CompelPush");

                    JSONArray jsonArray = object.getJSONArray("CourseList");
                    List<LivePlayInfo> liveList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        LivePlayInfo info = new LivePlayInfo();
                        JSONObject jsubcontent = jsonArray.getJSONObject(i);
                        info.setOpenWebAndroid(ZhiboConfig.optBoolean("OpenWebAndroid"));
                        // A DefauleShowVideo of 0 means false and any other value means true.
                        if (jsubcontent.optInt("DefauleShowVideo") == 0) {
                            info.setDefauleShowVideo(false);
                        } else {
                            info.setDefauleShowVideo(true);
                        }
                        info.setBookingNum(jsubcontent.optInt("BookingNum"));
                        // Server times are in seconds and are stored in milliseconds, so 60
                        // becomes 60000.
                        info.setDataEndTime(jsubcontent.optLong("dataEndTime") * 1000);
                        info.setDataStartTime(jsubcontent.optLong("dataStartTime") * 1000);
                        info.setDomain(jsubcontent.optString("domain"));
                        info.setJoinpwd(jsubcontent.optString("JoinPassword"));
                        info.setLiveUrl(jsubcontent.optString("CourseUrl"));
                        info.setNumber(jsubcontent.optString("RoomNumber"));
                        info.setPlayState(jsubcontent.optInt("PlayState"));
                        info.setPlayTime(jsubcontent.optString("PlayTime"));
                        info.setSubjectName(jsubcontent.optString("CourseTitle"));
                        info.setTeacherName(jsubcontent.optString("TeacherName"));
                        info.setUrlPhoto(jsubcontent.optString("TeacherUrl"));
                        info.setCourseID(jsubcontent.optInt("CourseID"));
                        info.setShortSlogan(jsubcontent.optString("ShortTitle"));
                        info.setTeacherId(jsubcontent.optString("TeacherId"));
                        info.setSectionId(jsubcontent.optString("TeacherId"));
                        info.setPassword(jsubcontent.optString("Passwrod"));
                        info.setCourseTitle(jsubcontent.optString("CourseTitle"));
                        info.setWebcastid(jsubcontent.optString("GenseeUrl"));
                        info.setVodId(jsubcontent.optString("VodId"));

                        info.setLimitBookingNum(jsubcontent.optInt("LimitBookingNum"));
                        info.setRemainBookingNum(jsubcontent.optInt("RemainBookingNum"));
                        info.setIsShowBookingNum(jsubcontent.optInt("IsShowBookingNum"));
                        info.setIsBookingJoinRoom(jsubcontent.optInt("IsBookingJoinRoom"));
                        info.setIsBooking(jsubcontent.optInt("IsBooking"));
                        info.setCoursePrice(jsubcontent.optDouble("CoursePrice"));
                        info.masterId = jsubcontent.optInt("HeadMasterId");
                        info.Kickout = jsubcontent.optInt("Kickout");
                        info.setQQOrWeChat(jsubcontent.optInt("QQOrWeChat"));
                        info.setIsNeedZhuLi(jsubcontent.optInt("IsNeedZhuLi"));
                        liveList.add(info);
                    }

                    Message msg = new Message();
                    msg.what = Success;
                    msg.obj = liveList;
                    LiveCourseListHandler.sendMessage(msg);
                } else {
                    LiveCourseListHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LiveCourseListHandler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * 广告删除
     */
    class DelAdTagRunnable implements Runnable {
        /**
         * Posts the user id and mAdId as key/value pairs to the ad deletion URL. Success is only
         * logged, and failures are printed, with no retry.
         */
        public DelAdTagRunnable() {

        }

        @Override
        public void run() {
            if (!isAdded())
            return;
            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key", "UserId");
            map.put("value", "" + ExamApplication.getAccountInfo().userId);
            params.add(map);
            map = new HashMap<String, String>();
            map.put("key", "ADId");
            map.put("value", "" + mAdId);
            params.add(map);

            String strRusult = "";
            try {
                Log.v("strRusult",
                        "URL = " + StudyFragment.this.getString(R.string.url_ad_del) + ",userId+" + ExamApplication.getAccountInfo().userId + ",ADId+" + mAdId);
                strRusult = HttpUtil.post(
                        StudyFragment.this.getString(R.string.url_ad_del), params);
                Log.v("strRusult", "strRusult = " + strRusult);
                JSONObject o = new JSONObject(strRusult);
                if (o.getInt("MsgCode") == 1) {
                    Log.d("exam8", "广告删除成功");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * 获取所有广告
     */
    class GetAdListRunnable implements Runnable {
        /**
         * Loads the old carousel's ads on a worker thread after a 100 ms pause, writing straight
         * into mAdLists, which the carousel adapter reads. Only ads with IsDel 0 are kept. Type 61
         * goes to the front for active members. An empty result, a bad code or an exception sends
         * AdFail.
         */
        public GetAdListRunnable() {

        }

        @Override
        public void run() {
            if (!isAdded())
            return;

            String url = StudyFragment.this.getString(R.string.url_ad_list);
            try {
                Thread.sleep(100);
                String strRusult = new HttpDownload(url).getContent();
                JSONObject o = new JSONObject(strRusult);
                if (o.getInt("MsgCode") == 1) {
                    JSONArray adArray = o.getJSONArray("AdList");
                    mAdLists.clear();
                    if (adArray != null && adArray.length() != 0) {
                        for (int i = 0; i < adArray.length(); i++) {
                            AdInfo ad = new AdInfo();
                            JSONObject data = adArray.getJSONObject(i);
                            ad.adId = data.optInt("ADId");
                            ad.adTitle = data.optString("ADTitle");
                            ad.isDel = data.optInt("IsDel");
                            ad.adUrl = data.optString("Url");
                            ad.adIntentType = data.optInt("ADType");
                            ad.HeadMasterId = data.optInt("HeadMasterId");
                            ad.CourseId = data.optString("CourseId");
                            if (ad.isDel == 0) {
                                // 未删除的加入数组
                                if (ad.adIntentType == 61) {
                                    if (ExamApplication.VipPrivilege != null &&
                                            ExamApplication.VipPrivilege.getUserVipLevel() > 0 &&
                                            ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                                        mAdLists.add(0, ad);
                                    } else {
                                        mAdLists.add(ad);
                                    }

                                } else {
                                    mAdLists.add(ad);
                                }

                            }
                        }

                        if (mAdLists.size() == 0) {
                            mHandlerAd.sendEmptyMessage(AdFail);
                        } else {
                            Message msg = new Message();
                            msg.what = Adsuccess;
                            mHandlerAd.sendMessage(msg);
                        }
                    } else {
                        mHandlerAd.sendEmptyMessage(AdFail);
                    }
                } else {
                    mHandlerAd.sendEmptyMessage(AdFail);
                }

            } catch (Exception e) {
                mHandlerAd.sendEmptyMessage(AdFail);
                e.printStackTrace();
            }
        }
    }



    // 轮播图的adapter
    class LoopViewPagerAdapter extends PagerAdapter {

        /**
         * Carousel adapter over mAdLists with one ImageView per virtual position, cached in views.
         * adTitle is used as the image URI. The displayImageOptions built here are not what the
         * images load with, since loading uses Utils.optionAd.
         */
        private Context context;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher).showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher)
                .cacheInMemory(false).cacheOnDisk(true).build();

        // 轮播控件使用虚拟的页面位置，这里按虚拟位置自己保存一份视图
        private SparseArray<ImageView> views;

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            views = new SparseArray<ImageView>(mAdLists.size() + 2);
        }

        @Override
        public int getCount() {
            return mAdLists.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int virtualIndex = position;
            // With more than one ad, positions are mapped through LoopPagerAdapterWrapper, using
            // the same scheme as HeadLoopViewPagerAdapter.
            if (mAdLists.size() != 1)
                virtualIndex = LoopPagerAdapterWrapper.getVirtual(position);
            container.removeView(views.get(virtualIndex));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = position;
            if (mAdLists.size() != 1) {
                position = LoopPagerAdapterWrapper.getVirtual(realPosition);
                realPosition = LoopPagerAdapterWrapper.getReal(realPosition);
            }
            ImageView view = views.get(position);
            if (view != null) {
                container.addView(view, 0);
                return view;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView img = new ImageView(context);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            ExamApplication.imageLoader.displayImage(mAdLists.get(realPosition).adTitle,
                    img, Utils.optionAd);
            views.put(position, img);
            try {
                ((ViewPagerModify) container).addView(img, 0);
            } catch (Exception e) {
            }
            final int pos = realPosition;
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    // An ad with no URL only records the click. Types 27, 29 and 37 go to the host
                    // activity or the coupon page, and every other type goes through
                    // Utils.startActivityFromAd with account and course details.
                    AdInfo info = mAdLists.get(pos);
                    if (info.adUrl == null || "".equals(info.adUrl)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
                        return;
                    }

                    MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");
                    //根据adintentType 跳转
                    if (info.adIntentType == 27) {
                        mainActity.OnAdLiveClick(1);
                    } else if (info.adIntentType == 29) {
                        ((HomeActivity) getActivity()).OnBtnThumbClick();
                    } else if (info.adIntentType == 37) {
                        String url = info.adUrl;
                        CouponUtils.showCouponFetchActivity(getActivity(), url);
                    } else {
                        AdIntentType type = new AdIntentType();
                        type.adUrl = info.adUrl;
                        type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                        type.subjectId = ExamApplication.getAccountInfo().subjectId;
                        type.HeadMasterId = info.HeadMasterId;
                        type.CourseId = info.CourseId;
                        Utils.startActivityFromAd(getActivity(), info.adIntentType, type, 2);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
                }

            });
            return img;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }

        @Override
        public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }




    /**
     * 获取广告标签
     */
    class GetAdTagRunnable implements Runnable {
        /**
         * Fetches a single ad by subject parent, subject id and user id after 100 ms, and sends it
         * as msg.obj with Adsuccess. Other codes and errors send nothing.
         */
        public GetAdTagRunnable() {

        }

        @Override
        public void run() {
            if (!isAdded())
            return;
            String url = String.format(StudyFragment.this.getString(R.string.url_ad),
                    "" + VersionConfig.getSubjectParent(), "" + ExamApplication.getAccountInfo().subjectId, ""
                    + ExamApplication.getAccountInfo().userId);
            try {
                Thread.sleep(100);
                Log.d("exam8", "ad_url+" + url);
                String strRusult = new HttpDownload(url).getContent();
                JSONObject o = new JSONObject(strRusult);
                Log.d("exam8", "ad_content+" + strRusult);
                if (o.getInt("MsgCode") == 1) {
                    AdInfo ad = new AdInfo();
                    ad.adId = o.optInt("ADId");
                    ad.adTitle = o.optString("ADTitle");
                    ad.isDel = o.optInt("IsDel");
                    ad.adUrl = o.optString("Url");
                    ad.adIntentType = o.optInt("ADType");
                    Message msg = new Message();
                    msg.what = Adsuccess;
                    msg.obj = ad;
                    mHandlerAd.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 首页消息通知
     *
     */
    class GetHomeMessageNotify implements Runnable {

        /**
         * Fetches the home notice for the current subject parent. A TypeToken is needed so Gson
         * keeps the generic Response<NotifyMessage> type. Only MsgCode 1 with non-null data is
         * forwarded as NOTIFY_MESSAGE.
         */
        @Override
        public void run() {
            if (!isAdded())
            return;
            int subjectParentId = VersionConfig.getSubjectParent();
            String url = String.format(StudyFragment.this.getString(R.string.url_GetHomeNotifyMessage), subjectParentId);
            try {
                LogUtil.print("GetHomeMessageNotify", "url " + url);
                Log.e("exam8", "ad_url+" + url);
                String strRusult = new HttpDownload(url).getContent();
                TypeToken<Response<NotifyMessage>> token = new TypeToken<Response<NotifyMessage>>() {

                };
                Gson gson = new Gson();
                Response<NotifyMessage> response = gson.fromJson(strRusult, token.getType());
                LogUtil.print("GetHomeMessageNotify", "content " + response);
                if (response.getMsgCode() == 1) {//返回成功
                    Message msg = new Message();
                    if (response.getData() != null) {
                        msg.obj = response.getData();
                        msg.what = NOTIFY_MESSAGE;
                        mHandlerAd.sendMessage(msg);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 广告条目，点击前往广告页
    static class AdViewHolder extends RecyclerAdapter.CustomViewHolder<ADResponse.NewAdInfo> {
        /**
         * Holds the ad image view and the context used for clicks. Types 27 and 29 cast the
         * context to HomeActivity, and types 37 and others cast it to Activity, so the adapter
         * must be created with the hosting activity.
         */
        ImageView mAdImage;
        Context mContext;

        public AdViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            mAdImage = (ImageView) itemView.findViewById(R.id.ad_image);
        }

        @Override
        protected void onBind(ADResponse.NewAdInfo item) {
            // The image URI comes from getADTitle. The click listener is set again on every bind,
            // so a recycled row opens the ad it currently shows.
            ExamApplication.imageLoader.displayImage(item.getADTitle(), mAdImage, Utils.options);
            mAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdOnClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


        void AdOnClick() {
            MobclickAgent.onEvent(mContext, "V3_Ad_GO");
            // mData is the item bound by the base holder. The routing by type mirrors the
            // carousel's click handler.
            int type = mData.getADType();
            if (type == 27) {
                ((HomeActivity) mContext).OnAdLiveClick(1);
            } else if (type == 29) {
                ((HomeActivity) mContext).OnBtnThumbClick();
            } else if (type == 37) {
                String url = mData.getUrl();
                CouponUtils.showCouponFetchActivity((Activity) mContext, url);
            } else {
                com.solvito.tiku.info.AdIntentType intentType = new com.solvito.tiku.info.AdIntentType();
                intentType.adUrl = mData.getUrl();
                intentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                intentType.subjectId = ExamApplication.getAccountInfo().subjectId;
                intentType.HeadMasterId = mData.getHeadMasterId();
                intentType.CourseId = String.valueOf(mData.getCourseId());
                Utils.startActivityFromAd((Activity) mContext, type, intentType, 2);
            }
        }

    }

    static class AdRecyclerDivider extends RecyclerView.ItemDecoration {
        /**
         * Width of each gap in dp, converted to pixels when used. setAncestralRecyclerCenterHor
         * sets it to 20 or 10 so that its padding math matches.
         */
        private int dividerWidth = 10;
        private Context mContext;
        private Paint mPaint;
        private Rect mDivider;

        public void setDividerWidth(int w) {
            dividerWidth = w;
        }

        public AdRecyclerDivider(Context context) {
            mContext = context;
            mPaint = new Paint();
            // A transparent paint, so the drawn strips leave the background visible and only the
            // item offsets show as spacing.
            mPaint.setColor(Color.TRANSPARENT);
            mDivider = new Rect();
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDivider(c, parent, state);
        }

        public void drawDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left, top, right, bottom;
            // Strips span the parent's height inside its top and bottom padding.
            top = parent.getPaddingTop();
            bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams layout = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                // Each strip starts at the child's right edge plus its margin and spans the padded
                // height; dividerWidth is in dp, so with 10 dp at density 2 it is 20 px wide.
                left = view.getRight() + layout.rightMargin;
                right = left + PixelsUtil.dip2px(mContext, dividerWidth);
                mDivider.set(left, top, right, bottom);
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }


        /**
         * Uses the same dp width as the drawn strips, converted with Utils.dip2px.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The offset goes on the left of every item, the first one included, so it reads as a
            // horizontal gap.
            outRect.set(Utils.dip2px(mContext, dividerWidth), 0, 0, 0);
        }


    }
}
