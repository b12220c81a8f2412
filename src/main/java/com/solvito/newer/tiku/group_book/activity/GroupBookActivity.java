/*
 * Hosts the group-purchase flow by showing one of four fragments, chosen from a server-derived
 * state, and recoloring the toolbar to match. The network calls (fetch group info, join, place
 * order) run on Utils.executeTask workers behind one shared loading dialog. Results come back
 * through two handlers that hold weak references: GroupRefreshHandler carries a parsed GroupInfo
 * and TriggerHandler carries a plain message code, and both end in triggerView.
 * ExamApplication.groupInfoId chooses the starting path in initData, and the requests read it and
 * overwrite it. refresh(type) records which fragment gets refreshData once the next fetch arrives.
 */
package com.solvito.newer.tiku.group_book.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.group_book.bean.Book;
import com.solvito.newer.tiku.group_book.bean.GroupInfo;
import com.solvito.newer.tiku.group_book.fragment.GroupBookSuccessFragment;
import com.solvito.newer.tiku.group_book.fragment.GroupInviteFragment;
import com.solvito.newer.tiku.group_book.fragment.PreBookFragment;
import com.solvito.newer.tiku.group_book.fragment.WaitOnlineFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GroupBookActivity extends BaseActivity
        implements GroupTrigger, GroupRefresh {
    /**
     * Values for changeToolBarTheme; any value other than RED gets the white styling.
     */
    private static final int TOOLBAR_THEME_WHITE = 1; // 工具栏为白色主调
    private static final int TOOLBAR_THEME_RED = 2;   // 工具栏为红色主调

    private static final int GROUP_USER_STATE_IN_PROCESS = 1;  // 组团中
    private static final int GROUP_USER_STATE_SUCCEED = 2;  // 组团成功
    private static final int GROUP_USER_STATE_EXPIRED = 3;  // 组团已过期

    /**
     * Codes shared by triggerView, TriggerHandler's msg.what and refresh types. triggerView has a
     * case only for the codes 1 to 4.
     */
    public static final int MESSAGE_JOIN_SUCCESS = 0;    // 加入组成功
    public static final int MESSAGE_GROUP_NOT_EXIST = 1; // 您查看的团购已消失
    public static final int MESSAGE_GROUP_FINISHED = 2;  // 您的组团已完成
    public static final int MESSAGE_GROUP_EXPIRED = 3;   // 您查看的团购已结束
    public static final int MESSAGE_GROUP_COMPLETED = 4; // 该团已成功组好，正在为您准备好书
    public static final int MESSAGE_GROUP_CONTINUING = 5;// 您已经组成过该团，请等待一段时间

    /**
     * triggerView creates each of these on first use and reuses it on later switches.
     */
    GroupBookSuccessFragment mGroupBookSuccessFragment; // 购书成功
    GroupInviteFragment mGroupInviteFragment;           // 邀请好友
    Fragment mPreBookFragment;                          // 预购书
    Fragment mWaitOnlineFragment;                       // 后台操作、模拟过渡Fragment
    Fragment mCurrentFragment;                          // 当前显示的Fragment

    Toolbar mToolbar;

    private MyDialog mLoadingDialog;
    /**
     * -1 means no refresh has been requested. refresh() stores the type so that refreshGroupPage
     * can forward new data to the matching fragment.
     */
    private int mCurrentRefreshType = -1;

    private GroupRefreshHandler mGroupRefreshHandler;
    private TriggerHandler mTriggerHandler;

    @Override
    protected void initWidget() {
        super.initWidget();
        initToolbar();
        // changeToolBarTheme dereferences mToolbar, so it has to be assigned before the first
        // triggerView call.
        mToolbar = findViewById(R.id.group_toolbar);
        // The no-argument Handler constructor binds both handlers to the looper of the thread
        // running initWidget, so worker threads can post results back through them.
        mTriggerHandler = new TriggerHandler(this);
        mGroupRefreshHandler = new GroupRefreshHandler(this);
        mLoadingDialog = new MyDialog(this, R.style.dialog);
    }

    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.group_toolbar);
        ImageView ivBack = findViewById(R.id.group_image_back);
        // The back arrow finishes the activity and reports the click to tracking.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Starts the activity with no extras, because the group to show is read from
     * ExamApplication.groupInfoId.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, GroupBookActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_group_book;
    }

    @Override
    protected void initData() {
        super.initData();
        // A positive groupInfoId loads the group from the server. Zero or a negative id shows
        // PreBookFragment directly through MESSAGE_GROUP_FINISHED.
        if (ExamApplication.groupInfoId > 0){
            getGroupInfo();
            return;
        }
        triggerView(MESSAGE_GROUP_FINISHED);

    }

    @Override
    public void triggerView(int messageCode) {
        // Maps the code to a fragment created on first use and to a toolbar theme, then swaps that
        // fragment into the container.
        Fragment fragment = null;
        switch (messageCode) {
            case MESSAGE_GROUP_NOT_EXIST:
                if (mWaitOnlineFragment == null){
                    mWaitOnlineFragment = new WaitOnlineFragment();
                }
                fragment = mWaitOnlineFragment;
                changeToolBarTheme(TOOLBAR_THEME_WHITE);
                break;
            case MESSAGE_GROUP_FINISHED:
                if (mPreBookFragment == null){
                    mPreBookFragment = new PreBookFragment();
                }
                fragment = mPreBookFragment;
                changeToolBarTheme(TOOLBAR_THEME_WHITE);
                break;
            case MESSAGE_GROUP_EXPIRED:
                if (mGroupInviteFragment == null){
                    mGroupInviteFragment = new GroupInviteFragment();
                }
                fragment = mGroupInviteFragment;
                changeToolBarTheme(TOOLBAR_THEME_RED);
                break;

            case MESSAGE_GROUP_COMPLETED:
                if (mGroupBookSuccessFragment == null) {
                    mGroupBookSuccessFragment = new GroupBookSuccessFragment();
                }
                fragment = mGroupBookSuccessFragment;
                changeToolBarTheme(TOOLBAR_THEME_RED);
                break;

            default:
                break;
        }
        // Skips the transaction when the same fragment is already current, so repeated refreshes
        // do not recreate it.
        if (mCurrentFragment == fragment) {
            return;
        }
        mCurrentFragment = fragment;
        // This can run from handler callbacks after the state has been saved, when commit() would
        // throw; commitAllowingStateLoss does not. The isDestroyed check keeps a transaction away
        // from a destroyed activity.
        if (!isDestroyed()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.group_layout_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 切换Toolbar主色调
     * @param theme: TOOLBAR_THEME_WHITE or TOOLBAR_THEME_RED
     */
    private void changeToolBarTheme(int theme) {
        // The red theme gets a colored background with a white back icon and white title, and the
        // white theme gets a white background with a black title.
        if (theme == TOOLBAR_THEME_RED) {
            mToolbar.setBackgroundColor(Color.parseColor("#FFFF6464"));
            ((ImageView)mToolbar.findViewById(R.id.group_image_back))
                    .setImageResource(R.drawable.new_back_bai);
            ((TextView)mToolbar.findViewById(R.id.group_text_title))
                    .setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            mToolbar.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            ((ImageView)mToolbar.findViewById(R.id.group_image_back))
                    .setImageResource(R.drawable.new_back_paper_resport_night);
            ((TextView)mToolbar.findViewById(R.id.group_text_title))
                    .setTextColor(Color.parseColor("#FF000000"));
        }
    }

    /**
     * Runs the join request on a worker thread; the loading dialog is dismissed from that thread
     * once the request finishes.
     */
    public void joinGroup() {
        // ExamApplication.group has to be non-null here, because its groupOnId is read on the
        // calling thread before the task starts.
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();

        JoinGroupRunnable joinRunnable = new JoinGroupRunnable(ExamApplication.groupInfoId,
                ExamApplication.group.getGroupOnId());
        Utils.executeTask(joinRunnable);
    }

    private void getGroupInfo() {
        // Reads ExamApplication.groupInfoId at call time and passes it to the runnable, which
        // keeps its own copy for the request.
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        GetUserGroupInfoRunnable getGroupInfoRunnable =
                new GetUserGroupInfoRunnable(ExamApplication.groupInfoId);
        Utils.executeTask(getGroupInfoRunnable);
    }

    public void placeGroupOrder() {
        // When the order returns MsgCode 1 the runnable chains into
        // refresh(MESSAGE_GROUP_COMPLETED), which fetches again so the success fragment gets fresh
        // data.
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        PlaceOrderRunnable runnable = new PlaceOrderRunnable(ExamApplication.groupInfoId);
        Utils.executeTask(runnable);
    }

    private void showLoadFailed() {
        // Called from worker threads, so the toast and the fallback switch are posted to the UI
        // thread. A page already on screen stays, and the wait page is shown only when nothing is
        // shown yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupBookActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                if (mCurrentFragment == null) {
                    triggerView(MESSAGE_GROUP_NOT_EXIST);
                }
            }
        });
    }

    @Override
    public void refresh(int type) {
        // The type is stored before the fetch starts and is not cleared afterwards, so later
        // fetches keep forwarding data to the same fragment type.
        mCurrentRefreshType = type;
        getGroupInfo();
    }

    /** ---------------------------- 页面跳转 ------------------------------ */
    private void refreshGroupPage(GroupInfo groupInfo) {
        // Example: a key of 1-1-2 gives MESSAGE_GROUP_EXPIRED, so the invite fragment is shown,
        // and if refresh(MESSAGE_GROUP_EXPIRED) started this fetch, that fragment receives
        // groupInfo.
        int messageCode = verifyShowPage(groupInfo);
        triggerView(messageCode);
        // Depends on triggerView having created the matching fragment for this state. If the
        // server state maps elsewhere, that field may still be null and the refresh is skipped.
        if (mCurrentRefreshType == MESSAGE_GROUP_EXPIRED && mGroupInviteFragment != null) {
            mGroupInviteFragment.refreshData(groupInfo);
        } else if (mCurrentRefreshType == MESSAGE_GROUP_COMPLETED
                && mGroupBookSuccessFragment != null) {
            mGroupBookSuccessFragment.refreshData(groupInfo);
        }

    }

    /**
     * 根据团购状态确定显示的页面
     *
     */
    private int verifyShowPage(GroupInfo groupInfo) {
        int mGroupState = groupInfo.getGrouponState();   // 团购状态
        int mGroupInfoState = groupInfo.getGroupInfoState();

        int userState = groupInfo.getUserState();  // 用户参团相关信息
        int groupPageState = 0;

        // Joins the three states as groupon-groupInfo-user and matches the key against fixed
        // combinations. For example, 2, 2 and 3 give "2-2-3", which is the completed page with
        // rights granted. Any unlisted key, such as "3-1-1", becomes MESSAGE_GROUP_NOT_EXIST.
        String compareString = mGroupState + "-" + mGroupInfoState + "-" + userState;
        if (compareString.equals("1-1-2")) {
            groupPageState = MESSAGE_GROUP_EXPIRED;
        } else if (compareString.equals("1-2-2") || compareString.equals("2-2-2")) {
            groupPageState = MESSAGE_GROUP_COMPLETED;
            // User state 2 on a completed group marks every book as without right and the user as
            // unpaid, and these changes are made on the same GroupInfo the fragment receives.
            for (Book mBook : groupInfo.getGoodsList()) {
                mBook.setHasRight(false);
            }
            groupInfo.setUserPayed(false);
        } else if (compareString.equals("1-1-3")  || compareString.equals("1-2-3")
                || compareString.equals("1-1-4")  || compareString.equals("1-2-4")
                || compareString.equals("1-3-4")  || compareString.equals("1-3-3")
                || compareString.equals("2-3-3")  || compareString.equals("2-3-4")
                || compareString.equals("2-2-3")  || compareString.equals("2-2-4")
                || compareString.equals("1-3-3")  || compareString.equals("1-3-4")) {
            groupPageState = MESSAGE_GROUP_COMPLETED;
            for (Book mBook : groupInfo.getGoodsList()) {
                // User states 3 and 4 mark every book as having the right and the user as paid.
                mBook.setHasRight(true);
            }
            groupInfo.setUserPayed(true);
        } else if (compareString.equals("1-3-2")  || compareString.equals("1-3-1")) {
            // Clears the global groupInfoId, so the next initData goes straight to PreBookFragment
            // without fetching.
            groupPageState = MESSAGE_GROUP_FINISHED;
            ExamApplication.groupInfoId = 0;
        } else {
            groupPageState = MESSAGE_GROUP_NOT_EXIST;
        }
        return groupPageState;
    }

    private void verifyJoinState(int joinState) {
        // Turns the server's JoinState into a trigger code and posts it to the UI thread.
        // JoinState 0 and 5 show the invite page, 4 shows the success page, and 1 to 3 show the
        // wait page.
        Message message = Message.obtain();
        switch (joinState) {
            case 0:
                message.what = MESSAGE_GROUP_EXPIRED;
                break;
            case 1:
                message.what = MESSAGE_GROUP_NOT_EXIST;
                break;
            case 2:
                message.what = MESSAGE_GROUP_NOT_EXIST;
                break;
            case 3:
                message.what = MESSAGE_GROUP_NOT_EXIST;
                break;
            case 4:
                message.what = MESSAGE_GROUP_COMPLETED;
                break;
            case 5:
                message.what = MESSAGE_GROUP_EXPIRED;
                break;
            default:
                break;
        }
        mTriggerHandler.sendMessage(message);
    }


    /** ----------------------- 网络请求 ----------------------- */
    private class JoinGroupRunnable implements Runnable {
        /**
         * The ids are captured when the runnable is built, so the request uses the values current
         * when joinGroup ran.
         */
        private int groupInfoId;
        private int groupOnId;
        JoinGroupRunnable(int groupInfoId, int groupOnId) {
            this.groupInfoId = groupInfoId;
            this.groupOnId = groupOnId;
        }

        @Override
        public void run() {
            try {
                // The URL resource is a format string that takes groupInfoId and then groupOnId.
                String url = String.format(getString(R.string.url_group_join_group), groupInfoId, groupOnId);
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                Log.e("GroupBookActivity", url + "---" + content);
                int msgCode = jsonObject.optInt("MsgCode");
                // Only MsgCode 1 changes the page; any other code just closes the dialog. If
                // GroupInfoId is missing, optInt returns 0, and the global id is overwritten with
                // 0.
                if (msgCode == 1) {
                    int joinState = jsonObject.optInt("JoinState");  // 参团状态
                    ExamApplication.groupInfoId = jsonObject.optInt("GroupInfoId");  // 团购Id
                    verifyJoinState(joinState);
                }
            } catch (Exception e){
                e.printStackTrace();
                showLoadFailed();
            } finally {
                mLoadingDialog.dismiss();
            }
        }
    }

    private class GetUserGroupInfoRunnable implements Runnable {
        private int groupInfoId;

        public GetUserGroupInfoRunnable(int groupInfoId) {
            this.groupInfoId = groupInfoId;
        }
        @Override
        public void run() {
            try {
                String url = String.format(getString(R.string.url_group_get_group_info), groupInfoId);
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                // Gson parses the whole body into GroupInfo. A null result or a parse error ends
                // in the catch, which shows the failure toast.
                GroupInfo groupInfo = (new Gson()).fromJson(content, GroupInfo.class);
                Log.e("GroupBookActivity", url + "---" + content);
                // MsgCode 1 posts the GroupInfo to GroupRefreshHandler, and any other code is
                // handled as a group that does not exist.
                if (groupInfo.getMsgCode() == 1) {
                    Message message = Message.obtain();
                    message.obj = groupInfo;
                    mGroupRefreshHandler.sendMessage(message);
                } else {
                    // 团购不存在
                    Message message = Message.obtain();
                    message.what = MESSAGE_GROUP_NOT_EXIST;
                    mTriggerHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Log.e("GroupBookActivity", "" + e.getMessage());
                e.printStackTrace();
                showLoadFailed();
            } finally {
                mLoadingDialog.dismiss();
            }
        }
    }

    private class PlaceOrderRunnable implements Runnable {

        private int groupInfoId;
        PlaceOrderRunnable(int groupInfoId) {
            this.groupInfoId = groupInfoId;
        }
        @Override
        public void run() {
            try {
                // The current time in milliseconds is the first format argument, ahead of
                // groupInfoId.
                String requesTime = System.currentTimeMillis() + "";
                String url = String.format(getString(R.string.url_group_place_order),
                        requesTime, groupInfoId);
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                Log.e("GroupBookActivity", url + "---" + content);
                int msgCode = jsonObject.optInt("MsgCode");  // msgCode==1 下单成功
                // This runnable has no finally block, so the dialog is closed here before the
                // result check and again in the catch. A MsgCode other than 1 closes it without
                // any message.
                mLoadingDialog.dismiss();
                if (msgCode == 1) {
                    // refresh shows the loading dialog again and starts a fetch, so it is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh(MESSAGE_GROUP_COMPLETED);
                        }
                    });

                }
            } catch (Exception e) {
                Log.e("GroupBookActivity", "---" + e.toString());
                e.printStackTrace();
                mLoadingDialog.dismiss();
                showLoadFailed();
            }
        }
    }

    /** ------------------------------ Handler ----------------------------- */

    static class GroupRefreshHandler extends Handler {
        /**
         * The handler is static and holds a WeakReference, so a pending message does not keep the
         * activity alive. msg.obj carries the parsed GroupInfo.
         */
        WeakReference<GroupBookActivity> mGroupActivityRef;
        public GroupRefreshHandler(GroupBookActivity activity) {
            mGroupActivityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            GroupInfo groupInfo = (GroupInfo)msg.obj;
            mGroupActivityRef.get().refreshGroupPage(groupInfo);
        }
    }

    static class TriggerHandler extends Handler {
        /**
         * Holds the GroupTrigger interface rather than the activity, since it only needs
         * triggerView. msg.what carries the message code.
         */
        WeakReference<GroupTrigger> mGroupTriggerRef;
        public TriggerHandler(GroupTrigger target) {
            mGroupTriggerRef = new WeakReference<>(target);
        }
        @Override
        public void handleMessage(Message msg) {
            int messageCode = msg.what;
            mGroupTriggerRef.get().triggerView(messageCode);
        }
    }
}
