/*
 * Shows a full-screen notice that this content is not open yet, with the caller's timeStr placed
 * in the message. The button or a touch outside closes it. The constructor calls init, which
 * builds and shows the dialog at once.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class MiJuanUnOpenDialog extends Dialog implements View.OnClickListener {

    private TextView time;
    private TextView btn;

    private Context mContext;
    private String timeStr;

    public MiJuanUnOpenDialog(Context context,String timeStr) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.timeStr = timeStr;
        init();
    }

    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.mijuan_unopen_dialog);

        setCanceledOnTouchOutside(true);
        initView();
        show();
    }

    private void initView() {
        time = findViewById(R.id.time);
        // timeStr is inserted as given, so a null value prints as null.
        time.setText("持续更新，"+timeStr+"上线~");
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the button dismisses the dialog, and the click is reported to analytics in either
        // case.
        if(v.getId() == R.id.btn){
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
