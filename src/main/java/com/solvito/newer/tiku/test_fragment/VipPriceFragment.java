/*
 * Shows up to three membership price options as tappable cards and reports which one the user
 * picks. The constructor keeps the price info and the listener, and it takes the first recommended
 * entry as the starting selection. onCreateView inflates the layout, and onActivityCreated binds
 * every view before setPrice fills texts, badges, colors and backgrounds from the list size and
 * the membership level. onClick moves the highlight to the tapped card, stores its index in
 * current_price_position and passes that index to Listener.refresh. refeshUI clears IsShowActive
 * on the shared price info and repaints, and the lifecycle overrides report each event to the
 * Sensors Data tracking helpers.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Each card has two parallel sets of labels, the plain set and the _s set, both filled with the
 * same values. For levels 1, 2, 4 and 8, setPrice makes exactly one set visible. The card
 * highlight follows current_price_position, which is set in the constructor and by taps.
 */
public class VipPriceFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, captured in onActivityCreated.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Root view inflated in onCreateView. initView finds every child through it, so initView can
     * only run after onCreateView has returned this view.
     */
    private View mainView;

    /**
     * Outer containers of cards 1 to 3. setPrice shows as many containers as there are prices (1,
     * 2 or 3) and sets the rest to GONE, which also keeps their inner labels off screen.
     */
    private RelativeLayout layout1, layout2, layout3;
    /**
     * Badge on each card. It shows either a discount text built from DiscountAmount, a fixed
     * recommended label, or nothing (GONE), depending on the level, IsShowActive and the entry's
     * IsRecommend.
     */
    private TextView logo1, logo2, logo3;
    /**
     * Clickable card bodies. Their background marks the selected card, and onClick tells them
     * apart by view id.
     */
    private RelativeLayout price_layout1, price_layout2, price_layout3;
    private TextView price_time1, price_time2, price_time3;
    /**
     * This class never sets the text of the yang views; it changes only their color and
     * visibility. The price views get the value from Utils.getNum.
     */
    private TextView yang1, price1, yang2, price2, yang3, price3;
    private TextView price_info1, price_info2, price_info3;

    /**
     * Second label set per card, holding the same values as the plain set. setPrice shows it
     * instead of the plain set only at level 8 when IsShowActive is true.
     */
    private TextView price_time1_s, price_time2_s, price_time3_s;
    private TextView yang1_s, price1_s, yang2_s, price2_s, yang3_s, price3_s;
    private TextView price_info1_s, price_info2_s, price_info3_s;

    /**
     * Per-card views drawn struck through. Each shows the entry's Price plus DiscountAmount and is
     * visible only together with the _s set.
     */
    private TextView price_huaxian_1_s, price_huaxian_2_s, price_huaxian_3_s;

    /**
     * The same list object as mPriceInfo.Prices. It is read only in the constructor, to find the
     * first recommended entry.
     */
    private List<VipPri> mList1;// 价格列表

    /**
     * Index of the highlighted card: 0 for the first, 1 for the second, 2 for the third. setPrice
     * reads it to choose which card gets the selected background, and onClick overwrites it and
     * hands it to the listener.
     */
    private int current_price_position = 0;// 当前价格位置

    /**
     * Held by reference to the caller's object, so when refeshUI writes IsShowActive, the change
     * is seen by anyone else holding the same instance.
     */
    private VipPriceInfo mPriceInfo;

    /**
     * Receives the selected index after each card tap. Only the two-argument constructor sets it.
     */
    private Listener mListener;

    /**
     * With this constructor, mPriceInfo stays null, so setPrice returns at once and the cards keep
     * the look defined in the layout.
     */
    public VipPriceFragment() {

    }

    public VipPriceFragment(VipPriceInfo mPriceInfo, Listener listener) {
        // A null price info returns early and leaves the list, listener and selection unset, so
        // onClick relies on a non-null value being passed.
        if (mPriceInfo == null) {
            return;
        }

        // Kept for setPrice and onClick, which read Prices, VipLevel, IsShowActive and
        // DiscountAmount from it.
        this.mPriceInfo = mPriceInfo;

        mList1 = mPriceInfo.Prices;

        // The first entry with IsRecommend set becomes the starting selection. For example, with
        // flags false, true, true the loop stops at index 1, so the second card starts
        // highlighted. If no entry is recommended, the selection stays at 0.
        for (int i = 0; i < mList1.size(); i++) {
            if (mList1.get(i).IsRecommend) {
                current_price_position = i;
                break;
            }
        }

        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater is also stored in mInflater.
        mInflater = inflater;
        // Inflated without a parent, so the layout root's own layout parameters are not resolved
        // against container. The view is kept in mainView for initView.
        mainView = mInflater.inflate(R.layout.fragment_price_scroll_layout,
                null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here, after onCreateView has produced mainView. Because initView ends
        // with setPrice, the cards are refilled each time this callback runs.
        mActivity = getActivity();
        initView();
    }

    /**
     * Binds every field to its view id, registers this fragment as the click handler of the three
     * card bodies, marks the crossed-out price views with the strike-through paint flag and then
     * fills everything through setPrice. setPrice and onClick dereference these fields, so they
     * depend on this method having run first.
     */
    private void initView() {
        layout1 = (RelativeLayout) mainView.findViewById(R.id.layout1);
        layout2 = (RelativeLayout) mainView.findViewById(R.id.layout2);
        layout3 = (RelativeLayout) mainView.findViewById(R.id.layout3);

        logo1 = (TextView) mainView.findViewById(R.id.logo1);
        logo2 = (TextView) mainView.findViewById(R.id.logo2);
        logo3 = (TextView) mainView.findViewById(R.id.logo3);

        price_layout1 = (RelativeLayout) mainView
                .findViewById(R.id.price_layout1);
        price_layout2 = (RelativeLayout) mainView
                .findViewById(R.id.price_layout2);
        price_layout3 = (RelativeLayout) mainView
                .findViewById(R.id.price_layout3);

        // Only these three views get this fragment as their click listener, and onClick's switch
        // matches exactly their ids.
        price_layout1.setOnClickListener(this);
        price_layout2.setOnClickListener(this);
        price_layout3.setOnClickListener(this);

        price_time1 = (TextView) mainView.findViewById(R.id.price_time1);
        price_time2 = (TextView) mainView.findViewById(R.id.price_time2);
        price_time3 = (TextView) mainView.findViewById(R.id.price_time3);

        yang1 = (TextView) mainView.findViewById(R.id.yang1);
        yang2 = (TextView) mainView.findViewById(R.id.yang2);
        yang3 = (TextView) mainView.findViewById(R.id.yang3);

        price1 = (TextView) mainView.findViewById(R.id.price1);
        price2 = (TextView) mainView.findViewById(R.id.price2);
        price3 = (TextView) mainView.findViewById(R.id.price3);

        price_info1 = (TextView) mainView.findViewById(R.id.price_info1);
        price_info2 = (TextView) mainView.findViewById(R.id.price_info2);
        price_info3 = (TextView) mainView.findViewById(R.id.price_info3);

        price_time1_s = (TextView) mainView.findViewById(R.id.price_time1_s);
        price_time2_s = (TextView) mainView.findViewById(R.id.price_time2_s);
        price_time3_s = (TextView) mainView.findViewById(R.id.price_time3_s);

        yang1_s = (TextView) mainView.findViewById(R.id.yang1_s);
        yang2_s = (TextView) mainView.findViewById(R.id.yang2_s);
        yang3_s = (TextView) mainView.findViewById(R.id.yang3_s);

        price1_s = (TextView) mainView.findViewById(R.id.price1_s);
        price2_s = (TextView) mainView.findViewById(R.id.price2_s);
        price3_s = (TextView) mainView.findViewById(R.id.price3_s);

        price_info1_s = (TextView) mainView.findViewById(R.id.price_info1_s);
        price_info2_s = (TextView) mainView.findViewById(R.id.price_info2_s);
        price_info3_s = (TextView) mainView.findViewById(R.id.price_info3_s);

        // These views get the strike-through paint flag once, here. Later text and color changes
        // keep the line because the flag stays set on the paint.
        price_huaxian_1_s = (TextView) mainView
                .findViewById(R.id.price_huaxian_1_s);
        price_huaxian_2_s = (TextView) mainView
                .findViewById(R.id.price_huaxian_2_s);
        price_huaxian_3_s = (TextView) mainView
                .findViewById(R.id.price_huaxian_3_s);
        // 设置划线
        price_huaxian_1_s.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        price_huaxian_2_s.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        price_huaxian_3_s.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);

        // 设置价格
        setPrice();
    }

    /**
     * 设置价格
     */

    private void setPrice() {
        // mPriceInfo is null only when the no-argument constructor or a null price info was used.
        // In that case nothing on screen changes.
        if (mPriceInfo == null) {
            return;
        }
        // The method branches on list size 1, 2 or 3. Each branch fills the visible cards in list
        // order and hides the rest. Any other size, including empty, skips texts, badges and card
        // visibility, but the level switch further down still runs.
        if (mPriceInfo.Prices.size() == 1) {
            VipPri vipPri = mPriceInfo.Prices.get(0);

            // The plain and _s labels get identical text. Switching between the two sets then only
            // needs visibility changes, not new text.
            price_time1.setText(vipPri.PriceTypeString);
            price1.setText(Utils.getNum(vipPri.Price));
            price_info1.setText(vipPri.ShowNote);

            price_time1_s.setText(vipPri.PriceTypeString);
            price1_s.setText(Utils.getNum(vipPri.Price));
            price_info1_s.setText(vipPri.ShowNote);

            // The crossed-out value is this entry's Price plus the single DiscountAmount shared by
            // all entries. For example, Price 68 with DiscountAmount 20 passes 88 to Utils.getNum.
            price_huaxian_1_s.setText(Utils.getNum(vipPri.Price
                    + mPriceInfo.DiscountAmount));

            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);

            // Badge rule, repeated for every shown card. At level 8 with IsShowActive, the badge
            // shows the discount text, whether or not the entry is recommended. In every other
            // case it shows the recommended label only when that entry's IsRecommend is true, and
            // otherwise it is hidden.
            if (mPriceInfo.VipLevel == 8) {// 免费会员
                if (mPriceInfo.IsShowActive) {
                    logo1.setVisibility(View.VISIBLE);
                    logo1.setText("立减"
                            + Utils.getNum(mPriceInfo.DiscountAmount));
                } else {
                    if (vipPri.IsRecommend) {
                        logo1.setVisibility(View.VISIBLE);
                        logo1.setText("热卖");
                    } else {
                        logo1.setVisibility(View.GONE);
                    }
                }
            } else {
                if (vipPri.IsRecommend) {
                    logo1.setVisibility(View.VISIBLE);
                    logo1.setText("热卖");
                } else {
                    logo1.setVisibility(View.GONE);
                }
            }

        } else if (mPriceInfo.Prices.size() == 2) {
            VipPri vipPri1 = mPriceInfo.Prices.get(0);
            VipPri vipPri2 = mPriceInfo.Prices.get(1);

            price_time1.setText(vipPri1.PriceTypeString);
            price_time2.setText(vipPri2.PriceTypeString);

            price1.setText(Utils.getNum(vipPri1.Price));
            price2.setText(Utils.getNum(vipPri2.Price));

            price_info1.setText(vipPri1.ShowNote);
            price_info2.setText(vipPri2.ShowNote);

            price_time1_s.setText(vipPri1.PriceTypeString);
            price1_s.setText(Utils.getNum(vipPri1.Price));
            price_info1_s.setText(vipPri1.ShowNote);

            price_time2_s.setText(vipPri2.PriceTypeString);
            price2_s.setText(Utils.getNum(vipPri2.Price));
            price_info2_s.setText(vipPri2.ShowNote);

            // Both cards subtract the same DiscountAmount, so their crossed-out prices differ only
            // by their own Price.
            price_huaxian_1_s.setText(Utils.getNum(vipPri1.Price
                    + mPriceInfo.DiscountAmount));
            price_huaxian_2_s.setText(Utils.getNum(vipPri2.Price
                    + mPriceInfo.DiscountAmount));

            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);

            if (mPriceInfo.VipLevel == 8) {// 免费会员
                if (mPriceInfo.IsShowActive) {
                    logo1.setVisibility(View.VISIBLE);
                    logo1.setText("立减"
                            + Utils.getNum(mPriceInfo.DiscountAmount));
                } else {
                    if (vipPri1.IsRecommend) {
                        logo1.setVisibility(View.VISIBLE);
                        logo1.setText("热卖");
                    } else {
                        logo1.setVisibility(View.GONE);
                    }
                }
            } else {
                if (vipPri1.IsRecommend) {
                    logo1.setVisibility(View.VISIBLE);
                    logo1.setText("热卖");
                } else {
                    logo1.setVisibility(View.GONE);
                }
            }

            // Card 2 follows the same badge rule, using its own entry's IsRecommend.
            if (mPriceInfo.VipLevel == 8) {// 免费会员
                if (mPriceInfo.IsShowActive) {
                    logo2.setVisibility(View.VISIBLE);
                    logo2.setText("立减"
                            + Utils.getNum(mPriceInfo.DiscountAmount));
                } else {
                    if (vipPri2.IsRecommend) {
                        logo2.setVisibility(View.VISIBLE);
                        logo2.setText("热卖");
                    } else {
                        logo2.setVisibility(View.GONE);
                    }
                }
            } else {
                if (vipPri2.IsRecommend) {
                    logo2.setVisibility(View.VISIBLE);
                    logo2.setText("热卖");
                } else {
                    logo2.setVisibility(View.GONE);
                }
            }
        } else if (mPriceInfo.Prices.size() == 3) {
            // Three prices: every card is filled and shown, and the badge rule is applied to each
            // card in turn.
            VipPri vipPri1 = mPriceInfo.Prices.get(0);
            VipPri vipPri2 = mPriceInfo.Prices.get(1);
            VipPri vipPri3 = mPriceInfo.Prices.get(2);

            price_time1.setText(vipPri1.PriceTypeString);
            price_time2.setText(vipPri2.PriceTypeString);
            price_time3.setText(vipPri3.PriceTypeString);

            price1.setText(Utils.getNum(vipPri1.Price));
            price2.setText(Utils.getNum(vipPri2.Price));
            price3.setText(Utils.getNum(vipPri3.Price));

            price_info1.setText(vipPri1.ShowNote);
            price_info2.setText(vipPri2.ShowNote);
            price_info3.setText(vipPri3.ShowNote);

            price_time1_s.setText(vipPri1.PriceTypeString);
            price1_s.setText(Utils.getNum(vipPri1.Price));
            price_info1_s.setText(vipPri1.ShowNote);

            price_time2_s.setText(vipPri2.PriceTypeString);
            price2_s.setText(Utils.getNum(vipPri2.Price));
            price_info2_s.setText(vipPri2.ShowNote);

            price_time3_s.setText(vipPri3.PriceTypeString);
            price3_s.setText(Utils.getNum(vipPri3.Price));
            price_info3_s.setText(vipPri3.ShowNote);

            // Each card's crossed-out price is its own Price plus the shared DiscountAmount.
            price_huaxian_1_s.setText(Utils.getNum(vipPri1.Price
                    + mPriceInfo.DiscountAmount));
            price_huaxian_2_s.setText(Utils.getNum(vipPri2.Price
                    + mPriceInfo.DiscountAmount));
            price_huaxian_3_s.setText(Utils.getNum(vipPri3.Price
                    + mPriceInfo.DiscountAmount));

            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);

            if (mPriceInfo.VipLevel == 8) {// 免费会员
                if (mPriceInfo.IsShowActive) {
                    logo1.setVisibility(View.VISIBLE);
                    logo1.setText("立减"
                            + Utils.getNum(mPriceInfo.DiscountAmount));
                } else {
                    if (vipPri1.IsRecommend) {
                        logo1.setVisibility(View.VISIBLE);
                        logo1.setText("热卖");
                    } else {
                        logo1.setVisibility(View.GONE);
                    }
                }
            } else {
                if (vipPri1.IsRecommend) {
                    logo1.setVisibility(View.VISIBLE);
                    logo1.setText("热卖");
                } else {
                    logo1.setVisibility(View.GONE);
                }
            }

            if (mPriceInfo.VipLevel == 8) {// 免费会员
                if (mPriceInfo.IsShowActive) {
                    logo2.setVisibility(View.VISIBLE);
                    logo2.setText("立减"
                            + Utils.getNum(mPriceInfo.DiscountAmount));
                } else {
                    if (vipPri2.IsRecommend) {
                        logo2.setVisibility(View.VISIBLE);
                        logo2.setText("热卖");
                    } else {
                        logo2.setVisibility(View.GONE);
                    }
                }
            } else {
                if (vipPri2.IsRecommend) {
                    logo2.setVisibility(View.VISIBLE);
                    logo2.setText("热卖");
                } else {
                    logo2.setVisibility(View.GONE);
                }
            }

            // Card 3 uses the same badge rule as cards 1 and 2.
            if (mPriceInfo.VipLevel == 8) {// 免费会员
                if (mPriceInfo.IsShowActive) {
                    logo3.setVisibility(View.VISIBLE);
                    logo3.setText("立减"
                            + Utils.getNum(mPriceInfo.DiscountAmount));
                } else {
                    if (vipPri3.IsRecommend) {
                        logo3.setVisibility(View.VISIBLE);
                        logo3.setText("热卖");
                    } else {
                        logo3.setVisibility(View.GONE);
                    }
                }
            } else {
                if (vipPri3.IsRecommend) {
                    logo3.setVisibility(View.VISIBLE);
                    logo3.setText("热卖");
                } else {
                    logo3.setVisibility(View.GONE);
                }
            }
        }

        /*********************
         * 价格字体颜色，不同的会员级别，价格颜色不同
         *************************/
        switch (mPriceInfo.VipLevel) {
            // This switch runs after the size branch for every list size. It sets visibility on
            // the labels of all three cards, even hidden ones, because the GONE containers keep
            // those labels off screen. Levels other than 1, 2, 4 and 8 leave colors, label
            // visibility and backgrounds as they were.
            case 1:
                // 普通会员
                yang1.setTextColor(Color.parseColor("#EE7441"));
                // The yang view and the price view of each card share the level's color, so the
                // two read as one figure.
                price1.setTextColor(Color.parseColor("#EE7441"));
                yang2.setTextColor(Color.parseColor("#EE7441"));
                price2.setTextColor(Color.parseColor("#EE7441"));
                yang3.setTextColor(Color.parseColor("#EE7441"));
                price3.setTextColor(Color.parseColor("#EE7441"));
                // 普通会员只显示普通价格，不显示促销价格
                yang1.setVisibility(View.VISIBLE);
                price1.setVisibility(View.VISIBLE);
                yang2.setVisibility(View.VISIBLE);
                price2.setVisibility(View.VISIBLE);
                yang3.setVisibility(View.VISIBLE);
                price3.setVisibility(View.VISIBLE);
                price_time1.setVisibility(View.VISIBLE);
                price_time2.setVisibility(View.VISIBLE);
                price_time3.setVisibility(View.VISIBLE);
                price_info1.setVisibility(View.VISIBLE);
                price_info2.setVisibility(View.VISIBLE);
                price_info3.setVisibility(View.VISIBLE);
                // Levels 1, 2 and 4 always hide the _s set and the crossed-out prices, regardless
                // of IsShowActive, so only the plain prices show.
                yang1_s.setVisibility(View.GONE);
                price1_s.setVisibility(View.GONE);
                yang2_s.setVisibility(View.GONE);
                price2_s.setVisibility(View.GONE);
                yang3_s.setVisibility(View.GONE);
                price3_s.setVisibility(View.GONE);
                price_time1_s.setVisibility(View.GONE);
                price_time2_s.setVisibility(View.GONE);
                price_time3_s.setVisibility(View.GONE);
                price_info1_s.setVisibility(View.GONE);
                price_info2_s.setVisibility(View.GONE);
                price_info3_s.setVisibility(View.GONE);
                price_huaxian_1_s.setVisibility(View.GONE);
                price_huaxian_2_s.setVisibility(View.GONE);
                price_huaxian_3_s.setVisibility(View.GONE);

                // 设置背景色
                price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
                // Every card is first reset to the unselected background. As a result only the
                // card at current_price_position ends up highlighted.
                price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
                // A position of 0, 1 or 2 highlights card 1, 2 or 3. Any other value falls to the
                // default branch, which leaves every card unselected.
                switch (current_price_position) {
                    case 0:
                        price_layout1
                                .setBackgroundResource(R.drawable.member_new_price_bg1_s);
                        break;
                    case 1:
                        price_layout2
                                .setBackgroundResource(R.drawable.member_new_price_bg1_s);
                        break;
                    case 2:
                        price_layout3
                                .setBackgroundResource(R.drawable.member_new_price_bg1_s);
                        break;
                    default:
                        break;
                }

                break;
            // Same label visibility as level 1, with this level's own color and the bg2 selected
            // background.
            case 2:
                // 银牌会员
                yang1.setTextColor(Color.parseColor("#ED5F53"));
                price1.setTextColor(Color.parseColor("#ED5F53"));
                yang2.setTextColor(Color.parseColor("#ED5F53"));
                price2.setTextColor(Color.parseColor("#ED5F53"));
                yang3.setTextColor(Color.parseColor("#ED5F53"));
                price3.setTextColor(Color.parseColor("#ED5F53"));

                // 银牌会员只显示普通价格，不显示促销价格
                yang1.setVisibility(View.VISIBLE);
                price1.setVisibility(View.VISIBLE);
                yang2.setVisibility(View.VISIBLE);
                price2.setVisibility(View.VISIBLE);
                yang3.setVisibility(View.VISIBLE);
                price3.setVisibility(View.VISIBLE);
                price_time1.setVisibility(View.VISIBLE);
                price_time2.setVisibility(View.VISIBLE);
                price_time3.setVisibility(View.VISIBLE);
                price_info1.setVisibility(View.VISIBLE);
                price_info2.setVisibility(View.VISIBLE);
                price_info3.setVisibility(View.VISIBLE);

                yang1_s.setVisibility(View.GONE);
                price1_s.setVisibility(View.GONE);
                yang2_s.setVisibility(View.GONE);
                price2_s.setVisibility(View.GONE);
                yang3_s.setVisibility(View.GONE);
                price3_s.setVisibility(View.GONE);
                price_time1_s.setVisibility(View.GONE);
                price_time2_s.setVisibility(View.GONE);
                price_time3_s.setVisibility(View.GONE);
                price_info1_s.setVisibility(View.GONE);
                price_info2_s.setVisibility(View.GONE);
                price_info3_s.setVisibility(View.GONE);
                price_huaxian_1_s.setVisibility(View.GONE);
                price_huaxian_2_s.setVisibility(View.GONE);
                price_huaxian_3_s.setVisibility(View.GONE);

                // Resetting before the selection switch keeps a repeated call from leaving more
                // than one card highlighted.
                price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
                // 设置背景色
                switch (current_price_position) {
                    case 0:
                        price_layout1
                                .setBackgroundResource(R.drawable.member_new_price_bg2_s);
                        break;
                    case 1:
                        price_layout2
                                .setBackgroundResource(R.drawable.member_new_price_bg2_s);
                        break;
                    case 2:
                        price_layout3
                                .setBackgroundResource(R.drawable.member_new_price_bg2_s);
                        break;
                    default:
                        break;
                }
                break;
            // Same as levels 1 and 2, except that the selected card uses the bg3 drawable.
            case 4:
                // 金牌会员
                yang1.setTextColor(Color.parseColor("#EBA128"));
                price1.setTextColor(Color.parseColor("#EBA128"));
                yang2.setTextColor(Color.parseColor("#EBA128"));
                price2.setTextColor(Color.parseColor("#EBA128"));
                yang3.setTextColor(Color.parseColor("#EBA128"));
                price3.setTextColor(Color.parseColor("#EBA128"));

                yang1.setVisibility(View.VISIBLE);
                price1.setVisibility(View.VISIBLE);
                yang2.setVisibility(View.VISIBLE);
                price2.setVisibility(View.VISIBLE);
                yang3.setVisibility(View.VISIBLE);
                price3.setVisibility(View.VISIBLE);
                price_time1.setVisibility(View.VISIBLE);
                price_time2.setVisibility(View.VISIBLE);
                price_time3.setVisibility(View.VISIBLE);
                price_info1.setVisibility(View.VISIBLE);
                price_info2.setVisibility(View.VISIBLE);
                price_info3.setVisibility(View.VISIBLE);

                yang1_s.setVisibility(View.GONE);
                price1_s.setVisibility(View.GONE);
                yang2_s.setVisibility(View.GONE);
                price2_s.setVisibility(View.GONE);
                yang3_s.setVisibility(View.GONE);
                price3_s.setVisibility(View.GONE);
                price_time1_s.setVisibility(View.GONE);
                price_time2_s.setVisibility(View.GONE);
                price_time3_s.setVisibility(View.GONE);
                price_info1_s.setVisibility(View.GONE);
                price_info2_s.setVisibility(View.GONE);
                price_info3_s.setVisibility(View.GONE);
                price_huaxian_1_s.setVisibility(View.GONE);
                price_huaxian_2_s.setVisibility(View.GONE);
                price_huaxian_3_s.setVisibility(View.GONE);

                price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
                // 设置背景色
                switch (current_price_position) {
                    case 0:
                        price_layout1
                                .setBackgroundResource(R.drawable.member_new_price_bg3_s);

                        break;
                    case 1:
                        price_layout2
                                .setBackgroundResource(R.drawable.member_new_price_bg3_s);

                        break;
                    case 2:
                        price_layout3
                                .setBackgroundResource(R.drawable.member_new_price_bg3_s);

                        break;
                    default:
                        break;
                }
                break;
            // Both label sets get the color here, because at this level either set may end up
            // visible, depending on IsShowActive.
            case 8:
                // 免费会员
                yang1.setTextColor(Color.parseColor("#DA946D"));
                price1.setTextColor(Color.parseColor("#DA946D"));
                yang2.setTextColor(Color.parseColor("#DA946D"));
                price2.setTextColor(Color.parseColor("#DA946D"));
                yang3.setTextColor(Color.parseColor("#DA946D"));
                price3.setTextColor(Color.parseColor("#DA946D"));

                yang1_s.setTextColor(Color.parseColor("#DA946D"));
                price1_s.setTextColor(Color.parseColor("#DA946D"));
                yang2_s.setTextColor(Color.parseColor("#DA946D"));
                price2_s.setTextColor(Color.parseColor("#DA946D"));
                yang3_s.setTextColor(Color.parseColor("#DA946D"));
                price3_s.setTextColor(Color.parseColor("#DA946D"));

                // 有活动时显示促销价格，不显示普通价格
                if (mPriceInfo.IsShowActive) {
                    // With IsShowActive true, the plain labels are hidden and the _s set is shown
                    // together with the crossed-out prices. refeshUI clears the flag and runs this
                    // method again, which takes the else branch and shows the plain set.
                    yang1.setVisibility(View.GONE);
                    price1.setVisibility(View.GONE);
                    yang2.setVisibility(View.GONE);
                    price2.setVisibility(View.GONE);
                    yang3.setVisibility(View.GONE);
                    price3.setVisibility(View.GONE);
                    price_time1.setVisibility(View.GONE);
                    price_time2.setVisibility(View.GONE);
                    price_time3.setVisibility(View.GONE);
                    price_info1.setVisibility(View.GONE);
                    price_info2.setVisibility(View.GONE);
                    price_info3.setVisibility(View.GONE);

                    yang1_s.setVisibility(View.VISIBLE);
                    price1_s.setVisibility(View.VISIBLE);
                    yang2_s.setVisibility(View.VISIBLE);
                    price2_s.setVisibility(View.VISIBLE);
                    yang3_s.setVisibility(View.VISIBLE);
                    price3_s.setVisibility(View.VISIBLE);
                    price_time1_s.setVisibility(View.VISIBLE);
                    price_time2_s.setVisibility(View.VISIBLE);
                    price_time3_s.setVisibility(View.VISIBLE);
                    price_info1_s.setVisibility(View.VISIBLE);
                    price_info2_s.setVisibility(View.VISIBLE);
                    price_info3_s.setVisibility(View.VISIBLE);

                    price_huaxian_1_s.setVisibility(View.VISIBLE);
                    price_huaxian_2_s.setVisibility(View.VISIBLE);
                    price_huaxian_3_s.setVisibility(View.VISIBLE);
                } else {
                    // Without an active promotion, this level looks like the others: plain prices
                    // only.
                    yang1.setVisibility(View.VISIBLE);
                    price1.setVisibility(View.VISIBLE);
                    yang2.setVisibility(View.VISIBLE);
                    price2.setVisibility(View.VISIBLE);
                    yang3.setVisibility(View.VISIBLE);
                    price3.setVisibility(View.VISIBLE);
                    price_time1.setVisibility(View.VISIBLE);
                    price_time2.setVisibility(View.VISIBLE);
                    price_time3.setVisibility(View.VISIBLE);
                    price_info1.setVisibility(View.VISIBLE);
                    price_info2.setVisibility(View.VISIBLE);
                    price_info3.setVisibility(View.VISIBLE);

                    yang1_s.setVisibility(View.GONE);
                    price1_s.setVisibility(View.GONE);
                    yang2_s.setVisibility(View.GONE);
                    price2_s.setVisibility(View.GONE);
                    yang3_s.setVisibility(View.GONE);
                    price3_s.setVisibility(View.GONE);
                    price_time1_s.setVisibility(View.GONE);
                    price_time2_s.setVisibility(View.GONE);
                    price_time3_s.setVisibility(View.GONE);
                    price_info1_s.setVisibility(View.GONE);
                    price_info2_s.setVisibility(View.GONE);
                    price_info3_s.setVisibility(View.GONE);
                    price_huaxian_1_s.setVisibility(View.GONE);
                    price_huaxian_2_s.setVisibility(View.GONE);
                    price_huaxian_3_s.setVisibility(View.GONE);
                }

                // 设置背景色
                price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
                // All cards drop back to the unselected background before the selected one is
                // marked.
                price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
                // At this level, when IsShowActive is true, the selected card also gets the accent
                // color on its crossed-out price and the member_price_bottom_bg1 background under
                // its note. The other cards are not touched here.
                switch (current_price_position) {
                    case 0:
                        price_layout1
                                .setBackgroundResource(R.drawable.member_new_price_bg4_s);
                        if (mPriceInfo.IsShowActive) {
                            price_huaxian_1_s.setTextColor(Color
                                    .parseColor("#DA946D"));
                            price_info1_s
                                    .setBackgroundResource(R.drawable.member_price_bottom_bg1);
                        }
                        break;
                    case 1:
                        price_layout2
                                .setBackgroundResource(R.drawable.member_new_price_bg4_s);
                        if (mPriceInfo.IsShowActive) {
                            price_huaxian_2_s.setTextColor(Color
                                    .parseColor("#DA946D"));
                            price_info2_s
                                    .setBackgroundResource(R.drawable.member_price_bottom_bg1);
                        }
                        break;
                    case 2:
                        price_layout3
                                .setBackgroundResource(R.drawable.member_new_price_bg4_s);
                        if (mPriceInfo.IsShowActive) {
                            price_huaxian_3_s.setTextColor(Color
                                    .parseColor("#DA946D"));
                            price_info3_s
                                    .setBackgroundResource(R.drawable.member_price_bottom_bg1);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps on the three card bodies. Each case first resets every card's background,
     * crossed-out color and bottom background to the unselected look. Then, for levels 1, 2, 4 and
     * 8, it highlights the tapped card and stores its index. For any other level nothing is
     * highlighted and current_price_position keeps its old value, yet refresh is still called with
     * that value. This relies on initView having bound the views and on mListener and mPriceInfo
     * being set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Example: at level 2, a tap on the first card sets position 0, gives that card the
            // bg2 selected background and calls refresh(0).
            case R.id.price_layout1:
                price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);

                // Every crossed-out price goes back to this fixed unselected color. Below, only
                // level 8 with IsShowActive recolors the tapped card.
                price_huaxian_1_s.setTextColor(Color.parseColor("#BBBBBB"));
                price_huaxian_2_s.setTextColor(Color.parseColor("#BBBBBB"));
                price_huaxian_3_s.setTextColor(Color.parseColor("#BBBBBB"));

                // Bottom backgrounds are reset to member_price_bottom_bg on all three cards, so
                // the promotional look stays on at most one card.
                price_info1_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);
                price_info2_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);
                price_info3_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);

                // 当前选中价位只在已知会员级别下更新
                switch (mPriceInfo.VipLevel) {
                    // Each level uses the same selected drawable as setPrice, so a tap and the
                    // initial render produce the same look for a given card.
                    case 1:
                        current_price_position = 0;
                        price_layout1
                                .setBackgroundResource(R.drawable.member_new_price_bg1_s);
                        break;
                    case 2:
                        current_price_position = 0;
                        price_layout1
                                .setBackgroundResource(R.drawable.member_new_price_bg2_s);
                        break;
                    case 4:
                        current_price_position = 0;
                        price_layout1
                                .setBackgroundResource(R.drawable.member_new_price_bg3_s);
                        break;
                    // This mirrors setPrice's level 8 selection, including the extra highlight
                    // when IsShowActive is true.
                    case 8:
                        current_price_position = 0;
                        price_layout1
                                .setBackgroundResource(R.drawable.member_new_price_bg4_s);
                        if (mPriceInfo.IsShowActive) {
                            price_huaxian_1_s.setTextColor(Color
                                    .parseColor("#DA946D"));
                            price_info1_s
                                    .setBackgroundResource(R.drawable.member_price_bottom_bg1);
                        }
                        break;
                    default:
                        break;
                }

                // Called after the views are updated, with the index 0 for this card whenever the
                // level matched.
                mListener.refresh(current_price_position);
                break;
            // Same steps for the second card, index 1.
            case R.id.price_layout2:
                price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);

                price_huaxian_1_s.setTextColor(Color.parseColor("#BBBBBB"));
                price_huaxian_2_s.setTextColor(Color.parseColor("#BBBBBB"));
                price_huaxian_3_s.setTextColor(Color.parseColor("#BBBBBB"));

                price_info1_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);
                price_info2_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);
                price_info3_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);

                // For unmatched levels the reset above leaves all three cards unselected and the
                // index unchanged.
                switch (mPriceInfo.VipLevel) {
                    case 1:
                        current_price_position = 1;
                        price_layout2
                                .setBackgroundResource(R.drawable.member_new_price_bg1_s);
                        break;
                    case 2:
                        current_price_position = 1;
                        price_layout2
                                .setBackgroundResource(R.drawable.member_new_price_bg2_s);
                        break;
                    case 4:
                        current_price_position = 1;
                        price_layout2
                                .setBackgroundResource(R.drawable.member_new_price_bg3_s);
                        break;
                    case 8:
                        current_price_position = 1;
                        price_layout2
                                .setBackgroundResource(R.drawable.member_new_price_bg4_s);
                        if (mPriceInfo.IsShowActive) {
                            price_huaxian_2_s.setTextColor(Color
                                    .parseColor("#DA946D"));
                            price_info2_s
                                    .setBackgroundResource(R.drawable.member_price_bottom_bg1);
                        }
                        break;
                    default:
                        break;
                }

                // Reports index 1 for a matched level, or the earlier index otherwise.
                mListener.refresh(current_price_position);
                break;
            // Same steps for the third card, index 2.
            case R.id.price_layout3:
                price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
                price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);

                price_huaxian_1_s.setTextColor(Color.parseColor("#BBBBBB"));
                price_huaxian_2_s.setTextColor(Color.parseColor("#BBBBBB"));
                price_huaxian_3_s.setTextColor(Color.parseColor("#BBBBBB"));

                price_info1_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);
                price_info2_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);
                price_info3_s
                        .setBackgroundResource(R.drawable.member_price_bottom_bg);

                // Level-specific highlight for the third card, matching the drawables used in
                // setPrice.
                switch (mPriceInfo.VipLevel) {
                    case 1:
                        current_price_position = 2;
                        price_layout3
                                .setBackgroundResource(R.drawable.member_new_price_bg1_s);
                        break;
                    case 2:
                        current_price_position = 2;
                        price_layout3
                                .setBackgroundResource(R.drawable.member_new_price_bg2_s);
                        break;
                    case 4:
                        current_price_position = 2;
                        price_layout3
                                .setBackgroundResource(R.drawable.member_new_price_bg3_s);
                        break;
                    case 8:
                        current_price_position = 2;
                        price_layout3
                                .setBackgroundResource(R.drawable.member_new_price_bg4_s);
                        if (mPriceInfo.IsShowActive) {
                            price_huaxian_3_s.setTextColor(Color
                                    .parseColor("#DA946D"));
                            price_info3_s
                                    .setBackgroundResource(R.drawable.member_price_bottom_bg1);
                        }
                        break;
                    default:
                        break;
                }

                // Reports index 2 for a matched level, or the earlier index otherwise.
                mListener.refresh(current_price_position);
                break;

            // Other ids change nothing here but still reach the tracking call below.
            default:
                break;
        }
        // Every click that lands here is passed to the Sensors Data click tracker, whether or not
        // a case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 刷新UI
     */
    public void refeshUI() {
        // This writes into the caller's VipPriceInfo object, so the cleared flag persists beyond
        // this fragment. At level 8 the cards then switch to plain prices, and the badges fall
        // back to the recommended label or hidden. Both mPriceInfo and the bound views must exist
        // before this is called.
        mPriceInfo.IsShowActive = false;
        setPrice();
    }

    /**
     * Each lifecycle override calls super first and then reports the same event to
     * FragmentTrackHelper. This one reports hide and show changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Reports the pause to the tracking helper after the framework handles it.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    /**
     * Reports the resume to the tracking helper after the framework handles it.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Reports the created view to the tracking helper, along with its saved state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Forwards the visibility hint to the tracking helper after the framework records it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Callback for the host. refresh receives current_price_position as it stands after each card
     * tap.
     */
    public interface Listener {
        void refresh(int current_price_position);
    }
}
