/*
 * Shows an invitation dialog with an animated submit button and a close icon. initView loads an
 * animation from resources and attaches it to the submit button. onClick either just closes the
 * dialog (close icon) or notifies the optional Listener and then closes it (submit). Each click is
 * reported to analytics afterwards.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DaKaYaoQingDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    Listener listener;
    private ImageView close;

    public DaKaYaoQingDialog(Context context, Listener listeners) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.listener = listeners;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_yaoqing);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        // The animation is loaded with the dialog's context; setAnimation schedules it for the
        // button's next draw rather than starting it immediately.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animtion_daka);
        submit_btn.setAnimation(animation);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing through the icon does not notify the listener; only submit does.
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // submit is called before dismiss, while the dialog is still shown.
                if (listener != null) {
                    listener.submit();
                }
                dismiss();
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by the caller to react to the submit button.
     */
    public interface Listener {
        void submit();
    }
}
