/*
 * Holds one membership level offer: its numeric level, a recommended flag with a reason text, a
 * CCID string and a Pris list of MemberNewInfo entries. The accessors only store and return
 * values, and nothing is validated or computed.
 */
package com.solvito.newer.tiku.bean;

import com.solvito.tiku.info.MemberNewInfo;

import java.util.List;

/** 新版会员模型 */
public class VipNewInfo {
    private int LevelId;// 会员等级
    private boolean IsRecommend;// 是否推荐
    private String Description;// 推荐原因
    private String CCID;
    private String LevelName;
    List<MemberNewInfo> Pris;

    public int getLevelId() {
        return LevelId;
    }

    public void setLevelId(int levelId) {
        LevelId = levelId;
    }

    public void setIsRecommend(boolean isRecommend) {
        IsRecommend = isRecommend;
    }

    public boolean getIsRecommend() {
        return IsRecommend;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDescription() {
        return Description;
    }

    public void setCCID(String ccid) {
        CCID = ccid;
    }

    public String getCCID() {
        return CCID;
    }

    /**
     * Keeps the caller's list reference itself, and getPris returns that same reference, so edits
     * made through either side show up in this object.
     */
    public void setPris(List<MemberNewInfo> pris) {
        Pris = pris;
    }

    public List<MemberNewInfo> getPris() {
        return Pris;
    }

}
