package com.solvito.newer.tiku.tools;

import android.content.Context;

/**
 * Trial-start dialog for subjects without a member plan: the same dialog, offering to buy the
 * course instead of membership.
 */
public class ChapterAuditionNoVipDialog extends ChapterAuditionDialog {

    public ChapterAuditionNoVipDialog(Context context, Listener listener) {
        super(context, listener, "购买课程即可观看完整视频");
    }
}
