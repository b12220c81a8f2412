/*
 * Shows a full-screen two-tab panel as soon as it is constructed. Tapping the left or right area
 * highlights that tab's label and makes its underline and info text visible. The other tab's label
 * takes the normal color and its underline and text are hidden. No state is stored apart from what
 * the views themselves show.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class XiaoBaiDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    /**
     * Each tab area pairs a label, an underline and an info text: left with info1 and right with
     * info2.
     */
    private RelativeLayout left_layout,right_layout;
    private ColorTextView left,right;
    private View left_line,right_line;
    private TextView info1,info2;

    public XiaoBaiDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_xiaobai);
        setCanceledOnTouchOutside(true);
        initView();
        show();
    }

    private void initView() {
        left_layout = findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);
        right_layout = findViewById(R.id.right_layout);
        right_layout.setOnClickListener(this);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        left_line = findViewById(R.id.left_line);
        right_line = findViewById(R.id.right_line);
        info1 = findViewById(R.id.info1);
        info2 = findViewById(R.id.info2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // Left selected: the left label takes the highlight color attribute and the right
                // one the normal attribute, the reverse of the right-tab branch.
                left.setColorResource(R.attr.new_wenzi_cheng);
                right.setColorResource(R.attr.new_wenzi_zhong);
                left_line.setVisibility(View.VISIBLE);
                right_line.setVisibility(View.GONE);
                // Only one info text is visible at a time, so switching tabs replaces the content
                // rather than stacking it.
                info1.setVisibility(View.VISIBLE);
                info2.setVisibility(View.GONE);
                break;
            case R.id.right_layout:
                left.setColorResource(R.attr.new_wenzi_zhong);
                right.setColorResource(R.attr.new_wenzi_cheng);
                left_line.setVisibility(View.GONE);
                right_line.setVisibility(View.VISIBLE);
                info1.setVisibility(View.GONE);
                info2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Every click is tracked, including views that match neither tab.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
