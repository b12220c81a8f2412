/*
 * Immutable message holding an int type, an int messgae code and two String arguments, arg1 and
 * arg2, all set by the constructor.
 */
package com.solvito.newer.tiku.bean;

public class KaoBaEventBusMsg {

    private int type;
    private int messgae;
    private String arg1;
    private String arg2;

    public KaoBaEventBusMsg(int type, int messgae, String arg1, String arg2) {
        this.type = type;
        this.messgae = messgae;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }
}
