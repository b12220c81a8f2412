/*
 * Shows a RecyclerView of numbered question cells for a result view. Each cell's answers are
 * looked up in a map by question id, and the background shows whether they equal QuestionAnswer.
 * setList supplies the list and the map together and rebinds all rows. Taps forward the cell's
 * position to the registered OnItemClickListener.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Map;

public class DaKaReportQustionNumAdapter extends RecyclerView.Adapter<DaKaReportQustionNumAdapter.ViewHolder> {
    private Context mContext;
    private Map mMap;
    private ArrayList<DaKaQuestionInfo> list;
    private boolean isValid;


    public DaKaReportQustionNumAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    /**
     * The map must hold an entry for every QuestionId in the list, keyed by the id as a string.
     */
    public void setList(ArrayList<DaKaQuestionInfo> list, Map map) {

        this.list = list;
        mMap = map;
        notifyDataSetChanged();
    }

    @Override
    public DaKaReportQustionNumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daka_report_question_num,
                parent, false);
        DaKaReportQustionNumAdapter.ViewHolder viewHolder = new DaKaReportQustionNumAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DaKaReportQustionNumAdapter.ViewHolder holder, int position) {
        DaKaQuestionInfo info = list.get(position);
        holder.tv.setText((position + 1) + "");
        // The key is the id turned into a string, so 1024 becomes "1024". The value must be a
        // fastjson JSONArray; a missing entry leaves jsonArray null, and size() then throws.
        JSONArray jsonArray = (JSONArray) mMap.get(info.QuestionId + "");
        // Compare the user's answers with the correct answer
        ArrayList<String> strings = new ArrayList<>();
        // Each element is copied as a string so Utils.equalsList can compare it with
        // QuestionAnswer.
        for (int i = 0; i < jsonArray.size(); i++) {
            String ss = jsonArray.getString(i);
            strings.add(ss);
        }
        boolean equalsList = Utils.equalsList(strings, info.QuestionAnswer);
        // Matching cells get the bg2 background and the others the plain one; both branches set it
        // because holders are recycled.
        if (equalsList) {
            holder.tv.setBackgroundResource(R.drawable.daka_report_question_num_bg2);
        } else {
            holder.tv.setBackgroundResource(R.drawable.daka_report_question_num_bg);
        }
        holder.tv.setOnClickListener(new DaKaReportQustionNumAdapter.MyOnClickListener(position));
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public void refreshView() {
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView tv;

        ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            tv = view.findViewById(R.id.tv);

        }

    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must be called before any tap; with no listener set, this
            // call throws NullPointerException.
            onItemClickListener.onItemClick(v, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //创建声明自定义接口OnItemClickListener
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener onItemClickListener;


}
