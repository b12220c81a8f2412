package com.solvito.tiku.info;

/**
 * 三级目录
*/
public class NoteTopicLevelInfo {
    /**
     * A three-level exam-point node; it links to its parent through ExamParentId.
     */
    public int ExamSiteId;//考点ID
    public String ExamSiteName;//考点名称
    public int ExamParentId;//父ID
    public int SubjectId;//对应科目id
    public int SiteLevel;//考点级别
    public int ExamFrequency;//考频

    public int TotalQuestions;//总量
    public int UserTotalQuestions;//用户已刷
    public int ErrorCount;//错题数

    /**
     * A free item is treated as fully bought, value 2.
     */
    public int BuyState;//购买状态 0 - 没有购买，1 - 按条，2 - 全部， Note：如果是免费的那么就是全部了
    public int IsFavor;//是否收藏
    public int IsRemark;//是否有笔记
    public int IsFree;
}
