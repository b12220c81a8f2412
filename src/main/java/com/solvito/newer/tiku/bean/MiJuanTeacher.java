/*
 * Teacher record made of an id, three text fields and a picture URL string, marked Serializable so
 * Java object serialization can write its instances.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class MiJuanTeacher implements Serializable {
    /**
     * Fixed version id: Java serialization rejects stored data whose id differs, so changing this
     * number makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 7271918673731258742L;

    /**
     * The int id defaults to 0 when it is never set.
     */
    private int TeacherID;

    /**
     * 教师名称
     */
    private String TeacherName;

    /**
     * 教师信息
     */
    private String TeacherInfo;

    /**
     * 阅卷科目
     */
    private String TeacherCategory;

    /**
     * Kept as a plain string; nothing checks that it is a well-formed URL.
     */
    private String PicUrl;

    public int getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(int teacherID) {
        TeacherID = teacherID;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getTeacherInfo() {
        return TeacherInfo;
    }

    public void setTeacherInfo(String teacherInfo) {
        TeacherInfo = teacherInfo;
    }

    public String getTeacherCategory() {
        return TeacherCategory;
    }

    public void setTeacherCategory(String teacherCategory) {
        TeacherCategory = teacherCategory;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }
}
