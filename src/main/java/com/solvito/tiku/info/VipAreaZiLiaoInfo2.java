/*
 * Serializable file-share entry: name, operator, link and its pass string, file name and size,
 * state, and subject ids.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaZiLiaoInfo2 implements Serializable{
	public int WangpanInfoId;
	public String InfoName;
	public String Operator;
	public String WangpanUrl;
	public boolean State;
	public String WangpanPass;
	public String FileSize;
	public String File;
	public int SubjectParentId;
	public int SubjectLevelId;
}
