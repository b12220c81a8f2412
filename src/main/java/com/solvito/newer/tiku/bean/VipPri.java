/*
 * Serializable record for one price option of a membership level: regular and per-day price,
 * saving, length, state flags and an optional promotion price with its start and end times. Every
 * field is public and the class has no behaviour.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class VipPri implements Serializable {
    public boolean IsPromotion;;

    public double PromotionPrice;;

    /**
     * The promotion window bounds are unparsed strings; this class neither parses them nor
     * compares them with the current time.
     */
    public String PromotionStartTime;

    public String PromotionEndTime;


    public int Id;
    public int VipLevel;
    public int SubjectParentId;
    public int SubjectLevel;
    public int PriceType;
    public String PriceTypeString;
    public int VipLength;
    public double Price;
    public double PricePerDay;
    public boolean IsRecommend;
    public boolean State;
    public double SaveAmount;
    public String ShowNote;
}
