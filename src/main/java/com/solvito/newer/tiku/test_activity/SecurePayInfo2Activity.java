/*
 * Shows the purchase page for a chapter, high-frequency or exam-site item and works out its price
 * from the chosen duration, discount group, combos, sale discount, VIP discount, coupon, red
 * packet and yuanbao balance, then submits the order. A second panel sells a level-4 VIP plan with
 * its own yuanbao, member-coupon and upgrade deductions. onCreate reads the intent extras and
 * binds views, and initData then starts background runnables; their results come back through
 * main-thread Handlers or runOnUiThread into shared fields such as list, mCombosList, couponPrice,
 * elseMoney, coupon and the member-coupon fields. setMoney may only run once list holds parsed
 * prices, and it reruns after every selection, coupon or balance change; setPricePanel does the
 * same for the VIP panel. Which extras are present ("chapterType", "type" equal to "high", or
 * neither) picks URLs, analytics events, coupon types and order parameters throughout.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipDiscountRes;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.dialog.VipUpgradeDialog;
import com.solvito.newer.tiku.dialog.VipZJKChaoJiDialog;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.VipPromotionBar;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the shared click listener for the duration tiles, submit button, agreement
 * checkbox, yuanbao, member-coupon and upgrade views wired in findViewById. Views that need
 * per-page behaviour, such as the VIP buttons, the mask and the coupon row, get anonymous
 * listeners instead.
 */
public class SecurePayInfo2Activity extends FragmentActivity implements View.OnClickListener {
    /**
     * Message code that SecurePayInfoRunnable sends to handler once prices are parsed. It is also
     * the request code for SecurePayChoiceActivity, so onActivityResult treats a RESULT_OK with
     * this code as a finished payment.
     */
    protected static final int SUCCESS = 0x111;
    /**
     * Message code sent when the price request fails, throws, or returns a MsgCode other than 1;
     * handler then shows an error toast and finishes the page.
     */
    protected static final int FAILED = 0x222;
    /**
     * These five fields are filled from the create-order response: duration from ExpireDate, time
     * from ExpireDesc, ordername from OrderName and zhifumoney from OrderPaymentAmount.
     * subjectName comes from BuyInfo in the price response. All are forwarded to the result screen
     * or used to decide between the result and payment screens.
     */
    protected String duration;
    protected String ordername;
    protected String time;
    protected String subjectName;
    protected double zhifumoney;

    /**
     * Price groups parsed from the Prices array. currentIndex picks the group, and each group's
     * list holds the duration options shown in the ll, month and zekou arrays. It is empty until
     * the first price response, and setMoney indexes it directly.
     */
    private List<Prices> list = null;
    /**
     * Combos parsed from the Combos array, used only on chapter pages. The selected entries are
     * priced together with the item in setMoney and getOrderPrice, and their ids are sent as
     * ComboIds.
     */
    private List<Combos> mCombosList = null;

    /**
     * Small loading dialog shown by showDialog while GetTop1CouponForPaperRunnable refreshes the
     * best coupon; that runnable's UI callback dismisses it.
     */
    private MyDialog mDialog;
    /**
     * Red-packet offer parsed from CouponInfo in the user-info response. It stays null when that
     * object or any of its fields is missing, and the yuanbao balance is offered instead. When its
     * minPayment fits the price it takes precedence over yuanbao in setMoney and createForm.
     */
    private Coupon coupon;

    /**
     * Four duration tiles with their name and discount labels. Index i shows entry i of the
     * selected group's list, so a group may hold at most four options or setData runs past the
     * arrays.
     */
    private LinearLayout[] ll = new LinearLayout[4];
    private TextView[] month = new TextView[4];
    private TextView[] zekou = new TextView[4];
    /**
     * Row that opens RealCouponSelectActivity for the platform coupon; the chosen coupon comes
     * back through request code 2.
     */
    private RelativeLayout mCouponLayout;
    /**
     * Row that toggles the red-packet or yuanbao deduction. It stays hidden until
     * GetAllExamsRunnable finds a balance or a red packet that is usable at the current amount.
     */
    private LinearLayout mllElseMoney;

    /**
     * 当前选中的折扣
     */
    private int currentIndex = 0;
    /**
     * 当前选中的月份
     */
    private int currentIndex1 = 0;

    /**
     * 是否使用元宝/红包抵扣，1 为使用
     */
    private int currentElseMoney = 1;

    /**
     * Yuanbao balance read from UserInfo.UserMoney by GetAllExamsRunnable. It is forced to 0 when
     * it is below 0.0001 and no red packet applies. setMoney deducts it on the regular order and
     * setPricePanel on the VIP plan.
     */
    public double elseMoney = 0;
    private ImageView mIvElseMoney;

    private LinearLayout xieyi_layout;

    /**
     * Blocking progress dialog for the first price load and for both order creations. Its cancel
     * listener, set in initData, finishes the page whenever it is cancelled.
     */
    private MyDialog mMyDialog;

    /**
     * Main submit button. It is restyled with the outlined VIP look while the bottom sheet is
     * open, and dialogLayoutClose or setLayout restores it.
     */
    private TextView mBtnSubmit;

    /**
     * Sale discount read from SaleDiscount. Both 0 and 1 mean no sale; any other value replaces
     * the per-option Discount in setMoney, setData and getOrderPrice, and it also makes
     * confirmVipFinalPrice skip the VIP reduction.
     */
    private double mSaleDiscount = 0;

    /**
     * Amount after the platform coupon, then after the VIP reduction and red packet. setMoney
     * rebuilds it in stages on every call, so its value between calls is the last displayed
     * payable before yuanbao.
     */
    private double mDacuPrice;
    /**
     * Struck-through undiscounted price near the top; setMoney sets its text and strike flag and
     * shows it only when something was saved.
     */
    private TextView mDacuLineMoney;
    private TextView xieyi;

    private TextView mTvSubjectMoney;
    private TextView mTvSubjectName;
    private LinearLayout mLinSubjectName;
    private TextView mTvElseMoneyLine;

    private TextView mTvExpire;
    private TextView mTvElseMoneyName;
    private TextView mJianJiangJin;
    private View mDiscountMonth;
    private TextView mDiscountMonthMoney;
    private TextView mCouponMoneyView;
    private TextView bottom_line_money;
    private MyListView mTaoCanListView;
    /**
     * Extra multiplier for combo purchases, from ComboDsicountRatio and 1 when absent. setMoney
     * skips it when no combo is ticked, and when only the item's own combo is ticked and that
     * combo has exactly one unbought chapter.
     */
    private double mComboDsicountRatio = 1;
    /**
     * ComboId of the combo the current item belongs to, from BelongedCombo and 1 when absent. If
     * it is ticked, its price already covers the item. The adapter marks it with the intro icon,
     * and a value of 0 hides the combo name row.
     */
    private int mBelongedCombo = 1;
    private TaoCanListAdapter mTaoCanListAdapter;
    /**
     * Amount and id of the chosen platform coupon, set by GetTop1CouponForPaperRunnable or by the
     * coupon picker result. A pair of 0 and 0 means no coupon. couponPrice is subtracted before
     * the VIP reduction, and couponId is sent as TKCouponId.
     */
    private double couponPrice = 0;
    private int couponId = 0;
    private ImageView xieyi_iv_btn;
    private int mItemType = -1;
    private TextView bottom_money;
    /**
     * Comma-joined ids of the ticked combos, rebuilt from empty by setMoney; for example, combos 3
     * and 7 give "3,7". It is sent as ComboIds on chapter orders only.
     */
    private String ComboIds = "";
    /**
     * Undiscounted total for the current selection. It feeds the struck-through price and the
     * saving shown as totalPrices minus OrderPrice.
     */
    private double totalPrices = 0;
    private LinearLayout taocan_name_layout;
    private TextView taocan_name;
    private LinearLayout taocan_layout;
    private TextView discount_num;
    private RelativeLayout vip_layout;
    private TextView vip_level_text;
    private TextView vip_level_text_info;
    private TextView vip_btn;
    /**
     * True when VipUtils reports a level above 0 for privilege 3. Only then does
     * refreshVipDiscountInfo fetch VipDiscount and confirmVipFinalPrice consider a reduction.
     */
    boolean setPurchaseDiscountPrivilege = false;
    /**
     * True only when privilege 3 is also held. confirmVipFinalPrice applies VipDiscount and shows
     * the reduction labels only when this is set.
     */
    boolean HasVipPrivilege = false;
    private TextView mVipReducePriceView;
    private TextView mVipPayReducePriceView;
    /**
     * Tracking values from the intent extras, defaulting to -1, -1 and 100. They are passed to
     * StatisticRunnable on submit and forwarded to the result and payment screens.
     */
    private int NoticeId = -1;
    private int Channel = -1;
    private int SourceType = 100;
    private RelativeLayout vip_layout2;
    private TextView vip_level_text2;
    private TextView vip_level_text_info2;
    private TextView vip_btn2;
    /**
     * Makes sure back2 shows the member guide dialog at most once; once it is set, the next back
     * press finishes directly.
     */
    private boolean isShowDialog = false;
    private VipPromotionBar mPromotionBar;

    /**
     * Order amount computed by setMoney after the duration, group, combo and sale discounts.
     * GetAllExamsRunnable compares the red packet's minPayment against it to decide whether to
     * show the deduction row.
     */
    private float money;
    private LinearLayout dialog_layout;
    private ImageView dialog_close;
    /**
     * True while the bottom VIP sheet is open. onBackPressed then closes the sheet instead of
     * leaving, and dialogLayoutClose clears the flag only when the slide-out animation ends.
     */
    private boolean isDialogLayoutShow = false;
    private View mengceng_view;
    private RelativeLayout yuanbao_layout;
    private TextView yuanbao;
    private TextView jian_jiangjin;
    private ImageView yuanbao_duihao;
    /**
     * Activity flag from GetProductActivityForChapterVip, false until that call succeeds. When
     * true, the chapter VIP buttons open the in-page sheet and setLayout labels the submit button
     * as a separate purchase.
     */
    private boolean State = false;
    /**
     * Threshold from the same response, 0 by default. setLayout opens the VIP sheet only when
     * OrderPrice is above it.
     */
    private double PriceLine = 0;
    private LinearLayout upgrade_layout;
    private TextView upgrade_tv;
    private TextView yhq_info1;
    private LinearLayout yhq_layout;
    private ImageView yhq_duihao;
    private TextView yhq_info;
    private TextView yhq_time;

    /**
     * Undiscounted total formatted to two decimals. It is set only on the combo path, so it stays
     * null on other pages, and it is passed as price to the result screen.
     */
    private String formatPrice;
    /**
     * Price after the duration, group, combo and sale discounts but before the coupon, VIP
     * reduction, red packet or yuanbao. createForm re-derives the red-packet choice from it minus
     * couponPrice.
     */
    private double OrderPrice;
    /**
     * DiscountType sent on chapter orders, set by setMoney from the number of ticked combos: 0 for
     * none, 3 for one, 4 for several. It stays 0 when the page has no combos.
     */
    private int mDiscountType;
    private double mTotalMoney;

    /**
     * Copy of the global ExamApplication.VipPrivilege taken on each onResume; it is only used to
     * decide whether the privilege flags should be recomputed.
     */
    VipPrivilegeRes vipPrivilege;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent with dark content turned off before the layout is
        // inflated, so the header draws under it.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        setContentView(R.layout.fix_new_acticivty_securepay_info);
        // Registered here and unregistered in onDestroy. onEventMain finishes the page when a
        // MemberEventBusMsg of type 2 arrives.
        EventBus.getDefault().register(this);
        Log.e("PayDiscountInfo", getIntent().getStringExtra("type") + "   " + getIntent().getBooleanExtra("chapterType", false));
        // Created before initData, which shows it immediately for the first price load.
        mMyDialog = new MyDialog(SecurePayInfo2Activity.this, R.style.dialog, true);
        // subjectId has to be set before initData starts SecurePayInfoRunnable, because the
        // non-chapter price URLs embed it. Without the extra, the account's current subject is
        // used.
        if (getIntent().hasExtra("subjectId")) {
            subjectId = getIntent().getIntExtra("subjectId", -1);
        } else {
            subjectId = ExamApplication.getAccountInfo().subjectId;
        }
        // These extras are optional; the defaults of -1, -1 and 100 travel on to statistics and
        // the follow-up screens unchanged.
        if (getIntent().hasExtra("NoticeId")) {
            NoticeId = getIntent().getIntExtra("NoticeId", -1);
        }
        if (getIntent().hasExtra("Channel")) {
            Channel = getIntent().getIntExtra("Channel", -1);
        }

        if (getIntent().hasExtra("SourceType")) {
            SourceType = getIntent().getIntExtra("SourceType", 100);
        }

        // Views are bound first because initData attaches the combo adapter to mTaoCanListView and
        // shows dialogs, and every async callback writes to these views.
        findViewById();
        initData();

        // One page-view event per page kind. The chapterType check comes before the type check, so
        // a page carrying both is counted as a chapter page; other pages are counted only when
        // Channel is 10.
        if (getIntent().hasExtra("chapterType")) {
            MobclickAgent.onEvent(this, "chapters_buy_detail_pv");
        } else if (getIntent().hasExtra("type")) {
            MobclickAgent.onEvent(this, "gaopin_buy_detail_pv");
        } else {
            if (getIntent().getIntExtra("Channel", -1) == 10) { // 教材
                MobclickAgent.onEvent(this, "jiaocai_buy_detail_pv");
            }
        }

