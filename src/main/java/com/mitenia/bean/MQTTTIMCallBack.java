/*
 * Keeps an MQTT CallbackConnection, a nullable Boolean status and a client id together as public
 * fields, also exposed through plain accessors.
 */
package com.mitenia.bean;

import java.io.Serializable;

import org.fusesource.mqtt.client.CallbackConnection;

public class MQTTTIMCallBack implements Serializable
{
	public CallbackConnection	cction;
	/**
	 * Stays null until setConnt2dstatus is called, so callers should check before unboxing.
	 */
	public Boolean				connt2dstatus;
	public String				clientId;

	public String getClientId()
	{
		return clientId;
	}

	public Boolean getConnt2dstatus()
	{
		return connt2dstatus;
	}

	public void setConnt2dstatus(Boolean connt2dstatus)
	{
		this.connt2dstatus = connt2dstatus;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public CallbackConnection getCction()
	{
		return cction;
	}

	public void setCction(CallbackConnection cction)
	{
		this.cction = cction;
	}

}
