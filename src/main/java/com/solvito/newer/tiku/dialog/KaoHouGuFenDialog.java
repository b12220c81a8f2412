/*
 * Asks the user for an estimated score on one question, with a hint that shows the question's full
 * score. The submit button passes the raw entered text to Listener.submit and then closes. Nothing
 * validates the input, so the caller gets whatever string was typed, including an empty one.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class KaoHouGuFenDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;
    private EditText tv_question;
    private String mSocre;

    public KaoHouGuFenDialog(Context context, String score, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mSocre = score;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kao_gufen);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        tv_question = (EditText) findViewById(R.id.tv_question);
        // A numeric score is formatted through Utils.getNum, so "5.0" is parsed to 5.0 before
        // formatting. A non-numeric string falls into the catch and is shown verbatim. mSocre must
        // be non-null, because parseDouble throws NullPointerException for null and this catch
        // only handles NumberFormatException.
        try {
            double score = Double.parseDouble(mSocre);
            tv_question.setHint("请输入您估算的分数, 本题" + Utils.getNum(score) + "分");
        } catch (NumberFormatException e) {
            tv_question.setHint("请输入您估算的分数, 本题" + mSocre + "分");
        }

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only submit is handled; tapping outside cancels the dialog without reporting anything to
        // the listener.
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    String text = tv_question.getText().toString();
                    mListener.submit(text);
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void submit(String score);
    }
}
