/*
 * Serializable record of one resource list entry: price, read counts, a VIP-only flag, a level
 * type, subject grouping ids, titles, summary, file content, tag, order and two display flags.
 * Every field is public, with no accessors or logic.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

/**
 * Description:资料
 */
public class ZiliaoListContentInfo implements Serializable {
    /*
            "Price": 0,   //正价
                "InitCount": 56785,   //基础阅读数
                "RealViewCount": 5,  //真实阅读数
                "IsVipZhuanShu": true,  //是否vip专属
                "LevelType": 1,     //资料所属等级   1课程  2习题
                */
    public double Price;
    /**
     * InitCount, RealViewCount and ViewCount are three separate counts, and nothing here adds them
     * together.
     */
    public int InitCount;
    public int RealViewCount;
    public boolean IsVipZhuanShu;
    public String CreateTime;
    public String UpdateTime;
    public String Operator;
    public int LevelType;

    public int Id;
    public int SubjectParentId;
    public int SubjectLevelId;
    public int SubjectId;
    public int GroupId;
    public String LongTitle;
    public String ShortTitle;
    public String Summary;
    public int ViewCount;
    public String FileContent;
    public boolean State;
    public String SubjectName;
    public String ParentName;
    public String Tag;
    public int OrderNumber;


    //"IsPreview": true, //是否允许跳转前加广告
    //"IsFreeActive": true //是否显示免费活动 (资料中心icon)
    public boolean IsPreview;
    public boolean IsFreeActive;
}
