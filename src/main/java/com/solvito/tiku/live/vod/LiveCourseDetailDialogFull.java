package com.solvito.tiku.live.vod;

/**
 * Full-screen form of the VIP/live course purchase dialog, opened over the live player in landscape;
 * same flow as LiveCourseDetailDialog (ExamApplication.finishDialog calls refresh()).
 */
public class LiveCourseDetailDialogFull extends LiveCourseDetailDialog {
}
