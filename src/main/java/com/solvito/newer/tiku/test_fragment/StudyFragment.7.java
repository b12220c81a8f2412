package com.solvito.newer.tiku.test_fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.tools.NewCouponDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class StudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {

    private View mainView;
    private LinearLayout ll_dots;
    private DisplayMetrics dm;

    private int screenWidth ;//屏幕宽
    private int screenHeight;//屏幕高
    private int newX, newY;
    private int lastX;
    private int lastY;
    private int oldX;
    private int _oldY;
    private boolean falg = false;//是否移动了
    private int mleft, mright, mtop, mbottom;//按钮位置

    // 头部广告栏
    // 多个外链广告
    private ArrayList<AdInfo> mAdLists;
    private int mNewHomeHeadView_mCurrentItem;
    private LoopViewPager mNewHeadViewPager;
    private EnableChildSlideFrameLayout mNewHomeHeadView_root;
    private LinearLayout mNewHomeHeadView_ll_dots;
    private int newCouponMoney;

    private int mTotalAnswerCount;
    private RelativeLayout home_ziliao_layout;

    private ImageView mGroupBook;
    private ImageView mReceivingLearning;
    private ImageView mNewCoupon;

    private Handler mHandler;

    public void setTotalAnswerCount(int totalAnswerCount) {
        this.mTotalAnswerCount = totalAnswerCount;
    }

    public void showZiliao() {
        home_ziliao_layout.setVisibility(View.INVISIBLE);
    }

    private Handler mHandlerAd;

    private ArrayList<Integer> mHeadLists;
    /**
     * An argument of -1 means no image for that slot. Entry 5 always goes first when isHasWanWen
     * is set, and headRefresh relies on that position.
     */
    public void setHeadLists(int headResId1, int headResId2, int headResId3, int headResId4) {
        mHeadLists.clear();
        if (ExamApplication.isHasWanWen) {
            mHeadLists.add(5);
        }
        if (headResId1 != -1) {
            mHeadLists.add(headResId1);
        }
        if (headResId2 != -1) {
            mHeadLists.add(headResId2);
        }
        if (headResId3 != -1) {
            mHeadLists.add(headResId3);
        }
        if (headResId4 != -1) {
            mHeadLists.add(headResId4);
        }
        setmHeadLists2();
    }
    /**
     * Removes the last entry equal to 2 while the VIP level is above 0 and the remaining days are
     * 0 or more. Only one such entry is removed.
     */
    public void setmHeadLists2() {
        int index = -1;
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i) == 2) {
                index = i;
            }
        }

        if(ExamApplication.VipPrivilege!=null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0){
            if(index !=-1){
                mHeadLists.remove(index);
            }
        }
    }

    private RelativeLayout head_looper_bg;
    private HeadLoopViewPagerAdapter mNewHeadLoopViewPagerAdapter;
    public void headRefresh() {
        if (ExamApplication.isHasWanWen) {
            if (!mHeadLists.contains(5)) {
                mHeadLists.add(0, 5);
            }
        } else {
            if (mHeadLists.contains(5)) {
                // Entry 5 is only ever added at index 0, so dropping index 0 here removes it.
                mHeadLists.remove(0);
            }

            // The background view is looked up lazily, so it can only be found once mainView
            // exists.
            if (head_looper_bg == null && mainView != null) {
                head_looper_bg = (RelativeLayout) mainView.findViewById(R.id.head_looper_bg);
            }
            head_looper_bg.setBackgroundResource(R.drawable.home_new_yucefen_bg);
        }


        // Without a pager the list changes above still hold; only the rebuild of the adapter and
        // dots is skipped.
        if (mNewHeadViewPager == null) {
            return;
        }
        mNewHeadLoopViewPagerAdapter = new HeadLoopViewPagerAdapter(getActivity());
        mNewHeadViewPager.setAdapter(mNewHeadLoopViewPagerAdapter);
        addDot2();
        // 单个图片禁止滑动
        if (mHeadLists.size() == 1) {
            mNewHomeHeadView_root.setDisableLoop(true);
            releaseAutoScroll();
        } else {
            // A remembered page beyond the new list's end falls back to page 0, because the list
            // may have shrunk since it was stored.
            if (mNewHomeHeadView_mCurrentItem == 0) {
                mNewHeadViewPager.setCurrentItem(0);
            } else if (mNewHomeHeadView_mCurrentItem > mHeadLists.size() - 1) {
                mNewHeadViewPager.setCurrentItem(0);
            } else {
                mNewHeadViewPager.setCurrentItem(mNewHomeHeadView_mCurrentItem);
            }
            mNewHomeHeadView_root.setDisableLoop(false);
            startAutoScroll();// 自动开启滚动
        }
    }
    /**
     * The dots are rebuilt from scratch on every call, so calling this again does not pile up
     * dots. An empty list adds none, and a single image gets no dots.
     */
    public void addDot2() {
        try {
            mNewHomeHeadView_ll_dots.removeAllViews();
            int size = mHeadLists.size();// 不要循环时疯狂添加小圆点了
            // 只有单个广告时，不显示dots小图片
            if (size == 1) {
                return;
            }

            for (int i = 0; i < size; i++) {
                TextView view = new TextView(getActivity());
                // Each dot is a flat bar 5.76 dp wide and 1.44 dp tall, with a 3 dp gap on its
                // left.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 5.76f), Utils.dip2px(getActivity(), 1.44f));
                params.setMargins(Utils.dip2px(getActivity(), 3), 0, 0, 0);// 圆点间隔
                view.setLayoutParams(params);

                // 默认第一个高亮
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.head_view_pager_dolt_select);
                } else {
                    view.setBackgroundResource(R.drawable.head_view_pager_dolt_normal);
                }

                mNewHomeHeadView_ll_dots.addView(view);
            }
        } catch (Exception e) {
            // 忽略刷新小圆点时的异常
        }

    }
    public void addDot() {
        try {
            ll_dots.removeAllViews();
            int size = mAdLists.size();// 不要循环时疯狂添加小圆点了
            // 只有单个广告时，不显示dots小图片
            if (size == 1) {
                return;
            }

            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(Utils.dip2px(getActivity(), 8), 0, 0, Utils.dip2px(getActivity(), 1));// 圆点间隔
                imageView.setLayoutParams(params);

                // 默认第一个高亮
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {
                    imageView.setBackgroundResource(R.drawable.new_icon_dot_normal);
                }

                ll_dots.addView(imageView);
            }
        } catch (Exception e) {
            // 忽略刷新小圆点时的异常
        }
    }

    public void setGroupVisible(boolean visible) {
        if (isAdded()) {
            mGroupBook.setVisibility(visible ? View.VISIBLE : View.GONE);
            mGroupBook.setEnabled(visible);
        }
    }

    public void setReceivingLearningVisible(boolean visible) {
        if (isAdded()) {
            if (mReceivingLearning != null) {
                mReceivingLearning.setVisibility(visible ? View.VISIBLE : View.GONE);
                mReceivingLearning.setEnabled(visible);
            }
        }
    }

    public void setnewCouponVisible(boolean visible, int newCouponMoney) {
        if (isAdded()) {
            mNewCoupon.setVisibility(visible ? View.VISIBLE : View.GONE);
            mNewCoupon.setEnabled(visible);
            this.newCouponMoney = newCouponMoney;
            // A new coupon dialog is built on every call that runs while the fragment is attached,
            // including calls that hide the button.
            new NewCouponDialog(getActivity(), this.newCouponMoney);
        }
    }

    /**
     * Clears every pending message on mHandler, not just the auto-scroll one.
     */
    private void releaseAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAutoScroll();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAutoScroll();
        // Pending messages on the ad handler are dropped as well, so none of them arrive after the
        // fragment is gone.
        mHandlerAd.removeCallbacksAndMessages(null);
    }

    private void startAutoScroll() {
        if (mHandler != null) {
            // Posts message 1002 once, 20 seconds from now.
            mHandler.sendEmptyMessageDelayed(1002, 20000L);
        }
    }

    // 拼团按钮可拖动，松手后贴边，轻点时进入拼团
    private void initDragBtn() {
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The bottom limit for dragging is 50 px above the screen's pixel height, so the button
        // stays clear of the bottom edge.
        screenHeight = dm.heightPixels - 50;
        // The drag fields are shared with the learning-materials button, so each gesture starts by
        // resetting them on ACTION_DOWN.
        mGroupBook.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    oldX = lastX;
                    _oldY = lastY;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    if (rawX == lastX && rawY == lastY) {
                        falg = false;
                    } else {
                        int dx = rawX - lastX;
                        int dy = rawY - lastY;
                        int left = view.getLeft() + dx;
                        int top = view.getTop() + dy;
                        int right = view.getRight() + dx;
                        int bottom = view.getBottom() + dy;
                        // Clamping keeps the button fully on screen while its width and height
                        // stay the same.
                        if (left < 0) {
                            right = view.getWidth();
                            left = 0;
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }
                        if (top < 0) {
                            bottom = view.getHeight();
                            top = 0;
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }
                        mleft = left;
                        mright = right;
                        mbottom = bottom;
                        mtop = top;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        view.layout(left, top, right, bottom);
                        // Returning true after a real move consumes the event; unmoved events
                        // return false and reach other listeners.
                        falg = true;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // 松手后贴靠左右边缘
                    if (mright != 0 || mleft != 0) {
                        // A right edge past half the screen width snaps the button to the right
                        // edge. For example, with a 1080 px screen, a right edge of 600 snaps
                        // right and 500 snaps left.
                        if (mright > screenWidth / 2) {
                            mright = screenWidth;
                            mleft = mright - view.getWidth();
                        } else {
                            mleft = 0;
                            mright = mleft + view.getWidth();
                        }
                        view.layout(mleft, mtop, mright, mbottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    newX = (int) event.getRawX();
                    newY = (int) event.getRawY();
                    Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
                    // 移动距离很小时视为点击
                    if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
                        Log.v("MoveXiaoNeng", "start :: success");
                        TouristManager.onClick(StudyFragment.this.getActivity(), 1, 0, true,
                                "\u767b\u5f55/\u6ce8\u518c\u540e\u5373\u53ef\u53c2\u4e0e\u4e92\u52a8",
                                new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // The cast assumes the host activity is HomeActivity.
                                HomeActivity activity = (HomeActivity) StudyFragment.this.getActivity();
                                GroupBookActivity.show(activity);
                                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, -1);
                    }
                }
                return falg;
            }
        });
    }

    // 领取学习资料按钮可拖动，松手后贴边，轻点时进入资料页
    private void initReceivingLearningBtn() {
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
        mReceivingLearning.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    oldX = lastX;
                    _oldY = lastY;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    if (rawX == lastX && rawY == lastY) {
                        falg = false;
                    } else {
                        int dx = rawX - lastX;
                        int dy = rawY - lastY;
                        int left = view.getLeft() + dx;
                        int top = view.getTop() + dy;
                        int right = view.getRight() + dx;
                        int bottom = view.getBottom() + dy;
                        if (left < 0) {
                            right = view.getWidth();
                            left = 0;
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }
                        if (top < 0) {
                            bottom = view.getHeight();
                            top = 0;
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }
                        mleft = left;
                        mright = right;
                        mbottom = bottom;
                        mtop = top;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        view.layout(left, top, right, bottom);
                        falg = true;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // 松手后贴靠左右边缘
                    if (mright != 0 || mleft != 0) {
                        if (mright > screenWidth / 2) {
                            mright = screenWidth;
                            mleft = mright - view.getWidth();
                        } else {
                            mleft = 0;
                            mright = mleft + view.getWidth();
                        }
                        view.layout(mleft, mtop, mright, mbottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    newX = (int) event.getRawX();
                    newY = (int) event.getRawY();
                    Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
                    // 移动距离很小时视为点击
                    if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
                        Log.v("MoveXiaoNeng", "start :: success");
                        // The analytics event fires on every tap, before the tourist login check.
                        MobclickAgent.onEvent(StudyFragment.this.getActivity(), "home_receiving_learning_materials");
                        TouristManager.onClick(StudyFragment.this.getActivity(), 1, 0, true,
                                "\u767b\u5f55/\u6ce8\u518c\u540e\u5373\u53ef\u53c2\u4e0e\u4e92\u52a8",
                                new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                HomeActivity activity = (HomeActivity) StudyFragment.this.getActivity();
                                WxStudyInfoActivity.show(activity);
                                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, -1);
                    }
                }
                return falg;
            }
        });
    }

    private NotifyMessage mNotifyMessage;
    /**
     * 管理消息个数管理
     */
    private void processNotifyMessage(NotifyMessage message) {
        String keyName = getSavedKeyName(message);
        NotifyMessage localNotifyMessage = getLocalNotifyMessage(keyName);
        int delaySeconds;
        boolean isTap = false;
        boolean localTap;

        // First sighting for this key: it is stored as it arrives and shown after its own display
        // interval.
        if (localNotifyMessage == null) {
            // 还没记录，现在弹窗
            saveNotifyMessage(message);
            delaySeconds = message.getDisplayInterval();
            localTap = true;
        } else {
            boolean lastOpen = localNotifyMessage.isLastLaunchClick();
            // 判断id 是否一样
            if (localNotifyMessage.getId() == message.getId()) {
                // This is the same message as the stored one, and it has been tapped as many times
                // as its maximum allows, so it is not shown again.
                if (localNotifyMessage.getLocalTapCount() >= localNotifyMessage.getDisplayMaxCount()) {
                    return;
                }
                if (lastOpen) {
                    delaySeconds = message.getDisplayInterval();
                    localTap = true;
                } else {
                    delaySeconds = 0;
                    localTap = false;
                }
                // The tap count carries over from the stored copy, so the limit above holds across
                // saves.
                message.setLocalTapCount(localNotifyMessage.getLocalTapCount());
            } else {
                // A new id under the same key starts counting taps from zero.
                message.setLocalTapCount(0);
                delaySeconds = 0;
                localTap = false;
            }

            // The last-launch-click flag is cleared before saving, so a stored copy only reads
            // true until the next message under this key arrives.
            message.setLastLaunchClick(false);
            saveNotifyMessage(message);
        }

        // Once a key has been seen in this session, switching to a different key always delays and
        // marks a tap. Staying on the same key shows at once.
        if (!TextUtils.isEmpty(mLocalSaveKey)) {
            if (!mLocalSaveKey.equals(keyName)) {
                delaySeconds = message.getDisplayInterval();
                isTap = true;
            } else {
                delaySeconds = 0;
            }
        } else {
            isTap = localTap;
        }
        mNotifyMessage = message;

        // Only the first call starts showing the header. Later calls still replace mNotifyMessage
        // and mLocalSaveKey, so the newest message is the one kept.
        if (!notifyIsShowing) {
            notifyIsShowing = true;
            showNotifyHeader(message, isTap, delaySeconds);
        }
        mLocalSaveKey = keyName;
    }

    private boolean notifyIsShowing = false;

    private String mLocalSaveKey;

    public static ObjectAnimator shakeAnimation(View view, float times) {
        // Scale keyframes shrink the view to 90% over the first fifth of the run, hold it at 110%
        // until the last frame, then return it to 100%; scaleY repeats scaleX so the view keeps
        // its aspect ratio.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.10f, .9f), Keyframe.ofFloat(.20f, .9f), Keyframe.ofFloat(.30f, 1.1f),
                Keyframe.ofFloat(.40f, 1.1f), Keyframe.ofFloat(.50f, 1.1f), Keyframe.ofFloat(.60f, 1.1f),
                Keyframe.ofFloat(.70f, 1.1f), Keyframe.ofFloat(.80f, 1.1f), Keyframe.ofFloat(.90f, 1.1f),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.10f, .9f), Keyframe.ofFloat(.20f, .9f), Keyframe.ofFloat(.30f, 1.1f),
                Keyframe.ofFloat(.40f, 1.1f), Keyframe.ofFloat(.50f, 1.1f), Keyframe.ofFloat(.60f, 1.1f),
                Keyframe.ofFloat(.70f, 1.1f), Keyframe.ofFloat(.80f, 1.1f), Keyframe.ofFloat(.90f, 1.1f),
                Keyframe.ofFloat(1f, 1f));
        Property<View, Float> pro = View.ROTATION;
        // Rotation swings between -3*times and +3*times degrees and ends at 0, so the view comes
        // to rest unrotated. For example, times = 2 gives swings of ±6 degrees.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(pro, Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.10f, -3 * times), Keyframe.ofFloat(.20f, -3 * times),
                Keyframe.ofFloat(.30f, 3 * times), Keyframe.ofFloat(.40f, -3 * times),
                Keyframe.ofFloat(.50f, 3 * times), Keyframe.ofFloat(.60f, -3 * times),
                Keyframe.ofFloat(.70f, 3 * times), Keyframe.ofFloat(.80f, -3 * times),
                Keyframe.ofFloat(.90f, 3 * times), Keyframe.ofFloat(1f, 0)
        );


        // All three holders share the 1000 ms duration, so scale and rotation keyframes line up at
        // the same fractions of the run.
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000);
    }
}
