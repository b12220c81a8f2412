package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.view.ChoicePapersAnswerView;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PastPaperTest {

	@Test
	public void pastPaperFromHomeTakesAWrongAnswerIsSubmittedWithOneUnansweredAndShowsItsReportAndAnalysis() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity past = open(home, R.id.g_banner_layout1, PastExamActivity.class);
		AdapterView<?> list = past.findViewById(R.id.detail_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		Activity paper = open(past, 0, DisplayPapersActivity.class);
		assertTrue(laidOut(paper).findViewById(R.id.pager).getHeight() > 0);
		View choice = find(paper.getWindow().getDecorView(), ChoicePapersAnswerView.class, "B");
		choice.performClick();
		Activity cart = open(paper, R.id.datika_btn, AnswerCartActivity.class);
		cart.findViewById(R.id.btn_submit).performClick();
		Dialog unanswered = ShadowDialog.getLatestDialog();
		assertEquals("你还有题目未做完，确定交卷吗？", ((TextView) unanswered.findViewById(R.id.tv_message)).getText().toString());
		Activity report = open(unanswered.findViewById(R.id.btn_positive), cart, PapersReportActivity.class);
		StandIn.nextScreen(report, 2);
		assertEquals("0.00%", ((TextView) report.findViewById(R.id.tv_rigthRatio)).getText().toString());
		assertEquals("共2题，答对0题，用时0秒", ((TextView) report.findViewById(R.id.statisty_message)).getText().toString());
		Activity analysis = open(report, R.id.btn_solution_all, DisplayAnalysisActivity.class);
		assertNotNull(find(analysis.getWindow().getDecorView(), TextView.class, "答案解析：选A。"));
		assertNotNull(find(analysis.getWindow().getDecorView(), TextView.class, "答案A， 您选择B"));
		// a tap on the note's label reaches the view that takes it (as a touch does)
		View note = find(laidOut(analysis), TextView.class, "编辑笔记");
		while (!note.isClickable()) {
			note = (View) note.getParent();
		}
		open(note, analysis, NoteEditAcitvity.class);
		// the first question's analysis video (CC's video 1001, 3:05) plays on as time passes
		Activity video = open(analysis, R.id.video_analysis_icon, CCPlayCommentActivity.class);
		assertEquals("03:05", ((TextView) video.findViewById(R.id.videoDuration)).getText().toString());
		String at = ((TextView) video.findViewById(R.id.playDuration)).getText().toString();
		StandIn.nextScreen(video, 3);
		String later = ((TextView) video.findViewById(R.id.playDuration)).getText().toString();
		assertTrue(at + " then " + later, later.matches("00:0\\d") && later.compareTo(at) > 0);
		// its full-screen button turns it to landscape, and a second tap brings it back as wide as the screen
		video.findViewById(R.id.playScreenSizeBtn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		video.findViewById(R.id.playScreenSizeBtn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
		int side = Math.min(video.getWindowManager().getDefaultDisplay().getWidth(), video.getWindowManager().getDefaultDisplay().getHeight());
		assertEquals(side, video.findViewById(R.id.rl).getLayoutParams().width);
		// the question answered wrong is now in the wrong-answer list (考前冲刺 opens it), from this paper
		Activity wrong = HomeGrid.open(home, "考前冲刺", RecordsActivity.class);
		ListAdapter items = (ListAdapter) ((AdapterView<?>) wrong.findViewById(R.id.records_news_list)).getAdapter();
		NewPaperNoteInfo last = (NewPaperNoteInfo) items.getItem(items.getCount() - 1);
		assertEquals("1", last.QuestionId);
		assertEquals("第1题：下列选项中正确的是？", last.QuestionTitle);
		assertEquals("2024年成考语文真题", last.Origin);
	}

	/**
	 * An indefinite-choice question (type 35) of a real-exam paper in analysis mode, answered, with its answer
	 * analysis opened: its graded options take no more taps, as single- and multiple-choice ones do.
	 */
	@Test
	public void anIndefiniteChoiceOptionTakesNoTapOnceItsAnswerAnalysisIsOpened() throws Exception {
		Map<String, Object> old = StaticMemberUtils.getPaperMap();
		Map<String, Object> paper = new HashMap<String, Object>();
		paper.put("ExamType", "2");
		paper.put("71isClickJieXi", true);
		StaticMemberUtils.setPaperMap(paper);
		try {
			DisplayPapersActivity host = Robolectric.buildActivity(DisplayPapersActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), DisplayPapersActivity.class)).get();
			PaperQuestionKeyValueInfo option = new PaperQuestionKeyValueInfo();
			option.setQuestionType(35);
			option.setQuestionID("71");
			option.setKey("A");
			option.setValue("甲");
			option.setSlelected(true);
			option.setIsAnswer(true);
			option.setAnswerStatus(2);
			option.setIsAnswerRight(false);
			assertFalse(new ChoicePapersAnswerView(host, option, "71", true).isEnabled());
		} finally {
			StaticMemberUtils.setPaperMap(old);
		}
	}

	@Test
	public void leavingTheLastPapersAsTheyArriveClosesQuietly() throws Exception {
		leaveAsThePapersArrive(LastNPaperActivity.class, LastNPaperFragment.class);
	}

	@Test
	public void theLastPapersScreenShowsTheTrainingCampBannerToANonMember() throws Exception {
		StandIn.pointAppAtServer();
		List<ExamSubject> subjects = new ArrayList<ExamSubject>();
		ExamSubject subject = new ExamSubject();
		subject.setSubjectID(101);
		subject.setExamName("语文");
		subjects.add(subject);
		StaticMemberUtils.setSlidingMenuExamList(subjects);
		LastNPaperActivity last = Robolectric.buildActivity(LastNPaperActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LastNPaperActivity.class)).setup().visible().get();
		StandIn.nextScreen(last, 3);
		// the papers are in and the user is no member: the banner shows with its toggle
		ViewGroup banner = last.findViewById(R.id.banner_ad_view);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(2, banner.getChildCount());
	}

	/**
	 * A paper-set screen (one page, subject 101) opened on a slow network: the page's papers arrive (their reply
	 * waits in the queue) just as the user goes back, and the screen closes with nothing more opening.
	 */
	static <T extends FragmentActivity> void leaveAsThePapersArrive(Class<T> screen, Class<? extends Fragment> pageType) throws Exception {
		StandIn.pointAppAtServer();
		List<ExamSubject> subjects = new ArrayList<ExamSubject>();
		ExamSubject subject = new ExamSubject();
		subject.setSubjectID(101);
		subject.setExamName("语文");
		subjects.add(subject);
		StaticMemberUtils.setSlidingMenuExamList(subjects);
		CountDownLatch network = StandIn.holdWorkers();
		ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
		T a = controller.get();
		Fragment page = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			page = pageType.isInstance(f) ? f : page;
		}
		Field handler = pageType.getDeclaredField("mHandler");
		handler.setAccessible(true);
		Handler replies = (Handler) handler.get(page);
		network.countDown();
		for (int ms = 0; ms < 5000 && !replies.hasMessages(0x111); ms += 20) {
			Thread.sleep(20);
		}
		assertTrue(replies.hasMessages(0x111)); // the page's "Sucess"
		a.finish();
		controller.pause().stop().destroy();
		assertNull(StandIn.nextScreen(a, 1));
	}

	/** The screen's views measured and placed on the harness's 320x470 screen. */
	public static View laidOut(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 470);
		return root;
	}

	/** Clicks the view (0: none), follows the screen the activity starts, checks it is the expected one and starts it. */
	static Activity open(Activity from, int id, Class<? extends Activity> expected) throws Exception {
		return open(id == 0 ? null : from.getWindow().getDecorView().findViewById(id), from, expected);
	}

	static Activity open(View click, Activity from, Class<? extends Activity> expected) throws Exception {
		if (click != null) {
			StandIn.nextScreen(from, 1);
			click.performClick();
		}
		Intent next = StandIn.nextScreen(from, 5);
		assertNotNull(expected.getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(expected, next).setup().get();
		StandIn.nextScreen(a, 2);
		return a;
	}

	/** The first view of that type showing that text (for a view holding the text: the view around it). */
	static View find(View v, Class<?> type, String text) {
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE
				&& (v instanceof TextView ? ((TextView) v).getText().toString().equals(text) : find(v, TextView.class, text) != null)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
