/*
 * Plain data holder for a chapter type with an ID, order number, name and selection flag.
 */
package com.solvito.newer.tiku.wanneng;

public class WannengChapterTypeBean {
    public int ClassID;
    public int OrderNum;
    public String ClassName;
    public boolean isChoice = false;
}
