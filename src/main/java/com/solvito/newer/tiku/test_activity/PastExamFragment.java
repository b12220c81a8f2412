/*
 * Shows a paged list of past exam papers for one subject. The first page comes from a JSON string
 * cached in shared preferences, and the same page is then fetched again from the server on a
 * worker thread. PastExamRunnable downloads and parses each page and posts SUECESS or FAILED to
 * mHandler, which merges the rows into mPastExaminfoList on the main thread; scrolling the last
 * row into view asks for the next page. Tapping a paper either opens it or, when it is locked and
 * no VIP privilege covers it, shows a VIP dialog or fetches contact details through
 * HeadMasterRunnable1 and handler. Static fields on ExamApplication and PastExamActivity carry
 * state between this list, the paper screen and the unlock dialogs, and onResume reads that state
 * back.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.alipay.Keys;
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
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PastExamFragment extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener {
    private Activity mMainActivity;
    private Handler mHandler;
    private MySharedPreferences mMySharedPreferences;
    /**
     * Backing list handed to the adapter; showCache and the success branch of mHandler append to
     * it, and a first-page result clears it first.
     */
    private List<PastExamInfo> mPastExaminfoList;
    private PastExamAdapter mPastExamAdapter;
    private MyDialog mMyDialog;
    private SubjectListView mListView;
    /**
     * Paper tapped last; onResume updates its finish counts from PastExamActivity.PastExamState
     * when the paper screen returns.
     */
    private PastExamInfo mPastExamInfo;
    /**
     * One past the last visible position, counting the header row; set in onScroll and compared
     * with the list size in onScrollStateChanged.
     */
    private int mLastItem;
    /**
     * Paging data from the latest parse, written by showCache and by PastExamRunnable on its
     * worker thread; decides whether another page exists.
     */
    private PageModelInfo mPageModelInfo;
    private View mFootView;
    private View mainView;
    private Button mReLoading;
    private int mSubjectId_new;
    /**
     * Contact details parsed from the type "2" request in HeadMasterRunnable; read by mHandler2
     * and openWeixin1.
     */
    private HeadMasterInfo mHeadMasterInfo;
    private MyLoadingDialog mMyLoadingDialog;
    private MyLoadingDialog mMyLoadingDialog1;
    private int mUserID;
    private View mIncludeNetwork;
    /**
     * Written as a side effect of confirmChapterVipUnlock; true only when the VIP lock list
     * contains 4.
     */
    private boolean mVipOpen;
    private TextView tv_empty;
    private int mFirstItem;
    /**
     * Contact details parsed from the type "7" request in HeadMasterRunnable1; read by handler and
     * openWeixin.
     */
    private HeadMasterInfo mHeadMasterInfo1;
    /**
     * Raw cached first-page JSON; an empty string means there is no cache for this user and
     * subject.
     */
    private String value = "";
    private boolean mVipUnlock = false;

    public PastExamFragment() {
    }

    /**
     * The activity and subject id arrive through the constructor; the subject id is also kept in
     * the arguments, from which a page the system rebuilds takes it in onCreateView.
     */
    public PastExamFragment(Activity mainActivity, int subjectId_new) {
        mMainActivity = mainActivity;
        mSubjectId_new = subjectId_new;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId_new);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_activity_past_exam, null);
        // A null activity marks an instance made by the no-argument constructor, so the subject id
        // has to come from the arguments.
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            mSubjectId_new = getArguments().getInt("SubjectID");
        }
        // Clears the static video flags set by an earlier tap; onItemClick sets them again from
        // each tapped paper.
        ExamApplication.ContainsVideoParsing = 0;
        ExamApplication.NonMemberVideoOpen = 0;
        // Order matters: the views must be found before initView attaches the footer and
        // listeners, and initData needs the list view to set the adapter on.
        findViewById();
        initView();
        listListenter();
        initMemeber();
        initData();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after a paper was tapped. State 0 marks it unfinished; state 1 adds one
        // finished attempt, e.g. a finish count of 3 becomes 4 with the unfinished count 0.
        if (mPastExamInfo != null) {
            if (PastExamActivity.PastExamState == 0) {
                mPastExamInfo.setUnFinishCount(1);
                mPastExamAdapter.notifyDataSetChanged();
            } else if (PastExamActivity.PastExamState == 1) {
                int finish_count = mPastExamInfo.getFinishCount() + 1;
                mPastExamInfo.setUnFinishCount(0);
                mPastExamInfo.setFinishCount(finish_count);
                mPastExamAdapter.notifyDataSetChanged();
            }
            // Resetting to -1 stops a later resume from counting the same attempt again.
            PastExamActivity.PastExamState = -1;
            UnlockDialogseResult();
            // Recomputed on each resume because the VIP privilege may have changed while another
            // screen was open.
            mVipUnlock=confirmChapterVipUnlock();
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    private void findViewById() {
        mListView = (SubjectListView) mainView.findViewById(R.id.detail_list);
        mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        mIncludeNetwork = mainView.findViewById(R.id.include_network);
        mReLoading = (Button) mainView.findViewById(R.id.reLoading);
        tv_empty = (TextView) mainView.findViewById(R.id.tv_empty);
    }

    /**
     * Consumes the payment flag that openWeixin set before leaving for WeChat, so it runs once per
     * trip. If the user comes back within 10 * 1000 ms of mUnlockPastExamTime, e.g. after 4 s, a
     * second dialog replaces the first; after 12 s the first dialog gets unLockSucess instead.
     */
    private void UnlockDialogseResult() {
        if (ExamApplication.unlockPastExamDialog1 != null) {
            if (ExamApplication.mUnlockPastExamPay) {
                ExamApplication.mUnlockPastExamPay = false;
                ExamApplication.unlockPastExamDialog1.dismiss();
                if (ExamApplication.unlockPastExamDialog2 != null) {
                    ExamApplication.unlockPastExamDialog2.dismiss();
                }
                if (System.currentTimeMillis() - ExamApplication.mUnlockPastExamTime < 10 * 1000) {
                    ExamApplication.unlockPastExamDialog2 = new UnlockPastExamDialog2(getActivity());
                    ExamApplication.unlockPastExamDialog2.setListener(new UnlockPastExamDialog2.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            // selectHeadMasterInfo is set only inside openWeixin and openWeixin1,
                            // so it is null until one of them has started a contact.
                            if (selectHeadMasterInfo != null) {
                                CommonUtils.startWxMinApp(requireContext(), selectHeadMasterInfo.weChat);
                            }
                        }
                    });
                    ExamApplication.unlockPastExamDialog2.show();
                } else {
                    ExamApplication.unlockPastExamDialog1.unLockSucess();
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows so counts changed while the page was in the background show up.
        if (mPastExamAdapter != null) {
            mPastExamAdapter.notifyDataSetChanged();
        }

    }

    private void initView() {
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        // The footer is added once here and then removed and re-added by the load-more flow.
        mListView.addFooterView(mFootView);
        mListView.setOnScrollListener(this);
        mReLoading.setOnClickListener(this);
    }

    private void listListenter() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {

                boolean mIsOutLiner = false;
                // Marks the visitor as over the limit once the exercises done reach the allowed
                // total, e.g. a total of 5 and 5 done gives true.
                if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
                    mIsOutLiner = true;
                } else {
                    mIsOutLiner = false;
                }
                TouristManager.onClick(getActivity(), 1, 5, mIsOutLiner, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // List positions are shifted by one by the header row, so position 1 maps
                        // to entry 0 of the backing list.
                        mPastExamInfo = mPastExaminfoList.get(index - 1);
                        ExamApplication.ContainsVideoParsing = mPastExamInfo.getContainsVideoParsing();
                        ExamApplication.NonMemberVideoOpen = mPastExamInfo.getNonMemberVideoOpen();
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", mSubjectId_new);
                        bundle.putInt("PaperId", mPastExamInfo.getPaperId());
                        bundle.putString("DisplayTitle", getString(R.string.tip_past_exam_title));
                        bundle.putInt("ExamType", 2);
                        bundle.putString("ParseMark", "PaperResult");

                        // Also refreshes mVipOpen, which the lock branch below reads.
                        mVipUnlock = confirmChapterVipUnlock();
                        // The lock path needs three things together: the app-wide past-exam lock
                        // flag is 0, this paper is locked, and no VIP privilege unlocks it.
                        if (ExamApplication.IsPastExamLock == 0 && mPastExamInfo.getIsLock() == 1 && !mVipUnlock) {
                            MobclickAgent.onEvent(getActivity(), "pastexam_unlock");
                            if (mVipOpen) {
                                // Shows the VIP dialog when papers are free for members whose days
                                // to expire are zero or more, or for a user who can take a trial
                                // and has -1 days to expire.
                                if ((ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getIsSetFree() == 1 && (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getDaysToExpire() >= 0)
                                        || (ExamApplication.vipUserStatus.getTriable() == 1 && ExamApplication.vipUserStatus.getDaysToExpire() == -1))) {
                                    new UnlockVipDialog(getActivity(), ExamApplication.VipPrivilege.getTitleDesc()).show();
                                } else {
                                    // Otherwise a loading dialog stays up while
                                    // HeadMasterRunnable1 fetches type "7" contact details;
                                    // handler dismisses it with the result.
                                    mMyDialog.setTextTip("加载中");
                                    mMyDialog.show();
                                    Utils.executeTask(new HeadMasterRunnable1());
                                }
                            } else {
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRunnable1());
                            }

                        } else {

                            // A locked paper opened through the VIP privilege carries isVIPLock so
                            // the paper screen knows how it was unlocked.
                            if (mPastExamInfo.getIsLock() == 1 && mVipUnlock) {
                                bundle.putBoolean("isVIPLock", true);
                            }
                            IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                        }
                    }
                }, 1);
                SensorsDataAutoTrackHelper.trackListView(parent, view, index);
            }

        });
    }

    /**
     * Returns true only when a privilege object exists, its lock list is non-null and that list
     * contains 4; contains(4) compares against a boxed Integer.
     */
    public boolean verifyOpenVip() {
        VipPrivilegeRes res = ExamApplication.VipPrivilege;
        boolean openVip = false;
        if (res == null) {
            return openVip;
        }
        if (res.getLocks() != null) {
            if (res.getLocks().contains(4))
                openVip = true;
            else
                openVip = false;
        } else {
            openVip = false;
        }
        return openVip;
    }

    /**
     * Returns true only when verifyOpenVip passes and the privilege reports HasVipPrivilege equal
     * to 1; it also updates mVipOpen as it goes.
     */
    public boolean confirmChapterVipUnlock() {
        mVipOpen = verifyOpenVip();
        if (mVipOpen) {
            if (ExamApplication.VipPrivilege.getHasVipPrivilege() == 1) {
                return true;
            }
        }
        return false;
    }

    private void initMemeber() {
        // Clears any result left by an earlier paper screen before this list has a tapped paper.
        PastExamActivity.PastExamState = -1;
    }

    private void initData() {
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
        mPastExaminfoList = new ArrayList<PastExamInfo>();
        mPastExamAdapter = new PastExamAdapter(getActivity(), mPastExaminfoList);
        mListView.setAdapter(mPastExamAdapter);
        mUserID = ExamApplication.getAccountInfo().userId;
        // Cache key joins user id, subject id and a fixed suffix, e.g. user 12 and subject 7 give
        // "12#$$#7#$$#PastExamActivity".
        value = mMySharedPreferences.getValue("" + ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId_new + "#$$#" + "PastExamActivity", "");
        // With no cache the pull-to-refresh indicator is shown while page 1 loads; with a cache
        // the stored rows show at once. Either way page 1 is fetched again.
        if ("".equals(value)) {
            mListView.pullRefreshGoing();

            Utils.executeTask(new PastExamRunnable(1, mSubjectId_new, mUserID));
        } else {
            showCache(value);
            Utils.executeTask(new PastExamRunnable(1, mSubjectId_new, mUserID));
        }
    }

    /**
     * Parses on the main thread with the same parser choice as PastExamRunnable and returns
     * quietly if the map or its list is missing, leaving the list empty for the network result.
     */
    private void showCache(String content) {
        Message msg = new Message();
        PastExamInfoParser pastExamInfoParser = new PastExamInfoParser();
        PastExamInfoGwyParser pastExamInfoGwyParser = new PastExamInfoGwyParser();
        HashMap<String, Object> map = null;
        if (VersionConfig.getSelectGWY()) {
            map = pastExamInfoGwyParser.parser(content);
        } else {
            map = pastExamInfoParser.parser(content);
        }
        if (map == null) {
            return;
        }
        List<PastExamInfo> pastExamInfoList = (List<PastExamInfo>) map.get("pastExamInfoList");
        // Stored before the list check, so paging data from the cache can drive
        // onScrollStateChanged even when no rows were parsed.
        mPageModelInfo = (PageModelInfo) map.get("pageModelInfo");
        if (pastExamInfoList == null) {
            return;
        }

        mPastExaminfoList.addAll(pastExamInfoList);
        mPastExamAdapter.setPastExamInfoList(mPastExaminfoList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reLoading:
                onReLoadding();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onReLoadding() {
        mListView.pullRefreshGoing();
        mIncludeNetwork.setVisibility(View.GONE);
        Utils.executeTask(new PastExamRunnable(1, mSubjectId_new, mUserID));
    }

    /**
     * Message codes shared by PastExamRunnable and mHandler.
     */
    private final int SUECESS = 0x111;
    private final int FAILED = 0x222;

    {
        // Created in the instance initializer, so the Handler binds to the looper of the thread
        // that builds the fragment.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case FAILED:
                        // The network error panel appears only when there is nothing to show, so
                        // cached rows stay visible after a failed refresh.
                        if (mPastExaminfoList == null || mPastExaminfoList.size() == 0) {
                            mIncludeNetwork.setVisibility(View.VISIBLE);

                            tv_empty.setVisibility(View.GONE);
                        }

                        mListView.onRefreshComplete();
                        mListView.removeFooterView(mFootView);
                        mFootView.setVisibility(View.GONE);

                        break;
                    case SUECESS:
                        // A page-1 result replaces whatever is listed, e.g. 10 cached rows plus 10
                        // fresh rows leave 10, not 20; later pages append. mPageModelInfo was
                        // already written by the worker before it posted.
                        if (mPageModelInfo.getCurrentPageIndex() == 1) {
                            mPastExaminfoList.clear();
                        }
                        mIncludeNetwork.setVisibility(View.GONE);
                        mListView.onRefreshComplete();

                        mFootView.setVisibility(View.GONE);
                        mListView.removeFooterView(mFootView);
                        List<PastExamInfo> mObjectList = (List<PastExamInfo>) msg.obj;
                        mPastExaminfoList.addAll(mObjectList);

                        mPastExamAdapter.setPastExamInfoList(mPastExaminfoList);
                        // The empty-state text shows only when a successful load leaves the list
                        // empty.
                        if (mPastExaminfoList == null || mPastExaminfoList.size() == 0) {
                            tv_empty.setVisibility(View.VISIBLE);
                        } else {
                            tv_empty.setVisibility(View.GONE);
                        }
                        break;
                }
            }

        };
    }

    /**
     * Loads one page on a thread from Utils.executeTask and reports through mHandler; pageNumber 1
     * also refreshes the cache.
     */
    class PastExamRunnable implements Runnable {
        int pageNumber;
        int subjectID;
        int userID;

        public PastExamRunnable(int pageNumber, int subjectID, int userID) {
            this.pageNumber = pageNumber;
            this.subjectID = subjectID;
            this.userID = userID;
        }

        public void run() {
            // 如果片段没有被添加到Activity，直接返回
            if (!isAdded()) {
                return;
            }
            String url = "";
            // The request mark depends on the edition flags: one value for GWY, another for the
            // Shiye or Jiaoshi editions, and a third for every other edition.
            url = getPastExamInfoListURL(Utils.buildSecureCode(VersionConfig.getSelectGWY() ? "GetGwyPaper" : (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP() ? "GetPaperInfo" : "GetRealList")));
            try {
                HttpDownload download = new HttpDownload(url);
                PastExamInfoParser pastExamInfoParser = new PastExamInfoParser();
                PastExamInfoGwyParser pastExamInfoGwyParser = new PastExamInfoGwyParser();
                String content = download.getContent();

                HashMap<String, Object> map = null;
                if (VersionConfig.getSelectGWY()) {
                    map = pastExamInfoGwyParser.parser(content);
                } else {
                    map = pastExamInfoParser.parser(content);
                }
                LogUtil.print("PastExamContent", content);
                Message msg = new Message();
                if (map == null) {
                    msg.what = FAILED;
                    mHandler.sendMessage(msg);
                    return;
                }
                List<PastExamInfo> pastExamInfoList = (List<PastExamInfo>) map.get("pastExamInfoList");
                // Written from this worker thread before the message is posted, so mHandler reads
                // paging data that matches the rows it receives.
                mPageModelInfo = (PageModelInfo) map.get("pageModelInfo");
                if (pastExamInfoList == null) {
                    msg.what = FAILED;
                    mHandler.sendMessage(msg);
                    return;
                }
                // Only the raw first page is cached, which is what initData shows on the next
                // visit.
                if (pageNumber == 1) {
                    mMySharedPreferences.setValue("" + ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId_new + "#$$#" + "PastExamActivity", content);
                }
                msg.what = SUECESS;
                msg.obj = pastExamInfoList;
                mHandler.sendMessage(msg);
            } catch (Exception e) {

                // Any exception, including a network or parse error, ends in FAILED so the list
                // stops its refresh indicator.
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }

        /**
         * Fills one of three URL templates and appends the mark after formatting. The GWY template
         * also takes the province id and the account user id, and the Shiye or Jiaoshi template
         * passes "100" as its fourth argument.
         */
        private String getPastExamInfoListURL(String mark) {
            String url;
            if (VersionConfig.getSelectGWY()) {
                String urlChoice = getString(R.string.url_getGWYPapers);
                url = String.format(urlChoice, "" + mSubjectId_new, "" + ExamApplication.getProvinceID(),  "" + ExamApplication.getAccountInfo().userId,"" + pageNumber, "" + userID);
                url += mark;
            } else if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
                String urlChoice = getString(R.string.url_getPapers_shiye);
                url = String.format(urlChoice, "" + mSubjectId_new, "" + userID, "" + pageNumber, "100");
                url += mark;
            } else {
                String urlChoice = getString(R.string.url_getPapers);
                url = String.format(urlChoice, "" + mSubjectId_new, "" + userID, "" + pageNumber);
                url += mark;
            }
            return url;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first visible 12 and 9 visible gives 21.
        mLastItem = firstVisibleItem + visibleItemCount;
        mFirstItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mPageModelInfo == null)
            return;
        // Stops when the pages already loaded cover the total, e.g. page 2 of size 20 gives 40,
        // which reaches a total of 35.
        if (mPageModelInfo.getCurrentPageIndex() * mPageModelInfo.getPageSize() >= mPageModelInfo.getTotalSum())
            return;
        // With 20 rows behind one header row, mLastItem 21 means the last row is visible; the next
        // page loads only once scrolling has stopped.
        if (mLastItem - 1 == mPastExaminfoList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mListView.addFooterView(mFootView);
            mPastExamAdapter.notifyDataSetChanged();
            refreshLoadMoreList();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static video flags again so they don't carry over to other screens.
        ExamApplication.ContainsVideoParsing = 0;
        ExamApplication.NonMemberVideoOpen = 0;
        if (mHandler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Asks for the page after the current one; the footer shown here is hidden again by either
     * branch of mHandler.
     */
    private void refreshLoadMoreList() {
        this.mFootView.setVisibility(View.VISIBLE);
        Utils.executeTask(new PastExamRunnable(mPageModelInfo.getCurrentPageIndex() + 1, mSubjectId_new, mUserID));
    }

    /**
     * Shows a loading dialog, waits 1500 ms, then opens WeChat for the type "7" contact.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pager may detach this page, but only a closed screen takes its activity.
                if (getActivity() != null) {
                    openWeixin(source);
                    mMyLoadingDialog.dismiss();
                }
            }
        }, 1500);
    }


    /**
     * Stores the time and a payment flag that UnlockDialogseResult reads in onResume. WeChat opens
     * only when the installed app reports an API level at or above the threshold; otherwise a
     * toast asks the user to check that it is installed.
     */
    private void openWeixin(int source) {
        ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
        ExamApplication.mUnlockPastExamPay = true;
        WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        msgApi.registerApp(Keys.APP_ID);
        boolean flag = false;
        flag = msgApi.getWXAppSupportAPI() >= 0x22000001;
        if (flag) {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
            if (mHeadMasterInfo1 != null) {
                Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo1.masterId, 2));
            }
            // Remembered so the second unlock dialog's button can open the same contact later.
            selectHeadMasterInfo = mHeadMasterInfo1;
            CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo1.weChat);
        } else {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        }

    }

    /**
     * Same 1500 ms delay as callback, but it goes through openWeixin1 for the type "2" contact.
     */
    private void callback1(final int source) {
        mMyLoadingDialog1 = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog1.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin1(source);
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }

    /**
     * Works like openWeixin but leaves the unlock time and payment flag alone, so returning from
     * WeChat does not trigger UnlockDialogseResult.
     */
    private void openWeixin1(int source) {
        WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        msgApi.registerApp(Keys.APP_ID);
        boolean flag = false;
        flag = msgApi.getWXAppSupportAPI() >= 0x22000001;
        if (flag) {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
            if (mHeadMasterInfo != null) {
                Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            }
            selectHeadMasterInfo = mHeadMasterInfo;
            CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
        } else {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        }
    }

    /**
     * Fetches type "2" contact details on a worker thread and reports 1 for success or 2 for an
     * error through mHandler2.
     */
    class HeadMasterRunnable implements Runnable {
        public void run() {
            // 如果片段没有被添加到Activity，直接返回
            if (!isAdded()) {
                return;
            }
            String url = null;
            String urlChoice = getString(R.string.url_HeadMaster_masterType);
            url = String.format(urlChoice, "2");
            Log.v("HeadMaster", "url = " + url);
            String content = "";
            try {
                // 下载数据
                HttpDownload download = new HttpDownload(url);
                content = download.getContent();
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
     * On success, an empty master name or the literal text "null" falls back to the QR code
     * dialog; otherwise a contact dialog with source 13 leads to callback1.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (TextUtils.isEmpty(mHeadMasterInfo.masterName) || "null".equals(mHeadMasterInfo.masterName)) {
                        // 隐藏之前的loading对话框
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        new HeadMasterQrCodeDialog(getActivity()).show();
                    } else {
                        // 隐藏之前的loading对话框
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        WeChatStatisticsUtils.getInstence().execute(getActivity(), 13, 1);
                        new AddWeiXin1Dialog(getActivity(), mHeadMasterInfo.weChat, mHeadMasterInfo.masterId, 13, new AddWeiXin1Dialog.Listener() {
                            @Override
                            public void onAddWeiXin() {
                                int source = 13;
                                callback1(source);
                            }
                        });
                    }
                    break;
                case 2:
                    // 隐藏之前的loading对话框
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(getActivity()).show();
                    break;
            }
        }
    };

    private HeadMasterInfo selectHeadMasterInfo;

    /**
     * Receives the results of HeadMasterRunnable1. On success the unlock dialog is stored on
     * ExamApplication so UnlockDialogseResult can reach it after the user returns, and its refresh
     * listener redraws the list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 隐藏之前的loading对话框
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ExamApplication.unlockPastExamDialog1 = new UnlockPastExamDialog1(getActivity(), true, mHeadMasterInfo1, new UnlockPastExamDialog1.Listener1() {
                        @Override
                        public void onAddWeiXin() {
                            int source = 4;
                            callback(source);
                        }
                    });
                    ExamApplication.unlockPastExamDialog1.setListener(new UnlockPastExamDialog1.Listener() {
                        @Override
                        public void refresh() {
                            mPastExamAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 2:
                    // 隐藏之前的loading对话框
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(getActivity()).show();
                    break;
            }
        }

        ;
    };


    /**
     * Type "7" counterpart of HeadMasterRunnable; it writes mHeadMasterInfo1 and reports to
     * handler, sending 2 on any exception without printing it.
     */
    class HeadMasterRunnable1 implements Runnable {
        public void run() {
            // 如果片段没有被添加到Activity，直接返回
            if (!isAdded()) {
                return;
            }
            String url = null;
            String urlChoice = getString(R.string.url_HeadMaster_masterType);
            url = String.format(urlChoice, "7");
            Log.v("HeadMaster", "url = " + url);
            String content = "";
            try {
                // 下载数据
                HttpDownload download = new HttpDownload(url);
                content = download.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo1 = HeadMasterParser.parse(content);
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
            }

        }
    }

    /**
     * These lifecycle hooks call super first and then pass the event to the analytics tracking
     * helper.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
