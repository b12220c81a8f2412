/*
 * Public fields for one report record: its ids, subject names, cycle, site and question counts,
 * the right-answer percentage, and timestamps kept as strings.
 */
package com.solvito.newer.tiku.bean;

public class GWXBoRuoInfo {
    public String CreateTime;
    public String CycleDate;
    public String Ext;
    public int Id;
    public int LessExamSiteCount;
    public int ReportType;
    public double RightPercent;
    public int SubjectId;
    public int SubjectLevelId;
    public String SubjectName;
    public int SubjectParentId;
    public int TotalExamSiteCount;
    public int TotalQuestionCount;
    public String UpdateTime;
    public int UserId;
    public int WrongQuestionCount;
}
