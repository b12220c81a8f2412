/*
 * One ranking entry with public fields for the user, rank, likes, plan, circle, day counts and
 * province.
 */
package com.solvito.newer.tiku.bean;

public class DakaRankInfo {
    public boolean IsLike;
    public String PicUrl;
    public int UserId;
    public String UserName;
    public int RankNum;
    public int LikeCount;
    public int PlanId;
    public int CircleId;
    public int Type;
    public int ContinuesDays;
    public int TotalDays;
    public String ProvinceName; //省份

}
