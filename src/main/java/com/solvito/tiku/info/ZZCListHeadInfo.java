/*
 * Header row that pairs a subject id with its name.
 */
package com.solvito.tiku.info;

public class ZZCListHeadInfo {
	public int SubjectId;
	public String SubjectName;
}
