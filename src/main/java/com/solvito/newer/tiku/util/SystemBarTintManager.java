package com.solvito.newer.tiku.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 状态栏着色: colours the status bar with a color resource or a theme attribute naming one.
 */
public class SystemBarTintManager {
    private final Activity mActivity;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (!mStatusBarTintEnabled) {
            return;
        }
        TypedValue value = new TypedValue();
        if ("attr".equals(mActivity.getResources().getResourceTypeName(res))) {
            if (!mActivity.getTheme().resolveAttribute(res, value, true)) {
                return;
            }
        } else {
            mActivity.getResources().getValue(res, value, true);
        }
        int color = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : mActivity.getResources().getColor(value.resourceId);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mActivity.getWindow().setStatusBarColor(color);
    }
}
