/*
 * Holds one user's exam record for the current subject: exam date, province, admission ticket or
 * ID card, subject name, a state flag and the list of per-subject scores. Gson fills it from the
 * server's JSON by matching field names. The activity passes it between screens as a Serializable
 * Intent extra or Bundle argument, so it is plain getter and setter storage with no logic of its
 * own.
 */
package com.solvito.newer.tiku.scoreinquire;

import java.io.Serializable;
import java.util.List;

public class CourseScoreData implements Serializable {
    /**
     * Kept fixed so a serialized instance still reads back after recompiling, since it travels in
     * Intent extras and Bundle arguments.
     */
    private static final long serialVersionUID = -9190476455938565443L;

    /**
     * Gson matches JSON keys to these exact field names, so renaming any field changes which key
     * it reads.
     */
    private int ExamDateId;//考试日期ID
    private String ExamDateName;//考试日期名称
    private int ProvinceId;//省份ID
    private String ProvinceName;//省份名称
    private String ExamTicks;
    private String SubjectName;//科目名称
    /**
     * May be null when the response carries no scores; the activity prepends a header row, so a
     * list of one element holds no real score.
     */
    private List<CourseScore> listScore;//单科分数
    private String IDCard;//身份证号
    /**
     * The activity treats 0 as the normal case and any other value as the add-ticket layout; 1
     * makes a tap on the ticket row show a notice instead of opening the ticket screen.
     */
    private int State;
    private String Memo;
    /**
     * Sent back in the delete-ticket request URL.
     */
    private int RelationId;
    private String UserName;
    private String UserPwd;
    private String UserLoginName;
    public String getIDCard() {
        return IDCard;
    }
    public void setIDCard(String iDCard) {
        IDCard = iDCard;
    }
    public int getState() {
        return State;
    }
    public void setState(int state) {
        State = state;
    }
    public String getExamTicks() {
        return ExamTicks;
    }
    public void setExamTicks(String examTicks) {
        ExamTicks = examTicks;
    }
    public int getProvinceId() {
        return ProvinceId;
    }
    public void setProvinceId(int provinceId) {
        ProvinceId = provinceId;
    }
    public String getProvinceName() {
        return ProvinceName;
    }
    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }
    public int getExamDateId() {
        return ExamDateId;
    }
    public void setExamDateId(int examDateId) {
        ExamDateId = examDateId;
    }
    public String getExamDateName() {
        return ExamDateName;
    }
    public void setExamDateName(String examDateName) {
        ExamDateName = examDateName;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public String getUserPwd() {
        return UserPwd;
    }
    public void setUserPwd(String userPwd) {
        UserPwd = userPwd;
    }
    public String getSubjectName() {
        return SubjectName;
    }
    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }
    public String getUserLoginName() {
        return UserLoginName;
    }
    public void setUserLoginName(String userLoginName) {
        UserLoginName = userLoginName;
    }
    public List<CourseScore> getListScore() {
        return listScore;
    }
    public void setListScore(List<CourseScore> listScore) {
        this.listScore = listScore;
    }
    public void setMemo(String memo) {
        Memo = memo;
    }
    public String getMemo() {
        return Memo;
    }
    public void setRelationId(int relationId) {
        RelationId = relationId;
    }
    public int getRelationId() {
        return RelationId;
    }

}
