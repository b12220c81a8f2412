/*
 * A prompt that shows a count passed in by the caller and offers two actions, submit and submit2,
 * plus a close icon. The constructor stores the count before initView, which formats it into the
 * info text. Each action button calls its own Listener method when a listener is set and then
 * dismisses the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class JieTiRefreshDialog2 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView info;
    private TextView submit_btn;
    private TextView submit_btn2;
    /**
     * Must be assigned before initView runs, since initView reads it to build the label.
     */
    private int mErrorCount;
    private Listener mListener;

    public JieTiRefreshDialog2(Context context, int errorCount, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mErrorCount = errorCount;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jieti_refresh2);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        info = (TextView) findViewById(R.id.info);
        // The int is joined to a suffix as it stands: a count of 3 shows as "3道", and 0 or a
        // negative value is shown without any check.
        info.setText(mErrorCount+"道");
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn2 = (TextView) findViewById(R.id.submit_btn2);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        submit_btn2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
            // Only submit2 reaches the listener's second method; the other button never calls it.
            case R.id.submit_btn2:
                if (mListener != null) {
                    mListener.submit2();
                }
                dismiss();
                break;
        }
        // Tracked after the switch, for all three buttons.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {

        void submit();

        void submit2();

    }


}
