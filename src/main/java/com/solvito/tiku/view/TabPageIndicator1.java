/*
 * Horizontally scrolling tab strip bound to a ViewPager, with one text tab per adapter page titled
 * by getPageTitle. setViewPager makes this view the pager's page change listener, rebuilds the
 * tabs and places the indicator. From then on, page events arrive in onPageScrolled and
 * onPageSelected, which move the tab layout's indicator, mark and scroll to the selected tab, and
 * pass each event on to the listener given through setOnPageChangeListener. Tapping a tab sets the
 * pager's current item, which returns here through onPageSelected when the page changes.
 * notifyDataSetChanged and setCurrentItem need a bound pager.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.wanneng.PageIndicator;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class TabPageIndicator1 extends HorizontalScrollView implements PageIndicator {
    private static final String TAG = "TabPageIndicator";
    /**
     * Pending scroll task from animateToTab. It is kept so a newer selection or a detach can
     * cancel it and a re-attach can post it again.
     */
    private Runnable mTabSelector;

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView)view;
            // The old index is read before setCurrentItem so that a tap on the current tab can be
            // reported as a reselection.
            final int oldIndex = mViewPager.getCurrentItem();
            final int newIndex = tabView.getIndex();
            mViewPager.setCurrentItem(newIndex);

            if (oldIndex == newIndex && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newIndex);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private final IcsLinearLayout3 mTabLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * Width cap for each TabView, set in onMeasure; -1 means no cap.
     */
    private int mMaxTabWidth;
    private int mSelectedTabIndex;

    private static final CharSequence EMPTY_TITLE = "";

    public interface OnTabReselectedListener {
        public void onTabReselected(int position);
    }

    private OnTabReselectedListener mTabReselectedListener;

    public void setOnTabReselectedListener(OnTabReselectedListener l) {
        mTabReselectedListener = l;
    }

    public TabPageIndicator1(Context context) {
        this(context, null);
    }

    public static void debug(String fmt, Object... vars) {
        String.format(fmt, vars);

    }

    public TabPageIndicator1(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        // The tab layout is this scroll view's only child, which getRightFadingEdgeStrength relies
        // on when it reads child 0.
        mTabLayout = new IcsLinearLayout3(context, R.attr.vpiTabPageIndicatorStyle2);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setHorizontalFadingEdgeEnabled(false);
        this.setVerticalFadingEdgeEnabled(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width stretches the tab row to fill the viewport; otherwise the row keeps its
        // own width and can scroll.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        // The cap is set before super.onMeasure so each TabView measures against it. With more
        // than two tabs each may take 40% of the width (1000px gives 400px), with two tabs half
        // (500px), and with one tab or an unbounded width there is no cap.
        if (childCount > 1 &&
                (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        debug("onmeasure old %d new %d", oldWidth, newWidth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        // Any earlier pending scroll is removed so only the latest selection scrolls. The work is
        // posted so it reads the tab's bounds when it runs rather than now.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Scroll only as far as needed to bring the tab fully into view
                final int width = getWidth();
                // With scrollX 300 and a tab left of 250, the offset is -50, so the row scrolls
                // 50px left. If the tab's right is 1100, its right offset is 800, which exceeds a
                // width of 720, so the row scrolls 80px right.
                final int leftOffset = tabView.getLeft() - getScrollX();
                if (leftOffset < 0) {
                    smoothScrollBy(leftOffset, 0);
                } else {
                    final int rightOffset = tabView.getRight() - getScrollX();
                    if (rightOffset > width) {
                        smoothScrollBy(rightOffset - width, 0);
                    }
                }
                // Cleared once done so that a later attach does not post a finished task again.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    /**
     * Pixels of the tab row hidden past the right side. For example, a layout right of 1500, a
     * view right of 720 with right padding 20 (700) and scrollX 300 give 500.
     */
    public int getTabNotShowPX() {
        int l = mTabLayout.getRight();
        int l2 = this.getRight() - this.getPaddingRight();
        int scrollX = this.getScrollX();
        return l - l2 - scrollX;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The task is removed from the queue but kept in the field, so onAttachedToWindow can post
        // it again.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * Text tab that holds its page index; addTab writes the index directly.
     */
    private class TabView extends TextView {
        private int mIndex;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle2);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // When a cap is set and the natural width exceeds it, the tab is measured again at
            // exactly the cap. A 550px title under a 400px cap ends at 400px.
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }

        public int getIndex() {
            return mIndex;
        }
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        // An iconResId of 0 means no icon; any other value is drawn at the start of the text.
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // Tabs wrap their text width and fill the row's height.
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }

        // After the outer listener is told, the layout's indicator follows the drag using the page
        // position and offset fraction.
        mTabLayout.updateIndicatorPosition(arg0, arg1);
    }

    @Override
    public void onPageSelected(int arg0) {
        // The tab is selected first and the event is then forwarded.
        setCurrentItem(arg0);
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing. Binding a different one first detaches this
        // view from the old pager, even if the new pager then fails the adapter check.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        // This replaces whatever listener the pager had, so outside code must register through
        // setOnPageChangeListener here to still get page events.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
        mTabLayout.updateIndicatorPosition(0, 0);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from the adapter, so the pager must be bound or the adapter lookup
        // fails.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes empty text, so every page still gets a tab.
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, 0);
        }
        // A stored index above the page count is pulled back to the last page; for example, 7 with
        // 5 pages gives 4.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        // Reapplies the selection to the newly built tabs.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);

        // setViewPager put the indicator at 0, so it is moved to the initial page with no offset.
        mTabLayout.updateIndicatorPosition(initialPosition, 0);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        // Moving the pager can call back into onPageSelected and so into this method with the same
        // item. That second pass stops there because the pager is already on that item.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            // Only the tab whose index matches is marked selected and scrolled into view; all
            // others are cleared.
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // With no child there is nothing to fade.
        if (this.getChildCount() == 0) {
            return 0.0f;
        }
        int length = this.getHorizontalFadingEdgeLength();
        int bound = this.getWidth() - this.getPaddingRight();
        View topChild = this.getChildAt(0);
        int rightOfTopChild = topChild.getRight() - this.getScrollX();
        // How far the tab row extends past the inner right edge. With a fading length of 40, 10
        // hidden pixels give 0.25, and 40 or more give full strength.
        int right = rightOfTopChild - bound;
        if (right < length) {
            // Within the fading edge! Return a partial strength based on how
            // close this edge is to the bounds of the fading region.
            return right / ((float) length);
        } else {
            // Not within the fading edge. Return full strength.
            return 1.0f;
        }
    }

    @ViewDebug.ExportedProperty(category = "drawing")
    @Override
    public int getSolidColor() {
        // A nonzero solid color makes the framework draw fading edges as a gradient in that color
        // instead of using a saved layer.
        return -1;
    }

    @Override
    protected boolean isPaddingOffsetRequired() {
        return false;
    }
}
