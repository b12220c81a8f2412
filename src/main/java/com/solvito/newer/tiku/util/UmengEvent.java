/*
 * Reports analytics events through Umeng's MobclickAgent, picking event-name prefixes from
 * TouristManager.mProgramme and appending the numeric event id to each. With programme 1 only type
 * selects a name. With programme 2 a type name and a type2 name are chosen separately, so one call
 * can record two events. Any other programme value sends nothing.
 */
package com.solvito.newer.tiku.util;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.umeng.analytics.MobclickAgent;

public class UmengEvent {

    // type: 0 tourist, 1 study, 2 live, 3 find, 4 mine; type2: 0 other, 5..12 page-specific events
    public static void onEnent(int type,int type2,int event) {
        // Example: programme 1, type 3, event 7 sends pro1_find7; type2 is ignored in this branch,
        // and a type outside 0 to 4 sends nothing.
        if (TouristManager.mProgramme == 1) {
            switch (type) {
                case 0:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro1_tourist" + event);
                    break;
                case 1:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro1_study" + event);
                    break;
                case 2:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro1_live" + event);
                    break;
                case 3:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro1_find" + event);
                    break;
                case 4:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro1_mine" + event);
                    break;
            }
        }else if (TouristManager.mProgramme == 2) {
            // The two switches are independent: programme 2, type 1, type2 6, event 3 sends
            // pro2_study3 and then pro2_chapter_video3, while type 9 with type2 0 sends only
            // pro2_other3.
            switch (type) {
                case 0:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_tourist" + event);
                    break;
                case 1:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_study" + event);
                    break;
                case 2:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_live" + event);
                    break;
                case 3:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_find" + event);
                    break;
                case 4:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_mine" + event);
                    break;
            }
            // A type2 of 0 or 5 to 12 adds a second event; any other value, such as 1 to 4,
            // matches no case and adds none.
            switch (type2) {
                case 5:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_testPaper" + event);
                    break;
                case 6:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_chapter_video" + event);
                    break;
                case 7:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_chapter_handout" + event);
                    break;
                case 8:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_live_video" + event);
                    break;
                case 9:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_live_inside" + event);
                    break;
                case 10:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_buy" + event);
                    break;
                case 11:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_ad" + event);
                    break;
                case 12:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_xiaoneng" + event);
                    break;
                case 0:
                    MobclickAgent.onEvent(ExamApplication.getInstance(), "pro2_other" + event);
                    break;
            }
        }
    }
}
