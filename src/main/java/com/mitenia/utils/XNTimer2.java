/*
 * Supervises the IM connection on a once-a-second Timer. While XNConstantData.imcallback has a
 * connection object and XNSDKService reports MQTT connected, it posts message 70 and keeps or
 * opens the IM session through MQTTIM. Otherwise it posts 80 and either retries MQTT with backoff
 * or asks MQTTIM to rebuild the connection. stopIMTask cancels the timer so startIMTask can
 * schedule a new one.
 */
package com.mitenia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.mitenia.service.XNSDKService;
import com.mitenia.xnbase.ListAllServers;
import com.mitenia.xnbase.MQTTIM;

import java.util.Timer;
import java.util.TimerTask;

public class XNTimer2 {
	
	private static XNTimer2 xTimer2 = null;
	Handler handler = null;
	public Boolean istimer = true;
	public int xtimer = -1;
	
	Timer cTimer = null;
	
	private int timerTask = -1;
	
	private boolean candisconnect = false;
	private int connimmqtt = 0;
	private int connimmqttlazy = 0;
	
	public boolean startCometTimer = true;
	public boolean CometKeepAlive = false;
	public int cometTimer = 0;
	
	public boolean startIMTimer = true;
	public boolean IMKeepAlive = false;
	public int imKLTimer = 0;
	
	public static XNTimer2 getInstance(){
		if(xTimer2 == null){
			xTimer2 = new XNTimer2();
		}
		return xTimer2;
	}
	
	public void getTimer2(final Context context){
		if(handler == null){
			// Built without a Looper argument, so it binds to the calling thread's Looper;
			// getTimer2 must run on a thread that has one.
			handler = new Handler(){
			
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						break;
						
					case 1:
						break;
						
					default:
						break;
					} 
				}
			};
			
			// The feeder thread starts only if xtimer was already changed from -1 when this runs,
			// and it loops until istimer turns false.
			if(xtimer != -1){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							while (istimer) {
								SystemClock.sleep(1000);
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}){

				}.start();
			}
		}
	}
	
	public void startIMTask(final Context context){
		if(cTimer == null){
			cTimer = new Timer();
			cTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(startIMTimer) {
						if (XNConstantData.imcallback.getCction() != null) {
							if (XNSDKService.connectedMQTT) {
								if (ListAllServers.handler != null) {
									ListAllServers.handler.sendEmptyMessage(70);
								}
								
								connimmqtt = 0;
								
								if (IMKeepAlive) {
									imKLTimer++;
									// keepLiveIM fires on every 180th connected tick while
									// IMKeepAlive is set.
									if (imKLTimer%180==0) {
										imKLTimer = 0;
										MQTTIM.getInstance().keepLiveIM();
									}
								} else {
									xtimer = 0;
								}

								if (!XNSDKService.connectedIM) {
									MQTTIM.getInstance().connectIM();
								} 
								
							} else {
								if(ListAllServers.handler != null){
									ListAllServers.handler.sendEmptyMessage(80);
								}
								
								// Backoff trace: ticks 0, 1 and 2 call connectMQTT; tick 3 calls
								// disconnectIM0 once, if candisconnect was set. From tick 4 a
								// lookup of a fixed host runs every 8th tick, and a non-null
								// result zeroes both counters to restart the three attempts.
								if (connimmqtt <= 3) {
									if (connimmqtt < 3) {
										MQTTIM.getInstance().connectMQTT();
									} else if (connimmqtt == 3 && candisconnect) {
										candisconnect = false;
										MQTTIM.getInstance().disconnectIM0();
									}
								} else {
									if (connimmqttlazy % 8 == 0) {
										String str = DNSDecode.decodeDNS("www.baidu.com");
										if (str != null) {
											connimmqtt = 0;
											connimmqttlazy = 0;
										}
									}
									connimmqttlazy++;
								}
								connimmqtt++;
							}
						} else {
							candisconnect = true;
							
							if(ListAllServers.handler != null){
								ListAllServers.handler.sendEmptyMessage(80);
							 }
							MQTTIM.getInstance().keepConnectIM(context);
						}
					}
				}
			}, 1000, 1000);
		}
	}
	
	public void stopIMTask(){
		timerTask = -1;
		if(cTimer != null){
			cTimer.cancel();
			cTimer = null;
			
		}
	}
}
