/*
 * Holds a parsed reply: a value under key S, a message code and text, and a list of play-back
 * groups, each group holding a day string and its courses. Gson fills every field by reflection,
 * using the @SerializedName value as the JSON key and the bare field name where no annotation is
 * given. The outer bean owns its list of PlayBackList, each PlayBackList owns its list of Course,
 * and the accessors only read or replace those references. Nothing is checked or converted after
 * parsing, so every range or format rule comes from the JSON as received.
 */
package com.solvito.newer.tiku.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A missing PlayBackList key or a JSON null leaves the list null rather than empty, so callers
 * that iterate it must test for null first.
 */
public class LiveStreamingBean {

    /**
     * The annotation string, not the Java name, is the JSON key: renaming the field is harmless,
     * but changing "S" stops the value being read and leaves it 0.
     */
    @SerializedName("S")
    private int s;
    @SerializedName("MsgCode")
    private int msgCode;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("PlayBackList")
    private List<PlayBackList> playBackList;

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through the returned list change
     * this bean.
     */
    public List<PlayBackList> getPlayBackList() {
        return playBackList;
    }

    public void setPlayBackList(List<PlayBackList> playBackList) {
        this.playBackList = playBackList;
    }

    /**
     * Static nested class, so Gson can create it without an enclosing LiveStreamingBean instance;
     * one object is made per element of the PlayBackList array.
     */
    public static class PlayBackList {

        /**
         * No annotation, so the JSON key is the lower-case name day exactly as spelled; under
         * Gson's default naming a key Day would not match and the field would stay null.
         */
        private String day;
        @SerializedName("CourseList")
        private List<Course> courseList;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /**
         * Same reference rule as getPlayBackList: the caller gets the live list held by this
         * group.
         */
        public List<Course> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<Course> courseList) {
            this.courseList = courseList;
        }

        /**
         * One course entry; when a key is absent, int fields stay 0 and reference fields stay
         * null, so a 0 here cannot be told apart from a missing value.
         */
        public static class Course {

            /**
             * JSON numbers only: a fractional value such as 12.5, or a JSON boolean under an int
             * key, makes Gson throw during parsing instead of rounding or converting.
             */
            @SerializedName("CourseID")
            private int courseID;
            @SerializedName("TeacherId")
            private int teacherId;
            @SerializedName("TeacherName")
            private String teacherName;
            @SerializedName("TeacherUrl")
            private String teacherUrl;
            @SerializedName("BigTeacherUrl")
            private String bigTeacherUrl;
            @SerializedName("CourseTitle")
            private String courseTitle;
            @SerializedName("ShortTitle")
            private String shortTitle;
            /**
             * Kept as a String, so Gson also accepts a JSON number here and stores its text, for
             * example 930 becomes "930"; no time parsing happens in this class.
             */
            @SerializedName("PlayTime")
            private String playTime;
            /**
             * Stored as a raw int; this class gives its values no names, so any meaning lies with
             * the code that reads it.
             */
            @SerializedName("PlayState")
            private int playState;
            @SerializedName("CourseUrl")
            private String courseUrl;
            @SerializedName("GenseeUrl")
            private String genseeUrl;
            @SerializedName("JoinPassword")
            private String joinPassword;
            @SerializedName("RoomNumber")
            private String roomNumber;
            /**
             * domain, dataStartTime and dataEndTime carry no annotation and are matched by these
             * exact lower-case field names.
             */
            private String domain;
            /**
             * An int, so a JSON value above 2147483647 fails to parse instead of wrapping around.
             */
            private int dataStartTime;
            private int dataEndTime;
            /**
             * The three booking counts are independent ints; nothing keeps RemainBookingNum equal
             * to LimitBookingNum minus BookingNum, so values 20, 50 and 25 are stored exactly as
             * given.
             */
            @SerializedName("BookingNum")
            private int bookingNum;
            @SerializedName("SubjectName")
            private String subjectName;
            @SerializedName("LimitBookingNum")
            private int limitBookingNum;
            @SerializedName("RemainBookingNum")
            private int remainBookingNum;
            /**
             * Like the other Is-prefixed keys, these are ints rather than booleans, so JSON true
             * or false under them fails parsing, while numbers are kept as sent.
             */
            @SerializedName("IsShowBookingNum")
            private int isShowBookingNum;
            @SerializedName("IsBookingJoinRoom")
            private int isBookingJoinRoom;
            @SerializedName("IsBooking")
            private int isBooking;
            /**
             * Whole numbers only; a price sent with a fraction such as 9.9 is rejected by the int
             * reader rather than truncated.
             */
            @SerializedName("CoursePrice")
            private int coursePrice;
            /**
             * StartTime and EndTime are raw strings; no parsing is done, and no ordering between
             * them is checked.
             */
            @SerializedName("StartTime")
            private String startTime;
            @SerializedName("EndTime")
            private String endTime;
            /**
             * The key spelling DefauleShowVideo must match the JSON exactly; the field and
             * accessor names follow the same spelling.
             */
            @SerializedName("DefauleShowVideo")
            private int defauleShowVideo;
            @SerializedName("NoticeContent")
            private String noticeContent;
            @SerializedName("NoticeUrl")
            private String noticeUrl;
            /**
             * Object-typed fields take whatever JSON shape arrives: Gson stores a string as
             * String, a number as Double (so 7 becomes 7.0), a boolean as Boolean, an object as a
             * map and an array as a list, so callers must check the type before casting.
             */
            @SerializedName("CourseRoute")
            private Object courseRoute;
            @SerializedName("SubjectParentId")
            private int subjectParentId;
            @SerializedName("SubjectId")
            private int subjectId;
            @SerializedName("SubjectLevel")
            private int subjectLevel;
            @SerializedName("IsRecommend")
            private int isRecommend;
            @SerializedName("IsEnd")
            private int isEnd;
            @SerializedName("IsNotice")
            private int isNotice;
            /**
             * Same Object rule as CourseRoute; a caller that casts to String gets a
             * ClassCastException when a number arrives, because the value is then a Double.
             */
            @SerializedName("UniqueID")
            private Object uniqueID;
            @SerializedName("GenseeId")
            private Object genseeId;
            @SerializedName("NickName")
            private Object nickName;
            /**
             * Starts as an empty string, so the getter returns "" when the key is absent, since
             * Gson runs this class's implicit no-argument constructor; an explicit JSON null still
             * overwrites it with null.
             */
            @SerializedName("Passwrod")
            private String passwrod = "";
            @SerializedName("BarCodeImg")
            private Object barCodeImg;
            @SerializedName("VideoType")
            private int videoType;
            @SerializedName("VideoUrl")
            private Object videoUrl;
            @SerializedName("WebUrl")
            private Object webUrl;
            @SerializedName("HeadMasterId")
            private int headMasterId;
            /**
             * The field begins with a lower-case q while the accessors use QQ; Gson reads through
             * the field and its annotation, so only the key QQOrWeChat matters for parsing.
             */
            @SerializedName("QQOrWeChat")
            private int qQOrWeChat;
            @SerializedName("Kickout")
            private int kickout;
            @SerializedName("VodViewCount")
            private int vodViewCount;
            /**
             * An int like the other flag keys; its values are not interpreted anywhere in this
             * class.
             */
            @SerializedName("IsNeedZhuLi")
            private int isNeedZhuLi;
            /**
             * A String, unlike the int id fields above, so a numeric JSON value is stored as its
             * text rather than as a number.
             */
            @SerializedName("VodId")
            private String vodId;

