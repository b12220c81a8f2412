package com.solvito.tiku.info;

import java.util.List;

/**
 * Node of the notes / favourites / wrong-question trees (three levels of exam sites), with the
 * counts of the list it belongs to.
 */
public class NoteTreeElementInfo extends SpecialExamLevelInfo {
	public int IsRemark;
	public int IsFavor;
	public int ErrorCount;

	private int position;
	private int level;
	private NoteTreeElementInfo parent;
	private boolean isHasChild;
	private boolean isExpanded;
	private boolean isLastSibling;
	private List<NoteTreeElementInfo> childList;

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setParent(NoteTreeElementInfo parent) {
		this.parent = parent;
	}

	public boolean isHasChild() {
		return isHasChild;
	}

	public void setHasChild(boolean hasChild) {
		isHasChild = hasChild;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean expanded) {
		isExpanded = expanded;
	}

	public void setLastSibling(boolean lastSibling) {
		isLastSibling = lastSibling;
	}

	public List<NoteTreeElementInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<NoteTreeElementInfo> childList) {
		this.childList = childList;
	}
}
