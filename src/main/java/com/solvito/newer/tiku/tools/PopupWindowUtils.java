/*
 * Shows a 110x120dp dropdown with three mode entries, indexed 0 = tv_shuati, 1 = tv_zhineng and 2
 * = tv_jiexi, which forward taps to the OnPopupListener. After a tap, RefreshState highlights the
 * chosen entry and the popup dismisses. Showing puts an up-arrow drawable on the right of the
 * anchor. Dismissing puts back a down arrow, gray or normal according to ISupGray. The anchor must
 * be a TextView and must have been passed to PopupWindowShow before dismiss runs, because dismiss
 * casts parentView. Titles, hidden entries and height can be set before showing.
 */
package com.solvito.newer.tiku.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PopupWindowUtils extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnPopupListener onPopupListener;
    private TextView tv_zhineng,tv_shuati, tv_jiexi;
    private int screenWidth;
    private int screenHeigh;
    /**
     * The anchor from the most recent show, which dismiss uses to swap the arrow drawable.
     */
    private View parentView;
    /**
     * Set only by the two-argument show. A later one-argument show keeps the previous value, so
     * dismiss keeps using the gray arrows after a gray show.
     */
    private boolean ISupGray = false;

    public PopupWindowUtils(Context context, OnPopupListener listener) {

        this.context = context;
        this.onPopupListener = listener;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_popup_group, null);

        // 设置弹窗的View
        this.setContentView(view);
        // Default size. setHight can replace the height.
        this.setHeight(Utils.dip2px(this.context,120));
        this.setWidth(Utils.dip2px(this.context,110));
        // 设置弹窗可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置弹窗的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        tv_zhineng=(TextView)view.findViewById(R.id.tv_zhineng);
        tv_shuati=(TextView)view.findViewById(R.id.tv_shuati);
        tv_jiexi =(TextView)view.findViewById(R.id.tv_jiexi);

        tv_zhineng.setOnClickListener(this);
        tv_shuati.setOnClickListener(this);
        tv_jiexi.setOnClickListener(this);
    }

    /**
     * The first title goes to tv_shuati, the second to tv_zhineng and the third to tv_jiexi,
     * matching indexes 0, 1 and 2.
     */
    public void setFirstTittle(String str){
        tv_shuati.setText(str);
    }
    public void setSecondTittle(String str){
        tv_zhineng.setText(str);
    }
    public void setThreeTittle(String str){
        tv_jiexi.setText(str);
    }
    /**
     * 显示popupWindow
     */
    public void PopupWindowShow(View parent) {
        // Stores the anchor, drops the popup flush below it, shifted 55dp left, and shows the
        // normal up arrow on the anchor.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int halfScreenWidth = wm.getDefaultDisplay().getWidth() / 2;
        int halfPopupWidth = this.getWidth() / 2;
        parentView = parent;
        this.showAsDropDown(parent, -Utils.dip2px(this.context,55), 0);
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.new_arrow_up);
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set from
        // the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        ((TextView) parentView).setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Same as the one-argument show, but records flag for dismiss and puts the gray up arrow on
     * the anchor.
     */
    public void PopupWindowShow(View parent , boolean flag) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int halfScreenWidth = wm.getDefaultDisplay().getWidth() / 2;
        int halfPopupWidth = this.getWidth() / 2;
        parentView = parent;
        // Remembered so that dismiss restores the gray down arrow to match.
        ISupGray =flag;
        this.showAsDropDown(parent, -Utils.dip2px(this.context,55), 0);
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.new_arrow_up_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        ((TextView) parentView).setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void dismiss() {
        // Runs for entry taps through onClick as well as other dismissals, and restores the down
        // arrow after the popup closes.
        super.dismiss();
        if(ISupGray){
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.new_arrow_down_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            ((TextView) parentView).setCompoundDrawables(null, null, drawable,
                    null);
        }else{
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.new_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            ((TextView) parentView).setCompoundDrawables(null, null, drawable,
                    null);
        }

    }

    /**
     * 隐藏对应操作
     */
    public void GonePattern(int position){
        // Index 0 hides tv_shuati, 1 hides tv_zhineng and 2 hides tv_jiexi. Other values do
        // nothing, and nothing here shows a hidden entry again.
        switch (position) {
            case 0:
                tv_shuati.setVisibility(View.GONE);
                break;
            case 1:
                tv_zhineng.setVisibility(View.GONE);
                break;
            case 2:
                tv_jiexi.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Takes a height in dp, converts it with Utils.dip2px, logs the converted value and applies
     * it.
     */
    public void setHight(int realHight){
        Log.v("setHight", "realHight::"+Utils.dip2px(context,realHight));
        this.setHeight(Utils.dip2px(context,realHight));
    }

    /**
     * 更新显示状态
     */
    public void RefreshState(int position){
        // Colors the entry at the index with the color string in R.string.new_bg and colors the
        // other two white. That string must parse with Color.parseColor. Indexes other than 0, 1
        // and 2 leave the colors unchanged.
        switch (position) {
            case 0:
                tv_shuati.setTextColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg)));
                tv_zhineng.setTextColor(Color.parseColor("#FFFFFF"));
                tv_jiexi.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                tv_shuati.setTextColor(Color.parseColor("#FFFFFF"));
                tv_zhineng.setTextColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg)));
                tv_jiexi.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                tv_shuati.setTextColor(Color.parseColor("#FFFFFF"));
                tv_zhineng.setTextColor(Color.parseColor("#FFFFFF"));
                tv_jiexi.setTextColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg)));
                break;
        }
    }

    /**
     * Each entry notifies the listener, then highlights itself, then dismisses, which also
     * restores the anchor's arrow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shuati:
                onPopupListener.onShuaTi();
                RefreshState(0);
                dismiss();
                break;
            case R.id.tv_zhineng:
                onPopupListener.onZhiNeng();
                RefreshState(1);
                dismiss();
                break;
            case R.id.tv_jiexi:
                onPopupListener.onJieXi();
                RefreshState(2);
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Maps 0 to "刷题模式", 1 to "智能模式" and 2 to "自学模式". Any other value returns "模式".
     */
    public String getModeStr(int works_trainingType) {
        String returnStr = "模式";
        switch (works_trainingType) {
            case 0:
                returnStr = "刷题模式";
                break;
            case 1:
                returnStr = "智能模式";
                break;
            case 2:
                returnStr = "自学模式";
                break;
            default:
                break;
        }
        return returnStr;
    }

}
