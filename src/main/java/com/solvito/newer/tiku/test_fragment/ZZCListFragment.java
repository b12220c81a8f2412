/*
 * Shows a paged list of weekly test papers for one subject and routes each tap to a report, a
 * detail screen or an unlock flow. Pages are fetched over HTTP by Runnables passed to
 * Utils.executeTask and parsed into a local list. Each parsed list reaches the main thread through
 * mHandler, which alone changes mLists, the list the adapter reads. The first page is reloaded on
 * every onResume and replaces the list. Scrolling to the bottom while idle appends the next page.
 * EventBus messages, registered in onActivityCreated and unregistered in onDestroy, update answer
 * or lock state in place.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZZCEventBusMsg;
import com.solvito.newer.tiku.bean.ZZCListContentInfo;
import com.solvito.newer.tiku.test_activity.ZZCActivity;
import com.solvito.newer.tiku.test_activity.ZZCDetaileActivity;
import com.solvito.newer.tiku.test_activity.ZZCReportActivity;
import com.solvito.newer.tiku.tools.ZZCUnlockDialog1;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 周周测 fragment
 */
public class ZZCListFragment extends Fragment {
    /**
     * SUCCESS and FAILED report first-page results to mHandler and head-master lookups to
     * mMasterHandler; the two handlers are separate, so sharing the values causes no clash.
     * SUCCESS2 and FAILED2 report load-more results.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCCESS2 = 3;
    private static final int FAILED2 = 4;
    /**
     * Backing list for ZZCAdapter. It is changed only on the main thread, in mHandler and
     * onEventMain: a first-page load replaces its contents and a load-more appends to it.
     */
    private ArrayList<ZZCListContentInfo> mLists = new ArrayList<>();
    private LayoutInflater inflater;
    public ListView mListView;
    private ZZCAdapter mAdapter;
    private View footerView;
    /**
     * Next page number for load-more. SUCCESS sets it to 2 and each SUCCESS2 increments it.
     * Example: the first page loads, so page is 2; an idle scroll to the bottom requests page 2;
     * on success page becomes 3.
     */
    private int page = 1;
    private MyDialog mMyDialog;
    private RelativeLayout empty_layout;
    /**
     * Row count of the most recently fetched page. A value below the page size of 10 means no
     * further page is requested.
     */
    private int listLength;
    private int mSubjectId;
    /**
     * First visible row seen by the previous onScroll call, used to tell the scroll direction.
     */
    private int lastVisibleItemPosition = 0;
    /**
     * Set before a load-more task is queued and cleared by both SUCCESS2 and FAILED2, so at most
     * one load-more request runs at a time.
     */
    private boolean isLoadingMore;
    private Listener mListener;

    /**
     * Leaves mSubjectId at 0 and mListener null. A null listener turns off the animIn and animOut
     * calls, and subject 0 turns on the new-content recomputation in onEventMain.
     */
    public ZZCListFragment(){

    }

