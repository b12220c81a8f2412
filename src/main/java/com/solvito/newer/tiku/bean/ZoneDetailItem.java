/*
 * Holds one course record as plain mutable fields. The fields pair course data (title, course and
 * note URLs, video size, click count, state) with head-master data (id, name, URL, group, subject
 * parent name, introduction) and creation metadata. Each field has a getter and a setter that read
 * or assign it directly, with no validation or conversion.
 */
package com.solvito.newer.tiku.bean;

public class ZoneDetailItem {
    /**
     * Until a setter runs, fields hold Java defaults: 0 for the int fields, 0.0f for
     * CourseVideoSize and null for every String.
     */
    private int Id;
    private int ZoneId;
    private int ClickCount;
    private int HeadMasterId;
    /**
     * State is a bare int, and this class neither defines nor checks any of its values.
     */
    private int State;
    private String CourseTitle;
    private String CourseUrl;
    /**
     * No unit is attached to the video size here, so callers decide how to read and format it.
     */
    private float CourseVideoSize;
    private String NoteUrl;
    private String HeadMasterName;
    private String HeadMasterUrl;
    private String HeadMasterGroupName;
    private String HeadMasterSubjectParentName;
    private String HeadMasterIntroduce;
    /**
     * CreateTime is kept as a String, so setting or reading it involves no date parsing or format
     * check.
     */
    private String CreateTime;
    private String Creator;

    /**
     * Every setter below overwrites its field unconditionally, null included, and every getter
     * returns the stored value as is.
     */
    public float getCourseVideoSize() {
        return CourseVideoSize;
    }

    public void setCourseVideoSize(float courseVideoSize) {
        CourseVideoSize = courseVideoSize;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getZoneId() {
        return ZoneId;
    }

    public void setZoneId(int zoneId) {
        ZoneId = zoneId;
    }

    public int getClickCount() {
        return ClickCount;
    }

    public void setClickCount(int clickCount) {
        ClickCount = clickCount;
    }

    public int getHeadMasterId() {
        return HeadMasterId;
    }

    public void setHeadMasterId(int headMasterId) {
        HeadMasterId = headMasterId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        CourseTitle = courseTitle;
    }

    public String getCourseUrl() {
        return CourseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        CourseUrl = courseUrl;
    }

    public String getNoteUrl() {
        return NoteUrl;
    }

    public void setNoteUrl(String noteUrl) {
        NoteUrl = noteUrl;
    }

    public String getHeadMasterName() {
        return HeadMasterName;
    }

    public void setHeadMasterName(String headMasterName) {
        HeadMasterName = headMasterName;
    }

    public String getHeadMasterUrl() {
        return HeadMasterUrl;
    }

    public void setHeadMasterUrl(String headMasterUrl) {
        HeadMasterUrl = headMasterUrl;
    }

    public String getHeadMasterGroupName() {
        return HeadMasterGroupName;
    }

    public void setHeadMasterGroupName(String headMasterGroupName) {
        HeadMasterGroupName = headMasterGroupName;
    }

    public String getHeadMasterSubjectParentName() {
        return HeadMasterSubjectParentName;
    }

    public void setHeadMasterSubjectParentName(String headMasterSubjectParentName) {
        HeadMasterSubjectParentName = headMasterSubjectParentName;
    }

    public String getHeadMasterIntroduce() {
        return HeadMasterIntroduce;
    }

    public void setHeadMasterIntroduce(String headMasterIntroduce) {
        HeadMasterIntroduce = headMasterIntroduce;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }
}
