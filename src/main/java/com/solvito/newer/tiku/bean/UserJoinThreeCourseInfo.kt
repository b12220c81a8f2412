/*
 * Maps one JSON record of a user's joined activity, with PascalCase keys, onto properties via
 * Gson's SerializedName; every property is nullable, so keys absent from the JSON stay null.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

data class UserJoinThreeCoursesInfo(

    @SerializedName("ActivityId")
    var activityId: Int?,
    @SerializedName("ActivityName")
    var activityName: String?,
    @SerializedName("CreateTime")
    var createTime: String?,
    @SerializedName("EndTime")
    var endTime: Any?,
    @SerializedName("Id")
    var id: Int?,
    @SerializedName("StartTime")
    var startTime: String?,
    @SerializedName("Status")
    var status: Int?,
    @SerializedName("SubjectLevelId")
    var subjectLevelId: Int?,
    @SerializedName("SubjectParentId")
    var subjectParentId: Int?,
    @SerializedName("UpdateTime")
    var updateTime: String?,
    @SerializedName("UserId")
    var userId: Int?,
    @SerializedName("WatchProgress")
    var watchProgress: Int?,
    @SerializedName("WatchTimes")
    var watchTimes: Int?
)
