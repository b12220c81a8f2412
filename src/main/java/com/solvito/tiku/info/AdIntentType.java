/*
 * Holds where an ad leads: a position flag defaulting to -1, a URL, and subject and course ids.
 */
package com.solvito.tiku.info;

public class AdIntentType {
	// 广告跳转位置
	public int flag = -1;// 跳转位置标记
	public String adUrl;// 跳转位置id
	public String displayTitle;
	public int subjectId;// 题库id
	public String CourseId;
	public int HeadMasterId;
}
