/*
 * Shows a ranked hot-search list, runs keyword searches over study files ten items at a time, and
 * opens a file's detail screen when a row is tapped. Each request is a Runnable handed to
 * Utils.executeTask. It treats a JSON MsgCode of 1 as success and reports through one of three
 * Handlers, which update the dialog, layouts and adapters. The scroll listener, the fetch tasks
 * and mHandler share page, listLength, isLoadingMore and tempKeyWord, and these fields together
 * drive load-more paging. An EventBus subscription bumps the read count of a listed file when a
 * matching message arrives.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.newer.tiku.test_activity.ZiLiaoDetaileActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ZiliaoHotInfo;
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
 * Holds two ListViews from one layout: listview with HotAdapter over mHotList, and listview1
 * (mListView) with ZiLiaoAdapter over mLists. The handlers switch hot_list_layout, mListView and
 * empty_layout between the hot, results and empty states.
 */
public class ZiliaoSearchFragement extends BaseFragment {

    /**
     * A public no-argument constructor lets the framework recreate the fragment. All setup runs in
     * onCreateView and onActivityCreated.
     */
    public ZiliaoSearchFragement() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against container.
        View mView = inflater.inflate(R.layout.new_fragment_ziliao_search, null);
        // The inflated view goes to BaseFragment, and the view returned below comes from
        // BaseFragment's onCreateView, not from this inflate call.
        setContentView(mView);
        // Views, adapters and the dialog exist only after this call, so it must come before
        // anything in onActivityCreated.
        initView(mView);


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fragment lifecycle runs onCreateView first, so mMyDialog is already built when it is
        // shown below.
        super.onActivityCreated(savedInstanceState);
        // Registration pairs with the unregister in onDestroy. Without it, onEventMain would never
        // receive ZiLiaoEventBusMsg posts.
        EventBus.getDefault().register(this);
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();

