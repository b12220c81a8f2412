package com.solvito.newer.tiku.util;

import android.content.Context;
import android.content.res.Resources;

import com.solvito.newer.tiku.ExamApplication;

import java.util.Calendar;

/**
 * 屏幕、系统栏尺寸与日期
 */
public class BaseUtils {

    /** 某年某月的天数 (month 1 to 12) */
    public static int get2Days(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight(ExamApplication.getInstance());
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
