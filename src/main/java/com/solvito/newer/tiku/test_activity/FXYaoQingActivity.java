package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.FXYaoQingFenYongDialog;
import com.solvito.newer.tiku.dialog.FXYaoQingXuZhiDialog;
import com.solvito.newer.tiku.tools.MemberCenterPosterDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * 分享有奖: the user's agent level and commission rate (url_agentmember_getAgentLevelList); invites
 * with the poster of the user's register link (MemberCenterPosterDialog), and leads to the rules, the
 * invited friends (FXMyYaoQingActivity) and the earnings (FXYaoQingShouYiActivity). The commission
 * agreement (FXYaoQingFenYongDialog) is asked for until accepted; leaving it closes this screen.
 */
public class FXYaoQingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView mTvLevel;
    private String mAgentName = "", mKickbackRate = "", mUserRegisterUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fx_yaoqing);
        setTitle("分享有奖");
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        findViewById(R.id.yaoqing_btn).setOnClickListener(this);
        findViewById(R.id.guize_btn).setOnClickListener(this);
        findViewById(R.id.myyaoqing_btn).setOnClickListener(this);
        findViewById(R.id.shouyi_btn).setOnClickListener(this);
        if (!MySharedPreferences.getMySharedPreferences(this).getbooleanValue(ExamApplication.subjectParentId + "fenyong_xieyi", false)) {
            new FXYaoQingFenYongDialog(this, new FXYaoQingFenYongDialog.Listener() {
                @Override
                public void exit() {
                    finish();
                }
            }).show();
        }
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(new HttpDownload(getString(R.string.url_agentmember_getAgentLevelList)).getContent());
                    if (json.optInt("MsgCode") == 1) {
                        JSONObject data = json.optJSONObject("Data");
                        mUserRegisterUrl = data.optString("UserRegisterUrl");
                        JSONObject current = data.optJSONObject("CurrentAgentInfo");
                        if (current != null) {
                            mAgentName = current.optString("AgentName");
                            mKickbackRate = current.optString("AgentKickbackRate");
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTvLevel.setText(mAgentName + "  好友购买返佣" + mKickbackRate);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yaoqing_btn) {
            if (ExamApplication.getAccountInfo().isTourist) {
                TouristManager.goToLogin(this, 0, 0);
            } else {
                MemberCenterPosterDialog dialog = new MemberCenterPosterDialog(this);
                Bundle bundle = new Bundle();
                bundle.putString("userRegisterUrl", mUserRegisterUrl);
                dialog.setArguments(bundle);
                dialog.show();
            }
        } else if (id == R.id.guize_btn) {
            new FXYaoQingXuZhiDialog(this, mAgentName, mKickbackRate).show();
        } else if (id == R.id.myyaoqing_btn) {
            startActivity(new Intent(this, FXMyYaoQingActivity.class));
        } else if (id == R.id.shouyi_btn) {
            startActivity(new Intent(this, FXYaoQingShouYiActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
