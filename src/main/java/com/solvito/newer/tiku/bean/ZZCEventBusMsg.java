/*
 * Carries a type, an int code, a paper id string and two ints, num and rank, all fixed by the
 * constructor and exposed only through getters.
 */
package com.solvito.newer.tiku.bean;

/**
 * 转职场eventbus
 */
public class ZZCEventBusMsg {

    /**
     * type==0重复点击
     */
    private int type;

    private int messgae;

    /**
     * The paper id is a String here while ZZCListContentInfo stores PaperId as an int, so moving a
     * value from one to the other needs a conversion.
     */
    private String paperId;

    private int num;
    private int rank;


    public ZZCEventBusMsg(int type, int messgae, String paperId,int num,int rank) {
        this.type = type;
        this.messgae = messgae;
        this.paperId = paperId;
        this.num = num;
        this.rank = rank;
    }



    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

    public String getPaperId() {
        return paperId;
    }

    public int getNum() {
        return num;
    }

    public int getRank() {
        return rank;
    }


}
