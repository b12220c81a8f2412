/*
 * Shows a tree of chapter-course videos available for download and connects that list to a bound
 * download service. When the fragment first becomes visible, it builds the adapter and footer. It
 * then hands a StandardReportRunnable to Utils.executeTask, which downloads and parses the tree
 * and posts Success or Failed to the handler. The handler runs on the looper of the thread that
 * created the fragment, and there it fills mList or shows an empty or retry view. The
 * DownloadChapterService binder reaches the adapter from onServiceConnected or initData, whichever
 * runs after the other has set up its part.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterDownTreeAdapter;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.CourseProgress;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * With the no-arg constructor, root stays null, and that null is what initData passes on to the
 * adapter.
 */
public class ChapterDownVedioFragment extends BaseFragment {

    private int mUserID;

    private int mSubjecId;

    private ListView mMyListView;

    private ColorTextView footerView;

    private StandardReportInfo mStandardReportInfo;

    private MySharedPreferences mMySharedPreferences;

    /**
     * The same list instance is given to the adapter and is later cleared and refilled in place,
     * so the adapter keeps its reference.
     */
    private List<TreeElementInfo> mList;

    private ChapterDownTreeAdapter mTreeViewAdapter;

    private View mainView;

    private LayoutInflater inflater;

    protected boolean hasFooter;

    /**
     * Holds its own copy of the last successful result, separate from mList.
     */
    protected List<TreeElementInfo> treeElementList0;
    /**
     * Created in initData and written by getBuyState, which records where a searched course id was
     * found.
     */
    CurrentLocation location = null;

    private CourseProgress progress;
    // 下载服务连接
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.i("service disconnected", name + "");
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder serviceBinder) {
            // The binder may arrive before or after initData creates the adapter. If the adapter
            // already exists, it gets the binder here; otherwise initData passes it on later.
            binder = (DownloadChapterService.DownloadBinder) serviceBinder;
            if (mTreeViewAdapter!=null)
                mTreeViewAdapter.setChapterBinder(binder);
        }
    };
    /**
     * 后台服务
     */
    private Intent service;
    /**
     * Stays null until the service connects, which happens asynchronously after bindService.
     */
    private com.solvito.tiku.chapter.download.DownloadChapterService.DownloadBinder binder;

    private ViewGroup root;

    private String value = "";
/**
 * Message codes for the handler; only Success and Failed have cases, and any other code falls into
 * default.
 */
