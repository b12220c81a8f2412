/*
 * Consent dialog whose body text has two tappable agreement titles. Each title opens
 * WebviewActivityXieYi with a Type and a Url passed in a Bundle. Two buttons report the user's
 * choice to a Listener. The back key and outside taps are ignored, so the user leaves the dialog
 * through the close button (back callback) or the submit button (submit callback), and each button
 * calls the listener before dismissing. Each span overrides updateDrawState so the titles are
 * drawn in the app colour without an underline.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.WebviewActivityXieYi;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SplashXieYiDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    /**
     * May be null, in which case the buttons only dismiss the dialog.
     */
    private Listener mListener;
    private TextView submit_btn;
    private TextView mClose;
    private TextView text1;

    public SplashXieYiDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_splash_xieyi);
        // Unlike the other dialogs, an outside tap doesn't cancel this one, so an explicit choice
        // is needed.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        mClose = (TextView) findViewById(R.id.close);
        mClose.setOnClickListener(this);

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        text1 = (TextView) findViewById(R.id.text1);
        // The span offsets applied below depend on this exact text. Changing any character before
        // or between the two titles moves them.
        SpannableString spannableStringTop = new SpannableString("亲爱的用户，感谢您信任并使用万题库，我们依据相关法律制定了《用户协议》和《隐私政策》，请您在点击同意之前详细阅读并充分理解相关条款。");
        ClickableSpan clickableSpanTop1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle xieyiBundle = new Bundle();
                // The Type key tells the web screen which agreement it is showing; the Url key
                // gives the page to load.
                xieyiBundle.putString("Type", "user_xieyi");
                xieyiBundle.putString("Url", "http://www.exam-app.example/app/xieyiweilai.html");
                Intent intent = new Intent(mContext, WebviewActivityXieYi.class);
                intent.putExtras(xieyiBundle);
                mContext.startActivity(intent);
                // Link taps are reported separately here, because they don't pass through the
                // dialog's own onClick.
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with no underline and no shadow, a 2dp stroke
                // width converted by Utils.dip2px, and the new_head_bg colour.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                ds.setStrokeWidth(Utils.dip2px(mContext, 2));
                ds.setColor(mContext.getResources().getColor(R.color.new_head_bg));
            }
        };

        ClickableSpan clickableSpanTop2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle xieyiBundle = new Bundle();
                // Same flow as the first span, but with the privacy-policy Type and page.
                xieyiBundle.putString("Type", "yinsi");
                xieyiBundle.putString("Url", "http://www.exam-app.example/app/yinsiweilai.html");
                Intent intent = new Intent(mContext, WebviewActivityXieYi.class);
                intent.putExtras(xieyiBundle);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                ds.setStrokeWidth(Utils.dip2px(mContext, 2));
                ds.setColor(mContext.getResources().getColor(R.color.new_head_bg));
            }
        };

        // link the two agreement titles
        spannableStringTop.setSpan(clickableSpanTop1, 29, 35, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // End offsets are exclusive. The range 29–35 covers the six characters 《用户协议》 and 36–42
        // covers 《隐私政策》, leaving the 和 at index 35 plain.
        spannableStringTop.setSpan(clickableSpanTop2,  36, 42, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Without a movement method the spans would be drawn but taps on them would not reach
        // ClickableSpan.onClick.
        text1.setMovementMethod(LinkMovementMethod.getInstance()); // 使可点击链接可以跳转
        text1.setText(spannableStringTop);
    }

    /**
     * Receives exactly one callback per user choice: back from the close button or submit from the
     * submit button. Either way, the dialog dismisses itself right after the callback.
     */
    public interface Listener {
        void back();

        void submit();
    }


    /**
     * The empty override swallows the back key, which Dialog would otherwise use to cancel the
     * dialog without calling either callback.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                if (mListener != null) {
                    // The callback runs while the dialog is still showing, before dismiss.
                    mListener.back();
                }
                dismiss();
            }
            break;
            case R.id.submit_btn: {
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
            }
            break;
        }
        // Button clicks are reported here, after the dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
