/*
 * Shows an open group-buy invitation: a fixed row of members padded to four slots, the rules, how
 * many more people are needed, and a countdown to the group's expiry. initData asks the host for
 * data through GroupRefresh. refreshData then fills the views, starts a CountDownTimer from the
 * expiry seconds and opens InviteGroupBookDialog, or switches straight to the ended state when the
 * expiry is zero or less. Sharing is started from the dialog's invite callback or from the share
 * view. It shows a loading dialog, downloads the share image through Utils.executeTask, and then,
 * on the UI thread, sends a WeChat mini program message built from mGroupInfo and the subject
 * selection in ExamApplication. The timer is cancelled whenever a new one starts and in onDestroy.
 */
package com.solvito.newer.tiku.group_book.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.activity.GroupRefresh;
import com.solvito.newer.tiku.group_book.activity.GroupTrigger;
import com.solvito.newer.tiku.group_book.adaper.RuleRecyclerAdapter;
import com.solvito.newer.tiku.group_book.adaper.UserRecyclerAdapter;
import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.group_book.bean.GroupInfo;
import com.solvito.newer.tiku.group_book.bean.User;
import com.solvito.newer.tiku.group_book.widget.InviteGroupBookDialog;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

public class GroupInviteFragment extends BaseFragment implements InviteGroupBookDialog.InviteWxListener, View.OnClickListener {

    /**
     * Value this fragment hands to GroupRefresh.refresh, both in initData and when the check
     * button of an ended group is pressed.
     */
    public static final int REFRESH_TYPE = 3;
    RecyclerView mInviteRecycler;
    RecyclerView mRulesRecycler;
    TextView mTextReceive;
    TextView mTextRestUser;
    TextView mTextFinishTime;
    FrameLayout mAnimationWrapper;
    LinearLayout mShare;
    Button mCheckBook;

    private GroupInfo mGroupInfo;

    private RecyclerAdapter<User> mUserRecyclerAdapter;
    private RecyclerAdapter<String> mRuleRecyclerAdapter;

    private Animation mShareScaleAnimation;

    private CountDownTimer mCountDownTimer;

    private GroupRefresh mGroupRefresh;
    private GroupTrigger mGroupTrigger;

    private MyDialog mLoadingDialog;
    private IWXAPI mIWXApi;

