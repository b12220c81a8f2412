/*
 * Holds one JSON record decoded by Gson, with each capitalized key named in @SerializedName filled
 * into a camelCase property. Times stay raw strings and are not parsed here, and zhiBoCourseId is
 * read as text while the other ids are numbers.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves it null. Because they are
 * vars, callers can change them after decoding, and equals and hashCode compare all eighteen
 * fields.
 */
data class UserWatchZhiBoBean(
        @SerializedName("ActivityId")
        var activityId: Int?,
        @SerializedName("ActivityName")
        var activityName: String?,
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
        var status: Int?,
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
