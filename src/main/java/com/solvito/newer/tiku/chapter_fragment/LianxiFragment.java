/*
 * Shows the practice panel for one chapter. Depending on the DownloadInfo handed in, it shows a
 * recommended-paper entry, a sync or chapter exercise card with a start or buy button, or an
 * empty-chapter image. refresh(DownloadInfo) derives flags in initdate and then redraws through
 * refreshView, and initView redraws too, so the layout comes out right whether the data or the
 * view arrives first. The start button goes through TouristManager to openExercise or
 * openPayActivity. Opening the pay screen raises ExamApplication.goRefreshCCLianxi. The next
 * onUserVisible then fetches the report on a background task, updates the bought flag in refresh()
 * and redraws.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description  练习
 */

public class LianxiFragment extends BaseFragment {
    private RelativeLayout content_layout2;//有真题
    private TextView gwt_paper_btn;
    private RelativeLayout mContentLayout;
    private ColorImageView mNoChapterView;
    private ColorTextView mZhangjiedian;
    /**
     * Label shown in the chapter name field until initdate replaces it with the last site name
     * from the DownloadInfo.
     */
    private String mZhangjiedianStr="本章节";
    private ColorTextView mOpenText;
    private ColorButton mStartExercise;
    private DownloadInfo mDownloadInfo;
    /**
     * Set by initdate and updated by refresh(). In refreshView and the click handler the sync flag
     * is checked before the chapter flag.
     */
    private boolean mIsBuySyncExercise = false;
    private boolean mIsHasChapterExercise = false;
    private boolean mIsHasSyncExercise = false;
    /**
     * Id of the purchasable chapter; sent to the pay screen and matched against report entries in
     * refresh().
     */
    private int mChapterBuyId;
    private View view;

