/*
 * A notice shown after a card activation. It shows the subject name with the level name for mType
 * and the end time exactly as given. The caller supplies the end time already formatted, the form
 * KaBaoJiHuoDialog hands to its listener. Submit calls Listener.submit when a listener is set and
 * then dismisses, while close only dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

//卡包激活成功
public class KaBaoJiHuoSucDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView info;
    private TextView info2;
    private TextView submit_btn;
    private int mType;
    private Listener mListener;
    /**
     * Displayed as it stands, with no parsing or reformatting.
     */
    private String mEndTime;

    public KaBaoJiHuoSucDialog(Context context, int type, String endTime, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        mType = type;
        mEndTime = endTime;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kabao_jihuo_suc);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        info = (TextView) findViewById(R.id.info);
        info2 = (TextView) findViewById(R.id.info2);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        // ExamApplication.subjectParentName is read once at construction. If it is null, Java
        // string concatenation writes "null" into the text.
        info.setText("您的"+ExamApplication.subjectParentName+"万题库"+VipUtils.getPrivilegeName(mType));
        // A null end time would also show as the text "null".
        info2.setText("到期时间："+mEndTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // The listener may be null, in which case submit just closes the dialog.
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        // Every click is tracked after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {

        void submit();
    }


}
