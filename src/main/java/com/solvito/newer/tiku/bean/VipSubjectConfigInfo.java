/*
 * Groups membership level offers under a RecommendId number and a Configs list of VipNewInfo
 * entries, stored and returned by reference, with no lookup between the id and the list.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class VipSubjectConfigInfo {
    private int RecommendId;

    public void setRecommendId(int recommendId) {
        RecommendId = recommendId;
    }

    public int getRecommendId() {
        return RecommendId;
    }

    List<VipNewInfo> Configs;

    public List<VipNewInfo> getConfigs() {
        return Configs;
    }

    public void setConfigs(List<VipNewInfo> configs) {
        Configs = configs;
    }
}
