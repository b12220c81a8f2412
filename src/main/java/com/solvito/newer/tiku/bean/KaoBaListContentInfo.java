/*
 * Serializable bean for one list item: title, label, times, teacher, ids and media fields, an
 * IsLock permission flag, display text and image, and subject ids.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class KaoBaListContentInfo implements Serializable {
    public int Id;
    //题目
    public String Title;
    //标签;0:最新,1:热门,2:即将更新
    public int Lable;
    //创建时间
    public String CreateTime;
    public String StartTime;
    public boolean Status;
    public String TeacherNick;
    public int GroupId;
    public String CcId;
    public String CcSize;
    public String Operator;
    /**
     * Has a fixed preset string as its default, so an item that never receives a value still has a
     * non-null UpdateTime.
     */
    public String UpdateTime = "2022-05-10T08:55:42";
    //0:没权限，1:有权限
    public int IsLock = 1;//有权限
    public String WordText;
    public String BackImg;
    public int SubjectLevelId;
    public int SubjectParentId;
    public int SubjectId;

    public KaoBaListContentInfo() {
    }

    /**
     * Convenience constructor that sets only title, label and lock flag; every other field keeps
     * its default, including the preset UpdateTime.
     */
    public KaoBaListContentInfo(String title, int lable, int isLock) {
        Title = title;
        Lable = lable;
        IsLock = isLock;
    }
}
