package com.solvito.wantiku.activity.ai_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.wantiku.R;
import com.solvito.wantiku.bean.deepSeekChat.DeepSeekMessage;
import com.solvito.wantiku.bean.deepSeekChat.MessageFactory;
import com.solvito.wantiku.bean.deepSeekChat.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DeepSeekMessageActivityTest {

	@Test
	public void aMessageTypedIntoTheAiChatAppearsInItsList() throws Exception {
		StandIn.pointAppAtServer();
		// started over the study tab, as its AI entry does
		Robolectric.buildActivity(HomeActivity.class).setup().visible();
		DeepSeekMessageActivity chat = Robolectric.buildActivity(DeepSeekMessageActivity.class).setup().visible().get();
		View root = chat.getWindow().getDecorView();
		RecyclerView messages = root.findViewById(R.id.recycler_message);
		assertEquals(0, messages.getAdapter().getItemCount());
		((TextView) root.findViewById(R.id.message_input)).setText("成考数学怎么复习");
		root.findViewById(R.id.message_send).performClick();
		StandIn.nextScreen(chat, 1);
		// the typed message and the assistant's reply under it
		assertEquals(2, messages.getAdapter().getItemCount());
		assertEquals("", ((TextView) root.findViewById(R.id.message_input)).getText().toString());
		TextView mine = messages.getChildAt(0).findViewById(R.id.tv_message);
		assertEquals("成考数学怎么复习", mine.getText().toString());
	}

	@Test
	public void aTypedMessageKeepsItsTextSideAndStatusForDisplay() {
		TextMessage sent = new TextMessage("成考数学怎么复习");
		sent.setSelf(true);
		sent.setStatus(DeepSeekMessage.MessageStatus.SendFail);
		DeepSeekMessage shown = MessageFactory.INSTANCE.getMessage(sent);
		assertEquals("成考数学怎么复习", shown.getSummary());
		assertTrue(shown.isSelf());
		assertEquals(DeepSeekMessage.MessageStatus.SendFail, shown.getStatus());
	}
}
