/*
 * One row of a mixed list. The constructors set cellType, and other code compares it against the
 * static CELL_TYPE codes. Besides the type, a row carries section, teacher, live-room, video,
 * paper and password fields. Only cellType and videoNum can be set by constructors; everything
 * else arrives through setters that store values with no checks. Because a row keeps a single
 * cellType, the same class represents title, paper, video and download cells, and which other
 * fields are meaningful depends on that type.
 */
package com.solvito.newer.tiku.bean;

public class TrainDataCell {
	/**
	 * The codes are not consecutive (3, 4, 6, 7, 8, 9) and must stay distinct so that one cellType
	 * value maps to exactly one kind of cell.
	 */
	public static int CELL_TYPE_CELL_TITLE = 3;
	public static int CELL_TYPE_CELL_PAPER = 4;
	/**
	 * VIDEO_SUB_TITLE is 8 while the LIVE variants are 6 and 7, so the source order does not
	 * follow the numbers.
	 */
	public static int CELL_TYPE_CELL_VIDEO_SUB_TITLE = 8;
	public static int CELL_TYPE_CELL_LIVE_VIDEO_SUB_TITLE = 6;
	public static int CELL_TYPE_CELL_LIVE_VIDEO_BODY = 7;
	public static int CELL_TYPE_CELL_DOWNLOAD_VIDEO_BODY = 9;

	 private int SectionId;

	    /**
	     * EvaluationVal and EvaluationNum are stored separately, and no average or total is
	     * computed from them here.
	     */
	    private double EvaluationVal;
	    private int EvaluationNum;
	    /**
	     * 老师名称
	     */
	    private String TeacherName;
	    private int HeadMasterId;
	    private  String LectureUrl;
	    private int TeacherId;
	    private String BackRoomNumber;
	    private String  ExpireDateFormat;
	    private String ShowDateFormat;
	    /**
	     * Held as an int rather than a boolean, so its accessors are get/set, not is/set.
	     */
	    private int DefauleShowVideo;
	    /**
	     * The IsLive field is exposed as isLive/setLive, without the Is prefix.
	     */
	    private boolean IsLive;
	    private String  SectionUrl;
	    private int  Kickout;
	    private String RoomNumber;

	    private String VodId;
	    
	    /**
	     * The constructors set this field, and setCellType can change it later.
	     */
	    private int cellType;
	    /**
	     * Stays 0 unless the two-argument constructor or setVideoNum sets it.
	     */
	    private int videoNum;
	    private String shortName;

	    /**
	     * StarNum is a float while EvaluationVal is a double, and the two are stored
	     * independently.
	     */
	    private float StarNum;


	    private int PaperId;
	    private String PaperName;
	    private int OrderState;
	    private double DifficultyFactor;
	    
		private String LecturePdfUrl;
		private String SectionName;
		private String SectionTime;

		private String VodPassword;

		/**
		 * These accessors sit above their field's declaration, which Java allows because fields
		 * are visible throughout the class body.
		 */
		public String getJoinPassword() {
			return JoinPassword;
		}

		public void setJoinPassword(String joinPassword) {
			JoinPassword = joinPassword;
		}

		private String JoinPassword;

		public int getExamUserCount() {
			return ExamUserCount;
		}

		public void setExamUserCount(int examUserCount) {
			ExamUserCount = examUserCount;
		}

		private int  ExamUserCount;
		public String getSectionUrl() {
			return SectionUrl;
		}

		public void setSectionUrl(String sectionUrl) {
			SectionUrl = sectionUrl;
		}

		public String getRoomNumber() {
			return RoomNumber;
		}

		public void setRoomNumber(String roomNumber) {
			RoomNumber = roomNumber;
		}

		public int getKickout() {
			return Kickout;
		}

		public void setKickout(int kickout) {
			Kickout = kickout;
		}

		public boolean isLive() {
			return IsLive;
		}

		public void setLive(boolean live) {
			IsLive = live;
		}

		public float getStarNum() {
			return StarNum;
		}

		public void setStarNum(float starNum) {
			StarNum = starNum;
		}

		public String getSectionTime() {
			return SectionTime;
		}

