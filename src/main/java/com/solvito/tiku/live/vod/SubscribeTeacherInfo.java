/*
 * Holds a teacher's name, avatar URL, title, introduction and star rating as a Serializable bean
 * with a getter and setter per field. The constructor fills only name, avatar and introduction.
 * Title, star count and star description keep their defaults of null, 0 and null until their
 * setters run.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

/**
 * 预约 老师信息
 * 
 */
public class SubscribeTeacherInfo implements Serializable {

	

	/**
	 * Fixed version id used by Java serialization for this class.
	 */
	private static final long serialVersionUID = 1L;
	// 老师姓名
	private String TeacherName;
	// 老师头像Url
	private String HeadUrl;
	// 老师标签
	private String TeacherTitle;
	// 老师简介
	private String TeacherIntro;
	// 评价星星数量
	private float StarQuantity;
	// 评价星星级别
	private String StarValue; 

	public SubscribeTeacherInfo(String teacherName, String headUrl, String teacherIntro) {
		super();
		TeacherName = teacherName;
		HeadUrl = headUrl;
		TeacherIntro = teacherIntro;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getHeadUrl() {
		return HeadUrl;
	}

	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}

	public String getTeacherTitle() {
		return TeacherTitle;
	}

	public void setTeacherTitle(String teacherTitle) {
		TeacherTitle = teacherTitle;
	}

	public String getTeacherIntro() {
		return TeacherIntro;
	}

	public void setTeacherIntro(String teacherIntro) {
		TeacherIntro = teacherIntro;
	}

	public float getStarQuantity() {
		return StarQuantity;
	}

	public void setStarQuantity(float starQuantity) {
		StarQuantity = starQuantity;
	}

	public String getStarValue() {
		return StarValue;
	}

	public void setStarValue(String starValue) {
		StarValue = starValue;
	}
}
