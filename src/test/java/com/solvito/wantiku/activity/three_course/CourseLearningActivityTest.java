package com.solvito.wantiku.activity.three_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
// the learning page styles its progress figures with a span the legacy text layout cannot take
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseLearningActivityTest {

	@Test
	public void enrollingFromTheStudyTabOpensTheCoursesLessonsAndProgress() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		RecyclerView list = home.findViewById(R.id.jp_recycler_view);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 600);
		// 立即报名: the teacher dialog signs the user up, then hands over to WeChat
		list.getChildAt(0).findViewById(R.id.tv_btn).performClick();
		StandIn.nextScreen(home, 4);
		list.getChildAt(0).performClick();
		CourseIntroductionActivity course = Robolectric.buildActivity(CourseIntroductionActivity.class, StandIn.nextScreen(home, 1)).setup().visible().get();
		StandIn.nextScreen(course, 2);
		course.findViewById(R.id.btn_register_now).performClick();
		Intent next = StandIn.nextScreen(course, 1);
		assertEquals(CourseLearningActivity.class.getName(), next.getComponent().getClassName());
		CourseLearningActivity learning = Robolectric.buildActivity(CourseLearningActivity.class, next).setup().visible().get();
		StandIn.nextScreen(learning, 2);
		assertEquals("33%", ((TextView) learning.findViewById(R.id.start_ting_ke_jin_du)).getText().toString());
		RecyclerView lessons = learning.findViewById(R.id.recycler_view);
		assertEquals(3, lessons.getAdapter().getItemCount());
		assertEquals("12月14周一 19:00-21:00", ((TextView) lessons.getChildAt(1).findViewById(R.id.item_date)).getText().toString());
	}

	@Test
	public void theMaterialsTabTappedBeforeTheEnrolmentArrivesOpensNothing() throws Exception {
		StandIn.pointAppAtServer();
		CountDownLatch network = StandIn.holdWorkers();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseLearningActivity.class).putExtra(CourseLearningActivity.THREE_CLASS_ID, 1);
		CourseLearningActivity learning = Robolectric.buildActivity(CourseLearningActivity.class, open).setup().visible().get();
		try {
			// 课堂资料 tapped while the enrolment is still on its way
			learning.findViewById(R.id.start_tab_item).performClick();
		} finally {
			network.countDown();
		}
		assertNull(StandIn.nextScreen(learning, 2));
		assertFalse(learning.isFinishing());
	}

	@Test
	public void aFinishedLessonsRowReusedForTheLiveLessonShowsTheLiveIcon() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseLearningActivity.class).putExtra(CourseLearningActivity.THREE_CLASS_ID, 1);
		CourseLearningActivity learning = Robolectric.buildActivity(CourseLearningActivity.class, open).setup().visible().get();
		StandIn.nextScreen(learning, 2);
		RecyclerView lessons = learning.findViewById(R.id.recycler_view);
		// the first lesson has ended (its row shows the playback icon); the list reuses that row for the second, live one
		RecyclerView.ViewHolder row = lessons.getChildViewHolder(lessons.getChildAt(0));
		((RecyclerView.Adapter) lessons.getAdapter()).bindViewHolder(row, 1);
		ImageView icon = row.itemView.findViewById(R.id.item_live_state_icon);
		assertTrue(icon.getDrawable() instanceof AnimationDrawable);
		assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
	}

	@Test
	public void aFinishedLessonsRowReusedForALessonNotYetStartedShowsItsMoreIconAndNoStateIcon() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseLearningActivity.class).putExtra(CourseLearningActivity.THREE_CLASS_ID, 1);
		CourseLearningActivity learning = Robolectric.buildActivity(CourseLearningActivity.class, open).setup().visible().get();
		StandIn.nextScreen(learning, 2);
		RecyclerView lessons = learning.findViewById(R.id.recycler_view);
		// the first lesson has ended (playback icon, no more icon); the list reuses that row for the third, not started
		RecyclerView.ViewHolder row = lessons.getChildViewHolder(lessons.getChildAt(0));
		assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_live_state_icon).getVisibility());
		((RecyclerView.Adapter) lessons.getAdapter()).bindViewHolder(row, 2);
		assertEquals(View.GONE, row.itemView.findViewById(R.id.item_live_state_icon).getVisibility());
		assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_icon_more).getVisibility());
	}
}
