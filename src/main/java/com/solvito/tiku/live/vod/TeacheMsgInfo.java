/*
 * Serializable bean holding a teacher's picture URL and name, each with a getter and setter; both
 * stay null until set.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

/**
 * 讲师信息
 * 
 */
public class TeacheMsgInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//老师图像地址
	private String TeacherUrl;   
	
	//老师名字
	private String TeacherName; 
	public String getTeacherUrl() {
		return TeacherUrl;
	}
	public void setTeacherUrl(String teacherUrl) {
		TeacherUrl = teacherUrl;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	
	
}
