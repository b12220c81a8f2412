package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Membership purchase screen with three tier tabs: 1 is 轻享, 2 is 功勋, and any other value is 超级.
 * setPricePanel redraws the price, the 元宝 and coupon deductions, the upgrade credit and the buy
 * buttons for the selected tab. setTeQuanTitle sets the privilege heading for the same tab.
 */
public class MemberActivityNew extends FragmentActivity implements View.OnClickListener,
        ViewPagerModify.PageTransformer {
    private MyScrollView scroll_view;
    private TextView buy_text;
    private RelativeLayout buy_btn_layout, buy_btn;
    private LinearLayout  s_layout;
    private TextView n_layout;

    private ImageView buy_anim;
    private TranslateAnimation anim;

    /**
     * Selected plan index within each tier's Prices, expected to be 0..2. Index 2 is the only plan
     * on which renewal and upgrade coupons apply.
     */
    private int current1_price_p = 0, current2_price_p = 0, current3_price_p = 0;
    /**
     * Selected tab: 1 is 轻享, 2 is 功勋, anything else is 超级. Copied into currentTemp when a member
     * is renewing.
     */
    private int currentPosition = 1;
    /**
     * One VipPriceInfo per tier. 功勋 and 超级 are found by VipLevel 2 and 4, while 轻享 is read from
     * the first position.
     */
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();
    /**
     * Privilege info per tier, read by setTeQuanTitle. A null entry leaves the heading unchanged.
     */
    private VipNewInfo mVipNewInfo1, mVipNewInfo2, mVipNewInfo3;

    /**
     * Gift days for invited users, chosen by plan index: 0 uses ThreeMonth, 1 SixMonth, 2 OneYear.
     */
    private int ThreeMonth, SixMonth, OneYear; // 新人赠送天数

    private TextView upgrade_tv; //升级进度描述
    private LinearLayout upgrade_layout; // 升级进度布局
    private LinearLayout vip_lijian_layout, vip_lijian_layout4,vip_lijian_layout_bottom; // 新人赠送布局
    private TextView vip_lijian_tv,vip_lijian_tv_bottom; // 新人赠送天数
    private TextView tequan_title;// 特权标题

    private RelativeLayout yuanbao_layout;// 元宝购买提示和抵扣总布局
    private TextView yuanbao;// 元宝账户
    private ImageView yuanbao_duihao; //是否使用元宝
    private TextView jian_jiangjin; //减去的金额

    private LinearLayout yhq_layout; //合并优惠券布局
    private TextView yhq_info; //优惠券名称和面值信息拼接字符串
    private ImageView yhq_duihao; //优惠券是否使用状态

    /**
     * Threshold for full-reduction coupons. The coupon row is hidden when the tier price is below
     * it.
     */
    private int MinPayPrice; // 最小使用额
    /**
     * Coupon face value. It is subtracted from the price before any 元宝 balance is applied.
     */
    private int CouponPrice = 0; // 优惠券金额
    /**
     * 1 is a full-reduction coupon and 4 a renewal coupon. Other values count as upgrade coupons
     * on the 功勋 and 超级 tabs and are hidden on 轻享.
     */
    private int CouponType = 0; // 优惠券类型
    /**
     * The coupon applies on a tab only when this limit is at or below the tab's tier level.
     */
    private int CouponVipLevel = 0;// 优惠券类型限制

    private Timer mYHQTimer5; // 优惠券倒计时
    /**
     * Starts ticked, so an applicable coupon is included in the price on first draw.
     */
    private boolean isYhqDuiHaoSelect = true;// 优惠券是否选中
    private boolean isUseYHQ = false;//是否使用优惠券

    private TextView bottom_yang, bottom_price, bottom_btn_left, bottom_btn_right, bottom_info;
    private RelativeLayout bottom_layout;
    private LinearLayout bottom_info_layout;

    /**
     * IsInvited takes priority over the new-user offer. isVipToast, together with the offer not
     * applying, enables the 立减 banner.
     */
    private boolean IsInvited, isVipToast;

    /**
     * Starts ticked, so a positive balance is applied on first draw.
     */
    private boolean isCheckYuanBao = true;// boolean 类型变量， 代表元宝是否有选中
    /**
     * The 元宝 amount applied for the current tab and plan. It is set again on every redraw.
     */
    private double Deduct = 0; // 元宝抵扣金额

    /**
     * When false, the coupon row is hidden on every tab and no coupon enters the price.
     */
    private boolean isHasVipCoupon = false;// 是否有会员优惠券
    /**
     * Tab on which a member chose to renew, set only in the renewal branches.
     */
    private int currentTemp = 0;
    /**
     * 元宝 balance. The 元宝 row and deduction appear only when it is positive.
     */
    public double elseMoney = 0;// 元宝数量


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
}
