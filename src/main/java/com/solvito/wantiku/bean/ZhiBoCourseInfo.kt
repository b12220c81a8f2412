/*
 * Holds one live-course record as Gson builds it from JSON, matching each property to a PascalCase
 * key through @SerializedName. Every property is a nullable var, so a key missing from the payload
 * leaves null. Times, duration and size stay raw strings, and the ZhiBoQuan and ZhiBoTeacherInfo
 * entries are filled as nested objects.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Kotlin property names can be renamed because the annotation fixes the JSON key, but editing an
 * annotation string makes Gson skip that key and leave null with no error. As a data class,
 * equals, hashCode and copy cover all 32 properties, and because they are vars, changing one while
 * the object is a hash key shifts its hash.
 */
data class ZhiBoCourseInfo(
    @SerializedName("ActivityId")
    var activityId: Int?,
    @SerializedName("AttendeeJoinUrl")
    var attendeeJoinUrl: String?,
    @SerializedName("AttendeeToken")
    var attendeeToken: String?,
    @SerializedName("Duration")
    var duration: String?,
    @SerializedName("EndTime")
    var endTime: String?,
    @SerializedName("GroupId")
    var groupId: Int?,
    @SerializedName("Id")
    var id: Int?,
    @SerializedName("Number")
    var number: Int?,
    @SerializedName("OrganizerJoinUrl")
    var organizerJoinUrl: String?,
    @SerializedName("OrganizerToken")
    var organizerToken: String?,
    @SerializedName("PanelistJoinUrl")
    var panelistJoinUrl: String?,
    @SerializedName("PanelistToken")
    var panelistToken: String?,
    @SerializedName("PdfFile")
    var pdfFile: String?,
    @SerializedName("Size")
    var size: String?,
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
    @SerializedName("VodAttendeeJoinUrl")
    var vodAttendeeJoinUrl: String?,
    @SerializedName("VodAttendeeToken")
    var vodAttendeeToken: String?,
    @SerializedName("VodNumber")
    var vodNumber: String?,
    @SerializedName("VodWebcastId")
    var vodWebcastId: String?,
    @SerializedName("ZhiBoCourseId")
    var zhiBoCourseId: String?,
    @SerializedName("ZhiBoName")
    var zhiBoName: String?,
    @SerializedName("ZhiBoQuan")
    var zhiBoQuan: ZhiBoQuan?,
    @SerializedName("ZhiBoShortName")
    var zhiBoShortName: String?,
    @SerializedName("ZhiBoStatus")
    var zhiBoStatus: Int?,
    @SerializedName("ZhiBoTeacherInfo")
    var zhiBoTeacherInfo: ZhiBoTeacherInfo?,
    @SerializedName("ZhiBoType")
    var zhiBoType: String?
)
