/*
 * Shows a full-screen notice that membership for the current subject was bought.
 * ExamApplication.BANNER_AD_VIEW_SELECT chooses one of two variants: a course-claim panel or an
 * invite panel. The constructor inflates the layout, wires the views and shows the dialog, so
 * callers only need to create it. The single action button follows the same flag, and every click
 * is reported to analytics.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.wellevel.smarthealth.utils.SpannableUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class MemberOpenSucDialog extends Dialog implements View.OnClickListener {


    private Context mContext;

    private ImageView close;
    private TextView info;
    private TextView button;

    private View  yaoqing_layout;
    private View  three_course_layout;
    private AppCompatTextView three_two_tv;

    /**
     * requestWindowFeature has to come before setContentView, because Android rejects feature
     * requests once content is added. The window is stretched to match_parent in both directions,
     * and a touch outside cancels the dialog.
     */
    public MemberOpenSucDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_member_open_suc);

        setCanceledOnTouchOutside(true);
        initView();
        show();
    }

    private void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        info = findViewById(R.id.info);
        // The title uses subjectParentName as it stands when the dialog is built.
        info.setText(ExamApplication.subjectParentName+"会员购买成功");
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        yaoqing_layout = findViewById(R.id.yaoqing_layout);
        three_course_layout=findViewById(R.id.three_course_layout);
        three_two_tv=findViewById(R.id.three_two_tv);
        if(ExamApplication.BANNER_AD_VIEW_SELECT){
            yaoqing_layout.setVisibility(View.GONE);
            three_course_layout.setVisibility(View.VISIBLE);
            button.setText("立即领取");
            // Everything from index 4 to the end, the part after the first four characters 立即领取,
            // is drawn in the yj_red_two colour.
            String text="立即领取取证训练营";
            SpannableUtil.INSTANCE.createSpannable(text)
                    .setStartAndEndAndStyle(4, text.length(), ContextCompat.getColor(mContext,R.color.yj_red_two),0)
                    .build(three_two_tv);
        }else {
            three_course_layout.setVisibility(View.GONE);
            yaoqing_layout.setVisibility(View.VISIBLE);
            button.setText("去邀请");
        }
    }

    @Override
    public void onClick(View v) {
        // The flag is read again at click time, so the action chosen here follows its current
        // value.
        switch (v.getId()){
            case R.id.button:
                if(ExamApplication.BANNER_AD_VIEW_SELECT){
                    // The activity returned by getActivity is cast to FragmentActivity, which
                    // throws ClassCastException if it is any other type.
                    CommonUtils.startWeChatOrMixApp((FragmentActivity) ExamApplication.getInstance().getActivity(),-1,"51");
                }else {
                    Intent intent = new Intent(mContext, JSVipActivity.class);
                    mContext.startActivity(intent);
                }
                // The dialog closes once either action has started.
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
