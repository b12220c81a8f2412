/*
 * Shows a list of live course sessions as RecyclerView rows with date, subject, teacher, booking
 * count and a state icon. Taps on that icon book, cancel, join a live room or open a recorded
 * replay. Most taps go through a TouristManager.onClick callback that changes the LivePlayInfo in
 * place (play state, booking counts, IsBooking) and then sends the booking change to the server in
 * a background task; the adapter then rebinds all rows. Replay goes through a VodSite whose
 * onVodObject callback reads the teacher, course, master and video fields that the click stored on
 * the adapter just before calling getVodObject. A background follow check posts its result to a
 * handler, which may show a dialog.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.VipInviteDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Adapter and VodSite listener in one object, so replay lookups started from a row click come back
 * to onVodObject on this same instance.
 */
public class VipZhiBoLiveAdapter extends RecyclerView.Adapter<VipZhiBoLiveAdapter.ViewHolder> implements VodSite.OnVodListener {
    private Activity mContext;
    private List<LivePlayInfo> list;
    /**
     * mTeacherId, mCourseId, mMasterID and defaultShowVedio are set by a replay click just before
     * vodSite.getVodObject and read later in onVodObject; a second replay click before the
     * callback arrives replaces them.
     */
    private String mTeacherId = "";
    private String mCourseId = "";
    private int mMasterID = -1;
    /**
     * Both animations load the same resource but are kept as separate instances, one for the
     * booking "+" text and one for the cancel text, so the two can run on their own.
     */
    private Animation mPanimation;
    private Animation mDanimation;
    private boolean defaultShowVedio;
    private  VodSite vodSite;
    /**
     * Month-day pattern used both to label a row and to test whether its start falls on today's
     * month and day.
     */
    private  SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

