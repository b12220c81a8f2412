package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Shown when a trial video starts: tells how long the free trial lasts. "Keep watching" closes
 * it; "buy" hands over to the caller, which opens the payment screen. Nothing is unlocked here.
 */
public class ChapterAuditionDialog extends Dialog implements View.OnClickListener {
    private Listener mListener;

    public interface Listener {
        void close();

        void goToBuy();
    }

    public ChapterAuditionDialog(Context context, Listener listener) {
        this(context, listener, "开通会员即可观看完整课程");
    }

    ChapterAuditionDialog(Context context, Listener listener, String buyInfo) {
        super(context, R.style.upgrade_dialog);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chapter_audition);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        int minutes = ExamApplication.mChapterShiTingInfo.TrialLimitLength / 60;
        ((TextView) findViewById(R.id.info)).setText("本课程可免费试听" + minutes + "分钟，" + buyInfo);
        ((ImageView) findViewById(R.id.close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.submit_btn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.submit_btn) {
            mListener.goToBuy();
        } else {
            mListener.close();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