    /**
     * Holds the last downloaded share image; getBitmap writes it on the download task, and the
     * UI-thread callback recycles it after sharing.
     */
    private Bitmap mBitmap;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both GroupRefresh and GroupTrigger, or these casts throw
        // ClassCastException.
        mGroupRefresh = ((GroupRefresh) context);
        mGroupTrigger = ((GroupTrigger) context);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_group_invite;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mInviteRecycler = (RecyclerView) root.findViewById(R.id.invite_recycler_users);
        mRulesRecycler = (RecyclerView) root.findViewById(R.id.group_recycler_rules);
        mTextReceive = (TextView) root.findViewById(R.id.group_text_receive);
        mTextRestUser = (TextView) root.findViewById(R.id.group_text_rest_user);
        mTextFinishTime = (TextView) root.findViewById(R.id.group_text_finish_time);
        mAnimationWrapper = (FrameLayout) root.findViewById(R.id.invite_animation_wrapper);
        mShare = (LinearLayout) root.findViewById(R.id.invite_wx);
        mShare.setOnClickListener(this);
        // Loaded once here and replayed on mAnimationWrapper each time the invite dialog is
        // dismissed.
        mShareScaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.invite_wx_scale);

        mCheckBook = (Button) root.findViewById(R.id.invite_button_check);
        // Hidden until groupFinish shows it in place of the share view.
        mCheckBook.setVisibility(View.GONE);
        mCheckBook.setOnClickListener(this);
        // Turning off horizontal scrolling keeps the padded four-slot member row fixed in place.
        LinearLayoutManager userLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        userLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mInviteRecycler.setLayoutManager(userLayoutManager);
        mUserRecyclerAdapter = new UserRecyclerAdapter(getContext());
        mInviteRecycler.setItemAnimator(new DefaultItemAnimator());
        mInviteRecycler.setAdapter(mUserRecyclerAdapter);

        LinearLayoutManager rulesLayoutManager =
                new LinearLayoutManager(getContext());
        rulesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRulesRecycler.setLayoutManager(rulesLayoutManager);
        mRuleRecyclerAdapter = new RuleRecyclerAdapter(getContext());
        mRulesRecycler.setItemAnimator(new DefaultItemAnimator());
        mRulesRecycler.setAdapter(mRuleRecyclerAdapter);
        mRulesRecycler.setHasFixedSize(true);
        mRulesRecycler.setNestedScrollingEnabled(false);
        // One loading dialog is reused for every share attempt; preShareMini shows it and the
        // download task dismisses it.
        mLoadingDialog = new MyDialog(getActivity(), R.style.dialog);

        // The third entry of VersionConfig.getShareIds() is used as the app id for the WeChat API,
        // and the true argument asks the SDK to check the app signature.
        String appId = VersionConfig.getShareIds()[2];
        mIWXApi = WXAPIFactory.createWXAPI(getContext(), appId, true);
    }

    @Override
    protected void initData() {
        super.initData();
        mGroupRefresh.refresh(REFRESH_TYPE);
    }

    public void refreshData(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        mGroupInfo = groupInfo;
        refreshOtherData(groupInfo);
        List<User> userList = groupInfo.getUserList();
        List<String> ruleList = groupInfo.getGrouponRule();
        refreshUserData(userList);
        refreshRulesData(ruleList);
    }

    private void refreshOtherData(GroupInfo groupInfo) {
        // For example, restUser 2 and grouponPrice 99.9 give "还差2人拼团即可开启99元资料包", because the int
        // cast drops the fraction.
        mTextRestUser
                .setText(String.format(Locale.CHINA, "还差%d人拼团即可开启%d元资料包",
                        groupInfo.getRestUser(), (int) groupInfo.getGrouponPrice()));
        mTextReceive.setText(groupInfo.getReceivePageText());
        // An expiry of zero or less means the group has already ended, so no timer is started and
        // no invite dialog is shown.
        if (groupInfo.getExpireTimeStamp() <= 0) {
            groupFinish();
            return;
        }
        // Set at once so the remaining time is visible before the timer's first tick.
        mTextFinishTime.setText(formatRestTime(groupInfo.getExpireTimeStamp()));
        // Cancelling the previous timer keeps two timers from writing the same TextView, and from
        // both calling groupFinish, when refreshData runs again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The expiry is in seconds and the timer runs ten seconds past it, ticking once a second.
        // An expiry of 3661 gives a 3,671,000 ms timer, and each tick shows leftTime/1000 whole
        // seconds.
        mCountDownTimer = new CountDownTimer((groupInfo.getExpireTimeStamp() + 10) * 1000,
                1000) {
            @Override
            public void onTick(long leftTime) {
                mTextFinishTime.setText(formatRestTime(leftTime / 1000));
            }

            @Override
            public void onFinish() {
                groupFinish();
            }
        }.start();
        // The invite dialog opens on every refresh that finds an unexpired group; mGroupInfo here
        // is the groupInfo stored by refreshData.
        showInviteDialog(mGroupInfo);
    }

    /**
     * This is the end state both for a group that has already expired on load and for the timer's
     * onFinish. It removes the share view and shows the check button, which asks for the data
     * again.
     */
    private void groupFinish() {
        mTextFinishTime.setText("拼团已结束");
        mCheckBook.setVisibility(View.VISIBLE);
        mShare.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer updates this fragment's views after destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    // Pads the member list with empty placeholders up to four slots
    private void refreshUserData(List<User> users) {
        // The size is read once, so the bound stays fixed while placeholders are added: 2 users
        // give 2 placeholders, and 5 users give none.
        int size = users.size();
        for (int i = 0; i < (4 - size); i++) {
            users.add(new User());
        }
        mUserRecyclerAdapter.replace(users);
    }

    private void refreshRulesData(List<String> rulesData) {
        mRuleRecyclerAdapter.replace(rulesData);
    }

    private void showInviteDialog(GroupInfo groupInfo) {
        // Stops any running scale animation; it restarts when this dialog is dismissed.
        mAnimationWrapper.clearAnimation();
        InviteGroupBookDialog dialog = new InviteGroupBookDialog(getContext(), groupInfo);
        // The dialog's invite action calls back into invite() on this fragment.
        dialog.setInviteListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAnimationWrapper.startAnimation(mShareScaleAnimation);
            }
        });
        dialog.show();
    }

    /**
     * Takes whole seconds, not milliseconds. For example, 3661 gives hour 1, remainder 61, minute
     * 1 and second 1, so "01:01:01后结束". Hours are not wrapped, so 90000 gives "25:00:00后结束".
     */
    public static String formatRestTime(long timeStamp) {
        long hour = timeStamp / 3600;
        long remainder = timeStamp % 3600;
        long minute = remainder / 60;
        long second = remainder % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d后结束", hour, minute, second);
    }

    @Override
    public void invite() {
        preShareMini();
    }

    /**
     * Reads mGroupInfo, so it needs refreshData to have stored one. The onClick path checks for
     * this, and the invite() path follows from the dialog that refreshOtherData opened.
     */
    private void preShareMini() {
        mLoadingDialog.setTextTip("正在生成分享图片");
        mLoadingDialog.show();
        Utils.executeTask(new BitmapDownloader(mGroupInfo.getShareImageUrl()));
    }

    /**
     * Builds a mini program message and sends it to a chat session; when the bitmap is null the
     * message goes without a thumbnail.
     */
    private void inviteWxFriend(Bitmap bitmap, String userName) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizbank.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = VersionConfig.getSourceMimAppId();     // 小程序原始id
        // These area values start as defaults, and at most one is replaced, depending on whether
        // subjectParentId is 432 or 715.
        int prvdeId = 0;
        String shengyeId = "0";
        if (ExamApplication.subjectParentId == 432) {
            prvdeId = ExamApplication.getProvinceID();
        } else if (ExamApplication.subjectParentId == 715) {
            shengyeId = ExamApplication.getShiYeDWAreID();
        }
        // The page path carries the group ids, IsShare=1 and the current subject, level and area
        // choices from ExamApplication as query parameters.
        String path = "/pages/group/groupBuy/groupBuy?grouponid="
                + mGroupInfo.getGrouponId();
        path += "&groupInfoId=" + mGroupInfo.getGroupInfoId();
        path += "&IsShare=" + 1;
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + prvdeId;
        path += "&InstitutionAreaId=" + shengyeId;
        miniProgramObj.path = path; // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mGroupInfo.getShareText();// 小程序消息title
        //小程序缩略图
        if (bitmap != null) {
            // The thumbnail is turned into bytes here, before the UI callback recycles mBitmap.
            msg.thumbData = ShareUtils.bmpToByteArray(bitmap, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene =
                SendMessageToWX.Req.WXSceneSession; // 目前支持WXSceneSession(会话)、WXSceneTimeline(朋友圈)、WXSceneFavorite(收藏)
        // Sent through the API instance created in initWidget with the share app id.
        mIWXApi.sendReq(req);
    }


    private Bitmap getBitmap(String url) {
        mBitmap = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // On HttpURLConnection, getContentLength opens the connection itself, so the later
            // connect() does nothing. A non-HTTP URL fails the cast and ends in the catch.
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // Content length is -1 when the server does not send it
            BufferedInputStream bis = length > 0
                    ? new BufferedInputStream(is, length)
                    : new BufferedInputStream(is);
            // The result is stored in the field, which is cleared first, so a failed download
            // returns null.
            mBitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_wx:
                // Unlike invite(), this path checks that data has arrived before sharing.
                if (mGroupInfo != null) {
                    preShareMini();
                }
                break;
            case R.id.invite_button_check:
                // This button is visible only after groupFinish; it asks the host to reload this
                // fragment's data.
                mGroupRefresh.refresh(REFRESH_TYPE);
                break;
        }
        // Every click is reported, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runnable given to Utils.executeTask: it downloads the share image, then posts the share and
     * the cleanup to the UI thread.
     */
    private class BitmapDownloader implements Runnable {
        String mShareUrl;

        BitmapDownloader(String shareUrl) {
            mShareUrl = shareUrl;
        }


        @Override
        public void run() {
            final Bitmap shareBitmap = getBitmap(mGroupInfo.getShareImageUrl());
            // If the fragment has been detached before the download finishes, getActivity
            // returns null, so only the loading dialog is closed.
            final android.app.Activity activity = getActivity();
            if (activity == null) {
                mLoadingDialog.dismiss();
                return;
            }
            // The share and the dismissal of the loading dialog are posted to the UI thread
            // because they touch the dialog and the fragment's UI objects.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inviteWxFriend(shareBitmap, mGroupInfo.getWeChat());
                    mLoadingDialog.dismiss();
                    // mBitmap is the image getBitmap just returned; it is recycled only after its
                    // bytes have been copied into the message thumbnail.
                    if (mBitmap != null) {
                        mBitmap.recycle();
                    }
                }
            });
        }
    }

}
