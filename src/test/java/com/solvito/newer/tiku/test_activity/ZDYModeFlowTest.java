package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.tiku.view.FlowLayout;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZDYModeFlowTest {

	@Test
	@Config(qualifiers = "w200dp-h470dp")
	public void flowLayoutWrapsTheChoicesInsideItsWidthAndATapSelectsOne() throws Exception {
		StandIn.pointAppAtServer();
		// as SyncBookTreeViewAdapter starts it for a chapter's own practice
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZDYModeActivity.class);
		intent.putExtra("examSiteId", 11);
		intent.putExtra("ExamSiteName", "第一章");
		intent.putExtra("parentSiteName", "语文");
		intent.putExtra("type", 300);
		intent.putExtra("SubjectID", 1);
		ZDYModeActivity zdy = Robolectric.buildActivity(ZDYModeActivity.class, intent).setup().visible().get();
		StandIn.nextScreen(zdy, 1);
		FlowLayout flow = (FlowLayout) zdy.findViewById(R.id.flowlayout1);
		assertEquals(5, flow.getChildCount());
		int rows = 0, lastTop = -1, bottom = 0;
		for (int i = 0; i < flow.getChildCount(); i++) {
			View c = flow.getChildAt(i);
			assertTrue("child " + i + " inside", c.getWidth() > 0 && c.getLeft() >= 0 && c.getRight() <= flow.getWidth());
			if (c.getTop() != lastTop) {
				rows++;
				lastTop = c.getTop();
			}
			bottom = Math.max(bottom, c.getBottom());
		}
		assertTrue("wrapped into " + rows + " rows", rows > 1);
		assertTrue(flow.getHeight() >= bottom);
		flow.getChildAt(3).performClick();
		assertEquals(Color.WHITE, ((TextView) ((ViewGroup) flow.getChildAt(3)).getChildAt(0)).getCurrentTextColor());
		assertEquals(Color.parseColor("#333333"), ((TextView) ((ViewGroup) flow.getChildAt(0)).getChildAt(0)).getCurrentTextColor());
	}
}
