/*
 * Pairs a VIP level id with an int count, VipChatGPTAICount, through plain getters and setters.
 * Both fields are 0 until set.
 */
package com.solvito.newer.tiku.bean;

public class VipLevelAIChatConfigInfo {
    private int VipLevelId;
    private int VipChatGPTAICount;

    public int getVipLevelId() {
        return VipLevelId;
    }

    public void setVipLevelId(int vipLevelId) {
        VipLevelId = vipLevelId;
    }

    public int getVipChatGPTAICount() {
        return VipChatGPTAICount;
    }

    public void setVipChatGPTAICount(int vipChatGPTAICount) {
        VipChatGPTAICount = vipChatGPTAICount;
    }
}
