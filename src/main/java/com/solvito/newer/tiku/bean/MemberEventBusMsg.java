/*
 * A pair of ints fixed at construction; with no setters, changing a value means creating a new
 * instance.
 */
package com.solvito.newer.tiku.bean;

public class MemberEventBusMsg {

    private int type;
    private int messgae;


    public MemberEventBusMsg(int type, int messgae) {
        this.type = type;
        this.messgae = messgae;
    }

    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

}
