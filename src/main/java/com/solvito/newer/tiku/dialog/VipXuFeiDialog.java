/*
 * Shows a renewal-coupon dialog whose title and message depend on how many days remain until the
 * membership ends. The constructor stores the coupon price, the validity titles, the day count and
 * a callback, sets up the window and calls initView, which fills the texts and wires the buttons.
 * The message also names the user's current privilege level, taken from the application-wide VIP
 * state through VipUtils. Submit calls Listener.back() and then dismisses, close only dismisses,
 * and the back key and outside touches are ignored.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipXuFeiDialog extends Dialog implements View.OnClickListener {
    private TextView price;
    private TextView date;
    private Listener mListener;

    public interface Listener{
        void back();
    }

    private Context mContext;
    private int MinPayPrice;
    private int CouponPrice;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;
    private int days;//会员到期距离现在天数

    /**
     * Fields must be set before initView, which reads days, CouponPrice and the title strings.
     */
    public VipXuFeiDialog(Context context, int minPayPrice,int couponPrice,String expireBeginTimeTitle,String expireEndTimeTitle,int days, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        MinPayPrice = minPayPrice;
        CouponPrice = couponPrice;
        ExpireBeginTimeTitle = expireBeginTimeTitle;
        ExpireEndTimeTitle = expireEndTimeTitle;
        this.days = days;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_xufei);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private ImageView close;
    private TextView submit_btn;
    private TextView title;

    private void initView() {
        title = findViewById(R.id.title);
        close = (ImageView) findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);

        price = findViewById(R.id.price);
        date = findViewById(R.id.date);
        info = findViewById(R.id.info);
        // Concatenating an empty string keeps setText from treating the int as a resource id.
        price.setText(CouponPrice+"");

        // Zero or positive days means the membership has not yet expired; a negative value means
        // it already has.
        if (days>=0){
            // Rounds zero up so the reminder says 1 day rather than 0; this overwrites the days
            // field itself.
            if (days==0)days=1;
            title.setText("会员到期提醒");
            info.setText(Html.fromHtml("尊贵的"+VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel())+"，您的会员权益将于<font  color=#FF5757>"
                    +days+"天后到期</font>，"+CouponPrice+"元续费券已到账，请及时查收！"));
        }else {
            title.setText("会员过期提醒");
            // Negating days flips the sign for display, so days = -3 reads as expired 3 days.
            info.setText(Html.fromHtml("尊贵的"+VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel())+"，您的会员权益<font  color=#FF5757>"
                    +"已过期"+-days+"天</font>，送您"+CouponPrice+"元续费券，请及时查收！"));
        }

        date.setText(ExpireBeginTimeTitle+"-"+ExpireEndTimeTitle);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    private TextView info;

    /**
     * Submit runs the listener before dismissing, and every click then reaches the tracking call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                if (mListener!=null)
                    mListener.back();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Swallows the back key, so the dialog stays open until one of its buttons is tapped.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
