/*
 * Shows a full-screen dialog whose single button records an unlock time and flag in
 * ExamApplication and then opens WeChat's launcher screen, provided the WeChat SDK reports a high
 * enough API level. The constructor inflates the layout and shows the dialog, so creating it is
 * enough to display it.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//解锁的第二个dialog，打开微信
public class KaoBaUnlockDialog2 extends Dialog implements View.OnClickListener {

    private RelativeLayout btn_add_wenxin;
    private Context mContext;


    public KaoBaUnlockDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.zzc_view_unlock2_dialog);


        this.setCanceledOnTouchOutside(true);

        initView();

        this.show();
    }

    private Listener listerner;

    /**
     * Stores a refresh callback supplied by the caller.
     */
    public void setListener(Listener listerner) {
        this.listerner = listerner;
    }

    private void initView() {
        btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_weixin) {
            openWeixin();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openWeixin() {
        // The timestamp and the flag are set before the install check, so they are recorded even
        // when the method returns early with the toast.
        ExamApplication.mKaoBaUnlockTime = System.currentTimeMillis();
        ExamApplication.mKaobaUnlockPay = true;

        IWXAPI msgApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        msgApi.registerApp(Keys.APP_ID);
        // getWXAppSupportAPI is compared against a fixed threshold. Any value below it counts as
        // not installed, and only a toast is shown.
        boolean isInstall = msgApi.getWXAppSupportAPI() >= 0x22000001;
        if (!isInstall) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }

        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
        // The explicit component targets WeChat's LauncherUI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }

    public interface Listener {
        void refresh();
    }

}
