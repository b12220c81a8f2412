/*
 * Shows a membership promotion dialog whose price, slogan, title and privilege summary come from a
 * VipToast and the app-wide VIP config. The note constructor inflates the layout and binds the
 * views. setVipToast is then called to fill them, and the toast it stores is what dismiss writes
 * to shared preferences under a key built from the current subject parent id. The go button opens
 * MemberActivityNew with the report type as its source extra, logs an event and dismisses. The
 * theme-only constructor skips the layout and view binding, so only the note constructor prepares
 * the views that setVipToast uses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipToast;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 会员上线提示弹窗
 */
public class NewVipOnlineDialog extends Dialog implements View.OnClickListener {

    private int VipReportType = 8; // 打开会员页时上报的来源
    private Context mContext;
    private String mShowNote;
    Button mButtonGo;
    TextView mTextPromotionPrice;
    TextView mTextVipSlogan;
    TextView mOnlineTitle;
    TextView mTextUnit;

    TextView mInfo;
    /**
     * dismiss joins this to the subject parent id and a fixed suffix to form the preference key,
     * so each parent subject keeps its own record.
     */
    public static final String LOCAL_ONLINE_VIP_DIALOG_KEY = "LOCAL_ONLINE_VIP_DIALOG_KEY2";

    VipToast mVipToast;


    public NewVipOnlineDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * note is later put into the privilege summary as the largest possible saving.
     */
    public NewVipOnlineDialog(Context context, String note) {
        super(context, R.style.gAlertDialogTheme_vip);

        mContext = context;
        mShowNote = note;

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mRoot = factory.inflate(R.layout.dialog_vip_online, null);
        this.setContentView(mRoot);

        initView(mRoot);
    }

    /**
     * Changes the source extra sent when the go button is clicked; without a call it stays 8.
     */
    public void setVipReportType(int mVipReportType) {
        VipReportType = mVipReportType;
    }

    private void initView(View mRoot) {
        setCanceledOnTouchOutside(true);
        mButtonGo = (Button) mRoot.findViewById(R.id.button_go);
        mTextPromotionPrice = (TextView) mRoot.findViewById(R.id.text_promotion_price);
        mTextVipSlogan = (TextView) mRoot.findViewById(R.id.text_vip_slogan);
        // Lets a long slogan scroll inside its view instead of being cut off.
        mTextVipSlogan.setMovementMethod(ScrollingMovementMethod.getInstance());
        mOnlineTitle = (TextView) mRoot.findViewById(R.id.text_vip_title);
        mTextUnit = (TextView) mRoot.findViewById(R.id.text_unit);
        mInfo = (TextView) mRoot.findViewById(R.id.info);
        mButtonGo.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * When called with a non-null toast, dismiss stores
     * mVipToast.getEnd().
     */
    public void setVipToast(VipToast tVipToast) {
        mVipToast = tVipToast;
        if (mVipToast == null) {
            return;
        }

        if (!TextUtils.isEmpty(mVipToast.getPrice())) {
            String tPrice = mVipToast.getPrice();
            // Expects an amount and a unit split by a slash. For example, 199元/年 puts 199 in the
            // price view and 元/年 in the unit view. Any other number of parts leaves both views
            // unchanged.
            String[] split = tPrice.split("/");
            if (split.length == 2) {
                String price = split[0].replace("元", "");
                mTextPromotionPrice.setText(price);
                mTextUnit.setText("元/" + split[1]);
            }

        }

        // A missing description or title clears the view rather than keeping the layout's text.
        mTextVipSlogan.setText(TextUtils.isEmpty(mVipToast.getDesc()) ? "" : mVipToast.getDesc());
        mOnlineTitle.setText(TextUtils.isEmpty(mVipToast.getToastTitle()) ? "" : mVipToast.getToastTitle());

        // Uses only the first config whose level id is 4. For example, 12 privileges with note 300
        // give 尊享12+特权，最高可省300元. If no config has level 4, the info view keeps its layout text.
        List<VipNewInfo> configs = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        for (int i = 0; i < configs.size(); i++) {
            VipNewInfo vipNewInfo = configs.get(i);
            if (vipNewInfo.getLevelId() == 4) {
                mInfo.setText("尊享" + vipNewInfo.getPris().size() + "+特权，最高可省" + mShowNote + "元");
                break;
            }
        }

    }

    @Override
    public void dismiss() {
        MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(getContext());
        // For parent id 5 the key is 5LOCAL_ONLINE_VIP_DIALOG_KEY2isShwoVip.
        String isShwoVip = ExamApplication.subjectParentId+LOCAL_ONLINE_VIP_DIALOG_KEY + "isShwoVip";
        // Any dismiss, including an outside touch, stores the toast's end value when a toast is set.
        // That value marks this toast as already shown.
        if (mVipToast != null) {
            mySharedPreferences.setValue(isShwoVip, mVipToast.getEnd());
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_go:
            Intent intent = new Intent(mContext, MemberActivityNew.class);
            // The report type is read at click time, so a setVipReportType call takes effect any
            // time before the click.
            intent.putExtra("source", VipReportType);
            mContext.startActivity(intent);
            MobclickAgent.onEvent(mContext, "huiyuan_shangjia_click");
            dismiss();
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
