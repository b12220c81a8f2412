/*
 * Serializable value holder for one course record. Order number, contact type, express and
 * head-master fields are public and are read or assigned directly. Course quantity text, the
 * TeacheMsgInfo list, the practice and video ints, course id, name, teacher, time and state are
 * private and go through plain getters and setters that do no checks.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;
import java.util.List;

public class MyLiveInfo implements Serializable {

	/**
	 * Java serialization compares this value when reading a stream; a stream written under a
	 * different value is rejected with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * These public fields have no accessors, so code that uses them reads and assigns them
	 * directly.
	 */
	public String OrderNo;
	public int QQOrWeChat;
	private String CourseQuantityStr;
	private List<TeacheMsgInfo> TeacheMsgInfoList;
	private int ShowPractice;
	public boolean HasExpress;
	private int hasVideo;
	public int HeadMasterId;

	public String getCourseQuantityStr() {
		return CourseQuantityStr;
	}

	public void setCourseQuantityStr(String courseQuantityStr) {
		CourseQuantityStr = courseQuantityStr;
	}

	public List<TeacheMsgInfo> getTeacheMsgInfoList() {
		return TeacheMsgInfoList;
	}

	public void setTeacheMsgInfoList(List<TeacheMsgInfo> teacheMsgInfoList) {
		TeacheMsgInfoList = teacheMsgInfoList;
	}

	public int getShowPractice() {
		return ShowPractice;
	}

	public void setShowPractice(int showPractice) {
		ShowPractice = showPractice;
	}

	public int getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(int hasVideo) {
		this.hasVideo = hasVideo;
	}

	private String CourseId;
	private String CurseName;
	private String TeacherName;
	private String DataTime;

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	public String getCurseName() {
		return CurseName;
	}

	public void setCurseName(String curseName) {
		CurseName = curseName;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getDataTime() {
		return DataTime;
	}

	public void setDataTime(String dataTime) {
		DataTime = dataTime;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	/**
	 * Java allows a field to be declared after the methods that use it. Like the other int fields,
	 * it stays 0 until it is set.
	 */
	private int State;


}
