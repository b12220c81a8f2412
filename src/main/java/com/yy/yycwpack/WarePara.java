/*
 * Plain mutable holder; the constructor sets only ts, leaving the other fields null or zero until
 * assigned.
 */
package com.yy.yycwpack;

public class WarePara {
    public int ts;
    public String lecpath;
    public String name;
    public int      ncontbytes;
    public byte[] content;

    public WarePara(int ts0){
        ts = ts0;
    }
}
