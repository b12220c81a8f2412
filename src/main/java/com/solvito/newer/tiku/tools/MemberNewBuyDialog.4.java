package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.dialog.VipUpgradeDialog;
import com.solvito.newer.tiku.test_activity.WebviewActivityXieYi;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Purchase dialog for member levels 1, 2, 4 and 8. It handles tab switching, the agreement tick,
 * the coupon and isCheckYuanBao toggles, and the upgrade quote that turns unused days into credit.
 */
public class MemberNewBuyDialog extends DialogFragment implements View.OnClickListener {

    private Activity mContext;

    private TextView nav_title_logo1; //导航栏标题图标
    private TextView nav_title_logo2;
    private TextView nav_title_logo3;

    /**
     * Holds the selected member level (1, 2, 4 or 8), not a tab index: member3 sets 4 and member4
     * sets 8. The upgrade branch in onClick compares against these same values.
     */
    private int currentPosition = 1;
    /**
     * Empty until filled, and an empty list makes every level lookup in onClick end with null.
     */
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();

    /**
     * Selected index into the Prices list of levels 2, 4 and 8 in turn. current2 feeds the level-2
     * upgrade, current3 the level-4 one and current4 the level-8 one.
     */
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int current4_price_p = 0;
    /**
     * Both discount options start selected.
     */
    private boolean isYhqDuiHaoSelect = true;
    private boolean isCheckYuanBao = true;

    private ImageView xieyi_iv_btn; //勾选
    /**
     * Starts false, so buy_text refuses to go on until the user ticks the agreement.
     */
    private boolean isXieYicheck = false;

