/*
 * Serializable holder with a default-empty title and a String type.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ZDYInfo4 implements Serializable {
    public ZDYInfo4()
    {

    }
    public String Title = "";
    public String Type;
}
