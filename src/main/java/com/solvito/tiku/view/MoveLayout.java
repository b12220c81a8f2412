package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Floating window that the user drags around inside its parent. A tap shows the close button
 * through the listener for three seconds.
 */
public class MoveLayout extends RelativeLayout {
    private Listener mListener;
    private final int mTouchSlop;
    private float mDownX, mDownY, mStartX, mStartY;
    private boolean mMoved;
    /** Pixels at the bottom of the parent the window is kept out of. */
    protected int mBottomMargin;
    private final Runnable mHideClose = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.hiddenCloseBtn();
            }
        }
    };

    public interface Listener {
        void showCloseBtn();

        void hiddenCloseBtn();
    }

    public MoveLayout(Context context) {
        this(context, null);
    }

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            mStartX = getX();
            mStartY = getY();
            mMoved = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean checkMoved(MotionEvent ev) {
        if (!mMoved && Math.hypot(ev.getRawX() - mDownX, ev.getRawY() - mDownY) > mTouchSlop) {
            mMoved = true;
        }
        return mMoved;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkMoved(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (checkMoved(ev) && getParent() instanceof View) {
                    View parent = (View) getParent();
                    float x = mStartX + ev.getRawX() - mDownX;
                    float y = mStartY + ev.getRawY() - mDownY;
                    setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(y, parent.getHeight() - mBottomMargin - getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    onTap();
                }
                break;
        }
        return true;
    }

    protected void onTap() {
        if (mListener != null) {
            mListener.showCloseBtn();
            removeCallbacks(mHideClose);
            postDelayed(mHideClose, 3000);
        }
    }
}
