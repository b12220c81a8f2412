package com.solvito.newer.tiku.adapter;

import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MiYaBListFragment;

import java.util.List;

/**
 * Papers of a MiYaB package: name and difficulty, locked until PaperOnlineTime.
 */
public class MiYaBListAdapter extends MiYaBItemAdapter<MiYaBListFragment.PaperInfo> {

    public MiYaBListAdapter(List<MiYaBListFragment.PaperInfo> list) {
        super(list);
    }

    public void setPaperOnlineTime(String paperOnlineTime) {
        onlineTime = paperOnlineTime;
    }

    @Override
    String bind(TextView title, MiYaBListFragment.PaperInfo item) {
        title.setText(item.PaperName);
        return "难度" + item.DiffcultlyFactor;
    }
}
