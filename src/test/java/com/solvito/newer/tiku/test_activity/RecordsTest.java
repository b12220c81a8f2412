package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_fragment.RecordsItem1Fragment;
import com.solvito.newer.tiku.test_fragment.RecordsItem2Fragment;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Test
	public void aFavouriteMadeInAPaperAndANoteMadeOnItShowInTheRecords() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity past = PastPaperTest.open(home, R.id.g_banner_layout1, PastExamActivity.class);
		AdapterView<?> papers = past.findViewById(R.id.detail_list);
		papers.performItemClick(papers.getAdapter().getView(1, null, papers), 1, papers.getAdapter().getItemId(1));
		Activity paper = PastPaperTest.open(past, 0, DisplayPapersActivity.class);
		PastPaperTest.find(paper.getWindow().getDecorView(), TextView.class, "开始答题").performClick(); // on to the first question
		StandIn.nextScreen(paper, 1);
		paper.findViewById(R.id.checked_text_collect).performClick();
		StandIn.nextScreen(paper, 2);

		Activity favourites = PastPaperTest.open(home, R.id.g_banner_layout3, RecordsActivity.class);
		AdapterView<?> list = favourites.findViewById(R.id.records_news_list);
		ListAdapter items = (ListAdapter) list.getAdapter();
		assertEquals(2, items.getCount()); // the server's one and the new one
		assertEquals("1", ((NewPaperNoteInfo) items.getItem(1)).QuestionId);
		// the new favourite is the collected question of this paper, collected today
		assertEquals("第1题：下列选项中正确的是？", ((NewPaperNoteInfo) items.getItem(1)).QuestionTitle);
		assertEquals("2024年成考语文真题", ((NewPaperNoteInfo) items.getItem(1)).Origin);
		assertEquals(java.time.LocalDate.now().toString(), ((NewPaperNoteInfo) items.getItem(1)).DataTime);

		list.performItemClick(items.getView(1, null, list), 1, items.getItemId(1));
		Activity analysis = PastPaperTest.open(favourites, 0, DisplayAnalysisActivity.class);
		analysis.findViewById(R.id.tv_analysis_show).performClick();
		Activity edit = PastPaperTest.open(analysis, R.id.lin_solution_keypoint, NoteEditAcitvity.class);
		((EditText) edit.findViewById(R.id.edit_text)).setText("先排除B和D");
		edit.getWindow().getDecorView().findViewById(R.id.tv_right).performClick();
		StandIn.nextScreen(edit, 3);

		Activity notes = PastPaperTest.open(home, R.id.g_banner_layout4, RecordsActivity.class);
		items = (ListAdapter) ((AdapterView<?>) notes.findViewById(R.id.records_news_list)).getAdapter();
		assertEquals(2, items.getCount());
		assertEquals("先排除B和D", ((NewPaperNoteInfo) items.getItem(1)).Remark);
	}

	@Test
	public void aNoteSavedWhenTheNetworkIsGoneIsReportedAsNotSaved() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity favourites = PastPaperTest.open(home, R.id.g_banner_layout3, RecordsActivity.class);
		AdapterView<?> list = favourites.findViewById(R.id.records_news_list);
		ListAdapter items = (ListAdapter) list.getAdapter();
		list.performItemClick(items.getView(0, null, list), 0, items.getItemId(0));
		Activity analysis = PastPaperTest.open(favourites, 0, DisplayAnalysisActivity.class);
		analysis.findViewById(R.id.tv_analysis_show).performClick();
		Activity edit = PastPaperTest.open(analysis, R.id.lin_solution_keypoint, NoteEditAcitvity.class);
		((EditText) edit.findViewById(R.id.edit_text)).setText("先排除B和D");
		// the network is gone by the time the note is saved
		ExamApplication.url_api566 = "http://127.0.0.1:1";
		edit.getWindow().getDecorView().findViewById(R.id.tv_right).performClick();
		StandIn.nextScreen(edit, 3);
		assertEquals("保存笔记失败", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		LoggedIn.freshInstall(); // the next case starts without this one's cached lists
	}

	@Test
	public void theFavouritesComeBackAfterARotation() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 1);
		home.findViewById(R.id.g_banner_layout3).performClick();
		Intent open = StandIn.nextScreen(home, 5);
		ActivityController<RecordsActivity> controller = Robolectric.buildActivity(RecordsActivity.class, open).setup();
		StandIn.nextScreen(controller.get(), 2);
		controller.recreate();
		StandIn.nextScreen(controller.get(), 2);
		// the page the system rebuilt lists the favourites again
		AdapterView<?> list = controller.get().findViewById(R.id.records_news_list);
		assertFalse(list.getAdapter().isEmpty());
		LoggedIn.freshInstall();
	}

	@Test
	public void theFavouriteCategoriesComeBackAfterARotation() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 1);
		home.findViewById(R.id.g_banner_layout3).performClick();
		Intent open = StandIn.nextScreen(home, 5);
		ActivityController<RecordsActivity> controller = Robolectric.buildActivity(RecordsActivity.class, open).setup();
		controller.get().findViewById(R.id.btn_right).performClick();
		StandIn.nextScreen(controller.get(), 2);
		controller.recreate();
		StandIn.nextScreen(controller.get(), 2);
		// the category pages the system rebuilt: 历年真题 lists its favourites, 模拟试题 keeps its title
		List<Fragment> pages = new ArrayList<Fragment>();
		collect(controller.get().getSupportFragmentManager(), pages);
		int checked = 0;
		for (Fragment page : pages) {
			if (page instanceof RecordsItem1Fragment && page.getView() != null) {
				ListView list = page.getView().findViewById(R.id.lists);
				assertNotNull(list.getAdapter());
				assertFalse(list.getAdapter().isEmpty());
				checked++;
			} else if (page instanceof RecordsItem2Fragment && page.getView() != null) {
				assertEquals("模拟试题", ((TextView) page.getView().findViewById(R.id.frequency_test_dip)).getText().toString());
				checked++;
			}
		}
		assertTrue(checked >= 2);
		LoggedIn.freshInstall();
	}

	private static void collect(FragmentManager manager, List<Fragment> into) {
		for (Fragment f : manager.getFragments()) {
			into.add(f);
			if (f.isAdded()) collect(f.getChildFragmentManager(), into);
		}
	}
}
