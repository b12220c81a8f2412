/*
 * Carries one teacher's details as Gson reads them from JSON, matching keys by the capitalized
 * names in each annotation. Unlike ZhiBoQuanX, it does not implement Serializable.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so callers must handle nulls. A missing key or an explicit JSON
 * null leaves that field null. Ids and subject ids come as Ints, while dates stay plain strings.
 */
data class ZhiBoTeacherInfo(
    @SerializedName("BigTeacherUrl") var bigTeacherUrl: String?,
    @SerializedName("CreateDate") var createDate: String?,
    @SerializedName("OrgUserId") var orgUserId: Int?,
    @SerializedName("SubjectId") var subjectId: Int?,
    @SerializedName("SubjectName") var subjectName: String?,
    @SerializedName("SubjectParentId") var subjectParentId: Int?,
    @SerializedName("SubjectParentName") var subjectParentName: String?,
    @SerializedName("TeacherId") var teacherId: Int?,
    @SerializedName("TeacherIntro") var teacherIntro: String?,
    @SerializedName("TeacherName") var teacherName: String?,
    @SerializedName("TeacherTitle") var teacherTitle: String?,
    @SerializedName("TeacherUnit") var teacherUnit: String?,
    @SerializedName("TeacherUrl") var teacherUrl: String?
)
