package com.solvito.wantiku.activity.three_course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text drawn with real typefaces, as on a device
public class CourseLearningActivityTest {

	@Test
	public void joiningTheCourseOpensItsLearningPageWhoseMaterialsShowTheEmptyView() throws Exception {
		StandIn.pointAppAtServer();
		// as the study tab's course row opens the course page
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseIntroductionActivity.class).putExtra("ThreeClassId", 1);
		CourseIntroductionActivity course = Robolectric.buildActivity(CourseIntroductionActivity.class, intent).setup().visible().get();
		StandIn.nextScreen(course, 2);
		course.findViewById(R.id.two_yu_yue_btn).performClick();
		Intent next = StandIn.nextScreen(course, 1);
		CourseLearningActivity learning = Robolectric.buildActivity(CourseLearningActivity.class, next).setup().visible().get();
		StandIn.nextScreen(learning, 2);
		assertEquals("成考语文三节课", ((TextView) learning.findViewById(R.id.tv_title)).getText().toString());

		learning.findViewById(R.id.start_tab_item).performClick();
		next = StandIn.nextScreen(learning, 1);
		ClassroomMaterialsActivity materials = Robolectric.buildActivity(ClassroomMaterialsActivity.class, next).setup().visible().get();
		StandIn.nextScreen(materials, 1);
		// the course has no lesson with a handout yet: the list gives way to its empty view
		assertEquals(View.GONE, materials.findViewById(R.id.recycler_View).getVisibility());
		View empty = materials.findViewById(R.id.empty_view);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无数据", ((TextView) ((android.view.ViewGroup) empty).getChildAt(0)).getText().toString());
	}
}
