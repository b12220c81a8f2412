package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TeacherEvaluationListActivityTest {

	@Test
	public void aTeachersRatingsOpenedWithoutNetworkLoadOnAPullDown() throws Exception {
		StandIn.pointAppAtServer();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// as the course's teacher tab opens it (CourseTeacherFragment)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TeacherEvaluationListActivity.class)
				.putExtra("TeacherId", "1");
		TeacherEvaluationListActivity ratings = Robolectric.buildActivity(TeacherEvaluationListActivity.class, open).setup().visible().get();
		assertEquals(View.VISIBLE, ratings.findViewById(R.id.include_network).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		MyPullToRefreshListView pull = ratings.findViewById(R.id.list);
		// a pull-down, as a finger makes it
		long t = android.os.SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
		StandIn.nextScreen(ratings, 2);
		ListView list = pull.getRefreshableView();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
