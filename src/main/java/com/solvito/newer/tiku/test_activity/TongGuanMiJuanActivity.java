package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.wantiku.R;

/**
 * 通关密卷 of the current subject for members and buyers (from PassPaperActivity): its papers and
 * videos in TongGuanMiJuanFragment.
 */
public class TongGuanMiJuanActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_fragment_screens);
        // a page the system rebuilds after a rotation or process restore is already back
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new TongGuanMiJuanFragment(this, ExamApplication.getSubjectID())).commit();
        }
    }
}
