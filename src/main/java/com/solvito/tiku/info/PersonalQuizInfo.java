package com.solvito.tiku.info;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public; the list and the two nested objects are created up front, so none of them
 * is null unless a caller replaces it.
 */
public class PersonalQuizInfo {
	/** 问题描述 */
	public String askContent;
	/** 问题ID */
	public int askId;
	/** 问题标记状态(0-待解决；1-1个月前；10-已解决；11-仍未解决) */
	public int askState;
	/** 问题创建时间 */
	public String createDate;
	/** 问题创建时间(格式化) */
	public String createDateFormat;
	/** 头像地址 */
	public String faceUrl;
	/** 最佳采纳标记(0-无采纳；1-有采纳) */
	public int isAccept;
	/** 用户名 */
	public String nick;
	/** 问题相关题目Id */
	public String questionId;
	/** 该问题的回复(第一条回复)内容 */
	public String replyContent;
	/** 回复总数 */
	public int replyCount;
	/** 若为追问，则为(对话数量) 否则，将为(追问数量)*/
	public int replyDialogCount;
	/** 回复ID */
	public int replyId;
	/** 问题分数 */
	public int rewardScore;
	/** 社区经验值 */
	public int userExpValue;
	/** 社区等级标识图片url(格式化) */
	public String userExpValueFormat;
	/** 用户Id */
	public int userId;
	/** 用户分数 */
	public int userScore;
	/**图片列表*/
	public List<String> imageList = new ArrayList<String>();
	/**问题相关试卷信息*/
	public PersonalQuestionSourceInfo mSourceInfo = new PersonalQuestionSourceInfo();
	/**最后回复信息*/
	public PersonalReplyInfo mReplyInfo = new PersonalReplyInfo();
	/**科目Id*/
	public int SubjectId;
	/**考点Id*/
	public int ExamSiteId;
	/**是否免费*/
	public int IsToll;
}
