package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_fragment.LiveFragment;
import com.solvito.newer.tiku.test_fragment.LiveTab;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveCourseDetailActivityTest {

	@Test
	public void theOnlineSchoolListsItsCoursesAndACourseOpensItsDetail() throws Exception {
		HomeActivity home = LiveTab.open();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof LiveFragment) f.getView().findViewById(R.id.btn_openvip).performClick();
		}
		Intent next = StandIn.nextScreen(home, 2);
		LiveVodMainActivity school = Robolectric.buildActivity(LiveVodMainActivity.class, next).setup().visible().get();
		StandIn.nextScreen(school, 3);
		AdapterView<?> courses = (AdapterView<?>) school.findViewById(android.R.id.list);
		assertTrue(courses.getChildCount() > 0);
		View row = courses.getAdapter().getView(0, null, courses);
		assertEquals("1200人已购买", ((TextView) row.findViewById(R.id.live_vod_number)).getText().toString());
		assertEquals("1980.0", ((TextView) row.findViewById(R.id.live_vod_price)).getText().toString());
		row.findViewById(R.id.re_main).performClick();
		next = StandIn.nextScreen(school, 2);
		assertEquals(LiveCourseDetailActivity.class.getName(), next.getComponent().getClassName());
		LiveCourseDetailActivity detail = Robolectric.buildActivity(LiveCourseDetailActivity.class, next).setup().get();
		StandIn.nextScreen(detail, 2);
		assertEquals("成考高起专全程班", ((TextView) detail.findViewById(R.id.tv_course_name)).getText().toString());
		assertEquals("共60课时", ((TextView) detail.findViewById(R.id.tv_course_quantity)).getText().toString());
		assertEquals("￥ 1980.00", ((TextView) detail.findViewById(R.id.tv_course_price)).getText().toString());

		// the second course shows its own detail, and its order reaches the pay SDK, which leaves it unpaid
		courses.getAdapter().getView(1, null, courses).findViewById(R.id.re_main).performClick();
		detail = Robolectric.buildActivity(LiveCourseDetailActivity.class, StandIn.nextScreen(school, 2)).setup().get();
		StandIn.nextScreen(detail, 2);
		assertEquals("成考专升本政治密训班", ((TextView) detail.findViewById(R.id.tv_course_name)).getText().toString());
		assertEquals("￥ 680.00", ((TextView) detail.findViewById(R.id.tv_course_price)).getText().toString());
		detail.findViewById(R.id.tv_course_buy).performClick();
		StandIn.nextScreen(detail, 3);
		assertEquals("https://api.quizhost.example/PayNotify", detail.notifyurl);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
