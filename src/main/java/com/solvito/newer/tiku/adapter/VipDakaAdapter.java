package com.solvito.newer.tiku.adapter;

import android.app.Activity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.VipAreaDaKaInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * Check-in camps of the member area: cover, title and whether the user has joined.
 */
public class VipDakaAdapter extends VipAreaItemAdapter<VipAreaDaKaInfo> {

    public VipDakaAdapter(Activity context, List<VipAreaDaKaInfo> list) {
        super(list, R.layout.item_vip_daka);
    }

    @Override
    void bind(ViewHolder holder, VipAreaDaKaInfo item) {
        ExamApplication.imageLoader.displayImage(item.PicUrl, holder.img, Utils.optionAd);
        holder.title.setText(item.CircleTitle);
        holder.info.setText(item.IsJoin ? (item.IsCheckin ? "今日已打卡" : "去打卡") : "立即加入");
    }
}
