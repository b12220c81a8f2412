/*
 * Runs a keyword search over news flash items and pages through the results. Pressing Enter in the
 * input field starts GetFastNews on a background task for page 1, and pulling up for more starts
 * GetFastNews2 for the next page. Each task parses the JSON reply into KuaiXunInfo objects and
 * posts them, tagged with the search counter it captured, to a main-thread handler:
 * mKuaiXunHandler replaces mList2, the list the adapter shows, and mKuaiXunHandler2 appends to it.
 * EventBus events from the detail and share screens update the counts of the item at the
 * remembered click position, so registration in onCreate must be matched by the unregister in
 * onDestroy.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.NewsFlashAdapter3;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快讯搜索的主界面
 */
public class KuaiXunSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Clear-input icon; the text watcher shows it only while the field has text, and both clear
     * paths hide it again.
     */
    private ImageView mDeleteAllInput;
    private EditText mSearchInput;
    private TextView quxiao_back;
    private RecyclerView mRecyclerView2;
    /**
     * The same list instance is handed to the adapter, so the handlers and onEventMain change it
     * in place and then notify the adapter rather than replacing the reference.
     */
    private List<KuaiXunInfo> mList2;
    private NewsFlashAdapter3 mAdapter2;
    private MyDialog mMyDialog;
    private PullToRefreshLayout pullToRefreshLayout;
    private RelativeLayout empty_layout;
    /**
     * Index into mList2 of the item last opened in the detail screen; -1 until an item is clicked,
     * and onEventMain ignores like, reply and collect events while it is negative.
     */
    private int mClickPosition = -1;
    /**
     * Set by both an item click and a share click, so share-count events update whichever of those
     * rows was touched last.
     */
    private int mShareClickPosition = -1;
    /**
     * One-based page number: reset to 1 by each new search and incremented before each load-more
     * request.
     */
    private int page = 1;
    /**
     * Sent as the page size by both the first-page and the load-more requests.
     */
    private int pagesize = 40;
    /**
     * Last submitted keyword; load-more pages reuse it, so text typed into the field without
     * pressing Enter does not change the paged query.
     */
    private String tempKeyWord = "";
    /**
     * Counts submitted searches. Replies carry the value their task started with, and replies
     * from an older search are not applied to the list.
     */
    private int mSearchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kuai_xun_search);
        hideTitleView();
        setHeadLine(View.GONE);
        // Subscribes onEventMain to KuaiXunEventBusMsg posts; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        empty_layout = findViewById(R.id.empty_layout);
        mMyDialog = new MyDialog(KuaiXunSearchActivity.this, R.style.dialog);
        quxiao_back = (TextView) findViewById(R.id.quxiao_back);
        quxiao_back.setOnClickListener(this);
        mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
        mDeleteAllInput.setOnClickListener(this);
        mSearchInput = (EditText) findViewById(R.id.edit_text);
        // Focus is requested and the keyboard shown so the user can type as soon as the screen
        // opens.
        mSearchInput.setFocusable(true);
        mSearchInput.setFocusableInTouchMode(true);
        mSearchInput.requestFocus();//获取焦点 光标出现
        //设置弹出软件盘
        InputMethodManager inputManager = (InputMethodManager) mSearchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mSearchInput, 0);
        mSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matching only ACTION_DOWN runs the search once per Enter press rather than again
                // on key up; returning false lets the key event continue to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The keyboard is hidden twice, once through the window token of the
                    // lin_vod_searche view and once through that of the focused view.
                    hideSoftWindow();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    serchByKeyWord(mSearchInput.getText().toString());
                }
                return false;

            }
        });

        //添加EditText输入的监听
        mSearchInput.addTextChangedListener(new TextWatcher() {
            // Holds the sequence given to beforeTextChanged; afterTextChanged reads its length to
            // choose whether the clear icon shows.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (temp.length() > 0) {
                    mDeleteAllInput.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout, so the
                    // field does not shift as the icon toggles.
                    mDeleteAllInput.setVisibility(View.INVISIBLE);
                }
            }
        });
        mList2 = new ArrayList<>();
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_main);
        pullToRefreshLayout.setHeaderView(new HeadRefreshView1(KuaiXunSearchActivity.this));
        // Pull-down refresh is disabled; only pull-up load-more is used, which is why refresh()
        // below is empty.
        pullToRefreshLayout.setCanRefresh(false);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(KuaiXunSearchActivity.this, LinearLayoutManager.VERTICAL, false));
        mAdapter2 = new NewsFlashAdapter3(KuaiXunSearchActivity.this, mList2);
        mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView2.setAdapter(mAdapter2);
        // An item click records the row for later EventBus updates, opens the detail screen with
        // the serialized item, the isSearch flag and the click type, then reports a list-click
        // record.
        mAdapter2.setOnItemClickListener(new NewsFlashAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View imageView, int type) {
                mClickPosition = position;
                mShareClickPosition = position;
                Intent intent = new Intent(KuaiXunSearchActivity.this, NewsFlashDetailActivity.class);
                intent.putExtra("KuaiXunInfo", (Serializable) mList2.get(position));
                intent.putExtra("isSearch", true);
                intent.putExtra("type", type);
                startActivity(intent);
                //上报自定义的json 数据。
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId, KuaiXunPost.NEWS_list_click));
            }
        }, new NewsFlashAdapter3.OnItemClickListener1() {
            @Override
            public void onItemClick(View view, int position, View imageView) {
                mShareClickPosition = position;
                Intent intent = new Intent(KuaiXunSearchActivity.this, KuaiXunShareActivity.class);
                intent.putExtra("KuaiXunInfo", (Serializable) mList2.get(position));
                intent.putExtra("shareOperation", KuaiXunPost.NEWS_list_share_suc);
                intent.putExtra("isSearch", true);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                //上报自定义的json 数据。
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId, KuaiXunPost.NEWS_list_share));
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
            }

            @Override
            public void loadMore() {
                //加载下一页
                page++;
                // The request starts on a worker after a 100 ms delay; the task is constructed
                // only when the delay fires, so it captures mSearchId as it stands then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.executeTask(new GetFastNews2(tempKeyWord));
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button: hides the keyboard, finishes the screen and clears the field and its
            // clear icon.
            case R.id.quxiao_back:
                hideSoftWindow();
                KuaiXunSearchActivity.this.finish();
                mSearchInput.setText("");
                mDeleteAllInput.setVisibility(View.INVISIBLE);
                break;
            case R.id.image_delete_all:
                mSearchInput.setText("");
                mDeleteAllInput.setVisibility(View.INVISIBLE);
                break;
        }
        // Every click passes through the Sensors Data auto-track helper after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses the window token of the lin_vod_searche view, so it works even when no view has focus.
     */
    private void hideSoftWindow() {
        ((InputMethodManager) getSystemService(KuaiXunSearchActivity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(findViewById(R.id.lin_vod_searche).getWindowToken(), 0);
    }

    private void serchByKeyWord(String key) {
        // An empty keyword only shows a toast: no request is made and the current results stay.
        // Whitespace is not empty here, so a keyword of spaces is searched.
        if (TextUtils.isEmpty(key)) {
            MyToast.show(KuaiXunSearchActivity.this, "请填写搜索关键词", 1000);
        } else {
            mMyDialog.setTextTip("正在搜索中");
            mMyDialog.show();
            // A new search starts from page 1, passes the keyword to the adapter and stores it for
            // load-more. mSearchId is raised before GetFastNews is constructed so the task
            // captures the new value. Example: with mSearchId at 0 the task carries 1; if another
            // search runs before the reply, mSearchId becomes 2 and the reply tagged 1 is dropped.
            page = 1;
            mAdapter2.setKeyword(key);
            tempKeyWord = key;
            mSearchId++;
            Utils.executeTask(new GetFastNews(key));
        }
    }

    /**
     * Applies first-page results: what 1 replaces the list with the delivered items, what 2
     * (failure or no hits) clears it and shows the empty layout.
     */
    Handler mKuaiXunHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply from a search that a newer search has replaced is ignored.
            if (msg.arg1 != mSearchId) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Clearing before adding replaces earlier results, including pages appended by
                    // load-more.
                    mList2.clear();
                    mList2.addAll((List<KuaiXunInfo>) msg.obj);
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    mAdapter2.notifyDataSetChanged();
                    pullToRefreshLayout.finishRefresh();
                    break;
                case 2:
                    // Failure and an empty result share this path, so both leave an empty list
                    // with the empty layout showing.
                    mList2.clear();
                    mAdapter2.notifyDataSetChanged();
                    mRecyclerView2.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    pullToRefreshLayout.finishRefresh();
                    break;
            }
        }
    };

    /**
     * Receives load-more results and ends the load-more state. 1 means new items were added. 2
     * means the request failed, and the empty layout shows only if the list is empty. 3 means
     * this page returned none; with items already shown the "all loaded" toast shows, otherwise
     * it is handled as 2.
     */
    Handler mKuaiXunHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A page for a search that a newer search has replaced is dropped.
            if (msg.arg1 != mSearchId) {
                pullToRefreshLayout.finishLoadMore();
                return;
            }
            // Failure messages carry no object; what 1 and 3 always carry a list, which is empty
            // for 3.
            if (msg.obj != null) {
                mList2.addAll((List<KuaiXunInfo>) msg.obj);
            }
            // An end-of-results reply with nothing shown is treated as a failure. Example: what 3
            // with mList2 empty gives case 2 and the empty layout; what 3 with 40 items shown
            // gives case 3 and the "all loaded" toast.
            switch (msg.what == 3 && mList2.isEmpty() ? 2 : msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    mAdapter2.notifyDataSetChanged();
                    pullToRefreshLayout.finishLoadMore();
                    break;
                case 2:
                    // A failed load-more keeps earlier items visible; only an empty list switches
                    // to the empty layout.
                    if (mList2.isEmpty()) {
                        mRecyclerView2.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                    mMyDialog.dismiss();
                    pullToRefreshLayout.finishLoadMore();
                    break;
                case 3:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    mAdapter2.notifyDataSetChanged();
                    pullToRefreshLayout.finishLoadMore();
                    MyToast.show(KuaiXunSearchActivity.this, "已加载全部内容", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    //快讯搜索页面刷新数据的请求。
    private class GetFastNews implements Runnable {
        /**
         * Each task builds its own formatters, so tasks on different threads do not share
         * SimpleDateFormat instances. sdf2 parses CreateTime; sdf and sdf1 give the displayed date
         * with weekday and the hour:minute time.
         */
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        private String keyword;
        /**
         * Captured when the task is constructed, which serchByKeyWord does just after raising
         * mSearchId.
         */
        private int searchId = mSearchId;

        public GetFastNews(String keyStr) {
            keyword = keyStr;
        }

        @Override
        public void run() {
            try {
                // Results are collected here and replace the earlier results on the UI thread.
                List<KuaiXunInfo> list = new ArrayList<>();
                // The first-page request always sends page "1" literally rather than reading the
                // page field.
                String url = getString(R.string.url_GetFastNewsKeyword, "" + keyword, "1", "" + pagesize);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int status = jsonObject.optInt("S");
                // Only a status of 1 counts as success; any other value reports failure through
                // what 2.
                if (status == 1) {
                    if (jsonObject.has("QRCode")) {
                        String QRCodeUrl = jsonObject.optString("QRCode");
                        // The QR code value goes to ExamApplication only when the reply holds a
                        // real value and none is stored yet, treating both empty and the text
                        // "null" as absent; the first value stored is kept.
                        if (QRCodeUrl != null && !TextUtils.isEmpty(QRCodeUrl) && !"null".equals(QRCodeUrl) && (TextUtils.isEmpty(ExamApplication.QRCode) || "null".equals(ExamApplication.QRCode))) {
                            ExamApplication.QRCode = QRCodeUrl;
                        }
                    }

                    // If Data is missing, optJSONArray gives null, length() throws, and the catch
                    // below reports the search as failed.
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        KuaiXunInfo kuaiXunInfo = new KuaiXunInfo();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        kuaiXunInfo.FastNewsId = jsonObject2.optInt("FastNewsId");
                        kuaiXunInfo.TagId = jsonObject2.optInt("TagId");
                        kuaiXunInfo.TypeId = jsonObject2.optInt("TypeId");
                        // InitCount is set only when the key is present; otherwise the field keeps
                        // its default.
                        if (jsonObject2.has("InitCount")) {
                            kuaiXunInfo.InitCount = jsonObject2.optInt("InitCount");
                        }
                        kuaiXunInfo.CreateTime = jsonObject2.optString("CreateTime");
                        // A CreateTime that does not match the pattern throws ParseException, and
                        // the whole reply is then reported as failed, not only this item.
                        Date date1 = sdf2.parse(kuaiXunInfo.CreateTime);
                        kuaiXunInfo.date = sdf.format(date1);
                        kuaiXunInfo.time = sdf1.format(date1);
                        kuaiXunInfo.OriLink = jsonObject2.optString("OriLink");
                        kuaiXunInfo.Important = jsonObject2.optBoolean("Important");
                        kuaiXunInfo.Title = jsonObject2.optString("Title");
                        kuaiXunInfo.NewsContent = jsonObject2.optString("NewsContent");
                        kuaiXunInfo.ShareCount = jsonObject2.optInt("ShareCount");
                        kuaiXunInfo.LikeCount = jsonObject2.optInt("LikeCount");
                        kuaiXunInfo.DislikeCount = jsonObject2.optInt("DislikeCount");
                        kuaiXunInfo.UserLikeStatus = jsonObject2.optInt("UserLikeStatus");
                        kuaiXunInfo.TagUrl = jsonObject2.optString("TagUrl");
                        // org.json's optString turns a JSON null into the text "null", which is
                        // mapped to an empty string here.
                        if ("null".equals(kuaiXunInfo.TagUrl)) {
                            kuaiXunInfo.TagUrl = "";
                        }
                        kuaiXunInfo.PicList = new ArrayList<>();
                        JSONArray array = jsonObject2.optJSONArray("PicList");
                        for (int j = 0; j < array.length(); j++) {
                            // Empty picture entries are skipped, so PicList holds only non-empty
                            // strings.
                            if (!TextUtils.isEmpty(array.getString(j))) {
                                kuaiXunInfo.PicList.add(array.getString(j));
                            }
                        }
                        kuaiXunInfo.TagName = jsonObject2.optString("TagName");
                        kuaiXunInfo.TypeName = jsonObject2.optString("TypeName");
                        kuaiXunInfo.FastNewsSaveId = jsonObject2.optInt("FastNewsSaveId");
                        kuaiXunInfo.ReplyCount = jsonObject2.optInt("ReplyCount");
                        // The reply's SaveCount is stored as CollectionCount, which onEventMain
                        // adjusts on collect events.
                        kuaiXunInfo.CollectionCount = jsonObject2.optInt("SaveCount");
                        list.add(kuaiXunInfo);
                    }
                    // A successful reply with no items is reported as what 2, the same as a
                    // failure.
                    if (list.size() > 0) {
                        mKuaiXunHandler.obtainMessage(1, searchId, 0, list).sendToTarget();
                    } else {
                        mKuaiXunHandler.obtainMessage(2, searchId, 0).sendToTarget();
                    }
                } else {
                    mKuaiXunHandler.obtainMessage(2, searchId, 0).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mKuaiXunHandler.obtainMessage(2, searchId, 0).sendToTarget();
            }
        }
    }

    //快讯搜索页面加载下一页数据的请求。
    private class GetFastNews2 implements Runnable {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        private String keyword;
        /**
         * Captured at construction, inside the delayed runnable, so a page requested before a new
         * search is tagged with the older id and dropped.
         */
        private int searchId = mSearchId;

        public GetFastNews2(String keyStr) {
            keyword = keyStr;
        }

        @Override
        public void run() {
            try {
                List<KuaiXunInfo> list = new ArrayList<>();
                // Reads the shared page field at run time, after loadMore has already raised it.
                String url = getString(R.string.url_GetFastNewsKeyword, "" + keyword, "" + page, "" + pagesize);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int status = jsonObject.optInt("S");
                if (status == 1) {
                    if (jsonObject.has("QRCode")) {
                        String QRCodeUrl = jsonObject.optString("QRCode");
                        // Unlike the first-page task, the text "null" is not treated as empty
                        // here, either in the reply or in the stored value.
                        if (!TextUtils.isEmpty(QRCodeUrl) && TextUtils.isEmpty(ExamApplication.QRCode)) {
                            ExamApplication.QRCode = QRCodeUrl;
                        }
                    }
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        KuaiXunInfo kuaiXunInfo = new KuaiXunInfo();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        kuaiXunInfo.FastNewsId = jsonObject2.optInt("FastNewsId");
                        kuaiXunInfo.TagId = jsonObject2.optInt("TagId");
                        kuaiXunInfo.TypeId = jsonObject2.optInt("TypeId");
                        if (jsonObject2.has("InitCount")) {
                            kuaiXunInfo.InitCount = jsonObject2.optInt("InitCount");
                        }
                        kuaiXunInfo.CreateTime = jsonObject2.optString("CreateTime");
                        Date date1 = sdf2.parse(kuaiXunInfo.CreateTime);
                        kuaiXunInfo.date = sdf.format(date1);
                        kuaiXunInfo.time = sdf1.format(date1);
                        kuaiXunInfo.OriLink = jsonObject2.optString("OriLink");
                        kuaiXunInfo.Important = jsonObject2.optBoolean("Important");
                        kuaiXunInfo.Title = jsonObject2.optString("Title");
                        kuaiXunInfo.NewsContent = jsonObject2.optString("NewsContent");
                        kuaiXunInfo.ShareCount = jsonObject2.optInt("ShareCount");
                        kuaiXunInfo.LikeCount = jsonObject2.optInt("LikeCount");
                        kuaiXunInfo.DislikeCount = jsonObject2.optInt("DislikeCount");
                        kuaiXunInfo.UserLikeStatus = jsonObject2.optInt("UserLikeStatus");
                        kuaiXunInfo.TagUrl = jsonObject2.optString("TagUrl");
                        if ("null".equals(kuaiXunInfo.TagUrl)) {
                            kuaiXunInfo.TagUrl = "";
                        }
                        kuaiXunInfo.PicList = new ArrayList<>();
                        JSONArray array = jsonObject2.optJSONArray("PicList");
                        for (int j = 0; j < array.length(); j++) {
                            if (!TextUtils.isEmpty(array.getString(j))) {
                                kuaiXunInfo.PicList.add(array.getString(j));
                            }
                        }
                        kuaiXunInfo.TagName = jsonObject2.optString("TagName");
                        kuaiXunInfo.TypeName = jsonObject2.optString("TypeName");
                        kuaiXunInfo.FastNewsSaveId = jsonObject2.optInt("FastNewsSaveId");
                        kuaiXunInfo.ReplyCount = jsonObject2.optInt("ReplyCount");
                        kuaiXunInfo.CollectionCount = jsonObject2.optInt("SaveCount");
                        // Items are appended to the existing list on the UI thread rather than
                        // replacing it.
                        list.add(kuaiXunInfo);
                    }
                    // A page with no items means paging has reached the end. The handler keeps
                    // the list visible when earlier results exist.
                    mKuaiXunHandler2.obtainMessage(list.size() > 0 ? 1 : 3, searchId, 0, list).sendToTarget();
                } else {
                    // A non-success status reports failure; the handler keeps any items already
                    // shown.
                    mKuaiXunHandler2.obtainMessage(2, searchId, 0).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions, including a missing Data or PicList array, report the page as failed
                // with this task's search id.
                mKuaiXunHandler2.obtainMessage(2, searchId, 0).sendToTarget();
            }
        }
    }

    /**
     * Delivered on the main thread, so it may change mList2 directly. Only events with type 3 are
     * applied, each to the row recorded when the user left this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(KuaiXunEventBusMsg kuaiXunEvent) {
        int btnType = kuaiXunEvent.getBtnType();
        int type = kuaiXunEvent.getType();
        switch (btnType) {
            // Like or dislike: the status comes from getMessgae and the like count from getNum,
            // both written onto the clicked row.
            case 1://点赞,点踩
                if (type == 3) {
                    if (mClickPosition >= 0) {
                        mList2.get(mClickPosition).UserLikeStatus = kuaiXunEvent.getMessgae();
                        mList2.get(mClickPosition).LikeCount = kuaiXunEvent.getNum();
                        mAdapter2.notifyDataSetChanged();
                    }
                }
                break;
            case 2://回复
                if (type == 3 && mClickPosition >= 0) {
                    mList2.get(mClickPosition).ReplyCount = kuaiXunEvent.getNum();
                    mAdapter2.notifyDataSetChanged();
                }
                break;
            case 3://收藏
                if (type == 3 && mClickPosition >= 0) {
                    // Collect: the save id comes from the event. A positive id counts as saved and
                    // adds one, otherwise one is taken off. Example: CollectionCount 5 becomes 6
                    // for id 12 and 4 for id 0.
                    mList2.get(mClickPosition).FastNewsSaveId = kuaiXunEvent.getMessgae();
                    if (kuaiXunEvent.getMessgae() > 0) {
                        mList2.get(mClickPosition).CollectionCount = mList2.get(mClickPosition).CollectionCount + 1;
                    } else {
                        mList2.get(mClickPosition).CollectionCount = mList2.get(mClickPosition).CollectionCount - 1;
                    }
                    mAdapter2.notifyDataSetChanged();
                }

                break;
            case 4://分享
                // Share counts use mShareClickPosition, which both item clicks and share clicks
                // set.
                if (type == 3 && mShareClickPosition >= 0) {
                    mList2.get(mShareClickPosition).ShareCount = kuaiXunEvent.getNum();
                    mAdapter2.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate, so events stop reaching this finished
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
