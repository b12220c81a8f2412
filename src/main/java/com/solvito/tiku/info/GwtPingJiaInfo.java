/*
 * Review entry for a list. It can be built empty or from its five display fields.
 */
package com.solvito.tiku.info;

public class GwtPingJiaInfo {
	public String title;
	public String picUrl;
	public String time;
	public String info;
	public int star;
	public int UserId;
	public int EvaluationId;
	
	/**
	 * Sets the five display fields only. UserId and EvaluationId stay 0 until they are set
	 * separately.
	 */
	public GwtPingJiaInfo(String title, String picUrl, String time,
			String info, int star) {
		super();
		this.title = title;
		this.picUrl = picUrl;
		this.time = time;
		this.info = info;
		this.star = star;
	}

	public GwtPingJiaInfo() {
		super();
	}
	
	
}
