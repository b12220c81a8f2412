package com.solvito.newer.tiku.adapter;

import android.app.Activity;

import com.solvito.tiku.info.VipAreajiaocaiInfo;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * Textbook chapters of the member area: chapter name and questions done out of the total.
 */
public class VipJiaocaiAdapter extends VipAreaItemAdapter<VipAreajiaocaiInfo> {

    public VipJiaocaiAdapter(Activity context, List<VipAreajiaocaiInfo> list) {
        super(list, R.layout.item_vip_jiaocai);
    }

    @Override
    void bind(ViewHolder holder, VipAreajiaocaiInfo item) {
        holder.title.setText(item.ExamSiteName);
        holder.info.setText(item.UserTotalQuestions + "/" + item.TotalQuestions + "题");
    }
}
