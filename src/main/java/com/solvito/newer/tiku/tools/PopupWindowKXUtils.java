/*
 * Shows a 132dp-wide dropdown menu with search, shoucang and reply entries. Each tap calls the
 * matching OnPopupListener method and then dismisses the popup. setNum controls a count badge on
 * the reply entry.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PopupWindowKXUtils extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private OnPopupListener onPopupListener;
    private LinearLayout search, shoucang;
    private RelativeLayout reply;
    private TextView reply_num;
    private int num = 0;
    public PopupWindowKXUtils(Activity context, OnPopupListener listener) {

        this.context = context;
        // onClick calls this listener without a null check, so a non-null listener is required
        // before any entry is tapped.
        this.onPopupListener = listener;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_popup_kuaixun, null);
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(Utils.dip2px(context, 132));
        this.setFocusable(true);
        // With focusable and the background drawable set below, this lets an outside touch dismiss
        // the popup.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        search = (LinearLayout) view.findViewById(R.id.search);
        shoucang = (LinearLayout) view.findViewById(R.id.shoucang);
        reply = (RelativeLayout) view.findViewById(R.id.reply);
        reply_num = (TextView) view.findViewById(R.id.reply_num);

        search.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        reply.setOnClickListener(this);
    }

    /**
     * 显示popupWindow
     */
    public void PopupWindowShow(View parent) {
        // Drops the popup 2dp below the anchor, with no horizontal shift.
        this.showAsDropDown(parent, 0, Utils.dip2px(context, 2));
    }

    /**
     * 自定义PopupWindow监听事件
     *
     */
    public interface OnPopupListener {
        void search();
        void shoucang();
        void reply();
    }


    /**
     * Caps the badge text at "99", so 150 shows "99" and 7 shows "7". Zero or a negative count
     * hides the badge.
     */
    public void setNum(int num){
        this.num = num;
        if (num > 0) {
            if (num > 99) {
                reply_num.setText("99");
            } else {
                reply_num.setText("" + num);
            }
            reply_num.setVisibility(View.VISIBLE);
        }else {
            reply_num.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // The listener runs before dismiss, so it acts while the popup is still showing.
                onPopupListener.search();
                dismiss();
                break;
            case R.id.shoucang:
                onPopupListener.shoucang();
                dismiss();
                break;
            case R.id.reply:
                onPopupListener.reply();
                dismiss();
                break;

        }
        // Tracking runs for every click that reaches this handler, after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
