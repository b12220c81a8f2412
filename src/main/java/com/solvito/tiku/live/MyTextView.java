/*
 * A MyTextViewEx that shows HTML rich text and treats a lift of the finger inside a fixed
 * rectangle, starting at the view's top-left corner, as a tap on the clickable text, which it
 * reports to a MyTouch callback; every touch event is still passed on to the parent class.
 */
package com.solvito.tiku.live;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solvito.tiku.inter.MyTouch;
import com.solvito.tiku.util.Utils;
import com.gensee.view.MyTextViewEx;

public class MyTextView extends MyTextViewEx
{

	private Context context;
	private MyTouch myTouch;

	RectF rect = new RectF();

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyTextView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置html可点击文字
	 *
	 * @param text 原文
	 * @param html html文本
	 */
	public void setRichText(String text, String html, MyTouch touch) {
		super.setRichText(html);
		rect.left = 0;
		rect.top = 0;
		// The width is the plain text measured with the current paint, not the HTML. The height is
		// 1.5 times the pixel value of 14 dp: if dip2px returns 28, the bottom edge is 42.
		rect.right = getPaint().measureText(text);
		rect.bottom = (float) (Utils.dip2px(context, 14)*1.5);
		myTouch = touch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		switch (event.getAction())
		{
		// Only the lift of the finger is tested. A press that lifts inside the rectangle calls
		// down(), and a null callback is skipped.
		case MotionEvent.ACTION_UP:
			if (rect != null) {
				if (rect.contains(event.getX(), event.getY())) {
					if (myTouch != null) {
						myTouch.down();
					}
				}
			}

			break;
		}

		return super.onTouchEvent(event);

	}
}
