/*
 * Node of an expandable chapter tree that also carries the course, lecture, video and purchase
 * data shown for that node. The tree shape lives in parent, childList, level, position,
 * isHasChild, isExpanded and isLastSibling, all set by callers; nothing here keeps them in step.
 * The two name lists belong to the node and only grow through their setters. Because parent and
 * childList are serialized with the node, serializing one node writes every node reachable from
 * it.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Silences every compiler warning for the class, including the unchecked conversions from the raw
 * lists below.
 */
@SuppressWarnings("all")
public class TreeElementInfo extends SpecialExamLevelInfo implements Serializable {
	public int SiteLevel;
	
	private int position;
	private int level;
	/**
	 * Stays null until setParent is called, so a null parent does not by itself show that the node
	 * is a root.
	 */
	private TreeElementInfo parent;
	private boolean isHasChild;
	private boolean isExpanded;
	/**
	 * Null until setChildList is called; isHasChild is a separate flag not derived from this list,
	 * so check both before iterating.
	 */
	private List<TreeElementInfo> childList;
	private boolean isLastSibling;

	private float chapterSize;
	private String CourseUrl;
	private String VideoId;
	private String LectureURL;
	private String LecturePdfUrl;
	private int LectureId;
	private int ChapterCourseId;

	private int isGuide;

	private String learncount;
	private int IsUpload;

	private int chapterSiteId;//教材ID
	private int chapterExamSiteId;//考点历程ID
	
	/**
	 * Raw lists created once per node. The setters append into them and the getters return these
	 * same list objects, so changes made through a getter show up in the node.
	 */
	private List chapterSiteName=new ArrayList();
	private List examSiteNameArr=new ArrayList();
	
	private boolean isCurrent;

	/** 章是否显示电脑图标 **/
	private int isBuyChapter = 0;
	
	private int IsLockLecture;
	private int IsLockVideo;
	
	private int RealCoursePrice;
	
	
	private boolean isSprintFirst;//	冲刺试卷第一个未解锁，显示解锁按钮
	private boolean isSprint;
	/**
	 * Starts at -1, unlike PaperId and TaskLevelNo below, which start at 0.
	 */
	private int chapterBuyId = -1;
	
	private int PaperId = 0;
	private int TaskLevelNo = 0;
	
	
	
	
	public int getIsUpload() {
		return IsUpload;
	}

	public void setIsUpload(int isUpload) {
		IsUpload = isUpload;
	}

	public String getLearncount() {
		return learncount;
	}

	public void setLearncount(String learncount) {
		this.learncount = learncount;
	}

	public float getChapterSize() {
		return chapterSize;
	}

	public void setChapterSize(float chapterSize) {
		this.chapterSize = chapterSize;
	}

	public String getCourseUrl() {
		return CourseUrl;
	}

	public void setCourseUrl(String courseUrl) {
		CourseUrl = courseUrl;
	}

	public int getIsGuide() {
		return isGuide;
	}

	public void setIsGuide(int isGuide) {
		this.isGuide = isGuide;
	}

	public int getChapterCourseId() {
		return ChapterCourseId;
	}

	public void setChapterCourseId(int chapterCourseId) {
		ChapterCourseId = chapterCourseId;
	}

	public String getVideoId() {
		return VideoId;
	}

	public void setVideoId(String videoId) {
		VideoId = videoId;
	}

	public String getLectureURL() {
		return LectureURL;
	}

	public void setLectureURL(String lectureURL) {
		LectureURL = lectureURL;
	}

	public String getLecturePdfUrl() {
		return LecturePdfUrl;
	}

	public void setLecturePdfUrl(String lecturePdfUrl) {
		LecturePdfUrl = lecturePdfUrl;
	}

	public int getLectureId() {
		return LectureId;
	}

	public void setLectureId(int lectureId) {
		LectureId = lectureId;
	}

	public int getChapterSiteId() {
		return chapterSiteId;
	}

	public void setChapterSiteId(int chapterSiteId) {
		this.chapterSiteId = chapterSiteId;
	}

