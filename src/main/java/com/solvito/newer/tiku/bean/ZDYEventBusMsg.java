/*
 * Holds a type, an int code and a string fixed at construction and read back only through getters.
 */
package com.solvito.newer.tiku.bean;

/**
 * Description: eventbus msg
 */
public class ZDYEventBusMsg {

    /**
     * type==0重复点击
     */
    private int type;

    private int messgae;
    private String str;


    /**
     * Has the same fields as WanWenEventBusMsg yet is a distinct class, so code that matches on
     * one type does not receive the other.
     */
    public ZDYEventBusMsg(int type, int messgae, String str) {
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
