package com.solvito.wantiku.activity.three_course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
// the learning page styles its progress figures with a span the legacy text layout cannot take
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassroomMaterialsActivityTest {

	/** The enrolled course's learning page, as the study tab opens it, and its 课堂资料 entry. */
	public static ClassroomMaterialsActivity open() throws Exception {
		StandIn.pointAppAtServer();
		Intent course = new Intent(RuntimeEnvironment.getApplication(), CourseLearningActivity.class).putExtra("THREE_CLASS_ID", 1);
		CourseLearningActivity learning = Robolectric.buildActivity(CourseLearningActivity.class, course).setup().visible().get();
		StandIn.nextScreen(learning, 2);
		learning.findViewById(R.id.start_tab_item).performClick();
		return Robolectric.buildActivity(ClassroomMaterialsActivity.class, StandIn.nextScreen(learning, 1)).setup().visible().get();
	}

	@Test
	public void theMaterialsListTheLessonsThatHaveHandouts() throws Exception {
		RecyclerView list = open().findViewById(R.id.recycler_View);
		// the third lesson has no handout yet
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("2026-12-14", ((TextView) list.getChildAt(1).findViewById(R.id.tv_date_or_size)).getText().toString());
	}
}
