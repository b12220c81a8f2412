/*
 * Immutable message with three ints, type, messgae and message2, fixed by the constructor and read
 * only through getters.
 */
package com.solvito.newer.tiku.bean;

public class DaKaEventBusMsg {
    private int type;
    private int messgae;
    private int message2;

    public DaKaEventBusMsg(int type, int messgae, int message2) {
        this.type = type;
        this.messgae = messgae;
        this.message2 = message2;
    }

    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

    public int getMessage2() {
        return message2;
    }
}
