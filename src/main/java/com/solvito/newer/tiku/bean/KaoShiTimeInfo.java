package com.solvito.newer.tiku.bean;

/**
 * Exam date config; ExamDate is an ISO-like string with no zone.
 */
public class KaoShiTimeInfo {

    public int ExamDateId;//考试时间Id
    public String GuideText;//背书介绍
    public String ButtonText;//按钮文字
    public String TabText;//tab文字
    /**
     * ExamDateRemind only matters when TabVersion is 1.
     */
    public int ExamDateRemind;//考试时间提醒 YES:1，No:0，TabVersion = 1时有效
    public int ExamDateResourceId;//考试时间类型
    public String ExamDate;//"2024-12-01T00:00:00"考试时间
    public String ExamDateComment;//考试时间备注
    public int ResourceState;//考资源状态，2开放已添加
    public String RemindPic;//下次准备小铃铛的文字图片，tabVersion=1且ResourceState=2有效
    public int TabVersion;//1-智能电子表，2-倒计时，
    public int SubjectLevelId;
    public int SubjectParentId;
}
