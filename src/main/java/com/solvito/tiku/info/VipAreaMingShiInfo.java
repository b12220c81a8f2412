/*
 * Serializable course entry with length, id, name and teacher picture.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaMingShiInfo implements Serializable{
	public int CourseLength;
	public int Id;
	public String CourseName;
	public String TeacherPic;
}
