/*
 * Shows the user's data packages as a paged list and opens the tapped package's document in a
 * viewer activity. Loading runs on a worker through Utils.executeTask. DataPackageRunnable parses
 * the JSON reply, writes paging values into the shared mPageModelInfo, and posts a Success,
 * Success_Next or Failed message to mHandler. mHandler then updates mDataPackageInfos, the empty
 * and error layouts and the pull mode. The first load and the error-layout retry request page 1
 * and replace the list, while pulling up requests the next page and appends it.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.live.vod.DataPackageHandoutActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataPackageActivity extends BaseActivity {

    private MyPullToRefreshListView mPullToRefreshListView;
    private DataPackageAdapter mDataPackageAdapter;
    /**
     * Paging state shared between threads: DataPackageRunnable writes it on the worker, and
     * mHandler reads getTotalSum() to decide whether more pages can be pulled.
     */
    private PageModelInfo mPageModelInfo;
    /**
     * Backing list for DataPackageAdapter. It is cleared or extended only inside mHandler, which
     * then calls notifyDataSetChanged.
     */
    private List<DataPackageInfo> mDataPackageInfos;
    private RelativeLayout mErrorLayout;
    private RelativeLayout mEmptyLayout;      // 没有数据层
    /**
     * Footer added once below the list rows. Its inner lin_footView stays hidden until the loaded
     * count reaches TotalSum.
     */
    private View footView;
    private LinearLayout lin_footView;
    /**
     * Message.what codes for mHandler. They only need to be distinct and to match the handler's
     * cases.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;
    private ColorTextView mBtnDataPackage;
    private MyDialog myDialog;

    /**
     * Shared by the error layout, which retries page 1 behind the loading dialog, and the get-data
     * button, which branches on ExamApplication.hasGroup.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.error_layout:
                    myDialog.show();
                    Utils.executeTask(new DataPackageRunnable(false));
                    break;
                case R.id.get_data_package:
                    if (ExamApplication.hasGroup) {
                        pintuanProgram();
                    } else {
                        WxStudyInfoActivity.show(DataPackageActivity.this);
                    }
                    break;
            }
            // Runs after the switch for every click, including ids the switch does not handle.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_data_package);
        setTitle("我的资料");
        initView();
        // initView must run first because it creates myDialog. mHandler dismisses the dialog
        // whatever result arrives.
        myDialog.show();
        Utils.executeTask(new DataPackageRunnable(false));
    }

    private void initView() {
        footView = LayoutInflater.from(this).inflate(R.layout.adpter_data_package_footview, null);
        lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
        lin_footView.setVisibility(View.GONE);
        myDialog = new MyDialog(this, R.style.dialog);
        myDialog.setTextTip("加载中");
        mPageModelInfo = new PageModelInfo();
        mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
        mDataPackageInfos = new ArrayList<DataPackageInfo>();
        mDataPackageAdapter = new DataPackageAdapter();
        mPullToRefreshListView.setAdapter(mDataPackageAdapter);
        mPullToRefreshListView.getRefreshableView().addFooterView(footView);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);

        mBtnDataPackage = (ColorTextView) findViewById(R.id.get_data_package);
        mBtnDataPackage.setOnClickListener(mOnClick);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                // No dialog is shown here. The list's own refresh indicator stays until mHandler
                // calls onRefreshComplete.
                Utils.executeTask(new DataPackageRunnable(true));
            }
        });
        mErrorLayout = findViewById(R.id.error_layout);
        mErrorLayout.setOnClickListener(mOnClick);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of the pull-to-refresh list is its header, so row N maps to
                // mDataPackageInfos[N-1]. The footer row at the end maps past the list and is
                // ignored.
                if (position - 1 >= mDataPackageInfos.size()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                DataPackageInfo dataPackageInfo = mDataPackageInfos.get(position - 1);
                // The item is looked up before the network check.
                if (!Utils.isNetConnected(DataPackageActivity.this)) {
                    CustomToast.show(DataPackageActivity.this, "请检查您的网络 ~");
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The viewer receives the package's DocumentUrl and GoodsName, and the handout URL
                // extra is empty.
                Intent pdfIntent = new Intent(DataPackageActivity.this, DataPackageHandoutActivity.class);
                pdfIntent.putExtra("HandloutUrl","");
                pdfIntent.putExtra("LecturePdfUrl", dataPackageInfo.url);
                pdfIntent.putExtra("Tittle", dataPackageInfo.dataName);
                startActivity(pdfIntent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Created without a Looper argument, it binds to the thread that builds the activity. Messages
     * sent from the worker therefore run their view updates on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every message type, including pull-up results where the dialog was
            // never shown.
            myDialog.dismiss();
            switch (msg.what) {
                case Success:
                    mErrorLayout.setVisibility(View.GONE);
                    mPullToRefreshListView.onRefreshComplete();
                    List<DataPackageInfo> infos = (List<DataPackageInfo>) msg.obj;
                    // A null or empty first page leaves mDataPackageInfos as it was and only shows
                    // the empty layout.
                    if (infos != null && infos.size() > 0) {
                        mDataPackageInfos.clear();
                        mDataPackageInfos.addAll(infos);
                        mDataPackageAdapter.notifyDataSetChanged();
                        mEmptyLayout.setVisibility(View.GONE);
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    // Example: with TotalSum 20, the first page brings 15 items and 15 < 20 keeps
                    // PULL_FROM_END. The next page adds 5, so 20 >= 20 disables pulling and shows
                    // the footer.
                    if (mDataPackageInfos.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        lin_footView.setVisibility(View.VISIBLE);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mDataPackageAdapter.notifyDataSetChanged();
                    break;
                case Failed:
                    // Failure keeps the current items and pull mode and shows the error layout.
                    // Tapping that layout retries from page 1.
                    mPullToRefreshListView.onRefreshComplete();
                    mErrorLayout.setVisibility(View.VISIBLE);
                    break;

                case Success_Next:
                    mErrorLayout.setVisibility(View.GONE);
                    mPullToRefreshListView.onRefreshComplete();
                    List<DataPackageInfo> moreDataPackageInfos = (List<DataPackageInfo>) msg.obj;
                    // Appended after the existing rows in arrival order, then the same TotalSum
                    // check as the first load decides the pull mode.
                    mDataPackageInfos.addAll(moreDataPackageInfos);
                    if (mDataPackageInfos.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        lin_footView.setVisibility(View.VISIBLE);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mDataPackageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Fetches one page on a worker thread. isPullNext chooses both the page number requested and
     * the message code posted.
     */
    class DataPackageRunnable implements Runnable {

        boolean isPullNext;

        public DataPackageRunnable(boolean isPullNext) {
            this.isPullNext = isPullNext;
        }

        @Override
        public void run() {

            // The requested size is fixed at 15, but the paging values stored afterwards come from
            // the server's Pager object.
            int pageSize = 15;
            String url;
            if (isPullNext) {
                // Example: after page 2 has loaded, getCurrentPageIndex() is 2, so the URL format
                // receives page 3 and size 15.
                url = getString(R.string.url_GetUserGoods, mPageModelInfo.getCurrentPageIndex() + 1, pageSize);
            } else {
                url = getString(R.string.url_GetUserGoods, 1, pageSize);
            }
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String json = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(json);
                List<DataPackageInfo> dataPackageInfos = new ArrayList<DataPackageInfo>();
                DataPackageInfo dataPackageInfo;
                // Items and paging are parsed only when S is 1. Otherwise an empty list is posted
                // as a success, which shows the empty layout on a first load and appends nothing
                // on a pull-up.
                if (jsonObject.optInt("S") == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("GoodsList");
                    // A missing GoodsList or Pager leaves a null that throws. getString also
                    // throws when GoodsName or DocumentUrl is absent, so one bad item fails the
                    // whole page through the catch. The other fields fall back to opt defaults.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        dataPackageInfo = new DataPackageInfo();
                        dataPackageInfo.goodsId = item.optInt("GoodsId");
                        dataPackageInfo.subjectParentId = item.optInt("SubjectParentId");
                        dataPackageInfo.sbjId = item.optInt("SubjectId");
                        dataPackageInfo.img = item.optString("ImageUrl");
                        dataPackageInfo.dataName = item.getString("GoodsName");
                        dataPackageInfo.url = item.getString("DocumentUrl");
                        dataPackageInfos.add(dataPackageInfo);
                    }
                    JSONObject pageJson = jsonObject.optJSONObject("Pager");
                    // Written before the message is sent, so mHandler sees the new TotalSum when
                    // it compares counts.
                    mPageModelInfo.setCurrentPageIndex(pageJson.optInt("PageIndex"));
                    mPageModelInfo.setPageSize(pageJson.optInt("PageSize"));
                    mPageModelInfo.setPageCount(pageJson.optInt("PageCount"));
                    mPageModelInfo.setTotalSum(pageJson.optInt("TotalSum"));
                }
                Message msg = new Message();
                msg.obj = dataPackageInfos;
                if (isPullNext) {
                    msg.what = Success_Next;
                } else {
                    msg.what = Success;
                }
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * Counts only data rows. The header and the added footer are handled by the list view wrapper,
     * which is why item clicks subtract one.
     */
    class DataPackageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataPackageInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataPackageInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each row layout is inflated once and its child views are cached in the tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(DataPackageActivity.this)
                        .inflate(R.layout.adapter_datapackage, null);
                viewHolder = new ViewHolder();
                viewHolder.img = convertView.findViewById(R.id.img);
                viewHolder.dataName = convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DataPackageInfo dataPackageInfo = mDataPackageInfos.get(position);
            // The image is loaded through the application-wide imageLoader with Utils.optionAd
            // display options.
            ExamApplication.imageLoader.displayImage(dataPackageInfo.img, viewHolder.img, Utils.optionAd);
            viewHolder.dataName.setText(dataPackageInfo.dataName);
            return convertView;
        }
    }

    /**
     * One parsed GoodsList entry. Within this class only img, dataName and url are read after
     * parsing.
     */
    class DataPackageInfo {
        int goodsId;
        int subjectParentId;
        int sbjId;
        String img;
        String dataName;
        String url;
    }

    /**
     * Child views cached on a row through setTag for reuse by getView.
     */
    class ViewHolder {
        ImageView img;
        TextView dataName;
    }

    /**
     * Called from the get-data button when ExamApplication.hasGroup is true; otherwise
     * WxStudyInfoActivity is shown instead.
     */
    public void pintuanProgram() {

        CommonUtils.startWxMinApp(this, "");
    }
}
