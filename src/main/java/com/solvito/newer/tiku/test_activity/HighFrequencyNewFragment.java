/*
 * A fragment that hosts two child panes, syncfragment and jiexifragment, and shows one of them
 * depending on the host activity's intValue. It also shows a once-a-day VIP notice and runs a
 * coupon flow when the user goes back. Coupon lookups run as tasks through Utils.executeTask and
 * post their outcome as message 1 or 2 to a Handler, which then updates the shared flags
 * isHasVipCoupon and isAcceptUserVipCoupon and refreshes the children. back() reads those flags
 * together with isClickGouMai and isShowDialog to decide between finishing the activity, fetching
 * and offering a coupon, or showing the privilege guide dialog through back2(). EventBus member
 * messages of type 2 or 102 start a new coupon lookup.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HighFrequencyNewFragment extends Fragment {
    /**
     * These views are bound in findViewById and toggled by selectShuaTi and selectJieXi; they stay
     * null until onCreateView has run.
     */
    private View mTitleLayout, mSyncFragment, mJieXiFragment;
    /**
     * NoticeId and SourceType keep these defaults unless the host activity's intent extras contain
     * the matching keys.
     */
    private int NoticeId = -1;
    private int SourceType = 100;
    private HighFrequencyFragmentActivity mMainActivity;
    private View mainView;
    /**
     * Becomes true once the privilege guide dialog is shown, so back2 finishes at once on later
     * back presses instead of showing the dialog again.
     */
    private boolean isShowDialog = false;
    /**
     * Set only through setIsClickBuy; once true, back() and back2() finish the activity without
     * any coupon or dialog step.
     */
    private boolean isClickGouMai = false;
    public int mSubjectId;

    /**
     * The system uses this empty constructor when it rebuilds the fragment, so mMainActivity
     * starts null and onCreateView fills it from getActivity() and the arguments.
     */
    public HighFrequencyNewFragment() {
    }

    /**
     * The activity must be a HighFrequencyFragmentActivity, or the cast fails. The subject is also
     * kept in the arguments, from which a page the system rebuilds takes it in onCreateView.
     */
    public HighFrequencyNewFragment(Activity activity, int subjectId) {
        this.mMainActivity = (HighFrequencyFragmentActivity) activity;
        this.mSubjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }

    private ImageView mTipSyncBookIm;
    private VipToastMewView mVipToastView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so it is not attached here; the fragment
        // manager adds the returned view itself.
        mainView = inflater.inflate(R.layout.new_activity_hightfragment_frequency, null);
        // A null activity means the fragment was rebuilt through the empty constructor, so the
        // activity and the subject are recovered here.
        if (mMainActivity == null) {
            mMainActivity = (HighFrequencyFragmentActivity) getActivity();
            mSubjectId = getArguments().getInt("SubjectID");
        }
        // Registration is paired with the unregister call in onDestroy; onEventMain receives
        // member messages from this point on.
        EventBus.getDefault().register(this);
        // The first coupon lookup. Its reply is absorbed by the isFirst check in
        // mGetUserVipCouponHandler, so it sets flags but does not refresh the children.
        Utils.executeTask(new GetUserVipCoupon());
        findViewById();
        // The extras come from the host activity's intent, not from this fragment's arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("NoticeId")) {
                NoticeId = bundle.getInt("NoticeId");
            }
        }
        if (bundle != null) {
            if (bundle.containsKey("SourceType")) {
                SourceType = bundle.getInt("SourceType");
            }
        }
        return mainView;
    }

    /**
     * mainView must already be inflated here, and the pane choice further down needs mMainActivity
     * to be set.
     */
    private void findViewById() {
        mTipSyncBookIm = mainView.findViewById(R.id.tip_sync_book_im);
        mTitleLayout = mainView.findViewById(R.id.title_layout);
        mSyncFragment = mainView.findViewById(R.id.syncfragment);
        mJieXiFragment = mainView.findViewById(R.id.jiexifragment);
        MySharedPreferences shareprefence = MySharedPreferences.getMySharedPreferences(getActivity());
        // The key defaults to true, so the sync-book tip shows only the first time and the flag is
        // cleared right away.
        if (shareprefence.getbooleanValue("Is_Sepecial_First", true)) {
            mTipSyncBookIm.setVisibility(View.VISIBLE);
            shareprefence.setbooleanValue("Is_Sepecial_First", false);
        }
        /**
         * 专项同步引导
         * */
        mTipSyncBookIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTipSyncBookIm.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        /**
         * ,如果有传过来打开的界面值则打开相应界面
         */
        if (mMainActivity.intValue == 0) {
            selectShuaTi();
        } else {
            selectJieXi();
        }
        mVipToastView = (VipToastMewView) mainView.findViewById(R.id.vip_toast_new_view);

        // The notice needs two things: privilege 22 must be configured with a level above 0, and
        // the user's level must reach that level with remaining days of 0 or more.
        if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(22) > 0) {
            if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(22) && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                // 是否在有效期内 并有该特权

                String toastVip = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(ExamApplication.subjectParentId + "is_vip_toast_new_high", "");
                Date date = new Date();
                SimpleDateFormat formateString = new SimpleDateFormat("yyyy-MM-dd");
                String to = formateString.format(date);
                // The stored string is compared with today's yyyy-MM-dd string; after the write
                // below, this check fails for the rest of the same day.
                if (!toastVip.equals(to)) {
                    // 一天只弹框一次
                    mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用高频数据特权", 2, 2, 2, 2);
                    mVipToastView.in();
                    // The notice slides out 4000 ms after it appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVipToastView.off();
                        }
                    }, 4000);
                    MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId + "is_vip_toast_new_high", to);
                }
            }
        }

    }

    /**
     * 显示解析页面
     */
    public void selectJieXi() {
        // Calls that arrive before findViewById has bound the views do nothing, and the initial
        // pane is chosen later in findViewById.
        if (mSyncFragment == null) {
            return;
        }
        mSyncFragment.setVisibility(View.GONE);
        mJieXiFragment.setVisibility(View.VISIBLE);
    }

    /**
     * 显示刷题页面
     */
    public void selectShuaTi() {
        if (mSyncFragment == null) {
            return;
        }
        mSyncFragment.setVisibility(View.VISIBLE);
        mJieXiFragment.setVisibility(View.GONE);
    }

    /**
     * Results are passed on to every child fragment, because a child may have started the request
     * while the result arrives here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> list = getChildFragmentManager().getFragments();
        for (int i = 0; i < list.size(); i++) {
            Fragment fr = list.get(i);
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * These coupon fields are filled by GetUserVipCoupon and AcceptUserVipCoupon from the Data
     * object, and mAcceptUserVipCouponHandler passes some of them to VipShengJiDialog.
     */
    public int CouponVipLevel;
    public String CouponTypeName;// String 优惠券类型名称
    public String CouponTitle;////	String 优惠券标题
    public int CouponPrice;////	int 优惠券面值
    public int MinPayPrice;////	int 优惠券最低使用价格
    public String GetTime;
    public String ExpireBeginTimeTitle;////	String 起始日期格式化
    public String ExpireEndTimeTitle;////	String 终止日期格式化
    public int ExpireCountdownSecond;////	int 过期剩余秒数
    public int ExpireCountdownSecond2;////	int 过期剩余秒数
    public int UserVipExpireDays;
    public int CouponType;// int 优惠券类型

    /**
     * Once this is called, back() finishes the activity directly.
     */
    public void setIsClickBuy() {
        isClickGouMai = true;
    }

    /**
     * 判断特权购买是否购买完毕
     */
    public void back() {
        // A fast repeated press is ignored, so one gesture cannot start two lookups or dialogs.
        if (NO2Click.isFastClick()) {
            return;
        }
        // For example, with no coupon and nothing accepted, the first back starts
        // AcceptUserVipCoupon. Its handler sets isAcceptUserVipCoupon either way, so the next back
        // finishes the activity. With a coupon that has not been accepted, control goes to back2.
        if (isClickGouMai) {
            mMainActivity.finish();
        } else {
            if (isHasVipCoupon) {
                if (isAcceptUserVipCoupon) {
                    mMainActivity.finish();
                } else {
                    back2();
                }
            } else {
                if (isAcceptUserVipCoupon) {

                    mMainActivity.finish();
                } else {
                    Utils.executeTask(new AcceptUserVipCoupon());
                }
            }
        }

    }

    /**
     * The checks run in order. If every item is bought, the activity finishes. If the dialog was
     * shown or the buy button was clicked, it finishes. If the subject is configured and privilege
     * 22 has a level but the user lacks it, the guide dialog is shown. Otherwise it finishes.
     */
    private void back2() {
        FragmentManager fm = getChildFragmentManager();
        com.solvito.newer.tiku.test_fragment.HighFrequencyFragment fr = (com.solvito.newer.tiku.test_fragment.HighFrequencyFragment) fm.findFragmentById(R.id.syncfragment);
        if (fr != null && fr.isBuyAll()) {
            mMainActivity.finish();
            return;
        }
        // 购买完成后 就不弹出页面了
        if (isShowDialog || isClickGouMai) {
            mMainActivity.finish();
            return;
        }
        if (VipUtils.HasSubjectConfig()) {
            // 是否有 本科目配置
            if (VipUtils.getVipLevelByPrivilege(22) > 0 && !VipUtils.hasPrivilege(22)) {
                // The flag is set before the dialog shows, so another back press finishes the
                // activity instead of stacking a second dialog.
                isShowDialog = true;
                //         没有该特权 弹出该特权的弹框  判断有没有购买
                MemberNewYinDaoDialog memberNewYinDaoDialog = new MemberNewYinDaoDialog(getActivity(), 22, new MemberNewYinDaoDialog.Listener() {
                    @Override
                    public void close() {
                        mMainActivity.finish();
                    }

                });
                memberNewYinDaoDialog.show();
            } else {
                mMainActivity.finish();
            }
        } else {
            // 后台没有配置该配置
            mMainActivity.finish();
        }
    }

    /**
     * 是否有VIP优惠卷
     */
    private Handler mGetUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The first reply, from the onCreateView lookup, only clears isFirst; only
                    // later replies, such as those after EventBus refreshes, reload the two child
                    // fragments.
                    if (isFirst) {
                        isFirst = false;
                        return;
                    }
                    FragmentManager fm = getChildFragmentManager();
                    com.solvito.newer.tiku.test_fragment.HighFrequencyFragment fr = (com.solvito.newer.tiku.test_fragment.HighFrequencyFragment) fm.findFragmentById(R.id.syncfragment);
                    com.solvito.newer.tiku.test_fragment.HighFrequencyJieXiFragment fr2 = (com.solvito.newer.tiku.test_fragment.HighFrequencyJieXiFragment) fm.findFragmentById(R.id.jiexifragment);
                    fr.refresh();
                    fr2.refresh();
                    break;
                case 2:
                    // 没有 优惠券
                    isHasVipCoupon = false;
                    if (isFirst) {
                        isFirst = false;
                        return;
                    }
                    FragmentManager fm2 = getChildFragmentManager();
                    com.solvito.newer.tiku.test_fragment.HighFrequencyFragment fr3 = (com.solvito.newer.tiku.test_fragment.HighFrequencyFragment) fm2.findFragmentById(R.id.syncfragment);
                    com.solvito.newer.tiku.test_fragment.HighFrequencyJieXiFragment fr4 = (com.solvito.newer.tiku.test_fragment.HighFrequencyJieXiFragment) fm2.findFragmentById(R.id.jiexifragment);
                    fr3.refresh();
                    fr4.refresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Once set by mAcceptUserVipCouponHandler, nothing in the shown code resets it, so later back
     * presses finish.
     */
    private boolean isAcceptUserVipCoupon = false;
    /**
     * Shared by both branches of mGetUserVipCouponHandler and cleared by whichever reply comes
     * first.
     */
    private boolean isFirst = true;

    /**
     * Message 1 is posted only when the reply has S equal to 1 and a non-null Data object. Any
     * other reply, and any exception during the request or parsing, falls through to message 2.
     */
    private class GetUserVipCoupon implements Runnable {

        @Override
        public void run() {
            // getString needs the fragment to be attached, so a task that runs after detachment
            // returns without posting anything.
            if (!isAdded()) {
                return;
            }
            try {
                String url = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();
                JSONObject req = new JSONObject(result);
                if (req.optInt("S") == 1) {
                    //JSONObject   Data  对象    获取用户获取到的一张VIP优惠券，无优惠券则返回空集合
                    JSONObject Data = req.optJSONObject("Data");
                    if (Data != null) {
                        // These fields are written on the task's thread before message 1 is
                        // posted, and the handler reads them after that.
                        isHasVipCoupon = true;//有优惠卷
                        VipCouponUserRecordId = Data.optInt("VipCouponUserRecordId");
                        UserId = Data.optInt("UserId");
                        CouponVipLevel = Data.optInt("CouponVipLevel");
                        UserVipExpireDays = Data.optInt("UserVipExpireDays");
                        CouponType = Data.optInt("CouponType");
                        CouponTypeName = Data.optString("CouponTypeName");
                        CouponTitle = Data.optString("CouponTitle");
                        CouponPrice = Data.optInt("CouponPrice");
                        MinPayPrice = Data.optInt("MinPayPrice");
                        GetTime = Data.optString("GetTime");
                        ExpireBeginTimeTitle = Data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = Data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = Data.optInt("ExpireCountdownSecond");
                        // Both countdown fields start from the same ExpireCountdownSecond value.
                        ExpireCountdownSecond2 = Data.optInt("ExpireCountdownSecond");
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            mGetUserVipCouponHandler.sendEmptyMessage(2);
        }
    }

    public boolean isHasVipCoupon = false;

    /**
     * 是否接受VIP优惠卷
     */
    private Handler mAcceptUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 有优惠卷
                    isAcceptUserVipCoupon = true;
                    // The dialog shows the coupon's minimum pay price, face value and validity
                    // titles. Its back callback opens MemberActivityNew at the position of
                    // privilege 22's level, with the extras shown.
                    VipShengJiDialog dialog = new VipShengJiDialog(getActivity(), MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, 3, new VipShengJiDialog.Listener() {
                        @Override
                        public void back() {
                            Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                            intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
                            intent.putExtra("current4_price_p_flag", 3);
                            intent.putExtra("source", 40);
                            startActivity(intent);

                        }
                    });
                    dialog.show();
                    FragmentManager fm = getChildFragmentManager();
                    com.solvito.newer.tiku.test_fragment.HighFrequencyFragment fr = (com.solvito.newer.tiku.test_fragment.HighFrequencyFragment) fm.findFragmentById(R.id.syncfragment);
                    com.solvito.newer.tiku.test_fragment.HighFrequencyJieXiFragment fr2 = (com.solvito.newer.tiku.test_fragment.HighFrequencyJieXiFragment) fm.findFragmentById(R.id.jiexifragment);
                    fr.refresh();
                    fr2.refresh();
                    break;
                case 2:
                    // 没有优惠卷
                    isAcceptUserVipCoupon = true;
                    // With no coupon to offer, this back press goes on through back2 to either the
                    // guide dialog or finishing.
                    back2();
                    break;
                default:
                    break;
            }
        }
    };
    public int UserId;
    public int VipCouponUserRecordId;

    /**
     * This task has the same success and failure paths as GetUserVipCoupon, but it calls the
     * accept URL and reports to mAcceptUserVipCouponHandler.
     */
    private class AcceptUserVipCoupon implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            try {
                // The two "2" values are format arguments inserted into the
                // Url_AcceptUserVipCoupon string resource.
                String url = getString(R.string.Url_AcceptUserVipCoupon, "2", "2");
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();
                JSONObject req = new JSONObject(result);
                if (req.optInt("S") == 1) {
                    //JSONObject   Data  对象    获取用户获取到的一张VIP优惠券，无优惠券则返回空集合
                    JSONObject Data = req.optJSONObject("Data");
                    if (Data != null) {
                        isHasVipCoupon = true;//有优惠卷
                        VipCouponUserRecordId = Data.optInt("VipCouponUserRecordId");
                        UserId = Data.optInt("UserId");
                        CouponType = Data.optInt("CouponType");
                        CouponVipLevel = Data.optInt("CouponVipLevel");
                        UserVipExpireDays = Data.optInt("UserVipExpireDays");
                        CouponTypeName = Data.optString("CouponTypeName");
                        CouponTitle = Data.optString("CouponTitle");
                        CouponPrice = Data.optInt("CouponPrice");
                        MinPayPrice = Data.optInt("MinPayPrice");
                        GetTime = Data.optString("GetTime");
                        ExpireBeginTimeTitle = Data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = Data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = Data.optInt("ExpireCountdownSecond");
                        ExpireCountdownSecond2 = Data.optInt("ExpireCountdownSecond");
                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            mAcceptUserVipCouponHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Pending messages are removed so that no handler runs against a destroyed fragment, and the
     * EventBus registration from onCreateView is released.
     */
    @Override
    public void onDestroy() {
        if (mGetUserVipCouponHandler != null) {
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        if (mAcceptUserVipCouponHandler != null) {
            mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Delivered on the main thread. Types 2 and 102 both start a new coupon lookup; all other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        switch (msg.getType()) {
            case 2:
                refresh();
                break;
            case 102:
                refresh();
                break;

        }
    }


    /**
     * The reply goes to mGetUserVipCouponHandler, which refreshes both child fragments once
     * isFirst has been cleared.
     */
    private void refresh() {
        Utils.executeTask(new GetUserVipCoupon());
    }


    /**
     * This and the lifecycle overrides below call the superclass first and then report the same
     * event to FragmentTrackHelper for automatic analytics tracking.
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


}
