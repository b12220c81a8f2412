/*
 * Serializable bean for one question within a paper, carrying its ids, order numbers, content,
 * images, scores, audio and video details, answer-card flags and description fields. Most
 * accessors store and return values unchanged. getFormatContent and getRealPaperName instead pass
 * the stored text through Utils.ToDBC on every read, so a value read back can differ from the one
 * set. RealOrderNumber, RealPaperId and RealQuestionId each sit beside a field of the same name
 * without the prefix, so both values can be held at once.
 */
package com.solvito.tiku.info;

import com.solvito.tiku.util.Utils;

import java.io.Serializable;
import java.util.List;

public class PaperXiaoTiInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps saved or passed instances readable for as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int AnswerCount;
	private int AnswerErrorCount;
	private int ContextQuestionId;
	private String DifficultyFactor;
	private String ErrorScore;
	private String FormatContent;
	/**
	 * FormatImages is stored and returned by reference, so edits to the returned list change this
	 * object's list; it is null until set.
	 */
	private List<String> FormatImages;
	private int IsFavor;
	private int IsRandom;
	private int IsRemark;
	private int OrderNumber;
	private int PaperId;
	/**
	 * QuestionId and RealQuestionId start as "0" rather than null, so string comparisons on a new
	 * object need no null check unless a setter stores null.
	 */
	private String QuestionId = "0";
	private String QuestionScore;
	private int QuestionTypeId;
	
	public String getShortTitle() {
		return ShortTitle;
	}

	public void setShortTitle(String shortTitle) {
		ShortTitle = shortTitle;
	}


	private int RealOrderNumber;  //乱序前小题序号
	private int RealPaperId; //当前题目无序前所属的大题id
	private String RealPaperName;  //当前题目无序前所属的大题名称
	private String RealQuestionId = "0";   //乱序前小题id
	
	/**
	 * IsAudio is an int flag; AudioStart and AudioEnd are kept as raw strings, so any time
	 * arithmetic needs parsing by the caller.
	 */
	private int IsAudio;  //是否是音频题 0不是，1是
	private String AudioStart; //音频开始时间
	private String AudioEnd;   //音频结束时间
	private String AudioUrl;
	
	private String ShortTitle;  //听力原文
	
	
	public int getIsAudio() {
		return IsAudio;
	}

	public void setIsAudio(int IsAudio) {
		this.IsAudio = IsAudio;
	}
	
	public String getAudioEnd() {
		return AudioEnd;
	}

	public void setAudioEnd(String AudioEnd) {
		this.AudioEnd = AudioEnd;
	}
	
	public String getAudioStart() {
		return AudioStart;
	}

	public void setAudioStart(String audioStart) {
		AudioStart = audioStart;
	}
	
	public String getAudioUrl() {
		return AudioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}

	public int getExamPaperType() {
		return ExamPaperType;
	}

	public void setExamPaperType(int examPaperType) {
		ExamPaperType = examPaperType;
	}

	public int getIsToll() {
		return IsToll;
	}

	public void setIsToll(int IsToll) {
		this.IsToll = IsToll;
	}

	public String getVid() {
		return Vid;
	}

	public void setVid(String Vid) {
		this.Vid = Vid;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public int getAnswerCount() {
		return AnswerCount;
	}

	public void setAnswerCount(int answerCount) {
		AnswerCount = answerCount;
	}

	public int getAnswerErrorCount() {
		return AnswerErrorCount;
	}

	public void setAnswerErrorCount(int answerErrorCount) {
		AnswerErrorCount = answerErrorCount;
	}

	

	public int getContextQuestionId() {
		return ContextQuestionId;
	}

	public void setContextQuestionId(int contextQuestionId) {
		ContextQuestionId = contextQuestionId;
	}

	public String getDifficultyFactor() {
		return DifficultyFactor;
	}

	public void setDifficultyFactor(String difficultyFactor) {
		DifficultyFactor = difficultyFactor;
	}

	public String getErrorScore() {
		return ErrorScore;
	}

	public void setErrorScore(String errorScore) {
		ErrorScore = errorScore;
	}

	/**
	 * Runs the stored text through Utils.ToDBC on each call instead of returning the field, so
	 * callers see the result of that call while the field keeps what was set.
	 */
	public String getFormatContent() {
		return Utils.ToDBC(FormatContent);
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

	public int getIsFavor() {
		return IsFavor;
	}

	public void setIsFavor(int isFavor) {
		IsFavor = isFavor;
	}

	public int getIsRandom() {
		return IsRandom;
	}

	public void setIsRandom(int isRandom) {
		IsRandom = isRandom;
	}

	public int getIsRemark() {
		return IsRemark;
	}

	public void setIsRemark(int isRemark) {
		IsRemark = isRemark;
	}

	public int getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}

	public int getPaperId() {
		return PaperId;
	}

	public void setPaperId(int paperId) {
		PaperId = paperId;
	}

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	public String getQuestionScore() {
		return QuestionScore;
	}

	public void setQuestionScore(String questionScore) {
		QuestionScore = questionScore;
	}

	public int getQuestionTypeId() {
		return QuestionTypeId;
	}

	public void setQuestionTypeId(int questionTypeId) {
		QuestionTypeId = questionTypeId;
	}

	public int getRealOrderNumber() {
		return RealOrderNumber;
	}

	public void setRealOrderNumber(int realOrderNumber) {
		RealOrderNumber = realOrderNumber;
	}

	public int getRealPaperId() {
		return RealPaperId;
	}

	public void setRealPaperId(int realPaperId) {
		RealPaperId = realPaperId;
	}

	/**
	 * Like getFormatContent, the name is passed through Utils.ToDBC on every read;
	 * setRealPaperName stores it unchanged.
	 */
	public String getRealPaperName() {
		return Utils.ToDBC(RealPaperName);
	}

	public void setRealPaperName(String realPaperName) {
		RealPaperName = realPaperName;
	}

	public String getRealQuestionId() {
		return RealQuestionId;
	}

	public void setRealQuestionId(String realQuestionId) {
		RealQuestionId = realQuestionId;
	}

	/**
	 * ErroAnalysis and IsAnswerCart are private booleans that default to false, unlike the public
	 * isAnswer field, which callers read and write directly without accessors.
	 */
	public boolean isErroAnalysis() {
		return ErroAnalysis;
	}

	public void setErroAnalysis(boolean erroAnalysis) {
		ErroAnalysis = erroAnalysis;
	}

	// 用来完成答题卡的显示
	public boolean isAnswer = false;


	// 是否添加到答题卡的字段
	private boolean IsAnswerCart;

	// 错误解析的字段
	private boolean ErroAnalysis;

	/**
	 * The getter keeps the field's Is prefix, giving isIsAnswerCart; isIsDeDescription below
	 * follows the same pattern.
	 */
	public boolean isIsAnswerCart() {
		return IsAnswerCart;
	}

	public void setIsAnswerCart(boolean isAnswerCart) {
		IsAnswerCart = isAnswerCart;
	}

	// 底下两个字段是关于大小题的显示的字段

	private boolean IsDeDescription;// 是否是大题的描述符
	private String QuestionDescription; // 大题描述

	public boolean isIsDeDescription() {
		return IsDeDescription;
	}

	public void setIsDeDescription(boolean isDeDescription) {
		IsDeDescription = isDeDescription;
	}

	public String getQuestionDescription() {
		return QuestionDescription;
	}

	public void setQuestionDescription(String questionDescription) {
		QuestionDescription = questionDescription;
	}


	// 小题的题干
	private String QuestionTitle;

	public String getQuestionTitle() {
		return QuestionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}


	/**
	 * ExamSiteName is stored as text only; this class holds no exam site id alongside it.
	 */
	private String ExamSiteName;

	public String getExamSiteName() {
		return ExamSiteName;
	}

	public void setExamSiteName(String examSiteName) {
		ExamSiteName = examSiteName;
	}


	/**
	 * Vid, VideoUrl, ExamPaperType and IsToll are declared here at the end, while their accessors
	 * sit near the top; IsToll and ExamPaperType are plain ints with no range checks.
	 */
	private String Vid;
	private String VideoUrl;
	private int ExamPaperType;

	private int IsToll; //是否是收费题

}
