package com.solvito.newer.tiku.tools;

import android.app.Activity;

/**
 * Check-in poster: background picture, famous-remark picture, mini-program code and the
 * check-in streak; shared or saved like the study-plan poster.
 */
public class DakaHaiBaoShareDialog extends StudyPlanShareDialog {

    public DakaHaiBaoShareDialog(Activity context, String bgUrl, String remarkUrl, String qrUrl, int continuousDay) {
        super(context, bgUrl, remarkUrl, qrUrl, "已连续打卡" + continuousDay + "天");
    }
}
