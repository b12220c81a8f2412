/*
 * Serializable check-in history entry with public fields for sign index and state, make-up and
 * show flags, cover and title, circle and subject types, and dates.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DaKaHistoryInfo implements Serializable {
    public int Id;

    public int SignIndex;


   public boolean CanMakeUp;
   public boolean IsForceShow;
   public String SignDate;
   public String Cover;
   public String Title;
    public boolean IsSign;

    public int CircleId;
    public int CircleType;
    public int SubjectType;
    
    public int TotalQuestionNum;
    public int QualityType;
    public boolean IsFavorite;
    public String weChat;


    public String CreateTime;
    public boolean IsLast;


}