		public void setSectionTime(String sectionTime) {
			SectionTime = sectionTime;
		}

		public String getVodPassword() {
			return VodPassword;
		}

		public void setVodPassword(String vodPassword) {
			VodPassword = vodPassword;
		}

		public String getVodId() {
			return VodId;
		}

		public void setVodId(String vodId) {
			VodId = vodId;
		}

		public int getDefauleShowVideo() {
			return DefauleShowVideo;
		}

		public void setDefauleShowVideo(int defauleShowVideo) {
			DefauleShowVideo = defauleShowVideo;
		}

		public String getExpireDateFormat() {
			return ExpireDateFormat;
		}

		public void setExpireDateFormat(String expireDateFormat) {
			ExpireDateFormat = expireDateFormat;
		}

		public String getShowDateFormat() {
			return ShowDateFormat;
		}

		public void setShowDateFormat(String showDateFormat) {
			ShowDateFormat = showDateFormat;
		}

		public int getTeacherId() {
			return TeacherId;
		}

		public void setTeacherId(int teacherId) {
			TeacherId = teacherId;
		}

		public int getSectionId() {
			return SectionId;
		}

		public void setSectionId(int sectionId) {
			SectionId = sectionId;
		}

		public int getHeadMasterId() {
			return HeadMasterId;
		}

		public void setHeadMasterId(int headMasterId) {
			HeadMasterId = headMasterId;
		}

		public String getBackRoomNumber() {
			return BackRoomNumber;
		}

		public void setBackRoomNumber(String backRoomNumber) {
			BackRoomNumber = backRoomNumber;
		}

		public int getEvaluationNum() {
			return EvaluationNum;
		}

		public void setEvaluationNum(int evaluationNum) {
			EvaluationNum = evaluationNum;
		}

		public double getEvaluationVal() {
			return EvaluationVal;
		}

		public void setEvaluationVal(double evaluationVal) {
			EvaluationVal = evaluationVal;
		}

		public String getLecturePdfUrl() {
			return LecturePdfUrl;
		}

		public void setLecturePdfUrl(String lecturePdfUrl) {
			LecturePdfUrl = lecturePdfUrl;
		}

		public String getLectureUrl() {
			return LectureUrl;
		}

		public void setLectureUrl(String lectureUrl) {
			LectureUrl = lectureUrl;
		}

		public String getSectionName() {
			return SectionName;
		}

		public void setSectionName(String sectionName) {
			SectionName = sectionName;
		}

		public String getTeacherName() {
			return TeacherName;
		}

		public void setTeacherName(String teacherName) {
			TeacherName = teacherName;
		}

		public int getPaperId() {
			return PaperId;
		}

		public void setPaperId(int paperId) {
			PaperId = paperId;
		}

		public int getOrderState() {
			return OrderState;
		}

		public void setOrderState(int orderState) {
			OrderState = orderState;
		}

		public String getPaperName() {
			return PaperName;
		}

		public void setPaperName(String paperName) {
			PaperName = paperName;
		}

		public double getDifficultyFactor() {
			return DifficultyFactor;
		}

		public void setDifficultyFactor(double difficultyFactor) {
			DifficultyFactor = difficultyFactor;
		}

		/**
		 * Creates a cell that has only its type. videoNum stays 0 and every reference field stays
		 * null until its setter runs.
		 */
		public TrainDataCell(int cellType) {
			this.cellType = cellType;
		}
		/**
		 * This variant also records videoNum at construction. For example, new
		 * TrainDataCell(CELL_TYPE_CELL_VIDEO_SUB_TITLE, 5) gives cellType 8 and videoNum 5.
		 */
		public TrainDataCell(int cellType, int videoNum) {
			this.cellType = cellType;
			this.videoNum = videoNum;
		}
		public int getCellType() {
			return cellType;
		}
		public void setCellType(int cellType) {
			this.cellType = cellType;
		}
		public int getVideoNum() {
			return videoNum;
		}
		public void setVideoNum(int videoNum) {
			this.videoNum = videoNum;
		}
		public String getShortName() {
			return shortName;
		}
		public void setShortName(String shortName) {
			this.shortName = shortName;
		}

}
