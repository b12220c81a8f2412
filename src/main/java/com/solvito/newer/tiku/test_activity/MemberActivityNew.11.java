package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.dialog.VipLijianDialog;
import com.solvito.newer.tiku.dialog.VipUpgradeDialog;
import com.solvito.newer.tiku.tools.MemberCenterPosterDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Member centre screen: handles the click events for its buttons, member tabs, price panel
 * and upgrade dialogs.
 */
public class MemberActivityNew extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {
    /**
     * Used for both ways into the member area, the head icon and the bottom-left button, so one
     * result code path covers both.
     */
    private static final int FROM_MEMBER_AREA_REQUEST_CODE = 1638;

    private String userRegisterUrl;
    private TranslateAnimation anim;

    private FrameLayout back;

    private ImageView yuanbao_duihao;

    private TextView yuanbao;
    private ImageView xieyi_iv_btn;

    private TextView xieyi_tv_btn;

    private TextView xieyi;
    private TextView user_state_tv;
    private TextView bottom_btn_left;
    private TextView bottom_btn_right;
    private RelativeLayout buy_btn;
    private ImageView btn_12;
    private View btn_poster;

    private TextView tv_question;

    private FrameLayout kabao_member_icon;
    private LinearLayout tequan_db;

    private LinearLayout upgrade_layout;
    private LinearLayout vip_lijian_layout;
    private LinearLayout vip_lijian_layout_bottom;
    private LinearLayout yhq_layout;
    //头像
    private CircleImageView head_icon;

    private RelativeLayout member_play_layout;

    //更多特权
    private LinearLayout see_more_btn;
    private TextView see_more_text;
    private boolean isSeeMore = false;

    /**
     * Index of the selected price option for the tabs coded 2, 4 and 8.
     */
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int current4_price_p = 0;

    /**
     * Tab code for the selected tier. The tab handlers set only 1, 2, 4 or 8, so the third tab is
     * 4 and the fourth is 8, not 3 and 4.
     */
    private int currentPosition = 1;

    private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();

    private boolean isCheckYuanBao = true;
    private boolean isYhqDuiHaoSelect = true;

    private boolean isXieYicheck = false;//用于协议，默认未选择

    private VipNewInfo mVipNewInfo1;
    private VipNewInfo mVipNewInfo2;
    private VipNewInfo mVipNewInfo3;

    /**
     * Sent to the poster dialog as a string. If scale is still null, String.valueOf yields "null".
     */
    private BigDecimal scale;//比例

