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
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 闯关特训 levels of one task ("taskId", project "id"); each level opens the screen of its kind,
 * GWTGuanKa1Activity (刷题) to GWTGuanKa4Activity (闯关结果), with its status and TaskLevelId.
 */
public class GWTGuanKaActivity extends BaseActivity {
    private static final Class<?>[] LEVEL_SCREENS = {GWTGuanKa1Activity.class, GWTGuanKa2Activity.class,
            GWTGuanKa3Activity.class, GWTGuanKa4Activity.class};
    protected int mTaskId, mId;
    private final List<JSONObject> mList = new ArrayList<>();
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list_screens);
        setTitle("闯关特训");
        mTaskId = getIntent().getIntExtra("taskId", 0);
        mId = getIntent().getIntExtra("id", 0);
        ListView listView = (ListView) getContentView().findViewById(R.id.listview);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject level = mList.get(position);
                int type = level.optInt("LevelType", 1);
                if (type < 1 || type > LEVEL_SCREENS.length)
                    return;
                Intent intent = new Intent(GWTGuanKaActivity.this, LEVEL_SCREENS[type - 1]);
                intent.putExtra("status", level.optInt("Status"));
                intent.putExtra("TaskLevelId", level.optInt("TaskLevelId", -1));
                intent.putExtra("GK_title_num", position + 1);
                intent.putExtra("position", position);
                intent.putExtra("title", level.optString("Title"));
                intent.putExtra("isPreComplete", position == 0 || mList.get(position - 1).optInt("Status") == 2);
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
                try {
                    String url = getString(R.string.Url_specialtrainingtask_GetTaskLevelList, "" + mTaskId);
                    JSONObject json = new JSONObject(new HttpDownload(url).getContent());
                    JSONArray data = json.optJSONArray("Data");
                    if (json.optInt("MsgCode") == 1 && data != null) {
                        mHandler.obtainMessage(1, data).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                MyToast.show(GWTGuanKaActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                return;
            }
            JSONArray data = (JSONArray) msg.obj;
            mList.clear();
            mRows.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject level = data.optJSONObject(i);
                mList.add(level);
                int status = level.optInt("Status");
                mRows.add("第" + (i + 1) + "关  " + level.optString("Title") + (status == 2 ? "  已完成" : status == 0 ? "  未开启" : ""));
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}
