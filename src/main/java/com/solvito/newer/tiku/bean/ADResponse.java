/*
 * Holds a response's two advertisement lists: AdList, holding AdInfo entries, and NewVerAdList,
 * holding NewAdInfo entries. Each NewAdInfo is a plain bean with an id, a delete flag, a title, a
 * url, an ad type, a head-master id, a picture type and a course id, each with a getter and setter
 * and nothing derived. Both lists are null until set and are returned as stored, without copying.
 */
package com.solvito.newer.tiku.bean;

import com.solvito.tiku.info.AdInfo;

import java.util.List;

public class ADResponse extends Response {

    /**
     * Returned by reference; callers that change it change this response's list.
     */
    private List<AdInfo> AdList;

    public List<AdInfo> getAdList() {
        return AdList;
    }

    public void setAdList(List<AdInfo> adList) {
        AdList = adList;
    }

    /**
     * Kept separately from AdList; setting one leaves the other untouched.
     */
    private List<NewAdInfo> NewVerAdList;

    public List<NewAdInfo> getNewVerAdList() {
        return NewVerAdList;
    }

    public void setNewVerAdList(List<NewAdInfo> newVerAdList) {
        NewVerAdList = newVerAdList;
    }

    /**
     * Static nested class, so it can be built without an ADResponse instance.
     */
    public static class NewAdInfo {
        private int ADId;

        public int getADId() {
            return ADId;
        }

        public void setADId(int ADId) {
            this.ADId = ADId;
        }

        /**
         * Stored as an int, not a boolean.
         */
        private int IsDel;

        public int getIsDel() {
            return IsDel;
        }

        public void setIsDel(int isDel) {
            IsDel = isDel;
        }

        private String ADTitle;

        public String getADTitle() {
            return ADTitle;
        }

        public void setADTitle(String ADTitle) {
            this.ADTitle = ADTitle;
        }

        private String Url;

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        private int ADType;

        /**
         * ADType = {0 => 新课介绍页，1 => 直播跳转，2 => 直播接口，3 => 新闻}
         */
        public int getADType() {
            return ADType;
        }

        public void setADType(int ADType) {
            this.ADType = ADType;
        }

        private int HeadMasterId;

        public int getHeadMasterId() {
            return HeadMasterId;
        }

        public void setHeadMasterId(int headMasterId) {
            HeadMasterId = headMasterId;
        }


        /**
         * A separate int from ADType, kept independently of it.
         */
        private int AdPicType;

        public int getAdPicType() {
            return AdPicType;
        }

        public void setAdPicType(int adPicType) {
            AdPicType = adPicType;
        }

        private int CourseId;

        public int getCourseId() {
            return CourseId;
        }

        public void setCourseId(int courseId) {
            CourseId = courseId;
        }
    }
}
