/*
 * Serializable live session entry with teacher, host and view count, plus the domain, vodid and
 * access strings kept as given.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaZhiBoInfo  implements Serializable {
	public int HeadMasterId ;
	public String LiveName ; 
	public int TeacherId;
	public String TeacherName;
	public int ViewCount;
	public int CourseId;
	public String TeacherPic;
	public String domain;
	public String vodid;
	public String Passwrod;
}
