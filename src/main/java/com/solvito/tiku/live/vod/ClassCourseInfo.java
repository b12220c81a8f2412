/*
 * Serializable data holder for one course section, with teacher, course, room, playback and
 * download fields. Most fields are reached through plain getters and setters, and a few are public
 * fields with no accessors. setVideoSize is the one setter that changes its input: it converts a
 * megabyte count to bytes, so getVideoSize returns bytes.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ClassCourseInfo implements Serializable{
	/**
	 * Fixed, so Java serialization uses this value rather than one computed from the class's
	 * members. A serialized stream is accepted by another build only if the ids match.
	 */
	private static final long serialVersionUID = 1L;
	//教师ID
	private String TeacherId;
	//教师姓名
	private String TeacherName;
	private String Domain;
	
	private String SectionId;
	/**
	 * 视频播放地址
	 */
	private String SectionUrl;	
	/**
	 * 视频下载地址
	 */
	private String LectureUrl;
	/**
	 * 讲义的下载地址
	 */
	private String LecturePdfUrl;
	
	/**
	 * 视频下载文件大小
	 */
	private long VideoSize;
	private String SectionName;
	//课程ID
	private String WebcastCourseId;
	private String CourseName;
	private String BeginDate;
	//课时结束时间
	private String EndDate;
	//评价老师好评数目
	private String EvaluationNum;
	//课时时间显示
	private String SectionTime;
	private String EvaluationVal;
	//排课以后的教室号码
	private String RoomNumber;
	//是否在直播
	private boolean IsLive;
	//回放教室ID
	private String BackRoomNumber;
	private String JoinPassword;
	/**
	 * Public with no accessor, so callers read and write it directly.
	 */
	public String VodId;
	
	//是直接显示的视频
	private boolean defaultShowVedio;

	/**
	 * A float that defaults to 0 until setStarNum is called.
	 */
	private float StarNum;

	private String vodPassword;

	/**
	 * Kickout and masterId are public ints read and written directly, and both default to 0.
	 */
	public int Kickout;
	public int masterId;
	
	public boolean isDefaultShowVedio() {
		return defaultShowVedio;
	}

	public void setDefaultShowVedio(boolean defaultShowVedio) {
		this.defaultShowVedio = defaultShowVedio;
	}

	public String getVodPassword() {
        return vodPassword;
    }

    public void setVodPassword(String vodPassword) {
        this.vodPassword = vodPassword;
    }

    public String getBackRoomNumber() {
		return BackRoomNumber;
	}

	public void setBackRoomNumber(String backRoomNumber) {
		BackRoomNumber = backRoomNumber;
	}

	/**
	 * Returns the IsLive field, which is false until setIsLive changes it.
	 */
	public boolean isIsLive() {
		return IsLive;
	}

	public void setIsLive(boolean isLive) {
		IsLive = isLive;
	}

	public float getStarNum() {
		return StarNum;
	}

	public void setStarNum(float starNum) {
		StarNum = starNum;
	}

	public String getEvaluationNum() {
		return EvaluationNum;
	}

	public void setEvaluationNum(String evaluationNum) {
		EvaluationNum = evaluationNum;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	public String getSectionId() {
		return SectionId;
	}

	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}

	public String getSectionName() {
		return SectionName;
	}

	public void setSectionName(String sectionName) {
		SectionName = sectionName;
	}

	public String getWebcastCourseId() {
		return WebcastCourseId;
	}

	public void setWebcastCourseId(String webcastCourseId) {
		WebcastCourseId = webcastCourseId;
	}

	
	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getTeacherId() {
		return TeacherId;
	}

	public void setTeacherId(String teacherId) {
		TeacherId = teacherId;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	
	
	public String getEvaluationVal() {
		return EvaluationVal;
	}

	public void setEvaluationVal(String evaluationVal) {
		EvaluationVal = evaluationVal;
	}

	
	
	public String getLectureUrl() {
		return LectureUrl;
	}

	public void setLectureUrl(String lectureUrl) {
		LectureUrl = lectureUrl;
	}

	
	/**
	 * Returns bytes. Passing the result back into setVideoSize would scale it a second time.
	 */
	public long getVideoSize() {
		return VideoSize;
	}

	// the size is given in MB and stored in bytes
	public void setVideoSize(long videoSizeMb) {
		// For example, 5 becomes 5 × 1024 × 1024 = 5242880. Because videoSizeMb is a long, the
		// product is computed in long, so 2048 MB and above do not wrap as int arithmetic would.
		VideoSize = videoSizeMb*1024*1024;
	}

	public String getRoomNumber() {
		return RoomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		RoomNumber = roomNumber;
	}

	public String getJoinPassword() {
		return JoinPassword;
	}

	public void setJoinPassword(String joinPassword) {
		JoinPassword = joinPassword;
	}

	public String getSectionUrl() {
		return SectionUrl;
	}

	public void setSectionUrl(String sectionUrl) {
		SectionUrl = sectionUrl;
	}

	public String getSectionTime() {
		return SectionTime;
	}

	public void setSectionTime(String sectionTime) {
		SectionTime = sectionTime;
	}

	public void setLecturePdfUrl(String lecturePdfUrl) {
		LecturePdfUrl = lecturePdfUrl;
	}

	public String getLecturePdfUrl() {
		return LecturePdfUrl;
	}

}
