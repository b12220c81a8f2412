/*
 * A scrolling list of study materials for one subject, loaded from a web service in pages of 30
 * and shown through an inner adapter. onActivityCreated starts a first-page task, and reaching the
 * bottom of the list starts a next-page task. Each task parses the JSON into info objects and
 * posts a message to mHandler, which replaces or extends mLists and refreshes the adapter. When
 * the subject id is 0, the first page is reordered by a rank that is stored in shared preferences
 * and advanced on each load. An EventBus subscription raises an item's view count, and tapping a
 * row opens a detail or PDF screen.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoDetaileActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoPdfActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared state: mLists backs the adapter, page and listLength steer paging, and mLoadingMore stops
 * a second next-page request from starting while one is pending.
 */
public class ZiliaoListFragment extends Fragment {

    /**
     * Public, so code outside the fragment can reach the list view once onCreateView has run.
     */
    public ListView mListView;
    private ZiliaoListFragment.ZiLiaoAdapter mAdapter;
    /**
     * Used as the subject argument of every page request; the value 0 also turns on the rank
     * reordering of the first page.
     */
    private int mSubjectId;
    private ArrayList<ZiliaoListContentInfo> mLists = new ArrayList<ZiliaoListContentInfo>();
    /**
     * Holds first-page items whose LevelType is 1 or 8 during the subject-0 reordering; they are
     * placed ahead of the rotated block.
     */
    private ArrayList<ZiliaoListContentInfo> mLists_head = new ArrayList<ZiliaoListContentInfo>();
    /**
     * Holds the other first-page items during the subject-0 reordering; the blocks of four that
     * get rotated are cut from this list.
     */
    private ArrayList<ZiliaoListContentInfo> mLists_temp = new ArrayList<ZiliaoListContentInfo>();
    private MyDialog mMyDialog;
    private RelativeLayout empty_layout;
    private TextView null_btn;
    /**
     * Number of the next page the load-more task asks for; SUCCESS sets it to 2 and each SUCCESS2
     * adds one.
     */
    private int page = 1;
    private View footerView;
    private LayoutInflater inflater;
    /**
     * May be null when the no-argument constructor is used, so onScroll checks it before calling
     * animIn or animOut.
     */
    private Listener mListener;
    /**
     * First visible row at the last scroll event that moved the list; onScroll compares against it
     * to tell the scroll direction.
     */
    private int lastVisibleItemPosition = 0;
    /**
     * Item count of the latest response; a count under the page size of 30 means no further page
     * is worth asking for.
     */
    private int listLength;
    /**
     * Set just before the next-page task starts and cleared by SUCCESS2 and FAILED2, so every
     * outcome of that task releases the guard.
     */
    private boolean mLoadingMore;

    /**
     * Leaves mSubjectId at 0 and mListener null, so the list loads subject 0 with reordering and
     * reports no scroll direction.
     */
    public ZiliaoListFragment() {
    }

    /**
     * Keeps the subject id for the page requests and the listener that is told about scroll
     * direction.
     */
    public ZiliaoListFragment(int mSubjectId, Listener mListener) {
        this.mSubjectId = mSubjectId;
        this.mListener = mListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container passed in does not supply
        // layout params here.
        View view = inflater.inflate(R.layout.new_fragment_ziliaolist, null);
        // Kept so addFooterView can inflate footers after onCreateView has returned.
        this.inflater = inflater;
        empty_layout = view.findViewById(R.id.empty_layout);
        null_btn = view.findViewById(R.id.null_btn);
        // The button on the empty layout opens the study info screen, and the click is also passed
        // to the analytics click tracker.
        null_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxStudyInfoActivity.show(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mListView = view.findViewById(R.id.listview);
        mAdapter = new ZiliaoListFragment.ZiLiaoAdapter();
        mListView.setAdapter(mAdapter);


        // Drives paging: reaching the last row starts the next-page request, and scroll direction
        // is passed on to the listener.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checks only when scrolling has stopped, so a fling past the end triggers at most
                // one check.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The list view's count also includes any footer already added, so once a
                    // footer is shown the footer must be the last visible row for this to match.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (listLength < 30) {//小于加载条数，底部出现"暂无更多"
                            addFooterView("暂无更多");
                        } else if (!mLoadingMore) {
                            mLoadingMore = true;
                            addFooterView("加载中");
                            Utils.executeTask(new GetActiveCodeFileList2());
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares row indexes, not pixels. For example, going from first row 3 to 5 calls
                // animOut, and going from 5 back to 3 calls animIn.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    //上滑
                    if (mListener != null) {
                        mListener.animOut();
                    }
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    //下滑
                    if (mListener != null) {
                        mListener.animIn();
                    }
                } else {
                    // When the first row has not changed the listener is not called; the stored
                    // position would be the same anyway.
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });

