package com.solvito.tiku.info;

/**
 * Public fields with no accessors; ints default to 0 and Strings to null.
 */
public class PersonalQuestionSourceInfo {
    /// <summary>
    /// 父科目Id
    /// </summary>
    public int subjectId ;
    /// <summary>
    /// 科目名称
    /// </summary>
    public String subjectName ;
    /// <summary>
    /// 所属试卷Id
    /// </summary>
    public int paperId ;
    /// <summary>
    /// 所属试卷名称
    /// </summary>
    public String paperName ;
    /// <summary>
    /// 对应的题号
    /// </summary>
    public int orderNumber ;
    /// <summary>
    /// 对应的题目编号
    /// </summary>
    public String questionId ;

}
