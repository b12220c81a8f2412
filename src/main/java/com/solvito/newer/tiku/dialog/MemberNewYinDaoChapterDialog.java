/*
 * Membership upsell for the chapter flow; only the close button or the go button can end it.
 * initView picks the title and badge by comparing the user's level in ExamApplication.VipPrivilege
 * with the level mapped from type. The go button stores today's date in MySharedPreferences and
 * then opens MemberActivityNew.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MemberNewYinDaoChapterDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Listener mListener;
    private ImageView close;
    private TextView title;
    private TextView tequan;
    private TextView tequan_info2;
    private TextView mButtonGo;
    private int type;

    public MemberNewYinDaoChapterDialog(Context context, int type, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_new_yindao_chapter);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        tequan = (TextView) findViewById(R.id.tequan);
        tequan_info2 = (TextView) findViewById(R.id.tequan_info2);
        mButtonGo = (TextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        // The target level is computed once here and reused for the title, the saving text and the
        // button label.
        int vipLevelByPrivilege = VipUtils.getVipLevelByPrivilege(type);
        // Only type 19 fills the title and badge; for any other type they keep the layout's text
        // and only the button label is set.
        if (type == 19) {
            // The upgrade branch needs three things at once: a current level above zero, a level
            // below the target, and remaining days of zero or more. For example, level 1 against a
            // target of 2 with 0 days left still counts as an upgrade.
            if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getUserVipLevel() < vipLevelByPrivilege && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                title.setText("升级" + VipUtils.getPrivilegeName(vipLevelByPrivilege));
                tequan_info2.setText("可抵现升级");
                tequan_info2.setTextColor(Color.parseColor("#FFDB84"));
                tequan_info2.setBackgroundResource(R.drawable.dialog_member_new_yindao_money_bg2);
            } else {
                title.setText("成为" + VipUtils.getPrivilegeName(vipLevelByPrivilege));
                String info = getInfo(vipLevelByPrivilege);
                // The new-user text wins over the saving amount only when a subject config exists,
                // the user is not marked old, and the limit countdown is above zero. Otherwise the
                // badge shows getInfo's amount, which is empty when no price entry matches.
                if (VipUtils.HasSubjectConfig() && !ExamApplication.IsOldPeople && ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                    tequan_info2.setText("新人有福利");
                } else {
                    tequan_info2.setText("可省" + info + "元");
                }
                tequan_info2.setTextColor(Color.parseColor("#FFFFFF"));
                tequan_info2.setBackgroundResource(R.drawable.dialog_member_new_yindao_money_bg);
            }
        }
        mButtonGo.setText("了解" + VipUtils.getPrivilegeName(vipLevelByPrivilege));
    }

    @Override
    public void onClick(View v) {
        // source stays 0 for every type except 19.
        int source = 0;
        if (type == 19) {
            source = 38;
        }
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
                break;
            case R.id.button_go:
                //记录点击时间
                String timeToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(mContext);
                mySharedPreferences.setValue(ExamApplication.subjectParentId + "isHuiYuan_chapter_click" + ExamApplication.getSubjectID(), timeToday);

                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                intent.putExtra("source", source);
                mContext.startActivity(intent);
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private String getInfo(int vipLevel) {
        // Scans in order and stops at the first entry whose VipLevel matches, then truncates that
        // entry's last SaveAmount to an int, so 99.9 becomes "99". A null list, an empty list or
        // no match yields "".
        List<VipPriceInfo> mPriceInfoList = ExamApplication.mPriceInfoList;
        String info = "";
        if (mPriceInfoList != null && mPriceInfoList.size() > 0) {
            for (int i = 0; i < mPriceInfoList.size(); i++) {
                VipPriceInfo vipPriceInfo = mPriceInfoList.get(i);
                if (vipLevel == vipPriceInfo.VipLevel) {
                    info = "" + Double.valueOf(vipPriceInfo.Prices.get(vipPriceInfo.Prices.size() - 1).SaveAmount).intValue();
                    break;
                }
            }
        }
        return info;
    }

    @Override
    public void onBackPressed() {
    }

    public interface Listener {
        void close();
    }
}
