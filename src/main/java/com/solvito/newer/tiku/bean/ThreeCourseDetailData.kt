/*
 * Holds one course detail record parsed by Gson. Each property is bound to a PascalCase JSON key
 * through @SerializedName, and nested arrays and objects map onto other bean types from this
 * package.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default except userJoinThreeCourseInfo, which is nullable and must be
 * passed when the class is constructed in Kotlin. Because subjectParentName and zhiBoQuanList are
 * typed Any, Gson fills them with its generic map, list, string, number or boolean values
 * depending on the incoming JSON, so readers have to check the runtime type before casting.
 */
data class ThreeCourseDetailData(
    @SerializedName("BannerImageUrlList")
    var bannerImageUrlList: List<String> = listOf(),
    @SerializedName("BannerImg")
    var bannerImg: String = "",
    @SerializedName("CourseHour")
    var courseHour: Int = 0,
    @SerializedName("DetailImageUrlList")
    var detailImageUrlList: List<String> = listOf(),
    @SerializedName("DetailImg")
    var detailImg: String = "",
    @SerializedName("EndTime")
    var endTime: String = "",
    @SerializedName("GroupId")
    var groupId: Int = 0,
    @SerializedName("Id")
    var id: Int = 0,
    @SerializedName("StartTime")
    var startTime: String = "",
    @SerializedName("Status")
    var status: Int = 0,
    @SerializedName("SubjectLevelId")
    var subjectLevelId: Int = 0,
    @SerializedName("SubjectParentId")
    var subjectParentId: Int = 0,
    @SerializedName("SubjectParentName")
    var subjectParentName: Any = Any(),
    @SerializedName("TaskName")
    var taskName: String = "",
    @SerializedName("TeacherId")
    var teacherId: Int = 0,
    @SerializedName("UserJoinThreeCourseInfo")
    var userJoinThreeCourseInfo: UserJoinThreeCourseInfo?,
    @SerializedName("UserLoginStatus")
    var userLoginStatus: Int = 0,
    @SerializedName("UserWatchZhiBoCourseList")
    var userWatchZhiBoCourseList: List<UserWatchZhiBoCourse> = listOf(),
    @SerializedName("ZhiBoCourseList")
    var zhiBoCourseList: List<ZhiBoCourse> = listOf(),
    @SerializedName("ZhiBoQuanList")
    var zhiBoQuanList: Any = Any(),
    @SerializedName("ZhiBoTeacherInfo")
    var zhiBoTeacherInfo: ZhiBoTeacherInfoX = ZhiBoTeacherInfoX()
)
