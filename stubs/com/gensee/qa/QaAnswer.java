// Stand-in for the Gensee live SDK's answer to a Q&A question.
package com.gensee.qa;

public class QaAnswer {
	private String strAnswerId;
	private String strAnswerContent;
	private String strAnswerOwnerName;
	private long llAnswerOwnerId;
	private long dwAnswerTime;

	public String getStrAnswerId() {
		return strAnswerId;
	}

	public String getStrAnswerContent() {
		return strAnswerContent;
	}

	public String getStrAnswerOwnerName() {
		return strAnswerOwnerName;
	}

	public long getLlAnswerOwnerId() {
		return llAnswerOwnerId;
	}

	public long getDwAnswerTime() {
		return dwAnswerTime;
	}
}
