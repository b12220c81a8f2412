/*
 * Shows a paged list of one teacher's past-lesson evaluations. The list can be refreshed by
 * pulling down and extended by pulling up. Each load runs a TeacherEvaluationRunnable through
 * Utils.executeTask; it fetches one page of JSON, parses it into TeacherEvlauationInfo rows and
 * posts them to mHandler. The handler then replaces or appends the rows in
 * mTeacherEvlauationInfoList and picks the pull modes from the pager totals. mPageModelInfo is
 * shared paging state: the runnable writes it and the handler reads it. Tapping a row opens
 * SectionEvaluationListActivity for that section.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史课程 老师的评价列表
 */
public class TeacherEvaluationListActivity extends BaseActivity implements
        View.OnClickListener {
    private MyPullToRefreshListView mPullToRefreshListView;
    private TextView tv_live_no;
    private View include_network;
    private Button reLoading;
    /**
     * Backing list for mAdapter: a Success reply with rows replaces its contents, and Success_Next
     * appends to it.
     */
    private List<TeacherEvlauationInfo> mTeacherEvlauationInfoList;
    private TeacherEvaluationAdapter mAdapter;
    private String TeacherId;
    /**
     * Paging state shared by the request and the handler. A new instance starts a load from the
     * first page, and the reused instance drives the next page.
     */
    private PageModelInfo mPageModelInfo;
    /**
     * The what codes sent by TeacherEvaluationRunnable and dispatched in mHandler.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;
    private final int Failed_Next = 0x444;
    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_teacher_evaluation_list);
        // The views must be bound before initView and initData use them. The refresh listener is
        // set last, so a pull always finds the dialog and adapter that initData created.
        findViewById();
        initView();
        initData();
        onRefreshScrollViewListener();
    }

    private void onRefreshScrollViewListener() {
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
                    // Pull-down swaps in a fresh PageModelInfo, so the request starts over and a
                    // Success reply replaces the rows.
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        // Do work to refresh the list here.
                        mPageModelInfo = new PageModelInfo();
                        Utils.executeTask(new TeacherEvaluationRunnable(
                                TeacherId, mPageModelInfo, false));
                    }

                    // Pull-up reuses the current pager, whose index came from the last reply, so
                    // the next page is fetched and appended.
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        // Do work to refresh the list here.
                        Utils.executeTask(new TeacherEvaluationRunnable(
                                TeacherId, mPageModelInfo, true));
                    }
                });
    }

    private void findViewById() {
        mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
        tv_live_no = (TextView) findViewById(R.id.tv_live_no);
        include_network = findViewById(R.id.include_network);
        reLoading = (Button) findViewById(R.id.reLoading);
        setTitle("历史课程评价");
    }

    private void initView() {
        reLoading.setOnClickListener(this);
    }

    private void initData() {
        // Each call to initData builds a new list and adapter, so pressing retry resets any rows
        // already loaded. They are built with no network too, so a later pull-down finds them.
        mTeacherEvlauationInfoList = new ArrayList<TeacherEvaluationListActivity.TeacherEvlauationInfo>();
        mAdapter = new TeacherEvaluationAdapter();
        mPullToRefreshListView.setAdapter(mAdapter);

        // The starting Intent must carry an extras bundle with a "TeacherId" string. Without
        // extras, getExtras returns null and this line throws.
        TeacherId = getIntent().getExtras().getString("TeacherId");
        mMyDialog = new MyDialog(TeacherEvaluationListActivity.this,
                R.style.dialog);
        mMyDialog.setTextTip("正在加载数据");
        // With no network, only the retry view is shown.
        if (!Utils.isNetConnected(TeacherEvaluationListActivity.this)) {
            include_network.setVisibility(View.VISIBLE);
        } else {
            include_network.setVisibility(View.GONE);
            // The blocking dialog is shown only here, on first load and on retry, not on pull
            // gestures.
            mMyDialog.show();
            mPageModelInfo = new PageModelInfo();
            Utils.executeTask(new TeacherEvaluationRunnable(TeacherId,
                    mPageModelInfo, false));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reLoading:// 点击加载
                initData();
                break;
            default:
                break;
        }
        // The click is tracked for every view, whichever case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The Handler is built while the activity is constructed, so it is bound to the main thread's
     * looper. Messages from the runnable are therefore handled where the views can be touched.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    // mMyDialog is created in initData. A Success reply dismisses it each time, so
                    // a pull-down refresh dismisses a dialog that is already closed.
                    mMyDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();

                    // msg.obj is the list built by the runnable, which is never null there.
                    List<TeacherEvlauationInfo> CurriculumEvaluationList = (List<TeacherEvlauationInfo>) msg.obj;
                    // An empty page shows the "no data" label and leaves any rows already in the
                    // list in place.
                    if (CurriculumEvaluationList != null
                            && CurriculumEvaluationList.size() > 0) {
                        mTeacherEvlauationInfoList.clear();
                        mTeacherEvlauationInfoList
                                .addAll(CurriculumEvaluationList);
                        tv_live_no.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        tv_live_no.setVisibility(View.VISIBLE);
                    }

                    // Only pull-down stays enabled once every row is loaded. For example, 20 rows
                    // of TotalSum 35 gives BOTH, and after a 15-row next page, 35 >= 35 gives
                    // PULL_FROM_START.
                    if (mTeacherEvlauationInfoList.size() >= mPageModelInfo
                            .getTotalSum()) {
                        mPullToRefreshListView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView
                                .setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mAdapter.notifyDataSetChanged();

                    break;

                // On failure the loading dialog is dismissed. The refresh spinner is
                // stopped so the user can pull again.
                case Failed:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    MyToast.show(TeacherEvaluationListActivity.this, "加载数据失败",
                            100);

                    mPullToRefreshListView.onRefreshComplete();
                    break;
                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();

                    List<TeacherEvlauationInfo> moreList = (List<TeacherEvlauationInfo>) msg.obj;
                    // Next-page rows are appended after the existing ones, with no de-duplication.
                    mTeacherEvlauationInfoList.addAll(moreList);

                    if (mTeacherEvlauationInfoList.size() >= mPageModelInfo
                            .getTotalSum()) {
                        mPullToRefreshListView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView
                                .setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };

    /**
     * Adapts mTeacherEvlauationInfoList directly, so it shows changes after notifyDataSetChanged.
     * getItemId is just the row position.
     */
    class TeacherEvaluationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTeacherEvlauationInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTeacherEvlauationInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        TeacherEvaluationListActivity.this).inflate(
                        R.layout.new_adpter_teacher_evaluation_list_item, null);
                holder = new ViewHolder();
                holder.CourseName = (TextView) convertView
                        .findViewById(R.id.CourseName);
                holder.rating_course_teacher = (RatingBar) convertView
                        .findViewById(R.id.rating_course_teacher);
                holder.StarValue = (TextView) convertView
                        .findViewById(R.id.StarValue);
                holder.EvaluationNum = (ColorTextView) convertView
                        .findViewById(R.id.EvaluationNum);
                holder.TeacherIntro = (TextView) convertView
                        .findViewById(R.id.TeacherIntro);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TeacherEvlauationInfo teacherEvlauationInfo = mTeacherEvlauationInfoList
                    .get(position);
            holder.CourseName.setText(teacherEvlauationInfo.SectionName);
            holder.rating_course_teacher
                    .setRating(teacherEvlauationInfo.StarNum);
            holder.StarValue.setText(teacherEvlauationInfo.EvaluationVal);

            // An EvaluationNum of exactly "0" shows the placeholder text in the muted color. Any
            // other string is shown in the highlight color with a "人" suffix.
            if (!teacherEvlauationInfo.EvaluationNum.equals("0")) {

                holder.EvaluationNum.setColorResource(R.attr.new_wenzi_cheng);
                holder.EvaluationNum.setText(teacherEvlauationInfo.EvaluationNum

                        + "人");
            } else {
                holder.EvaluationNum.setColorResource(R.attr.new_wenzi_zhong);
                holder.EvaluationNum.setText("暂无评分");
            }
            holder.TeacherIntro.setText(teacherEvlauationInfo.SectionTimeStr);

            // The listener is set again on every bind so that it captures this position's item,
            // not the one from the recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            TeacherEvaluationListActivity.this,
                            SectionEvaluationListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Sectionid",
                            teacherEvlauationInfo.SectionId);
                    // The extras pass on the section id under "Sectionid" and the row's own
                    // TeacherId for the next screen.
                    bundle.putString("TeacherId", teacherEvlauationInfo.TeacherId);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }

    }

    class ViewHolder {
        TextView CourseName;
        RatingBar rating_course_teacher;
        TextView StarValue;
        ColorTextView EvaluationNum;
        TextView TeacherIntro;
        RelativeLayout re_main;
    }

    /**
     * One evaluation row. Each field is filled from the JSON key of the same name.
     */
    class TeacherEvlauationInfo {
        String EvaluationNum;
        String EvaluationVal;
        String SectionId;
        String SectionName;
        String SectionTimeStr;
        float StarNum;
        String TeacherId;
    }

    /**
     * Loads one page for a teacher and reports only through mHandler messages. isPullNext decides
     * whether the rows replace or extend the list.
     */
    class TeacherEvaluationRunnable implements Runnable {

        String TeacherId;
        PageModelInfo pageModelInfo;
        boolean isPullNext = false;

        public TeacherEvaluationRunnable(String TeacherId,
                                         PageModelInfo pageModelInfo, boolean isPullNext) {
            this.TeacherId = TeacherId;
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
        }

        @Override
        public void run() {
            // The page asked for is one past the pager's current index. For example, after a reply
            // with PageIndex 2, the next pull-up requests page 3.
            String url = String
                    .format(getString(R.string.url_WebcastGetTeacher_EvaluationList),
                            TeacherId,
                            pageModelInfo.getCurrentPageIndex() + 1);
            try {
                String json = new HttpDownload(url).getContent();
                JSONObject reader = new JSONObject(json);
                // Any MsgCode other than 1 is reported as Failed, with no rows.
                if (reader.optInt("MsgCode") == 1) {
                    List<TeacherEvlauationInfo> CurriculumEvaluationList = new ArrayList<TeacherEvlauationInfo>();
                    JSONArray SectionEvaluationList = reader
                            .optJSONArray("SectionEvaluationList");
                    TeacherEvlauationInfo mTeacherEvlauationInfo;
                    for (int i = 0; i < SectionEvaluationList.length(); i++) {
                        mTeacherEvlauationInfo = new TeacherEvlauationInfo();
                        JSONObject mJsonObject = SectionEvaluationList
                                .getJSONObject(i);

                        mTeacherEvlauationInfo.EvaluationNum = mJsonObject
                                .optString("EvaluationNum");
                        mTeacherEvlauationInfo.EvaluationVal = mJsonObject
                                .optString("EvaluationVal");
                        mTeacherEvlauationInfo.SectionId = mJsonObject
                                .optString("SectionId");
                        mTeacherEvlauationInfo.SectionName = mJsonObject
                                .optString("SectionName");
                        mTeacherEvlauationInfo.SectionTimeStr = mJsonObject
                                .optString("SectionTimeStr");
                        // optLong reads the star count as a whole number, which is widened to
                        // float for RatingBar.setRating.
                        mTeacherEvlauationInfo.StarNum = mJsonObject
                                .optLong("StarNum");
                        mTeacherEvlauationInfo.TeacherId = mJsonObject
                                .optString("TeacherId");
                        CurriculumEvaluationList.add(mTeacherEvlauationInfo);
                    }
                    JSONObject Pager = reader.optJSONObject("Pager");
                    // The pager values are written into the activity's current mPageModelInfo
                    // field, the same object the handler compares against.
                    mPageModelInfo.setCurrentPageIndex(Pager
                            .optInt("PageIndex"));
                    mPageModelInfo.setTotalSum(Pager.optInt("TotalSum"));
                    mPageModelInfo.setPageCount(Pager.optInt("PageCount"));
                    Message message = new Message();
                    // The message carries only the page's rows. Whether to replace or append is
                    // chosen here by isPullNext.
                    if (isPullNext) {
                        message.what = Success_Next;
                    } else {
                        message.what = Success;
                    }

                    message.obj = CurriculumEvaluationList;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }
}