    private RelativeLayout member1;
    private RelativeLayout member2;
    private RelativeLayout member3;
    private RelativeLayout member4;
    private TextView nav_title_logo1;
    private TextView nav_title_logo2;
    private TextView nav_title_logo3;
    private RelativeLayout member1_s;
    private RelativeLayout member2_s;
    private RelativeLayout member3_s;
    private RelativeLayout member4_s;
    private TextView nav_title_logo1_s;
    private TextView nav_title_logo2_s;
    private TextView nav_title_logo3_s;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            back();

        } else if (id == R.id.btn_12) {
            Intent intent = new Intent(MemberActivityNew.this, WebviewActivityTwo12.class);
            intent.putExtra("source", "1");
            startActivity(intent);

        } else if (id == R.id.btn_poster || id == R.id.title_poster) {
            // Every early return calls the tracking helper itself, because the call at the end of
            // the method is skipped by return.
            if (NO2Click.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Tourists are sent to log in before any poster is built.
            if (ExamApplication.getAccountInfo().isTourist) {
                TouristManager.goToLogin(MemberActivityNew.this, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            CommonUtils.saveAgentMemberEntryMeta(2);
            MemberCenterPosterDialog posterDialog = new MemberCenterPosterDialog(MemberActivityNew.this);
            Bundle bundle = new Bundle();
            bundle.putString("userRegisterUrl", userRegisterUrl);
            // The rate travels as text and keeps BigDecimal's own string form.
            bundle.putString("priceRate", String.valueOf(scale));
            posterDialog.setArguments(bundle);
            posterDialog.show();

        } else if (id == R.id.buy_btn) {
            // All three purchase buttons share this guard: the service agreement box must be
            // ticked before createForm can run, and TouristManager decides when the callback
            // fires.
            if (isXieYicheck) {
                TouristManager.onClick(MemberActivityNew.this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        createForm();
                    }
                });
            } else {
                ToastUtils.showToast2(this, "请先阅读并确认《考通会员服务协议》", 1);
            }
        } else if (id == R.id.user_state_tv) {
            if (isXieYicheck) {
                TouristManager.onClick(MemberActivityNew.this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        createForm();
                    }
                });
            } else {
                ToastUtils.showToast2(this, "请先阅读并确认《考通会员服务协议》", 1);
            }
        } else if (id == R.id.head_icon) {
            // The member area opens only for users with a positive VIP level and days still
            // remaining. Otherwise the tap does nothing.
            if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() > 0)
                startActivityForResult(new Intent(MemberActivityNew.this, MemberAreaActivity.class), FROM_MEMBER_AREA_REQUEST_CODE);

        } else if (id == R.id.kabao_member_icon || id == R.id.tv_question) {
            Intent intent = new Intent(MemberActivityNew.this, KaBaoActivity.class);
            startActivity(intent);

        } else if (id == R.id.member_play_layout) {
            MobclickAgent.onEvent(this, "memberCenter_video_click");
            Intent mIntent = new Intent();
            mIntent.setClass(this, CCPlayCommentActivity3.class);
            Bundle mBundle = new Bundle();
            String ccid = "";
            // The default branch covers tabs 4 and 8, which share mVipNewInfo3. A missing info
            // object or empty ID leaves ccid as an empty string, and that is still passed on.
            switch (currentPosition) {
                case 1:
                    if (mVipNewInfo1 != null && !TextUtils.isEmpty(mVipNewInfo1.getCCID()))
                        ccid = mVipNewInfo1.getCCID();
                    break;
                case 2:
                    if (mVipNewInfo2 != null && !TextUtils.isEmpty(mVipNewInfo2.getCCID()))
                        ccid = mVipNewInfo2.getCCID();
                    break;
                default:
                    if (mVipNewInfo3 != null && !TextUtils.isEmpty(mVipNewInfo3.getCCID()))
                        ccid = mVipNewInfo3.getCCID();
                    break;
            }
            mBundle.putString("MainVideo", ccid);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            // Applied right after startActivity so that the fade replaces the default transition
            // for this launch.
            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        } else if (id == R.id.see_more_btn) {
            // Flips between the expanded and collapsed state, then rebuilds the privilege list for
            // the current tab so the list matches the label.
            if (isSeeMore) {
                isSeeMore = false;
                see_more_text.setText("更多特权");
            } else {
                isSeeMore = true;
                see_more_text.setText("收起特权");
            }
            setTeQuanList(currentPosition);

        } else if (id == R.id.tequan_db) {
            Intent intent = new Intent(MemberActivityNew.this, MemberNewTQCompareActivity.class);
            intent.putExtra("currentPosition", currentPosition);
            // mPriceInfoList is always the ArrayList created at declaration, so the cast to
            // Serializable holds.
            intent.putExtra("priceList", (Serializable) mPriceInfoList);
            startActivity(intent);

        } else if (id == R.id.upgrade_layout) {
            // The format is used for the expiry date shown in the upgrade dialogs.
            SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
            Date endDate = new Date();
            // Credit for the current membership is its daily cost times the days left. For
            // example, 360 paid for 180 days with 30 days left gives 360 / 180 * 30 = 60. Every
            // upgrade branch below compares this credit with the target tier's price.
            double rePrice = ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege.getBuyLength() * ExamApplication.VipPrivilege.getRemainDays();
            // Upgrade dialogs exist only for tabs 2, 4 and 8. Tab 1 shows nothing.
            if (currentPosition == 2) {

                VipPriceInfo vipPriceInfo2 = null;
                // There is no break here, so if several entries share VipLevel 2, the last one is
                // used.
                for (int i = 0; i < mPriceInfoList.size(); i++) {
                    if (mPriceInfoList.get(i).VipLevel == 2) {
                        vipPriceInfo2 = mPriceInfoList.get(i);
                    }
                }
                // current2_price_p is the chosen option within the level-2 price list; the index
                // must lie within Prices.
                VipPri vipPri2 = vipPriceInfo2.Prices.get(current2_price_p);
                // If the credit does not exceed the target price, the user pays the difference and
                // the new term starts now. For example, a price of 180 and a credit of 60 means
                // 120 is due, with expiry VipLength days from today.
                if (rePrice <= (double) vipPri2.Price) {
                    // The 24L makes the millisecond product long arithmetic, so long terms do not
                    // overflow int.
                    endDate = new Date(System.currentTimeMillis() + vipPri2.VipLength * 24L * 60 * 60 * 1000);
                    String expireTime = f.format(endDate);
                    // The last argument is 1 in every pay-the-difference branch and 2 in every
                    // credit-covers-it branch. The formula string shows the user how the credit
                    // was worked out.
                    new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级功勋会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri2.PriceTypeString, "需付金额：" + Utils.getNum(vipPri2.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                } else {
                    // If the credit exceeds the target price, the surplus becomes extra days at
                    // the target tier's daily rate, rounded up, and the amount due is shown as 0.
                    // For example, a price of 180 for 90 days with a credit of 241 gives 61 / 2 =
                    // 30.5, rounded up to 31 extra days.
                    double diff = rePrice - (double) vipPri2.Price;
                    int diffDays = (int) Math.ceil(diff / (vipPri2.Price / vipPri2.VipLength));
                    endDate = new Date(System.currentTimeMillis() + (vipPri2.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                    String expireTime = f.format(endDate);
                    new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级功勋会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri2.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri2.Price + ")/(" + vipPri2.Price + "/" + vipPri2.VipLength + ")=" + diffDays + "天", 2).show();
                }

            } else if (currentPosition == 4) {
                VipPriceInfo vipPriceInfo3 = null;
                for (int i = 0; i < mPriceInfoList.size(); i++) {
                    if (mPriceInfoList.get(i).VipLevel == 4) {
                        vipPriceInfo3 = mPriceInfoList.get(i);
                    }
                }
                // Tab 4 reads current3_price_p and tab 8 reads current4_price_p, so the index
                // fields are named by tab order, not by level value.
                VipPri vipPri3 = vipPriceInfo3.Prices.get(current3_price_p);
                // Only users at level 1 or 2 get a dialog on tab 4. Other levels fall through
                // silently.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    if (rePrice <= (double) vipPri3.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri3.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级超级会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri3.PriceTypeString, "需付金额：" + Utils.getNum(vipPri3.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {
                        double diff = rePrice - (double) vipPri3.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri3.Price / vipPri3.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri3.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级超级会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri3.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri3.Price + ")/(" + vipPri3.Price + "/" + vipPri3.VipLength + ")=" + diffDays + "天", 2).show();
                    }

                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                    if (rePrice <= (double) vipPri3.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri3.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "功勋会员", "升级超级会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri3.PriceTypeString, "需付金额：" + Utils.getNum(vipPri3.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {

                        double diff = rePrice - (double) vipPri3.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri3.Price / vipPri3.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri3.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "功勋会员", "升级超级会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri3.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri3.Price + ")/(" + vipPri3.Price + "/" + vipPri3.VipLength + ")=" + diffDays + "天", 2).show();
                    }
                }
            } else if (currentPosition == 8) {
                VipPriceInfo vipPriceInfo4 = null;
                for (int i = 0; i < mPriceInfoList.size(); i++) {
                    if (mPriceInfoList.get(i).VipLevel == 8) {
                        vipPriceInfo4 = mPriceInfoList.get(i);
                    }
                }
                VipPri vipPri4 = vipPriceInfo4.Prices.get(current4_price_p);
                // Tab 8 offers upgrades from levels 1, 2 and 4 only.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                    if (rePrice <= (double) vipPri4.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri4.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString, "需付金额：" + Utils.getNum(vipPri4.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {
                        double diff = rePrice - (double) vipPri4.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri4.Price / vipPri4.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri4.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "轻享会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri4.Price + ")/(" + vipPri4.Price + "/" + vipPri4.VipLength + ")=" + diffDays + "天", 2).show();
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                    if (rePrice <= (double) vipPri4.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri4.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "功勋会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString, "需付金额：" + Utils.getNum(vipPri4.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {

                        double diff = rePrice - (double) vipPri4.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri4.Price / vipPri4.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri4.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "功勋会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri4.Price + ")/(" + vipPri4.Price + "/" + vipPri4.VipLength + ")=" + diffDays + "天", 2).show();
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                    if (rePrice <= (double) vipPri4.Price) {
                        endDate = new Date(System.currentTimeMillis() + vipPri4.VipLength * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "超级会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString, "需付金额：" + Utils.getNum(vipPri4.Price - rePrice) + "元", expireTime, ExamApplication.VipPrivilege.getRemainDays() + "*(" + ExamApplication.VipPrivilege.getBuyAmount() + "/" + ExamApplication.VipPrivilege.getBuyLength() + ")" + "=" + Utils.getNum(rePrice), 1).show();
                    } else {
                        double diff = rePrice - (double) vipPri4.Price;
                        int diffDays = (int) Math.ceil(diff / (vipPri4.Price / vipPri4.VipLength));
                        endDate = new Date(System.currentTimeMillis() + (vipPri4.VipLength + diffDays) * 24L * 60 * 60 * 1000);
                        String expireTime = f.format(endDate);
                        new VipUpgradeDialog(MemberActivityNew.this, "超级会员", "升级万能会员", "剩余时长：" + ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额：" + Utils.getNum(rePrice) + "元", "时长：" + vipPri4.PriceTypeString + "<font color='#FFDB84'>+" + diffDays + "天</font>", "需付金额：" + "<font color='#FFDB84'>" + "0" + "</font>" + "元", expireTime, "(" + Utils.getNum(rePrice) + "-" + vipPri4.Price + ")/(" + vipPri4.Price + "/" + vipPri4.VipLength + ")=" + diffDays + "天", 2).show();
                    }
                }
            }


        } else if (id == R.id.vip_lijian_layout || id == R.id.vip_lijian_layout_bottom) {
            VipLijianDialog vipLijianDialog = new VipLijianDialog(MemberActivityNew.this);
            vipLijianDialog.show();
        } else if (id == R.id.xieyi) {
            // Fast repeated taps are ignored so the agreement page is not opened twice.
            if (!NO2Click.isFastClick()) {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "user_xieyi_huiyuan");
                bundle.putString("Url", "https://www.exam-app.example/app/hyfwxy.html");//作为H5地址

                Intent intent_xieyi = new Intent(this, WebviewActivityXieYi.class);
                intent_xieyi.putExtras(bundle);
                startActivity(intent_xieyi);
            }
        }
        else if (id == R.id.xieyi_tv_btn || id == R.id.xieyi_iv_btn) {
            if (!NO2Click.isFastClick()) {
                // The checkbox image is the only visible sign of isXieYicheck, so the flag and the
                // image must change together.
                if (isXieYicheck) {
                    isXieYicheck = false;
                    xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck);
                } else {
                    isXieYicheck = true;
                    xieyi_iv_btn.setImageResource(R.drawable.jiguang_checkbox_uncheck2);
                }
            }
        } else if (id == R.id.yhq_layout) {
            // The coupon choice changes the price shown, so the panel is recomputed for the
            // current tab after each toggle.
            if (isYhqDuiHaoSelect) {
                isYhqDuiHaoSelect = false;
            } else {
                isYhqDuiHaoSelect = true;
            }
            setPricePanel(currentPosition);
        } else if (id == R.id.yuanbao || id == R.id.yuanbao_duihao) {
            // Same as the coupon toggle: the panel is rebuilt so totals reflect the new choice.
            if (isCheckYuanBao) {
                isCheckYuanBao = false;
            } else {
                isCheckYuanBao = true;
            }
            setPricePanel(currentPosition);
        } else if (id == R.id.member1 || id == R.id.member1_s) {
            // currentPosition must be set before the refresh calls, because they all render for
            // the passed tab code. The order is selection, prices, pager, news, then navigation.
            currentPosition = 1;
            setCurrentPosition(currentPosition);
            setPricePanel(currentPosition);
            setViewPager(currentPosition);
            setZiXun(currentPosition);
            setNavLayout();
        } else if (id == R.id.member2 || id == R.id.member2_s) {
            currentPosition = 2;
            setCurrentPosition(currentPosition);
            setPricePanel(currentPosition);
            setViewPager(currentPosition);
            setZiXun(currentPosition);
            setNavLayout();
        } else if (id == R.id.member3 || id == R.id.member3_s) {
            // The third tab maps to code 4, matching the VipLevel filter used in the upgrade
            // branch.
            currentPosition = 4;
            setCurrentPosition(currentPosition);
            setPricePanel(currentPosition);
            setViewPager(currentPosition);
            setZiXun(currentPosition);
            setNavLayout();
        } else if (id == R.id.member4 || id == R.id.member4_s) {
            // The fourth tab maps to code 8. Instead of calling setNavLayout, it hides all six
            // title logos in both the normal and the sticky (_s) navigation bars.
            currentPosition = 8;
            setCurrentPosition(currentPosition);
            setPricePanel(currentPosition);
            setViewPager(currentPosition);
            setZiXun(currentPosition);
            nav_title_logo1.setVisibility(View.GONE);
            nav_title_logo2.setVisibility(View.GONE);
            nav_title_logo3.setVisibility(View.GONE);
            nav_title_logo1_s.setVisibility(View.GONE);
            nav_title_logo2_s.setVisibility(View.GONE);
            nav_title_logo3_s.setVisibility(View.GONE);
        } else if (id == R.id.bottom_btn_left) {
            MobclickAgent.onEvent(this, "memberCenter_buttom_mine_click");
            // This opens the member area without the VIP-level check applied to the head icon.
            startActivityForResult(new Intent(MemberActivityNew.this, MemberAreaActivity.class), FROM_MEMBER_AREA_REQUEST_CODE);
        } else if (id == R.id.bottom_btn_right) {
            if (isXieYicheck) {
                TouristManager.onClick(MemberActivityNew.this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        createForm();
                    }
                });
            } else {
                ToastUtils.showToast2(this, "请先阅读并确认《考通会员服务协议》", 1);
            }
        }
        // Reached by every branch except the early returns, which track the click themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
