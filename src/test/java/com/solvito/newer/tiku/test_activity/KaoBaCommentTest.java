package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.test_fragment.KaoBaFragment;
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
		View root = home.getWindow().getDecorView();
		// the study tab's 考吧 ad (type 66) opens the 考吧 tab; the find tab's tile shows only with hasZiliao
		RecyclerView ads = root.findViewById(R.id.new_recycler_ad);
		ads.scrollToPosition(13);
		StandIn.nextScreen(home, 1);
		ads.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.ad_image).performClick();
		StandIn.nextScreen(home, 2);
		ListView lessons = root.findViewById(R.id.listview);
		ListView comments = comment(home, lessons, "这节课讲得很清楚");
		assertEquals(1, comments.getAdapter().getCount());
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("这节课讲得很清楚", ((TextView) row.findViewById(R.id.content)).getText().toString());
		// the comment carries its writer and its time
		assertEquals("考生", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// each subject tab lists its own lessons (tab 0 最新 lists them all), and each lesson its own comments
		ViewPager pager = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			pager = f instanceof KaoBaFragment ? f.getView().findViewById(R.id.pager) : pager;
		}
		assertEquals(2, lessons.getAdapter().getCount());
		assertEquals("成考语文答题技巧|", titles(pager, 1));
		assertEquals("成考数学函数专题|", titles(pager, 2));
		comments = comment(home, ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.listview), "函数讲得透");
		assertEquals(1, comments.getAdapter().getCount());
		row = comments.getAdapter().getView(0, null, comments);
		assertEquals("函数讲得透", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}

	/** Opens the list's first lesson, posts the text in its comment sheet and returns the lesson's comments. */
	private static ListView comment(HomeActivity home, ListView lessons, String text) throws Exception {
		lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.layout).performClick();
		Intent next = StandIn.nextScreen(home, 2);
		assertEquals(KaoBaPlayActivity.class.getName(), next.getComponent().getClassName());

		KaoBaPlayActivity play = Robolectric.buildActivity(KaoBaPlayActivity.class, next).setup().visible().get();
		StandIn.nextScreen(play, 2);
		play.findViewById(R.id.right_btn).performClick();
		play.findViewById(R.id.pinglun_btn).performClick();
		StandIn.nextScreen(play, 1);
		Dialog sheet = ShadowDialog.getLatestDialog();
		((EditText) sheet.findViewById(R.id.dialog_comment_content)).setText(text);
		sheet.findViewById(R.id.dialog_comment_send).performClick();
		StandIn.nextScreen(play, 2);
		assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
		return play.findViewById(R.id.listview);
	}

	/** The lesson titles of the subject tab's page. */
	private static String titles(ViewPager pager, int tab) {
		ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.listview);
		String shown = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText() + "|";
		}
		return shown;
	}
}
