/*
 * Membership upsell keyed by a privilege type. initView sets the feature text, logs an exposure
 * event through MobclickAgent, and picks upgrade or join wording by comparing the user's level in
 * ExamApplication.VipPrivilege with the level mapped from type. onClick maps the same type to a
 * source code and a click event, then either closes through Listener.close or opens
 * MemberActivityNew. An Activity is required because one type launches with
 * startActivityForResult. Outside touches and the back key do nothing.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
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
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MemberNewYinDaoDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private Listener mListener;
    private ImageView close;
    private TextView title;
    private TextView tequan;
    private TextView tv1;
    private TextView tv2;
    private TextView tequan_info2;
    private TextView mButtonGo;
    private int type;

    public MemberNewYinDaoDialog(Activity context, int type, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_new_yindao);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        tequan = (TextView) findViewById(R.id.tequan);
        tequan_info2 = (TextView) findViewById(R.id.tequan_info2);
        mButtonGo = (TextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        // Types 19 and 20 hide tv1 and tv2, while 21 and 22 keep them. Type 23 sets its text
        // without an exposure event, and any other type leaves the layout's feature text as is.
        switch (type) {
            case 19: {
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tequan.setText("全科、全套章节课免费");
                MobclickAgent.onEvent(mContext, "huiyuan_zhangjieke_tankuang_exposure");
                break;
            }
            case 20: {
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tequan.setText("教材章节练习免费");
                MobclickAgent.onEvent(mContext, "huiyuan_jiaocai_tankuang_exposure");
                break;
            }
            case 21: {
                tequan.setText("精品3套卷免费");
                MobclickAgent.onEvent(mContext, "huiyuan_santaojuan_tankuang_exposure");
                break;
            }
            case 22: {
                tequan.setText("高频数据免费");
                MobclickAgent.onEvent(mContext, "huiyuan_gaopin_tankuang_exposure");
                break;
            }
            case 23: {
                tequan.setText("通关必刷免费");
                break;
            }
            default:
        }

        int vipLevelByPrivilege = VipUtils.getVipLevelByPrivilege(type);
        // A current level above zero but below the target, with remaining days at zero or more,
        // shows upgrade wording. Anything else, including a user with no level, shows the join
        // wording.
        if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getUserVipLevel() < vipLevelByPrivilege && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
            title.setText("升级" + VipUtils.getPrivilegeName(vipLevelByPrivilege));
            tequan_info2.setText("可抵现升级");
            tequan_info2.setTextColor(Color.parseColor("#FFDB84"));
            tequan_info2.setBackgroundResource(R.drawable.dialog_member_new_yindao_money_bg2);
        } else {
            title.setText("成为" + VipUtils.getPrivilegeName(vipLevelByPrivilege));
            String info = getInfo(vipLevelByPrivilege);
            // In this branch the badge reads either the new-user text or a saving amount from
            // getInfo. That amount is empty if no price entry matches vipLevelByPrivilege.
            if (VipUtils.HasSubjectConfig() && !ExamApplication.IsOldPeople && ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                tequan_info2.setText("新人有福利");
            } else {
                tequan_info2.setText("可省" + info + "元");
            }
            tequan_info2.setTextColor(Color.parseColor("#FFFFFF"));
            tequan_info2.setBackgroundResource(R.drawable.dialog_member_new_yindao_money_bg);
        }
        // The button label is set for every type, independent of the branch above.
        mButtonGo.setText("了解" + VipUtils.getPrivilegeName(vipLevelByPrivilege));
    }

    @Override
    public void onClick(View v) {
        int source = 0;
        // This switch runs on every click, close included, so the click event is logged for types
        // 19 to 22 even when the user only closes the dialog.
        switch (type) {
            case 19: {
                source = 38;
                MobclickAgent.onEvent(mContext, "huiyuan_zhangjieke_tankuang_click");
                break;
            }
            case 20: {
                source = 39;
                MobclickAgent.onEvent(mContext, "huiyuan_jiaocai_tankuang_click");
                break;
            }
            case 21: {
                source = 41;
                MobclickAgent.onEvent(mContext, "huiyuan_santaojuan_tankuang_click");
                break;
            }
            case 22: {
                source = 40;
                MobclickAgent.onEvent(mContext, "huiyuan_gaopin_tankuang_click");
                break;
            }
            case 23: {
                source = 65;
                break;
            }
            default:
        }
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
                break;
            case R.id.button_go:
                // source is whatever the switch above chose, and 0 for unlisted types.
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                intent.putExtra("source", source);
                // Type 23 opens the member page with request code 1638, so the host Activity's
                // onActivityResult can react to it. Other types launch without waiting for a
                // result.
                if (type == 23) {
                    mContext.startActivityForResult(intent, 1638);
                } else {
                    mContext.startActivity(intent);
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private String getInfo(int vipLevel) {
        // For the first entry whose VipLevel matches, returns the SaveAmount of its last Prices
        // entry truncated to an integer, so 120.5 gives "120". No list or no match gives "".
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
