package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * 直播课程
 * */
data class UserWatchZhiBoCourse (
        // 活动ID
        @SerializedName("ActivityId")
        var activityId: Int = 0,

        // 活动名称
        @SerializedName("ActivityName")
        var activityName: String = "",

        // 获取或设置 课次
        @SerializedName("CourseNumber")
        var courseNumber: Int = 0,

        // 创建时间
        @SerializedName("CreateTime")
        var createTime: String = "",

        // 结束时间
        @SerializedName("EndTime")
        var endTime: String = "",

        // ID
        @SerializedName("Id")
        var id: Int = 0,

        // 开始时间
        @SerializedName("StartTime")
        var startTime: String = "",

        // 状态
        @SerializedName("Status")
        var status: Int = 0,

        // 子级别id
        @SerializedName("SubjectLevelId")
        var subjectLevelId: Int = 0,

        // 父科目
        @SerializedName("SubjectParentId")
        var subjectParentId: Int = 0,

        // 获取或设置 老师Id
        @SerializedName("TearchId")
        var tearchId: Int = 0,

        // 更新时间
        @SerializedName("UpdateTime")
        var updateTime: String = "",

        // 用户ID
        @SerializedName("UserId")
        var userId: Int = 0,

        // 观看次数
        @SerializedName("WatchTimes")
        var watchTimes: Int = 0,

        // 直播课程ID
        @SerializedName("ZhiBoCourseId")
        var zhiBoCourseId: String = "",

        // 直播ID
        @SerializedName("ZhiBoId")
        var zhiBoId: Int = 0,

        // 直播名称
        @SerializedName("ZhiBoName")
        var zhiBoName: String = "",

        // 直播简短名称
        @SerializedName("ZhiBoShortName")
        var zhiBoShortName: String = ""
)
