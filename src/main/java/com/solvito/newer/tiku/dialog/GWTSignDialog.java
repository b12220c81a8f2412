/*
 * Shows two numbers in a title-less dialog: num1 in the tian view as it is, and num2 in the fen
 * view with a plus sign in front. The submit button calls Listener.submit and then dismisses; the
 * bottom view and outside taps only dismiss. The constructor copies the values into fields before
 * initView reads them, so they have to be passed at construction.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GWTSignDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public GWTSignDialog(Context context, int num1, int num2, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // Assigned before initView, which runs at the end of the constructor and reads both
        // fields.
        this.num1 = num1;
        this.num2 = num2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_gwt_sign);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private Listener mListener;
    private int num1;
    private int num2;

    private TextView tian;
    private TextView fen;
    private TextView submit_btn;
    /**
     * A plain View, so any view type with this id in the layout can serve as a close area.
     */
    private View bottom;
    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        tian=(TextView) findViewById(R.id.tian);
        fen=(TextView) findViewById(R.id.fen);
        bottom=findViewById(R.id.bottom);
        submit_btn.setOnClickListener(this);
        bottom.setOnClickListener(this);
        // Concatenation turns the int into text. setText(int) would instead look up a string
        // resource with that id. For num1 = 7 the view shows "7".
        tian.setText(""+num1);
        // The plus is always added in front, so num2 = 5 shows "+5" and num2 = -3 shows "+-3".
        fen.setText("+"+num2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    // Notifies the listener before dismiss. A null listener makes this button
                    // behave like bottom.
                    mListener.submit();
                }
                this.dismiss();
                break;
            case R.id.bottom:
                this.dismiss();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void submit();
    }
}