    /**
     * Written by the background report task and read by refresh(); null until a report has been
     * parsed.
     */
    private List<TreeElementInfo> SpecialFirstList = null;
    /**
     * Carries the posted redraw from the worker back to the thread that built the fragment;
     * cleared in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        showContentView(true);

    }

    @Override
    public void onUserVisible() {
        // openPayActivity raises this flag. Clearing it right after scheduling means later visits
        // do not refetch until the flag is raised again.
        if (ExamApplication.goRefreshCCLianxi){
            Utils.executeTask(new StandardReportRunnable(ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId));
            ExamApplication.goRefreshCCLianxi = false;
        }
    }

    private void initView() {
        content_layout2 = (RelativeLayout) view.findViewById(R.id.content_layout2);
        gwt_paper_btn = (TextView) view.findViewById(R.id.gwt_paper_btn);
        gwt_paper_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDownloadInfo is non-null here because this button's layout only becomes visible
                // after refreshView has seen a DownloadInfo with paperId > 0.
                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID",ExamApplication.getAccountInfo().subjectId);
                bundle.putInt("PaperId", mDownloadInfo.getPaperId());
                bundle.putString("DisplayTitle", "名师推荐-全真测");
                bundle.putInt("ExamType", 2);
                bundle.putString("ParseMark", "PaperResult");
                IntentUtil.startDisplayPapersAcitvity(getActivity(),bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mContentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        mNoChapterView = (ColorImageView) view.findViewById(R.id.no_chapter_view);
        mZhangjiedian = (ColorTextView) view.findViewById(R.id.zhang_jie_dian);
        mOpenText = (ColorTextView) view.findViewById(R.id.open_text);
        mStartExercise = (ColorButton) view.findViewById(R.id.start_exercise);
        // Covers data that arrived through refresh(DownloadInfo) before the view existed; while
        // mDownloadInfo is still null this call returns at once.
        refreshView();
        mStartExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same precedence as refreshView: sync exercise first, then chapter exercise; with
                // neither flag the click only gets tracked. For example, chapterSiteId 12,
                // isBuyChapter 0 and no privilege 20 lead to openPayActivity.
                if (mIsHasSyncExercise){
                    if(VipUtils.hasPrivilege(20)){
                        //开始练习
                        TouristManager.onClick(getActivity(), 1, 5, TouristManager.mTotalVideoNum <= TouristManager.mVideoNum, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                openExercise(mDownloadInfo.getChapterSiteId());
                            }
                        },1);
                    }else if (mIsBuySyncExercise){
                        TouristManager.onClick(getActivity(), 1, 5, TouristManager.mTotalVideoNum <= TouristManager.mVideoNum, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                openExercise(mDownloadInfo.getChapterSiteId());
                            }
                        },1);
                    }else {
                        TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener () {
                            @Override
                            public void onClick() {
                                openPayActivity();
                            }
                        });
                    }
                }else if (mIsHasChapterExercise){
                    //开始练习
                    TouristManager.onClick(getActivity(), 1, 5, TouristManager.mTotalVideoNum <= TouristManager.mVideoNum, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // The chapter branch opens examSiteId, while both sync branches open
                            // chapterSiteId.
                            openExercise(mDownloadInfo.getExamSiteId());
                        }
                    },1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * initdate must run first, because refreshView reads the flags it sets.
     */
    public void refresh(DownloadInfo pDownloadInfo) {
        initdate(pDownloadInfo);
        refreshView();
    }
    private void refreshView() {
        // Returns until initView has bound the layouts and a DownloadInfo has been stored.
        if (content_layout2==null||mContentLayout==null||mDownloadInfo == null)
            return;
        // A paper id wins over the site flags: paperId 5 shows only the paper entry, even if a
        // sync site exists.
        if (mDownloadInfo.getPaperId() > 0){
            content_layout2.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
            mNoChapterView.setVisibility(View.GONE);
        }else{
            content_layout2.setVisibility(View.GONE);

            if (mIsHasSyncExercise){
                mContentLayout.setVisibility(View.VISIBLE);
                mNoChapterView.setVisibility(View.GONE);
                mZhangjiedian.setText(mZhangjiedianStr);
                if (VipUtils.hasPrivilege(20)) {
                    mOpenText.setText("为您打开同步练习");
                    mStartExercise.setText("开始练习");
                    mStartExercise.setBackgroundResource(R.attr.new_selector_button_orange);
                }else if (mIsBuySyncExercise){
                    mOpenText.setText("为您打开同步练习");
                    mStartExercise.setText("开始练习");
                    mStartExercise.setBackgroundResource(R.attr.new_selector_button_orange);
                } else {
                    mOpenText.setText("您还未开通同步练习");
                    mStartExercise.setText("前往开通");
                    mStartExercise.setBackgroundResource(R.attr.new_selector_button_orange_buy);
                }
            }else if (mIsHasChapterExercise){

                mContentLayout.setVisibility(View.VISIBLE);
                mNoChapterView.setVisibility(View.GONE);
                mZhangjiedian.setText(mZhangjiedianStr);
                mOpenText.setText("为您打开同步练习");
                mStartExercise.setText("开始练习");
                mStartExercise.setBackgroundResource(R.attr.new_selector_button_orange);
            }else{
                mContentLayout.setVisibility(View.GONE);
                mNoChapterView.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Turns the DownloadInfo into the flags and label. For example, chapterSiteId 0, examSiteId 7
     * and examSiteNameArr ["A","B"] give label "B" and a chapter exercise. mIsBuySyncExercise is
     * left as it was when there is no sync site.
     */
    public void initdate(DownloadInfo pDownloadInfo) {
        mDownloadInfo = pDownloadInfo;
        // pDownloadInfo is dereferenced directly, so null is not accepted.
        mChapterBuyId = mDownloadInfo.getChapterBuyId();
        if (mDownloadInfo.getChapterSiteId() == 0){//没有同步练习站点
            mIsHasSyncExercise = false;
            if (mDownloadInfo.getExamSiteId()== 0){//没有章节练习
                mIsHasChapterExercise =false;
            }else {//有章节练习
                List<String> siteName=mDownloadInfo.getExamSiteNameArr();
                // A null or empty name list clears the label instead of keeping the previous
                // chapter's name.
                if (siteName!=null&&siteName.size()>0){
                    mZhangjiedianStr = siteName.get(siteName.size()-1);
                }else{
                    mZhangjiedianStr = "";
                }
                mIsHasChapterExercise = true;
            }
        }else {//有同步练习站点
            List<String> siteName=mDownloadInfo.getChapterSiteName();
            if (siteName!=null&&siteName.size()>0){
                mZhangjiedianStr = siteName.get(siteName.size()-1);
            }else{
                mZhangjiedianStr = "";
            }
            mIsHasSyncExercise = true;
            // 0 means trial; any other value counts as bought.
            if (mDownloadInfo.getIsBuyChapter() == 0){//试用
                mIsBuySyncExercise = false;
            }else{//购买
                mIsBuySyncExercise = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and handed to BaseFragment through setContentView; the
        // returned view comes from the superclass.
        view = inflater.inflate(R.layout.new_fragment_lianxi,null);
        setContentView(view);
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * ExamType follows the same flag as the click: 17 when a sync site exists, otherwise 3. The
     * shared treeElementList is replaced with a new empty list before the screen starts. Both
     * refresh flags are raised so the exercise lists reload afterwards.
     */
    private void openExercise(int pExamSiteId){
        Bundle bundle = new Bundle();
        bundle.putInt("SubjectID", mDownloadInfo.getSubjectId());
        bundle.putString("DisplayTitle", mDownloadInfo.getName());
        bundle.putString("ParseMark", "SpecialExercisePaperResult");
        bundle.putInt("ExamSiteId", pExamSiteId);
        bundle.putInt("IsReset", 0);
        if (mIsHasSyncExercise) {
            bundle.putInt("ExamType", 17);
        }else{
            bundle.putInt("ExamType", 3);
        }
        Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
        intent.putExtras(bundle);
        ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
        ExamApplication.treeElementList = ExamApplication.treeElementList0;
        startActivityForResult(intent, 546);
        getActivity().overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation);
        ExamApplication.goRefreshSyncExercise = true;
        ExamApplication.goRefreshZhangJieExercise = true;
    }

    //打开支付页面
    private void openPayActivity(){
        MobclickAgent.onEvent(getActivity(), "V2_5_BuyStart");
        Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
        intent.putExtra("ExamSiteId", mChapterBuyId);
        intent.putExtra("Channel", 10);
        ExamApplication.goRefreshVedio = true;
        ExamApplication.goRefreshHandout = true;
        ExamApplication.goRefreshSyncExercise = true;
        ExamApplication.goRefreshCCVedio = true;
        ExamApplication.goRefreshCCLianxi = true;
        startActivityForResult(intent, 273);
        getActivity().overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation);
    }

    /**
     * Background task: downloads the report, parses it into SpecialFirstList and posts refresh()
     * back through handler.
     */
    class StandardReportRunnable implements Runnable {
        int SubjectId;
        int UserId;
        public StandardReportRunnable(int pSubjectId,int pUserId) {
            SubjectId = pSubjectId;
            UserId = pUserId;
        }

        private String getStandardReportURL() {
            // Fills the one format argument of the url_chapter_vedio string resource with "1".
            String urlReport = String.format(
                    getString(R.string.url_chapter_vedio),
                    "1");
            return urlReport;
        }

        @Override
        public void run() {
            String urlReport = getStandardReportURL();
            // Any exception from download or parsing is printed, and the list and view stay
            // unchanged.
            try {
                HttpDownload hd = new HttpDownload(urlReport);
                String json = hd.getContent();
                StandardReportParser parser = new StandardReportParser();
                HashMap<String, Object> map = parser.parserDownloadCapter(json, false);
                // A null parse result ends the task without touching SpecialFirstList or the view.
                if (map == null){
                    return;
                }
                SpecialFirstList = (List<TreeElementInfo>) map.get("SpecialFirstList");
                // Posted with a 10 ms delay so the view changes in refreshView run on the
                // handler's thread rather than on the worker.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                },10);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Copies the bought state from the first report entry whose chapterBuyId matches, then
     * redraws. For example, with mChapterBuyId 40, entries 38 and 40, and entry 40 having
     * isBuyChapter 1, the result is true. With no match the flag keeps its value.
     */
    private void refresh(){
        for(int i=0;i<SpecialFirstList.size();i++)
        {
            TreeElementInfo info = SpecialFirstList.get(i);
            if (mChapterBuyId != info.getChapterBuyId())
                continue;
            if (info.getIsBuyChapter()==0)
                mIsBuySyncExercise = false;
            else
                mIsBuySyncExercise = true;
            break;
        }
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null drops every pending post, so a queued refresh() cannot run after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
