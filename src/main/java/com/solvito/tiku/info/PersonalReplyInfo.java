package com.solvito.tiku.info;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply data as public fields; the image list starts empty instead of null.
 */
public class PersonalReplyInfo {
	/** 回复创建时间(格式化) */
	public String createDateFormat;
	/** 头像地址 */
	public String faceUrl;
	/** 最佳采纳标记(0-无采纳；1-有采纳) */
	public int isAccept;
    /** 用户昵称 */
	public String nick;
	/** 回复内容 */
	public String replyContent;
	 /** 若为追问，则为(对话数量) 否则，将为(追问数量)*/
    public int replyDialogCount;
	/** 回复Id */
	public int  replyId;
	/** 用户社区等级图片地址(格式化) */
	public String  userExpValueFormat;
	/** 用户Id */
	public int userId;
	/** 详情图片集合*/
	public List<String> imageList = new ArrayList<String>();
}
