/*
 * Full-screen dialog that advertises one VIP privilege, chosen by the type code passed in.
 * initView picks the image and caption for the type and logs an exposure event for some types.
 * onClick maps the same type to a source value, logs a click event for some types, and opens
 * MemberActivityNew at the VIP level VipUtils returns for that privilege. Type 8822 acts as
 * privilege 8 everywhere except its source value.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MediumBoldTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看VIP详情的弹窗
 */
public class VipInfoDialog extends Dialog implements View.OnClickListener {

    MediumBoldTextView mButtonGo;
    private Activity mContext;
    /**
     * Privilege code; 8822 is looked up as 8 but sends its own source value.
     */
    private int type;
    private ImageView img;
    private TextView tv1;

    public VipInfoDialog(Activity context, int type) {
        super(context, R.style.dialog);
        mContext = context;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_vip_info);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        mButtonGo = (MediumBoldTextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);

        img = findViewById(R.id.img);
        tv1 = findViewById(R.id.tv1);

        // Resolved once and reused for the caption and the button label; e.g. type 8822 resolves
        // VipUtils.getVipLevelByPrivilege(8).
        int privilegeId = VipUtils.getVipLevelByPrivilege(type == 8822 ? 8 : type);
        switch (type) {
            case 8:
            case 8822:      //精品打卡
                img.setImageResource(R.drawable.vip_popup_dialog_daka);
                tv1.setText("精品打卡，" + VipUtils.getPrivilegeName(privilegeId) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_exposure");
                break;
            case 10:        //名师系列课
                img.setImageResource(R.drawable.vip_popup_dialog_mingshi);
                tv1.setText("享名师系列课，" + VipUtils.getPrivilegeName(privilegeId) + "专享");
                break;
            case 12:        //精选资料
                img.setImageResource(R.drawable.vip_popup_dialog_ziliao);
                tv1.setText("精选资料，" + VipUtils.getPrivilegeName(privilegeId) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_ziliao_tankuang_exposure");
                break;
            case 7:         //模考补考
                img.setImageResource(R.drawable.vip_popup_dialog_mokao);
                tv1.setText("模考补考，" + VipUtils.getPrivilegeName(privilegeId) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_bukao_tankuang_exposure");
                break;
            case 2:         //直播回放
                img.setImageResource(R.drawable.vip_popup_dialog_zhibo);
                tv1.setText("直播回放，" + VipUtils.getPrivilegeName(privilegeId) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_huifang_tankuang_exposure");
                break;
            case 11:        //会员周报
                img.setImageResource(R.drawable.vip_popup_dialog_zhoubao);
                tv1.setText("会员周报，" + VipUtils.getPrivilegeName(privilegeId) + "专享");
                break;
            case 17:    //万答
                img.setImageResource(R.drawable.dialog_vip_zhuanshu_dayi_title_icon);
                tv1.setText("万答，" + VipUtils.getPrivilegeName(privilegeId) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_dayi_tankuang_exposure");
                break;
            // An unlisted type keeps the layout's default image and text and logs nothing, but the
            // button label is still set below.
            default:
                break;
        }

        // Set for every type, including ones with no case above.
        mButtonGo.setText("了解" + VipUtils.getPrivilegeName(privilegeId));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_go) {
            Intent intent = new Intent(mContext, MemberActivityNew.class);
            // Stays 0 for any type not listed below.
            int source = 0;
            switch (type) {
                case 8:
                    MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_click");
                    source = 31;
                    break;
                case 8822:      //精品打卡
                    MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_click");
                    source = 14;
                    break;
                case 10:        //名师系列课
                    source = 17;
                    break;
                case 12:        //精选资料
                    MobclickAgent.onEvent(mContext, "huiyuan_mine_ziliao_tankuang_click");
                    source = 30;
                    break;
                case 7:         //模考补考
                    MobclickAgent.onEvent(mContext, "huiyuan_mine_bukao_tankuang_click");
                    source = 32;
                    break;
                case 2:         //直播回放
                    MobclickAgent.onEvent(mContext, "huiyuan_mine_huifang_tankuang_click");
                    source = 33;
                    break;
                case 11:        //会员周报
                    source = 42;
                    break;
                case 17:    //万答
                    MobclickAgent.onEvent(mContext, "huiyuan_mine_dayi_tankuang_click");
                    source = 44;
                    break;
                default:
                    break;
            }

            intent.putExtra("source", source);
            int currentPosition;
            // The same 8822-to-8 mapping as initView, so the member page opens at the level the
            // caption named.
            if (type == 8822) {
                currentPosition = VipUtils.getVipLevelByPrivilege(8);      //精品打卡
            } else {
                currentPosition = VipUtils.getVipLevelByPrivilege(type);
            }
            intent.putExtra("currentPosition", currentPosition);
            mContext.startActivity(intent);
            dismiss();
        }
        // Tracking runs for every clicked view, whether or not it is the button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
