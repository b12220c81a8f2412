package com.solvito.tiku.live;

import java.io.Serializable;

/**
 * 预约课程基本参数
 */
public class SubscribeLiveInfo implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after fields are added, as long as the
     * existing fields keep compatible types. If this value changes, previously serialized data is
     * rejected when read back.
     */
    private static final long serialVersionUID = 1L;
    /** 课程编号 */
    public int CourseID;
    /** 直播标题 */
    public String CourseTitle;
    /** 短标题 */
    public String ShortTitle;
    /** 开始时间 */
    public Long dataStartTime;
    /** 结束时间到现在还有多久 */
    public int dataEndTime;
    /** 直播的开始时间 */
    public String StartTime;
    /** 直播的结束时间 */
    public String EndTime;
    /** 播放状态 */
    public int PlayState;
    /** 播放时间 */
    public String PlayTime;
    /** 是否显示预约人数 */
    public int IsShowBookingNum;
    /** 预约人数 */
    public int BookingNum;
    /** 是否已经预约 */
    public int IsBooking;
    /** 是否已经预约进入直播间 */
    public int IsBookingJoinRoom;
    /** 预约上限 */
    public int LimitBookingNum;
    /** 剩余预约量 */
    public int RemainBookingNum;
    /** 直播间号码 */
    public String RoomNumber;
    /** 直播间密码 */
    public String JoinPassword;
    /** 域名 */
    public String domain;
    /** 讲师名称 */
    public String TeacherName;
    /** 讲师详细介绍 */
    public String TeacherIntro;
    /** 课程简介 */
    public String CourseIntro;
    /** 课程地址 */
    public String CourseUrl;
    /** 讲师头像图片地址 */
    public String TeacherUrl;
    /** 课程价格 */
    public double CoursePrice;
    /** 科目编号 */
    public int SubjectId;
    /** 科目名 */
    public String SubjectName;
    /** 直播科目父ID */
    public int SubjectParentId;

    /** 老师编号 */
    public int TeacherId;
    /** 室号 */
    public String WebcastId;
    /**参数：限制入场名额 */
    public int LimitNum;
    /**点播月 */
    public int month;
    /**点播日 */
    public int day;


}
