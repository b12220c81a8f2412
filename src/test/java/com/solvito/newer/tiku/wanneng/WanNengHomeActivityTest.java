package com.solvito.newer.tiku.wanneng;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WanNengHomeActivityTest {

	@Test
	public void theStudyPageTheSystemRebuildsAfterARotationShowsOnTheHostsTabs() throws Exception {
		StandIn.pointAppAtServer();
		// not made visible: the study pages' WanNengHomeFragment layout cannot be measured here yet
		ActivityController<WanNengHomeActivity> controller = Robolectric.buildActivity(WanNengHomeActivity.class)
				.create().start().postCreate(null).resume();
		StandIn.nextScreen(controller.get(), 2);
		assertNotNull("the study page", studyPage(controller.get()));
		// the system keeps the screen's state and builds it again (as after a rotation or process restore)
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop().destroy();
		controller = Robolectric.buildActivity(WanNengHomeActivity.class)
				.create(state).start().restoreInstanceState(state).postCreate(state).resume();
		StandIn.nextScreen(controller.get(), 2);
		WanNengStudyFragment rebuilt = studyPage(controller.get());
		assertNotNull("the rebuilt study page", rebuilt);
		// its pager is on the tab indicator of the screen it now lives in
		Field indicator = WanNengStudyFragment.class.getDeclaredField("mTabIndicator");
		indicator.setAccessible(true);
		assertSame(controller.get().findViewById(R.id.indicator), indicator.get(rebuilt));
		assertNotNull(((ViewPager) rebuilt.getView().findViewById(R.id.pager)).getAdapter());
	}

	private static WanNengStudyFragment studyPage(WanNengHomeActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof WanNengStudyFragment && f.getView() != null) {
				return (WanNengStudyFragment) f;
			}
		}
		return null;
	}
}
