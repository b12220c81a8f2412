/*
 * Serializable push payload extras. livePlayInfo and mokaoInfo are created with the object, so
 * they are non-null until replaced. The other fields describe the push itself.
 */
package com.solvito.tiku.info;

import com.solvito.tiku.live.LivePlayInfo;

import java.io.Serializable;

public class JpushExtraInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public LivePlayInfo livePlayInfo = new LivePlayInfo();
	public MoKaoInfo mokaoInfo = new MoKaoInfo();

	public String LuckyUrl;
	public String Androidpath;

	public String PushName;
	public int PushType;
	public int PushInfoId;
	public String PushId;
}
