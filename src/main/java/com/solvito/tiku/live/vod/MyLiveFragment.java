/*
 * Shows the user's purchased live and recorded courses as a paged pull-to-refresh list and routes
 * a tap on a course to the matching course screen. MyLiveRunnable fetches one page off the main
 * thread, parses the JSON into MyLiveInfo objects, updates the shared paging model and posts the
 * result to mHandler. mHandler then replaces the list, appends to it or shows an error or empty
 * state on the main thread. initData must run, on first visibility, before any request, because
 * the handler and adapter use the list, adapter and paging model it creates. The subject id kept
 * in mSubJectId is reused by every later pull, retry and page request.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.MailAddressActivity;
import com.solvito.newer.tiku.test_activity.ZiKaoVipSelectActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tap handling for the search bar is done by the fragment itself through View.OnClickListener;
 * course rows get their own listeners in the adapter.
 */
public class MyLiveFragment extends BaseFragment implements View.OnClickListener {
    private MyPullToRefreshListView mPullToRefreshListView;
    /**
     * Paging state shared by all requests: the worker writes the server's Pager values here, and
     * pull-up reads the page index from it. Pull-down, retry and refresh replace it to start again
     * from the first page.
     */
    private PageModelInfo mPageModelInfo;
    /**
     * Backing list for MyLiveAdapter; it is only changed inside mHandler, on the handler's thread.
     */
    private List<MyLiveInfo> mAllLiveList;
    private RelativeLayout mReSearch;
    private MyLiveAdapter mMyLiveAdapter;
    /**
     * Subject filter sent with every request; it stays 0 until refresh supplies another id.
     */
    private int mSubJectId = 0;
    /**
     * Course tapped most recently; the address dialog's button callbacks read it after the click
     * handler has returned.
     */
    private MyLiveInfo mMyLiveInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout goes to BaseFragment through setContentView, and the view returned
        // is the one BaseFragment builds, not this layout directly.
        View view = inflater.inflate(R.layout.fragment_my_live_vod, null);
        setContentView(view);
        initView(view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View view) {
        mReSearch = (RelativeLayout) view.findViewById(R.id.re_search);
        mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
    }

    @Override
    public void onFirstUserVisible() {
        initData();
        showHideLoading(true);
        Utils.executeTask(new MyLiveRunnable(mPageModelInfo, false, 0));
    }


    /**
     * Creates the list, the adapter and a fresh paging model, and installs the pull listeners;
     * only onFirstUserVisible calls it.
     */
    private void initData() {
        mAllLiveList = new ArrayList<>();
        mMyLiveAdapter = new MyLiveAdapter();
        mPullToRefreshListView.setAdapter(mMyLiveAdapter);
        mReSearch.setOnClickListener(this);
        mPageModelInfo = new PageModelInfo();
        onRefreshScrollViewListener();
    }

    /**
     * Switches the subject filter and reloads from a new paging model. Later pull-down, pull-up
     * and retry requests reuse the stored id. No loading indicator is shown for this reload.
     */
    public void refresh(int subJectId) {
        mSubJectId = subJectId;
        mPageModelInfo = new PageModelInfo();
        Utils.executeTask(new MyLiveRunnable(mPageModelInfo, false, subJectId));
    }

    /**
     * Background job that loads one page of courses. isPullNext tells the handler whether to
     * append the page (Success_Next) or replace the list (Success).
     */
    class MyLiveRunnable implements Runnable {
        PageModelInfo pageModelInfo;
        boolean isPullNext;
        int subjectId;

        public MyLiveRunnable(PageModelInfo pageModelInfo, boolean next, int mSubJectId) {
            this.pageModelInfo = pageModelInfo;
            isPullNext = next;
            subjectId = mSubJectId;
        }

