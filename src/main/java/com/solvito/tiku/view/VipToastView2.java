/*
 * A LinearLayout that inflates R.layout.vip_toast_view into itself and keeps references to that
 * layout's text, icon and background views. setInfo fills in the text and picks the icon,
 * background, text color and a pair of enter and exit animations from four small integer indices.
 * in() and off() use whichever pair is stored, so setInfo must run first if anything other than
 * the default vip animations is wanted. off() hides the view with GONE once its animation ends.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class VipToastView2 extends LinearLayout {
    /**
     * Default enter/exit pair, used until setInfo replaces both fields together.
     */
    private int animIn = R.anim.vip_anim_in;
    private int animOut = R.anim.vip_anim_out;

    private Context mContext;
    private TextView text;
    private ImageView icon;
    private LinearLayout layout;
    public VipToastView2(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public VipToastView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    public VipToastView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }
    private void initView() {
        // Inflated without a parent, so the XML root's layout_ attributes are not applied; addView
        // then attaches it with this LinearLayout's default params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.vip_toast_view, null);
        addView(v);
        text = v.findViewById(R.id.text);
        icon = v.findViewById(R.id.icon);
        layout = v.findViewById(R.id.layout);
    }

    /**
     * Example: setInfo("x", 2, 3, 1, 2) picks the ad animations, the light icon, the
     * new_toast_daka_view background and the text color shared by every index except 1.
     */
    public void setInfo(String tipInfo, int animInd, int imageInd, int backgroundInd, int textColorInd) {
        text.setText(tipInfo);
        // Indices 1 and 2 both choose the dark icon; every other value, zero and negatives
        // included, chooses the light one.
        if (imageInd == 1) {
            icon.setImageResource(R.drawable.float_vip_dark);
        } else if (imageInd == 2) {
            icon.setImageResource(R.drawable.float_vip_dark);
        } else {
            icon.setImageResource(R.drawable.float_vip_light);
        }
        // Only 1 selects the vip animations; any other value selects the ad pair.
        if (animInd == 1) {
            animIn = R.anim.vip_anim_in;
            animOut = R.anim.vip_anim_out;
        } else if (animInd == 2) {
            animIn = R.anim.ad_anim_in;
            animOut = R.anim.ad_anim_out;
        }else {
            animIn = R.anim.ad_anim_in;;
            animOut = R.anim.ad_anim_out;
        }
        if (backgroundInd == 1) {
            layout.setBackgroundResource(R.drawable.new_toast_daka_view);
        } else if (backgroundInd == 2) {
            layout.setBackgroundResource(R.drawable.vip_toast_bg2);
        } else {
            layout.setBackgroundResource(R.drawable.vip_toast_bg2);
        }
        if (textColorInd == 1) {
            text.setTextColor(Color.parseColor("#333333"));
        } else if (textColorInd == 2) {
            text.setTextColor(Color.parseColor("#C88E40"));
        } else {
            text.setTextColor(Color.parseColor("#C88E40"));
        }
    }




    public void in(){
        setVisibility(VISIBLE);
        Animation a = AnimationUtils.loadAnimation(mContext, animIn);
        setAnimation(a);
    }

    public void off(){
        Animation a = AnimationUtils.loadAnimation(mContext, animOut);
        // Visibility becomes GONE only in onAnimationEnd, so the view stays on screen for the
        // whole exit animation.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VipToastView2.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(a);
    }
}
