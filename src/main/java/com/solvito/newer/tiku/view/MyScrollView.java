/*
 * A ScrollView that lets mostly horizontal drags pass to its children and reports scroll changes
 * to two optional listeners. Interception adds up movement from each press on; after each scroll
 * change the framework reports, the top offset goes to Callbacks and all four offsets go to
 * ScrollListener.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private boolean btag = true;
    private Callbacks mCallbacks;
    private ScrollListener mListener;
    Context context;
    /**
     * Every constructor chains to the three-argument one, which already turns off smooth scrolling
     * and stores the context.
     */
    public MyScrollView(Context context) {
		this(context, null);
		this.setSmoothScrollingEnabled(false);
		this.context = context;
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.setSmoothScrollingEnabled(false);
		this.context = context;
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setSmoothScrollingEnabled(false);
		this.context = context;
	}

	/**
	 * Running movement totals and last touch point for the current gesture, reset on each press.
	 */
	private float xDistance, yDistance, xLast, yLast;

	/**
	 * ScrollView的onInterceptTouchEvent弹起控制滑动冲突
	 * android处理滑动事件的主要是dispatchTouchEvent()、onInterceptTouchEvent()和onTouchEvent(); 
	 * dispatchTouchEvent()负责处理当前view是否处理该事件，被处理的话就不会传递给子view了，return true的话，这个类的onTouchEvent()就不会执行（onTouchEvent()在
	 * Activity, ListView, ViewGroup, View 里面都存在）， super.dispatchTouchEven()是执行父类的dispatchTouchEvent()。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Moves of (5, 2) then (4, 3) pixels give totals 9 and 5, so this view declines to
		// intercept and the child keeps the gesture; ties and mostly vertical drags fall to
		// ScrollView's own check.
		switch (ev.getAction()) {
		//按下时重置累计的滑动距离
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			if (xDistance > yDistance) {
                //如果返回false的话表示当前View不需要处理这个事件，选择传递给inner scrollview, 即子View的ontouchevent，这样内部的子View可以接受touch事件响应
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

    public void setScrollTag(boolean s){
        btag = s;

    }
    
     @Override  
     protected int computeVerticalScrollRange() {  
    	 return super.computeVerticalScrollRange();
     }  

    public void setCallbacks(Callbacks callbacks){
        mCallbacks = callbacks;
    }
	public interface Callbacks{
		 void onTouchDown();
		 void onTouchUp();
		 void onScrollchanged(int y);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
        if(null != mCallbacks){
            mCallbacks.onScrollchanged(t);
        }
        if (null != mListener)
            mListener.scrollOritention(l, t, oldl, oldt);
	}
	/**
	 * Reports a fixed offset of 550 to Callbacks without moving the view; ScrollListener is not
	 * notified.
	 */
	public void setScroll(){
       if(null != mCallbacks){
            mCallbacks.onScrollchanged(550);
        } 
        
    }
	
	//监听
	public interface ScrollListener {
		void scrollOritention(int l, int t, int oldl, int oldt);
	}

	public void setScrollListener(ScrollListener listener) {
		mListener = listener;
	}
}
