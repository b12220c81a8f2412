package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line message that runs once across the screen from the right edge to past the left; when
 * it has gone the listener's next is called. Set the text, then init, then startScroll.
 */
public class AutoScrollTextView extends TextView {
    private Listener mListener;
    private Paint mPaint;
    private String mText = "";
    private float mTextLength;
    private float mViewWidth;
    private float mStep;
    private boolean mScrolling;

    public interface Listener {
        void next();
    }

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Measures the text and the screen width and sets the text colour for the next run.
     */
    public void init(WindowManager windowManager, int color) {
        mPaint = getPaint();
        mPaint.setColor(color);
        mText = getText().toString();
        mTextLength = mPaint.measureText(mText);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mViewWidth = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        mStep = 0;
    }

    public void startScroll() {
        mScrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint == null) {
            super.onDraw(canvas);
            return;
        }
        float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
        canvas.drawText(mText, mViewWidth - mStep, y, mPaint);
        if (!mScrolling) {
            return;
        }
        mStep += 2 * getResources().getDisplayMetrics().density;
        if (mStep > mViewWidth + mTextLength) {
            mScrolling = false;
            if (mListener != null) {
                mListener.next();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }
}
