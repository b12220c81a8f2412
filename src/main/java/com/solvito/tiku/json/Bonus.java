/*
 * Plain data holder whose public fields are filled directly, with no accessors or logic.
 */
package com.solvito.tiku.json;

public class Bonus {
public String singlemoney;
public String singletime;
public int wanpiao;
public String nickname;
public String picurl;
public String maxsingle;
public String WanbiRatio;
public String elsemoney;
}
