/*
 * Both fields start unset: index is empty and courseid is -1.
 */
package com.solvito.tiku.info;

public class CurrentLocation {

	/*
	 * 题目索引
	 */
	public String index = "";

	/*
	 * 课程id
	 */
	public int courseid = -1;
}
