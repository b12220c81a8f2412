package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class KaoBaCommentTest {

	@Test
	public void aCommentWrittenInTheLessonsCommentSheetIsPostedAndListed() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		home.findViewById(R.id.home_it_find).performClick();
		StandIn.nextScreen(home, 2);
		View root = home.getWindow().getDecorView();
		root.findViewById(R.id.kaoba_layout).performClick();
		StandIn.nextScreen(home, 2);
		ListView lessons = root.findViewById(R.id.listview);
		lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.layout).performClick();
		Intent next = StandIn.nextScreen(home, 2);
		assertEquals(KaoBaPlayActivity.class.getName(), next.getComponent().getClassName());

		KaoBaPlayActivity play = Robolectric.buildActivity(KaoBaPlayActivity.class, next).setup().visible().get();
		StandIn.nextScreen(play, 2);
		play.findViewById(R.id.right_btn).performClick();
		play.findViewById(R.id.pinglun_btn).performClick();
		StandIn.nextScreen(play, 1);
		Dialog sheet = ShadowDialog.getLatestDialog();
		((EditText) sheet.findViewById(R.id.dialog_comment_content)).setText("这节课讲得很清楚");
		sheet.findViewById(R.id.dialog_comment_send).performClick();
		StandIn.nextScreen(play, 2);
		assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
		ListView comments = play.findViewById(R.id.listview);
		assertEquals(1, comments.getAdapter().getCount());
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("这节课讲得很清楚", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}
}
