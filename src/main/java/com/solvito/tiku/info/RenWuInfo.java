/*
 * Holds one task entry's codes, names, description, score and status; TaskScore is a double and
 * the status is a plain int.
 */
package com.solvito.tiku.info;

public class RenWuInfo {
	public int TaskCategory;//1:签到2:购买3:学习任务4:其他
	public int TaskType;//1:每日任务2:每周任务3:单次任务
	public String TaskDescription;
	public String TaskCategoryName;
	public String TaskTypeName;
	public double TaskScore;
	public String PicUrl;//发现页小图标
	public int UserTaskStatus;
}
