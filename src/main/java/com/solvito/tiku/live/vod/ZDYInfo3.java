/*
 * Serializable holder with a default-empty title and an int type, the same shape as ZDYInfo1.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ZDYInfo3 implements Serializable{
    public ZDYInfo3(){}
    public ZDYInfo3(String title, int type) {
        Title = title;
        Type = type;
    }

    public String Title = "";
    public int Type;
}
