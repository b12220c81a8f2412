/*
 * A confirmation dialog for activating a membership card. It compares the user's current level and
 * remaining paid time, read from ExamApplication.VipPrivilege, with the card's level, price and
 * length. It shows how one will be converted into the other and the expiry date that results. All
 * figures are computed once in initView during construction, so they reflect the membership state
 * at that moment. On confirm, the formatted expiry string is passed to Listener.submit.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

//卡包激活确认，按会员等级折算天数并计算到期时间
public class KaBaoJiHuoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView info;
    private TextView info2;
    private TextView submit_btn;
    private double mCardPrice;
    /**
     * The card length in days. mCardPrice is a double, so if this is 0 the per-day card price
     * becomes Infinity or NaN instead of throwing.
     */
    private int mDays;
    private Listener mListener;
    /**
     * The card's membership level, compared against the user's level to pick one of three
     * conversion branches.
     */
    private int type;
    /**
     * Set in every branch of initView, so it is never null by the time submit can be pressed.
     */
    private String mEndTime;
    /**
     * Formats a date as year, month and day, each followed by its Chinese unit character, with
     * month and day padded to two digits. It uses the default locale and time zone.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");

    public KaBaoJiHuoDialog(Context context, int type, double cardPrice, int days, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.type = type;
        mCardPrice = cardPrice;
        mDays = days;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kabao_jihuo);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        info = (TextView) findViewById(R.id.info);
        info2 = (TextView) findViewById(R.id.info2);
        Date date = new Date();
        int userVipLevel = ExamApplication.VipPrivilege.getUserVipLevel();
        int userRemainDays = ExamApplication.VipPrivilege.getRemainDays();
        // The user's per-day rate: the amount paid divided by the length bought.
        double userPriceDay = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength();
        // The value still owed to the user, in price terms: remaining days times the per-day rate.
        double userRemainRealPrice = ExamApplication.VipPrivilege.getRemainDays() * userPriceDay;
        double cardPriceDay = mCardPrice / mDays;
        String infoText = "";
        String info2Text = "";
        // The card's price is re-expressed in days at the user's higher rate and rounded up. With
        // a card price of 30 and a user rate of 4.0, that is 7.5 days, which becomes 8 days added
        // to the remaining time.
        if (userVipLevel > type) {//高级会员激活低级会员
            double cardDays = mCardPrice / userPriceDay;
            infoText = "您当前会员身份是" + VipUtils.getPrivilegeName(userVipLevel) + "，确定激活后，激活卡" + mDays + "天" + VipUtils.getPrivilegeName(type) + "，将自动折为" + (int) Math.ceil(cardDays) + "天" + VipUtils.getPrivilegeName(userVipLevel);
            // The 24L literal makes the product long. A 30-day span is 2,592,000,000 ms, which is
            // past the int maximum of 2,147,483,647.
            long expire1 = date.getTime() + ((userRemainDays + (int) Math.ceil(cardDays)) * 24L * 60L * 60L * 1000L);
            info2Text = VipUtils.getPrivilegeName(userVipLevel) + "到期时间" + sdf2.format(expire1);
            mEndTime = sdf2.format(expire1);
        } else if (userVipLevel == type) {//相等激活
            // With matching levels there is no conversion, and the card's days are added to the
            // remaining days as they are.
            infoText = "您当前会员身份是" + VipUtils.getPrivilegeName(userVipLevel) + "，确定激活后，" + VipUtils.getPrivilegeName(userVipLevel) + "有效期时长，将自动顺延" + mDays + "天";
            long expire1 = date.getTime() + ((userRemainDays + mDays) * 24L * 60L * 60L * 1000L);
            info2Text = VipUtils.getPrivilegeName(userVipLevel) + "到期时间" + sdf2.format(expire1);
            mEndTime = sdf2.format(expire1);
        } else {//低级会员激活高级会员
            double userRemainCardDays = userRemainRealPrice / cardPriceDay;
            infoText = "您当前会员身份是" + VipUtils.getPrivilegeName(userVipLevel) + "，确定激活后，剩余" + VipUtils.getPrivilegeName(userVipLevel) + userRemainDays + "天，将自动折为" + (int) Math.ceil(userRemainCardDays) + "天" + VipUtils.getPrivilegeName(type);
            long expire1 = date.getTime() + ((mDays + (int) Math.ceil(userRemainCardDays)) * 24L * 60L * 60L * 1000L);
            info2Text = VipUtils.getPrivilegeName(type) + "到期时间" + sdf2.format(expire1);
            mEndTime = sdf2.format(expire1);
        }
        // The texts are set once here and are not refreshed if membership changes while the dialog
        // is open.
        info.setText(infoText);
        info2.setText(info2Text);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    // The listener receives the expiry as the formatted display string, not as a
                    // Date or a timestamp.
                    mListener.submit(mEndTime);
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {

        void submit(String endTime);
    }


}
