/*
 * Serializable holder pairing a title, empty by default, with an int type code.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ZDYInfo1 implements Serializable {
    public ZDYInfo1(){}

    public ZDYInfo1(String title, int type) {
        Title = title;
        Type = type;
    }

    public String Title = "";
    public int Type;
}
