/*
 * Subject menu entry with a selection flag, an optional-exam marker and a sort order.
 */
package com.solvito.tiku.info;

public class SubjectMenuInfo {
	public int SubjectId;
	public boolean isChoice;//是否已选
	public String SubjectName;
	public int IsOption;//是否可选考试
	public int OrderNumber;//排序
}
