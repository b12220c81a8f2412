package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHistoryTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void mineTabsHistoryOfASubjectOpensItsFavouritesAndWrongQuestionsTrees() throws Exception {
		LoggedIn.logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoggedIn.mineTab(home).findViewById(R.id.btn_user_history).performClick();
		Activity subjects = PastPaperTest.open(null, home, SelectSubjectsActivity.class);
		AdapterView<?> list = subjects.getWindow().getDecorView().findViewById(R.id.gridView);
		list.getAdapter().getView(0, null, list).performClick();
		Activity history = PastPaperTest.open(null, subjects, UserHistoryActivity.class);
		Activity favourites = PastPaperTest.open(history, R.id.btn_user_collection, CollectActivity.class);
		assertEquals("语文", ((TextView) favourites.getWindow().getDecorView().findViewById(R.id.tv_title)).getText().toString());
		AdapterView<?> tree = favourites.getWindow().getDecorView().findViewById(R.id.detail_list);
		assertEquals("查看2题", ((TextView) tree.getAdapter().getView(0, null, tree).findViewById(R.id.look1)).getText().toString());
		favourites.finish();
		Activity wrong = PastPaperTest.open(history, R.id.btn_user_erro, ErrorActivity.class);
		tree = wrong.getWindow().getDecorView().findViewById(R.id.detail_list);
		assertEquals("第一章 基础知识", ((TextView) tree.getAdapter().getView(0, null, tree).findViewById(R.id.caption)).getText().toString());
	}
}
