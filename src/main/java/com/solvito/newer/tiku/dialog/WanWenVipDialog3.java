/*
 * Tells the user their free answers are used up and offers an upgrade, with a second button that
 * hands control back to the caller through Listener.share. The constructor stores the counts and
 * listener before initView, which fills the text and wires both buttons to this dialog's onClick.
 * The upgrade button opens MemberActivityNew, the share button calls the listener, both then
 * dismiss, and every click is reported to SensorsDataAutoTrackHelper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WanWenVipDialog3 extends Dialog implements View.OnClickListener{
    private Context mContext;
    TextView mButtonGo;
   private int mTimes;
   private int mTimes2;
    private TextView content;
    private TextView content2;
    private TextView button_share;
    private Listener mListener;
    public WanWenVipDialog3(Context context, int times, int times2,Listener listener)
    {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mTimes = times;
        mTimes2 = times2;
        // The listener may be null; the share branch checks it before calling.
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_vip_wanwen3);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();

    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        content = findViewById(R.id.content);
        content2 = findViewById(R.id.content2);
        // With times 5 the first line says 5 free answers are used up; Html.fromHtml renders the
        // font tags of the second line as red spans.
        content.setText(Html.fromHtml("您"+ mTimes +"次免费问答已用尽"));
        content2.setText(Html.fromHtml("<font color='#FF5757'>升级超级会员</font> 每日<font color='#FF5757'>"+mTimes2+"</font>次提问"));
        mButtonGo = findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        button_share = findViewById(R.id.button_share);
        button_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_go:
                if (!NO2Click.isFastClick()){
                    Intent intent = new Intent(mContext, MemberActivityNew.class);
                    intent.putExtra("source",76);
                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(44));
                    mContext.startActivity(intent);
                    dismiss();
                }
                break;
            case R.id.button_share:
                // A click flagged by NO2Click.isFastClick() skips both the callback and dismiss
                // and is only tracked.
                if (!NO2Click.isFastClick()){
                    if (mListener != null)
                        mListener.share();
                    dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by the caller to react to the share button; share is called before the dialog
     * dismisses.
     */
    public interface Listener{
        void share();
    }
}
