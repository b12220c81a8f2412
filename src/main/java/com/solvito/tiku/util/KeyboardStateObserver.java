package com.solvito.tiku.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出/收起: watches the visible height of the activity's content.
 */
public class KeyboardStateObserver {
	private final View mChildOfContent;
	private int usableHeightPrevious;
	private OnKeyboardVisibilityListener listener;

	public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
		return new KeyboardStateObserver(activity);
	}

	private KeyboardStateObserver(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			if (listener != null) {
				if (heightDifference > usableHeightSansKeyboard / 4) {
					listener.onKeyboardShow();
				} else {
					listener.onKeyboardHide();
				}
			}
			usableHeightPrevious = usableHeightNow;
		}
	}

	public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
		this.listener = listener;
	}

	public interface OnKeyboardVisibilityListener {
		void onKeyboardShow();

		void onKeyboardHide();
	}
}
