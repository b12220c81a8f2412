package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Chart background: five grid lines with score labels from 0 (bottom) to the total score (top),
 * on the same scale as NormalDistributionView (top sixth blank, lines from x = 110).
 */
public class CavasBgView extends View {
    private static final int STEPS = 5;
    private int mScoreTotal;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CavasBgView(Context context) {
        super(context);
    }

    public CavasBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CavasBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScoreTaltal(int scoreTotal) {
        mScoreTotal = scoreTotal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 6f;
        float bottom = getHeight() - 2;
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(24);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int k = 0; k <= STEPS; k++) {
            float y = bottom - (bottom - top) * k / STEPS;
            canvas.drawLine(110, y, getWidth(), y, mPaint);
            canvas.drawText(String.valueOf(mScoreTotal * k / STEPS), 100, y + 8, mPaint);
        }
    }
}
