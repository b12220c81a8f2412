/*
 * Shows a paged list of evaluations for ExamApplication.subjectParentId, ten items per request.
 * initView attaches the adapter and starts GetTongGuanBiShuaEvaluationList for page 0. Each time
 * the list comes to rest with its last row visible, it either adds a "暂无更多" footer or starts
 * GetTongGuanBiShuaEvaluationList2 for the current page. Both runnables parse the JSON "Data"
 * array into EvaluationInfo objects on a worker thread and send them to mTongGuanHandler. On the
 * UI thread the handler appends them to mEvaluationInfoLists, refreshes TG2PingLunAdapter and
 * advances page. The fields listLength, isFirst, isLoading and page carry the paging state between
 * the scroll listener, the workers and the handler.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.EvaluationInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TG2PingLunActivity extends BaseFragmentActivity {
    /**
     * SUCCESS answers the first page, SUCCESS2 answers each later page, and FAILED covers a
     * failure of either.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCCESS2 = 3;
    private static final int FAILED2 = 4;
    private ListView listview;
    private TextView btn;
    /**
     * Item count of the latest successful load. A value below 10 is read as "no more pages" by the
     * scroll listener.
     */
    private int listLength;
    private View footerView;
    private ArrayList<EvaluationInfo> mEvaluationInfoLists = new ArrayList<>();
    private TG2PingLunAdapter mEvaluationmAdapter;
    /**
     * Index of the next page to request. It is 0 until the first load succeeds, then set to 1,
     * then raised by one after each later success. So page 0 is loaded first, the first scroll to
     * the end requests page 1, and after that page arrives it becomes 2.
     */
    private int page = 0;
    /**
     * Set true when the first page arrives and false when a further load starts. "暂无更多" is added
     * only while it is false. A short first page (say 7 items) therefore adds nothing on scroll,
     * while a short later page (say 3 items) replaces "加载中" with "暂无更多".
     */
    private boolean isFirst = false;
    private boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setTitle("已购评价");
        setContentLayout(R.layout.activity_tg2_pingjia);
        initView();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        mEvaluationmAdapter = new TG2PingLunAdapter();
        listview.setAdapter(mEvaluationmAdapter);
        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes any added footer, so this matches when the very last row
                    // is visible. Once a footer exists, that last row is the footer.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (listLength < 10) {
                            if (!isFirst) {
                                addFooterView("暂无更多");
                            }
                        } else if (!isLoading) {
                            // isLoading blocks a second request until this one succeeds or fails.
                            isLoading = true;
                            isFirst = false;
                            addFooterView("加载中");

                            Utils.executeTask(new GetTongGuanBiShuaEvaluationList2());
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }


        });
        // The only request for page 0. All later pages come from the scroll listener above.
        Utils.executeTask(new GetTongGuanBiShuaEvaluationList());

    }

    /**
     * Removing the old footer first keeps at most one footer in the list. Each call inflates a new
     * view with the given text.
     */
    private void addFooterView(String content) {
        if (footerView != null) {
            listview.removeFooterView(footerView);
        }
        footerView = LayoutInflater.from(this).inflate(R.layout.ziliao_footer_view, null);
        TextView tv = ((TextView) footerView.findViewById(R.id.tv));
        tv.setText(content);
        listview.addFooterView(footerView);
    }

    /**
     * FAILED only ends the loading, so a failed load leaves the list and any "加载中" footer
     * unchanged.
     */
    private Handler mTongGuanHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The cast holds because the runnables send only ArrayList<EvaluationInfo>
                    // with SUCCESS and SUCCESS2.
                    mEvaluationInfoLists.addAll((ArrayList<EvaluationInfo>) msg.obj);
                    // Page 0 has just been shown, so the next request from the scroll listener is
                    // for page 1.
                    page = 1;
                    mEvaluationmAdapter.notifyDataSetChanged();
                    break;

                case SUCCESS2:
                    mEvaluationInfoLists.addAll((ArrayList<EvaluationInfo>) msg.obj);
                    mEvaluationmAdapter.notifyDataSetChanged();
                    page++;
                    isLoading = false;
                    break;
                case FAILED:
                    isLoading = false;
                    break;
            }
        }
    };


    class GetTongGuanBiShuaEvaluationList implements Runnable {
        @Override
        public void run() {
            String url = null, so = null;
            // The string resource is formatted with the subject parent id, page "0" and page size
            // "10".
            url = getString(R.string.url_GetTongGuanBiShuaEvaluationList, ExamApplication.subjectParentId + "", "0", "" + 10);
            ArrayList<EvaluationInfo> items = new ArrayList<>();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String str = httpDownload.getContent();
                JSONObject json = new JSONObject(str);
                int MsgCode = json.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray mJsonArray = json.optJSONArray("Data");
                    // If "Data" is missing, optJSONArray returns null and length() throws. The
                    // catch block then reports FAILED.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        EvaluationInfo mEvaluationInfo = new EvaluationInfo();
                        JSONObject obj = mJsonArray.optJSONObject(i);
                        mEvaluationInfo.EvaluationId = obj.optInt("EvaluationId");
                        mEvaluationInfo.UserName = obj.optString("UserName");
                        mEvaluationInfo.UserId = obj.optInt("UserId");
                        mEvaluationInfo.Stars = obj.optDouble("Stars");
                        mEvaluationInfo.Content = obj.optString("Content");
                        mEvaluationInfo.CreateDate = obj.optString("CreateDate");
                        mEvaluationInfo.PicUrl = obj.optString("PicUrl");
                        // Collected here and added to the adapter's list by the handler on the UI
                        // thread.
                        items.add(mEvaluationInfo);
                    }
                    // The first page size, as the paging code reads it later from listLength.
                    listLength = items.size();
                    // Written on the worker thread before SUCCESS is sent. Together with
                    // listLength it decides what the next scroll to the end does.
                    isFirst = true;
                    mTongGuanHandler.obtainMessage(SUCCESS, items).sendToTarget();
                } else {
                    mTongGuanHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                mTongGuanHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    class GetTongGuanBiShuaEvaluationList2 implements Runnable {
        @Override
        public void run() {
            String url = null, so = null;
            // Reads page when the task runs. page changes only in the handler after a success, so
            // a failed request is retried with the same page next time.
            url = getString(R.string.url_GetTongGuanBiShuaEvaluationList, ExamApplication.subjectParentId + "", "" + page, "" + 10);
            ArrayList<EvaluationInfo> items = new ArrayList<>();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String str = httpDownload.getContent();
                JSONObject json = new JSONObject(str);
                int MsgCode = json.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray mJsonArray = json.optJSONArray("Data");
                    // Recorded before parsing, so a short page (fewer than 10) stops further loads
                    // at the next scroll to the end.
                    listLength = mJsonArray.length();
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        EvaluationInfo mEvaluationInfo = new EvaluationInfo();
                        JSONObject obj = mJsonArray.optJSONObject(i);
                        mEvaluationInfo.EvaluationId = obj.optInt("EvaluationId");
                        mEvaluationInfo.UserName = obj.optString("UserName");
                        mEvaluationInfo.UserId = obj.optInt("UserId");
                        mEvaluationInfo.Stars = obj.optDouble("Stars");
                        mEvaluationInfo.Content = obj.optString("Content");
                        mEvaluationInfo.CreateDate = obj.optString("CreateDate");
                        mEvaluationInfo.PicUrl = obj.optString("PicUrl");
                        items.add(mEvaluationInfo);
                    }
                    mTongGuanHandler.obtainMessage(SUCCESS2, items).sendToTarget();
                } else {
                    mTongGuanHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                mTongGuanHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Backed directly by mEvaluationInfoLists, which only the handler changes, on the UI thread,
     * before it calls notifyDataSetChanged.
     */
    class TG2PingLunAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEvaluationInfoLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mEvaluationInfoLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // stored once in a ViewHolder tag and read back for reused rows.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_tg2_pinglun_list, null);
                mViewHolder.line = convertView.findViewById(R.id.line);
                mViewHolder.head_space = convertView.findViewById(R.id.head_space);
                mViewHolder.head_icon = (CircleImageView) convertView.findViewById(R.id.head_icon);
                mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
                mViewHolder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
                mViewHolder.info = (TextView) convertView.findViewById(R.id.info);
                mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            EvaluationInfo evaluationInfo = mEvaluationInfoLists.get(position);
            // The divider line is hidden only on the first row, so only the lines between rows
            // show.
            if (position == 0) {
                mViewHolder.line.setVisibility(View.GONE);
            } else {
                mViewHolder.line.setVisibility(View.VISIBLE);
            }
            mViewHolder. head_space.setVisibility(View.VISIBLE);
            ExamApplication.imageLoader.displayImage(evaluationInfo.PicUrl, mViewHolder.head_icon, Utils.optionshead);
            if (TextUtils.isEmpty(evaluationInfo.UserName)) {
                mViewHolder.name.setText("匿名用户");
            } else {
                mViewHolder.name.setText(evaluationInfo.UserName);
            }
            mViewHolder.info.setText(evaluationInfo.Content);
            Double stars = evaluationInfo.Stars;
            // Stars are truncated, so 4.5 displays as 4 stars.
            mViewHolder.rating_bar.setRating(stars.intValue());
            // CreateDate is parsed in the device's default time zone. If parsing fails, date stays
            // null and this call leaves the time view unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format.parse(evaluationInfo.CreateDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                long dates = date.getTime();
                // Age buckets: under 1 minute gives "刚刚", under 1 hour gives whole minutes, under
                // 24 hours gives whole hours, under 48 hours gives "1天前", and anything older gives
                // the yyyy-MM-dd date. For example, 90 minutes is 5,400,000 ms, and
                // 5,400,000/1000/60/60 = 1 gives "1小时前".
                if (System.currentTimeMillis() - dates < 60000) {
                    mViewHolder.time.setText("刚刚");
                } else if (System.currentTimeMillis() - dates < 60 * 60000) {
                    mViewHolder.time.setText((System.currentTimeMillis() - dates) / 1000 / 60 + "分钟前");
                } else if (System.currentTimeMillis() - dates < 24 * 60 * 60000) {
                    mViewHolder.time.setText((System.currentTimeMillis() - dates) / 1000 / 60 / 60 + "小时前");
                } else if (System.currentTimeMillis() - dates < 24 * 60 * 60000 * 2) {
                    mViewHolder.time.setText("1天前");
                } else {
                    mViewHolder.time.setText(format2.format(date));
                }
            }
            return convertView;
        }

        /**
         * Holds the child views found once per inflated row, so reused rows skip findViewById.
         */
        class ViewHolder {
            View line;
            View head_space;
            CircleImageView head_icon;
            TextView name;
            RatingBar rating_bar;
            TextView info;
            TextView time;

        }
    }

}
