/*
 * Shows a full-width share sheet anchored to the bottom, with three rows. Tapping weixin or
 * pengyouquan calls the matching Listener method and then dismisses; cancel only dismisses. The
 * constructor sets the window's gravity and animation style, then sizes the window and calls
 * initView to wire the rows. Outside taps close the sheet without calling the listener.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GWTShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public GWTShareDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_gwt_share);
        // Set before the dialog is first shown, so the first show already uses this position and
        // animation style.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        // MATCH_PARENT width together with BOTTOM gravity makes the sheet as wide as the window
        // allows, along the bottom edge.
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private Listener mListener;

    /**
     * The rows are cast to RelativeLayout in initView, so those ids have to be RelativeLayouts in
     * the layout.
     */
    private RelativeLayout weixin;
    private RelativeLayout pengyouquan;
    private RelativeLayout cancel;

    private void initView() {
        weixin = (RelativeLayout) findViewById(R.id.weixin);
        pengyouquan = (RelativeLayout) findViewById(R.id.pengyouquan);
        cancel = (RelativeLayout) findViewById(R.id.cancel);

        weixin.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin:
                // The callback runs before dismiss. With a null listener both share rows act as
                // plain close buttons.
                if (mListener != null) {
                    mListener.weixin();
                }

                this.dismiss();
                break;
            case R.id.pengyouquan:
                if (mListener != null) {
                    mListener.pengyouquan();
                }

                this.dismiss();
                break;
            // Cancel sends no callback, just like an outside tap.
            case R.id.cancel:
                this.dismiss();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void weixin();

        void pengyouquan();
    }
}