	public int getChapterExamSiteId() {
		return chapterExamSiteId;
	}

	public void setChapterExamSiteId(int chapterExamSiteId) {
		this.chapterExamSiteId = chapterExamSiteId;
	}

	/**
	 * Returns the node's own list, typed as List<String> through an unchecked conversion of the
	 * raw field.
	 */
	public List<String> getChapterSiteName() {
		return chapterSiteName;
	}

	/**
	 * Appends rather than replaces: calling it with [a] and then [b] leaves [a, b]. A null
	 * argument makes addAll throw NullPointerException.
	 */
	public void setChapterSiteName(List<String> chapterSiteName) {
		
		this.chapterSiteName.addAll(chapterSiteName) ;
	}

	public List<String> getExamSiteNameArr() {
		return examSiteNameArr;
	}

	/**
	 * Appends in the same way as setChapterSiteName, so repeated calls add up.
	 */
	public void setExamSiteNameArr(List<String> examSiteNameArr) {
		
		this.examSiteNameArr.addAll(examSiteNameArr);
	}
	public void setIsBuyChapter(int isBuyChapter){
		this.isBuyChapter = isBuyChapter;
	}
	
	public int getIsBuyChapter(){
		return isBuyChapter;
	}
	
	public void setChapterBuyId(int chapterBuyId){
		this.chapterBuyId = chapterBuyId;
	}
	
	public int getChapterBuyId(){
		return chapterBuyId;
	}
	
	public void setPaperId(int PaperId){
		this.PaperId = PaperId;
	}
	
	public int getPaperId(){
		return PaperId;
	}

	public void setTaskLevelNo(int TaskLevelNo){
		this.TaskLevelNo = TaskLevelNo;
	}
	
	public int getTaskLevelNo(){
		return TaskLevelNo;
	}
	
	public void setIsLockVideo(int IsLockVideo){
		this.IsLockVideo = IsLockVideo;
	}
	
	public int getIsLockVideo(){
		return IsLockVideo;
	}
	
	public void setIsLockLecture(int IsLockLecture){
		this.IsLockLecture = IsLockLecture;
	}
	
	public int getIsLockLecture(){
		return IsLockLecture;
	}
	
	public void setIsCurrent(boolean IsCurrent){
		this.isCurrent = IsCurrent;
	}
	
	public boolean getIsCurrent(){
		return isCurrent;
	}
	
	public int getRealCoursePrice() {
		return RealCoursePrice;
	}

	public void setRealCoursePrice(int realCoursePrice) {
		RealCoursePrice = realCoursePrice;
	}

	public boolean isSprintFirst() {
		return isSprintFirst;
	}

	public void setSprintFirst(boolean isSprintFirst) {
		this.isSprintFirst = isSprintFirst;
	}
	
	public boolean isSprint() {
		return isSprint;
	}

	public void setSprint(boolean isSprint) {
		this.isSprint = isSprint;
	}
	
	/**
	 * Overrides the superclass accessor so it reads and writes the public SiteLevel field declared
	 * here.
	 */
	@Override
	public int getSiteLevel() {
		return SiteLevel;
	}

	@Override
	public void setSiteLevel(int siteLevel) {
		SiteLevel = siteLevel;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public TreeElementInfo getParent() {
		return parent;
	}

	public void setParent(TreeElementInfo parent) {
		this.parent = parent;
	}

	public boolean isHasChild() {
		return isHasChild;
	}

	public void setHasChild(boolean isHasChild) {
		this.isHasChild = isHasChild;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public List<TreeElementInfo> getChildList() {
		return childList;
	}

	/**
	 * Stores the reference as given; it sets neither each child's parent nor this node's
	 * isHasChild, so callers must set those themselves.
	 */
	public void setChildList(List<TreeElementInfo> childList) {
		this.childList = childList;
	}

	public boolean isLastSibling() {
		return isLastSibling;
	}

	public void setLastSibling(boolean isLastSibling) {
		this.isLastSibling = isLastSibling;
	}

	/**
	 * Returns the constant 1L declared below.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private static final long serialVersionUID = 1L;
}
