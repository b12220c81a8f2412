/*
 * Bean for a question's answer content: formatted text, its images, an answer list, and a video id
 * and source, each kept exactly as set.
 */
package com.solvito.tiku.info;

import java.util.List;

public class PaperQuestionsAnswerInfo {
	private String FormatContent;
	private String VId;
	private String VideoSrc;

	public String getVId() {
		return VId;
	}

	public void setVId(String vId) {
		VId = vId;
	}

	public List<String> getAnswerArray() {
		return AnswerArray;
	}

	/**
	 * The lists are stored by reference and returned as the same object, so changes made through
	 * either side show in both; they stay null until set.
	 */
	public void setAnswerArray(List<String> answerArray) {
		AnswerArray = answerArray;
	}

	private List<String> AnswerArray;

	public String getFormatContent() {
		return FormatContent;
	}

	public void setFormatContent(String formatContent) {
		FormatContent = formatContent;
	}

	public List<String> getFormatImages() {
		return FormatImages;
	}

	public void setFormatImages(List<String> formatImages) {
		FormatImages = formatImages;
	}

	private List<String> FormatImages;

	public String getVideoSrc() {
		return VideoSrc;
	}

	public void setVideoSrc(String videoSrc) {
		VideoSrc = videoSrc;
	}

}
