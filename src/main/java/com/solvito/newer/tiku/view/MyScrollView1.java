/*
 * A ScrollView whose touch scrolling can be turned off with setScroll(false): touches are then
 * consumed without scrolling, and setScroll(true) restores normal handling.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView1 extends ScrollView {

    private boolean scroll = true;

	public MyScrollView1(Context context) {
		this(context, null);
	}

	public MyScrollView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
    public void setScroll(boolean s){
        scroll = s;
    }
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

	    return scroll ?super.onTouchEvent(ev):true;
	}

}
