/*
 * Extends Response with the details of one zone course, wrapped in a single nested Course object.
 * The outer class only stores and returns that object, and Course holds ids, counts, a state code,
 * a title, video and note URLs, presenter details and creation data, each behind a plain getter
 * and setter.
 */
package com.solvito.newer.tiku.bean;

/**vip专区详情
 */
public class VipZoneDetailInfo extends Response {


    /**
     * The field and the nested type share the name Course; in type positions the name means the
     * class, and the accessors spell out VipZoneDetailInfo.Course to make that explicit.
     */
    private Course Course;

    public VipZoneDetailInfo.Course getCourse() {
        return Course;
    }

    /**
     * The parameter is also named Course, so this.Course is needed to reach the field; without it
     * the field would stay null.
     */
    public void setCourse(VipZoneDetailInfo.Course Course) {
        this.Course = Course;
    }

    /**
     * Static nested class, so it can be created without an enclosing VipZoneDetailInfo instance,
     * for example by a deserializer or a test.
     */
    public static class Course{
        private int Id;
        /**
         * ZoneId is a number separate from Id; this class does not check that it refers to any
         * existing zone.
         */
        private int ZoneId;
        private int ClickCount;
        private int HeadMasterId;
        /**
         * State is an int code stored as given; no values are checked or named here.
         */
        private int State;
        private String CourseTitle;
        private String CourseUrl;
        /**
         * The video size is a float with no unit conversion, and CourseUrl and NoteUrl are plain
         * strings that are not validated as URLs.
         */
        private float CourseVideoSize;
        private String NoteUrl;
        /**
         * The HeadMaster fields are a numeric id plus five separate strings; nothing in this class
         * ties them to another record.
         */
        private String HeadMasterName;
        private String HeadMasterUrl;
        private String HeadMasterGroupName;
        private String HeadMasterSubjectParentName;
        private String HeadMasterIntroduce;
        /**
         * CreateTime is a string rather than a date type, so sorting on it compares text.
         */
        private String CreateTime;
        private String Creator;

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

        public float getCourseVideoSize() {
            return CourseVideoSize;
        }

        public void setCourseVideoSize(float courseVideoSize) {
            CourseVideoSize = courseVideoSize;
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

}
