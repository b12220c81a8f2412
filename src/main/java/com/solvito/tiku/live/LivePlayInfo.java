/*
 * Holds one live-course entry: its schedule, stream and room details, teacher, booking counters
 * and display flags, filled through setters and read through getters. Instances sort and compare
 * by dataStartTime alone, so ordering a list of them puts the earliest start first. It is
 * Serializable so a whole entry can travel as an Intent extra; LiveRemindDialog passes it that way
 * to the player screen. Only setWebcastid transforms its input; every other setter stores the
 * value as given.
 */
package com.solvito.tiku.live;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivePlayInfo  implements Comparable<LivePlayInfo>,Serializable
{

	private static final long serialVersionUID = 1L;
	private int CourseID;
	private String LiveUrl;
	private String VodId;
	private String subjectName;
	private String TeacherId;
	private String urlPhoto;
	private String playTime;
	/**
	 * LiveRemindDialog compares this and dataEndTime with System.currentTimeMillis()/1000, so both
	 * are read as epoch seconds there.
	 */
	private long dataStartTime;
	private long dataEndTime;
	private int playState;
	private String joinpwd;
	private String number;
	private String domain;
	private String teacherName;
	private String CourseTitle;
	private String shortSlogan;
	private int BookingNum;
	private String SectionId;
	/**
	 * Starts as an empty string rather than null, so callers can append or compare it before any
	 * setter runs.
	 */
	private String orderDay = "";
	/**
	 * Defaults to false; callers set it to mark the final item of a list.
	 */
	private boolean isLastLine=false;//是否是最后一条
	private boolean OpenWebAndroid;
	private boolean DefauleShowVideo;
	private boolean VodLive;
	private String password;
	private double CoursePrice;
	private int IsBooking;
	private int LimitBookingNum;//预约最大数
	private int RemainBookingNum;//剩余预约数
	private int IsShowBookingNum;//显示预约数
	private int IsBookingJoinRoom;//是否是预约直播间
	/**
	 * Public and defaulting to an empty string; no getter or setter in this class touches it.
	 */
	public String PushId = "";
	String weChat;//微信号
	private String webcastid;//课堂号
	public int QQOrWeChat;//是否是QQ或者微信
	public int Kickout;
	/**
	 * Defaults to 0; read and written both directly, since the field is public, and through
	 * getIsNeedZhuLi and setIsNeedZhuLi.
	 */
	public int IsNeedZhuLi = 0;// 是否直播需要助理
	public int masterId;
	private String BigTeacherUrl; //老师图像的大图
	public String getWebcastid()
	{

		return webcastid;

	}
	/**
	 * Keeps only the room code that follows "/webcast/site/entry/join-" in the given address, and
	 * stores "" when that marker is absent. For example, "/a/webcast/site/entry/join-abc123"
	 * stores "abc123". The greedy leading ".*" makes the last occurrence of the marker win, and
	 * the captured group runs to the end of the line. Passing null throws from Pattern.matcher,
	 * and the pattern is compiled again on every call.
	 */
	public void setWebcastid(String webcastid)
	{
		Pattern pattern = Pattern.compile(".*/webcast/site/entry/join-(.+)");
		Matcher ma = pattern.matcher(webcastid);
		if (ma.find()) {
			this.webcastid = ma.group(1);
		}else {
			this.webcastid = "";
		}
	}




	public String getCourseTitle()
	{

		return CourseTitle;

	}

	public void setCourseTitle(String CourseTitle)
	{

		this.CourseTitle = CourseTitle;

	}

	public String getPassword()
	{

		return password;

	}

	public void setPassword(String password)
	{

		this.password = password;

	}



	public String getSectionId()
	{

		return SectionId;

	}

	public void setSectionId(String sectionId)
	{

		SectionId = sectionId;

	}

	public String getTeacherId()
	{

		return TeacherId;

	}

	public void setTeacherId(String TeacherId)
	{

		this.TeacherId = TeacherId;

	}

	public double getCoursePrice()
	{

		return CoursePrice;

	}

	public void setCoursePrice(double CoursePrice)
	{

		this.CoursePrice = CoursePrice;

	}

	public boolean isVodLive()
	{

		return VodLive;

	}

	public void setVodLive(boolean VodLive)
	{

		this.VodLive = VodLive;

	}
	
	public int getIsBooking()
	{

		return IsBooking;

	}

	public void setIsBooking(int IsBooking)
	{

		this.IsBooking = IsBooking;

	}

	public int getLimitBookingNum()
	{

		return LimitBookingNum;

	}

	public void setLimitBookingNum(int LimitBookingNum)
	{

		this.LimitBookingNum = LimitBookingNum;

	}

	public int getRemainBookingNum()
	{

		return RemainBookingNum;

	}

	public void setRemainBookingNum(int RemainBookingNum)
	{

		this.RemainBookingNum = RemainBookingNum;

	}

	public int getIsShowBookingNum()
	{

		return IsShowBookingNum;

	}

	public void setIsShowBookingNum(int IsShowBookingNum)
	{

		this.IsShowBookingNum = IsShowBookingNum;

	}

	public int getIsBookingJoinRoom()
	{

		return IsBookingJoinRoom;

	}

	public void setIsBookingJoinRoom(int IsBookingJoinRoom)
	{

		this.IsBookingJoinRoom = IsBookingJoinRoom;

	}



	public boolean isOpenWebAndroid() {
		return OpenWebAndroid;
	}



	public void setOpenWebAndroid(boolean openWebAndroid) {
		OpenWebAndroid = openWebAndroid;
	}



	public boolean isDefauleShowVideo() {
		return DefauleShowVideo;
	}



	public void setDefauleShowVideo(boolean defauleShowVideo) {
		DefauleShowVideo = defauleShowVideo;
	}



	public boolean isLastLine()
	{
		return isLastLine;
	}
	
	public void setLastLine(boolean isLastLine)
	{
		this.isLastLine = isLastLine;
	}

	public String getOrderDay()
	{
		return orderDay;
	}

	public void setOrderDay(String orderDay)
	{
		this.orderDay = orderDay;
	}

	public int getBookingNum()
	{
		return BookingNum;
	}

	public void setBookingNum(int BookingNum)
	{
		this.BookingNum = BookingNum;
	}

	public String getShortSlogan()
	{
		return shortSlogan;
	}

	public void setShortSlogan(String shortSlogan)
	{
		this.shortSlogan = shortSlogan;
	}

	public int getCourseID() {
		return CourseID;
	}

	/**
	 * The argument is stored in CourseID whatever its parameter name says.
	 */
	public void setCourseID(int ChapterCourseId) {
		this.CourseID = ChapterCourseId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}


	public String getVodId() {
		return VodId;
	}

	public void setVodId(String vodId) {
		VodId = vodId;
	}

	/**
	 * Ascending by start time: a start of 100 against 160 gives -60, so the earlier entry sorts
	 * first, and equal starts give 0.
	 */
	@Override
	public int compareTo(LivePlayInfo another)
	{
		return  (int) (dataStartTime - another.dataStartTime);
	}

	/**
	 * Equality uses only dataStartTime, which matches compareTo returning 0. Two different courses
	 * that start at the same second therefore count as equal.
	 */
	@Override public boolean equals(Object o)
	{
		LivePlayInfo  info = (LivePlayInfo) o;
		return dataStartTime == info.dataStartTime;
	}


	public long getDataEndTime() {
		return dataEndTime;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public void setDataEndTime(long dataEndTime) {
		this.dataEndTime = dataEndTime;
	}

	public String getJoinpwd() {
		return joinpwd;
	}

	public void setJoinpwd(String joinpwd) {
		this.joinpwd = joinpwd;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public long getDataStartTime() {
		return dataStartTime;
	}
	
	public void setDataStartTime(long dataStartTime) {
		this.dataStartTime = dataStartTime;
	}

	public String getLiveUrl() {
		return LiveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		LiveUrl = liveUrl;
	}

	public String getUrlPhoto() {
		return urlPhoto;
	}

	public void setUrlPhoto(String urlPhoto) {
		this.urlPhoto = urlPhoto;
	}

	public String getSubjectName()
	{
		return subjectName;
	}
	
	public void setSubjectName(String subjectName)
	{
		this.subjectName = subjectName;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}


	public void setQQOrWeChat(int qqOrWeChat)
	{
		QQOrWeChat = qqOrWeChat;
	}

	public int getQQOrWeChat()
	{
		return QQOrWeChat;
	}
	
	public int getIsNeedZhuLi()
	{
		return IsNeedZhuLi;
	}
	
	public void setIsNeedZhuLi(int isNeedZhuLi)
	{
		IsNeedZhuLi = isNeedZhuLi;
	}
	public void setBigTeacherUrl(String BigTeacherUrl){
		this.BigTeacherUrl = BigTeacherUrl;
	}
	public String getBigTeacherUrl(){
		return BigTeacherUrl;
	}
	/**
	 * Lists the display and booking fields. VodId, TeacherId, password, webcastid, CoursePrice,
	 * VodLive and the public fields are left out.
	 */
	@Override
	public String toString()
	{
		return "LivePlayInfo [urlPhoto=" + urlPhoto + ", subjectName=" + subjectName + ", playTime=" + playTime + ", dataStartTime=" + dataStartTime + ", dataEndTime="
				+ dataEndTime + ", playState=" + playState + ", LiveUrl=" + LiveUrl + ", joinpwd=" + joinpwd + ", number=" + number + ", domain=" + domain
				+ ", teacherName=" + teacherName + ", CourseID=" + CourseID + ", shortSlogan=" + shortSlogan + ", BookingNum=" + BookingNum + ", orderDay="
				+ orderDay + ", isLastLine=" + isLastLine + ", OpenWebAndroid=" + OpenWebAndroid + ", DefauleShowVideo=" + DefauleShowVideo + ", LimitBookingNum="
				+ LimitBookingNum + ", RemainBookingNum=" + RemainBookingNum + ", IsShowBookingNum=" + IsShowBookingNum + ", IsBookingJoinRoom=" + IsBookingJoinRoom
				+ ", IsBooking=" + IsBooking + ", BigTeacherUrl=" + BigTeacherUrl + "]";
	}


}
