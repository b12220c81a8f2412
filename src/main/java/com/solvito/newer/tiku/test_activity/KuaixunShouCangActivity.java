/*
 * Shows the user's saved news-flash items in a pull-to-refresh list and keeps them in sync with
 * changes made on other screens. onCreate registers with EventBus, and initView wires the adapter,
 * click listeners and refresh listener, then starts the first load in the background through
 * Utils.executeTask. GetFastNews fetches the first page and posts it to mKuaiXunHandler, which
 * replaces the list. GetFastNews2 fetches the page in the page field and posts it to
 * mKuaiXunHandler2, which appends it. The IsRefresh flag blocks a second pull until a handler
 * clears it, and onEventMain patches or removes rows at the stored click positions.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.NewsFlashAdapter4;
import com.solvito.newer.tiku.adapter.NewsFlashItemDecoration4;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HeadRefreshView1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuaixunShouCangActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kuai_xun_shoucang);
        // Paired with the unregister in onDestroy; until then, onEventMain receives
        // KuaiXunEventBusMsg posts on the main thread.
        EventBus.getDefault().register(this);
        setHeadLine(View.GONE);
        setTitle("我的收藏");
        initView();

        MobclickAgent.onEvent(this, "kx_collect_list_pv");//快讯收藏列表pv
    }

    /**
     * Loading dialog shown only for the first load in initView and dismissed by mKuaiXunHandler on
     * either outcome.
     */
    private MyDialog mMyDialog;
    private RecyclerView mRecyclerView2;
    private NewsFlashAdapter4 mAdapter2;
    private RelativeLayout empty_layout;

    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Backing list shared with mAdapter2. It is changed only on the main thread, by the two
     * handlers and by onEventMain, so the adapter never sees a change from the worker threads.
     */
    private List<KuaiXunInfo> mList2;
    /**
     * Guard set by refresh() and loadMore() before a fetch starts and cleared by every branch of
     * both handlers, so pulls made while a request is in flight are ignored.
     */
    private boolean IsRefresh = false;

    /**
     * One-based page index: refresh resets it to 1 and loadMore increments it before GetFastNews2
     * reads it, so after the first load the pulls ask for pages 2, 3 and so on.
     */
    private int page = 1;
    private int pagesize = 40;

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        empty_layout = ((RelativeLayout) findViewById(R.id.empty_layout));
        mList2 = new ArrayList<>();
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_main);
        pullToRefreshLayout.setHeaderView(new HeadRefreshView1(this));
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView2.setLayoutManager(layoutManager);
        mAdapter2 = new NewsFlashAdapter4(this, mList2);
        mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView2.setAdapter(mAdapter2);
        NewsFlashItemDecoration4 headerDecor = new NewsFlashItemDecoration4(this);
        mRecyclerView2.addItemDecoration(headerDecor);

        // A row tap records the row in both position fields, so later like, reply, delete and
        // share events from the detail screen land on this row; the item travels as a Serializable
        // extra.
        mAdapter2.setOnItemClickListener(new NewsFlashAdapter4.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v, int type) {
                mClickPosition = position;
                mShareClickPosition = position;
                Intent intent = new Intent(KuaixunShouCangActivity.this, NewsFlashDetailActivity.class);
                intent.putExtra("KuaiXunInfo", (java.io.Serializable) mList2.get(position));
                intent.putExtra("type", type);
                intent.putExtra("isSearch", true);

                startActivity(intent);

                //用户点击快讯列表上的某个快讯时
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId, KuaiXunPost.NEWS_list_click));

            }
        }, new NewsFlashAdapter4.OnItemClickListener1() {
            // The share button sets only mShareClickPosition, so like, reply and delete events
            // still target the row last opened through a normal tap.
            @Override
            public void onItemClick(View view, int position, View v) {
                mShareClickPosition = position;
                Intent intent = new Intent(KuaixunShouCangActivity.this, KuaiXunShareActivity.class);
                intent.putExtra("KuaiXunInfo", (java.io.Serializable) mList2.get(position));
                intent.putExtra("shareOperation", KuaiXunPost.NEWS_list_share_suc);
                intent.putExtra("isSearch", true);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                //用户点击快讯列表上某个快讯的分享按钮时
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId, KuaiXunPost.NEWS_list_share));
            }
        });

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The flag is raised before the 100 ms delayed post and is cleared only by a
                // handler, so repeated pulls during that delay or the request start no second
                // task.
                if (!IsRefresh) {
                    IsRefresh = true;
                    page = 1;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Utils.executeTask(new GetFastNews());
                        }
                    }, 100);
                }
            }

            @Override
            public void loadMore() {
                if (!IsRefresh) {
                    IsRefresh = true;
                    // The page advances only inside the guard, so an ignored pull does not skip a
                    // page.
                    page++;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Utils.executeTask(new GetFastNews2());
                        }
                    }, 100);
                }
            }
        });

        // The first load runs GetFastNews directly, without the delay or the IsRefresh guard used
        // by the pull listeners.
        mMyDialog.show();
        Utils.executeTask(new GetFastNews());
    }


    /**
     * Loads the first page of saved items on a worker thread and turns each JSON row into a
     * KuaiXunInfo. SimpleDateFormat keeps mutable state, so each runnable instance holds its own
     * three formatters.
     */
    private class GetFastNews implements Runnable {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

        @Override
        public void run() {
            try {
                // The page argument is the literal 1, not the page field, so a refresh always
                // reloads from the top with pagesize 40.
                String url = getString(R.string.url_GetSavedFastNews, 1 + "", pagesize + "");
                HttpDownload download = new HttpDownload(url);
                String con = download.getContent();
                JSONObject json = new JSONObject(con);
                // Any S other than 1 sends message 2 with no object, which hides the list but
                // keeps the old rows in mList2.
                if (json.optInt("S") == 1) {
                    if (json.has("QRCode")) {
                        String qrcode = json.optString("QRCode");
                        // The app-wide QRCode is filled only when the response value is non-empty
                        // and not the text "null", and only while the stored value is still empty
                        // or "null". The first usable value therefore stays.
                        if (!TextUtils.isEmpty(qrcode) && !"null".equals(qrcode) && (TextUtils.isEmpty(ExamApplication.QRCode) || "null".equals(ExamApplication.QRCode))) {
                            ExamApplication.QRCode = qrcode;
                        }
                    }
                    if (json.has("Title"))
                        ExamApplication.FastNewsConfig = json.optString("Title");
                    // Rows are collected here and replace the list on the main thread, so it holds
                    // exactly the first page.
                    final List<KuaiXunInfo> list = new ArrayList<>();
                    // If Data is absent, optJSONArray returns null and the loop's length() call
                    // throws; the catch turns that into message 2.
                    JSONArray json2 = json.optJSONArray("Data");
                    for (int i = 0; i < json2.length(); i++) {
                        KuaiXunInfo info = new KuaiXunInfo();
                        JSONObject json3 = json2.getJSONObject(i);
                        info.FastNewsId = json3.optInt("FastNewsId");
                        info.TagId = json3.optInt("TagId");
                        info.TypeId = json3.optInt("TypeId");
                        if (json3.has("InitCount"))
                            info.InitCount = json3.optInt("InitCount");
                        info.CreateTime = json3.optString("CreateTime");
                        // A CreateTime that does not match the ISO-like pattern makes parse throw,
                        // which drops the whole page through the catch rather than just this row.
                        Date date = sdf2.parse(info.CreateTime);
                        info.date = sdf.format(date);
                        info.time = sdf1.format(date);

                        info.OriLink = json3.optString("OriLink");
                        info.Important = json3.optBoolean("Important");
                        info.Title = json3.optString("Title");
                        info.NewsContent = json3.optString("NewsContent");
                        info.ShareCount = json3.optInt("ShareCount");
                        info.LikeCount = json3.optInt("LikeCount");
                        info.DislikeCount = json3.optInt("DislikeCount");
                        info.UserLikeStatus = json3.optInt("UserLikeStatus");
                        info.TagUrl = json3.optString("TagUrl");
                        // optString returns the text "null" for a JSON null, so that text is
                        // mapped to an empty URL.
                        if ("null".equals(info.TagUrl)) info.TagUrl = "";
                        info.PicList = new ArrayList<>();
                        // A missing PicList also makes the inner loop throw; empty picture URLs
                        // are skipped rather than added.
                        JSONArray json4 = json3.optJSONArray("PicList");

                        for (int j = 0; j < json4.length(); j++) {
                            if (!TextUtils.isEmpty(json4.getString(j))) info.PicList.add(json4.getString(j));
                        }
                        info.TagName = json3.optString("TagName");
                        info.TypeName = json3.optString("TypeName");
                        info.FastNewsSaveId = json3.optInt("FastNewsSaveId");
                        info.ReplyCount = json3.optInt("ReplyCount");
                        // The server's SaveCount field is stored in CollectionCount.
                        info.CollectionCount = json3.optInt("SaveCount");
                        list.add(info);
                    }
                    // An empty but successful page sends message 2 with the list attached. The
                    // handler treats that attached object as the signal to clear the shown rows,
                    // which a failed request leaves in place.
                    if (list.size() > 0) {
                        mKuaiXunHandler.obtainMessage(1, list).sendToTarget();
                    } else {
                        mKuaiXunHandler.obtainMessage(2, list).sendToTarget();
                    }

                } else {
                    mKuaiXunHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mKuaiXunHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there. Code 1 replaces
     * the list with the first page, and code 2 shows the empty view.
     */
    Handler mKuaiXunHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);

                    // Clearing before addAll makes the list hold exactly the new first page.
                    // Scrolling to 0 shows its top, and finishRefresh closes the pull header.
                    mList2.clear();
                    mList2.addAll((List<KuaiXunInfo>) msg.obj);
                    mAdapter2.notifyDataSetChanged();
                    mRecyclerView2.scrollToPosition(0);
                    pullToRefreshLayout.finishRefresh();
                    IsRefresh = false;
                    break;
                case 2:
                    mMyDialog.dismiss();
                    // msg.obj is non-null only for the successful empty response from GetFastNews,
                    // so only that case wipes the rows.
                    if (msg.obj != null) {
                        mList2.clear();
                        mAdapter2.notifyDataSetChanged();
                    }
                    IsRefresh = false;
                    mRecyclerView2.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.finishRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads one further page for load-more. It reads the page field at run time, so it fetches the
     * value that loadMore just incremented.
     */
    private class GetFastNews2 implements Runnable {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_GetSavedFastNews, page + "", pagesize + "");
                HttpDownload download = new HttpDownload(url);
                String con = download.getContent();
                JSONObject json = new JSONObject(con);
                if (json.optInt("S") == 1) {
                    if (json.has("QRCode")) {
                        String qrcode = json.optString("QRCode");
                        // Unlike GetFastNews, this only checks for emptiness and leaves
                        // ExamApplication.FastNewsConfig untouched.
                        if (!TextUtils.isEmpty(qrcode) && TextUtils.isEmpty(ExamApplication.QRCode))
                            ExamApplication.QRCode = qrcode;
                    }
                    JSONArray json2 = json.optJSONArray("Data");
                    final List<KuaiXunInfo> list = new ArrayList<>();
                    for (int i = 0; i < json2.length(); i++) {
                        KuaiXunInfo info = new KuaiXunInfo();
                        JSONObject json3 = json2.getJSONObject(i);
                        info.FastNewsId = json3.optInt("FastNewsId");
                        info.TagId = json3.optInt("TagId");
                        info.TypeId = json3.optInt("TypeId");
                        if (json3.has("InitCount"))
                            info.InitCount = json3.optInt("InitCount");
                        info.CreateTime = json3.optString("CreateTime");
                        Date date = sdf2.parse(info.CreateTime);
                        info.date = sdf.format(date);
                        info.time = sdf1.format(date);
                        info.OriLink = json3.optString("OriLink");
                        info.Important = json3.optBoolean("Important");
                        info.Title = json3.optString("Title");
                        info.NewsContent = json3.optString("NewsContent");
                        info.ShareCount = json3.optInt("ShareCount");
                        info.LikeCount = json3.optInt("LikeCount");
                        info.DislikeCount = json3.optInt("DislikeCount");
                        info.UserLikeStatus = json3.optInt("UserLikeStatus");
                        info.TagUrl = json3.optString("TagUrl");
                        if ("null".equals(info.TagUrl)) info.TagUrl = "";
                        info.PicList = new ArrayList<>();
                        JSONArray json4 = json3.optJSONArray("PicList");

                        for (int j = 0; j < json4.length(); j++) {
                            if (!TextUtils.isEmpty(json4.getString(j))) info.PicList.add(json4.getString(j));
                        }
                        info.TagName = json3.optString("TagName");
                        info.TypeName = json3.optString("TypeName");
                        info.FastNewsSaveId = json3.optInt("FastNewsSaveId");
                        info.ReplyCount = json3.optInt("ReplyCount");
                        info.CollectionCount = json3.optInt("SaveCount");
                        list.add(info);
                    }
                    // If rows exist anywhere, an empty page sends code 3 as the end of the data
                    // and a non-empty page sends code 1 to append. For example, 40 rows shown and
                    // page 2 returning 0 gives code 3. Code 2 is sent only when both lists are
                    // empty.
                    if (mList2.size() + list.size() > 0) {
                        if (json2.length() == 0)
                            mKuaiXunHandler2.sendEmptyMessage(3);
                        else
                            mKuaiXunHandler2.obtainMessage(1, list).sendToTarget();
                    } else {
                        mKuaiXunHandler2.sendEmptyMessage(2);
                    }
                } else {
                    mKuaiXunHandler2.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mKuaiXunHandler2.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Receives load-more results on the main thread. It always ends the load-more footer and
     * releases IsRefresh.
     */
    Handler mKuaiXunHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.finishLoadMore();
                    // Appends without clearing, so pages accumulate in request order.
                    mList2.addAll((List<KuaiXunInfo>) msg.obj);
                    mAdapter2.notifyDataSetChanged();

                    IsRefresh = false;

                    break;
                // Failure or no data at all: the empty view is shown, but the recycler's
                // visibility and mList2 are left as they were.
                case 2:
                    IsRefresh = false;
                    empty_layout.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.finishLoadMore();
                    break;
                // No more pages: the rows stay and a long toast reports that everything is loaded.
                // The missing break falls into default, which only breaks.
                case 3:
                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.finishLoadMore();
                    mAdapter2.notifyDataSetChanged();

                    IsRefresh = false;
                    MyToast.show(KuaixunShouCangActivity.this, "已加载全部内容", Toast.LENGTH_LONG);
                default:
                    break;
            }
        }
    };


    /**
     * Applies changes reported by other screens. Type 3 events act on the row stored in
     * mClickPosition or mShareClickPosition, and type 4 delete events carry the row index in
     * getMessgae. Each change is followed by a full notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(KuaiXunEventBusMsg mKuaiXunEventBusMsg) {
        int tpe = mKuaiXunEventBusMsg.getType();

        switch (mKuaiXunEventBusMsg.getBtnType()) {
            case 1://点赞按钮被点击
                // The positions are -1 until a row has been tapped, so events that arrive before
                // any tap are ignored.
                if (tpe == 3 && mClickPosition >= 0) {
                    mList2.get(mClickPosition).UserLikeStatus = mKuaiXunEventBusMsg.getMessgae();
                    mList2.get(mClickPosition).LikeCount = mKuaiXunEventBusMsg.getNum();

                    mAdapter2.notifyDataSetChanged();
                }
                break;
            case 2:
                if (tpe == 3 && mClickPosition >= 0) {
                    mList2.get(mClickPosition).ReplyCount = mKuaiXunEventBusMsg.getNum();
                    mAdapter2.notifyDataSetChanged();
                }
                break;
            case 3:
                if (tpe == 3 && mClickPosition >= 0) {
                    // After a removal, the empty view replaces the recycler once the last row is
                    // gone.
                    mList2.remove(mClickPosition);
                    mAdapter2.notifyDataSetChanged();
                    if (mList2 != null && mList2.size() == 0) {
                        mRecyclerView2.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                } else if (tpe == 4) {
                    // The (int) cast makes Java pick List.remove(int), removing by index rather
                    // than by object equality.
                    mList2.remove((int) mKuaiXunEventBusMsg.getMessgae());
                    mAdapter2.notifyDataSetChanged();
                    if (mList2 != null && mList2.size() == 0) {
                        mRecyclerView2.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                // Share counts use mShareClickPosition, which both the row tap and the share
                // button set.
                if (tpe == 3 && mShareClickPosition >= 0) {
                    mList2.get(mShareClickPosition).ShareCount = mKuaiXunEventBusMsg.getNum();
                    mAdapter2.notifyDataSetChanged();
                }
                break;

        }


    }

    /**
     * Declared here but used throughout; -1 means no row has been chosen yet.
     */
    private int mClickPosition = -1;
    private int mShareClickPosition = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate, so the bus holds no reference
        // to the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
