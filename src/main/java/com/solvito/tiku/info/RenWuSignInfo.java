package com.solvito.tiku.info;

/**
 * Per-sign-in result; IsBox starts false.
 */
public class RenWuSignInfo {
	public int SignDay;//当前签到次数
	public int Points;//签到获得积分
	public boolean IsBox;//是否有积分宝箱
}
