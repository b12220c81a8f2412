/*
 * Confirms a successful activation by showing the caller's expiry time string in red inside a
 * congratulation line. The constructor stores the string, sets up the untitled full-width window
 * and calls initView, which fills the info view and wires the close icon and submit button; both
 * only dismiss, and every click is reported to SensorsDataAutoTrackHelper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ZiLiaoJiHuoSucDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private ImageView close;
    private String mTime;
    private TextView info;

    public ZiLiaoJiHuoSucDialog(Context context,String time) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mTime = time;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_ziliao_jihuo_suc);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        info =  findViewById(R.id.info);
        // mTime goes into the markup as given, so it is shown exactly as the caller formatted it;
        // a null value prints as null.
        info.setText(Html.fromHtml("恭喜，您的激活码到期时间为<font color='#FF5757'>"+mTime+"</font>；有效期内您可以畅看所有考点资料～"));
        submit_btn = findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
