/*
 * Serializable badge record with an id, name, icon URL and level, exposed only through plain
 * getters and setters.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * 徽章信息
 */
public class BadgeInfo implements Serializable {

    /**
     * Kept at 1 so that serialized badges stay readable for as long as the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int BadgeId;       //徽章id
    private String BadgeName;  //徽章名称
    private String BadgeUrl;   //徽章图标地址
    private int BadgeLevel;     //徽章等级

    public int getBadgeId() {
        return BadgeId;
    }

    public void setBadgeId(int badgeId) {
        BadgeId = badgeId;
    }

    public String getBadgeName() {
        return BadgeName;
    }

    public void setBadgeName(String badgeName) {
        BadgeName = badgeName;
    }

    public String getBadgeUrl() {
        return BadgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        BadgeUrl = badgeUrl;
    }

    public int getBadgeLevel() {
        return BadgeLevel;
    }

    public void setBadgeLevel(int badgeLevel) {
        BadgeLevel = badgeLevel;
    }
}
