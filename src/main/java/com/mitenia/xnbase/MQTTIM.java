package com.mitenia.xnbase;

import android.content.Context;

import com.mitenia.menu.XNMethod;
import com.mitenia.service.XNSDKService;
import com.mitenia.utils.SPHelper;
import com.mitenia.utils.XNConstantData;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNUtils;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

/**
 * IM通道（MQTT）：订阅"IM/客户id"，收到推送时立即向TChat拉取消息（ListAllServers 60）；每3分钟在"IM/kalive"报到
 */
public class MQTTIM {

	private static MQTTIM instance;

	public static synchronized MQTTIM getInstance() {
		if (instance == null) {
			instance = new MQTTIM();
		}
		return instance;
	}

	/** 按IM服务器地址建立连接对象，由XNTimer2在之后连接 */
	public void keepConnectIM(Context context) {
		String server = XNUtils.mImmqttserver;
		if (server == null) {
			server = new SPHelper(context, "servicelist").getValue("immqttserver");
		}
		String customerid = XNMethod.runXNInfoEntity.getCustomerId();
		if (server == null || server.isEmpty() || customerid == null) {
			return;
		}
		try {
			MQTT mqtt = new MQTT();
			mqtt.setHost(server);
			mqtt.setVersion("3.1.1");
			mqtt.setClientId(customerid);
			mqtt.setCleanSession(true);
			mqtt.setKeepAlive((short) 60);
			CallbackConnection connection = mqtt.callbackConnection();
			connection.listener(new Listener() {
				@Override
				public void onConnected() {
					XNSDKService.connectedMQTT = true;
				}

				@Override
				public void onDisconnected() {
					XNSDKService.connectedMQTT = false;
					XNSDKService.connectedIM = false;
				}

				@Override
				public void onPublish(UTF8Buffer topic, Buffer body, Runnable ack) {
					ack.run();
					XNLog.i("MQTTIM", topic + ": " + body.utf8());
					if (ListAllServers.handler != null && LoginTChat.clientid != null) {
						ListAllServers.handler.sendEmptyMessage(60);
					}
				}

				@Override
				public void onFailure(Throwable value) {
					XNSDKService.connectedMQTT = false;
					XNSDKService.connectedIM = false;
				}
			});
			XNConstantData.imcallback.setCction(connection);
			XNConstantData.imcallback.setClientId(customerid);
		} catch (Exception e) {
			XNLog.e("MQTTIM", e.toString());
		}
	}

	public void connectMQTT() {
		CallbackConnection connection = XNConstantData.imcallback.getCction();
		if (connection == null) return;
		connection.connect(new Callback<Void>() {
			@Override
			public void onSuccess(Void value) {
				XNSDKService.connectedMQTT = true;
			}

			@Override
			public void onFailure(Throwable value) {
				XNLog.e("MQTTIM", "connect: " + value);
				XNSDKService.connectedMQTT = false;
			}
		});
	}

	/** 订阅和发布须在连接的调度队列上执行 */
	public void connectIM() {
		final CallbackConnection connection = XNConstantData.imcallback.getCction();
		if (connection == null) return;
		final Topic[] topics = {new Topic("IM/" + XNConstantData.imcallback.getClientId(), QoS.AT_LEAST_ONCE)};
		connection.getDispatchQueue().execute(new Runnable() {
			@Override
			public void run() {
				connection.subscribe(topics, new Callback<byte[]>() {
					@Override
					public void onSuccess(byte[] value) {
						XNSDKService.connectedIM = true;
					}

					@Override
					public void onFailure(Throwable value) {
						XNSDKService.connectedIM = false;
					}
				});
			}
		});
	}

	public void keepLiveIM() {
		final CallbackConnection connection = XNConstantData.imcallback.getCction();
		if (connection == null) return;
		connection.getDispatchQueue().execute(new Runnable() {
			@Override
			public void run() {
				connection.publish("IM/kalive", XNConstantData.imcallback.getClientId().getBytes(), QoS.AT_MOST_ONCE, false, null);
			}
		});
	}

	/** 断开；断开后的连接对象不能再连，丢弃它，XNTimer2 下一轮重建 */
	public void disconnectIM0() {
		CallbackConnection connection = XNConstantData.imcallback.getCction();
		XNSDKService.connectedMQTT = false;
		XNSDKService.connectedIM = false;
		XNConstantData.imcallback.setCction(null);
		if (connection != null) connection.disconnect(null);
	}

	public void disconnectIM() {
		disconnectIM0();
	}
}
