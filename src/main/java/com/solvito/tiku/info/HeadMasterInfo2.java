/*
 * Smaller serializable contact card with subject id, name, avatar, WeChat, QR code and business
 * card, and no QQ fields.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class HeadMasterInfo2 implements Serializable {

	private static final long serialVersionUID = 1L;
	public int subjectId;
	public String masterName;
	public String avatar;
	public String weChat;
	public String qrCode;
	public String businessCard;
	public int masterId;
}
