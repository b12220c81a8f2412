/*
 * Serializable record for one teacher as shown by CourseTeacherFragment. TeacherId is passed to
 * the evaluation screen, TeacherUrl is the photo source, StarQuantity drives the RatingBar, and
 * StarValue is the score text.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class CourseTeacherInfo implements Serializable
{

	/**
	 * Declared explicitly so Java serialization uses this fixed id instead of one computed from
	 * the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String TeacherId;
	private String TeacherName;
	private String TeacherUrl;
	private String TeacherTitle;
	private String TeacherIntro;
	
	/**
	 * A float so it can be passed directly to RatingBar.setRating; it stays 0 when never set.
	 */
	private float StarQuantity;
	private String StarValue;
	
	public String getTeacherId()
	{
		return TeacherId;
	}
	public void setTeacherId(String teacherId)
	{
		TeacherId = teacherId;
	}
	public String getTeacherName()
	{
		return TeacherName;
	}
	public void setTeacherName(String teacherName)
	{
		TeacherName = teacherName;
	}
	public String getTeacherUrl()
	{
		return TeacherUrl;
	}
	public void setTeacherUrl(String teacherUrl)
	{
		TeacherUrl = teacherUrl;
	}
	public String getTeacherTitle()
	{
		return TeacherTitle;
	}
	public void setTeacherTitle(String teacherTitle)
	{
		TeacherTitle = teacherTitle;
	}
	public String getTeacherIntro()
	{
		return TeacherIntro;
	}
	public void setTeacherIntro(String teacherIntro)
	{
		TeacherIntro = teacherIntro;
	}
	public float getStarQuantity()
	{
		return StarQuantity;
	}
	public void setStarQuantity(float starQuantity)
	{
		StarQuantity = starQuantity;
	}
	public String getStarValue()
	{
		return StarValue;
	}
	public void setStarValue(String starValue)
	{
		StarValue = starValue;
	}
}
