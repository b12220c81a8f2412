package com.mitenia.utils;

import com.mitenia.bean.MQTTTIMCallBack;

/**
 * 全局共享的连接数据
 */
public class XNConstantData {

	/** IM的MQTT连接，MQTTIM.keepConnectIM 创建 */
	public static MQTTTIMCallBack imcallback = new MQTTTIMCallBack();
}
