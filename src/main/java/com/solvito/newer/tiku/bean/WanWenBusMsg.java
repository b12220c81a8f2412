/*
 * Carries a click type, an int code and a string, all set once through the constructor.
 */
package com.solvito.newer.tiku.bean;

public class WanWenBusMsg {

    /**
     * type>0正常点击
     * type=0双击
     */
    private int type;

    private int messgae;
    private String str;


    /**
     * There are no setters, so these values cannot change after construction.
     */
    public WanWenBusMsg(int type, int messgae, String str) {
        this.type = type;
        this.messgae = messgae;
        this.str = str;
    }



    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

    public String getStr() {
        return str;
    }
}
