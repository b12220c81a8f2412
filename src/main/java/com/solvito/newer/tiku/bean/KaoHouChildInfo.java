/*
 * Public fields for one navigation child: subject, paper, Online type, and a lable that defaults
 * to 0.
 */
package com.solvito.newer.tiku.bean;

public class KaoHouChildInfo {
    public int SubjectId;
    public String SubjectName;
    public int PaperId;
    //    0=>超星课  1=>直播
    public int Online;
    public int lable = 0;
}
