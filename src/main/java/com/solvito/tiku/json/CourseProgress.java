/*
 * Holds user and total course durations, each as a raw long plus formatted text.
 */
package com.solvito.tiku.json;

public class CourseProgress {
	public String UserTotalCourseDurationFormat;
	public long UserTotalCourseDuration;
	public String TotalCourseDurationFormat;
	public long TotalCourseDuration;
}
