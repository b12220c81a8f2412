package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvito.newer.tiku.test_fragment.LiveTab;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerSingleVodActivityTest {

	@Test
	public void aRecordedCourseOpensItsRecordingInTheVodPlayer() throws Exception {
		Intent vod = LiveTab.clickInRow(LiveTab.open(), 4, R.id.Im_play_state_name);
		assertEquals(PlayerSingleVodActivity.class.getName(), vod.getComponent().getClassName());
		assertEquals("v5", vod.getStringExtra("play_param"));
		assertEquals("5", vod.getStringExtra("courseId"));
		assertTrue(vod.getBooleanExtra("isPlayBack", false));
		PlayerSingleVodActivity player = Robolectric.buildActivity(PlayerSingleVodActivity.class, vod).setup().get();
		assertTrue(!player.isFinishing());
	}
}
