/*
 * Extends Response with a CourseList of ZoneDetailItem entries, and its setter uses this. because
 * the parameter shadows the field.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

/**vip专区课程列表
 */
public class VipZoneDetailResponse extends Response {

    private List<ZoneDetailItem> CourseList;

    public List<ZoneDetailItem> getCourseList() {
        return CourseList;
    }

    public void setCourseList(List<ZoneDetailItem> CourseList) {
        this.CourseList = CourseList;
    }
}
