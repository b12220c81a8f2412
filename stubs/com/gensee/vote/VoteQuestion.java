// Stand-in for the Gensee live SDK's vote question ("single", "multi" or "text").
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteQuestion {
	private String m_strText;
	private String m_strType;
	private int usersSize;
	private final List<VoteAnswer> m_answers = new ArrayList<VoteAnswer>();

	public String getM_strText() {
		return m_strText;
	}

	public String getM_strType() {
		return m_strType;
	}

	public int getUsersSize() {
		return usersSize;
	}

	public List<VoteAnswer> getM_answers() {
		return m_answers;
	}
}
