package com.solvito.newer.tiku.adapter;

import com.solvito.tiku.info.VipAreaMoKaoInfo;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * Mock exams of the member area: name, and the score once taken (a negative score means not yet
 * taken) or else the start date.
 */
public class VipMoKaoAdapter extends VipAreaItemAdapter<VipAreaMoKaoInfo> {

    public VipMoKaoAdapter(List<VipAreaMoKaoInfo> list) {
        super(list, R.layout.item_vip_mokao);
    }

    @Override
    void bind(ViewHolder holder, VipAreaMoKaoInfo item) {
        holder.title.setText(item.MockName);
        holder.info.setText(item.Score < 0 ? item.BeginDate : "得分：" + item.Score);
    }
}
