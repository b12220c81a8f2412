/*
 * One ranking row: user, group, gift score, position Index and IndexChange.
 */
package com.solvito.tiku.info;

public class GiftContrInfo {
	public int UserId;
	public String NickName;
	public String PicUrl;
	public String GroupName;
	public int UserGender;
	public int GroupLevel;
	public int GiftScore;
	public int Index;
	public int IndexChange;
}
