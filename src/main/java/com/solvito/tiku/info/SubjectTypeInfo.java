/*
 * Serializable subject type with its level, name, parent subject id and exam-subject flag.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SubjectTypeInfo implements Serializable{
	public int SubjectLevel;//考试动态分级
	public String subjectName;
	public boolean bSubjects;//是否是考试科目类型
	public int subjectParentId;
	private static final long serialVersionUID = 1L;
}
