/*
 * Shows a per-subject practice report built from a server diagnosis. One second after setup, a
 * GetDiagnosisList task fetches the URL in the Url_smartpush_diagnosis string and parses its
 * HistoryList and SevenDaysList arrays into mHistoryList and mList. It then posts SUCCESS or
 * FAILED to mHandler. On SUCCESS the adapter renders one row per history record, pairs each row by
 * SubjectId with a seven-day record, and uses the pair to pick a message and fill eight bar views.
 * On FAILED an empty-state layout showing the seven-day date range replaces the loading animation.
 * The header button opens SpacialExamActivity, while the bottom button and each row's button set a
 * stored flag and move on to GWXActivity, finishing this screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWXBoRuoInfo;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.GWXRectView;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GWXBoRuoActivity extends FragmentActivity {
    private TextView btn;
    private LinearLayout loading_layout, null_layout;
    private ImageView loading, back;
    private LinearLayout root;
    private RelativeLayout header_layout;
    private MyScrollView scroll_view;
    private TextView null_info1, null_info2;
    private TextView head_info;
    private MyListView listview;
    private MyAdapter mAdapter;
    private TextView shuati_btn;
    /**
     * Filled from Data.RegisterTime by the task and placed at the start of the header sentence in
     * showContent.
     */
    private String RegisterTime;
    /**
     * Records from SevenDaysList; whether it is empty alone decides SUCCESS or FAILED, and each
     * row searches it by SubjectId for its match.
     */
    private ArrayList<GWXBoRuoInfo> mList = new ArrayList<>();
    /**
     * Records from HistoryList; it backs the adapter, so the list shows one row per entry, and it
     * supplies the subject names joined into the header text.
     */
    private ArrayList<GWXBoRuoInfo> mHistoryList = new ArrayList<>();
    /**
     * Message codes shared by GetDiagnosisList, which sends them, and mHandler, which switches on
     * them.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private boolean isGoExam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwx_boruo);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        new RenWuToast().shotToast(GWXBoRuoActivity.this, 26);
        initView();
    }

    private void initView() {
        root = findViewById(R.id.root);
        null_layout = findViewById(R.id.null_layout);
        null_info1 = findViewById(R.id.null_info1);
        null_info2 = findViewById(R.id.null_info2);
        btn = findViewById(R.id.btn);
        // Opens the chapter exam screen for the account's current subject; the extra key here is
        // spelled SubjectID, while the GWXActivity launches below use SubjectId.
        btn.setOnClickListener(v -> {
            isGoExam = true;
            Intent intent = new Intent(GWXBoRuoActivity.this, SpacialExamActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
            bundle.putString("DisplayTitle", "章节真题练习");
            intent.putExtras(bundle);
            GWXBoRuoActivity.this.startActivity(intent);
            GWXBoRuoActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
        });
        scroll_view = findViewById(R.id.scroll_view);
        header_layout = findViewById(R.id.header_layout);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.animtion_gwx_fir_btn);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> {
            GWXBoRuoActivity.this.finish();
        });
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
        head_info = findViewById(R.id.head_info);
        loading_layout = findViewById(R.id.loading_layout);
        loading = findViewById(R.id.loading);
        // The animated loading image stays visible until showContent or showNullLayout hides
        // loading_layout.
        Glide.with(this).asGif().load(R.drawable.gwx_boruo_loading).into(loading);
        listview = findViewById(R.id.listview);
        shuati_btn = findViewById(R.id.shuati_btn);
        shuati_btn.setOnClickListener(v -> {
            // The flag key is subjectParentId followed by "isGwxBoruo", so it is stored separately
            // for each parent subject; finish() after startActivity removes this screen from the
            // back stack.
            MySharedPreferences.getMySharedPreferences(GWXBoRuoActivity.this).setbooleanValue(ExamApplication.subjectParentId + "isGwxBoruo", true);
            Intent intent = new Intent(GWXBoRuoActivity.this, GWXActivity.class);
            intent.putExtra("SubjectId", ExamApplication.getAccountInfo().subjectId);
            startActivity(intent);
            GWXBoRuoActivity.this.finish();
        });
        // Attached while both lists are empty, so getCount is 0 until showContent calls
        // notifyDataSetChanged.
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);
        // Posted on the main looper with a 1000 ms delay; only after that is the download task
        // handed to Utils.executeTask.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.executeTask(new GetDiagnosisList());
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Parses the response into the two lists and RegisterTime, then reports the outcome to
     * mHandler; the UI reads that shared state only after the message is handled.
     */
    class GetDiagnosisList implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.Url_smartpush_diagnosis);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only MsgCode 1 proceeds. A missing Data object or array leaves a null that
                // throws inside the try, which ends in the catch and a FAILED message.
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONObject mData = jsonObject.optJSONObject("Data");
                    RegisterTime = mData.optString("RegisterTime");
                    JSONArray HistoryList = mData.optJSONArray("HistoryList");
                    for (int q = 0; q < HistoryList.length(); q++) {
                        JSONObject jsonObject1 = HistoryList.getJSONObject(q);
                        GWXBoRuoInfo present = new GWXBoRuoInfo();
                        // Every key is read with opt getters, so an absent integer key yields 0
                        // rather than an exception.
                        present.Id = jsonObject1.optInt("Id");
                        present.SubjectParentId = jsonObject1.optInt("SubjectParentId");
                        present.SubjectLevelId = jsonObject1.optInt("SubjectLevelId");
                        present.SubjectId = jsonObject1.optInt("SubjectId");
                        present.UserId = jsonObject1.optInt("UserId");
                        present.ReportType = jsonObject1.optInt("ReportType");
                        present.CreateTime = jsonObject1.optString("CreateTime");
                        present.UpdateTime = jsonObject1.optString("UpdateTime");
                        present.TotalQuestionCount = jsonObject1.optInt("TotalQuestionCount");
                        present.WrongQuestionCount = jsonObject1.optInt("WrongQuestionCount");
                        present.TotalExamSiteCount = jsonObject1.optInt("TotalExamSiteCount");
                        present.LessExamSiteCount = jsonObject1.optInt("LessExamSiteCount");
                        present.Ext = jsonObject1.optString("Ext");
                        present.SubjectName = jsonObject1.optString("SubjectName");
                        present.RightPercent = jsonObject1.optDouble("RightPercent");
                        present.CycleDate = jsonObject1.optString("CycleDate");
                        mHistoryList.add(present);
                    }
                    // Parsed field for field like HistoryList, but the records go into mList.
                    JSONArray SevenDaysList = mData.optJSONArray("SevenDaysList");
                    for (int q = 0; q < SevenDaysList.length(); q++) {
                        JSONObject jsonObject1 = SevenDaysList.getJSONObject(q);
                        GWXBoRuoInfo present = new GWXBoRuoInfo();
                        present.Id = jsonObject1.optInt("Id");
                        present.SubjectParentId = jsonObject1.optInt("SubjectParentId");
                        present.SubjectLevelId = jsonObject1.optInt("SubjectLevelId");
                        present.SubjectId = jsonObject1.optInt("SubjectId");
                        present.UserId = jsonObject1.optInt("UserId");
                        present.ReportType = jsonObject1.optInt("ReportType");
                        present.CreateTime = jsonObject1.optString("CreateTime");
                        present.UpdateTime = jsonObject1.optString("UpdateTime");
                        present.TotalQuestionCount = jsonObject1.optInt("TotalQuestionCount");
                        present.WrongQuestionCount = jsonObject1.optInt("WrongQuestionCount");
                        present.TotalExamSiteCount = jsonObject1.optInt("TotalExamSiteCount");
                        present.LessExamSiteCount = jsonObject1.optInt("LessExamSiteCount");
                        present.Ext = jsonObject1.optString("Ext");
                        present.SubjectName = jsonObject1.optString("SubjectName");
                        present.RightPercent = jsonObject1.optDouble("RightPercent");
                        present.CycleDate = jsonObject1.optString("CycleDate");
                        mList.add(present);
                    }
                    // mList is never null because it is initialised at declaration. A response
                    // with history entries but an empty SevenDaysList still sends FAILED, so no
                    // rows are shown.
                    if (mList != null && mList.size() > 0) {
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Created along with the activity on the main thread, so showContent and showNullLayout run on
     * the UI thread even though the message comes from the task.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    showContent();
                    break;
                case FAILED:
                    showNullLayout();
                    break;
            }
        }

    };

    /**
     * Swaps the loading view for the scroll view, refreshes the list from mHistoryList, and writes
     * the header sentence.
     */
    private void showContent() {
        root.setBackgroundColor(Color.parseColor("#F8F8F8"));
        header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mAdapter.notifyDataSetChanged();
        scroll_view.setVisibility(View.VISIBLE);
        loading_layout.setVisibility(View.GONE);
        null_layout.setVisibility(View.GONE);
        String info = "";
        // Joins names with a full-width comma and ends with a full-width full stop; for names A, B
        // and C the result is "A，B，C。", and an empty list leaves info empty.
        for (int q = 0; q < mHistoryList.size(); q++) {
            if (q == mHistoryList.size() - 1) {
                info = info + mHistoryList.get(q).SubjectName + "。";
            } else {
                info = info + mHistoryList.get(q).SubjectName + "，";
            }
        }
        // The count in the sentence is mHistoryList.size(), the same number of rows the adapter
        // shows.
        head_info.setText(RegisterTime + "注册，您在" + ExamApplication.subjectParentName + mHistoryList.size() + "个科目上有刷题记录，分别是" + info);
    }

    /**
     * Leaves scroll_view as it is and only shows the empty-state layout with the seven-day range
     * and the parent subject name.
     */
    private void showNullLayout() {
        null_layout.setVisibility(View.VISIBLE);
        SimpleDateFormat time = new SimpleDateFormat("MM.dd");
        // Yesterday and the day seven days ago, both formatted as MM.dd. The offsets 86,400,000
        // and 604,800,000 ms fit in int before they are subtracted from the long timestamp.
        String time1 = time.format(new Date(new Date().getTime() - 24 * 60 * 60 * 1000));
        String time2 = time.format(new Date(new Date().getTime() - 7 * 24 * 60 * 60 * 1000));
        null_info1.setText("近7天（" + time2 + "-" + time1 + "）");
        null_info2.setText(ExamApplication.subjectParentName + "下你还没有任何刷题记录");
        loading_layout.setVisibility(View.GONE);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the records carry no stable key used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches the child views only for a fresh row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gwx_boruo_list_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.info = convertView.findViewById(R.id.info);
                viewHolder.gws_btn = convertView.findViewById(R.id.gws_btn);
                viewHolder.GWXRectView1 = convertView.findViewById(R.id.GWXRectView1);
                viewHolder.GWXRectView2 = convertView.findViewById(R.id.GWXRectView2);
                viewHolder.GWXRectView3 = convertView.findViewById(R.id.GWXRectView3);
                viewHolder.GWXRectView4 = convertView.findViewById(R.id.GWXRectView4);
                viewHolder.GWXRectView5 = convertView.findViewById(R.id.GWXRectView5);
                viewHolder.GWXRectView6 = convertView.findViewById(R.id.GWXRectView6);
                viewHolder.GWXRectView7 = convertView.findViewById(R.id.GWXRectView7);
                viewHolder.GWXRectView8 = convertView.findViewById(R.id.GWXRectView8);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GWXBoRuoInfo gwxBoRuoInfo1 = mHistoryList.get(position);
            // Matching last-7-days record for the same subject, if any
            GWXBoRuoInfo gwxBoRuoInfo2 = null;
            // Takes the first seven-day record with the same SubjectId; later duplicates are
            // ignored, and no match leaves gwxBoRuoInfo2 null.
            for (int q = 0; q < mList.size(); q++) {
                if (gwxBoRuoInfo1.SubjectId == mList.get(q).SubjectId) {
                    gwxBoRuoInfo2 = mList.get(q);
                    break;
                }
            }
            viewHolder.name.setText(gwxBoRuoInfo1.SubjectName);
            // Same range as the empty-state text: yesterday back to seven days ago.
            SimpleDateFormat time = new SimpleDateFormat("MM.dd");
            String time1 = time.format(new Date(new Date().getTime() - 24 * 60 * 60 * 1000));
            String time2 = time.format(new Date(new Date().getTime() - 7 * 24 * 60 * 60 * 1000));
            // Branches are checked in order. No match gives the no-record message. A match with at
            // most 10 questions gives the count message even if LessExamSiteCount is 0. Otherwise
            // LessExamSiteCount 0 gives the praise message, and anything else gives the accuracy
            // message. For example, 10 questions takes the second branch, while 11 questions with
            // 0 LessExamSiteCount takes the third.
            if (gwxBoRuoInfo2 == null) {
                viewHolder.info.setText(gwxBoRuoInfo1.SubjectName + "，你近7日数据（" + time2 + "-" + time1 + "），没有任何刷题记录，无法为你定位薄弱考点专攻服务，刷题越多定位越准哦~");
            } else if (gwxBoRuoInfo2.TotalQuestionCount <= 10) {
                viewHolder.info.setText(gwxBoRuoInfo1.SubjectName + "，你近7日数据（" + time2 + "-" + time1 + "），刷题量只有" + gwxBoRuoInfo2.TotalQuestionCount + "道，一共才涉了" + gwxBoRuoInfo2.TotalExamSiteCount + "个考点，发现" + gwxBoRuoInfo2.LessExamSiteCount + "个薄弱考点；赶快去“跟我练”进行薄弱考点专攻训练吧~");
            } else if (gwxBoRuoInfo2.LessExamSiteCount == 0) {
                // RightPercent is multiplied by 100 before doubleToInt, so 0.85 is passed as 85.0.
                viewHolder.info.setText(gwxBoRuoInfo1.SubjectName + "，你近7日数据（" + time2 + "-" + time1 + "），刷题正确率" + Utils.doubleToInt(gwxBoRuoInfo2.RightPercent * 100) + "%，涉及" + gwxBoRuoInfo2.TotalExamSiteCount + "个考点，没有薄弱项，你太棒了！赶快去”跟我练“进行进阶练习吧~");
            } else {
                viewHolder.info.setText(gwxBoRuoInfo1.SubjectName + "，你近7日数据（" + time2 + "-" + time1 + "），刷题正确率" + Utils.doubleToInt(gwxBoRuoInfo2.RightPercent * 100) + "%，薄弱考点" + gwxBoRuoInfo2.LessExamSiteCount + "个，赶快去“跟我练”进行薄弱考点专攻训练吧~");
            }
            // Rebound on every getView so a recycled row opens GWXActivity for its current
            // record's SubjectId, not the one it was first built for.
            viewHolder.gws_btn.setOnClickListener(v -> {
                MySharedPreferences.getMySharedPreferences(GWXBoRuoActivity.this).setbooleanValue(ExamApplication.subjectParentId + "isGwxBoruo", true);
                Intent intent = new Intent(GWXBoRuoActivity.this, GWXActivity.class);
                intent.putExtra("SubjectId", gwxBoRuoInfo1.SubjectId);
                startActivity(intent);
                GWXBoRuoActivity.this.finish();
            });
            // One scale for the count bars, taken from the history record only. For 120 questions,
            // 35 TotalExamSiteCount and 8 LessExamSiteCount, max is 120, and the seven-day bars 2,
            // 6 and 8 are drawn against that same 120.
            int max = Math.max(Math.max(gwxBoRuoInfo1.TotalQuestionCount, gwxBoRuoInfo1.TotalExamSiteCount), gwxBoRuoInfo1.LessExamSiteCount);
            viewHolder.GWXRectView1.setDate(gwxBoRuoInfo1.TotalQuestionCount, max, 1);
            // Odd bars take history values with code 1; each even bar takes the matching seven-day
            // value with code 2, or code 3 when there is no match or the value is 0.
            if (gwxBoRuoInfo2 == null) {
                viewHolder.GWXRectView2.setDate(0, max, 3);
            } else {
                if (gwxBoRuoInfo2.TotalQuestionCount == 0) {
                    viewHolder.GWXRectView2.setDate(gwxBoRuoInfo2.TotalQuestionCount, max, 3);
                } else {
                    viewHolder.GWXRectView2.setDate(gwxBoRuoInfo2.TotalQuestionCount, max, 2);
                }
            }
            // The RightPercent bars use the two-argument setDate and take no shared max.
            viewHolder.GWXRectView3.setDate(gwxBoRuoInfo1.RightPercent, 1);
            if (gwxBoRuoInfo2 == null) {
                viewHolder.GWXRectView4.setDate(0, 3);
            } else {
                if (gwxBoRuoInfo2.RightPercent == 0) {
                    viewHolder.GWXRectView4.setDate(gwxBoRuoInfo2.RightPercent, 3);
                } else {
                    viewHolder.GWXRectView4.setDate(gwxBoRuoInfo2.RightPercent, 2);
                }
            }
            viewHolder.GWXRectView5.setDate(gwxBoRuoInfo1.TotalExamSiteCount, max, 1);
            if (gwxBoRuoInfo2 == null) {
                viewHolder.GWXRectView6.setDate(0, max, 3);
            } else {
                if (gwxBoRuoInfo2.TotalExamSiteCount == 0) {
                    viewHolder.GWXRectView6.setDate(gwxBoRuoInfo2.TotalExamSiteCount, max, 3);
                } else {
                    viewHolder.GWXRectView6.setDate(gwxBoRuoInfo2.TotalExamSiteCount, max, 2);
                }
            }
            viewHolder.GWXRectView7.setDate(gwxBoRuoInfo1.LessExamSiteCount, max, 1);
            if (gwxBoRuoInfo2 == null) {
                viewHolder.GWXRectView8.setDate(0, max, 3);
            } else {
                if (gwxBoRuoInfo2.LessExamSiteCount == 0) {
                    viewHolder.GWXRectView8.setDate(gwxBoRuoInfo2.LessExamSiteCount, max, 3);
                } else {
                    viewHolder.GWXRectView8.setDate(gwxBoRuoInfo2.LessExamSiteCount, max, 2);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById; the eight bars pair up as
         * history and seven-day values for question count, RightPercent, TotalExamSiteCount and
         * LessExamSiteCount.
         */
        class ViewHolder {
            TextView name, info;
            TextView gws_btn;
            GWXRectView GWXRectView1;
            GWXRectView GWXRectView2;
            GWXRectView GWXRectView3, GWXRectView4, GWXRectView5, GWXRectView6, GWXRectView7, GWXRectView8;
        }
    }
}
