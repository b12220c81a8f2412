/*
 * A data holder with public fields and no methods. TeacherUrl, PlayTime, TeacherName, ShortTitle,
 * CourseTitle and day start out as empty strings rather than null. Every other reference field
 * stays null until it is assigned.
 */
package com.solvito.newer.tiku.bean;

public class PlayBackInfoBean {

	public int TeacherId;
	public String Passwrod;
	public String LectureUrl;
	public String Sectionid;
	public String vodid;
	public String TeacherUrl="";
	public String PlayTime="";
	public String TeacherName="";
	public String ShortTitle="";
	public String LecturePdfUrl;
	public String CourseTitle="";
	public String day="";
	public int type;
	public String BigTeacherUrl;
	public int masterId;
	public String domain;
	public boolean defaultShowVedio;
	public int courseId;


}
