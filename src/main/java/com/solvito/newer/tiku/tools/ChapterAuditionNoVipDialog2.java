package com.solvito.newer.tiku.tools;

import android.content.Context;

/**
 * Trial-end dialog for subjects without a member plan: the same dialog, offering to buy the
 * course instead of membership.
 */
public class ChapterAuditionNoVipDialog2 extends ChapterAuditionDialog2 {

    public ChapterAuditionNoVipDialog2(Context context, Listener listener) {
        super(context, listener, "试听已结束，购买课程即可观看完整视频");
    }
}
