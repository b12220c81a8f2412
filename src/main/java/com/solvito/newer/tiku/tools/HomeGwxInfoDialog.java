/*
 * Bottom sheet that summarises the user's practice over the last days. It shows the four counts
 * passed to the constructor and a date range computed from the current clock. Opening the sheet
 * logs a Umeng exposure event. The close icon only dismisses. The action button dismisses, logs a
 * click event, sets two per-subject preference flags and starts GWXFirstActivity.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeGwxInfoDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private ImageView close;
    private TextView info;
    private TextView shuti_num;
    private TextView rate;
    private TextView kaodian_num;
    private TextView boruo_num;
    private TextView info2;
    private TextView btn;
    private int TotalQuestionCount;
    private double RightPercent;
    private int TotalExamSiteCount;
    private int LessExamSiteCount;
    private Listener mListener;

    public interface Listener {
        void click(float weekProgress);
    }

    /**
     * RightPercent is taken as a fraction; initView multiplies it by 100 before showing it.
     */
    public HomeGwxInfoDialog(Activity context, int TotalQuestionCount, double RightPercent, int TotalExamSiteCount, int LessExamSiteCount, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.TotalQuestionCount = TotalQuestionCount;
        this.RightPercent = RightPercent;
        this.TotalExamSiteCount = TotalExamSiteCount;
        this.LessExamSiteCount = LessExamSiteCount;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is set first, and then the window is pinned to the bottom, animated with
        // AnimBottom, and made full width with a wrapped height.
        setContentView(R.layout.dialog_home_gwx_info);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        /**
         * 刷题统计弹窗
         * 曝光量
         */
        MobclickAgent.onEvent(mContext, "home_qiritankuang_exposure");
        /**
         * 关闭按钮
         */
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        // This id comes from the ButterKnife library's R class, not the app's R, so the layout
        // must contain a view with that id.
        info = (TextView) findViewById(butterknife.R.id.info);
        shuti_num = (TextView) findViewById(R.id.shuti_num);
        rate = (TextView) findViewById(R.id.rate);
        kaodian_num = (TextView) findViewById(R.id.kaodian_num);
        boruo_num = (TextView) findViewById(R.id.boruo_num);
        info2 = (TextView) findViewById(R.id.info2);
        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        // MM.dd gives only month and day, with no year, so a range that crosses a year end shows
        // no year change.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd");
        // end is yesterday: the current time minus 86,400,000 ms.
        String end = simpleDateFormat.format(new Date().getTime() - 1 * 24 * 60 * 60 * 1000);
        // start is seven days back: 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int.
        // If today is day D, the header reads D-7 to D-1.
        String start = simpleDateFormat.format(new Date().getTime() - 1 * 7 * 24 * 60 * 60 * 1000);
        info.setText("【" + ExamApplication.currentExamName + "】你的刷题统计（" + start + "-" + end + "）：");
        shuti_num.setText(TotalQuestionCount + "");
        // A RightPercent of 0.856 becomes 85.6 and is converted to a whole number by
        // Utils.doubleToInt before display.
        rate.setText(Utils.doubleToInt(RightPercent * 100) + "");
        kaodian_num.setText(TotalExamSiteCount + "");
        boruo_num.setText(LessExamSiteCount + "");
        // Repeats LessExamSiteCount inside the prompt that points to the weak-point practice.
        info2.setText("赶快去“薄弱专练”掌握这" + LessExamSiteCount + "个薄弱考点吧");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.btn:
                // dismiss comes first, then the event, the flags and the launch. mContext is an
                // Activity, so startActivity needs no new-task flag.
                dismiss();

                /**
                 * 刷题统计弹窗
                 * 点击量
                 */
                MobclickAgent.onEvent(mContext, "home_qiritankuang_click");

                // 第一次点标记位
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "isGwxFirst", true);
                // Both flags use subjectParentId as a prefix, so the button marks only the current
                // subject.
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "isGwxBoruo", true);
                Intent intent = new Intent(mContext, GWXFirstActivity.class);
                mContext.startActivity(intent);

                break;
        }
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
