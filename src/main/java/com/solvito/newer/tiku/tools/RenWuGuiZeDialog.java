package com.solvito.newer.tiku.tools;

import android.content.Context;

/**
 * Rules of the task centre, shown in the activity rules dialog.
 */
public class RenWuGuiZeDialog extends SubscribeActiveDialog {

    public RenWuGuiZeDialog(Context context) {
        super(context);
        setRule("1、每日签到、完成学习任务均可获得学分，连续签到可获得更多学分。\n"
                + "2、学分可在兑换区兑换商品，每件商品每日限量，兑完即止。\n"
                + "3、每个任务按任务说明计算奖励，重复完成不重复计分。");
    }
}
