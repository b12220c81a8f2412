// Stand-in for the Gensee live SDK's vote (a group of questions).
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteGroup {
	private String m_strText;
	private final List<VoteQuestion> m_questions = new ArrayList<VoteQuestion>();

	public String getM_strText() {
		return m_strText;
	}

	public List<VoteQuestion> getM_questions() {
		return m_questions;
	}
}
