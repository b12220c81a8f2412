/*
 * Holds one live course record as Gson reads it from JSON, with each property bound by its
 * SerializedName annotation to a PascalCase key. Every constructor parameter has a default, so
 * Kotlin also generates a no-argument constructor, and any key absent from the JSON keeps its
 * default value.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any take whatever Gson's generic parsing yields for that key, so a JSON number
 * arrives as a Double and an object arrives as a map. StartTime and EndTime stay raw strings here,
 * and zhiBoTeacherInfo is a nested object mapped through ZhiBoTeacherInfoX.
 */
data class ZhiBoCourse(
    @SerializedName("ActivityId") var activityId: Int = 0,
    @SerializedName("AttendeeJoinUrl") var attendeeJoinUrl: Any = Any(),
    @SerializedName("AttendeeToken") var attendeeToken: Any = Any(),
    @SerializedName("Duration") var duration: Any = Any(),
    @SerializedName("EndTime") var endTime: String = "",
    @SerializedName("GroupId") var groupId: Int = 0,
    @SerializedName("Id") var id: Int = 0,
    @SerializedName("Number") var number: Int = 0,
    @SerializedName("OrganizerJoinUrl") var organizerJoinUrl: Any = Any(),
    @SerializedName("OrganizerToken") var organizerToken: Any = Any(),
    @SerializedName("PanelistJoinUrl") var panelistJoinUrl: Any = Any(),
    @SerializedName("PanelistToken") var panelistToken: Any = Any(),
    @SerializedName("PdfFile") var pdfFile: Any = Any(),
    @SerializedName("Size") var size: Any = Any(),
    @SerializedName("StartTime") var startTime: String = "",
    @SerializedName("Status") var status: Int = 0,
    @SerializedName("SubjectLevelId") var subjectLevelId: Int = 0,
    @SerializedName("SubjectParentId") var subjectParentId: Int = 0,
    @SerializedName("SubjectParentName") var subjectParentName: Any = Any(),
    @SerializedName("TaskName") var taskName: Any = Any(),
    @SerializedName("TeacherId") var teacherId: Int = 0,
    @SerializedName("VodAttendeeJoinUrl") var vodAttendeeJoinUrl: Any = Any(),
    @SerializedName("VodAttendeeToken") var vodAttendeeToken: Any = Any(),
    @SerializedName("VodNumber") var vodNumber: Any = Any(),
    @SerializedName("VodWebcastId") var vodWebcastId: Any = Any(),
    @SerializedName("ZhiBoCourseId") var zhiBoCourseId: String = "",
    @SerializedName("ZhiBoName") var zhiBoName: String = "",
    @SerializedName("ZhiBoQuan") var zhiBoQuan: Any = Any(),
    @SerializedName("ZhiBoShortName") var zhiBoShortName: String = "",
    @SerializedName("ZhiBoTeacherInfo") var zhiBoTeacherInfo: ZhiBoTeacherInfoX = ZhiBoTeacherInfoX(),
    @SerializedName("ZhiBoType") var zhiBoType: String = "",
    @SerializedName("ZhiBoStatus") var zhiBoStatus: Int = 0
)
