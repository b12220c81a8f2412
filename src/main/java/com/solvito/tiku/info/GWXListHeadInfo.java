/*
 * Header entry pairing a subject name with its subject id.
 */
package com.solvito.tiku.info;

public class GWXListHeadInfo {
	public String SubjectName;
	public int SubjectId;
}
