/*
 * Plain data holder for one chapter video section, with public fields for ids, names, sizes,
 * duration, state, order, teacher, and video and lecture URLs.
 */
package com.solvito.tiku.chapter.download;

public class ChapterVodInfo {
	public int SectionId;
	public String SectionName;
	public int VideoSize;
	public int VideoDuration;
	public String ModifiedDate;
	public int SubjectParentId;
	public int State;
	public int OrderNum;
	public int VipTeacherId;
	public String LecturePdfUrl;
	public String TeacherName;
	public int LectureSize;
	public int SubjectId;
	public String VideoId;
	public String VideoUrl;
	public String LectureUrl;
}
