/*
 * Shows a two-button confirmation dialog and passes the choice to a Listener supplied by the
 * caller. The constructor inflates the layout and sizes the window. initView then binds both
 * buttons to onClick, which calls cancel or submit on the listener, closes the dialog and reports
 * the click for analytics. The listener may be null, in which case either button only closes the
 * dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DaKaSettingDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView cancel_btn;
    private TextView submit_btn;
    /**
     * May be null; it is checked before each call.
     */
    Listener mListener;

    public DaKaSettingDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_setting);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    /**
     * Must run after setContentView in the constructor, because before that the button lookups
     * would find nothing.
     */
    private void initView() {
        cancel_btn = findViewById(R.id.cancel_btn);
        submit_btn = findViewById(R.id.submit_btn);
        cancel_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // The listener runs before dismiss, so its callback executes while the dialog is
                // still showing.
                if (mListener != null) {
                    mListener.cancel();
                }
                dismiss();
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Callbacks for the two buttons; each fires once per click, just before the dialog closes.
     */
    public interface Listener {
        void cancel();

        void submit();
    }
}
