package com.solvito.tiku.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row of TabPageIndicator1: a LinearLayout that takes divider, showDividers and
 * dividerPadding from the style the theme attribute names and draws them between its children,
 * plus a line under the current tab that follows the pager's scroll offset.
 */
class IcsLinearLayout3 extends LinearLayout {
    private static final int[] LL = new int[] {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding,
    };

    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int mPosition;
    private float mPositionOffset;

    public IcsLinearLayout3(Context context, int themeAttr) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(null, LL, themeAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        setShowDividers(a.getInteger(1, SHOW_DIVIDER_NONE));
        setDividerPadding(a.getDimensionPixelSize(2, 0));
        a.recycle();
        mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        setWillNotDraw(false);
    }

    /** Puts the indicator under tab position, moved positionOffset of the way to the next tab. */
    public void updateIndicatorPosition(int position, float positionOffset) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(mPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(mPosition + 1);
        if (next != null && mPositionOffset > 0f) {
            left += (next.getLeft() - left) * mPositionOffset;
            right += (next.getRight() - right) * mPositionOffset;
        }
        if (tab instanceof TextView) {
            mIndicatorPaint.setColor(((TextView) tab).getCurrentTextColor());
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
