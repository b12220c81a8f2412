/*
 * Holds one record that Gson maps from the PascalCase JSON keys named in its annotations. All
 * fields are nullable vars, so missing keys leave null.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing java.io.Serializable lets instances go through Java object serialization, since
 * every field is an Int? or String?. StartTime and EndTime remain unparsed strings, and no range
 * is enforced on WatchProgress or WatchTimes.
 */
data class UserJoinThreeCourseInfo(
    @SerializedName("ActivityId")
    var activityId: Int?,
    @SerializedName("ActivityName")
    var activityName: String?,
    @SerializedName("CreateTime")
    var createTime: String?,
    @SerializedName("EndTime")
    var endTime: String?,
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
):Serializable