        // Notifies other subscribers with MemberEventBusMsg(103, 1). This activity receives it
        // too, but onEventMain reacts only to type 2.
        EventBus.getDefault().post(new MemberEventBusMsg(103, 1));

    }

    /**
     * Reveals the deduction line and row. It recomputes only when list already holds prices,
     * because the balance can arrive before the price response and setMoney indexes list directly.
     */
    private void showElseMoney(double elseMoney) {
        mTvElseMoneyLine.setVisibility(View.VISIBLE);
        mllElseMoney.setVisibility(View.VISIBLE);
        if (list.size() != 0) {
            setMoney();
        }
    }

    /**
     * Creates the empty data lists and the combo adapter, shows the blocking dialog and starts the
     * page's network tasks. The price load, balance load and member-coupon load run independently,
     * and each callback guards or triggers its own recompute.
     */
    private void initData() {
        list = new ArrayList<Prices>();
        mCombosList = new ArrayList<>();
        mTaoCanListAdapter = new TaoCanListAdapter();
        mTaoCanListView.setAdapter(mTaoCanListAdapter);
        // Tapping a combo flips its isSelect and redraws the rows. The best coupon is then fetched
        // again for the new amount, and that runnable's UI callback calls setMoney, so totals
        // update only after the coupon reply.
        mTaoCanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCombosList.get(position).isSelect = !mCombosList.get(position).isSelect;
                mTaoCanListAdapter.notifyDataSetChanged();
                Utils.executeTask(new GetTop1CouponForPaperRunnable());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Blocks the page until the first price response. Cancelling it finishes the page with the
        // slide-out animation rather than leaving a half-loaded screen.
        mMyDialog.setTextTip("正在获取数据");
        mMyDialog.show();
        mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            }
        });
        // Chapter pages with chapterType true first fetch State and PriceLine. The handler for
        // that fetch starts SecurePayInfoRunnable on both success and failure, so the sheet
        // settings are known before prices are laid out. Chapter pages with chapterType false load
        // prices directly.
        if (getIntent().hasExtra("chapterType")
                && getIntent().getBooleanExtra("chapterType", false)) {
            Utils.executeTask(new GetProductActivityForChapterVip());
        } else {
            Utils.executeTask(new SecurePayInfoRunnable());
        }

        // The balance and member-coupon requests run alongside the price request. Their callbacks
        // check list.size or call setPricePanel, which returns early without subject config.
        Utils.executeTask(new GetAllExamsRunnable());
        Utils.executeTask(new GetUserVipCoupon());
    }

    /**
     * Picks which VIP entry row to show for the page kind. The countdown row (vip_layout2) needs a
     * level for the page's privilege and a pending member coupon whose type is not 1 and whose
     * CouponVipLevel is at most 4 on chapter pages or at most 2 otherwise. Without a level, or
     * without subject config or VIP status, both rows are hidden. On pages that are neither
     * chapter, high nor Channel 10, nothing is changed.
     */
    private void setViplayout2() {
        if (ExamApplication.VipPrivilege != null) {
            if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                // The checks follow the order used elsewhere in the page: chapterType first, then
                // type, then Channel 10, each with its own privilege id (19, 22 and 20).
                if (getIntent().hasExtra("chapterType")) {
                    int vipLevellevel = VipUtils.getVipLevelByPrivilege(19);
                    if (vipLevellevel > 0) {
                        if (isHasVipCoupon && CouponType != 1 && CouponVipLevel <= 4) {
                            if (CouponType == 2) {
                                setChapterViplayout();
                            } else {
                                setChapterViplayout();
                            }
                        } else {
                            setChapterViplayout2();
                        }
                    } else {
                        vip_layout.setVisibility(View.GONE);
                        vip_layout2.setVisibility(View.GONE);
                    }

                } else if (getIntent().hasExtra("type")) {
                    int vipLevellevel = VipUtils.getVipLevelByPrivilege(22);
                    if (vipLevellevel > 0) {
                        if (isHasVipCoupon && CouponType != 1 && CouponVipLevel <= 2) {
                            if (CouponType == 2) {
                                setHighViplayout();
                            } else {
                                setHighViplayout();
                            }
                        } else {
                            setHighViplayout2();
                        }
                    } else {
                        vip_layout.setVisibility(View.GONE);
                        vip_layout2.setVisibility(View.GONE);
                    }

                } else {
                    if (getIntent().getIntExtra("Channel", -1) == 10) { // 教材
                        int vipLevellevel = VipUtils.getVipLevelByPrivilege(20);
                        if (vipLevellevel > 0) {
                            if (isHasVipCoupon && CouponType != 1 && CouponVipLevel <= 2) {
                                if (CouponType == 2) {
                                    setJiaoCaiViplayout();
                                } else {
                                    setJiaoCaiViplayout();
                                }
                            } else {
                                setJiaoCaiViplayout2();
                            }
                        } else {
                            vip_layout.setVisibility(View.GONE);
                            vip_layout2.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                vip_layout.setVisibility(View.GONE);
                vip_layout2.setVisibility(View.GONE);
            }
        } else {
            vip_layout.setVisibility(View.GONE);
            vip_layout2.setVisibility(View.GONE);
        }

    }


    /**
     * Countdown row for chapter pages. With State true the button opens the in-page VIP sheet over
     * a mask; otherwise it opens MemberActivityNew at the privilege's level with price flag 3. The
     * coupon countdown timer is then restarted.
     */
    private void setChapterViplayout() {
        vip_layout.setVisibility(View.GONE);
        vip_layout2.setVisibility(View.VISIBLE);
        // The empty-string concatenation turns whatever getPrivilegeName returns into a String for
        // setText.
        vip_level_text2.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(19)) + "");
        vip_level_text_info2.setText("全科、全套章节");
        if (State) {
            vip_btn2.setText("会员购买");
            vip_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that NO2Click.isFastClick flags are ignored, but the analytics call
                    // below still runs for every tap.
                    if (!NO2Click.isFastClick()) {
                        mengceng_view.setVisibility(View.VISIBLE);
                        dialog_layout.setVisibility(View.VISIBLE);
                        // The submit button switches to the outlined VIP style while the sheet is
                        // open, and dialogLayoutClose restores the filled style.
                        mBtnSubmit.setBackgroundResource(R.drawable.chapter_vip_btn_bg);
                        mBtnSubmit.setTextColor(Color.parseColor("#FF7E00"));
                        dialog_layout.startAnimation(AnimationUtils.loadAnimation(SecurePayInfo2Activity.this, R.anim.push_bottom_in));
                        isDialogLayoutShow = true;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Tapping the dark mask outside the sheet closes the sheet with the slide-out
            // animation.
            mengceng_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!NO2Click.isFastClick()) {
                        dialogLayoutClose();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The sheet gets its own listener, which only records the tap for analytics.
            dialog_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NO2Click.isFastClick()) {
                        dialogLayoutClose();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            vip_btn2.setText("戳我速看");
            vip_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NO2Click.isFastClick()) {
                        // Opens the membership screen positioned at the level returned for
                        // privilege 19; the source and price-flag extras tell that screen where
                        // the user came from.
                        Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                        intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
                        intent.putExtra("current4_price_p_flag", 3);
                        intent.putExtra("source", 38);
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // The old Timer is cancelled before it is replaced, because each Timer keeps its own
        // thread posting ticks until cancelled; otherwise two timers would count down the shared
        // ExpireCountdownSecond.
        if (mYHQTimer4 != null) {
            mYHQTimer4.cancel();
        }
        mYHQTimer4 = createNewTimer4();
    }

    /**
     * Slides the sheet out. Hiding the sheet and mask, clearing isDialogLayoutShow and restoring
     * the submit style all wait for onAnimationEnd, so a back press during the animation calls
     * this again and restarts it.
     */
    private void dialogLayoutClose() {
        Animation animation = AnimationUtils.loadAnimation(SecurePayInfo2Activity.this, R.anim.push_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mengceng_view.setVisibility(View.GONE);
                dialog_layout.setVisibility(View.GONE);
                isDialogLayoutShow = false;
                mBtnSubmit.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg);
                mBtnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialog_layout.startAnimation(animation);
    }

    /**
     * Plain VIP entry row for chapter pages, hidden when privilege 19 is already held. Otherwise
     * it logs a page view and wires the same State-dependent button as setChapterViplayout,
     * without a countdown timer and without the price flag extra.
     */
    private void setChapterViplayout2() {
        if (VipUtils.hasPrivilege(19)) {
            vip_layout.setVisibility(View.GONE);
        } else {
            MobclickAgent.onEvent(this, "chapters_deail_vipenter_pv");
            vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(19)) + "");
            vip_level_text_info.setText("全科、全套章节");
            vip_layout.setVisibility(View.VISIBLE);
            vip_layout2.setVisibility(View.GONE);

            // State decides between opening the in-page sheet and leaving for the membership
            // screen, as in setChapterViplayout.
            if (State) {
                vip_btn.setText("会员购买");
                vip_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NO2Click.isFastClick()) {
                            mengceng_view.setVisibility(View.VISIBLE);
                            dialog_layout.setVisibility(View.VISIBLE);
                            mBtnSubmit.setBackgroundResource(R.drawable.chapter_vip_btn_bg);
                            mBtnSubmit.setTextColor(Color.parseColor("#FF7E00"));
                            dialog_layout.startAnimation(AnimationUtils.loadAnimation(SecurePayInfo2Activity.this, R.anim.push_bottom_in));
                            isDialogLayoutShow = true;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                mengceng_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NO2Click.isFastClick()) {
                            dialogLayoutClose();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                dialog_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NO2Click.isFastClick()) {
                            dialogLayoutClose();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            } else {
                vip_btn.setText("戳我速看");
                vip_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NO2Click.isFastClick()) {
                            MobclickAgent.onEvent(SecurePayInfo2Activity.this, "chapters_deail_vipenter_click");

                            Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                            intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
                            intent.putExtra("source", 38);
                            startActivity(intent);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

    }

    /**
     * Countdown row for high-frequency pages. Its button always opens MemberActivityNew with
     * source 40 and price flag 3, with no fast-click guard, then the countdown timer is restarted.
     */
    private void setHighViplayout() {
        vip_layout.setVisibility(View.GONE);
        vip_layout2.setVisibility(View.VISIBLE);
        vip_level_text2.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)) + "");
        vip_level_text_info2.setText("全科高频题库");
        vip_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
                intent.putExtra("current4_price_p_flag", 3);
                intent.putExtra("source", 40);
                startActivity(intent);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (mYHQTimer4 != null) {
            mYHQTimer4.cancel();
        }
        mYHQTimer4 = createNewTimer4();
    }

    /**
     * Plain VIP entry for high-frequency pages. Both rows are hidden when privilege 22 is held;
     * otherwise a view event is logged and the button opens the membership screen without the
     * price flag.
     */
    private void setHighViplayout2() {
        if (VipUtils.hasPrivilege(22)) {
            vip_layout.setVisibility(View.GONE);
            vip_layout2.setVisibility(View.GONE);
        } else {
            MobclickAgent.onEvent(this, "gaopin_deail_vipenter_pv");
            vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)) + "");
            vip_level_text_info.setText("全科高频题库");
            vip_layout.setVisibility(View.VISIBLE);
            vip_layout2.setVisibility(View.GONE);
            vip_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(SecurePayInfo2Activity.this, "gaopin_deail_vipenter_click");

                    Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
                    intent.putExtra("source", 40);
                    startActivity(intent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Countdown row for Channel 10 pages, using privilege 20 and source 39; it otherwise follows
     * setHighViplayout.
     */
    private void setJiaoCaiViplayout() {
        vip_layout.setVisibility(View.GONE);
        vip_layout2.setVisibility(View.VISIBLE);
        vip_level_text2.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(20)) + "");
        vip_level_text_info2.setText("全科、全套章节");
        vip_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
                intent.putExtra("current4_price_p_flag", 3);
                intent.putExtra("source", 39);
                startActivity(intent);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (mYHQTimer4 != null) {
            mYHQTimer4.cancel();
        }
        mYHQTimer4 = createNewTimer4();
    }

    /**
     * Plain VIP entry for Channel 10 pages. When privilege 20 is held only vip_layout is hidden
     * here, so vip_layout2 keeps whatever visibility it had.
     */
    private void setJiaoCaiViplayout2() {
        if (VipUtils.hasPrivilege(20)) {
            vip_layout.setVisibility(View.GONE);
        } else {
            MobclickAgent.onEvent(this, "jiaocai_deail_vipenter_pv");
            vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(20)) + "");
            vip_level_text_info.setText("全科、全套章节");
            vip_layout.setVisibility(View.VISIBLE);
            vip_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(SecurePayInfo2Activity.this, "jiaocai_deail_vipenter_click");

                    Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
                    intent.putExtra("source", 39);
                    startActivity(intent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Binds every view, wires the click listeners and builds the VIP plan pager. It must run
     * before initData and before any network reply, because those write into these fields without
     * null checks.
     */
    private void findViewById() {

        // Secondary "loading" dialog used only around coupon refreshes (showDialog and
        // GetTop1CouponForPaperRunnable), separate from the blocking mMyDialog.
        mDialog = new MyDialog(this, R.style.dialog);
        mDialog.setTextTip("加载中");

        vip_layout = (RelativeLayout) findViewById(R.id.vip_layout);
        vip_level_text = (TextView) findViewById(R.id.vip_level_text);
        vip_btn = (TextView) findViewById(R.id.vip_btn);
        vip_level_text_info = (TextView) findViewById(R.id.vip_level_text_info);

        vip_layout2 = (RelativeLayout) findViewById(R.id.vip_layout2);
        vip_level_text2 = (TextView) findViewById(R.id.vip_level_text2);
        vip_btn2 = (TextView) findViewById(R.id.vip_btn2);
        vip_level_text_info2 = (TextView) findViewById(R.id.vip_level_text_info2);
        yhq_info1 = (TextView) findViewById(R.id.yhq_info1);

        dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
        dialog_close = (ImageView) findViewById(R.id.dialog_close);
        mengceng_view = findViewById(R.id.mengceng_view);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        xieyi_layout = (LinearLayout) findViewById(R.id.xieyi_layout);
        xieyi_iv_btn = (ImageView) findViewById(R.id.xieyi_iv_btn);
        xieyi_tv_btn = (TextView) findViewById(R.id.xieyi_tv_btn);

        xieyi_iv_btn.setOnClickListener(this);
        xieyi_tv_btn.setOnClickListener(this);
        xieyi_layout.setOnClickListener(this);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The pager holds the VIP plan fragment for the bottom sheet; its selection callback
        // drives current3_price_p.
        mViewPager = (ViewPager) findViewById(R.id.price_view_pager);
        mLists = new ArrayList<>();

        // Uses the first price info whose VipLevel is 4. If none matches, or the global list is
        // null, mVipPriceInfo stays null; setPricePanel and createFormVip read it without a null
        // check.
        List<VipPriceInfo> mPriceInfoList = ExamApplication.mPriceInfoList;

        if (mPriceInfoList != null) {
            for (int i = 0; i < ExamApplication.mPriceInfoList.size(); i++) {
                if (ExamApplication.mPriceInfoList.get(i).VipLevel == 4) {
                    mVipPriceInfo = ExamApplication.mPriceInfoList.get(i);
                    break;
                }
            }

            // When the user picks a plan in the fragment, its index becomes current3_price_p and
            // the VIP panel's labels and deductions are recomputed.
            fragment3 = new VipPriceFragment(mVipPriceInfo, new VipPriceFragment.Listener() {
                @Override
                public void refresh(int whichIndex) {
                    current3_price_p = whichIndex;
                    setPricePanel();
                }
            });
            mLists.add(fragment3);

            // Preselects the recommended plan. The loop does not break, so if several plans are
            // flagged the last one wins, and with none flagged index 0 stays.
            if (mVipPriceInfo != null) {
                for (int i = 0; i < mVipPriceInfo.Prices.size(); i++) {
                    if (mVipPriceInfo.Prices.get(i).IsRecommend) {
                        current3_price_p = i;
                    }
                }
            }
        }

        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps one page on each side alive; with a single fragment the only page is never torn
        // down.
        mViewPager.setOffscreenPageLimit(1);

        buy_text = (TextView) findViewById(R.id.buy_text);
        buy_text.setOnClickListener(this);
        yuanbao_layout = (RelativeLayout) findViewById(R.id.yuanbao_layout);
        yuanbao = (TextView) findViewById(R.id.yuanbao);
        jian_jiangjin = (TextView) findViewById(R.id.jian_jiangjin1);
        yuanbao_duihao = (ImageView) findViewById(R.id.yuanbao_duihao);

        yhq_layout = (LinearLayout) findViewById(R.id.yhq_layout);
        yhq_duihao = (ImageView) findViewById(R.id.yhq_duihao);

        // Both the yuanbao text and its tick icon toggle isCheckYuanBao through onClick.
        yuanbao.setOnClickListener(this);
        yuanbao_duihao.setOnClickListener(this);
        yhq_layout.setOnClickListener(this);


        yhq_info = (TextView) findViewById(R.id.yhq_info);
        yhq_time = (TextView) findViewById(R.id.yhq_time);


        // The upgrade row opens a VipUpgradeDialog explaining the conversion of remaining
        // membership value; setPricePanel decides its visibility.
        upgrade_layout = (LinearLayout) findViewById(R.id.upgrade_layout);
        upgrade_layout.setOnClickListener(this);
        upgrade_tv = (TextView) findViewById(R.id.upgrade_tv);

        mTvExpire = (TextView) findViewById(R.id.tv_expire);
        mJianJiangJin = (TextView) findViewById(R.id.jian_jiangjin);
        mDacuLineMoney = (TextView) findViewById(R.id.tv_huaxian_money);
        mTvElseMoneyLine = (TextView) findViewById(R.id.tv_elsemoney);
        mTvElseMoneyName = (TextView) findViewById(R.id.tv_elsemoney_name);
        mIvElseMoney = (ImageView) findViewById(R.id.iv_elsemoney);
        mllElseMoney = (LinearLayout) findViewById(R.id.ll_elsemoney);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mTvSubjectMoney = (TextView) findViewById(R.id.tv_subjectmoney);
        xieyi_iv_btn = (ImageView) findViewById(R.id.xieyi_iv_btn);

        xieyi = (TextView) findViewById(R.id.xieyi);
        xieyi.setOnClickListener(this);

        mTvSubjectName = (TextView) findViewById(R.id.tv_subjectname);
        mLinSubjectName = (LinearLayout) findViewById(R.id.ll_subjectname);

        mPromotionBar = (VipPromotionBar) findViewById(R.id.vip_promotion_bar);

        mVipReducePriceView = (TextView) findViewById(R.id.text_vip_reduce_price);
        mVipPayReducePriceView = (TextView) findViewById(R.id.text_pay_vip_reduce);
        mDiscountMonth = findViewById(R.id.rl_discount_month);
        mDiscountMonthMoney = (TextView) findViewById(R.id.text_discount_month);

        // Chapter pages always show the subject name row; other pages show it only once BuyInfo
        // arrives.
        if (getIntent().hasExtra("chapterType")) {
            mLinSubjectName.setVisibility(View.VISIBLE);
        }

        // The four tiles share onClick, which maps each id to an index from 0 to 3 in
        // currentIndex1.
        ll[0] = (LinearLayout) findViewById(R.id.ll_month1);
        ll[1] = (LinearLayout) findViewById(R.id.ll_month2);
        ll[2] = (LinearLayout) findViewById(R.id.ll_month3);
        ll[3] = (LinearLayout) findViewById(R.id.ll_month4);

        month[0] = (TextView) findViewById(R.id.tv_monthname1);
        month[1] = (TextView) findViewById(R.id.tv_monthname2);
        month[2] = (TextView) findViewById(R.id.tv_monthname3);
        month[3] = (TextView) findViewById(R.id.tv_monthname4);

        zekou[0] = (TextView) findViewById(R.id.tv_monthzekou1);
        zekou[1] = (TextView) findViewById(R.id.tv_monthzekou2);
        zekou[2] = (TextView) findViewById(R.id.tv_monthzekou3);
        zekou[3] = (TextView) findViewById(R.id.tv_monthzekou4);

        for (int i = 0; i < ll.length; i++) {
            ll[i].setOnClickListener(this);
        }

        // Switches between price groups 0 and 1 and swaps the tick icon. It needs list to hold at
        // least two groups. The totals are not recomputed here: showDialog refetches the coupon,
        // and that callback calls setMoney.
        findViewById(R.id.ll_zekou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currentIndex == 0) {
                    ((ImageView) findViewById(R.id.iv_zekou)).setImageResource(R.drawable.new_secure_pay_select_pre);
                    currentIndex = 1;
                    setData(list.get(1));
                } else {
                    ((ImageView) findViewById(R.id.iv_zekou)).setImageResource(R.drawable.new_secure_pay_select_nor);
                    currentIndex = 0;
                    setData(list.get(0));
                }

                showDialog();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Flips currentElseMoney between 1 and 0, shows or hides the deduction amount, and
        // recomputes at once, since no network call is needed.
        mllElseMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentElseMoney == 0) {
                    currentElseMoney = 1;
                    mIvElseMoney.setImageResource(R.drawable.new_secure_pay_select_pre);
                    mJianJiangJin.setVisibility(View.VISIBLE);
                } else {
                    currentElseMoney = 0;
                    mIvElseMoney.setImageResource(R.drawable.new_secure_pay_select_nor);
                    mJianJiangJin.setVisibility(View.INVISIBLE);
                }

                setMoney();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mCouponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);
        // Opens the coupon picker with the current coupon id and the pre-coupon price string. The
        // picker's type and ItemType depend on the page kind: chapter pages send type 2 with
        // ItemType 1 or 2, high pages type 1 with ItemType 4, and others type 1 with ItemType 5.
        // The result returns on request code 2.
        mCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SecurePayInfo2Activity.this, RealCouponSelectActivity.class);
                intent.putExtra("RealCouponID", couponId);
                intent.putExtra("OrderPrice", getOrderPrice());
                if (getIntent().hasExtra("chapterType")) {
                    // chapterType true maps to ItemType 1 and false to 2, the same mapping used
                    // for the coupon lookup and the discount type.
                    int discountType = getIntent().getBooleanExtra("chapterType", true) ? 1 : 2;
                    intent.putExtra("type", 2);
                    intent.putExtra("ItemType", discountType);
                } else if (getIntent().hasExtra("type") && "high".equals(getIntent().getStringExtra("type"))) {
                    //高频
                    intent.putExtra("type", 1);
                    intent.putExtra("ItemType", 4);
                } else {
                    intent.putExtra("type", 1);
                    intent.putExtra("ItemType", 5);
                }

                SecurePayInfo2Activity.this.startActivityForResult(intent, 2);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCouponMoneyView = (TextView) findViewById(R.id.coupon_money);
        taocan_name_layout = (LinearLayout) findViewById(R.id.taocan_name_layout);
        taocan_name = (TextView) findViewById(R.id.taocan_name);
        taocan_layout = (LinearLayout) findViewById(R.id.taocan_layout);
        discount_num = (TextView) findViewById(R.id.discount_num);
        mTaoCanListView = (MyListView) findViewById(R.id.TaoCanListView);
        bottom_money = (TextView) findViewById(R.id.bottom_money);
        bottom_line_money = (TextView) findViewById(R.id.bottom_line_money);


    }

    /**
     * Runs on first show and on every return, for example back from a VIP purchase, so the VIP
     * discount and prices are fetched again with the latest privilege.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshVipDiscountInfo();

    }

    /**
     * When the user has a level for privilege 3, it fetches the VIP discount for the page kind. On
     * success VipDiscount is stored and SecurePayInfoRunnable reloads prices, so handler reruns
     * setMoney with the new discount. If VIP status is null, the two privilege flags keep their
     * previous values. A failed fetch leaves VipDiscount unchanged, at 1 initially.
     */
    private void refreshVipDiscountInfo() {
        vipPrivilege = ExamApplication.VipPrivilege;
        VipDiscountRes.VipDiscountType discountType = getDiscountType();
        if (discountType == null) {
            return;
        }
        if (vipPrivilege != null) {
            setPurchaseDiscountPrivilege = VipUtils.getVipLevelByPrivilege(3) > 0;
            HasVipPrivilege = VipUtils.hasPrivilege(3) && setPurchaseDiscountPrivilege;
        }
        if (setPurchaseDiscountPrivilege) {
            NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipDiscountRes>() {
                @Override
                public void success(VipDiscountRes result) {
                    VipDiscountRes.VipDiscountData discountData = result.getData();
                    // VipDiscount has to be stored before the reload starts, because
                    // confirmVipFinalPrice reads it when the reload's setMoney runs.
                    VipDiscount = discountData.getDiscount();
                    Log.e("PayDiscountInfo ", discountData.toString());
                    Utils.executeTask(new SecurePayInfoRunnable());
                }

                @Override
                public void failed(String msg) {

                }
            }).getGetVipDiscountInfo(discountType);
        }
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    private VipDiscountRes.VipDiscountType getDiscountType() {
        VipDiscountRes.VipDiscountType type = null;
        // The "high" check comes first, so a page carrying both extras uses GPSJ.
        if ("high".equals(getIntent().getStringExtra("type"))) {
            type = VipDiscountRes.VipDiscountType.GPSJ;
        } else if (getIntent().hasExtra("chapterType")) {
            // With discountType only ever 1 or 2, chapterType true yields ZJKSP and false yields
            // ZJKJY.
            int discountType = getIntent().getBooleanExtra("chapterType", true) ? 1 : 2;
            type = discountType == 1 ? VipDiscountRes.VipDiscountType.ZJKSP : discountType == 2 ? VipDiscountRes.VipDiscountType.ZJKJY : null;
        } else {
            type = VipDiscountRes.VipDiscountType.JCQH;
        }
        return type;
    }

    /**
     * Amount actually taken by the red packet or yuanbao in the last setMoney. It is sent as
     * Deduct when no red packet applies, and capped at the payable amount.
     */
    private double descMoney;
    /**
     * mYHQTimer4 drives the countdown on the VIP entry row and mYHQTimer5 the one in the VIP
     * sheet. Each is cancelled before replacement and in onDestroy.
     */
    private Timer mYHQTimer4;
    private Timer mYHQTimer5;

    /**
     * Final payable after every deduction. Its only use here is deciding whether the
     * struck-through original price is shown.
     */
    private double mZhifuMoney;

    /**
     * Recomputes all displayed prices. The base amount and the group, combo and sale discounts go
     * into money and OrderPrice; couponPrice is subtracted into mDacuPrice; then the red packet or
     * the VIP reduction plus yuanbao are applied, and setLayout runs. It assumes list holds the
     * parsed groups and that currentIndex and currentIndex1 are valid indexes.
     */
    protected void setMoney() {
        DecimalFormat df = new DecimalFormat("0.00");
        // The combo formula is used only on chapter pages that actually received combos; every
        // other page uses the single-item formula below.
        if (getIntent().hasExtra("chapterType") && mCombosList != null && mCombosList.size() > 0) {
            ComboIds = "";
            int comboSize = 0;
            double combo = 0;
            boolean isIntent = false;
            boolean isLast1 = false;
            // Sums the ticked combos' TotalPrice and builds ComboIds. It also notes whether the
            // item's own combo is ticked and whether that combo has exactly one chapter left to
            // buy.
            for (int i = 0; i < mCombosList.size(); i++) {
                if (mCombosList.get(i).isSelect) {
                    if ("".equals(ComboIds)) {
                        ComboIds += mCombosList.get(i).ComboId;
                    } else {
                        ComboIds += "," + mCombosList.get(i).ComboId;
                    }
                    combo += mCombosList.get(i).TotalPrice;

                    if (mBelongedCombo == mCombosList.get(i).ComboId) {
                        isIntent = true;
                        if ((mCombosList.get(i).Total - mCombosList.get(i).Bought) == 1) {
                            isLast1 = true;
                        }
                    }
                    comboSize++;
                }
            }
            // The number of ticked combos becomes the DiscountType sent with the order: none gives
            // 0, one gives 3, more give 4.
            if (comboSize == 0) {
                mDiscountType = 0;
            } else if (comboSize == 1) {
                mDiscountType = 3;
            } else {
                mDiscountType = 4;
            }
            // If the item's own combo is ticked, its price already includes the item, so the
            // item's TotalPrice is not added. Example: combos at 10 and 20 ticked, not the own
            // combo, Quantity 12 and item TotalPrice 100 give 30 × 12 + 100 = 460.
            totalPrices = isIntent ? combo * list.get(currentIndex).list.get(currentIndex1).Quantity : combo * list.get(currentIndex).list.get(currentIndex1).Quantity + list.get(currentIndex).list.get(currentIndex1).TotalPrice;
            // With no sale and an option Discount of 0.8, two ticked combos and ratio 0.9, the
            // amount is 460 × 0.8 × 0.9 = 331.2. The ratio is skipped when nothing is ticked or
            // when only the own combo with its last chapter is ticked.
            if (mSaleDiscount != 0 && mSaleDiscount != 1) {
                if (comboSize == 1 && isIntent && isLast1 || comboSize == 0) {
                    money = (float) (totalPrices * mSaleDiscount);
                } else {
                    money = (float) (totalPrices * mSaleDiscount * mComboDsicountRatio);
                }
            } else {
                if (comboSize == 1 && isIntent && isLast1 || comboSize == 0) {
                    money = (float) (totalPrices * list.get(currentIndex).list.get(currentIndex1).Discount);
                } else {
                    money = (float) (totalPrices * list.get(currentIndex).list.get(currentIndex1).Discount * mComboDsicountRatio);
                }

            }
            // On this path OrderPrice equals money, because the sale discount, when active, was
            // already applied above.
            OrderPrice = money;
            mDacuPrice = money - couponPrice;
            // The struck-through prices show the undiscounted total, and formatPrice keeps the
            // same string for the result screen.
            mDacuLineMoney.setText("￥" + df.format(totalPrices));
            mDacuLineMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            bottom_line_money.setText("￥" + df.format(totalPrices));
            formatPrice = df.format(totalPrices);
            bottom_line_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Group 0 uses the option amount as is; another group multiplies it by that group's
            // Discount. During a sale the base is TotalPrice, with the sale discount applied next;
            // otherwise the base is Price. Example without a sale: group 1 Discount 0.9 and Price
            // 100 give money 90.
            if (mSaleDiscount != 0 && mSaleDiscount != 1) {
                if (currentIndex == 0) {
                    money = list.get(currentIndex).list.get(currentIndex1).TotalPrice;
                } else {
                    money = list.get(currentIndex).list.get(currentIndex1).TotalPrice * list.get(currentIndex).Discount;
                }
            } else {
                if (currentIndex == 0) {
                    money = list.get(currentIndex).list.get(currentIndex1).Price;
                } else {
                    money = list.get(currentIndex).list.get(currentIndex1).Price * list.get(currentIndex).Discount;
                }
            }
            totalPrices = list.get(currentIndex).list.get(currentIndex1).TotalPrice;

            // The sale discount is applied on top. For example, TotalPrice 100 in group 0 with
            // SaleDiscount 0.8 gives OrderPrice 80.
            if (mSaleDiscount != 0 && mSaleDiscount != 1) {
                OrderPrice = money * mSaleDiscount;
            } else {
                OrderPrice = money;
            }

            mDacuPrice = OrderPrice - couponPrice;
            // The undiscounted option TotalPrice is always what is struck through, whichever base
            // was used above.
            float initMoneyPrice = list.get(currentIndex).list.get(currentIndex1).TotalPrice;
            mDacuLineMoney.setText("￥" + df.format(initMoneyPrice));
            mDacuLineMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            bottom_line_money.setText("￥" + df.format(initMoneyPrice));
            bottom_line_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Saving shown next to the duration, for example totalPrices 100 minus OrderPrice 90 gives
        // -￥10.00.
        float reduceMonthPrice = (float) (totalPrices - OrderPrice);
        mDiscountMonthMoney.setText("-￥" + df.format(reduceMonthPrice));

        // The red packet wins over yuanbao when its minPayment is at most the post-coupon price.
        // It is subtracted before the VIP reduction, whereas yuanbao below is subtracted after it.
        // Example: mDacuPrice 80 and deductmoney 5, ticked, give confirmVipFinalPrice(75).
        if (coupon != null && Double.parseDouble(coupon.minPayment) <= mDacuPrice) {
            mTvElseMoneyName.setText("红包￥" + df.format(Double.parseDouble(coupon.deductmoney)));
            mJianJiangJin.setText("-￥" + df.format(Double.parseDouble(coupon.deductmoney)));

            if (currentElseMoney == 1) {
                mDacuPrice = confirmVipFinalPrice(mDacuPrice - Double.parseDouble(coupon.deductmoney));
                mTvSubjectMoney.setText("￥ " + df.format(mDacuPrice));
                bottom_money.setText("￥" + df.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = Double.parseDouble(coupon.deductmoney);
            } else {
                mDacuPrice = confirmVipFinalPrice(mDacuPrice);
                mTvSubjectMoney.setText("￥ " + df.format(mDacuPrice));
                bottom_money.setText("￥" + df.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }
        } else {
            // No usable red packet, so the row offers the yuanbao balance; the VIP reduction is
            // applied before the balance is spent.
            mTvElseMoneyName.setText(df.format(elseMoney));
            mJianJiangJin.setText("-￥" + df.format(elseMoney));

            mDacuPrice = confirmVipFinalPrice(mDacuPrice);

            if (currentElseMoney == 1) {
                mTvElseMoneyName.setText(df.format(elseMoney));
                // Yuanbao covers at most the whole amount. With 80 due and 30 yuanbao the user
                // pays 50 and descMoney is 30; with 100 yuanbao the user pays 0 and descMoney is
                // 80.
                if (mDacuPrice >= elseMoney) {
                    mJianJiangJin.setText("-￥" + df.format(elseMoney));
                } else {
                    mJianJiangJin.setText("-￥" + df.format(mDacuPrice));
                }

                if (mDacuPrice >= elseMoney) {
                    mTvSubjectMoney.setText("￥ " + df.format(mDacuPrice - elseMoney));
                    bottom_money.setText("￥" + df.format(mDacuPrice - elseMoney));
                    mZhifuMoney = mDacuPrice - elseMoney;
                    descMoney = elseMoney;
                } else {
                    mTvSubjectMoney.setText("￥ " + df.format(0));
                    bottom_money.setText("￥" + df.format(0));
                    mZhifuMoney = 0;
                    descMoney = mDacuPrice;
                }
            } else {
                mTvElseMoneyName.setText(df.format(elseMoney));
                mJianJiangJin.setText("-￥" + df.format(elseMoney));
                mTvSubjectMoney.setText("￥ " + df.format(mDacuPrice));
                bottom_money.setText("￥" + df.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }
        }

        // The struck price is visible only when the final amount is below the undiscounted total.
        if (mZhifuMoney < totalPrices) {
            mDacuLineMoney.setVisibility(View.VISIBLE);
            bottom_line_money.setVisibility(View.VISIBLE);
        } else {
            mDacuLineMoney.setVisibility(View.INVISIBLE);
            bottom_line_money.setVisibility(View.INVISIBLE);
        }

        // Runs after every recompute, so the chapter sheet follows the latest OrderPrice.
        setLayout();
    }

    /**
     * Acts only on pages whose chapterType extra is true. With State true, the submit button
     * becomes a separate-purchase button and the VIP sheet is shown whenever OrderPrice exceeds
     * PriceLine; with State false it is a normal buy button.
     */
    private void setLayout() {
        if (getIntent().hasExtra("chapterType") && getIntent().getBooleanExtra("chapterType", false)) {
            if (State) {
                mBtnSubmit.setText("单独购买");
                // Because setMoney calls this on every recompute, the sheet is opened again each
                // time the price is recomputed above PriceLine, even after the user closed it.
                if (OrderPrice <= PriceLine) {
                    dialog_layout.setVisibility(View.GONE);
                    mengceng_view.setVisibility(View.GONE);
                    mBtnSubmit.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg);
                    mBtnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    mengceng_view.setVisibility(View.VISIBLE);
                    mBtnSubmit.setBackgroundResource(R.drawable.chapter_vip_btn_bg);
                    mBtnSubmit.setTextColor(Color.parseColor("#FF7E00"));
                    dialog_layout.setVisibility(View.VISIBLE);
                    mengceng_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!NO2Click.isFastClick()) {
                                dialogLayoutClose();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog_layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
                    isDialogLayoutShow = true;
                }

                isFirst = false;
            } else {
                mBtnSubmit.setText("购买");
                mBtnSubmit.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg);
                mBtnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * All three branches return true, so confirmVipFinalPrice skips the VIP reduction whenever a
     * sale discount other than 0 or 1 is active.
     */
    private boolean whenDCExcludeVip() {
        if (getIntent().hasExtra("chapterType")) {
            return true;
        } else if (getIntent().hasExtra("type")) {
            "high".equals(getIntent().getStringExtra("type"));
            return true;
        } else {
            return true;
        }
    }


    /**
     * Applies the VIP discount to an amount: reduce = amount × (1 − VipDiscount). Example: 100
     * with VipDiscount 0.8 gives reduce 20 and result 80, both labels read 20.00 and the promotion
     * bar is hidden. During a sale, or without HasVipPrivilege, the amount is returned unchanged
     * and the labels are left as they were.
     */
    private double confirmVipFinalPrice(double cacuPrice) {
        if (((mSaleDiscount != 0 && mSaleDiscount != 1) && whenDCExcludeVip())) {
            return cacuPrice;
        }
        if (setPurchaseDiscountPrivilege) {
            double reduce = cacuPrice * (1 - VipDiscount);
            double finalPrice = cacuPrice - reduce;
            if (HasVipPrivilege) {
                mPromotionBar.setVisibility(View.GONE);
                mVipPayReducePriceView.setVisibility(View.VISIBLE);
                mVipReducePriceView.setVisibility(View.VISIBLE);
                mVipReducePriceView.setText("会员已减￥" + new DecimalFormat("0.00").format(reduce));
                mVipPayReducePriceView.setText("会员已减 " + new DecimalFormat("0.00").format(reduce));
                return finalPrice;
            }
        }
        return cacuPrice;
    }

    /**
     * Fills the duration tiles from one price group and shows the expiry preview. The discount
     * label shows the sale discount when one is active (0.75 gives 限时7.5折); otherwise it shows the
     * option's own Discount, hidden when that is 1 within 0.00001. The tile at currentIndex1 gets
     * the selected frame.
     */
    public void setData(Prices prices) {
        DecimalFormat df = new DecimalFormat("0.0");
        // This local list shadows the field list. month, zekou and ll are indexed by it, so a
        // group with more than four options runs past those arrays.
        List<QuantityDetails> list = prices.list;
        for (int i = 0; i < list.size(); i++) {
            month[i].setText(list.get(i).QuantityName);

            if (mSaleDiscount != 0 && mSaleDiscount != 1) {
                // During a sale every tile shows the same label, and the tiles keep their previous
                // visibility.
                zekou[i].setText("限时" + df.format((10 * mSaleDiscount)) + "折");
            } else {
                zekou[i].setText(df.format((10 * list.get(i).Discount)) + " 折");
                if (Math.abs(list.get(i).Discount - 1) < 0.00001) {
                    zekou[i].setVisibility(View.GONE);
                } else {
                    zekou[i].setVisibility(View.VISIBLE);
                }
            }

            if (i == currentIndex1) {
                ll[i].setBackgroundResource(R.drawable.new_frame_selection);
            } else {
                ll[i].setBackgroundResource(R.drawable.buy_btn_nor_land);
            }
        }

        // Expiry preview is now plus the selected option's Quantity in months; Quantity 12, for
        // example, shows the same day and time one year ahead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.MONTH, list.get(currentIndex1).Quantity);
        String nowTime = sdf.format(ca.getTime());
        mTvExpire.setText(nowTime);
    }

    /**
     * Appends one Prices per element of the Prices array, each with one QuantityDetails per
     * option. Any missing key throws JSONException, which SecurePayInfoRunnable turns into FAILED.
     * currentIndex1 is set to the position of the option flagged IsSelect 1; since every group is
     * scanned, the last flagged option in the response wins.
     */
    public void parser(JSONObject jsonObject) throws JSONException {
        JSONArray prices = jsonObject.getJSONArray("Prices");

        for (int i = 0; i < prices.length(); i++) {
            Prices priceso = new Prices();
            JSONObject ob = prices.getJSONObject(i);

            priceso.DiscountType = ob.getInt("DiscountType");
            priceso.DiscountName = ob.getString("DiscountName");
            // JSON doubles are narrowed to float here, so later arithmetic mixes float fields with
            // double fields such as mSaleDiscount.
            priceso.Discount = (float) ob.getDouble("Discount");
            priceso.Price = (float) ob.getDouble("Price");
            priceso.TotalPrice = (float) ob.getDouble("TotalPrice");

            JSONArray priceArray = ob.getJSONArray("QuantityDetails");
            priceso.list = new ArrayList<QuantityDetails>();
            for (int j = 0; j < priceArray.length(); j++) {
                QuantityDetails qutysob = new QuantityDetails();
                JSONObject ob2 = priceArray.getJSONObject(j);

                qutysob.QuantityType = ob2.getInt("QuantityType");
                qutysob.Quantity = ob2.getInt("Quantity");
                qutysob.QuantityName = ob2.getString("QuantityName");
                qutysob.IsSelect = ob2.getInt("IsSelect");
                if (qutysob.IsSelect == 1) {
                    currentIndex1 = j;
                }
                qutysob.Discount = (float) ob2.getDouble("Discount");
                qutysob.Price = (float) ob2.getDouble("Price");
                qutysob.TotalPrice = (float) ob2.getDouble("TotalPrice");

                priceso.list.add(qutysob);
            }
            list.add(priceso);
        }

        // Combos are cleared before refilling, so a repeated price load replaces them. Each combo
        // starts ticked or not according to IsDefault.
        if (jsonObject.has("Combos")) {
            mCombosList.clear();
            JSONArray combos = jsonObject.getJSONArray("Combos");
            if (combos != null) {
                for (int i = 0; i < combos.length(); i++) {
                    Combos comboso = new Combos();
                    JSONObject ob = combos.getJSONObject(i);

                    comboso.ComboId = ob.getInt("ComboId");
                    comboso.Name = ob.getString("Name");
                    comboso.Total = ob.getInt("Total");
                    comboso.Bought = ob.getInt("Bought");
                    comboso.ShowPrice = ob.getDouble("ShowPrice");
                    comboso.TotalPrice = ob.getDouble("TotalPrice");
                    comboso.isSelect = ob.getBoolean("IsDefault");
                    mCombosList.add(comboso);
                }
            }
        }
    }

    /**
     * Whether the VIP panel spends the yuanbao balance; the yuanbao text and tick both toggle it,
     * and the panel starts with it on.
     */
    private boolean isCheckYuanBao = true;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Logs the page-kind click event and a statistics record with Channel, NoticeId and
            // SourceType before creating the regular order.
            case R.id.btn_submit:

                if (getIntent().hasExtra("chapterType")) {
                    MobclickAgent.onEvent(SecurePayInfo2Activity.this, "chapters_buy_detail_click");
                } else if (getIntent().hasExtra("type")) {
                    MobclickAgent.onEvent(SecurePayInfo2Activity.this, "gaopin_buy_detail_click");
                } else {
                    if (getIntent().getIntExtra("Channel", -1) == 10) { // 教材
                        MobclickAgent.onEvent(SecurePayInfo2Activity.this, "jiaocai_buy_detail_click");
                    }
                }

                Utils.executeTask(new StatisticRunnable(SecurePayInfo2Activity.this, Channel, NoticeId, 4, SourceType));
                createForm();

                break;

            // The VIP plan can be bought only once the agreement checkbox is ticked. A save-data
            // report is fired, the sheet slides out and the VIP order is created together.
            case R.id.buy_text:
                if (isXieYicheck) {
                    Utils.executeTask(new SaveVipOrderDataRunnable(80, 1));
                    dialogLayoutClose();
                    createFormVip();

                } else {
                    ToastUtils.showToast2(this, "请先阅读并确认《学途会员服务协议》", Toast.LENGTH_LONG);
                }
                break;

            // Opens the membership agreement page in WebviewActivityXieYi; the Type and Url bundle
            // entries select what it loads.
            case R.id.xieyi:

                if (!NO2Click.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "user_xieyi_huiyuan");
                    bundle.putString("Url", "https://www.exam-portal.example/app/hyfwxy.html");
                    Intent intent = new Intent(this, WebviewActivityXieYi.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }

                break;
            // Selecting a duration updates the tiles at once. The totals follow when the coupon
            // refresh started by showDialog calls setMoney.
            case R.id.ll_month1:
                currentIndex1 = 0;
                setData(list.get(currentIndex));
                showDialog();
                break;
            case R.id.ll_month2:
                currentIndex1 = 1;
                setData(list.get(currentIndex));
                showDialog();
                break;
            case R.id.ll_month3:
                currentIndex1 = 2;
                setData(list.get(currentIndex));
                showDialog();
                break;
            case R.id.ll_month4:
                currentIndex1 = 3;
                setData(list.get(currentIndex));
                showDialog();
                break;
            // The text and the icon share one toggle, guarded against fast repeat taps. buy_text
            // checks the resulting isXieYicheck.
            case R.id.xieyi_tv_btn:
            case R.id.xieyi_iv_btn:
                if (!NO2Click.isFastClick()) {
                    if (isXieYicheck) {
                        isXieYicheck = false;
                        xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck);
                    } else {
                        isXieYicheck = true;
                        xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck2);
                    }
                }
                break;
            // Toggles whether the member coupon is applied to the VIP plan, then rebuilds the
            // panel labels and Deduct.
            case R.id.yhq_layout:
                if (isYhqDuiHaoSelect) {
                    isYhqDuiHaoSelect = false;
                } else {
                    isYhqDuiHaoSelect = true;
                }
                setPricePanel();
                break;
            // Explains the upgrade price to level-1 and level-2 members. remainMoney = BuyAmount /
            // BuyLength × RemainDays; for example, 360 / 360 × 90 gives 90. If that is at most the
            // plan price, the dialog shows the difference to pay and an end date VipLength days
            // ahead; otherwise the surplus buys extra days. Other levels get no dialog.
            case R.id.upgrade_layout: {
                new DecimalFormat("0.0");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                double remainMoney = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength() * ExamApplication.VipPrivilege.getRemainDays();
                VipPri vipPri = mVipPriceInfo.Prices.get(current3_price_p);
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    if (remainMoney <= vipPri.Price) {
                        // 86400000L is the number of milliseconds in a day; the long literal keeps
                        // the product in long arithmetic.
                        String endDate = sdf.format(new Date(System.currentTimeMillis() + vipPri.VipLength * 86400000L));
                        new VipUpgradeDialog(this, "轻享会员", "升级超级会员",
                                "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                "折现金额：" + Utils.getNum(remainMoney) + "元",
                                "时长：" + vipPri.PriceTypeString,
                                "需付金额：" + Utils.getNum(vipPri.Price - remainMoney) + "元", endDate,
                                ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount()
                                        + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(remainMoney), 1).show();
                        break;
                    }
                    // The surplus is converted to days at the plan's daily rate and rounded up.
                    // With remainMoney 400, Price 360 and VipLength 360 this gives (400 − 360) / 1
                    // = 40 days, and the end date lies VipLength + 40 days from now.
                    double days = (remainMoney - vipPri.Price) / (vipPri.Price / vipPri.VipLength);
                    String endDate = sdf.format(new Date(System.currentTimeMillis() + ((int) Math.ceil(days) + vipPri.VipLength) * 86400000L));
                    new VipUpgradeDialog(this, "轻享会员", "升级超级会员",
                            "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                            "折现金额：" + Utils.getNum(remainMoney) + "元",
                            "时长：" + vipPri.PriceTypeString + "<font color='#FFDB84'>+" + (int) Math.ceil(days) + "天</font>",
                            "需付金额：<font color='#FFDB84'>0</font>元", endDate,
                            "(" + Utils.getNum(remainMoney) + "-" + vipPri.Price + ")/(" + vipPri.Price + "/" + vipPri.VipLength + ")="
                                    + (int) Math.ceil(days) + "天", 2).show();
                    break;
                }
                // Level 2 repeats the level-1 explanation with its own title text.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                    if (remainMoney <= vipPri.Price) {
                        String endDate = sdf.format(new Date(System.currentTimeMillis() + vipPri.VipLength * 86400000L));
                        new VipUpgradeDialog(this, "功勋会员", "升级超级会员",
                                "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                "折现金额：" + Utils.getNum(remainMoney) + "元",
                                "时长：" + vipPri.PriceTypeString,
                                "需付金额：" + Utils.getNum(vipPri.Price - remainMoney) + "元", endDate,
                                ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount()
                                        + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(remainMoney), 1).show();
                        break;
                    }
                    double days = (remainMoney - vipPri.Price) / (vipPri.Price / vipPri.VipLength);
                    String endDate = sdf.format(new Date(System.currentTimeMillis() + ((int) Math.ceil(days) + vipPri.VipLength) * 86400000L));
                    new VipUpgradeDialog(this, "功勋会员", "升级超级会员",
                            "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                            "折现金额：" + Utils.getNum(remainMoney) + "元",
                            "时长：" + vipPri.PriceTypeString + "<font color='#FFDB84'>+" + (int) Math.ceil(days) + "天</font>",
                            "需付金额：<font color='#FFDB84'>0</font>元", endDate,
                            "(" + Utils.getNum(remainMoney) + "-" + vipPri.Price + ")/(" + vipPri.Price + "/" + vipPri.VipLength + ")="
                                    + (int) Math.ceil(days) + "天", 2).show();
                }
                break;
            }
            // Like the coupon toggle, the yuanbao toggle only changes the VIP panel; the regular
            // order's balance is toggled by mllElseMoney.
            case R.id.yuanbao_duihao:
            case R.id.yuanbao:
                if (isCheckYuanBao) {
                    isCheckYuanBao = false;
                } else {
                    isCheckYuanBao = true;
                }
                setPricePanel();
                break;
            default:
                break;
        }
        // Every click handled by this listener, including ignored ids, is recorded for analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posts the regular order from a background task as a list of key/value maps. The UI thread
     * then handles three outcomes: a server message when MsgCode is not 1, completion when nothing
     * is left to pay, or a hand-off to the payment-choice screen. Any exception, whether from the
     * network, JSON or a missing field, shows a failure toast and finishes the page.
     */
    private void createForm() {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {


                try {
                    DecimalFormat df = new DecimalFormat("0.00");
                    List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();

                    HashMap<String, String> map01 = new HashMap<String, String>();
                    HashMap<String, String> map02 = new HashMap<String, String>();
                    HashMap<String, String> map03 = new HashMap<String, String>();
                    HashMap<String, String> mapDiscountType = new HashMap<String, String>();
                    HashMap<String, String> mapQuantityType = new HashMap<String, String>();
                    HashMap<String, String> mapDeduct = new HashMap<String, String>();
                    HashMap<String, String> map06 = new HashMap<String, String>();
                    HashMap<String, String> mapBuyType = new HashMap<String, String>();
                    HashMap<String, String> mapTkCouponId = new HashMap<String, String>();
                    HashMap<String, String> mapComboIds = new HashMap<String, String>();

                    // Each parameter is a map with "key" and "value" entries, the shape
                    // HttpUtil.post receives here.
                    map01.put("key", "UserId");
                    map01.put("value", ExamApplication.getAccountInfo().userId + "");

                    map02.put("key", "SubjectId");
                    map02.put("value", ExamApplication.getAccountInfo().subjectId + "");

                    // The same ExamSiteId extra is sent under a key that names the page kind.
                    if (getIntent().hasExtra("chapterType")) {
                        map03.put("key", "ChapterCourseSiteId");
                    } else if (getIntent().hasExtra("type") && "high".equals(getIntent().getStringExtra("type"))) {
                        map03.put("key", "FrequencyId");
                    } else {
                        map03.put("key", "ExamSiteId");
                    }

                    map03.put("value", getIntent().getIntExtra("ExamSiteId", -1) + "");

                    // Chapter orders send the combo-derived type computed in setMoney; other pages
                    // send the selected group's DiscountType.
                    if (getIntent().hasExtra("chapterType")) {
                        mapDiscountType.put("key", "DiscountType");
                        mapDiscountType.put("value", mDiscountType + "");
                    } else {
                        mapDiscountType.put("key", "DiscountType");
                        mapDiscountType.put("value", list.get(currentIndex).DiscountType + "");
                    }

                    mapQuantityType.put("key", "QuantityType");
                    mapQuantityType.put("value", list.get(currentIndex).list.get(currentIndex1).QuantityType + "");

                    // This mirrors setMoney's choice between red packet and yuanbao: with a usable
                    // red packet, Deduct is 0 and its id is sent only when ticked; otherwise
                    // yuanbao descMoney is sent with CouponId 0. The threshold here, like
                    // setMoney's, is the price after the coupon.
                    if (coupon != null && Double.parseDouble(coupon.minPayment) <= OrderPrice - couponPrice) {
                        mapDeduct.put("key", "Deduct");
                        mapDeduct.put("value", "0");
                        map06.put("key", "CouponId");
                        if (currentElseMoney == 1) {
                            map06.put("value", coupon.couponid);
                        } else {
                            map06.put("value", "0");
                        }
                    } else {
                        mapDeduct.put("key", "Deduct");
                        mapDeduct.put("value", "" + df.format(descMoney));
                        map06.put("key", "CouponId");
                        map06.put("value", 0 + "");
                    }
                    // BuyType is "50" for chapterType true and "60" for false. The default of true
                    // also yields "50" on pages without the extra.
                    String payType = getIntent().getBooleanExtra("chapterType", true) ? "50" : "60";
                    mapBuyType.put("key", "BuyType");
                    mapBuyType.put("value", payType);

                    // TKCouponId is the platform coupon picked or looked up, and 0 when none
                    // applies.
                    mapTkCouponId.put("key", "TKCouponId");
                    mapTkCouponId.put("value", couponId + "");

                    mapComboIds.put("key", "ComboIds");
                    mapComboIds.put("value", ComboIds);

                    params.add(map01);
                    params.add(map02);
                    params.add(map03);
                    params.add(mapDiscountType);
                    params.add(mapQuantityType);
                    params.add(mapDeduct);
                    params.add(map06);
                    params.add(mapBuyType);
                    params.add(mapTkCouponId);
                    // ComboIds is only meaningful on chapter pages, so it is not sent elsewhere.
                    if (getIntent().hasExtra("chapterType")) {
                        params.add(mapComboIds);
                    }

                    String getExerciseCountURL = getOrderInfoURL();

                    String id = HttpUtil.post(getExerciseCountURL, params);
                    LogUtil.print("NetWorkInfo ", getExerciseCountURL + id);
                    JSONObject jsonObject = new JSONObject(id);

                    // A non-1 MsgCode keeps the user on the page with the server's message, so the
                    // order can be retried.
                    if (jsonObject.getInt("MsgCode") != 1) {
                        final String msg = jsonObject.getString("Msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mMyDialog.dismiss();

                                MyToast.show(SecurePayInfo2Activity.this, msg, Toast.LENGTH_SHORT);

                            }
                        });
                    } else {
                        ordername = jsonObject.getString("OrderName");
                        time = jsonObject.getString("ExpireDesc");
                        duration = jsonObject.getString("ExpireDate");
                        zhifumoney = jsonObject.getDouble("OrderPaymentAmount");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                // An amount under 0.0001 counts as fully paid. The result screen
                                // opens directly, MemberEventBusMsg(12, 1) is posted, the page
                                // finishes with RESULT_OK, and "all" is true when group 0 was
                                // chosen.
                                if (zhifumoney < 0.0001) {
                                    Intent intent = new Intent(SecurePayInfo2Activity.this, SecurePayResultActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("ordername", ordername);
                                    intent.putExtra("time", time);
                                    intent.putExtra("duration", duration);
                                    intent.putExtra("Channel", Channel);
                                    intent.putExtra("NoticeId", NoticeId);
                                    intent.putExtra("SourceType", SourceType);

                                    intent.putExtra("price", formatPrice);
                                    // The result intent is also stored on ExamApplication.intent.
                                    ExamApplication.intent = intent;
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                                    setResult(RESULT_OK);
                                    EventBus.getDefault().post(new MemberEventBusMsg(12, 1));
                                    ExamApplication.IsOldPeople = true;
                                    Intent intentResult = getIntent();
                                    intentResult.putExtra("all", currentIndex == 0 ? true : false);
                                    // This second setResult replaces the first and is the one that
                                    // carries the "all" extra back to the caller.
                                    setResult(RESULT_OK, intentResult);
                                    finish();
                                } else {
                                    Intent intent = null;
                                    {
                                        // Payment is handed to SecurePayChoiceActivity with the
                                        // formatted amount and the raw order response. Its
                                        // RESULT_OK comes back under SUCCESS and finishes this
                                        // page.
                                        intent = new Intent(SecurePayInfo2Activity.this, SecurePayChoiceActivity.class);
                                    }
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    intent.putExtra("money", df.format(zhifumoney));
                                    intent.putExtra("post", id);
                                    intent.putExtra("Channel", Channel);
                                    intent.putExtra("NoticeId", NoticeId);
                                    intent.putExtra("SourceType", SourceType);

                                    startActivityForResult(intent, SUCCESS);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                                }
                            }
                        });

                    }

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(SecurePayInfo2Activity.this, "订单生成失败", Toast.LENGTH_SHORT);

                            mMyDialog.dismiss();
                            finish();

                        }
                    });
                    e.printStackTrace();
                    LogUtil.print("NetWorkInfo ", e.getLocalizedMessage());
                }
            }

            // Order endpoint for the page kind, chosen in the same chapter, high, other order used
            // for the price URL.
            private String getOrderInfoURL() {
                if (getIntent().hasExtra("chapterType")) {
                    return getString(R.string.url_OrderConfirmWithCombo_Vip);
                } else if (getIntent().hasExtra("type") && "high".equals(getIntent().getStringExtra("type"))) {
                    return getString(R.string.url_vip_order_confirm_high);
                } else {
                    return getString(R.string.url_order_info2_vip);
                }
            }
        });

    }

    /**
     * Only RESULT_OK is handled. SUCCESS from the payment-choice screen finishes with the same
     * result as a free order. Request 2 from the coupon picker stores its price and id, both
     * parsed from strings so non-numeric extras throw, then recomputes. 1638 from the VIP payment
     * screen reloads VIP status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == SUCCESS) {
                EventBus.getDefault().post(new MemberEventBusMsg(12, 1));

                ExamApplication.IsOldPeople = true;
                Intent intent = getIntent();
                intent.putExtra("all", currentIndex == 0 ? true : false);
                setResult(RESULT_OK, intent);

                finish();
            } else if (requestCode == 2) {
                couponPrice = Double.parseDouble(data.getStringExtra("realCouponPrice"));
                couponId = Integer.parseInt(data.getStringExtra("realCouponID"));
                // A zero coupon clears the label instead of showing 无可用券, unlike the automatic
                // lookup.
                if (couponPrice == 0) {
                    mCouponMoneyView.setText("");
                    mCouponMoneyView.setTextColor(Color.parseColor("#999999"));
                } else {
                    mCouponMoneyView.setText("-￥" + couponPrice);
                    mCouponMoneyView.setTextColor(getResources().getColor(R.color.new_buy_day));
                }

                setMoney();
            } else if (requestCode == 1638) {
                refreshVip();
            }
        }
    }

    /**
     * Returns the pre-coupon order amount as a string for the coupon picker and the top-coupon
     * lookup, using the same formulas as setMoney without touching any field or view. The combo
     * branch returns two decimals; the other branch returns Java's default double text, for
     * example "90.0".
     */
    private String getOrderPrice() {
        DecimalFormat df = new DecimalFormat("0.00");
        double orderPrice = 0;
        if (getIntent().hasExtra("chapterType") && mCombosList != null && mCombosList.size() > 0) {
            int comboSize = 0;
            double combo = 0;
            boolean isIntent = false;
            boolean isLast1 = false;
            for (int i = 0; i < mCombosList.size(); i++) {
                if (mCombosList.get(i).isSelect) {
                    combo += mCombosList.get(i).TotalPrice;

                    if (mBelongedCombo == mCombosList.get(i).ComboId) {
                        isIntent = true;
                        if ((mCombosList.get(i).Total - mCombosList.get(i).Bought) == 1) {
                            isLast1 = true;
                        }
                    }
                    comboSize++;
                }
            }

            // Same combo total as in setMoney: for example, 30 × 12 + 100 = 460 when the own combo
            // is not ticked.
            orderPrice = isIntent ? combo * list.get(currentIndex).list.get(currentIndex1).Quantity : combo * list.get(currentIndex).list.get(currentIndex1).Quantity + list.get(currentIndex).list.get(currentIndex1).TotalPrice;
            if (mSaleDiscount != 0 && mSaleDiscount != 1) {
                if (comboSize == 1 && isIntent && isLast1 || comboSize == 0) {
                    orderPrice = (float) (orderPrice * mSaleDiscount);
                } else {
                    orderPrice = (float) (orderPrice * mSaleDiscount * mComboDsicountRatio);
                }
            } else {
                if (comboSize == 1 && isIntent && isLast1 || comboSize == 0) {
                    orderPrice = (float) (orderPrice * list.get(currentIndex).list.get(currentIndex1).Discount);
                } else {
                    orderPrice = (float) (orderPrice * list.get(currentIndex).list.get(currentIndex1).Discount * mComboDsicountRatio);
                }
            }

            return df.format(orderPrice) + "";
        } else {
            if (mSaleDiscount != 0 && mSaleDiscount != 1) {
                if (currentIndex == 0) {
                    orderPrice = list.get(currentIndex).list.get(currentIndex1).TotalPrice;
                } else {
                    orderPrice = list.get(currentIndex).list.get(currentIndex1).TotalPrice * list.get(currentIndex).Discount;
                }
            } else {
                if (currentIndex == 0) {
                    orderPrice = list.get(currentIndex).list.get(currentIndex1).Price;
                } else {
                    orderPrice = list.get(currentIndex).list.get(currentIndex1).Price * list.get(currentIndex).Discount;
                }
            }
        }

        // Applies the sale discount just as setMoney does for OrderPrice; for example, TotalPrice
        // 100 with sale 0.8 gives 80.
        if (mSaleDiscount != 0 && mSaleDiscount != 1) {
            orderPrice = orderPrice * mSaleDiscount;
        }

        return orderPrice + "";

    }

    /**
     * Shows the small loading dialog and refetches the best coupon for the current amount. That
     * callback dismisses the dialog and runs setMoney, which is how duration and group changes
     * reach the totals.
     */
    private void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
        Utils.executeTask(new GetTop1CouponForPaperRunnable());
    }

    /*---------------------------------界面数据----------------------------------*/
    private ImageView back_btn;
    /**
     * Agreement label next to the checkbox; it shares the checkbox toggle in onClick.
     */
    private TextView xieyi_tv_btn;

    /**
     * An open VIP sheet is closed first; only with no sheet does a back press go through the
     * coupon and guide flow in back.
     */
    @Override
    public void onBackPressed() {
        if (isDialogLayoutShow) {
            dialogLayoutClose();
        } else {
            back();
        }
    }

    /**
     * If the user holds no member coupon, the first back press tries to claim one with
     * AcceptUserVipCoupon instead of leaving, and isAcceptUserVipCoupon is set first so a second
     * press finishes. If a coupon is already held, the first press goes to back2 for the guide
     * dialog.
     */
    private void back() {
        if (isHasVipCoupon) {
            if (isAcceptUserVipCoupon) {
                finish();
            } else {
                back2();
            }

        } else {
            if (isAcceptUserVipCoupon) {
                finish();
            } else {
                isAcceptUserVipCoupon = true;
                Utils.executeTask(new AcceptUserVipCoupon());
            }
        }
    }

    /**
     * Shows the member guide dialog once for the page's privilege when the user has a level for
     * it, and closing the dialog finishes the page. Every other case, including pages without
     * subject config or a second call, finishes at once.
     */
    private void back2() {

        if (isShowDialog) {
            finish();
        } else if (VipUtils.HasSubjectConfig()) {
            if (getIntent().hasExtra("chapterType")) {
                if (VipUtils.getVipLevelByPrivilege(19) > 0) {
                    isShowDialog = true;
                    // Showing a dialog on a finishing or destroyed activity fails, so this branch
                    // checks first; the dialog is reached here after an asynchronous claim
                    // attempt.
                    if (!isFinishing() && !isDestroyed()) {
                        new MemberNewYinDaoDialog(this, 19, new MemberNewYinDaoDialog.Listener() {
                            @Override
                            public void close() {
                                finish();
                            }
                        }).show();
                    }
                } else {
                    finish();
                }

            } else if (getIntent().hasExtra("type")) {
                if (VipUtils.getVipLevelByPrivilege(22) > 0) {
                    isShowDialog = true;
                    new MemberNewYinDaoDialog(this, 22, new MemberNewYinDaoDialog.Listener() {
                        @Override
                        public void close() {
                            finish();
                        }
                    }).show();
                } else {
                    finish();
                }

            } else {
                if (getIntent().getIntExtra("Channel", -1) == 10) { // 教材
                    if (VipUtils.getVipLevelByPrivilege(20) > 0) {
                        isShowDialog = true;
                        new MemberNewYinDaoDialog(this, 20, new MemberNewYinDaoDialog.Listener() {
                            @Override
                            public void close() {
                                finish();
                            }
                        }).show();
                    } else {
                        finish();
                    }

                } else {
                    finish();
                }
            }
        } else {
            finish();
        }

    }

    /**
     * Unregisters from EventBus, stops both countdown timers and drops queued messages of the two
     * coupon handlers, so no background result touches views after the page is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mYHQTimer4 != null) {
            mYHQTimer4.cancel();
        }

        if (mYHQTimer5 != null) {
            mYHQTimer5.cancel();
        }

        if (mGetUserVipCouponHandler != null) {
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }

        if (mAcceptUserVipCouponHandler != null) {
            mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Delivered on the main thread, so finishing from here is allowed. Only MemberEventBusMsg type
     * 2 closes the page; types 12, 102 and 103 posted by this page are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        if (msg.getType() == 2) {
            refresh();
        }
    }

    private void refresh() {
        finish();
    }


    /**
     * Starts a Timer that ticks at once and then every second. TimerTask runs on the Timer's own
     * thread, so it only posts message 0 and NewYHQTimerHandler4 updates the views on the main
     * thread.
     */
    private Timer createNewTimer4() {
        Timer t = new Timer();
        t.schedule(

                new TimerTask() {
                    @Override
                    public void run() {
                        NewYHQTimerHandler4.sendEmptyMessage(0);

                    }
                }, 0, 1000);
        return t;
    }

    /**
     * Fragments served by MyPagerAdapter; findViewById adds the single VIP plan fragment.
     */
    private ArrayList<Fragment> mLists = null;
    private ViewPager mViewPager;
    private VipPriceFragment fragment3;
    /**
     * Index into mVipPriceInfo.Prices of the plan chosen in the sheet, set from the recommended
     * plan and from the fragment callback. Renewal coupons and coupons of types other than 1 are
     * offered only when it is 2.
     */
    private int current3_price_p = 0;
    private TextView buy_text;
    private VipPriceInfo mVipPriceInfo;
    private MyPagerAdapter mMyPagerAdapter;
    private int VipLevel = 1;

    /**
     * Set by setPricePanel when the member coupon is shown and ticked. createFormVip then sends
     * VipCouponUserRecordId instead of 0.
     */
    private boolean isUseYHQ = false;

    /**
     * Serves the fragments in mLists by position; with one fragment the pager has a single page.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public int getCount() {
            return mLists.size();
        }
    }

    /**
     * Both outcomes start the price load. After a failure State and PriceLine keep their defaults
     * (false and 0), so the chapter sheet logic stays off.
     */
    private Handler mGetProductActivityForChapterVipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Utils.executeTask(new SecurePayInfoRunnable());
                    break;
                case 2:
                    Utils.executeTask(new SecurePayInfoRunnable());
                    break;
            }
        }
    };

    /**
     * Multiplier from the VIP discount endpoint; 1 means no reduction until a fetch succeeds.
     */
    private float VipDiscount = 1;
    private boolean isFirst = true;

    /**
     * Main-thread receiver for SecurePayInfoRunnable. SUCCESS lays out the discount-group switch,
     * subject name, duration tiles, totals and combo list, then refetches the best coupon for the
     * new amount. FAILED shows an error and leaves the page.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SUCCESS:
                    mMyDialog.dismiss();
                    // bTag turns on if any group has a nonzero DiscountType; nothing in the page
                    // sets it back to false.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null && list.get(i).DiscountType != 0) {
                            bTag = true;
                        }
                    }

                    if (bTag) {
                        findViewById(R.id.ll_zekou).setVisibility(View.VISIBLE);
                        TextView tvZekouName = (TextView) findViewById(R.id.tv_zekou_name);
                        // The switch label is read from group 1, so a nonzero DiscountType
                        // requires at least two groups.
                        tvZekouName.setText(list.get(1).DiscountName);
                    } else {
                        findViewById(R.id.ll_zekou).setVisibility(View.GONE);
                    }

                    if (subjectName != null) {
                        mLinSubjectName.setVisibility(View.VISIBLE);
                        mTvSubjectName.setText(subjectName);

                    }

                    // Layout starts from group 0 regardless of currentIndex; currentIndex1 is
                    // whatever option parser found flagged.
                    setData(list.get(0));

                    // setMoney is safe at this point because list has just been filled.
                    setMoney();

                    if (getIntent().hasExtra("chapterType") && mCombosList != null && mCombosList.size() > 0) {
                        taocan_layout.setVisibility(View.VISIBLE);

                        // A BelongedCombo of 0 hides the name row; otherwise the name of the
                        // matching combo is shown, or blank if none matches.
                        if (mBelongedCombo != 0) {
                            taocan_name_layout.setVisibility(View.VISIBLE);
                            String name = "";
                            for (int i = 0; i < mCombosList.size(); i++) {
                                if (mBelongedCombo == mCombosList.get(i).ComboId) {
                                    name = mCombosList.get(i).Name;
                                }
                            }
                            taocan_name.setText(name);
                        } else {
                            taocan_name_layout.setVisibility(View.GONE);
                        }

                        mTaoCanListAdapter.notifyDataSetChanged();

                        // The ratio is shown in tenths; for example, 0.85 becomes 8.5.
                        DecimalFormat df = new DecimalFormat("0.0");
                        discount_num.setText(df.format(mComboDsicountRatio * 10) + "");

                    } else {
                        taocan_name_layout.setVisibility(View.GONE);
                        taocan_layout.setVisibility(View.GONE);
                    }

                    // The coupon is fetched only after the amount is known, because its URL
                    // carries getOrderPrice.
                    Utils.executeTask(new GetTop1CouponForPaperRunnable());

                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    MyToast.show(SecurePayInfo2Activity.this, "数据错误，请稍后再试", Toast.LENGTH_SHORT);
                    finish();
                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    break;
            }
        }

    };

    private String explan = "";
    private boolean bTag = false;
    /**
     * Subject used in the non-chapter price URLs, taken from the intent or the account in
     * onCreate.
     */
    private int subjectId;

    /**
     * Fetches the user's pending member coupon. S == 1 with a Data object fills the shared coupon
     * fields and sends 1; every other outcome, exceptions included, sends 2. The fields are
     * written before the message is sent.
     */
    private class GetUserVipCoupon implements Runnable {

        @Override
        public void run() {
            try {
                String uri = getString(R.string.Url_GetUserVipCoupon);

                String id = new HttpDownload(uri).getContent();
                JSONObject jsonObject = new JSONObject(id);
                if (jsonObject.optInt("S") == 1) {
                    JSONObject objData = jsonObject.optJSONObject("Data");
                    if (objData != null) {
                        isHasVipCoupon = true;

                        VipCouponUserRecordId = objData.optInt("VipCouponUserRecordId");
                        UserId = objData.optInt("UserId");
                        CouponVipLevel = objData.optInt("CouponVipLevel");
                        UserVipExpireDays = objData.optInt("UserVipExpireDays");
                        CouponType = objData.optInt("CouponType");
                        CouponTypeName = objData.optString("CouponTypeName");
                        CouponTitle = objData.optString("CouponTitle");
                        CouponPrice = objData.optInt("CouponPrice");
                        MinPayPrice = objData.optInt("MinPayPrice");
                        GetTime = objData.optString("GetTime");
                        ExpireBeginTimeTitle = objData.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = objData.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = objData.optInt("ExpireCountdownSecond");
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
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

    /**
     * Both outcomes rebuild the VIP entry row and the VIP panel; a failure first clears
     * isHasVipCoupon so neither offers a coupon.
     */
    private Handler mGetUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setViplayout2();
                    setPricePanel();
                    break;
                case 2:
                    isHasVipCoupon = false;
                    setViplayout2();
                    setPricePanel();
                    break;
            }
        }
    };

    /**
     * Member-coupon details shared by GetUserVipCoupon and AcceptUserVipCoupon. CouponType picks
     * the labels: 1 is a 满减券 gated by MinPayPrice, 4 a 续费券, anything else a 升级券.
     * ExpireCountdownSecond is counted down by both coupon timers.
     */
    private int CouponType, CouponVipLevel, UserVipExpireDays, UserId, MinPayPrice, CouponPrice, VipCouponUserRecordId, ExpireCountdownSecond;
    private String CouponTitle, CouponTypeName, GetTime, ExpireBeginTimeTitle, ExpireEndTimeTitle;
    private boolean isHasVipCoupon = false;

    /**
     * Each tick shows the remaining time on yhq_info1 and counts down. Once the count drops below
     * zero the timer stops, the coupon is treated as gone and the VIP row is rebuilt; for example,
     * 2 seconds left shows 2, 1 and 0, and the fourth tick ends it. Since ExpireCountdownSecond is
     * shared with NewYHQTimerHandler5, the value drops by two per second while both timers run.
     */
    Handler NewYHQTimerHandler4 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    if (ExpireCountdownSecond >= 0) {
                        String text = "";
                        // Only types 2 and 4 get a prefix; other types show the bare countdown.
                        if (CouponType == 2) {
                            text = CouponPrice + "元升级券待使用 ";
                        } else if (CouponType == 4) {
                            text = CouponPrice + "元续费券待使用 ";
                        }
                        yhq_info1.setText(text + Utils.getCountDown2(ExpireCountdownSecond));
                        ExpireCountdownSecond--;
                    } else {
                        mYHQTimer4.cancel();
                        isHasVipCoupon = false;
                        setViplayout2();
                    }
                    break;
            }
        }
    };

    /**
     * After a coupon is claimed, shows VipShengJiDialog with the coupon terms and a level of 4 for
     * chapter pages, 3 for high pages and 1 otherwise. Its back callback opens the membership
     * screen for the page's privilege. The VIP row is then rebuilt and MemberEventBusMsg(102, 1)
     * posted. A failed claim falls through to back2, so the user still leaves.
     */
    private Handler mAcceptUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int level = 1;
                    if (getIntent().hasExtra("chapterType")) {
                        level = 4;
                    } else if (getIntent().hasExtra("type")) {
                        level = 3;
                    } else {
                        // Both arms of this conditional give 1.
                        level = getIntent().getIntExtra("Channel", -1) == 10 ? 1 : 1;
                    }

                    new VipShengJiDialog(SecurePayInfo2Activity.this, MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, level, new VipShengJiDialog.Listener() {
                        @Override
                        public void back() {
                            if (getIntent().hasExtra("chapterType")) {
                                Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
                                intent.putExtra("current4_price_p_flag", 3);
                                intent.putExtra("source", 38);
                                startActivity(intent);
                            } else if (getIntent().hasExtra("type")) {
                                Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
                                intent.putExtra("current4_price_p_flag", 3);
                                intent.putExtra("source", 40);
                                startActivity(intent);
                            } else {
                                int Channel = getIntent().getIntExtra("Channel", -1);
                                if (Channel == 10) {
                                    Intent intent = new Intent(SecurePayInfo2Activity.this, MemberActivityNew.class);
                                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
                                    intent.putExtra("current4_price_p_flag", 3);
                                    intent.putExtra("source", 39);
                                    startActivity(intent);
                                }
                            }
                        }
                    }).show();


                    setViplayout2();
                    EventBus.getDefault().post(new MemberEventBusMsg(102, 1));
                    break;
                case 2:
                    back2();
                    break;
            }
        }
    };

    /**
     * Countdown inside the VIP sheet, fed by mYHQTimer5. When it runs out, the coupon is dropped
     * and setPricePanel recomputes the labels without it.
     */
    Handler NewYHQTimerHandler5 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    if (ExpireCountdownSecond >= 0) {
                        yhq_time.setText(Utils.getCountDown2(ExpireCountdownSecond));
                        ExpireCountdownSecond--;
                    } else {
                        mYHQTimer5.cancel();
                        isHasVipCoupon = false;
                        setPricePanel();
                    }
                    break;
            }
        }
    };

    /**
     * Like createNewTimer4 but with a 400 ms first delay; setPricePanel replaces it on each call
     * that shows a coupon.
     */
    private Timer createNewTimer5() {
        Timer t = new Timer();
        t.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        NewYHQTimerHandler5.sendEmptyMessage(0);

                    }
                }, 400, 1000);
        return t;
    }

    /**
     * Claims a member coupon, asking for code "4" on chapter pages and "2" otherwise. The response
     * is parsed like GetUserVipCoupon's, and the result goes to mAcceptUserVipCouponHandler.
     */
    private class AcceptUserVipCoupon implements Runnable {

        @Override
        public void run() {
            try {
                String couponTypeCode = "";
                if (getIntent().hasExtra("chapterType")) {
                    couponTypeCode = "4";
                } else {
                    couponTypeCode = "2";
                }
                String uri = getString(R.string.Url_AcceptUserVipCoupon, "2", couponTypeCode);

                String id = new HttpDownload(uri).getContent();
                JSONObject jsonObject = new JSONObject(id);
                if (jsonObject.optInt("S") == 1) {
                    JSONObject objData = jsonObject.optJSONObject("Data");
                    if (objData != null) {
                        isHasVipCoupon = true;

                        VipCouponUserRecordId = objData.optInt("VipCouponUserRecordId");
                        UserId = objData.optInt("UserId");
                        CouponVipLevel = objData.optInt("CouponVipLevel");
                        UserVipExpireDays = objData.optInt("UserVipExpireDays");
                        CouponType = objData.optInt("CouponType");
                        CouponTypeName = objData.optString("CouponTypeName");
                        CouponTitle = objData.optString("CouponTitle");
                        CouponPrice = objData.optInt("CouponPrice");
                        MinPayPrice = objData.optInt("MinPayPrice");
                        GetTime = objData.optString("GetTime");
                        ExpireBeginTimeTitle = objData.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = objData.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = objData.optInt("ExpireCountdownSecond");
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
     * Set by back before the claim starts, so a second back press finishes without claiming again.
     */
    private boolean isAcceptUserVipCoupon = false;

    /**
     * Posts the VIP plan order with the chosen plan's PriceType, the Deduct left by the last
     * setPricePanel and, when isUseYHQ is set, the member coupon record id. Nothing to pay shows
     * the result screen and reloads VIP status; otherwise SecurePayChoice4Activity returns on
     * request 1638. Unlike createForm, failures only toast and the page stays.
     */
    private void createFormVip() {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {


                try {
                    List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();

                    HashMap<String, String> map01 = new HashMap<String, String>();
                    HashMap<String, String> map02 = new HashMap<String, String>();
                    HashMap<String, String> map03 = new HashMap<String, String>();
                    HashMap<String, String> mapDiscountType = new HashMap<String, String>();
                    HashMap<String, String> mapQuantityType = new HashMap<String, String>();

                    // Read on the worker thread; a null mVipPriceInfo throws here and ends in the
                    // failure toast.
                    VipPri vipPri = mVipPriceInfo.Prices.get(current3_price_p);
                    map01.put("key", "PriceType");
                    map01.put("value", vipPri.PriceType + "");

                    map02.put("key", "OrderSource");
                    map02.put("value", "80");

                    // Deduct must reflect the current selection, so setPricePanel has to run after
                    // every plan, yuanbao or coupon change.
                    map03.put("key", "Deduct");
                    map03.put("value", Deduct + "");

                    mapDiscountType.put("key", "VipLevel");
                    mapDiscountType.put("value", "4");

                    mapQuantityType.put("key", "VipCouponUserRecordId");
                    if (isUseYHQ) {
                        mapQuantityType.put("value", VipCouponUserRecordId + "");
                    } else {
                        mapQuantityType.put("value", "0");
                    }

                    params.add(map01);
                    params.add(map02);
                    params.add(map03);
                    params.add(mapDiscountType);
                    params.add(mapQuantityType);

                    String getExerciseCountURL = getOrderInfoURL();

                    String id = HttpUtil.post(getExerciseCountURL, params);
                    JSONObject jsonObject = new JSONObject(id);

                    if (jsonObject.getInt("MsgCode") != 1) {
                        final String msg = jsonObject.getString("Msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mMyDialog.dismiss();

                                ToastUtils.showToast(SecurePayInfo2Activity.this, msg, Toast.LENGTH_SHORT);

                            }
                        });
                    } else {
                        ordername = jsonObject.getString("OrderName");
                        time = jsonObject.getString("ExpireDesc");
                        duration = jsonObject.getString("ExpireDate");
                        zhifumoney = jsonObject.getDouble("OrderPaymentAmount");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                if (zhifumoney < 0.0001) {
                                    Intent intent = new Intent(SecurePayInfo2Activity.this, SecurePayResultActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("ordername", ordername);
                                    intent.putExtra("time", time);
                                    intent.putExtra("duration", duration);
                                    intent.putExtra("price", formatPrice);
                                    ExamApplication.intent = intent;
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                                    refreshVip();
                                } else {
                                    Intent intent = null;
                                    {
                                        intent = new Intent(SecurePayInfo2Activity.this, SecurePayChoice4Activity.class);
                                    }
                                    intent.putExtra("Price", zhifumoney);
                                    intent.putExtra("post", id);
                                    startActivityForResult(intent, 1638);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                                }
                            }
                        });

                    }

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(SecurePayInfo2Activity.this, "订单生成失败", Toast.LENGTH_SHORT);

                            mMyDialog.dismiss();

                        }
                    });
                    e.printStackTrace();
                }
            }

            private String getOrderInfoURL() {
                return getResources().getString(R.string.url_BigVIPOrderConfirm);
            }
        });

    }

    /**
     * Reloads VIP status into ExamApplication.VipPrivilege. If the new level is 4, a dialog
     * appears whose submit finishes the page. A failure sets the global to null, which makes later
     * setPricePanel calls return early and setViplayout2 hide both rows.
     */
    private void refreshVip() {
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes result) {
                ExamApplication.VipPrivilege = result;
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                    VipZJKChaoJiDialog dialog = new VipZJKChaoJiDialog(SecurePayInfo2Activity.this, new VipZJKChaoJiDialog.Listener() {
                        @Override
                        public void submit() {
                            finish();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void failed(String msg) {
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }

    /**
     * Fire-and-forget report of Source and Type built into the URL; the response is ignored and
     * errors are only printed.
     */
    class SaveVipOrderDataRunnable implements Runnable {

        private int Type;
        private int Source;

        SaveVipOrderDataRunnable(int Source, int Type) {
            this.Source = Source;
            this.Type = Type;

        }

        @Override
        public void run() {
            String getExerciseCountURL = getString(R.string.url_Sys_SaveVipOrderData, Source + "", Type + "");
            try {
                new HttpDownload(getExerciseCountURL).getContent();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the chapter activity settings, with 11 formatted into the URL. It stores State and
     * PriceLine, then always signals the handler, which starts the price load either way.
     */
    class GetProductActivityForChapterVip implements Runnable {

        private String getExerciseCountURL() {
            String url = String.format(getString(R.string.url_GetProductActivityForChapterVip), 11 + "");
            return url;
        }

        @Override
        public void run() {
            String getExerciseCountURL = getExerciseCountURL();

            try {
                String id = new HttpDownload(getExerciseCountURL).getContent();
                JSONObject jsonObject = new JSONObject(id);
                if (jsonObject.optInt("S") == 1) {
                    JSONObject objData = jsonObject.optJSONObject("Data");
                    if (objData != null) {
                        State = objData.optBoolean("State");
                        PriceLine = objData.optDouble("PriceLine");
                        mGetProductActivityForChapterVipHandler.sendEmptyMessage(1);
                    } else {
                        mGetProductActivityForChapterVipHandler.sendEmptyMessage(2);
                    }
                } else {
                    mGetProductActivityForChapterVipHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mGetProductActivityForChapterVipHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取元宝余额及红包信息
     */
    class GetAllExamsRunnable implements Runnable {

        /**
         * Takes no arguments; the user id is read when the URL is built.
         */
        public GetAllExamsRunnable() {
        }

        private String getExerciseCountURL() {
            String url = String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
            return url;
        }

        /**
         * Loads the yuanbao balance, which is required: a missing UserInfo.UserMoney ends the task
         * with only a stack trace. The red packet is optional, and any missing field leaves coupon
         * as it was. The UI callback then decides whether to show the deduction row and refreshes
         * the VIP panel.
         */
        @Override
        public void run() {
            String getExerciseCountURL = getExerciseCountURL();
            try {
                String id = new HttpDownload(getExerciseCountURL).getContent();
                JSONObject obj = new JSONObject(id);
                elseMoney = obj.getJSONObject("UserInfo").getDouble("UserMoney");
                try {
                    // The red packet is parsed into a local and assigned to the field only after
                    // every field is read, so a partial CouponInfo never becomes the active
                    // coupon.
                    JSONObject userInfo02 = new JSONObject(id).getJSONObject("CouponInfo");
                    Coupon coupon = new Coupon();
                    coupon.couponid = userInfo02.getString("CouponId");
                    coupon.couponName = userInfo02.getString("CouponName");
                    coupon.createDateFormat = userInfo02.getString("CreateDateFormat");
                    coupon.deductmoney = userInfo02.getString("DeductMoney");
                    coupon.expirationDateFormat = userInfo02.getString("ExpirationDateFormat");
                    coupon.minPayment = userInfo02.getString("MinPayment");
                    SecurePayInfo2Activity.this.coupon = coupon;
                } catch (Exception e) {

                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Here coupon refers to the activity field. With a near-zero balance and
                        // no red packet reachable at the current amount, the balance is set to 0
                        // and the totals recomputed if prices have arrived; list may still be
                        // empty because the price request runs in parallel.
                        if (elseMoney < 0.0001 && (coupon == null || Double.parseDouble(coupon.minPayment) > money)) {
                            elseMoney = 0;
                            if (list.size() != 0) {
                                setMoney();
                            }
                        } else {
                            showElseMoney(elseMoney);
                        }
                        setPricePanel();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The member coupon starts ticked, and the agreement checkbox unticked.
     */
    private boolean isYhqDuiHaoSelect = true;
    private boolean isXieYicheck = false;
    /**
     * Yuanbao amount the VIP panel decided to spend; createFormVip sends it as Deduct.
     */
    private double Deduct = 0;

    /**
     * 会员购买面板：按元宝、会员券及升级抵扣计算按钮文案和抵扣金额
     */
    private void setPricePanel() {
        // Without VIP status or subject config nothing is shown, so callers may invoke this before
        // VIP status loads.
        if (ExamApplication.VipPrivilege == null || !ExamApplication.VipPrivilege.getHasSubjectConfig()) {
            return;
        }
        // The button state is reset on each call; the level-8 branch below may disable it again.
        buy_text.setEnabled(true);
        isUseYHQ = false;

        VipPriceInfo vipPriceInfo = mVipPriceInfo;
        buy_text.setTextColor(Color.parseColor("#333333"));
        buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);

        // Reading Prices assumes findViewById found a level-4 price info. An empty plan list
        // leaves the label as it was.
        if (vipPriceInfo.Prices == null || vipPriceInfo.Prices.isEmpty()) {
            return;
        }
        String s = "";
        VipPri vipPri = vipPriceInfo.Prices.get(current3_price_p);

        // Base label without coupon or upgrade; later blocks overwrite s, buy_text and Deduct when
        // they apply.
        if (elseMoney > 0) {
            yuanbao_layout.setVisibility(View.VISIBLE);
            yuanbao.setText("元宝" + elseMoney);
            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
            if (isCheckYuanBao) {
                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                // Yuanbao covers at most the price. Price 198 with a balance of 50 gives 148 to
                // pay and Deduct 50; a balance of 300 gives 0 to pay and Deduct 198.
                if (vipPri.Price > elseMoney) {
                    s = "确认另付" + Utils.getNum(vipPri.Price - elseMoney) + "元";
                    jian_jiangjin.setText("-" + elseMoney);
                    Deduct = elseMoney;
                } else {
                    jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price)));
                    Deduct = vipPri.Price;
                    s = "确认支付0元";
                }
            } else {
                s = "确认支付" + Utils.getNum(vipPri.Price) + "元";
                jian_jiangjin.setText("-" + "0");
                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                Deduct = 0;
            }
        } else {
            s = "确认支付" + Utils.getNum(vipPri.Price) + "元";
            Deduct = 0;
            yuanbao_layout.setVisibility(View.GONE);
        }

        // 会员券
        if (isHasVipCoupon && CouponVipLevel <= 4) {
            // A type-1 coupon needs MinPayPrice at most the plan price. The yuanbao math is redone
            // with CouponPrice taken off first; for example, 198 − 30 coupon − 50 yuanbao leaves
            // 118 to pay.
            if (CouponType == 1) {
                if (MinPayPrice <= vipPri.Price) {
                    yhq_layout.setVisibility(View.VISIBLE);
                    if (isYhqDuiHaoSelect) {
                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                        isUseYHQ = true;

                        if (elseMoney > 0) {
                            yuanbao_layout.setVisibility(View.VISIBLE);
                            yuanbao.setText("元宝" + elseMoney);
                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                            if (isCheckYuanBao) {
                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                // With price 198, coupon 30 and 180 yuanbao, 198 is not above 210,
                                // so the user pays 0 and Deduct is 168 rather than the full
                                // balance.
                                if (vipPri.Price > elseMoney + CouponPrice) {
                                    s = "确认另付" + Utils.getNum(vipPri.Price - elseMoney - CouponPrice) + "元";
                                    jian_jiangjin.setText("-" + elseMoney);
                                    Deduct = elseMoney;
                                } else {
                                    jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice)));
                                    Deduct = vipPri.Price - CouponPrice;
                                    s = "确认支付0元";
                                }
                            } else {
                                s = "确认支付" + Utils.getNum(vipPri.Price - CouponPrice) + "元";
                                jian_jiangjin.setText("-" + "0");
                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                Deduct = 0;
                            }
                        } else {
                            s = "确认支付" + Utils.getNum(vipPri.Price - CouponPrice) + "元";
                            Deduct = 0;
                            yuanbao_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // An unticked coupon keeps the label and Deduct computed above without it.
                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                    }
                    yhq_info.setText(CouponPrice + "元满减券");
                    // The sheet countdown is restarted each time the coupon row is shown,
                    // cancelling the previous timer first.
                    if (mYHQTimer5 != null) {
                        mYHQTimer5.cancel();
                    }
                    mYHQTimer5 = createNewTimer5();
                } else {
                    yhq_layout.setVisibility(View.GONE);
                }
            } else if (CouponType == 4) {
                // Renewal coupons are offered only on the plan at index 2.
                if (current3_price_p == 2) {
                    yhq_layout.setVisibility(View.VISIBLE);
                    yhq_info.setText(CouponPrice + "元续费券");
                    if (isYhqDuiHaoSelect) {
                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                        isUseYHQ = true;

                        if (elseMoney > 0) {
                            yuanbao_layout.setVisibility(View.VISIBLE);
                            yuanbao.setText("元宝" + elseMoney);
                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                            if (isCheckYuanBao) {
                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                if (vipPri.Price > elseMoney + CouponPrice) {
                                    s = "确认另付" + Utils.getNum(vipPri.Price - elseMoney - CouponPrice) + "元";
                                    jian_jiangjin.setText("-" + elseMoney);
                                    Deduct = elseMoney;
                                } else {
                                    jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice)));
                                    Deduct = vipPri.Price - CouponPrice;
                                    s = "确认支付0元";
                                }
                            } else {
                                s = "确认支付" + Utils.getNum(vipPri.Price - CouponPrice) + "元";
                                jian_jiangjin.setText("-" + "0");
                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                Deduct = 0;
                            }
                        } else {
                            s = "确认支付" + Utils.getNum(vipPri.Price - CouponPrice) + "元";
                            Deduct = 0;
                            yuanbao_layout.setVisibility(View.GONE);
                        }
                    } else {
                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                    }
                    if (mYHQTimer5 != null) {
                        mYHQTimer5.cancel();
                    }
                    mYHQTimer5 = createNewTimer5();
                } else {
                    yhq_layout.setVisibility(View.GONE);
                }
            } else {
                // Coupons of other types follow the same index-2 rule under the 升级券 label.
                if (current3_price_p == 2) {
                    yhq_layout.setVisibility(View.VISIBLE);
                    yhq_info.setText(CouponPrice + "元升级券");
                    if (isYhqDuiHaoSelect) {
                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                        isUseYHQ = true;

                        if (elseMoney > 0) {
                            yuanbao_layout.setVisibility(View.VISIBLE);
                            yuanbao.setText("元宝" + elseMoney);
                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                            if (isCheckYuanBao) {
                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                if (vipPri.Price > elseMoney + CouponPrice) {
                                    s = "确认另付" + Utils.getNum(vipPri.Price - elseMoney - CouponPrice) + "元";
                                    jian_jiangjin.setText("-" + elseMoney);
                                    Deduct = elseMoney;
                                } else {
                                    jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice)));
                                    Deduct = vipPri.Price - CouponPrice;
                                    s = "确认支付0元";
                                }
                            } else {
                                s = "确认支付" + Utils.getNum(vipPri.Price - CouponPrice) + "元";
                                jian_jiangjin.setText("-" + "0");
                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                Deduct = 0;
                            }
                        } else {
                            s = "确认支付" + Utils.getNum(vipPri.Price - CouponPrice) + "元";
                            Deduct = 0;
                            yuanbao_layout.setVisibility(View.GONE);
                        }
                    } else {
                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                    }
                    if (mYHQTimer5 != null) {
                        mYHQTimer5.cancel();
                    }
                    mYHQTimer5 = createNewTimer5();
                } else {
                    yhq_layout.setVisibility(View.GONE);
                }
            }
        } else {
            yhq_layout.setVisibility(View.GONE);
        }
        // 升级逻辑
        if (ExamApplication.VipPrivilege.getUserVipLevel() != 0 && ExamApplication.VipPrivilege.getCanUpgrade()) {
            if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {

                vipPri = vipPriceInfo.Prices.get(current3_price_p);
                // Negative remaining days mean nothing is left to convert, so the plain purchase
                // label is used.
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    upgrade_layout.setVisibility(View.GONE);
                    buy_text.setText(s);
                } else {
                    // Same conversion as the upgrade dialog; for example, 360 / 360 × 90 gives 90
                    // of remaining value.
                    double remainMoney = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength() * ExamApplication.VipPrivilege.getRemainDays();

                    vipPri = mVipPriceInfo.Prices.get(current3_price_p);
                    jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));

                    // Remaining value does not cover the plan, so the difference is paid, reduced
                    // by yuanbao. Example: price 198, remainMoney 90 and 50 yuanbao ticked give
                    // 108 > 50, so Deduct is 50 and the label is built from 58.
                    if (remainMoney <= vipPri.Price) {//未抵过 不存在兑换天数
                        upgrade_tv.setText("您的轻享会员剩" + ExamApplication.VipPrivilege.getRemainDays() + "天，升级可抵" + Utils.getNum(Double.valueOf(remainMoney)) + "元");
                        if (elseMoney > 0) {
                            if (isCheckYuanBao) {
                                if (vipPri.Price - remainMoney > elseMoney) {
                                    jian_jiangjin.setText("-" + elseMoney);
                                    Deduct = elseMoney;
                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - elseMoney)) + "元升级");
                                } else {
                                    jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - remainMoney)));
                                    Deduct = vipPri.Price - remainMoney;
                                    buy_text.setText("0元升级");
                                }
                            } else {
                                jian_jiangjin.setText("-0");
                                Deduct = 0;
                                buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney)) + "元升级");

                            }
                        } else {
                            jian_jiangjin.setText("-0");
                            Deduct = 0;

                            buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney)) + "元升级");
                        }

                        // 会员券
                        if (isHasVipCoupon && CouponVipLevel <= 4) {
                            if (CouponType == 1) {
                                if (MinPayPrice <= vipPri.Price) {
                                    yhq_layout.setVisibility(View.VISIBLE);
                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                        isUseYHQ = true;

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                                if (vipPri.Price > elseMoney + CouponPrice + remainMoney) {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - elseMoney - CouponPrice - remainMoney)) + "元升级");
                                                    jian_jiangjin.setText("-" + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    buy_text.setText("0元升级");
                                                    if (vipPri.Price > CouponPrice + remainMoney) {
                                                        jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice - remainMoney)));
                                                        Deduct = vipPri.Price - CouponPrice - remainMoney;
                                                    } else {
                                                        jian_jiangjin.setText("-" + "0");
                                                        Deduct = 0;
                                                    }
                                                }
                                            } else {
                                                if (vipPri.Price <= remainMoney + CouponPrice) {
                                                    buy_text.setText("0元升级");

                                                } else {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                                }
                                                jian_jiangjin.setText("-" + "0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            if (vipPri.Price <= remainMoney + CouponPrice) {
                                                buy_text.setText("0元升级");

                                            } else {
                                                buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                            }
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                    }
                                    yhq_info.setText(CouponPrice + "元满减券");
                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();
                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            } else if (CouponType == 4) {
                                if (current3_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);
                                    yhq_info.setText(CouponPrice + "元续费券");
                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                        isUseYHQ = true;

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                                if (vipPri.Price > elseMoney + CouponPrice + remainMoney) {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - elseMoney - CouponPrice - remainMoney)) + "元升级");
                                                    jian_jiangjin.setText("-" + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    buy_text.setText("0元升级");
                                                    if (vipPri.Price > CouponPrice + remainMoney) {
                                                        jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice - remainMoney)));
                                                        Deduct = vipPri.Price - CouponPrice - remainMoney;
                                                    } else {
                                                        jian_jiangjin.setText("-" + "0");
                                                        Deduct = 0;
                                                    }
                                                }
                                            } else {
                                                if (vipPri.Price <= remainMoney + CouponPrice) {
                                                    buy_text.setText("0元升级");

                                                } else {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                                }
                                                jian_jiangjin.setText("-" + "0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            if (vipPri.Price <= remainMoney + CouponPrice) {
                                                buy_text.setText("0元升级");

                                            } else {
                                                buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                            }
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                    }
                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();
                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            } else {
                                if (current3_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);
                                    yhq_info.setText(CouponPrice + "元升级券");
                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                        isUseYHQ = true;

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                                if (vipPri.Price > elseMoney + CouponPrice + remainMoney) {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - elseMoney - CouponPrice - remainMoney)) + "元升级");
                                                    jian_jiangjin.setText("-" + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    buy_text.setText("0元升级");
                                                    if (vipPri.Price > CouponPrice + remainMoney) {
                                                        jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice - remainMoney)));
                                                        Deduct = vipPri.Price - CouponPrice - remainMoney;
                                                    } else {
                                                        jian_jiangjin.setText("-" + "0");
                                                        Deduct = 0;
                                                    }
                                                }
                                            } else {
                                                if (vipPri.Price <= remainMoney + CouponPrice) {
                                                    buy_text.setText("0元升级");

                                                } else {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                                }
                                                jian_jiangjin.setText("-" + "0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            if (vipPri.Price <= remainMoney + CouponPrice) {
                                                buy_text.setText("0元升级");

                                            } else {
                                                buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                            }
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                    }
                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();
                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            yhq_layout.setVisibility(View.GONE);
                        }

                    } else {//抵过 存在兑换天数
                        jian_jiangjin.setText("-0");
                        Deduct = 0;
                        int days = (int) Math.ceil((remainMoney - vipPri.Price) / (vipPri.Price / vipPri.VipLength));

                        upgrade_tv.setText("您的轻享会员剩" + ExamApplication.VipPrivilege.getRemainDays() + "天，可升级超级会员" + vipPri.PriceTypeString + "+" + days + "天");
                        buy_text.setText("0元升级");


                    }
                    // The upgrade row is shown whenever there are remaining days to convert,
                    // whichever sub-branch ran.
                    upgrade_layout.setVisibility(View.VISIBLE);
                }


            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {

                // Level 2 repeats the level-1 logic with its own texts; this branch also re-checks
                // CanUpgrade.
                vipPri = vipPriceInfo.Prices.get(current3_price_p);
                if (ExamApplication.VipPrivilege.getRemainDays() < 0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
                    upgrade_layout.setVisibility(View.GONE);
                    buy_text.setText(s);
                } else {
                    double remainMoney = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength() * ExamApplication.VipPrivilege.getRemainDays();

                    vipPri = mVipPriceInfo.Prices.get(current3_price_p);
                    jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));

                    if (remainMoney <= vipPri.Price) {//未抵过 不存在兑换天数
                        upgrade_tv.setText("您的功勋会员剩" + ExamApplication.VipPrivilege.getRemainDays() + "天，升级可抵" + Utils.getNum(Double.valueOf(remainMoney)) + "元");
                        if (elseMoney > 0) {
                            if (isCheckYuanBao) {
                                if (vipPri.Price - remainMoney > elseMoney) {
                                    jian_jiangjin.setText("-" + elseMoney);
                                    Deduct = elseMoney;
                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - elseMoney)) + "元升级");
                                } else {
                                    jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - remainMoney)));
                                    Deduct = vipPri.Price - remainMoney;
                                    buy_text.setText("0元升级");
                                }
                            } else {
                                jian_jiangjin.setText("-0");
                                Deduct = 0;
                                buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney)) + "元升级");

                            }
                        } else {
                            jian_jiangjin.setText("-0");
                            Deduct = 0;

                            buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney)) + "元升级");
                        }

                        // 会员券
                        if (isHasVipCoupon && CouponVipLevel <= 4) {
                            if (CouponType == 1) {
                                if (MinPayPrice <= vipPri.Price) {
                                    yhq_layout.setVisibility(View.VISIBLE);
                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                        isUseYHQ = true;

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                                if (vipPri.Price > elseMoney + CouponPrice + remainMoney) {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - elseMoney - CouponPrice - remainMoney)) + "元升级");
                                                    jian_jiangjin.setText("-" + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    buy_text.setText("0元升级");
                                                    if (vipPri.Price > CouponPrice + remainMoney) {
                                                        jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice - remainMoney)));
                                                        Deduct = vipPri.Price - CouponPrice - remainMoney;
                                                    } else {
                                                        jian_jiangjin.setText("-" + "0");
                                                        Deduct = 0;
                                                    }
                                                }
                                            } else {
                                                if (vipPri.Price <= remainMoney + CouponPrice) {
                                                    buy_text.setText("0元升级");

                                                } else {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                                }
                                                jian_jiangjin.setText("-" + "0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            if (vipPri.Price <= remainMoney + CouponPrice) {
                                                buy_text.setText("0元升级");

                                            } else {
                                                buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                            }
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                    }
                                    yhq_info.setText(CouponPrice + "元满减券");
                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();
                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            } else if (CouponType == 4) {
                                if (current3_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);
                                    yhq_info.setText(CouponPrice + "元续费券");
                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                        isUseYHQ = true;

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                                if (vipPri.Price > elseMoney + CouponPrice + remainMoney) {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - elseMoney - CouponPrice - remainMoney)) + "元升级");
                                                    jian_jiangjin.setText("-" + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    buy_text.setText("0元升级");
                                                    if (vipPri.Price > CouponPrice + remainMoney) {
                                                        jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice - remainMoney)));
                                                        Deduct = vipPri.Price - CouponPrice - remainMoney;
                                                    } else {
                                                        jian_jiangjin.setText("-" + "0");
                                                        Deduct = 0;
                                                    }
                                                }
                                            } else {
                                                if (vipPri.Price <= remainMoney + CouponPrice) {
                                                    buy_text.setText("0元升级");

                                                } else {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                                }
                                                jian_jiangjin.setText("-" + "0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            if (vipPri.Price <= remainMoney + CouponPrice) {
                                                buy_text.setText("0元升级");

                                            } else {
                                                buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                            }
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                    }
                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();
                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            } else {
                                if (current3_price_p == 2) {
                                    yhq_layout.setVisibility(View.VISIBLE);
                                    yhq_info.setText(CouponPrice + "元升级券");
                                    if (isYhqDuiHaoSelect) {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                        isUseYHQ = true;

                                        if (elseMoney > 0) {
                                            yuanbao_layout.setVisibility(View.VISIBLE);
                                            yuanbao.setText("元宝" + elseMoney);
                                            jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
                                            if (isCheckYuanBao) {
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
                                                if (vipPri.Price > elseMoney + CouponPrice + remainMoney) {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - elseMoney - CouponPrice - remainMoney)) + "元升级");
                                                    jian_jiangjin.setText("-" + elseMoney);
                                                    Deduct = elseMoney;
                                                } else {
                                                    buy_text.setText("0元升级");
                                                    if (vipPri.Price > CouponPrice + remainMoney) {
                                                        jian_jiangjin.setText("-" + Utils.getNum(Double.valueOf(vipPri.Price - CouponPrice - remainMoney)));
                                                        Deduct = vipPri.Price - CouponPrice - remainMoney;
                                                    } else {
                                                        jian_jiangjin.setText("-" + "0");
                                                        Deduct = 0;
                                                    }
                                                }
                                            } else {
                                                if (vipPri.Price <= remainMoney + CouponPrice) {
                                                    buy_text.setText("0元升级");

                                                } else {
                                                    buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                                }
                                                jian_jiangjin.setText("-" + "0");
                                                yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                                Deduct = 0;
                                            }
                                        } else {
                                            if (vipPri.Price <= remainMoney + CouponPrice) {
                                                buy_text.setText("0元升级");

                                            } else {
                                                buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - remainMoney - CouponPrice)) + "元升级");
                                            }
                                            Deduct = 0;
                                            yuanbao_layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
                                    }
                                    if (mYHQTimer5 != null) {
                                        mYHQTimer5.cancel();
                                    }
                                    mYHQTimer5 = createNewTimer5();
                                } else {
                                    yhq_layout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            yhq_layout.setVisibility(View.GONE);
                        }

                    } else {//抵过 存在兑换天数
                        jian_jiangjin.setText("-0");
                        Deduct = 0;
                        int days = (int) Math.ceil((remainMoney - vipPri.Price) / (vipPri.Price / vipPri.VipLength));

                        upgrade_tv.setText("您的功勋会员剩" + ExamApplication.VipPrivilege.getRemainDays() + "天，可升超级勋会员" + vipPri.PriceTypeString + "+" + days + "天");
                        buy_text.setText("0元升级");

                    }

                    upgrade_layout.setVisibility(View.VISIBLE);
                }

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                upgrade_layout.setVisibility(View.GONE);
                buy_text.setText(s);

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                upgrade_layout.setVisibility(View.GONE);
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    buy_text.setText(s);
                    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);
                } else {
                    buy_text.setTextColor(Color.parseColor("#FFFFFF"));
                    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
                    buy_text.setText("万能会员，已含功勋所有特权");
                    buy_text.setEnabled(false);
                    yhq_layout.setVisibility(View.GONE);
                }
            }


        } else {//屏蔽升级

            // Users without a level, or who cannot upgrade, get the plain label computed above.
            upgrade_layout.setVisibility(View.GONE);
            buy_text.setText(s);


        }
    }


    /**
     * One duration option of a price group. Quantity is the month count used for the expiry
     * preview and as the combo multiplier; the option also carries its own Discount, Price and
     * TotalPrice, and IsSelect 1 marks the server's default choice.
     */
    public class QuantityDetails implements Serializable {

        public int QuantityType;
        public int Quantity;
        public String QuantityName;

        public int IsSelect;

        public float Discount;
        public float Price;
        public float TotalPrice;
    }

    /**
     * One discount group. Its Discount multiplies option prices only for groups other than 0,
     * DiscountType is sent with non-chapter orders, and list holds its duration options.
     */
    public class Prices implements Serializable {
        public int DiscountType;
        public String DiscountName;
        public float Discount;
        public float Price;
        public float TotalPrice;

        public List<QuantityDetails> list;
    }

    /**
     * A combo offered with the chapter. Total − Bought is its unbought chapter count, TotalPrice
     * is multiplied by the option's Quantity in setMoney, and isSelect is the current tick,
     * starting from IsDefault.
     */
    public class Combos {

        public int ComboId;
        public String Name;

        public int Total;
        public int Bought;

        public double ShowPrice;
        public double TotalPrice;

        public boolean isSelect;
    }

    /**
     * Loads the price data for the page kind and sends SUCCESS or FAILED to handler.
     * mComboDsicountRatio and mBelongedCombo reset to 1 when absent, while mSaleDiscount keeps its
     * previous value if SaleDiscount is missing. A missing Explan also ends in FAILED, because
     * getString throws.
     */
    class SecurePayInfoRunnable implements Runnable {
        @Override
        public void run() {
            String getSecurePayInfoURL = getSecurePayInfoURL();

            try {
                String id = new HttpDownload(getSecurePayInfoURL).getContent();
                JSONObject jsonObject = new JSONObject(id);
                if (jsonObject.getInt("MsgCode") != 1) {
                    handler.sendEmptyMessage(FAILED);
                } else {
                    // parser runs before the optional fields are read, so list and combos are
                    // filled even if a later required field throws.
                    parser(jsonObject);
                    explan = jsonObject.getString("Explan");
                    if (jsonObject.has("BuyInfo")) {
                        subjectName = jsonObject.getString("BuyInfo");
                    }
                    if (jsonObject.has("ComboDsicountRatio")) {
                        mComboDsicountRatio = jsonObject.optDouble("ComboDsicountRatio");
                    } else {
                        mComboDsicountRatio = 1;
                    }
                    if (jsonObject.has("BelongedCombo")) {
                        mBelongedCombo = jsonObject.optInt("BelongedCombo");
                    } else {
                        mBelongedCombo = 1;
                    }
                    if (jsonObject.has("SaleDiscount")) {
                        mSaleDiscount = jsonObject.getDouble("SaleDiscount");
                    }

                    handler.sendEmptyMessage(SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAILED);
            }
        }

        /**
         * Chapter pages use the combo price URL with ExamSiteId and "50" or "60" from chapterType;
         * high pages and the rest use user, subject and site ids with their own templates.
         */
        private String getSecurePayInfoURL() {
            String getPayInfoURL = null;
            if (getIntent().hasExtra("chapterType")) {
                String payType = getIntent().getBooleanExtra("chapterType", true) ? "50" : "60";

                getPayInfoURL = String.format(getString(R.string.url_PriceInfoWithCombo), getIntent().getIntExtra("ExamSiteId", -1) + "", payType);

            } else if (getIntent().hasExtra("type") && "high".equals(getIntent().getStringExtra("type"))) {
                getPayInfoURL = String.format(getString(R.string.url_securepay_info3), ExamApplication.getAccountInfo().userId + "",
                        subjectId + "", getIntent().getIntExtra("ExamSiteId", -1) + "");
            } else {
                getPayInfoURL = String.format(getString(R.string.url_securepay_info2), ExamApplication.getAccountInfo().userId + "",
                        subjectId + "", getIntent().getIntExtra("ExamSiteId", -1) + "");
            }

            return getPayInfoURL;
        }
    }

    /**
     * Asks for the best coupon for the current pre-coupon amount and stores couponPrice and
     * couponId. The UI thread then dismisses the small dialog, updates the coupon label and
     * recomputes. When S is not 1, the stored coupon stays as it was.
     */
    class GetTop1CouponForPaperRunnable implements Runnable {

        @Override
        public void run() {
            String getExerciseCountURL = getExerciseCountURL();

            try {
                String id = new HttpDownload(getExerciseCountURL).getContent();
                JSONObject jsonObject = new JSONObject(id);
                if (jsonObject.optInt("S") == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    // Without Data the page falls back to no coupon, shown as 无可用券.
                    if (data != null && !data.equals("null")) {
                        couponPrice = data.optDouble("CouponMoney");
                        couponId = data.optInt("CouponID");
                    } else {
                        Log.v("Top1CouponRunnable", "data = " + data);
                        couponPrice = 0;
                        couponId = 0;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            if (couponPrice == 0) {
                                mCouponMoneyView.setText("无可用券");
                                mCouponMoneyView.setTextColor(Color.parseColor("#999999"));
                            } else {
                                mCouponMoneyView.setText("-￥" + couponPrice);
                                mCouponMoneyView.setTextColor(getResources().getColor(R.color.new_buy_day));
                            }
                            // Recomputing here is what makes duration, group and combo changes
                            // reach the totals.
                            setMoney();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });
            }
        }

        private String getExerciseCountURL() {
            String getExerciseCountURL = null;
            int type;
            // Chapter pages send type 1 or 2 from chapterType; high pages send 1 and other pages
            // 16 to the paper endpoint. Each URL carries getOrderPrice's string.
            if (getIntent().hasExtra("chapterType")) {
                type = getIntent().getBooleanExtra("chapterType", true) ? 1 : 2;
                getExerciseCountURL = String.format(getString(R.string.url_GetTop1CouponForChapter), getOrderPrice(), type + "");
            } else if (getIntent().hasExtra("type") && "high".equals(getIntent().getStringExtra("type"))) {
                getExerciseCountURL = String.format(getString(R.string.url_GetTop1CouponForPaper), getOrderPrice(), 1 + "");
            } else {
                getExerciseCountURL = String.format(getString(R.string.url_GetTop1CouponForPaper), getOrderPrice(), 16 + "");
            }

            return getExerciseCountURL;
        }
    }

    /**
     * Row views for one combo item; a new Holder is built on every getView call.
     */
    class Holder {
        ImageView checkbox;
        TextView name;
        ImageView intro;
        TextView not_buy;
    }

    /**
     * Lists mCombosList directly, so notifyDataSetChanged after toggling isSelect or refilling the
     * list redraws the rows.
     */
    class TaoCanListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCombosList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCombosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call rather than reusing convertView, which keeps
            // the code simple for the short combo list.
            View view = LayoutInflater.from(SecurePayInfo2Activity.this).inflate(R.layout.new_item_taocanlist, null);
            Holder holder = new Holder();
            holder.checkbox = (ImageView) view.findViewById(R.id.checkbox);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.intro = (ImageView) view.findViewById(R.id.intro);
            holder.not_buy = (TextView) view.findViewById(R.id.not_buy);

            if (mCombosList.get(position).isSelect) {
                holder.checkbox.setImageResource(R.drawable.new_icon_selection);
                holder.name.setTextColor(getResources().getColor(R.color.new_head_bg));
            } else {
                holder.checkbox.setImageResource(R.drawable.new_icon_selection_normal);
                holder.name.setTextColor(Color.parseColor("#666666"));
            }

            if (mCombosList.get(position).ComboId == mBelongedCombo) {
                holder.intro.setVisibility(View.VISIBLE);
            } else {
                holder.intro.setVisibility(View.GONE);
            }
            holder.name.setText(mCombosList.get(position).Name);
            // The counter reads unbought over total; for example, Total 10 and Bought 3 give
            // 未购买7/10章.
            holder.not_buy.setText("未购买" + (mCombosList.get(position).Total - mCombosList.get(position).Bought) + "/" + mCombosList.get(position).Total + "章");
            return view;
        }
    }
}
