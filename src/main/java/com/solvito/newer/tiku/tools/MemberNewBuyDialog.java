/*
 * Bottom-sheet purchase dialog that shows one price page per membership level (1, 2, 4 and 8),
 * lets the user pick a price, apply a coupon and the elseMoney balance, then places an order. The
 * constructor picks a starting price index for each level. initView binds views, builds the pager
 * and starts a coupon fetch, and that fetch's handler triggers the first full render through
 * setCurrentPosition. setPricePanel rebuilds the pay label, Deduct and isUseYHQ from shared fields
 * whenever a tab, price, checkbox or timer changes them. Three Timer-driven Handlers refresh
 * countdowns, and the buy button posts those fields to the order endpoint in createForm.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.dialog.VipUpgradeDialog;
import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityXieYi;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Dialog fragment that is also the click listener for every tappable view bound in initView.
 * onClick routes by view id, so a new clickable view needs both a setOnClickListener call and a
 * case in that switch.
 */
public class MemberNewBuyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView and handed to initView, which finds every child view
     * through it.
     */
    private View mMainView;

    /**
     * Selected membership level, not a pager index: it holds 1, 2, 4 or 8, the same values as
     * VipLevel and getLevelId. setPricePanel, setNav, refreshVipTime, createForm and the page
     * listeners all branch on it, so callers update it before calling them.
     */
    private int currentPosition = 1;
    /**
     * Pages for the ViewPager, one VipPriceFragment per price group. MyPagerAdapter reads this
     * list directly, so initView fills it before it creates the adapter.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Order name, expiry description, payable amount and expiry date are written by createForm
     * from a successful order reply, then read on the UI thread to build the result Intent.
     */
    protected String ordername;
    protected String time;
    protected double zhifumoney;
    protected String duration;
    /**
     * Chosen index into each level's Prices list. Slot 1 is for level 1, slot 2 for level 2, slot
     * 3 for level 4 and slot 4 for level 8. Each starts at 0 and is then set by the recommended
     * flag, the coupon-entry preselection or a page's refresh callback.
     */
    private int current1_price_p = 0;
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int current4_price_p = 0;
    /**
     * Price groups, one per level, taken from the caller; the constructor points this field at the
     * caller's list. Its size decides how many pages initView builds.
     */
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();
    /**
     * Level configuration from the application. It drives which tabs are visible and turns a pager
     * page index into a level id in onPageSelected and setViewPager, so its order must match the
     * page order.
     */
    private List<VipNewInfo> mVipNewInfoLists;


    /**
     * Callback to the opener, called only after an order whose payable amount is effectively zero.
     * It may be null; createForm checks before calling it.
     */
    Listener mListener;
    /**
     * Coupon tick; starts ticked and is flipped by tapping the coupon row. When unticked the row
     * still shows and names the coupon, but its amount is left out of the label and isUseYHQ stays
     * false.
     */
    private boolean isYhqDuiHaoSelect = true;//优惠券按钮

    /**
     * Set only by setPricePanel when a coupon's amount is actually built into the pay label.
     * createForm sends the coupon record id only when this is true and sends 0 otherwise.
     */
    private boolean isUseYHQ = false;//是否正在使用优惠券
    /**
     * Balance tick; starts true and is toggled from the yuanbao row. Every branch that shows the
     * row sets Deduct to 0 while this is false.
     */
    private boolean isCheckYuanBao = true;
    /**
     * Passed through unchanged as the OrderSource parameter of the order request.
     */
    private int source = 0;

    private Dialog dialog;
    /**
     * Host activity, used for dialogs, toasts, starting activities and posting work back to the UI
     * thread even after this fragment has been dismissed.
     */
    private Activity mContext;

    /***
     * timer*
     ********/

    private Timer mTimer;
    /**
     * Level-8 activity timer, created only when four price groups exist, the level-8 tab is
     * enabled, the activity flag is on and countdown4 is positive. It posts to NewTimerHandler4
     * every 10 ms.
     */
    private Timer mTimer4;
    /**
     * Coupon expiry timer. Every place that creates one cancels the previous timer first, so at
     * most one posts to NewYHQTimerHandler5 at a time.
     */
    private Timer mYHQTimer5;//优惠券定时器

    private String GetTime;
    /**
     * Part of the elseMoney balance applied to the current selection. Every setPricePanel pass
     * recomputes it, and createForm sends it as the Deduct parameter. It is 0 whenever the balance
     * is unticked or absent.
     */
    private double Deduct = 0;
    /**
     * Balance the user can put toward the price. The constructor clamps negative input to 0, so
     * the elseMoney > 0 tests decide alone whether the yuanbao row is shown.
     */
    public double elseMoney = 0;
    /**
     * Seconds left on the coupon. Each coupon-timer tick decrements it, and recreating the timer
     * does not reset it, so switching tabs keeps counting from the same point.
     */
    private int ExpireCountdownSecond;//优惠券倒计时
    /**
     * Row that holds upgrade_tv. setPricePanel makes it visible only when an upgrade credit or
     * extension applies; tapping it opens the upgrade breakdown in onClick.
     */
    private LinearLayout upgrade_layout;
    /************ 会员UI***************/
    private RelativeLayout member1;
    private RelativeLayout member2;
    private RelativeLayout member3;
    private RelativeLayout member4;
    private RelativeLayout yuanbao_layout;
    private ImageView nav_title_logo4_im;
    private ImageView yuanbao_duihao;
    private TextView vip_lijian_tv_bottom;
    private TextView vip_lijian_tv4;
    private LinearLayout vip_lijian_layout4;
    private TextView nav_title_logo1;
    private ImageView nav_title_logo1_im;
    private TextView nav_title_logo2;
    private ImageView nav_title_logo2_im;
    private TextView nav_title_logo3;
    private ImageView nav_title_logo3_im;
    private TextView nav_title_logo4;
    private TextView nav_title1;
    private TextView nav_title2;
    private TextView nav_title3;
    private TextView nav_title4;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private ViewPager mViewPager;
    private MyPagerAdapter mMyPagerAdapter;
    private VipPriceFragment fragment1;
    private VipPriceFragment fragment2;
    private VipPriceFragment fragment3;
    private VipPriceFragment fragment4;
    /**
     * True while the level-8 price group asks for its activity display. While true, the level-8
     * panel offers no coupon and the constructor keeps the recommended level-8 price. It is
     * cleared when the activity countdown ends.
     */
    private boolean isActivityS = false;//是否有运营倒计时
    /**
     * Activity countdown in milliseconds. Each 10 ms tick of mTimer4 lowers it by 10.
     */
    private long countdown4 = 0;//地推倒计时时间
    /**
     * Progress dialog shown while an order is created. It is built on mContext, so it can still be
     * shown after this dialog fragment dismisses itself just before createForm runs.
     */
    private MyDialog mMyDialog;
    /**
     * Entry mode given by the caller. Only the value 3 has an effect here: it makes the
     * constructor preselect the second price of the starting level.
     */
    private int mIsFromYhq = 0;
    private LinearLayout yhq_layout;//优惠券父布局
    private TextView yhq_time;//优惠券时间
    private TextView yhq_info;//优惠券信息
    private ImageView yhq_duihao;//优惠券对号
    /**
     * Coupon data filled in by GetUserVipCoupon. CouponPrice is subtracted from the price, and
     * CouponType picks the eligibility rule and label suffix. CouponVipLevel is compared with the
     * panel level: a coupon shows only on panels whose level is at least CouponVipLevel, so a
     * level-2 coupon appears on tabs 2, 4 and 8 but not on tab 1.
     */
    private int CouponPrice;
    private int CouponType;
    private String CouponTypeName;
    private String CouponTitle;
    private int CouponVipLevel;//优惠券所属VIP等级
    private String ExpireBeginTimeTitle;//优惠券开始时间文字
    private String ExpireEndTimeTitle;//优惠券结束时间文字
    /**
     * Record id of the claimed coupon. It goes into the order only when isUseYHQ is true.
     */
    private int VipCouponUserRecordId;
    private int UserId;
    private int UserVipExpireDays;
    /**
     * Lowest price a type-1 coupon accepts: the coupon row shows only when the selected price is
     * at least this amount, e.g. a minimum of 50 qualifies a price of 68 but not one of 30.
     */
    private int MinPayPrice;
    private LinearLayout xieyi_layout;//同意开通协议
    private ImageView xieyi_iv_btn;//勾 未勾
    private TextView xieyi_tv_btn;//文字
    private TextView buy_text;//支付按钮
    /**
     * Agreement tick; starts false. The buy button refuses to create an order until it is true.
     */
    private boolean isXieYicheck = false;//协议勾选状态
    /**
     * Set true by GetUserVipCoupon when the reply carries a Data object. It is set false on a
     * failed fetch or when the coupon countdown runs out. Every coupon block in setPricePanel
     * checks it first.
     */
    private boolean isHasVipCoupon = false;


    /**
     * Balance label inside the yuanbao row. Tapping it toggles isCheckYuanBao, the same as tapping
     * yuanbao_duihao.
     */
    private TextView yuanbao;
    /**
     * Shows the applied balance as a minus amount, coloured per level; it mirrors Deduct in each
     * branch.
     */
    private TextView jian_jiangjin;

    private TextView xieyi;

    /**
     * Copies the caller's state and reads the level configuration from the application. It touches
     * no views, because none exist until onCreateView runs.
     */
    public MemberNewBuyDialog(Activity context, int currentPosition, int mIsFromYhq, int source, double elseMoney,
                              List<VipPriceInfo> price, Listener listener) {
        this.mContext = context;
        mListener = listener;
        this.elseMoney = elseMoney;
        this.mIsFromYhq = mIsFromYhq;
        this.source = source;
        // Negative balances count as none, e.g. -5 becomes 0.0, and the yuanbao row then stays
        // hidden.
        if (elseMoney < 0)
            this.elseMoney = 0.0;
        // Seconds from the application, converted to milliseconds for the 10 ms countdown. For
        // example 90 becomes 90000, which takes 9000 ticks to reach zero.
        this.countdown4 = ExamApplication.member_countDown * 1000L;
        this.currentPosition = currentPosition;
        // Read once here. Tabs and page-to-level mapping use this list for the dialog's whole
        // life.
        mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        mPriceInfoList = price;
        // For each level, remember the index of its recommended price. If several entries are
        // flagged, the last one wins; if none is, the index stays 0. Level 4 writes slot 3 and
        // level 8 writes slot 4, matching the rest of the class.
        for (int i = 0; i < mPriceInfoList.size(); i++) {
            if (mPriceInfoList.get(i).VipLevel == 1) {
                for (int j = 0; j < mPriceInfoList.get(i).Prices.size(); j++) {
                    if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                        current1_price_p = j;
                    }
                }
            }
            if (mPriceInfoList.get(i).VipLevel == 2) {
                for (int j = 0; j < mPriceInfoList.get(i).Prices.size(); j++) {
                    if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                        current2_price_p = j;
                    }
                }
            }
            if (mPriceInfoList.get(i).VipLevel == 4) {
                for (int j = 0; j < mPriceInfoList.get(i).Prices.size(); j++) {
                    if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                        current3_price_p = j;
                    }
                }
            }
            //++++++++++++++++++++++++++++++++地推++++++++++++++++++++++++++++++
            if (mPriceInfoList.get(i).VipLevel == 8) {
                // Same recommended-index rule for level 8 as for the other levels.
                for (int j = 0; j < mPriceInfoList.get(i).Prices.size(); j++) {
                    if (mPriceInfoList.get(i).Prices.get(j).IsRecommend) {
                        current4_price_p = j;
                    }
                }
                // Only the level-8 group sets the activity flag, which later controls the
                // countdown row, the tab badge and whether coupons are offered on that tab.
                isActivityS = mPriceInfoList.get(i).IsShowActive;
            }

        }
        // Opened from a coupon: preselect the second price of the current level
        if (mIsFromYhq == 3) {
            if (this.currentPosition == 1) {
                current1_price_p = 1;
            } else if (this.currentPosition == 2) {
                current2_price_p = 1;
            } else if (this.currentPosition == 4) {
                current3_price_p = 1;
            } else if (this.currentPosition == 8) {
                // While the level-8 activity is on, the recommended index stays instead of being
                // forced to 1.
                if (!isActivityS) {
                    current4_price_p = 1;
                }
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, so that its window uses this
        // theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.upgrade_dialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.dialog_member_new_buy, container, false);
        // Window features must be requested before the dialog gets its content, so this runs in
        // onCreateView instead of later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // View lookups, pager setup, timers and the coupon fetch all start here, so they run again
        // if the view is rebuilt.
        initView(mMainView);
        return mMainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing only takes effect once the dialog window exists, so it happens in onStart.
        // The window is full width, wraps its height, sits at the bottom with the slide animation
        // and closes on an outside tap.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * No Looper is passed, so this handler runs on the thread that created the fragment, and the
     * timer thread's ticks become UI updates here. Each tick redraws the limit line; once the
     * application reports no time left, it stops mTimer and hides the line.
     */
    Handler NewTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                    refreshVipTime();
                } else {
                    mTimer.cancel();
                    vip_lijian_tv_bottom.setVisibility(View.GONE);
                }
            }
        }

        ;
    };

    /**
     * Level-8 activity countdown. While countdown4 is positive, each tick redraws the text and
     * subtracts 10 ms. At zero it stops the timer, hides the countdown row, clears isActivityS and
     * swaps the tab's text badge for the animated image, then asks the level-8 page to redraw.
     */
    Handler NewTimerHandler4 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                /********（4）倒计时*************/
                if (countdown4 > 0) {
                    refreshVipTime4();
                } else {
                    mTimer4.cancel();
                    vip_lijian_layout4.setVisibility(View.GONE);
                    isActivityS = false;
                    nav_title_logo4.setVisibility(View.GONE);
                    nav_title_logo4_im.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) nav_title_logo4_im.getDrawable()).start();
                    // fragment4 is always set here, because mTimer4 is only created in the branch
                    // of initView that builds four pages.
                    fragment4.refeshUI();
                }

            }
        };
    };

    /**
     * Receives the coupon fetch result. Message 1 means the coupon fields are filled; message 2
     * means no coupon or a failure, and clears isHasVipCoupon. Either way the current tab is
     * redrawn, and this is what performs the first full render after initView.
     */
    private Handler mGetUserVipCouponHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setCurrentPosition(currentPosition);
            } else if (msg.what == 2) {
                isHasVipCoupon = false;
                setCurrentPosition(currentPosition);
            }
        };
    };

    /**
     * Coupon expiry countdown. It shows the remaining seconds and then decrements them, so a start
     * of 3 shows 3, 2, 1 and 0. The fifth tick finds -1, stops the timer, drops the coupon and
     * redraws the panel without it.
     */
    Handler NewYHQTimerHandler5 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 优惠券倒计时
                if (ExpireCountdownSecond >= 0) {
                    yhq_time.setText(Utils.getCountDown2(ExpireCountdownSecond));
                    ExpireCountdownSecond = ExpireCountdownSecond - 1;
                } else {
                    mYHQTimer5.cancel();
                    isHasVipCoupon = false;
                    setPricePanel(currentPosition);
                }
            }
        };
    };

    /**
     * Callback for the opener, called from createForm only when an order needs no payment.
     */
    public interface Listener {
        public void success();
    }

  /**
   * Text inside upgrade_layout. It shows either the credit from the remaining days or the extra
   * days an upgrade yields.
   */
  private TextView upgrade_tv;

  /**
   * Moves the pager to the page whose config entry has the given level id; an unknown id falls
   * back to page 0. It assumes mVipNewInfoLists lists levels in the same order as the pages in
   * list.
   */
  private void setViewPager(int id) {
    int index = 0;
    for (int i = 0; i < mVipNewInfoLists.size(); i++) {
      if (mVipNewInfoLists.get(i).getLevelId() == id) {
        index = i;
        break;
      }
    }
    mViewPager.setCurrentItem(index);
  }

  /**
   * Shows a tab for each configured level, with its recommend badge when flagged. It only ever
   * makes views visible, so calling it after the level-8 tab hid the badges brings them back.
   * Level 8 also needs the application's isVipWanNengShow flag.
   */
  private void setNavLayout() {
    for (int i = 0; i < mVipNewInfoLists.size(); i++) {
      VipNewInfo vipNewInfo = mVipNewInfoLists.get(i);
      if (vipNewInfo.getLevelId() == 1) {
        member1.setVisibility(View.VISIBLE);
        if (vipNewInfo.getIsRecommend()) {
          nav_title_logo1.setVisibility(View.VISIBLE);
        }
      } else if (vipNewInfo.getLevelId() == 2) {
        member2.setVisibility(View.VISIBLE);
        if (vipNewInfo.getIsRecommend()) {
          nav_title_logo2.setVisibility(View.VISIBLE);
        }
      } else if (vipNewInfo.getLevelId() == 4) {
        member3.setVisibility(View.VISIBLE);
        if (vipNewInfo.getIsRecommend()) {
          nav_title_logo3.setVisibility(View.VISIBLE);
        }
      } else if (ExamApplication.isVipWanNengShow && vipNewInfo.getLevelId() == 8) {
        member4.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Binds views, builds one page per price group, picks the starting page and starts the coupon
   * fetch. The order matters: list must be filled before the adapter is created, and the fetch
   * comes last because its handler renders into views bound here.
   */
  private void initView(View v) {
    // Built once, on the activity context; createForm reuses it after this fragment is gone.
    this.mMyDialog = new MyDialog(mContext, R.style.dialog, true);
    vip_lijian_tv_bottom = (TextView) v.findViewById(R.id.vip_lijian_tv_bottom);
    // The limit line shows only when IsOldPeople is false and time remains. mTimer is created only
    // while it is null, so the view is never driven by two such timers at once.
    if (!ExamApplication.IsOldPeople) {
      if (ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
        if (mTimer == null) {
          this.mTimer = createNewTimer();
        }
        vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
      } else {
        vip_lijian_tv_bottom.setVisibility(View.GONE);
      }
    } else {
      vip_lijian_tv_bottom.setVisibility(View.GONE);
    }
    // Activity countdown row for level 8; setPricePanel shows it only on that tab.
    vip_lijian_layout4 = (LinearLayout) v.findViewById(R.id.vip_lijian_layout4);
    vip_lijian_tv4 = (TextView) v.findViewById(R.id.vip_lijian_tv4);


    // Tabs for levels 1, 2, 4 and 8 in that order. They start hidden until setNavLayout shows the
    // configured ones.
    member1 = (RelativeLayout) v.findViewById(R.id.member1);
    member2 = (RelativeLayout) v.findViewById(R.id.member2);
    member3 = (RelativeLayout) v.findViewById(R.id.member3);
    member4 = (RelativeLayout) v.findViewById(R.id.member4); // 万能会员
    member1.setOnClickListener(this);
    member2.setOnClickListener(this);
    member3.setOnClickListener(this);
    member4.setOnClickListener(this);

    nav_title1 = (TextView) v.findViewById(R.id.nav_title1);
    nav_title2 = (TextView) v.findViewById(R.id.nav_title2);
    nav_title3 = (TextView) v.findViewById(R.id.nav_title3);
    nav_title4 = (TextView) v.findViewById(R.id.nav_title4);
    nav_title_logo1 = (TextView) v.findViewById(R.id.nav_title_logo1);
    nav_title_logo2 = (TextView) v.findViewById(R.id.nav_title_logo2);
    nav_title_logo3 = (TextView) v.findViewById(R.id.nav_title_logo3);
    nav_title_logo4 = (TextView) v.findViewById(R.id.nav_title_logo4);
    line1 = (View) v.findViewById(R.id.line1);
    line2 = (View) v.findViewById(R.id.line2);
    line3 = (View) v.findViewById(R.id.line3);
    line4 = (View) v.findViewById(R.id.line4);
    nav_title_logo1_im = (ImageView) v.findViewById(R.id.nav_title_logo1_im);
    nav_title_logo2_im = (ImageView) v.findViewById(R.id.nav_title_logo2_im);
    nav_title_logo3_im = (ImageView) v.findViewById(R.id.nav_title_logo3_im);
    nav_title_logo4_im = (ImageView) v.findViewById(R.id.nav_title_logo4_im);

    // The upgrade row is clickable and opens the upgrade breakdown for the current tab.
    upgrade_layout = (LinearLayout) v.findViewById(R.id.upgrade_layout);
    upgrade_layout.setOnClickListener(this);
    upgrade_tv = (TextView) v.findViewById(R.id.upgrade_tv);
    // Coupon row, its tick, label and countdown text. Tapping the row flips isYhqDuiHaoSelect.
    yhq_layout = (LinearLayout) v.findViewById(R.id.yhq_layout);
    yhq_duihao = (ImageView) v.findViewById(R.id.yhq_duihao);
    yhq_layout.setOnClickListener(this);
    yhq_info = (TextView) v.findViewById(R.id.yhq_info);
    yhq_time = (TextView) v.findViewById(R.id.yhq_time);
    yuanbao_layout = (RelativeLayout) v.findViewById(R.id.yuanbao_layout);
    yuanbao_duihao = (ImageView) v.findViewById(R.id.yuanbao_duihao);
    yuanbao_duihao.setOnClickListener(this);
    yuanbao = (TextView) v.findViewById(R.id.yuanbao);
    yuanbao.setOnClickListener(this);
    jian_jiangjin = (TextView) v.findViewById(R.id.jian_jiangjin);
    buy_text = (TextView) v.findViewById(R.id.buy_text);
    buy_text.setOnClickListener(this);
    // Pager that holds the per-level price pages built just below.
    mViewPager = (ViewPager) v.findViewById(R.id.price_view_pager);
    list = new ArrayList<>();

    xieyi_layout = (LinearLayout) v.findViewById(R.id.xieyi_layout);
    xieyi_iv_btn = (ImageView) v.findViewById(R.id.xieyi_iv_btn);
    xieyi_tv_btn = (TextView) v.findViewById(R.id.xieyi_tv_btn);
    xieyi = (TextView) v.findViewById(R.id.xieyi);
    xieyi.setOnClickListener(this);
    xieyi_iv_btn.setOnClickListener(this);
    xieyi_tv_btn.setOnClickListener(this);
    xieyi_layout.setOnClickListener(this);
    // Each page gets a listener that stores the tapped price index into the slot of the currently
    // selected level, then redraws. It uses currentPosition rather than the page's own level, so
    // it relies on the visible page matching currentPosition. A list size other than 1 to 4 leaves
    // the pager empty.
    if (mPriceInfoList.size() == 1) {
      fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          // Level 4 maps to slot 3 and level 8 to slot 4. Any other currentPosition stores nothing
          // but still redraws.
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });
      list.add(fragment1);
    } else if (mPriceInfoList.size() == 2) {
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });
      list.add(fragment1);
      list.add(fragment2);
    } else if (mPriceInfoList.size() == 3) {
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });
      list.add(fragment1);
      list.add(fragment2);
      list.add(fragment3);
    } else if (mPriceInfoList.size() == 4) {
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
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
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });
      list.add(fragment1);
      list.add(fragment2);
      list.add(fragment3);
        // When the flag is off, the fourth fragment is built but never added, so the pager shows
        // three pages.
        if (ExamApplication.isVipWanNengShow) {
          list.add(fragment4);
          // While the activity runs, a positive countdown starts mTimer4. The tab shows the
          // group's Tag text when it is non-empty and not the literal string null; otherwise it
          // shows the animated image.
          if (isActivityS) {
            if (countdown4 > 0) { // 有时间展示
              this.mTimer4 = createNewTimer4();
            }
            if (!TextUtils.isEmpty(mPriceInfoList.get(3).Tag) && !"null".equals(mPriceInfoList.get(3).Tag)) {
              nav_title_logo4.setVisibility(View.VISIBLE);
              nav_title_logo4.setText(mPriceInfoList.get(3).Tag);
              nav_title_logo4_im.setVisibility(View.GONE);
            } else {
              nav_title_logo4.setVisibility(View.GONE);
              nav_title_logo4_im.setVisibility(View.VISIBLE);
              // start动画
              AnimationDrawable anim = (AnimationDrawable) nav_title_logo4_im.getDrawable();
              anim.start();
            }
          } else {
            nav_title_logo4.setVisibility(View.GONE);
            nav_title_logo4_im.setVisibility(View.VISIBLE);
            // start动画
            AnimationDrawable anim = (AnimationDrawable) nav_title_logo4_im.getDrawable();
            anim.start();
          }
      }
    }
    // The child fragment manager keeps the pages owned by this dialog fragment, so they go away
    // with it.
    mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    mViewPager.setAdapter(mMyPagerAdapter);

    // Page index of the price group whose VipLevel equals the starting level, or 0 when none
    // matches. For example, starting level 4 with groups [1, 2, 4] gives index 2.
    int tempCurrentPosition = 0;
    for (int i = 0; i < mPriceInfoList.size(); i++) {
      if (mPriceInfoList.get(i).VipLevel == this.currentPosition) {
        tempCurrentPosition = i;
        break;
      }
    }
    // With a limit of 3, up to three pages on each side stay alive, so all four pages keep their
    // selection while the user swipes.
    mViewPager.setOffscreenPageLimit(3);
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int position) {
        // Turns the page index into a level through mVipNewInfoLists, then redraws the tabs and
        // the prices. Level 8 hides the other three badges; other levels bring them back through
        // setNavLayout.
        currentPosition = mVipNewInfoLists.get(position).getLevelId();
        setCurrentPosition(currentPosition);
        if (currentPosition == 8) {
          nav_title_logo1.setVisibility(View.GONE);
          nav_title_logo2.setVisibility(View.GONE);
          nav_title_logo3.setVisibility(View.GONE);
        } else {
          setNavLayout();
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
    // The coupon handler redraws the panel after the fetch whether or not this selection fires
    // onPageSelected.
    mViewPager.setCurrentItem(tempCurrentPosition);

    // First pass that shows the configured tabs and their badges.
    setNavLayout();

    // 获取会员优惠券
    Utils.executeTask(new GetUserVipCoupon());
  }

  /**
   * Redraws the tab highlight and the price panel for one level. Callers set currentPosition
   * before calling it.
   */
  private void setCurrentPosition(int currentPosition) {
    setNav(currentPosition);
    setPricePanel(currentPosition);
  }

  /**
   * Darkens the selected tab title and shows its underline, greying the others. A level other than
   * 1, 2, 4 or 8 leaves the tab strip as it was.
   */
  private void setNav(int currentPosition) {
    switch (currentPosition) {
      case 1:
        nav_title1.setTextColor(Color.parseColor("#333333"));
        nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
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
        break;
      case 4:
        nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title3.setTextColor(Color.parseColor("#333333"));
        nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.VISIBLE);
        line4.setVisibility(View.GONE);
        break;
      case 8:
        nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title4.setTextColor(Color.parseColor("#333333"));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.VISIBLE);
        break;
    }
  }


  /**
   * Serves pages from list by position; the count follows list, which stays fixed once initView
   * has filled it.
   */
  public class MyPagerAdapter extends FragmentPagerAdapter {

    public MyPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Returns the prebuilt fragment; nothing is created here.
      return list.get(position);
    }

    @Override
    public int getCount() {
      return list.size();
    }
  }

	// Fills the price panel for the selected membership level (1, 2, 4 or 8)
	private void setPricePanel(int level)
	{
		// Refreshes the limit line first, so its day count follows the price index just chosen.
		// Then the button is re-enabled and isUseYHQ cleared. Every pass rebuilds the label,
		// Deduct and coupon state from scratch, and only the branches that disable the button or
		// apply a coupon change them again.
		if (!ExamApplication.IsOldPeople &&
				ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
			refreshVipTime();
		}

		buy_text.setEnabled(true);
		isUseYHQ =false;
		// Each level case follows one pattern. It picks the level's price group and selected
		// price, builds a pay label from price and balance, and overrides it when an eligible
		// coupon is ticked. It then replaces the label with upgrade pricing or a disabled message
		// depending on the user's own level.
		switch (level) {
			case 8:
				// The last group with VipLevel 8 wins; when there is none, the empty group's
				// Prices reach the isEmpty check below.
				VipPriceInfo mVipPriceInfoS=new VipPriceInfo();
				for (int i = 0; i <mPriceInfoList.size(); i++) {
					if(mPriceInfoList.get(i).VipLevel==8){
						mVipPriceInfoS=mPriceInfoList.get(i);
					}
				}

				// The activity countdown row shows only while the level-8 activity is on and time
				// remains.
				if(isActivityS){
					if(countdown4>0){
						vip_lijian_layout4.setVisibility(View.VISIBLE);
					}else {
						vip_lijian_layout4.setVisibility(View.GONE);
					}
				}else{
					vip_lijian_layout4.setVisibility(View.GONE);
				}

				buy_text.setTextColor(Color.parseColor("#333333"));
				buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg4);

				// Stops here when there are no prices, after the countdown row and button colours
				// are set but before any label is built.
				if(ListUtils.isEmpty(mVipPriceInfoS.Prices)){
					return;
				}

				String buytext4;

				VipPri mVipPri4=mVipPriceInfoS.Prices.get(current4_price_p);

				// Base label with the balance only. If the ticked balance is below the price, the
				// user pays the rest: price 100 and balance 30 show 70 with Deduct 30. If the
				// balance covers the price, the user pays 0 and Deduct equals the price: price 20
				// and balance 30 give Deduct 20. Unticked or no balance means full price and
				// Deduct 0.
				if(elseMoney>0){
					yuanbao_layout.setVisibility(View.VISIBLE);
					yuanbao.setText("元宝" + elseMoney);
					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
					if(isCheckYuanBao){
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						if(mVipPri4.Price>elseMoney){
							buytext4="确认另付"+Utils.getNum(mVipPri4.Price-elseMoney)+"元";
							jian_jiangjin.setText("-"+elseMoney);
							Deduct =elseMoney;
						}else{
							buytext4="确认支付0元";
							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPriceInfoS.Prices.get(current4_price_p).Price)));
							Deduct =mVipPriceInfoS.Prices.get(current4_price_p).Price;
						}
					}else{
						buytext4="确认支付"+Utils.getNum(mVipPri4.Price)+"元";
						jian_jiangjin.setText("-0");
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						Deduct =0;
					}
				}else{
					buytext4="确认支付"+Utils.getNum(mVipPri4.Price)+"元";
					Deduct =0;
					yuanbao_layout.setVisibility(View.GONE);
				}

				// No coupon while the activity runs. A coupon of level 8 or below is checked by
				// type. Type 1 needs MinPayPrice at or below the price. Type 4 and every other
				// type need the third price, index 2, to be selected. Each type shows its own
				// label suffix.
				if (isHasVipCoupon&&(!isActivityS)) {
					if(CouponVipLevel<= 8 ){
						switch (CouponType){
							case 1:
								if(MinPayPrice<=mVipPri4.Price){
									yhq_layout.setVisibility(View.VISIBLE);
									// Ticked coupon: the label is price minus balance minus
									// coupon. With price 100, balance 30 and coupon 10 the user
									// pays 60 and Deduct is 30. With price 35, 35 > 40 is false,
									// so the user pays 0 and Deduct is 35 - 10 = 25, the balance
									// still needed after the coupon.
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri4.Price>elseMoney+CouponPrice){
													buytext4="确认另付"+Utils.getNum(mVipPri4.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext4="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice)));
													Deduct =mVipPri4.Price-CouponPrice;
												}
											}else{
												buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										// Marks the coupon as applied, so createForm sends its
										// record id with the order.
										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									// The row names the coupon amount and type even when the tick
									// is off.
									yhq_info.setText(CouponPrice+"元满减券");
									// Restarts the expiry countdown on each render; the old timer
									// is cancelled first so only one ticks.
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							// Type 4 uses the renewal label. Its only condition is the price
							// index, not MinPayPrice.
							case 4:
								if(current4_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri4.Price>elseMoney+CouponPrice){
													buytext4="确认另付"+Utils.getNum(mVipPri4.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext4="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice)));
													Deduct =mVipPri4.Price-CouponPrice;
												}
											}else{
												buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元续费券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							// Any other type uses the upgrade label with the same index-2 rule.
							default:
								if(current4_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri4.Price>elseMoney+CouponPrice){
													buytext4="确认另付"+Utils.getNum(mVipPri4.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext4="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice)));
													Deduct =mVipPri4.Price-CouponPrice;
												}
											}else{
												buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext4="确认支付"+Utils.getNum(mVipPri4.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元升级券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
						}
					}else{
						yhq_layout.setVisibility(View.GONE);
					}
				}else{
					yhq_layout.setVisibility(View.GONE);
				}


				// Upgrade pricing applies only when the user already has a level and may upgrade.
				// Otherwise the base or coupon label from above is shown as it is.
				if(ExamApplication.VipPrivilege.getUserVipLevel() != 0 && ExamApplication.VipPrivilege.getCanUpgrade()){
					if(ExamApplication.VipPrivilege.getUserVipLevel() == 1){
						// mVipPri1 here, and mVipPri2 below, are read from the same level-8 group
						// at current4_price_p as mVipPri4, so all three hold the same price.
						VipPri mVipPri1=mVipPriceInfoS.Prices.get(current4_price_p);
						// A negative remaining-day count earns no credit, so the plain label shows
						// and the upgrade row is hidden.
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext4);
						}else{
							// value of the remaining days of the current membership
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							// With the credit from the remaining days known, e.g. 60 paid for 30
							// days with 10 left gives 20, the target price is looked up again from
							// the level-8 group.
							VipPriceInfo mVipPriceInfoS2=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==8){
									mVipPriceInfoS2=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri2=mVipPriceInfoS2.Prices.get(current4_price_p);

							jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));

							// Credit no higher than the price: the user pays the difference, less
							// the balance if ticked. With price 100, credit 20 and balance 30 the
							// user pays 50 and Deduct is 30. With balance 90 the user pays 0 and
							// Deduct is 80.
							if(needPrice<=mVipPri2.Price){
								upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");

								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri2.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice)));
											Deduct =mVipPri2.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
								}

								// The coupon layer stacks on the credit: pay is price minus
								// balance minus coupon minus credit, floored at 0. With price 100,
								// balance 30, coupon 10 and credit 20 the user pays 40 and Deduct
								// is 30.
								if (isHasVipCoupon&&(!isActivityS)) {
									if(CouponVipLevel<=8 ){
										switch (CouponType){
											case 1:
												if(MinPayPrice<=mVipPri1.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																// When balance, coupon and credit together cover the
																// price, the label shows 0. Deduct then takes only
																// what remains after coupon and credit: price 100,
																// balance 90, coupon 10 and credit 20 give Deduct
																// 70. If coupon and credit alone cover it, Deduct is
																// 0.
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																// Balance unticked: the label is price minus credit
																// minus coupon, or 0, and Deduct stays 0. For
																// example price 100, credit 20 and coupon 10 show
																// 70.
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															// No balance at all: the same floor at 0 applies
															// with the yuanbao row hidden. For example price 25,
															// credit 20 and coupon 10 show 0.
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												// Type 4 on top of a credit is offered only for
												// price index 2, whatever MinPayPrice says.
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}

							}else{
								// Credit above the price: nothing is paid, and the surplus becomes
								// extra days at the new price's daily rate, rounded up. For
								// example credit 120 and price 100 for 50 days give (120 - 100) /
								// (100 / 50) = 10 days.
								jian_jiangjin.setText("-0");
								Deduct =0;
								double additionDay = (needPrice-mVipPri2.Price)/(mVipPri2.Price/mVipPri2.VipLength);
								upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能级会员"+mVipPri2.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							// The upgrade row shows in both the credit case and the extension
							// case.
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
						VipPri mVipPri1=mVipPriceInfoS.Prices.get(current4_price_p);
						// Level-2 holders moving to level 8 follow the same credit, coupon and
						// extension rules as level-1 holders; only the wording in upgrade_tv
						// changes.
						if(ExamApplication.VipPrivilege.getRemainDays() < 0|| (!ExamApplication.VipPrivilege.getCanUpgrade())){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext4);
						}else{
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							VipPriceInfo mVipPriceInfoS2=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==8){
									mVipPriceInfoS2=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri2=mVipPriceInfoS2.Prices.get(current4_price_p);
							jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
							if(needPrice<=mVipPri2.Price){
								upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");
								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri2.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice)));
											Deduct =mVipPri2.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
								}

								// The coupon on top of a credit works exactly as in the level-1
								// branch above, floors included.
								if (isHasVipCoupon&&(!isActivityS)) {
									if(CouponVipLevel<=8 ){
										switch (CouponType){
											case 1:
												if(MinPayPrice<=mVipPri1.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct =0;
								// Extension days for a level-2 holder: (credit - price) divided by
								// the price per day, rounded up.
								double additionDay = (needPrice-mVipPri2.Price)/(mVipPri2.Price/mVipPri2.VipLength);
								upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能勋会员"+mVipPri2.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
						// Level-4 holders: same credit and coupon rules. The entry is named
						// mVipPri2 here and mVipPri3 after the group lookup, and both come from
						// current4_price_p on level-8 groups.
						VipPri mVipPri2=mVipPriceInfoS.Prices.get(current4_price_p);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0|| (!ExamApplication.VipPrivilege.getCanUpgrade())){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext4);
						}else{
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							VipPriceInfo mVipPriceInfoS2=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==8){
									mVipPriceInfoS2=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri3=mVipPriceInfoS2.Prices.get(current4_price_p);

							jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
							// Credit within the price gives the reduced label; otherwise the else
							// branch turns the surplus into extra days.
							if(needPrice<=mVipPri3.Price){
								upgrade_tv.setText("您的超级会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");
								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri3.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri3.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price-needPrice)));
											Deduct =mVipPri3.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri3.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri3.Price-needPrice))+"元升级");
								}

								// Same stacked coupon rules, compared against mVipPri4, which is
								// the same entry as the one the credit was taken from.
								if (isHasVipCoupon&&(!isActivityS)) {
									if(CouponVipLevel<=8 ){
										switch (CouponType){
											case 1:
												if(MinPayPrice<=mVipPri4.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current4_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri4.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri4.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri4.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri4.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri4.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri4.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri4.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
							}else{
								// Surplus credit for a level-4 holder becomes extra level-8 days.
								// The coupon row and isUseYHQ keep whatever the base coupon pass
								// set, because this branch does not touch them.
								jian_jiangjin.setText("-0");
								Deduct =0;
								double additionDay = (needPrice-mVipPri3.Price)/(mVipPri3.Price/mVipPri3.VipLength);
								upgrade_tv.setText("您的超级会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能勋会员"+mVipPri3.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
						// A user already at level 8 sees the plain label whether or not days
						// remain, and no upgrade row.
						upgrade_layout.setVisibility(View.INVISIBLE);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							buy_text.setText(buytext4);
						}else{
							buy_text.setText(buytext4);
						}
					}
				}else{
					// Users with no level, or who may not upgrade, see the base or coupon label.
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(buytext4);
				}
				break;
			case 4:
				// Level-4 panel: the same base and coupon rules as level 8, but with no activity
				// check or empty-list guard, coupons up to level 4 and its own accent colour. The
				// last group with VipLevel 4 wins.
				VipPriceInfo mVipPriceInfo3=new VipPriceInfo();
				for (int i = 0; i <mPriceInfoList.size(); i++) {
					if(mPriceInfoList.get(i).VipLevel==4){
						mVipPriceInfo3=mPriceInfoList.get(i);
					}
				}

				buy_text.setTextColor(Color.parseColor("#333333"));
				buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);

				String buytext3;


				// Selected level-4 price; its index lives in slot 3.
				VipPri mVipPri3=mVipPriceInfo3.Prices.get(current3_price_p);

				// Base label for level 4: with price 50, balance 20 ticked the user pays 30 and
				// Deduct is 20; with balance 80 the user pays 0 and Deduct is 50.
				if(elseMoney>0){
					yuanbao_layout.setVisibility(View.VISIBLE);
					yuanbao.setText("元宝" + elseMoney);
					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
					if(isCheckYuanBao){
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						if(mVipPri3.Price>elseMoney){
							buytext3="确认另付"+Utils.getNum(mVipPri3.Price-elseMoney)+"元";
							jian_jiangjin.setText("-"+elseMoney);
							Deduct =elseMoney;
						}else{
							buytext3="确认支付0元";
							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price)));
							Deduct =mVipPri3.Price;
						}
					}else{
						buytext3="确认支付"+Utils.getNum(mVipPri3.Price)+"元";
						jian_jiangjin.setText("-0");
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						Deduct =0;
					}
				}else{
					buytext3="确认支付"+Utils.getNum(mVipPri3.Price)+"元";
					Deduct =0;
					yuanbao_layout.setVisibility(View.GONE);
				}

				// A coupon counts here when CouponVipLevel is 4 or lower, so a level-2 coupon
				// qualifies but a level-8 coupon does not.
				if (isHasVipCoupon) {
					if(CouponVipLevel<= 4){
						switch (CouponType){
							case 1:
								if(MinPayPrice<=mVipPri3.Price){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri3.Price>elseMoney+CouponPrice){
													buytext3="确认另付"+Utils.getNum(mVipPri3.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext3="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price-CouponPrice)));
													Deduct =mVipPri3.Price-CouponPrice;
												}
											}else{
												buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元满减券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							case 4:
								// Type 4 on level 4 is offered only for price index 2.
								if(current3_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri3.Price>elseMoney+CouponPrice){
													buytext3="确认另付"+Utils.getNum(mVipPri3.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext3="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price-CouponPrice)));
													Deduct =mVipPri3.Price-CouponPrice;
												}
											}else{
												buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元续费券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							default:
								// Other types use the upgrade label with the same index-2 rule.
								if(current3_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri3.Price>elseMoney+CouponPrice){
													buytext3="确认另付"+Utils.getNum(mVipPri3.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext3="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri3.Price-CouponPrice)));
													Deduct =mVipPri3.Price-CouponPrice;
												}
											}else{
												buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext3="确认支付"+Utils.getNum(mVipPri3.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元升级券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
						}
					}else{
						yhq_layout.setVisibility(View.GONE);
					}
				}else{
					yhq_layout.setVisibility(View.GONE);
				}
				// On the level-4 tab, level-1 and level-2 holders get upgrade credit. Level-4
				// holders renew, and level-8 holders with days left get a disabled button.
				if(ExamApplication.VipPrivilege.getUserVipLevel() != 0 && ExamApplication.VipPrivilege.getCanUpgrade()){
					if(ExamApplication.VipPrivilege.getUserVipLevel() == 1){

						// mVipPri1, used by the coupon block, and mVipPri2, used by the credit
						// block, both read current3_price_p from level-4 groups.
						VipPri mVipPri1=mVipPriceInfo3.Prices.get(current3_price_p);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext3);
						}else{

							// Credit for the unused days at the old rate, e.g. 30 paid for 90 days
							// with 60 left gives 20.
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							VipPriceInfo mVipPriceInfo4=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==4){
									mVipPriceInfo4=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri2=mVipPriceInfo4.Prices.get(current3_price_p);

							jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
							// Credit within the price: pay the difference less the balance, e.g.
							// price 200, credit 50 and balance 100 pay 50 with Deduct 100.
							if(needPrice<=mVipPri2.Price){
								upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");

								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri2.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice)));
											Deduct =mVipPri2.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
								}


								// Coupon on top of the credit. With price 200, credit 50, coupon
								// 20 and balance 100, the test 200 > 170 holds, so the user pays
								// 30 and Deduct is 100.
								if (isHasVipCoupon) {
									if(CouponVipLevel<=4 ){
										switch (CouponType){
											case 1:
												if(MinPayPrice<=mVipPri1.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																// Balance unticked: pay price minus credit minus
																// coupon, floored at 0, and Deduct stays 0.
																if(mVipPri1.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current3_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current3_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=CouponPrice+needPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}

							}else{
								// Surplus credit becomes extra level-4 days, rounded up. The
								// coupon row and isUseYHQ keep whatever the base pass set.
								jian_jiangjin.setText("-0");
								Deduct =0;
								double additionDay = (needPrice-mVipPri2.Price)/(mVipPri2.Price/mVipPri2.VipLength);
								upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升级超级会员"+mVipPri2.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							// Shown for both outcomes of a level-1 holder's upgrade to level 4.
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {

						VipPri mVipPri1=mVipPriceInfo3.Prices.get(current3_price_p);
						// Level-2 holders moving to level 4 use the same credit and coupon rules
						// with level-2 wording.
						if(ExamApplication.VipPrivilege.getRemainDays() < 0|| (!ExamApplication.VipPrivilege.getCanUpgrade())){
							upgrade_layout.setVisibility(View.INVISIBLE);
							buy_text.setText(buytext3);
						}else{
							double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
							VipPriceInfo mVipPriceInfo4=null;
							for (int i = 0; i <mPriceInfoList.size(); i++) {
								if(mPriceInfoList.get(i).VipLevel==4){
									mVipPriceInfo4=mPriceInfoList.get(i);
								}
							}
							VipPri mVipPri2=mVipPriceInfo4.Prices.get(current3_price_p);


							jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
							// Credit within the price gives the reduced label; the else branch
							// converts the surplus into days.
							if(needPrice<=mVipPri2.Price){
								upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");

								if(elseMoney>0){
									if(isCheckYuanBao){
										if(mVipPri2.Price-needPrice>elseMoney){
											jian_jiangjin.setText("-"+elseMoney);
											Deduct =elseMoney;
											buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-elseMoney))+"元升级");
										}else{
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice)));
											Deduct =mVipPri2.Price-needPrice;
											buy_text.setText("0元升级");
										}
									}else{
										jian_jiangjin.setText("-0");
										Deduct =0;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice))+"元升级");
								}


								// Stacked coupon for a level-2 holder, compared against mVipPri1,
								// which is the same level-4 entry as mVipPri2.
								if (isHasVipCoupon) {
									if(CouponVipLevel<=4 ){
										switch (CouponType){
											case 1:
												if(MinPayPrice<=mVipPri1.Price){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																// Without the balance, the label is floored at 0
																// when coupon and credit reach the price, e.g. price
																// 60, credit 45 and coupon 20 show 0.
																if(mVipPri1.Price<=needPrice+CouponPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=needPrice+CouponPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元满减券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											case 4:
												if(current3_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=needPrice+CouponPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=needPrice+CouponPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元续费券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
											default:
												if(current3_price_p==2){
													yhq_layout.setVisibility(View.VISIBLE);
													if (isYhqDuiHaoSelect) {
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
														if(elseMoney>0){
															yuanbao_layout.setVisibility(View.VISIBLE);
															yuanbao.setText("元宝" + elseMoney);
															jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
															if(isCheckYuanBao){
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
																if(mVipPri1.Price>elseMoney+CouponPrice+needPrice){
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																	jian_jiangjin.setText("-"+elseMoney);
																	Deduct =elseMoney;
																}else{
																	buy_text.setText("0元升级");
																	if(mVipPri1.Price>CouponPrice+needPrice){
																		jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri1.Price-CouponPrice-needPrice)));
																		Deduct =mVipPri1.Price-CouponPrice-needPrice;
																	}else{
																		jian_jiangjin.setText("-0");
																		Deduct =0;
																	}
																}
															}else{
																if(mVipPri1.Price<=needPrice+CouponPrice){
																	buy_text.setText("0元升级");
																}else{
																	buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
																}
																jian_jiangjin.setText("-0");
																yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
																Deduct =0;
															}
														}else{
															if(mVipPri1.Price<=needPrice+CouponPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri1.Price-needPrice-CouponPrice))+"元升级");
															}
															Deduct =0;
															yuanbao_layout.setVisibility(View.GONE);
														}
														isUseYHQ =true;
													}else{
														yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													}
													yhq_info.setText(CouponPrice+"元升级券");
													if(mYHQTimer5!=null){
														mYHQTimer5.cancel();
													}
													mYHQTimer5=createNewTimer5();
												}else{
													yhq_layout.setVisibility(View.GONE);
												}
												break;
										}
									}else{
										yhq_layout.setVisibility(View.GONE);
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}

							}else{
								jian_jiangjin.setText("-0");
								Deduct =0;
								// Extension days for a level-2 holder, e.g. credit 150 and price
								// 120 for 60 days give (150 - 120) / 2 = 15 days.
								double additionDay = (needPrice-mVipPri2.Price)/(mVipPri2.Price/mVipPri2.VipLength);
								upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升超级勋会员"+mVipPri2.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
								buy_text.setText("0元升级");
							}
							upgrade_layout.setVisibility(View.VISIBLE);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
						// Level-4 holders see the plain label on their own tab.
						upgrade_layout.setVisibility(View.INVISIBLE);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							buy_text.setText(buytext3);
						}else{
							buy_text.setText(buytext3);
						}
					}else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
						// Level-8 holders with days left get a disabled button and a hidden coupon
						// row; with a negative count they may buy as usual.
						upgrade_layout.setVisibility(View.INVISIBLE);
						if(ExamApplication.VipPrivilege.getRemainDays() < 0){
							buy_text.setText(buytext3);
							buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);
						}else{
							buy_text.setTextColor(Color.parseColor("#FFFFFF"));
							buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
							buy_text.setText("万能会员，已含功勋所有特权");
							buy_text.setEnabled(false);
							yhq_layout.setVisibility(View.GONE);
						}
					}
				}else{
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(buytext3);
				}
				// The activity row belongs to level 8, so every other panel hides it.
				vip_lijian_layout4.setVisibility(View.GONE);
				break;
			case 2:
				// Level-2 panel. Users with no level buy, level-1 holders may upgrade, level-2
				// holders renew, and level-4 or level-8 holders with days left are disabled. The
				// last group with VipLevel 2 wins.
				VipPriceInfo mVipPriceInfo2=new VipPriceInfo();
				for (int i = 0; i <mPriceInfoList.size(); i++) {
					if(mPriceInfoList.get(i).VipLevel==2){
						mVipPriceInfo2=mPriceInfoList.get(i);
					}
				}
				String buytext2;

				// Selected level-2 price; its index lives in slot 2.
				VipPri mVipPri2=mVipPriceInfo2.Prices.get(current2_price_p);

				// Base label for level 2, with the same balance rule as the other tabs.
				if(elseMoney>0){
					yuanbao_layout.setVisibility(View.VISIBLE);
					yuanbao.setText("元宝" + elseMoney);
					jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
					if(isCheckYuanBao){
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						if(mVipPri2.Price>elseMoney){
							buytext2="确认另付"+Utils.getNum(mVipPri2.Price-elseMoney)+"元";
							jian_jiangjin.setText("-"+elseMoney);
							Deduct =elseMoney;
						}else{
							buytext2="确认支付0元";
							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price)));
							Deduct =mVipPri2.Price;
						}
					}else{
						buytext2="确认支付"+Utils.getNum(mVipPri2.Price)+"元";
						jian_jiangjin.setText("-0");
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						Deduct =0;
					}
				}else{
					buytext2="确认支付"+Utils.getNum(mVipPri2.Price)+"元";
					Deduct =0;
					yuanbao_layout.setVisibility(View.GONE);
				}

				// A coupon counts on this tab when CouponVipLevel is 1 or 2.
				if (isHasVipCoupon) {
					if(CouponVipLevel<= 2 ){
						switch (CouponType){
							case 1:
								if(MinPayPrice<=mVipPri2.Price){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri2.Price>elseMoney+CouponPrice){
													buytext2="确认另付"+Utils.getNum(mVipPri2.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext2="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice)));
													Deduct =mVipPri2.Price-CouponPrice;
												}
											}else{
												buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元满减券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							case 4:
								// Type 4 on level 2 is offered only for price index 2.
								if(current2_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri2.Price>elseMoney+CouponPrice){
													buytext2="确认另付"+Utils.getNum(mVipPri2.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext2="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice)));
													Deduct =mVipPri2.Price-CouponPrice;
												}
											}else{
												buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元续费券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							default:
								if(current2_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri2.Price>elseMoney+CouponPrice){
													buytext2="确认另付"+Utils.getNum(mVipPri2.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext2="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice)));
													Deduct =mVipPri2.Price-CouponPrice;
												}
											}else{
												buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext2="确认支付"+Utils.getNum(mVipPri2.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元升级券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
						}
					}else{
						yhq_layout.setVisibility(View.GONE);
					}
				}else{
					yhq_layout.setVisibility(View.GONE);
				}

				// Level-2 button text is white, set before the user-level branches so the disabled
				// states keep it.
				buy_text.setTextColor(Color.parseColor("#FFFFFF"));
				// Users with no level see the base or coupon label and no upgrade row.
				if(ExamApplication.VipPrivilege.getUserVipLevel() == 0){
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(buytext2);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1){
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					// Level-1 holders upgrading to level 2. A negative day count or no upgrade
					// right falls back to the plain label.
					if(ExamApplication.VipPrivilege.getRemainDays() < 0|| (!ExamApplication.VipPrivilege.getCanUpgrade())){
						upgrade_layout.setVisibility(View.INVISIBLE);
						buy_text.setText(buytext2) ;
					}else{
						// Credit for the unused level-1 days, e.g. 12 paid for 30 days with 15
						// left gives 6.
						double needPrice = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength()*ExamApplication.VipPrivilege.getRemainDays();
						VipPriceInfo mVipPriceInfo4=null;
						for (int i = 0; i <mPriceInfoList.size(); i++) {
							if(mPriceInfoList.get(i).VipLevel==2){
								mVipPriceInfo4=mPriceInfoList.get(i);
							}
						}
						// mVipPri5 from this lookup and mVipPri2 from the top of the case are the
						// same level-2 entry at current2_price_p.
						VipPri mVipPri5=mVipPriceInfo4.Prices.get(current2_price_p);


						jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
						// Credit within the price: with price 30, credit 6 and balance 10 the user
						// pays 14 and Deduct is 10.
						if(needPrice<=mVipPri5.Price){
							upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(needPrice))+"元");

							if(elseMoney>0){
								if(isCheckYuanBao){
									if(mVipPri5.Price-needPrice>elseMoney){
										jian_jiangjin.setText("-"+elseMoney);
										Deduct =elseMoney;
										buy_text.setText(Utils.getNum(Double.valueOf(mVipPri5.Price-needPrice-elseMoney))+"元升级");
									}else{
										jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri5.Price-needPrice)));
										Deduct =mVipPri5.Price-needPrice;
										buy_text.setText("0元升级");
									}
								}else{
									jian_jiangjin.setText("-0");
									Deduct =0;
									buy_text.setText(Utils.getNum(Double.valueOf(mVipPri5.Price-needPrice))+"元升级");
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct =0;
								buy_text.setText(Utils.getNum(Double.valueOf(mVipPri5.Price-needPrice))+"元升级");
							}
							// The stacked coupon uses the same formula as the other tabs, e.g.
							// price 30, credit 6, coupon 5 and balance 10 pay 9.
							if (isHasVipCoupon) {
								if(CouponVipLevel<=2 ){
									switch (CouponType){
										case 1:
											if(MinPayPrice<=mVipPri2.Price){
												yhq_layout.setVisibility(View.VISIBLE);
												if (isYhqDuiHaoSelect) {
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
													if(elseMoney>0){
														yuanbao_layout.setVisibility(View.VISIBLE);
														yuanbao.setText("元宝" + elseMoney);
														jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
														if(isCheckYuanBao){
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
															if(mVipPri2.Price>elseMoney+CouponPrice+needPrice){
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																jian_jiangjin.setText("-"+elseMoney);
																Deduct =elseMoney;
															}else{
																buy_text.setText("0元升级");
																if(mVipPri2.Price>CouponPrice+needPrice){
																	jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice-needPrice)));
																	Deduct =mVipPri2.Price-CouponPrice-needPrice;
																}else{
																	jian_jiangjin.setText("-0");
																	Deduct =0;
																}
															}
														}else{
															if(mVipPri2.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
															}
															jian_jiangjin.setText("-0");
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
															Deduct =0;
														}
													}else{
														if(mVipPri2.Price<=CouponPrice+needPrice){
															buy_text.setText("0元升级");
														}else{
															buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
														}
														Deduct =0;
														yuanbao_layout.setVisibility(View.GONE);
													}
													isUseYHQ =true;
												}else{
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												}
												yhq_info.setText(CouponPrice+"元满减券");
												if(mYHQTimer5!=null){
													mYHQTimer5.cancel();
												}
												mYHQTimer5=createNewTimer5();
											}else{
												yhq_layout.setVisibility(View.GONE);
											}
											break;
										case 4:
											if(current2_price_p==2){
												yhq_layout.setVisibility(View.VISIBLE);
												if (isYhqDuiHaoSelect) {
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
													if(elseMoney>0){
														yuanbao_layout.setVisibility(View.VISIBLE);
														yuanbao.setText("元宝" + elseMoney);
														jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
														if(isCheckYuanBao){
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
															if(mVipPri2.Price>elseMoney+CouponPrice+needPrice){
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																jian_jiangjin.setText("-"+elseMoney);
																Deduct =elseMoney;
															}else{
																buy_text.setText("0元升级");
																if(mVipPri2.Price>CouponPrice+needPrice){
																	jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice-needPrice)));
																	Deduct =mVipPri2.Price-CouponPrice-needPrice;
																}else{
																	jian_jiangjin.setText("-0");
																	Deduct =0;
																}
															}
														}else{
															if(mVipPri2.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
															}
															jian_jiangjin.setText("-0");
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
															Deduct =0;
														}
													}else{
														if(mVipPri2.Price<=CouponPrice+needPrice){
															buy_text.setText("0元升级");
														}else{
															buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
														}
														Deduct =0;
														yuanbao_layout.setVisibility(View.GONE);
													}
													isUseYHQ =true;
												}else{
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												}
												yhq_info.setText(CouponPrice+"元续费券");
												if(mYHQTimer5!=null){
													mYHQTimer5.cancel();
												}
												mYHQTimer5=createNewTimer5();
											}else{
												yhq_layout.setVisibility(View.GONE);
											}
											break;
										default:
											if(current2_price_p==2){
												yhq_layout.setVisibility(View.VISIBLE);
												if (isYhqDuiHaoSelect) {
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
													if(elseMoney>0){
														yuanbao_layout.setVisibility(View.VISIBLE);
														yuanbao.setText("元宝" + elseMoney);
														jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
														if(isCheckYuanBao){
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
															if(mVipPri2.Price>elseMoney+CouponPrice+needPrice){
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-elseMoney-CouponPrice-needPrice))+"元升级");
																jian_jiangjin.setText("-"+elseMoney);
																Deduct =elseMoney;
															}else{
																buy_text.setText("0元升级");
																if(mVipPri2.Price>CouponPrice+needPrice){
																	jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri2.Price-CouponPrice-needPrice)));
																	Deduct =mVipPri2.Price-CouponPrice-needPrice;
																}else{
																	jian_jiangjin.setText("-0");
																	Deduct =0;
																}
															}
														}else{
															if(mVipPri2.Price<=CouponPrice+needPrice){
																buy_text.setText("0元升级");
															}else{
																buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
															}
															jian_jiangjin.setText("-0");
															yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
															Deduct =0;
														}
													}else{
														if(mVipPri2.Price<=CouponPrice+needPrice){
															buy_text.setText("0元升级");
														}else{
															buy_text.setText(Utils.getNum(Double.valueOf(mVipPri2.Price-needPrice-CouponPrice))+"元升级");
														}
														Deduct =0;
														yuanbao_layout.setVisibility(View.GONE);
													}
													isUseYHQ =true;
												}else{
													yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												}
												yhq_info.setText(CouponPrice+"元升级券");
												if(mYHQTimer5!=null){
													mYHQTimer5.cancel();
												}
												mYHQTimer5=createNewTimer5();
											}else{
												yhq_layout.setVisibility(View.GONE);
											}
											break;
									}
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
							}else{
								yhq_layout.setVisibility(View.GONE);
							}

						}else{
							// In the extension case this tab also drops the coupon. isUseYHQ is
							// cleared, so createForm sends record id 0, and the coupon row is
							// hidden.
							isUseYHQ =false;
							yhq_layout.setVisibility(View.GONE);

							jian_jiangjin.setText("-0");
							Deduct =0;
							// Extra days at the level-2 daily rate, rounded up, e.g. credit 40 and
							// price 30 for 30 days give 10 days.
							double additionDay = (needPrice-mVipPri5.Price)/(mVipPri5.Price/mVipPri5.VipLength);
							upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升级功勋会员"+mVipPri5.PriceTypeString+"+"+(int)Math.ceil(additionDay)+"天");
							buy_text.setText("0元升级");
						}
						upgrade_layout.setVisibility(View.VISIBLE);
					}
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 2){
					// Level-2 holders renew at the plain label with no upgrade row.
					upgrade_layout.setVisibility(View.INVISIBLE);
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext2);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					}else{
						buy_text.setText(buytext2);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					}

				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4){
					// Level-4 holders with days left cannot buy this level; the button is disabled
					// and the coupon row hidden.
					upgrade_layout.setVisibility(View.INVISIBLE);
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext2);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					}else{
						buy_text.setText("超级会员，已含功勋所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8){

					// Level-8 holders with days left likewise get a disabled button.
					upgrade_layout.setVisibility(View.INVISIBLE);
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext2);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
					}else{
						buy_text.setText("万能会员，已含功勋所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}
				}

				vip_lijian_layout4.setVisibility(View.GONE);
				break;
			case 1:
				// The level-1 panel reads the first price group directly, so the list must start
				// with level 1. The upgrade row is never shown here.
				VipPriceInfo mVipPriceInfo=mPriceInfoList.get(0);

				upgrade_layout.setVisibility(View.INVISIBLE);

				buy_text.setTextColor(Color.parseColor("#FFFFFF"));
				VipPri mVipPri=mVipPriceInfo.Prices.get(current1_price_p);
				String buytext;
				// Base label for level 1, with the same balance rule as the other tabs.
				if(elseMoney>0){
					yuanbao_layout.setVisibility(View.VISIBLE);
					yuanbao.setText("元宝" + elseMoney);
					jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
					if(isCheckYuanBao){
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						if(mVipPri.Price>elseMoney){
							buytext="确认另付"+Utils.getNum(mVipPri.Price-elseMoney)+"元";
							jian_jiangjin.setText("-"+elseMoney);
							Deduct =elseMoney;
						}else{
							buytext="确认支付0元";
							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri.Price)));
							Deduct =mVipPriceInfo.Prices.get(current1_price_p).Price;
						}
					}else{
						buytext="确认支付"+Utils.getNum(mVipPri.Price)+"元";
						jian_jiangjin.setText("-0");
						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						Deduct =0;
					}
				}else{
					buytext="确认支付"+Utils.getNum(mVipPri.Price)+"元";
					Deduct =0;
					yuanbao_layout.setVisibility(View.GONE);
				}


				// Only level-1 coupons apply here, and only types 1 and 4; any other type hides
				// the row.
				if (isHasVipCoupon) {
					if(CouponVipLevel >1 ){
						yhq_layout.setVisibility(View.GONE);
					}else{
						switch (CouponType) {
							case 1:
								if (MinPayPrice <= mVipPri.Price) {
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri.Price>elseMoney+CouponPrice){
													buytext="确认另付"+Utils.getNum(mVipPri.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri.Price-CouponPrice)));
													Deduct =mVipPri.Price-CouponPrice;
												}
											}else{
												buytext="确认支付"+Utils.getNum(mVipPri.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext="确认支付"+Utils.getNum(mVipPri.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}

										isUseYHQ =true;
									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元满减券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							case 4:
								// Type 4 on level 1 is offered only for price index 2.
								if(current1_price_p==2){
									yhq_layout.setVisibility(View.VISIBLE);
									if (isYhqDuiHaoSelect) {
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										if(elseMoney>0){
											yuanbao_layout.setVisibility(View.VISIBLE);
											yuanbao.setText("元宝" + elseMoney);
											jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
											if(isCheckYuanBao){
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
												if(mVipPri.Price>elseMoney+CouponPrice){
													buytext="确认另付"+Utils.getNum(mVipPri.Price-elseMoney-CouponPrice)+"元";
													jian_jiangjin.setText("-"+elseMoney);
													Deduct =elseMoney;
												}else{
													buytext="确认支付0元";
													jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(mVipPri.Price-CouponPrice)));
													Deduct =mVipPri.Price-CouponPrice;
												}
											}else{
												buytext="确认支付"+Utils.getNum(mVipPri.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct =0;
											}
										}else{
											buytext="确认支付"+Utils.getNum(mVipPri.Price-CouponPrice)+"元";
											Deduct =0;
											yuanbao_layout.setVisibility(View.GONE);
										}


										isUseYHQ =true;

									}else{
										yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
									}
									yhq_info.setText(CouponPrice+"元续费券");
									if(mYHQTimer5!=null){
										mYHQTimer5.cancel();
									}
									mYHQTimer5=createNewTimer5();
								}else{
									yhq_layout.setVisibility(View.GONE);
								}
								break;
							// Every other coupon type is hidden on this tab.
							default:
								yhq_layout.setVisibility(View.GONE);
								break;
						}
					}
				}else{
					yhq_layout.setVisibility(View.GONE);
				}
				// Users with no level and level-1 holders get the buy label. Level-2, level-4 and
				// level-8 holders with days left get a disabled button and no coupon row.
				if(ExamApplication.VipPrivilege.getUserVipLevel() == 0){
					buy_text.setText(buytext);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1){
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext);
					}else{

						buy_text.setText(buytext);
					}
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 2){
					// A higher level with a negative day count may still buy level 1.
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
					}else{
						buy_text.setText("功勋会员，已含轻享所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}

				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4){
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
					}else{
						buy_text.setText("超级会员，已含轻享所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8){
					if(ExamApplication.VipPrivilege.getRemainDays() < 0){
						buy_text.setText(buytext);
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
					}else{
						buy_text.setText("万能会员，已含轻享所有特权");
						buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
						buy_text.setEnabled(false);
						yhq_layout.setVisibility(View.GONE);
					}
				}
				// The activity row stays hidden off the level-8 tab.
				vip_lijian_layout4.setVisibility(View.GONE);
				break;
			// Any other value leaves the panel as the previous pass left it, apart from the limit
			// line, the re-enabled button and the cleared isUseYHQ.
			default:
				break;
		}
	}

    // 切换会员等级、弹出升级折算弹窗、勾选协议与优惠选项、打开协议页面
    @Override
    public void onClick(View v) {
        // Routes taps by view id. The tracking call at the end runs for every tap, including ids
        // with no case.
        switch (v.getId()){
            case R.id.upgrade_layout: {
                DecimalFormat df=new DecimalFormat("0.0");

                // Formats the projected expiry date shown in the upgrade breakdown.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
                // 折旧后金额
                double zhejiu_price = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength() * ExamApplication.VipPrivilege.getRemainDays();
                // The credit is the same one setPricePanel calls needPrice. There is no branch for
                // level 1, so a tap there shows nothing. Level 2 always uses the level-1 wording,
                // which matches setPricePanel showing this row on that tab only to level-1
                // holders.
                if (currentPosition == 2){ //功勋会员
                    // 获取功勋会员的PriceInfo
                    VipPriceInfo mVipPriceInfo = null;
                    for (int i = 0; i < mPriceInfoList.size(); i++) {
                        if (mPriceInfoList.get(i).VipLevel == 2) {
                            mVipPriceInfo = mPriceInfoList.get(i);
                        }
                    }
                    // 升级的当前选中的价格版本
                    VipPri mVipPri = mVipPriceInfo.Prices.get(current2_price_p);
                    // Credit within the price: a type-1 dialog shows the amount due, e.g. price
                    // 100 and credit 20 give 80, and an expiry of now plus the price's length.
                    if (zhejiu_price <= mVipPri.Price){
                        // The length is widened to long before multiplying. 365 days is
                        // 31,536,000,000 ms, far beyond the int limit of 2,147,483,647.
                        String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                        new VipUpgradeDialog(mContext, "轻享会员", "升级功勋会员",
                                "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                "时长：" + mVipPri.PriceTypeString,
                                "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                expiring_time,
                                ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                1).show();
                    } else {
                        // 需要顺延 xx 天
                        double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                        // Extra days are rounded up, e.g. 7.2 becomes 8. The type-2 dialog shows
                        // zero due and adds these days to the expiry.
                        int extend_day = (int) Math.ceil(need_extend_day);

                        // Expiry is now plus the extra days plus the price's own length, all in
                        // days converted to milliseconds.
                        String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                        new VipUpgradeDialog(mContext, "轻享会员", "升级功勋会员",
                                "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                "需付金额：<font color='#FFDB84'>0</font>元",
                                expiring_time,
                                "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                2).show();
                    }
                }

                else if(currentPosition == 4){ //超级会员
                    // 获取超级会员的PriceInfo
                    VipPriceInfo mVipPriceInfo = null;
                    // The last group with VipLevel 4 wins; its selected price is in slot 3.
                    for (int i = 0; i < mPriceInfoList.size(); i++) {
                        if (mPriceInfoList.get(i).VipLevel == 4) {
                            mVipPriceInfo = mPriceInfoList.get(i);
                        }
                    }
                    // 升级的当前选中的价格版本
                    VipPri mVipPri = mVipPriceInfo.Prices.get(current3_price_p);
                    // On the level-4 tab only level-1 and level-2 holders get a breakdown,
                    // matching the users setPricePanel shows the row to.
                    if (ExamApplication.VipPrivilege.getUserVipLevel() == 1){ //轻享升级
                        if (zhejiu_price <= mVipPri.Price) {
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));
                            new VipUpgradeDialog(mContext, "轻享会员", "升级超级会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);
                            String expring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));
                            new VipUpgradeDialog(mContext, "轻享会员", "升级超级会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2){ //功勋升级
                        // A level-2 holder gets the same two dialog types with level-2 wording.
                        if (zhejiu_price <= mVipPri.Price){
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "功勋会员", "升级超级会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);

                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "功勋会员", "升级超级会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expiring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    }
                }

                else if(currentPosition == 8){ //万能会员
                    // 获取万能会员的PriceInfo
                    VipPriceInfo mVipPriceInfo = null;
                    // The last group with VipLevel 8 wins; its selected price is in slot 4.
                    for (int i = 0; i < mPriceInfoList.size(); i++) {
                        if (mPriceInfoList.get(i).VipLevel == 8) {
                            mVipPriceInfo = mPriceInfoList.get(i);
                        }
                    }
                    // 升级的当前选中的价格版本
                    VipPri mVipPri = mVipPriceInfo.Prices.get(current4_price_p);
                    // On the level-8 tab, holders of levels 1, 2 and 4 each get a breakdown with
                    // their own wording; other users see nothing.
                    if (ExamApplication.VipPrivilege.getUserVipLevel() == 1){ //轻享升级
                        if (zhejiu_price <= mVipPri.Price) {
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "轻享会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);
                            String expring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "轻享会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2){ //功勋升级
                        if (zhejiu_price <= mVipPri.Price){
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "功勋会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);

                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "功勋会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expiring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4){ //超级升级
                        // Level-4 holders follow the same within-price and extension split as the
                        // two branches above.
                        if (zhejiu_price <= mVipPri.Price){
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "超级会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);

                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "超级会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expiring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    }
                }

            } break;

            case R.id.xieyi:{
                // Ignores fast repeat taps, then opens the agreement page in the web view
                // activity.
                if (!NO2Click.isFastClick()) {
                    Bundle bundle_xieyi = new Bundle();
                    bundle_xieyi.putString("Type", "user_xieyi_huiyuan");
                    bundle_xieyi.putString("Url", "https://www.quizhub.example/app/hyfwxy.html");
                    Intent intent_xieyi = new Intent(mContext, WebviewActivityXieYi.class);
                    intent_xieyi.putExtras(bundle_xieyi);
                    startActivity(intent_xieyi);
                }
            } break;

            // Icon and text both toggle the agreement tick and swap its icon; fast repeat taps are
            // ignored.
            case R.id.xieyi_iv_btn: //会员服务协议勾选
            case R.id.xieyi_tv_btn: {
                if (!NO2Click.isFastClick()) {
                    if (isXieYicheck) {
                        isXieYicheck = false;
                        xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck);
                    } else {
                        isXieYicheck = true;
                        xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck2);
                    }
                }
            } break;

            // Flips the coupon tick and redraws, which recomputes the pay label, Deduct and
            // isUseYHQ.
            case R.id.yhq_layout: { //优惠券
                if (isYhqDuiHaoSelect){
                    isYhqDuiHaoSelect = false;
                } else {
                    isYhqDuiHaoSelect = true;
                }
                setPricePanel(currentPosition);
            } break;

            // Flips the balance tick and redraws, which recomputes the label and Deduct.
            case R.id.yuanbao_duihao:
            case R.id.yuanbao: {
                if (isCheckYuanBao){
                    isCheckYuanBao = false;
                } else {
                    isCheckYuanBao = true;
                }
                setPricePanel(currentPosition);
            } break;

            // The order is placed only once the agreement is ticked. The dialog closes first, and
            // createForm reports back through the activity.
            case R.id.buy_text: {
                if (isXieYicheck){
                    dismiss();
                    createForm();
                } else {
                    // Without the tick, a long toast is shown and nothing else changes.
                    ToastUtils.showToast2(mContext,"请先阅读并确认《学海会员服务协议》",Toast.LENGTH_LONG);
                }
            } break;

            // Tab taps set the level, redraw, move the pager and restore the badges. If the page
            // changes, onPageSelected redraws once more with the same level.
            case R.id.member1: //导航栏切换
                currentPosition = 1;
                setCurrentPosition(1);
                setViewPager(currentPosition);
                setNavLayout();
                break;
            case R.id.member2:
                currentPosition = 2;
                setCurrentPosition(2);
                setViewPager(currentPosition);
                setNavLayout();
                break;
            case R.id.member3:
                currentPosition = 4;
                setCurrentPosition(4);
                setViewPager(currentPosition);
                setNavLayout();
                break;
            // Level 8 hides the other tabs' badges instead of calling setNavLayout, matching
            // onPageSelected.
            case R.id.member4: //万能会员切换，隐藏导航栏标题图标
                currentPosition = 8;
                setCurrentPosition(8);
                setViewPager(currentPosition);
                nav_title_logo1.setVisibility(View.GONE);
                nav_title_logo2.setVisibility(View.GONE);
                nav_title_logo3.setVisibility(View.GONE);
                break;
        }
        // Reports the click to the analytics auto-track helper for every tap handled here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 创建表单
     */
    private void createForm() {
        // Shows the progress dialog with its fixed message before the request starts.
        mMyDialog.setTextTip("\u751f\u6210\u8ba2\u5355\u4e2d");
        mMyDialog.show();
        // Network work runs in this task; every view or activity call goes back through
        // mContext.runOnUiThread.
        Utils.executeTask(new Runnable() {
            public void run() {
                try {
                    // The request body is a list of single key/value maps, one per order
                    // parameter.
                    List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> param = new HashMap<String, String>();
                    HashMap<String, String> param1 = new HashMap<String, String>();
                    HashMap<String, String> param2 = new HashMap<String, String>();
                    HashMap<String, String> param3 = new HashMap<String, String>();
                    HashMap<String, String> param4 = new HashMap<String, String>();

                    // Finds the last price group for the selected level and its selected price. A
                    // level with no group leaves info null, and the resulting exception lands in
                    // the catch and its failure toast.
                    VipPriceInfo info = null;
                    VipPri vipPri = null;
                    if (currentPosition == 1) {
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                            if (vipPriceInfo.VipLevel == 1) {
                                info = vipPriceInfo;
                            }
                        }
                        vipPri = info.Prices.get(current1_price_p);
                    } else if (currentPosition == 2) {
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                            if (vipPriceInfo.VipLevel == 2) {
                                info = vipPriceInfo;
                            }
                        }
                        vipPri = info.Prices.get(current2_price_p);
                    } else if (currentPosition == 4) {
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                            if (vipPriceInfo.VipLevel == 4) {
                                info = vipPriceInfo;
                            }
                        }
                        vipPri = info.Prices.get(current3_price_p);
                    } else if (currentPosition == 8) {
                        for (int i = 0; i < mPriceInfoList.size(); i++) {
                            VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                            if (vipPriceInfo.VipLevel == 8) {
                                info = vipPriceInfo;
                            }
                        }
                        vipPri = info.Prices.get(current4_price_p);
                    }

                    // PriceType取自所选价格项的PriceType
                    param.put("key", "PriceType");
                    // PriceType, OrderSource, Deduct, VipLevel and VipCouponUserRecordId make up
                    // the request. Deduct is whatever the last setPricePanel pass left.
                    param.put("value", "" + vipPri.PriceType);

                    param1.put("key", "OrderSource");
                    param1.put("value", "" + source);

                    param2.put("key", "Deduct");
                    param2.put("value", "" + Deduct);

                    param3.put("key", "VipLevel");
                    param3.put("value", "" + currentPosition);//会员类型

                    param4.put("key", "VipCouponUserRecordId");
                    // The record id goes out only when the last render actually applied the
                    // coupon; otherwise 0 is sent.
                    if (isUseYHQ) {
                        param4.put("value", "" + VipCouponUserRecordId);
                    } else {
                        param4.put("value", "" + 0);
                    }

                    params.add(param);
                    params.add(param1);
                    params.add(param2);
                    params.add(param3);
                    params.add(param4);
                    // Posts to the endpoint held in resources. A reply that is not JSON throws
                    // into the catch.
                    final String post = HttpUtil.post(getOrderInfoURL(), params);
                    JSONObject json = new JSONObject(post);
                    int MsgCode = json.getInt("MsgCode");
                    // Any MsgCode other than 1 is an error, and its Msg is shown as it is.
                    if (MsgCode != 1) {
                        final String msg = json.getString("Msg");
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(mContext, msg, Toast.LENGTH_SHORT);
                            }
                        });
                    } else {
                        // The success fields are stored on the fragment so the UI-thread runnable
                        // can build the result Intent.
                        ordername = json.getString("OrderName");
                        time = json.getString("ExpireDesc");
                        duration =
                                json.getString("ExpireDate");
                        zhifumoney =
                                json.getDouble("OrderPaymentAmount");
                        // Closes the progress dialog and, on the UI thread, picks the next screen
                        // from the payable amount.
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                mMyDialog.dismiss();
                                //如果支付金额为0（或者是负数）。直接进入操作成功页面
                                //如果支付金额不为0，进入支付页面
                                if (zhifumoney < 0.0001) {
                                    // An amount under 0.0001 counts as zero, which also absorbs
                                    // floating-point leftovers such as 1e-9. The result activity
                                    // opens with type 2, and the Intent is also stored on the
                                    // application.
                                    Intent intent = new Intent(mContext   ,
                                                               SecurePayResultActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("ordername", ordername);
                                    intent.putExtra("time", time);
                                    intent.putExtra("duration", duration);
                                    ExamApplication.intent = intent;
                                    mContext.startActivity(intent);
                                    mContext.overridePendingTransition(R.anim.animation_right_in   , R.anim.animation);
                                    // The opener is told only on this zero-amount path, and only
                                    // when a listener was given.
                                    if(mListener !=null){
                                        mListener.success();
                                    }
                                } else {
                                    // A payable order opens the payment choice activity with the
                                    // amount and the raw reply. Its result comes back to the host
                                    // activity under request code 1638.
                                    Intent intent = new Intent(mContext  ,
                                                               SecurePayChoice4Activity.class);
                                    intent.putExtra("Price", zhifumoney);
                                    intent.putExtra("post", post);
                                    mContext.startActivityForResult(intent  ,
                                             1638);
                                    mContext.overridePendingTransition(R.anim.animation_right_in   , R.anim.animation);
                                }

                            }
                        });
                    }
                } catch (final Exception e) {
                    // Any failure, including JSON errors and missing groups, closes the progress
                    // dialog and shows a fixed failure toast.
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            MyToast.show(mContext, "\u8ba2\u5355\u751f\u6210\u5931\u8d25", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });

                    e.printStackTrace();
                }
            }

            // Reads the order endpoint from string resources through the activity, which is still
            // available after dismissal.
            private String getOrderInfoURL() {
                String BigVIPOrderConfirm = mContext.getResources().getString(R.string.url_BigVIPOrderConfirm);
                return BigVIPOrderConfirm;
            }

        });

    }

    /**
     * 创建新人专区倒计时对象
     *
     * @return
     */
    private Timer createNewTimer() {
        // Starts at once and posts every 1000 ms. The Timer keeps its own thread until it is
        // cancelled.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // Only posts a message, so the view update happens on NewTimerHandler's thread.
                NewTimerHandler.sendEmptyMessage(0);
            }
        };
        timer.schedule(task, 0, 1000);
        return timer;
    }

    /**
     * 倒计时
     */
    private void refreshVipTime() {
        // Picks the day count for the selected price of the current level from the application.
        // Indices 0 to 2 map to the level's three getters; any other index, or level 8, leaves 0.
        // On level 8 the line is also hidden.
        Double countDown = ExamApplication.VipPrivilege.getLimitCountDown();
        int level = 0;
        if (currentPosition == 1) {
            switch (current1_price_p){
                case  0:
                    level = ExamApplication.VipPrivilege.getLevel1_1();
                    break;
                case  1:
                    level = ExamApplication.VipPrivilege.getLevel1_2();
                    break;
                case  2:
                    level = ExamApplication.VipPrivilege.getLevel1_3();
                    break;
            }
            vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
        } else if (currentPosition == 2) {
            switch (current2_price_p){
                case  0:
                    level = ExamApplication.VipPrivilege.getLevel2_1();
                    break;
                case  1:
                    level = ExamApplication.VipPrivilege.getLevel2_2();
                    break;
                case  2:
                    level = ExamApplication.VipPrivilege.getLevel2_3();
                    break;
            }
            vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
        } else if (currentPosition == 4) {
            switch (current3_price_p){
                case  0:
                    level = ExamApplication.VipPrivilege.getLevel4_1();
                    break;
                case  1:
                    level = ExamApplication.VipPrivilege.getLevel4_2();
                    break;
                case  2:
                    level = ExamApplication.VipPrivilege.getLevel4_3();
                    break;
            }
            vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
        } else if (currentPosition == 8) {
            vip_lijian_tv_bottom.setVisibility(View.GONE);
        }

        // The text joins a fixed prefix, the day count, a fixed suffix and the countdown formatted
        // by Utils.getSecToTime. intValue drops any fraction of the countdown.
        vip_lijian_tv_bottom.setText("\u65b0\u4eba\u8d60" + level + "\u5929" + " " + Utils.getSecToTime(countDown.intValue()));
    }

    /**
     * 创建活动倒计时的倒计时类
     *
     * @return
     */
    private Timer createNewTimer4() {
        // 创建计时器对象
        Timer timer = new Timer();
        // 创建计时器任务对象（new TimerTask{}表示创建一个任务任务，要做什么）
        TimerTask task = new TimerTask() {
            public void run() {
                // Only posts a message, so countdown4 and the views change on the handler's
                // thread.
                NewTimerHandler4.sendEmptyMessage(0);
            }
        };
        // Fires every 10 ms from the start. refreshVipTime4 subtracts 10 per tick, so countdown4
        // stays in milliseconds.
        timer.schedule(task, 0, 10);
        // 返回计时器对象，以便后面关闭使用
        return timer;
    }

    /**
     * 活动倒计时的刷新类
     */
    private void refreshVipTime4() {
        // Shows a fixed prefix with countdown4 formatted by Utils.getCountDown, then steps it down
        // by one 10 ms tick.
        vip_lijian_tv4.setText("\u6d3b\u52a8\u5012\u8ba1\u65f6" + Utils.getCountDown(countdown4));
        countdown4 -= 10;
    }

    /**
     * 创建优惠券的倒计时类
     *
     * @return
     */
    private Timer createNewTimer5() {
        // 创建计时器对象
        Timer timer = new Timer();
        // 创建计时器任务对象（new TimerTask{}表示创建一个任务任务，要做什么）
        TimerTask task = new TimerTask() {
            public void run() {
                // Only posts a message; the countdown and coupon state change on
                // NewYHQTimerHandler5's thread.
                NewYHQTimerHandler5.sendEmptyMessage(0);
            }
        };
        // The first tick comes after 400 ms, then one every second. Each tick shows
        // ExpireCountdownSecond and then decrements it.
        timer.schedule(task, 400, 1000);
        // 返回计时器对象，以便后面关闭使用
        return timer;
    }

    @Override
    public void onDestroyView() {
        // Timers are stopped and queued messages dropped, so no tick touches views after they are
        // gone. Only mTimer is set to null, which lets initView create a new one if the view is
        // rebuilt.
        super.onDestroyView();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer4 != null) {
            mTimer4.cancel();
        }
        if (mYHQTimer5 != null) {
            mYHQTimer5.cancel();
        }
        // Clears messages already queued by timers that were still running at cancel time.
        NewTimerHandler.removeCallbacksAndMessages(null);
        NewTimerHandler4.removeCallbacksAndMessages(null);
        NewYHQTimerHandler5.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden-state change to the analytics helper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the analytics helper.
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the analytics helper.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards view creation to the analytics helper.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the analytics helper.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 会员里获取自己的vip优惠券
     */
    private class GetUserVipCoupon implements Runnable {

        @Override
        public void run() {
            // Fetches the user's coupon. If S is 1 and a Data object is present, every field is
            // copied into the fragment and message 1 is sent. Anything else, including an
            // exception, sends message 2.
            try {
                // getString needs the fragment attached; if it is not, the exception path reports
                // no coupon.
                String serverUrl = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload httpDownload = new HttpDownload(serverUrl);
                String response = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(response);

                // optInt gives 0 for a missing S, which counts as no coupon.
                int S = jsonObject.optInt("S");
                if (S == 1) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Data");
                    if (dataJsonObject != null) {
                        // Set before the fields are copied; the handler message goes out only
                        // after all of them are written.
                        isHasVipCoupon = true;
                        int vipCouponUserRecordId = dataJsonObject.optInt("VipCouponUserRecordId");//用户领取的优惠券编号
                        int userId = dataJsonObject.optInt("UserId");//用户ID
                        int couponVipLevel = dataJsonObject.optInt("CouponVipLevel");//优惠券针对的vip等级
                        int userVipExpireDays = dataJsonObject.optInt("UserVipExpireDays");
                        int couponType = dataJsonObject.optInt("CouponType");//优惠券类型
                        String couponTypeName = dataJsonObject.optString("CouponTypeName");//优惠券类型名称
                        String couponTitle = dataJsonObject.optString("CouponTitle");//优惠券标题
                        int couponPrice = dataJsonObject.optInt("CouponPrice");//优惠券价格
                        int minPayPrice = dataJsonObject.optInt("MinPayPrice");//最低消费金额
                        String getTime = dataJsonObject.optString("GetTime");//领取时间
                        String expireBeginTimeTitle = dataJsonObject.optString("ExpireBeginTimeTitle");//有效期开始时间描述
                        String expireEndTimeTitle = dataJsonObject.optString("ExpireEndTimeTitle");//有效期结束时间描述
                        int expireCountdownSecond = dataJsonObject.optInt("ExpireCountdownSecond");//有效期结束倒计时（单位:秒）

                        // Locals are copied into the fields that setPricePanel and createForm
                        // read.
                        VipCouponUserRecordId = vipCouponUserRecordId;
                        UserId = userId;
                        CouponVipLevel = couponVipLevel;
                        UserVipExpireDays = userVipExpireDays;
                        CouponType = couponType;
                        CouponTypeName = couponTypeName;
                        CouponTitle = couponTitle;
                        CouponPrice = couponPrice;
                        MinPayPrice = minPayPrice;

                        GetTime = getTime;
                        ExpireBeginTimeTitle = expireBeginTimeTitle;
                        ExpireEndTimeTitle = expireEndTimeTitle;
                        ExpireCountdownSecond = expireCountdownSecond;
                        // Returns so the no-coupon message below is not also sent.
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                        return;
                    }
                }
                // Reached when S is not 1 or Data is missing, and clears the coupon through the
                // handler.
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            } catch (Exception e) {
                e.printStackTrace();
                // Failures also send 2, so the panel is still drawn, without a coupon.
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }
}
