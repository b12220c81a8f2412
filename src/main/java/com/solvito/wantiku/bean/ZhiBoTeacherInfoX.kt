/*
 * Holds one teacher record parsed by Gson, where each SerializedName maps a PascalCase JSON key
 * onto a camelCase property; Serializable lets instances go through Java serialization.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and mutable, so a JSON object missing any key still parses and leaves
 * that property null.
 */
data class ZhiBoTeacherInfoX(
    @SerializedName("BigTeacherUrl")
    var bigTeacherUrl: String?,
    @SerializedName("CreateDate")
    var createDate: String?,
    @SerializedName("OrgUserId")
    var orgUserId: Int?,
    @SerializedName("SubjectId")
    var subjectId: Int?,
    @SerializedName("SubjectName")
    var subjectName: String?,
    @SerializedName("SubjectParentId")
    var subjectParentId: Int?,
    @SerializedName("SubjectParentName")
    var subjectParentName: String?,
    @SerializedName("TeacherId")
    var teacherId: Int?,
    @SerializedName("TeacherIntro")
    var teacherIntro: String?,
    @SerializedName("TeacherName")
    var teacherName: String?,
    @SerializedName("TeacherTitle")
    var teacherTitle: String?,
    @SerializedName("TeacherUnit")
    var teacherUnit: String?,
    @SerializedName("TeacherUrl")
    var teacherUrl: String?
):Serializable
