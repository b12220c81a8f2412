package com.solvito.newer.tiku.adapter;

import android.app.Activity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.VipAreaMingShiInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * Famous-teacher live courses of the member area: teacher photo, course name and lesson count.
 */
public class VipMingShiAdapter extends VipAreaItemAdapter<VipAreaMingShiInfo> {

    public VipMingShiAdapter(Activity context, List<VipAreaMingShiInfo> list) {
        super(list, R.layout.item_vip_mingshi);
    }

    @Override
    void bind(ViewHolder holder, VipAreaMingShiInfo item) {
        ExamApplication.imageLoader.displayImage(item.TeacherPic, holder.img, Utils.optionAd);
        holder.title.setText(item.CourseName);
        holder.info.setText("共" + item.CourseLength + "课时");
    }
}
