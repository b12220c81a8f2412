package com.mitenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mitenia.menu.XNMethod;
import com.mitenia.service.XNSDKService;
import com.mitenia.xnbase.ListAllServers;
import com.mitenia.xnlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ChatStandIn;
import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * The host starts the chat SDK and its IM service (over Debian's mosquitto broker, started here); a message
	 * typed on the chat screen goes to the service through the SDK's client, shows as sent, and the service's
	 * notice for the customer reaches the IM channel.
	 */
	@Test
	public void aTypedMessageGoesToTheServiceAndShowsAsSent() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port)).start();
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<XNSDKService> im = null;
		try {
			waitFor(() -> {
				try (Socket s = new Socket("127.0.0.1", port)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			}, 5);
			StandIn.pointAppAtServer();
			ChatStandIn service = new ChatStandIn("tcp://127.0.0.1:" + port);
			ListAllServers.flashserver = service.start();
			StandIn.initChatHost(app);
			ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().visible().get();
			// the service as XNMethod.startXNService has the system start it
			im = Robolectric.buildService(XNSDKService.class).create().startCommand(0, 1);
			waitFor(() -> ChatActivity.chatAqvaliable && XNSDKService.connectedIM, 20);
			((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，请问怎么报名？");
			chat.findViewById(R.id.btn_send).performClick();
			// the service has it, the list shows it as sent (status 1), the IM channel heard of it
			waitFor(() -> service.sent.contains("你好，请问怎么报名？") && XNMethod.mDataList.size() == 1
					&& "1".equals(XNMethod.mDataList.get(0).getSendstatus()), 20);
			TextView shown = chat.findViewById(R.id.sdk_tv_chatcontent);
			assertEquals("你好，请问怎么报名？", shown.getText().toString());
			assertTrue(shown.isShown() && shown.getHeight() > 0);
			waitFor(() -> ShadowLog.getLogsForTag("XNMQTTIM").stream().anyMatch(l -> l.msg.startsWith("IM/")), 10);
			chat.findViewById(R.id.sdk_chat_finsh).performClick();
		} finally {
			if (im != null) {
				im.destroy();
			}
			broker.destroy();
		}
	}

	/**
	 * A host whose goods item has no show types (empty): the chat still logs in, and the host's ERP message goes to the
	 * service after the login.
	 */
	@Test
	public void theErpMessageGoesOutWhenTheGoodsItemHasNoShowTypes() throws Exception {
		StandIn.pointAppAtServer();
		ChatStandIn service = new ChatStandIn(null);
		ListAllServers.flashserver = service.start();
		Application app = RuntimeEnvironment.getApplication();
		XNMethod.getInitParams(app, "standin", "13800138000", "学员", null, "kf_1", "客服",
				"{\"appgoodsinfo_type\":\"\",\"clientgoodsinfo_type\":\"\"}", "订单1001", null, null);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Robolectric.buildActivity(ChatActivity.class).setup().visible().get();
		waitFor(() -> service.sent.stream().anyMatch(m -> m.contains("订单1001")), 20);
	}

	private static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		for (int ms = 0; ms < seconds * 1000 && !done.getAsBoolean(); ms += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}
}