        // The dialog is built and given its text here, but this fragment does not show it.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        mMyDialog.setTextTip("加载中");

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The subscription is registered here and removed in onDestroy, so the view-count events
        // reach the fragment for the whole span between those two calls.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        // The first load always requests page 1. Its result reaches mHandler as SUCCESS, which
        // resets page to 2, or as FAILED.
        Utils.executeTask(new GetActiveCodeFileList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it may change mLists and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZiLiaoEventBusMsg baseBean) {
        // Only type 1 is handled; it carries the id of an opened item in getMessgae, and all other
        // types are ignored.
        switch (baseBean.getType()) {
            case 1:
                if (mLists != null && mLists.size() > 0) {
                    // Stops at the first item whose Id matches, so only one entry gets the
                    // increment if ids repeat. If none matches, the adapter is still refreshed,
                    // which does no harm.
                    for (int p = 0; p < mLists.size(); p++) {
                        ZiliaoListContentInfo info = mLists.get(p);
                        if (info.Id == baseBean.getMessgae()) {
                            info.ViewCount += 1;
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * These lifecycle overrides only report page visibility to the analytics fragment tracker
     * after the normal fragment behaviour has run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Loads the first page. When the fragment is no longer added it returns without posting a
     * message, because getString needs an attached context.
     */
    class GetActiveCodeFileList implements Runnable {
        public void run() {
            if (!isAdded()) {
                return;
            }
            // The list is emptied on the main thread when the request ends, so a failed first load
            // leaves nothing to show and the FAILED branch switches to the empty layout.
            ArrayList<ZiliaoListContentInfo> list = new ArrayList<ZiliaoListContentInfo>();

            // The resource is a format string filled with subject id, page number 1 and page size
            // 30.
            String url = getString(R.string.url_GetActiveCodeFileList, "" + mSubjectId, "" + 1, "30");
            HttpDownload http;
            try {
                http = new HttpDownload(url);
                String data = http.getContent();
                // Any network or JSON error, including a missing Data array, is caught below and
                // reported as FAILED.
                JSONObject job = new JSONObject(data);
                int code = job.optInt("MsgCode");

                if (code == 1) {
                    JSONArray jarray = job.optJSONArray("Data");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobArraySub = jarray.getJSONObject(i);

                        ZiliaoListContentInfo info = new ZiliaoListContentInfo();
                        info.Id = jobArraySub.optInt("Id");
                        info.SubjectParentId = jobArraySub.optInt("SubjectParentId");
                        info.SubjectLevelId = jobArraySub.optInt("SubjectLevelId");
                        info.SubjectId = jobArraySub.optInt("SubjectId");
                        info.ShortTitle = jobArraySub.optString("ShortTitle");
                        info.LongTitle = jobArraySub.optString("LongTitle");
                        info.InitCount = jobArraySub.optInt("InitCount");
                        info.Price = jobArraySub.optDouble("Price");
                        info.Tag = jobArraySub.optString("Tag");
                        info.Summary = jobArraySub.optString("Summary");
                        info.FileContent = jobArraySub.optString("FileContent");
                        info.OrderNumber = jobArraySub.optInt("OrderNumber");
                        info.State = jobArraySub.optBoolean("State");
                        info.CreateTime = jobArraySub.optString("CreateTime");
                        info.UpdateTime = jobArraySub.optString("UpdateTime");
                        info.Operator = jobArraySub.optString("Operator");
                        info.RealViewCount = jobArraySub.optInt("RealViewCount");
                        info.ViewCount = jobArraySub.optInt("ViewCount");
                        info.ParentName = jobArraySub.optString("ParentName");
                        info.SubjectName = jobArraySub.optString("SubjectName");
                        info.GroupId = jobArraySub.optInt("GroupId");
                        info.LevelType = jobArraySub.optInt("LevelType");
                        info.IsFreeActive = jobArraySub.optBoolean("IsFreeActive");
                        info.IsPreview = jobArraySub.optBoolean("IsPreview");
                        // IsVip is read only when the key is present, so otherwise the field keeps
                        // the value it was created with.
                        if (jobArraySub.has("IsVip")) {
                            info.IsVipZhuanShu = jobArraySub.optBoolean("IsVip");
                        }

                        list.add(info);
                    }
                    // listLength is set from the parsed count. A first page of 30 therefore allows
                    // load-more, while 12 items would show the end footer on the first scroll to
                    // the bottom.
                    listLength = list.size();
                    if (list != null && list.size() > 0) {
                        // The parsed list goes to the handler as the message object, so mLists is
                        // only changed inside handleMessage and not by this task.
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
     * Loads the next page. Unlike the first-page task it posts FAILED2 when detached, so
     * mLoadingMore is still reset.
     */
    class GetActiveCodeFileList2 implements Runnable {
        public void run() {
            if (!isAdded()) {
                mHandler.sendEmptyMessage(FAILED2);
                return;
            }
            // Uses the current page field. After the first load this is 2, then 3, and so on after
            // each SUCCESS2.
            String url = getString(R.string.url_GetActiveCodeFileList, mSubjectId + "", page + "", "30");
            HttpDownload http;
            try {
                http = new HttpDownload(url);
                String data = http.getContent();
                JSONObject job = new JSONObject(data);
                int code = job.optInt("MsgCode");

                if (code == 1) {
                    JSONArray jarray = job.optJSONArray("Data");
                    // Set before the items are parsed, so a page of 30 keeps load-more open and a
                    // shorter page closes it, even if parsing fails later.
                    listLength = jarray.length();
                    ArrayList<ZiliaoListContentInfo> list = new ArrayList<ZiliaoListContentInfo>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobArraySub = jarray.getJSONObject(i);

                        ZiliaoListContentInfo info = new ZiliaoListContentInfo();
                        info.Id = jobArraySub.optInt("Id");
                        info.SubjectParentId = jobArraySub.optInt("SubjectParentId");
                        info.SubjectLevelId = jobArraySub.optInt("SubjectLevelId");
                        info.SubjectId = jobArraySub.optInt("SubjectId");
                        info.ShortTitle = jobArraySub.optString("ShortTitle");
                        info.LongTitle = jobArraySub.optString("LongTitle");
                        info.InitCount = jobArraySub.optInt("InitCount");
                        info.Price = jobArraySub.optDouble("Price");
                        info.Tag = jobArraySub.optString("Tag");
                        info.Summary = jobArraySub.optString("Summary");
                        info.FileContent = jobArraySub.optString("FileContent");
                        info.OrderNumber = jobArraySub.optInt("OrderNumber");
                        info.State = jobArraySub.optBoolean("State");
                        info.CreateTime = jobArraySub.optString("CreateTime");
                        info.UpdateTime = jobArraySub.optString("UpdateTime");
                        info.Operator = jobArraySub.optString("Operator");
                        info.RealViewCount = jobArraySub.optInt("RealViewCount");
                        info.ViewCount = jobArraySub.optInt("ViewCount");
                        info.ParentName = jobArraySub.optString("ParentName");
                        info.SubjectName = jobArraySub.optString("SubjectName");
                        info.GroupId = jobArraySub.optInt("GroupId");
                        info.LevelType = jobArraySub.optInt("LevelType");
                        info.IsFreeActive = jobArraySub.optBoolean("IsFreeActive");
                        info.IsPreview = jobArraySub.optBoolean("IsPreview");
                        if (jobArraySub.has("IsVip")) {
                            info.IsVipZhuanShu = jobArraySub.optBoolean("IsVip");
                        }
                        list.add(info);
                    }

                    // An empty page is sent as FAILED2, which only clears the loading flag; page
                    // is not advanced.
                    if (jarray != null && jarray.length() > 0) {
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
     * Message codes for mHandler: the first pair answers the first-page task and the second pair
     * answers the next-page task.
     */
    private static final int SUCCESS = 0x1;
    private static final int FAILED = 0x2;
    private static final int SUCCESS2 = 0x3;
    private static final int FAILED2 = 0x4;

    /**
     * Receives the results of every task and holds all list and view changes, so the background
     * code never touches views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The first page has just been fetched, so the next load-more request asks for
                    // page 2.
                    page = 2;
                    // The fetched page replaces the old contents, so a reload does not add
                    // duplicate rows.
                    mLists.clear();
                    mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Reordering applies only to subject 0; any other subject keeps the server
                    // order.
                    if (mSubjectId == 0) {
                        // The stored rank is keyed by the parent subject id plus a fixed suffix
                        // and defaults to 0, and rank 0 leaves the order as it is.
                        ExamApplication.ziliao_temp_rank = MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue(ExamApplication.subjectParentId + "ziliao_rank", 0);
                        for (int i = 0; i < mLists.size(); i++) {
                            ZiliaoListContentInfo info = mLists.get(i);
                            if (info.LevelType == 1 || info.LevelType == 8) {
                                mLists_head.add(info);
                            } else {
                                mLists_temp.add(info);
                            }
                        }

                        // rotate a block of four items to the front, depending on the stored rank
                        if (ExamApplication.ziliao_temp_rank == 1) {
                            if (mLists_temp.size() > 8) {
                                mLists.clear();
                                mLists.addAll(mLists_head);
                                mLists.addAll(mLists_temp.subList(4, 8));
                                mLists.addAll(mLists_temp.subList(0, 4));
                                mLists.addAll(mLists_temp.subList(8, mLists_temp.size()));
                            }
                        } else if (ExamApplication.ziliao_temp_rank == 2) {
                            if (mLists_temp.size() > 12) {
                                mLists.clear();
                                mLists.addAll(mLists_head);
                                mLists.addAll(mLists_temp.subList(8, 12));
                                mLists.addAll(mLists_temp.subList(0, 8));
                                mLists.addAll(mLists_temp.subList(12, mLists_temp.size()));
                            }
                        } else if (ExamApplication.ziliao_temp_rank == 3) {
                            if (mLists_temp.size() > 16) {
                                mLists.clear();
                                mLists.addAll(mLists_head);
                                mLists.addAll(mLists_temp.subList(12, 16));
                                mLists.addAll(mLists_temp.subList(0, 12));
                                mLists.addAll(mLists_temp.subList(16, mLists_temp.size()));
                            } else if (mLists_temp.size() > 12) {
                                mLists.clear();
                                mLists.addAll(mLists_head);
                                mLists.addAll(mLists_temp.subList(4, 8));
                                mLists.addAll(mLists_temp.subList(0, 4));
                                mLists.addAll(mLists_temp.subList(8, mLists_temp.size()));
                            }
                        } else if (ExamApplication.ziliao_temp_rank == 4) {
                            if (mLists_temp.size() > 20) {
                                mLists.clear();
                                mLists.addAll(mLists_head);
                                mLists.addAll(mLists_temp.subList(16, 20));
                                mLists.addAll(mLists_temp.subList(0, 16));
                                mLists.addAll(mLists_temp.subList(20, mLists_temp.size()));
                            } else if (mLists_temp.size() > 16) {
                                mLists.clear();
                                mLists.addAll(mLists_head);
                                mLists.addAll(mLists_temp.subList(8, 12));
                                mLists.addAll(mLists_temp.subList(0, 8));
                                mLists.addAll(mLists_temp.subList(12, mLists_temp.size()));
                            } else if (mLists_temp.size() > 12) {
                                mLists.clear();
                                mLists.addAll(mLists_head);
                                mLists.addAll(mLists_temp.subList(4, 8));
                                mLists.addAll(mLists_temp.subList(0, 4));
                                mLists.addAll(mLists_temp.subList(8, mLists_temp.size()));
                            }
                        }
                        // Advances the rank through 0, 1, 2, 3, 4 and back to 0, and saves it so
                        // the next first load uses the next rotation.
                        ExamApplication.ziliao_temp_rank = ExamApplication.ziliao_temp_rank + 1;
                        if (ExamApplication.ziliao_temp_rank >= 5) {
                            ExamApplication.ziliao_temp_rank = 0;
                        }
                        MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(ExamApplication.subjectParentId + "ziliao_rank", ExamApplication.ziliao_temp_rank);
                    }
                    // Placed after the reordering so the adapter redraws with the final order.
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    // Clears the rows and shows the empty layout instead of the list.
                    mLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                // Appends the new page to what is shown, then increments page so the next request
                // asks for the following one.
                case SUCCESS2:
                    mLoadingMore = false;
                    mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    page++;
                    break;
                case FAILED2:
                    mLoadingMore = false;
                    break;
            }
        }

        ;
    };

    /**
     * Removes any previous footer before adding the new one, so the list holds only one footer;
     * each call inflates a fresh view.
     */
    private void addFooterView(String text) {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView = inflater.inflate(R.layout.ziliao_footer_view, null);
        TextView tv = footerView.findViewById(R.id.tv);
        tv.setText(text);
        mListView.addFooterView(footerView);
    }

    /**
     * Implemented by the host to show or hide other views as the list scrolls: animOut on
     * scrolling toward later rows, animIn on scrolling back.
     */
    public interface Listener {
        void animIn();

        void animOut();
    }

    /**
     * Reads mLists directly, so every change to that list must be followed by notifyDataSetChanged
     * on the main thread.
     */
    class ZiLiaoAdapter extends BaseAdapter {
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
            // The position doubles as the id, so ids are not stable across reloads or reorders.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Recycled rows reuse their stored holder, so each branch below must set every view
            // again or a reused row would keep old content.
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_ziliao_content_list, null);
                holder.layout = view.findViewById(R.id.layout);
                holder.title = view.findViewById(R.id.title);
                holder.lable = view.findViewById(R.id.lable);
                holder.read_num = view.findViewById(R.id.read_num);
                holder.dolt = view.findViewById(R.id.dolt);
                holder.label_left = view.findViewById(R.id.label_left);
                holder.label_right = view.findViewById(R.id.label_right);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            ZiliaoListContentInfo info = mLists.get(position);
            if (TextUtils.isEmpty(info.ShortTitle)) {
                holder.title.setText("");
            } else {
                holder.title.setText(info.ShortTitle);
            }

            // A free item shows the free-viewing label, which takes the place of its Tag; without
            // either the label is hidden.
            if (info.IsFreeActive) {
                holder.lable.setText("免费畅看");
                holder.lable.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(info.Tag)) {
                    holder.lable.setText("");
                    holder.lable.setVisibility(View.GONE);
                } else {
                    holder.lable.setText(info.Tag);
                    holder.lable.setVisibility(View.VISIBLE);
                }

            }
            holder.read_num.setText(info.ViewCount + "");

            // The listener is set again on every bind, so a recycled row opens the item now shown
            // and not the one it first showed.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preview items open the PDF screen in view mode; other items open the detail
                    // screen, log an analytics event and send the report request.
                    if (info.IsPreview) {
                        Intent intent = new Intent(getActivity(), ZiLiaoPdfActivity.class);
                        intent.putExtra("info", info);
                        intent.putExtra("view", true);
                        startActivity(intent);
                    } else {
                        MobclickAgent.onEvent(getActivity(), "kaodian_liebiao_dianji");
                        Intent intent = new Intent(getActivity(), ZiLiaoDetaileActivity.class);
                        intent.putExtra("info", info);
                        startActivity(intent);
                        Utils.executeTask(new SaveActiveCodeReport());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // LevelType picks the badge: 1 and 2 show a static icon on the left, 4 and 8 show an
            // animated icon on the right that is started here, and any other value shows only the
            // dot.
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
                // The cast holds only while these drawables are frame animations; another drawable
                // type would throw here.
                AnimationDrawable frameAnim = (AnimationDrawable) holder.label_right.getDrawable();
                frameAnim.start();
            } else if (info.LevelType == 8) {
                holder.dolt.setVisibility(View.VISIBLE);
                holder.label_left.setVisibility(View.GONE);
                holder.label_right.setVisibility(View.VISIBLE);
                holder.label_right.setImageResource(R.drawable.ziliao_new_anim_list);
                AnimationDrawable frameAnim = (AnimationDrawable) holder.label_right.getDrawable();
                frameAnim.start();
            } else {
                holder.dolt.setVisibility(View.VISIBLE);
                holder.label_left.setVisibility(View.GONE);
                holder.label_right.setVisibility(View.GONE);
            }


            return view;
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
     * Sends the report request with a fixed argument of 6 and ignores the response; errors are
     * only printed.
     */
    class SaveActiveCodeReport implements Runnable {
        @Override
        public void run() {
            // Calls getString on the fragment, so this task depends on the fragment still being
            // attached when it runs.
            String url = getString(R.string.url_SaveActiveCodeReport, "6");
            try {
                HttpDownload http = new HttpDownload(url);
                http.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
