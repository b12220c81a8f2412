/*
 * Lists the user's favourite check-in stages for a circle and opens a report screen when an entry
 * is tapped. onCreate registers with EventBus and reads the intent extras. initView then shows a
 * loading dialog and starts GetUserFavorites on a background task. That runnable parses the reply
 * into DaKaHistoryInfo objects and posts SUCESS with the list, or FAILED, to mHandler. On the main
 * thread, mHandler swaps the list into mLists, refreshes ShouCangAdapter and switches between the
 * list and the empty layout. EventBus type 2 messages repeat the fetch, type 3 closes the screen,
 * and onDestroy unregisters and drops queued handler messages.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaHistoryInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaKaShouCangActivity extends BaseFragmentActivity {
    private ListView mListView;
    /**
     * 调接口的加载框
     */
    private MyDialog mMyDialog;
    private ShouCangAdapter mShouCangAdapter;
    /**
     * Changed only inside mHandler on the main thread. ShouCangAdapter reads it for counts, items
     * and rows.
     */
    private ArrayList<DaKaHistoryInfo> mLists = new ArrayList<>();
    private int mThemeId = -1;
    /**
     * Defaults to -1 when the extra is absent. It is sent in the favourites request and forwarded
     * to the report screen.
     */
    private int mCircleID = -1;
    private boolean mShowPrice;

    private int currentIndex = 1;

    /**
     * 成功
     */
    private static final int SUCESS = 1;
    /**
     * 无数据或获取数据失败
     */
    private static final int FAILED = 2;
    /**
     * Shown in place of the list whenever FAILED is handled.
     */
    private RelativeLayout null_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收藏关卡");
        // Paired with the unregister in onDestroy, so EventBus no longer holds or calls this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.new_activity_daka_shoucang);

        setHeadLine(8);

        mThemeId = getIntent().getIntExtra("themeId", -1);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
        initView();
    }

    private void initView() {
        // Shown before the first fetch and dismissed by both the SUCESS and FAILED branches of
        // mHandler.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        null_layout = (RelativeLayout) findViewById(R.id.null_layout);
        mListView = (ListView) findViewById(R.id.list);
        mShouCangAdapter = new ShouCangAdapter();
        mListView.setAdapter(mShouCangAdapter);

        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetUserFavorites());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes any queued SUCESS or FAILED message so that handleMessage does not run against a
        // destroyed activity's views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so finish()
     * and starting tasks run from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg msg) {

        // Type 1 changes nothing here. Type 2 refetches the list for message values 1 and 2 alike,
        // so the list reloads whether the insert succeeded or failed. A refetch does not show the
        // loading dialog again.
        switch (msg.getType()) {
            case 1://通知我的界面刷新数据
                if (msg.getMessgae() == 1) {

                } else if (msg.getMessgae() == 2) {

                }
                break;
            case 2://打卡
                if (msg.getMessgae() == 1) {//插入成功
                    Utils.executeTask(new GetUserFavorites());
                } else if (msg.getMessgae() == 2) {//插入失败
                    Utils.executeTask(new GetUserFavorites());
                }
                break;
            case 3:
                finish();
                break;

        }
    }

    /**
     * UI线程Handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // The list built on the worker thread is copied into mLists here on the main
                    // thread, and the adapter is notified right after.
                    mMyDialog.dismiss();
                    mLists.clear();
                    mLists.addAll((ArrayList<DaKaHistoryInfo>) msg.obj);
                    mShouCangAdapter.notifyDataSetChanged();

                    null_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    break;
                // Only the visibility changes here. mLists keeps whatever it held before.
                case FAILED:
                    null_layout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);

                    mMyDialog.dismiss();

                    break;

            }
        }
    };

    /**
     * Sends exactly one of SUCESS or FAILED per run: success needs S equal to 1 and at least one
     * parsed entry.
     */
    class GetUserFavorites implements Runnable {
        @Override
        public void run() {
            // Page 1 with a page size of 2000 asks for all favourites in one request. The circle
            // id is formatted as text, so a missing extra sends "-1".
            String page = "1";
            String pageSize = "2000";
            String url1 = getString(R.string.url_GetUserFavorites, page, pageSize, mCircleID+"");
            try {
                HttpDownload download = new HttpDownload(url1);
                String response = download.getContent();
                JSONObject object = new JSONObject(response);
                int sucess = object.optInt("S");
                if (sucess == 1) {
                    // A new list is built as soon as the reply reports success; if the History
                    // loop below fails, FAILED is sent and the shown list is not replaced.
                    final ArrayList<DaKaHistoryInfo> lists = new ArrayList<>();

                    // optJSONArray returns null when History is absent or not an array.
                    // array.length() then throws, and the catch below sends FAILED.
                    JSONArray array = object.optJSONArray("History");
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element makes getJSONObject throw, so one bad entry fails
                        // the whole fetch.
                        JSONObject object1 = array.getJSONObject(i);
                        DaKaHistoryInfo model = new DaKaHistoryInfo();

                        // Missing keys fall back to the org.json defaults: 0 for optInt, "" for
                        // optString and false for optBoolean.
                        model.Id = object1.optInt("Id");
                        model.CircleId= object1.optInt("CircleId");
                        model.Title = object1.optString("Title");
                        model.SignDate= object1.optString("SignDate");
                        model.SignIndex= object1.optInt("SignIndex");
                        model.Cover = object1.optString("Cover");
                        model.CreateTime = object1.optString("CreateTime");
                        model.CircleType = object1.optInt("CircleType");
                        model.SubjectType= object1.optInt("SubjectType");
                        model.IsSign= object1.optBoolean("IsSign");
                        model.TotalQuestionNum= object1.optInt("TotalQuestionNum");
                        model.IsForceShow= object1.optBoolean("IsForceShow");
                        model.CanMakeUp= object1.optBoolean("CanMakeUp");
                        model.IsLast= object1.optBoolean("IsLast");
                        model.IsFavorite= object1.optBoolean("IsFavorite");
                        model.QualityType = object1.optInt("QualityType");

                        lists.add(model);
                    }

                    // An empty History is handled like a failure and shows the empty layout.
                    if(lists.size()>0){
                        mHandler.obtainMessage(SUCESS, lists).sendToTarget();
                    }else {
                        mHandler.sendEmptyMessage(FAILED);
                    }

                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    class ShouCangAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // child views are cached in a ViewHolder stored as the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.new_adapter_daka_shoucang_item, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DaKaHistoryInfo info = mLists.get(position);

            // The cover is requested both through ExamApplication.imageLoader and then through
            // Glide with 6.7 dp rounded corners. Both calls target the same ImageView.
            ExamApplication.imageLoader.displayImage(info.Cover, holder.icon, Utils.optionAd);

            RequestOptions requestOptions_head = new RequestOptions().centerCrop();
            RequestOptions requestOptions_head_image = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaShouCangActivity.this, 6.7f)));
            Glide.with(ExamApplication.getInstance()).load(info.Cover).apply(requestOptions_head_image).into(holder.icon);

            holder.title.setText(info.Title);
            holder.num.setText(info.TotalQuestionNum + "道");
            // SignDate is parsed with the full timestamp pattern and reformatted to keep only the
            // year-month-day part. If parsing fails, the exception is printed and the date text is
            // not set.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = fmt.parse(info.SignDate);
                String time = fmt1.format(date);

                holder.date.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The listener is set again on every bind and captures the final info, so a recycled
            // row always opens the item it currently shows. info.Id is passed as themeId.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(DaKaShouCangActivity.this, DaKaReportActivity.class);
                    mIntent.putExtra("CircleID", mCircleID);
                    mIntent.putExtra("themeId", info.Id);
                    startActivity(mIntent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the five child views of one row so they are looked up only once, when the row is
     * inflated.
     */
    class ViewHolder {
        RelativeLayout layout;
        ImageView icon;
        TextView title;
        TextView num;
        TextView date;
    }
}
