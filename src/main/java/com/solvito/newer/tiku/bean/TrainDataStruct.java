/*
 * A course-screen response that holds status fields (S, MsgCode, Msg), order and pricing values,
 * domain, HTML and tip text, counts, and five separate lists of TrainDataCell rows: PlayBackList,
 * Papers, videoList, VipVideoList and SectionList. Each accessor only stores or returns its field.
 * Any list is null when never set, no list is built from another, and no price is derived from
 * Price and SaleDiscount.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class TrainDataStruct {
	private int S;
	private int CourseId;
	private int MsgCode;
	private String Msg;
	private String ExpireDesc;
	private int OrderState;
	/**
	 * Price and SaleDiscount are independent doubles, so any discounted figure has to be computed
	 * by the caller.
	 */
	private double Price;
	private double SaleDiscount;
	private String PaperShortName;
	private String CourseShortName;
    private List<TrainDataCell> PlayBackList;

	private List<TrainDataCell> Papers;

	/**
	 * These accessors come before RemainCount's declaration, which Java permits for fields used
	 * inside methods.
	 */
	public int getRemainCount() {
		return RemainCount;
	}

	public void setRemainCount(int remainCount) {
		RemainCount = remainCount;
	}

	/**
	 * RemainCount and LimitCount are separate ints, and nothing here checks one against the other.
	 */
	private int RemainCount;

	public List<TrainDataCell> getPlayBackList() {
		return PlayBackList;
	}


	public void setPlayBackList(List<TrainDataCell> playBackList) {
		PlayBackList = playBackList;
	}

	public int getCourseId() {
		return CourseId;
	}

	public void setCourseId(int courseId) {
		CourseId = courseId;
	}

	/**
	 * Domain, StrHtml and TipUrl are kept as raw strings, with no URL joining or HTML handling
	 * here.
	 */
	private String Domain;
	private String StrHtml;
	private String TipUrl;
	public String getDomain() {
		return Domain;
	}
	public void setDomain(String domain) {
		Domain = domain;
	}
	public String getStrHtml() {
		return StrHtml;
	}
	public void setStrHtml(String strHtml) {
		StrHtml = strHtml;
	}
	public String getTipUrl() {
		return TipUrl;
	}
	public void setTipUrl(String tipUrl) {
		TipUrl = tipUrl;
	}

	/**
	 * videoList is the only list field whose name starts lower-case, so any name-based mapping
	 * must match that casing exactly.
	 */
	private List<TrainDataCell> videoList;
	private List<TrainDataCell> VipVideoList;
    private List<TrainDataCell> SectionList;
	public List<TrainDataCell> getVideoList() {
		return videoList;
	}
	public void setVideoList(List<TrainDataCell> videoList) {
		this.videoList = videoList;
	}
	public List<TrainDataCell> getSectionList() {
		return SectionList;
	}
	
	/**
	 * The this qualifier changes nothing here because no parameter shadows SectionList.
	 */
	public void setSectionList(List<TrainDataCell> sectionList) {
		this.SectionList = sectionList;
	}
	public int getS() {
		return S;
	}
	public void setS(int s) {
		S = s;
	}
	public int getMsgCode() {
		return MsgCode;
	}
	public void setMsgCode(int msgCode) {
		MsgCode = msgCode;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public String getExpireDesc() {
		return ExpireDesc;
	}
	public void setExpireDesc(String expireDesc) {
		ExpireDesc = expireDesc;
	}
	public int getOrderState() {
		return OrderState;
	}
	public void setOrderState(int orderState) {
		OrderState = orderState;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public List<TrainDataCell> getPapers() {
		return Papers;
	}
	public void setPapers(List<TrainDataCell> papers) {
		Papers = papers;
	}

	public List<TrainDataCell> getVipVideoList() {
		return VipVideoList;
	}

	public void setVipVideoList(List<TrainDataCell> vipVideoList) {
		VipVideoList = vipVideoList;
	}



	public double getSaleDiscount() {
		return SaleDiscount;
	}

	public void setSaleDiscount(double saleDiscount) {
		SaleDiscount = saleDiscount;
	}

	public String getPaperShortName() {
		return PaperShortName;
	}

	public void setPaperShortName(String paperShortName) {
		PaperShortName = paperShortName;
	}

	public String getCourseShortName() {
		return CourseShortName;
	}

	public void setCourseShortName(String courseShortName) {
		CourseShortName = courseShortName;
	}
	private int LimitCount ;
	public int getLimitCount() {
		return LimitCount;
	}

	public void setLimitCount(int limitCount) {
		LimitCount = limitCount;
	}

}
