/*
 * Shows a dialog with a code string passed to the constructor, an underlined copy link and two
 * buttons, and every tap goes through onClick. The copy link puts the code on the clipboard and
 * shows a toast. The submit button calls mListener.jihuo() and then dismisses, and the close
 * button only dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ZiLiaoNoJihuoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private String ActiveCode;
    private ImageView close;
    private TextView submit_btn;
    private TextView code;
    private TextView copy;

    /**
     * The whole view is built during construction, so a caller only needs show() afterwards. The
     * window is widened to MATCH_PARENT after setContentView, which overrides the width the dialog
     * style would otherwise give.
     */
    public ZiLiaoNoJihuoDialog(Context context,String ActiveCode, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.ActiveCode = ActiveCode;

        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ziliao_no_jihuo);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        code = (TextView) findViewById(R.id.code);
        // A null code and an empty code both end up as empty text.
        if (TextUtils.isEmpty(ActiveCode)){
            code.setText("");
        }else {
            code.setText(ActiveCode);
        }
        copy = (TextView) findViewById(R.id.copy);
        // setFlags replaces all paint flags with only the underline flag, so anti-aliasing is lost
        // and has to be switched on again on the next line.
        copy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        copy.getPaint().setAntiAlias(true);
        copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // The listener may be null, and in that case submit only dismisses the dialog.
                if (mListener != null){
                    mListener.jihuo();
                }
                dismiss();
                break;
            case R.id.copy:
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the ActiveCode field, not the TextView's text, and the toast is shown
                // with the duration 1000 passed to ToastUtils.
                cmb.setText(ActiveCode);
                ToastUtils.showToast(mContext,"复制成功",1000);
                break;
            default:
                break;
        }
        // Runs after the switch for every clicked view, close included, so each tap is reported to
        // SensorsData click tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Callback for the submit button, called from onClick on the UI thread before the dialog is
     * dismissed.
     */
    public interface Listener {
        void jihuo();
    }

}
