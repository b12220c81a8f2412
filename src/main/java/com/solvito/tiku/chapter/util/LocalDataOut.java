/*
 * Holds two in-memory lists of saved lesson and lecture identifiers as one shared instance,
 * created on the first getInstance call. The lists are lost when the process ends.
 */
package com.solvito.tiku.chapter.util;

import java.util.ArrayList;
import java.util.List;

public class LocalDataOut {

	/**
	 * The lists allow duplicates: adding "a" twice stores it twice.
	 */
	private List<String> listCourer = new ArrayList<String>();
	private List<String> listLecture = new ArrayList<String>();
	public static LocalDataOut localDataOut;

	public static LocalDataOut getInstance() {
		if (localDataOut == null) {
			localDataOut = new LocalDataOut();
		}
		return localDataOut;
	}

	private LocalDataOut() {

	}

	// 添加保存节课
	public void addCourerData(String data) {
		listCourer.add(data);
	}

	// 删除保存节课
	public void removeCourerData(String data) {
		// List.remove drops only the first equal entry, so after adding "a" twice, one "a" remains
		// and hasCourerData("a") stays true.
		listCourer.remove(data);
	}

	// 判断是否有保存节课
	public boolean hasCourerData(String data) {
		return listCourer.contains(data);
	}

	// 返回保存节课数量
	public int getListCourerSize() {
		return listCourer.size();
	}

	// 添加保存讲
	public void addLectureData(String data) {
		listLecture.add(data);
	}

	// 删除保存讲
	public void removeLectureData(String data) {
		listLecture.remove(data);
	}

	// 判断是否保存讲
	public boolean hasLectureData(String data) {
		return listLecture.contains(data);
	}

	// 返回保存讲数量
	public int getLectureListSize() {
		return listLecture.size();
	}

	// 清除所有数据
	public void clearData() {
		listCourer.clear();
		listLecture.clear();
	}
}
