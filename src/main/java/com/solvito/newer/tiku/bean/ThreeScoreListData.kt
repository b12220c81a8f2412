/*
 * Describes one entry of the envelope's Data list, filled by Gson from capitalized JSON keys. Each
 * entry carries its image URL lists, start and end times, status codes and nested teacher, join
 * and watch records together.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Only userJoinThreeCourseInfo is declared nullable. The Any-typed fields accept whatever JSON
 * shape arrives: Gson turns objects into maps, arrays into lists and numbers into doubles, so
 * callers must cast them before use. StartTime and EndTime stay raw strings and are not parsed
 * here.
 */
data class ThreeScoreListData(
        @SerializedName("BannerImageUrlList")
        var bannerImageUrlList: List<String>,
        @SerializedName("BannerImg")
        var bannerImg: String,
        @SerializedName("CourseHour")
        var courseHour: Int,
        @SerializedName("DetailImageUrlList")
        var detailImageUrlList: List<String>,
        @SerializedName("DetailImg")
        var detailImg: String,
        @SerializedName("EndTime")
        var endTime: String,
        @SerializedName("GroupId")
        var groupId: Int,
        @SerializedName("Id")
        var id: Int,
        @SerializedName("StartTime")
        var startTime: String,
        @SerializedName("Status")
        var status: Int,
        @SerializedName("SubjectLevelId")
        var subjectLevelId: Int,
        @SerializedName("SubjectParentId")
        var subjectParentId: Int,
        @SerializedName("SubjectParentName")
        var subjectParentName: Any,
        @SerializedName("TaskName")
        var taskName: String,
        @SerializedName("TeacherId")
        var teacherId: Int,
        @SerializedName("UserJoinThreeCourseInfo")
        var userJoinThreeCourseInfo: UserJoinThreeCoursesInfo?,
        @SerializedName("UserLoginStatus")
        var userLoginStatus: Int,
        @SerializedName("UserWatchZhiBoCourseList")
        var userWatchZhiBoCourseList: List<UserWatchZhiBoBean>,
        @SerializedName("ZhiBoCourseList")
        var zhiBoCourseList: Any,
        @SerializedName("ZhiBoQuanList")
        var zhiBoQuanList: Any,
        @SerializedName("ZhiBoTeacherInfo")
        var zhiBoTeacherInfo: ZhiBoTeacherInfo
)
