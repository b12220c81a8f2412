/*
 * Two ints and a string, set once by the constructor and only read afterwards; a null str is
 * stored as given.
 */
package com.solvito.newer.tiku.bean;

public class NavEventBusMsg {

    private int type;
    private int messgae;
    private String str;


    public NavEventBusMsg(int type, int messgae,String str) {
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
