/*
 * Immutable message holding a button type, a type, a messgae code, a count and a news id. DIANZAN,
 * PINGLUN, SHOUCANG and FENXIANG name the int values 1 to 4.
 */
package com.solvito.newer.tiku.bean;

public class KuaiXunEventBusMsg {
    /**
     * The class does not check that btnType is one of these four values.
     */
    public final static int DIANZAN = 1;
    public final static int PINGLUN = 2;
    public final static int SHOUCANG = 3;
    public final static int FENXIANG = 4;
    private int btnType;
    private int type;
    private int messgae;
    /**
     * Passes a count straight through; nothing here keeps it non-negative.
     */
    private int num;
    private int newsId;

    public KuaiXunEventBusMsg(int btnType, int type, int messgae, int num, int newsId) {
        this.btnType = btnType;
        this.type = type;
        this.messgae = messgae;
        this.num = num;
        this.newsId = newsId;
    }

    public int getBtnType() {
        return btnType;
    }

    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

    public int getNum() {
        return num;
    }

    public int getNewsId() {
        return newsId;
    }
}
