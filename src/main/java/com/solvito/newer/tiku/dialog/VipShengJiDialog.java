/*
 * Shows a coupon dialog that the user cannot cancel. The constructor stores the coupon price, the
 * validity titles, a type code and a callback, builds the window, and then runs initView, which
 * fills the texts from those fields. The type code picks a promotional line; for types 5 and 6
 * that line counts privileges from the application-wide VIP config. The submit button calls
 * Listener.back() and then dismisses, while the close button only dismisses. The back key and
 * outside touches are ignored, so the user can close it only with these two buttons, and every
 * click is reported to the Sensors analytics helper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class VipShengJiDialog extends Dialog implements View.OnClickListener {
    private TextView price;
    private TextView date;
    private Listener mListener;

    /**
     * Callback run when the submit button is tapped, before the dialog dismisses.
     */
    public interface Listener{
        void back();
    }

    private int type;
    private Context mContext;
    private int MinPayPrice;
    private int CouponPrice;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;

    /**
     * Fields are assigned before initView runs because initView reads CouponPrice, both title
     * strings and type.
     */
    public VipShengJiDialog(Context context, int minPayPrice,int couponPrice,String expireBeginTimeTitle,String expireEndTimeTitle,int type, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        MinPayPrice = minPayPrice;
        CouponPrice = couponPrice;
        ExpireBeginTimeTitle = expireBeginTimeTitle;
        ExpireEndTimeTitle = expireEndTimeTitle;
        this.type = type;
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_shengji);
        setCanceledOnTouchOutside(false);
        // Full width, height sized to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private ImageView close;
    private TextView submit_btn;

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);

        price = findViewById(R.id.price);
        date = findViewById(R.id.date);
        info = findViewById(R.id.info);
        // Appending an empty string turns the int into a String; passing the int directly would
        // make setText look it up as a string resource id.
        price.setText(CouponPrice+"");

        // Stays empty for any type outside 1 to 6, or when types 5 and 6 find no matching level
        // id, which leaves the red part of the message blank.
        String what = "";
        if (type == 1){
            what = "升级功勋会员享教材章节免费刷特权！";
        }else if (type == 2 ){
            what = "升级功勋会员享精品3套卷免费特权！";
        }else if (type == 3){
            what = "升级功勋会员享高频数据免费刷特权！";
        }else if (type== 4 ){
            what = "升级超级会员享章节课免费学特权！";
        }else if (type==5){
            // Takes the first config whose level id is 4 and puts its privilege count into the
            // text, so a config with 12 privileges yields 12 followed by a plus sign in the
            // message.
            List<VipNewInfo> configs = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
            for (int i=0;i<configs.size();i++){
                VipNewInfo vipNewInfo = configs.get(i);
                if (vipNewInfo.getLevelId()==4){
                    what = "升级超级会员，加享"+vipNewInfo.getPris().size()+"+超级特权！";
                    break;
                }
            }
        }else if (type==6){
            // Same search as type 5, but for level id 8.
            List<VipNewInfo> configs = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
            for (int i=0;i<configs.size();i++){
                VipNewInfo vipNewInfo = configs.get(i);
                if (vipNewInfo.getLevelId()==8){
                    what = "升级万能会员，加享"+vipNewInfo.getPris().size()+"+超级特权！";
                    break;
                }
            }
        }
        // Html.fromHtml renders the font tag, so the type-specific line appears in red after the
        // coupon amount.
        info.setText(Html.fromHtml("叮～"+CouponPrice+"元会员升级券已到帐！<font  color=#FF5757>"+what+"</font>"));
        // Shows the validity range as the begin and end titles joined by a hyphen.
        date.setText(ExpireBeginTimeTitle+"-"+ExpireEndTimeTitle);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    private TextView info;

    /**
     * Submit notifies the listener before dismissing, and clicks on either view still reach the
     * tracking call after the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                if (mListener!=null)
                    mListener.back();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Consumes the back key without calling super, so back never dismisses this dialog.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
