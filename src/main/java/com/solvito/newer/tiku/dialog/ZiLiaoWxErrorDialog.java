/*
 * Shows a dialog that an outside touch cannot close, with two buttons. The left button only
 * dismisses. The right button sends a WeChat OpenSDK SubscribeMessage request through gotoWX and
 * then dismisses. Every click is also passed to SensorsData click tracking.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ZiLiaoWxErrorDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView btn_left;
    private TextView btn_right;

    public ZiLiaoWxErrorDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ziliao_wxerror);
        // Outside touches are ignored, so the dialog closes only through its buttons or a cancel
        // such as the back key.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right =  (TextView) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                gotoWX();
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Creates the IWXAPI with the application instance rather than the dialog's context, and takes
     * the third element of VersionConfig.getShareIds() as the app id. Scene and template id also
     * come from VersionConfig. sendReq hands the request off, and the caller dismisses the dialog
     * right away without waiting for any response.
     */
    private void gotoWX() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        String wxAPPID = VersionConfig.getShareIds()[2];
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), wxAPPID);
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = VersionConfig.getScene();
        req.templateID = VersionConfig.getTemplateID();
        api.sendReq(req);
    }
}
