/*
 * Shows a coupon dialog. The constructor stores the spend threshold, discount and validity labels,
 * then initView writes them into the layout. For example, MinPayPrice 100 with CouponPrice 20
 * shows "20" as the price and "满100元减20" as the rule. Touches outside do not close it. The close
 * icon just dismisses, while the submit button dismisses and then calls the caller's
 * Listener.back.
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

public class VipManJianDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;

    private TextView date,price,info;
    private int MinPayPrice;
    private int CouponPrice;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;

    private Listener mListener;

    /**
     * All values must be stored before initView runs at the end of the constructor, because
     * initView reads them to fill the texts.
     */
    public VipManJianDialog(Context context,int MinPayPrice,int CouponPrice,
                            String ExpireBeginTimeTitle,String ExpireEndTimeTitle,
                            Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext=context;
        mListener=listener;
        this.MinPayPrice=MinPayPrice;
        this.CouponPrice=CouponPrice;
        this.ExpireBeginTimeTitle=ExpireBeginTimeTitle;
        this.ExpireEndTimeTitle=ExpireEndTimeTitle;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_manjian);
        // Only the close and submit buttons end the dialog; a touch outside it does nothing.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        close=(ImageView) findViewById(R.id.close);
        submit_btn=(TextView) findViewById(R.id.submit_btn);

        price=(TextView) findViewById(R.id.price);
        date=(TextView) findViewById(R.id.date);
        info=(TextView) findViewById(R.id.info);
        price.setText(""+CouponPrice);
        // The two labels are joined with a dash inside parentheses, for example "A" and "B" give
        // "(A-B)".
        date.setText("("+ExpireBeginTimeTitle+"-"+ExpireEndTimeTitle+")");
        info.setText("满"+MinPayPrice+"元减"+CouponPrice);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The dialog is dismissed before back is called, so the callback runs with it
                // already closing.
                dismiss();
                if (mListener != null) {
                    mListener.back();
                }
                dismiss();

                break;
            case R.id.close:
                dismiss();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // back key is ignored
    @Override
    public void onBackPressed() {
    }



    /**
     * back is invoked only from the submit button, never from the close icon or the back key.
     */
    public interface Listener{
       void back();
    }
}
