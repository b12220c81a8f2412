/*
 * A plain data holder with only public fields and no methods. Callers read and write each field
 * directly, so nothing checks the values or keeps related ids and counts consistent with each
 * other.
 */
package com.solvito.newer.tiku.bean;

public class PingLunInfo {
	public int SubjectLevelId;
	public int SubjectParentId;
	public String ReplyContent;
	public int DisLickCount;
	public int ReviewReplyId;
	public int LickCount;
	public boolean HasRead;
	public boolean HasReadTemp;
	public int DirectReplyId;
	public int DirectUserId;
	public int UserId;
	public String UserPic;
	public int type;
	public String UserName;
	public int ReplyCount;
	public int ReviewTypeId;
	public String CreateTime;
	public String DirectReplyUserPic;
	public boolean IsLike;
	public int OriReplyId;
	public String DirectReplyUserName;
	public int ReviewContentId;


}
