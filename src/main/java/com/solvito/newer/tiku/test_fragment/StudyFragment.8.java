package com.solvito.newer.tiku.test_fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapterNew;
import com.solvito.newer.tiku.adapter.JpRecyclerAdapter;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.bean.ThreeScoreListData;
import com.solvito.newer.tiku.control.StackControl;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.WebviewActivityTwo12;
import com.solvito.newer.tiku.tools.NewCouponDialog;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class StudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {
    private HomeActivity mainActity;
    private BannerAdapterNew mBannerAdapterNew;
    private boolean isXinRenClose;
    private ArrayList<Fragment> list = null;
    private DisplayMetrics dm;
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    /**
     * 拖动图标的右边界
     */
    private int mright;
    /**
     * 拖动图标的上边界
     */
    private int mtop;
    /**
     * 拖动图标的下边界
     */
    private int mbottom;
    /**
     * 拖动图标的左边界
     */
    private int mleft;
    /**
     * 拖动图标最后一次触摸时的X
     */
    private int lastX;
    /**
     * 拖动图标最后一次触摸时的Y
     */
    private int lastY;
    private int newX;
    private int newY;
    private int oldX;
    private int _oldY;
    private boolean falg = false;

    private ImageView btn_12;
    private ImageView mNewCoupon;
    private int newCouponMoney;
    private ImageView xinren_img;
    private RelativeLayout xinren_layout;
    private Timer mTimer;
    private View kaoba_space;
    private int mCountdownTime;
    Handler NewTimerHandler;
    private Timer mYHQTimer4;
    private TextView yhq_price;
    private TextView yhq_info;
    private TextView vip_yhq_btn;
    private RelativeLayout vip_yhq_layout;
    Handler NewYHQTimerHandler4;
    private boolean isHasVipCoupon;
    private Handler mGetUserVipCouponHandler;
    private int VipCouponUserRecordId;
    private int UserId;
    private int CouponVipLevel;
    private int UserVipExpireDays;
    private int CouponType;
    private String CouponTypeName;
    private String CouponTitle;
    private int CouponPrice;
    private int MinPayPrice;
    private String GetTime;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;
    private int ExpireCountdownSecond;
    private LinearLayout new_people_vip_bottom_layout;
    private boolean isBtn12_visible;
    private View mJpSanJieKeLayout;
    private JpRecyclerAdapter mJPRecyclerAdapter;


    /**
     * Stores the message as JSON under its subject-and-notice key; nothing is stored when the
     * message is null or the fragment has no context.
     */
    private void saveNotifyMessage(NotifyMessage notifyMessage) {
        if (notifyMessage != null) {
            String keyName = getSavedKeyName(notifyMessage);
            String targetValue = new Gson().toJson(notifyMessage);
            SharedPreferences sp = getContext() != null ? getContext().getSharedPreferences("LOCAL_MESSAGE_KEY_NAME", Context.MODE_PRIVATE) : null;
            if (sp != null) {
                sp.edit().putString(keyName, targetValue).apply();
            }
        }
    }

    /**
     * Reads from the same preferences file that saveNotifyMessage writes, using the application
     * context so the read works without an attached fragment.
     */
    private NotifyMessage getLocalNotifyMessage(String keyName) {
        SharedPreferences sp = ExamApplication.getInstance().getSharedPreferences("LOCAL_MESSAGE_KEY_NAME", Context.MODE_PRIVATE);
        String messageJson = sp.getString(keyName, "");
        return new Gson().fromJson(messageJson, NotifyMessage.class);
    }

    private void resetLastLaunchClick(boolean reset) {
    }

    /**
     * Counts one more local tap and marks the launch as clicked, but only for messages whose
     * DisplayMaxCount is above 0; a message with no limit is left unsaved.
     */
    private void reduceNotifyMessageTapCount(NotifyMessage message) {
        if (message != null) {
            int localTapCount = message.getLocalTapCount();
            if (message.getDisplayMaxCount() <= 0) {
                return;
            }
            message.setLocalTapCount(localTapCount + 1);
            message.setLastLaunchClick(true);
            saveNotifyMessage(message);
        }
        Log.e("NotifyMessage ", String.valueOf(message));
    }

    /**
     * The key joins parent subject id and notice id, e.g. subject 12 and notice 345 give
     * "notify_12_345", so one notice is stored once per subject.
     */
    @NonNull
    private String getSavedKeyName(NotifyMessage notifyMessage) {
        return String.format(Locale.CHINA, "notify_%d_%d",
                notifyMessage.getSubjectParentId(), notifyMessage.getNoticeId());
    }


    /**
     * Makes the new-user coupon icon draggable inside the screen, snaps it to the nearest side on
     * release and treats a short press as a tap that opens the coupon dialog.
     */
    private void initNewCoupon() {
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // 50 pixels are taken off the display height before it is used as the lower drag limit.
        screenHeight = dm.heightPixels - 50;
        mNewCoupon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int y;
                        int x;
                        int top;
                        int bottom;
                        int right;
                        int left;
                        //获取到移动的距离
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        // A move event at the same raw position as the last one is treated as no
                        // drag and nothing is laid out.
                        if (x == lastX && y == lastY) {
                            falg = false;
                        } else {
                            //移动位置
                            int dx = x - lastX;
                            int dy = y - lastY;
                            //更新画布位置
                            left = v.getLeft() + dx;
                            top = v.getTop() + dy;
                            right = v.getRight() + dx;
                            bottom = v.getBottom() + dy;
                            //限制在屏幕宽度内
                            if (left < 0) {
                                left = 0;
                                right = left + v.getWidth();
                            }
                            if (right > screenWidth) {
                                right = screenWidth;
                                left = right - v.getWidth();
                            }
                            //限制在屏幕高度内
                            if (top < 0) {
                                top = 0;
                                bottom = top + v.getHeight();
                            }
                            // The bottom edge stops 110 dp above screenHeight, which is already 50
                            // pixels less than the display height, so the icon cannot be dragged
                            // into that lower strip.
                            if (bottom > screenHeight - Utils.dip2px(getActivity(), 110)) {
                                bottom = screenHeight - Utils.dip2px(getActivity(), 110);
                                top = bottom - v.getHeight();
                            }
                            mleft = left;
                            mright = right;
                            mbottom = bottom;
                            mtop = top;
                            // The last raw position is updated only after a real move, so dx and
                            // dy are always measured from the previous applied position.
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            v.layout(left, top, right, bottom);
                            falg = true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //记录移动位置
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        //记录移动位置
                        oldX = lastX;
                        //记录移动位置
                        _oldY = lastY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Both stored edges are still 0 when no ACTION_MOVE has changed them, and
                        // the snap is skipped in that case; otherwise the icon snaps to whichever
                        // side its right edge is on, so with screenWidth 1080 a right edge of 600
                        // snaps right and one of 500 snaps left.
                        if (mright != 0 || mleft != 0) {
                            //让控件紧贴着父布局的右边或者左边
                            //这里则是判断中心点的左边，在半边的左边还是右边
                            //在父布局的中心右边，则让它紧贴着父布局的右边，否则相反
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }
                            //紧贴父布局边缘
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        //偏移量小于10视为点击，弹出新人优惠券对话框
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - _oldY));
                        // A release counts as a tap only when the finger ends within 10 pixels of
                        // the ACTION_DOWN point on both axes, so a press at (300, 800) lifted at
                        // (306, 795) opens the coupon dialog, while any longer drag does not.
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - _oldY) < 10) {
                            MobclickAgent.onEvent(getActivity(),"new_person_data");
                            new NewCouponDialog(getActivity(), newCouponMoney);
                        }
                        break;
                }
                // The return value is whatever the last move left in falg, so an UP or DOWN after
                // a real drag returns true and one after no movement returns false.
                return falg;

            }
        });
    }


    public void setKaobaSpace(boolean visible) {
        kaoba_space.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void notifyBanner() {
        if (mBannerAdapterNew != null)
            mBannerAdapterNew.notifyDataSetChanged();
    }

    public void refreshNewPeopleVipBottomLayout(String text) {

    }

    public void hiddenNewPeopleVipBottomLayout() {
        if (new_people_vip_bottom_layout != null)
            new_people_vip_bottom_layout.setVisibility(View.GONE);
    }


    /**
     * Shows the layout only when at least one item has status 1; an empty or missing list, or one
     * with no active items, hides it.
     */
    private void createJPSanJieKeLayout() {
        StackControl.getInstance(mainActity).getThreeSourceData((data) -> {
            if (!ListUtils.isEmpty(data)) {
                ArrayList<ThreeScoreListData> listData = new ArrayList<>();
                for (ThreeScoreListData datum : data) {
                    if (datum.getStatus() == 1)
                        listData.add(datum);
                }
                if (!ListUtils.isEmpty(listData)) {
                    mJpSanJieKeLayout.setVisibility(View.VISIBLE);
                    mJPRecyclerAdapter.refreshData(listData, true);
                }else
                    mJpSanJieKeLayout.setVisibility(View.GONE);
            } else {
                mJpSanJieKeLayout.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void transformPage(View page, float position) {

    }

    /**
     * Runs off the main thread: reads the user's VIP coupon, copies its fields, then sends message
     * 1 to mGetUserVipCouponHandler when a coupon exists and message 2 when the status S is not 1,
     * Data is missing or the request or parsing throws.
     */
    private class GetUserVipCoupon implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonStr = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.optInt("S") == 1) {
                    {
                        JSONObject obj = jsonObject.optJSONObject("Data");
                        if (obj != null) {
                            // The fields are written before message 1 is sent so that the handler
                            // reads the new coupon values.
                            isHasVipCoupon = true;
                            VipCouponUserRecordId = obj.optInt("VipCouponUserRecordId");
                            UserId = obj.optInt("UserId");
                            CouponVipLevel = obj.optInt("CouponVipLevel");
                            UserVipExpireDays = obj.optInt("UserVipExpireDays");
                            CouponType = obj.optInt("CouponType");
                            CouponTypeName = obj.optString("CouponTypeName");
                            CouponTitle = obj.optString("CouponTitle");
                            CouponPrice = obj.optInt("CouponPrice");
                            MinPayPrice = obj.optInt("MinPayPrice");
                            GetTime = obj.optString("GetTime");
                            ExpireBeginTimeTitle = obj.optString("ExpireBeginTimeTitle");
                            ExpireEndTimeTitle = obj.optString("ExpireEndTimeTitle");
                            ExpireCountdownSecond = obj.optInt("ExpireCountdownSecond");
                            mGetUserVipCouponHandler.sendEmptyMessage(1);
                        } else {
                            mGetUserVipCouponHandler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }

    }

    private void refresh() {
    }

    public void refreshViewPager() {
    }

    /**
     * Images load without the disk cache, and an empty value or the text "null" falls back to the
     * bundled icon.
     */
    public void refreshBtn_12(String pic, boolean isVisible) {
        if (btn_12 == null)
            return;
        // Any running animation is cleared before the button's visibility and image change.
        btn_12.clearAnimation();
        isBtn12_visible = isVisible;
        if (isVisible) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            if (TextUtils.isEmpty(pic) || "null".equals(pic)) {
                Glide.with(getActivity()).load(R.drawable.shuang_12_btn_icon).apply(options).into(btn_12);
            } else {
                // Addresses ending in ".gif" are loaded as animated GIFs.
                if (pic.endsWith(".gif")) {
                    Glide.with(getActivity()).asGif().apply(options).load(pic).into(btn_12);
                } else {
                    Glide.with(getActivity()).load(pic).apply(options).into(btn_12);
                }
            }
            btn_12.setVisibility(View.VISIBLE);
            btn_12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getActivity(), WebviewActivityTwo12.class);
                    it.putExtra("source", "75");
                    startActivity(it);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            btn_12.setVisibility(View.GONE);
        }
    }

    private void setVipHyqLayout() {
        // A coupon stays hidden when the record id saved as closed for the current subject matches
        // this coupon's record id; the default -1 is used when nothing has been saved.
        if (MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue(ExamApplication.subjectParentId + "vip_yhq_isclose", -1) == VipCouponUserRecordId) {
            vip_yhq_layout.setVisibility(View.GONE);
            mainActity.setkaobaLayout(false);
            return;
        } else {
            // CouponType 2 is an upgrade coupon, 4 a renewal coupon, and any other value is shown
            // as a discount coupon; every branch restarts the one-second countdown timer before
            // showing the layout.
            if (CouponType == 2) {
                yhq_price.setText(CouponPrice + "元");
                yhq_info.setText("会员升级券，待使用 ");
                // Any earlier countdown timer is cancelled first so that only one timer sends
                // ticks to NewYHQTimerHandler4.
                if (mYHQTimer4 != null) {
                    mYHQTimer4.cancel();
                }
                mYHQTimer4 = createNewTimer4();
                vip_yhq_layout.setVisibility(View.VISIBLE);
                mainActity.setkaobaLayout(true);
                // For an upgrade coupon the member page opens at position 4 when CouponVipLevel is
                // at most 4 and at position 8 above that, except that a user at level 4 or higher
                // with RemainDays of 0 or more always goes to position 8.
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() < 4) {
                    if (CouponVipLevel <= 4) {
                        vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                it.putExtra("currentPosition", 4);
                                it.putExtra("current4_price_p_flag", 3);
                                it.putExtra("source", 64);
                                startActivity(it);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                it.putExtra("currentPosition", 8);
                                it.putExtra("current4_price_p_flag", 3);
                                it.putExtra("source", 64);
                                startActivity(it);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else {
                    // This branch is also taken when VipPrivilege is null, and getRemainDays is
                    // then called on it.
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                it.putExtra("currentPosition", 8);
                                it.putExtra("current4_price_p_flag", 3);
                                it.putExtra("source", 64);
                                startActivity(it);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        if (CouponVipLevel <= 4) {
                            vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                    it.putExtra("currentPosition", 4);
                                    it.putExtra("current4_price_p_flag", 3);
                                    it.putExtra("source", 64);
                                    startActivity(it);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        } else {
                            vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(getActivity(), MemberActivityNew.class);
                                    it.putExtra("currentPosition", 8);
                                    it.putExtra("current4_price_p_flag", 3);
                                    it.putExtra("source", 64);
                                    startActivity(it);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
                }
            } else if (CouponType == 4) {
                yhq_price.setText(CouponPrice + "元");
                yhq_info.setText("会员续费券，待使用 ");
                if (mYHQTimer4 != null) {
                    mYHQTimer4.cancel();
                }
                mYHQTimer4 = createNewTimer4();
                vip_yhq_layout.setVisibility(View.VISIBLE);
                mainActity.setkaobaLayout(true);
                // A renewal coupon opens the member page at the user's own level when that level
                // already reaches the coupon's level, and at the coupon's level otherwise.
                if (ExamApplication.VipPrivilege.getUserVipLevel() >= CouponVipLevel) {
                    vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(getActivity(), MemberActivityNew.class);
                            it.putExtra("currentPosition", ExamApplication.VipPrivilege.getUserVipLevel());
                            it.putExtra("current4_price_p_flag", 3);
                            it.putExtra("source", 64);
                            startActivity(it);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(getActivity(), MemberActivityNew.class);
                            it.putExtra("currentPosition", CouponVipLevel);
                            it.putExtra("current4_price_p_flag", 3);
                            it.putExtra("source", 64);
                            startActivity(it);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }

                    });
                }
            } else {
                yhq_price.setText(CouponPrice + "元");
                yhq_info.setText("会员满减券，待使用 ");
                if (mYHQTimer4 != null) {
                    mYHQTimer4.cancel();
                }
                mYHQTimer4 = createNewTimer4();
                vip_yhq_layout.setVisibility(View.VISIBLE);
                mainActity.setkaobaLayout(true);
                vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), MemberActivityNew.class);
                        it.putExtra("currentPosition", CouponVipLevel);
                        it.putExtra("current4_price_p_flag", 3);
                        it.putExtra("source", 64);
                        startActivity(it);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Shows the new-user corner badge only while a countdown above 0 is configured and the user
     * has not closed it for the current subject; otherwise the badge is hidden.
     */
    public void refreshNoticeAd() {
        if (xinren_layout == null) {
            return;
        }
        mCountdownTime = 0;
        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getNewRegisteredUserConfig() != null) {
            mCountdownTime = ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getNewUserCountdownSecond();
            isXinRenClose = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue(ExamApplication.subjectParentId + "isXinRenClose", false);
            if (mCountdownTime > 0 && !isXinRenClose) {
                MobclickAgent.onEvent(getActivity(), "xinren_zhuanxiang_jiaobiao_exposure");
                // The timer is created only once, so later refreshes reuse the running countdown
                // instead of starting another one.
                if (mTimer == null) {
                    mTimer = createNewTimer();
                }
                xinren_layout.setVisibility(View.VISIBLE);
                ExamApplication.imageLoader.displayImage(ExamApplication.VipPrivilege.getNewRegisteredUserConfig().getIconUrl(), xinren_img, Utils.optionAd);
            } else {
                xinren_layout.setVisibility(View.GONE);
            }
        } else {
            xinren_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends message 0 to NewTimerHandler right away and then once a second until the timer is
     * cancelled.
     */
    private Timer createNewTimer() {
        Timer newTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                NewTimerHandler.sendEmptyMessage(0);
            }
        };
        newTimer.schedule(timerTask, 0, 1000);
        return newTimer;
    }

    /**
     * Sends message 0 to NewYHQTimerHandler4 right away and then once a second until the timer is
     * cancelled.
     */
    private Timer createNewTimer4() {
        Timer newTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                NewYHQTimerHandler4.sendEmptyMessage(0);
            }
        };
        newTimer.schedule(timerTask, 0, 1000);
        return newTimer;
    }

}
