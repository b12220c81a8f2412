package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;

/**
 * 课程详情 of a VIP course, opened with the course in "AllLiveVodInfo" (lists, pushes, coupons) or
 * its id in "CourseId" (ads, training books); the detail and its purchase are those of
 * LiveCourseDetailDialog for a VIP course (type 0).
 */
public class LiveCourseDetailActivity extends LiveCourseDetailDialog {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		AllLiveVodInfo info = (AllLiveVodInfo) intent.getSerializableExtra("AllLiveVodInfo");
		intent.putExtra("vip_course_id", info != null ? info.getWebcastCourseId() : String.valueOf(intent.getExtras().get("CourseId")));
		intent.putExtra("type", 0);
		super.onCreate(savedInstanceState);
	}
}
