package com.solvito.newer.tiku.chapter_activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OnLineTimeActivityTest {

	@Test
	public void eachPullUpLoadsTheNextPageUntilTheLast() throws Exception {
		StandIn.pointAppAtServer();
		OnLineTimeActivity online = Robolectric.buildActivity(OnLineTimeActivity.class).setup().visible().get();
		StandIn.nextScreen(online, 1);
		MyPullToRefreshListView list = online.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
		assertEquals(3, list.getRefreshableView().getAdapter().getCount());
		pullUp(list);
		StandIn.nextScreen(online, 1);
		assertEquals(5, list.getRefreshableView().getAdapter().getCount());
		pullUp(list);
		StandIn.nextScreen(online, 1);
		assertEquals(7, list.getRefreshableView().getAdapter().getCount());

		online.findViewById(R.id.btn_second).performClick();
		StandIn.nextScreen(online, 1);
		MyPullToRefreshListView handouts = online.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list);
		assertEquals(3, handouts.getRefreshableView().getAdapter().getCount());
		pullUp(handouts);
		StandIn.nextScreen(online, 1);
		pullUp(handouts);
		StandIn.nextScreen(online, 1);
		assertEquals(7, handouts.getRefreshableView().getAdapter().getCount());
	}

	/** The finger scrolls the list to its end, then drags the end up and lets go. */
	private static void pullUp(MyPullToRefreshListView list) {
		for (int drag = 0; drag < 2; drag++) {
			long t = SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f;
			float y = list.getHeight() - 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 20; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 600, 0));
			ShadowLooper.idleMainLooper();
		}
	}
}
