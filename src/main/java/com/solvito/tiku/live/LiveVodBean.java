/*
 * A serializable set of public fields describing one recorded lecture section, with defaults so
 * most fields are never null or unset; CourseName stays null and applicationSubjectId and
 * WebcastCourseId stay 0 until assigned.
 */
package com.solvito.tiku.live;

import java.io.Serializable;

public class LiveVodBean implements Serializable{

	public String vediosize = "0M";
	public String CourseName;
	public String sectionname = "小节无";
	public int sectionid = 0;
	public String domain = "";
	public String number = "";
	public String joinpwd = "";
	public String vodId = "";
	public String LectureUrl = "";
	public String LecturePdfUrl = "";
	public int ChapterCourseId = 0;
	public double LectureSize = 0;
	public int parentSiteId = 0;
	public int siteId = 0;
	public int SubjectId = 0;
	public int SubjectParentId = 0;
	public int applicationSubjectId;
	public int WebcastCourseId;//课程ID
}
