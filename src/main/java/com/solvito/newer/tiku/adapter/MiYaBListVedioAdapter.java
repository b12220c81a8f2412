package com.solvito.newer.tiku.adapter;

import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MiYaBListFragment;

import java.util.List;

/**
 * Videos of a MiYaB package: name, locked until CourseOnlineTime.
 */
public class MiYaBListVedioAdapter extends MiYaBItemAdapter<MiYaBListFragment.CourseInfo> {

    public MiYaBListVedioAdapter(List<MiYaBListFragment.CourseInfo> list) {
        super(list);
    }

    public void setCourseOnlineTime(String courseOnlineTime) {
        onlineTime = courseOnlineTime;
    }

    @Override
    String bind(TextView title, MiYaBListFragment.CourseInfo item) {
        title.setText(item.VideoName);
        return null;
    }
}
