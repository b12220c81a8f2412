/*
 * Header entry: subject name, subject id and its order number.
 */
package com.solvito.tiku.info;

public class KaoBaListHeadInfo {

	public String SubjectName;
	public int SubjectId;
	public int OrderNumber;
}