        // Loads the hot list once per activity creation. The dialog stays up until mHotHandler
        // gets SUCCESS or FAILED.
        Utils.executeTask(new GetListhotsearch());
    }

    /**
     * Rows for HotAdapter, filled by GetListhotsearch. Entries are only appended, never cleared.
     */
    private ArrayList<ZiliaoHotInfo> mHotList = new ArrayList<>();
    private LinearLayout hot_list_layout;
    private ListView listview;
    private HotAdapter mHotAdapter;
    public ListView mListView;
    private MyDialog mMyDialog;
    private RelativeLayout empty_layout;
    private ZiLiaoAdapter mAdapter;
    /**
     * One shared holder for GetActiveFile results. Each fetch overwrites its fields, and then it
     * is sent to the detail screen.
     */
    private ZiliaoListContentInfo mInfo = new ZiliaoListContentInfo();
    /**
     * The keyword of the last search, reused by every load-more request so the later pages match
     * the first page.
     */
    private String tempKeyWord = "";
    /**
     * Backing list for ZiLiaoAdapter. A fresh search's SUCCESS replaces it, SUCCESS2 appends to
     * it, FAILED clears it, and onEventMain edits items in place.
     */
    private ArrayList<ZiliaoListContentInfo> mLists = new ArrayList<>();

    private void initView(View mView) {
        // Built here so it exists before onActivityCreated, searchByTargKey or any handler uses
        // it.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);

        hot_list_layout = (LinearLayout) mView.findViewById(R.id.hot_list_layout);
        listview = (ListView) mView.findViewById(R.id.listview);
        mHotAdapter = new HotAdapter();
        listview.setAdapter(mHotAdapter);

        mListView = (ListView) mView.findViewById(R.id.listview1);
        mAdapter = new ZiLiaoAdapter();
        mListView.setAdapter(mAdapter);
        // Load-more is triggered only when scrolling stops, not on every onScroll callback, so one
        // fling to the bottom starts at most one request.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes footer views. With 10 rows and a footer, count is 11, and the
                // bottom is reached when position 10 is the last visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // A page with fewer than 10 items is treated as the last one. For example, if
                    // page 2 returned 4 items, listLength is 4, and reaching the bottom only shows
                    // the no-more footer.
                    if (listLength < 10) {
                        addFooterView("暂无更多");
                    } else if (!isLoadingMore) {
                        isLoadingMore = true;
                        addFooterView("加载中");
                        // The task reads page when it runs. That value is 2 after a fresh search
                        // and then rises by one for each appended page.
                        Utils.executeTask(new GetActiveCodeFileList2(tempKeyWord));
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        empty_layout = (RelativeLayout) mView.findViewById(R.id.empty_layout);
    }

    /**
     * Starts a fresh search for str. The list is replaced when results arrive, and paging starts
     * over.
     */
    public void searchByTargKey(String str) {
        MobclickAgent.onEvent(getActivity(), "kaodian_search_click");
        mMyDialog.setTextTip("正在搜索中");
        mMyDialog.show();
        tempKeyWord = str;
        // The keyword is set before the request, so rows drawn while it runs already highlight the
        // new term.
        mAdapter.setKeyword(str);
        // Resets paging. The first request hard-codes page "1", and mHandler's SUCCESS then sets
        // page to 2 for the next load-more.
        page = 1;
        Utils.executeTask(new GetActiveCodeFileList(tempKeyWord));
    }

    private View footerView;
    /**
     * The next page number a load-more request will ask for.
     */
    private int page = 1;
    /**
     * Item count of the most recent response page. It is compared with 10 to decide whether more
     * pages exist.
     */
    private int listLength;
    /**
     * True from the start of a load-more request until mHandler gets SUCCESS2 or FAILED2.
     */
    private boolean isLoadingMore;

    /**
     * Replaces rather than stacks footers. The one added before is removed first, so this method
     * leaves at most one footer on mListView.
     */
    private void addFooterView(String content) {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.ziliao_footer_view, null);
        TextView textView = (TextView) footerView.findViewById(R.id.tv);
        textView.setText(content);
        mListView.addFooterView(footerView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onActivityCreated. Without it, the bus would keep a reference to
        // the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can change mLists and call notifyDataSetChanged directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZiLiaoEventBusMsg msg) {
        // Only type 1 messages are handled, and any other type is ignored.
        if (msg.getType() == 1) {
            if (mLists != null && mLists.size() > 0) {
                // Scans in list order and increments only the first item whose Id matches.
                // Duplicates further down stay unchanged because of the break.
                for (int i = 0; i < mLists.size(); i++) {
                    ZiliaoListContentInfo info = mLists.get(i);
                    if (info.Id == msg.getMessgae()) {
                        info.ViewCount++;
                        break;
                    }
                }

                // The refresh runs whenever the list is non-empty, even if no Id matched.
                mAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * 热门搜索列表
     */
    class HotAdapter extends BaseAdapter {


        /**
         * The hot list is shown unfiltered, one row per entry in mHotList.
         */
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
            // Standard view-holder reuse. A new row inflates and caches its child views in the
            // tag, and a recycled row reads them back.
            ViewHolder holder = null;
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
            // Only positions 0 to 4 set a rank icon here, one drawable per rank.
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
            holder.count.setText(info.HotCount + "");
            // LevelType 4 and 8 each show an animated badge, started right after it is set. Any
            // other value hides the badge, so a recycled row does not keep an earlier badge.
            if (info.LevelType == 4) {
                holder.right_icon.setVisibility(View.VISIBLE);
                holder.right_icon.setImageResource(R.drawable.ziliao_hot_anim_list);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.right_icon.getDrawable();
                animationDrawable.start();
            } else if (info.LevelType == 8) {
                holder.right_icon.setVisibility(View.VISIBLE);
                holder.right_icon.setImageResource(R.drawable.ziliao_new_anim_list);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.right_icon.getDrawable();
                animationDrawable.start();
            } else {
                holder.right_icon.setVisibility(View.GONE);
            }
            // The listener is set on every bind, so a recycled row always fetches the entry at its
            // current position.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the entry by fetching the full file record for DetailId. The detail
                    // screen starts only after mGetActiveHandler gets SUCCESS.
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
     * 资料列表
     */
    class ZiLiaoAdapter extends BaseAdapter {
        /**
         * The search term to highlight in titles. If it is null or empty, titles are shown as
         * plain text.
         */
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
            ViewHolder holder = null;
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
            // An empty ShortTitle clears the text, so a recycled row does not show the previous
            // title.
            if (TextUtils.isEmpty(info.ShortTitle)) {
                holder.title.setText("");
            } else if (!TextUtils.isEmpty(keyword)) {
                String str = info.ShortTitle;
                String tempkey = keyword;
                // String.replace wraps every case-sensitive match in a font tag colored from
                // new_bg. For example, "tax law and tax" with keyword "tax" becomes two colored
                // "tax" spans, rendered through Html.fromHtml.
                str = str.replace(tempkey, "<font color='" + ExamApplication.getInstance().getString(R.string.new_bg) + "'>" + tempkey + "</font>");
                holder.title.setText(Html.fromHtml(str));
            } else {
                holder.title.setText(info.ShortTitle);
            }
            // An empty Tag hides the label instead of leaving a blank gap.
            if (TextUtils.isEmpty(info.Tag)) {
                holder.lable.setText("");
                holder.lable.setVisibility(View.GONE);
            } else {
                holder.lable.setText(info.Tag);
                holder.lable.setVisibility(View.VISIBLE);
            }
            holder.read_num.setText(info.ViewCount + "");

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "kaodian_liebiao_dianji");
                    Intent intent = new Intent(getActivity(), ZiLiaoDetaileActivity.class);
                    // Passes the tapped list item itself, not a fresh fetch, under the "info" key
                    // the detail activity reads.
                    intent.putExtra("info", info);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // LevelType chooses the row decoration: 1 and 2 show a left icon, 4 and 8 show an
            // animated right badge, and any other value shows only the dot. Each branch sets all
            // three views so recycled rows stay consistent.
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
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.label_right.getDrawable();
                animationDrawable.start();
            } else if (info.LevelType == 8) {
                holder.dolt.setVisibility(View.VISIBLE);
                holder.label_left.setVisibility(View.GONE);
                holder.label_right.setVisibility(View.VISIBLE);
                holder.label_right.setImageResource(R.drawable.ziliao_new_anim_list);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.label_right.getDrawable();
                animationDrawable.start();
            } else {
                holder.dolt.setVisibility(View.VISIBLE);
                holder.label_left.setVisibility(View.GONE);
                holder.label_right.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Called by searchByTargKey before each search. The next notifyDataSetChanged redraws
         * titles with the new highlight.
         */
        public void setKeyword(String str) {
            this.keyword = str;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView title;
            TextView lable;
            TextView read_num;
            View dolt;
            ImageView label_left;
            ImageView label_right;

        }
    }


    /**
     * 获取热门搜索列表
     */
    class GetListhotsearch implements Runnable {

        @Override
        public void run() {
            // Fragment.getString needs an attached fragment. The task quits silently if the
            // fragment has been detached before it runs, so the dialog stays up in that case.
            if (!isAdded()) {
                return;
            }
            // The argument "1" is formatted into the hot-search URL resource.
            String url = getString(R.string.url_hotsearch_GetList, "1");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Any MsgCode other than 1 is reported as FAILED, which hides the hot list.
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray array = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        ZiliaoHotInfo info = new ZiliaoHotInfo();
                        JSONObject object = array.getJSONObject(i);
                        info.Id = object.optInt("Id");
                        info.SubjectParentId = object.optInt("SubjectParentId");
                        info.SubjectLevelId = object.optInt("SubjectLevelId");
                        info.SubjectId = object.optInt("SubjectId");
                        info.BusinessType = object.optInt("BusinessType");
                        info.Title = object.optString("Title");
                        info.DetailId = object.optInt("DetailId");
                        info.HotCount = object.optInt("HotCount");
                        info.LevelType = object.optInt("LevelType");

                        // Appends to the shared list from inside the task. HotAdapter sees the new
                        // rows when mHotHandler calls notifyDataSetChanged.
                        mHotList.add(info);
                    }
                    // An empty Data array counts as failure, so an empty hot section is never
                    // shown.
                    if (mHotList.size() > 0) {
                        mHotHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHotHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHotHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                // Parse errors, a missing Data array and network errors all end here as FAILED.
                mHotHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }
    }

    /**
     * 根据搜索关键字获取资料列表
     */
    class GetActiveCodeFileList implements Runnable {
        String keyword;

        GetActiveCodeFileList(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // The previous results are dropped when the response is handled, so a new keyword
            // replaces the list rather than extending it. This also happens when the request fails.
            ArrayList<ZiliaoListContentInfo> result = new ArrayList<>();
            // Always requests page "1" with a page size of "10", regardless of the page field.
            String url = getString(R.string.url_GetActiveCodeFileListByKeyword, keyword, "1", "10");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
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

                        result.add(info);
                    }
                    // Records the first page's size for the scroll listener. If 7 items come back,
                    // reaching the bottom shows the no-more footer instead of loading.
                    listLength = result.size();
                    if (result.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, result).sendToTarget();
                    } else {
                        // Zero results go through the same FAILED path as errors, which shows
                        // empty_layout.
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
     * Load-more for the current keyword. It uses page and reports SUCCESS2 or FAILED2, so mHandler
     * appends instead of replacing.
     */
    class GetActiveCodeFileList2 implements Runnable {
        String keyword;

        GetActiveCodeFileList2(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            ArrayList<ZiliaoListContentInfo> result = new ArrayList<>();
            // page is read when the task runs, not when it is created. The page size stays at "10"
            // to match the fresh search.
            String url = getString(R.string.url_GetActiveCodeFileListByKeyword, keyword, page + "", "10");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray array = jsonObject.optJSONArray("Data");
                    // Set before parsing so the scroll listener can judge whether more pages
                    // exist. A missing Data array throws here, and the catch sends FAILED2.
                    listLength = array.length();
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

                        result.add(info);
                    }

                    // An empty page sends FAILED2. That clears isLoadingMore without touching
                    // mLists, and listLength is now 0, so the next bottom reach shows the no-more
                    // footer.
                    if (array == null || array.length() <= 0) {
                        mHandler.sendEmptyMessage(FAILED2);

                    } else {
                        // Non-empty results go to SUCCESS2, which appends them and advances page.
                        mHandler.obtainMessage(SUCCESS2, result).sendToTarget();
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED2);
                }
            } catch (Exception e) {
                // Any exception only resets the loading flag through FAILED2. The existing rows
                // stay, and the "加载中" footer remains.
                mHandler.sendEmptyMessage(FAILED2);
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a single file record by id for a tapped hot-search entry. It fills mInfo and then
     * asks mGetActiveHandler to open the detail screen.
     */
    class GetActiveFile implements Runnable {
        int id;

        GetActiveFile(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // The id is formatted into the URL resource as text.
            String url = getString(R.string.url_GetActiveFile, id + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("MsgCode") == 1) {
                    // If Data is missing, optJSONObject returns null, and the first read below
                    // throws into the catch, which reports FAILED.
                    JSONObject object = jsonObject.optJSONObject("Data");

                    // Writes into the shared mInfo instead of a new object, so it always holds the
                    // most recently fetched file.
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


                    // The detail screen is opened only after every field is filled.
                    mGetActiveHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mGetActiveHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // On failure nothing is shown to the user, because mGetActiveHandler ignores
                // FAILED.
                mGetActiveHandler.sendEmptyMessage(FAILED);

                e.printStackTrace();
            }
        }
    }


    /**
     * SUCCESS and FAILED are shared by all three handlers. They do not clash because each handler
     * receives messages only from its own tasks.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, and the view and activity calls below run there.
     */
    private Handler mGetActiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // startActivity needs an attached fragment, so a reply that arrives after detaching is
            // dropped.
            if (msg.what == SUCCESS && isAdded()) {
                Intent intent = new Intent(getActivity(), ZiLiaoDetaileActivity.class);
                intent.putExtra("info", mInfo);
                startActivity(intent);
            }
        }
    };


    /**
     * Handles results of GetListhotsearch. Both outcomes dismiss the loading dialog.
     */
    private Handler mHotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mMyDialog.dismiss();
                    hot_list_layout.setVisibility(View.VISIBLE);
                    mHotAdapter.notifyDataSetChanged();
                    // The content is shown only after the first hot list succeeds. On FAILED,
                    // showContentView is not called here.
                    showContentView(true);
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    hot_list_layout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Separate codes let mHandler tell load-more replies (3, 4) apart from fresh-search replies
     * (1, 2).
     */
    private static final int SUCCESS2 = 3;
    private static final int FAILED2 = 4;

    /**
     * Receives fresh-search results (SUCCESS, FAILED) and load-more results (SUCCESS2, FAILED2),
     * and moves the screen between the result list and the empty layout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // Page 1 was just loaded, so the next load-more asks for page 2.
                    page = 2;
                    // Clearing before addAll replaces the list with this page.
                    mLists.clear();
                    mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
                    hot_list_layout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    showContentView(true);
                    break;
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();

                    }
                    showContentView(true);
                    // Clears the old results so the adapter matches the empty state shown below.
                    mLists.clear();
                    mAdapter.notifyDataSetChanged();
                    hot_list_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);

                    break;
                case SUCCESS2:
                    isLoadingMore = false;
                    // Appends in arrival order after the existing rows.
                    mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
                    hot_list_layout.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    // Advances only after a successful page. For example, after a search page is
                    // 2; the first load-more appends page 2 and sets page to 3.
                    page++;
                    break;
                case FAILED2:
                    // Clearing the flag lets the next bottom reach try again. page does not
                    // change, so the same page is requested.
                    isLoadingMore = false;
                    hot_list_layout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };


}
