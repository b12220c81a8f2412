/*
 * Full-screen dialog with a single button that tries to bring WeChat to the foreground. The
 * constructor shows the dialog straight away. openWeixin records a timestamp and a flag in static
 * ExamApplication fields. It then asks the WeChat OpenSDK for the installed app's supported API
 * level and either starts WeChat's launcher activity or shows a toast.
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

public class GWTUnlockDialog2 extends Dialog implements
        View.OnClickListener {

    private Context mContext;
    private RelativeLayout btn_add_wenxin;
    private Listener listerner;

    public GWTUnlockDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.gwt_view_unlock2_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        show();
    }

    public void setListener(Listener listerner) {
        this.listerner = listerner;
    }

    private void initView() {
        btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                openWeixin();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 打开微信，未安装或版本不支持时提示
     */
    private void openWeixin() {
        // The timestamp and flag are set before the support check, so they are recorded even when
        // only the toast appears.
        ExamApplication.mgwtUnlockTime = System.currentTimeMillis();
        ExamApplication.mgwtUnlockPay = true;
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // The supported API level reported by the SDK is compared with a fixed minimum. Any lower
        // value takes the toast branch.
        boolean isWXAppSupportAPI = api.getWXAppSupportAPI() >= 0x22000001 ? true : false;
        if (isWXAppSupportAPI) {//支持，打开微信
            //启动微信
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
            // Activity. Android throws ActivityNotFoundException if the named WeChat component
            // does not exist.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            mContext.startActivity(intent);
        } else {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
        }

    }

    public interface Listener {
        void refresh();
    }

}
