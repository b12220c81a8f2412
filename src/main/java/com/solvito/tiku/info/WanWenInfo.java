package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * One chat message; new messages start in status 1.
 */
public class WanWenInfo implements Serializable {
	public String content;//内容
	public int type;//1代表自己 2代表老师
	/**
	 * Only codes 0 to 3 are defined.
	 */
	public int status = 1;// 0:待发送 1:发送中 2:已成功 3:发送失败
}
