package com.solvito.newer.tiku.chapter_activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ChapterWebViewActivityTest {

	@Test
	public void theHandoutTabOpensALessonsHandoutFromTheServer() throws Exception {
		String server = StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 1);
		home.findViewById(R.id.btn_second).performClick();
		StandIn.nextScreen(home, 2);
		ListView tree = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
			if (f instanceof ChapterHandoutFragment) tree = (ListView) f.getView().findViewById(android.R.id.list);
		}
		CCPlayChapterActivityTest.row(tree, 2).findViewById(R.id.fram_control).performClick();
		CCPlayChapterActivityTest.row(tree, 3).findViewById(R.id.btn_practice).performClick();
		Intent open = StandIn.nextScreen(home, 1);
		assertEquals(ChapterWebViewActivity.class.getName(), open.getComponent().getClassName());

		ChapterWebViewActivity handout = Robolectric.buildActivity(ChapterWebViewActivity.class, open).setup().visible().get();
		StandIn.nextScreen(handout, 1);
		WebView page = find(handout.getWindow().getDecorView());
		assertEquals(server + "/media/handout/2001.html", Shadows.shadowOf(page).getLastLoadedUrl());
	}

	private static WebView find(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}
}
