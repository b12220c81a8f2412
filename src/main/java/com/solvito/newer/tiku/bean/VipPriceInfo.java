/*
 * Serializable record of one membership level's pricing: a countdown, an activity window with a
 * discount, the level code and name, and its VipPri price options.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 大会员价格
 */
public class VipPriceInfo implements Serializable {

    //限时会员倒计时(秒)
    public long CountdownSecond;
    public boolean IsShowActive;//是否开启活动
    public String ActiveBeginTime;//活动开始时间
    public String ActiveEndTime;//活动结束时间
    public double DiscountAmount;//活动立减金额

    //会员类型(1.月度2季度3年度6半年)
    public int VipLevel;
    public String LevelName;
    public List<VipPri> Prices;
    public boolean IsRecommend;//是否为推荐

    /**
     * Starts as an empty string rather than null, so a freshly constructed instance can be
     * concatenated or compared without a null check.
     */
    public String Tag = "";
}
