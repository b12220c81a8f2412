/*
 * Holds one course record decoded by Gson, with each property bound to the capitalized JSON key
 * named in its @SerializedName. Renaming a Kotlin property is therefore harmless, but changing a
 * key string breaks the mapping. Every field is a nullable var, so a missing key leaves the field
 * null.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets an instance pass through Java serialization. That works only if each non-null
 * nested object, such as UserJoinThreeCourseInfo or the ZhiBoCourse entries, is serializable too.
 * Start and end times stay raw strings.
 */
data class JoinThreeCourseData(
    @SerializedName("BannerImageUrlList")
    var bannerImageUrlList: List<String>?,
    @SerializedName("BannerImg")
    var bannerImg: String?,
    @SerializedName("CourseHour")
    var courseHour: Int?,
    @SerializedName("DetailImageUrlList")
    var detailImageUrlList: List<String?>?,
    @SerializedName("DetailImg")
    var detailImg: String?,
    @SerializedName("EndTime")
    var endTime: String?,
    @SerializedName("GroupId")
    var groupId: Int?,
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
    @SerializedName("SubjectParentName")
    var subjectParentName: String?,
    @SerializedName("TaskName")
    var taskName: String?,
    @SerializedName("TeacherId")
    var teacherId: Int?,
    @SerializedName("UserJoinThreeCourseInfo")
    var userJoinThreeCourseInfo: UserJoinThreeCourseInfo?,
    @SerializedName("UserLoginStatus")
    var userLoginStatus: Int?,
    @SerializedName("UserWatchZhiBoCourseList")
    var userWatchZhiBoCourseList: List<UserWatchZhiBoCourse>?,
    @SerializedName("ZhiBoCourseList")
    var zhiBoCourseList: List<ZhiBoCourse>?,
    @SerializedName("ZhiBoQuanList")
    var zhiBoQuanList: List<ZhiBoQuanX?>?,
    @SerializedName("ZhiBoTeacherInfo")
    var zhiBoTeacherInfo: ZhiBoTeacherInfoX?
):Serializable
