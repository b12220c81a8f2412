package com.solvito.newer.tiku.test_activity;

/**
 * The levels of a past 闯关特训 task, opened from GwtHistoryDialog ("taskId", "id", "isBuy").
 */
public class GWTGuanKaHistoryActivity extends GWTGuanKaActivity {
}
