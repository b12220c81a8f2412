package com.solvito.newer.tiku.adapter;

import android.app.Activity;

import com.solvito.tiku.info.VipAreaGaopinInfo;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * High-frequency exam points of the member area: name and progress as done/total.
 */
public class VipGaopinAdapter extends VipAreaItemAdapter<VipAreaGaopinInfo> {

    public VipGaopinAdapter(Activity context, List<VipAreaGaopinInfo> list) {
        super(list, R.layout.item_vip_gaopin);
    }

    @Override
    void bind(ViewHolder holder, VipAreaGaopinInfo item) {
        holder.title.setText(item.Name);
        holder.info.setText(item.Current + "/" + item.Total);
    }
}
