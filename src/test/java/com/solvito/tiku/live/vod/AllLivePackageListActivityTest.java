package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AllLivePackageListActivityTest {

	@Test
	public void pullingUpAsksForThePageAfterTheOneShown() throws Exception {
		StandIn.pointAppAtServer();
		// as the online school's package course opens its course list
		AllLiveVodInfo pack = new AllLiveVodInfo();
		pack.setWebcastCourseId("11");
		pack.setCourseName("成考高起专全程班");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AllLivePackageListActivity.class).putExtra("AllLiveVodInfo", pack);
		AllLivePackageListActivity list = Robolectric.buildActivity(AllLivePackageListActivity.class, open).setup().visible().get();
		StandIn.nextScreen(list, 2);
		assertEquals(1, courseListUrls().size());
		// the user pulls the list up (PullToRefreshBase hands the gesture to the screen's listener)
		PullToRefreshBase<?> pull = list.findViewById(R.id.list);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullUpToRefresh(pull);
		StandIn.nextScreen(list, 2);
		List<String> urls = courseListUrls();
		assertEquals(2, urls.size());
		// the stand-in's reply showed page 1, so the pull-up asks for page 2
		assertEquals(true, urls.get(0).contains("&PageIndex=1"));
		assertEquals(true, urls.get(1).contains("&PageIndex=2"));
	}

	private static List<String> courseListUrls() {
		List<String> urls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AllLiveFragment")) {
			if (item.msg.startsWith("url :: ") && item.msg.contains("webcast_GetCourseList2")) {
				urls.add(item.msg);
			}
		}
		return urls;
	}
}
