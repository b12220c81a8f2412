/*
 * Holds one comment's display data behind getters and setters, with defaults on the two numeric
 * fields so an unfilled entry still has usable numbers.
 */
package com.solvito.tiku.info;

public class PlayCommentInfo {
	private String UserheadURL;
	private String Username;
	private String commentData;
	private String CommentContent;
	/**
	 * Reads 5.0, not 0.0, until setStar runs, so an unrated entry shows the default.
	 */
	private double star = 5.0;
	/**
	 * Explicitly 0, which matches the int default, so getBCVideoCommentId returns 0 before any
	 * set.
	 */
	private int BCVideoCommentId = 0;//id
	public String getUserheadURL() {
		return UserheadURL;
	}
	public void setUserheadURL(String userheadURL) {
		UserheadURL = userheadURL;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getCommentData() {
		return commentData;
	}
	public void setCommentData(String commentData) {
		this.commentData = commentData;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public double getStar() {
		return star;
	}
	public void setStar(double star) {
		this.star = star;
	}
	public int getBCVideoCommentId() {
		return BCVideoCommentId;
	}
	public void setBCVideoCommentId(int bCVideoCommentId) {
		BCVideoCommentId = bCVideoCommentId;
	}
}