            /**
             * Returns the raw Object that Gson produced; its runtime type follows the rule
             * described at CourseRoute.
             */
            public Object getUniqueID() {
                return uniqueID;
            }

            public void setUniqueID(Object uniqueID) {
                this.uniqueID = uniqueID;
            }

            public int getCourseID() {
                return courseID;
            }

            public void setCourseID(int courseID) {
                this.courseID = courseID;
            }

            public int getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(int teacherId) {
                this.teacherId = teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getTeacherUrl() {
                return teacherUrl;
            }

            public void setTeacherUrl(String teacherUrl) {
                this.teacherUrl = teacherUrl;
            }

            public String getBigTeacherUrl() {
                return bigTeacherUrl;
            }

            public void setBigTeacherUrl(String bigTeacherUrl) {
                this.bigTeacherUrl = bigTeacherUrl;
            }

            public String getCourseTitle() {
                return courseTitle;
            }

            public void setCourseTitle(String courseTitle) {
                this.courseTitle = courseTitle;
            }

            public String getShortTitle() {
                return shortTitle;
            }

            public void setShortTitle(String shortTitle) {
                this.shortTitle = shortTitle;
            }

            public String getPlayTime() {
                return playTime;
            }

            public void setPlayTime(String playTime) {
                this.playTime = playTime;
            }

            public int getPlayState() {
                return playState;
            }

            public void setPlayState(int playState) {
                this.playState = playState;
            }

            public String getCourseUrl() {
                return courseUrl;
            }

            public void setCourseUrl(String courseUrl) {
                this.courseUrl = courseUrl;
            }

            public String getGenseeUrl() {
                return genseeUrl;
            }

            public void setGenseeUrl(String genseeUrl) {
                this.genseeUrl = genseeUrl;
            }

            public String getJoinPassword() {
                return joinPassword;
            }

            public void setJoinPassword(String joinPassword) {
                this.joinPassword = joinPassword;
            }

            public String getRoomNumber() {
                return roomNumber;
            }

            public void setRoomNumber(String roomNumber) {
                this.roomNumber = roomNumber;
            }

            public String getDomain() {
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public int getDataStartTime() {
                return dataStartTime;
            }

            public void setDataStartTime(int dataStartTime) {
                this.dataStartTime = dataStartTime;
            }

            public int getDataEndTime() {
                return dataEndTime;
            }

            public void setDataEndTime(int dataEndTime) {
                this.dataEndTime = dataEndTime;
            }

            public int getBookingNum() {
                return bookingNum;
            }

            public void setBookingNum(int bookingNum) {
                this.bookingNum = bookingNum;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public int getLimitBookingNum() {
                return limitBookingNum;
            }

            public void setLimitBookingNum(int limitBookingNum) {
                this.limitBookingNum = limitBookingNum;
            }

            public int getRemainBookingNum() {
                return remainBookingNum;
            }

            public void setRemainBookingNum(int remainBookingNum) {
                this.remainBookingNum = remainBookingNum;
            }

            public int getIsShowBookingNum() {
                return isShowBookingNum;
            }

            public void setIsShowBookingNum(int isShowBookingNum) {
                this.isShowBookingNum = isShowBookingNum;
            }

            public int getIsBookingJoinRoom() {
                return isBookingJoinRoom;
            }

            public void setIsBookingJoinRoom(int isBookingJoinRoom) {
                this.isBookingJoinRoom = isBookingJoinRoom;
            }

            public int getIsBooking() {
                return isBooking;
            }

            public void setIsBooking(int isBooking) {
                this.isBooking = isBooking;
            }

            public int getCoursePrice() {
                return coursePrice;
            }

            public void setCoursePrice(int coursePrice) {
                this.coursePrice = coursePrice;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getDefauleShowVideo() {
                return defauleShowVideo;
            }

            public void setDefauleShowVideo(int defauleShowVideo) {
                this.defauleShowVideo = defauleShowVideo;
            }

            public String getNoticeContent() {
                return noticeContent;
            }

            public void setNoticeContent(String noticeContent) {
                this.noticeContent = noticeContent;
            }

            public String getNoticeUrl() {
                return noticeUrl;
            }

            public void setNoticeUrl(String noticeUrl) {
                this.noticeUrl = noticeUrl;
            }

            public Object getCourseRoute() {
                return courseRoute;
            }

            public void setCourseRoute(Object courseRoute) {
                this.courseRoute = courseRoute;
            }

            public int getSubjectParentId() {
                return subjectParentId;
            }

            public void setSubjectParentId(int subjectParentId) {
                this.subjectParentId = subjectParentId;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public int getSubjectLevel() {
                return subjectLevel;
            }

            public void setSubjectLevel(int subjectLevel) {
                this.subjectLevel = subjectLevel;
            }

            public int getIsRecommend() {
                return isRecommend;
            }

            public void setIsRecommend(int isRecommend) {
                this.isRecommend = isRecommend;
            }

            public int getIsEnd() {
                return isEnd;
            }

            public void setIsEnd(int isEnd) {
                this.isEnd = isEnd;
            }

            public int getIsNotice() {
                return isNotice;
            }

            public void setIsNotice(int isNotice) {
                this.isNotice = isNotice;
            }

            public Object getGenseeId() {
                return genseeId;
            }

            public void setGenseeId(Object genseeId) {
                this.genseeId = genseeId;
            }

            public Object getNickName() {
                return nickName;
            }

            public void setNickName(Object nickName) {
                this.nickName = nickName;
            }

            /**
             * Returns "" rather than null when the key was missing from the JSON.
             */
            public String getPasswrod() {
                return passwrod;
            }

            public void setPasswrod(String passwrod) {
                this.passwrod = passwrod;
            }

            public Object getBarCodeImg() {
                return barCodeImg;
            }

            public void setBarCodeImg(Object barCodeImg) {
                this.barCodeImg = barCodeImg;
            }

            public int getVideoType() {
                return videoType;
            }

            public void setVideoType(int videoType) {
                this.videoType = videoType;
            }

            public Object getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(Object videoUrl) {
                this.videoUrl = videoUrl;
            }

            public Object getWebUrl() {
                return webUrl;
            }

            public void setWebUrl(Object webUrl) {
                this.webUrl = webUrl;
            }

            public int getHeadMasterId() {
                return headMasterId;
            }

            public void setHeadMasterId(int headMasterId) {
                this.headMasterId = headMasterId;
            }

            /**
             * The accessors spell QQ in capitals, but they read and write the lower-case field
             * qQOrWeChat.
             */
            public int getQQOrWeChat() {
                return qQOrWeChat;
            }

            public void setQQOrWeChat(int qQOrWeChat) {
                this.qQOrWeChat = qQOrWeChat;
            }

            public int getKickout() {
                return kickout;
            }

            public void setKickout(int kickout) {
                this.kickout = kickout;
            }

            public int getVodViewCount() {
                return vodViewCount;
            }

            public void setVodViewCount(int vodViewCount) {
                this.vodViewCount = vodViewCount;
            }

            public int getIsNeedZhuLi() {
                return isNeedZhuLi;
            }

            public void setIsNeedZhuLi(int isNeedZhuLi) {
                this.isNeedZhuLi = isNeedZhuLi;
            }

            public String getVodId() {
                return vodId;
            }

            public void setVodId(String vodId) {
                this.vodId = vodId;
            }
        }
    }
}
