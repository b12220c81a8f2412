package com.solvito.tiku.info;

/**
 * A paper to download (or downloaded): its id and subject.
 */
public class PaperDownloadIdInfo {
	private int PaperId;
	private int SubjectId;

	public int getPaperId() {
		return PaperId;
	}

	public void setPaperId(int paperId) {
		PaperId = paperId;
	}

	public int getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}
}
