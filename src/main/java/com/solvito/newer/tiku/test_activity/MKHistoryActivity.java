package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MKHistoryResponse;
import com.solvito.newer.tiku.dialog.VipGoExamDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史模考: every past mock exam of the subject (url_GetMKHistory); a fight without a score opens the
 * make-up exam (privilege 7), one with a score its analysis, as the history strip of MoKaoingFragment does.
 */
public class MKHistoryActivity extends BaseActivity {

    public static void show(Activity activity, int examFightId, int subjectId) {
        Intent intent = new Intent(activity, MKHistoryActivity.class);
        intent.putExtra("examFightId", examFightId);
        intent.putExtra("subjectId", subjectId);
        activity.startActivity(intent);
    }
    private ListView mListView;
    private final List<MKHistoryResponse.MKItem> mList = new ArrayList<>();
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list_screens);
        setTitle("历史模考");
        mListView = (ListView) getContentView().findViewById(R.id.listview);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mRows);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(mList.get(position));
            }
        });
        NetWorkUtils.getInstance().context(this).getMKHistory(-1, getIntent().getIntExtra("subjectId", ExamApplication.getSubjectID()),
                new NetWorkUtils.Callback<MKHistoryResponse>() {
                    @Override
                    public void success(MKHistoryResponse response) {
                        mList.clear();
                        mRows.clear();
                        if (response != null && response.getData() != null) {
                            for (MKHistoryResponse.MKItem item : response.getData()) {
                                mList.add(item);
                                mRows.add(item.getExamName() + "  " + item.getBeginDate()
                                        + (item.getScore() < 0 ? "  未参加" : "  " + (int) item.getScore() + "分"));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(String message) {
                        MyToast.show(MKHistoryActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                    }
                });
    }

    private void open(MKHistoryResponse.MKItem info) {
        if (info.getScore() < 0) {
            if (VipUtils.hasPrivilege(7)) {
                new VipGoExamDialog(this).setBeginDate(0).setEndDate(0).setExamFightId(info.getExamFightID()).setPaperId(info.getPaperId()).show();
            } else {
                new VipInfoDialog(this, 7).show();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ExamType", 37);
            bundle.putInt("ExamFightId", info.getExamFightID());
            bundle.putString("PaperID", info.getPaperId() + "");
            bundle.putString("SubjectID", ExamApplication.getSubjectID() + "");
            bundle.putString("ParseMark", "PaperResult");
            bundle.putString("DisplayTitle", "模考大赛");
            bundle.putBoolean("IsExercise", true);
            bundle.putBoolean("AnalysisAll", false);
            IntentUtil.startDisplayAnalysisActivity(this, bundle);
        }
    }
}
