package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyLiveFragmentTest {

	@Test
	public void aBoughtCourseShowsItsStateIconBeforeItsName() throws Exception {
		StandIn.pointAppAtServer();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		MyLiveFragment mine = new MyLiveFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
		// the stand-in user has bought no course; the list gets one as a buyer's reply would bring it
		StandIn.nextScreen(host, 2);
		MyLiveInfo course = new MyLiveInfo();
		course.setCurseName("成考高起专全程班");
		course.setState(1);
		course.setTeacheMsgInfoList(new ArrayList<>());
		Field courses = MyLiveFragment.class.getDeclaredField("mAllLiveList");
		courses.setAccessible(true);
		((List<MyLiveInfo>) courses.get(mine)).add(course);
		ListView list = ((MyPullToRefreshListView) mine.getView().findViewById(R.id.list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		View row = adapter.getView(0, null, list);
		Spanned name = (Spanned) ((TextView) row.findViewById(R.id.my_live_vod_name)).getText();
		ImageSpan[] icons = name.getSpans(0, name.length(), ImageSpan.class);
		assertEquals(1, icons.length);
		// a course on now shows the live icon, as the search over the same courses does
		assertEquals(R.drawable.live_colour, Shadows.shadowOf(icons[0].getDrawable()).getCreatedFromResId());
	}
}
