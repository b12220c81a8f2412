/*
 * Public fields for one user's ranking: picture, id, name, predicted score, rank number and answer
 * count.
 */
package com.solvito.newer.tiku.bean;

public class GWTRankInfo {
    public String PicUrl;
    public int UserId;
    public String UserName;
    public double UserPredictScore;
    public int UserRankingNo;
    public int UserAnswerCount;

}
