/*
 * Public-field holder for a subject id, a paper id, a paper name and a total.
 */
package com.solvito.tiku.info;

public class RecordsFenLeiInfo2 {

	public int subjectId;
	public int paperId;
	public String paperName;
	public int total;
	
}
