/*
 * Extends Response with two lists of the same ZoneItem type, NewList and HistoryList, which this
 * class keeps apart and never merges or sorts. ZoneItem is a static nested record of one zone:
 * ids, subject grouping numbers, a detail count, a state code, a title, a picture and three time
 * strings, each behind a plain getter and setter.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class VipZoneResponse extends Response {

    /**
     * Both lists are stored by reference and are null until set; the getters return the same list
     * objects.
     */
    private List<ZoneItem> NewList;
    private List<ZoneItem> HistoryList;

    public List<ZoneItem> getNewList() {
        return NewList;
    }

    public void setNewList(List<ZoneItem> newList) {
        NewList = newList;
    }

    public List<ZoneItem> getHistoryList() {
        return HistoryList;
    }

    public void setHistoryList(List<ZoneItem> historyList) {
        HistoryList = historyList;
    }

    /**
     * Static, so instances need no enclosing VipZoneResponse, and the two outer lists can hold
     * ZoneItem objects on their own.
     */
    public static class ZoneItem {
        private int Id;
        private int SubjectParentId;
        private int SubjectLevel;
        /**
         * DetailCount is a stored number only; nothing here computes it from a list.
         */
        private int DetailCount;
        /**
         * State is an int code with no named values in this class.
         */
        private int State;
        private String ZoneTitle;
        private String ZonePic;
        /**
         * CreateTime, UpdateTime and UpdateDate are three independent strings; nothing keeps
         * UpdateDate consistent with UpdateTime.
         */
        private String CreateTime;
        private String UpdateTime;
        private String UpdateDate;
        private String Creator;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getSubjectParentId() {
            return SubjectParentId;
        }

        public void setSubjectParentId(int subjectParentId) {
            SubjectParentId = subjectParentId;
        }

        public int getSubjectLevel() {
            return SubjectLevel;
        }

        public void setSubjectLevel(int subjectLevel) {
            SubjectLevel = subjectLevel;
        }

        public int getDetailCount() {
            return DetailCount;
        }

        public void setDetailCount(int detailCount) {
            DetailCount = detailCount;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public String getZoneTitle() {
            return ZoneTitle;
        }

        public void setZoneTitle(String zoneTitle) {
            ZoneTitle = zoneTitle;
        }

        public String getZonePic() {
            return ZonePic;
        }

        public void setZonePic(String zonePic) {
            ZonePic = zonePic;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }

        public String getUpdateDate() {
            return UpdateDate;
        }

        public void setUpdateDate(String updateDate) {
            UpdateDate = updateDate;
        }

        public String getCreator() {
            return Creator;
        }

        public void setCreator(String creator) {
            Creator = creator;
        }
    }
}
