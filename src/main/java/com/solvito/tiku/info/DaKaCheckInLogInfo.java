/*
 * Serializable check-in log entry with public fields. It embeds the posting user as a
 * DaKaCheckInLogUserInfo, which is also Serializable so the whole entry can serialize.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DaKaCheckInLogInfo implements Serializable{
    public int Id ;
    public String Message;
    public int SignType;
    public String CheckInTime ;
    public String SubjectName;
    public int PictureCount;
    public String LogPictures;
    public String SignDateStatus;
    public int ThemeId;
    public DaKaCheckInLogUserInfo User;
    public int  UserId;
    public int  LikeCount;

    /**
     * 当前登录用户是否点了赞
     */
    public boolean IsLike;

    /**
     * Practice stats default to 0.
     */
    public int PracticeSeconds = 0;

    public int TotalQuestionNum = 0;
    public double RightRate = 0;
}
