// Stand-in for the servers of the customer-service chat SDK (com.mitenia): a plain local HTTP server for runs and
// tests, not the real service. It answers the server list (/t2d/func/getflashserver.php) with its own addresses,
// the agent status (/t2d/status.php), the chat room's login and long poll (/tchat/flashgo*.php, ac=conn and
// ac=kalive) and the sender (/tchat/httpgo.php). Each sent text is kept and handed back to its sender's next
// long poll, as the service echoes a customer's own messages; with an MQTT broker given, the customer's topic
// "IM/<uid>" is told of it there. No agent answers.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ChatStandIn {
	private static final String CB = "try{__NTKF_TCHAT__cometd_onSuccess(";
	private static final String END = ");}catch(e){}";

	private final String mqtt;
	private HttpServer http;
	private String base;
	private int sessions;
	/** The texts sent to the service, in order. */
	public final List<String> sent = new ArrayList<>();
	private final Map<String, List<String>> pending = new HashMap<>();

	/** mqtt: the broker's address (tcp://host:port) that the server list names, or null for none. */
	public ChatStandIn(String mqtt) {
		this.mqtt = mqtt;
	}

	/** Starts on localhost at a free port; returns the base URL (the SDK's server-list host). */
	public synchronized String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ChatStandIn");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		base = "http://localhost:" + http.getAddress().getPort();
		return base;
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> in = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), in);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), in);
		String path = ex.getRequestURI().getPath();
		String reply;
		try {
			if (path.endsWith("/getflashserver.php")) {
				String m = "<![CDATA[" + (mqtt == null ? "" : mqtt) + ";]]>";
				reply = "<root><result>1</result><history><![CDATA[" + base + "/history]]></history><t2dstatus>" + base
						+ "/t2d/status.php</t2dstatus><tchatgourl>" + base + "/tchat/flashgo.php</tchatgourl><fileserver>"
						+ base + "/files</fileserver><manageserver><![CDATA[" + base + "/manage]]></manageserver>"
						+ "<trailserver><![CDATA[" + base + "/trail]]></trailserver><agentserver><![CDATA[" + base
						+ "/agent]]></agentserver><immqttserver>" + m + "</immqttserver><t2dmqttserver>" + m
						+ "</t2dmqttserver><tchatmqttserver>" + m + "</tchatmqttserver></root>";
			} else if (path.endsWith("/t2d/status.php")) {
				reply = "t2dstatus({\"sex\":\"2\",\"uid\":\"" + in.get("uids") + "_T2D_1\",\"name\":\"客服\",\"status\":1});";
			} else if (path.contains("/flashgo") && "kalive".equals(in.get("ac"))) {
				reply = poll(in.get("clientid"));
			} else if (path.contains("/flashgo")) {
				int n = ++sessions;
				reply = CB + "\"LoginResult\",true,\"c" + n + "\",{\"connectable\":\"true\"},\"s" + n + "\",0,"
						+ System.currentTimeMillis() + END;
			} else if (path.contains("/httpgo")) {
				if ("remoteSendMessage".equals(in.get("action"))) {
					received(in);
				}
				reply = CB + "true" + END;
			} else {
				reply = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = null;
		}
		byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Keeps a sent message; a text (it carries a msgid) goes back to its sender's long poll. */
	private void received(Map<String, String> in) throws Exception {
		String uid = in.get("uid");
		synchronized (this) {
			sent.add(in.get("msg"));
			if (in.get("msgid") != null) {
				String text = in.get("msg").replace("\\", "\\\\").replace("\"", "\\\"");
				pending.computeIfAbsent(in.get("cid"), k -> new ArrayList<>()).add(CB + "\"remoteSendMessage\","
						+ System.currentTimeMillis() + ",\"\",{\"userid\":\"" + uid + "\",\"username\":\"" + uid
						+ "\",\"usericon\":\"\"},\"<msg type=\\\"1\\\" msgid=\\\"" + in.get("msgid") + "\\\">" + text
						+ "</msg>\"" + END);
			}
			notifyAll();
		}
		if (mqtt != null) {
			MQTT client = new MQTT();
			client.setHost(mqtt);
			BlockingConnection c = client.blockingConnection();
			c.connect();
			c.publish("IM/" + uid, in.get("msgid") == null ? new byte[0] : in.get("msgid").getBytes(StandardCharsets.UTF_8),
					QoS.AT_LEAST_ONCE, false);
			c.disconnect();
		}
	}

	/** The long poll: what is waiting for the client, else after two seconds a plain "still logged in". */
	private synchronized String poll(String clientid) throws InterruptedException {
		long until = System.currentTimeMillis() + 2000;
		while (!pending.containsKey(clientid) && System.currentTimeMillis() < until) {
			wait(200);
		}
		List<String> chunks = pending.remove(clientid);
		return chunks == null ? CB + "\"LoginResult\",true" + END : String.join("", chunks);
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}
}
