/*
 * Shows a full-screen prompt with one add-WeChat button as soon as it is constructed, and logs its
 * exposure. A tap logs an event and runs openWeixin. openWeixin records the time and a pay flag in
 * ExamApplication and registers the app with the WeChat SDK. It then checks the SDK support level:
 * below the threshold it shows a toast, otherwise it starts a count task and calls the listener.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class UnlockPastExamDialog2 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout btn_add_wenxin;//添加微信
    /**
     * Set after construction through setListener; it may be null, in which case a supported tap
     * does nothing further.
     */
    private Listener mListener;

    public UnlockPastExamDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_unlock2_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        MobclickAgent.onEvent(mContext, "verify_study_play");
        WeChatStatisticsUtils.getInstence().execute(mContext, 4, 1);
        // The dialog is already visible when the constructor returns, so any listener is attached
        // to a dialog on screen.
        show();
    }

    private void initView() {
        btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                MobclickAgent.onEvent(mContext, "verify_add_weixin");
                openWeixin();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 开启微信
     */
    private void openWeixin() {
        // The time and flag are written before the support check, so they are recorded even when
        // the toast path is taken.
        ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
        ExamApplication.mUnlockPastExamPay = true;
        WeChatStatisticsUtils.getInstence().execute(mContext, 4, 2);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        //将该app注册到微信

        api.registerApp(Keys.APP_ID);
        // Compares the support level the WeChat SDK reports against a fixed threshold; anything
        // lower takes the toast path.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            //自定义事件
            MobclickAgent.onEvent(mContext, "V4_open_wexin");
            MasterIdCountRunnable masterIdRunnable = new MasterIdCountRunnable(android.R.attr.id, 2);
            Utils.executeTask(masterIdRunnable);
            // The listener is reached only on the supported path, never after the toast.
            if(mListener != null)
                mListener.onAddWeiXin();
        }
    }

    public void setListener(UnlockPastExamDialog2.Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onAddWeiXin();//添加微信
    }
}
