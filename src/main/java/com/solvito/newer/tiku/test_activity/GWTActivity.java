package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GwtHistoryInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 闯关特训: the subject's special training projects (Url_specialtrainingtask_history); a bought one
 * opens its levels (GWTGuanKaActivity), any other its introduction, reviews and purchase
 * (GwtPingjiaActivity).
 */
public class GWTActivity extends BaseActivity {
    private final List<GwtHistoryInfo> mList = new ArrayList<>();
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list_screens);
        setTitle("闯关特训");
        ListView listView = (ListView) getContentView().findViewById(R.id.listview);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GwtHistoryInfo info = mList.get(position);
                Intent intent;
                if (info.IsBuy) {
                    intent = new Intent(GWTActivity.this, GWTGuanKaActivity.class);
                    intent.putExtra("taskId", info.TaskId);
                    intent.putExtra("id", info.Id);
                } else {
                    intent = new Intent(GWTActivity.this, GwtPingjiaActivity.class);
                    intent.putExtra("CurrentPrice", (double) info.CurrentPrice);
                    intent.putExtra("ActivityStatus", info.ActivityStatus);
                    intent.putExtra("StopDate", info.StopDate);
                    intent.putExtra("Id", info.Id);
                    intent.putExtra("TaskId", info.TaskId);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                List<GwtHistoryInfo> list = new ArrayList<>();
                try {
                    String url = getString(R.string.Url_specialtrainingtask_history, "" + ExamApplication.getSubjectID());
                    JSONObject json = new JSONObject(new HttpDownload(url).getContent());
                    if (json.optInt("MsgCode") != 1) {
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                    JSONArray data = json.optJSONArray("Data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        GwtHistoryInfo info = new GwtHistoryInfo();
                        info.Id = obj.optInt("Id");
                        info.TaskId = obj.optInt("TaskId");
                        info.BigTitle = obj.optString("BigTitle");
                        info.SmallTitle = obj.optString("SmallTitle");
                        info.CurrentPrice = obj.optInt("CurrentPrice");
                        info.StopDate = obj.optString("StopDate");
                        info.ActivityStatus = obj.optInt("ActivityStatus");
                        info.EnterPeople = obj.optInt("EnterPeople");
                        info.IsBuy = obj.optBoolean("IsBuy");
                        list.add(info);
                    }
                    mHandler.obtainMessage(1, list).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                MyToast.show(GWTActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                return;
            }
            mList.clear();
            mRows.clear();
            for (GwtHistoryInfo info : (List<GwtHistoryInfo>) msg.obj) {
                mList.add(info);
                mRows.add(info.BigTitle + "  " + info.SmallTitle + "  " + info.EnterPeople + "人参加" + (info.IsBuy ? "  已报名" : ""));
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}
