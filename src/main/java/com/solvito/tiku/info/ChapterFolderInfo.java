/*
 * Serializable description of a downloadable chapter folder: subject id, name, file count, size in
 * M and a type. It also carries mutable UI state for selection, progress and download status. All
 * access goes through plain getters and setters with no checks.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ChapterFolderInfo implements Serializable {
	/**
	 * Kept at 1 so serialized folders stay readable while the fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private int subjectId;
	private String chapterName;
	private int fileNume;
	private float fileLeng;// 单位是M
	/**
	 * folderType starts at 0 unless setFolderType changes it.
	 */
	private int folderType = 0;// 文件夹类型

	public ChapterFolderInfo() {
	}

	/**
	 * Selection starts false, and progress and download state start at 0, until the UI updates
	 * them.
	 */
	private boolean selectState;
	private int progress;
	private int downLoadState;

	public void setSelectState(boolean selectState) {
		this.selectState = selectState;
	}

	public boolean isSelectState() {
		return selectState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDownLoadState() {
		return downLoadState;
	}

	public void setDownLoadState(int downLoadState) {
		this.downLoadState = downLoadState;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getFileNume() {
		return fileNume;
	}

	public void setFileNume(int fileNume) {
		this.fileNume = fileNume;
	}

	public float getFileLeng() {
		return fileLeng;
	}

	public void setFileLeng(float fileLeng) {
		this.fileLeng = fileLeng;
	}

	public void setFolderType(int folderType) {
		this.folderType = folderType;
	}

	public int getFolderType() {
		return folderType;
	}
}
