package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SectionEvaluationListActivityTest {

	@Test
	public void aLessonsRatingsOpenedWithoutNetworkShowOnceTheyLoad() throws Exception {
		StandIn.pointAppAtServer();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// as a replay's rating row opens it (OffLineLiveFragment)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SectionEvaluationListActivity.class)
				.putExtra("Sectionid", "5").putExtra("TeacherId", "1");
		SectionEvaluationListActivity ratings = Robolectric.buildActivity(SectionEvaluationListActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, ratings.findViewById(R.id.include_network).getVisibility());
		// the network is back by the time the screen's own load answers
		shadowOf(cm).setActiveNetworkInfo(online);
		StandIn.nextScreen(ratings, 2);
		ListView list = ((com.solvito.newer.tiku.view.MyPullToRefreshListView) ratings.findViewById(R.id.list)).getRefreshableView();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("评价(1人)", ((TextView) ratings.getWindow().getDecorView().findViewById(R.id.tv_title)).getText().toString());
	}
}
