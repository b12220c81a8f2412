/*
 * Holds one subject's dated exercise: its plan and paper links, its state, and its right and total
 * question counts.
 */
package com.solvito.tiku.info;

public class SubjectDateInfo {
	public int SubjectId;
	public String SubjectName;
	public int SubjectPlanDetailId;
	public String ExerciseDate;
	public int State;//0未生成 1生成未开始 2进行中 3已结束
	public int PlanId;
	public int PaperId;
	public String CreateTime;
	public int UserExamPaperId;
	public int TotalNum;
	public int RightNum;
	
}
