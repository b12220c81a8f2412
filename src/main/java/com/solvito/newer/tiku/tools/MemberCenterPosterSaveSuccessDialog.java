/*
 * Shows a centered confirmation after a poster is saved, stating the reward amount priceRate from
 * the fragment arguments with that amount in red. The acknowledge button closes it. initView
 * caches the layout, text and button views that initData and onClickListener use afterwards, so it
 * must run first.
 */
package com.solvito.newer.tiku.tools;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.solvito.lyyCustom.base.BaseDialogFragment;
import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.tiku.util.ScreenUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.solvito.wantiku.databinding.DialogPosterSuccessLayoutBinding;
import com.wellevel.smarthealth.utils.SpannableUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class MemberCenterPosterSaveSuccessDialog extends BaseDialogFragment<DialogPosterSuccessLayoutBinding> {

    private TextView btn_know;
    private String priceRate;
    private View dialog_layout;
    private TextView tv_content;

    public MemberCenterPosterSaveSuccessDialog(FragmentActivity activity) {
        super(Gravity.CENTER, activity,"",true);
    }

    @Override
    public void initView() {
        dialog_layout = mDialogView.dialogLayout;
        tv_content = mDialogView.tvContent;
        btn_know = mDialogView.btnKnow;
        // The width is set in a posted runnable, so it takes effect after the current main-thread
        // work. The panel is the screen width minus 60 dp.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = dialog_layout.getLayoutParams();
                layoutParams.width = ScreenUtil.getScreenWidth(activity) - Utils.dip2px(activity,60);
                dialog_layout.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle =getArguments();
        if(bundle != null){
            priceRate=bundle.getString("priceRate");
        }
        dialog_layout.setBackground(DrawableUtil.setRoundBgColor(Utils.dip2px(activity,10),Color.WHITE));
        // A missing priceRate still produces text, which reads null元 through string concatenation.
        String price=priceRate+"元";
        String content="用户通过你的专属海报二维码，开通超级年会员，您可获得"+price+"现金（可立即提现）";
        // The red span starts at index 26, the length of the fixed prefix before the amount, and
        // ends after price. For priceRate 30 the span is [26, 29), covering 30元.
        SpannableUtil.INSTANCE.createSpannable(content).setStartAndEndAndStyle(26,26+price.length(), ContextCompat.getColor(activity, R.color.color_ff4241),0).build(tv_content);
        btn_know.setBackground(DrawableUtil.setYellowBtnStyle());
    }

    @Override
    public void onClickListener() {
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_poster_success_layout;
    }
}
