/*
 * Serializable holder with a default-empty title and an int type, the same shape as ZDYInfo1.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ZDYInfo2 implements Serializable{
    public ZDYInfo2(){}
    public ZDYInfo2(String title, int type) {
        Title = title;
        Type = type;
    }

    public String Title = "";
    public int Type;
}
