package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ExamSprintActivityTest {

	@Test
	public void theSprintPapersComeBackAfterARotation() throws Exception {
		StandIn.pointAppAtServer();
		List<ExamSubject> subjects = new ArrayList<ExamSubject>();
		ExamSubject subject = new ExamSubject();
		subject.setSubjectID(101);
		subject.setExamName("语文");
		subjects.add(subject);
		StaticMemberUtils.setSlidingMenuExamList(subjects);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ExamSprintActivity.class).putExtra("SubjectID", 101);
		ActivityController<ExamSprintActivity> controller = Robolectric.buildActivity(ExamSprintActivity.class, open).setup();
		StandIn.nextScreen(controller.get(), 2);
		controller.recreate();
		StandIn.nextScreen(controller.get(), 2);
		// the page the system rebuilt lists the subject's sprint paper again
		ListView papers = controller.get().findViewById(R.id.subject_list_view);
		assertEquals(1, papers.getAdapter().getCount());
	}

	@Test
	public void backOnARotatedSprintScreenLeavesIt() throws Exception {
		StandIn.pointAppAtServer();
		List<ExamSubject> subjects = new ArrayList<ExamSubject>();
		ExamSubject subject = new ExamSubject();
		subject.setSubjectID(101);
		subject.setExamName("语文");
		subjects.add(subject);
		StaticMemberUtils.setSlidingMenuExamList(subjects);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ExamSprintActivity.class).putExtra("SubjectID", 101);
		ActivityController<ExamSprintActivity> controller = Robolectric.buildActivity(ExamSprintActivity.class, open).setup();
		StandIn.nextScreen(controller.get(), 2);
		controller.recreate();
		StandIn.nextScreen(controller.get(), 2);
		// back goes to the page on screen, which closes the screen
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void leavingAsTheSprintPapersArriveClosesQuietly() throws Exception {
		PastPaperTest.leaveAsThePapersArrive(ExamSprintActivity.class, ExamSprintFragment.class);
	}

	@Test
	public void backBeforeTheIntroIsDecidedOpensTheSprintScreenOnce() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ExamSprintIntroActivity.class).putExtra("SubjectID", 101);
		CountDownLatch network = StandIn.holdWorkers();
		ActivityController<ExamSprintIntroActivity> controller = Robolectric.buildActivity(ExamSprintIntroActivity.class, open).setup();
		ExamSprintIntroActivity intro = controller.get();
		// the user goes back while the intro's config is on its way: back goes on to the sprint screen
		intro.onBackPressed();
		Intent sprint = Shadows.shadowOf(intro).getNextStartedActivity();
		assertEquals(ExamSprintActivity.class.getName(), sprint.getComponent().getClassName());
		controller.pause().stop().destroy();
		network.countDown();
		for (int ms = 0; ms < 5000 && !intro.GetISShowConfigHandler.hasMessages(1) && !intro.GetISShowConfigHandler.hasMessages(2); ms += 20) {
			Thread.sleep(20);
		}
		// the late reply opens no second sprint screen
		assertNull(StandIn.nextScreen(intro, 1));
	}
}
