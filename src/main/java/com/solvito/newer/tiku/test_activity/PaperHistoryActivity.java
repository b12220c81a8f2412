package com.solvito.newer.tiku.test_activity;

/**
 * 练习历史: the practice history reached from the user menu, the exercise page and ad type 13; the
 * same per-subject history pages as NewPaperHistoryActivity.
 */
public class PaperHistoryActivity extends NewPaperHistoryActivity {
}
