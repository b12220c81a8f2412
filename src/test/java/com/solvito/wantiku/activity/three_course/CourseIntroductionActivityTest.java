package com.solvito.wantiku.activity.three_course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ThreeCourseDetailData;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.wantiku.R;
import com.solvito.wantiku.fragment.CourseIntroductionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CourseIntroductionActivityTest {

	@Test
	public void theStudyTabsCourseListOpensTheCourseWithItsNameAndHours() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		// the study tab lists the open three-lesson courses; a row opens its course page
		RecyclerView list = home.findViewById(R.id.jp_recycler_view);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 600);
		list.getChildAt(0).performClick();
		Intent next = StandIn.nextScreen(home, 1);
		assertEquals(CourseIntroductionActivity.class.getName(), next.getComponent().getClassName());
		CourseIntroductionActivity course = Robolectric.buildActivity(CourseIntroductionActivity.class, next).setup().visible().get();
		StandIn.nextScreen(course, 2);
		View root = course.getWindow().getDecorView();
		assertEquals("成考语文三节课", ((TextView) root.findViewById(R.id.one_free_title)).getText().toString());
		assertEquals("3", ((TextView) root.findViewById(R.id.one_free_class_number)).getText().toString());
	}

	@Test
	public void theCoursePageListsItsLessonsWithTheirDates() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseIntroductionActivity.class).putExtra("ThreeClassId", 1);
		CourseIntroductionActivity course = Robolectric.buildActivity(CourseIntroductionActivity.class, open).setup().visible().get();
		StandIn.nextScreen(course, 2);
		// the next live lesson's teacher and times, and each lesson's day and start
		assertEquals("王老师 | 12.12 19:00-21:00", ((TextView) course.findViewById(R.id.two_name_or_date)).getText().toString());
		RecyclerView lessons = course.findViewById(R.id.recyclerView);
		assertEquals(3, lessons.getAdapter().getItemCount());
		assertEquals("20261214星期一 19:00", ((TextView) lessons.getChildAt(1).findViewById(R.id.item_date)).getText().toString());
	}

	@Test
	public void aCourseOutlinePageTheSystemRebuildsKeepsItsKey() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, CourseIntroductionFragment.Companion.getInstance(CourseIntroductionFragment.Companion.getCLASS_OUTLINE()), "outline")
				.commitNow();
		// a rotation: the system rebuilds the page
		FragmentActivity rotated = controller.recreate().get();
		CourseIntroductionFragment page = (CourseIntroductionFragment) rotated.getSupportFragmentManager().findFragmentByTag("outline");
		assertEquals(CourseIntroductionFragment.Companion.getCLASS_OUTLINE(), page.getKey());
	}

	@Test
	public void aCourseWithDetailImagesShowsEachImageOnceAfterTheScreenIsResumed() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseIntroductionActivity.class).putExtra("ThreeClassId", 1);
		ActivityController<CourseIntroductionActivity> screen = Robolectric.buildActivity(CourseIntroductionActivity.class, open).setup().visible();
		CourseIntroductionActivity course = screen.get();
		StandIn.nextScreen(course, 2);
		// a course whose detail has two images, as the server sends it on each resume's reload
		ThreeCourseDetailData detail = ExamApplication.getGsonInstance().fromJson("{\"TaskName\":\"成考语文三节课\",\"CourseHour\":3,"
				+ "\"BannerImageUrlList\":[],\"DetailImageUrlList\":[\"https://api.quizhost.example/media/d1.png\",\"https://api.quizhost.example/media/d2.png\"],"
				+ "\"ZhiBoCourseList\":[],\"UserJoinThreeCourseInfo\":null}", ThreeCourseDetailData.class);
		course.getThreeCourseDetailDataSuccess(detail);
		// the user leaves for another screen and comes back: onResume loads the detail again
		screen.pause().resume();
		course.getThreeCourseDetailDataSuccess(detail);
		assertEquals(2, ((LinearLayout) course.findViewById(R.id.images_layout)).getChildCount());
	}
}
