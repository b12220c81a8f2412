package com.solvito.newer.tiku.group_book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GroupBookActivityTest {

	@Test
	public void aTapOnTheStudyTabsGroupButtonOpensTheUsersGroupWaitingForMembers() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 2);
		View group = home.findViewById(R.id.study_image_group);
		group.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		group.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 52, 51, 0));
		Intent next = StandIn.nextScreen(home, 2);
		assertEquals(GroupBookActivity.class.getName(), next.getComponent().getClassName());

		GroupBookActivity book = Robolectric.buildActivity(GroupBookActivity.class, next).setup().get();
		StandIn.nextScreen(book, 1);
		// the new user's group (group_get_group_id) still waits for one more member: the invite page
		assertEquals("3人成团，每人9元", ((TextView) book.findViewById(R.id.group_text_receive)).getText().toString());
		assertTrue(((TextView) book.findViewById(R.id.group_text_rest_user)).getText().toString().startsWith("还差1人"));
	}
}
