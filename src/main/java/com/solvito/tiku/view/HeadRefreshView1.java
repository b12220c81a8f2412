package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.view.HeadView;

/**
 * Pull-down header of the news-flash lists: a line of text telling the pull state.
 */
public class HeadRefreshView1 extends FrameLayout implements HeadView {
    private final TextView mText;

    public HeadRefreshView1(Context context) {
        this(context, null);
    }

    public HeadRefreshView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mText.setPadding(0, padding, 0, padding);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        normal();
    }

    @Override
    public void begin() {
        mText.setText("下拉刷新");
    }

    @Override
    public void progress(float progress, float all) {
        mText.setText(progress >= all ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void finishing(float progress, float all) {
        mText.setText("刷新完成");
    }

    @Override
    public void loading() {
        mText.setText("正在刷新...");
    }

    @Override
    public void normal() {
        mText.setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }
}
