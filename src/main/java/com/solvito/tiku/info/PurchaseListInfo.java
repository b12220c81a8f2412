/*
 * Public-field holder pairing a module name and type code with a question count.
 */
package com.solvito.tiku.info;

public class PurchaseListInfo {
	public String moduleName;
	public int moduleType;// 0->全部题目；2->知识点；3->易错题；4->顶级收藏；5试卷；6画笔；7录音；8错题；
	public int questionCount;
}
