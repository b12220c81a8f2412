/*
 * Serializable answer-card entry that ties a question id to its positions and an answered flag.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PaperAnswerCartInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int postionInItem;
	public int postionInPaper;//题目在整张试卷上的位置索引
	public String qustionId;
	public int isAnswered;
}
