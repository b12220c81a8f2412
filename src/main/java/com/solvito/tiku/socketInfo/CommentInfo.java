package com.solvito.tiku.socketInfo;

/**
 * 一帧 socket 消息: its command (CommentType) and the trailing information text.
 */
public class CommentInfo {
	public String Comment = "";
	public String Information = "";
}
