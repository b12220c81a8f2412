package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.login.SelectTicketAreaActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;

/**
 * 学习计划设置: exam date, exam province, the subjects to practise and the daily reminder of the
 * study plan; "Type" 1 edits the plan "planId" (its values are loaded from url_GetUserPlan), 0
 * starts a new one and answers RESULT_OK once saved.
 */
public class StudyPlanSettingActivity extends BaseActivity {
    private static final int REQUEST_AREA = 1;
    SwitchButton mSwitchButton;
    TextView mExamTime, mSetExamDate, mExamDate, mSetExamAdress, mExamAdress, mSetExamSubject, mPlaninfo, mSubmit, set_time_text;
    RecyclerView mRecyclerView;
    private int mPlanId, mAreaId;
    private final List<ExamSubject> mSubjects = new ArrayList<>();
    private final List<ExamSubject> mChosen = new ArrayList<>();
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_study_plan_setting);
        ButterKnife.bind(this);
        setTitle(getIntent().getIntExtra("Type", 0) == 1 ? "修改目标" : "制定计划");
        mPlanId = getIntent().getIntExtra("planId", 0);
        if (StaticMemberUtils.geSlidingMenuExamList() != null) {
            mSubjects.addAll(StaticMemberUtils.geSlidingMenuExamList());
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(mChosen.get(position).getExamName());
            }

            @Override
            public int getItemCount() {
                return mChosen.size();
            }
        });
        if (getIntent().getIntExtra("Type", 0) == 1) {
            Utils.executeTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(new HttpDownload(getString(R.string.url_GetUserPlan)).getContent());
                        if (object.optInt("S") == 1) {
                            mHandler.obtainMessage(1, object).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                MyToast.show(StudyPlanSettingActivity.this, (String) msg.obj, Toast.LENGTH_LONG);
                return;
            }
            if (msg.what == 3) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            JSONObject object = (JSONObject) msg.obj;
            mPlanId = object.optInt("PlanId", mPlanId);
            mAreaId = object.optInt("ProvinceId", mAreaId);
            mExamAdress.setText(object.optString("ProvinceName"));
            String end = object.optString("EndDate");
            mExamDate.setText(end.length() >= 10 ? end.substring(0, 10) : end);
            String remind = object.optString("RemindTime");
            mSwitchButton.setChecked(!TextUtils.isEmpty(remind) && !"null".equals(remind));
            if (mSwitchButton.isChecked())
                mExamTime.setText(remind);
            JSONArray plans = object.optJSONArray("SubjectPlans");
            for (int i = 0; plans != null && i < plans.length(); i++) {
                int id = plans.optJSONObject(i).optInt("SubjectId");
                for (ExamSubject subject : mSubjects) {
                    if (subject.getSubjectID() == id && !mChosen.contains(subject))
                        mChosen.add(subject);
                }
            }
            refreshInfo();
        }
    };

    private void refreshInfo() {
        mRecyclerView.getAdapter().notifyDataSetChanged();
        try {
            long days = (mFormat.parse(mExamDate.getText().toString()).getTime() - System.currentTimeMillis()) / 86400000L + 1;
            mPlaninfo.setText("距离考试还有" + Math.max(days, 0) + "天，共" + mChosen.size() + "科");
        } catch (Exception e) {
            mPlaninfo.setText("");
        }
    }

    void setExamTime1() {
        Calendar c = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mExamTime.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
                mSwitchButton.setChecked(true);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    void setExamdate() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mExamDate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                refreshInfo();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    void setExamdate1() {
        setExamdate();
    }

    void setExamAdress() {
        Intent intent = new Intent(this, SelectTicketAreaActivity.class);
        intent.putExtra("area", mExamAdress.getText().toString());
        startActivityForResult(intent, REQUEST_AREA);
    }

    void setExamAdress1() {
        setExamAdress();
    }

    void setExamSubject() {
        String[] names = new String[mSubjects.size()];
        final boolean[] checked = new boolean[mSubjects.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mSubjects.get(i).getExamName();
            checked[i] = mChosen.contains(mSubjects.get(i));
        }
        new AlertDialog.Builder(this).setTitle("选择科目")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChosen.clear();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i])
                                mChosen.add(mSubjects.get(i));
                        }
                        refreshInfo();
                    }
                }).show();
    }

    void submit() {
        if (TextUtils.isEmpty(mExamDate.getText()) || mChosen.isEmpty()) {
            MyToast.show(this, "请设置考试时间和科目", Toast.LENGTH_LONG);
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("PlanId", mPlanId);
            json.put("UserId", ExamApplication.getAccountInfo().userId);
            json.put("ExamDate", mExamDate.getText().toString());
            json.put("ProvinceId", mAreaId);
            json.put("ProvinceName", mExamAdress.getText().toString());
            json.put("RemindTime", mSwitchButton.isChecked() ? mExamTime.getText().toString() : "");
            JSONArray ids = new JSONArray();
            for (ExamSubject subject : mChosen) {
                ids.put(subject.getSubjectID());
            }
            json.put("SubjectIds", ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject(HttpUtil.postGetString(getString(R.string.url_SaveUserPlan), json.toString(), "UTF-8"));
                    if (result.optInt("S") == 1) {
                        mHandler.sendEmptyMessage(3);
                        return;
                    }
                    mHandler.obtainMessage(2, "保存失败：" + result.optString("Msg")).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(2, "保存失败，请检查网络").sendToTarget();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AREA && resultCode == RESULT_OK && data != null) {
            mExamAdress.setText(data.getStringExtra("area"));
            mAreaId = data.getIntExtra("areaId", 1);
        }
    }
}
