/*
 * Describes a badge group: a name, an intro text and three icon URLs, with plain getters and
 * setters and no validation.
 */
package com.solvito.tiku.info;

/**徽章集合*/
public class BadgeLevelInfo {

private String BadgeGroupName;//徽章组名称
/**
 * There is one icon URL per level from 1 to 3; no accessor takes a level number, so callers pick
 * the getter that matches the level.
 */
private String BadgeGroupIcon1;//徽章组图标 1级url
private String BadgeGroupIcon2;//徽章组图标 2级url
private String BadgeGroupIcon3;//徽章组图标 3级url
private String BadgeGroupIntro;//徽章组描述

public String getBadgeGroupName() {
	return BadgeGroupName;
}

public void setBadgeGroupName(String badgeGroupName) {
	BadgeGroupName = badgeGroupName;
}

public String getBadgeGroupIcon1() {
	return BadgeGroupIcon1;
}

public void setBadgeGroupIcon1(String badgeGroupIcon1) {
	BadgeGroupIcon1 = badgeGroupIcon1;
}

public String getBadgeGroupIcon2() {
	return BadgeGroupIcon2;
}

public void setBadgeGroupIcon2(String badgeGroupIcon2) {
	BadgeGroupIcon2 = badgeGroupIcon2;
}

public String getBadgeGroupIcon3() {
	return BadgeGroupIcon3;
}

public void setBadgeGroupIcon3(String badgeGroupIcon3) {
	BadgeGroupIcon3 = badgeGroupIcon3;
}

public String getBadgeGroupIntro() {
	return BadgeGroupIntro;
}

public void setBadgeGroupIntro(String badgeGroupIntro) {
	BadgeGroupIntro = badgeGroupIntro;
}

}
