/*
 * Holds one live session for the schedule lists: the section name, begin date and hour as display
 * strings, the teacher name, and a playback flag.
 */
package com.solvito.tiku.live.vod;

public class CourseDateInfo
{
	private String SectionName;
	private String BeginDateStr;
	private String HourStr;
	private String TeacherName;
	
	/**
	 * Only the value 1 makes ExpandableListAdapter show the replay marker; the default 0 hides it.
	 */
	private int IsPlayBack = 0;
	
	public void setIsPlayBack(int IsPlayBack)
	{
		this.IsPlayBack = IsPlayBack;
	}
	
	public int getIsPlayBack()
	{
		return IsPlayBack;
	}
	
	public String getSectionName()
	{
		return SectionName;
	}
	public void setSectionName(String sectionName)
	{
		SectionName = sectionName;
	}
	public String getBeginDateStr()
	{
		return BeginDateStr;
	}
	public void setBeginDateStr(String beginDateStr)
	{
		BeginDateStr = beginDateStr;
	}
	public String getHourStr()
	{
		return HourStr;
	}
	public void setHourStr(String hourStr)
	{
		HourStr = hourStr;
	}
	public String getTeacherName()
	{
		return TeacherName;
	}
	public void setTeacherName(String teacherName)
	{
		TeacherName = teacherName;
	}
	

}