        @Override
        public void run() {
            // getString needs the fragment to be attached, so a job that runs after the fragment
            // has been detached does nothing and posts no message.
            if (!isAdded()) {
                return;
            }
            // Requests the page after the one stored in the paging model. For example, if the
            // server last reported PageIndex 2, a pull-up asks for page 3.
            String myLiveUrl = String.format(getString(R.string.url_Webcast_WebcastUserCourseList1),
                    pageModelInfo.getCurrentPageIndex() + 1 + "", subjectId + "");
            try {
                HttpDownload hp = new HttpDownload(myLiveUrl);
                String content = hp.getContent();
                Log.v("MyLiveRunnable", "myLiveUrl :: " + myLiveUrl);
                Log.v("MyLiveRunnable", "content :: " + content);

                JSONObject object = new JSONObject(content);

                // MsgCode is read as an int and compared as text; a missing key gives 0, which
                // counts as failure and posts Failed.
                String msgCode = object.optInt("MsgCode") + "";
                if ("1".equals(msgCode)) {
                    JSONArray array = object.getJSONArray("WebcastOwnCourseList");
                    List<MyLiveInfo> liveInfos = new ArrayList<MyLiveInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        MyLiveInfo myLiveInfo = new MyLiveInfo();
                        JSONObject json = array.getJSONObject(i);
                        myLiveInfo.setCurseName(json.optString("CourseName"));
                        myLiveInfo.setCourseId(json.optString("WebcastCourseId"));
                        myLiveInfo.setDataTime(json.optString("AvaliableDateStr"));
                        myLiveInfo.setState(json.optInt("CourseState"));
                        myLiveInfo.setTeacherName(json.optString("TeacherNames"));
                        myLiveInfo.setCourseQuantityStr(json.optString("CourseQuantityStr"));
                        myLiveInfo.HeadMasterId = json.optInt("HeadMasterId");
                        myLiveInfo.OrderNo = json.optString("OrderNo");
                        myLiveInfo.setShowPractice(json.optInt("IsDashujuDisplay"));
                        myLiveInfo.HasExpress = json.optBoolean("HasExpress");
                        // hasVideo is set only when the key is present, so entries without it keep
                        // MyLiveInfo's own default.
                        if (json.has("hasVideo")) {
                            myLiveInfo.setHasVideo(json.optInt("hasVideo"));
                        }
                        // Every teacher in WebcastTeacherList is copied, but the row layout shows
                        // at most the first three.
                        JSONArray jsonArray = json.optJSONArray("WebcastTeacherList");
                        List<TeacheMsgInfo> teacheMsgInfoLits = new ArrayList<TeacheMsgInfo>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject js = jsonArray.optJSONObject(j);
                            TeacheMsgInfo teacheMsgInfo = new TeacheMsgInfo();
                            teacheMsgInfo.setTeacherName(js.optString("TeacherName"));
                            teacheMsgInfo.setTeacherUrl(js.optString("TeacherUrl"));
                            teacheMsgInfoLits.add(teacheMsgInfo);
                        }
                        myLiveInfo.setTeacheMsgInfoList(teacheMsgInfoLits);
                        liveInfos.add(myLiveInfo);
                    }
                    // Paging data goes into the fragment's current mPageModelInfo. The handler
                    // compares TotalSum with the list size to decide whether loading more pages
                    // stays possible.
                    JSONObject jsonObject = object.getJSONObject("Pager");
                    mPageModelInfo.setCurrentPageIndex(jsonObject.optInt("PageIndex"));
                    mPageModelInfo.setPageCount(jsonObject.optInt("PageCount"));
                    mPageModelInfo.setTotalSum(jsonObject.optInt("TotalSum"));

                    Message message = new Message();
                    if (isPullNext) {
                        message.what = Success_Next;
                    } else {
                        message.what = Success;
                    }
                    // The parsed page travels in message.obj; the handler casts it back to a List.
                    message.obj = liveInfos;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                // Any exception, including network failure or malformed or missing JSON keys, is
                // reported the same way as a server-side failure code.
                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Message codes between MyLiveRunnable and mHandler.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;

    /**
     * Built with the no-argument constructor, this handler is bound to the looper of the thread
     * that creates the fragment, so results posted by the worker run there, where the views and
     * the adapter's list can be changed. Every message first hides the loading indicator.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            showHideLoading(false);
            switch (msg.what) {
                case Success:
                    // The refresh animation has to be ended for every result; otherwise the list
                    // stays in its pulling state.
                    mPullToRefreshListView.onRefreshComplete();
                    final List list = (List) msg.obj;
                    // Only a non-empty page replaces the list. An empty first page shows the
                    // empty-state message with no retry action.
                    if (list != null && list.size() > 0) {
                        mAllLiveList.clear();
                        mAllLiveList.addAll(list);
                        showContentView(true);
                    } else {
                        showHideEmpty(true, "您还没有购买任何课程哦~", null);
                    }

                    // Pull-up stays on only while items remain to load. For example, 20 loaded of
                    // a TotalSum of 35 gives BOTH; once 35 are loaded, only pull-down remains.
                    if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mMyLiveAdapter.notifyDataSetChanged();
                    break;
                case Failed:
                    mPullToRefreshListView.onRefreshComplete();
                    // With nothing on screen, the failure shows an empty view whose tap retries
                    // from a fresh paging model. With items already shown, they stay and only a
                    // short toast appears.
                    if (mAllLiveList == null || mAllLiveList.size() == 0) {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                showHideLoading(true);
                                mPageModelInfo = new PageModelInfo();
                                Utils.executeTask(new MyLiveRunnable(mPageModelInfo, false, mSubJectId));
                            }
                        });
                    } else {
                        MyToast.show(getActivity(), "加载数据失败", 100);
                    }
                    break;
                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();
                    List liveList = (List) msg.obj;
                    // Appends the next page to what is already shown, then applies the same rule
                    // for enabling pull-up as the Success case.
                    mAllLiveList.addAll(liveList);
                    if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mMyLiveAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Adapter over mAllLiveList; positions map directly to list indexes and also serve as item
     * ids.
     */
    class MyLiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAllLiveList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllLiveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder searchHolder;
            // Standard view-holder reuse: views are looked up once per inflated row and kept in
            // the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adpter_my_live_item, null);
                searchHolder = new ViewHolder();
                searchHolder.LiveVodDate = (TextView) convertView.findViewById(R.id.my_live_vod_date);
                searchHolder.LiveVodName = (TextView) convertView.findViewById(R.id.my_live_vod_name);
                searchHolder.imLiveVodState = (ColorImageView) convertView.findViewById(R.id.im_live_vod_state);
                searchHolder.re_my_live_main = (RelativeLayout) convertView.findViewById(R.id.re_my_live_main);
                searchHolder.lin_teacher_msgs = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msgs);

