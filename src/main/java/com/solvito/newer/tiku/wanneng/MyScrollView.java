/*
 * A ScrollView that decides, per drag, whether to take vertical moves itself or leave them to an
 * embedded ListView. onScrollChanged sets isScroll when the view reaches the bottom of its child
 * and forwards positions to Callbacks and ScrollListener; the OnScrollListener that setListView
 * installs sets isListTop when the list shows its first row flush at the top.
 * onInterceptTouchEvent reads both flags, so the outer view scrolls until its bottom and the list
 * scrolls after that, handing back only once the list is back at its top.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private boolean btag = true;
	private boolean isScroll = false;
	private float xDistance, yDistance, xLast, yLast;

	private Callbacks mCallbacks;

	private ScrollListener mListener;

	Context context;

	//下面是屏蔽掉手机顶部也会有的scrollView的上拉下滑效果
	boolean isListTop = true;
	// 当前listview或gridview第一个可见的位置
	private int oldfirstVisibleItem;
	private ListView listView;


	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Smooth scrolling is turned off so programmatic scrolls jump straight to their position.
		setSmoothScrollingEnabled(false);
		this.context = context;
	}

	public MyScrollView(Context context) {
		this(context, null);
		setSmoothScrollingEnabled(false);
		this.context = context;
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		setSmoothScrollingEnabled(false);
		this.context = context;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				// Distances restart at each touch down and accumulate across moves, so one gesture
				// is judged as a whole.
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();

				break;

			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();

				// Example: moves of (+5, +2) then (-4, +3) give xDistance 9 and yDistance 5, so
				// the gesture counts as horizontal.
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);

				// 上滑和下滑加在一起可能是横向滑动
				// 所有横向的放权
				float other = curY - yLast;
				xLast = curX;
				yLast = curY;

				// A mostly horizontal gesture is never intercepted, leaving it to children such as
				// a ViewPager.
				if (xDistance > yDistance) {
					return false;
				}
				// A positive delta means the finger moves down. At the bottom this is left to the
				// list unless the list is already at its top, in which case the outer view may
				// scroll back up.
				if(other > 0 ){//down
					if(isScroll){
						if(!isListTop){//如果list没有在顶部，侧不将滚动事件往上提
							return false;
						}
					}
				}else{//up
					// At the bottom, an upward drag always goes to the list so it can scroll its
					// content.
					if(isScroll){
						return false;
					}
				}

			// A move that did not return above falls through to here and ends at the default
			// interception decision.
			case MotionEvent.ACTION_CANCEL:
				break;

			case MotionEvent.ACTION_UP:

				// 手指松开.

				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setScrollTag(boolean state) {
		this.btag = state;
	}

	@Override
	protected int computeVerticalScrollRange() {

		return super.computeVerticalScrollRange();
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}


	/**
	 * 进行滑动监听回调
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(null != mCallbacks){
			mCallbacks.onScrollchanged(t);
		}
		if(null != mListener){
			mListener.scrollOritention(l,t,oldl,oldt);
		}
		View view = this.getChildAt(0);
		// Example: child height 2000, view height 800 and scrollY 1200 give 2000 <= 2000, so the
		// bottom is reached and isScroll becomes true.
		if(view.getMeasuredHeight()<=this.getScrollY()+this.getHeight()){
			isScroll = true;
		}else{
			isScroll = false;
		}
		Log.e("======","======"+view.getMeasuredHeight()+", "+this.getScrollY()+", "+this.getHeight());

	}


	/**
	 * 外部调用，向上一个
	 */
	public void setScroll(){
		if(null != mCallbacks){
			// Reports a fixed offset of 550 to the callbacks without moving the view.
			mCallbacks.onScrollchanged(550);
		}

	}

	/**
	 * 我要监听滑动方向
	 * @param listener
	 */
	public void setScrollListener(ScrollListener listener){
		this.mListener=listener;
	}



	/**
	 * 设置滚动接口
	 */
	public interface Callbacks {
		/**
		 * t:纵坐标
		 */
		public void onScrollchanged(int t);

		public void onTouchDown();

		public void onTouchUp();

	}

	public interface ScrollListener{
		void scrollOritention(int l, int t, int oldl, int oldt);
	}




	public void setScroll(boolean scroll){
		// Overrides the flag only until the next onScrollChanged recomputes it from the scroll
		// position.
		isScroll = scroll;
	}



	/*
	 * 判断listview是否到顶部
	 */
	private boolean isListViewTop() {//listView
		if (listView != null) {
			return listView.getFirstVisiblePosition() == 0;
		}
		return false;
	}

	//给ScrollView去设置监听listview的手指上拉下拉效果
	public void setListView(ListView listView) {
		this.listView = listView;
		if (listView != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					// The list counts as at its top only when row 0 is visible with its top at 0;
					// for example, row 0 at top -12 gives false, and a list with no child views
					// counts as at its top.
					if (firstVisibleItem == 0) {
						View firstVisibleItemView = listView
								.getChildAt(0);
						if (null != firstVisibleItemView) {
							if (firstVisibleItemView.getTop() == 0) {
								isListTop = true;
							}else {
								isListTop = false;
							}
						}
						else{
							isListTop = true;
						}

					} else {
						isListTop = false;
					}
				}
			});
		}

	}

	private float getHeaderY() {
		View headerView = listView.getChildAt(0);
		if (headerView != null) {
			return headerView.getY();
		}
		return -1;
	}


}
