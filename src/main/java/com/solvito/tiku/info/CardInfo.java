/*
 * Privilege card record with public fields. Creation and expiry come both as text and as a long
 * timestamp, and the two forms are set separately.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class CardInfo implements Serializable {

    public int CardId;
    public int SubjectParentId;
    public int SubjectLevelId;
    public String CreateTime;

    /**
     * 创建时间戳
     */
    public long CreateTimeStamp;
    public String ExpireTime;

    /**
     * 过期时间戳
     */
    public long ExpireTimeStamp;
    public int SourceBizId;
    public int SourceSubBizId;
    public String SourceDesc;
    public int PrivilegeDays;
    public int AvaliableDays;
    public int State;
}
