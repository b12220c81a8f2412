package com.solvito.newer.tiku.test_activity;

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
import com.solvito.newer.tiku.bean.KaoHouChildInfo;
import com.solvito.newer.tiku.bean.KaoHouInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 高频考后提分: the navigation groups of the exam (KaoHouInfo), each listing its subjects' papers
 * (KaoHouChildInfo); a paper opens in DisplayPapersActivity with "isKaoHou", which then shows the
 * score sheet and the KaoHou dialogs.
 */
public class KaoHouActivity extends BaseActivity {
    private final List<Object> mItems = new ArrayList<>();
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list_screens);
        String title = getIntent().getStringExtra("DisplayTitle");
        setTitle(TextUtils.isEmpty(title) || "null".equals(title) ? "考后提分" : title);
        ListView listView = (ListView) getContentView().findViewById(R.id.listview);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!(mItems.get(position) instanceof KaoHouChildInfo))
                    return;
                KaoHouChildInfo info = (KaoHouChildInfo) mItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", info.SubjectId);
                bundle.putInt("PaperId", info.PaperId);
                bundle.putString("SubjectName", info.SubjectName);
                bundle.putString("DisplayTitle", info.SubjectName);
                bundle.putBoolean("isKaoHou", true);
                bundle.putInt("ExamType", 35);
                bundle.putString("ParseMark", "PaperResult");
                IntentUtil.startDisplayPapersAcitvity(KaoHouActivity.this, bundle);
            }
        });
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getString(R.string.url_GetKaoHouNavigate, ExamApplication.subjectParentId + "");
                    JSONObject json = new JSONObject(new HttpDownload(url).getContent());
                    if (json.optInt("S") != 1) {
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                    List<KaoHouInfo> list = new Gson().fromJson(json.optJSONArray("Data").toString(),
                            new TypeToken<List<KaoHouInfo>>() {}.getType());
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
                MyToast.show(KaoHouActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                return;
            }
            mItems.clear();
            mRows.clear();
            for (KaoHouInfo group : (List<KaoHouInfo>) msg.obj) {
                mItems.add(group);
                mRows.add(group.NavigateName);
                if (group.NavigateContent == null)
                    continue;
                for (KaoHouChildInfo child : group.NavigateContent) {
                    mItems.add(child);
                    mRows.add("    " + child.SubjectName + (child.Online == 1 ? "（直播）" : ""));
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}
