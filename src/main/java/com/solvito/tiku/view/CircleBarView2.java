package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Half-ring score gauge: the track is the upper half circle and the arc grows from the left end,
 * 180 units for a full score.
 */
public class CircleBarView2 extends CircleBarView {

    public CircleBarView2(Context context) {
        super(context);
    }

    public CircleBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mBarPaint.getStrokeWidth() / 2;
        float radius = Math.min(getWidth() / 2f, getHeight()) - inset;
        mOval.set(getWidth() / 2f - radius, getHeight() - inset - radius,
                getWidth() / 2f + radius, getHeight() - inset + radius);
        canvas.drawArc(mOval, 180, 180, false, mTrackPaint);
        canvas.drawArc(mOval, 180, mSweep, false, mBarPaint);
    }
}
