/*
 * Shows a full-screen, untitled dialog that asks the user to turn on notifications, with a flag
 * choosing which close control appears. The main button logs an analytics event, opens the
 * notification settings and dismisses. Outside touches, back presses and both close controls
 * notify the optional Listener through onCancel. Call setListener before the user can interact, or
 * those cancel notifications are lost.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class OpenPushDialog2 extends Dialog implements android.view.View.OnClickListener {
    /**
     * Kept for the analytics event and the notification-settings navigation in onClick.
     */
    private Context mContext;
    private ImageView close;
    private TextView button, button_close;
    public interface Listener {
        public void onCancel();
    }
    /**
     * Stays null until setListener is called, so every call site checks it first.
     */
    Listener mListener;
    /**
     * 0 shows the image close icon and hides the text close button, and 1 does the reverse. Any
     * other value leaves both at the visibility set in the layout.
     */
    private int flag;
    public OpenPushDialog2(Context context, int flag) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.flag = flag;
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_open_push2);
        // An outside touch cancels the dialog, and the cancel goes through the OnCancelListener
        // below, so the Listener hears about it.
        setCanceledOnTouchOutside(true);
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        // Runs after setContentView because findViewById needs the inflated layout.
        initView();
    }

    private void initView() {
        button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(this);
        button_close = (TextView) findViewById(R.id.button_close);
        button_close.setOnClickListener(this);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        if (flag == 0) {
            button_close.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
        } else if (flag == 1) {
            button_close.setVisibility(View.VISIBLE);
            close.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                // The event is logged before the settings screen is opened.
                MobclickAgent.onEvent(mContext, "message-open-my");
                Utils.toNotificationSetting(mContext);
                dismiss();
                break;
            case  R.id.close:
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
                break;
            case  R.id.button_close:
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
                break;
            default:
                break;

        }
        // Runs after the switch for every tapped view, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Calls dismiss instead of the default cancel behaviour, so the OnCancelListener does not fire
     * as well and onCancel runs once per back press.
     */
    @Override
    public void onBackPressed() {
        if (mListener != null) {
            mListener.onCancel();
        }
        this.dismiss();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
