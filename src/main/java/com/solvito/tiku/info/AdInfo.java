/*
 * Gson-mapped ad record: @SerializedName binds the JSON keys ADId, ADTitle, ADType, Url, CourseId,
 * HeadMasterId and IsDel, while adDetail has no annotation and maps by its own name.
 */
package com.solvito.tiku.info;

import com.google.gson.annotations.SerializedName;

public class AdInfo {
	// 广告
	public String adDetail;// 广告描述
	@SerializedName("ADId")
	public int adId;// 广告id
	@SerializedName("ADTitle")
	public String adTitle;// 广告名称
	@SerializedName("ADType")
	public int adIntentType;// 广告跳转位置
	@SerializedName("Url")
	public String adUrl;// 跳转的url
	@SerializedName("CourseId")
	public String CourseId;
	@SerializedName("HeadMasterId")
	public int HeadMasterId;

	@SerializedName("IsDel")    //广告是否被删除
	public int  isDel;


}
