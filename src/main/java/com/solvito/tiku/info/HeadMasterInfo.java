/*
 * Serializable contact card for a head master: name, avatar, QQ and WeChat ids, QR code, business
 * card, class name, plus instruction and title strings. QQOrWeChat is an int whose values are not
 * defined here.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class HeadMasterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int QQOrWeChat;
	public String masterName;
	public String avatar;
	public String qq;
	public String weChat;
	public String className;
	public String qrCode;
	public String businessCard;
	public String introduce;
	public int masterId;
	public String instruction;
	public String tancentTitle;
	public String tancengButtonTitle;
}
