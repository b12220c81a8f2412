package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.info.Message;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void feedbackSentFromSettingsAboutIsAcknowledgedAndListedWithTheReplies() throws Exception {
		LoggedIn.logIn();
		// the mine tab's settings button starts settings with these extras
		SettingsActivity settings = LoggedIn.open(SettingsActivity.class,
				new Intent().setClassName("com.solvito.wantiku", SettingsActivity.class.getName()).putExtra("number", 300));
		LoggedIn.root(settings).findViewById(R.id.btn_about).performClick();
		AboutActivity about = LoggedIn.open(AboutActivity.class, StandIn.nextScreen(settings, 2));
		LoggedIn.root(about).findViewById(R.id.btn_feekback).performClick();
		SuggestionActivity suggest = LoggedIn.open(SuggestionActivity.class, StandIn.nextScreen(about, 2));
		View root = LoggedIn.root(suggest);
		StandIn.nextScreen(suggest, 2);
		assertEquals(View.GONE, root.findViewById(R.id.et_yijian).getVisibility());
		root.findViewById(R.id.ll_tucao).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.et_yijian).getVisibility());
		((EditText) root.findViewById(R.id.et_yijian)).setText("希望增加夜间模式");
		root.findViewById(R.id.rb2).performClick();
		suggest.getbtn_right().performClick();
		StandIn.nextScreen(suggest, 3);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

		root.findViewById(R.id.btn_second).performClick();
		StandIn.nextScreen(suggest, 2);
		ListAdapter list = ((MyPullToRefreshListView) root.findViewById(R.id.lv_message)).getRefreshableView().getAdapter();
		String texts = "";
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItem(i);
			if (item instanceof Message) {
				texts += ((Message) item).text + "|";
			}
		}
		assertEquals("做题时希望能调大字体。|感谢反馈，设置中已可调整字体大小。|希望增加夜间模式|", texts);
	}

	@Test
	public void feedbackAnsweredAfterTheUserLeftEndsQuietly() throws Exception {
		LoggedIn.logIn();
		ActivityController<SuggestionActivity> suggest = Robolectric.buildActivity(SuggestionActivity.class,
				new Intent().setClassName("com.solvito.wantiku", SuggestionActivity.class.getName())).setup();
		View root = LoggedIn.root(suggest.get());
		StandIn.nextScreen(suggest.get(), 2);
		root.findViewById(R.id.ll_tucao).performClick();
		((EditText) root.findViewById(R.id.et_yijian)).setText("希望增加夜间模式");
		suggest.get().getbtn_right().performClick();
		// the server answers once the user has left the screen
		Thread.sleep(1000);
		suggest.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}
}
