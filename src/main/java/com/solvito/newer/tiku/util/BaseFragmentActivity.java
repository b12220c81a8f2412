/*
 * Provides a shared activity shell with a title bar and a content container. onCreate loads a base
 * layout with both, applies the status-bar style and looks up the title-bar views. Subclasses then
 * call setContentLayout to add their own layout to the container, which also binds ButterKnife to
 * the activity. The back arrow and the system back key both hide the soft keyboard, finish the
 * activity and play a slide-out animation. Each lifecycle callback logs the concrete class name.
 */
package com.solvito.newer.tiku.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class BaseFragmentActivity extends FragmentActivity {
    private ImageView mBack;
    private TextView mTitle;
    private View contentView;
    private RelativeLayout mTitleLayout;
    private LinearLayout mContentViewLayout;
    private ImageView mRight;
    private View mHeadLine;
    /**
     * Read only by setStatusBar; values other than 0 and 1 leave the status bar untouched.
     */
    private int statusType = 1;//状态栏样式 0为透明, 1为同颜色的状态栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_one);
        // statusType is still its default of 1 here unless setType ran before super.onCreate, and
        // a later setType changes nothing until setStatusBar runs again.
        setStatusBar();
        // Must follow setContentView because it looks up views in activity_base_one; the title and
        // visibility helpers below dereference these fields, so they need onCreate to have run
        // first.
        initView();
        Log.e("Activity", getClass().getSimpleName() + "：onCreate");

    }

    private void initView() {
        this.mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        this.mBack = (ImageView) findViewById(R.id.back);
        this.mTitle = (TextView) findViewById(butterknife.R.id.title);
        this.mRight = findViewById(R.id.right_iv);
        this.mHeadLine = findViewById(R.id.head_line);
        this.mContentViewLayout = (LinearLayout) findViewById(R.id.content);
        // The arrow goes through onTopBack so subclasses can override only this button, and the
        // click is also reported to the Sensors Data auto-track helper.
        this.mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseFragmentActivity.this.onTopBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SuppressLint({"LongLogTag"})
    protected void onRestart() {
        super.onRestart();
        Log.e("Activity", getClass().getSimpleName() + "：onRestart");
    }

    @SuppressLint({"LongLogTag"})
    protected void onStart() {
        super.onStart();
        Log.e("Activity", getClass().getSimpleName() + "：onStart");
    }

    @SuppressLint({"LongLogTag"})
    protected void onResume() {
        super.onResume();
        Log.e("Activity", getClass().getSimpleName() + "：onResume");
    }

    @SuppressLint({"LongLogTag"})
    protected void onPause() {
        super.onPause();
        Log.e("Activity", getClass().getSimpleName() + "：onPause");
    }

    @SuppressLint({"LongLogTag"})
    protected void onStop() {
        super.onStop();
        Log.e("Activity", getClass().getSimpleName() + "：onStop");
    }

    @SuppressLint({"LongLogTag"})
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Activity", getClass().getSimpleName() + "：onDestroy");
    }

    public void setContentLayout(int resId) {
        // Inflated with a null parent, so the root's own layout attributes are dropped and
        // replaced by the match_parent params set below.
        this.contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId,
                null);
        // The content fills the container in both directions.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.contentView.setLayoutParams(p);
        // If the base layout has no content container, the view is inflated but never attached.
        if (mContentViewLayout != null) {
            mContentViewLayout.addView(this.contentView);
        }

        // Binding runs after the content is attached, so ButterKnife can find views from the
        // subclass layout as well as the base one.
        ButterKnife.bind(this);
    }

    public void setType(int type) {
        statusType = type;
    }

    protected void setStatusBar() {
        if (statusType == 0) {
            StatusBarUtil.setTransparent(this);
        } else if (statusType == 1) {
            StatusBarUtil.setColor(this, Color.parseColor("#DD869A"), 0);
        }
    }

    public void hidenTitleBar() {
        this.mTitleLayout.setVisibility(View.GONE);
    }

    public void hidenHeadLine() {
        this.mHeadLine.setVisibility(View.GONE);
    }

    public void hidenBackBtn() {
        this.mBack.setVisibility(View.GONE);
    }

    public void showRight() {
        this.mRight.setVisibility(View.VISIBLE);
    }

    public ImageView getRight() {
        return mRight;
    }

    public void setTitle(String title) {
        this.mTitle.setText(title);
    }

    /**
     * onBackPressed does not call this, so overriding it changes only the title-bar arrow, not the
     * hardware back key.
     */
    protected void onTopBack() {
        Utils.hideSoftInputFromWindow(BaseFragmentActivity.this);
        this.finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * super is not called, so the back key always finishes this activity with the slide-out
     * animation instead of the framework's default handling.
     */
    public void onBackPressed() {
        Utils.hideSoftInputFromWindow(BaseFragmentActivity.this);
        this.finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

    }

    /**
     * Sets the background of the content container only, not of the whole window.
     */
    public void setLinearContentBg(int resId) {
        this.mContentViewLayout.setBackgroundResource(resId);
    }
}
