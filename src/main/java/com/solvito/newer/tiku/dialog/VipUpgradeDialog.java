/*
 * Displays a read-only explanation dialog built entirely from strings passed to the constructor:
 * two titles, four info lines, a time line and a footer text. initView looks up the views and
 * copies each string in, rendering only the second-row info strings as HTML. The type code decides
 * which formula label and formula text go into the first two footer lines. It has no listener; the
 * close button, an outside touch or the default back handling close it, and each click on close is
 * reported to the Sensors analytics helper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipUpgradeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    /**
     * All strings are stored before initView, which reads them, and requestWindowFeature stays
     * ahead of setContentView as Android requires.
     */
    public VipUpgradeDialog(Context context, String title_str1, String title_str2,
                            String info11_str, String info12_str,
                            String info21_str, String info22_str,
                            String time_str, String bottom_tv3_str, int type) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.title_str1 = title_str1;
        this.title_str2 = title_str2;
        this.info11_str = info11_str;
        this.info12_str = info12_str;
        this.info21_str = info21_str;
        this.info22_str = info22_str;
        this.time_str = time_str;
        this.bottom_tv3_str = bottom_tv3_str;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_upgrade);
        // Unlike the coupon dialogs, a touch outside the window cancels this one.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private TextView title1;
    private TextView title2;
    private TextView info11;
    private TextView info12;
    private TextView info21;
    private TextView info22;
    private TextView time;
    private TextView bottom_tv1;
    private TextView bottom_tv2;
    private TextView bottom_tv3;

    private String title_str1;
    private String title_str2;
    private String info11_str;
    private String info12_str;
    private String info21_str;
    private String info22_str;
    private String time_str;
    private String bottom_tv3_str;
    private int type;//1 折现金额计算方法， 2 追加天数计算方法

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        info11 = findViewById(R.id.info11);
        info12 = findViewById(R.id.info12);
        info21 = findViewById(R.id.info21);
        info22 = findViewById(R.id.info22);
        time = findViewById(R.id.time);
        bottom_tv1 = findViewById(R.id.bottom_tv1);
        bottom_tv2 = findViewById(R.id.bottom_tv2);
        bottom_tv3 = findViewById(R.id.bottom_tv3);

        title1.setText(title_str1);
        title2.setText(title_str2);
        info11.setText(info11_str);
        info12.setText(info12_str);
        // Only info21 and info22 go through Html.fromHtml, so only these two can show markup such
        // as font colors; the other views would display tags as literal text.
        info21.setText(Html.fromHtml(info21_str));
        info22.setText(Html.fromHtml(info22_str));
        time.setText(time_str);
        bottom_tv3.setText(bottom_tv3_str);

        // Type 1 shows the cash-value formula (remaining days times paid amount over membership
        // days) and type 2 the extra-days formula; any other value leaves both footer lines with
        // whatever the layout defines.
        if (type == 1){
            bottom_tv1.setText("折现金额计算方法：");
            bottom_tv2.setText("剩余天数*(实付金额/会员天数)");
        }else if (type == 2){
            bottom_tv1.setText("追加天数计算方法：");
            bottom_tv2.setText("(折现金额 - 升级价格)/(升级价格 /升级时长)");
        }
    }

    private ImageView close;

    /**
     * Only the close view is wired to this listener, and the tracking call runs after the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
