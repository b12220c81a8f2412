package com.solvito.tiku.socketInfo;

/**
 * 服务器应答
 */
public class ResposeInfo {
	public int StatusCode;
	public String Msg;
}
