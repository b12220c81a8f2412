package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_fragment.WanWenAiFragment;
import com.solvito.newer.tiku.test_fragment.WanWenSiRenFragment;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 万问: the AI question page (WanWenAiFragment, which reads the "question" extra itself) and the
 * assistant topics page (WanWenSiRenFragment), switched by two tabs at the bottom; both pages have
 * their own header and close this screen from their back buttons.
 */
public class WanWenActivity extends FragmentActivity implements View.OnClickListener {
    private Fragment mAiFragment, mSiRenFragment;
    private TextView mTabAi, mTabSiRen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_wanwen);
        ExamApplication.mActivityList.add(this);
        mTabAi = (TextView) findViewById(R.id.tab_ai);
        mTabSiRen = (TextView) findViewById(R.id.tab_siren);
        mTabAi.setOnClickListener(this);
        mTabSiRen.setOnClickListener(this);
        mAiFragment = new WanWenAiFragment(this);
        mSiRenFragment = new WanWenSiRenFragment(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mAiFragment)
                .add(R.id.fragment_container, mSiRenFragment)
                .hide(mSiRenFragment).commit();
        mTabAi.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        boolean ai = v.getId() == R.id.tab_ai;
        mTabAi.setSelected(ai);
        mTabSiRen.setSelected(!ai);
        getSupportFragmentManager().beginTransaction()
                .show(ai ? mAiFragment : mSiRenFragment)
                .hide(ai ? mSiRenFragment : mAiFragment).commit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        ExamApplication.mActivityList.remove(this);
        super.onDestroy();
    }
}
