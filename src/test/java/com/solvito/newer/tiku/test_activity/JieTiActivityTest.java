package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class JieTiActivityTest {

	@Test
	public void aSubjectsSitesChangeTheListOnlyWhenTheListIsToldOfThem() throws Exception {
		StandIn.nextScreen(HomeGrid.home(), 3);
		// as a tapped push (type 59) or notice (type 73) opens it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), JieTiActivity.class);
		CountDownLatch network = StandIn.holdWorkers();
		JieTiActivity jieTi = Robolectric.buildActivity(JieTiActivity.class, open).setup().visible().get();
		JieTiFragment page = null;
		for (Fragment f : jieTi.getSupportFragmentManager().getFragments()) {
			if (page == null && f instanceof JieTiFragment && f.getView() != null) {
				page = (JieTiFragment) f;
			}
		}
		assertNotNull("a subject's page", page);
		ListView list = page.getView().findViewById(R.id.listview);
		Field field = JieTiFragment.class.getDeclaredField("mJieTiHandler");
		field.setAccessible(true);
		Handler replies = (Handler) field.get(page);
		network.countDown();
		// the sites arrive while the screen is busy (their reply waits in the queue)
		for (int ms = 0; ms < 5000 && !replies.hasMessages(JieTiFragment.SUCCESS); ms += 20) {
			Thread.sleep(20);
		}
		assertTrue(replies.hasMessages(JieTiFragment.SUCCESS));
		// the list counts what it was last told; the adapter must not hold more before the reply is handled
		assertEquals(list.getCount(), list.getAdapter().getCount());
		StandIn.nextScreen(jieTi, 1);
		assertEquals(2, list.getCount());
	}

	@Test
	public void aTabThatLoadsAfterAFailedLoadShowsItsSitesAgain() throws Exception {
		StandIn.nextScreen(HomeGrid.home(), 3);
		String server = ExamApplication.url_api566;
		JieTiActivity jieTi;
		try {
			// the network is down while the screen loads its first tab
			ExamApplication.url_api566 = "http://127.0.0.1:9";
			Intent open = new Intent(RuntimeEnvironment.getApplication(), JieTiActivity.class);
			jieTi = Robolectric.buildActivity(JieTiActivity.class, open).setup().visible().get();
			StandIn.nextScreen(jieTi, 2);
		} finally {
			ExamApplication.url_api566 = server;
		}
		JieTiFragment page = null;
		for (Fragment f : jieTi.getSupportFragmentManager().getFragments()) {
			if (page == null && f instanceof JieTiFragment && f.getView() != null) {
				page = (JieTiFragment) f;
			}
		}
		assertNotNull("a subject's page", page);
		View sites = page.getView().findViewById(R.id.scroll_view);
		assertEquals(View.GONE, sites.getVisibility());
		// back on the network, the second tab loads
		page.getView().findViewById(R.id.nav_btn2).performClick();
		StandIn.nextScreen(jieTi, 2);
		assertEquals(2, ((ListView) page.getView().findViewById(R.id.listview)).getCount());
		assertEquals(View.VISIBLE, sites.getVisibility());
	}
}
