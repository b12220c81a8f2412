/*
 * Holds the Notice list of AdItem entries carried in a response. AdItem stores an ad id, picture
 * url, button text, ad type, head-master id, picture type, title, course id, delete flag and url,
 * each with a plain getter and setter. The list is null until set and is returned as stored.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class AdNoticeList extends Response {
    private List<AdItem> Notice;

    public List<AdItem> getNotice() {
        return Notice;
    }

    public void setNotice(List<AdItem> value) {
        this.Notice = value;
    }

    /**
     * Static nested bean. Its type field is spelled AdType, unlike ADType in ADResponse.NewAdInfo,
     * so code mapping between the two must use each name as it stands.
     */
    public static class AdItem {
        public int getADId() {
            return ADId;
        }

        public void setADId(int value) {
            this.ADId = value;
        }

        /**
         * Each field is declared after its accessors; Java field order does not affect access.
         */
        private int ADId;

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String value) {
            this.PicUrl = value;
        }

        /**
         * The picture url is stored apart from Url, which is a second, separate string.
         */
        private String PicUrl;

        public String getButtonDesc() {
            return ButtonDesc;
        }

        public void setButtonDesc(String value) {
            this.ButtonDesc = value;
        }

        /**
         * Holds the button text as given; nothing here checks it.
         */
        private String ButtonDesc;

        public int getAdType() {
            return AdType;
        }

        public void setAdType(int value) {
            this.AdType = value;
        }

        private int AdType;

        public void setHeadMasterId(int value) {
            this.HeadMasterId = value;
        }

        public int getHeadMasterId() {
            return this.HeadMasterId;
        }

        /**
         * Defaults to 0 until set.
         */
        private int HeadMasterId;

        public void setAdPicType(int value) {
            this.AdPicType = value;
        }

        public int getAdPicType() {
            return this.AdPicType;
        }

        private int AdPicType;

        public void setADTitle(String value) {
            this.ADTitle = value;
        }

        public String getADTitle() {
            return this.ADTitle;
        }

        private String ADTitle;

        public void setCourseId(int value) {
            this.CourseId = value;
        }

        public int getCourseId() {
            return this.CourseId;
        }

        private int CourseId;

        public void setIsDel(int value) {
            this.IsDel = value;
        }

        public int getIsDel() {
            return this.IsDel;
        }

        /**
         * An int flag, defaulting to 0 when never set.
         */
        private int IsDel;

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        private String Url;
    }
}
