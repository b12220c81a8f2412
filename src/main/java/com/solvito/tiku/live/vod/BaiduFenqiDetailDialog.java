/*
 * Reads a JSON string from the launching intent, turns its baiduPeriodInfo array into period rows
 * shown by an inner list adapter, and renders the OtherInstructions text as HTML below the list.
 * onCreate builds the layout, binds the views and then runs initData, which creates the list and
 * adapter before parseJson fills them. The adapter reads the shared mListInfos field on every
 * call. If MsgCode is not 1, or parsing throws, the activity finishes at once; the close image
 * button also finishes it.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduFenqiDetailDialog extends BaseFragmentActivity implements View.OnClickListener {

    private ListView mListView;
    private BaiduFenqiAdpter mBaiduFenqiAdpter;
    private List<BaiduFenqiDetailInfo> mListInfos;
    /**
     * Stays empty unless a successful parse sets it, and it is only read when the HTML text is
     * set.
     */
    private String mOtherInstructions = "";
    private TextView tv_baidu_fenqi_info;
    private ImageView btn_negative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(3);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.baidu_fenqi_detail_dialog2);
        setLinearContentBg(R.color.xn_black_half);
        hideTitleView();
        // This is the private no-argument helper, not the Activity lookup. It must run before
        // initData, because initData and parseJson use mListView and tv_baidu_fenqi_info.
        findViewById();
        initData();
    }

    private void findViewById() {
        mListView = (ListView) findViewById(R.id.list);
        tv_baidu_fenqi_info = (TextView) findViewById(R.id.tv_baidu_fenqi_info);
        btn_negative = (ImageView) findViewById(R.id.btn_negative);
        btn_negative.setOnClickListener(this);
    }

    private void initData() {
        mBaiduFenqiAdpter = new BaiduFenqiAdpter();
        // The list must exist before setAdapter, since ListView.setAdapter asks the adapter for
        // getCount, which reads mListInfos.
        mListInfos = new ArrayList<BaiduFenqiDetailInfo>();
        mListView.setAdapter(mBaiduFenqiAdpter);
        Intent intent = getIntent();
        // If the intent carries no extra under this key, json is null, constructing the JSONObject
        // throws, and parseJson's catch closes the screen.
        String baiduFenqiDetaliJson = intent.getStringExtra("BaiduFenqiDetaliJson");
        parseJson(baiduFenqiDetaliJson);
    }

    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when MsgCode is missing or not numeric, so only an explicit 1 shows
            // the details; any other value finishes the activity.
            if (jsonObject.optInt("MsgCode") == 1) {
                mOtherInstructions = jsonObject.optString("OtherInstructions");
                // A missing baiduPeriodInfo makes jsonArray null. A non-object element makes temp
                // null. Either case throws inside the loop and lands in the catch, which finishes
                // the activity.
                JSONArray jsonArray = jsonObject.optJSONArray("baiduPeriodInfo");
                // Rows are collected locally and copied into mListInfos only after the loop
                // completes, so a failure partway through leaves the shown list unchanged.
                List<BaiduFenqiDetailInfo> infos = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.optJSONObject(i);
                    BaiduFenqiDetailInfo info = new BaiduFenqiDetailInfo();
                    info.fenqiInfo = temp.optString("PeriodInfo");
                    info.PeriodMoney = temp.optString("PeriodMoney");
                    // optInt gives 0 when Period is absent, which sends the row to the
                    // multi-period format in getView.
                    info.Period = temp.optInt("Period");
                    infos.add(info);
                }
                mListInfos.clear();
                mListInfos.addAll(infos);
                mBaiduFenqiAdpter.notifyDataSetChanged();
                tv_baidu_fenqi_info.setText(Html.fromHtml(mOtherInstructions));
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_negative) {
            finish();
        }
        // The tracking call runs for every click, including right after finish() on the close
        // button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * The adapter has no data of its own. Its contents change only through parseJson's clear and
     * addAll followed by notifyDataSetChanged.
     */
    class BaiduFenqiAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mListInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHoder();
                convertView = LayoutInflater.from(BaiduFenqiDetailDialog.this).inflate(R.layout.item_baidu_fenqi_detail, null);
                viewHolder.tv_fenqi_detail_item1 = (TextView) convertView.findViewById(R.id.tv_fenqi_detail_item1);
                viewHolder.tv_fenqi_detail_item2 = (TextView) convertView.findViewById(R.id.tv_fenqi_detail_item2);
                viewHolder.last_line = (View) convertView.findViewById(R.id.last_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoder) convertView.getTag();
            }
            BaiduFenqiDetailInfo info = mListInfos.get(position);
            // A single period shows the amount alone. Otherwise, for example, PeriodMoney "100.00"
            // with Period 3 shows "￥100.00 X 3期", and a missing Period shows "X 0期".
            if (info.Period == 1) {
                viewHolder.tv_fenqi_detail_item1.setText("￥" + info.PeriodMoney);
            } else {
                viewHolder.tv_fenqi_detail_item1.setText("￥" + info.PeriodMoney + " X " + info.Period + "期");
            }
            viewHolder.tv_fenqi_detail_item2.setText(info.fenqiInfo);
            // Only the final row shows last_line. Both branches set visibility because a recycled
            // row keeps whatever state it had before.
            if (position == mListInfos.size() - 1) {
                viewHolder.last_line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.last_line.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class ViewHoder {
        TextView tv_fenqi_detail_item1;
        TextView tv_fenqi_detail_item2;
        View last_line;
    }

    /**
     * fenqiInfo is filled from the JSON key PeriodInfo; the other two fields take the key of the
     * same name.
     */
    class BaiduFenqiDetailInfo {
        String PeriodMoney;
        int Period;
        String fenqiInfo;
    }

}
