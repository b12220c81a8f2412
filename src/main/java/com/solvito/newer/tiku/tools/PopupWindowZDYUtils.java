package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

/**
 * Help popup of the custom practice screen, dropped below its anchor; explains the two answer
 * modes and closes on any outside touch.
 */
public class PopupWindowZDYUtils extends PopupWindow {
    private Activity context;

    public PopupWindowZDYUtils(Activity context) {
        this.context = context;
        View view = context.getLayoutInflater().inflate(R.layout.new_popup_zdy, null);
        ((TextView) view.findViewById(R.id.info)).setText("闭卷模式：全部作答后提交，再查看答案与解析。\n开卷模式：每做一题立即显示答案与解析。");
        this.setContentView(view);
        this.setWidth(Utils.dip2px(context, 240));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public void PopupWindowShow(View parent) {
        this.showAsDropDown(parent, 0, Utils.dip2px(context, 2));
    }
}
