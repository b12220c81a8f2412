/*
 * Holds one process-wide MQTT CallbackConnection in a lazily created singleton, which getInstance
 * returns and the accessors read or replace.
 */
package com.mitenia.bean;

import org.fusesource.mqtt.client.CallbackConnection;

public class MqttIMBean
{
	/**
	 * Null until set, and public, so it can be assigned directly as well as through
	 * setCallbackConnection.
	 */
	public CallbackConnection	callbackConnection;
	/**
	 * IMMQTT连接
	 */
	private static MqttIMBean	mMQTTIM	= null;

	/**
	 * 
	 * @Title:getInstance
	 * @Description:获取单例，首次调用时创建
	 */
	public static MqttIMBean getInstance()
	{
		if (mMQTTIM == null)
		{
			mMQTTIM = new MqttIMBean();
		}
		return mMQTTIM;
	}

	public CallbackConnection getCallbackConnection()
	{
		return callbackConnection;
	}

	public void setCallbackConnection(CallbackConnection callbackConnection)
	{
		this.callbackConnection = callbackConnection;
	}
}
