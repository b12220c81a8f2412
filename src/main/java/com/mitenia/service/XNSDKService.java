/*
 * Android service that starts the IM timer task on each start request and, on destroy, disconnects
 * the MQTT IM client before stopping that task. onBind returns null, so clients can start it but
 * not bind to it.
 */
package com.mitenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mitenia.utils.XNTimer2;
import com.mitenia.xnbase.MQTTIM;

public class XNSDKService extends Service {

	private static XNSDKService xnservice = null;
	
	public static boolean connectedMQTT = false;
	public static boolean connectedIM = false;
	
	public static XNSDKService getInstance() {
		if (xnservice == null)
			xnservice = new XNSDKService();
		return xnservice;		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent,int flag,int startId){
		XNTimer2.getInstance().startIMTask(getApplicationContext());
		// START_NOT_STICKY means that if the process is killed, the system does not recreate the
		// service unless new start intents are pending.
		return START_NOT_STICKY;
	}	
	
	@Override
	public void onDestroy() {
		MQTTIM.getInstance().disconnectIM();
		XNTimer2.getInstance().stopIMTask();
		super.onDestroy();
	}	
}
