package com.solvito.newer.tiku.adapter;

import android.app.Activity;

import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * Last selected papers of the member area: paper name, difficulty and number of examinees.
 */
public class VipJingpinAdapter extends VipAreaItemAdapter<ExamSprintInfo> {

    public VipJingpinAdapter(Activity context, List<ExamSprintInfo> list) {
        super(list, R.layout.item_vip_jingpin);
    }

    @Override
    void bind(ViewHolder holder, ExamSprintInfo item) {
        holder.title.setText(item.getPaperName());
        holder.info.setText("难度" + item.getDifficultyFactor() + "  " + item.getExamUserCount() + "人已考");
    }
}
