/*
 * Serializable public fields for one exam site: its names, the right-answer percentage, and
 * answered and total counts for JiaoCai and ZhenTi questions.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class GWXListContentInfo implements Serializable {
    public String ExamSiteName;
    public String ExamSiteRootName;
    public int JiaoCaiAnswerCount;
    public int JiaoCaiCount;
    public double RightPercent;
    public int ZhenTiAnswerCount;
    public int ZhenTiCount;
}
