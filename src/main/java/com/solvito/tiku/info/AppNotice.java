package com.solvito.tiku.info;

import java.io.Serializable;

public class AppNotice  implements Serializable {

	public int ID;// 消息id
	public String NickName;// 用户昵称
	public String MsgName; // 消息申请人姓名
	public int SubjectParentId; // 应用领域id
	public int SubjectId;// 确定应用领域下的二级id
	public String Message; // 申请理由
	public String CreateTime;// 申请时间
	/**
	 * 处理状态
	 */
	public int IsState;
	
	/**
	 * IsRead 是否已读
	 */
	public int IsRead;
	/**
	 * 消息类型
	 */
	public int type;
	
	public int ReplyId;//回答id
	public String WapUrl;//Webapp的WEB地址
	public int AskId;//问题id
	
	/**
	 * Two notices are equal when their IDs match; anything that is not an
	 * AppNotice is unequal, and hashCode is derived from the ID to match.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AppNotice)) {
			return false;
		}
		AppNotice appNotice = (AppNotice) o;
		return ID == appNotice.ID;
	}

	@Override
	public int hashCode() {
		return ID;
	}
}
