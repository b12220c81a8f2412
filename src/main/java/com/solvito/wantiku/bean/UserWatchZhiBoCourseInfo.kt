/*
 * Carries one record linking a user to a course and its ZhiBo entry, built from JSON by Gson. Each
 * property is bound to a PascalCase key through @SerializedName, so the Kotlin names can be
 * renamed freely, but the annotation strings must match the payload keys exactly.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var, so a key missing from the JSON leaves that property null
 * rather than failing. The time fields stay raw strings that callers must parse themselves.
 */
data class UserWatchZhiBoCourseInfo(
    @SerializedName("ActivityId")
    var activityId: Int?,//所属活动id
    @SerializedName("ActivityName")
    var activityName: String?,//所属活动name
    @SerializedName("CourseNumber")
    var courseNumber: Int?,
    @SerializedName("CreateTime")
    var createTime: String?,
    @SerializedName("EndTime")
    var endTime: String?,
    @SerializedName("Id")
    var id: Int?,
    @SerializedName("StartTime")
    var startTime: String?,
    @SerializedName("Status")
    var status: Int?,//状态
    @SerializedName("SubjectLevelId")
    var subjectLevelId: Int?,
    @SerializedName("SubjectParentId")
    var subjectParentId: Int?,
    @SerializedName("TearchId")
    var tearchId: Int?,
    @SerializedName("UpdateTime")
    var updateTime: String?,
    @SerializedName("UserId")
    var userId: Int?,
    @SerializedName("WatchTimes")
    var watchTimes: Int?,
    @SerializedName("ZhiBoCourseId")
    var zhiBoCourseId: String?,
    @SerializedName("ZhiBoId")
    var zhiBoId: Int?,
    @SerializedName("ZhiBoName")
    var zhiBoName: String?,
    @SerializedName("ZhiBoShortName")
    var zhiBoShortName: String?
)
