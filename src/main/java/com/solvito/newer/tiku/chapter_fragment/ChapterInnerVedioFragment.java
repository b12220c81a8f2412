/*
 * Fetches a chapter video tree from the server, hands the parsed list to a Handler, and shows it
 * in an expandable list whose open rows follow the course stored in
 * ExamApplication.positionChapter. onFirstUserVisible looks up the views, builds the adapter and
 * starts the first load, in that order; onResume reloads again whenever
 * ExamApplication.goRefreshCCVedio is set. The worker writes the tree path of the matching course
 * into the shared location field, and the Handler reads that path to expand rows through
 * notifyExapanded before scrolling to the row for ExamApplication.examidchapter. A second copy of
 * the top-level nodes, treeElementList0, is what getListDownloadInfo walks to build DownloadInfo
 * records for a course.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapter;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Views are looked up and data is loaded only on first visibility, not in onCreateView, so fields
 * stay null until onFirstUserVisible has run.
 */
public class ChapterInnerVedioFragment extends BaseFragment {
    private ListView mMyListView;
    private ChapterInnerTreeAdapter mTreeViewAdapter;
    private List<TreeElementInfo> mList;
    private ImageView mImDataEmptyDip;
    private MySharedPreferences mMySharedPreferences;
    /**
     * Subject and user ids are copied from the account once in initData and passed to every
     * StandardReportRunnable.
     */
    private int mSubjecId;
    private int mUserID;
    protected boolean hasFooter;
    private ColorTextView footerView;
    /**
     * Assigned on the worker thread by StandardReportRunnable after each successful parse.
     */
    private StandardReportInfo mStandardReportInfo;

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // findviewById must run first because initData sets the adapter on mMyListView, and
        // refreshLoad needs the ids that initData stores.
        findviewById();
        initData();
        refreshLoad();
    }

    private View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept in mainView because the view lookups happen later, in
        // findviewById, and setContentView hands it to BaseFragment, whose own onCreateView builds
        // the view that is returned.
        mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
        setContentView(mainView);


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void findviewById() {
        // PullToRefreshListView wraps a plain ListView; getRefreshableView returns that inner
        // list, and all adapter and selection calls go to it.
        mMyListView = ((PullToRefreshListView) mainView
                .findViewById(R.id.capacity_report_exam_content_list)).getRefreshableView();
        mMyListView.setFocusable(false);
        mImDataEmptyDip = (ImageView) mainView.findViewById(R.id.im_data_empty_dip);
        footerView = new ColorTextView(getActivity());
        footerView.setPadding(20,20,20,20);
        footerView.setColorResource(R.attr.new_wenzi_zhong);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackResource(R.attr.new_fenge_line);
        footerView.setClickable(true);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens OnLineTimeActivity with the extra "type" set to 0 and a right slide-in
                // transition, then reports the click to the analytics helper.
                Intent intent = new Intent(getActivity(), OnLineTimeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void initData() {
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
        int subjectId = ExamApplication.getAccountInfo().subjectId;

        int userId = ExamApplication.getAccountInfo().userId;


        mSubjecId = subjectId;

        mUserID = userId;
        // Created before any load so the worker's getBuyState has an object to write into; the
        // Handler later reads the same object.
        location = new CurrentLocation();
        mList = new ArrayList<TreeElementInfo>();
        mTreeViewAdapter = new ChapterInnerTreeAdapter(getActivity(), mList,true);
        // After the adapter asks for a refresh, the list is redrawn and two global flags are
        // raised so the video and handout screens reload when next shown.
        mTreeViewAdapter.setListener(new ChapterInnerTreeAdapter.Listener() {
            @Override
            public void refresh() {
                notifyDataChanged();
                ExamApplication.goRefreshVedio = true;
                ExamApplication.goRefreshHandout = true;
            }
        });
        mMyListView.setAdapter(mTreeViewAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the reload starts, so each raise of goRefreshCCVedio
        // causes one reload only.
        if (ExamApplication.goRefreshCCVedio) {
            refreshLoad();
            ExamApplication.goRefreshCCVedio = false;
        }
    }

    public void refreshLoad() {
        showHideLoading(true);
        // The result returns only through handler messages, Success with the parsed list or
        // Failed.
        Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
    }

    private String value = "";
    CurrentLocation location = null;

    class StandardReportRunnable implements Runnable {
        int SubjectId;
        int UserId;

        public StandardReportRunnable(int subjectId, int userId) {
            SubjectId = subjectId;
            UserId = userId;
        }

        @Override
        public void run() {
            // getString in getStandardReportURL needs the fragment attached to an Activity, so a
            // task that starts after detachment stops here without sending any message.
            if (!isAdded()) return;
            String standardReportURL = getStandardReportURL();
            try {
                HttpDownload httpDownload = new HttpDownload(standardReportURL);
                // The parser returns a map holding the node list under "SpecialFirstList" and the
                // report under "StandardReportInfo".
                HashMap<String, Object> parserDownloadCapter = new StandardReportParser().parserDownloadCapter(httpDownload.getContent(), false, ExamApplication.chapter_isCurrent);
                if (parserDownloadCapter == null) {
                    // 546 is the decimal value of 0X222, so a null parse takes the same path as
                    // Failed.
                    handler.sendEmptyMessage(546);
                    return;
                }
                List<TreeElementInfo> SpecialFirstListParser = (List<TreeElementInfo>) parserDownloadCapter.get("SpecialFirstList");
                // Called for its side effect on location; the returned buy state is not used here.
                getBuyState(ExamApplication.positionChapter, SpecialFirstListParser);
                mStandardReportInfo = (StandardReportInfo) parserDownloadCapter.get("StandardReportInfo");

                System.currentTimeMillis();
                Message obtainMessage = new Message();
                obtainMessage.what = Success;
                obtainMessage.obj = SpecialFirstListParser;
                handler.sendMessage(obtainMessage);

            } catch (Exception e) {
                handler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }

        }


        /**
         * Walks up to three levels of the tree looking for nodes whose course id equals courseid,
         * and returns true at the first such node with buy state 1. Every match, bought or not,
         * overwrites location, so when none is bought the last match wins. The path is "j" for a
         * top node and "j,k" for a child; a third-level match also stores "j,k". For example, a
         * match at the second child of top node 2 gives "2,1". An empty list returns false and
         * leaves location unchanged.
         */
        protected boolean getBuyState(int courseid, List<TreeElementInfo> expandList) {
            for (int j = 0; j < expandList.size(); j++) {
                if (courseid == expandList.get(j).getChapterCourseId()) {
                    location.index = String.valueOf(j);
                    location.courseid = courseid;
                    if (expandList.get(j).getBuyState() == 1) {
                        return true;
                    }
                }
                List<TreeElementInfo> ChildList1 = expandList.get(j).getChildList();
                if (ChildList1 == null || ChildList1.size() == 0)
                    continue;
                for (int k = 0; k < ChildList1.size(); k++) {
                    if (courseid == ChildList1.get(k).getChapterCourseId()) {
                        location.index = String.valueOf(j) + "," + String.valueOf(k);
                        location.courseid = courseid;
                        if (ChildList1.get(k).getBuyState() == 1) {
                            return true;
                        }
                    }
                    List<TreeElementInfo> ChildList2 = ChildList1.get(k).getChildList();
                    if (ChildList2 == null || ChildList2.size() == 0)
                        continue;
                    for (int l = 0; l < ChildList2.size(); l++) {
                        if (courseid == ChildList2.get(l).getChapterCourseId()) {
                            location.index = String.valueOf(j) + "," + String.valueOf(k);
                            location.courseid = courseid;
                            if (ChildList2.get(l).getBuyState() == 1) {
                                return true;
                            }
                        }
                    }

                }
            }
            return false;
        }


        private String getStandardReportURL() {
            String url;
            // Fills the single format placeholder of the url_chapter_vedio resource with "1".
            url = String.format(getString(R.string.url_chapter_vedio), "1");
            return url;
        }
    }


    /**
     * Message codes for the Handler; Failed, 0X222, equals 546.
     */
    private final int Success = 0X111;
    private final int Failed = 0X222;
    private final int SHOT = 0X333;
    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * fragment, and handleMessage runs there rather than on the worker.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    showHideLoading(false);
                    List<TreeElementInfo> datas = (List<TreeElementInfo>) msg.obj;
                    // treeElementList0 gets a separate list holding the same top-level nodes
                    // before notifyExapanded inserts children into mList, so it keeps the
                    // unexpanded top-level order that getListDownloadInfo relies on.
                    treeElementList0 = new ArrayList<TreeElementInfo>();
                    for (int i = 0; i < datas.size(); i++) {
                        treeElementList0.add(datas.get(i));
                    }
                    mList.clear();
                    mList.addAll(datas);
                    mTreeViewAdapter.setList(mList, true);
                    if (location != null) {
                        if (!location.index.equals("")) {
                            // Each part of the path expands one row. For "2,1": i=0 expands row 2,
                            // placing its children at rows 3 onward; i=1 turns 1 into 1 + 2 + 1 =
                            // 4, the second child of row 2, and expands it.
                            String[] num = location.index.split(",");
                            for (int i = 0; i < num.length; i++) {
                                int dex = Integer.parseInt(num[i]);
                                if (i == 1)
                                    dex += Integer.parseInt(num[0]) + 1;
                                notifyExapanded(mList, dex);
                            }
                        }
                        // Every row is checked and later matches overwrite earlier ones, so the
                        // last row whose exam site id equals examidchapter is selected.
                        for (int k = 0; k < mList.size(); k++) {
                            if (mList.get(k).getExamSiteId() == ExamApplication.examidchapter)
                                mMyListView.setSelection(k);
                        }
                    }
                    mTreeViewAdapter.notifyDataSetChanged();
                    mMyListView.setVisibility(View.VISIBLE);
                    //没数据时显示图片
                    if (mList.size() == 0) {
                        showHideEmpty(true, "数据为空", null);
                    } else {
                        showContentView(true);
                    }
                    break;
                case Failed:
                    // When nothing has been shown yet, the empty view offers a retry that calls
                    // refreshLoad; if an older list is on screen, it stays and only the loader is
                    // hidden.
                    if (mList == null || mList.size() == 0) {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                refreshLoad();
                            }
                        });
                    } else {
                        showHideLoading(false);
                    }
                    break;
            }

        }

        ;
    };
    protected List<TreeElementInfo> treeElementList0;
    private Intent service;
    private DownloadChapterService.DownloadBinder binder;





    /**
     * Walks treeElementList0 and its two child levels in order. It starts collecting at the first
     * node whose course id equals courseid and keeps adding every node it passes, matching or not,
     * until it reaches a later top node with a different course id. A matching top node with
     * isGuide 1 returns a list holding just that node. Example: top A (course 5) with children B
     * and C, then top D (course 7); courseid 5 gives [A, B, C], stopping at D. An empty tree or no
     * match gives an empty list.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo(int courseid) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo downloadInfo = new DownloadInfo();
        boolean istrue = false;
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (courseid == treeElementList0.get(i).getChapterCourseId()) {
                istrue = true;
                if (treeElementList0.get(i).getIsGuide() == 1) {
                    downloadInfo = new DownloadInfo(treeElementList0.get(i).getVideoId(),
                            treeElementList0.get(i).getChapterCourseId(),
                            treeElementList0.get(i).getLectureId(),
                            treeElementList0.get(i).getLectureURL(),
                            treeElementList0.get(i).getExamSiteName(),
                            treeElementList0.get(i).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID());
                    downloadInfoList.add(downloadInfo);
                    return downloadInfoList;
                } else {
                    downloadInfo = new DownloadInfo(treeElementList0.get(i).getVideoId(),
                            treeElementList0.get(i).getChapterCourseId(),
                            treeElementList0.get(i).getLectureId(),
                            treeElementList0.get(i).getLectureURL(),
                            treeElementList0.get(i).getExamSiteName(),
                            treeElementList0.get(i).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID());
                    downloadInfoList.add(downloadInfo);
                }
            } else {
                // Reaching a non-matching top node after collection has begun ends the run.
                if (istrue) {
                    return downloadInfoList;
                }
                istrue = false;
            }

            List<TreeElementInfo> ChildList1 = treeElementList0.get(i).getChildList();
            if (ChildList1 != null && ChildList1.size() != 0) {
                for (int j = 0; j < ChildList1.size(); j++) {
                    if (courseid == ChildList1.get(j).getChapterCourseId()) {
                        // Once set by a child, istrue stays true, so later siblings, their
                        // children and later top nodes are collected too, until the stop check
                        // above.
                        istrue = true;
                    }
                    downloadInfo = new DownloadInfo(ChildList1.get(j).getVideoId(),
                            ChildList1.get(j).getChapterCourseId(),
                            ChildList1.get(j).getLectureId(),
                            ChildList1.get(j).getLectureURL(),
                            ChildList1.get(j).getExamSiteName(),
                            ChildList1.get(j).getExamSiteId(),
                            getParentSiteId(ChildList1.get(j)),
                            ExamApplication.getSubjectID());
                    if (istrue) {
                        downloadInfoList.add(downloadInfo);
                    }
                    List<TreeElementInfo> ChildList2 = ChildList1.get(j).getChildList();
                    if (ChildList2 != null && ChildList2.size() != 0) {
                        for (int k = 0; k < ChildList2.size(); k++) {
                            if (courseid == ChildList2.get(k).getChapterCourseId()) {
                                istrue = true;
                            }
                            downloadInfo = new DownloadInfo(
                                    ChildList2.get(k).getVideoId(),
                                    ChildList2.get(k).getChapterCourseId(),
                                    ChildList2.get(k).getLectureId(),
                                    ChildList2.get(k).getLectureURL(),
                                    ChildList2.get(k).getExamSiteName(),
                                    ChildList2.get(k).getExamSiteId(),
                                    getParentSiteId(ChildList2.get(k)),
                                    ExamApplication.getSubjectID());
                            if (istrue) {
                                downloadInfoList.add(downloadInfo);
                            }
                        }
                    }
                }
            }
        }

        return downloadInfoList;
    }

    /**
     * Returns the exam site id of the highest ancestor up to two levels up: the node itself when
     * it has no parent, its parent when the parent is a root, otherwise its grandparent.
     */
    private int getParentSiteId(TreeElementInfo treeElementInfo) {
        int parentSiteId = 0;
        if (treeElementInfo.getParent() == null)
            parentSiteId = treeElementInfo.getExamSiteId();
        else if (treeElementInfo.getParent().getParent() == null)
            parentSiteId = treeElementInfo.getParent().getExamSiteId();
        else
            parentSiteId = treeElementInfo.getParent().getParent().getExamSiteId();
        return parentSiteId;
    }

    /**
     * Toggles the row at position in the flat display list; positions beyond the list or rows
     * without children are ignored. Collapsing removes the following rows whose level is deeper
     * than the row's, stopping at the first row of equal or higher level. Expanding inserts only
     * the direct children right after the row, at level plus one and collapsed. Example:
     * collapsing a level 0 row at 2, followed by level 1 rows 3 and 4 and a level 0 row 5, removes
     * rows 3 and 4.
     */
    public void notifyExapanded(List<TreeElementInfo> TreeElementList000, int position) {
        if (TreeElementList000.size() > position) {
            if (TreeElementList000.get(position).isHasChild()) {
                if (TreeElementList000.get(position).isExpanded()) {
                    TreeElementList000.get(position).setExpanded(false);
                    TreeElementInfo treeElementInfo = TreeElementList000.get(position);
                    ArrayList<TreeElementInfo> deleteList = new ArrayList<TreeElementInfo>();
                    for (int i = position + 1; i < TreeElementList000.size(); i++) {
                        if (treeElementInfo.getLevel() < TreeElementList000.get(i).getLevel()) {
                            deleteList.add(TreeElementList000.get(i));
                        } else {
                            break;
                        }
                    }
                    TreeElementList000.removeAll(deleteList);
                    // Removal and insertion shift later rows, so each row after position gets its
                    // new index stored again.
                    for (int i = position + 1; i < TreeElementList000.size(); i++) {
                        TreeElementList000.get(i).setPosition(i);
                    }
                } else {
                    TreeElementInfo treeElement = TreeElementList000.get(position);
                    ArrayList<TreeElementInfo> TreeElementListChild = (ArrayList<TreeElementInfo>) treeElement.getChildList();
                    if (null != TreeElementListChild) {
                        treeElement.setExpanded(true);
                        int nextLevel = treeElement.getLevel() + 1;
                        for (int i = 0; i < TreeElementListChild.size(); i++) {
                            TreeElementInfo treeElementInfo = TreeElementListChild.get(i);
                            treeElementInfo.setLevel(nextLevel);
                            treeElementInfo.setExpanded(false);
                            TreeElementList000.add(position + (i) + 1, treeElementInfo);
                        }
                    }
                    for (int i = position + 1; i < TreeElementList000.size(); i++) {
                        TreeElementList000.get(i).setPosition(i);
                    }
                }
            }
        }
    }

    public void notifyDataChanged() {
        // The adapter exists only after initData, and the adapter listener can call this, so a
        // missing adapter is skipped.
        if (mTreeViewAdapter != null) {
            mTreeViewAdapter.notifyDataSetChanged();
        }
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler!=null){
            // A null token removes every queued Success or Failed message, so none is handled
            // after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }

    }

}
