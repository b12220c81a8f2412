package com.solvito.newer.tiku.bean;

import java.io.Serializable;

//"PaperId": 24, 试卷id
//"SubjectId": 1, 科目id
//"Descriptions": "完成人数 1000", 描述
//"Details": "难度共3颗星", 详情或者是目标
//"IsLock": 0, 是否是会员专疏 0-不是 1-会员专属
//"IsNew": 1, 是否是新的 0-老试题
//"AnswerCount": 0, 答题数量
//"IsAnswer": 0, 是否做过该试题
//"PeriodNumber": "周三", 期数
//"CePingTitle": "开班情况预测", 测评标题
//"UserExamPaperId": 0, 用户试卷ID(根据这个ID去请求试卷结果)
//"GradeNumber": 0, 得分
//"CycleDate": "09月13", 周期日期
//"Intro": "根据2019年样卷预测", 简介
//"Diffgree": "近5年平均错误率40%", 难度
//"Id": 12 流水Id(根据这个ID去请求试卷结果后显示分析)
/**
 * 转职场试题列表
 */
public class ZZCListContentInfo implements Serializable {
    public int PaperId;
    public int SubjectId;
    public String Descriptions;
    public String Details;
    /**
     * Per the key list above, IsLock is 0 for open and 1 for members only.
     */
    public int IsLock;
    public int IsNew;
    public int AnswerCount;
    public int IsAnswer;
    public String PeriodNumber;
    public String CePingTitle;
    /**
     * UserExamPaperId fetches the result, and Id fetches the analysis shown after it.
     */
    public int UserExamPaperId;
    public int GradeNumber;
    public String CycleDate;
    public String Intro;
    public String Diffgree;
    public int Id;
    /**
     * Banner defaults to "" so that readers do not get null when the key is missing.
     */
    public String Banner="";
}
