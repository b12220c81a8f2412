package com.solvito.newer.tiku.live_activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_fragment.LiveTab;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatEmoticonTest {

	@Test
	public void anEmoticonPickedFromTheChatsGridGoesIntoTheMessage() throws Exception {
		PlayerLiveActivity live = Robolectric.buildActivity(PlayerLiveActivity.class,
				LiveTab.clickInRow(LiveTab.open(), 2, R.id.Im_play_state_name)).setup().visible().get();
		View chatBar = live.findViewById(R.id.chat_bar);
		TextView input = chatBar.findViewById(R.id.chat_edittext);
		chatBar.findViewById(R.id.chat_expression).performClick();
		GridView grid = live.findViewById(R.id.chat_grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("【赞同】", input.getText().toString());
	}
}
