package com.solvito.tiku.view.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager that loops: after the last item comes the first again, in both directions. Items and
 * listener positions are real item indexes.
 */
public class LoopViewPager extends ViewPagerModify {
    private LoopPagerAdapterWrapper mWrapper;
    private OnPageChangeListener mOuterListener;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a slide onto an extra end page settles, jump without animation to the
                // page showing the same item.
                if (state == SCROLL_STATE_IDLE && mWrapper != null && mWrapper.isLooping()) {
                    int position = LoopViewPager.super.getCurrentItem();
                    int count = mWrapper.getRealCount();
                    if (position == 0) {
                        LoopViewPager.super.setCurrentItem(count, false);
                    } else if (position == count + 1) {
                        LoopViewPager.super.setCurrentItem(1, false);
                    }
                }
                if (mOuterListener != null) {
                    mOuterListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int toReal(int position) {
        if (mWrapper == null || !mWrapper.isLooping()) {
            return position;
        }
        int count = mWrapper.getRealCount();
        return ((position - 1) % count + count) % count;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mWrapper = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
        super.setAdapter(mWrapper);
        if (mWrapper != null) {
            super.setCurrentItem(mWrapper.toInnerPosition(0), false);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mWrapper == null ? item : mWrapper.toInnerPosition(item), smoothScroll);
    }

    public int getCurrentRealItem() {
        return toReal(super.getCurrentItem());
    }

    /**
     * Slides to real item; item equal to the count (one past the last) slides on to the first.
     */
    public void setCurrentRealItem(int item) {
        setCurrentItem(item, true);
    }
}
