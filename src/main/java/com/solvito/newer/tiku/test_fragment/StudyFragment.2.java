package com.solvito.newer.tiku.test_fragment;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.VipZhiBoLiveAdapter;
import com.solvito.newer.tiku.bean.ADResponse;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.bean.VipToast;
import com.solvito.newer.tiku.dialog.NewVipOnlineDialog;
import com.solvito.newer.tiku.dialog.VipPromotionDialog;
import com.solvito.newer.tiku.dialog.VipXuFeiDialog;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StudyFragment extends BaseFragment implements View.OnClickListener,
        ViewPagerModify.PageTransformer {

    private HomeActivity mainActity;

    private int oldY = 0;
    private int oldMoveY = 0;
    private LoopViewPager loopViewPager;
    private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();
    private ArrayList<Integer> mHeadLists = new ArrayList<Integer>();
    private float mMinBannerScale = 0.95f;
    private LinearLayout ll_dots;
    private int showNote;
    private int mCurrentItem = 0;// 轮播图实际位置
    private boolean notifyIsShowing = false;
    private EnableChildSlideFrameLayout homeHeaderView;
    private int mHomeIndex = -1;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


    private LoopViewPager mNewHeadViewPager;
    private int mNewHomeHeadView_mCurrentItem = 0;//轮播图实际位置,新首页
    private RelativeLayout head_looper_bg;//轮播图背景图
    /**
     * Handler for the banner auto-scroll loops (1001, 1002) and the VIP dialogs (1, 2). Codes 1
     * and 2 come from GetVipToastRunnable.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Old banner auto-scroll. Each tick moves one page and queues the next tick 3000
                // ms later, so the loop keeps itself going. It stops when the pager or list is
                // null or has only one item.
                case 1001: {
                    if (loopViewPager == null || mAdLists == null || mAdLists.size() == 1) {
                        return;
                    }
                    try {
                        final int item = loopViewPager.getCurrentRealItem();
                        loopViewPager.setCurrentRealItem(item + 1);
                        // An exception before this line skips the re-send, so the auto-scroll
                        // stops silently until something sends 1001 again.
                        mHandler.sendEmptyMessageDelayed(1001, 3000);
                    } catch (Exception e) {
                    }
                    break;
                }
                // New home banner loop. It works like 1001 but waits 20000 ms between pages and
                // uses mHeadLists.
                case 1002: {//新首页轮播图无缝滚动
                    if (mNewHeadViewPager == null || mHeadLists == null || mHeadLists.size() == 1) {
                        return;
                    }
                    try {
                        final int item = mNewHeadViewPager.getCurrentRealItem();
                        mNewHeadViewPager.setCurrentRealItem(item + 1);
                        mHandler.sendEmptyMessageDelayed(1002, 20000);
                    } catch (Exception e) {
                    }
                    break;
                }
                // Shows the VIP online dialog only when the user's VIP level is below 4 or the
                // remaining days are negative. With no VipPrivilege loaded, nothing is shown.
                case 2: {
                    if (newVipOnlineDialog == null) {
                        // Created lazily and reused. showNote is read only at creation, so later
                        // changes to it don't reach an existing dialog.
                        newVipOnlineDialog = new NewVipOnlineDialog(getActivity(), showNote + "");
                    }
                    if (ExamApplication.VipPrivilege != null) {    //如果不是vip A卡 在弹框
                        if (ExamApplication.VipPrivilege.getUserVipLevel() < 4 || ExamApplication.VipPrivilege.getRemainDays() < 0) {//需要弹框的条件
                            VipToast vipToast = (VipToast) msg.obj;
                            newVipOnlineDialog.setVipToast(vipToast);
                            // The activity check keeps show() from running against a finishing or
                            // destroyed window.
                            if (newVipOnlineDialog != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                                newVipOnlineDialog.show();
                            }
                            MobclickAgent.onEvent(getActivity(), "huiyuan_shangjia_exposure");
                        }
                    }
                    break;
                }
                // Sale promotion dialog. It is reused across messages and shown without the level
                // check used in case 2.
                case 1:
                    if (vipPromotionDialog == null) {
                        vipPromotionDialog = new VipPromotionDialog(getActivity());
                    }
                    VipToast vipToast = (VipToast) msg.obj;
                    vipPromotionDialog.setVipToast(vipToast);

                    vipPromotionDialog.show();
                    break;
            }
        }

        ;
    };
    private int mThreeClassId = -1;      //三级科目id
    private int btn_12_flag = 1;//筑基进阶飞跃 闪动判断值
    private boolean isBtn_12_AnimEnd = true;//筑基进阶飞跃 闪动动画播放完成
    private TextView yhq_time;
    private VipPromotionDialog vipPromotionDialog;
    private NewVipOnlineDialog newVipOnlineDialog;
    /**
     * AdsuccessDel is twice Adsuccess, so 0x111 * 2 = 0x222; these three codes must stay distinct
     * because they share the switch in mHandlerAd.
     */
    private final int Adsuccess = 0X111, AdFail = 0X112, AdsuccessDel = Adsuccess * 2;//原首页广告轮播更新Handler标志
    private final int NOTIFY_MESSAGE = 2;
    /**
     * Fetches the VIP toast config and forwards it to mHandler. A sale takes priority over a plain
     * toast.
     */
    class GetVipToastRunnable implements Runnable {

        @Override
        public void run() {
            // Returns early when the fragment is detached, since getString needs an attached
            // context.
            if (!isAdded()) {
                return;
            }
            String getAdUrl = getString(R.string.url_GetVipToast);
            try {
                HttpDownload httpDownload = new HttpDownload(getAdUrl);
                String msg = httpDownload.getContent();
                Gson gson = new Gson();
                VipToast vipToast = gson.fromJson(msg, VipToast.class);
                // When msgCode is 1 but neither hasSale nor hasToast is set, what stays 0.
                // mHandler has no case for 0, so that message is ignored.
                if (vipToast.getMsgCode() == 1) {
                    Message newMsg = Message.obtain();
                    newMsg.obj = vipToast;
                    if (vipToast.isHasSale()) {
                        newMsg.what = 1;
                    } else if (vipToast.isHasToast()) {
                        newMsg.what = 2;
                    }
                    mHandler.sendMessage(newMsg);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    private boolean t_vibrator = true;  //默认震动

    private int lastValue = -1;

    private int flag = 1;  //筑基金丹进阶飞跃 闪动判断值
    private boolean isZiliaoAnimEnd = true;//筑基金丹进阶飞跃 闪动动画播放完成

    boolean outFlag = true;//外导圆圈显示状态
    boolean inFlag = false;
    private boolean mIsFirst = true;
    private boolean mIndexVipShown = false;

    private Handler mHandlerAd = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Adsuccess: {
                    refresh();
                    break;
                }
                case AdFail:
                    if (null != homeHeaderView) {
                        homeHeaderView.setVisibility(View.GONE);
                    }
                    break;
                case NOTIFY_MESSAGE:
                    NotifyMessage mNotifyMessage = (NotifyMessage) msg.obj;
                    processNotifyMessage(mNotifyMessage);
                    break;
            }
        }
    };

    private final List<ADResponse.NewAdInfo> mNewAdList = new ArrayList<>();
    ViewPagerModify.OnPageChangeListener onPageChangeListener1 = new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // States 1 (drag) and 2 (settling) pause the auto-scroll. State 0 (idle) restarts it,
            // so a manual swipe resets the timer rather than racing it.
            switch (state) {
                case 1:// 手势滑动
                case 2:// 自动滚动
                    releaseAutoScroll();
                    break;
                case 0:// 滚动结束
                    startAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // mIsFirst tracks whether the new header sits on page 0. showIndexVipIcon is called
            // right after, so the flag must be set first.
            if (position == 0) {
                mIsFirst = true;
            } else {
                mIsFirst = false;
            }
            // A header entry with value 5 gets the alternate background; every other value gets
            // the default one.
            if (mHeadLists.get(position) == 5) {
                head_looper_bg.setBackgroundResource(R.drawable.home_new_yucefen_bg2);
            } else {
                head_looper_bg.setBackgroundResource(R.drawable.home_new_yucefen_bg);
            }
            showIndexVipIcon();
            // The background and VIP icon are still updated when the dots container is missing;
            // only dot highlighting is skipped.
            if (mNewHomeHeadView_ll_dots == null) {
                return;
            }
            int size = mNewHomeHeadView_ll_dots.getChildCount();
            // The loop assumes there is one dot per page. A position beyond the dot count leaves
            // every dot unselected.
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    mNewHomeHeadView_ll_dots.getChildAt(position)
                            .setBackgroundResource(R.drawable.head_view_pager_dolt_select);
                } else {
                    mNewHomeHeadView_ll_dots.getChildAt(i)
                            .setBackgroundResource(R.drawable.head_view_pager_dolt_normal);
                }
            }

        }
    };
    private boolean isInit;
    private List<LivePlayInfo> mLivePlayInfoList;
    private VipZhiBoLiveAdapter mVipZhiBoAdapter;
    private LinearLayout zhibo_list_layout;
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1:// 手势滑动
                case 2:// 自动滚动
                    releaseAutoScroll();
                    break;
                case 0:// 滚动结束
                    startAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (null == ll_dots) {
                return;
            }
            int size = ll_dots.getChildCount();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    // mCurrentItem is only updated when the selected position has a matching dot.
                    mCurrentItem = i;
                    ll_dots.getChildAt(position).setBackgroundResource(
                            R.drawable.new_icon_dot_selected);
                } else {
                    ll_dots.getChildAt(i).setBackgroundResource(
                            R.drawable.new_icon_dot_normal);
                }
            }

        }

    };

    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean falg = false;
    private final int INIT_NUM = 0;
    private final int INTI_HEIGHT_NUM = 50;

    Handler mPriceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Messages 1 and 2 trigger the same VIP toast fetch.
                    Utils.executeTask(new GetVipToastRunnable());

                    break;
                case 2:// 在非倒计时请求数据
                    Utils.executeTask(new GetVipToastRunnable());
                    break;

            }
        }

        ;
    };
    private boolean isshow = false;

    private RelativeLayout vip_yhq_layout;// 倒计时 vip优惠劵显示控件父容器
    private boolean isClose = false;
    private boolean isBtn12_visible = false;
    private List<SlidingMenuContentInfo> listMockInfoList = new ArrayList<>();
    private LinearLayout mNewHomeHeadView_ll_dots;


    /**
     * Success equals Adsuccess (0x111) and Failed equals AdsuccessDel (0x222). They do not clash
     * only because they go to LiveCourseListHandler, not mHandlerAd.
     */
    private final int Success = 0x0111, Failed = Success * 2;

    private Handler LiveCourseListHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success: {// 获取数据成功
                    if (null == mLivePlayInfoList) {
                        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
                    }
                    // The list is replaced, not merged. The adapter is notified after the contents
                    // change so it never sees a partial list.
                    mLivePlayInfoList.clear();
                    mLivePlayInfoList.addAll((List<LivePlayInfo>) msg.obj);
                    // isInit limits this first-item handling to the first non-empty result.
                    if (!isInit && !ListUtils.isEmpty(mLivePlayInfoList)) {
                        isInit = true;
                        LivePlayInfo livePlayInfo = mLivePlayInfoList.get(0);
                    }
                    mVipZhiBoAdapter.notifyDataSetChanged();
                    // An empty result hides the live section, the same as a failed request.
                    if (mLivePlayInfoList.isEmpty()) {
                        zhibo_list_layout.setVisibility(View.GONE);
                    } else {
                        zhibo_list_layout.setVisibility(View.VISIBLE);
                    }

                    createJPSanJieKeLayout();
                    break;
                }
                case Failed:
                    zhibo_list_layout.setVisibility(View.GONE);
                    break;
            }
        }

    };
    private int ExpireCountdownSecond; // 优惠券倒计时(秒)
    private Timer mYHQTimer4;// 计时器
    private int mCountdownTime = 0;// 优惠劵倒计时 秒数
    private TextView xinren_tv;

    Handler NewTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://优惠劵

                    // Decrements before displaying, so a start of 3 shows 2, 1, 0 and then cancels
                    // mTimer on the next tick.
                    if (mCountdownTime > 0) {
                        --mCountdownTime;
                        String str = Utils.getSecToTime(mCountdownTime);
                        xinren_tv.setText(str + "");
                    } else {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                    break;
            }
        }

        ;
    };


    private Timer mTimer;
    private Handler mAcceptUserVipCouponHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Renewal dialog built from the coupon fields below. Choosing it opens the
                    // membership page at CouponVipLevel with source 64.
                    VipXuFeiDialog vipXuFeiDialog = new VipXuFeiDialog(getActivity(), MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, UserVipExpireDays, new VipXuFeiDialog.Listener() {
                        @Override
                        public void back() {
                            Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                            intent.putExtra("currentPosition", CouponVipLevel);
                            intent.putExtra("source", 64);
                            startActivity(intent);
                        }
                    });
                    vipXuFeiDialog.show();
                    setVipHyqLayout();

                    // 更新VIP优惠券
                    break;

            }
        }

        ;

    };

    private int MinPayPrice;//发放优惠劵 等级最低价格
    private int CouponPrice;//最高可用优惠劵金额
    private int CouponVipLevel;//最高优惠劵的VIP等级
    private String ExpireBeginTimeTitle;//开始时间 几月几号
    private String ExpireEndTimeTitle;//接受时间 几月几号
    private int UserVipExpireDays;//vip 到期时间 几天

    private boolean isHasVipCoupon = false;//是否有优惠券
    private Handler mGetUserVipCouponHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A coupon was found, so the banner is set up from the stored fields.
                case 1://获取优惠劵
                    setVipHyqLayout();
                    break;
                // With no coupon, the banner and its countdown are removed, and
                // AcceptUserVipCoupon runs to try to obtain one.
                case 2://没有优惠劵
                    isHasVipCoupon = false;
                    vip_yhq_layout.setVisibility(View.GONE);
                    mainActity.setkaobaLayout(false);
                    if (mYHQTimer4 != null) {
                        mYHQTimer4.cancel();
                    }
                    Utils.executeTask(new AcceptUserVipCoupon());
                    break;

            }
        }

        ;
    };

    Handler NewYHQTimerHandler4 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://优惠劵
                    // Displays before decrementing, so 0 is shown too. Starting from 3, ticks show
                    // 3, 2, 1, 0 and the fifth tick cancels the timer and hides the banner.
                    if (ExpireCountdownSecond >= 0) {
                        yhq_time.setText(Utils.getCountDown2(ExpireCountdownSecond));
                        --ExpireCountdownSecond;
                    } else {
                        mYHQTimer4.cancel();
                        vip_yhq_layout.setVisibility(View.GONE);
                        mainActity.setkaobaLayout(false);
                    }
                    break;
            }
        }

        ;
    };

    private View mNotifyHeaderFloat;
    TextView mNotifyTitleView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mainActity must be set before initData and executeControl, because handlers and
        // showNotifyHeader depend on it. The cast requires the host to be a HomeActivity.
        mainActity = (HomeActivity) getActivity();
        initData();
        executeControl();
        MobclickAgent.onEvent(getActivity(), "home_exposure");
    }

    public void getNotifyMessage() {
        Utils.executeTask(new GetHomeMessageNotify());
    }

    /**
     * 延迟显示首页通知浮层
     *
     * @param notifyMessage
     * @param isVibrator 是否震动
     * @param delay      延迟秒数
     */
    public void showNotifyHeader(final NotifyMessage notifyMessage, final boolean isVibrator, int delay) {
        if (mainActity == null) return;//未绑定Activity时返回
        // A notice tapped as many times as its display limit is not shown again.
        if (notifyMessage.getLocalTapCount() >= notifyMessage.getDisplayMaxCount()) return;//本地点击次数达到最大次数也会返回

        // Posting to the main looper lets the view changes in run() happen on the UI thread
        // whatever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //震动一下吧
                if (isVibrator && StudyFragment.this.isVisible()) {
                    if (t_vibrator) {
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                        shakeAnimation(mNotifyTitleView, 2.5f).start();
                    }
                }

                TextView text = mNotifyHeaderFloat.findViewById(R.id.text_message_title);
                text.setText(notifyMessage.getNoticeName());
                mNotifyHeaderFloat.setVisibility(View.VISIBLE);
            }
        }, delay * 1000);


    }

    public void hideNotifyHeader() {
        if (mainActity == null) return;//未绑定Activity时返回
        // While the fragment is not visible, the header is left as is and notifyIsShowing is not
        // cleared.
        if (!isVisible()) return;
        mNotifyHeaderFloat.setVisibility(View.GONE);
        notifyIsShowing = false;

    }
}
