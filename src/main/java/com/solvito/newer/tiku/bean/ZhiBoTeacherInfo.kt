/*
 * Holds one teacher record decoded by Gson, with each property bound through @SerializedName to a
 * capitalized JSON key; it has no logic beyond data-class equality, copy and toString.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * SubjectName and SubjectParentName are typed Any, so Gson stores whatever JSON value arrives
 * there, such as a String, or a Double for a number.
 */
data class ZhiBoTeacherInfo(
    @SerializedName("BigTeacherUrl")
    var bigTeacherUrl: String,
    @SerializedName("CreateDate")
    var createDate: String,
    @SerializedName("OrgUserId")
    var orgUserId: Int,
    @SerializedName("SubjectId")
    var subjectId: Int,
    @SerializedName("SubjectName")
    var subjectName: Any,
    @SerializedName("SubjectParentId")
    var subjectParentId: Int,
    @SerializedName("SubjectParentName")
    var subjectParentName: Any,
    @SerializedName("TeacherId")
    var teacherId: Int,
    @SerializedName("TeacherIntro")
    var teacherIntro: String,
    @SerializedName("TeacherName")
    var teacherName: String,
    @SerializedName("TeacherTitle")
    var teacherTitle: String,
    @SerializedName("TeacherUnit")
    var teacherUnit: String,
    @SerializedName("TeacherUrl")
    var teacherUrl: String,
    @SerializedName("ThreeCourseTeacherUrl")
    var threecourseteacherurl: String
)
