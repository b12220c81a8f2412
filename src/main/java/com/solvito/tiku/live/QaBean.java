/*
 * Holds one question or answer for the Q&A list; equality and hash use only questionId, so lists
 * treat beans sharing an id as one entry.
 */
package com.solvito.tiku.live;

import java.io.Serializable;
import java.util.List;

public class QaBean implements Serializable {
	public String questionContent;
	public String questionUser;
	public String questionId;
	public long questionTime;
	public long qusetionUserId;
    public List<QaBean> answers;
	@Override
	public boolean equals(Object o) {
		return ((QaBean)o).questionId.equals(questionId);
	}
	@Override
	public int hashCode() {
		return questionId != null ? questionId.hashCode() : 0;
	}
    
    
    
}