private final int Success=273;
    private final int Failed=546;
    private final int SHOT=819;
    Handler  handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        // The loading view is hidden for every message, before the switch, so neither a success
        // nor a failure leaves it showing.
        showHideLoading(false);
            switch (msg.what){

                case Success:

                    List<TreeElementInfo>treeElementList= (List<TreeElementInfo>) msg.obj;

                    // Copies each element into a new list, so treeElementList0 does not share a
                    // list instance with mList.
                    treeElementList0=new ArrayList<>();
                    for (int i=0;i<treeElementList.size();i++){
                        treeElementList0.add(treeElementList.get(i));
                    }
                    mList.clear();
                    mList.addAll(treeElementList);
                    mTreeViewAdapter.setList(mList, true);
                    mTreeViewAdapter.notifyDataSetChanged();
                    mMyListView.setVisibility(View.VISIBLE);
                    //有视频下载数据才会展示
                    if (mList.size()==0){
                        showHideEmpty(true,"暂无章节课视频下载数据",null);
                    }else {
                        showContentView(true);
                    }

                    // With the default empty ChapterInfo, endsWith("完成") is false and the empty
                    // check also fails, so the footer keeps the clickable state set in initData. A
                    // value such as "下载完成" makes it unclickable.
                    if (ChapterInfo.endsWith("完成")) {
                        footerView.setClickable(false);
                    } else {
                        if (!"".equals(ChapterInfo)) {
                            footerView.setClickable(true);
                        }
                    }
                    break;
                case Failed:
                    //如果没有数据，错误提示，有数据只提示刷新失败
                    if (mList == null || mList.size() == 0) {
                        showHideEmpty(true,"", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                showHideLoading(true);
                                Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
                            }
                        });
                    } else {
                        MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
                    }
                break;
                default:
                    break;
            }

        }
    };

    /**
     * Read by the Success case to decide whether the footer can be clicked; it starts empty.
     */
    public String ChapterInfo = "";

    private ViewGroup getRoot() {
        return root;
    }

    /**
     * The given root is stored and later handed to ChapterDownTreeAdapter in initData.
     */
    public ChapterDownVedioFragment(ViewGroup root) {
        super();
        this.root = root;
    }

    public ChapterDownVedioFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding starts here, before initData. The adapter usually does not exist yet, and the
        // binder is still null until onServiceConnected runs.
        initBinder();

    }


    @Override
    public void onFirstUserVisible() {
        // initData must run first, because the handler writes into mList and mTreeViewAdapter,
        // which it creates.
        initData();

        showHideLoading(true);
        Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
    }

    /**
     * 初始化后台
     */
    private void initBinder(){
        service = new Intent(getActivity(), DownloadChapterService.class);
        getActivity().bindService(service,serviceConnection, Context.BIND_AUTO_CREATE);
        if (mTreeViewAdapter!=null)
            mTreeViewAdapter.setChapterBinder(binder);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The connection field is assigned at construction, so this unbinds the connection bound
        // in onActivityCreated.
        if(serviceConnection!=null){
            getActivity().unbindService(serviceConnection);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and given to BaseFragment through setContentView.
        // The view actually returned comes from the superclass.
        mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
        this.inflater = inflater;
        setContentView(mainView);

        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Must run before initData, which sets the adapter on mMyListView.
     */
    private void initView( ) {
        PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) mainView.findViewById(R.id.capacity_report_exam_content_list);
        mMyListView = mPullToRefreshListView.getRefreshableView();
        mMyListView.setFocusable(false);
    }

    private void initData( ) {

        // Clicking the footer opens OnLineTimeActivity with type 0, plays the slide-in animation
        // and reports the click to Sensors analytics.
        footerView = new ColorTextView(getActivity());
        footerView.setPadding(20, 20, 20, 20);
        footerView.setColorResource(R.attr.new_wenzi_zhong);
        footerView.setGravity(Gravity.CENTER);

        footerView.setBackResource(R.attr.new_fenge_line);
        footerView.setClickable(true);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forumIntent = new Intent(getActivity(), OnLineTimeActivity.class);
                forumIntent.putExtra("type",0);
                startActivity(forumIntent);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        mMySharedPreferences = MySharedPreferences
                .getMySharedPreferences(getActivity());
        // The ids are read once here and reused by refreshLoad and by the retry callback.
        mSubjecId = ExamApplication.getAccountInfo().subjectId;
        mUserID = ExamApplication.getAccountInfo().userId;
        location = new CurrentLocation();
        mList = new ArrayList<TreeElementInfo>();
        mTreeViewAdapter = new ChapterDownTreeAdapter(getActivity(), mList, true, root);
        // The binder may still be null at this point; onServiceConnected passes it again when it
        // arrives.
        mTreeViewAdapter.setChapterBinder(binder);
        mMyListView.setAdapter(mTreeViewAdapter);
        progress = new CourseProgress();


    }

    /**
     * Redraws rows from the current data without fetching again; it does nothing before initData
     * has run.
     */
    public void refreshVideoAdapter(){
        if (mTreeViewAdapter!=null){
            mTreeViewAdapter.notifyDataSetChanged();
        }
    }
/**
 * Reloads without showing the loading view. It relies on initData having run, because the handler
 * then uses mList and the adapter.
 */
public void refreshLoad(){
    Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
}
    class StandardReportRunnable implements Runnable {
        int SubjectId;

        int UserId;

        public StandardReportRunnable(int SubjectId, int UserId) {
            this.SubjectId = SubjectId;
            this.UserId = UserId;
        }

        @Override
        public void run() {
            // getString inside getStandardReportURL needs an attached fragment, so the request is
            // skipped if the fragment is not added.
            if (!isAdded())
                return;
            String URL = getStandardReportURL();

            try {
                HttpDownload hd = new HttpDownload(URL);
                HashMap<String, Object> map = new StandardReportParser()
                        .parserDownloadCapter(hd.getContent(), true);
                if (map == null) {

                    handler.sendEmptyMessage(Failed);
                } else {

                    // The tree and the report info are read from the parser's map under these two
                    // keys. mStandardReportInfo is written here on the background thread.
                    List<TreeElementInfo> treeElementList = (List<TreeElementInfo>) map
                            .get("SpecialFirstList");
                    mStandardReportInfo = (StandardReportInfo) map.get("StandardReportInfo");
                    System.currentTimeMillis();
                    Message msg = new Message();
                    msg.what = Success;
                    msg.obj = treeElementList;
                    handler.sendMessage(msg);

                }
            }  catch (Exception e) {
                handler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        /**
         * Searches up to three levels for cid. location.index records the path: "" for the top
         * level, "i" for a child and "i,j" for a grandchild. It returns true at the first match
         * whose buy state is 1. A match with another state does not stop the search, so location
         * keeps the last matched path. For example, a cid found only at cidList[1], child 2,
         * grandchild 0 with buy state 0 leaves index "1,2" and returns false. An empty list
         * returns false.
         */
        protected boolean getBuyState(int courseid, int cid,
                                      List<TreeElementInfo> cidList) {
            for (int i = 0; i < cidList.size(); i++) {
                if (cid == cidList.get(i).getChapterCourseId()) {
                    location.index = "";
                    location.courseid = courseid;
                    if (cidList.get(i).getBuyState() == 1) {
                        return true;
                    }
                }
                List<TreeElementInfo> dList = cidList.get(i).getChildList();
                if (dList != null && dList.size() != 0) {
                    for (int j = 0; j < dList.size(); j++) {
                        if (cid == dList.get(j).getChapterCourseId()) {
                            location.index = i + "";
                            location.courseid = courseid;
                            if (dList.get(j).getBuyState() == 1) {
                                return true;
                            }
                        }
                        List<TreeElementInfo> vList = dList.get(j).getChildList();
                        if (vList != null && vList.size() != 0) {
                            for (int k = 0; k < vList.size(); k++) {
                                if (cid == vList.get(k).getChapterCourseId()) {
                                    location.index = i + "," + j;
                                    location.courseid = courseid;
                                    if (vList.get(k).getBuyState() == 1) {
                                        return true;
                                    }
                                }
                            }
                        }


                    }
                }

            }


            return false;
        }

        /**
         * The URL template is chosen by package name. wannengku fills "1" and currentClassType,
         * wantiku fills only "1", and any other package leaves the result null.
         */
        private String getStandardReportURL() {
            String String_URL = null;

            String packageName = Utils.getPackageName();
            if ("wannengku".equalsIgnoreCase(packageName)) {
                String_URL = String.format(
                       getString(R.string.url_chapter_vedio_wanneng),"1", ExamApplication.currentClassType);
            } else if("wantiku".equalsIgnoreCase(packageName))
            {
                String_URL = String.format(
                        getString(R.string.url_chapter_vedio),"1");
            }

            return String_URL;
        }

    }
}
