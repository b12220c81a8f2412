/*
 * Prompts the user from an inflated layout that has a go button and a close icon. The go button
 * opens MemberActivityNew with a fixed source code and a position that VipUtils derives for
 * privilege 28, then dismisses without calling the listener. The close icon calls Listener.close()
 * and then dismisses. Outside touches and the back key are ignored, so these two views are the
 * only ways the user can close it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipZiliaoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Listener mListener;

    /**
     * The listener may be null; onClick checks it before calling close().
     */
    public VipZiliaoDialog(Context context, Listener listener) {
        super(context, R.style.gAlertDialogTheme);
        mContext = context;
        mListener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contextView = inflater.inflate(R.layout.dialog_vip_ziliao, null);
        setContentView(contextView);
        this.initView(contextView);
    }

    private ImageView close;

    private void initView(View contextView) {
        this.setCanceledOnTouchOutside(false);
        close = contextView.findViewById(R.id.close);
        close.setOnClickListener(this);
        mButtonGo = contextView.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    TextView mButtonGo;

    /**
     * Theme-only constructor: no content view is set, no buttons are wired, and mContext and
     * mListener stay null.
     */
    public VipZiliaoDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                // Launches the activity through the stored context and then dismisses; close() is
                // not invoked on this path.
                Intent intent1 = new Intent(mContext,MemberActivityNew.class);
                intent1.putExtra("source",69);
                intent1.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(28));
                mContext.startActivity(intent1);
                dismiss();
                break;
            case R.id.close:
                if (mListener!=null)
                    mListener.close();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Swallows the back key, so only the two buttons dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    public interface Listener{
        void close();
    }
}
