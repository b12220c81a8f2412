/*
 * Plain data holder for a share activity. It holds a title; start, end and creation times, each
 * kept in two string fields; poster and background images and background text; a receive link; the
 * share title, text and image; and a list of rule lines. It has no logic beyond getters and
 * setters, and its fields stay 0 or null until set.
 */
package com.solvito.newer.tiku.coupon.model;

import java.util.List;

public class ShareInfo {

    /**
     * An unset Id reads as 0, which cannot be told apart from a real id of 0.
     */
    private int Id;
    private String ActivityTitle;
    /**
     * StartTime and StartTimeStr are independent, so setting one leaves the other untouched; the
     * same holds for the EndTime and CreateTime pairs.
     */
    private String StartTime;
    private String StartTimeStr;
    private String EndTime;
    private String EndTimeStr;
    /**
     * URLs are stored as plain strings, and nothing here checks or parses them.
     */
    private String PosterImageUrl;
    private String BgImageUrl;
    private String BgContent;
    private String ReceiveUrl;
    private String ShareTitle;
    private String ShareContent;
    private String ShareImageUrl;
    private String CreateTime;
    private String CreateTimeStr;
    /**
     * Rule lines are plain Strings, the same model type CouponRuleRecyclerAdapter binds, one cell
     * per string.
     */
    private List<String> ListActivityRule;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getActivityTitle() {
        return ActivityTitle;
    }

    public void setActivityTitle(String ActivityTitle) {
        this.ActivityTitle = ActivityTitle;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getStartTimeStr() {
        return StartTimeStr;
    }

    public void setStartTimeStr(String StartTimeStr) {
        this.StartTimeStr = StartTimeStr;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getEndTimeStr() {
        return EndTimeStr;
    }

    public void setEndTimeStr(String EndTimeStr) {
        this.EndTimeStr = EndTimeStr;
    }

    public String getPosterImageUrl() {
        return PosterImageUrl;
    }

    public void setPosterImageUrl(String PosterImageUrl) {
        this.PosterImageUrl = PosterImageUrl;
    }

    public String getBgImageUrl() {
        return BgImageUrl;
    }

    public void setBgImageUrl(String BgImageUrl) {
        this.BgImageUrl = BgImageUrl;
    }

    public String getBgContent() {
        return BgContent;
    }

    public void setBgContent(String BgContent) {
        this.BgContent = BgContent;
    }

    public String getReceiveUrl() {
        return ReceiveUrl;
    }

    public void setReceiveUrl(String ReceiveUrl) {
        this.ReceiveUrl = ReceiveUrl;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String ShareTitle) {
        this.ShareTitle = ShareTitle;
    }

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String ShareContent) {
        this.ShareContent = ShareContent;
    }

    public String getShareImageUrl() {
        return ShareImageUrl;
    }

    public void setShareImageUrl(String ShareImageUrl) {
        this.ShareImageUrl = ShareImageUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String CreateTimeStr) {
        this.CreateTimeStr = CreateTimeStr;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object; it is null if
     * never set.
     */
    public List<String> getListActivityRule() {
        return ListActivityRule;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setListActivityRule(List<String> ListActivityRule) {
        this.ListActivityRule = ListActivityRule;
    }
}
