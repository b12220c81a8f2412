package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text banner that scrolls its lines upward, the next line every three seconds, round and round.
 */
public class ScrollBanner extends TextSwitcher {
    /** Lines of the list shown at once. */
    protected int mLinesShown = 1;
    private final List<String> mList = new ArrayList<String>();
    private int mIndex;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            showNext(true);
            postDelayed(this, 3000);
        }
    };

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                return new TextView(getContext());
            }
        });
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(500);
        return animation;
    }

    public void setList(List<String> list) {
        mList.clear();
        mList.addAll(list);
        mIndex = 0;
        showNext(false);
    }

    private void showNext(boolean animate) {
        if (mList.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < Math.min(mLinesShown, mList.size()); i++) {
            text.append(i == 0 ? "" : "\n").append(mList.get((mIndex + i) % mList.size()));
        }
        mIndex = (mIndex + 1) % mList.size();
        if (animate) {
            setText(text);
        } else {
            setCurrentText(text);
        }
    }

    public void startScroll() {
        removeCallbacks(mNext);
        postDelayed(mNext, 3000);
    }

    public void stopScroll() {
        removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }
}
