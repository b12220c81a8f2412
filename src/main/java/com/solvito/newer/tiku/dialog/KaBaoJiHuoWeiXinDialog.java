/*
 * Shows a prompt whose message names the privilege for the given type. Its submit button opens a
 * WeChat mini program through CommonUtils, passing the weChat object's string form. The
 * constructor requests no title before setContentView, sizes the window to full width, and then
 * initView wires both buttons to this dialog's onClick.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class KaBaoJiHuoWeiXinDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    private int type;
    private TextView info;
    private final Object weChat;

    public KaBaoJiHuoWeiXinDialog(Context context, int type, Object weChat) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.type = type;
        this.weChat = weChat;
        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kabao_jihuo_weixin);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        info = findViewById(R.id.info);
        info.setText("尊敬的" + VipUtils.getPrivilegeName(type) + "用户，请尽快添加班主任微信，帮您开通对应考试的课程");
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
                // Submit launches the mini program first and then dismisses, so both buttons close
                // the dialog. Every click, matched or not, is then reported to the Sensors
                // tracker.
                MiniProgram();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void MiniProgram() {
        CommonUtils.startWxMinApp(mContext, weChat.toString());
    }
}
