/*
 * Groups one exam's name, subject abbreviations and icon with its subject types; the list starts
 * empty rather than null.
 */
package com.solvito.tiku.info;

import java.util.ArrayList;

public class SubjectGroupInfo {
	public String GroupName;//考试名称
	public String SubjectShortNames;//科目缩写
	public String ImgUrl;//考试图标
	public ArrayList<SubjectTypeInfo> SubjectList=new ArrayList<SubjectTypeInfo>();//科目类型
}
