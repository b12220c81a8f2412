package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Shown when the free trial of a video has run out: watch the trial again, buy (the caller opens
 * the payment screen), or close, which leaves the player. Nothing is unlocked here.
 */
public class ChapterAuditionDialog2 extends Dialog implements View.OnClickListener {
    private Listener mListener;

    public interface Listener {
        void goToBuy();

        void reSee();

        void close();
    }

    public ChapterAuditionDialog2(Context context, Listener listener) {
        this(context, listener, "试听已结束，开通会员即可观看完整课程");
    }

    ChapterAuditionDialog2(Context context, Listener listener, String info) {
        super(context, R.style.upgrade_dialog);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chapter_audition2);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ((TextView) findViewById(R.id.info)).setText(info);
        ((ImageView) findViewById(R.id.close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.resee_btn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.submit_btn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buying keeps the dialog up: the trial stays over until the caller dismisses it after a
        // purchase.
        if (v.getId() == R.id.submit_btn) {
            mListener.goToBuy();
        } else if (v.getId() == R.id.resee_btn) {
            dismiss();
            mListener.reSee();
        } else {
            dismiss();
            mListener.close();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
