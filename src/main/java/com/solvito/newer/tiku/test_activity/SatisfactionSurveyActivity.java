package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

/**
 * 满意度调查 after a live lesson (DialogLiveBack): asks url_GetWenJuanConfig for the questionnaire
 * of "surveyType" and opens its page, with the lesson "currentId" and the user's token, in
 * WebviewActivity as the other questionnaires are opened.
 */
public class SatisfactionSurveyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("满意度调查");
        final int surveyType = getIntent().getIntExtra("surveyType", 1);
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(new HttpDownload(getString(R.string.url_GetWenJuanConfig, "" + surveyType)).getContent());
                    if (json.optInt("MsgCode") == 1) {
                        mHandler.obtainMessage(1, json.optString("PageUrl")).sendToTarget();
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
            if (msg.what == 1) {
                String url = (String) msg.obj;
                Intent intent = new Intent(SatisfactionSurveyActivity.this, WebviewActivity.class);
                intent.putExtra("Type", "wenjuan");
                intent.putExtra("Title", "满意度调查");
                intent.putExtra("Url", url + (url.contains("?") ? "&" : "?") + "token=" + ExamApplication.Token
                        + "&currentId=" + getIntent().getStringExtra("currentId"));
                startActivity(intent);
            } else {
                MyToast.show(SatisfactionSurveyActivity.this, "数据加载失败", Toast.LENGTH_LONG);
            }
            finish();
        }
    };
}
