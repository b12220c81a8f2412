// Stand-in for the Gensee live SDK's Q&A question with its answers.
package com.gensee.qa;

import java.util.ArrayList;
import java.util.List;

public class QaQuestion {
	private String strQuestionId;
	private String strQuestionContent;
	private String strQuestionOwnerName;
	private String strTaggedUserName;
	private long llQuestionOwnerId;
	private long dwQuestionTime;
	private final List<QaAnswer> qaAnswerList = new ArrayList<QaAnswer>();

	public QaQuestion(String id, String content, String ownerName, long ownerId, long time) {
		strQuestionId = id;
		strQuestionContent = content;
		strQuestionOwnerName = ownerName;
		llQuestionOwnerId = ownerId;
		dwQuestionTime = time;
	}

	public String getStrQuestionId() {
		return strQuestionId;
	}

	public String getStrQuestionContent() {
		return strQuestionContent;
	}

	public String getStrQuestionOwnerName() {
		return strQuestionOwnerName;
	}

	public String getStrTaggedUserName() {
		return strTaggedUserName;
	}

	public long getLlQuestionOwnerId() {
		return llQuestionOwnerId;
	}

	public long getDwQuestionTime() {
		return dwQuestionTime;
	}

	public List<QaAnswer> getQaAnswerList() {
		return qaAnswerList;
	}
}
