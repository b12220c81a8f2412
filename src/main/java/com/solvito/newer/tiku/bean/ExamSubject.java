/*
 * Serializable bean for one exam subject: id, name, URL, explanation name, an int option flag and
 * a level, plus the UI state flags isSelect, isChoice, isExplain and isShow and a public position.
 * Adapters such as ZZCListRVAdapter read only the exam name from it.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

/**
 * 考试科目Bean
 */
public class ExamSubject implements Serializable {
    private int subjectID, IsOption;
    /**
     * Starts at -1, a value no list index can take, until a caller assigns it.
     */
    public int position = -1;
    private boolean isSelect, isExplain;
    private String examName, examURL, explainName;
    /**
     * Defaults to false, as isSelect and isExplain do implicitly.
     */
    private boolean isChoice = false;
    /**
     * Defaults to 1, not 0, so a subject whose level is never set reads as level 1.
     */
    private int subjectLevel = 1;

    public String getExplainName() {
        return explainName;
    }

    public void setExplainName(String explainName) {
        this.explainName = explainName;
    }

    public boolean isExplain() {
        return isExplain;
    }

    public void setExplain(boolean explain) {
        isExplain = explain;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * IsOption is an int, not a boolean like the other flags.
     */
    public int getIsOption() {
        return IsOption;
    }

    public void setIsOption(int isOption) {
        IsOption = isOption;
    }


    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getExamURL() {
        return examURL;
    }

    public void setExamURL(String examURL) {
        this.examURL = examURL;
    }

    public int getSubjectLevel() {
        return subjectLevel;
    }

    public void setSubjectLevel(int subjectLevel) {
        this.subjectLevel = subjectLevel;
    }

    /**
     * Public and true by default, so every subject counts as shown until filtering sets it to
     * false.
     */
    public boolean isShow = true; //筛选时用
}
