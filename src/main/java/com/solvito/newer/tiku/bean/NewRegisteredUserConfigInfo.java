/*
 * Plain holder for a few configuration values, with getters and setters and no validation.
 */
package com.solvito.newer.tiku.bean;

public class NewRegisteredUserConfigInfo {

    /**
     * Only this field starts lower-case; reflective mappers that match by field name see weChat,
     * not WeChat.
     */
    private String weChat;

    private String IconUrl;
    private String ShowImgUrl;
    private int NoticeId;

    /**
     * An int that stays 0 until set; no range is checked, so a negative value is kept as given.
     */
    private int NewUserCountdownSecond;

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setShowImgUrl(String showImgUrl) {
        ShowImgUrl = showImgUrl;
    }

    public String getShowImgUrl() {
        return ShowImgUrl;
    }

    public void setNoticeId(int noticeId) {
        NoticeId = noticeId;
    }

    public int getNoticeId() {
        return NoticeId;
    }

    public void setNewUserCountdownSecond(int newUserCountdownSecond) {
        NewUserCountdownSecond = newUserCountdownSecond;
    }

    public int getNewUserCountdownSecond() {
        return NewUserCountdownSecond;
    }
}
