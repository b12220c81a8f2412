/*
 * Shows a full-screen dialog as soon as it is constructed. Its one button opens a WeChat mini
 * program for the head master's WeChat id, and fetches that id first when ExamApplication has none
 * cached; the dialog stays open after the tap.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class ZZCUnlockDialog2 extends Dialog implements View.OnClickListener {

    private RelativeLayout btn_add_wenxin;
    private Context mContext;

    public ZZCUnlockDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.zzc_view_unlock2_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        show();
    }


    public interface Listener {
        public void refresh();

    }

    private Listener listerner;

    public void setListener(Listener listener) {
        this.listerner = listener;
    }


    private void initView() {
        btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                openWeixin();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openWeixin() {
        // TextUtils.isEmpty treats null and an empty string alike, so either one leads to the
        // fetch path; ExamApplication.mHeadMasterInfo itself must be non-null.
        if (!TextUtils.isEmpty(ExamApplication.mHeadMasterInfo.weChat)) {
            CommonUtils.startWxMinApp(mContext, ExamApplication.mHeadMasterInfo.weChat);
        } else {
            // Requests accounts with the code "51" and opens the mini program with the second
            // entry of the returned list, so the list needs at least two entries or get(1) throws
            // IndexOutOfBoundsException.
            CommonUtils.obtainMasterWeChatAccount(mContext, "51", (List<String> weChatCode) -> {
                String weChat = weChatCode.get(1);//直接取index为1的数据
                CommonUtils.startWxMinApp(mContext, weChat);
            });
        }
    }


}
