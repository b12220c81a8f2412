package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Chapter practice rows of the member area: chapter name and questions done out of the total; a
 * tap on any row calls the listener, which decides where to go.
 */
public class VipChapterAdapter extends BaseAdapter {
    private Activity mContext;
    private List<TreeElementInfo> list;
    private Listener mListener;

    public VipChapterAdapter(Activity context, List<TreeElementInfo> list, Listener listener) {
        this.mContext = context;
        this.list = list;
        this.mListener = listener;
    }

    public interface Listener {
        void click();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_vip_chapter, parent, false);
        }
        TreeElementInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(info.getExamSiteName());
        ((TextView) convertView.findViewById(R.id.info)).setText(info.getUserTotalQuestions() + "/" + info.getTotalQuestions() + "题");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.click();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }
}
