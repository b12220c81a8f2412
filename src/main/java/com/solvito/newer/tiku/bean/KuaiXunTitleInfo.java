/*
 * Plain data holder whose public fields any caller can read or change directly, with no accessors
 * in between.
 */
package com.solvito.newer.tiku.bean;

public class KuaiXunTitleInfo {

    public long lastTime = 0;
    public int FastNewsTypeId;
    public String TypeName;
    public String Operator;
    public int OrderNum;
    public boolean isSelect;

    public KuaiXunTitleInfo() {

    }

    /**
     * Sets only three fields; Operator stays null, while OrderNum and lastTime stay 0.
     */
    public KuaiXunTitleInfo(int FastNewsTypeId, String TypeName, boolean isSelect) {
        this.FastNewsTypeId = FastNewsTypeId;
        this.TypeName = TypeName;
        this.isSelect = isSelect;
    }
}
