/*
 * Shows a paged list of past exam papers for the current account's subject. The first page comes
 * from a JSON response cached in shared preferences, and every page is then loaded in the
 * background by PastExamRunnable, which hands results to the UI thread through mHandler. Scrolling
 * to the end while at rest asks for the next page until currentPageIndex × pageSize reaches
 * totalSum. A tap, once TouristManager allows it, either opens the paper screen or, for a locked
 * paper without VIP unlock, fetches a head-master record (HeadMasterRunnable1 → handler) and
 * builds an unlock dialog kept in ExamApplication. Static fields (PastExamState and the
 * ExamApplication unlock flags) carry state across screens, so onResume can update the tapped item
 * and finish the unlock flow on return.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.UnlockVipDialog;
import com.solvito.newer.tiku.tools.AddWeiXin1Dialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockPastExamDialog1;
import com.solvito.newer.tiku.tools.UnlockPastExamDialog2;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.adapter.PastExamAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.PastExamInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.PastExamInfoGwyParser;
import com.solvito.tiku.json.PastExamInfoParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PastExamActivity1 extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Static so another screen can set it before this one resumes; onResume applies it to
     * mPastExamInfo and then resets it to -1, so each result is applied only once.
     */
    public static int PastExamState;/**判断是真题模考否需要刷新的状态 0：真题模考-去答题，1：真题模考-已完成，-1 无点击责不刷新*/
    /**
     * Message codes for mHandler; the values only need to differ from each other.
     */
    private final int SUECESS = 273;
    private final int FAILED = 546;
    private View mIncludeNetwork;
    private Button mReLoading;
    private SubjectListView mListView;
    private View mFootView;
    private MySharedPreferences mMySharedPreferences;
    /**
     * Cached page-1 JSON read in initData; an empty string means no cache and makes the list show
     * the pull-refresh indicator first.
     */
    private String value = "";
    private List<PastExamInfo> mPastExaminfoList;
    private PastExamAdapter mPastExamAdapter;
    /**
     * Set on each accepted item tap to the same object held in mPastExaminfoList, so onResume can
     * change its counts in place and the adapter redraws them.
     */
    private PastExamInfo mPastExamInfo;
    private int mSubjectID;/**科目ID*/
    private int mUserID;/**用户ID*/
    /**
     * Written by PastExamRunnable on a background thread and by showCache, then read by the scroll
     * listener and by mHandler to decide paging and whether to clear the list.
     */
    private PageModelInfo mPageModelInfo;/**卷子翻页数据*/
    /**
     * One past the last visible list position, as reported by onScroll; compared with the list
     * size in onScrollStateChanged to detect the end.
     */
    private int mLastItem;/**最后一个显示的ItemID*/
    private int mFirstItem;/**第一个显示的ItemID*/
    /**
     * Recomputed in onResume and on every tap, so changes to VIP privileges made elsewhere are
     * picked up.
     */
    private boolean mVipUnlock = false;/**VIP解锁状态标识*/
    /**
     * Set only as a side effect of confirmChapterVipUnlock, so it is current only after that
     * method has run.
     */
    private boolean mVipOpen;
    private TextView tv_empty;
    private MyDialog mMyDialog;
    private MyLoadingDialog mMyLoadingDialog;
    /**
     * Contact from the master-type "2" request; used by mHandler2 and openWeixin1.
     */
    private HeadMasterInfo mHeadMasterInfo;
    /**
     * Contact from the master-type "7" request; passed to the unlock dialog and used by
     * openWeixin.
     */
    private HeadMasterInfo mHeadMasterInfo1;

    /**
     * Views are looked up before initView and listListenter use them, and initMemeber resets
     * PastExamState before initData starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_past_exam);
        // The video flags stay 0 until an item tap copies them from the chosen paper, so no
        // earlier paper's permissions leak into this screen.
        ExamApplication.ContainsVideoParsing = 0;//初始化视频端解析权限全新产品专属
        ExamApplication.NonMemberVideoOpen = 0;//初始化非会员视频权限
        findViewById();
        initView();
        listListenter();
        initMemeber();
        initData();
        getbtn_right().setDrawRight(R.attr.nav_ic_pdf);
        getbtn_right().setVisibility(View.VISIBLE);
        // The right button shows the loading dialog and fetches the type-"2" head master;
        // mHandler2 dismisses the dialog on both success and failure.
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                Utils.executeTask(new HeadMasterRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        // A PastExamState of 0 marks the tapped paper as started (unFinishCount 1). A value of 1
        // counts it as finished: for example, finishCount 2 becomes 3 and unFinishCount becomes 0.
        super.onResume();
        // The notify tag is cleared only when the package name equals "wannengku", ignoring case.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())){
            setNotifyTag(0);
        }
        //判断是否更新刷新
        if(PastExamState == 0){
            mPastExamInfo.setUnFinishCount(1);
            mPastExamAdapter.notifyDataSetChanged();
        }else if(PastExamState == 1){
            int finishCount = mPastExamInfo.getFinishCount() + 1;
            mPastExamInfo.setUnFinishCount(0);
            mPastExamInfo.setFinishCount(finishCount);
            mPastExamAdapter.notifyDataSetChanged();
        }
        PastExamState = -1;
        //弹窗结果
        UnlockDialogseResult();
        // Refreshed here because the VIP state may have changed while another screen was open.
        mVipUnlock = confirmChapterVipUnlock();
    }

    private void findViewById() {
        mListView = (SubjectListView) findViewById(R.id.detail_list);
        mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        mIncludeNetwork = findViewById(R.id.include_network);
        mReLoading = (Button)findViewById(R.id.reLoading);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    /**
     * Acts only when an unlock dialog exists and openWeixin has set mUnlockPastExamPay. The flag
     * is cleared first, so later resumes do not repeat this. If the user returns within 10000 ms
     * of mUnlockPastExamTime, the second dialog offers to reopen the mini app; later than that,
     * the first dialog is told the unlock succeeded. Example: opened at t and back at t+4000 gives
     * the second dialog; back at t+12000 gives unLockSucess.
     */
    private void UnlockDialogseResult(){
        if(ExamApplication.unlockPastExamDialog1 == null){
            return;
        }
        if(ExamApplication.mUnlockPastExamPay){
            ExamApplication.mUnlockPastExamPay = false;
            ExamApplication.unlockPastExamDialog1.dismiss();
            // Any earlier second dialog is dismissed before a new one may replace it in the same
            // static field.
            if(ExamApplication.unlockPastExamDialog2 != null){
                ExamApplication.unlockPastExamDialog2.dismiss();
            }
            long currentTime = System.currentTimeMillis();
            //是否在十秒内返回
            if (currentTime - ExamApplication.mUnlockPastExamTime < 10000) {
                ExamApplication.unlockPastExamDialog2 = new UnlockPastExamDialog2(this);
                ExamApplication.unlockPastExamDialog2.setListener(new UnlockPastExamDialog2.Listener() {
                    @Override
                    public void onAddWeiXin() {
                        // selectHeadMasterInfo is set by openWeixin or openWeixin1; until then the
                        // button does nothing.
                        if(selectHeadMasterInfo !=null){
                            CommonUtils.startWxMinApp(PastExamActivity1.this, selectHeadMasterInfo.weChat);
                        }
                    }
                });
                ExamApplication.unlockPastExamDialog2.show();
            } else {
                //已解锁成功
                ExamApplication.unlockPastExamDialog1.unLockSucess();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws rows on return so counts changed by other screens show; the null check covers
        // the adapter not yet being set.
        if(mPastExamAdapter!=null){
            mPastExamAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog);
        // The title comes from the "DisplayTitle" extra when the intent carries extras; a fixed
        // title is used otherwise.
        if(getIntent().getExtras() != null) {
            setTitle(getIntent().getExtras().getString("DisplayTitle"));
        } else {
            setTitle("真题模考");
        }
        // The footer is present during the first load and is removed by mHandler once a result
        // arrives.
        mListView.addFooterView(mFootView);
        mListView.setOnScrollListener(this);
        mReLoading.setOnClickListener(this);
    }

    private void listListenter() {
        // List positions are one ahead of mPastExaminfoList indexes, so index position-1 is used;
        // positions past the list end, such as the footer, are ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // True when the tourist's exercise count has reached the allowed total;
                // TouristManager decides whether the click body runs.
                boolean isFinished = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                TouristManager.onClick(PastExamActivity1.this, 1, 5, isFinished,new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        if (position - 1 >= mPastExaminfoList.size()) {
                            return;
                        }
                        mPastExamInfo = mPastExaminfoList.get(position - 1);
                        // Copied to static fields for the paper screen; onCreate and onDestroy
                        // reset them to 0.
                        ExamApplication.ContainsVideoParsing = mPastExamInfo.getContainsVideoParsing();//视频端解析权限全新产品专属
                        ExamApplication.NonMemberVideoOpen = mPastExamInfo.getNonMemberVideoOpen();//非会员视频权限
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", mSubjectID);
                        bundle.putInt("PaperId", mPastExamInfo.getPaperId());
                        bundle.putString("DisplayTitle", getString(R.string.tip_past_exam_title));
                        bundle.putInt("ExamType", 2);
                        bundle.putString("ParseMark", "PaperResult");/**结束显示试卷标识为PaperResult*/
                        // Must run before mVipOpen is read below, because it sets mVipOpen as a
                        // side effect.
                        mVipUnlock = confirmChapterVipUnlock();
                        // When ExamApplication.IsPastExamLock is nonzero, the per-paper lock is
                        // skipped and the paper always opens.
                        if(ExamApplication.IsPastExamLock ==0){
                            // A locked paper without VIP unlock goes to the unlock path instead of
                            // the paper screen.
                            if(mPastExamInfo.getIsLock() == 1 && !mVipUnlock){
                                MobclickAgent.onEvent(PastExamActivity1.this,"pastexam_unlock");
                                // 针对vip力度强化
                                if(mVipOpen){
                                    // UnlockVipDialog is shown when the privilege is set free and
                                    // the user's VIP has days left (≥ 0), or when the user is
                                    // triable with daysToExpire of -1. Otherwise the head-master
                                    // unlock flow starts, the same as when VIP enhancement is off.
                                    if((ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getIsSetFree() == 1
                                                    && (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getDaysToExpire() >= 0))
                                            || (ExamApplication.vipUserStatus.getTriable() == 1 && ExamApplication.vipUserStatus.getDaysToExpire() == -1)){
                                        new UnlockVipDialog(PastExamActivity1.this, ExamApplication.VipPrivilege.getTitleDesc()).show();
                                    }else{
                                        mMyDialog.setTextTip("加载中");
                                        mMyDialog.show();
                                        Utils.executeTask(new HeadMasterRunnable1());
                                    }
                                }else {
                                    mMyDialog.setTextTip("加载中");
                                    mMyDialog.show();
                                    Utils.executeTask(new HeadMasterRunnable1());
                                }
                            }else {
                                if (mPastExamInfo.getIsLock() == 1 && mVipUnlock) {
                                    // Tells the paper screen that this locked paper was opened
                                    // through VIP.
                                    bundle.putBoolean("isVIPLock", true);
                                }
                                IntentUtil.startDisplayPapersAcitvity(PastExamActivity1.this,bundle);
                            }
                        }else {
                            if (mPastExamInfo.getIsLock() == 1 && mVipUnlock) {
                                bundle.putBoolean("isVIPLock", true);
                            }
                            IntentUtil.startDisplayPapersAcitvity(PastExamActivity1.this,bundle);
                        }
                    }
                }, 1);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Returns true only when privileges are loaded, include the Unlock privilege, and have a locks
     * list containing 4. Example: Unlock present with locks [2, 4] gives true; locks null or [2]
     * gives false.
     */
    public boolean verifyOpenVip(){
        VipPrivilegeRes vipPrivilegeRes = ExamApplication.VipPrivilege;
        if (vipPrivilegeRes == null) return false;

        if (!vipPrivilegeRes.getPris().contains(VipPrivilegeRes.VipPrivilege.Unlock.value()))
            return false;

        if (vipPrivilegeRes.getLocks() != null && vipPrivilegeRes.getLocks().contains(Integer.valueOf(4)))
            return true;

        return false;
    }

    public boolean confirmChapterVipUnlock() {
        // mVipOpen is assigned on every call; the result is true only if VIP enhancement is open
        // and getHasVipPrivilege() is 1.
        if ((mVipOpen = verifyOpenVip()) && ExamApplication.VipPrivilege.getHasVipPrivilege() == 1) {
            return true;//开启VIP力度强化情况下，判断是否拥有VIP权限
        } else {
            return false;//没有开启VIP的情况。一律返回锁定状态
        }
    }

    /**
     * 初始化Member
     */
    private void initMemeber() {
        PastExamState = -1;/**用来判断一进来就显示未完成的状态*/
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        mPastExaminfoList = new ArrayList<PastExamInfo>();
        mPastExamAdapter = new PastExamAdapter(this, mPastExaminfoList);
        mListView.setAdapter(mPastExamAdapter);
        mSubjectID = ExamApplication.getAccountInfo().subjectId;
        mUserID = ExamApplication.getAccountInfo().userId;
        // Same key that PastExamRunnable writes for page 1, so the cache is per user and subject.
        value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#" + "PastExamActivity", "");
        // Both branches fetch page 1; only without a cache is the refresh indicator shown while
        // waiting.
        if("".equals(value)){
            mListView.pullRefreshGoing();
            Utils.executeTask(new PastExamRunnable(1, mSubjectID, mUserID));
        } else {
            showCache(value);
            Utils.executeTask(new PastExamRunnable(1, mSubjectID, mUserID));
        }
    }

    /**
     * Parses the cached JSON with the same parser choice as the network load, and sets
     * mPageModelInfo so load-more works before the network answers. A null map or list leaves the
     * list unchanged.
     */
    private void showCache(String value) {
        PastExamInfoParser parser = new PastExamInfoParser();
        PastExamInfoGwyParser parserGwy = new PastExamInfoGwyParser();
        HashMap<String, Object> map;
        if (VersionConfig.getSelectGWY())
            map = parserGwy.parser(value);
        else
            map = parser.parser(value);
        @SuppressWarnings("unused")
        Message message = new Message();
        if (map == null) return;
        List<PastExamInfo> pastExamInfoList = (List<PastExamInfo>) map.get("pastExamInfoList");
        mPageModelInfo = (PageModelInfo) map.get("pageModelInfo");
        if (pastExamInfoList == null) return;
        mPastExaminfoList.addAll(pastExamInfoList);
        mPastExamAdapter.setPastExamInfoList(mPastExaminfoList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reLoading://重新加载
                onReLoadding();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hides the network-error view and reloads page 1; mHandler clears the list on success because
     * the page index is 1.
     */
    private void onReLoadding() {
        mListView.pullRefreshGoing();
        mIncludeNetwork.setVisibility(View.GONE);
        // 重新加载数据
        Utils.executeTask(new PastExamRunnable(1, mSubjectID, mUserID));
    }

    /**
     * SubjectListView滑动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mLastItem = firstVisibleItem + visibleItemCount;
        mFirstItem = firstVisibleItem;
    }

    /**
     * SubjectListView滑动状态监听，上拉加载设计的逻辑
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Without paging data from a response or the cache there is nothing to page through.
        if(mPageModelInfo == null){
            return;
        }
        // Stops once all rows are loaded. Example: page 3 × size 20 = 60 ≥ total 55 stops; with a
        // total of 80, loading continues.
        if (mPageModelInfo.getCurrentPageIndex() * mPageModelInfo.getPageSize() >= mPageModelInfo.getTotalSum()) {
            return;
        }
        // Fires when the last visible position equals the list size and scrolling has stopped.
        // Example: 10 rows at positions 1–10; with position 10 last visible, mLastItem is 11, and
        // 11 − 1 = 10 matches. The footer is re-added because result handlers remove it.
        if ((mLastItem - 1 == mPastExaminfoList.size()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            mListView.addFooterView(mFootView);
            mPastExamAdapter.notifyDataSetChanged();
            refreshLoadMoreList();
        }
    }

    /**
     * onDestroy 页面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the next screen does not inherit the last tapped paper's video permissions.
        ExamApplication.ContainsVideoParsing = 0;//初始化视频端解析权限
        ExamApplication.NonMemberVideoOpen = 0;//初始化非会员视频权限
        // Pending messages of all three handlers are cleared.
        mHandler.removeCallbacksAndMessages(null);
        mHandler2.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests the page after the one in mPageModelInfo and shows the footer as a loading sign
     * until mHandler hides it.
     */
    private void refreshLoadMoreList() {
        mFootView.setVisibility(View.VISIBLE);
        Utils.executeTask(new PastExamRunnable(mPageModelInfo.getCurrentPageIndex() + 1, mSubjectID, mUserID));
    }

    /**
     * @ClassName: PastExamRunnable
     * @Description: 附加线程
     */
    class PastExamRunnable implements Runnable {
        /**
         * Captured at construction, so the request uses the page and IDs from when the task was
         * queued.
         */
        int pageNumber, subjectID, userID;

        public PastExamRunnable(int pageNumber, int subjectID, int userID) {
            this.pageNumber = pageNumber;
            this.subjectID = subjectID;
            this.userID = userID;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            if (VersionConfig.getSelectGWY()) {
                sb.append(Utils.buildSecureCode("GetGwyPaper"));
            } else if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
                sb.append(Utils.buildSecureCode("GetPaperInfo"));
            } else {
                sb.append(Utils.buildSecureCode("GetRealList"));
            }
            String histroyWrongQuestionListURL = getPastExamInfoListURL(sb.toString());
            Message message;
            String content;
            PastExamInfoParser parser = null;
            PastExamInfoGwyParser parserGwy;
            HashMap<String, Object> map = null;
            try {
                HttpDownload httpDownload = new HttpDownload(histroyWrongQuestionListURL);
                parser = new PastExamInfoParser();
                parserGwy = new PastExamInfoGwyParser();
                // 获取真题列表json数据
                content = httpDownload.getContent();
                if (VersionConfig.getSelectGWY())
                    map = parserGwy.parser(content);
                else
                    map = parser.parser(content);
                LogUtil.print("PastExamContent", content);
                message = new Message();
                if (map == null) {
                    message.what = FAILED;
                    mHandler.sendMessage(message);
                    return;
                }
                List<PastExamInfo> pastExamInfoList = (List<PastExamInfo>) map
                        .get("pastExamInfoList");
                // Set before the message is posted, so mHandler sees the page index of this
                // response.
                mPageModelInfo = (PageModelInfo) map.get("pageModelInfo");
                if (pastExamInfoList == null) {
                    message.what = FAILED;
                    mHandler.sendMessage(message);
                    return;
                } else {
                    // Only page 1 is cached, so showCache restores just the first page.
                    if (pageNumber == 1) {
                        mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#" + "PastExamActivity", content);
                    }
                    message.what = SUECESS;
                    message.obj = pastExamInfoList;
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }

        /**
         * 获取真题列表信息URL
         */
        private String getPastExamInfoListURL(String suffix) {
            if (VersionConfig.getSelectGWY()) {
                return String.format(getString(R.string.url_getGWYPapers), subjectID, ExamApplication.getProvinceID(), ExamApplication.getAccountInfo().userId, pageNumber, userID) + suffix;
            } else if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
                return String.format(getString(R.string.url_getPapers_shiye), subjectID, userID, pageNumber, 100) + suffix;
            } else {
                return String.format(getString(R.string.url_getPapers), subjectID, userID, pageNumber) + suffix;
            }
        }
    }

    /**
     * Runs on the UI thread with results from PastExamRunnable.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUECESS:
                    // On page 1 the list is cleared first, so a refresh replaces the cached rows
                    // instead of appending to them.
                    if (mPageModelInfo.getCurrentPageIndex() == 1) {/**根据判断当前是第几页刷新数据源，如果是第一页，则需要先清空*/
                        mPastExaminfoList.clear();
                    }
                    mIncludeNetwork.setVisibility(View.GONE);
                    mListView.onRefreshComplete();
                    mFootView.setVisibility(View.GONE);
                    mListView.removeFooterView(mFootView);
                    List<PastExamInfo> infos = (List<PastExamInfo>) msg.obj;
                    mPastExaminfoList.addAll(infos);
                    mPastExamAdapter.setPastExamInfoList(mPastExaminfoList);
                    // The empty text shows only when a successful load leaves no rows.
                    if (mPastExaminfoList == null || mPastExaminfoList.size() == 0) {
                        tv_empty.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty.setVisibility(View.GONE);
                    }
                    break;
                case FAILED:
                    // The network-error view appears only when there is nothing to show, so cached
                    // rows stay visible after a failed refresh.
                    if (mPastExaminfoList == null || mPastExaminfoList.size() == 0) {
                        mIncludeNetwork.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                    }
                    mListView.onRefreshComplete();
                    mListView.removeFooterView(mFootView);
                    mFootView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Handles HeadMasterRunnable results: 1 means content was parsed (checked here), 2 means the
     * request threw.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The head master counts as missing when nothing was parsed, the name is empty
                    // or is the literal string "null"; the QR-code dialog is shown then.
                    if (mHeadMasterInfo == null || TextUtils.isEmpty(mHeadMasterInfo.masterName) || "null".equals(mHeadMasterInfo.masterName) || TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        new HeadMasterQrCodeDialog(PastExamActivity1.this).show();
                    } else {
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        final ClipboardManager myClipboard =
                                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Records the dialog view for source 13 with type 1; openWeixin1 later
                        // records type 2 for the same source.
                        WeChatStatisticsUtils.getInstence().execute(PastExamActivity1.this, 13, 1);
                        // The dialog's button goes through callback1, which opens the mini app for
                        // mHeadMasterInfo.
                        new AddWeiXin1Dialog(PastExamActivity1.this, mHeadMasterInfo.weChat, mHeadMasterInfo.masterId, 13, new AddWeiXin1Dialog.Listener() {
                            @Override
                            public void onAddWeiXin() {
                                //调整弹框，解锁参数13
                                PastExamActivity1.this.callback1(13);
                            }
                        });
                    }
                    break;
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(PastExamActivity1.this).show();
                    break;
            }
        }
    };

    /**
     * Fetches master type "2" and leaves the validity check to mHandler2 on the UI thread.
     */
    class HeadMasterRunnable implements Runnable {
        @Override
        public void run() {
            String url = String.format(PastExamActivity1.this.getString(R.string.url_HeadMaster_masterType), "2");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                mHandler2.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Handles HeadMasterRunnable1 results; case 1 comes only after the contact passed validation.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    final ClipboardManager myClipboard =
                            (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Stored in a static ExamApplication field so UnlockDialogseResult can reach
                    // the dialog after the user returns to this screen.
                    ExamApplication.unlockPastExamDialog1 = new UnlockPastExamDialog1(PastExamActivity1.this, true,mHeadMasterInfo1, new UnlockPastExamDialog1.Listener1() {
                        @Override
                        public void onAddWeiXin() {
                            //真题模考复制微信号，解密参数4
                            PastExamActivity1.this.callback(4);
                        }
                    });
                    // Lets the dialog redraw the list, for example after a paper is unlocked.
                    ExamApplication.unlockPastExamDialog1.setListener(new UnlockPastExamDialog1.Listener() {
                        @Override
                        public void refresh() {
                            mPastExamAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(PastExamActivity1.this).show();
                    break;
            }
        }
    };

    /**
     * Fetches master type "7" and validates it on the background thread: a null result, an empty
     * name or the text "null" sends 2; a valid contact sends 1.
     */
    class HeadMasterRunnable1 implements Runnable {
        public HeadMasterRunnable1() {

        }

        @Override
        public void run() {
            String url = String.format(PastExamActivity1.this.getString(R.string.url_HeadMaster_masterType), "7");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo1 = HeadMasterParser.parse(content);
                if (mHeadMasterInfo1 == null || TextUtils.isEmpty(mHeadMasterInfo1.masterName) || "null".equals(mHeadMasterInfo1.masterName)) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Separate from mMyLoadingDialog so each delayed flow dismisses its own dialog.
     */
    private MyLoadingDialog mMyLoadingDialog1;

    /**
     * Shows a loading dialog for 1500 ms, then calls openWeixin; the Handler is created on the UI
     * thread, so the delayed work runs there.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * The time and pay flag are recorded first, so UnlockDialogseResult reacts on resume even if
     * the WeChat check below fails.
     */
    private void openWeixin(int source) {
        ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
        ExamApplication.mUnlockPastExamPay = true;

        WeChatStatisticsUtils.getInstence().execute(PastExamActivity1.this, source, 2);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // The supported API level reported by the SDK must reach a fixed threshold; otherwise a
        // toast asks the user to check for WeChat and nothing opens.
        boolean weChatVersion = api.getWXAppSupportAPI() >= 0x22000001;
        if (!weChatVersion) {
            MyToast.show(this,"检查是否安装微信",Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(this, "V4_open_wexin");

        if (mHeadMasterInfo1 != null) {
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo1.masterId, 2));
        }
        // Kept so the second unlock dialog reopens the same contact.
        selectHeadMasterInfo = mHeadMasterInfo1;
        CommonUtils.startWxMinApp(PastExamActivity1.this, selectHeadMasterInfo.weChat);
    }

    /**
     * Same 1500 ms delayed flow as callback, for the type-"2" contact.
     */
    private void callback1(final int source) {
        mMyLoadingDialog1 = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog1.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                openWeixin1(source);
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }

    /**
     * Last contact opened in the mini app; null until openWeixin or openWeixin1 sets it.
     */
    private HeadMasterInfo selectHeadMasterInfo;

    /**
     * Unlike openWeixin, this sets no pay flag or time, so returning from here does not trigger
     * UnlockDialogseResult; nothing opens while mHeadMasterInfo is null.
     */
    private void openWeixin1(int source) {
        WeChatStatisticsUtils.getInstence().execute(this, source, 2);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean weChatVersion = api.getWXAppSupportAPI() >= 0x22000001;
        if (!weChatVersion) {
            MyToast.show(this,"检查是否安装微信",Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(this, "V4_open_wexin");

        if (mHeadMasterInfo != null) {
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
        }
        if (mHeadMasterInfo != null) {
            selectHeadMasterInfo = mHeadMasterInfo;
            CommonUtils.startWxMinApp(PastExamActivity1.this, mHeadMasterInfo.weChat);
        }
    }
}
