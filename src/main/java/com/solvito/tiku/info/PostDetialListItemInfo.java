/*
 * Stores one reply row's data: ids, nicknames, media URLs, text, client details and a badge list.
 * Each value is reached through a getter and setter that copy it with no checks. Ints default to
 * 0, and Strings and the list default to null, so callers should check before using them.
 */
package com.solvito.tiku.info;

import java.util.List;

public class PostDetialListItemInfo {
	/**
	 * orderNum is the one lowercase field and is declared above the rest, together with its
	 * accessors.
	 */
	private int orderNum;
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	/**
	 * AudioLen reads 0 until set, the same as an explicit zero, so an unset length cannot be told
	 * apart from one set to 0.
	 */
	private int AudioLen;
	private String AudioUrl;
	private String ImageUrl;
	private String PhotoUrl;
	private int IsApprove;
	private int ReplyId;
	private int PostId;
	private int UserId;
	private String UserNickName;
	private String ReplyUserNickName;
	private int ReplyApproveCount;
	private String DateStr;
	private String ReplyContent;
	private int ReplyUserId;
	private String ClientVersion;
	private String SubjectName;
	private String ClientSystemInfo;
	/**
	 * Stays null until setUserBadgesList runs; the class never creates an empty list itself.
	 */
	private List<BadgeInfo> UserBadgesList;
	public int getAudioLen() {
		return AudioLen;
	}
	public void setAudioLen(int audioLen) {
		AudioLen = audioLen;
	}
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public int getIsApprove() {
		return IsApprove;
	}
	public void setIsApprove(int isApprove) {
		IsApprove = isApprove;
	}
	public int getReplyId() {
		return ReplyId;
	}
	public void setReplyId(int replyId) {
		ReplyId = replyId;
	}
	public int getPostId() {
		return PostId;
	}
	public void setPostId(int postId) {
		PostId = postId;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getUserNickName() {
		return UserNickName;
	}
	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}
	public String getReplyUserNickName() {
		return ReplyUserNickName;
	}
	public void setReplyUserNickName(String replyUserNickName) {
		ReplyUserNickName = replyUserNickName;
	}
	public int getReplyApproveCount() {
		return ReplyApproveCount;
	}
	public void setReplyApproveCount(int replyApproveCount) {
		ReplyApproveCount = replyApproveCount;
	}
	public String getDateStr() {
		return DateStr;
	}
	public void setDateStr(String dateStr) {
		DateStr = dateStr;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	public int getReplyUserId() {
		return ReplyUserId;
	}
	public void setReplyUserId(int replyUserId) {
		ReplyUserId = replyUserId;
	}
	public String getClientVersion() {
		return ClientVersion;
	}
	public void setClientVersion(String clientVersion) {
		ClientVersion = clientVersion;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}
	public String getClientSystemInfo() {
		return ClientSystemInfo;
	}
	public void setClientSystemInfo(String clientSystemInfo) {
		ClientSystemInfo = clientSystemInfo;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this object.
	 */
	public List<BadgeInfo> getUserBadgesList() {
		return UserBadgesList;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list also show
	 * here.
	 */
	public void setUserBadgesList(List<BadgeInfo> userBadgesList) {
		UserBadgesList = userBadgesList;
	}

}
