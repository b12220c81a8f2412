/*
 * Holds one teacher record parsed by Gson, mapping each capitalized JSON key to a camelCase
 * property through @SerializedName; missing keys keep the defaults shown here.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor that Gson can
 * use. Gson fills properties typed Any with whatever JSON value arrives, such as a string, a
 * number, a map or a list.
 */
data class ZhiBoTeacherInfoX(
    @SerializedName("BigTeacherUrl")
    var bigTeacherUrl: Any = Any(),
    @SerializedName("CreateDate")
    var createDate: String = "",
    @SerializedName("OrgUserId")
    var orgUserId: Int = 0,
    @SerializedName("SubjectId")
    var subjectId: Int = 0,
    @SerializedName("SubjectName")
    var subjectName: Any = Any(),
    @SerializedName("SubjectParentId")
    var subjectParentId: Int = 0,
    @SerializedName("SubjectParentName")
    var subjectParentName: Any = Any(),
    @SerializedName("TeacherId")
    var teacherId: Int = 0,
    @SerializedName("TeacherIntro")
    var teacherIntro: String = "",
    @SerializedName("TeacherName")
    var teacherName: String = "",
    @SerializedName("TeacherTitle")
    var teacherTitle: String = "",
    @SerializedName("TeacherUnit")
    var teacherUnit: String = "",
    @SerializedName("TeacherUrl")
    var teacherUrl: String = ""
)
