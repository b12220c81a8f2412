/*
 * Runs a keyword search screen: on open it loads a hot list into one ListView, and a search swaps
 * that for paged results in a second ListView. Network work runs as Runnables handed to
 * Utils.executeTask. Each one parses the JSON reply, writes shared fields or builds a list, and
 * posts a message code to one of three Handlers, which then update the views. A fresh search
 * always loads page 1 and sets page to 2; scrolling to the bottom then loads page, page+1 and so
 * on, appending rows. The fields page, listLength, isLoadingMore and tempKeyWord tie these steps
 * together, and EventBus messages raise view counts of rows already shown.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ZiliaoHotInfo;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:资料搜索的结果页
 */

public class ZiLiaoSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Codes 3 and 4 serve load-more results. They must stay distinct from SUCCESS and FAILED
     * because mHandler receives all four and switches on msg.what.
     */
    private static final int SUCCESS2 = 3; //加载成功
    private static final int FAILED2 = 4;//加载失败

    /**
     * Shared by all three Handlers: mHotHandler, mGetActiveHandler and mHandler each read 1 as
     * success and 2 as failure of their own task.
     */
    private static final int SUCCESS = 1;//加载成功
    private static final int FAILED = 2;//加载失败
    private TextView quxiao_back;
    private ImageView mDeleteAllInput;
    private EditText mSearchInput;
    private LinearLayout hot_list_layout;
    /**
     * Hot-list ListView, fed by mHotAdapter from mHotList; mListView below is the search-result
     * list, fed by mAdapter from mLists.
     */
    private ListView listview;
    public ListView mListView;

    /**
     * Filled only by GetListhotsearch, which appends each parsed item; nothing here clears it.
     */
    private ArrayList<ZiliaoHotInfo> mHotList = new ArrayList<>();
    private HotAdapter mHotAdapter;
    private MyDialog mMyDialog;
    /**
     * Single object reused by every GetActiveFile run; each run overwrites its fields before
     * mGetActiveHandler passes it to the detail screen.
     */
    private ZiliaoListContentInfo mInfo = new ZiliaoListContentInfo();
    private ZiLiaoAdapter mAdapter;
    /**
     * The one footer currently attached to mListView, kept so addFooterView can remove it before
     * adding a new one.
     */
    private View footerView;
    /**
     * Set only by serchByKeyWord. Load-more requests reuse it, so later pages match the last
     * submitted search even if the input text has since changed.
     */
    private String tempKeyWord = "";//暂存的搜索关键词
    private ArrayList<ZiliaoListContentInfo> mLists = new ArrayList();
    private RelativeLayout empty_layout;
    /**
     * Next page number to request when loading more: serchByKeyWord sets 1, a fresh-search success
     * sets 2, and each load-more success adds 1.
     */
    private int page = 1;
    /**
     * Compared with 10 at the list bottom; fewer than 10 means the last page was short, so no
     * further request is made. For example, a page of 7 rows sets it to 7, and the next bottom
     * scroll only shows the no-more footer.
     */
    private int listLength;//最近一次加载的条数,默认为0
    /**
     * True from the moment a load-more task starts until mHandler gets SUCCESS2 or FAILED2, so
     * repeated bottom scrolls in between start no second request.
     */
    private boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        // setContentLayout must come before initView, which finds every view in this layout.
        // initView must come before the dialog calls below because it creates mMyDialog.
        setContentLayout(R.layout.activity_ziliao_search);
        hideTitleView();
        // Registered here and unregistered in onDestroy, so onEventMain receives messages only
        // while the activity exists.
        EventBus.getDefault().register(this);
        initView();
        setHeadLine(8);
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        // The dialog stays up until mHotHandler receives SUCCESS or FAILED from this task.
        Utils.executeTask(new GetListhotsearch());
    }

    private void initView() {
        // Created first because onCreate shows it straight after initView returns.
        mMyDialog = new MyDialog(this, R.style.dialog);
        quxiao_back = (TextView) findViewById(R.id.quxiao_back);
        quxiao_back.setOnClickListener(this);
        mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
        mDeleteAllInput.setOnClickListener(this);
        mSearchInput = (EditText) findViewById(R.id.edit_text);
        //设置获取焦点
        mSearchInput.setFocusable(true);
        mSearchInput.setFocusableInTouchMode(true);
        // Requesting focus and then calling showSoftInput opens the keyboard on the input as soon
        // as the screen appears.
        mSearchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) mSearchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchInput, 0);

        //为输入框设置键盘响应事件
        mSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN half of an Enter press triggers a search, so one press runs
                // one search. Both branches return false, so the EditText still handles the key
                // itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    /*隐藏键盘*/
                    hideSoftWindow();
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Besides hideSoftWindow, which uses the token of the lin_vod_searche view,
                    // this also hides the keyboard through the focused view's token.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The raw input text is passed on; serchByKeyWord rejects it if it is empty.
                    serchByKeyWord(mSearchInput.getText().toString());
                    return  false;
                } else {
                    return false;
                }

            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            // Holds the CharSequence passed to beforeTextChanged; afterTextChanged reads its
            // length to decide whether the clear icon is shown.
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() > 0) {
                    mDeleteAllInput.setVisibility(View.VISIBLE);
                } else {
                    mDeleteAllInput.setVisibility(View.INVISIBLE);
                }
            }
        });
        hot_list_layout = (LinearLayout) findViewById(R.id.hot_list_layout);
        listview = (ListView) findViewById(R.id.listview);
        mHotAdapter = new HotAdapter();
        listview.setAdapter(mHotAdapter);

        mListView = (ListView) findViewById(R.id.listview1);
        mAdapter = new ZiLiaoAdapter();
        mListView.setAdapter(mAdapter);
        // Load-more trigger: it fires once scrolling stops with the last row in view, and that
        // count includes any footer view.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                //滑到最底部了
                if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && arg0.getLastVisiblePosition() == (arg0.getCount() - 1)) {
                    // 加载更多项目
                    if (listLength < 10) {
                       // A listLength below 10 means the latest page was short, or nothing has
                       // loaded yet since it starts at 0. In that case only the no-more footer is
                       // shown and no request is sent.
                       addFooterView("暂无更多");
                    } else if (!isLoadingMore) {
                        isLoadingMore = true;
                        addFooterView("加载中");
                        // Uses tempKeyWord, the last submitted search, while the task reads page
                        // when it runs. Right after a fresh search, page is 2, so this requests
                        // page 2 with 10 rows per page.
                        Utils.executeTask(new GetActiveCodeFileList2(tempKeyWord));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_delete_all://清除所左边的删除图标
                mSearchInput.setText("");
                mDeleteAllInput.setVisibility(View.INVISIBLE);
                break;
            case R.id.quxiao_back:
                hideSoftWindow();
                // finish only schedules the close, so the lines after it still run on the live
                // views.
                finish();
                mSearchInput.setText("");
                mDeleteAllInput.setVisibility(View.INVISIBLE);
                break;
        }
        // Runs after the switch for every click routed here, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void hideSoftWindow() {
        // Uses the window token of the lin_vod_searche view; any view attached to this window
        // gives the same token.
        InputMethodManager inputMethodManager = (InputMethodManager) ZiLiaoSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                ZiLiaoSearchActivity.this.findViewById(R.id.lin_vod_searche)
                        .getWindowToken(), 0);
    }

    //搜索
    private void serchByKeyWord(String string) {
        // TextUtils.isEmpty covers both null and zero-length input. Nothing is sent and the dialog
        // is not shown.
        if (TextUtils.isEmpty(string)) {
            ToastUtils.showToast(this, "请填写搜索关键词", 1000);
            return;
        }
        MobclickAgent.onEvent(this, "kaodian_search_click");
        mMyDialog.setTextTip("正在搜索中");
        mMyDialog.show();
        // The keyword is set before the request so the adapter highlights it once results arrive.
        // tempKeyWord and page are reset so later load-more calls follow this search.
        mAdapter.setKeyword(string);
        page = 1;
        tempKeyWord = string;
        // This task always requests page 1; its success handler then moves page to 2.
        Utils.executeTask(new GetActiveCodeFileList(string));
    }

    private void addFooterView(String msg) {
        // Removing the old footer first keeps at most one footer on the list; without it, each
        // bottom scroll would stack another row.
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        // Inflated fresh each time with a null parent, and then its tv text is set to msg.
        footerView = LayoutInflater.from(this).inflate(R.layout.ziliao_footer_view, null);
        TextView tv = (TextView) footerView.findViewById(R.id.tv);
        tv.setText(msg);
        mListView.addFooterView(footerView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZiLiaoEventBusMsg msg) {
        // A type 1 message carries an item Id in getMessgae. Only the first row with that Id gets
        // its ViewCount raised by 1, and other types are ignored. For example, a message for a row
        // showing 10 makes it show 11.
        if (msg.getType() == 1) { //更新阅读数
            if (mLists != null && mLists.size() > 0) {
                for (int i = 0; i < mLists.size(); i++) {
                    ZiliaoListContentInfo info = mLists.get(i);
                    if (info.Id == msg.getMessgae()) {
                        info.ViewCount = info.ViewCount + 1;
                        break;
                    }
                }
                // Refreshes even when no row matched, as long as the list is non-empty.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adapter for the hot list. It reads mHotList directly, so new items appear only after
     * mHotHandler calls notifyDataSetChanged.
     */
    class HotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHotList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHotList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: a new row inflates ziliao_hot_item_view and caches its child views
            // in the tag, while a recycled row reads them back instead of calling findViewById
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ziliao_hot_item_view, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.left_icon = (ImageView) convertView.findViewById(R.id.left_icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.right_icon = (ImageView) convertView.findViewById(R.id.right_icon);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ZiliaoHotInfo info = mHotList.get(position);
            // Only positions 0 to 4 set a left icon here; rows beyond that keep the icon already
            // in the view.
            if (position == 0) {
                holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon1);
            } else if (position == 1) {
                holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon2);
            } else if (position == 2) {
                holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon3);
            } else if (position == 3) {
                holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon4);
            } else if (position == 4) {
                holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon5);
            }
            holder.title.setText(info.Title);
            // Appending an empty string turns the int into text, because passing the bare int to
            // setText would be read as a string resource id.
            holder.count.setText(info.HotCount + "");
            // LevelType 4 and 8 each load an animation list and start it. Any other value hides
            // the right icon, which also clears whatever a recycled row showed.
            if (info.LevelType == 4) {//热点
                holder.right_icon.setVisibility(View.VISIBLE);
                holder.right_icon.setImageResource(R.drawable.ziliao_hot_anim_list);
                // getDrawable is cast to AnimationDrawable, so the resource set just above must be
                // an animation list.
                AnimationDrawable anim = (AnimationDrawable) holder.right_icon.getDrawable();
                anim.start();
            } else if (info.LevelType == 8) {
                holder.right_icon.setVisibility(View.VISIBLE);
                holder.right_icon.setImageResource(R.drawable.ziliao_new_anim_list);
                AnimationDrawable anim = (AnimationDrawable) holder.right_icon.getDrawable();
                anim.start();
            } else {
                holder.right_icon.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so a recycled row always acts on its current
            // position. A tap fetches the item by DetailId through GetActiveFile, which opens the
            // detail screen on success.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.executeTask(new GetActiveFile(mHotList.get(position).DetailId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }


        class ViewHolder {
            RelativeLayout layout;
            ImageView left_icon;
            TextView title;
            ImageView right_icon;
            TextView count;
        }
    }

    /**
     * Adapter for search results in mLists; keyword, set by serchByKeyWord, drives the title
     * highlight.
     */
    class ZiLiaoAdapter extends BaseAdapter {
        String keyword;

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_ziliao_content_list, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.lable = (TextView) convertView.findViewById(R.id.lable);
                holder.read_num = (TextView) convertView.findViewById(R.id.read_num);
                holder.dolt = convertView.findViewById(R.id.dolt);
                holder.label_left = (ImageView) convertView.findViewById(R.id.label_left);
                holder.label_right = (ImageView) convertView.findViewById(R.id.label_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ZiliaoListContentInfo info = mLists.get(position);
            // An empty ShortTitle shows blank text. Otherwise, when a keyword is set, every
            // literal occurrence of it is wrapped in a font tag colored from R.string.new_bg and
            // rendered by Html.fromHtml. For example, keyword ab in xabyab gives two highlighted
            // spans.
            if (TextUtils.isEmpty(info.ShortTitle)) {
                holder.title.setText("");
            } else if (!TextUtils.isEmpty(keyword)) {
                String text = info.ShortTitle.replace(keyword, "<font color='" + ExamApplication.getInstance().getString(R.string.new_bg) + "'>" + keyword + "</font>");

                holder.title.setText(Html.fromHtml(text));
            } else {
                holder.title.setText(info.ShortTitle);
            }
            // A missing Tag hides the label with GONE rather than INVISIBLE, so it takes no space.
            if (TextUtils.isEmpty(info.Tag)) {
                holder.lable.setText("");
                holder.lable.setVisibility(View.GONE);
            } else {
                holder.lable.setText(info.Tag);
                holder.lable.setVisibility(View.VISIBLE);
            }
            // This is the count that onEventMain increments when a matching message arrives.
            holder.read_num.setText(info.ViewCount + "");

            // The final info captured on each bind is passed as the info extra, so a recycled row
            // opens its current item.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ZiLiaoSearchActivity.this, "kaodian_liebiao_dianji");
                    Intent intent = new Intent(ZiLiaoSearchActivity.this, ZiLiaoDetaileActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // LevelType picks the markers: 1 and 2 show a left label without the dot, 4 and 8 show
            // the dot plus a started animation on the right, and any other value shows only the
            // dot. Every branch sets all three views, so a recycled row never keeps an old marker.
            if (info.LevelType == 1) {
                holder.dolt.setVisibility(View.GONE);
                holder.label_left.setVisibility(View.VISIBLE);
                holder.label_right.setVisibility(View.GONE);
                holder.label_left.setImageResource(R.drawable.ziliao_zhiding_icon);
            } else if (info.LevelType == 2) {
                holder.dolt.setVisibility(View.GONE);
                holder.label_left.setVisibility(View.VISIBLE);
                holder.label_right.setVisibility(View.GONE);
                holder.label_left.setImageResource(R.drawable.ziliao_tuijian_icon);
            } else if (info.LevelType == 4) {
                holder.dolt.setVisibility(View.VISIBLE);
                holder.label_left.setVisibility(View.GONE);
                holder.label_right.setVisibility(View.VISIBLE);
                holder.label_right.setImageResource(R.drawable.ziliao_hot_anim_list);
                AnimationDrawable anim = (AnimationDrawable) holder.label_right.getDrawable();
                anim.start();
            } else if (info.LevelType == 8) {
                holder.dolt.setVisibility(View.VISIBLE);
                holder.label_left.setVisibility(View.GONE);
                holder.label_right.setVisibility(View.VISIBLE);
                holder.label_right.setImageResource(R.drawable.ziliao_new_anim_list);
                AnimationDrawable anim = (AnimationDrawable) holder.label_right.getDrawable();
                anim.start();
            } else {
                holder.dolt.setVisibility(View.VISIBLE);
                holder.label_left.setVisibility(View.GONE);
                holder.label_right.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Called before each fresh search so the next bind uses the new keyword.
         */
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView title;
            TextView lable;
            ImageView label_left;//推荐和置顶
            TextView read_num;
            View dolt;
            ImageView label_right;//热门和最新
        }
    }

    //热门列表
    class GetListhotsearch implements Runnable {
        @Override
        public void run() {
            // Requests the hot list with the URL template filled by 1. A MsgCode of 1 means
            // success; any other code, a parse error or a missing Data array (its length() call
            // throws) ends in FAILED. Missing fields fall back to 0 or an empty string through
            // optInt and optString.
            String URL = getString(R.string.url_hotsearch_GetList, "1");
            try {
                String result = new HttpDownload(URL).getContent();
                JSONObject object = new JSONObject(result);
                if (object.optInt("MsgCode") == 1) {
                    JSONArray array = object.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        ZiliaoHotInfo info = new ZiliaoHotInfo();
                        JSONObject obj = array.getJSONObject(i);
                        info.Id = obj.optInt("Id");
                        info.SubjectParentId = obj.optInt("SubjectParentId");
                        info.SubjectLevelId = obj.optInt("SubjectLevelId");
                        info.SubjectId = obj.optInt("SubjectId");
                        info.BusinessType = obj.optInt("BusinessType");
                        info.Title = obj.optString("Title");
                        info.DetailId = obj.optInt("DetailId");
                        info.HotCount = obj.optInt("HotCount");
                        info.LevelType = obj.optInt("LevelType");
                        mHotList.add(info);
                    }
                    // A successful reply with no items still counts as failure, so the hot section
                    // is hidden.
                    if (mHotList.size() > 0) {
                        mHotHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHotHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHotHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHotHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Created while the activity is constructed, so with no Looper argument it handles messages on
     * the main thread, where views may be touched.
     */
    private Handler mHotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS://加载数据成功
                    // Both cases dismiss the dialog shown in onCreate; success also reveals
                    // hot_list_layout and redraws from mHotList.
                    mMyDialog.dismiss();
                    hot_list_layout.setVisibility(View.VISIBLE);
                    mHotAdapter.notifyDataSetChanged();
                    break;
                case FAILED://加载数据失败1
                    mMyDialog.dismiss();
                    hot_list_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Loads one item by id after a hot-list tap and copies it into the shared mInfo.
     */
    class GetActiveFile implements Runnable {
        int id;

        GetActiveFile(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            // The id fills the URL template. A missing Data object makes the first optInt call
            // throw, which is caught and reported as FAILED.
            String URL = getString(R.string.url_GetActiveFile, "" + id);
            try {
                String result = new HttpDownload(URL).getContent();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONObject object = jsonObject.optJSONObject("Data");

                    mInfo.Id = object.optInt("Id");
                    mInfo.SubjectParentId = object.optInt("SubjectParentId");
                    mInfo.SubjectLevelId = object.optInt("SubjectLevelId");
                    mInfo.SubjectId = object.optInt("SubjectId");
                    mInfo.ShortTitle = object.optString("ShortTitle");
                    mInfo.LongTitle = object.optString("LongTitle");
                    mInfo.InitCount = object.optInt("InitCount");
                    mInfo.Price = object.optDouble("Price");
                    mInfo.Tag = object.optString("Tag");
                    mInfo.Summary = object.optString("Summary");
                    mInfo.FileContent = object.optString("FileContent");
                    mInfo.OrderNumber = object.optInt("OrderNumber");
                    mInfo.State = object.optBoolean("State");
                    mInfo.CreateTime = object.optString("CreateTime");
                    mInfo.UpdateTime = object.optString("UpdateTime");
                    mInfo.Operator = object.optString("Operator");
                    mInfo.RealViewCount = object.optInt("RealViewCount");
                    mInfo.ViewCount = object.optInt("ViewCount");
                    mInfo.ParentName = object.optString("ParentName");
                    mInfo.SubjectName = object.optString("SubjectName");
                    mInfo.GroupId = object.optInt("GroupId");
                    mInfo.LevelType = object.optInt("LevelType");
                    // Sent only after all fields are written, so the handler sees a complete
                    // mInfo.
                    mGetActiveHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mGetActiveHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mGetActiveHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Only SUCCESS is acted on: it opens the detail screen with mInfo as the info extra, while
     * FAILED leaves the screen unchanged.
     */
    private Handler mGetActiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    Intent intent = new Intent(ZiLiaoSearchActivity.this, ZiLiaoDetaileActivity.class);
                    intent.putExtra("info", mInfo);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Load-more task: fetches the next page of the current search and posts it as SUCCESS2 for
     * appending, or posts FAILED2.
     */
    class GetActiveCodeFileList2 implements Runnable {
        String keyword;//关键词搜索

        GetActiveCodeFileList2(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // page is read when run executes, not when the task was created. The last argument is
            // the page size 10 that the scroll check compares listLength with.
            String URL = getString(R.string.url_GetActiveCodeFileListByKeyword, keyword, page + "", "10");
            try {
                String result = new HttpDownload(URL).getContent();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray array = jsonObject.optJSONArray("Data");
                    // Set before parsing, so an empty page stores 0 and the next bottom scroll
                    // shows the no-more footer.
                    listLength = array.length();
                    ArrayList<ZiliaoListContentInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        ZiliaoListContentInfo info = new ZiliaoListContentInfo();
                        info.Id = object.optInt("Id");
                        info.SubjectParentId = object.optInt("SubjectParentId");
                        info.SubjectLevelId = object.optInt("SubjectLevelId");
                        info.SubjectId = object.optInt("SubjectId");
                        info.ShortTitle = object.optString("ShortTitle");
                        info.LongTitle = object.optString("LongTitle");
                        info.InitCount = object.optInt("InitCount");
                        info.Price = object.optDouble("Price");
                        info.Tag = object.optString("Tag");
                        info.Summary = object.optString("Summary");
                        info.FileContent = object.optString("FileContent");
                        info.OrderNumber = object.optInt("OrderNumber");
                        info.State = object.optBoolean("State");
                        info.CreateTime = object.optString("CreateTime");
                        info.UpdateTime = object.optString("UpdateTime");
                        info.Operator = object.optString("Operator");
                        info.RealViewCount = object.optInt("RealViewCount");
                        info.ViewCount = object.optInt("ViewCount");
                        info.ParentName = object.optString("ParentName");
                        info.SubjectName = object.optString("SubjectName");
                        info.GroupId = object.optInt("GroupId");
                        info.LevelType = object.optInt("LevelType");
                        list.add(info);
                    }
                    if (array != null && array.length() > 0) {
                        // The new rows travel in msg.obj, and mHandler appends them on the main
                        // thread instead of this task touching mLists.
                        mHandler.obtainMessage(SUCCESS2, list).sendToTarget();
                    } else {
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
     * This task runs a fresh search. It loads page 1 of size 10, and the handler replaces the
     * contents of mLists with it on the main thread.
     */
    class GetActiveCodeFileList implements Runnable {
        String keyword;//关键词搜索

        GetActiveCodeFileList(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            ArrayList<ZiliaoListContentInfo> list = new ArrayList<>();
            // The page is fixed at 1 here rather than read from page, whatever its current value.
            String URL = getString(R.string.url_GetActiveCodeFileListByKeyword, keyword, "1", "10");
            try {
                String result = new HttpDownload(URL).getContent();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray array = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        ZiliaoListContentInfo info = new ZiliaoListContentInfo();
                        info.Id = object.optInt("Id");
                        info.SubjectParentId = object.optInt("SubjectParentId");
                        info.SubjectLevelId = object.optInt("SubjectLevelId");
                        info.SubjectId = object.optInt("SubjectId");
                        info.ShortTitle = object.optString("ShortTitle");
                        info.LongTitle = object.optString("LongTitle");
                        info.InitCount = object.optInt("InitCount");
                        info.Price = object.optDouble("Price");
                        info.Tag = object.optString("Tag");
                        info.Summary = object.optString("Summary");
                        info.FileContent = object.optString("FileContent");
                        info.OrderNumber = object.optInt("OrderNumber");
                        info.State = object.optBoolean("State");
                        info.CreateTime = object.optString("CreateTime");
                        info.UpdateTime = object.optString("UpdateTime");
                        info.Operator = object.optString("Operator");
                        info.RealViewCount = object.optInt("RealViewCount");
                        info.ViewCount = object.optInt("ViewCount");
                        info.ParentName = object.optString("ParentName");
                        info.SubjectName = object.optString("SubjectName");
                        info.GroupId = object.optInt("GroupId");
                        info.LevelType = object.optInt("LevelType");
                        list.add(info);
                    }
                    // After a fresh search the list holds only page 1, so its size equals the number
                    // of rows just loaded.
                    listLength = list.size();
                    if (list.size() > 0) {
                        // SUCCESS carries the rows for replacement; an empty result goes out as
                        // FAILED, so the empty layout is shown.
                        mHandler.obtainMessage(SUCCESS, list).sendToTarget();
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
     * Handles both task kinds: SUCCESS and FAILED for fresh searches, and SUCCESS2 and FAILED2 for
     * load-more.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Append path: clears the loading flag, adds the page and moves page on. For
                // example, after a fresh search page is 2, the first load-more asks for page 2,
                // and this sets page to 3.
                case SUCCESS2:
                    isLoadingMore = false;
                    mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
                    hot_list_layout.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    ++page;
                    break;
                case SUCCESS://加载数据成功
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // Page 1 is now shown, so the next load-more asks for page 2. Clearing before
                    // addAll drops the previous search's rows.
                    page = 2;
                    mLists.clear();
                    mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
                    hot_list_layout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                // A failed or empty load-more keeps the existing rows and only allows another
                // attempt. Since listLength is 0 after an empty page, the next bottom scroll shows
                // the no-more footer instead.
                case FAILED2:
                    isLoadingMore = false;
                    hot_list_layout.setVisibility(View.GONE);
                    break;
                // A failed fresh search drops the old results and swaps the list for empty_layout.
                case FAILED://加载数据失败
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    mLists.clear();
                    mAdapter.notifyDataSetChanged();
                    hot_list_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
