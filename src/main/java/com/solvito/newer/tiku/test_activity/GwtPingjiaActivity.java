/*
 * Shows a paged list of user reviews for the training task named by the "Id" extra, and a bottom
 * button for joining that task. onCreate reads the extras, sets up the button and the list, shows
 * a loading dialog and starts the first-page download on a worker thread. Worker runnables turn
 * the JSON into GwtPingJiaInfo rows and hand them to mHandler, which changes mLists and the views
 * on the main thread. Scrolling to the bottom after a full page fetches the next page, using the
 * page counter. Joining either opens a payment screen, whose result arrives in onActivityResult,
 * or calls the enter endpoint, reported through mEnterHandler; both success paths show the same
 * dialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.GWTSuccessDialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GwtPingJiaInfo;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闯关特训 评价
 */
public class GwtPingjiaActivity extends Activity {
    /**
     * Message codes shared by both handlers: SUCCESS and FAILED report the first page and the join
     * request, while SUCCESS2 and FAILED2 report later pages.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCCESS2 = 3;
    private static final int FAILED2 = 4;
    private ArrayList<GwtPingJiaInfo> mLists = new ArrayList<>();
    private PJAdapter mAdapter;
    public ListView mListView;
    private View footerView;
    /**
     * Next page number for GetPingJiaList2. A first-page success sets it to 2 and each later-page
     * success adds one, so after two good scroll loads it is 4.
     */
    private int page = 1;
    /**
     * Entry count of the most recently fetched page, set only when MsgCode is 1; the scroll
     * listener treats a value below 20 as the last page.
     */
    private int listLength;
    private RelativeLayout empty_layout;
    private MyDialog mMyDialog;
    private double CurrentPrice;
    private int ActivityStatus;
    private TextView bottom_btn;
    private String StopDate;
    private int Id;
    private int TaskId;
    /**
     * Fixed values passed both to the payment screen and to the statistic task.
     */
    private int NoticeId = -1;
    private int SourceType = 100;
    /**
     * Parses StopDate, which is expected as date, a literal T, then time, with no zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Built during construction on the main thread, so handleMessage runs there, where touching
     * mLists and the views is allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // Page 1 has just arrived, so the next scroll load asks for page 2.
                    page = 2;
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Clearing first means a first-page result replaces the rows rather than
                    // adding to them.
                    mLists.clear();
                    mLists.addAll((ArrayList<GwtPingJiaInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS2:
                    mLists.addAll((ArrayList<GwtPingJiaInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    // Incremented only after a non-empty page was appended, so a failed load
                    // retries the same page next time.
                    page++;
                    break;
                // Reached for a network or parse error, a MsgCode other than 1, or an empty first
                // page; each of these shows the empty layout instead of the list.
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                // A failed or empty later page leaves the rows and footer as they are.
                case FAILED2:
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Receives the result of the free join request started from the bottom button.
     */
    private Handler mEnterHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // The callback opens the task screen with the lowercase keys "taskId" and
                    // "id", sets RESULT_OK, then finishes this screen.
                    new GWTSuccessDialog(GwtPingjiaActivity.this, new GWTSuccessDialog.Listener() {
                        @Override
                        public void back() {
                            Intent intent = new Intent(GwtPingjiaActivity.this, GWTGuanKaActivity.class);
                            intent.putExtra("taskId", TaskId);
                            intent.putExtra("id", Id);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).show();
                    break;
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    ToastUtils.showToast(GwtPingjiaActivity.this, "加入失败", 1000);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwt_pingjia);

        StatusBarUtil.setTransparent(GwtPingjiaActivity.this);
        StatusBarUtil.setAndroidNativeLightStatusBar(GwtPingjiaActivity.this, true);

        // Missing extras default to 0, so a missing price counts as free and a missing status
        // hides the button; StopDate may be null.
        CurrentPrice = getIntent().getDoubleExtra("CurrentPrice", 0);
        ActivityStatus = getIntent().getIntExtra("ActivityStatus", 0);
        StopDate = getIntent().getStringExtra("StopDate");

        Id = getIntent().getIntExtra("Id", 0);
        TaskId = getIntent().getIntExtra("TaskId", 0);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 底部按钮
        bottom_btn = findViewById(R.id.bottom_btn);
        // The button is shown only for status 2, and the price picks the label. For example 12
        // becomes "12.0元加入", while 0 gives "免费加入".
        if (CurrentPrice > 0) {
            if (ActivityStatus == 2) {
                bottom_btn.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
                bottom_btn.setText(df.format(CurrentPrice) + "元加入");

            } else {
                bottom_btn.setVisibility(View.GONE);
            }
        } else {
            if (ActivityStatus == 2) {
                bottom_btn.setVisibility(View.VISIBLE);
                bottom_btn.setText("免费加入");
            } else {
                bottom_btn.setVisibility(View.GONE);
            }
        }
        bottom_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click repeats the label's branching; status 1 or any status other than 2
                // does nothing except record the click.
                if (CurrentPrice > 0) {
                    if (ActivityStatus == 1) {

                    } else if (ActivityStatus == 2) {
                        // 购买
                        Intent intent = new Intent(GwtPingjiaActivity.this, SecurePayInfoActivity.class);
                        intent.putExtra("Price", CurrentPrice);
                        // ItemType, SaleDiscount and the title are fixed values for this item
                        // kind; PaperId carries the task Id.
                        intent.putExtra("ItemType", 6);
                        intent.putExtra("PaperId", Id);
                        intent.putExtra("DisplayTitle", "闯关特训");
                        intent.putExtra("SaleDiscount", 1.0);
                        intent.putExtra("SubjectIds", ExamApplication.getAccountInfo().subjectId + "");
                        // A null StopDate makes parse throw NullPointerException, which is caught
                        // with ParseException; Exdate then stays null and the payment screen is
                        // not opened.
                        Date Exdate = null;
                        try {
                            Exdate = sdf.parse(StopDate);
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        if (Exdate != null) {
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
                            // Both the duration and ExpireDesc extras read as today's date to the
                            // stop date, in year, month and day form.
                            intent.putExtra("duration", sdf2.format(new Date()) + " 至 " + sdf2.format(Exdate));
                            intent.putExtra("currentExamName", "闯关特训");
                            intent.putExtra("ExpireDesc", sdf2.format(new Date()) + " 至 " + sdf2.format(Exdate));
                            intent.putExtra("Channel", 201);
                            intent.putExtra("NoticeId", NoticeId);
                            intent.putExtra("SourceType", SourceType);
                            // Queues the statistic call on a worker thread before the payment
                            // screen starts.
                            Utils.executeTask(new StatisticRunnable(GwtPingjiaActivity.this, 201, NoticeId, 3, SourceType));
                            // Request code 273 is the one onActivityResult checks for a finished
                            // purchase.
                            startActivityForResult(intent, 273);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    } else {

                    }
                } else {
                    if (ActivityStatus == 1) {

                    } else if (ActivityStatus == 2) {
                        // 免费获取
                        mMyDialog.setTextTip("加载中");
                        mMyDialog.show();
                        Utils.executeTask(new SpecialtrainingtaskEnter());
                    } else {

                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        empty_layout = findViewById(R.id.empty_layout);
        mListView = findViewById(R.id.listview);
        mAdapter = new PJAdapter();
        mListView.setAdapter(mAdapter);
        // Acts only once scrolling has stopped, so one fling triggers at most one check.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // getCount includes a footer once one is added. With 20 rows and a footer
                        // the count is 21, so the check passes when index 20 is visible. A short
                        // last page, for example 13 rows, shows "暂无更多" and sends no request.
                        if (listLength < 20) {
                            addFooterView("暂无更多");
                        } else {
                            addFooterView("加载中");
                            Utils.executeTask(new GetPingJiaList2());
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        // Created after the listeners; the dialog stays up until the first page's SUCCESS or
        // FAILED message dismisses it.
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetPingJiaList());
    }

    /**
     * Assigned in onCreate; its click finishes the screen.
     */
    private ImageView back;

    /**
     * Removes the earlier footer before adding a new one, so the list holds at most one footer and
     * its text reflects the latest scroll check.
     */
    private void addFooterView(String text) {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView = LayoutInflater.from(this).inflate(R.layout.ziliao_footer_view, null);
        TextView tv = footerView.findViewById(R.id.tv);
        tv.setText(text);
        mListView.addFooterView(footerView);
    }

    class GetPingJiaList implements Runnable {

        @Override
        public void run() {
            // This runs on a worker thread, so the rows go to a local list. The handler replaces
            // any earlier rows with them on the main thread instead of adding to them.
            // Always asks for page 1 with 20 entries per page; the 20 has to match the 20 used in
            // the scroll check and in the later-page request.
            String url = getString(R.string.Url_specialtrainingtask_evaluationlist, "" + Id, "1", "20");
            try {
                String result = new HttpDownload(url).getContent();

                JSONObject object = new JSONObject(result);
                // Only MsgCode 1 counts as success; a missing field gives optInt's 0 and falls to
                // FAILED.
                if (object.optInt("MsgCode") == 1) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    // If Data or evaluations is missing, the opt call returns null, the next
                    // dereference throws, and the catch below reports FAILED.
                    JSONArray newsArray = dataObject.optJSONArray("evaluations");
                    ArrayList<GwtPingJiaInfo> firstPage = new ArrayList<>();
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject o = newsArray.getJSONObject(i);
                        GwtPingJiaInfo fkInfo = new GwtPingJiaInfo();
                        fkInfo.EvaluationId = o.optInt("EvaluationId");
                        fkInfo.UserId = o.optInt("UserId");
                        fkInfo.title = o.optString("UserName");
                        fkInfo.star = o.optInt("Stars");
                        fkInfo.info = o.optString("Content");
                        fkInfo.time = o.optString("CreateDate");
                        fkInfo.picUrl = o.optString("PicUrl");
                        firstPage.add(fkInfo);
                    }
                    // The number of entries on page one, which the scroll listener compares with
                    // the page size of 20.
                    listLength = firstPage.size();
                    // An empty first page is reported as FAILED, so the empty layout is shown.
                    if (firstPage.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, firstPage).sendToTarget();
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
     * Fetches one later page, reading the page field when it runs, and appends its rows through
     * SUCCESS2.
     */
    class GetPingJiaList2 implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.Url_specialtrainingtask_evaluationlist, "" + Id, "" + page, "20");
            try {
                String result = new HttpDownload(url).getContent();

                JSONObject object = new JSONObject(result);
                if (object.optInt("MsgCode") == 1) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONArray newsArray = dataObject.optJSONArray("evaluations");
                    // Set from the raw array length before the rows are posted; an empty page
                    // makes it 0, so the next bottom scroll shows "暂无更多" instead of requesting
                    // again.
                    listLength = newsArray.length();
                    ArrayList<GwtPingJiaInfo> pageList = new ArrayList<>();
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject o = newsArray.getJSONObject(i);
                        GwtPingJiaInfo fkInfo = new GwtPingJiaInfo();
                        fkInfo.EvaluationId = o.optInt("EvaluationId");
                        fkInfo.UserId = o.optInt("UserId");
                        fkInfo.title = o.optString("UserName");
                        fkInfo.star = o.optInt("Stars");
                        fkInfo.info = o.optString("Content");
                        fkInfo.time = o.optString("CreateDate");
                        fkInfo.picUrl = o.optString("PicUrl");
                        pageList.add(fkInfo);
                    }
                    if (newsArray != null && newsArray.length() > 0) {
                        mHandler.obtainMessage(SUCCESS2, pageList).sendToTarget();
                    } else {
                        // An empty page sends FAILED2, which leaves page unchanged.
                        mHandler.sendEmptyMessage(FAILED2);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED2);
                }

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED2);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the free join request for this task with fixed extra arguments; only MsgCode is read
     * from the reply.
     */
    class SpecialtrainingtaskEnter implements Runnable {

        @Override
        public void run() {
            // The URL template takes the task Id and two fixed values.
            String url = getString(R.string.Url_specialtrainingtask_enter, "" + Id, "201", "0");
            try {
                String result = new HttpDownload(url).getContent();

                JSONObject object = new JSONObject(result);
                if (object.optInt("MsgCode") == 1) {
                    mEnterHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mEnterHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                mEnterHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Backs the ListView with mLists, which only mHandler changes on the main thread, each change
     * followed by notifyDataSetChanged.
     */
    class PJAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the rows carry no stable key of their own
            // here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, avoiding repeated findViewById
            // lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gwt_pingjia_list_layout2, null);
                holder = new ViewHolder();
                holder.head_icon = convertView.findViewById(R.id.head_icon);
                holder.title = convertView.findViewById(R.id.title);
                holder.rating = convertView.findViewById(R.id.rating);
                holder.info = convertView.findViewById(R.id.info);
                holder.time = convertView.findViewById(R.id.time);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GwtPingJiaInfo info = mLists.get(position);
            ExamApplication.imageLoader.displayImage(info.picUrl, holder.head_icon, Utils.optionshead);
            // optString turns a JSON null into the text "null", so both that text and an empty
            // name fall back to "匿名".
            if (!TextUtils.isEmpty(info.title) && !"null".equals(info.title)) {
                holder.title.setText(info.title);
            } else {
                holder.title.setText("匿名");
            }
            // The integer star count is passed straight to the RatingBar.
            holder.rating.setRating(info.star);
            if (!TextUtils.isEmpty(info.info) && !"null".equals(info.info)) {
                holder.info.setText(info.info);
            } else {
                // An empty string is set rather than skipped, so a recycled row never shows the
                // previous row's content.
                holder.info.setText("");
            }
            holder.time.setText(Utils.formatKuaiXunTime(info.time));
            // The divider is hidden under the final row only; it is set both ways because rows are
            // recycled.
            if (position == mLists.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            CircleImageView head_icon;
            TextView title;
            RatingBar rating;
            TextView info;
            TextView time;
            View line;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment screen started with code 273 shows the success
        // dialog, whose callback matches the one in mEnterHandler.
        if (resultCode == RESULT_OK && requestCode == 273) {
            new GWTSuccessDialog(GwtPingjiaActivity.this, new GWTSuccessDialog.Listener() {
                @Override
                public void back() {
                    Intent intent = new Intent(GwtPingjiaActivity.this, GWTGuanKaActivity.class);
                    intent.putExtra("taskId", TaskId);
                    intent.putExtra("id", Id);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the push tracking helper.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
