/*
 * Shows a full-screen exam-date notice built from a KaoShiTimeInfo. It has a title from
 * ExamApplication.subjectParentName, the date part of ExamDate, an optional comment and, when
 * allowed, a WeChat ID with guide text. The submit button calls Listener.onAddWeiXin only when the
 * WeChat block is shown, then always dismisses; the close icon only dismisses. The caller must
 * call show.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class KaoShiTingXingDialog extends Dialog implements View.OnClickListener {

    private TextView dialog_title;
    private TextView dialog_time;
    private TextView dialog_count_down_detail;
    private LinearLayout weixin_layout;
    private TextView weixin_hao;
    private TextView weixin_text;
    private TextView submit;
    private Context mContext;
    Listener mListener;
    private KaoShiTimeInfo info;
    private ImageView mClose;
    private String wechat;

    /**
     * info and wechat are stored before init, because initView reads both to decide what is
     * visible.
     */
    public KaoShiTingXingDialog(Context context, Listener listerner, KaoShiTimeInfo info, String wechat) {
        super(context, R.style.upgrade_dialog);
        this.mListener = listerner;
        this.info = info;
        this.wechat = wechat;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.kaoshi_tingxing_dialog);


        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        dialog_title.setText(ExamApplication.subjectParentName + "考试时间");
        dialog_time = (TextView) findViewById(R.id.dialog_time);
        dialog_count_down_detail = (TextView) findViewById(R.id.dialog_count_down_detail);
        weixin_layout = (LinearLayout) findViewById(R.id.weixin_layout);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_text = (TextView) findViewById(R.id.weixin_text);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // The date row needs a nonzero ExamDateId and an ExamDate that is neither empty nor the
        // literal "null".
        if (info.ExamDateId != 0 && !TextUtils.isEmpty(info.ExamDate) && !"null".equals(info.ExamDate)) {
            dialog_time.setVisibility(View.VISIBLE);
            // Only the text before the first "T" is shown, and a value with no "T" is shown whole.
            // A value made only of "T" characters splits to an empty array and hides the row.
            String splits[] = info.ExamDate.split("T");
            if (null != splits && splits.length > 0) {
                dialog_time.setText(splits[0]);
            } else {
                dialog_time.setVisibility(View.GONE);
            }
        } else {
            dialog_time.setVisibility(View.GONE);
        }
        // The countdown comment is treated like the date: empty text or the literal "null" hides
        // it.
        if (!TextUtils.isEmpty(info.ExamDateComment) && !"null".equals(info.ExamDateComment)) {
            dialog_count_down_detail.setText(info.ExamDateComment);
            dialog_count_down_detail.setVisibility(View.VISIBLE);
        } else {
            dialog_count_down_detail.setVisibility(View.GONE);
        }
        // The WeChat block needs both a nonzero ResourceState and a usable wechat string. In that
        // case the button text comes from info.ButtonText; otherwise the button reads "知道了".
        if (info.ResourceState != 0) {
            if (!TextUtils.isEmpty(wechat) && !"null".equals(wechat)) {
                weixin_layout.setVisibility(View.VISIBLE);
                weixin_hao.setText("加微信：" + wechat);
                weixin_text.setText(info.GuideText);
                submit.setText(info.ButtonText);
            } else {
                weixin_layout.setVisibility(View.GONE);
                submit.setText("知道了");
            }
        } else {
            weixin_layout.setVisibility(View.GONE);
            submit.setText("知道了");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit:
                // This repeats the visibility test from initView, so the callback fires only when
                // the WeChat block was shown.
                if (info.ResourceState != 0) {
                    //目前该状态botton跳转都是微信
                    if (!TextUtils.isEmpty(wechat) && !"null".equals(wechat)) {
                        if (mListener != null) {
                            mListener.onAddWeiXin();
                        }
                    }
                }
                // The dialog dismisses in every case, whether or not the listener was called.
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface Listener {
        void onAddWeiXin();
    }
}
