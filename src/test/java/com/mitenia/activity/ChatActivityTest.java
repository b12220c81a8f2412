package com.mitenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitenia.menu.XNMethod;
import com.mitenia.xnbase.ListAllServers;
import com.mitenia.xnlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ChatStandIn;
import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void aTypedMessageGoesToTheServiceAndShowsAsSent() throws Exception {
		StandIn.pointAppAtServer();
		ChatStandIn service = new ChatStandIn(null);
		ListAllServers.flashserver = service.start();
		StandIn.initChatHost(RuntimeEnvironment.getApplication());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		waitFor(() -> ChatActivity.chatAqvaliable, 20);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，请问怎么报名？");
		chat.findViewById(R.id.btn_send).performClick();
		// the service has it, and the list shows it as sent (status 1)
		waitFor(() -> service.sent.contains("你好，请问怎么报名？") && XNMethod.mDataList.size() == 1
				&& "1".equals(XNMethod.mDataList.get(0).getSendstatus()), 20);
		ListView list = chat.findViewById(R.id.chatListView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("你好，请问怎么报名？", ((TextView) row.findViewById(R.id.sdk_tv_chatcontent)).getText().toString());
	}

	private static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		for (int ms = 0; ms < seconds * 1000 && !done.getAsBoolean(); ms += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}
}
