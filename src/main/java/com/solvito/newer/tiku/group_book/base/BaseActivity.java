package com.solvito.newer.tiku.group_book.base;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * Base of the group-book style screens: window set-up, arguments, layout, widgets, then data.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // Unusable arguments close the screen before any layout is made.
        if (initArgs(getIntent().getExtras())) {
            setContentView(getContentLayoutId());
            initWidget();
            initData();
        } else {
            finish();
        }
    }

    protected void initWindow() {
    }

    /**
     * @param bundle the intent's extras, null when there are none
     * @return false when the screen cannot be shown with these arguments
     */
    protected boolean initArgs(Bundle bundle) {
        return true;
    }

    protected abstract int getContentLayoutId();

    protected void initWidget() {
        ButterKnife.bind(this);
    }

    protected void initData() {
    }

    /**
     * Scales this screen's density so that the layouts' dp span a 360dp wide screen.
     */
    protected void setCustomDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.widthPixels / 360f;
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        metrics.densityDpi = (int) (160 * density);
    }
}
