/*
 * Links a subject to a plan, with its question count and creation time.
 */
package com.solvito.tiku.info;

public class SubjectPlan {
	public int SubjectPlanId;
	public String CreateTime;
	public String SubjectName;
	public int SubjectId;
	public int PlanId;
	public int QuestionNum;
    
}
