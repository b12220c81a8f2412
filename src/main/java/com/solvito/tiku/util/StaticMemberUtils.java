/*
 * Holds process-wide static data that screens pass to each other: the chosen and in-progress exam
 * subjects, a two-level category map, parent names, the paper item list and map, the sliding menu
 * list, and references to two activities. Each value lives until it is overwritten or cleared.
 * clearlistChoice resets the choice lists, the map and the parent names, while clearMenuExamList
 * empties the menu list in place. Getters return the stored objects themselves, so a change made
 * by one caller is seen by all.
 */
package com.solvito.tiku.util;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.SelectExamLevelInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaticMemberUtils {
	private static List<ExamSubject> listChoiced;
	private static HashMap<String, List<ExamSubject>> doubleLevelMapList;
	
	public static List<SelectExamLevelInfo> getParentNameList() {
		return parentNameList;
	}

	public static void setParentNameList(List<SelectExamLevelInfo> parentNameList) {
		StaticMemberUtils.parentNameList = parentNameList;
	}

	private static List<SelectExamLevelInfo> parentNameList;
	private static List<ExamSubject> listChoiceing;
	private static List<PaperXiaoTiInfo> paperXiaoTiInfoList;
	private static Map<String, Object>paperMap;
	/**
	 * The setters keep these activity references; the clear methods here never reset them.
	 */
	private static DisplayPapersActivity displayPapersActivity;
	private static DisplayAnalysisActivity displayAnalysisActivity;
	public static DisplayAnalysisActivity getDisplayAnalysisActivity() {
		return displayAnalysisActivity;
	}

	public static void setDisplayAnalysisActivity(
			DisplayAnalysisActivity displayAnalysisActivity) {
		StaticMemberUtils.displayAnalysisActivity = displayAnalysisActivity;
	}

	public static DisplayPapersActivity getDisplayPapersActivity() {
		return displayPapersActivity;
	}

	public static void setDisplayPapersActivity(
			DisplayPapersActivity displayPapersActivity) {
		StaticMemberUtils.displayPapersActivity = displayPapersActivity;
	}

	public static List<PaperXiaoTiInfo> getPaperXiaoTiInfoList() {
		return paperXiaoTiInfoList;
	}

	public static void setPaperXiaoTiInfoList(List<PaperXiaoTiInfo> paperXiaoTiInfoList) {
		StaticMemberUtils.paperXiaoTiInfoList = paperXiaoTiInfoList;
	}

	public static Map<String, Object> getPaperMap() {
		return paperMap;
	}

	public static void setPaperMap(Map<String, Object> paperMap) {
		StaticMemberUtils.paperMap = paperMap;
	}

	private static List<ExamSubject> listInfo;
	public static void setSlidingMenuExamList(List<ExamSubject> list)
	{
		listInfo = list;
	}
	public static List<ExamSubject> geSlidingMenuExamList()
	{
		return listInfo;
	}
	/**
	 * Empties the stored list in place, so a list passed to setSlidingMenuExamList is also emptied
	 * for its owner. A null list does nothing.
	 */
	public static void clearMenuExamList()
	{

		if (listInfo != null) {
			listInfo.clear();
		}
	}
	
	public static List<ExamSubject> getListChoiced() {
		return listChoiced;
	}

	public static List<ExamSubject> getlistChoiceing() {
		return listChoiceing;
	}

	public static void setListChoiced(
			List<ExamSubject> listChoiced) {
		StaticMemberUtils.listChoiced = listChoiced;
	}

	public static void setListChoiceing(List<ExamSubject> list) {
		StaticMemberUtils.listChoiceing = list;
	}
	
	/**
	 * Leaves the menu list, the paper data and the activity references untouched.
	 */
	public static void clearlistChoice()
	{
		setListChoiced(null);
		setListChoiceing(null);
		setDoubleLevelMap(null);
		parentNameList = null;
	}
	//双级分类
	public static void setDoubleLevelMap(HashMap<String, List<ExamSubject>> map)
	{
		doubleLevelMapList = map;
	}
	public static HashMap<String, List<ExamSubject>> getDoubleLevelMap()
	{
		return doubleLevelMapList;
	}
}