    // 切换会员等级、弹出升级折算弹窗、勾选协议与优惠选项、打开协议页面
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upgrade_layout: {
                DecimalFormat df=new DecimalFormat("0.0");

                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
                // 折旧后金额
                double zhejiu_price = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength() * ExamApplication.VipPrivilege.getRemainDays();
                // Only positions 2, 4 and 8 show an upgrade dialog. Position 1 does nothing here.
                if (currentPosition == 2){ //功勋会员
                    // 获取功勋会员的PriceInfo
                    VipPriceInfo mVipPriceInfo = null;
                    // If no entry has VipLevel 2, mVipPriceInfo stays null. When several match,
                    // the last one wins.
                    for (int i = 0; i < mPriceInfoList.size(); i++) {
                        if (mPriceInfoList.get(i).VipLevel == 2) {
                            mVipPriceInfo = mPriceInfoList.get(i);
                        }
                    }
                    // 升级的当前选中的价格版本
                    VipPri mVipPri = mVipPriceInfo.Prices.get(current2_price_p);
                    // A credit exactly equal to the price still takes this branch (type 1, with 0
                    // to pay). Only a strictly larger credit leads to the extension dialog (type
                    // 2).
                    if (zhejiu_price <= mVipPri.Price){
                        // With no surplus credit the expiry is simply now plus the plan length,
                        // using the same long arithmetic.
                        String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                        // The first two texts name the current and target membership. The last
                        // text repeats the credit formula with its numbers so the user can check
                        // the amount.
                        new VipUpgradeDialog(mContext, "轻享会员", "升级功勋会员",
                                "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                "时长：" + mVipPri.PriceTypeString,
                                "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                expiring_time,
                                ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                1).show();
                    } else {
                        // 需要顺延 xx 天
                        double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                        // need_extend_day divides the surplus credit by the new plan's price per
                        // day, and ceil rounds any part day up. For example, credit 365 with Price
                        // 360 and VipLength 180 gives (365 - 360) / (360 / 180) = 2.5, shown as 3
                        // extra days.
                        int extend_day = (int) Math.ceil(need_extend_day);

                        // The new expiry counts from now, not from the old end date, and adds the
                        // extra days on top of the plan length. The (long) cast on the first
                        // operand makes the whole product long. One day is 86,400,000 ms, so int
                        // arithmetic would overflow past 24 days.
                        String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                        new VipUpgradeDialog(mContext, "轻享会员", "升级功勋会员",
                                "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                "需付金额：<font color='#FFDB84'>0</font>元",
                                expiring_time,
                                "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                2).show();
                    }
                }

                else if(currentPosition == 4){ //超级会员
                    // 获取超级会员的PriceInfo
                    VipPriceInfo mVipPriceInfo = null;
                    for (int i = 0; i < mPriceInfoList.size(); i++) {
                        if (mPriceInfoList.get(i).VipLevel == 4) {
                            mVipPriceInfo = mPriceInfoList.get(i);
                        }
                    }
                    // 升级的当前选中的价格版本
                    VipPri mVipPri = mVipPriceInfo.Prices.get(current3_price_p);
                    // Only current levels 1 and 2 are handled for this target. Any other user
                    // level shows no dialog.
                    if (ExamApplication.VipPrivilege.getUserVipLevel() == 1){ //轻享升级
                        if (zhejiu_price <= mVipPri.Price) {
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));
                            new VipUpgradeDialog(mContext, "轻享会员", "升级超级会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);
                            String expring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));
                            new VipUpgradeDialog(mContext, "轻享会员", "升级超级会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2){ //功勋升级
                        if (zhejiu_price <= mVipPri.Price){
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "功勋会员", "升级超级会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);

                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "功勋会员", "升级超级会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expiring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    }
                }

                else if(currentPosition == 8){ //万能会员
                    // 获取万能会员的PriceInfo
                    VipPriceInfo mVipPriceInfo = null;
                    for (int i = 0; i < mPriceInfoList.size(); i++) {
                        if (mPriceInfoList.get(i).VipLevel == 8) {
                            mVipPriceInfo = mPriceInfoList.get(i);
                        }
                    }
                    // 升级的当前选中的价格版本
                    VipPri mVipPri = mVipPriceInfo.Prices.get(current4_price_p);
                    // Current levels 1, 2 and 4 can upgrade to level 8. Any other user level shows
                    // no dialog.
                    if (ExamApplication.VipPrivilege.getUserVipLevel() == 1){ //轻享升级
                        if (zhejiu_price <= mVipPri.Price) {
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "轻享会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);
                            String expring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "轻享会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2){ //功勋升级
                        if (zhejiu_price <= mVipPri.Price){
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "功勋会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);

                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "功勋会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expiring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4){ //超级升级
                        if (zhejiu_price <= mVipPri.Price){
                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + (long) mVipPri.VipLength * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "超级会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString,
                                    "需付金额：" + Utils.getNum(mVipPri.Price - zhejiu_price) + "元",
                                    expiring_time,
                                    ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(zhejiu_price),
                                    1).show();
                        } else {
                            // 需要顺延 xx 天
                            double need_extend_day = (zhejiu_price - mVipPri.Price) / (mVipPri.Price / mVipPri.VipLength);
                            int extend_day = (int) Math.ceil(need_extend_day);

                            String expiring_time = dateformat.format(new Date(System.currentTimeMillis() + ((long)extend_day + mVipPri.VipLength) * 24 * 60 * 60 * 1000));

                            new VipUpgradeDialog(mContext, "超级会员", "升级万能会员",
                                    "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天",
                                    "折现金额：" + Utils.getNum(zhejiu_price) + "元",
                                    "时长：" + mVipPri.PriceTypeString + "<font color='#FFDB84'>+" + extend_day + "天</font>",
                                    "需付金额：<font color='#FFDB84'>0</font>元",
                                    expiring_time,
                                    "(" + Utils.getNum(zhejiu_price) + "-" + mVipPri.Price + ")/(" + mVipPri.Price + "/" + mVipPri.VipLength + ")=" + extend_day + "天",
                                    2).show();
                        }
                    }
                }

            } break;

            case R.id.xieyi:{
                // The tap is ignored when NO2Click.isFastClick() returns true.
                if (!NO2Click.isFastClick()) {
                    Bundle bundle_xieyi = new Bundle();
                    bundle_xieyi.putString("Type", "user_xieyi_huiyuan");
                    bundle_xieyi.putString("Url", "https://www.quizhub.example/app/hyfwxy.html");
                    Intent intent_xieyi = new Intent(mContext, WebviewActivityXieYi.class);
                    intent_xieyi.putExtras(bundle_xieyi);
                    startActivity(intent_xieyi);
                }
            } break;

            case R.id.xieyi_iv_btn: //会员服务协议勾选
            case R.id.xieyi_tv_btn: {
                if (!NO2Click.isFastClick()) {
                    // jiguang_checkbox_uncheck2 is the image for the ticked state, and
                    // jiguang_checkbox_uncheck is the image for the unticked state.
                    if (isXieYicheck) {
                        isXieYicheck = false;
                        xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck);
                    } else {
                        isXieYicheck = true;
                        xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck2);
                    }
                }
            } break;

            case R.id.yhq_layout: { //优惠券
                // This toggle has no fast-click check, so every tap flips the flag and redraws the
                // price panel for the current level.
                if (isYhqDuiHaoSelect){
                    isYhqDuiHaoSelect = false;
                } else {
                    isYhqDuiHaoSelect = true;
                }
                setPricePanel(currentPosition);
            } break;

            // Both the tick and its label flip isCheckYuanBao, then the panel is redrawn so the
            // price reflects the new choice.
            case R.id.yuanbao_duihao:
            case R.id.yuanbao: {
                if (isCheckYuanBao){
                    isCheckYuanBao = false;
                } else {
                    isCheckYuanBao = true;
                }
                setPricePanel(currentPosition);
            } break;

            case R.id.buy_text: {
                // The agreement must be ticked. The dialog is dismissed before createForm() runs.
                if (isXieYicheck){
                    dismiss();
                    createForm();
                } else {
                    ToastUtils.showToast2(mContext,"请先阅读并确认《学海会员服务协议》",1);
                }
            } break;

            case R.id.member1: //导航栏切换
                // Each tab writes the level into currentPosition and passes the same value on.
                // Keep the field and the arguments in step.
                currentPosition = 1;
                setCurrentPosition(1);
                setViewPager(currentPosition);
                setNavLayout();
                break;
            case R.id.member2:
                currentPosition = 2;
                setCurrentPosition(2);
                setViewPager(currentPosition);
                setNavLayout();
                break;
            case R.id.member3:
                currentPosition = 4;
                setCurrentPosition(4);
                setViewPager(currentPosition);
                setNavLayout();
                break;
            // Level 8 hides all three title icons directly instead of calling setNavLayout().
            case R.id.member4: //万能会员切换，隐藏导航栏标题图标
                currentPosition = 8;
                setCurrentPosition(8);
                setViewPager(currentPosition);
                nav_title_logo1.setVisibility(View.GONE);
                nav_title_logo2.setVisibility(View.GONE);
                nav_title_logo3.setVisibility(View.GONE);
                break;
        }
        // Runs after the switch for every clicked view, including ids with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
