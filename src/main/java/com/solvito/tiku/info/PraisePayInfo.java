/*
 * Holds the data for one prize result as private fields with matching getters and setters and no
 * logic. MyLiveInfo is imported only so that one such object can be held.
 */
package com.solvito.tiku.info;

import com.solvito.tiku.live.vod.MyLiveInfo;

public class PraisePayInfo {

	/**
	 * This and the other int fields read 0 until set, so an unfilled object reports type 0 and id
	 * 0.
	 */
	private int PrizeId;// : int;//抽奖ID        
	private int PrizeType;// : int;//奖励类型 0无奖励;1赠送直播;3赠送题目
	private String PrizeTitle; // : string; //抽奖标题 (点击支付后弹出框显示)
	private String FaultTitle; // : string; //总分或抽奖错误提示
	private String SuccessTitle;// : string;//抽奖成功提示标题
	private String PrizeName;// : string;//直播名称[两字显示]
	private int SubjectId;// : int;//直播ID
	private int ItemId;// : int;//题目ID                      
	private String FaultMsg;// : string; //失败原因
	private String SuccessMsg;// : string; //中奖原因
	private int PrizeDays;// : int; //中奖赠送天数(预判用)
	/**
	 * Null until setMyLiveInfo runs.
	 */
	private MyLiveInfo myLiveInfo;
	/**
	 * Set separately from SubjectId; nothing here keeps the name and the id in step.
	 */
	private String SubjectName;

	

	public int getPrizeId() {
		return PrizeId;
	}

	public void setPrizeId(int prizeId) {
		PrizeId = prizeId;
	}

	public String getPrizeTitle() {
		return PrizeTitle;
	}

	public void setPrizeTitle(String prizeTitle) {
		PrizeTitle = prizeTitle;
	}

	public String getFaultTitle() {
		return FaultTitle;
	}

	public void setFaultTitle(String faultTitle) {
		FaultTitle = faultTitle;
	}

	public String getSuccessTitle() {
		return SuccessTitle;
	}

	public void setSuccessTitle(String successTitle) {
		SuccessTitle = successTitle;
	}

	/**
	 * Returns the same object that was set, so edits through it affect what this holder carries.
	 */
	public MyLiveInfo getMyLiveInfo() {
		return myLiveInfo;
	}

	public void setMyLiveInfo(MyLiveInfo myLiveInfo) {
		this.myLiveInfo = myLiveInfo;
	}

	public int getPrizeType() {
		return PrizeType;
	}

	public void setPrizeType(int prizeType) {
		PrizeType = prizeType;
	}

	public String getPrizeName() {
		return PrizeName;
	}

	public void setPrizeName(String prizeName) {
		PrizeName = prizeName;
	}

	public int getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}

	public int getItemId() {
		return ItemId;
	}

	public void setItemId(int itemId) {
		ItemId = itemId;
	}

	public String getFaultMsg() {
		return FaultMsg;
	}

	public void setFaultMsg(String faultMsg) {
		FaultMsg = faultMsg;
	}

	public String getSuccessMsg() {
		return SuccessMsg;
	}

	public void setSuccessMsg(String successMsg) {
		SuccessMsg = successMsg;
	}

	public int getPrizeDays() {
		return PrizeDays;
	}

	public void setPrizeDays(int prizeDays) {
		PrizeDays = prizeDays;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

}
