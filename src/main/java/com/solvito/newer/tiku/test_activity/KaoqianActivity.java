package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.KaoQianInfo;
import com.solvito.tiku.live.vod.KaoQianPDF1Activity;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 考前提分: the exam's pre-exam handouts (KaoQianInfo, one per subject); an entry opens its PDF
 * (NavigateContent) in KaoQianPDF1Activity.
 */
public class KaoqianActivity extends BaseActivity {
    private final List<KaoQianInfo> mList = new ArrayList<>();
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list_screens);
        String title = getIntent().getStringExtra("DisplayTitle");
        setTitle(TextUtils.isEmpty(title) || "null".equals(title) ? "考前提分" : title);
        ListView listView = (ListView) getContentView().findViewById(R.id.listview);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KaoQianInfo info = mList.get(position);
                Intent intent = new Intent(KaoqianActivity.this, KaoQianPDF1Activity.class);
                intent.putExtra("PdfUrl", info.NavigateContent);
                intent.putExtra("Title", info.NavigateName);
                startActivity(intent);
            }
        });
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getString(R.string.url_GetKaoQianNavigate, ExamApplication.subjectParentId + "");
                    JSONObject json = new JSONObject(new HttpDownload(url).getContent());
                    if (json.optInt("S") != 1) {
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                    List<KaoQianInfo> list = new Gson().fromJson(json.optJSONArray("Data").toString(),
                            new TypeToken<List<KaoQianInfo>>() {}.getType());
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
                MyToast.show(KaoqianActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                return;
            }
            mList.clear();
            mRows.clear();
            for (KaoQianInfo info : (List<KaoQianInfo>) msg.obj) {
                mList.add(info);
                mRows.add(info.SubjectName + "  " + info.NavigateName);
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}