    /**
     * Stores the subject used in every list URL and the listener told about scroll direction.
     */
    public ZZCListFragment(int subjectId,Listener mListener) {
        this.mSubjectId = subjectId;
        this.mListener = mListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the parent's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.new_fragment_zzclist,null);
        this.inflater = inflater;
        empty_layout = view.findViewById(R.id.empty_layout);
        mListView = view.findViewById(R.id.listview);
        mAdapter = new ZZCAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Paging fires only when scrolling has stopped and the last row is visible. An
                    // idle event at the bottom is ignored while a load-more request is running.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Example: the first page returned 7 rows, so listLength is 7 and only the
                        // "暂无更多" footer is shown. With 10 rows, the next page is requested and a
                        // "加载中" footer is shown.
                        if (listLength < 10) {
                            addFooterView("暂无更多");
                        } else if (!isLoadingMore) {
                            isLoadingMore = true;
                            addFooterView("加载中");
                            Utils.executeTask(new GetActiveCodeFileList2());
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling down (the first visible row index grows, say from 3 to 5) calls
                // animOut and scrolling up calls animIn. An unchanged index calls neither.
                if(firstVisibleItem > lastVisibleItemPosition){
                    if(mListener != null){
                        mListener.animOut();
                    }
                }else if(firstVisibleItem < lastVisibleItemPosition){
                    if(mListener != null){
                        mListener.animIn();
                    }
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMain only receives events
        // between these two callbacks.
        EventBus.getDefault().register(this);
        // The loading dialog is shown before the first fetch and dismissed by either SUCCESS or
        // FAILED in mHandler.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a detail screen reloads page 1, replaces the
        // list and resets page to 2.
        Utils.executeTask(new GetActiveCodeFileList());
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Type 2 marks one paper as answered and stores its rank and participant count. Type 3 sets
     * every row's IsLock to -1, which getView draws with the zcc_lable_unlock image and which a
     * tap opens directly in the detail screen. Other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZZCEventBusMsg Message) {
        if (Message.getType() == 2) {
            if (mLists != null && mLists.size() > 0) {
                for (int i = 0; i < mLists.size(); i++) {
                    ZZCListContentInfo temp = mLists.get(i);
                    // PaperId is an int, so it is turned into a string to compare with the
                    // message's paper id. The break means only the first matching row is updated.
                    if (("" + temp.PaperId).equals(Message.getPaperId())) {
                        temp.IsAnswer = 1;
                        temp.GradeNumber = Message.getRank();
                        temp.AnswerCount = Message.getNum();
                        break;
                    }
                }
                // Called even when no row matched, which redraws the list unchanged.
                mAdapter.notifyDataSetChanged();
                //计算是否有新消息
                if (mSubjectId == 0) {
                    // For subject 0, this checks whether any row is still new and unanswered. A
                    // type-1 message is posted only when the global flag actually changes, and
                    // this method ignores type 1, so the post cannot loop back here.
                    boolean isHasNew = false;
                    for (int i = 0; i < mLists.size(); i++) {
                        ZZCListContentInfo temp = mLists.get(i);
                        if (temp.IsNew == 1 && temp.IsAnswer != 1) {
                            isHasNew = true;
                            break;
                        }
                    }
                    if (ExamApplication.isHasZZCShangXin != isHasNew) {
                        ExamApplication.isHasZZCShangXin = isHasNew;
                        EventBus.getDefault().post(new ZZCEventBusMsg(1,1,"",1,1));
                    }

                }
            }
        }else if(Message.getType() == 3){
            for(int i   = 0;i<mLists.size();i++){
                ZZCListContentInfo content = mLists.get(i);
                content.IsLock = -1;
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Removes the previously added footer before adding a freshly inflated one, so at most one
     * footer is ever attached.
     */
    private void addFooterView(String msg) {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView = inflater.inflate(R.layout.ziliao_footer_view, null);
        TextView tv = (TextView) footerView.findViewById(R.id.tv);
        tv.setText(msg);
        mListView.addFooterView(footerView);
    }

    /**
     * 获取周周测list
     */
    class GetActiveCodeFileList implements Runnable {
        /**
         * Fetches page 1 with page size 10, whatever the page field holds. Any outcome other than
         * a non-empty parsed list posts FAILED.
         */
        @Override
        public void run() {
            // getString needs an attached fragment, so a detached fragment returns here without
            // posting any message.
            if (!ZZCListFragment.this.isAdded()) {
                return;
            }
            // Rows are collected in a local list on this background thread. The handler swaps
            // them into the adapter's list on the main thread.
            final ArrayList<ZZCListContentInfo> list = new ArrayList<>();
            String POST_URL = getString(R.string.Url_zhouzhouce_papers, "" + mSubjectId, "1", "10");
            try {
                HttpDownload http = new HttpDownload(POST_URL);
                String str = http.getContent();
                JSONObject jsonObject = new JSONObject(str);
                // Only MsgCode 1 is read as success. A missing EntityList makes optJSONArray
                // return null, and the NullPointerException from array.length() is caught below,
                // so it also posts FAILED, as do network and JSON errors.
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray array = jsonObject.optJSONArray("EntityList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        ZZCListContentInfo content = new ZZCListContentInfo();
                        content.Id = temp.optInt("Id");
                        content.PaperId = temp.optInt("PaperId");
                        content.IsNew = temp.optInt("IsNew");
                        content.IsLock = temp.optInt("IsLock");
                        content.IsAnswer = temp.optInt("IsAnswer");
                        content.AnswerCount = temp.optInt("AnswerCount");
                        content.GradeNumber = temp.optInt("GradeNumber");
                        content.CycleDate = temp.optString("CycleDate");
                        content.PeriodNumber = temp.optString("PeriodNumber");
                        content.CePingTitle = temp.optString("CePingTitle");
                        content.Descriptions = temp.optString("Descriptions");
                        content.Details = temp.optString("Details");
                        content.Intro = temp.optString("Intro");
                        content.UserExamPaperId = temp.optInt("UserExamPaperId");
                        content.SubjectId = temp.optInt("SubjectId");
                        content.Diffgree = temp.optString("Diffgree");
                        // Banner is always a non-null string: a missing key or an empty value both
                        // become "".
                        if (temp.has("Banner")) {
                            content.Banner = temp.optString("Banner");
                            if (TextUtils.isEmpty(content.Banner)) {
                                content.Banner = "";
                            }
                        } else {
                            content.Banner = "";
                        }

                        list.add(content);
                    }
                    // Written on the background thread and later read by the scroll listener to
                    // decide whether more pages exist.
                    listLength = list.size();
                    if (list.size() > 0) {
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
     *加载更多
     */
    class GetActiveCodeFileList2 implements Runnable {
        /**
         * Fetches the page numbered by the page field. Every path posts SUCCESS2 or FAILED2, so
         * isLoadingMore is always cleared afterwards.
         */
        @Override
        public void run() {
            if (!ZZCListFragment.this.isAdded()) {
                mHandler.sendEmptyMessage(FAILED2);
                return;
            }
            String POST_URL = getString(R.string.Url_zhouzhouce_papers, "" + mSubjectId, "" + page, "10");
            try {
                HttpDownload http = new HttpDownload(POST_URL);
                String str = http.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray array = jsonObject.optJSONArray("EntityList");
                    // Set before parsing, so an empty page sets it to 0. Example: page 3 returns
                    // no rows, so FAILED2 clears the flag, page stays 3, and the next idle scroll
                    // to the bottom shows "暂无更多" without a request.
                    listLength = array.length();
                    final ArrayList<ZZCListContentInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        ZZCListContentInfo content = new ZZCListContentInfo();
                        content.Id = temp.optInt("Id");
                        content.PaperId = temp.optInt("PaperId");
                        content.IsNew = temp.optInt("IsNew");
                        content.IsLock = temp.optInt("IsLock");
                        content.IsAnswer = temp.optInt("IsAnswer");
                        content.AnswerCount = temp.optInt("AnswerCount");
                        content.GradeNumber = temp.optInt("GradeNumber");
                        content.CycleDate = temp.optString("CycleDate");
                        content.PeriodNumber = temp.optString("PeriodNumber");
                        content.CePingTitle = temp.optString("CePingTitle");
                        content.Descriptions = temp.optString("Descriptions");
                        content.Details = temp.optString("Details");
                        content.Intro = temp.optString("Intro");
                        content.UserExamPaperId = temp.optInt("UserExamPaperId");
                        content.SubjectId = temp.optInt("SubjectId");
                        content.Diffgree = temp.optString("Diffgree");
                        if (temp.has("Banner")) {
                            content.Banner = temp.optString("Banner");
                            if (TextUtils.isEmpty(content.Banner)) {
                                content.Banner = "";
                            }
                        } else {
                            content.Banner = "";
                        }
                        list.add(content);
                    }
                    // A non-empty page goes to SUCCESS2, which appends it. An empty page goes to
                    // FAILED2, which leaves the list and page unchanged.
                    if (array != null && array.length() > 0) {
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
     * Bound to the main looper, so list, view and dialog changes run on the UI thread whichever
     * worker thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // Page 1 has just been loaded, so the next load-more asks for page 2.
                    page = 2;
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mLists.clear();
                    // Clears and refills the same list instance so the adapter, which reads mLists
                    // directly, sees the new rows.
                    mLists.addAll((ArrayList<ZZCListContentInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // On failure the list is emptied and the empty layout takes the ListView's
                    // place.
                    mLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS2:
                    mLists.addAll((ArrayList<ZZCListContentInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    // The page counter advances only after a page has actually been appended.
                    page++;
                    isLoadingMore = false;
                    break;
                case FAILED2:
                    isLoadingMore = false;
                    break;
            }
        }
    };


    /**
     * Reads mLists directly, so every change to it must be followed by notifyDataSetChanged on the
     * main thread.
     */
    class ZZCAdapter extends BaseAdapter {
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
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled. The child views are looked up once per inflated row and stored
            // in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_zzc_content_list, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.canyu = (TextView) convertView.findViewById(R.id.canyu);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.label_right = (ImageView) convertView.findViewById(R.id.label_right);
                holder.lable_layout = (LinearLayout) convertView.findViewById(R.id.lable_layout);
                holder.lable_img = (ImageView) convertView.findViewById(R.id.lable_img);
                holder.lable_tv = (TextView) convertView.findViewById(R.id.lable_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ZZCListContentInfo info = mLists.get(position);
            if (TextUtils.isEmpty(info.CePingTitle)) {
                holder.title.setText("");
            } else {
                holder.title.setText(info.CePingTitle);
            }
            holder.canyu.setText(info.AnswerCount + "人参与");
            holder.date.setText(info.CycleDate + "号");
            // A new listener is set on every bind so that it captures this position's info rather
            // than a recycled row's.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(), "zhouzhouce_liebiao_click");
                    // An answered paper always opens the report, whatever its lock state.
                    // Otherwise IsLock decides: 1 with privilege 4 opens the detail screen with
                    // isVipLock set; 1 without it starts the head-master lookup; 0 and -1 open the
                    // detail screen directly; any other value only records the click.
                    if (info.IsAnswer == 1) {
                        Bundle bundlePaper = new Bundle();
                        bundlePaper.putInt("ExamType", 43);
                        bundlePaper.putString("PaperID", "" +info.PaperId);
                        bundlePaper.putString("SubjectID", "" + info.SubjectId);
                        bundlePaper.putString("ParseMark", "PaperResult");
                        bundlePaper.putString("UserExamPaperId", "" + info.UserExamPaperId);
                        bundlePaper.putString("PeriodNumber",info.PeriodNumber);
                        bundlePaper.putString("Diffgree",info.Diffgree);
                        // Casts the host activity, so this fragment must be hosted by ZZCActivity
                        // or the tap throws ClassCastException.
                        bundlePaper.putString("DisplayTitle", ((ZZCActivity) getActivity()).name);
                        bundlePaper.putString("Banner", info.Banner);
                        Intent msgIntent = new Intent(getActivity(), ZZCReportActivity.class);
                        msgIntent.putExtras(bundlePaper);
                        startActivity(msgIntent);
                    } else if (info.IsLock == 1) {
                        //判断vip
                        if (VipUtils.hasPrivilege(4)) {
                            Intent intent = new Intent(getActivity(), ZZCDetaileActivity.class);
                            intent.putExtra("info", info);
                            intent.putExtra("DisplayTitle", ((ZZCActivity) getActivity()).name);
                            intent.putExtra("isVipLock", true);
                            startActivity(intent);
                        } else {
                            Utils.executeTask(new HeadMasterRunnable());
                        }
                    } else if (info.IsLock == 0) {
                        Intent intent = new Intent(getActivity(), ZZCDetaileActivity.class);
                        intent.putExtra("info", info);
                        intent.putExtra("DisplayTitle", ((ZZCActivity) getActivity()).name);
                        startActivity(intent);
                    } else if (info.IsLock == -1){
                        Intent intent = new Intent(getActivity(), ZZCDetaileActivity.class);
                        intent.putExtra("info", info);
                        intent.putExtra("DisplayTitle", ((ZZCActivity) getActivity()).name);
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Every branch sets the background, text, text colour and image visibility, because a
            // recycled row may carry another row's state. Example: an answered row with
            // GradeNumber 12 shows the cup image and "12名".
            if (info.IsAnswer == 1) {
                holder.lable_layout.setBackgroundResource(R.drawable.zcc_list_item_lable_bg_gree);
                holder.lable_img.setVisibility(View.VISIBLE);
                holder.lable_img.setImageResource(R.drawable.zcc_lable_cup);
                holder.lable_tv.setTextColor(Color.parseColor("#999999"));
                holder.lable_tv.setText(info.GradeNumber + "名");
            } else {
                holder.lable_tv.setText("未参与");
                holder.lable_tv.setTextColor(Color.parseColor("#999999"));
                holder.lable_layout.setBackgroundResource(R.drawable.zcc_list_item_lable_bg_gree);
                holder.lable_img.setVisibility(View.VISIBLE);
                // Unanswered rows pick the image by lock state: IsLock 1 shows the VIP or lock
                // image depending on privilege 4, 0 hides the image, and -1 shows the unlock
                // image.
                if (info.IsLock == 1) {
                    //判断vip
                    if (VipUtils.hasPrivilege(4)) {
                        holder.lable_img.setImageResource(R.drawable.new_ic_jiesuo_vip);
                    } else {
                        holder.lable_img.setImageResource(R.drawable.zcc_lable_lock);
                    }
                } else if (info.IsLock == 0) {
                    holder.lable_img.setVisibility(View.GONE);
                    // An unlocked, unanswered new paper gets orange text and the other label
                    // background to stand out.
                    if (info.IsNew == 1) {
                        holder.lable_tv.setTextColor(Color.parseColor("#FF7E00"));
                        holder.lable_layout.setBackgroundResource(R.drawable.zcc_list_item_lable_bg);
                    }
                } else if (info.IsLock == -1){
                    holder.lable_img.setImageResource(R.drawable.zcc_lable_unlock);
                }
            }
            // New papers show an animated frame drawable on the right, and the animation restarts
            // on each bind.
            if (info.IsNew == 1) {
                //动画
                holder.label_right.setVisibility(View.VISIBLE);
                holder.label_right.setImageResource(R.drawable.ziliao_new_anim_list);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.label_right.getDrawable();
                animationDrawable.start();
            } else {
                holder.label_right.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView title;
            TextView canyu;
            TextView date;
            ImageView label_right;
            LinearLayout lable_layout;
            ImageView lable_img;
            TextView lable_tv;
        }
    }

    /**
     * Fetches head-master info with master type "40" and stores the parsed result in
     * mHeadMasterInfo before signalling mMasterHandler, which reads that field.
     */
    class HeadMasterRunnable implements Runnable {
        @Override
        public void run() {
            String POST_URL = String.format(getString(R.string.url_HeadMaster_masterType), "40");
            try {
                HttpDownload http = new HttpDownload(POST_URL);
                String str = http.getContent();
                Log.v("HeadMaster", "content = " + str);
                mHeadMasterInfo = HeadMasterParser.parse(str);
                mMasterHandler.sendEmptyMessage(SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
                mMasterHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    private HeadMasterInfo mHeadMasterInfo;
    /**
     * On SUCCESS, the unlock dialog is created only when weChat is non-empty and not the literal
     * string "null". Its add-WeChat action calls callback(5). FAILED takes no action.
     */
    Handler mMasterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (!TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)) {
                        ExamApplication.zccUnlockDialog1 = new ZZCUnlockDialog1(getActivity(),mHeadMasterInfo, new ZZCUnlockDialog1.Listener1() {
                            @Override
                            public void onAddWeiXin() {
                                callback(5);
                            }
                        });
                    }
                    break;
                case FAILED:

                    break;
            }
        }
    };

    private void callback(int source) {
        // Shows a loading dialog, then after 1500 ms opens the WeChat mini program and dismisses
        // the dialog on the same posted Runnable.
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
            mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    private MyLoadingDialog mMyLoadingDialog;
    private void openWeixin(int source) {
        // Records the time and sets the pending-unlock flag in ExamApplication before leaving for
        // the WeChat mini program given by mHeadMasterInfo.weChat.
        ExamApplication.mZZCUnlockTime = System.currentTimeMillis();
        ExamApplication.mZZCUnlockPay = true;
        WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        CommonUtils.startWxMinApp(requireContext(),mHeadMasterInfo.weChat);
    }

    /**
     * Told the scroll direction from onScroll: animIn when scrolling toward the top, animOut when
     * scrolling toward the bottom.
     */
    public interface Listener{
        void animIn();
        void animOut();
    }
}
