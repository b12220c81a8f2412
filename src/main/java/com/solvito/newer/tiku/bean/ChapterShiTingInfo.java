/*
 * Plain public fields for a chapter's trial settings: a config id, two limits, and a State flag.
 */
package com.solvito.newer.tiku.bean;

public class ChapterShiTingInfo {

    public int ChapterTrialConfigId;
    public int TrialLimitCount;
    public int TrialLimitLength;
    public boolean State;
}
