/*
 * A dialog themed with gAlertDialogTheme whose content is the dialog_wx_loading layout, inflated
 * through the context's LayoutInflater service.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solvito.wantiku.R;

public class WxLoadingDialog extends Dialog {
    private Context mContext;
    public WxLoadingDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_wx_loading, null);
        setContentView(view);
    }

    /**
     * This constructor only applies the given theme; it sets no content view and leaves mContext
     * null.
     */
    public WxLoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
