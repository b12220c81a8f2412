/*
 * Node of an expandable tree of exam report entries, holding right and total question counts, an
 * exercise name, an answer count and a duration. The tree fields (parent, childList, level,
 * position and the flags) are plain state that callers set, with no consistency checks.
 * Serializing a node also writes its parent and children, and so everything reachable from it.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.List;

public class TreeElementReportExamInfo implements Serializable {

	/**
	 * Public and also reached through getSiteLevel and setSiteLevel; both routes touch the same
	 * field.
	 */
	public int SiteLevel;

	private int position;
	private int level;
	/**
	 * Null until setParent is called.
	 */
	private TreeElementReportExamInfo parent;
	private boolean isHasChild;
	private boolean isExpanded;
	/**
	 * Null until setChildList is called, so callers check it before iterating.
	 */
	private List<TreeElementReportExamInfo> childList;
	private boolean isLastSibling;// 是否该结点的最后一个兄弟结点

	public int getSiteLevel() {
		return SiteLevel;
	}

	public void setSiteLevel(int siteLevel) {
		SiteLevel = siteLevel;
	}
	private int RightQuestions;
	private int TotalCount;
	public int getRightQuestions() {
		return RightQuestions;
	}

	public void setRightQuestions(int rightQuestions) {
		RightQuestions = rightQuestions;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public TreeElementReportExamInfo getParent() {
		return parent;
	}

	public void setParent(TreeElementReportExamInfo parent) {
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

	public List<TreeElementReportExamInfo> getChildList() {
		return childList;
	}

	/**
	 * Keeps the given list as it is; it updates neither the children's parent links nor
	 * isHasChild.
	 */
	public void setChildList(List<TreeElementReportExamInfo> childList) {
		this.childList = childList;
	}

	public boolean isLastSibling() {
		return isLastSibling;
	}

	public void setLastSibling(boolean isLastSibling) {
		this.isLastSibling = isLastSibling;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	private String ExerciseName;
	private int AnswerCount;
	private int AnswerDuration;

	public String getExerciseName() {
		return ExerciseName;
	}

	public void setExerciseName(String exerciseName) {
		this.ExerciseName = exerciseName;
	}

	public int getAnswerCount() {
		return AnswerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.AnswerCount = answerCount;
	}

	public int getAnswerDuration() {
		return AnswerDuration;
	}

	public void setAnswerDuration(int answerDuration) {
		this.AnswerDuration = answerDuration;
	}

	/**
	 * Returns the constant 1L declared below.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private static final long serialVersionUID = 1L;
}
