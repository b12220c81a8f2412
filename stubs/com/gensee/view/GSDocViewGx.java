// Stand-in for the Gensee SDK's slides view: an empty SurfaceView that keeps its show mode and
// passes taps to the listener.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;

public class GSDocViewGx extends SurfaceView implements IGSDocView {
	private int showMode;
	private boolean touchForbidden;
	private OnDocViewEventListener listener;
	private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return listener != null && listener.onSingleClicked(GSDocViewGx.this);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return listener != null && listener.onDoubleClicked(GSDocViewGx.this);
		}
	});

	public GSDocViewGx(Context context) {
		super(context);
	}

	public GSDocViewGx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
		this.listener = listener;
	}

	public void setTouchforbidden(boolean forbidden) {
		touchForbidden = forbidden;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !touchForbidden && detector.onTouchEvent(event);
	}

	@Override
	public int getShowMode() {
		return showMode;
	}

	@Override
	public void showFillView() {
		showMode = 1;
	}

	@Override
	public void showAdaptView() {
		showMode = 0;
	}
}
