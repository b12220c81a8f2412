/*
 * Holds the same PascalCase JSON record as UserJoinThreeCoursesInfo, but with non-null properties
 * and defaults, so callers read 0 or an empty string instead of null.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, which Gson
 * uses, so keys missing from the JSON keep these defaults.
 */
data class UserJoinThreeCourseInfo(
    @SerializedName("ActivityId")
    var activityId: Int=0,
    @SerializedName("ActivityName")
    var activityName: String="",
    @SerializedName("CreateTime")
    var createTime: String="",
    @SerializedName("EndTime")
    var endTime: String="",
    @SerializedName("Id")
    var id: Int=0,
    @SerializedName("StartTime")
    var startTime: String="",
    @SerializedName("Status")
    var status: Int=0,
    @SerializedName("SubjectLevelId")
    var subjectLevelId: Int=0,
    @SerializedName("SubjectParentId")
    var subjectParentId: Int=0,
    @SerializedName("UpdateTime")
    var updateTime: String="",
    @SerializedName("UserId")
    var userId: Int=0,
    @SerializedName("WatchProgress")
    var watchProgress: Int=0,
    @SerializedName("WatchTimes")
    var watchTimes: Int=0
)
