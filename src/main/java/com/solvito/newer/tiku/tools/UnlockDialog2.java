/*
 * Shows a full-screen dialog with one button that sends the user to the head master's WeChat mini
 * program. A click dismisses the dialog and calls openWeixin, which records the unlock attempt in
 * application-wide fields, checks the installed WeChat API level and then launches the mini
 * program. The constructor calls show() itself. unLockSucess is separate: it marks the app
 * unlocked and notifies the Listener, leaving the dialog in place.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class UnlockDialog2 extends Dialog implements View.OnClickListener {

    private Context          mContext;
    private RelativeLayout   btn_add_wenxin;
    private Listener         listerner;
    /**
     * Supplies the mini-program target; openWeixin's counting task reads the application-wide head
     * master info instead.
     */
    private HeadMasterInfo   mHeadMasterInfo;

    public interface Listener {
        public void refresh();
    }

    public UnlockDialog2(final Context context, HeadMasterInfo headMasterInfo ) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        mHeadMasterInfo = headMasterInfo;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(R.layout.view_unlock2_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        MobclickAgent.onEvent(context, "verify_study_play");
        WeChatStatisticsUtils.getInstence().execute(mContext,5,1);
        show();
    }

    public void setListener(final Listener l) {
        listerner = l;
    }

    private void initView() {
        btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_add_weixin:
                // The dialog closes before the launch attempt, so it stays closed even if
                // openWeixin stops at the install check.
                dismiss();
                MobclickAgent.onEvent(mContext, "verify_add_weixin");
                openWeixin();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void unLockSucess() {

        // Sets the global unlock flag before refresh(), so the listener already sees it.
        ExamApplication.IsLock = 1;
        if (listerner != null)
            listerner.refresh();
        MyToast.show(mContext, "解锁成功", 1000);
    }

    private void openWeixin() {
        // These fields are written before the install check, so they are set whether or not the
        // launch goes ahead.
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;
        WeChatStatisticsUtils.getInstence().execute(mContext,5,2);
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // Proceeds only when the SDK reports a supported API level at or above this threshold;
        // otherwise a toast is shown and nothing is launched.
        boolean isWXAppInstalled = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isWXAppInstalled) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(mContext, "V4_open_wexin");
        // Counts the hand-off for the head master on a background task before the mini program
        // opens.
        Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
        CommonUtils.startWxMinApp(mContext,mHeadMasterInfo.weChat);
    }
}
