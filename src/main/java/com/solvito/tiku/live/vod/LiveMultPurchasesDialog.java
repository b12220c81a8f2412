package com.solvito.tiku.live.vod;

/**
 * Dialog-styled activity for the live room's "批量购买VIP课" push: the course comes in "vip_course_id"
 * and the push text in "message" (its key for ExamApplication.finishDialog, which calls refresh());
 * buying goes through the same flow as LiveCourseDetailDialog.
 */
public class LiveMultPurchasesDialog extends LiveCourseDetailDialog {
}
