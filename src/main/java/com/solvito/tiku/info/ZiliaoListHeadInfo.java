/*
 * Header row that pairs a subject id with its name.
 */
package com.solvito.tiku.info;

public class ZiliaoListHeadInfo {
	public int SubjectId;
	public String SubjectName;
}
