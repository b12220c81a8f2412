package com.solvito.lyyCustom.view.topbarswich;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title bar: back button on the left, a centred title and icon buttons (left, left2, right,
 * right2) whose clicks go to the listener given to inflateTextCenter.
 */
public class TopBarSwitch extends RelativeLayout {
    private final ImageView[] mNavIcons = new ImageView[4];
    private ITopbarSwitchListener mListener;
    private TextView mTextCenter;

    public TopBarSwitch(Context context) {
        this(context, null);
    }

    public TopBarSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = dp(44);
        LinearLayout left = new LinearLayout(context);
        LinearLayout right = new LinearLayout(context);
        for (int i = 0; i < 4; i++) {
            final int index = i;
            ImageView icon = new ImageView(context);
            icon.setPadding(dp(10), dp(10), dp(10), dp(10));
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavClick(index, v);
                }
            });
            mNavIcons[i] = icon;
            // Order on screen: left, left2 | title | right2, right
            if (i < 2) {
                left.addView(icon, new LinearLayout.LayoutParams(size, size));
            } else {
                right.addView(icon, 0, new LinearLayout.LayoutParams(size, size));
            }
        }
        mNavIcons[0].setImageResource(R.drawable.new_back);
        mNavIcons[1].setVisibility(GONE);
        mNavIcons[3].setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(left, leftParams);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);
        setMinimumHeight(size);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void onNavClick(int index, View v) {
        if (mListener == null) {
            return;
        }
        if (index == 0) {
            mListener.leftClick(v);
        } else if (index == 1) {
            mListener.left2Click(v);
        } else if (index == 2) {
            mListener.rightClick(v);
        } else {
            mListener.right2Click(v);
        }
    }

    /**
     * Puts a centred title in the bar (once) and sends the bar's clicks to listener.
     *
     * @return the title view
     */
    public TextView inflateTextCenter(ITopbarSwitchListener listener) {
        mListener = listener;
        if (mTextCenter == null) {
            mTextCenter = new TextView(getContext());
            mTextCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mTextCenter.setTextColor(Color.parseColor("#333333"));
            mTextCenter.setTypeface(Typeface.DEFAULT_BOLD);
            mTextCenter.setSingleLine();
            mTextCenter.setEllipsize(TextUtils.TruncateAt.END);
            mTextCenter.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(176));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(mTextCenter, params);
        }
        return mTextCenter;
    }

    /** The left and right buttons, as getNavBtns2(new int[]{1, 0, 1, 0}). */
    public List<Map<String, Object>> getNavBtns2() {
        return getNavBtns2(new int[]{1, 0, 1, 0});
    }

    /**
     * Shows the buttons marked 1 in shown (order: left, left2, right, right2), hides the others,
     * and returns the shown ones in that order, each as a map with its ImageView under "icon".
     */
    public List<Map<String, Object>> getNavBtns2(int[] shown) {
        List<Map<String, Object>> buttons = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mNavIcons.length; i++) {
            boolean show = i < shown.length && shown[i] == 1;
            mNavIcons[i].setVisibility(show ? VISIBLE : GONE);
            if (show) {
                Map<String, Object> button = new HashMap<String, Object>();
                button.put("icon", mNavIcons[i]);
                buttons.add(button);
            }
        }
        return buttons;
    }
}
