package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Draggable floating live/video window; a tap starts playback through the listener.
 */
public class MoveLayout1 extends MoveLayout {
    private Listener mPlayListener;

    public interface Listener {
        void goPlay();
    }

    public MoveLayout1(Context context) {
        super(context);
    }

    public MoveLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        mPlayListener = listener;
    }

    /**
     * Keeps the window above the screen's bottom bars: bars rows of 50dp.
     */
    public void setMoveBottom(int bars) {
        mBottomMargin = (int) (bars * 50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onTap() {
        if (mPlayListener != null) {
            mPlayListener.goPlay();
        }
    }
}
