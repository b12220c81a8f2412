/*
 * Shows a tappable VIP promotion bar in one of two looks picked by an XML attribute, and opens the
 * member screen when tapped. initView reads the attribute, inflates the layout into this view and
 * calls setLayoutType, which also binds the price views used by the normal look. The setters then
 * fill in the prices or switch between the VIP and non-VIP sub-layouts.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * vip促销条
 */
public class VipPromotionBar extends RelativeLayout implements View.OnClickListener {

    private TextView mSavedPriceView;
    private TextView mVipPriceView;
    private View mNormalLayout;
    private View mSimpleLayout;
    /**
     * 1 selects the normal look and 2 the simple look. It comes from the XML attribute and
     * defaults to 1 when the attribute is absent, as with the one-argument constructor.
     */
    private int mLayoutType;

    //    开通vip后剩余的钱
    private TextView mVipSavedMoney;
    //    非vip 未充值vip的布局
    private View mNoVipLayout;
    //    vip布局
    private View mVipLayout;

    private int VipReportType = 5;

    public VipPromotionBar(Context context) {
        super(context);
        initView(context, null);
    }

    public VipPromotionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public VipPromotionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setVipReportType(int type) {
        VipReportType = type;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Reads the styleable's first attribute. When attrs is null or lacks the attribute, getInt
        // returns the default 1.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VipPromotionBar);
        mLayoutType = ta.getInt(0, 1);
        Log.e("VipPromotionBar", "mLayoutType" + mLayoutType);
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_vip_promotion_bar, this, true);
        mNormalLayout = findViewById(R.id.layout_normal);
        mSimpleLayout = findViewById(R.id.layout_simple);
        mVipLayout = findViewById(R.id.rl_vip_layout);
        mNoVipLayout = findViewById(R.id.rl_novip_layout);
        mVipSavedMoney = findViewById(R.id.tv_vip_reduced_money);
        // Must come after inflation, because it looks up child views inside the inflated layout.
        setLayoutType(mLayoutType);
        setOnClickListener(this);
    }

    /**
     * 设置普通vip省的钱
     */
    public void setVipReduceMoney(String vipMoney) {
        // A non-empty amount shows the VIP layout with that text. Null or empty shows the non-VIP
        // layout instead.
        if (!TextUtils.isEmpty(vipMoney)) {
            mNoVipLayout.setVisibility(GONE);
            mVipLayout.setVisibility(VISIBLE);
            mVipSavedMoney.setText(vipMoney);
        } else {
            mNoVipLayout.setVisibility(VISIBLE);
            mVipLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置省的钱
     */
    public void setSavedPrice(String savedPrice) {
        // The price views are bound only for layout type 1, so this check keeps type 2 bars from
        // touching them. An input of "12元" displays "(可省12元)".
        if (!TextUtils.isEmpty(savedPrice) && (mLayoutType == 1)) {
            mSavedPriceView.setText(String.format("(可省%s)", savedPrice));
        }
    }

    /**
     * 会员价
     */
    public void setVipPrice(String vipPrice) {
        if (!TextUtils.isEmpty(vipPrice) && mLayoutType == 1) {
            mVipPriceView.setText(vipPrice);
        }
    }

    /**
     * Any value other than 1 or 2 leaves both sub-layouts as the XML defines them and leaves the
     * price views unbound.
     */
    private void setLayoutType(int layoutType) {
        switch (layoutType) {
            case 1:
                mSimpleLayout.setVisibility(GONE);
                mNormalLayout.setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.shape_promotion_normal_bar);
                mSavedPriceView = findViewById(R.id.text_vip_price_save);
                mVipPriceView = findViewById(R.id.text_vip_price);
                break;
            case 2:
                mSimpleLayout.setVisibility(VISIBLE);
                mNormalLayout.setVisibility(GONE);
                setBackgroundResource(R.drawable.shape_promotion_simple_bar);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The member screen opens only when the context is an Activity. The click is tracked in
        // either case.
        if (getContext() instanceof Activity) {
            Intent mIntent = new Intent(getContext(), MemberActivityNew.class);
            mIntent.putExtra("source", 10);
            getContext().startActivity(mIntent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