                searchHolder.lin_teacher_msg1 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg1);
                searchHolder.lin_teacher_msg2 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg2);
                searchHolder.lin_teacher_msg3 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg3);

                searchHolder.tv_teacher_msg1 = (TextView) convertView.findViewById(R.id.tv_teacher_msg1);
                searchHolder.tv_teacher_msg2 = (TextView) convertView.findViewById(R.id.tv_teacher_msg2);
                searchHolder.tv_teacher_msg3 = (TextView) convertView.findViewById(R.id.tv_teacher_msg3);
                searchHolder.Im__teacher_msg1 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg1);
                searchHolder.Im__teacher_msg2 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg2);
                searchHolder.Im__teacher_msg3 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg3);

                convertView.setTag(searchHolder);
            } else {
                searchHolder = (ViewHolder) convertView.getTag();
            }

            final MyLiveInfo myVodInfo = mAllLiveList.get(position);
            searchHolder.LiveVodDate.setText(myVodInfo.getDataTime() + " (" + myVodInfo.getCourseQuantityStr() + ")");
            // Shows one teacher slot per teacher, up to three. Slots that are not used are set to
            // GONE on every bind, because a recycled row may still show the previous course's
            // teachers. With four or more teachers, only the first three appear.
            if (myVodInfo.getTeacheMsgInfoList().size() == 0) {
                searchHolder.lin_teacher_msg1.setVisibility(View.GONE);
                searchHolder.lin_teacher_msg2.setVisibility(View.GONE);
                searchHolder.lin_teacher_msg3.setVisibility(View.GONE);
            } else if (myVodInfo.getTeacheMsgInfoList().size() == 1) {
                searchHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                searchHolder.lin_teacher_msg2.setVisibility(View.GONE);
                searchHolder.lin_teacher_msg3.setVisibility(View.GONE);
                searchHolder.tv_teacher_msg1.setText(myVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(myVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
                        searchHolder.Im__teacher_msg1);
            } else if (myVodInfo.getTeacheMsgInfoList().size() == 2) {

                searchHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                searchHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
                searchHolder.lin_teacher_msg3.setVisibility(View.GONE);
                searchHolder.tv_teacher_msg1.setText(myVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(myVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
                        searchHolder.Im__teacher_msg1);
                searchHolder.tv_teacher_msg2.setText(myVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
                ExamApplication.imageLoader.displayImage(myVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(),
                        searchHolder.Im__teacher_msg2);
            } else if (myVodInfo.getTeacheMsgInfoList().size() >= 3) {
                searchHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                searchHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
                searchHolder.lin_teacher_msg3.setVisibility(View.VISIBLE);
                searchHolder.tv_teacher_msg1.setText(myVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(myVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
                        searchHolder.Im__teacher_msg1);
                searchHolder.tv_teacher_msg2.setText(myVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
                ExamApplication.imageLoader.displayImage(myVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(),
                        searchHolder.Im__teacher_msg2);
                searchHolder.tv_teacher_msg3.setText(myVodInfo.getTeacheMsgInfoList().get(2).getTeacherName());
                ExamApplication.imageLoader.displayImage(myVodInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(),
                        searchHolder.Im__teacher_msg3);
            }
            // State icon as an inline image whose src is a drawable resource id, resolved by imageGetter
            String state = "";
            // Course states 1 to 4 each map to an icon. Theme 0 uses the coloured set and any
            // other theme the dark set. Any other state leaves the name without an icon.
            if (myVodInfo.getState() == 1) {
                if (ExamApplication.currentTheme == 0) {
                    state = "<img  src='"+R.drawable.live_colour+"'/>";
                } else {
                    state = "<img src='"+R.drawable.live_black+"'/>";
                }
            } else if (myVodInfo.getState() == 2) {
                if (ExamApplication.currentTheme == 0) {
                    state = "<img  src='"+R.drawable.playback+"'/>";
                } else {
                    state = "<img src='"+R.drawable.black_playback+"'/>";
                }
            } else if (myVodInfo.getState() == 3) {
                if (ExamApplication.currentTheme == 0) {
                    state = "<img  src='"+R.drawable.up_coming+"'/>";
                } else {
                    state = "<img src='"+R.drawable.black_up_coming+"'/>";
                }
            } else if (myVodInfo.getState() == 4) {
                if (ExamApplication.currentTheme == 0) {
                    state = "<img  src='"+R.drawable.overtime+"'/>";
                } else {
                    state = "<img src='"+R.drawable.black_overtime+"'/>";
                }
            }

            // The state tag is placed before the course name, and imageGetter supplies the icon
            // drawable for it.
            searchHolder.LiveVodName.setText(Html.fromHtml(Utils.ToDBC(state + myVodInfo.getCurseName()), imageGetter, null));

            // A new listener is set on every bind, so a recycled row always acts on the course it
            // currently shows.
            searchHolder.re_my_live_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 4: the course has expired
                    if (myVodInfo.getState() == 4) {
                        MyToast.show(getActivity(), "课程已过期", 1000);
                    } else {
                        // Stored so the address dialog's callbacks know which course to open after
                        // the click has returned.
                        mMyLiveInfo = myVodInfo;

                        // A course without a recorded mailing address first asks for one.
                        // Otherwise navigation happens at once.
                        if (!myVodInfo.HasExpress) {
                            ShowAdressDialog(myVodInfo.OrderNo);
                        } else {
                            // The zikao branch is chosen when the package name, after removing the
                            // "com.solvito." prefix, is "zikao", or when subjectParentId is 549.
                            String accountName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
                            Log.e("versionconfig.getSubjectParent = ", VersionConfig.getSubjectParent() + "");
                            Log.e("ExamApplication.subjectParentId = ", ExamApplication.subjectParentId + "");

                            if ("zikao".equals(accountName) || ExamApplication.subjectParentId == 549) {
                                Intent intent = new Intent(getActivity(), ZiKaoVipSelectActivity.class);
                                Bundle bundle = new Bundle();
                                if (myVodInfo != null) {
                                    bundle.putSerializable("MyLiveInfo", myVodInfo);
                                }
                                bundle.putString("CourseId", myVodInfo.getCourseId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), ClassCourseListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("MyLiveInfo", myVodInfo);
                                // currentTag selects the starting tab on the course list screen: 1
                                // for state 3, 0 for all other states.
                                if (myVodInfo.getState() == 3) {
                                    bundle.putInt("currentTag", 1);
                                } else {
                                    bundle.putInt("currentTag", 0);
                                }
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }


    class ViewHolder {
        TextView LiveVodDate;
        TextView LiveVodName;
        ColorImageView imLiveVodState;
        RelativeLayout re_my_live_main;
        LinearLayout lin_teacher_msgs;
        LinearLayout lin_teacher_msg1, lin_teacher_msg2, lin_teacher_msg3;
        CircleImageView Im__teacher_msg1, Im__teacher_msg2, Im__teacher_msg3;
        TextView tv_teacher_msg1, tv_teacher_msg2, tv_teacher_msg3;
    }

    /**
     * Pull-down restarts from a fresh paging model and replaces the list. Pull-up reuses the
     * current model, so it fetches the page after the last one loaded and appends it.
     */
    private void onRefreshScrollViewListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
                mPageModelInfo = new PageModelInfo();
                Utils.executeTask(new MyLiveRunnable(mPageModelInfo, false, mSubJectId));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
                Utils.executeTask(new MyLiveRunnable(mPageModelInfo, true, mSubJectId));
            }
        });
    }

    /**
     * Asks the user to fill in a mailing address for the order. The left button skips this and
     * opens the same course screen a tap would have opened, using mMyLiveInfo. The right button
     * opens the address form.
     */
    public void ShowAdressDialog(final String OrderNo) {

        DialogUtils dialogUtils = new DialogUtils(getActivity(), 2, "为保证你尽快收到资料<br>请填写邮寄地址",
                new String[]{"稍后", "填写"}, true, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                // Same routing as the row click: the zikao package or subjectParentId 549 goes to
                // ZiKaoVipSelectActivity, everything else to ClassCourseListActivity.
                String accountName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
                if ("zikao".equals(accountName) || ExamApplication.subjectParentId == 549) {
                    Intent intent = new Intent(getActivity(), ZiKaoVipSelectActivity.class);
                    Bundle bundle = new Bundle();
                    if (mMyLiveInfo != null) {
                        bundle.putSerializable("MyLiveInfo", mMyLiveInfo);
                    }
                    bundle.putString("CourseId", mMyLiveInfo.getCourseId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ClassCourseListActivity.class);
                    Bundle bundle = new Bundle();
                    if (mMyLiveInfo != null) {
                        bundle.putSerializable("MyLiveInfo", mMyLiveInfo);
                        if (mMyLiveInfo.getState() == 3) {
                            bundle.putInt("currentTag", 1);
                        } else {
                            bundle.putInt("currentTag", 0);
                        }
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onRightButton() {
                // Marks the tapped course and every listed course with the same OrderNo as having
                // an address, so later taps on any of them skip this dialog while the list is
                // kept. The flag is set before the form is filled in.
                mMyLiveInfo.HasExpress = true;
                for (int i = 0; i < mAllLiveList.size(); i++) {
                    if (TextUtils.equals(mAllLiveList.get(i).OrderNo, mMyLiveInfo.OrderNo)) {
                        mAllLiveList.get(i).HasExpress = true;
                    }
                }
                Intent intent = new Intent(getActivity(), MailAddressActivity.class);
                // OrderNo comes from the caller's parameter, not from mMyLiveInfo; the click
                // handler passes the same course's order number.
                intent.putExtra("OrderNo", OrderNo);
                startActivity(intent);
            }
        });
        // Button colours are applied to the dialog object after it is constructed.
        dialogUtils.setPostiveTextColor(R.color.new_head_bg);
        dialogUtils.setNegativeTextColor(R.color.new_color6);
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is handled; it opens LiveVodSearchDialog. Every click is passed to
        // the analytics tracker whatever view it came from.
        switch (v.getId()) {
            case R.id.re_search:
                LiveVodSearchDialog liveVodSearchDialog = new LiveVodSearchDialog(getActivity());
                liveVodSearchDialog.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Resolves the img tags built in getView. Each source is a drawable resource id written as a
     * decimal number, so parseInt turns it back into the id.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);
            // Html.fromHtml draws an image only inside bounds set on the drawable. Its intrinsic
            // size is used, so the icon keeps its natural size within the text.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };
}
