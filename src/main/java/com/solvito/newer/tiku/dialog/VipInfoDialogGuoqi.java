/*
 * Shows a full-screen renewal prompt whose button always reads "立即续费", with extra behaviour only
 * for type 8. For that type initView sets a dedicated picture and logs a Umeng exposure event.
 * onClick logs a matching click event and sends source 14. Every go-button click starts
 * MemberActivityNew with the level VipUtils gives for the type, then dismisses.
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

public class VipInfoDialogGuoqi extends Dialog implements android.view.View.OnClickListener {

    private Activity mContext;
    MediumBoldTextView mButtonGo;
    /**
     * Only 8 is checked in initView and onClick; other values keep the layout's picture, send
     * source 0 and log no Umeng event.
     */
    private int type;
    private ImageView img;
    private TextView tv1;


    public VipInfoDialogGuoqi(Activity context, int type) {
        super(context, R.style.dialog);
        mContext = context;
        this.type = type;
        // The feature request must precede setContentView, which initView needs before it can look
        // up the button and image.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_vip_info_guoqi);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        mButtonGo = (MediumBoldTextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        tv1 = (TextView) findViewById(R.id.tv1);
        VipUtils.getVipLevelByPrivilege(type);

        if (type == 8) {//daka
            img.setImageResource(R.drawable.vip_popup_dialog_daka_guoqi);

            // initView runs inside the constructor, so this exposure event counts dialogs built
            // for type 8, whether or not show is later called.
            MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_exposure");
        }
        String text = "立即续费";
        mButtonGo.setText(text);
    }

    @Override
    public void onClick(View v) {

        int source=0;
        switch (v.getId()) {
            case R.id.button_go:

                switch (type) {

                    case 8://daka
                        source = 14;
                        // Pairs with the exposure event in initView, so the two counts can be
                        // compared for the same prompt.
                        MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_click");
                        break;

                    default:
                        break;
                }
                //跳转哪里，关闭 弹窗
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // The tab index comes from VipUtils for this dialog's type, the same mapping the
                // other membership dialogs use.
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                intent.putExtra("source", source);
                mContext.startActivity(intent);

                dismiss();
                break;

            default:
                break;
        }
        // Reports the click to the auto-track helper after the switch, for any view routed to this
        // listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