    /**
     * The activity is also used to start every screen the rows open, including
     * startActivityForResult, so it must stay the host of this list.
     */
    public VipZhiBoLiveAdapter(Activity activity, List<LivePlayInfo> list) {
        this.mContext = activity;
        this.list = list;
        mPanimation = AnimationUtils.loadAnimation(mContext,
                R.anim.applaud_animation);
        mDanimation = AnimationUtils.loadAnimation(mContext,
                R.anim.applaud_animation);
        // One VodSite serves every row; its listener is this adapter, so replay results for any
        // row arrive in onVodObject.
        vodSite = new VodSite(mContext);
        vodSite.setVodListener(this);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_zhibo_live, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolderCahche, int position) {

        // The item is captured as final so the click listeners below act on the same LivePlayInfo
        // object the row was bound with, and changes they make are seen on the next bind.
        final LivePlayInfo livePlayInfo = list.get(position);

        ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), viewHolderCahche.ImHeadPhone, Utils.optionshead);

        // Both times go through the same month-day pattern and are compared as strings. For
        // example, a start of "03月15日" on 03月15日 shows "今日 " plus the play time; any other
        // month-day shows that date instead.
        long dataStartTime = livePlayInfo.getDataStartTime();
        String s1 = sdf.format(new Date(dataStartTime));
        if (s1.equals(sdf.format(new Date()))) {
            viewHolderCahche.date.setText("今日" + " " + livePlayInfo.getPlayTime());
        } else {
            viewHolderCahche.date.setText(s1 + " " + livePlayInfo.getPlayTime());
        }
        viewHolderCahche.title.setText(livePlayInfo.getSubjectName());
        viewHolderCahche.name.setText(livePlayInfo.getTeacherName());
        viewHolderCahche.people.setText(livePlayInfo.getBookingNum() + "");


        // Only states 0, 1, 2, 3 and 5 set an icon; any other value leaves whatever image the
        // recycled holder already had. The _jp drawables are chosen when IsNeedZhuLi is 1.
        switch (livePlayInfo.getPlayState()) {
            case 0://可预约
                viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? R.drawable.new_live_unorder_jp : R.drawable.new_live_unorder);
                break;
            case 1://已预约
                viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? R.drawable.new_live_order_jp : R.drawable.new_live_order);
                break;
            case 2://播放中
                viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? R.drawable.new_live_playing_jp : R.drawable.new_live_playing);
                // The playing drawable must be an animation list, because it is cast to
                // AnimationDrawable and started here; a plain image resource would throw a
                // ClassCastException.
                AnimationDrawable drawable = (AnimationDrawable) viewHolderCahche.ImPlayState.getDrawable();
                drawable.start();
                break;
            case 3://已结束（回放）
                // Replay rows show the VIP icon only when vipUserStatus exists and its IsValid is
                // 1; a null status gets the plain replay icon.
                if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) {
                    viewHolderCahche.ImPlayState.setImageResource(R.drawable.video_ic_huifang_vip);
                } else {
                    viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_review);
                }

                break;
            case 5://已满（售罄）
                // A full session looks like state 0 or state 1, depending on whether this user has
                // booked it.
                if (livePlayInfo.getIsBooking() == 0) {
                    viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? R.drawable.new_live_unorder_jp : R.drawable.new_live_unorder);

                } else {
                    viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? R.drawable.new_live_order_jp : R.drawable.new_live_order);

                }
                break;
        }

        // The icon, not the whole row, carries the action; the row click listener below only
        // reports the tap to analytics.
        viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnPlayStateClick(viewHolderCahche,livePlayInfo);
                // Rebinds every row so icons reflect any state that OnPlayStateClick has already
                // written onto livePlayInfo.
                VipZhiBoLiveAdapter.this.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewHolderCahche.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
    // 回调
    @Override
    public void onVodObject(final String vodid) {
        // Posted to the UI thread so the player activity is started there, whatever thread VodSite
        // calls back on. The intent takes the VOD id from the callback and the other extras from
        // the fields the replay click stored.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, PlayerSingleVodActivity.class);
                intent.putExtra("play_param", vodid);
                intent.putExtra("Sectionid", "");
                intent.putExtra("TeacherId", mTeacherId);
                intent.putExtra("LectureUrl", "");
                intent.putExtra("LecturePdfUrl", "");
                intent.putExtra("DefaultShowVedio", defaultShowVedio);
                intent.putExtra("masterId", mMasterID);
                intent.putExtra("islive", true);
                intent.putExtra("courseId", mCourseId);
                intent.putExtra("isPlayBack", true);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Detail, history and error callbacks do nothing; only onVodObject acts on a VodSite result.
     */
    @Override
    public void onVodDetail(VodObject arg0) {

    }

    @Override
    public void onQaHistory(String arg0, List<QAMsg> arg1, int arg2,
                            boolean arg3) {

    }

    @Override
    public void onChatHistory(String arg0, List<ChatMsg> arg1, int arg2,
                              boolean arg3) {

    }

    @Override
    public void onVodErr(int arg0) {

    }

    /**
     * Dispatches on the current play state: 0 bookable, 1 booked, 2 live, 3 ended with replay, 5
     * full. State 0 also checks the clock against start and end to choose booking, ending or
     * joining.
     */
    private void OnPlayStateClick(final ViewHolder viewHolderCahche,final LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getPlayState() == 0) {
            long currenttime = System.currentTimeMillis();
            // Before start: sessions that need IsNeedZhuLi go to SubscribeActivity without the
            // TouristManager callback; the others are booked locally inside it.
            if (currenttime < livePlayInfo.getDataStartTime()) {
                if (livePlayInfo.getIsNeedZhuLi() == 1) {
                    toSubscribeActivity(livePlayInfo);
                } else {
                    TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationAdd.startAnimation(
                                    mPanimation);
                            // Hides the "+" text after 1000 ms, about the time the applaud
                            // animation runs, so it does not stay on screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
                                }
                            }, 1000);
                            MobclickAgent.onEvent(mContext, "V3_live_today_order");
                            CustomToast.show(mContext, "预约成功");
                            // The follow check runs after each successful booking; a MsgCode other
                            // than 1 leads mFuWuHandler to show FuWuDialog3.
                            FuWuIsFollowRunnable bindRunnable = new FuWuIsFollowRunnable();
                            Utils.executeTask(bindRunnable);
                            // A push tag "BookZhibo_" plus the course ID is added on booking and
                            // removed under the same name on cancel, so both must build it the
                            // same way.
                            Set<String> set = new LinkedHashSet<>();
                            set.add("BookZhibo_" + livePlayInfo.getCourseID());
                            JPushInterface.addTags(mContext, 1, set);

                            ExamApplication.isOrderSuccess++;

                            // Counts are updated locally before the server call. Example:
                            // remaining 1, limit 50 gives remaining 0 and state 5; with limit 0
                            // the session counts as unlimited and goes to state 1 even if
                            // remaining drops below zero.
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                            livePlayInfo.setIsBooking(1);
                            if (livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0)
                                livePlayInfo.setPlayState(5);//预约数已满，售馨
                            else
                                livePlayInfo.setPlayState(1);
                            // Flag 0 on this request marks a booking; cancels send flag 1.
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                        }
                    }, 4);
                }
            } else if (currenttime > livePlayInfo.getDataEndTime()) {//直播已结束
                // Current time is past the end, so the session is switched to state 3 and its icon
                // becomes replay on the next rebind.
                Log.e("time", "1time== " + System.currentTimeMillis());
                Log.e("time", "2time== " + livePlayInfo.getDataEndTime());
                TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(mContext, "直播已结束,无法为您预约");
                        livePlayInfo.setPlayState(3);
                    }
                },4);
            } else {//直播中
                // Between start and end the row is treated as live: it is moved to state 2 and the
                // room is opened. The comparison of TouristManager.mTotalLiveNum with mLiveNum is
                // passed through unchanged.
                final boolean b = TouristManager.mTotalLiveNum <= TouristManager.mLiveNum;
                TouristManager.onClick(mContext, 2, 8, b, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                },4);

            }
        } else if (livePlayInfo.getPlayState() == 1) {
            // A tap on a booked row cancels the booking only for free courses without IsNeedZhuLi;
            // priced courses just report that they are booked.
            TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if (livePlayInfo.getIsNeedZhuLi() == 1) {
                        toSubscribeActivity(livePlayInfo);
                    } else {
                        if (livePlayInfo.getCoursePrice()>0) {
                            CustomToast.show(mContext, "您已预约~");
                        } else {
                            viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationDifference.startAnimation(
                                    mDanimation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                                }
                            }, 1000);
                            CustomToast.show(mContext, "预约已取消");
                            Set<String> set = new LinkedHashSet<>();
                            set.add("BookZhibo_" + livePlayInfo.getCourseID());
                            JPushInterface.deleteTags(mContext, 1, set);

                            // Reverses each change made on booking: the global counter, booking
                            // and remaining counts, state back to 0, IsBooking 0, then a flag 1
                            // request.
                            ExamApplication.isOrderSuccess--;
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                            livePlayInfo.setPlayState(0);
                            livePlayInfo.setIsBooking(0);
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                        }
                    }
                }
            },4);
        } else if (livePlayInfo.getPlayState() == 2) {
            // Live sessions that need IsNeedZhuLi can only be watched if booked beforehand; this
            // branch stops without calling TouristManager.
            if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsNeedZhuLi() == 1) {
                CustomToast.show(mContext, "您未提前集满人情，无法继续观看，下次加油哦！");
            } else {
                final boolean b = TouristManager.mTotalLiveNum <= TouristManager.mLiveNum;
                TouristManager.onClick(mContext, 2, 8, b, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // The end time is checked again inside the callback, since the row may
                        // have been bound while the session was still running.
                        if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                            CustomToast.show(mContext, "直播已结束");
                            livePlayInfo.setPlayState(3);
                        } else {
                            // An unbooked priced course offers the booking dialog instead of
                            // entering; free or booked courses go straight to IntentLivePlay.
                            if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                                showCancelDialog(livePlayInfo);
                            } else
                                IntentLivePlay(livePlayInfo);
                        }
                    }
                },4);
            }
        } else if (livePlayInfo.getPlayState() == 3) {
            TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(mContext, "v3_live_review");
                    // Replay access: when VipPrivilege is null, has no subject config, or the
                    // level for privilege 2 is not above 0, the replay opens directly. Otherwise
                    // the user level must be at least that level and remaining days at least 0.
                    // Example: required 3, user 2 shows VipInviteDialog.
                    if (ExamApplication.VipPrivilege != null) {
                        if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                            //科目
                            if (VipUtils.getVipLevelByPrivilege(2) > 0) {
                                if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(2)) {
                                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                                        // These fields must be set before getVodObject, because
                                        // onVodObject reads them when VodSite reports the VOD id.
                                        mTeacherId = livePlayInfo.getTeacherId();
                                        mCourseId = livePlayInfo.getCourseID() + "";
                                        mMasterID = livePlayInfo.masterId;
                                        defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                                        vodSite.getVodObject(getInitParams(livePlayInfo));
                                    } else {
                                        new VipInviteDialog(mContext).show();
                                    }
                                } else {
                                    new VipInviteDialog(mContext).show();
                                }
                            } else {
                                mTeacherId = livePlayInfo.getTeacherId();
                                mCourseId = livePlayInfo.getCourseID() + "";
                                mMasterID = livePlayInfo.masterId;
                                defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                                vodSite.getVodObject(getInitParams(livePlayInfo));
                            }
                        } else {
                            mTeacherId = livePlayInfo.getTeacherId();
                            mCourseId = livePlayInfo.getCourseID() + "";
                            mMasterID = livePlayInfo.masterId;
                            defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                            vodSite.getVodObject(getInitParams(livePlayInfo));
                        }
                    } else {
                        mTeacherId = livePlayInfo.getTeacherId();
                        mCourseId = livePlayInfo.getCourseID() + "";
                        mMasterID = livePlayInfo.masterId;
                        defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                        vodSite.getVodObject(getInitParams(livePlayInfo));
                    }
                }
            },4);
        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // Cancelling from the full state adjusts the counts and the state and, like
                    // cancelling from state 1, also clears IsBooking, the push tag and
                    // isOrderSuccess.
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            toSubscribeActivity(livePlayInfo);
                        } else {
                            viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationDifference.startAnimation(
                                    mDanimation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                                }
                            }, 1000);
                            CustomToast.show(mContext, "预约已取消");
                            Set<String> set = new LinkedHashSet<>();
                            set.add("BookZhibo_" + livePlayInfo.getCourseID());
                            JPushInterface.deleteTags(mContext, 1, set);

                            ExamApplication.isOrderSuccess--;
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                            livePlayInfo.setPlayState(0);
                            livePlayInfo.setIsBooking(0);
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                        }
                    } else if (livePlayInfo.getIsBooking() == 1) {
                        // Already booked but not allowed to cancel here (a priced course):
                        // IsNeedZhuLi sessions go to SubscribeActivity, others just get a toast.
                        // An unbooked full session only reports that it is full.
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            toSubscribeActivity(livePlayInfo);
                        } else {
                            CustomToast.show(mContext, "您已预约~");
                        }
                    } else
                        CustomToast.show(mContext, "预约已满");
                }
            },4);
        }
    }
    /**
     * Builds the VodSite request from the session's domain, VOD id and password, plus the viewer's
     * display name and numeric user id.
     */
    protected InitParam getInitParams(LivePlayInfo info) {

        InitParam param = new InitParam();
        param.setDomain(info.getDomain());
        param.setLiveId(info.getVodId());
        param.setVodPwd(info.getPassword());
        // An empty nickName falls back to userName. A name that Utils.isPhone1 accepts is masked
        // to its first three and last four of eleven characters, e.g. "12345678901" becomes
        // "123****8901"; a shorter string throws in substring and is kept unmasked.
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        if (Utils.isPhone1(nickName)) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        param.setNickName(nickName);

        // The registered mobile must parse as a long; if it does not (for example empty or null),
        // the user id is left unset and the request still goes out.
        try {
            param.setUserId(Long.parseLong(ExamApplication.getRegMobile()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        param.setServiceType(ServiceType.ST_CASTLINE);

        return param;
    }

    /**
     * Opens SubscribeActivity with only the course ID; the booking itself is not changed here.
     */
    private void toSubscribeActivity(LivePlayInfo info) {

        Intent intent = new Intent(mContext, SubscribeActivity.class);
        intent.putExtra("CourseId", info.getCourseID());
        mContext.startActivity(intent);
    }

    private void startPraiseActivity() {
        Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * Checks run in order: an unbooked user is refused when IsBookingJoinRoom is 1, then Kickout 1
     * is refused, and only then is the room opened. The analytics event is sent only once the
     * first check passes.
     */
    public void IntentLivePlay(LivePlayInfo info) {
        if (info.getIsBooking() == 0 && info.getIsBookingJoinRoom() == 1) {
            CustomToast.show(mContext, "抱歉，您未预约！");
            return;
        }
        MobclickAgent.onEvent(mContext, "V3_live_today_IntentLivePlay");
        if (info.Kickout == 1) {
            CustomToast.show(mContext, "抱歉，您无法进入本场直播！");
            return;
        }
        // isOpenWebAndroid chooses the WebView room; otherwise PlayerLiveActivity receives the
        // whole LivePlayInfo as the "liveinfo" extra.
        if(info.isOpenWebAndroid()){
            startWebLive(info);
        }else {
            Intent intent = new Intent();
            intent.putExtra("Flag", true);
            intent.putExtra("liveinfo", info);
            intent.putExtra("EnterType", 2);
            intent.setClass(mContext, PlayerLiveActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Dialog with two buttons; the left one only closes it, the right one opens the course detail
     * screen for booking.
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        new DialogUtils(mContext, 2, "您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                TouristManager.onClick(mContext, 2, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(mContext, LiveCourseDetailDialog.class);
                        intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                        intent.putExtra("type", 1);
                        intent.putExtra("flag", 3);
                        // Started for a result with code 273, so the host activity's
                        // onActivityResult receives what that screen returns.
                        mContext.startActivityForResult(intent, 273);
                    }
                });
            }
        });
    }

    /**
     * Uses the same nickname fallback and masking as getInitParams, then adds the name to the live
     * URL as the nickName query parameter.
     */
    private void startWebLive(LivePlayInfo info) {
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        if (Utils.isPhone1(nickName)) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", info.getShortSlogan());
        intent.putExtra("Url", info.getLiveUrl() + "?nickName=" + nickName);
        intent.setClass(mContext, WebviewActivity.class);
        mContext.startActivityForResult(intent, 273);
    }


    /**
     * Listener contract; the adapter stores it through setOnItemClickListener, but no bind or
     * click path shown here calls it.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, View view);
        void onPlayStateClick(View v, int position, View view);

    }

    private OnItemClickListener onItemClickListener;

    /**
     * 预约后台异步调用
     */
    class OrderCurserRunnable implements Runnable {
        /**
         * Flag 0 is sent when booking and 1 when cancelling; it is placed with the course ID into
         * the url_zhibo_booking format string.
         */
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo LivePlayInfo, int flag) {
            this.livePlayInfo = LivePlayInfo;
            this.flag = flag;
        }

        /**
         * Runs off the UI thread through Utils.executeTask. Local counts and state were already
         * changed before this runs; a network or JSON exception is only printed and the item keeps
         * its new values.
         */
        @Override
        public void run() {
            String url = String.format(mContext.getString(R.string.url_zhibo_booking), livePlayInfo.getCourseID() + "", flag + "");
            String jsonText;
            try {
                HttpDownload http = new HttpDownload(url);
                jsonText = http.getContent();
                JSONObject json = new JSONObject(jsonText);
                int MsgCode = json.optInt("MsgCode");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the adapter; building the adapter on the main thread is what lets FuWuDialog3 be
     * shown from background results.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 means: followed, or the check failed; nothing is shown. What 2 means: any
            // other MsgCode, which opens FuWuDialog3.
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    new FuWuDialog3(mContext, 4).show();
                    break;
            }
        }
    };


    /**
     * Queries url_FuWu_IsFollow in the background and reports the result only through mFuWuHandler
     * messages, never touching views directly.
     */
    private class FuWuIsFollowRunnable implements Runnable {

        public FuWuIsFollowRunnable() {
            super();
        }

        @Override
        public void run() {
            try {
                String IsFollowUrl = mContext.getString(R.string.url_FuWu_IsFollow);
                HttpDownload http = new HttpDownload(IsFollowUrl);
                String content = http.getContent();
                JSONObject js = new JSONObject(content);
                int msgCode = js.optInt("MsgCode");
                if (msgCode == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure, such as network, empty content or bad JSON, it sends 1, so no
                // dialog appears.
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }


    /**
     * Holds the row views once per inflated item so binds reuse them instead of calling
     * findViewById each time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView date;
        TextView title;
        CircleImageView ImHeadPhone ;
        TextView name;
        TextView people;
        ImageView ImPlayState ;
        TextView TvAnimationAdd ;
        TextView TvAnimationDifference;

        ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            date = view.findViewById(R.id.date);
            title = view.findViewById(R.id.title);
            ImHeadPhone =view.findViewById(R.id.ImHeadPhone);
            name = view.findViewById(R.id.name);
            people = view.findViewById(R.id.people);
            // The state icon is the view with id play; both animated texts sit in the same row and
            // are hidden again 1000 ms after they are shown.
            ImPlayState = view.findViewById(R.id.play);
            TvAnimationAdd = view.findViewById(R.id.live_near_animation_add);
            TvAnimationDifference = view.findViewById(R.id.live_near_animation_difference);
        }
    }
}
