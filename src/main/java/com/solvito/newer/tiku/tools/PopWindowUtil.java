/*
 * Shows a PopupWindow below an anchor and stretches its height to fill the space from the anchor's
 * visible bottom down to the screen bottom.
 */
package com.solvito.newer.tiku.tools;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import com.solvito.newer.tiku.util.StatusBarUtil;

public class PopWindowUtil {
    public static void showAsDropDown(Context context, PopupWindow popupWindow, View anchor, int xOff, int yOff) {
        Rect visibleFrame = new Rect();
        anchor.getGlobalVisibleRect(visibleFrame);
        // For example, with a 1920 px screen, an anchor bottom at 400 and a 60 px status bar, the
        // height is 1920 - 400 + 60 = 1580 px.
        int heightMinusVisibleFrame = anchor.getResources().getDisplayMetrics().heightPixels -visibleFrame.bottom;
        heightMinusVisibleFrame += StatusBarUtil.getStatusBarHeight(context);
        popupWindow.setHeight(heightMinusVisibleFrame);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }
}
