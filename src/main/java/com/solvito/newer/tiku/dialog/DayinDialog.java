/*
 * Tells the user that today's printing allowance is used up and, when sharing applies, offers a
 * second button that opens the membership screen. The constructor stores its arguments before
 * initView. initView builds the message with the used count highlighted and shows or hides the
 * right-hand controls according to the hasShare flag. onClick either closes the dialog, or
 * launches the membership activity and then closes it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DayinDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView btn_left;
    private TextView btn_right;
    private TextView right_btn_info;
    private TextView dayinInfo;
    /**
     * When false, the right button, its caption and the divider are all hidden, leaving only the
     * left button.
     */
    private boolean mHasShare;
    private View line1;
    /**
     * Number of prints already made today, inserted into the HTML message.
     */
    private int mTimes;
    /**
     * Daily allowance shown in the right button's caption; for example, 5 gives "每日5次".
     */
    private int mTimes2;

    public DayinDialog(Context context, boolean hasShare, int times, int times2) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mHasShare = hasShare;
        mTimes = times;
        mTimes2 = times2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dayin);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        line1 = findViewById(butterknife.R.id.line1);
        right_btn_info = findViewById(R.id.right_btn_info);
        dayinInfo = findViewById(R.id.dayinInfo);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        // Html.fromHtml parses the font tag, so only the count is coloured and the surrounding
        // text keeps the layout's style.
        dayinInfo.setText(Html.fromHtml("尊敬的用户，您今日已经打印<font color='#FF5757'>" + mTimes + "</font>次；今日打印次数已用完，明日再来吧～"));
        if (mHasShare) {
            line1.setVisibility(View.VISIBLE);
            right_btn_info.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
            right_btn_info.setText("每日" + mTimes2 + "次");
        } else {
            // GONE rather than INVISIBLE, so the hidden controls take up no space in the layout.
            line1.setVisibility(View.GONE);
            right_btn_info.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                // Starts the membership screen from the stored context. The extras carry the level
                // returned for the privilege as "currentPosition" and a fixed "source" value.
                Intent memberIntent = new Intent(mContext, MemberActivityNew.class);
                memberIntent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(27));
                memberIntent.putExtra("source", 63);
                mContext.startActivity(memberIntent);
                // The dialog closes only after the launch request has been made.
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
