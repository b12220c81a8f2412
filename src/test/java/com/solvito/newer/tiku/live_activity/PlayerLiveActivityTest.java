package com.solvito.newer.tiku.live_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_fragment.LiveTab;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayerLiveActivityTest {

	@Test
	public void aCourseOnAirOpensTheRoomWhereAChatMessageAndAQuestionShowAndEmptyOnesAreRefused() throws Exception {
		Intent room = LiveTab.clickInRow(LiveTab.open(), 2, R.id.Im_play_state_name);
		assertEquals(PlayerLiveActivity.class.getName(), room.getComponent().getClassName());
		PlayerLiveActivity live = Robolectric.buildActivity(PlayerLiveActivity.class, room).setup().visible().get();
		View chatBar = live.findViewById(R.id.chat_bar);
		TextView input = chatBar.findViewById(R.id.chat_edittext);
		ListView chat = live.findViewById(R.id.chat_context_listview);

		chatBar.findViewById(R.id.chat_sendmsg).performClick();
		assertEquals("聊天内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("大家好");
		chatBar.findViewById(R.id.chat_sendmsg).performClick();
		StandIn.nextScreen(live, 1);
		assertEquals(1, chat.getAdapter().getCount());
		assertEquals("", input.getText().toString());

		live.findViewById(R.id.tab_qa).performClick();
		View qaBar = live.findViewById(R.id.qa_bar);
		assertEquals(View.GONE, chatBar.getVisibility());
		TextView question = qaBar.findViewById(R.id.qa_edittext);
		question.setText("  ");
		qaBar.findViewById(R.id.chat_sendmsg).performClick();
		assertEquals("提问内容不能为空", ShadowToast.getTextOfLatestToast());
		question.setText("怎么做");
		qaBar.findViewById(R.id.chat_sendmsg).performClick();
		assertEquals("提问内容不能少于5个字", ShadowToast.getTextOfLatestToast());
		question.setText("这道题怎么做");
		qaBar.findViewById(R.id.chat_sendmsg).performClick();
		StandIn.nextScreen(live, 1);
		ListView qa = (ListView) live.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.chat_context_listview);
		assertEquals(1, qa.getAdapter().getCount());
		TextView asked = qa.getAdapter().getView(0, null, qa).findViewById(R.id.qatext);
		assertTrue(asked.getText().toString().contains("这道题怎么做"));
	}

	@Test
	public void aKickedOutUserOrAnUnbookedOneWhereTheRoomWantsABookingStaysOutside() throws Exception {
		HomeActivity home = LiveTab.open();
		LivePlayInfo onAir = (LivePlayInfo) LiveTab.list(home, AdapterView.class).getAdapter().getItem(2);
		onAir.Kickout = 1;
		assertNull(LiveTab.clickInRow(home, 2, R.id.Im_play_state_name));
		assertEquals("抱歉，您无法进入本场直播！", ShadowToast.getTextOfLatestToast());
		onAir.Kickout = 0;
		onAir.setIsBooking(0);
		onAir.setIsBookingJoinRoom(1);
		assertNull(LiveTab.clickInRow(home, 2, R.id.Im_play_state_name));
		assertEquals("抱歉，您未预约！", ShadowToast.getTextOfLatestToast());
	}
}
